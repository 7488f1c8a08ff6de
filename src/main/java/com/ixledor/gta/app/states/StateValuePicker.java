/*
 * Shows a popup list of values for the caller to pick from, configured by the ValuePickerOptions
 * passed to onEnter. onEnter resets the pick, sets or hides the title and subtitle and loads the
 * list. Selecting an item records its index and ends the state. onLeave then reports the result to
 * the options' handler as an index and value pair.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.label.ILabel;
import com.rennonex.app.mvc.list.IList;
import com.rennonex.app.mvc.list.IOnItemSelectedListener;
import com.rennonex.app.types.Pair;
import com.rennonex.functional.Callback;

public class StateValuePicker extends StatePopupBase<ComponentApp, AppContext> implements IOnItemSelectedListener {

    /**
     * Passed as the onEnter data; the handler receives (index, value) for a valid pick and (-1,
     * null) otherwise.
     */
    public static class ValuePickerOptions {

        //initial title
        public String title;
        //initial subtitle
        public String subtitle;
        //list of values
        public Object[] values;
        //handler called when popup is closed and returning which value was picked, value will be null if nothing was picked
        public Callback<Pair<Integer, Object>> handler;
        //initially preselected item (index)
        public int preSelectedItem = -1;
    }

    // STATIC FIELDS
    //title label
    public static final int LABEL_TITLE = Tag.getNext();
    //subtitle label
    public static final int LABEL_SUBTITLE = Tag.getNext();
    //values list
    public static final int LIST_VALUES = Tag.getNext();

    //options
    private ValuePickerOptions _options;
    //picked item
    private int _pickedItem = -1;

    public StateValuePicker(int stateId, int screenId, AppContext context, boolean transitionOut,
            ComponentApp comp) {
        super(stateId, screenId, context, transitionOut, comp);

    }

    @Override
    protected void initController(IView view) {
        super.initController(view);

        view.addLabel(LABEL_TITLE, null);
        view.addLabel(LABEL_SUBTITLE, null);

        view.addList(LIST_VALUES, false, "list of values");

        view.getListInterface().setListOnItemSelectedListener(LIST_VALUES, this);
    }

    @Override
    public void onEnter(int transitionSource, Object data) {
        super.onEnter(transitionSource, data);

        // Reset on each entry, so a pick from an earlier visit is not reported again on leaving.
        _pickedItem = -1;

        ILabel label = getController().getLabelInterface();

        getController().getButtonInterface();

        if (data instanceof ValuePickerOptions) {
            _options = (ValuePickerOptions) data;

            //update title and subtitle
            label.setVisible(LABEL_TITLE, _options.title != null);
            // The title and subtitle are hidden when null, and their text is replaced only when
            // present.
            if (_options.title != null) {
                label.setText(LABEL_TITLE, _options.title);
            }
            label.setVisible(LABEL_SUBTITLE, _options.subtitle != null);
            if (_options.subtitle != null) {
                label.setText(LABEL_SUBTITLE, _options.subtitle);
            }

            //update list
            IList list = getController().getListInterface();
            list.updateListValues(LIST_VALUES, _options.values);

            // Only scrolls the preselected index into view; it does not set _pickedItem, so
            // leaving without a selection still reports -1.
            if (_options.preSelectedItem >= 0) {
                getController().getListInterface().ensureItemVisible(LIST_VALUES, _options.preSelectedItem);
            }
        }
    }

    @Override
    public void onLeave(int transitionSource) {
        super.onLeave(transitionSource);

        if (_options.handler != null) {
            // Indices outside the values array, including the initial -1, are reported as (-1,
            // null).
            if (_pickedItem >= 0 && _pickedItem < _options.values.length) {
                _options.handler.handle(new Pair<>(_pickedItem, _options.values[_pickedItem]));
            } else {
                _options.handler.handle(new Pair<>(-1, null));
            }
        }
    }

    @Override
    public void onItemsSelected(int tag, int[] itemIndices) {

        // Only the first selected index is kept; endState closes the popup, and the handler fires
        // from onLeave rather than here.
        _pickedItem = itemIndices[0];

        endState();
    }

}
