/*
 * Binds abstract UI components, each named by an integer tag, to native Android views and relays
 * state in both directions. Callers register components and listeners and change values through
 * the tag-based interfaces. Value setters such as setText, setChecked or setValue first hand the
 * value to a ViewDataBinding; then, if a parent view is attached, they post a UI-thread task that
 * finds the view again by its remembered id or its tag and updates it. activate attaches a parent,
 * runs the pre, init and post hooks, and connects each mapped view, copying stored state onto it
 * and making this object its listener. Native events come back through this same object, pass the
 * State's canHandleInput gate, and fan out to the registered listeners.
 */
package com.rennonex.app.mvc.views;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Mvc;
import com.rennonex.app.mvc.animation.IAbstractAnimation;
import com.rennonex.app.mvc.button.IButton;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.button.IOnLongPressListener;
import com.rennonex.app.mvc.checkbox.ICheckbox;
import com.rennonex.app.mvc.checkbox.IOnCheckedListener;
import com.rennonex.app.mvc.document.IDocument;
import com.rennonex.app.mvc.document.IUrlHandler;
import com.rennonex.app.mvc.inputfield.IInputField;
import com.rennonex.app.mvc.inputfield.IOnInputFieldDoneListener;
import com.rennonex.app.mvc.inputfield.IOnInputFieldValueChangedListener;
import com.rennonex.app.mvc.inputfield.IOnKeyListener;
import com.rennonex.app.mvc.label.IFormattedLabel;
import com.rennonex.app.mvc.label.ILabel;
import com.rennonex.app.mvc.list.GenericAdapterBase;
import com.rennonex.app.mvc.list.IList;
import com.rennonex.app.mvc.list.IListAdapterFactory;
import com.rennonex.app.mvc.list.IListValueProvider;
import com.rennonex.app.mvc.list.IListViewProvider;
import com.rennonex.app.mvc.list.IOnItemSelectedListener;
import com.rennonex.app.mvc.states.IStateProvider;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.mvc.valueselector.IOnValueSelectedListener;
import com.rennonex.app.mvc.valueselector.IValueSelector;
import com.rennonex.app.mvc.views.customviews.ICustomButton;
import com.rennonex.app.mvc.views.customviews.ICustomButtonClickHandler;
import com.rennonex.app.mvc.views.customviews.ICustomCheckbox;
import com.rennonex.app.mvc.views.customviews.ICustomCheckboxOnCheckedListener;
import com.rennonex.app.mvc.views.customviews.ICustomComponent;
import com.rennonex.app.mvc.views.customviews.ICustomFormattedLabel;
import com.rennonex.app.mvc.views.customviews.ICustomLabel;
import com.rennonex.app.mvc.views.customviews.ICustomList;
import com.rennonex.app.mvc.views.customviews.ICustomValueSelectorDisplay;
import com.rennonex.app.mvc.views.customviews.IViewProvider;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;

/**
 * The base class for all views in this framework.
 */
