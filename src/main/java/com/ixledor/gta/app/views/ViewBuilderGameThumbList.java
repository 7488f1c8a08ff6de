/*
 * Builds a scrollable strip or two-column grid of game thumbnails, with gradient shades at the two
 * scroll ends that fade in and out as the list scrolls. The constructor fixes orientation and grid
 * mode from the view type. createView reads the view properties and then createGameThumbList
 * assembles the widget tree, tagging each widget so that later calls can look it up under the root
 * again. Those later calls are setGradientName, setViewProperty, onScroll, updateListValues and
 * onReleaseView. Scroll events from the internal scroll view reach onScroll, which recomputes the
 * shade alphas from the current content offset. The scroll-view flag and the size callback are
 * read on each createView call, so the other methods find nothing to act on until a root has been
 * built.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.controllers.ListControllerGameThumbs;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.core.math.MathTools;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.list.IListValueProvider;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.util.Threads;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IGridLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ILayoutWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget;
import com.rennonex.app.widgets.IListWidget;
import com.rennonex.app.widgets.IScrollViewWidget;
import com.rennonex.app.widgets.IScrollViewWidgetListener;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;
import com.rennonex.app.widgets.WidgetHelper;
import com.rennonex.app.widgets.WidgetRect;
import com.rennonex.functional.Callback;

/**
 * Horizontal or vertical list view with game preview thumbnails
 *
 */
