/*
 * Builds the collapsed-sidebar leaderboard row, which holds only a background and a full-width
 * rank badge with the rank label over it. List style 8 makes bindItem skip the name, score and
 * gem, and the background stays hidden except on the current user's row. Rows are topped with a
 * line separator, or with a single-gap dotted one when the item style has bit 0x4000.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.models.Race;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

public class ListItemViewBuilderRaceRanksSidebarCollapsed extends ListItemViewBuilderRaceRanks {
	public static final boolean SHOW_BOUNDS = false;

	@Override
	public IViewWidget createItemView(DSize size, int style) {
		double width = size.width;
		_height = Math.floor(Styles.getReferenceScreenSize() * 0.08);
		double height = _height;

		IWidgetFactory widgetFactory = getWidgetFactory();
		IFrameLayoutWidget viewWrapper = widgetFactory.createFrameLayout(width, height);

		// Starts without a texture; bindItem assigns the background image for each row.
		IImageViewWidget itemBgImage = widgetFactory.createEmptyImageView(true);
		viewWrapper.addView(itemBgImage);
		itemBgImage.setSize(width, height);
		itemBgImage.setTag(IMAGE_BACKGROUND);

		itemBgImage.setContentMode(2);

		{
			boolean isTopThree = isTopThree(style);
			IViewWidget rankImageWidget = addRankBadge(viewWrapper, widgetFactory, isTopThree, width);
			// Both branches pass negative amounts to expand: top-three badges by 0.05 of _height
			// and other badges by twice that. The badge is then re-centered vertically.
			if (isTopThree) {
				WidgetRect frame = rankImageWidget.getFrame();
				double moveRank = _height * 0.05;
				frame = frame.expand(-moveRank, -moveRank);
				rankImageWidget.setFrame(frame);
			} else {
				WidgetRect frame = rankImageWidget.getFrame();
				double moveRank = -_height * 0.1;
				frame = frame.expand(moveRank, moveRank);
				rankImageWidget.setFrame(frame);
			}

			rankImageWidget.centerVertical();

			addLabel(viewWrapper, LABEL_RANK, rankImageWidget.getX(), rankImageWidget.getWidth(), 3);
		}

		if ((style & 0x4000) > 0) {
			return extendViewWithGapSeparator(viewWrapper, size, false);
		}
		return extendViewWithLineSeparator(viewWrapper);
	}

	@Override
	protected String getBadgeImageNameForRank(int rank, Race.RaceType raceType) {
		// Every rank above 3 gets the outlined white box, even for a null or unlisted race type,
		// where the base class would give the generic icon.
		if (rank > 3) {
			return "white_round_box_with_outline";
		}

		return super.getBadgeImageNameForRank(rank, raceType);
	}

	@Override
	protected int getListStyle() {
		return 8;
	}

	@Override
	protected boolean useRankBadgeSidebarLayout() {
		return true;
	}
}
