/*
 * Builds a horizontally scrolling game list inside a frame root and refills it each time the list
 * is reordered. createView adds the scroll view tagged LIST_GAMES, and every later step finds it
 * again by that tag. For the games list, onNewOrdering runs populateGameList, which chains promise
 * steps across the UI and background executors: disconnect old item views and clear the scroll
 * view, preload images, lay out a content frame column by column, attach it with the scroll
 * listener, animate visible items in, request hi-res icons, then run the completion callback. Item
 * widgets carry their list index as tag, and linked jackpot containers carry a reserved tag;
 * ensureItemVisible and icon unloading walk the hierarchy by these tags. The scroll listener and
 * animation cancelables are fields shared across repopulations and released in onReleaseView.
 */
package com.rennonex.app.mvc.components.game_list.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.usecases.GameListUseCases;
import com.ixledor.gta.app.views.IListWidgetConnector;
import com.ixledor.gta.app.views.Styles;
import com.ixledor.gta.app.views.ViewBuilder;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.components.game_list.controllers.ListControllerGames;
import com.rennonex.app.mvc.components.interfaces.game_list.models.GTAPromotion;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.components.interfaces.game_list.models.IGameListEntry;
import com.rennonex.app.mvc.components.interfaces.game_list.models.LinkedJackpot;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Room;
import com.rennonex.app.mvc.components.promotion.views.ViewBuilderBannerPromotions;
import com.rennonex.app.mvc.list.IListViewProvider;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.mvc.views.ViewComponentInfo;
import com.rennonex.app.mvc.views.ViewComponentInfo.ListInfo;
import com.rennonex.app.scope.IAutoCleanupScope;
import com.rennonex.app.util.OS;
import com.rennonex.app.util.Threads;
import com.rennonex.app.widgets.GameIconResourcesHelper;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IGameIconWidget;
import com.rennonex.app.widgets.ILayoutWidget;
import com.rennonex.app.widgets.IScrollViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetHelper;
import com.rennonex.app.widgets.WidgetRect;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.CancelableRunnable;
import com.rennonex.async.Func;
import com.rennonex.async.Promise;
import com.rennonex.async.Task;
import com.rennonex.functional.Callback;
import com.rennonex.functional.Functional;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Widget hierarchy being built looks like:
 * <ul>
 * <ol>
 * - IFrameLayoutWidget ( embedded in parent, see {@link com.ixledor.gta.app.views.ViewBuilder} )
 * <ul>
 * <ol>
 * - IScrollViewWidget
 * <ul>
 * <ol>
 * - IFrameLayoutWidget ( acts as 'content widget' of the IScrollViewWidget )
 * <ul>
 * <ol>
 * - for linked game series: IFrameLayoutWidget
 * <ul>
 * <ol>
 * - IViewWidget or IGameIconWidget ( acts as content of the IFrameLayoutWidget )
 * </ol>
 * </ul>
 * </ol>
 * <ol>
 * - for non-linked games: IViewWidget or IGameIconWidget ( acts as content of the IFrameLayoutWidget )
 * </ol>
 * </ul>
 * </ol>
 * </ul>
 * </ol>
 * </ul>
 */
public class ViewBuilderGameList extends ViewBuilder {

    private static final boolean FORCE_ICONS_TO_GRID = true;

    public static final boolean SHOW_BOUNDS = false;

    private static int showBoundsBackgroundColor = -com.ixledor.gta.ma.lordoftheocean.R.anim.abc_fade_in;

    /**
     * Reserved tag with only the sign bit and bit 0 set. Like the container tag it is negative, so
     * it cannot equal an item tag, because connectItem tags widgets with non-negative list
     * indexes.
     */
    static final int GAME_LIST_ENTY_TAG_DECORATION = Integer.MIN_VALUE | 1;

    /**
     * Tag set on linked jackpot containers. ensureItemInHierarchyVisibleRecursively and
     * unloadGameIconResources descend into widgets carrying it, and ensureItemVisible treats it as
     * an index meaning "scroll to the start".
     */
    private static final int GAME_LIST_ENTY_TAG_CONTAINER = Integer.MIN_VALUE;

    /**
     * Created on the first populate and reused by later ones. It is set back to null in
     * onReleaseView, and isListScrolling reads it.
     */
    private GameListScrollListener _gameListScrollListener;

    /**
     * Views connected during the previous population. The disconnecting step disconnects every one
     * of them, then refills the list from the view provider for the next run.
     */
    private List<IView> _itemViews = new ArrayList<IView>();

    /**
     * Handles of the delayed per-item animation runnables. They are cancelled before a new
     * animation starts and again on release, so stale runnables do not touch widgets that have
     * been removed.
     */
    private List<ICancelable> _iconAnimationCancelables = new ArrayList<ICancelable>();

    /**
     * Wraps the native view as the root frame, sizes the scroll view inside it and returns the
     * root. The list stays empty until onNewOrdering populates it.
     */
    @Override
    public IViewWidget createView(Object nativeView, IView view, State state,
                                  IElementAnimationHolder animationHolder, WidgetRect originRect) {
        IWidgetFactory wgtFactory = getWidgetFactory();

        IFrameLayoutWidget root = wgtFactory.createFrameLayoutFromNativeView(nativeView);
        AppConfigModel.AppType appType = getAppContext().getAppConfigModel().getAppType();
        boolean isMarkenApp = (appType == AppConfigModel.AppType.MARKENAPP);
        // Children may draw outside their bounds only for the MARKENAPP type. The same rule is
        // applied to the scroll view and, through specs, to the content frame.
        root.setClipChildren(!isMarkenApp);

        // The bottom bar takes 5% of the reference screen size; for example, a reference size of
        // 1000 gives 50, truncated to int.
        addGameList(wgtFactory, root, (int) (Styles.getReferenceScreenSize() * 0.05),
                isMarkenApp);
        return root;
    }

