package com.ixledor.gta.app.usecases;

import com.ixledor.gta.AppContext;

public class ResponseHelper {

    /**
     * Both internal codes lie outside the HTTP status range of 100 to 599, so neither can be
     * confused with a real status.
     */
    public interface IResponseHandler<T> {
        int CONNECTION_ERROR = 10;
        int UNKNOWN_ERROR = -1;

        int OK = 200;
        int BAD_REQUEST = 400;
        int UNAUTHORIZED = 401;
        int FORBIDDEN = 403;
        int NOT_FOUND = 404;

        /**
         * This callback handles response codes from the network
         *
         * @param resultCode The result code used internally can be the HTTP response code, or internal codes:
         *                   <ul>
         *                   <li>{@link #UNKNOWN_ERROR} (-1) - In case the request succeeded but the
         *                   handler could not process.</li>
         *                   <li>{@link #CONNECTION_ERROR} (10) - On any unexpected connection issue.</li>
         *                   </ul>
         * @param data       The internal data object received from the call.
         * @param response   The network layer response object, so you can query the input for details.
         * @param message    In case of unexpected connections issues, the error string will hold the error message.
         */
        void onResponse(int resultCode, T data, Object response, String message);
    }

    /**
     * The message is the same generic localized text whatever the failure was.
     */
    public static String getUnknownErrorMessage(AppContext context) {
        // Display generic error message
        return context.getResources().getString("loc_error_msg_unknown");
    }

    /**
     * Maps a result code to continue working with our status codes
     *
     * @param resultCode The response code of the network response.
     * @return One of the implemented response codes OK, BAD REQUEST, UNAUTHORIZED, FORBIDDEN, NOT FOUND,
     * CONNECTION_ERROR (10) for connection errors, UNKNOWN_ERROR (-1) otherwise.
     */
    public static int getResponseCode(int resultCode) {
        // Only the five listed HTTP codes pass through. Any other status, such as 201 or 500,
        // becomes UNKNOWN_ERROR, so callers cannot tell those statuses apart. A raw 10 maps to
        // CONNECTION_ERROR.
        int response;
        switch (resultCode) {
            case IResponseHandler.OK:
                response = IResponseHandler.OK;
                break;
            case IResponseHandler.BAD_REQUEST:
                response = IResponseHandler.BAD_REQUEST;
                break;
            case IResponseHandler.UNAUTHORIZED:
                response = IResponseHandler.UNAUTHORIZED;
                break;
            case IResponseHandler.FORBIDDEN:
                response = IResponseHandler.FORBIDDEN;
                break;
            case IResponseHandler.NOT_FOUND:
                response = IResponseHandler.NOT_FOUND;
                break;
            case IResponseHandler.CONNECTION_ERROR:
                response = IResponseHandler.CONNECTION_ERROR;
                break;
            default:
                response = IResponseHandler.UNKNOWN_ERROR;
                break;
        }
        return response;
    }

}
