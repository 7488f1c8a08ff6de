/*
 * Builds the full-result leaderboard row. Over a background, it lays a rank badge with the rank
 * label on top of it, then the player name, a separator, the twists, VIP, free-spins and booster
 * rewards, the score and a gem icon at the right edge. From the name through the booster label,
 * each widget is placed at the previous one's getRight() plus a gap; the gem is anchored to the
 * right edge and the score stretches between the booster label and the gem. Its list style is 1,
 * so the inherited bindItem fills every part and the background is always visible.
 */
package com.ixledor.gta.app.views;

import com.rennonex.app.core.math.DSize;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;

public class ListItemViewBuilderRaceRanksFullResult extends ListItemViewBuilderRaceRanks {
	public static final boolean SHOW_BOUNDS = false;

	@Override
	public IViewWidget createItemView(DSize size, int style) {
		double width = size.width;
		// _height is set first because every add* helper sizes against it; the floor keeps the row
		// height a whole number.
		_height = Math.floor(Styles.getReferenceScreenSize() * 0.08);
		double height = _height;

		IWidgetFactory widgetFactory = getWidgetFactory();
		IFrameLayoutWidget viewWrapper = widgetFactory.createFrameLayout(width, height);

		// This asset, like the booster and gem assets below, is only an initial texture that
		// bindItem replaces for each row.
		IImageViewWidget itemBgImage = widgetFactory.createImageView("text_background_box_transparent_blue");
		viewWrapper.addView(itemBgImage);
		itemBgImage.setSize(width, height);
		itemBgImage.setTag(IMAGE_BACKGROUND);

		itemBgImage.setContentMode(2);

		double rankBadgeSize = width * 0.093;
		IViewWidget rankImageWidget = addRankBadge(viewWrapper, widgetFactory, isTopThree(style), rankBadgeSize);

		addLabel(viewWrapper, LABEL_RANK, rankImageWidget.getX(), rankImageWidget.getWidth(), 3);

		{
			double gapBig = Styles.getDefaultHorizontalGapSize() * 0.6;
			double gapMedium = Styles.getDefaultHorizontalGapSize() * 0.37;
			double gapSmall = Styles.getDefaultHorizontalGapSize() * 0.17;
			double dataIconSize = _height * 0.5;
			double doubleGapSmall = gapSmall * 2;

			ITextViewWidget labelPlayer = addLabel(viewWrapper, LABEL_PLAYER, rankImageWidget.getWidth() + doubleGapSmall, width * 0.123, 1);
			labelPlayer.setMaxNumberOfLines(1);
			labelPlayer.setEllipsize(ITextViewWidget.EllipseMode.End);

			IViewWidget twistSeparator = addSeparator(viewWrapper, SEPARATOR, labelPlayer.getRight() + gapSmall);
			ITextViewWidget labelTwists = addLabel(viewWrapper, LABEL_TWISTS, twistSeparator.getRight() + gapSmall, width * 0.195, 2);
			IViewWidget twistIcon = addIcon(viewWrapper, ICON_TWISTS, labelTwists.getRight() + gapSmall,
				0.45 * _height, "lobby_icon_balance_twist");

			IViewWidget vipIcon = addIcon(viewWrapper, ICON_VIP, twistIcon.getRight() + gapBig, dataIconSize, "vip");
			ITextViewWidget labelVipPoints = addLabel(viewWrapper, LABEL_VIP_POINTS, vipIcon.getRight() + gapSmall, width * 0.065, 1);

			IViewWidget freeSpinsIcon = addIcon(viewWrapper, ICON_FREE_SPINS, labelVipPoints.getRight() + gapMedium,
				dataIconSize, "free_spins");
			ITextViewWidget labelFreeSpins = addLabel(viewWrapper, LABEL_FREE_SPINS, freeSpinsIcon.getRight() + gapSmall, width * 0.043, 1);

			IViewWidget boosterIcon = addIcon(viewWrapper, ICON_BOOSTER, labelFreeSpins.getRight() + gapMedium,
				0.4 * _height, "timebooster_icon");
			ITextViewWidget labelBooster = addLabel(viewWrapper, LABEL_BOOSTER, boosterIcon.getRight() + gapSmall, width * 0.105,
				1);

			IViewWidget gemIcon = addIcon(viewWrapper, ICON_GEM, width - dataIconSize - gapSmall, dataIconSize, "diamond_flash");

			// score fills the space between the booster label and the gem icon
			double scoreWidth = width - (width - gemIcon.getX()) - labelBooster.getRight() - doubleGapSmall;

			addLabel(viewWrapper, LABEL_SCORE, labelBooster.getRight() + gapSmall, scoreWidth, 2);
		}

		// Bit 0x4000 of the item style adds a dotted separator above the row with a doubled gap.
		if ((style & 0x4000) > 0) {
			return extendViewWithGapSeparator(viewWrapper, size, true);
		}
		return viewWrapper;
	}

	@Override
	protected int getListStyle() {
		return 1;
	}
}
