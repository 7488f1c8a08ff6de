/*
 * Builds Android widgets in code from the abstract component info held in the view's data binding,
 * without layout resources. When initView is handed a ViewGroup, it adds one horizontal scroll
 * view marked with the dynamic tag. That scroll view wraps a horizontal LinearLayout, which
 * createLayout fills by walking the binding's tags in order. A tag yields one widget per kind of
 * info it carries, each using the tag as its view id and connected back to that tag. The dynamic
 * tag check makes repeated initView calls on the same group add the row only once.
 */
package com.rennonex.app.mvc.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rennonex.app.android.view.Dimension;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.states.State;

/**
 * Constructs the GUI without layout resources, e.g. for adhoc components.
 *           
 *           { @link #createLayout(Activity, ViewGroup) } does this step for us:
 *           it reads the abstract GUI model and creates the according generic GUI components
 *           to visualize the state model. All components are added to a horizontal scrollable 
 *           ScrollView that will be added to the root view of the respective View.
 */
public class GenericView extends ViewBase {

    /**
     * Boxed int from the constructor, used as the View tag that marks the generated scroll view so
     * a later pass can find it.
     */
    private Object _dynamicTag;
    /**
     * Scroll view built by createLayoutFromTags; it stays null until then and is not replaced when
     * the tag is already present.
     */
    private View _dynamicRoot;

    public GenericView(IActivityProvider activityProvider, State stateReference, int dynamicViewTag) {
        super(activityProvider, stateReference);
        _dynamicTag = dynamicViewTag;
    }

    @Override
    protected void initView(View view) {
        // Views that are not groups get nothing generated.
        if (view instanceof ViewGroup) {
            final ViewGroup viewgroup = (ViewGroup)view;
            // create a layout on the fly (if it has not been created yet)
            createLayoutFromTags(viewgroup);
        }
    }

    public View getDynamicView() {
        return _dynamicRoot;
    }

    private final void createLayoutFromTags(ViewGroup viewgroup) {
        Activity activity = _activityProvider.getActivity();

        // findViewWithTag searches the group and its descendants and compares with equals, so any
        // Integer of the same value matches.
        if (null == viewgroup.findViewWithTag(_dynamicTag)) {
            final HorizontalScrollView scrollViewhorizontal = new HorizontalScrollView(activity);
            scrollViewhorizontal.setTag(_dynamicTag);
            // Full width with wrapped height, so the row scrolls sideways once its children are
            // wider than the parent.
            LinearLayout.LayoutParams relParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            scrollViewhorizontal.setLayoutParams(relParams);

            final LinearLayout linlayout = new LinearLayout(activity);
            LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, unlike the widget sizes below, which are converted
            // from dip.
            linParams.setMargins(0, 5, 0, 5);
            linlayout.setLayoutParams(linParams);
            linlayout.setOrientation(LinearLayout.HORIZONTAL);
            linlayout.setBackgroundColor(0xFF000055);

            // Children are created and added before the layout goes into the scroll view and the
            // group.
            createLayout(activity, linlayout);
            scrollViewhorizontal.addView(linlayout);

            _dynamicRoot = scrollViewhorizontal;
            viewgroup.addView(scrollViewhorizontal);
        }
    }

