/*
 * Builds one game thumbnail cell: a frame holding the thumbnail image, an optional badge image
 * with optional text, a button over the image, and a blocking frame. createItemView decodes the
 * bit flags from the list's type provider into three fields that bindItem reads later, so an
 * instance must create its view before it binds. bindItem loads the game's thumbnail, picks the
 * badge image and text for high-roller or jackpot games, and sets the blocking frame's visibility
 * through enableGameThumb. setViewProperty can also toggle that frame through
 * "propertyEnableGameThumb".
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.controllers.ListControllerGameThumbs;
import com.ixledor.gta.app.controllers.ListItemControllerGameThumb;
import com.ixledor.gta.app.usecases.GameThumbUseCases;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.util.Threads;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetHelper;
import com.rennonex.app.widgets.WidgetRect;

/**
 * List item view builder for a game preview item
 *
 */
public class ViewBuilderGameThumbListItem extends ListItemViewBuilder {
    public static final boolean SHOW_BOUNDS = false;

    /**
     * Tags used to find the item's widgets again in bindItem.
     */
    private static final int IMAGE_THUMBNAIL = Tag.getNext();
    private static final int GAME_BADGE_IMAGE = Tag.getNext();
    private static final int GAME_BADGE_TEXT = Tag.getNext();

    private boolean _fitHorizontalList;
    private boolean _showOverlay;
    private boolean _showJackpotValues;

    /**
     * These are bit positions, not masks; getBitValue turns a position into its mask and isBitSet
     * tests one.
     */
    static final int GAME_ICON_WITH_OVERLAY = 0;
    static final int FIT_HORIZONTAL_LIST = 1;
    static final int SHOW_JACKPOT_VALUES = 2;
    private static final int MASK = 1;


    @Override
    public IViewWidget createItemView(DSize size, int flags) {
        IWidgetFactory widgetFactory = getWidgetFactory();

        // The fields are rewritten on every createItemView call from that call's flags.
        _fitHorizontalList = isBitSet(flags, ViewBuilderGameThumbListItem.FIT_HORIZONTAL_LIST);
        _showOverlay = isBitSet(flags, ViewBuilderGameThumbListItem.GAME_ICON_WITH_OVERLAY);
        _showJackpotValues = isBitSet(flags, ViewBuilderGameThumbListItem.SHOW_JACKPOT_VALUES);

        IImageViewWidget image = widgetFactory.createImageView("game_preview_icon_placeholder");
        DSize imageSize = image.getImageSize();
        // In a horizontal list only the item height limits the image; otherwise only the width
        // does.
        double maxWidth = _fitHorizontalList ? Double.MAX_VALUE : size.width;
        double maxHeight = _fitHorizontalList ? size.height : Double.MAX_VALUE;

        DSize preferredSize = WidgetRect.getEmbeddedSizeInContainer(imageSize, new DSize(maxWidth, maxHeight));
        IFrameLayoutWidget root = widgetFactory.createFrameLayout(preferredSize.width, preferredSize.height);

        root.addView(image);
        image.setTag(IMAGE_THUMBNAIL);
        image.setSize(preferredSize.width, preferredSize.height);

        // The badge slot is created only when the flag is set; bindItem later chooses its image
        // for each game.
        if (_showOverlay) {
            addOverlayImage(widgetFactory, root, image, preferredSize, "game_preview_icon_highroller_badge");
        }

        IButtonWidget button = widgetFactory.createButton();
        root.addView(button);
        button.setTag(ListItemControllerGameThumb.BUTTON_THUMBNAIL);
        // The button takes the image's frame, so the whole thumbnail is tappable.
        button.setFrame(image.getFrame());

        // The blocking frame is added last, at the full item size, and is clickable.
        // enableGameThumb shows it when the game may not be switched to.
        IFrameLayoutWidget blockedFrame = widgetFactory.createFrameLayout(preferredSize.width, preferredSize.height);
        root.addView(blockedFrame);
        blockedFrame.setTag(ListItemControllerGameThumb.FRAME_BLOCKED_GAME_SWITCH);
        blockedFrame.setBackgroundColor(0x90808080);
        blockedFrame.setClickable(true);

        return root;
    }


    private void addOverlayImage(IWidgetFactory widgetFactory, IFrameLayoutWidget root,
                                 IImageViewWidget image, DSize size, String overlayImageName) {
        IImageViewWidget gameBadge = widgetFactory.createImageView(overlayImageName);
        root.addView(gameBadge);
        gameBadge.setTag(GAME_BADGE_IMAGE);
        gameBadge.setContentMode(1);
        // The badge is as wide as the thumbnail, keeps its own aspect ratio, sits at the
        // thumbnail's origin, and stays hidden until bindItem decides to show it.
        gameBadge.setFrame(WidgetRect.createWithKeptAspectAndNewWidth(gameBadge.getImageSize(), image.getWidth()));
        gameBadge.setPosition(image.getX(), image.getY());
        gameBadge.setVisible(false);

        IAdvancedTextViewWidget gameBadgeText;
        // Text is created only when jackpot values are shown. It is 76% of the cell width and one
        // line high, aligned to the badge's centre x and top edge.
        if (_showJackpotValues) {
            gameBadgeText = widgetFactory.createAdvancedTextView();
            gameBadgeText.setTag(GAME_BADGE_TEXT);

            root.addView(gameBadgeText);

            gameBadgeText.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.XXSMALL));
            gameBadgeText.setSize(size.width * 0.76, gameBadgeText.getLineHeight());
            gameBadgeText.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
            gameBadgeText.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
            gameBadgeText.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
            gameBadgeText.setDropShadow(0xFF202020, 0, 0, 3);
            gameBadgeText.setVisible(false);

