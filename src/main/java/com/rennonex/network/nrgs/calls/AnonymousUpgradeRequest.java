/*
 * Builds an anonymous-upgrade request through a builder. RegisterMobileRequestBuilder collects the
 * registration fields, and this subclass adds the session token. buildRequest passes both to the
 * private constructor, which sends the token in the X-nrgs-token header.
 */
package com.rennonex.network.nrgs.calls;

public class AnonymousUpgradeRequest extends RegisterMobileRequestBase {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder extends RegisterMobileRequestBuilder {
        private String sessionToken;

        /* The session token for this request */
        public Builder setSessionToken(final String sessionToken) {
            this.sessionToken = sessionToken;
            return this;
        }

        @Override
        public BasicRequest buildRequest() {
            return new AnonymousUpgradeRequest(this, this.sessionToken);
        }
    }

    private AnonymousUpgradeRequest(final Builder builder, final String sessionToken) {
        super("anonymous/upgrade", builder);
        setHeaderProperty("X-nrgs-token", sessionToken);
    }
}
