/*
 * Plain mutable data holders describing each abstract view component. All of them share a hint,
 * visible and enabled flags that default to true, and a slot for the native view. Formatted label,
 * button, checkbox and input field extend LabelInfo, which adds text. List, document and value
 * selector extend ComponentInfo directly. Constructors are package-private, so instances are
 * created by code in this package.
 */
package com.rennonex.app.mvc.views;

import com.rennonex.app.mvc.list.IListValueProvider;
import com.rennonex.app.mvc.list.IListViewProvider;
import com.rennonex.app.mvc.list.ListValueProvider;
import com.rennonex.app.mvc.valueselector.IOnValueSelectedListener;

/**
 * aggregates information about view elements, e.g. is visible, is enabled
 */
public class ViewComponentInfo {

    public static class ComponentInfo {
        /**
         * Untyped link to the platform widget; it stays null until something assigns it.
         */
        public Object nativeViewGlue = null;
        public String hint;
        public boolean enabled=true;
        public boolean visible=true;
        

        ComponentInfo(String hint) {
            this.hint = hint;
        }

        @Override
        public String toString() {
            return "ComponentInfo [nativeViewGlue=" + nativeViewGlue + ", hint=" + hint + ", enabled=" + enabled + ", visible=" + visible
                    + "]";
        }
    }

    public static class LabelInfo extends ComponentInfo {

        public String text;

        LabelInfo(final String text, final String hint) {
            super(hint);
            this.text = text;
        }

        @Override
        public String toString() {
            return "LabelInfo [text=" + text + ", nativeViewGlue=" + nativeViewGlue + ", hint=" + hint + ", enabled=" + enabled + ", visible="
                    + visible + "]";
        }
    }

    /**
     * Adds nothing to LabelInfo; only its type tells it apart from a plain label.
     */
    public static class FormattedLabelInfo extends LabelInfo {

        FormattedLabelInfo(final String text, final String hint) {
            super(text, hint);
        }        
    }

    public static class ButtonInfo extends LabelInfo {

        ButtonInfo(String text, String hint) {
            super(text, hint);
        }

        @Override
        public String toString() {
            return "ButtonInfo [text=" + text + ", nativeViewGlue=" + nativeViewGlue + ", hint=" + hint + ", enabled=" + enabled + ", visible="
                    + visible + "]";
        }
    }

    public static class CheckboxInfo extends LabelInfo {

        /**
         * Only the initial value passed to the constructor; later changes must be written back
         * here explicitly.
         */
        public boolean checked;

        CheckboxInfo(String text, String hint, boolean checked) {
            super(text, hint);
            this.checked = checked;
        }

        @Override
        public String toString() {
            return "CheckboxInfo [checked=" + checked + ", nativeViewGlue=" + nativeViewGlue + ", hint=" + hint + ", enabled=" + enabled
                    + ", visible=" + visible + "]";
        }
    }

    public static class InputFieldInfo extends LabelInfo {

        /**
         * Passes null as text, so an input field starts with only a hint.
         */
        InputFieldInfo(String hint) {
            super(null, hint);               
        }

        @Override
        public String toString() {
            return "InputFieldInfo [text=" + text + ", nativeViewGlue=" + nativeViewGlue + ", hint=" + hint + ", enabled=" + enabled
                    + ", visible=" + visible + "]";
        } 
    }

    public static class ListInfo extends ComponentInfo {

        public boolean isMultiselect;
           public IListViewProvider viewProvider;
           public IListValueProvider valueProvider;

           /**
            * valueProvider wraps an empty array, so it is non-null right after construction.
            * viewProvider stays null until assigned.
            */
           ListInfo(String hint, boolean isMultiselect) {
               super(hint);
               this.isMultiselect = isMultiselect;
               this.valueProvider = new ListValueProvider<>(new Object[]{});
           }

        @Override
        public String toString() {
            return "ListInfo [isMultiselect=" + isMultiselect + ", viewProvider=" + viewProvider + ", valueProvider=" + valueProvider
                    + ", nativeViewGlue=" + nativeViewGlue + ", hint=" + hint + ", enabled=" + enabled + ", visible=" + visible + "]";
        }

        public IListViewProvider getViewProvider() {
            return viewProvider;
        }

        public IListValueProvider getValueProvider() {
            return valueProvider;
        }
        
    }

    public static class DocumentInfo extends ComponentInfo {

        DocumentInfo(String hint) {
            super(hint);
        }  
        
        @Override
        public String toString() {
            return "DocumentInfo [nativeViewGlue=" + nativeViewGlue + ", hint=" + hint + ", enabled=" + enabled + ", visible=" + visible + "]";
        }
    }

    /**
     * Range, step and value default to 0 and the listener to null until set.
     */
    public static class ValueSelectorInfo extends ComponentInfo {
        public int min;
        public int max;
        public int step;
        public int value;
        public IOnValueSelectedListener listener;

        /**
         * A value selector carries no hint.
         */
        ValueSelectorInfo() {
            super(null);
        }

        @Override
        public String toString() {
            return "ValueSelectorInfo [min=" + min + ", max=" + max + ", step=" + step + ", value=" + value + ", listener=" + listener
                    + ", nativeViewGlue=" + nativeViewGlue + ", hint=" + hint + ", enabled=" + enabled + ", visible=" + visible + "]";
        }
    }

}