    /**
     * Checks every info kind independently for each tag. A tag with, for example, both button and
     * label info therefore gets two widgets sharing one id, and both are connected to that tag.
     */
    protected final void createLayout(final Activity activity, final ViewGroup linlayout) {
        final ViewDataBinding viewDataBinding = getViewDataBinding();
        
        for (final Integer tag : viewDataBinding.getTagOrder()) {

            // check if tag is a BUTTON ----
            if (viewDataBinding.hasButtonInfo(tag)) {
                final View buttonView = createGenericButton(activity, viewDataBinding, tag);
                connectViewToTag(tag, tag, buttonView);
                linlayout.addView(buttonView);
            }

            // check if tag is a LABEL ----
            if (viewDataBinding.hasLabelInfo(tag)) {
                final View containerView = createGenericLabel(activity, viewDataBinding, tag);
                connectViewToTag(tag, tag, containerView);
                linlayout.addView(containerView);
            }

            // check if tag is a "formatted text" LABEL ----
            if (viewDataBinding.hasFormattedLabelInfo(tag)) {
                // Formatted labels get the same plain TextView as ordinary labels. A tag holding
                // both kinds of label info gets two TextViews.
                final View containerView = createGenericLabel(activity, viewDataBinding, tag);
                connectViewToTag(tag, tag, containerView);
                linlayout.addView(containerView);
            }

            // check if tag is a CHECKBOX ----
            if (viewDataBinding.hasCheckboxInfo(tag)) {
                final View checkbox = createGenericCheckbox(activity, viewDataBinding, tag);
                connectViewToTag(tag, tag, checkbox);
                linlayout.addView(checkbox);
            }

            // check if tag is an INPUTFIELD ----
            if (viewDataBinding.hasInputFieldInfo(tag)) {
                final View inputfield = createGenericInputField(activity, tag);
                connectViewToTag(tag, tag, inputfield);
                linlayout.addView(inputfield);
            }

            // check if tag is a LIST ----
            if (viewDataBinding.hasListInfo(tag)) {
                final View list = createGenericList(activity, tag);
                connectViewToTag(tag, tag, list);
                linlayout.addView(list);
            }

            // check if tag is a DOCUMENT component ----
            if (viewDataBinding.hasDocumentInfo(tag)) {
                final View documentView = createGenericDocumentView(activity, tag);
                connectViewToTag(tag, tag, documentView);
                linlayout.addView(documentView);
            }

            // check if tag is a VALUESELECTOR component ----
            if (viewDataBinding.hasValueSelectorInfo(tag)) {
                final View seekbar = createGenericValueSelector(activity, tag);
                connectViewToTag(tag, tag, seekbar);
                linlayout.addView(seekbar);
            }

        }
    }

    /**
     * The SeekBar is created with no range, value or listener, at a fixed size of 200 by 40 dip.
     */
    protected View createGenericValueSelector(Activity activity, Integer tag) {
        final SeekBar seekbar = new SeekBar(activity);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Dimension.dip(activity, 200), Dimension.dip(activity, 40));
        seekbar.setLayoutParams(params);
        seekbar.setId(tag);

        return seekbar;
    }

    /**
     * Fixed 200 by 200 dip WebView; no document is loaded here.
     */
    protected View createGenericDocumentView(Activity activity, Integer tag) {
        final WebView docview = new WebView(activity);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Dimension.dip(activity, 200), Dimension.dip(activity, 200));
        docview.setLayoutParams(params);
        docview.setId(tag);

        return docview;
    }

    /**
     * Fixed 200 by 200 dip ListView with no adapter set.
     */
    protected View createGenericList(Activity activity, Integer tag) {
        final ListView list = new ListView(activity);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Dimension.dip(activity, 200), Dimension.dip(activity, 200));
        list.setLayoutParams(params);
        list.setId(tag);

        return list;
    }

    /**
     * Fixed 100 by 40 dip; the input field's hint is not applied to the EditText.
     */
    protected View createGenericInputField(Activity activity, Integer tag) {
        final EditText editText = new EditText(activity);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Dimension.dip(activity, 100), Dimension.dip(activity, 40));

        editText.setLayoutParams(params);
        editText.setId(tag);

        return editText;
    }

    protected View createGenericCheckbox(Activity activity, ViewDataBinding viewDataBinding, Integer tag) {
        final CheckBox checkbox = new CheckBox(activity);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Dimension.dip(activity, 40));
        checkbox.setLayoutParams(params);
        checkbox.setId(tag);
        // The checkbox caption comes from the hint, not the label text, and the checked flag is
        // not applied.
        checkbox.setText(viewDataBinding.getCheckboxInfo(tag).hint);

        return checkbox;
    }

    protected View createGenericLabel(Activity activity, ViewDataBinding viewDataBinding, Integer tag) {
        final TextView label = new TextView(activity);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Dimension.dip(activity, 40));
        label.setLayoutParams(params);
        label.setId(tag);
        // getAnyLabelInfo lets plain and formatted labels share this builder.
        label.setText(viewDataBinding.getAnyLabelInfo(tag).text);

        return label;
    }

    protected View createGenericButton(final Activity activity, ViewDataBinding viewDataBinding, Integer tag) {
        final Button button = new Button(activity);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Dimension.dip(activity, 40));
        button.setLayoutParams(params);
        button.setId(tag);
        final ViewComponentInfo.ButtonInfo buttonInfo = viewDataBinding.getButtonInfo(tag);
        // Falls back to the hint when the button text is null.
        final String text = (buttonInfo.text != null) ? buttonInfo.text : buttonInfo.hint;
        button.setText(text);

        return button;
    }
}