    private void addGameList(IWidgetFactory wgtFactory, IFrameLayoutWidget root, int bottomBarHeight,
                             boolean isMarkenApp) {
        IScrollViewWidget gameList = wgtFactory.createScrollView(true);
        root.addView(gameList);
        // Every later step looks the scroll view up by this tag through findByTag instead of
        // holding a reference.
        gameList.setTag(ListControllerGames.LIST_GAMES);

        // For example, a root 600 high with a bar of 50 gives 550, and the frame below is made one
        // less, 549 high.
        double worstCaseBottomBarHeight = root.getHeight() - bottomBarHeight;

        gameList.setFrame(new WidgetRect(0, 0, root.getWidth(), worstCaseBottomBarHeight - 1));

        gameList.setScrollbarEnabled(false);
        gameList.androidSetOverscrollEnabled(false);
        gameList.setClipChildren(!isMarkenApp);
    }

    /**
     * Builds the first chain step, which runs on the UI executor. It disconnects the previous item
     * views, records the views for the new data, then strips the scroll view of its icons,
     * listener and children before the new content is built.
     */
    private static Func<Object, Object> getDisconnectingFunc(final IViewWidget root,
                                                            final IListWidgetConnector connector, final ListInfo listInfo,
                                                            final List<IView> itemViews,
                                                            final GameListScrollListener gameListScrollListener) {
        return new Task() {

            @Override
            public void call(Object value) {
                // This must run before releaseResources clears the widgets, because the connector
                // still refers to the views that are being disconnected.
                disconnectOldViewsAndRememberNewViews(connector, listInfo, itemViews);
                releaseResources(root, gameListScrollListener);
                resolve(null);
            }

        };
    }

    /**
     * Starts the asynchronous refill. The caller's callback runs once, either at once when there
     * is no root or at the end of the chain.
     */
    private void populateGameList(final IListWidgetConnector connector, final ListInfo listInfo,
                                  final Runnable onNewOrderingCompleteCallback) {

        final IViewWidget root = getRoot();
        // Captured here so that getProcessFilledList can log how long it took from starting the
        // chain to attaching the content.
        long gameListFillStartTime = System.currentTimeMillis();

        // no root, no list
        if (root == null) {
            // The callback still runs when there is no root, so the caller does not wait for a
            // chain that never starts.
            onNewOrderingCompleteCallback.run();
            return;
        }

        // Made once and reused across repopulations. releaseResources removes it from the scroll
        // view each time and getProcessFilledList adds it again, so it is registered only once at
        // a time.
        if (_gameListScrollListener == null)
            _gameListScrollListener = new GameListScrollListener(listInfo, getResources(), getAppContext()
                    .getScheduler());

        // The chain starts with the disconnecting step on the UI executor. Each later step is
        // appended with thenOn and nothing runs until start() is called.
        Func disconnectingFunc = Promise.submitOn(AsyncExecutors.UI,
                getDisconnectingFunc(root, connector, listInfo, _itemViews, _gameListScrollListener));

        IWidgetFactory widgetFactory = getWidgetFactory();
        final ViewBuilderGameListItem viewBuilderItem = new ViewBuilderGameListItem(widgetFactory, getAppContext());
        GameListUseCases.Specs specs = new GameListUseCases.Specs(getAppContext());

        Func listFilledFunc;
        // On iOS, game icon images are preloaded before the linked jackpot images and the list is
        // filled on the UI executor. On other platforms only the jackpot images are preloaded and
        // the fill runs on the background executor.
        if (specs.getOS() == OS.ios)
            listFilledFunc = disconnectingFunc
                    .thenOn(AsyncExecutors.BACKGROUND, getPreloadImagesCall(listInfo, widgetFactory))
                    .thenOn(AsyncExecutors.BACKGROUND,
                            ViewBuilderLinkedJackpotSeries.getPreloadImagesCalls(listInfo, widgetFactory))
                    .thenOn(AsyncExecutors.UI,
                            getFillListPromise(connector, listInfo, root, viewBuilderItem, specs, widgetFactory));
        else
            listFilledFunc = disconnectingFunc
                    .thenOn(AsyncExecutors.BACKGROUND,
                            ViewBuilderLinkedJackpotSeries.getPreloadImagesCalls(listInfo, widgetFactory))
                    .thenOn(AsyncExecutors.BACKGROUND,
                            getFillListPromise(connector, listInfo, root, viewBuilderItem, specs, widgetFactory));

        // after the list is populated
        listFilledFunc
                // arrange content widget, apply to scroll view
                .thenOn(AsyncExecutors.UI,
                        getProcessFilledList(gameListFillStartTime, root, _gameListScrollListener))
                // start animating icons in
                .thenOn(AsyncExecutors.UI,
                        getAnimateIconsInCall(root, this, specs, _iconAnimationCancelables))
                // load hires icons behind the scenes
                .thenOn(AsyncExecutors.BACKGROUND, loadHiResIconsCall(root, this, _gameListScrollListener))
                // notify listener that we're done
                .onFulfilledOn(AsyncExecutors.BACKGROUND, new CancelableRunnable(this, new Runnable() {
                    // Wrapped in a CancelableRunnable bound to this builder as its scope, so the
                    // completion is tied to the builder's lifetime.
                    public void run() {
                        onNewOrderingCompleteCallback.run();
                    }
                }))
                .start();

    }