public class ViewBuilderGameThumbList extends ViewBuilder
                                      implements IScrollViewWidgetListener {
    public static final boolean SHOW_BOUNDS = false;

    /**
     * Property name handled by setViewProperty; its value must be a Double giving the new length
     * of the scroll view along the scroll axis.
     */
    public static final String PROPERTY_CONTAINER_SIZE_CHANGED_TO = "propertyContainerSizeChangedTo";
    /**
     * Tags are drawn from Tag.getNext when the class loads and are used only to find these widgets
     * again under the root.
     */
    static final int PARTICIPATING_GAMES_LIST_SCROLLVIEW = Tag.getNext();
    static final int PARTICIPATING_GAMES_LIST_LAYOUT = Tag.getNext();
    private static final int IMAGE_GAMES_SHADING_START = Tag.getNext();
    private static final int IMAGE_GAMES_SHADING_END = Tag.getNext();

    /**
     * Image name used for both shades by createGameThumbList and rotateGradientImages;
     * setGradientName replaces it.
     */
    private String _gradientName = "game_thumb_list_dark_gradient";
    private Orientation _orientation;
    private boolean _isGrid;
    private boolean _useInternalScrollview;
    private Callback<Double> _onListSizeChangedCallback;

    /**
     * Orientation and grid mode are decided independently: every view type except the horizontal
     * one yields vertical orientation, and only the grid type enables the grid layout.
     */
    ViewBuilderGameThumbList(int viewType) {
        if (viewType == ComponentApp.Views.GAME_THUMBS_HORIZONTAL) {
            _orientation = Orientation.HORIZONTAL;
        } else {
            _orientation = Orientation.VERTICAL;
        }

        if (viewType == ComponentApp.Views.GAME_THUMBS_GRID) {
            _isGrid = true;
        } else {
            _isGrid = false;
        }
    }

    @Override
    public IViewWidget createView(Object nativeView, IView view, State state,
                                  IElementAnimationHolder animation, WidgetRect initialFrame) {
        IWidgetFactory widgetFactory = getWidgetFactory();
        IFrameLayoutWidget root = widgetFactory.createFrameLayoutFromNativeView(nativeView);

        Object useInternalScrollview = view.getProperty("propertyUseInternalScrollview");
        // Defaults to true when the property is absent or is not a Boolean.
        _useInternalScrollview = (useInternalScrollview instanceof Boolean)? (Boolean)useInternalScrollview : true;
        // The cast is unchecked. A null property leaves the callback unset, and a non-null value
        // that is not a Callback throws ClassCastException here.
        _onListSizeChangedCallback = (Callback<Double>)view.getProperty("propertyOnListSizechangedCallback");

        createGameThumbList(widgetFactory, root, view);
        return root;
    }


    private String getGradientName() {
        return _gradientName;
    }

    /**
     * Stores the name for any later build. If a root already exists, it redraws both shades with
     * the new image. Shades are only created together with the internal scroll view, so the null
     * check also covers lists built without one.
     */
    void setGradientName(String gradientName) {
        _gradientName = gradientName;
        final IViewWidget root = getRoot();
        if (root == null) return;

        IImageViewWidget startShadingView = (IImageViewWidget)root.findByTag(IMAGE_GAMES_SHADING_START);
        IImageViewWidget endShadingView = (IImageViewWidget)root.findByTag(IMAGE_GAMES_SHADING_END);
        IScrollViewWidget scrollView = (IScrollViewWidget)root.findByTag(PARTICIPATING_GAMES_LIST_SCROLLVIEW);

        if (startShadingView == null || endShadingView == null) return;
        // rotateGradientImages resets both alphas to zero, so the shades stay hidden until the
        // next scroll or list update recomputes them.
        rotateGradientImages(scrollView, startShadingView, endShadingView);
    }

    private void createGameThumbList(IWidgetFactory widgetFactory, IFrameLayoutWidget root, IView view) {
        // Clipping keeps the rotated shades and the scrolled content inside the root's bounds.
        root.setClipChildren(true);

        IViewWidget container = root;
        if (_useInternalScrollview) {
            // The scroll direction follows the orientation. The frame copies the root's size at
            // build time, and PROPERTY_CONTAINER_SIZE_CHANGED_TO can later change it along the
            // scroll axis.
            IScrollViewWidget scrollView = widgetFactory.createScrollView(_orientation == Orientation.HORIZONTAL);
            root.addView(scrollView);
            scrollView.setTag(PARTICIPATING_GAMES_LIST_SCROLLVIEW);
            scrollView.setFrame(new WidgetRect(0, 0, root.getWidth(), root.getHeight()));
            // Registering here makes onScroll drive the shades; onReleaseView removes the
            // registration.
            scrollView.addListener(this);
            container = scrollView;
        }

        ILayoutWidget gameThumbLayout;
        if (_isGrid) {
            gameThumbLayout = widgetFactory.createGridLayout(_orientation);
            addViewToGameListContainer(container, gameThumbLayout);
            gameThumbLayout.setTag(PARTICIPATING_GAMES_LIST_LAYOUT);

            double itemSpacing = Styles.getDefaultVerticalGapSize();
            // Two columns: each cell is half the width minus half a gap, so two cells plus one gap
            // fill the width exactly. For example, width 400 and gap 10 give 195 + 10 + 195 = 400.
            double cellSize = container.getWidth() * 0.5f - itemSpacing * 0.5f;

            // The placeholder is created only to read its aspect ratio and is never added. A
            // 300×200 image gives ratio 0.667, so a 195-wide cell is 130 high.
            IImageViewWidget image = widgetFactory.createImageView("game_preview_icon_placeholder");
            DSize imageSize = image.getImageSize();
            double ratio = imageSize.height / imageSize.width;

            IGridLayoutWidget gameThumbListView = (IGridLayoutWidget)gameThumbLayout;
            gameThumbListView.setCellSize(cellSize, ratio * cellSize);
            gameThumbListView.setSize(container.getWidth(), container.getHeight());
            gameThumbListView.setHorizontalSpacing(Styles.getDefaultVerticalGapSize());
            gameThumbListView.setVerticalSpacing(Styles.getDefaultVerticalGapSize());
            gameThumbListView.setItemAlignment(35);

        } else {
            gameThumbLayout = widgetFactory.createLinearLayout(_orientation);
            addViewToGameListContainer(container, gameThumbLayout);
            gameThumbLayout.setTag(PARTICIPATING_GAMES_LIST_LAYOUT);

            gameThumbLayout.setSize(container.getWidth(), container.getHeight());
            ILinearLayoutWidget gameThumbListView = (ILinearLayoutWidget)gameThumbLayout;
            // The gap size matches the layout direction.
            gameThumbListView.setSpacing(_orientation == Orientation.VERTICAL?
                    Styles.getDefaultVerticalGapSize() :
                    Styles.getDefaultHorizontalGapSize());
        }

        // Binds the controller's thumbnail list to the layout through the layout's tag; each item
        // is built by ViewBuilderGameThumbListItem.
        IListWidget gameThumbListWidget = widgetFactory.createListForLayout(ListControllerGameThumbs.LIST_GAME_THUMBS,
                                                                            gameThumbLayout.getTag(),
                                                                            ViewBuilderGameThumbListItem.class);
        root.addView(gameThumbListWidget);

        // Only Boolean.TRUE enables jackpot values; the choice is captured once per build.
        final boolean showJackpotValues = Boolean.TRUE.equals(view.getProperty("propertyShowJackpotValues"));
        // The returned int is a bit set that ViewBuilderGameThumbListItem.createItemView decodes
        // with isBitSet. For example, a horizontal list showing jackpot values, with a high-roller
        // game, gives 2 | 1 | 4 = 7.
        gameThumbListWidget.setTypeProvider(new IListViewItemTypeProvider() {
            @Override
            public int getItemType(Object list, int itemIndex) {
                int flags = 0;

                if (_orientation == Orientation.HORIZONTAL) {
                    flags = ViewBuilderGameThumbListItem.getBitValue(ViewBuilderGameThumbListItem.FIT_HORIZONTAL_LIST);
                }

                // The first argument itself is tested as a ParticipatingGameInfo. The overlay bit
                // is set for high-roller or jackpot games.
                if (list instanceof ListControllerGameThumbs.ParticipatingGameInfo) {
                    ListControllerGameThumbs.ParticipatingGameInfo gameInfo = (ListControllerGameThumbs.ParticipatingGameInfo)list;

                    Game currentGame = gameInfo.game;
                    if (currentGame.hasTag(Game.GameTag.HighRoller) || currentGame.isJackpotGame()) {
                        flags |= ViewBuilderGameThumbListItem.getBitValue(ViewBuilderGameThumbListItem.GAME_ICON_WITH_OVERLAY);
                    }
                }

                if (showJackpotValues) {
                    flags |= ViewBuilderGameThumbListItem.getBitValue(ViewBuilderGameThumbListItem.SHOW_JACKPOT_VALUES);
                }

                return flags;
            }
        });

        // Shades exist only with the internal scroll view, which is the case that onScroll and
        // updateScrollviewShades serve.
        if (_useInternalScrollview) {
            IImageViewWidget startShadingView = widgetFactory.createImageView(getGradientName());
            root.addView(startShadingView);
            startShadingView.setTag(IMAGE_GAMES_SHADING_START);

            IImageViewWidget endShadingView = widgetFactory.createImageView(getGradientName());
            root.addView(endShadingView);
            endShadingView.setTag(IMAGE_GAMES_SHADING_END);

            // Here container is the scroll view, so the shades are sized and placed against its
            // frame.
            rotateGradientImages(container, startShadingView, endShadingView);
        }
    }


    /**
     * Adds the child to a scroll view or a layout; a container of any other type leaves the child
     * unattached.
     */
    private void addViewToGameListContainer(IViewWidget container, IViewWidget child) {
        if (container instanceof IScrollViewWidget) {
            ((IScrollViewWidget)container).addView(child);
        } else if (container instanceof ILayoutWidget) {
            ((ILayoutWidget)container).addView(child);
        }
    }


    private void rotateGradientImages(IViewWidget container, IImageViewWidget startShadingView, IImageViewWidget endShadingView) {
        // The shade's length spans the container across the scroll axis plus 4. Its thickness is a
        // tenth of the reference screen size, and the offset is about half that thickness. For
        // example, reference 1000 gives thickness 100 and offset 49.
        double size = _orientation == Orientation.VERTICAL? container.getWidth() : container.getHeight();
        size += 4;
        double crossSize = (float) Styles.getReferenceScreenSize() * 0.1;
        double verticalOffset = Math.round(crossSize * 0.5f) - 1;

        // Rotation is cleared before the image is sized and aligned, so repeated calls from
        // setGradientName start from the unrotated image.
        startShadingView.setRotation(0.0f);
        startShadingView.setImage(getGradientName(), new DSize(size, crossSize));
        startShadingView.setContentMode(2);
        startShadingView.setAlpha(0.0f);

        // In horizontal mode the image is laid out lying down, then turned by -90 and placed near
        // the left edge, centred vertically.
        if (_orientation == Orientation.HORIZONTAL) {
            startShadingView.alignAround(verticalOffset, Math.round(container.getHeight() * 0.5f), 35);
            startShadingView.setRotation(-90.0f);
        } else {
            startShadingView.alignAround(container.getWidth() * 0.5f - 1, 0, 19);
        }

        endShadingView.setRotation(0.0f);
        endShadingView.setImage(getGradientName(), new DSize(size, crossSize));
        endShadingView.setContentMode(2);
        endShadingView.setAlpha(0.0f);

        // The end shade mirrors the start one: at the right edge turned by -270 when horizontal,
        // or at the bottom turned by -180 when vertical.
        if (_orientation == Orientation.HORIZONTAL) {
            endShadingView.alignAround(container.getWidth() - verticalOffset, Math.round(container.getHeight() * 0.5f), 35);
            endShadingView.setRotation(-270.0f);
        } else {
            endShadingView.alignAround(container.getWidth() * 0.5f - 1, container.getHeight(), 51);
            endShadingView.setRotation(-180.0f);
        }
    }


    @Override
    public void onReleaseView() {
        // Dropping the callback and unregistering the scroll listener before super stops the size
        // reports and scroll callbacks from reaching this builder after release.
        _onListSizeChangedCallback = null;

        IViewWidget root = getRoot();
        if (root != null) {
            IViewWidget view;
            view = root.findByTag(PARTICIPATING_GAMES_LIST_SCROLLVIEW);
            if (view instanceof IScrollViewWidget) {
                ((IScrollViewWidget)view).removeListener(this);
            }
        }

        super.onReleaseView();
    }


    @Override
    public void setViewProperty(String property, Object value) {
        super.setViewProperty(property, value);

        final IViewWidget root = getRoot();
        if (root == null) return;

        // Relayouts the list on the UI thread, resizes the scroll content, and then recomputes the
        // shades from the layout's length along the scroll axis.
        if ("propertyGamesListUpdated".equals(property)) {
            // The list of games has been updated, handle that here to update gradient overlays
            Threads.onUiThread(new Runnable() {
                @Override
                public void run() {
                    ILayoutWidget listLayout = (ILayoutWidget)WidgetHelper.findByTag(root, PARTICIPATING_GAMES_LIST_LAYOUT);
                    if (listLayout != null) {
                        listLayout.updateLayout(true);

                        boolean isVertical = _orientation == Orientation.VERTICAL;
                        IScrollViewWidget scrollView = (IScrollViewWidget)WidgetHelper.findByTag(root, PARTICIPATING_GAMES_LIST_SCROLLVIEW);
                        if (_useInternalScrollview && scrollView != null) {
                            scrollView.adjustContentSize();
                            updateScrollviewShades(scrollView, isVertical ? listLayout.getHeight() : listLayout.getWidth());
                        }
                    }
                }
            });
        } else if (PROPERTY_CONTAINER_SIZE_CHANGED_TO.equals(property) && value instanceof Double) {
            // Resizes the scroll view along the scroll axis and moves the end shade so that its
            // far edge sits at the new size. For example, size 300 with a 100-wide shade puts it
            // at x = 200.
            Threads.onUiThread(new Runnable() {
                @Override
                public void run() {
                    IScrollViewWidget scrollView = (IScrollViewWidget)root.findByTag(PARTICIPATING_GAMES_LIST_SCROLLVIEW);
                    IViewWidget endShadingView = root.findByTag(IMAGE_GAMES_SHADING_END);
                    if (!_useInternalScrollview || scrollView == null || endShadingView == null) return;

                    double size = (Double) value;
                    if (_orientation == Orientation.HORIZONTAL) {
                        scrollView.setWidth(size);
                        endShadingView.setX(size - endShadingView.getWidth());
                    } else {
                        scrollView.setHeight(size);
                        endShadingView.setY(size - endShadingView.getHeight());
                    }
                }
            });
        }
    }


    ///////////////////////////////////////////
    // Scrollview handling
    ///////////////////////////////////////////

    private void updateScrollviewShades(IScrollViewWidget scrollView, double maxContentSize) {
        // The alpha is the content offset divided by the scrollable range, doubled and clamped to
        // 0..1 for each shade. Example: content 1000 and container 400 give a range of 600. Offset
        // 0 gives start 0 and end 1; offset 150 gives start 0.5 and end 1; offset 600 gives start
        // 1 and end 0. With no scrollable range, both shades stay at 0.
        IViewWidget root = getRoot();
        if (root == null) return;

        IViewWidget startShadingView = root.findByTag(IMAGE_GAMES_SHADING_START);
        IViewWidget endShadingView = root.findByTag(IMAGE_GAMES_SHADING_END);

        if (startShadingView != null && endShadingView != null) {
            boolean isVertical = _orientation == Orientation.VERTICAL;
            double containerSize = isVertical? scrollView.getHeight() : scrollView.getWidth();

            double diff = maxContentSize - containerSize;
            float alpha = diff <= 0? 0.0f : (float)(scrollView.getContentOffset() / diff);
            startShadingView.setAlpha(MathTools.clamp(alpha * 2.0f, 0.0f, 1.0f));
            endShadingView.setAlpha(MathTools.clamp(diff <= 0? 0.0f : (1.0f - alpha ) * 2.0f, 0.0f, 1.0f));
        }
        // A layout is requested even when the shades are missing.
        root.requestLayout();
    }

    @Override
    public void onScroll(IScrollViewWidget view, double x, double y) {
        // Uses the scroll view's own content size, while setViewProperty passes the layout's size.
        updateScrollviewShades(view, view.getContentSize());
    }

    @Override
    public void onScrollStateChanged(IScrollViewWidget view, IScrollViewWidgetListener.ScrollState scrollState) {

    }

    /**
     * After the base class updates the values, this resizes the scroll content on the UI thread
     * and reports the layout's height to the size callback, even in horizontal mode.
     */
    @Override
    public void updateListValues(int listType,
                                 IListValueProvider valueProvider,
                                 IListWidgetConnector listConnector) {
        super.updateListValues(listType, valueProvider, listConnector);
        Threads.onUiThread(new Runnable() {
            @Override
            public void run() {
                IViewWidget root = getRoot();
                ILayoutWidget layout = (ILayoutWidget)WidgetHelper.findByTag(root, PARTICIPATING_GAMES_LIST_LAYOUT);

                if (root != null && layout != null) {
                    double listHeight = layout.getHeight();
                    if (_useInternalScrollview) {
                        IScrollViewWidget scrollView = (IScrollViewWidget) WidgetHelper.findByTag(root, PARTICIPATING_GAMES_LIST_SCROLLVIEW);
                        if (scrollView != null) {
                            scrollView.adjustContentSize();
                        }
                    }

                    if (_onListSizeChangedCallback != null) {
                        _onListSizeChangedCallback.handle(listHeight);
                    }
                    root.requestLayout();
                }
            }
        });
    }
}
