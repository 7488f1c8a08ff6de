/*
 * Describes how each GDPR consent step should be presented, holding one mode each for terms,
 * newsletter, profiling and ATT in an immutable object. GdprOptionsBuilder collects the modes
 * through chained add calls, and createGdprOptions copies them into a new instance. Any mode never
 * added stays null in the result.
 */
package com.ixledor.gta.app.models.helpers;

public class GdprOptions {

    public enum TermsMode {
        ACCEPT_AND_DATE,
        HEADER_AND_ACCEPT,
        ACCEPT_ONLY

    }

    public enum NewsletterMode {
        NO,
        YES,
        CHANGE
    }

    public enum ProfilingMode {
        CHANGE,
        CHECK
    }

    /**
     * Lists the consent kinds; GdprOptions itself stores no value of this type.
     */
    public enum GdprType {
        TERMS,
        NEWSLETTER,
        PROFILING,
        ATT
    }

    public enum AttMode {
        CHANGE
    }

    private final TermsMode _terms;
    private final NewsletterMode _newsletter;
    private final ProfilingMode _profiling;

    private final AttMode _att;

    public GdprOptions(TermsMode terms, NewsletterMode newsletter, ProfilingMode profiling, AttMode att) {
        _terms = terms;
        _newsletter = newsletter;
        _profiling = profiling;
        _att = att;
    }

    public TermsMode getTermsMode() {
        return _terms;
    }

    public NewsletterMode getNewsletterMode() {
        return _newsletter;
    }

    public ProfilingMode getProfilingMode() {
        return _profiling;
    }

    public AttMode getAttMode() { return _att; }

    /**
     * Each add method overwrites the earlier value for its step and returns the same builder.
     * Calls can therefore chain in any order, and one builder can create several option objects.
     */
    public static class GdprOptionsBuilder {
        private TermsMode _nestedTerms;
        private NewsletterMode _nestedNewsletter;
        private ProfilingMode _nestedProfiling;
        private AttMode _nestedAtt;

        public GdprOptionsBuilder addTerms(TermsMode forTerms) {
            _nestedTerms = forTerms;
            return this;
        }

        public GdprOptionsBuilder addNewsletter(NewsletterMode forNewsletter) {
            _nestedNewsletter = forNewsletter;
            return this;
        }

        public GdprOptionsBuilder addProfiling(ProfilingMode forProfiling) {
            _nestedProfiling = forProfiling;
            return this;
        }

        public GdprOptionsBuilder addAtt(AttMode att) {
            _nestedAtt = att;
            return this;
        }

        public GdprOptions createGdprOptions() {
            return new GdprOptions(_nestedTerms, _nestedNewsletter, _nestedProfiling, _nestedAtt);
        }
    }
}
