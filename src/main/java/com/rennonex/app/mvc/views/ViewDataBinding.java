/*
 * Holds the state of one view's components in memory and exposes it through the view, button,
 * label, list, input-field, checkbox, value-selector and document interfaces, all implemented by
 * this one object. Components are registered with an add method under an integer tag. That call
 * stores an info object in the map for its kind and appends the tag to an order list. The
 * interface setters and getters then look the tag up and change or read fields on that info
 * object. Listener sets and single listeners are kept alongside and exposed through getters, so
 * another part of the program can fire events and read component state. clearViewDataBinding drops
 * the listeners, providers and properties but keeps the registered components.
 */
package com.rennonex.app.mvc.views;

import com.rennonex.app.mvc.IView;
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
import com.rennonex.app.mvc.list.IList;
import com.rennonex.app.mvc.list.IListValueProvider;
import com.rennonex.app.mvc.list.IListViewProvider;
import com.rennonex.app.mvc.list.IOnItemSelectedListener;
import com.rennonex.app.mvc.list.ListValueProvider;
import com.rennonex.app.mvc.valueselector.IOnValueSelectedListener;
import com.rennonex.app.mvc.valueselector.IValueSelector;
import com.rennonex.app.mvc.views.ViewComponentInfo.ButtonInfo;
import com.rennonex.app.mvc.views.ViewComponentInfo.CheckboxInfo;
import com.rennonex.app.mvc.views.ViewComponentInfo.ComponentInfo;
import com.rennonex.app.mvc.views.ViewComponentInfo.DocumentInfo;
import com.rennonex.app.mvc.views.ViewComponentInfo.FormattedLabelInfo;
import com.rennonex.app.mvc.views.ViewComponentInfo.InputFieldInfo;
import com.rennonex.app.mvc.views.ViewComponentInfo.LabelInfo;
import com.rennonex.app.mvc.views.ViewComponentInfo.ListInfo;
import com.rennonex.app.mvc.views.ViewComponentInfo.ValueSelectorInfo;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Specifies all components (type, name, etc).
 * Provides interface to access and manipulate the component's properties.
 * Hold all event-listener (click, list item, ...)
 */