    // open hires images loading for visible list items after a small delay
    private static Task loadHiResIconsCall(final IViewWidget root, final IAutoCleanupScope scope,
                                           final GameListScrollListener gameListScrollListener) {
        return new Task() {

            // Resolves right after scheduling the delayed load, so the chain can go on without
            // waiting for any hi-res image.
            @Override
            public void call(final Object value) {

                // this does not actually call the hires loading now, since this stuff is currently
                // running IN a promise. But it will get executed very soon. Note that no guarantee of "soon" can
                // be made here, since the next cycle may be delayed significantly by various factors.
                Threads.onUiThreadDelayed(scope, 50, new Runnable() {

                    @Override
                    public void run() {

                        // The lookup happens inside the delayed runnable because the scroll view
                        // may have been cleared or replaced during the 50 ms wait.
                        final IScrollViewWidget gameList = (IScrollViewWidget) WidgetHelper.findByTag(root,
                                ListControllerGames.LIST_GAMES);

                        if (gameList != null) {

                            // Listeners are updated before the hi-res load is requested for the
                            // icons that are visible at this moment.
                            gameList.forceUpdateListeners();
                            if (gameListScrollListener != null)
                                gameListScrollListener.loadHiresResourcesForVisibleIcons(gameList, true);
                        }
                    }

                });
                resolve(null);
            }
        };
    }

    /**
     * When specs disable init animations, an already resolved step is returned and items keep
     * their full alpha. This matches createItem, which then never sets alpha to zero.
     */
    private static Task getAnimateIconsInCall(final IViewWidget root, final IAutoCleanupScope scope,
                                              final GameListUseCases.Specs specs, final List<ICancelable> cancelables) {
        if (!specs.showIconInitAnimations())
            return Promise.createResolvedFunc(null).asTask();

        return new Task() {

            @Override
            public void call(Object value) {

                // Cancels runnables left from a previous animation so that two animations never
                // run on the same widgets.
                clearCancelables(cancelables);
                final IScrollViewWidget gameList = (IScrollViewWidget) WidgetHelper.findByTag(root,
                        ListControllerGames.LIST_GAMES);
                if (gameList != null) {

                    final WidgetRect scrollFrame = gameList.getFrame();

                    // collect visible list items
                    List<IViewWidget> visibleList = new ArrayList<IViewWidget>();
                    Iterable<IViewWidget> subWidgets = gameList.getSubWidgets();
                    for (IViewWidget subWidget : subWidgets) {
                        // An item counts as visible when its left edge is at or before the scroll
                        // frame width. Items further right stay as they are.
                        if (subWidget.getFrame().x <= scrollFrame.width)
                            visibleList.add(subWidget);
                    }

                    final int visibleCount = visibleList.size();
                    // With nothing to animate, the task resolves at once so the chain still
                    // reaches the hi-res and completion steps.
                    if (visibleCount == 0) {
                        resolve(null);
                        return;
                    }

                    // Delays run backwards: with 3 visible items, items 0, 1 and 2 start after
                    // 150, 100 and 50 ms. Only the last item, which has the shortest delay,
                    // carries the resolving runnable, so with equal fade durations the task
                    // resolves when that item's fade ends while earlier items may still be
                    // animating.
                    for (int i = 0; i < visibleCount; i++) {

                        Runnable onAnimCompleteRunnable = null;
                        if (i == visibleCount - 1)
                            onAnimCompleteRunnable = getTaskResolvingRunnable(scope, this);

                        final IViewWidget itemWidget = visibleList.get(i);
                        // Alpha is set to zero at once, so items stay hidden during their delay
                        // instead of showing and then fading.
                        itemWidget.setAlpha(0f);
                        final Runnable onAnimCompleteRunnableLambda = onAnimCompleteRunnable;
                        cancelables.add(Threads.onUiThreadDelayed(scope, (visibleCount - i) * 50, new Runnable() {

                            @Override
                            public void run() {
                                double x = itemWidget.getX();
                                // Slides from one scroll frame width left of the current x back to
                                // x with duration 0.6, while a fade with duration 1 runs
                                // alongside.
                                itemWidget.animX(.6f, (float) (x - scrollFrame.width), (float) x, null);
                                itemWidget.animFadeIn(1f, onAnimCompleteRunnableLambda);
                                // The parent is asked to lay out again so the animated position is
                                // applied within the container.
                                IViewWidget parentWidget = itemWidget.getParent();
                                if (parentWidget != null)
                                    parentWidget.requestLayout();
                            }
                        }));
                    }
                } else {
                    resolve(null);
                }
            }
        };
    }

    /**
     * Wraps the task's resolve in a CancelableRunnable bound to the given scope, so the animation
     * callback resolves the task inside that scope.
     */
    private static Runnable getTaskResolvingRunnable(IAutoCleanupScope scope, final Task task) {
        return new CancelableRunnable(scope, new Runnable() {

            @Override
            public void run() {
                task.resolve(null);
            }
        });
    }

