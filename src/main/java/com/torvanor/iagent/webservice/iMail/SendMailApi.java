/*
 * Builds a multipart/form-data body from mail fields, checks the addresses and body, and posts it
 * with optional file uploads over the IMAIL connection. start builds the body through
 * creatBodyString. On a validation failure, creatBodyString reports to the delegate and returns
 * null, so nothing is sent. The POST result comes back as a Message on the handler. onDataLoaded
 * turns its arg1 into onDataReady or onError on the delegate.
 */
package com.torvanor.iagent.webservice.iMail;

import android.os.Handler;
import android.os.Message;

import com.torvanor.iagent.util.Util;
import com.torvanor.iagent.webservice.http.ConnectionManager;
import com.torvanor.iagent.webservice.http.ErrorCode;
import com.torvanor.iagent.webservice.iMail.protocol.ApiProtocol;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendMailApi {
    private final ApiProtocol delegate;
    /**
     * Fixed per instance from the creation time, so every part and the Content-Type header of one
     * instance share a single delimiter.
     */
    private final String boundary;
    public static final String LINE_FEED = "\r\n";

    /**
     * A Handler built with no Looper argument binds to the constructing thread's Looper, so
     * delegate callbacks run on that thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onDataLoaded(msg);
        }
    };

    public SendMailApi(ApiProtocol delegate) {
        this.delegate = delegate;
        this.boundary = "---------------------------" + System.currentTimeMillis();
    }

    public void start(
            String from,
            String cc,
            String subject,
            String bodyText,
            String bodyHtml,
            List<String> customHeaders,
            List<File> uploads) {
        String paramsBody = creatBodyString(from, cc, subject, bodyText, bodyHtml, customHeaders);
        // A null body means a check failed and the delegate has already had onError, so the
        // request is skipped.
        if (paramsBody == null) return;

        Map<String, String> headers = new HashMap<>(0);
        headers.put("Content-Type", "multipart/form-data; boundary=" + boundary);
        headers.put("Accept-Charset", "UTF-8");
        headers.put("charset", "UTF-8");

        ConnectionManager.newConnection(ConnectionManager.ConnectionSate.IMAIL)
                .makePOSTRequest("", paramsBody, uploads, boundary, headers, handler);
    }

    private String creatBodyString(String from,
                                             String cc,
                                             String subject,
                                             String bodyText,
                                             String bodyHtml,
                                             List<String> customHeaders) {
        String paramsBody = "";
        String bodyHeaders = "";
        // customHeaders holds name/value pairs one after the other
        for (int i = 0; i < customHeaders.size(); i += 2) {
            // The list must have an even length, or get(i + 1) throws IndexOutOfBoundsException;
            // e.g. pairs "X-A","1" give the line "X-A:1\n".
            bodyHeaders += customHeaders.get(i) + ":" + customHeaders.get(i + 1) + "\n";
        }

        // from is required and must be a valid address; cc is optional but checked when present.
        if (!Util.isValidString(from) || !Util.isEmailValid(from)) {
            delegate.onError(ErrorCode.INVALID_EMAIL_FORMAT);
            return null;
        } else {
            paramsBody += addField("from", from);
        }
        if (Util.isValidString(cc)) {
            if (!Util.isEmailValid(cc)) {
                delegate.onError(ErrorCode.INVALID_EMAIL_FORMAT);
                return null;
            }
            paramsBody += addField("cc", cc);
        }

        if (Util.isValidString(subject)) {
            paramsBody += addField("subject", subject);
        }

        // At least one body is required; when both are given, only bodyText is sent.
        if (!Util.isValidString(bodyText) && !Util.isValidString(bodyHtml)) {
            delegate.onError(ErrorCode.EMPTY_BODY);
            return null;
        }

        if (Util.isValidString(bodyText)) {
            // The custom header lines are put before the body value inside the same form field,
            // not sent as HTTP headers.
            paramsBody += addField("bodyText", bodyHeaders + bodyText);
        } else if (Util.isValidString(bodyHtml)) {
            paramsBody += addField("bodyHtml", bodyHeaders + bodyHtml);
        }
        return paramsBody;
    }

    private void onDataLoaded(Message msg) {
        // arg1 carries the error code set by the connection; NO_ERROR means the post succeeded.
        if (msg.arg1 == ErrorCode.NO_ERROR) {
            delegate.onDataReady();
        } else {
            delegate.onError(msg.arg1);
        }
    }

    /**
     * Builds one form-data part: a boundary line, the Content-Disposition line, a blank line, then
     * the value. E.g. field "cc" gives "--" + boundary, CRLF, Content-Disposition: form-data;
     * name="cc", two CRLFs, the value, CRLF.
     */
    private String addField(String fieldName, String value) {
        String fields = "";
        String dashes = "--";

        fields += dashes + boundary + LINE_FEED;
        fields += "Content-Disposition: form-data; name=\"" + fieldName + "\"";
        fields += LINE_FEED + LINE_FEED;
        fields += value + LINE_FEED;
        return fields;
    }
}
