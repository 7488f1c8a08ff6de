/*
 * Parses the per-country document types reply into a Vector of Document objects that hold typeId
 * and typeName. The constructor walks the documentTypes array and hands each entry to
 * getDocumentTypes, which repoints the shared parsing context at that entry. A malformed entry
 * switches status to DESERIALIZATION_ERROR and ends the walk.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.types.Document;

import java.util.Hashtable;
import java.util.Vector;

public class DocumentsPerCountryResponse extends BasicJsonResponse {

    public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
        @Override
        public IResponse buildResponse(Hashtable jsonContext, Hashtable headers, int responseCode) {
            return new DocumentsPerCountryResponse(jsonContext, headers, responseCode);
        }
    };

    public Vector documentTypes;

    public DocumentsPerCountryResponse(Hashtable jsonContext, Hashtable headers, int responseCode) {
        super(jsonContext, headers, responseCode);

        if (this.status.isOk() == false) {
            return;
        }

        // Fill List
        this.documentTypes = new Vector();
        final String key_documentTypes = "documentTypes";
        if (isNullIgnoreCase(key_documentTypes) == false) {
            Vector vector = getVectorIgnoreCase(key_documentTypes, new Vector());
            // The loop stops as soon as status fails, so for [ok, bad, ok] the list keeps only the
            // first entry and the third is never read.
            for (int i = 0; i < vector.size() && this.status.isOk(); i++) {
                Document documentType = getDocumentTypes(vector.get(i));
                if (documentType == null || this.status.isOk() == false)
                    continue;
                this.documentTypes.add(documentType);
            }
        } else {
            // A missing or null documentTypes key is an error, while an empty array gives an empty
            // list.
            this.status.update(DESERIALIZATION_ERROR);
        }
    }

    private Document getDocumentTypes(Object jsonContextObject) {
        // A null entry, or one that is not a JSON object, counts as a deserialization error, not
        // as a skipped entry.
        if (this.status.isOk() == false || jsonContextObject == null || (jsonContextObject instanceof Hashtable) == false) {
            this.status.update(DESERIALIZATION_ERROR);
            return null;
        }

        Hashtable jsonContext = (Hashtable) jsonContextObject;
        // The getters below read from this entry once the context is set, and the constructor
        // reads nothing more from the top-level object afterwards.
        setContext(jsonContext);

        Document result = new Document();

        result.typeId = getIntegerIgnoreCase("typeId", null);
        result.typeName = getStringIgnoreCase("typeName", null);

        return result;
    }
}
