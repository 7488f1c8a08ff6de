/*
 * Mutable bundle of popup display settings, filled through a fluent Builder. The builder keeps
 * flags and numbers boxed, so build copies only the settings that were actually set. Anything left
 * unset keeps the field default: styles stay null, the overlap flag stays false and the divider
 * position stays 0. Portrait behaviour starts as ScaledOriginal in the builder and is always
 * copied, so passing null to its setter yields null.
 */
package com.ixledor.gta.app.views;

@SuppressWarnings("rawtypes")
public class PopupParameters {

    public Styles.PopupStyle popupStyle;
    public Styles.PopupTitleStyle titleStyle;
    public boolean contentOverlapsSafeArea;
    public float dividerPos;
    public PortraitModeBehaviour portraitModeBehaviour;

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        Styles.PopupStyle popupStyle;
        Styles.PopupTitleStyle titleStyle;
        /**
         * Boxed so that build can tell a value that was never set apart from an explicit false or
         * 0.
         */
        Boolean contentOverlapsSafeArea;
        Float dividerPos;
        PortraitModeBehaviour portraitModeBehaviour = PortraitModeBehaviour.ScaledOriginal;

        public Builder setStyle(Styles.PopupStyle style) {
            this.popupStyle = style;
            return this;
        }

        public Builder setTitleStyle(Styles.PopupTitleStyle style) {
            this.titleStyle = style;
            return this;
        }

        public Builder setContentOverlapsSafeArea(boolean contentOverlapsSafeArea) {
            this.contentOverlapsSafeArea = contentOverlapsSafeArea;
            return this;
        }

        public Builder setDividerPos(float dividerPos) {
            this.dividerPos = dividerPos;
            return this;
        }

        public Builder setPortraitModeBehaviour(PortraitModeBehaviour portraitModeBehaviour) {
            this.portraitModeBehaviour = portraitModeBehaviour;
            return this;
        }

        public PopupParameters build() {
            PopupParameters params = new PopupParameters();

            if(this.popupStyle != null) {
                params.popupStyle = this.popupStyle;
            }

            if(this.contentOverlapsSafeArea != null) {
                params.contentOverlapsSafeArea = this.contentOverlapsSafeArea;
            }

            if(this.dividerPos != null) {
                params.dividerPos = this.dividerPos;
            }

            if(this.titleStyle != null) {
                params.titleStyle = this.titleStyle;
            }

            // Copied without a null check, unlike the other settings.
            params.portraitModeBehaviour = this.portraitModeBehaviour;

            return params;
        }
    }
}
