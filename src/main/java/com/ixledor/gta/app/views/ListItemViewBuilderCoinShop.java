/*
 * Builds and fills one row of the coin shop list: a full-width background with five side-by-side
 * column frames holding the coin image, credit amounts, bonus percentages, VIP points and stamps,
 * and a buy button. createCoinshopListItem lays out every widget without data and tags it.
 * updateListItem later finds those widgets again through COLUMN_FOR_TAGS, which maps each tag to
 * the index of the column that holds it, and writes one model's values into them. The columns
 * vector filled by the build call is the state the two share, so an update must use the vector
 * from the same build. The row height is measured once and kept in a static field for every row
 * built afterwards.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.FunMoneyHelper;
import com.ixledor.gta.app.ComponentApp;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.coin_shop.controllers.ControllerCoinShop;
import com.rennonex.app.mvc.components.coin_shop.controllers.ListItemControllerCoinShop;
import com.rennonex.app.mvc.components.interfaces.coin_shop.models.CoinpackShopItem;
import com.rennonex.app.resources.IResources;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Instance use goes through createItemView and then bindItem, which share the column frames of the
 * last built row through _columns. The static methods can be called directly with a columns vector
 * the caller keeps.
 */
public class ListItemViewBuilderCoinShop extends ListItemViewBuilder {

    /**
     * The column container tags only pick a column index out of COLUMN_FOR_TAGS. They are never
     * set on a widget here.
     */
    private static final int CONTAINER_COIN_STASH = Tag.getNext();
    private static final int CONTAINER_TWISTS = Tag.getNext();
    private static final int CONTAINER_BONUS_PERCENTAGES = Tag.getNext();
    private static final int CONTAINER_GAINS = Tag.getNext();
    private static final int CONTAINER_BUY = Tag.getNext();
    /**
     * Fractions of the row width, one per column, left to right; their count sets how many column
     * frames are built. They sum to 0.96, so with the 0.01 left offset and four gaps of 0.005 the
     * last column ends at 0.99 of the width. For width 1000 the columns start at 10, 115, 380, 525
     * and 720, and the last one ends at 990.
     */
    public static final List<Double> LIST_COLUMN_WIDTH = new Vector<Double>() {
        {
            add(0.10);
            add(0.26);
            add(0.14);
            add(0.19);
            add(0.27);

        }
    };
    private static final double LIST_OFFSET_X = 0.01;
    private static final double LIST_COLUMN_GAP_X = 0.005;

    /**
     * Set on the coin image so that updateListItem can find it to set the pack's picture.
     */
    private static final int IMAGE_COIN_STASH = Tag.getNext();

    // twists
    private static final int LABEL_TWISTS_BASE = Tag.getNext();
    private static final int LABEL_TWISTS_TOTAL = Tag.getNext();

    // bonus %
    private static final int LABEL_BONUS_PROMO = Tag.getNext();
    private static final int LABEL_BONUS_VIP = Tag.getNext();
    private static final int IMAGE_BONUS_PROMO = Tag.getNext();
    private static final int IMAGE_BONUS_VIP = Tag.getNext();

    // new gains
    private static final int IMAGE_VIP_POINTS = Tag.getNext();
    private static final int LABEL_VIP_POINTS = Tag.getNext();
    private static final int IMAGE_STAMPS = Tag.getNext();
    private static final int LABEL_STAMPS = Tag.getNext();

    /**
     * Every tag that updateListItem looks up must have an entry here, or get returns null and
     * unboxing it throws. Each value must be below LIST_COLUMN_WIDTH.size(), since it indexes the
     * columns vector.
     */
    private static final Hashtable<Integer, Integer> COLUMN_FOR_TAGS = new Hashtable<Integer, Integer>() {
        {
            put(CONTAINER_COIN_STASH, 0);
            put(ControllerCoinShop.LABEL_TIMED_COINPACK_DURATION, 0);
            put(IMAGE_COIN_STASH, 0);

            put(CONTAINER_TWISTS, 1);
            put(LABEL_TWISTS_BASE, 1);
            put(LABEL_TWISTS_TOTAL, 1);

            put(CONTAINER_BONUS_PERCENTAGES, 2);
            put(LABEL_BONUS_PROMO, 2);
            put(LABEL_BONUS_VIP, 2);
            put(IMAGE_BONUS_PROMO, 2);
            put(IMAGE_BONUS_VIP, 2);

            put(CONTAINER_GAINS, 3);
            put(IMAGE_VIP_POINTS, 3);
            put(LABEL_VIP_POINTS, 3);
            put(IMAGE_STAMPS, 3);
            put(LABEL_STAMPS, 3);

            put(CONTAINER_BUY, 4);
            put(ListItemControllerCoinShop.BUTTON_BUY, 4);
        }
    };
    /**
     * Column frames of the row most recently built by createItemView; bindItem writes through this
     * vector.
     */
    private Vector<IFrameLayoutWidget> _columns;