    /**
     * Receives the content frame resolved by the fill step. It logs the elapsed time, installs the
     * frame as scroll content and registers the scroll listener.
     */
    private static Func<IFrameLayoutWidget, Object> getProcessFilledList(final long gameListFillStartTime,
                                                                         final IViewWidget root, final GameListScrollListener gameListScrollListener) {
        return new Func<IFrameLayoutWidget, Object>() {
            @Override
            public void call(IFrameLayoutWidget contentWidget) {
                IScrollViewWidget gameList = (IScrollViewWidget) WidgetHelper.findByTag(root,
                        ListControllerGames.LIST_GAMES);
                if (gameList != null) {

                    long gameListFillFinishTime = System.currentTimeMillis();
                    Logger.log(String.format(Locale.getDefault(), "Game list populated in %d msecs",
                            gameListFillFinishTime - gameListFillStartTime));

                    // This is where the built content first becomes part of the scroll view. Until
                    // now it was a detached frame.
                    gameList.setContentWidget(contentWidget);

                    gameList.addListener(gameListScrollListener);
                }

                // Resolves even when the scroll view is gone, so the animation, hi-res and
                // completion steps still run.
                resolve(null);
            }

        };
    }

    /**
     * Disconnects every remembered view, empties the list and refills it with the provider's views
     * for the current values. Indexes with no view are left out, and with no provider the list
     * stays empty.
     */
    private static void disconnectOldViewsAndRememberNewViews(IListWidgetConnector connector, ListInfo listInfo,
                                                              List<IView> itemViews) {

        Functional.each(itemViews, new Callback<IView>() {
            @Override
            public void handle(IView v) {
                connector.disconnect(v);
            }
        });
        itemViews.clear();

        // here indexes of the original items are used
        int itemCount = listInfo.getValueProvider().getObjectCount();
        // Views are fetched by value index, the same index that connectItem later passes to the
        // provider and uses as the widget tag.
        IListViewProvider viewProvider = listInfo.getViewProvider();
        if (viewProvider != null)
            for (int i = 0; i < itemCount; i++) {
                IView view = viewProvider.getView(i);
                if (view != null)
                    itemViews.add(view);
            }
    }

    /**
     * Background step that asks the widget factory to preload the icon file of every Game entry.
     * Other entry types are skipped.
     */
    private static Task getPreloadImagesCall(final ListInfo listInfo, final IWidgetFactory widgetFactory) {
        return new Task() {

            @Override
            public void call(final Object value) {

                int itemCount = listInfo.valueProvider.getObjectCount();
                for (int i = 0; i < itemCount; i++) {
                    IGameListEntry item = (IGameListEntry) listInfo.valueProvider.get(i);

                    if (item instanceof Game) {
                        String iconImageFilename = ((Game) item).getIconFilename(true);
                        widgetFactory.preloadImage(iconImageFilename);
                    }
                }
                resolve(null);
            }
        };
    }

