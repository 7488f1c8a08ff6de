/*
 * Process-wide static registry that passes each button click and item selection to every
 * registered listener, in registration order. The list is a plain ArrayList, so listeners must not
 * register or unregister from inside a callback. The iterator would throw
 * ConcurrentModificationException.
 */
package com.rennonex.app.mvc.views;

import java.util.ArrayList;
import java.util.List;

/**
 * notifies registered listeners about button clicks and item selections
 */
public class GlobalViewInteractionListener {
    
    private static List<IInteractionListener> sListeners = new ArrayList<IInteractionListener>();
    
    public interface IInteractionListener{
        void onButtonClicked(final int tag);
        void onItemsSelected(final int tag, final int[] items);
    }
    
    public static void addListener(IInteractionListener listener){
        // Duplicates are allowed and are then notified once per registration; remove drops only
        // the first match.
        sListeners.add(listener);
    }
    
    public static void removeListener(IInteractionListener listener){
        sListeners.remove(listener);
    }
    
    public static void notifyButtonClick(int tag){
        for(IInteractionListener listener: sListeners){
            // Null entries are accepted by addListener and skipped here.
            if (listener != null){
                listener.onButtonClicked(tag);
            }
        }
    }
    
    public static void notifyItemsSelected(int tag, int[] items){
        for (IInteractionListener listener : sListeners){
            if (listener != null)
                listener.onItemsSelected(tag, items);
        }
    }
    
}
