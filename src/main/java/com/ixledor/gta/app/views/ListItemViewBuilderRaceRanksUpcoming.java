/*
 * Builds the fixed-height row view for an upcoming-race rank list, extending the shared rank list
 * builder with list style 2. Items run left to right: background, rank badge with its label,
 * twists label and icon, VIP icon and points, and free-spins icon and count. A booster label is
 * anchored to the right edge, with its icon just to its left. Each middle item is placed from the
 * right edge of the one before it, so changing one width shifts everything after it.
 */
package com.ixledor.gta.app.views;

import com.rennonex.app.core.math.DSize;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;

public class ListItemViewBuilderRaceRanksUpcoming extends ListItemViewBuilderRaceRanks
{
	@Override
	protected int getListStyle()
	{
		return 2;
	}

	public static final boolean SHOW_BOUNDS = false;

	@Override
	public IViewWidget createItemView(DSize irSizeHint, int iViewType)
	{
		final double width = irSizeHint.width;
		// The row height is 8% of the reference screen size, rounded down. For example, 1000 gives
		// 80.
		_height = Math.floor (Styles.getReferenceScreenSize() * 0.08);

		// .. basic setup
		IWidgetFactory fact = getWidgetFactory();

		IFrameLayoutWidget view = fact.createFrameLayout(width, _height);

		// .. background
		IImageViewWidget bg = fact.createImageView("text_background_box_transparent_blue");
		view.addView(bg);
		bg.setSize(width, _height);
		bg.setTag(IMAGE_BACKGROUND);
		bg.setContentMode(2);

		// .. icon + rank
		IViewWidget rankBadge = addRankBadge(view, fact, isTopThree(iViewType), width * 0.1);
		addLabel(view, LABEL_RANK, rankBadge.getX(), rankBadge.getWidth(), 3);

		// iconWidth is not the width of any icon. It is used as the spacing between the item
		// groups, while labelDistance separates a label from its own icon.
		double iconWidth = width * 0.07;
		double iconHeight = _height * 0.5;
		double labelDistance = Styles.getDefaultHorizontalGapSize() * 0.17;
		double labelFieldWidth = width * 0.19;

		// .. content
		ITextViewWidget twistsLabel = addLabel(view, LABEL_TWISTS, width * 0.11, labelFieldWidth, 2);
		// The twists icon uses 45% of the row height instead of the 50% iconHeight the other icons
		// use.
		IImageViewWidget twistsIcon = addIcon(view, ICON_TWISTS, twistsLabel.getRight() + labelDistance, _height * 0.45, "lobby_icon_balance_twist");

		IImageViewWidget vipIcon = addIcon(view, ICON_VIP, twistsIcon.getRight() + iconWidth, iconHeight, "vip");
		ITextViewWidget vipPointsLabel = addLabel(view, LABEL_VIP_POINTS, vipIcon.getRight() + labelDistance, width * 0.085, 1);

		IImageViewWidget fsIcon = addIcon(view, ICON_FREE_SPINS, vipPointsLabel.getRight() + iconWidth, iconHeight, "free_spins");
		addLabel(view, LABEL_FREE_SPINS, fsIcon.getRight() + labelDistance, width * 0.042, 1);

		// The booster label is placed from the right edge. For example, a width of 1000 and a gap
		// of 20 give labelDistance 3.4 and x = 1000 - 150 - 3.4 = 846.6.
		ITextViewWidget boosterLabel = addLabel(view, LABEL_BOOSTER, width - (width * 0.15) - labelDistance, width * 0.15, 1);
		IImageViewWidget boosterIcon = addIcon(view, ICON_BOOSTER, boosterLabel.getX() - labelDistance - _height * 0.45, _height * 0.45, "timebooster_icon");
		// The x is recomputed from the icon's actual width, so its right edge ends exactly
		// labelDistance left of the label, whatever width addIcon gave it.
		boosterIcon.setPosition(boosterLabel.getX() - labelDistance - boosterIcon.getWidth(), boosterIcon.getY());

		// The row is returned without a separator extension.
		return view;
	}
}