    /**
     * Lays out all entries into a new content frame and resolves with it, or with null when the
     * scroll view is missing. The four rect fields act as a moving cursor that starts at the first
     * column and is shifted right after each column.
     */
    private Promise<IFrameLayoutWidget> getFillListPromise(final IListWidgetConnector connector,
                                                           final ListInfo listInfo, final IViewWidget root, final ViewBuilderGameListItem viewBuilderItem,
                                                           final GameListUseCases.Specs specs, final IWidgetFactory widgetFactory) {
        return new Promise<IFrameLayoutWidget>() {

            // Area of one room or banner column. It and the three rects below are only changed
            // together by moveRectsToNextColumn or replaced at the start of call.
            private WidgetRect roomRect;

            private WidgetRect upperSmallIconAreaRect;

            private WidgetRect lowerSmallIconAreaRect;

            private WidgetRect iconAreaRect;

            // Shifts every cursor rect by the same x amount so that their relative layout inside a
            // column stays fixed.
            private void moveRectsToNextColumn(double xinc) {
                roomRect.x += xinc;
                lowerSmallIconAreaRect.x += xinc;
                upperSmallIconAreaRect.x += xinc;
                iconAreaRect.x += xinc;
            }

            @Override
            public void call(final Object value) {
                final IScrollViewWidget gameList = (IScrollViewWidget) WidgetHelper.findByTag(root,
                        ListControllerGames.LIST_GAMES);
                // no list nothing will happen
                if (gameList == null) {
                    resolve(null);
                    return;
                }

                /**
                 * create a frame layout to host all contents, later on will be binded to the game list which will take
                 * care of scrolling
                 */
                IFrameLayoutWidget contentWidget = widgetFactory.createFrameLayout(gameList.getWidth(),
                        gameList.getHeight());
                // Same clipping rule as the root and scroll view, this time taken from specs.
                contentWidget.setClipChildren(!specs.isMarkenApp());

                int itemCount = listInfo.valueProvider.getObjectCount();

                boolean roomSupport = specs.isRoomsSupportEnabled();
                // Frame image sizes are read by name and then fitted into the scroll view size to
                // derive the column geometry.
                DSize roomFrame = widgetFactory.getImageSize("room_frame");
                DSize smallIconFrame = widgetFactory.getImageSize("small_icon_frame");
                DSize largeIconFrame = widgetFactory.getImageSize("hero_icon_frame");

                DSize containedRoomFrame = WidgetRect.getEmbeddedSizeInContainer(roomFrame, gameList.getSize());
                DSize containedLargeIconFrame = WidgetRect.getEmbeddedSizeInContainer(largeIconFrame, gameList.getSize());
                double bannerRoomAreaWidth = containedRoomFrame.width;
                double listItemAreaHeight = gameList.getHeight();

                // A MARKENAPP with a single game centres one large-icon-wide column. Otherwise the
                // first column starts right after the banner promotion width and is as wide as the
                // fitted room frame.
                if (specs.isMarkenApp() && !specs.hasMultipleGamesAvailable()) {
                    roomRect = new WidgetRect(gameList.getCenterX() - containedLargeIconFrame.width / 2,
                            0, containedLargeIconFrame.width, listItemAreaHeight);
                } else {
                    // position and size of room areas used when roomSupport is true
                    roomRect = new WidgetRect(ViewBuilderBannerPromotions.getBannerPromotionWidth(widgetFactory,
                            listItemAreaHeight), 0, bannerRoomAreaWidth, listItemAreaHeight);
                }
                // 1.5% of the fitted large frame height, used as the top y when rooms are off; for
                // example, a height of 400 gives 6.
                double horizontalOffset = containedLargeIconFrame.height * 0.015;
                // Insets of 2% of the room width and 10% of the room height, passed to expand as
                // negative values; for example, a room 500 high gives -50 at the top and at the
                // bottom.
                double offsetX = -(roomRect.width * 0.02);
                double offsetY = -(roomRect.height * 0.1);
                double bigGroupRoomAreaOffsetBottom = -(roomRect.height * 0.1);
                if (roomSupport)
                    iconAreaRect = roomRect.expand(offsetX, offsetY, offsetX, bigGroupRoomAreaOffsetBottom);
                else
                    // without rooms the group display area is put slightly closer to the top
                    iconAreaRect = new WidgetRect(roomRect.x, horizontalOffset, containedLargeIconFrame.width,
                            containedLargeIconFrame.height);

                // how far to push to next column
                double nexColumnOffset;
                // Without rooms, columns are spaced 10% wider than the room area; for example, a
                // width of 300 gives a step of 330.
                if (roomSupport)
                    nexColumnOffset = bannerRoomAreaWidth;
                else
                    nexColumnOffset = bannerRoomAreaWidth * 1.1;

                double bigGroupGameAreaWidth = iconAreaRect.width;
                // offset small icons slightly so they look centered vertically inside their hit regions
                double smallIconUpPos = iconAreaRect.y * 1.35;
                // smallIconUpPos, just above, is 1.35 times the icon area's y; for example, y = 6
                // gives 8.1. Each small slot is half the icon area's height.
                double smallIconAreaHeight = iconAreaRect.height * 0.5;

                upperSmallIconAreaRect = new WidgetRect(iconAreaRect.x, smallIconUpPos, iconAreaRect.width,
                        smallIconAreaHeight);

                // The lower slot starts half an icon area below the upper one, so the two slots
                // stack inside one column.
                lowerSmallIconAreaRect = new WidgetRect(iconAreaRect.x,
                        smallIconUpPos + iconAreaRect.height * 0.5, iconAreaRect.width, iconAreaRect.height * 0.5);

                // itemIndex is advanced only inside the branches, and each branch may use up
                // several entries, so the loop never advances it by itself.
                int itemIndex = 0;
                final int maxGroupSize = 2;
                while (itemIndex < itemCount) {
                    IGameListEntry item = (IGameListEntry) listInfo.valueProvider.get(itemIndex);
                    // At most two entries share a column and fewer near the end; for example, with
                    // 5 entries at index 4, groupSize is 1.
                    int groupSize = Math.min(maxGroupSize, itemCount - itemIndex);

                    double distanceToNexColumn = 0;
                    if (item instanceof Room) {
                        // handle rooms
                        Room room = (Room) item;
                        int numItems = room.getGameIds().size();

                        // A room with no games is skipped without moving the cursor, so it leaves
                        // no gap.
                        if (numItems == 0) {
                            itemIndex++;
                            continue;
                        }

                        numItems = room.getNumberOfVisibleGamesInRoomOverview();

                        numItems = Math.min(numItems, groupSize);

                        // Without room support, the room and up to groupSize of its visible games
                        // are skipped. For example, a room showing 3 games with groupSize 2 skips
                        // 3 entries.
                        if (!roomSupport) {
                            itemIndex += numItems + 1;
                            continue;
                        }

                        // The room widget fills the whole room rect, and after it the cursor moves
                        // by one column step.
                        IViewWidget viewWidget = createItem(contentWidget, viewBuilderItem, item, roomRect, specs, true,
                                widgetFactory);


                        connectItem(connector, listInfo, viewWidget, itemIndex);

                        // first item
                        itemIndex++;

                        distanceToNexColumn = nexColumnOffset;
                    } else if (item instanceof GTAPromotion) {
                        // the item itself is a promotion view, so we have to embed it directly in content widget
                        // promotion is scaled up a little, and then it's embedded in a container as not to be
                        // stretched by the scroll view in height
                        double DEFAULT_BANNER_PROMOTION_SIZE_FACTOR = 1.048f;
                        // Both banner sizes are scaled up by the 1.048 factor; for example, a base
                        // width of 500 gives 524.
                        double bannerEntryWidth = ViewBuilderBannerPromotions.getBannerPromotionWidth(widgetFactory,
                                gameList.getHeight()) * DEFAULT_BANNER_PROMOTION_SIZE_FACTOR;
                        double bannerEntryHeight = ViewBuilderBannerPromotions.getBannerPromotionHeight(widgetFactory,
                                gameList.getHeight()) * DEFAULT_BANNER_PROMOTION_SIZE_FACTOR;

                        // The banner is put in its own fixed-size frame so the scroll view cannot
                        // stretch it in height.
                        IFrameLayoutWidget deliciousContent = widgetFactory.createFrameLayout(bannerEntryWidth,
                                bannerEntryHeight);
                        contentWidget.addView(deliciousContent);
                        // With several games the banner sits at the cursor x. Otherwise it is
                        // placed so its right edge meets the scroll view's right edge.
                        double contentX =
                                specs.hasMultipleGamesAvailable() ? iconAreaRect.x : (gameList.getWidth() - bannerEntryWidth);
                        // The banner is set 6.5% of its own height below the icon area top; for
                        // example, a height of 200 gives 13.
                        deliciousContent.setPosition(contentX, iconAreaRect.y + bannerEntryHeight * 0.065);

                        WidgetRect contentRect = new WidgetRect(0, 0, deliciousContent.getWidth(),
                                deliciousContent.getHeight());

                        item = (IGameListEntry) listInfo.valueProvider.get(itemIndex);
                        IViewWidget viewWidget = createItem(deliciousContent, viewBuilderItem,
                                item, contentRect, specs, false, widgetFactory);

                        connectItem(connector, listInfo, viewWidget, itemIndex);

                        // first item
                        itemIndex++;

                        // With several games, the next column starts 15% of the banner width after
                        // the banner's end; for example, a width of 524 adds 78.6.
                        distanceToNexColumn = contentRect.width + (specs.hasMultipleGamesAvailable() ?
                                bannerEntryWidth * 0.15 : 0);

                    } else if (item instanceof LinkedJackpot) {

                        LinkedJackpot linkedJackpot = (LinkedJackpot) item;
                        // An entry with no game ids is skipped without moving the cursor.
                        int numItems = linkedJackpot.getGameIds().size();
                        if (numItems == 0) {
                            itemIndex++;
                            continue;

                        }

                        // we always prefer linked group areas to be big
                        DSize containedGroupFrame = getIconSize(largeIconFrame, iconAreaRect, 0.92238);

                        // The series is given a big-icon-sized area, at 92.238% of the large frame
                        // fitted to the icon area.
                        WidgetRect linkedJackpotRect = new WidgetRect(iconAreaRect.x, iconAreaRect.y,
                                containedGroupFrame.width, containedGroupFrame.height);

                        ViewBuilderLinkedJackpotSeries linkedJackpotSeries = new ViewBuilderLinkedJackpotSeries(widgetFactory, linkedJackpotRect, linkedJackpot);

                        // This moves past the jackpot entry itself. When the series is loaded, the
                        // numItems entries that follow are taken as its games.
                        itemIndex++;

                        // When the series is not loaded, only the jackpot entry is consumed and
                        // the distance stays 0. The games after it are then handled by the next
                        // iterations as ordinary entries in the same column position.
                        if (linkedJackpotSeries.isLoaded()) {
                            IFrameLayoutWidget linkedJackpotWidget = createLinkedJackpotSeriesContainer(contentWidget,
                                    widgetFactory, linkedJackpotSeries, bigGroupGameAreaWidth);

                            distanceToNexColumn = linkedJackpotWidget.getWidth();

                            for (int i = 0; i < numItems; i++) {
                                item = (IGameListEntry) listInfo.valueProvider.get(itemIndex);

                                // Expects iconRects to hold at least numItems rects, one per game
                                // id, in the order of the following entries.
                                WidgetRect iconRect = linkedJackpotSeries.iconRects[i];
                                IViewWidget viewWidget = createItem(linkedJackpotWidget, viewBuilderItem,
                                        item, iconRect, specs, false, widgetFactory);

                                connectItem(connector, listInfo, viewWidget, itemIndex);

                                itemIndex++;
                            }

                            // create component view when the container has all its children
                            linkedJackpotSeries.createOverlayView(linkedJackpotWidget);
                        }
                    } else {
                        // handle games
                        for (int i = 0; i < groupSize; i++) {
                            // Stops the group early at a jackpot or promotion entry, so that the
                            // next outer iteration lays that entry out in its own column.
                            item = (IGameListEntry) listInfo.valueProvider.get(itemIndex);
                            if (item instanceof LinkedJackpot || item instanceof GTAPromotion) break;

                            boolean itemTakesUpWholeRow = false;
                            if (item instanceof Game) {
                                itemTakesUpWholeRow = ((Game) item).hasBigIcon();
                            }

                            WidgetRect itemRect;
                            if (itemTakesUpWholeRow) {
                                // second column if i == 1
                                if (i == 1) {
                                    // When a big icon comes second, the cursor first moves to the
                                    // next column so that the big icon gets a column to itself
                                    // after the small icon.
                                    moveRectsToNextColumn(bigGroupGameAreaWidth);
                                }
                                DSize containedGroupFrame = getIconSize(largeIconFrame, iconAreaRect, 0.92238);

                                // A big icon takes 92.238% of the fitted large frame inside the
                                // whole icon area.
                                itemRect = WidgetRect.createAligned(iconAreaRect, containedGroupFrame, 19);
                            } else {
                                // Small icons are fitted into the upper slot at 95%, and the same
                                // size is used for the lower slot.
                                DSize containedSmallIconFrame = getIconSize(smallIconFrame, upperSmallIconAreaRect,
                                        0.95);

                                if (i == 0) {
                                    // first game goes into the upper small icon area, slightly offset
                                    itemRect = WidgetRect.createAligned(upperSmallIconAreaRect, containedSmallIconFrame,
                                            51).offset(0, containedSmallIconFrame.height * 0.015);
                                } else {
                                    // second game goes into the lower small icon area
                                    itemRect = WidgetRect.createAligned(lowerSmallIconAreaRect, containedSmallIconFrame,
                                            19);
                                }
                            }

                            IViewWidget viewWidget = createItem(contentWidget, viewBuilderItem, item, itemRect, specs, true,
                                    widgetFactory);

                            connectItem(connector, listInfo, viewWidget, itemIndex);

                            itemIndex++;

                            // A big icon always ends its group, so no small icon shares its
                            // column.
                            if (itemTakesUpWholeRow) break;
                        }
                        distanceToNexColumn = bigGroupGameAreaWidth;
                    }

                    // Advances all cursor rects. A zero distance, as with an unloaded jackpot
                    // series, leaves the next entry in the same column.
                    moveRectsToNextColumn(distanceToNexColumn);
                }

                // shrink the content widget to the just created objects
                DSize contentSize = contentWidget.getSizeFromChildren();
                // The frame starts at the scroll view's size and is set to its children's extent,
                // which becomes the scrollable content size.
                contentWidget.setSize(contentSize.width, contentSize.height);

                resolve(contentWidget);
            }
        };
    }

