/*
 * Shows a titled popup with a document view whose links go through the provider's default URL
 * handler. The data is a Pair: its first value, if a String, becomes the title; its second value,
 * if a String, is styled by the content provider and then loaded into the document. Data that is
 * not a Pair leaves both the title and the document empty.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.providers.WebContentInformationProviderBase;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.types.Pair;

public class StateGenericWebviewPopup extends StatePopupBase<ComponentApp, AppContext> {

	public static final int LABEL_TITLE = Tag.getNext();
	public static final int DOCUMENT_WEBVIEW = Tag.getNext();
	
	public StateGenericWebviewPopup(int id, int parent, AppContext context, boolean advanceOnPause, ComponentApp component) {
		super(id, parent, context, advanceOnPause, component);
	}

	@Override
	protected void initController(IView c) {
		super.initController(c);
		
		c.addLabel(LABEL_TITLE, "");
		c.addDocument(DOCUMENT_WEBVIEW);
		c.getDocumentInterface().setUrlHandler(getContext().getWebContentInformationProvider().getDefaultUrlHandler());
	}

	@Override
	public void onPostCreateView(int lastStateId, Object data) {
		super.onPostCreateView(lastStateId, data);
		
		// Each half of the pair is checked on its own, so a title without content, or content
		// without a title, still shows the part that is present.
		if(data instanceof Pair<?,?>) {
			@SuppressWarnings("unchecked")
			Pair<Object, Object> contentPair = (Pair<Object, Object>)data;
			
			if(contentPair.first instanceof String) {
				getController().getView().getLabelInterface().setText(LABEL_TITLE, (String)contentPair.first);
			}
			
			if(contentPair.second instanceof String) {
				WebContentInformationProviderBase contentProvider = getContext().getWebContentInformationProvider();
				getController().getView().getDocumentInterface().loadDocumentWithContent(DOCUMENT_WEBVIEW, contentProvider.getStyledContent((String)contentPair.second));
			}
		}
	}
	
}