    /**
     * Ordered from the largest pack to the smallest. For example, '4xl' maps to index 0,
     * 'shop_coins_9', and 'xxs' maps to index 8, 'shop_coins_1'.
     */
    private static final String[] COIN_PACK_IMAGE_NAMES = {
            "shop_coins_9",
            "shop_coins_8",
            "shop_coins_7",
            "shop_coins_6",
            "shop_coins_5",
            "shop_coins_4",
            "shop_coins_3",
            "shop_coins_2",
            "shop_coins_1"};
    private static final String BG_IMAGE_NAME = "pack_normal_bg";
    /**
     * Pack names are matched exactly, so a name that differs only in case is not found and
     * bindItem falls back to its own index.
     */
    private static final Hashtable<String, Integer> COIN_IMAGE_INDEX_FOR_PACK = new Hashtable<String, Integer>() {
        {
            put("4xl", 0);
            put("xxxl", 1);
            put("xxl", 2);
            put("xl", 3);
            put("l", 4);
            put("m", 5);
            put("s", 6);
            put("xs", 7);
            put("xxs", 8);
        }
    };

    /**
     * Zero means not yet measured. The first createCoinshopListItem call sets it from that call's
     * width, and every later row reuses it, even one built with another width.
     */
    private static double _coinpackListItemHeight = 0;

    /**
     * Returns 0 until a row has been built.
     */
    public static double getCoinpackListItemHeight() {
        return _coinpackListItemHeight;
    }

    @Override
    public IViewWidget createItemView(DSize size, int maxColumns) {
        // A fresh vector for each created view; createCoinshopListItem clears it and refills it
        // with the five column frames.
        _columns = new Vector<>(LIST_COLUMN_WIDTH.size());

        // Passing 0 as the time label tag skips the limited badge, which is only added for tags
        // above zero.
        return createCoinshopListItem(getWidgetFactory(), size.width, _columns, ListItemControllerCoinShop.BUTTON_BUY, 0);
    }

