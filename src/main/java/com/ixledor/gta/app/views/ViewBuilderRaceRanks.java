/*
 * Builds a race rank list and keeps its container as tall as its contents. The "list style"
 * property picks the row builder and the row spacing, and a type provider turns each rank entry
 * into bit flags. Each updateListValues call works on the UI thread. If blending is enabled and
 * the current user's index has moved, the old list is retagged, a transparent new list is added,
 * filled and faded in, and the old one is faded out and released. The container and root then take
 * the taller of the list and the "no ranks" label plus one, and that height goes to the size
 * callback.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.controllers.ListControllerRaceRanks;
import com.ixledor.gta.app.models.Race;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.list.IListValueProvider;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.util.Threads;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.ILayoutWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget;
import com.rennonex.app.widgets.IListWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;
import com.rennonex.app.widgets.WidgetHelper;
import com.rennonex.app.widgets.WidgetRect;
import com.rennonex.functional.Callback;

/**
 * Builds the view of the race rank list.
 */
public class ViewBuilderRaceRanks extends ViewBuilder {

    public static final boolean ANIMATE_RANK_CHANGES = true;

    /**
     * LAYOUT_LIST and LIST_RANKS mark the current list; during a blend the outgoing pair moves to
     * OLD_LAYOUT_LIST and OLD_LIST, so lookups by the current tags reach only the new widgets.
     */
    private static final int LAYOUT_LIST = Tag.getNext();
    private static final int OLD_LIST = Tag.getNext();
    private static final int OLD_LAYOUT_LIST = Tag.getNext();
    private static final int LIST_CONTAINER = Tag.getNext();
    /**
     * Multiplier for the default vertical gap between rows; styles with bit 4 or bit 8 set use
     * zero instead.
     */
    private static final double RANK_LIST_SPACING = 0.5;

    private Callback<Double> _onListSizeChangedCallback;
    private boolean _blendingEnabled;
    /**
     * Index of the current user's entry seen on the last blending-enabled update. It starts at 0,
     * so a first update with the user at index 0 counts as unchanged, while a missing user (-1)
     * counts as changed.
     */
    private long _lastKnownPlayerIndex;
    private boolean _animateUserScore;
    private int _listStyle;

    @Override
    public void onReleaseView() {
        // Cleared before super releases the view, so a later update finds the field null and skips
        // the size callback.
        _onListSizeChangedCallback = null;
        super.onReleaseView();
    }

    @Override
    public IViewWidget createView(Object nativeView, IView view, State state, IElementAnimationHolder animationHolder, WidgetRect rect) {

        IWidgetFactory factory = getWidgetFactory();

        // Root view
        IFrameLayoutWidget root = factory.createFrameLayoutFromNativeView(nativeView);

        // list style
        double width = root.getWidth();
        Object styleProperty = view.getProperty("list style");
        if (styleProperty instanceof Integer) {
            // Any non-Integer value, including a missing property, falls back to style 1, which
            // maps to the full-result row builder.
            _listStyle = (int) styleProperty;
        }
        else {
            _listStyle = 1;
        }

        double height = Styles.getReferenceScreenSize() * 0.24;
        IFrameLayoutWidget listContainer = factory.createFrameLayout(width, height);
        root.addView(listContainer);
        listContainer.setTag(LIST_CONTAINER);

        // Must run after listContainer has been added and tagged, because it finds the container
        // by LIST_CONTAINER under root.
        addNewCurrentListWidget(getWidgetFactory(), root, width);

        // currently no ranks label
        ITextViewWidget labelCurrentlyNoRanks = factory.createTextView();
        root.addView(labelCurrentlyNoRanks);
        Styles.styleText(labelCurrentlyNoRanks, Styles.TextSize.NORMAL, Styles.TextWeight.NORMAL);

        double labelCurrentlyNoRanksHeight = Styles.getReferenceScreenSize() * 0.08;
        labelCurrentlyNoRanks.setSize(width, labelCurrentlyNoRanksHeight);
        labelCurrentlyNoRanks.setTag(ListControllerRaceRanks.LABEL_CURRENTLY_NO_RANKS);
        labelCurrentlyNoRanks.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        labelCurrentlyNoRanks.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

        // callback for size
        _onListSizeChangedCallback = (Callback<Double>) view.getProperty("PROPERTY_ON_LIST_SIZE_CHANGED_CALLBACK");

        return root;
    }

