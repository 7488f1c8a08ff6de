/*
 * Shifts the activity's content view up so that a focused text field stays visible above the soft
 * keyboard, and moves it back when the keyboard closes. A global layout listener on the decor view
 * infers the keyboard from how much the visible display frame height changes between passes. A
 * focus listener re-centers on the newly focused view while the keyboard is considered open. The
 * two listeners share the keyboard-open flag, the keyboard height and the orientation flag.
 */
package com.ixledor.gta;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.rennonex.app.android.view.AndroidViewHelpers;

public class OnKeyboardLayoutTranslator {

    /**
     * Written by the layout listener and read by the focus listener, so focus changes only move
     * the layout while this is true.
     */
    private boolean _keyboarOpen;
    /**
     * Root view height minus visible frame height; for example a 2000 px root with a 1200 px
     * visible frame gives 800.
     */
    private int _keyboardHeight;
    /**
     * Starts false, so the first layout pass in landscape is treated as an orientation change.
     */
    private boolean _isLandscape;

    /**
     * The instance is not stored; it stays reachable through the listeners it registers on the
     * view tree observer.
     */
    public static void initFor(final Activity activity) {
        new OnKeyboardLayoutTranslator(activity);
    }

    private OnKeyboardLayoutTranslator(final Activity activity) {
        final View decorView = activity.getWindow().getDecorView();
        final ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();

        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            // Reused on every layout pass instead of allocating a new Rect each time.
            private final Rect windowVisibleDisplayFrame = new Rect();
            // Zero until the first pass, and zero disables keyboard detection for that pass.
            private int lastVisibleDecorViewHeight;

            @Override
            public void onGlobalLayout() {
                decorView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
                final int visibleDecorViewHeight = windowVisibleDisplayFrame.height();
                final int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();

                final boolean isLandscape = (activity.getWindow().getDecorView().getRootView().getWidth() > screenHeight);
                _keyboardHeight = screenHeight - (windowVisibleDisplayFrame.bottom - windowVisibleDisplayFrame.top);

                // On rotation the root is reset to y 0 and the baseline adopts the new height, so
                // the height jump from rotating is not read as the keyboard opening or closing.
                if (isLandscape != _isLandscape) {
                    transitionRootLayout(activity, null, 0);
                    _isLandscape = isLandscape;
                    lastVisibleDecorViewHeight = visibleDecorViewHeight;
                }

                // The first pass only records a baseline.
                if (lastVisibleDecorViewHeight != 0) {
                    // A shrink of more than 150 px counts as the keyboard opening, for example
                    // 1800 to 1000. Changes of 150 or less in either direction are ignored.
                    if (lastVisibleDecorViewHeight > visibleDecorViewHeight + 150) {
                        final View currentFocus = activity.getCurrentFocus();
                        if (currentFocus != null) {
                            transitionRootLayout(activity, currentFocus, _keyboardHeight);
                        }
                        // Set even when nothing has focus, so a later focus change still shifts
                        // the layout.
                        _keyboarOpen = true;
                    } else if (lastVisibleDecorViewHeight + 150 < visibleDecorViewHeight) {
                        transitionRootLayout(activity, null, 0);
                        _keyboarOpen = false;
                    }
                }
                lastVisibleDecorViewHeight = visibleDecorViewHeight;
            }
        });

        viewTreeObserver.addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(final View oldFocus, final View newFocus) {
                if (_keyboarOpen) {
                    transitionRootLayout(activity, newFocus, _keyboardHeight);
                }
            }
        });
    }

    /**
     * Adds the view's y to the y of each ancestor below the container. The container must be an
     * ancestor of the view; a null view or container yields 0.
     */
    private static float getYRelativeToContainer(View view, View container) {
        if(view == null || container == null) {
            return 0;
        }
        float y = view.getY();
        while((view = (View) view.getParent()) != container) {
            y += view.getY();
        }
        return y;
    }

    /**
     * Centers an EditText in the screen height left above the keyboard; any other view or null
     * restores y 0. For example, a 2000 px screen with an 800 px keyboard leaves 1200. A 100 px
     * field at y 1500 gives (1200 - 100) / 2 - 1500 = -950. A field at y 200 gives 350, which is
     * clamped to 0 so the root never moves down.
     */
    private static void transitionRootLayout(final Activity activity, final View focusView, final int keyboardHeight) {
        final View root = activity.findViewById(android.R.id.content);
        if (root == null) {
            return;
        }
        float newY = 0;
        if (focusView instanceof EditText) {
            float focusViewY = getYRelativeToContainer(focusView, root);
            int availableHeight = AndroidViewHelpers.getScreenHeight(activity) - keyboardHeight;
            newY = (availableHeight - focusView.getHeight()) / 2f - focusViewY;
            newY = Math.min(0f, newY);
        }
        root.animate().y(newY).setDuration(100).start();
    }
}
