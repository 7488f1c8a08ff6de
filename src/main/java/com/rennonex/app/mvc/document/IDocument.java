/*
 * Loads a document into a view by id from a URI, a path or a string, with a URL click handler.
 */
package com.rennonex.app.mvc.document;

import java.net.URI;

public interface IDocument
{
	void loadDocumentFromURI(int viewId, URI uri);

	void loadDocumentFromPath(int viewId, String path);

	void loadDocumentWithContent(int viewId, String content);

	void setUrlHandler(IUrlHandler urlHandler);
}