    /**
     * Adds a vertical layout into the list container and a list widget bound to it by tag, with
     * the list widget added to root directly. Returns the layout, or returns null without adding
     * anything when there is no container.
     */
    private ILayoutWidget addNewCurrentListWidget(IWidgetFactory factory, ILayoutWidget root, double width) {
        ILayoutWidget listContainer = (ILayoutWidget) WidgetHelper.findByTag(root, LIST_CONTAINER);
        if (listContainer != null) {
            // ranks view
            ILinearLayoutWidget layoutList = factory.createLinearLayout(Orientation.VERTICAL);
            listContainer.addView(layoutList);

            // sidebar styles (4 and 8) have no spacing
            double spacingFact = RANK_LIST_SPACING;
            // The check is bitwise, so a style such as 12 also drops the spacing even though
            // getListItemViewBuilder falls back to the full-result builder for it. Style 4 gets
            // zero spacing and the expanded sidebar builder.
            if ((_listStyle & 4) > 0 || (_listStyle & 8) > 0) {
                spacingFact = 0.0;
            }
            layoutList.setSpacing(Styles.getDefaultVerticalGapSize() * spacingFact);
            layoutList.setTag(LAYOUT_LIST);

            double height = Styles.getReferenceScreenSize() * 0.24;
            layoutList.setSize(width, height);
            IListWidget listWidget = factory.createListForLayout(ListControllerRaceRanks.LIST_RANKS, layoutList.getTag(), getListItemViewBuilder(_listStyle));
            listWidget.setTypeProvider(getTypeProvider());
            root.addView(listWidget);
            return layoutList;
        }
        return null;
    }

    private Class<? extends ListItemViewBuilderRaceRanks> getListItemViewBuilder(int style) {
        // Matches exact values only; any value other than 2, 4 or 8 uses the full-result builder.
        switch (style) {
            case 2:
                return ListItemViewBuilderRaceRanksUpcoming.class;
            case 4:
                return ListItemViewBuilderRaceRanksSidebarExpanded.class;
            case 8:
                return ListItemViewBuilderRaceRanksSidebarCollapsed.class;
            default:
                return ListItemViewBuilderRaceRanksFullResult.class;
        }
    }

    @Override
    public void setViewProperty(String key, Object value) {
        super.setViewProperty(key, value);
        // Both flags are read later: the user-score flag by the type provider, and the blending
        // flag at the start of updateListValues.
        if ("animate user score".equals(key) && value instanceof Boolean) {
            _animateUserScore = (boolean)value;
        }
        else if ("blending enabled".equals(key) && value instanceof Boolean) {
            _blendingEnabled = (boolean)value;
        }
    }

    private IListViewItemTypeProvider getTypeProvider() {
        return new IListViewItemTypeProvider() {
            @Override
            public int getItemType(Object item, int position) {
                // Each condition adds its own bit, so they combine: the current user at rank 2
                // with score animation on yields 4096 + 8192 + 32768 = 45056, and items that are
                // not rank entries get 0.
                int type = 0;
                if (item instanceof Race.RankEntryPlayerInfo) {
                    // Bit 4096 compares the display nickname with a localized string, separately
                    // from the isCurrentUser field used for bit 32768.
                    String currentUserName = getString("loc_leaderboard_ranks_current_user");
                    Race.RankEntryPlayerInfo playerInfo = (Race.RankEntryPlayerInfo)item;
                    if (currentUserName.equals(playerInfo.displayNickname)) {
                        type += 4096;
                    }
                    if(playerInfo.rank <= 3){
                        type += 8192;
                    }
                    if(playerInfo.separator) {
                        type += 16384;
                    }
                    if(playerInfo.isCurrentUser && _animateUserScore) {
                        type += 32768;
                    }
                }
                return type;
            }
        };
    }