public class ViewDataBinding implements IView, IDocument, IButton, ILabel, IFormattedLabel, IList, IInputField,
		ICheckbox, IValueSelector {
	
	//------------------------------------------------------------------------------------------------
	// data holder
	
	private HashMap<Integer, ButtonInfo> _buttonInfo = new HashMap<Integer, ButtonInfo>();
	/**
	 * Each map is keyed by the component tag and holds only one kind of info, as the button map
	 * above does. One tag may still be put into several maps, because no add method checks the
	 * others.
	 */
	private HashMap<Integer, CheckboxInfo> _checkboxInfo = new HashMap<Integer, CheckboxInfo>();
	private HashMap<Integer, ListInfo> _listInfo = new HashMap<Integer, ListInfo>();
	private HashMap<Integer, InputFieldInfo> _inputFieldInfo = new HashMap<Integer, InputFieldInfo>();
	private HashMap<Integer, DocumentInfo> _documentInfo = new HashMap<Integer, DocumentInfo>();
	private HashMap<Integer, LabelInfo> _labelInfo = new HashMap<Integer, LabelInfo>();
	private HashMap<Integer, FormattedLabelInfo> _formattedLabelInfo = new HashMap<Integer, FormattedLabelInfo>();
	private HashMap<Integer, ValueSelectorInfo> _valueSelectorInfo = new HashMap<Integer, ValueSelectorInfo>();
	
	// event listeners
	private HashSet<IOnInputFieldValueChangedListener> _onInputFieldValueChangedListeners =
		new HashSet<IOnInputFieldValueChangedListener>();
	/**
	 * Listener collections are HashSets, so adding the same listener twice has no effect and the
	 * order in which listeners are visited is not defined.
	 */
	private HashSet<IOnKeyListener> _onInputFieldKeyListeners = new HashSet<IOnKeyListener>();
	protected HashSet<IOnClickListener> _onButtonClickListeners = new HashSet<IOnClickListener>();
	private HashSet<IOnLongPressListener> _onButtonLongPressListeners = new HashSet<IOnLongPressListener>();
	private HashSet<IOnCheckedListener> _onCheckboxCheckedListeners = new HashSet<IOnCheckedListener>();
	private HashSet<IOnInputFieldDoneListener> _onInputFieldDoneListeners = new HashSet<IOnInputFieldDoneListener>();
	/**
	 * A single field, not one per tag, so every list shares the last listener set.
	 */
	private IOnItemSelectedListener _onListItemSelectedListener;
	
	/**
	 * Records tags in the order the add methods were called. A tag added twice appears twice here,
	 * while its map entry is simply replaced.
	 */
	private ArrayList<Integer> _tagOrder = new ArrayList<Integer>();
	
	private IUrlHandler _urlHandler;
	
	/**
	 * Only the property map is guarded by a lock, taken on the map itself in each method that
	 * touches it.
	 */
	private final Map<String, Object> _properties = new HashMap<String, Object>();
	
	//------------------------------------------------------------------------------------------------
	// add objects
	
	public void addButton(final int tag, final String name, final String label) {
		// Replaces any earlier button under the same tag, yet the tag is appended to the order
		// list again.
		_buttonInfo.put(tag, new ButtonInfo(name, label));
		_tagOrder.add(tag);
	}
	
	public void addLabel(final int tag, final String text) {
		// The same text is passed for both constructor arguments.
		_labelInfo.put(tag, new LabelInfo(text, text));
		_tagOrder.add(tag);
	}
	
	public void addFormattedLabel(final int tag, final String text) {
		_formattedLabelInfo.put(tag, new FormattedLabelInfo(text, text));
		_tagOrder.add(tag);
	}
	
	public void addDocument(final int tag) {
		// A document starts with null passed to its info object; the load methods below do not
		// change it.
		_documentInfo.put(tag, new DocumentInfo(null));
		_tagOrder.add(tag);
	}
	
	public void addList(final int tag, final boolean multiselection, final String elements) {
		final ListInfo info = new ListInfo(elements, multiselection);
		_listInfo.put(tag, info);
		_tagOrder.add(tag);
	}
	
	public void addInputField(final int tag, final String value) {
		_inputFieldInfo.put(tag, new InputFieldInfo(value));
		_tagOrder.add(tag);
	}
	
	public void addValueSelector(final int tag) {
		_valueSelectorInfo.put(tag, new ValueSelectorInfo());
		_tagOrder.add(tag);
	}
	
	public void addCheckbox(final int tag, final String text, final String label, final boolean isChecked) {
		_checkboxInfo.put(tag, new CheckboxInfo(text, label, isChecked));
		_tagOrder.add(tag);
	}
	
	//------------------------------------------------------------------------------------------------
	// properties
	
	@Override
	public void setProperty(final String name, final Object value) {
		synchronized (_properties) {
			_properties.put(name, value);
		}
	}
	
	@Override
	public Object getProperty(final String name) {
		synchronized (_properties) {
			return _properties.get(name);
		}
	}
	
	/**
	 * Copies the map while holding the lock, so the caller can iterate the copy while other
	 * threads keep calling setProperty.
	 */
	public Map<String, Object> getPropertiesSnapshot() {
		synchronized (_properties) {
			final Map<String, Object> properties = new HashMap<String, Object>();
			properties.putAll(_properties);
			return properties;
		}
	}
	
	@Override
	public void setId(final int id) {
		_id = id;
	}
	
	@Override
	public int getId() {
		return _id;
	}
	
	@Override
	public void setIsUsed(final boolean isUsed) {
		_used = isUsed;
	}
	
	@Override
	public boolean isUsed() {
		return _used;
	}
	
	/**
	 * Resets only what was attached after construction: list view providers, value-selector
	 * listeners, every listener set, the shared list listener and the properties. Registered
	 * components and their values stay, as do the tag order, list value providers, the URL
	 * handler, the id and the used flag.
	 */
	@Override
	public void clearViewDataBinding() {
		for (final ListInfo info : _listInfo.values()) {
			info.viewProvider = null;
		}
		for (final ValueSelectorInfo info : _valueSelectorInfo.values()) {
			info.listener = null;
		}
		
		_onInputFieldValueChangedListeners.clear();
		_onInputFieldKeyListeners.clear();
		_onButtonClickListeners.clear();
		_onButtonLongPressListeners.clear();
		_onCheckboxCheckedListeners.clear();
		_onInputFieldDoneListeners.clear();
		synchronized (_properties) {
			_properties.clear();
		}
		_onListItemSelectedListener = null;
	}
	
	//------------------------------------------------------------------------------------------------
	// get info objects
	
	public LabelInfo getLabelInfo(final int tag) {
		return _labelInfo.get(tag);
	}
	
	public boolean hasLabelInfo(final int tag) {
		return _labelInfo.containsKey(tag);
	}
	
	public FormattedLabelInfo getFormattedLabelInfo(final int tag) {
		return _formattedLabelInfo.get(tag);
	}
	
	public boolean hasFormattedLabelInfo(final int tag) {
		return _formattedLabelInfo.containsKey(tag);
	}
	
	public ListInfo getListInfo(final int tag) {
		return _listInfo.get(tag);
	}
	
	public boolean hasListInfo(final int tag) {
		return _listInfo.containsKey(tag);
	}
	
	public CheckboxInfo getCheckboxInfo(final int tag) {
		return _checkboxInfo.get(tag);
	}
	
	public boolean hasCheckboxInfo(final int tag) {
		return _checkboxInfo.containsKey(tag);
	}
	
	public InputFieldInfo getInputFieldInfo(final int tag) {
		return _inputFieldInfo.get(tag);
	}
	
	public boolean hasInputFieldInfo(final int tag) {
		return _inputFieldInfo.containsKey(tag);
	}
	
	public ButtonInfo getButtonInfo(final int tag) {
		return _buttonInfo.get(tag);
	}
	
	public boolean hasButtonInfo(final int tag) {
		return _buttonInfo.containsKey(tag);
	}
	
	public DocumentInfo getDocumentInfo(final int tag) {
		return _documentInfo.get(tag);
	}
	
	public boolean hasDocumentInfo(final int tag) {
		return _documentInfo.containsKey(tag);
	}
	
	public ValueSelectorInfo getValueSelectorInfo(final int tag) {
		return _valueSelectorInfo.get(tag);
	}
	
	public boolean hasValueSelectorInfo(final int tag) {
		return _valueSelectorInfo.containsKey(tag);
	}
	
	/**
	 * Tries the maps in a fixed order: button, label, formatted label, list, checkbox, input
	 * field, value selector. If a tag was registered in more than one map, the first match wins.
	 * Documents are not searched, so the enabled and visible methods ignore document tags. Returns
	 * null when no map holds the tag.
	 */
	public ComponentInfo getComponentInfo(final int tag) {
		ComponentInfo info = _buttonInfo.get(tag);
		if (info == null) {
			info = _labelInfo.get(tag);
		}
		if (info == null) {
			info = _formattedLabelInfo.get(tag);
		}
		if (info == null) {
			info = _listInfo.get(tag);
		}
		if (info == null) {
			info = _checkboxInfo.get(tag);
		}
		if (info == null) {
			info = _inputFieldInfo.get(tag);
		}
		if (info == null) {
			info = _valueSelectorInfo.get(tag);
		}
		
		return info;
	}
	
	/**
	 * Assigning these infos to a LabelInfo compiles, which shows that button, formatted-label,
	 * input-field and checkbox infos are LabelInfo subtypes; lists, value selectors and documents
	 * are not. Buttons win over plain labels when a tag is in both maps.
	 */
	public LabelInfo getAnyLabelInfo(final int tag) {
		LabelInfo info = _buttonInfo.get(tag);
		if (info == null) {
			info = _labelInfo.get(tag);
		}
		if (info == null) {
			info = _formattedLabelInfo.get(tag);
		}
		if (info == null) {
			info = _inputFieldInfo.get(tag);
		}
		if (info == null) {
			info = _checkboxInfo.get(tag);
		}
		
		return info;
	}
	
	@Override
	public void addOnClickListener(final IOnClickListener listener) {
		_onButtonClickListeners.add(listener);
	}
	
	@Override
	public void removeOnClickListener(final IOnClickListener listener) {
		_onButtonClickListeners.remove(listener);
	}
	
	@Override
	public void addOnLongPressListener(final IOnLongPressListener listener) {
		_onButtonLongPressListeners.add(listener);
	}
	
	@Override
	public void removeOnLongPressClickListener(final IOnLongPressListener listener) {
		_onButtonLongPressListeners.remove(listener);
	}
	
	@Override
	public void setListOnItemSelectedListener(final int tag, final IOnItemSelectedListener listener) {
		// The tag argument is not used; the listener replaces whatever was set for any list.
		_onListItemSelectedListener = listener;
	}
	
	@Override
	public void setListViewProvider(final int tag, final IListViewProvider listener) {
		// Needs a list registered under the tag first, otherwise the null map result throws a
		// NullPointerException.
		_listInfo.get(tag).viewProvider = listener;
	}
	
	public void setListValueProvider(final int tag, final IListValueProvider listValueProvider) {
		_listInfo.get(tag).valueProvider = listValueProvider;
	}
	
	@Override
	public IListValueProvider getListValueProvider(final int tag) {
		// Also throws a NullPointerException for an unregistered tag, unlike getObjectCount, which
		// returns 0.
		return _listInfo.get(tag).valueProvider;
	}
	
	@Override
	public void addOnInputFieldDoneListener(final IOnInputFieldDoneListener listener) {
		_onInputFieldDoneListeners.add(listener);
	}
	
	@Override
	public void addOnChangeListener(final IOnInputFieldValueChangedListener listener) {
		_onInputFieldValueChangedListeners.add(listener);
	}
	
	@Override
	public void removeOnChangeListener(final IOnInputFieldValueChangedListener listener) {
		_onInputFieldValueChangedListeners.remove(listener);
	}
	
	@Override
	public void addOnKeyListener(final IOnKeyListener listener) {
		_onInputFieldKeyListeners.add(listener);
	}
	
	@Override
	public void removeOnKeyListener(final IOnKeyListener listener) {
		_onInputFieldKeyListeners.remove(listener);
	}
	
	@Override
	public void removeOnCheckboxListener(final IOnCheckedListener onCheckboxListener) {
		_onCheckboxCheckedListeners.remove(onCheckboxListener);
	}
	
	@Override
	public void addOnCheckboxListener(final IOnCheckedListener onCheckboxListener) {
		_onCheckboxCheckedListeners.add(onCheckboxListener);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setOnValueSelectedListener(final int tag, final IOnValueSelectedListener onValueSelectedListener) {
		// Requires a value selector registered under the tag; an unknown tag throws a
		// NullPointerException.
		_valueSelectorInfo.get(tag).listener = onValueSelectedListener;
	}
	
	@Override
	public void setItemEnabled(final int tag, final int itemIndex, final boolean enabled) {
		
	}
	
	@Override
	public void setEnabled(final int tag, final boolean enabled) {
		// For an unknown tag the call does nothing, and isEnabled then reports false.
		final ComponentInfo componentInfo = getComponentInfo(tag);
		if (componentInfo != null) {
			componentInfo.enabled = enabled;
		}
	}
	
	@Override
	public boolean isEnabled(final int tag) {
		final ComponentInfo componentInfo = getComponentInfo(tag);
		if (componentInfo != null) {
			return componentInfo.enabled;
		}
		return false;
	}
	
	@Override
	public void setVisible(final int tag, final boolean visible) {
		final ComponentInfo componentInfo = getComponentInfo(tag);
		if (componentInfo != null) {
			componentInfo.visible = visible;
		}
	}
	
	@Override
	public boolean isVisible(final int tag) {
		// Unknown tags and document tags report false rather than failing.
		final ComponentInfo componentInfo = getComponentInfo(tag);
		if (componentInfo != null) {
			return componentInfo.visible;
		}
		return false;
	}
	
	@Override
	public void setText(final int tag, final String text) {
		// Because the lookup accepts any label-like info, this also changes the text of a button,
		// formatted label, input field or checkbox with this tag.
		final LabelInfo info = getAnyLabelInfo(tag);
		if (info != null) {
			info.text = text;
		}
	}
	
	@Override
	public void setFormattedText(final int tag, final String text) {
		// Only formatted labels are searched here, so a plain label with the same tag is left
		// alone.
		final FormattedLabelInfo info = getFormattedLabelInfo(tag);
		if (info != null) {
			info.text = text;
		}
	}
	
	@Override
	public void setValueRange(final int tag, final int startValue, final int endValue, final int step) {
		// Stores the bounds and step as given; they are not checked against each other or against
		// the current value. An unknown tag throws a NullPointerException.
		final ValueSelectorInfo info = _valueSelectorInfo.get(tag);
		info.min = startValue;
		info.max = endValue;
		info.step = step;
	}
	
	@Override
	public void setValue(final int tag, final int value) {
		// The value is stored as given, even if it lies outside the range set by setValueRange.
		_valueSelectorInfo.get(tag).value = value;
	}
	
	@Override
	public int getValue(final int tag) {
		return _valueSelectorInfo.get(tag).value;
	}
	
	@Override
	public void setChecked(final int tag, final boolean checked) {
		// Unknown tags are ignored, and isChecked reports false for them.
		final CheckboxInfo info = _checkboxInfo.get(tag);
		if (info != null) {
			info.checked = checked;
		}
	}
	
	@Override
	public boolean isChecked(final int tag) {
		final CheckboxInfo info = _checkboxInfo.get(tag);
		if (info != null) {
			return info.checked;
		}
		return false;
	}
	
	@Override
	public String getText(final int tag) {
		// Unlike setText, there is no null check, so a tag with no label-like info throws a
		// NullPointerException.
		return getAnyLabelInfo(tag).text;
	}
	
	@Override
	public int hashCode() {
		// Keeps the identity hash from Object; equals is not overridden either, so each instance
		// counts as distinct in hash-based collections.
		return super.hashCode();
	}
	
	@Override
	public void updateListValues(final int tag, final IListValueProvider listValueProvider) {
		// Unknown tags are ignored here, while setListValueProvider throws for them.
		final ListInfo info = _listInfo.get(tag);
		if (info != null) {
			info.valueProvider = listValueProvider;
		}
	}
	
	@Override
	public void updateListValues(final int tag, final Object... values) {
		final ListInfo info = _listInfo.get(tag);
		if (info != null) {
			// Wraps the given values in a new ListValueProvider, which replaces any earlier
			// provider. Calling it with no arguments gives an empty array to the provider.
			info.valueProvider = new ListValueProvider<Object>(values);
		}
	}
	
	@Override
	public int getObjectCount(final int tag) {
		final ListInfo listInfo = getListInfo(tag);
		// Returns 0 both when the tag has no list and when the list has no provider yet. For
		// example, after updateListValues(tag, "a", "b") the provider is asked, so the count
		// depends on what ListValueProvider reports for those two values.
		return listInfo != null && listInfo.valueProvider != null ? listInfo.valueProvider.getObjectCount() : 0;
	}
	
	@Override
	public void setUrlHandler(final IUrlHandler urlHandler) {
		_urlHandler = urlHandler;
	}
	
	/**
	 * Returns whatever setUrlHandler stored, or null if it was never called.
	 */
	public IUrlHandler getUrlHandler() {
		return _urlHandler;
	}
	
	/**
	 * These getters return the live sets, not copies, so changes made through them affect what
	 * later callers see. Adding or removing listeners while a caller is iterating a set can make
	 * that iteration fail.
	 */
	public Set<IOnKeyListener> getInputFieldKeyListeners() {
		return _onInputFieldKeyListeners;
	}
	
	public Set<IOnInputFieldValueChangedListener> getOnInputFieldValueChangedListeners() {
		return _onInputFieldValueChangedListeners;
	}
	
	public IOnItemSelectedListener getOnListItemSelectedListener() {
		// Null until setListOnItemSelectedListener is called, and again after
		// clearViewDataBinding.
		return _onListItemSelectedListener;
	}
	
	public Set<IOnClickListener> getOnButtonClickListeners() {
		return _onButtonClickListeners;
	}
	
	public Set<IOnLongPressListener> getOnButtonLongPressListeners() {
		return _onButtonLongPressListeners;
	}
	
	public Set<IOnCheckedListener> getOnCheckboxCheckedListeners() {
		return _onCheckboxCheckedListeners;
	}
	
	public Set<IOnInputFieldDoneListener> getOnInputFieldDoneListeners() {
		return _onInputFieldDoneListeners;
	}
	
	/**
	 * Returns the live list, so callers that modify it change the order seen by later callers.
	 */
	public ArrayList<Integer> getTagOrder() {
		return _tagOrder;
	}
	
	@Override
	public void loadDocumentFromURI(final int tag, final URI uri) {
		// dummy
	}
	
	@Override
	public void loadDocumentWithContent(final int tag, final String content) {
		// dummy
	}
	
	@Override
	public void loadDocumentFromPath(final int tag, final String path) {
		// dummy
	}
	
	@Override
	public void ensureItemVisible(final int tag, final int index) {
		// dummy
	}
	
	@Override
	public void ensureItemVisible(final int tag, final int index, final Target target) {
		// dummy
	}
	
	@Override
	public int getFirstVisibleItem(final int tag) {
		// Always reports 0, whatever the tag or list state.
		return 0;
	}
	
	@Override
	public IAbstractAnimation getAbstractAnimationInterface() {
		// Returns null, so callers must check before using an animation interface.
		return null;
	}
	
	@Override
	public IButton getButtonInterface() {
		// Each of these interface getters returns this object, so every component kind reads and
		// writes the same maps and listener sets.
		return this;
	}
	
	@Override
	public ICheckbox getCheckBoxInterface() {
		return this;
	}
	
	@Override
	public IDocument getDocumentInterface() {
		return this;
	}
	
	@Override
	public IFormattedLabel getFormattedLabelInterface() {
		return this;
	}
	
	@Override
	public IInputField getInputFieldInterface() {
		return this;
	}
	
	@Override
	public ILabel getLabelInterface() {
		return this;
	}
	
	@Override
	public IList getListInterface() {
		return this;
	}
	
	@Override
	public IValueSelector getValueSelectorInterface() {
		return this;
	}
	
	/**
	 * Set through setId and returned by getId; clearViewDataBinding leaves it unchanged.
	 */
	private int _id;
	/**
	 * Set through setIsUsed; like the id, it is not reset by clearViewDataBinding.
	 */
	private boolean _used;
}