    /**
     * Fits the image size into the area and scales both sides by the factor; for example, a fitted
     * size of 300 x 400 with 0.92238 gives about 276.7 x 369.0.
     */
    private static DSize getIconSize(DSize imageFrameSize, WidgetRect areaRect, double bigIconFactor) {
        DSize result = WidgetRect.getEmbeddedSizeInContainer(imageFrameSize, areaRect.getSize());
        result.width *= bigIconFactor;
        result.height *= bigIconFactor;
        return result;
    }

    private static IFrameLayoutWidget createLinkedJackpotSeriesContainer(
            ILayoutWidget contentWidget,
            IWidgetFactory widgetFactory,
            ViewBuilderLinkedJackpotSeries linkedJackpotSeries,
            double bigGroupGameAreaWidth) {

        WidgetRect containerRect = linkedJackpotSeries.seriesFrame;
        double widthFixupForCentering = 0;
        if (linkedJackpotSeries.iconRects != null) {
            // The container is widened to the big column width and shifted left by half the extra.
            // For example, a column of 300 and an icon of 250 make it 50 wider and 25 further
            // left, which centres the icons.
            widthFixupForCentering = bigGroupGameAreaWidth - linkedJackpotSeries.iconRects[0].width;
        }

        IFrameLayoutWidget linkedJackpotWidget = widgetFactory.createFrameLayout(
                containerRect.width + widthFixupForCentering, containerRect.height);

        contentWidget.addView(linkedJackpotWidget);
        linkedJackpotWidget.setPosition(containerRect.x + widthFixupForCentering / 2, containerRect.y);

        // The reserved tag lets visibility scrolling and icon unloading recurse into this
        // container.
        linkedJackpotWidget.setTag(GAME_LIST_ENTY_TAG_CONTAINER);

        linkedJackpotSeries.createBackgroundView(linkedJackpotWidget);

        return linkedJackpotWidget;
    }