    @Override
    public void updateListValues(int tag, final IListValueProvider valueProvider, final IListWidgetConnector widgetConnector) {


        // when the player's position changed, blend the new list in over the old one,
        // then resize the container to fit the list or the "no ranks" label
        final boolean blend = _blendingEnabled && hasPlayerIndexChanged(valueProvider);
        Threads.onUiThread(new Runnable() {
            @Override
            public void run() {
                final ILayoutWidget root = (ILayoutWidget) getRoot();
                IViewWidget currentList = blend ? WidgetHelper.findByTag(root, LAYOUT_LIST) : null;
                IViewWidget currentRankList = blend ? WidgetHelper.findByTag(root, ListControllerRaceRanks.LIST_RANKS) : null;

                // The retagging must happen before addNewCurrentListWidget and the super update;
                // otherwise the LAYOUT_LIST and LIST_RANKS lookups would find the old widgets.
                if (currentList != null && currentRankList != null) {
                    currentList.setTag(OLD_LAYOUT_LIST);
                    currentRankList.setTag(OLD_LIST);
                }

                // add a new, initially transparent list to blend in
                if (blend && root != null) {
                    final IViewWidget layoutList = addNewCurrentListWidget(getWidgetFactory(), root, root.getWidth());
                    if(layoutList != null) {
                        layoutList.setAlpha(0.0f);
                    }
                }

                // Runs the inherited update inside the UI task, after the retagging and the new
                // list are in place.
                ViewBuilderRaceRanks.super.updateListValues(tag, valueProvider, widgetConnector);

                IViewWidget container = WidgetHelper.findByTag(root, LIST_CONTAINER);
                if (container != null) {
                    IViewWidget currentlyNoRanksLabel = WidgetHelper.findByTag(root, ListControllerRaceRanks.LABEL_CURRENTLY_NO_RANKS);

                    final IViewWidget layoutListWidget = WidgetHelper.findByTag(root, LAYOUT_LIST);
                    if (layoutListWidget != null && currentlyNoRanksLabel != null) {

                        double layoutListHeight = layoutListWidget.getHeight();

                        // bounds are defined by either the no rank label or the layouted list, depending on which is larger
                        double setHeight = Math.max(currentlyNoRanksLabel.getHeight(), layoutListHeight) + 1;

                        container.setHeight(setHeight);
                        root.setHeight(setHeight);

                        if (_onListSizeChangedCallback != null) {
                            _onListSizeChangedCallback.handle(setHeight);
                        }

                        // The new list fades in from alpha 0 over 0.4 seconds while the old one
                        // fades out over the same time. The old widgets are released only in the
                        // completion callback, so both stay on screen during the cross-fade.
                        if (blend) {
                            layoutListWidget.animFadeIn(0.4f, new Runnable() {
                                @Override
                                public void run() {
                                    // release the old views after animation ends
                                    final IViewWidget oldLayoutList = WidgetHelper.findByTag(root, OLD_LAYOUT_LIST);
                                    if (oldLayoutList != null) {
                                        oldLayoutList.releaseAllWidgets();
                                        oldLayoutList.removeFromParent();
                                    }
                                    IViewWidget oldList = WidgetHelper.findByTag(root, OLD_LIST);
                                    if (oldList != null) {
                                        oldList.onReleaseView();
                                        oldList.removeFromParent();
                                    }
                                }
                            });
                            if(currentList != null) {
                                currentList.animFadeOut(0.4f, null);
                            }
                        }

                        root.requestLayout();
                    }
                }
            }
        });
    }

    /**
     * Compares the new index with the stored one and then stores the new one, so each change is
     * reported only once.
     */
    private boolean hasPlayerIndexChanged(IListValueProvider valueProvider) {

        long playerRankEntryIndex = findPlayerRankEntry(valueProvider);
        boolean result = playerRankEntryIndex != _lastKnownPlayerIndex;
        _lastKnownPlayerIndex = playerRankEntryIndex;
        return result;
    }

    /**
     * Returns the position of the first entry flagged isCurrentUser, or -1 for a null provider or
     * when no entry matches.
     */
    private int findPlayerRankEntry(IListValueProvider provider) {
        if (provider == null) {
            return -1;
        }

        for (int i = 0; i < provider.getObjectCount(); i++) {
            Object o = provider.get(i);
            if (o instanceof Race.RankEntryPlayerInfo && ((Race.RankEntryPlayerInfo)o).isCurrentUser) {
                return i;
            }
        }
        return -1;
    }
}
