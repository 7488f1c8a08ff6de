/*
 * Parses the documents list reply into a Vector of Document objects holding category, state and
 * date. The constructor walks the documents array and passes each entry to getDocumentTypes, which
 * points the shared parsing context at that entry. Any malformed entry sets DESERIALIZATION_ERROR
 * and stops further entries from being added.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.types.Document;
import com.rennonex.network.nrgs.types.DocumentCategory;

import java.util.Hashtable;
import java.util.Vector;

public class DocumentsResponse extends BasicJsonResponse {

    public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
        @Override
        public IResponse buildResponse(Hashtable jsonContext, Hashtable headers, int responseCode) {
            return new DocumentsResponse(jsonContext, headers, responseCode);
        }
    };


    public Vector documents;

    public DocumentsResponse(Hashtable jsonContext, Hashtable headers, int responseCode) {
        super(jsonContext, headers, responseCode);

        if (this.status.isOk() == false) {
            return;
        }

        // Fill List
        this.documents = new Vector();
        final String key_documents = "documents";
        // A missing or null documents key is an error and leaves an empty list; an empty array is
        // accepted.
        if (isNullIgnoreCase(key_documents) == false) {
            Vector vector = getVectorIgnoreCase(key_documents, new Vector());
            // Status is rechecked on each pass, so for [ok, 7, ok] only the first document is
            // kept.
            for (int i = 0; i < vector.size() && this.status.isOk(); i++) {
                Document documentType = getDocumentTypes(vector.get(i));
                if (documentType == null || this.status.isOk() == false)
                    continue;
                this.documents.add(documentType);
            }
        } else {
            this.status.update(DESERIALIZATION_ERROR);
        }
    }

    private Document getDocumentTypes(Object jsonContextObject) {
        // A non-object entry is an error here, not something to skip, and it ends the loop.
        if (this.status.isOk() == false || jsonContextObject == null || (jsonContextObject instanceof Hashtable) == false) {
            this.status.update(DESERIALIZATION_ERROR);
            return null;
        }

        Hashtable jsonContext = (Hashtable) jsonContextObject;
        setContext(jsonContext);

        Document result = new Document();

        // A missing typeId becomes an empty string before DocumentCategory.fromString is applied.
        // State and date likewise default to empty strings rather than null.
        result.documentCategory = (DocumentCategory.fromString(getStringIgnoreCase("typeId", "")));
        result.state = getStringIgnoreCase("state", "");
        result.date = getStringIgnoreCase("date", "");
        // No files are read from the entry, so each document gets an empty array instead of null.
        result.files = new String[0];

        return result;
    }
}
