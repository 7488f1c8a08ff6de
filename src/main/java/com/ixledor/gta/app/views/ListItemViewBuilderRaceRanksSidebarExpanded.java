/*
 * Builds and fills the rows of a race ranking list in a sidebar layout, on top of the shared rank
 * list builder it extends. createItemView lays out a fixed-height frame with a background, a rank
 * badge with its rank label, a player name above the vertical centre, and a score label with a gem
 * icon below it. It then ends the row with either a gap or a line separator, chosen by a bit of
 * the view type. bindItem lets the base class fill the row first, then finds the score label and
 * gem icon by tag and refits them to the new text. Ranks above three replace the base badge image
 * with a single outlined box.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.models.Race;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetHelper;
import com.rennonex.app.widgets.WidgetRect;

public class ListItemViewBuilderRaceRanksSidebarExpanded extends ListItemViewBuilderRaceRanks
{
	@Override
	protected int getListStyle()
	{
		return 4;
	}

	@Override
	protected boolean useRankBadgeSidebarLayout()
	{
		return true;
	}

	@Override
	public void bindItem(Object context, Race.RankEntryPlayerInfo entry, int adapterState, int insertAnimationState)
	{
		super.bindItem(context, entry, adapterState, insertAnimationState);

		// Both widgets are looked up by tag under the current root instead of being held in
		// fields. If either one is missing, the resize and the animation are skipped.
		ITextViewWidget labelScore = (ITextViewWidget)WidgetHelper.findByTag(getRoot(), LABEL_SCORE);
		IImageViewWidget iconGem = (IImageViewWidget)WidgetHelper.findByTag(getRoot(), ICON_GEM);

		if (labelScore != null && iconGem != null)
		{
			// The label is fitted to its text before the icon is placed, so the gem always sits
			// half a horizontal gap to the right of the score, whatever its digit count. Placing
			// the icon first would align it to the old width.
			labelScore.widthToFit();
			iconGem.alignRightOf(labelScore, Styles.getDefaultHorizontalGapSize() / 2, true);

			// Animate value pop again if this is the current user and the new score flag is set
			if (entry.isCurrentUser && (insertAnimationState & 0x8000) > 0)
			{
				labelScore.animScale(0.3f, 2, 1, null);
			}
		}
	}

	public static final boolean SHOW_BOUNDS = false;

	@Override
	public IViewWidget createItemView(DSize sizeHint, int viewType)
	{
		final double width = sizeHint.width;
		// _height is a shared field that every later placement reads. For example, a reference
		// size of 1000 gives floor(90.0) = 90.
		_height = Math.floor (Styles.getReferenceScreenSize() * 0.09);

		// .. basic setup
		IWidgetFactory fact = getWidgetFactory();

		IFrameLayoutWidget view = fact.createFrameLayout(width, _height);

		// the last item gets a gap separator instead of a line separator
		boolean isLastItem   = (0x4000 & viewType) > 0;

		IImageViewWidget bg = fact.createEmptyImageView(true);
		view.addView(bg);
		bg.setSize(width, _height);
		bg.setTag(IMAGE_BACKGROUND);
		bg.setContentMode(2);

		boolean isTopThree = isTopThree(viewType);

		// The badge gets 35% of the row width, which is also the x where the name and score
		// columns start.
		IViewWidget rankBadge = addRankBadge(view, fact, isTopThree, width * 0.35);

		// Top-three badges have their frame expanded by half the negative gap, and other badges by
		// the full negative gap. Both are re-centred vertically afterwards because their frame has
		// changed. For example, a horizontal gap of 20 gives a gap of 8, so top three use -4 and
		// the rest use -8.
		double gap = Styles.getDefaultHorizontalGapSize() * 0.4;
		if(isTopThree(viewType))
		{
			WidgetRect badgeFrame = rankBadge.getFrame();
			rankBadge.setFrame(badgeFrame.expand(-gap/2, -gap/2));
			rankBadge.centerVertical();
		}
		else
		{			
			WidgetRect badgeFrame = rankBadge.getFrame();
			rankBadge.setFrame(badgeFrame.expand(-gap, -gap));
			rankBadge.centerVertical();
		}
		
		// The rank label takes the badge's x and width after the resize, so the number covers the
		// badge.
		addLabel(view, LABEL_RANK, rankBadge.getX(), rankBadge.getWidth(), 3);

		// The name and score each take 43% of the row height. With a height of 90 this is 38.7, so
		// the name spans y 6.3 to 45, ending on the centre line, and the score and gem span 45 to
		// 83.7.
		double iconHeight = _height * 0.43;

		ITextViewWidget playerNameLabel = addLabel(view, LABEL_PLAYER, width * 0.35, width * 0.52, 1);
		playerNameLabel.setHeight(iconHeight);
		playerNameLabel.setY((_height / 2) - playerNameLabel.getHeight());
		playerNameLabel.setMaxNumberOfLines(1);
		playerNameLabel.setEllipsize(ITextViewWidget.EllipseMode.End);

		ITextViewWidget scoreLabel = addLabel(view, LABEL_SCORE, width * 0.35, width * 0.46, 1);
		scoreLabel.setHeight(iconHeight);
		scoreLabel.setY(_height / 2);

		IImageViewWidget gemIcon = addIcon(view, ICON_GEM, scoreLabel.getRight(), iconHeight, "diamond_flash");
		gemIcon.setY(_height / 2);

		if (isLastItem)
		{
			return extendViewWithGapSeparator (view, sizeHint, false);
		}
		else
		{
			return extendViewWithLineSeparator (view);
		}
	}

	@Override
	protected String getBadgeImageNameForRank(int rank, Race.RaceType raceType)
	{
		// Only ranks 1 to 3 keep the base class image. Every other value, including zero or
		// negative ranks, gets the outlined box.
		if(rank <= 3)
		{
			return super.getBadgeImageNameForRank(rank, raceType);
		}
		else
		{
			return "white_round_box_with_outline";
		}
	}
}