            gameBadgeText.alignAround(gameBadge.getCenterX(), gameBadge.getY(), 19);
        }
    }


    @Override
    public void bindItem(Object list, final Object listItem, int position, int type) {
        final IViewWidget root = getRoot();
        // Items that are not ParticipatingGameInfo, or that are bound before a root exists, are
        // ignored.
        if (root == null || !(listItem instanceof ListControllerGameThumbs.ParticipatingGameInfo)) return;

        Threads.onUiThread(new Runnable() {
            @Override
            public void run() {
                ListControllerGameThumbs.ParticipatingGameInfo gameInfo = (ListControllerGameThumbs.ParticipatingGameInfo)listItem;
                IImageViewWidget imageView = (IImageViewWidget)WidgetHelper.findByTag(root, IMAGE_THUMBNAIL);
                IImageViewWidget overlayImage = (IImageViewWidget)WidgetHelper.findByTag(root, GAME_BADGE_IMAGE);
                IAdvancedTextViewWidget overlayText = (IAdvancedTextViewWidget)WidgetHelper.findByTag(root, GAME_BADGE_TEXT);

                AppContext context = getAppContext();
                if (imageView != null && context != null) {
                    GameThumbUseCases.loadGameThumbnailToImageView(imageView, context, gameInfo.game.getId());

                    // When a game is both high-roller and jackpot, the high-roller badge and label
                    // take precedence. A jackpot game uses its series frame when it has a series
                    // name, and the default jackpot badge otherwise.
                    if (_showOverlay && (gameInfo.game.hasTag(Game.GameTag.HighRoller) ||
                            gameInfo.game.isJackpotGame())) {
                        if (overlayImage != null) {
                            if (gameInfo.game.hasTag(Game.GameTag.HighRoller)) {
                                overlayImage.setImage("game_preview_icon_highroller_badge", overlayImage.getSize());
                            } else if (gameInfo.game.isJackpotGame()) {
                                String fileLocation = gameInfo.game.getJackpotSeriesName();
                                if (fileLocation != null) {
                                    GameThumbUseCases.loadJackpotSeriesFrameToImageView(overlayImage, context, fileLocation);
                                } else {
                                    overlayImage.setImage("game_preview_icon_jackpot_badge", overlayImage.getSize());
                                }
                            }

                            overlayImage.setVisible(true);
                        }

                        if (overlayText != null) {
                            if (gameInfo.game.hasTag(Game.GameTag.HighRoller)) {
                                overlayText.setText(context.getResources().getString("loc_filter_highroller").toUpperCase());
                            } else if (gameInfo.game.isJackpotGame()) {
                                // The maximum winnable amount is truncated to a long before it is
                                // formatted.
                                long jackpotAmount = (long)gameInfo.game.getMaxWinnableAmount();
                                overlayText.setText(context.getFunMoneyHelper().formatNumber(jackpotAmount, false));
                            }

                            overlayText.setVisible(true);
                        }
                    } else {
                        if (overlayImage != null) {
                            overlayImage.setVisible(false);
                        }
                        if (overlayText != null) {
                            overlayText.setVisible(false);
                        }
                    }
                }

                // This runs even when the image view or context is missing, so the blocked state
                // is still applied.
                enableGameThumb(gameInfo.maySwitchGame);
            }
        });
    }


    /**
     * Posted to the UI thread; when called from bindItem it is posted again from a task already
     * running there.
     */
    private void enableGameThumb(final boolean enable) {
        Threads.onUiThread(new Runnable() {
            @Override
            public void run() {
                IViewWidget blockedFrame = WidgetHelper.findByTag(getRoot(), ListItemControllerGameThumb.FRAME_BLOCKED_GAME_SWITCH);
                if (blockedFrame != null) {
                    blockedFrame.setVisible(!enable);
                }
            }
        });
    }


    @Override
    public void setViewProperty(String property, Object value) {
        super.setViewProperty(property, value);
        if (getRoot() == null) return;

        // Only Boolean values act on the blocking frame; any other value is ignored.
        if ("propertyEnableGameThumb".equals(property) && value instanceof Boolean) {
            enableGameThumb(Boolean.TRUE.equals(value));
        }
    }


    /**
     * Converts a bit position to its mask; for example, SHOW_JACKPOT_VALUES (2) gives 4.
     */
    public static int getBitValue(int bit) {
        return 1 << bit;
    }


    // Bit operator helper functions
    private boolean isBitSet(int value, int bit) {
        // Example: flags 5 (binary 101) give true for positions 0 and 2 and false for position 1.
        return ((value >> bit) & 1) > 0;
    }
}
