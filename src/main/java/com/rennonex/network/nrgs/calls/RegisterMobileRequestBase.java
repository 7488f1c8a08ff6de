/*
 * Builds a v1 POST request whose parameters are fourteen sign-up fields collected by a fluent
 * builder; the subclass chooses the API path. A subclass supplies a concrete builder whose
 * buildRequest calls the protected constructor. That constructor reads the builder's private
 * fields directly, which works because the builder is nested in this class. An invitation token is
 * sent as a cookie, not as a parameter.
 */
package com.rennonex.network.nrgs.calls;

public class RegisterMobileRequestBase extends BasicPostRequest {

    /**
     * Reads every builder field once, at construction. Later setter calls on the same builder do
     * not change the values already captured in this array. Strings that were never set go in as
     * null, and flags that were never set go in as false.
     */
    protected RegisterMobileRequestBase(String apiPath, RegisterMobileRequestBuilder builder) {
        // Names and values alternate. A new field must be added as both entries side by side;
        // otherwise every following name would pair with the wrong value.
        super(apiPath, "v1",
                new Object[]{
                        "nickname", builder.nickname,
                        "email", builder.email,
                        "password", builder.password,
                        "repeatPassword", builder.repeatPassword,
                        "dateOfBirth", builder.dateOfBirth,
                        "countryCode", builder.countryCode,
                        "securityQuestion", builder.securityQuestion,
                        "securityAnswer", builder.securityAnswer,
                        "termsAccept", builder.termsAccept,
                        "receiveEmail", builder.receiveEmail,
                        "confirmEmailPageUrl", builder.confirmEmailPageUrl,
                        "siteUrl", builder.siteUrl,
                        "dataPrivacyPolicyAccept", builder.dataPrivacyPolicyAccept,
                        "marketingProfilingAccept", builder.marketingProfilingAccept
                });
        // No Cookie header is set when the token is null. Unlike registerFun, this constructor
        // adds no X-nrgs-token header.
        if (builder.invitationToken != null) {
            setHeaderProperty("Cookie", "X-gt-invitation=" + builder.invitationToken);
        }
    }

    /**
     * Abstract so that each subclass decides, through buildRequest, which concrete request it
     * produces. The setters return this builder as the base type, so a chain ends in buildRequest,
     * which dispatches to the subclass implementation.
     */
    public abstract static class RegisterMobileRequestBuilder {
        private String nickname;
        private String email;
        private String password;
        private String repeatPassword;
        private String dateOfBirth;
        private String countryCode;
        private String securityQuestion;
        private String securityAnswer;
        /**
         * Primitive flags default to false, so a flag that is never set is still sent, as false.
         */
        private boolean termsAccept;
        private boolean receiveEmail;
        private String confirmEmailPageUrl;
        /**
         * Used only for the Cookie header; it is not one of the request parameters.
         */
        private String invitationToken;
        private String siteUrl;
        private boolean dataPrivacyPolicyAccept;
        private boolean marketingProfilingAccept;

        /**
         * Each setter stores its value without checks, null included, and returns this builder.
         * Calling a setter twice keeps the last value.
         */
        public RegisterMobileRequestBuilder setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public RegisterMobileRequestBuilder setEmail(String email) {
            this.email = email;
            return this;
        }

        public RegisterMobileRequestBuilder setPassword(String password) {
            this.password = password;
            return this;
        }

        public RegisterMobileRequestBuilder setRepeatPassword(String repeatPassword) {
            this.repeatPassword = repeatPassword;
            return this;
        }

        public RegisterMobileRequestBuilder setDateOfBirth(String dateOfBirth) {
            this.dateOfBirth = dateOfBirth;
            return this;
        }

        public RegisterMobileRequestBuilder setCountryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public RegisterMobileRequestBuilder setSecurityQuestion(String securityQuestion) {
            this.securityQuestion = securityQuestion;
            return this;
        }

        public RegisterMobileRequestBuilder setSecurityAnswer(String securityAnswer) {
            this.securityAnswer = securityAnswer;
            return this;
        }

        public RegisterMobileRequestBuilder setTermsAccept(boolean termsAccept) {
            this.termsAccept = termsAccept;
            return this;
        }

        public RegisterMobileRequestBuilder setReceiveEmail(boolean receiveEmail) {
            this.receiveEmail = receiveEmail;
            return this;
        }

        public RegisterMobileRequestBuilder setConfirmEmailPageUrl(String confirmEmailPageUrl) {
            this.confirmEmailPageUrl = confirmEmailPageUrl;
            return this;
        }

        public RegisterMobileRequestBuilder setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
            return this;
        }

        public RegisterMobileRequestBuilder setDataPrivacyPolicyAccept(boolean dataPrivacyPolicyAccept) {
            this.dataPrivacyPolicyAccept = dataPrivacyPolicyAccept;
            return this;
        }

        public RegisterMobileRequestBuilder setMarketingProfilingAccept(boolean marketingProfilingAccept) {
            this.marketingProfilingAccept = marketingProfilingAccept;
            return this;
        }

        public RegisterMobileRequestBuilder setInvitationToken(String invitationToken) {
            this.invitationToken = invitationToken;
            return this;
        }

        /**
         * Only these three fields have getters; the enclosing constructor reads the rest through
         * private access.
         */
        public String getNickname() {
            return nickname;
        }

        public String getPassword() {
            return password;
        }

        public String getInvitationToken() {
            return invitationToken;
        }

        /**
         * Each concrete builder implements this to pass itself to its own request constructor.
         */
        public abstract BasicRequest buildRequest();
    }
}
