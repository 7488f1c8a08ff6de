/*
 * Sends the shared mobile sign-up parameters to the registerMobile path. The constructor is
 * private, so instances come only from Builder.buildRequest, which is reached through the static
 * builder() factory.
 */
package com.rennonex.network.nrgs.calls;

/**
 * Registers a user from a mobile device.
 *
 */
public class RegisterMobileRequest extends RegisterMobileRequestBase {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder extends RegisterMobileRequestBuilder {

        @Override
        public BasicRequest buildRequest() {
            return new RegisterMobileRequest(this);
        }
    }

    private RegisterMobileRequest(Builder builder) {
        super("registerMobile", builder);
    }
}