    /**
     * Builds a row with no model data and fills columns with the column frames in order, so the
     * caller must keep that vector for updateListItem. Every frame is derived from its column's
     * size, so changing a column fraction rescales that column's contents.
     */
    public static IFrameLayoutWidget createCoinshopListItem(IWidgetFactory widgetFactoryIn, double width, Vector<IFrameLayoutWidget> columns, int buyButtonTag, int timeLabelTag) {
        IImageViewWidget bg = widgetFactoryIn.createImageView(BG_IMAGE_NAME);
        // The height comes from fitting the background image's size into a box of this width and
        // unbounded height.
        if (_coinpackListItemHeight == 0) {
            _coinpackListItemHeight = WidgetRect.getEmbeddedSizeInContainer(bg.getImageSize(), new DSize(width, Double.MAX_VALUE)).height;
        }

        IFrameLayoutWidget container = widgetFactoryIn.createFrameLayout(width, _coinpackListItemHeight);
        container.addView(bg);
        bg.setSize(width, _coinpackListItemHeight);

        double currentX, dx;
        currentX = LIST_OFFSET_X * width;
        dx = LIST_COLUMN_GAP_X * width;

        IFrameLayoutWidget columnContainer;
        // Clearing first means a reused vector holds only this row's frames, which the columns.get
        // calls below rely on for indices 0 to 4.
        columns.clear();
        double columnWidth;
        for (double relativeColumnWidth : LIST_COLUMN_WIDTH) {
            columnWidth = relativeColumnWidth * width;
            columnContainer = widgetFactoryIn.createFrameLayout(columnWidth, _coinpackListItemHeight);
            container.addView(columnContainer);
            columnContainer.setX(currentX);
            // Each next column starts one gap past the end of the one before it.
            currentX += columnWidth + dx;
            columns.add(columnContainer);
        }

        // money graphic
        final IImageViewWidget imageCoins = widgetFactoryIn.createEmptyImageView(false);
        imageCoins.setTag(IMAGE_COIN_STASH);
        // Placement goes through COLUMN_FOR_TAGS rather than fixed indices, so moving a group to
        // another column only takes changing its map entries.
        columnContainer = columns.get(COLUMN_FOR_TAGS.get(CONTAINER_COIN_STASH));
        columnContainer.addView(imageCoins);
        // Insets the coin image by 8% of the column on the left and top, leaving it 91% of the
        // width and 84% of the height.
        imageCoins.setFrame(new WidgetRect(columnContainer.getWidth() * 0.08, columnContainer.getHeight() * 0.08, columnContainer.getWidth() * 0.91, columnContainer.getHeight() * 0.84));

        // limited badge
        if (timeLabelTag > 0) {
            IAdvancedTextViewWidget badge = widgetFactoryIn.createAdvancedTextView();
            columnContainer.addView(badge);

            badge.setTag(timeLabelTag);
            Styles.styleText(badge, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
            badge.setFrame(new WidgetRect(imageCoins.getX() + imageCoins.getWidth() * 0.08, imageCoins.getY() + imageCoins.getHeight() * 0.49, imageCoins.getWidth() * 0.84, imageCoins.getHeight() * 0.43));
            badge.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
            badge.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);// TODO text position based mils?
            badge.autoReduceFontSize();
        }

        // TWIST AMOUNTS
        columnContainer = columns.get(COLUMN_FOR_TAGS.get(CONTAINER_TWISTS));
        IAdvancedTextViewWidget labelBase = widgetFactoryIn.createAdvancedTextView();
        columnContainer.addView(labelBase);
        labelBase.setTag(LABEL_TWISTS_BASE);
        labelBase.setFrame(new WidgetRect(columnContainer.getWidth() * 0.03, columnContainer.getHeight() * 0.08, columnContainer.getWidth() * 0.94, columnContainer.getHeight() * 0.30));
        Styles.styleText(labelBase, Styles.TextSize.NORMAL, Styles.TextWeight.LIGHT);
        labelBase.setTextStyle(ITextViewWidget.TEXTSTYLE_STRIKETHROUGH);
        labelBase.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

        IAdvancedTextViewWidget labelTotal = widgetFactoryIn.createAdvancedTextView();
        columnContainer.addView(labelTotal);
        labelTotal.setTag(LABEL_TWISTS_TOTAL);
        Styles.styleText(labelTotal, Styles.TextSize.XLARGE, Styles.TextWeight.BOLD, Styles.TextEffect.HIGHLIGHT);
        // The total starts at the top and spans 54% of the height. Its y is set again by every
        // updateListItem call, so this position holds only until the first update.
        labelTotal.setFrame(new WidgetRect(labelBase.getX(), 0, labelBase.getWidth(), columnContainer.getHeight() * 0.54));
        labelTotal.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        labelTotal.autoReduceFontSize();


        // PERCENTAGES
        // PROMO
        final IImageViewWidget imageBonusPromo = widgetFactoryIn.createImageView("shop_bonus_bg");
        // Both bonus images take the full column width and 34% of its height, and both start at y
        // 0. updateListItem moves them to a centred or stacked position.
        columnContainer = columns.get(COLUMN_FOR_TAGS.get(CONTAINER_BONUS_PERCENTAGES));
        columnContainer.addView(imageBonusPromo);
        imageBonusPromo.setTag(IMAGE_BONUS_PROMO);
        imageBonusPromo.setFrame(new WidgetRect(0, 0, columnContainer.getWidth(), columnContainer.getHeight() * 0.34));
        imageBonusPromo.setContentMode(2);
        // VIP
        final IImageViewWidget imageBonusVIP = widgetFactoryIn.createImageView("shop_vip_bonus_bg");
        columnContainer.addView(imageBonusVIP);
        imageBonusVIP.setTag(IMAGE_BONUS_VIP);
        imageBonusVIP.setFrame(new WidgetRect(0, 0, columnContainer.getWidth(), imageBonusPromo.getHeight()));
        imageBonusVIP.setContentMode(2);

        // PROMO
        final ITextViewWidget labelBonusPromo = widgetFactoryIn.createTextView();
        columnContainer.addView(labelBonusPromo);
        labelBonusPromo.setTag(LABEL_BONUS_PROMO);
        // The promo label is inset 8% and is 86% of the width wide. It matches the promo image's
        // height so that its text centres on the image.
        labelBonusPromo.setFrame(new WidgetRect(columnContainer.getWidth() * 0.08, 0, columnContainer.getWidth() * 0.86, imageBonusPromo.getHeight()));
        Styles.styleText(labelBonusPromo, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
        labelBonusPromo.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        labelBonusPromo.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);// TODO text position based on mils?

        // VIP
        IAdvancedTextViewWidget labelBonusVIP = widgetFactoryIn.createAdvancedTextView();
        columnContainer.addView(labelBonusVIP);
        labelBonusVIP.setTag(LABEL_BONUS_VIP);
        Styles.styleText(labelBonusVIP, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
        // Copies the promo label's x and width and the VIP image's y and height, so the label
        // covers that image.
        labelBonusVIP.setFrame(new WidgetRect(labelBonusPromo.getX(), imageBonusVIP.getY(), labelBonusPromo.getWidth(), imageBonusVIP.getHeight()));
        labelBonusVIP.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        labelBonusVIP.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        labelBonusVIP.setMaxNumberOfLines(1);
        labelBonusVIP.autoReduceFontSize();


        // GAINS
        columnContainer = columns.get(COLUMN_FOR_TAGS.get(CONTAINER_GAINS));
        final IImageViewWidget imageVIPPoints = widgetFactoryIn.createImageView("vip");
        columnContainer.addView(imageVIPPoints);
        imageVIPPoints.setTag(IMAGE_VIP_POINTS);
        // A square whose side is 35% of the column height, starting 12% down; the stamp icon below
        // reuses its x and size at 53% down.
        imageVIPPoints.setFrame(new WidgetRect(columnContainer.getWidth() * 0.065, columnContainer.getHeight() * 0.12, columnContainer.getHeight() * 0.35, columnContainer.getHeight() * 0.35));
        imageVIPPoints.setContentMode(1);

        ITextViewWidget labelVIPPoints = widgetFactoryIn.createTextView();
        columnContainer.addView(labelVIPPoints);
        labelVIPPoints.setTag(LABEL_VIP_POINTS);
        Styles.styleText(labelVIPPoints, Styles.TextWeight.BOLD);
        labelVIPPoints.setHeight(labelVIPPoints.getHeight() * 1.25);
        // The label's styled height, enlarged by a quarter, is centred at 28% of the column
        // height. It starts 3% of the width right of the icon and ends at 96% of the width. For a
        // column 100 high and a styled height of 16, it becomes 20 tall at y 18.
        labelVIPPoints.setFrame(new WidgetRect(imageVIPPoints.getRight() + columnContainer.getWidth() * 0.03, columnContainer.getHeight() * 0.28 - labelVIPPoints.getHeight() * 0.5, columnContainer.getWidth() * 0.96 - imageVIPPoints.getRight(), labelVIPPoints.getHeight()));
        labelVIPPoints.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);// TODO text position based on mils?


        final IImageViewWidget imageStamps = widgetFactoryIn.createImageView("stamp_icon");

        columnContainer.addView(imageStamps);
        imageStamps.setTag(IMAGE_STAMPS);
        imageStamps.setFrame(new WidgetRect(imageVIPPoints.getX(), columnContainer.getHeight() * 0.53, imageVIPPoints.getWidth(), imageVIPPoints.getHeight()));
        imageStamps.setContentMode(1);


        IAdvancedTextViewWidget labelStamps = widgetFactoryIn.createAdvancedTextView();
        columnContainer.addView(labelStamps);
        labelStamps.setTag(LABEL_STAMPS);
        Styles.styleText(labelStamps, Styles.TextWeight.BOLD);
        labelStamps.setHeight(labelStamps.getHeight() * 1.25);
        // Reuses the VIP points label's x and width and is centred at 67% of the column height,
        // next to the stamp icon.
        labelStamps.setFrame(new WidgetRect(labelVIPPoints.getX(), columnContainer.getHeight() * 0.67 - labelStamps.getHeight() * 0.5, labelVIPPoints.getWidth(), labelStamps.getHeight()));
        labelStamps.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);// TODO text position based mils?
        labelStamps.autoReduceFontSize();