    /**
     * Creates a game icon widget for a Game and a plain frame for any other entry, places it at
     * the rect and fills it through the item builder. Rect sizes are truncated to int.
     */
    private static IViewWidget createItem(ILayoutWidget contentWidget, ViewBuilderGameListItem viewBuilderItem,
                                          IGameListEntry item, WidgetRect itemRect, GameListUseCases.Specs specs, boolean animateIn,
                                          IWidgetFactory widgetFactory) {

        IViewWidget viewWidget;
        if (item instanceof Game)
            viewWidget = widgetFactory.createGameIconWidget((int) itemRect.width, (int) itemRect.height);
        else if (item instanceof Room) {
            viewWidget = widgetFactory.createFrameLayout((int) itemRect.width, (int) itemRect.height);
        } else {
            viewWidget = widgetFactory.createFrameLayout((int) itemRect.width, (int) itemRect.height);
        }

        contentWidget.addView(viewWidget);
        viewWidget.setPosition(itemRect.x, itemRect.y);

        if (specs.showIconInitAnimations()) {
            // make items in the list initially invisible, so later we can animate them in
            if (animateIn && itemRect.x < contentWidget.getWidth())
                viewWidget.setAlpha(0f);
        }

        // The item content is built after the widget has been added and positioned, so the builder
        // works on a widget that is already placed.
        viewBuilderItem.createItemView(viewWidget, item, specs);
        return viewWidget;
    }

