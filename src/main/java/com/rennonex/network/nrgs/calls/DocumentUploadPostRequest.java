/*
 * Builds a multipart POST that uploads documents. Each Document becomes one form part named f1, f2
 * and so on, carrying its filename, MIME type and base64 content. The headers are set after the
 * body is built, so Content-Length matches it.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.Document;

import java.nio.charset.StandardCharsets;

public class DocumentUploadPostRequest extends BasicPostRequest {

    public DocumentUploadPostRequest(String token, Document[] documents) {
        super("documentUpload", "v1", "multipart/form-data; boundary=AaB03x", null);

        String body = "--AaB03x\n";
        for (int i = 0; i < documents.length; i++) {
            Document document = documents[i];
            body += String.format("Content-Disposition: form-data; name=\"f%d\"; filename=\"%s\"\n", (i + 1), document.filename);
            body += String.format("Content-Type: %s\n\n", document.mimeType);
            body += document.base64encodedContent + "\n";
            // Each part is followed by a boundary line, and the last one gets the closing "--"
            // marker, so two documents give parts f1 and f2 followed by "--AaB03x--". An empty
            // array leaves only the opening boundary line.
            body += (i == documents.length - 1) ? "--AaB03x--\n" : "--AaB03x\n";
        }

        setBody(body);
        // The constructor drops the content type when no body is given, so it is set here.
        setHeaderProperty("Content-Type", "multipart/form-data; boundary=AaB03x");

        // The length counts UTF-8 bytes, not chars, so a non-ASCII filename still yields the byte
        // size actually sent.
        setHeaderProperty("Content-Length", String.valueOf(body.getBytes(StandardCharsets.UTF_8).length));
        setHeaderProperty("X-nrgs-token", token);
    }
}