        // BUY BUTTON
        columnContainer = columns.get(COLUMN_FOR_TAGS.get(CONTAINER_BUY));
        IButtonWidget buyButtonObj = widgetFactoryIn.createButton();
        columnContainer.addView(buyButtonObj);
        // The caller's tag goes on the button so that a controller can look it up. The button
        // fills 90% by 60% of column 4 and is centred in it.
        buyButtonObj.setTag(buyButtonTag);
        Styles.styleButton(buyButtonObj, 11);
        buyButtonObj.setFrame(new WidgetRect(columnContainer.getWidth() * 0.05, columnContainer.getHeight() * 0.2, columnContainer.getWidth() * 0.9, columnContainer.getHeight() * 0.6));

        return container;
    }

    @Override
    public void bindItem(Object viewObject, Object modelObject, int columnWidth, int position) {
        if (modelObject instanceof CoinpackShopItem) {
            final CoinpackShopItem model = (CoinpackShopItem) modelObject;
            int imageIndex = columnWidth;
            if (COIN_IMAGE_INDEX_FOR_PACK.containsKey(model.getName())) {
                imageIndex = COIN_IMAGE_INDEX_FOR_PACK.get(model.getName());
            }
            String coinImageName = COIN_PACK_IMAGE_NAMES[Math.min(COIN_PACK_IMAGE_NAMES.length - 1, imageIndex)];
            updateListItem(model, _columns, coinImageName, getAppContext());
        }
    }

    /**
     * Each widget is found by its tag inside the column COLUMN_FOR_TAGS names for it, then cast to
     * the type createCoinshopListItem made. This method sets the texts, decides which bonus badges
     * show, and repositions the bonus images, their labels and the total credits label. It must
     * run after the row is built, and it can run again for a new model on the same row.
     */
    public static void updateListItem(CoinpackShopItem model, Vector<IFrameLayoutWidget> columns, String coinImageSource, final AppContext appContext) {
        final FunMoneyHelper funMoneyHelper = appContext.getFunMoneyHelper();
        final IResources resources = appContext.getResources();
        // transfer item values to ui
        Hashtable<Integer, Integer> namingOfColumns = COLUMN_FOR_TAGS;

        final IImageViewWidget coinImage = (IImageViewWidget) (columns.get(namingOfColumns.get(IMAGE_COIN_STASH))).findByTag(IMAGE_COIN_STASH);
        // The picture is loaded at the size of the frame set when the row was built.
        coinImage.setImage(coinImageSource, new DSize(coinImage.getWidth(), coinImage.getHeight()));


        final ITextViewWidget labelBase = (ITextViewWidget) (columns.get(namingOfColumns.get(LABEL_TWISTS_BASE))).findByTag(LABEL_TWISTS_BASE);
        labelBase.setText(funMoneyHelper.formatNumber(model.getBaseCredits().longValue(), false));

        // update amount of twists
        final ITextViewWidget labelTotal = (ITextViewWidget) (columns.get(namingOfColumns.get(LABEL_TWISTS_TOTAL))).findByTag(LABEL_TWISTS_TOTAL);
        labelTotal.setText(funMoneyHelper.formatNumber((long) model.getTotalCredits(), false));


        // update the bonus
        final int totalBonusPercentage = model.getPercentage().intValue();
        // Promotion bonus percent
        final ITextViewWidget labelBonusPromo = (ITextViewWidget) (columns.get(namingOfColumns.get(LABEL_BONUS_PROMO))).findByTag(LABEL_BONUS_PROMO);
        // Reads, for example, '+ 25% '. The same percentage also decides whether the promo badge
        // and the struck-through base credits appear.
        labelBonusPromo.setText("+ " + totalBonusPercentage + "% ");


        // update stamps bonus
        ITextViewWidget labelStampsBonus = (ITextViewWidget) columns.get(namingOfColumns.get(LABEL_STAMPS)).findByTag(LABEL_STAMPS);
        // The stamp gain is always one, followed by the localized word in upper case.
        labelStampsBonus.setText("+ " + 1 + " " + resources.getString("loc_stamp").toUpperCase());


        int vipBonusPercentage = 0;
        //update vip bonus percent
        final ITextViewWidget labelBonusVIP = (ITextViewWidget) (columns.get(namingOfColumns.get(LABEL_BONUS_VIP))).findByTag(LABEL_BONUS_VIP);

        // check if user is vip
        ComponentApp componentApp = (ComponentApp) appContext.getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY);
        // Any non-null VIP status counts as VIP. Only then is vipBonusPercentage read from the
        // model; for other users it stays 0, so the VIP badge is hidden below even though its text
        // is set to '-'.
        if (componentApp.getUserModel().getVipStatus() != null) {
            vipBonusPercentage = model.getVIPBenefitPercentage();
            labelBonusVIP.setText("+" + (vipBonusPercentage) + "% " + resources.getString("loc_vip"));

            ITextViewWidget labelVipPoints = (ITextViewWidget) columns.get(namingOfColumns.get(LABEL_VIP_POINTS)).findByTag(LABEL_VIP_POINTS);
            labelVipPoints.setText(model.getVIPPointsString(appContext) + " " + resources.getString("loc_vip"));

        } else {
            labelBonusVIP.setText("-");
            ITextViewWidget labelVipPoints = (ITextViewWidget) columns.get(namingOfColumns.get(LABEL_VIP_POINTS)).findByTag(LABEL_VIP_POINTS);
            labelVipPoints.setText("-");
        }
        // show images when needed
        final boolean showPromotion = totalBonusPercentage != 0;
        final boolean showVip = vipBonusPercentage != 0;

        // TODO improve index lookup
        IViewWidget imagePromo = columns.get(namingOfColumns.get(IMAGE_BONUS_PROMO)).findByTag(IMAGE_BONUS_PROMO);
        IViewWidget imageVip = columns.get(namingOfColumns.get(IMAGE_BONUS_VIP)).findByTag(IMAGE_BONUS_VIP);
        // show set visibilities
        labelBonusPromo.setVisible(showPromotion);
        imagePromo.setVisible(showPromotion);
        labelBonusVIP.findByTag(LABEL_BONUS_VIP).setVisible(showVip);
        imageVip.setVisible(showVip);

        // The bonus column's height is the row height, since every column is built with it.
        // Example: rowHeight 100 with both images 34 high, from their 34% frames, gives distance
        // 7, totalH 75 and centerY 51.5.
        double rowHeight = columns.get(namingOfColumns.get(CONTAINER_BONUS_PERCENTAGES)).getHeight();
        double imageH = imagePromo.getHeight();
        double imageVipH = imageVip.getHeight();
        double distance = rowHeight * 0.07;
        double totalH = imageH + imageVipH + distance;
        double centerY = rowHeight * 0.515;// TODO replace with mils
        double y;

        // position labels bonuses
        if (showPromotion && !showVip) {
            y = centerY - imageH * 0.5;
        } else {
            y = centerY - totalH * 0.5;
        }

        // Only y changes; x, width and height keep their values from createCoinshopListItem. The
        // label gets the image's height so its text stays centred on the image.
        imagePromo.setFrame(new WidgetRect(imagePromo.getX(), y, imagePromo.getWidth(), imageH));
        labelBonusPromo.setFrame(new WidgetRect(labelBonusPromo.getX(), y, labelBonusPromo.getWidth(), imageH));

        imagePromo.requestLayout();
        labelBonusPromo.requestLayout();

        // Only VIP shown centres it alone, at y = 34.5 in the same example. Otherwise it goes at
        // 14 + 34 + 7 = 55. When neither is shown, the stacked positions are still set, but
        // both views are hidden.
        if (showVip && !showPromotion) {
            y = centerY - imageVipH * 0.5;
        } else {
            y = centerY - totalH * 0.5 + imageH + distance;
        }

        imageVip.setFrame(new WidgetRect(imageVip.getX(), y, imageVip.getWidth(), imageVipH));
        labelBonusVIP.setFrame(new WidgetRect(labelBonusVIP.getX(), y, labelBonusVIP.getWidth(), imageVipH));

        imageVip.requestLayout();
        labelBonusVIP.requestLayout();


        // True when either bonus is above zero; for users without VIP status, only the promo
        // percentage can make it true.
        boolean hasBonusPercentage = totalBonusPercentage > 0 || vipBonusPercentage > 0;

        // position twist labels
        labelBase.setVisible(hasBonusPercentage);
        if (hasBonusPercentage) {
            // With the base label spanning 8 to 38 in a row 100 high, the total moves to y 34 and
            // slightly overlaps it. With no bonus, the total's 54-high frame is centred at 51.5,
            // which gives y 24.5.
            labelTotal.setY(labelBase.getBottom() - rowHeight * 0.04);// TODO replace 0.04 with mils?
        } else {
            labelTotal.setY(centerY - labelTotal.getHeight() * 0.5);
        }
    }
}