    /**
     * Connects the provider's view for this index to the widget's native view. The widget is
     * tagged with the index only when a view exists, so untagged widgets are never found by
     * ensureItemVisible.
     */
    private static void connectItem(IListWidgetConnector connector, ListInfo listInfo, IViewWidget viewWidget, int index) {
        IView view = null;
        IListViewProvider viewProvider = listInfo.viewProvider;
        if (viewProvider != null)
            view = viewProvider.getView(index);
        if (view != null) {
            connector.connect(view, viewWidget.getNativeView());
            viewWidget.setTag(index);
        }
    }

    @Override
    public void ensureItemVisible(int listId, ViewComponentInfo.ListInfo listInfo, int index) {
        super.ensureItemVisible(listId, listInfo, index);
        final IViewWidget root = getRoot();
        if (root == null) return;
        final IScrollViewWidget gameList = (IScrollViewWidget) root.findByTag(ListControllerGames.LIST_GAMES);
        // The container tag value used as an index scrolls the list back to its start.
        if (index == GAME_LIST_ENTY_TAG_CONTAINER) {
            gameList.scrollTo(0, true);
        } else {
            // Largest valid scroll offset; for example, content 2000 wide in a list 800 wide gives
            // 1200, and content narrower than the list gives 0.
            int scrollMax = (int) Math.max(0, gameList.getContentSize() - gameList.getWidth());
            for (IViewWidget item : gameList.getSubWidgets()) {
                if (ensureItemInHierarchyVisibleRecursively(item, index, gameList, 0, scrollMax)) break;
            }
        }
    }

    /**
     * Depth-first search for the widget tagged with index. Container x offsets are added up so
     * that nested items are placed in content coordinates, and true stops the search at the first
     * match.
     */
    private boolean ensureItemInHierarchyVisibleRecursively(IViewWidget item, int index, IScrollViewWidget gameList,
                                                            double parentX, int scrollMax) {
        int tag = item.getTag();
        if (tag == GAME_LIST_ENTY_TAG_CONTAINER) {
            final double containerX = item.getX() + parentX;
            for (IViewWidget child : item.getSubWidgets()) {
                if (ensureItemInHierarchyVisibleRecursively(child, index, gameList, containerX, scrollMax)) return true;
            }
        } else if (tag == index) {
            double excessWidth = gameList.getWidth() - item.getWidth();
            // Centres the item and then clamps to [0, scrollMax]. For example, an item at x 1000
            // and 200 wide in a list 800 wide scrolls to 1000 - 300 = 700.
            gameList.scrollTo(Math.min(scrollMax, (float) Math.max(0, item.getX() + parentX - excessWidth / 2)), true);
            return true;
        }
        return false;
    }

    /**
     * Only the games list is rebuilt. For any other list id the callback runs at once so the
     * caller is never left waiting.
     */
    void onNewOrdering(int listId, IListWidgetConnector connector, ListInfo listInfo, Runnable onCompleteCallback) {

        // only the main game list is populated here
        if (listId == ListControllerGames.LIST_GAMES)
            populateGameList(connector, listInfo, onCompleteCallback);
        else
            onCompleteCallback.run();

    }

    /**
     * False before the first populate and after release, because the listener is null then.
     */
    boolean isListScrolling() {
        return _gameListScrollListener != null && _gameListScrollListener.isScrolling();
    }

    /**
     * Cancels each non-null handle and empties the list, so a second call does nothing.
     */
    private static void clearCancelables(List<ICancelable> cancelables) {
        if (cancelables != null) {
            for (ICancelable c : cancelables) {
                if (c != null) {
                    c.cancel();
                }
            }
            cancelables.clear();
        }
    }

    /**
     * Pending animations are cancelled first, then the icons and the listener are released and the
     * listener reference is dropped before the base class release.
     */
    @Override
    public void onReleaseView() {

        clearCancelables(_iconAnimationCancelables);

        releaseResources(getRoot(), _gameListScrollListener);
        _gameListScrollListener = null;

        super.onReleaseView();
    }

    /*
    * Releases the resources of the game list by removing and unloading all game icons.
    */
    private static void releaseResources(IViewWidget root, GameListScrollListener gameListScrollListener) {

        // Unloads icon resources before removeAllViews, because after that the widgets can no
        // longer be reached through the scroll view.
        IScrollViewWidget gameList = (IScrollViewWidget) WidgetHelper.findByTag(root,
                ListControllerGames.LIST_GAMES);
        if (gameList != null) {
            Iterable<IViewWidget> subItems = gameList.getSubWidgets();

            for (IViewWidget widget : subItems) {
                unloadGameIconResources(widget);
            }

            if (gameListScrollListener != null)
                gameListScrollListener.unloadHiresResources(gameList);

            // The listener is removed here and added again by getProcessFilledList on every
            // population.
            gameList.removeListener(gameListScrollListener);
            gameList.removeAllViews();
        }
    }

    /**
     * Unloads a game icon, or the game icons inside a linked jackpot series container.
     */
    private static void unloadGameIconResources(IViewWidget widget) {
        // Recurses only into widgets with the container tag, so icons nested in any other kind of
        // layout are not unloaded by this method.
        if (widget instanceof IGameIconWidget) {
            IGameIconWidget gameIconWidget = (IGameIconWidget) widget;
            GameIconResourcesHelper.unloadResources(gameIconWidget);
        } else if (widget.getTag() == GAME_LIST_ENTY_TAG_CONTAINER) {
            for (IViewWidget child : widget.getSubWidgets()) {
                unloadGameIconResources(child);
            }
        }
    }
}