public class ViewBase implements IView,
                                        IDocument,
                                        IButton,
                                        ILabel,
                                        IFormattedLabel,
                                        IList,
                                        IInputField,
                                        ICheckbox,
                                        IValueSelector,
                                        View.OnClickListener,
                                        AdapterView.OnItemClickListener,
                                        SeekBar.OnSeekBarChangeListener,
                                        AdapterView.OnItemSelectedListener,
                                        ICustomButtonClickHandler,
                                        ICustomCheckboxOnCheckedListener,
                                        IAbstractAnimation,
                                        ViewTreeObserver.OnGlobalLayoutListener,
                                        View.OnLongClickListener,
                                        IStateProvider {

    /**
     * Supplies the Activity used for runOnUiThread and system services; the posting helpers below
     * skip their work when it yields no Activity.
     */
    protected IActivityProvider _activityProvider;
    /**
     * Holds component state and listeners apart from any attached view, so values set while
     * inactive are applied when connectViewToTag runs on the next activation.
     */
    private final ViewDataBinding _viewDataBinding;

    /**
     * The State is held weakly so this view does not keep it alive; getState returns null once it
     * has been collected.
     */
    public ViewBase(IActivityProvider activityProvider, State state) {
        _activityProvider = activityProvider;
        _state = new WeakReference<>(state);
        _viewDataBinding = new ViewDataBinding();
    }

    /**
     * Root of the attached view hierarchy; null while deactivated, and most UI paths check it
     * before doing anything.
     */
    private View _parent;
    /**
     * Hook run inside activate before initView, under the view lock, with the view that has just
     * been stored as the parent.
     */
    protected void preInitView(View parent) {}
    protected void postInitView(View parent) {}
    /**
     * The default wiring connects the translated views. A subclass that overrides initView must
     * call connectToController or connectAllTagsToController itself for views to be wired to their
     * tags.
     */
    protected void initView(View parent) { connectToController(_parent); }
    /**
     * Hook run by deactivate after the layout listener is removed and while the parent is still
     * set, so subclasses can still reach their views.
     */
    protected void releaseView() {}

    /**
     * Guarded by _viewSync together with _parent. findView and the id and tag lookups return null
     * while it is false, so queued UI tasks that run after deactivate find no view and do nothing.
     */
    private boolean _activated;
    /**
     * Lock shared by activate, deactivate and the lookups. Java monitors are reentrant, so lookups
     * made from the hooks inside activate do not block.
     */
    private final Object _viewSync = new Object();
    private WeakReference<State> _state;

    /**
     * The parent is stored before the hooks run, so initView's connectToController(_parent) sees
     * the new view. The global layout listener is added last, after all views are wired, and it
     * later drives onConnectedToLayout.
     */
    public final void activate(View view) {
        synchronized (_viewSync) {
            _activated = true;
            _parent = view;
            preInitView(view);
            initView(view);
            postInitView(view);
            _parent.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    /**
     * Order matters here. The layout listener is removed while _parent is still known, releaseView
     * still has the parent available, and only then is _parent cleared. Once _activated is false,
     * pending UI tasks that call findView get null.
     */
    public final void deactivate() {
        synchronized (_viewSync) {
            _activated = false;
            removeLayoutListener();
            releaseView();
            _parent = null;
        }
    }

    /**
     * A positive viewId is tried first, and the tag is searched only when the id finds nothing.
     * For example, findView(7, 0) skips the id lookup and returns the descendant tagged 7, while
     * findView(7, 2131) returns the view with id 2131 if it exists. Returns null when no parent is
     * attached or the view is inactive.
     */
    private View findView(int tag, int viewId) {
        synchronized (_viewSync) {
            if (_parent == null || !_activated) { return null; }
            View view = null;
            if (viewId > 0) {
                if ((view = getViewById(_parent, viewId)) != null) {
                    return view;
                }
            } 
            return getViewWithTag(_parent, tag);
        }
    }

    /**
     * Containers that implement IViewProvider resolve ids themselves; other views use the standard
     * findViewById, which searches the view and its descendants. The lock makes the lookup wait
     * for an activate or deactivate running on another thread.
     */
    protected final View getViewById(View containerView, int viewId) {
        if (containerView == null) { return null; }
        synchronized (_viewSync) {
            if (!_activated) { return null; }
            if (containerView instanceof IViewProvider) {
                return ((IViewProvider)containerView).getViewById(viewId);
            } else {
                return containerView.findViewById(viewId);
            }
        }
    }

    /**
     * The int tag is boxed to an Integer, which matches by equals the Integer stored by
     * view.setTag in connectViewToTag. IViewProvider containers again answer on their own.
     */
    protected final View getViewWithTag(View containerView, int tag) {
        if (containerView == null) { return null; }
        synchronized (_viewSync) {
            if (!_activated) { return null; }
            if (containerView instanceof IViewProvider) {
                return ((IViewProvider)containerView).getViewByTag(tag);
            } else {
                return containerView.findViewWithTag(tag);
            }
        }
    }

    private static final boolean SEARCH_WITH_TAG_ONLY = false;

    /**
     * Must be set before any AdapterView or ViewPager list is connected or updated, because
     * initListAdapter calls the factory directly. Returns this for chaining with translate.
     */
    public ViewBase setListAdapterFactory(IListAdapterFactory listAdapterFactory) {
        this._listAdapterFactory = listAdapterFactory;
        return this;
    }

    private IListAdapterFactory _listAdapterFactory;
    /**
     * Flat list of pairs, each a native view id followed by a component tag. For example,
     * translate(100, 1, 200, 2) gives [100, 1, 200, 2], which maps view 100 to tag 1 and view 200
     * to tag 2.
     */
    private ArrayList<Integer> _translations;

    /**
     * Appends to any earlier mappings rather than replacing them. Arguments must come in id/tag
     * pairs, because every reader steps through the list two at a time and reads index i + 1.
     */
    public ViewBase translate(int... viewIdConstToTagMapping) {
        if (_translations == null) { _translations = new ArrayList<>(); }
        for (int id : viewIdConstToTagMapping) { _translations.add(id); }
        return this;
    }

    /**
     * For each id/tag pair, looks the view up by id under the given parent, forces it VISIBLE and
     * wires it to the tag; ids absent from the layout are skipped. When the tag has component
     * info, its stored visible flag is applied afterwards inside connectViewToTag, so a hidden
     * component ends up hidden again. Returns before forwarding properties when no translations
     * were set.
     */
    protected final void connectToController(View parent) {
        if (_translations == null || parent == null) { return; }
        for (int i = 0; i < _translations.size(); i += 2) {
            int viewId = _translations.get(i);
            int translatedTag = _translations.get(i + 1);
            View view = getViewById(parent, viewId);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                connectViewToTag(viewId, translatedTag, view);
            }
        }
        forwardAllPropertiesToView();
    }

    /**
     * Replays every stored property into setViewProperty, so a subclass also sees values set
     * before the view was attached. It iterates over a snapshot of the keys and reads each value
     * through getProperty.
     */
    private void forwardAllPropertiesToView() {
        for (String key : _viewDataBinding.getPropertiesSnapshot().keySet()) {
            setViewProperty(key, _viewDataBinding.getProperty(key));
        }
    }

    /**
     * Subclass hook for properties. setProperty calls it at once, and it is called again for every
     * property each time views are connected.
     */
    protected void setViewProperty(String key, Object value) {}

    /**
     * Alternative to the translation table. Every tag known to the binding is searched by tag
     * only, because findView is given id 0. The tag itself is passed as the viewId, so it becomes
     * the stored native id; later setters then try it as an id first and fall back to the tag.
     */
    public void connectAllTagsToController() {
        for (int tag : _viewDataBinding.getTagOrder()) {
            View view = findView(tag, 0);
            if (view != null) {
                connectViewToTag(tag, tag, view);
            }
        }
        forwardAllPropertiesToView();
    }

    /**
     * Linear search of the pairs; the first matching id wins, and -1 means unmapped. With [100, 1,
     * 200, 2], viewId 200 yields 2 and viewId 300 yields -1.
     */
    protected int findTranslatedTagFromViewId(int viewId) {
        if (_translations != null) {
            for (int i = 0; i < _translations.size(); i += 2) {
                int translatedViewId = _translations.get(i);
                int translatedTag = _translations.get(i + 1);
                if (viewId == translatedViewId) {
                    return translatedTag;
                }
            }
        }
        return -1;
    }

    /**
     * Reverse of the lookup above. With [100, 1, 200, 2], tag 1 yields 100, and a tag missing from
     * the table yields -1.
     */
    protected int findTranslatedViewIdFromTag(int tag) {
        if (_translations != null) {
            for (int i = 0; i < _translations.size(); i += 2) {
                int viewId = _translations.get(i);
                int translatedTag = _translations.get(i + 1);
                if (tag == translatedTag) {
                    return viewId;
                }
            }
        }
        return -1;
    }

    /**
     * The tag is stored on the view first, since every native callback reads it back with
     * (int)view.getTag(). The component kind is chosen by the first matching info, checked in this
     * order: button, input field, label, formatted label, checkbox, list, value selector. Each
     * branch records viewId as the info's nativeViewGlue so later setters can find the view.
     * Documents are checked separately for WebViews.
     */
    protected void connectViewToTag(int viewId, final int tag, View view) {
        view.setTag(tag);
        if (_viewDataBinding.hasButtonInfo(tag)) {
            // Custom buttons report clicks through ICustomButtonClickHandler; native views get
            // both a click and a long-click listener.
            if (view instanceof ICustomButton) {
                ((ICustomButton)view).setOnClickHandler(this);
            } else {
                view.setOnClickListener(this);
                view.setOnLongClickListener(this);
            }
            ViewComponentInfo.ButtonInfo buttonInfo = _viewDataBinding.getButtonInfo(tag);
            buttonInfo.nativeViewGlue = viewId;
            // A null stored text leaves the layout's own text in place, because setViewText
            // returns early.
            setViewText(tag, view, buttonInfo.text);
        } else if (_viewDataBinding.hasInputFieldInfo(tag)) {
            // Input field info on a view that is not an EditText is left unconnected, so its
            // nativeViewGlue stays unset.
            if (view instanceof EditText) {
                ViewComponentInfo.InputFieldInfo inputFieldInfo = _viewDataBinding.getInputFieldInfo(tag);
                inputFieldInfo.nativeViewGlue = viewId;
                final EditText editText = (EditText)view;
                editText.setHint(inputFieldInfo.hint);
                // Empty stored text is not written, which keeps any text already in the layout.
                // The watcher is added only after this step, so the initial text is not reported
                // back as a user change.
                if (inputFieldInfo.text != null && inputFieldInfo.text.length() > 0) {
                    editText.setText(inputFieldInfo.text);
                }
                editText.addTextChangedListener(createTextWatcher(editText));
                editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            for (IOnInputFieldDoneListener listener : _viewDataBinding.getOnInputFieldDoneListeners()) {
                                listener.onInputFieldDone(tag);
                            }
                        }
                        // Returning false lets the normal IME handling of the action go on after
                        // the listeners have run.
                        return false;
                    }
                });
            }
        } else if (_viewDataBinding.hasLabelInfo(tag)) {
            ViewComponentInfo.LabelInfo labelInfo = _viewDataBinding.getLabelInfo(tag);
            labelInfo.nativeViewGlue = viewId;
            setViewText(tag, view, labelInfo.text);
        } else if (_viewDataBinding.hasFormattedLabelInfo(tag)) {
            ViewComponentInfo.FormattedLabelInfo formattedLabelInfo = _viewDataBinding.getFormattedLabelInfo(tag);
            formattedLabelInfo.nativeViewGlue = viewId;
            setViewFormattedText(tag, view, formattedLabelInfo.text);
        } else if (_viewDataBinding.hasCheckboxInfo(tag)) {
            // Native checkboxes report toggles through onClick(View), which reads the new checked
            // state; custom ones call onChecked directly. A view that is neither kind leaves the
            // info unconnected.
            if (view instanceof CheckBox) {
                ViewComponentInfo.CheckboxInfo checkboxInfo = _viewDataBinding.getCheckboxInfo(tag);
                checkboxInfo.nativeViewGlue = viewId;
                CheckBox checkbox = (CheckBox)view;
                checkbox.setChecked(checkboxInfo.checked);
                checkbox.setOnClickListener(this);
                setViewText(tag, checkbox, checkboxInfo.text);
            } else if (view instanceof ICustomCheckbox) {
                ViewComponentInfo.CheckboxInfo checkboxInfo = _viewDataBinding.getCheckboxInfo(tag);
                checkboxInfo.nativeViewGlue = viewId;
                ICustomCheckbox checkbox = (ICustomCheckbox)view;
                checkbox.setChecked(tag, checkboxInfo.checked);
                checkbox.setOnCheckedListener(this);
                setViewText(tag, view, checkboxInfo.text);
            }
        } else if (_viewDataBinding.hasListInfo(tag)) {
            // The value provider is read before the view type is checked. Adapters for
            // AdapterView, ViewPager and RecyclerView are built only when it is non-null.
            ViewComponentInfo.ListInfo listInfo = _viewDataBinding.getListInfo(tag);
            IListValueProvider valueProvider = listInfo.getValueProvider();
            if (view instanceof AdapterView) {
                listInfo.nativeViewGlue = viewId;
                if (view instanceof ListView) {
                    ListView listView = (ListView)view;
                    if (listInfo.isMultiselect) {
                        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    } else {
                        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    }
                }
                // Spinner is given an OnItemSelectedListener because
                // AdapterView.setOnItemClickListener throws for a Spinner.
                if (view instanceof Spinner) {
                    ((Spinner)view).setOnItemSelectedListener(this);
                } else {
                    ((AdapterView)view).setOnItemClickListener(this);
                }
                if (valueProvider != null) {
                    initListAdapterOnUIThread(tag, view, listInfo);
                }
            } else if (view instanceof ViewPager || view instanceof RecyclerView) {
                listInfo.nativeViewGlue = viewId;
                if (valueProvider != null) {
                    initListAdapterOnUIThread(tag, view, listInfo);
                }
            } else {
                // Any other view type, such as an ICustomList, is filled synchronously here rather
                // than on a posted task.
                listInfo.nativeViewGlue = viewId;
                initListAdapter(tag, view, listInfo);
            }
        } else if (_viewDataBinding.hasValueSelectorInfo(tag)) {
            if (view instanceof SeekBar) {
                ViewComponentInfo.ValueSelectorInfo valueSelectorInfo = _viewDataBinding.getValueSelectorInfo(tag);
                valueSelectorInfo.nativeViewGlue = viewId;
                SeekBar seekBar = (SeekBar)view;
                // SeekBar progress starts at 0, so the range is shifted by min. With min 10, max
                // 50 and value 25, the bar gets max 40 and progress 15, and onProgressChanged adds
                // min back.
                seekBar.setMax(valueSelectorInfo.max - valueSelectorInfo.min);
                seekBar.setProgress(valueSelectorInfo.value - valueSelectorInfo.min);
                seekBar.setOnSeekBarChangeListener(this);
            } else if (view instanceof ProgressBar) {
                ViewComponentInfo.ValueSelectorInfo valueSelectorInfo = _viewDataBinding.getValueSelectorInfo(tag);
                ProgressBar progressBar = (ProgressBar)view;
                progressBar.setProgress(valueSelectorInfo.value);
                valueSelectorInfo.nativeViewGlue = viewId;
            } else if (view instanceof ICustomValueSelectorDisplay) {
                ViewComponentInfo.ValueSelectorInfo valueSelectorInfo = _viewDataBinding.getValueSelectorInfo(tag);
                ICustomValueSelectorDisplay valueSelectorDisplay = (ICustomValueSelectorDisplay)view;
                // Custom displays receive the unshifted min, max and step, and then the value.
                valueSelectorDisplay.setValueRange(tag, valueSelectorInfo.min, valueSelectorInfo.max, valueSelectorInfo.step);
                valueSelectorDisplay.setValue(tag, valueSelectorInfo.value);
                valueSelectorInfo.nativeViewGlue = viewId;
            }
        }
        // Documents are handled outside the else-if chain, so a WebView with document info is
        // configured whichever branch above ran.
        if (view instanceof WebView) {
            if (_viewDataBinding.hasDocumentInfo(tag)) {
                WebView webView = (WebView)view;
                ViewComponentInfo.DocumentInfo documentInfo = _viewDataBinding.getDocumentInfo(tag);
                final IUrlHandler urlHandler = _viewDataBinding.getUrlHandler();
                // The handler is captured when the view is connected, so a handler set later
                // through setUrlHandler takes effect only on the next connection. Without a
                // handler, the WebView keeps its default client.
                if (urlHandler != null) {
                    // API 24 added the WebResourceRequest overload, while older releases call only
                    // the String variant, so the matching one is overridden. The handler's boolean
                    // is returned as is: true stops the WebView from loading the URL itself.
                    if (Build.VERSION.SDK_INT >= 24) {
                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                                if (request != null) {
                                    return urlHandler.handleClick(tag, request.getUrl().toString());
                                } else {
                                    return super.shouldOverrideUrlLoading(view, request);
                                }
                            }
                        });
                    } else {
                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                return urlHandler.handleClick(tag, url);
                            }
                        });
                    }
                }
                documentInfo.nativeViewGlue = viewId;
            }
        }
        // Applied last, so the stored enabled and visible flags override the VISIBLE forced in
        // connectToController.
        ViewComponentInfo.ComponentInfo componentInfo = _viewDataBinding.getComponentInfo(tag);
        if (componentInfo != null) {
            setViewEnabled(tag, view, componentInfo.enabled);
            setViewVisible(tag, view, componentInfo.visible);
        }
    }

    /**
     * Each EditText gets its own watcher bound to that view. The tag is read on every change, so
     * the watcher relies on connectViewToTag having set it. Changes are dropped while the State
     * refuses input, and the whole current text is reported, not the changed span.
     */
    private TextWatcher createTextWatcher(final EditText editText) {
        return new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!getState().canHandleInput()) { return; }

                int tag = (int)editText.getTag();
                String fieldValue = editText.getText().toString();
                onValueChanged(tag, fieldValue);
            }
        };
    }

    /**
     * The text is stored in the binding before listeners are notified, so a listener that calls
     * getText sees the new value.
     */
    protected void onValueChanged(int tag, String value) {
        _viewDataBinding.setText(tag, value);
        for (IOnInputFieldValueChangedListener listener : _viewDataBinding.getOnInputFieldValueChangedListeners()) {
            listener.onValueChanged(tag, value);
        }
    }

    /**
     * Entry point for ICustomButton views. They pass their own tag, so the view's stored tag is
     * not consulted.
     */
    @Override
    public void onClick(Object object, int buttonTag) { 
        if (!getState().canHandleInput()) { return; }

        triggerClickForTag(buttonTag); 
    }

    @Override
    public void onLongPress(Object object, int buttonTag) { 
        if (!getState().canHandleInput()) { return; }

        triggerLongPressForTag(buttonTag); 
    }

    /**
     * Shared by custom checkboxes and, through onClick(View), by native ones. The stored checked
     * flag is updated before listeners run; tags without checkbox info are ignored.
     */
    @Override
    public void onChecked(Object object, int checkboxTag, boolean isChecked) {
        if (!getState().canHandleInput()) { return; }

        if (_viewDataBinding.hasCheckboxInfo(checkboxTag)) {
            ViewComponentInfo.CheckboxInfo checkboxInfo = _viewDataBinding.getCheckboxInfo(checkboxTag);
            checkboxInfo.checked = isChecked;
            if (_viewDataBinding.getOnCheckboxCheckedListeners() != null) {
                for (IOnCheckedListener listener : _viewDataBinding.getOnCheckboxCheckedListeners()) {
                    listener.onChecked(checkboxTag, isChecked);
                }
            }
        }
    }

    /**
     * Handles native buttons and native checkboxes. For a CheckBox the click listener runs after
     * the toggle, so isChecked already gives the new state.
     */
    @Override
    public void onClick(View view) {
        int tag = (int)view.getTag();
        if (!getState().canHandleInput()) { return; }

        if (_viewDataBinding.hasButtonInfo(tag)) {
            triggerClickForTag(tag);
        } else if (_viewDataBinding.hasCheckboxInfo(tag)) {
            if (view instanceof android.widget.CheckBox) {
                onChecked(view, tag, ((android.widget.CheckBox)view).isChecked());
            }
        }
    }

    /**
     * While input is allowed, returns true and consumes the long press for any tagged view, even
     * one without button info. Returns false when the State blocks input, so the event is not
     * consumed.
     */
    @Override
    public boolean onLongClick(View view) {
        int tag = (int)view.getTag();
        if (!getState().canHandleInput()) { return false; }

        if (_viewDataBinding.hasButtonInfo(tag)) {
            triggerLongPressForTag(tag);
        }
        return true;
    }

    /**
     * The global listener hears every click, even for tags without button info, before the
     * per-view listeners do. Long presses skip the global notification.
     */
    protected void triggerClickForTag(int tag) {
        GlobalViewInteractionListener.notifyButtonClick(tag);
        if (_viewDataBinding.hasButtonInfo(tag)) {
            if (_viewDataBinding.getOnButtonClickListeners() != null) {
                for (IOnClickListener listener : _viewDataBinding.getOnButtonClickListeners()) {
                    listener.onClick(tag);
                }
            }
        }
    }

    private void triggerLongPressForTag(int tag) {
        if (_viewDataBinding.hasButtonInfo(tag)) {
            if (_viewDataBinding.getOnButtonLongPressListeners() != null) {
                for (IOnLongPressListener listener : _viewDataBinding.getOnButtonLongPressListeners()) {
                    listener.onLongPress(tag);
                }
            }
        }
    }

    /**
     * Lets custom list views report a selection of several rows. It goes through the same State
     * gate and notifications as native lists.
     */
    public void onItemClick(int tag, int[] rows) {
        triggerOnItemsSelectedForTag(tag, rows);
    }

    /**
     * When no item-selected listener is set, clicks are ignored entirely and the adapter's
     * selection is not updated either. The adapter must be a GenericAdapterBase. In multiselect
     * mode the adapter's full selection is reported; otherwise a one-element array holding the
     * clicked position is reported.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long r) {
        if (!getState().canHandleInput()) { return; }

        if (_viewDataBinding.getOnListItemSelectedListener() != null) {
            int tag = (int)adapterView.getTag();
            ViewComponentInfo.ListInfo info = _viewDataBinding.getListInfo(tag);
            boolean isMultiselect = info.isMultiselect;
            ((GenericAdapterBase)adapterView.getAdapter()).setItemClicked(position, isMultiselect);
            ((GenericAdapterBase)adapterView.getAdapter()).notifyDataSetChanged();
            if (isMultiselect) {
                triggerOnItemsSelectedForTag(tag, ((GenericAdapterBase)adapterView.getAdapter()).getSelectedRows());
            } else {
                int[] positions = new int[1];
                positions[0] = position;
                triggerOnItemsSelectedForTag(tag, positions);
            }
        }
    }

    /**
     * May return null once the State has been collected, since only a weak reference is kept.
     */
    @Override
    public State getState() {
        return _state.get();
    }

    /**
     * Posts the change to the UI thread and looks the view up again when the task runs, so the
     * call works from any thread and does nothing if the view was deactivated in between. Nothing
     * is posted without a parent or an Activity; the binding already holds the value for the next
     * connection.
     */
    private void setViewEnabled(final int tag, final int viewId, final boolean enabled) {
        if (_parent != null) {
            Activity activity = _activityProvider.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        View view = findView(tag, viewId);
                        if (view != null) {
                            setViewEnabled(tag, view, enabled);
                        }
                    }
                });
            }
        }
    }

    /**
     * Overridable; by default it just enables or disables the native view.
     */
    protected void setViewEnabled(int tag, View view, boolean enabled) {
        view.setEnabled(enabled);
    }

    private void setViewVisible(final int tag, final int viewId, final boolean visible) {
        if (_parent != null) {
            Activity activity = _activityProvider.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        View view = findView(tag, viewId);
                        if (view != null) {
                            setViewVisible(tag, view, visible);
                        }
                    }
                });
            }
        }
    }

    /**
     * Hidden native views use GONE, so they also give up their layout space; custom components
     * handle visibility through their own setVisible.
     */
    protected void setViewVisible(int tag, View view, boolean visible) {
        if (view instanceof ICustomComponent) {
            ((ICustomComponent)view).setVisible(tag, visible);
        } else {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A null text is dropped before anything is posted. The formatted flag selects
     * setViewFormattedText over setViewText when the task runs.
     */
    private void setViewText(final int tag, final int viewId, final String text, final boolean formatted) {
        if (text == null) { return; }
        if (_parent != null) {
            Activity activity = _activityProvider.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        View view = findView(tag, viewId);
                        if (view != null) {
                            if (formatted) {
                                setViewFormattedText(tag, view, text);
                            } else {
                                setViewText(tag, view, text);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * A null text leaves the view untouched. Views that are neither text views nor custom labels
     * are ignored.
     */
    protected void setViewText(int tag, View view, String text) {
        if (text == null) { return; }
        if (view instanceof TextView) {
            ((TextView)view).setText(text);
        } else if (view instanceof CheckBox) {
            ((CheckBox)view).setText(text);
        } else if (view instanceof ICustomLabel) {
            ((ICustomLabel)view).setText(tag, text);
        }
    }

    /**
     * Same dispatch as setViewText, but custom components must implement ICustomFormattedLabel;
     * TextViews receive the string as plain text.
     */
    protected void setViewFormattedText(int tag, View view, String text) {
        if (text == null) { return; }
        if (view instanceof TextView) {
            ((TextView)view).setText(text);
        } else if (view instanceof CheckBox) {
            ((CheckBox)view).setText(text);
        } else if (view instanceof ICustomFormattedLabel) {
            ((ICustomFormattedLabel)view).setFormattedText(tag, text);
        }
    }

    private void setViewValue(final int tag, final int viewId, final int value) {
        if (_parent != null) {
            Activity activity = _activityProvider.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        View view = findView(tag, viewId);
                        if (view != null) {
                            setViewValue(tag, view, value);
                        }
                    }
                });
            }
        }
    }

    /**
     * Native bars show the value shifted by the component's min: value 25 with min 10 sets
     * progress 15. This needs value selector info for the tag and does nothing without a parent.
     */
    protected void setViewValue(int tag, View view, int value) {
        if (_parent != null) {
            if (view instanceof SeekBar) {
                ((SeekBar)view).setProgress(value - _viewDataBinding.getValueSelectorInfo(tag).min);
            } else if (view instanceof ProgressBar) {
                ((ProgressBar)view).setProgress(value - _viewDataBinding.getValueSelectorInfo(tag).min);
            } else if (view instanceof ICustomValueSelectorDisplay) {
                ((ICustomValueSelectorDisplay)view).setValue(tag, value);
            }
        }
    }

    private void setViewValueRange(final int tag, final int viewId, final int min, final int max, final int step) {
        if (_parent != null) {
            Activity activity = _activityProvider.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        View view = findView(tag, viewId);
                        if (view != null) {
                            setViewValueRange(tag, view, min, max, step);
                        }
                    }
                });
            }
        }
    }

    /**
     * Native bars get max - min as their maximum and ignore step; with min 0, max 100 and step 5,
     * a SeekBar gets max 100. Only custom displays receive the step.
     */
    protected void setViewValueRange(int tag, View view, int min, int max, int step) {
        if (view instanceof SeekBar) {
            ((SeekBar)view).setMax(max - min);
        } else if (view instanceof ProgressBar) {
            ((ProgressBar)view).setMax(max - min);
        } else if (view instanceof ICustomValueSelectorDisplay) {
            ((ICustomValueSelectorDisplay)view).setValueRange(tag, min, max, step);
        }
    }

    /**
     * The binding is updated first, then the native view. getViewId returns 0 for a component that
     * was never connected, so the posted task then finds the view by tag alone.
     */
    @Override
    public void setEnabled(int tag, boolean enabled) {
        _viewDataBinding.setEnabled(tag, enabled);
        setViewEnabled(tag, getViewId(_viewDataBinding.getComponentInfo(tag)), enabled);
    }

    /**
     * Reads the stored flag, not the native view, and expects a registered tag.
     */
    @Override
    public boolean isEnabled(int tag) {
        return _viewDataBinding.getComponentInfo(tag).enabled;
    }

    @Override
    public void setVisible(int tag, boolean visible) {
        _viewDataBinding.setVisible(tag, visible);
        setViewVisible(tag, getViewId(_viewDataBinding.getComponentInfo(tag)), visible);
    }

    @Override
    public boolean isVisible(int tag) {
        return _viewDataBinding.getComponentInfo(tag).visible;
    }

    /**
     * Covers labels, formatted labels and other text-bearing components through getAnyLabelInfo. A
     * null text is handed to the binding but not pushed to the view.
     */
    @Override
    public void setText(int tag, String text) {
        _viewDataBinding.setText(tag, text);
        setViewText(tag, getViewId(_viewDataBinding.getAnyLabelInfo(tag)), text, false);
    }

    @Override
    public void setFormattedText(int tag, String formattedText) {
        _viewDataBinding.setFormattedText(tag, formattedText);
        setViewText(tag, getViewId(_viewDataBinding.getAnyLabelInfo(tag)), formattedText, true);
    }

    /**
     * A null URI is ignored entirely; otherwise its string form is loaded like a path.
     */
    @Override
    public void loadDocumentFromURI(int tag, URI uri) {
        int viewId = getViewId(_viewDataBinding.getDocumentInfo(tag));
        if (uri != null) {
            loadDocumentFromUrl(tag, viewId, uri.toString());
        }
    }

    /**
     * The path is passed unchanged to WebView.loadUrl, so it has to be a URL the WebView can load.
     */
    @Override
    public void loadDocumentFromPath(int tag, String path) {
        int viewId = getViewId(_viewDataBinding.getDocumentInfo(tag));
        loadDocumentFromUrl(tag, viewId, path);
    }

    private void loadDocumentFromUrl(final int tag, final int viewId, final String url) {
        if (_parent != null && url != null) {
            Activity activity = _activityProvider.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        View view = findView(tag, viewId);
                        if (view != null) {
                            loadDocumentFromUrl(tag, view, url);
                        }
                    }
                });
            }
        }
    }

    /**
     * Only WebViews show documents; other views ignore the request.
     */
    protected void loadDocumentFromUrl(int tag, View view, String url) {
        if (view instanceof WebView) {
            ((WebView)view).loadUrl(url);
        }
    }

    @Override
    public void loadDocumentWithContent(int tag, String html) {
        int viewId = getViewId(_viewDataBinding.getDocumentInfo(tag));
        loadDocumentWithContent(tag, viewId, html);
    }

    private void loadDocumentWithContent(final int tag, final int viewId, final String content) {
        if (_parent != null && content != null) {
            Activity activity = _activityProvider.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        View view = findView(tag, viewId);
                        if (view != null) {
                            loadDocumentWithContent(tag, view, content);
                        }
                    }
                });
            }
        }
    }

    /**
     * With about:blank as the base URL, relative links in the HTML have no real base. The content
     * is declared as UTF-8 HTML, and no history URL is recorded.
     */
    protected void loadDocumentWithContent(int tag, View view, String content) {
        if (view instanceof WebView) {
           ((WebView)view).loadDataWithBaseURL("about:blank", content, "text/html; charset=utf-8", "utf-8", null);
        }
    }

    /**
     * Stored in the binding only; WebViews already connected keep the client created in
     * connectViewToTag.
     */
    @Override
    public void setUrlHandler(IUrlHandler handler) {
        _viewDataBinding.setUrlHandler(handler);
    }

    /**
     * The binding changes whether or not a view is attached. The UI is rebuilt only while a parent
     * is attached; otherwise the next connection builds the adapter.
     */
    @Override
    public void updateListValues(int tag, IListValueProvider listValueProvider) {
        _viewDataBinding.updateListValues(tag, listValueProvider);
        ViewComponentInfo.ListInfo listInfo = _viewDataBinding.getListInfo(tag);
        if (_parent != null) {
            updateListUI(tag, listInfo);
        }
    }

    @Override
    public void updateListValues(int tag, Object[] values) {
        _viewDataBinding.updateListValues(tag, values);
        ViewComponentInfo.ListInfo listInfo = _viewDataBinding.getListInfo(tag);
        if (_parent != null) {
            updateListUI(tag, listInfo);
        }
    }

    /**
     * Looks the list up by tag only, on the calling thread. AdapterView, ViewPager, RecyclerView
     * and unrecognised types all rebuild their adapter on the UI thread, while ICustomList views
     * receive the new info directly in a posted task.
     */
    private void updateListUI(final int tag, final ViewComponentInfo.ListInfo listInfo) {
        final Activity activity = _activityProvider.getActivity();
        View listView = getViewWithTag(_parent, tag);
        if (listView instanceof AdapterView) {
            initListAdapterOnUIThread(tag, listView, listInfo);
        } else if (listView instanceof ViewPager) {
            initListAdapterOnUIThread(tag, listView, listInfo);
        } else if (listView instanceof RecyclerView) {
            initListAdapterOnUIThread(tag, listView, listInfo);
        } else if (listView instanceof ICustomList && activity != null) {
            final ICustomList customList = (ICustomList)listView;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    customList.updateListValues(tag, listInfo);
                }
            });
        } else {
            initListAdapterOnUIThread(tag, listView, listInfo);
        }
    }

    /**
     * Without an Activity nothing happens, and the list keeps its previous adapter.
     */
    private final void initListAdapterOnUIThread(final int tag, final View view, final ViewComponentInfo.ListInfo info) {
        Activity activity = _activityProvider.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initListAdapter(tag, view, info);
                }
            });
        }
    }

    /**
     * Builds a fresh adapter on each call rather than updating the old one, and passes View.NO_ID
     * for both trailing factory arguments. A ViewPager adapter that also implements
     * OnPageChangeListener is registered as the pager's listener before it is set.
     */
    protected void initListAdapter(int tag, View view, ViewComponentInfo.ListInfo listInfo) {
        if (view instanceof AdapterView) {
            ((AdapterView)view).setAdapter(_listAdapterFactory.createAdapter(tag, listInfo.viewProvider, listInfo.valueProvider, View.NO_ID, View.NO_ID));
        } else if (view instanceof ViewPager) {
            ViewPager viewPager = (ViewPager)view;
            PagerAdapter pagerAdapter = _listAdapterFactory.createPagerAdapter(tag, listInfo.viewProvider, listInfo.valueProvider, this);
            if (pagerAdapter instanceof ViewPager.OnPageChangeListener) {
                viewPager.setOnPageChangeListener((ViewPager.OnPageChangeListener)pagerAdapter);
            }
            viewPager.setAdapter(pagerAdapter);
        } else if (view instanceof ICustomList) {
            ((ICustomList)view).updateListValues(tag, listInfo);
        }
    }

    /**
     * Runs on the caller's thread. Only AdapterViews whose adapter is a GenericAdapterBase are
     * affected; other lists ignore the call.
     */
    @Override
    public void setItemEnabled(int tag, int index, boolean enabled) {
        if (_parent != null) {
            View listView = getViewWithTag(_parent, tag);
            if (listView instanceof AdapterView) {
                Adapter adapter = ((AdapterView)listView).getAdapter();
                if (adapter instanceof GenericAdapterBase) {
                    ((GenericAdapterBase)adapter).setItemEnabled(index, enabled);
                }
            }
        }
    }

    @Override
    public void ensureItemVisible(int tag, int index) {
        ensureItemVisible(tag, index, null);
    }

    /**
     * Without a target the built-in scrolling is used. With a target, the overridable target hook
     * runs instead, and that hook does nothing by default.
     */
    @Override
    public void ensureItemVisible(int tag, int index, IList.Target target) {
        if (_parent != null) {
            ensureViewItemVisible(tag, index, target);
        }
    }

    /**
     * Target-aware scroll hook for subclasses; empty by default.
     */
    protected void ensureViewItemVisible(int tag, View listView, int index, IList.Target target) {}

    /**
     * The list is looked up when the task runs, so a view deactivated in the meantime is skipped,
     * because the lookup then gets a null parent.
     */
    private void ensureViewItemVisible(final int tag, final int index, final IList.Target target) {
        final Activity activity = _activityProvider.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View listView = getViewWithTag(_parent, tag);
                    if (listView != null) {
                        if (target != null) {
                            ensureViewItemVisible(tag, listView, index, target);
                        } else {
                            ensureViewItemVisible(tag, listView, index);
                        }
                    }
                }
            });
        }
    }

    /**
     * ListView scrolls smoothly, ViewPager animates, and RecyclerView jumps through its layout
     * manager. A Spinner instead changes its selection, which can fire onItemSelected.
     */
    protected void ensureViewItemVisible(int tag, View listView, int index) {
        if (listView instanceof ListView) {
            ((ListView)listView).smoothScrollToPosition(index);
        } else if (listView instanceof Spinner) {
            ((Spinner)listView).setSelection(index);
        } else if (listView instanceof ViewPager) {
            ((ViewPager)listView).setCurrentItem(index, true);
        } else if (listView instanceof RecyclerView) {
            RecyclerView.LayoutManager layoutManager = ((RecyclerView)listView).getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPosition(index);
            }
        }
    }

    /**
     * Returns -1 when the list holds no objects, no parent is attached, the view is missing, or
     * its type is unsupported. The count check goes through getListInterface, which returns this
     * object.
     */
    @Override
    public int getFirstVisibleItem(int tag) {
        IList listInterface = this.getListInterface();
        if (listInterface != null &&  listInterface.getObjectCount(tag) < 1) {
            return -1;
        }
        if (_parent != null) {
            View listView = getViewWithTag(_parent, tag);
            if (listView != null) {
                return getFirstVisibleViewItem(tag, listView);
            }
        }
        return -1;
    }

    @Override
    public int getObjectCount(int tag){
        return _viewDataBinding.getObjectCount(tag);
    }

    /**
     * A RecyclerView answers only when it has a LinearLayoutManager, and it reports the first
     * completely visible row, which is -1 when no row is fully visible.
     */
    protected int getFirstVisibleViewItem(int tag, View listView) {
        if (listView instanceof ListView) {
            return ((ListView)listView).getFirstVisiblePosition();
        } else if (listView instanceof Spinner) {
            return ((Spinner)listView).getFirstVisiblePosition();
        } else if (listView instanceof ViewPager) {
            return ((ViewPager)listView).getCurrentItem();
        } else if (listView instanceof RecyclerView) {
            RecyclerView.LayoutManager layoutManager = ((RecyclerView)listView).getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                return ((LinearLayoutManager)layoutManager).findFirstCompletelyVisibleItemPosition();
            }
        }
        return -1;
    }

    @Override
    public void addOnCheckboxListener(IOnCheckedListener listener) {
        _viewDataBinding.addOnCheckboxListener(listener);
    }

    @Override
    public void removeOnCheckboxListener(IOnCheckedListener listener) {
        _viewDataBinding.removeOnCheckboxListener(listener);
    }

    /**
     * The value is stored first and then posted. For a native CheckBox, setChecked does not call
     * the click listener, so checkbox listeners are not notified of programmatic changes.
     */
    @Override
    public void setChecked(int tag, boolean checked) {
        _viewDataBinding.setChecked(tag, checked);
        setViewChecked(tag, getViewId(_viewDataBinding.getCheckboxInfo(tag)), checked);
    }

    private void setViewChecked(final int tag, final int viewId, final boolean checked) {
        if (_parent != null) {
            Activity activity = _activityProvider.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        View view = findView(tag, viewId);
                        if (view != null) {
                            setViewChecked(tag, view, checked);
                        }
                    }
                });
            }
        }
    }

    protected void setViewChecked(int tag, View view, boolean checked) {
        if (view instanceof CheckBox) {
            ((CheckBox)view).setChecked(checked);
        } else if (view instanceof ICustomCheckbox) {
            ((ICustomCheckbox)view).setChecked(tag, checked);
        }
    }

    /**
     * Value selector setters follow the same pattern: binding first, then a posted update that
     * locates the view by stored id or tag.
     */
    @Override
    public void setValueRange(int tag, int min, int max, int step) {
        _viewDataBinding.setValueRange(tag, min, max, step);
        setViewValueRange(tag, getViewId(_viewDataBinding.getValueSelectorInfo(tag)), min, max, step);
    }

    @Override
    public void setValue(int tag, int value) {
        _viewDataBinding.setValue(tag, value);
        setViewValue(tag, getViewId(_viewDataBinding.getValueSelectorInfo(tag)), value);
    }

    @Override
    public int getValue(int tag) {
        return _viewDataBinding.getValue(tag);
    }

    @Override
    public void setOnValueSelectedListener(int tag, IOnValueSelectedListener listener) {
        _viewDataBinding.setOnValueSelectedListener(tag, listener);
    }

    /**
     * Only user drags are reported, so setProgress calls from setValue or from connection do not
     * echo back. Progress is shifted back by min: with min 10, progress 15 reports 25. Tags
     * without info or without a listener are ignored.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            int tag = (int)seekBar.getTag();
            ViewComponentInfo.ValueSelectorInfo valueSelectorInfo = _viewDataBinding.getValueSelectorInfo(tag);
            if (valueSelectorInfo != null) {
                if (valueSelectorInfo.listener != null) {
                    valueSelectorInfo.listener.onValueSelected(tag, progress + valueSelectorInfo.min);
                }
            }
        }
    }

    /**
     * Touch start and stop are not used; only progress changes are reported.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * The State gate is checked here again, so selections arriving through onItemClick(int, int[])
     * are filtered too. The global listener is notified before the list's own listener.
     */
    private void triggerOnItemsSelectedForTag(int tag, int[] selectedRows) {
        if (!getState().canHandleInput()) { return; }

        GlobalViewInteractionListener.notifyItemsSelected(tag, selectedRows);
        if (_viewDataBinding.getOnListItemSelectedListener() != null) {
            _viewDataBinding.getOnListItemSelectedListener().onItemsSelected(tag, selectedRows);
        }
    }

    /**
     * Spinner selections are always treated as single choice, whatever the list's multiselect
     * flag.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        if (!getState().canHandleInput()) { return; }

        if (_viewDataBinding.getOnListItemSelectedListener() != null) {
            int tag = (int)adapterView.getTag();
            ((GenericAdapterBase)adapterView.getAdapter()).setItemClicked(position, false);
            ((GenericAdapterBase)adapterView.getAdapter()).notifyDataSetChanged();
            int[] positions = new int[1];
            positions[0] = position;
            triggerOnItemsSelectedForTag(tag, positions);
        }
    }

    /**
     * A cleared selection is reported as the one-element array [-1].
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        if (!getState().canHandleInput()) { return; }

        if (_viewDataBinding.getOnListItemSelectedListener() != null) {
            int tag = (int)adapterView.getTag();
            int[] positions = new int[1];
            positions[0] = -1;
            triggerOnItemsSelectedForTag(tag, positions);
        }
    }

    /**
     * Returns 0 when there is no info or it was never connected, which makes findView skip the id
     * lookup. A component wired through connectToController with id 100 returns 100.
     */
    public static int getViewId(ViewComponentInfo.ComponentInfo info) {
        if (info != null && info.nativeViewGlue != null) {
            return (int)info.nativeViewGlue;
        }
        return 0;
    }

    /**
     * Null while deactivated.
     */
    protected View getRoot() { return _parent; }

    /**
     * Treats devices whose smallest width is at least 600dp as tablets, so 600 yields true and 599
     * false. Needs an Activity.
     */
    protected boolean isTablet() {
        return (_activityProvider.getActivity().getResources().getConfiguration().smallestScreenWidthDp >= 600);
    }

    /**
     * Each interface accessor returns this object, which implements all of them.
     */
    @Override public IAbstractAnimation getAbstractAnimationInterface() { return this; }
    @Override public IButton getButtonInterface() { return this; }
    @Override public ICheckbox getCheckBoxInterface() { return this; }
    @Override public IDocument getDocumentInterface() { return this; }
    @Override public IFormattedLabel getFormattedLabelInterface() { return this; }
    @Override public IInputField getInputFieldInterface() { return this; }
    @Override public ILabel getLabelInterface() { return this; }
    @Override public IList getListInterface() { return this; }
    @Override public IValueSelector getValueSelectorInterface() { return this; }

    @Override
    public boolean isChecked(int tag) {
        return _viewDataBinding.isChecked(tag);
    }

    @Override
    public String getText(int tag) {
        return _viewDataBinding.getText(tag);
    }

    /**
     * Listener registrations go straight to the binding. The native callbacks read them back from
     * there when an event happens, so listeners added after activation still receive events.
     */
    @Override
    public void addOnInputFieldDoneListener(IOnInputFieldDoneListener listener) {
        _viewDataBinding.addOnInputFieldDoneListener(listener);
    }

    @Override
    public void addOnChangeListener(IOnInputFieldValueChangedListener listener) {
        _viewDataBinding.addOnChangeListener(listener);
    }

    @Override
    public void removeOnChangeListener(IOnInputFieldValueChangedListener listener) {
        _viewDataBinding.removeOnChangeListener(listener);
    }

    @Override
    public void addOnKeyListener(IOnKeyListener listener) {
        _viewDataBinding.addOnKeyListener(listener);
    }

    @Override
    public void removeOnKeyListener(IOnKeyListener listener) {
        _viewDataBinding.removeOnKeyListener(listener);
    }

    @Override
    public void setListOnItemSelectedListener(int tag, IOnItemSelectedListener listener) {
        _viewDataBinding.setListOnItemSelectedListener(tag, listener);
    }

    @Override
    public void setListViewProvider(int tag, IListViewProvider viewProvider) {
        _viewDataBinding.setListViewProvider(tag, viewProvider);
    }

    @Override
    public IListValueProvider getListValueProvider(int tag) {
        return _viewDataBinding.getListValueProvider(tag);
    }

    @Override
    public void addOnClickListener(IOnClickListener listener) {
        _viewDataBinding.addOnClickListener(listener);
    }

    @Override
    public void removeOnClickListener(IOnClickListener listener) {
        _viewDataBinding.removeOnClickListener(listener);
    }

    @Override
    public void addOnLongPressListener(IOnLongPressListener listener) {
        _viewDataBinding.addOnLongPressListener(listener);
    }

    @Override
    public void removeOnLongPressClickListener(IOnLongPressListener listener) {
        _viewDataBinding.removeOnLongPressClickListener(listener);
    }

    /**
     * Registration only records the component. A view is wired to it when connectToController or
     * connectAllTagsToController next runs, so adding a component while active does not wire a
     * view at once.
     */
    @Override
    public void addButton(int tag, final String key, final String text) {
        _viewDataBinding.addButton(tag, key, text);
    }

    @Override
    public void addList(int tag, boolean isMultiSelect, final String key) {
        _viewDataBinding.addList(tag, isMultiSelect, key);
    }

    @Override
    public void addInputField(int tag, String hint) {
        _viewDataBinding.addInputField(tag, hint);
    }

    @Override
    public void addCheckbox(int tag, String key, String text, boolean checked) {
        _viewDataBinding.addCheckbox(tag, key, text, checked);
    }

    @Override
    public void addDocument(int tag) {
        _viewDataBinding.addDocument(tag);
    }

    @Override
    public void addLabel(int tag, String text) {
        _viewDataBinding.addLabel(tag, text);
    }

    @Override
    public void addFormattedLabel(int tag, String text) {
        _viewDataBinding.addFormattedLabel(tag, text);
    }

    @Override
    public void addValueSelector(int tag) {
        _viewDataBinding.addValueSelector(tag);
    }

    /**
     * The value is stored and then forwarded: the binding keeps it for later replays, and the hook
     * sees it now, even before activation.
     */
    @Override
    public final void setProperty(String key, Object value) {
        _viewDataBinding.setProperty(key, value);
        setViewProperty(key, value);
    }

    @Override
    public final Object getProperty(String key) {
        return _viewDataBinding.getProperty(key);
    }

    /**
     * This id is passed to State.onPostCreateView once layout completes.
     */
    @Override
    public void setId(int id) {
        _viewDataBinding.setId(id);
    }

    @Override
    public int getId() {
        return _viewDataBinding.getId();
    }

    @Override
    public final void setIsUsed(boolean isUsed) {
        _viewDataBinding.setIsUsed(isUsed);
    }

    @Override
    public final boolean isUsed() {
        return _viewDataBinding.isUsed();
    }

    /**
     * Plays no animation: onFinish runs at once on the calling thread, and a null callback is
     * allowed.
     */
    @Override
    public void start(final int tag, Runnable onFinish) {
        if (onFinish != null) {
            onFinish.run();
        }
    }

    /**
     * Gives subclasses direct access to the component state this class reads and writes.
     */
    protected ViewDataBinding getViewDataBinding() {
        return _viewDataBinding;
    }

    @Override
    public void stop(int tag) {
        // per default, do nothing
    }

    /**
     * Looks the EditText up by id directly under the root, bypassing IViewProvider containers; it
     * needs an Activity, an attached root and a view that is an EditText. Flags 0 hides the
     * keyboard whether it was shown explicitly or implicitly.
     */
    protected void closeKeyboardForEditText(int editTextId) {
        InputMethodManager imm = (InputMethodManager)_activityProvider.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((EditText)getRoot().findViewById(editTextId)).getWindowToken(), 0);
    }

    public View getParent() {
        return _parent;
    }

    /**
     * Fires on each layout pass until the subclass accepts it. Passes with zero width or height
     * are skipped and logged, because the views have no size yet. When onConnectedToLayout returns
     * true, the listener is removed before postConnectedToLayout runs, and the State is then told
     * through onPostCreateView with this view's id; returning false keeps the listener for the
     * next pass.
     */
    @Override
    public void onGlobalLayout() {
        if (_parent != null && _parent.getWidth() > 0 && _parent.getHeight() > 0) {
            if (onConnectedToLayout(_parent)) {
                removeLayoutListener();
                postConnectedToLayout(_parent);
                if (_state != null) {
                    final State state = _state.get();
                    if (state != null) {
                        state.onPostCreateView(getId());
                    }
                }
            }
        } else if (_parent == null)  {
            Mvc.LOG.log("ViewBase.GlobalLayoutListener: Parent is null -> Skipping onConnectedLayout for " + this.getClass().toString());
        } else {
            Mvc.LOG.log(String.format("ViewBase.GlobalLayoutListener: Zero width/height -> Skipping onConnectedLayout for %s (w:%d/h:%d)",
                this.getClass().toString(), _parent.getWidth(), _parent.getHeight()));
        }
    }

    /**
     * Called, when the viewbase and all subviews have been connected to layout.
     * If you want to implement direct layout manipulation do it here!
     * @param parent the view base object container.
     * @return returns true, if actions have completed regarding the layout and the listener can be removed.
     */
    protected boolean onConnectedToLayout(View parent) { return true; }

    /**
     * Runs once, after the layout listener is removed and before the State is notified.
     */
    protected void postConnectedToLayout(View parent) {}

    /**
     * Needs the parent to reach its tree observer, which is why deactivate calls it before
     * clearing _parent.
     */
    private void removeLayoutListener() {
        if (_parent != null) {
            _parent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    /**
     * Replaces the parent without taking the lock and without changing the activated flag or the
     * layout listener.
     */
    public void setParent(View parent) { this._parent = parent; }

    /**
     * Affects only the binding; views already attached keep what was pushed to them.
     */
    @Override
    public void clearViewDataBinding() {
        _viewDataBinding.clearViewDataBinding();
    }

}
