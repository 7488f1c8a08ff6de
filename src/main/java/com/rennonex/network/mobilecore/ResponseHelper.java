package com.rennonex.network.mobilecore;

import com.rennonex.app.core.type.TypedHashtable;
import com.rennonex.app.core.util.ErrorState;

/**
 * Some helper methods to bring a distinction between error states during request handling.
 */

public class ResponseHelper {

    // Converts a response code using the error state of the request.
    static int getConvertedResponseCode(int originalCode, ErrorState errorState) {
        // For 10, 404, 500 and 503 the error state is never read.
        boolean isConnectionOrServerProblem = isConnectionOrServerProblem(originalCode);
        boolean ok = true;
        // A null error state leaves ok true, which also keeps getCode from being called on null.
        if (!isConnectionOrServerProblem && errorState != null) {
            ok = errorState.isOk();
        }

    	/*
		if response code indicates connection or server problem (10, 404, 500, 503) -> return original code
		otherwise if error state has error code 2 -> return error code -1000 (failed deserialization)
		otherwise if error state is not ok -> return error code -2000 (unknown error)
		otherwise -> return original code
		*/
        if (!isConnectionOrServerProblem) {
            if (!ok) {
                // Examples: 200 with state code 2 gives -1000, and 200 with any other failing
                // state gives -2000. 503 with any state stays 503.
                if (errorState.getCode() == TypedHashtable.DESERIALIZATION_ERROR) {
                    originalCode = MobileCoreResponseCodes.ERROR_DESERIALIZATION_FAILED;
                } else {
                    originalCode = MobileCoreResponseCodes.ERROR_UNKNOWN;
                }
            }
        }
        return originalCode;
    }

    // Checks for connection problems or server side errors.
    public static boolean isConnectionOrServerProblem(int responseCode) {
        // 400, 401 and 403 are not in this list, so a failing error state can replace them.
        return     responseCode == MobileCoreResponseCodes.CONNECTION_ERROR
                || responseCode == MobileCoreResponseCodes.ERROR_NOT_FOUND
                || responseCode == MobileCoreResponseCodes.ERROR_INTERNAL_SERVER_ERROR
                || responseCode == MobileCoreResponseCodes.ERROR_SERVER_UNAVAILABLE;
    }
}
