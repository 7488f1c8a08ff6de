/*
 * Binds an Android ContextMenu to tag-based view bindings. translate collects flat id/tag pairs.
 * setContextMenu maps those pairs in both directions and wires each found menu item's click
 * listener, visibility and enabled state. Item clicks are forwarded as tag clicks to the
 * registered click listeners, but only while the state accepts input. translate must run before
 * setContextMenu gets a non-null menu, because the pair list is created lazily. setVisible and
 * setEnabled update both the base binding and the live menu item, while checked, text, document
 * and long-press operations do nothing here.
 */
package com.rennonex.app.mvc.views;

import android.view.ContextMenu;
import android.view.MenuItem;

import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.button.IOnLongPressListener;
import com.rennonex.app.mvc.list.IListValueProvider;
import com.rennonex.app.mvc.states.State;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;

public class GenericContextMenu extends ViewDataBinding implements MenuItem.OnMenuItemClickListener {

    private HashMap<Integer, Integer> id2tag;
    private HashMap<Integer, Integer> tag2id;
    /**
     * Flat list alternating menu item id and tag; it stays null until translate is first called.
     */
    private ArrayList<Integer> _translations;
    protected IActivityProvider _activityprovider;
    /**
     * Held weakly, so this binding does not keep the state reachable; getState returns whatever
     * the reference still holds.
     */
    private WeakReference<State> _state;
    private ContextMenu menu;

    public GenericContextMenu(IActivityProvider activityProvider, State state) {
        _activityprovider = activityProvider;
        _state = new WeakReference<State>(state);
        id2tag = new HashMap<Integer, Integer>();
        tag2id = new HashMap<Integer, Integer>();
    }

    /**
     * Appends the ids as consecutive id, tag pairs, so {A, 5, B, 6} maps item A to tag 5 and item
     * B to tag 6. Repeated calls add to the list rather than replace it.
     */
    public ViewDataBinding translate(int[] ids) {
        if (_translations == null) {
            _translations = new ArrayList<Integer>();
        }

        for (final int id : ids) {
            _translations.add(id);
        }

        return this;
    }

    public void setContextMenu(ContextMenu menu) {
        this.menu = menu;

        // Clearing before the null check means a null menu also drops the mappings of the previous
        // menu.
        id2tag.clear();
        tag2id.clear();

        if (null == menu)
            return;

        // The i + 1 < size bound skips an unpaired trailing id, so a list of 5 entries yields 2
        // pairs.
        for (int i = 0; i + 1 < _translations.size(); i += 2) {
            Integer id = _translations.get(i);
            Integer tag = _translations.get(i + 1);
            id2tag.put(id, tag);
            tag2id.put(tag, id);
            MenuItem item = menu.findItem(id);
            if (item != null) {
                item.setOnMenuItemClickListener(this);
                // Applies the visibility and enabled flags already stored in the base binding for
                // this tag.
                item.setVisible(isVisible(tag));
                item.setEnabled(isEnabled(tag));
            }
        }
    }

    @Override
    public void addOnLongPressListener(IOnLongPressListener listener) {     
    }

    @Override
    public void removeOnLongPressClickListener(IOnLongPressListener listener) {      
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Precondition: the clicked item's id must be among the translated pairs, since the map
        // value is unboxed to int.
        int tag = id2tag.get(item.getItemId());

        // check first, if we can interact with the UI and handle inputs---
        if (false == getState().canHandleInput())
            // if not, don't!
            return false;

        // publish to the outside
        if (_onButtonClickListeners != null) {
            for (IOnClickListener listener : _onButtonClickListeners) {
                listener.onClick(tag);
            }
        }

        // Returning true marks the click as consumed; the false return above leaves it to the menu
        // system.
        return true;
    }

    @Override
    public void updateListValues(int tag, IListValueProvider valueprovider) {
        super.updateListValues(tag, valueprovider);
    }

    public State getState() {
        return _state.get();
    }

    @Override
    public void setVisible(int tag, boolean b) {
        super.setVisible(tag, b);
        if (menu != null) {
            // Same precondition as clicks: the tag must have been mapped by setContextMenu,
            // because the id is unboxed.
            int id = tag2id.get(tag);
            MenuItem item = menu.findItem(id);
            if (item != null) {
                item.setVisible(b);
            }
        }
    }

    @Override
    public void setEnabled(int tag, boolean b) {
        super.setEnabled(tag, b);
        if (menu != null) {
            int id = tag2id.get(tag);
            MenuItem item = menu.findItem(id);
            if (item != null) {
                item.setEnabled(b);
            }
        }
    }

    @Override
    public void setItemEnabled(int tag, int pos, boolean b) {
    }

    @Override
    public boolean isChecked(int tag) {
        return false;
    }

    @Override
    public void setChecked(int tag, boolean b) {

    }

    @Override
    public String getText(int tag) {
        return null;
    }

    @Override
    public void loadDocumentFromURI(int tag, URI uri) {
        
    }

    @Override
    public void loadDocumentFromPath(int tag, String path) {
        
    }
}
