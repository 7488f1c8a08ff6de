/*
 * Builds an overlay of debug cheat controls on a frame layout wrapped around a native view. It
 * adds a game-cheats button when the state is a game state, and a right-aligned container that
 * holds an app-cheats button with two red status labels stacked to its left. All sizes are
 * fractions of Styles.getReferenceScreenSize(). Later, setViewProperty reacts on the UI thread to
 * two named properties: one shows or hides the app-cheats container and shrinks or restores the
 * root width, the other records the width after a parent resize. onDeviceOrientationChanged
 * refreshes that width too. createView must run first, because it sets _cheatContainerWidth and
 * _appCheatsVisible and builds the tagged widgets that these callbacks look up.
 */
package com.rennonex.app.util;

import com.ixledor.gta.app.DeviceOrientation;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.states.game.StateGameBase;
import com.ixledor.gta.app.views.Styles;
import com.ixledor.gta.app.views.ViewBuilder;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.ILayoutWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetHelper;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderCheatElements extends ViewBuilder {

    /**
     * Tag that createView attaches to the app-cheats container, and that the visibility and
     * realign code use to find that container again.
     */
    private final static int CONTAINER_APP_CHEATS = Tag.getNext();

    /**
     * Root width to restore when the app cheats are shown again. It is refreshed on resize or
     * rotation only while they are visible, so a shrunken width is never stored here.
     */
    private double _cheatContainerWidth;

    /**
     * Reset to true on every createView, because a freshly built view always shows the app-cheats
     * container.
     */
    private boolean _appCheatsVisible = true;

    public ViewBuilderCheatElements() {
    }

    @Override
    public IViewWidget createView(Object nativeView, IView closestBlockingViewer, State state, IElementAnimationHolder animationHolder, WidgetRect gameFrame) {
        final IWidgetFactory factory = getWidgetFactory();
        final IFrameLayoutWidget root = factory.createFrameLayoutFromNativeView(nativeView);
        // Taken before any child is added, so it is the root's full width and later serves as the
        // restore target.
        _cheatContainerWidth = getCheatContainerWidth(state, factory, root);
        _appCheatsVisible = true;

        if (state instanceof StateGameBase) {
            addGameCheatElements(getWidgetFactory(), root);
        }

        addAppCheatElements(getWidgetFactory(), root);
        return root;
    }

    /**
     * Adds an empty tagged container to parent at height y, one element row plus one inset tall.
     * Its width is the parent's own width, so x works out to 0.
     */
    public static void addCheatElementsContainer(int containerTag, State state, IWidgetFactory factory, ILayoutWidget parent, double y) {
        final double w = getCheatContainerWidth(state, factory, parent);
        final double x = parent.getWidth() - w;
        final IFrameLayoutWidget cheatsContainer = factory.createFrameLayout(w, getCheatElementHeight() + getInset());
        parent.addView(cheatsContainer);
        cheatsContainer.setTag(containerTag);
        cheatsContainer.setPosition(x, y);
    }

    /**
     * Creates a translucent white button sized one button width by one element row, attaches it to
     * parent at (x, y) and tags it so controllers can find it.
     */
    private static IViewWidget addCheatButton(int buttonTag, IWidgetFactory factory, ILayoutWidget parent, double x, double y) {
        final IButtonWidget button = factory.createButton();
        parent.addView(button);
        button.setTag(buttonTag);
        button.setPosition(x, y);
        button.setSize(getCheatButtonWidth(), getCheatElementHeight());
        button.setBackgroundColor(0x88FFFFFF);
        button.setTextColor(0xCCFFFFFF);
        button.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.NORMAL));
        return button;
    }

    /**
     * The cheat container spans the given root's current width.
     */
    private static double getCheatContainerWidth(State state, IWidgetFactory factory, IViewWidget root) {
        return root.getWidth();
    }

    /**
     * Element row height is 8% of the reference size: with a reference of 1000 it is 80, the
     * button is 200 wide, the label 300 and the inset 13.3.
     */
    private static double getCheatElementHeight() {
        return Styles.getReferenceScreenSize() * 0.08;
    }

    private static double getCheatButtonWidth() {
        return Styles.getReferenceScreenSize() * 0.20;
    }

    private static double getCheatLabelWidth() {
        return Styles.getReferenceScreenSize() * 0.30;
    }

    /**
     * Label column plus button plus an inset on each side; a reference of 1000 gives 300 + 200 + 2
     * × 13.3 = 526.6.
     */
    private static double getAppCheatsContainerWidth() {
        return getCheatLabelWidth() + getCheatButtonWidth() + getInset() * 2;
    }

    private static double getInset() {
        return Styles.getReferenceScreenSize() * 0.0133;
    }

    /**
     * Puts the game-cheats button one inset from the root's top-left corner. Its right edge is
     * where the root stops when the app cheats are hidden.
     */
    private static IViewWidget addGameCheatElements(IWidgetFactory factory, ILayoutWidget parent) {
        final double inset = getInset();
        return addCheatButton(ControllerCheatElements.BUTTON_GAME_CHEATS, factory, parent, inset, inset);
    }

    private static IViewWidget addAppCheatElements(IWidgetFactory factory, ILayoutWidget parent) {
        final double labelWidth = getCheatLabelWidth();
        final double height = getCheatElementHeight();
        final double inset = getInset();
        final double w = getAppCheatsContainerWidth();
        // Two rows tall: the button and the first label share the top row, and the second label
        // sits below.
        final IFrameLayoutWidget cheatsContainer = factory.createFrameLayout(w, 2 * height);
        parent.addView(cheatsContainer);
        cheatsContainer.setTag(CONTAINER_APP_CHEATS);
        // Right-aligned in the parent and one inset below its top edge.
        cheatsContainer.setPosition(parent.getWidth() - w, inset);
        // The button starts after the label column plus an inset gap, so it ends an inset before
        // the container's right edge.
        addCheatButton(ControllerCheatElements.BUTTON_APP_CHEATS, factory, cheatsContainer, labelWidth + inset, 0);

        final ITextViewWidget labelCheatedResponses = factory.createTextView();
        cheatsContainer.addView(labelCheatedResponses);
        labelCheatedResponses.setTag(ControllerCheatElements.LABEL_CHEATED_RESPONSES);
        labelCheatedResponses.setSize(labelWidth, height);
        Styles.styleText(labelCheatedResponses, Styles.TextSize.NORMAL);
        labelCheatedResponses.setTextColor(0xffff0000);
        labelCheatedResponses.setHorizontalAlignment(IAlignableViewWidget.ALIGN_RIGHT);
        labelCheatedResponses.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

        final ITextViewWidget labelFailingWebsocket = factory.createTextView();
        cheatsContainer.addView(labelFailingWebsocket);
        labelFailingWebsocket.setTag(ControllerCheatElements.LABEL_FAILING_WEBSOCKET);
        labelFailingWebsocket.setSize(labelWidth, height);
        // alignBelow stacks this label directly under the first one, in the second row.
        labelFailingWebsocket.alignBelow(labelCheatedResponses, 0, true);
        Styles.styleText(labelFailingWebsocket, Styles.TextSize.NORMAL);
        labelFailingWebsocket.setTextColor(0xffff0000);
        labelFailingWebsocket.setHorizontalAlignment(IAlignableViewWidget.ALIGN_RIGHT);
        labelFailingWebsocket.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        return cheatsContainer;
    }

    @Override
    public void setViewProperty(String propertyName, Object data) {
        super.setViewProperty(propertyName, data);

        // Each property is acted on only when its data is a Boolean; other values get just the
        // superclass handling.
        if ("property_app_cheats_visibility".equals(propertyName) && data instanceof Boolean) {
            Threads.onUiThread(new Runnable() {
                @Override
                public void run() {
                    final boolean visible = Boolean.TRUE.equals(data);
                    _appCheatsVisible = visible;
                    WidgetHelper.setVisible(getRoot(), CONTAINER_APP_CHEATS, visible);

                    // Hiding shrinks the root so it ends at the game button's right edge: inset
                    // 13.3 + button 200 = 213.3. Outside a game state there is no such button, so
                    // the width stays unchanged.
                    if (!visible) {
                        final IViewWidget gameButton = getRoot().findByTag(ControllerCheatElements.BUTTON_GAME_CHEATS);
                        if (gameButton != null) {
                            getRoot().setWidth(gameButton.getX() + gameButton.getWidth());
                        }
                    } else {
                        // Showing restores the last full width recorded while the app cheats were
                        // visible.
                        getRoot().setWidth(_cheatContainerWidth);
                    }
                }
            });

        } else if ("property_parent_size_changed".equals(propertyName) && data instanceof Boolean) {
            Threads.onUiThread(new Runnable() {
                @Override
                public void run() {
                    final IViewWidget root = getRoot();
                    if (root != null) {
                        // While the app cheats are shown, the current root width becomes the
                        // width restored when they are shown again.
                        if (_appCheatsVisible) {
                            _cheatContainerWidth = root.getWidth();
                        }
                        // Re-anchors the container to the root's right edge, which may have moved
                        // with the resize.
                        updateElements();
                    }
                }
            });
        }
    }

    /**
     * Keeps the app-cheats container's y and aligns it around a point one inset inside the root's
     * right edge. Does nothing before the root exists or when the container is missing.
     */
    private void updateElements() {
        final IViewWidget root = getRoot();
        if (root == null) {
            return;
        }

        final IViewWidget appCheatsContainer = root.findByTag(CONTAINER_APP_CHEATS);
        if (appCheatsContainer != null) {
            appCheatsContainer.alignAround(root.getWidth() - getInset(), appCheatsContainer.getY(), 2);
        }
    }

    @Override
    public void onDeviceOrientationChanged(DeviceOrientation newOrientation) {
        final IViewWidget root = getRoot();
        if (root == null) {
            return;
        }

        // After rotation the width is taken from the root again while the app cheats are shown,
        // then the elements are realigned.
        if (_appCheatsVisible) {
            // Same width source as createView, so a rotation while the app cheats are visible
            // updates the width to restore.
            _cheatContainerWidth = getCheatContainerWidth(getAppContext().getStateMachine().getCurrentState(), getWidgetFactory(), root);
        }
        updateElements();
    }
}
