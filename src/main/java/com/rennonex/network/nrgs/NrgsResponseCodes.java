package com.rennonex.network.nrgs;

public interface NrgsResponseCodes {
    // http status codes

    int OK = 200, CREATED = 201, NO_CONTENT = 204,
    ERROR_BAD_REQUEST = 400, ERROR_UNAUTHORIZED = 401, ERROR_FORBIDDEN = 403, ERROR_NOT_FOUND = 404, ERROR_TOO_MANY_REQUESTS = 429,
    ERROR_INTERNAL_SERVER_ERROR = 500, ERROR_SERVER_UNAVAILABLE = 503,
    ERROR_UNAVAILABLE_FOR_LEGAL_REASONS = 451;

    // informal status codes

    // a connection error
    int CONNECTION_ERROR = 10;
    // error during deserialization of json
    int ERROR_DESERIALIZATION_FAILED = 1000;
    // no provider set
    int ERROR_PROVIDER_NULL = 1001;
    // no request object set when sending a request
    int ERROR_REQUEST_OBJECT_NULL = 1001;
    // no response handler object when sending a request
    int ERROR_HANDLER_OBJECT_NULL = 1001;
    // no serviceUrl set
    int ERROR_SERVICEURL_NULL = 1003;
    // call context error
    int ERROR_CALLCONTEXT = 1004;
    // Unknown error.
    int ERROR_UNKNOWN = 2000;
}
