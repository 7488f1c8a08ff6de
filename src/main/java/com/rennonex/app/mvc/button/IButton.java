/*
 * Declares a clickable label that keeps separate sets of click listeners and long-press listeners.
 */
package com.rennonex.app.mvc.button;

import com.rennonex.app.mvc.label.ILabel;

public interface IButton extends ILabel {
    void addOnClickListener(IOnClickListener listener);

    void removeOnClickListener(IOnClickListener listener);

    void addOnLongPressListener(IOnLongPressListener listener);

    void removeOnLongPressClickListener(IOnLongPressListener listener);
}
