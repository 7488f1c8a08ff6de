/*
 * Builds a rules screen as a vertical grid of half-size cells: a bet-to-win spin panel, a worked
 * example panel and a points table, plus an optional spin-limit element. Every text the controller
 * fills in is tagged, and the setText and setFormattedText overrides find widgets by tag to size
 * them to their measured text and set their horizontal positions. createContent sets _fontScale
 * before the builders read it, so it must run first. The three _example*Width fields carry
 * measurements between calls; setExamplePositions lays out the example row only once all three are
 * positive, then clears them.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.controllers.ControllerRacesRulesBase;
import com.ixledor.gta.app.controllers.ControllerRacesRulesBigWin;
import com.ixledor.gta.app.models.Race;
import com.ixledor.gta.app.usecases.RacesUseCases;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IGridLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ILayoutWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;

/**
 * Builds only the content area; the frame, getRoot, hasSpinLimit and _spinLimit come from the base
 * builder.
 */
public class ViewBuilderRacesRulesBigWin extends ViewBuilderRacesRulesBase
{
	/**
	 * Every positioning block in createPoints is guarded by !SHOW_BOUNDS, so setting this to true
	 * leaves those table widgets at their default positions.
	 */
	private final static boolean	SHOW_BOUNDS			= false;

	/**
	 * Tags for the widgets that the later layout passes look up with findByTag; the text labels
	 * use the controller's tags instead.
	 */
	private final static int		IMAGE_SPIN_ARROW	= Tag.getNext();
	private final static int		IMAGE_EXAMPLE_ARROW	= Tag.getNext();
	private final static int		IMAGE_EXAMPLE_EQUAL	= Tag.getNext();
	private final static int		SPIN_CONTAINER		= Tag.getNext();
	private final static int		EXAMPLE_CONTAINER	= Tag.getNext();
	private final static int		POINT_CONTAINER		= Tag.getNext();

	/**
	 * Found by tag in setExamplePositions, but only added when the race has diamonds to show, so
	 * that lookup can return null.
	 */
	private final static int		CONTAINER_EXAMPLE_DIAMONTS	= Tag.getNext();

	/**
	 * Multiplier on the style font size that gives each text row its height, e.g. a font size of
	 * 20 gives a row 26 high.
	 */
	private double					_fontScale;
	/**
	 * Measured text widths from the setText and setFormattedText calls; zero means "not measured
	 * yet" and setExamplePositions resets them to zero after each layout.
	 */
	private double					_exampleWinWidth;
	private double					_exampleBetWidth;
	private double					_examplePointsWidth;

	/**
	 * Grid children take their cells in the order they are added, so the spin panel comes first,
	 * then the example, then the points table, then the optional limit element.
	 */
	@Override
	protected void createContent(final IFrameLayoutWidget widgetParent, final IView view, final State state, final IElementAnimationHolder animations)
	{
		_fontScale = 1.3;

		// Passed to both createExample and createPoints, which use its race type for diamond
		// images and its score setting for the diamond count.
		final Race race = (Race) view.getProperty("propertyRace");

		final IWidgetFactory widgetFactory = getWidgetFactory();
		final IGridLayoutWidget widgetLayout = widgetFactory.createGridLayout(Orientation.VERTICAL);
		widgetParent.addView(widgetLayout);
		widgetLayout.setSize(widgetParent.getWidth(), widgetParent.getHeight());
		widgetLayout.setItemAlignment(35);
		// Each cell is half the layout's width and height, e.g. a 1000 x 600 parent gives 500 x
		// 300 cells, so two cells fit across and two fit down.
		widgetLayout.setCellSize(widgetLayout.getWidth() * 0.5, widgetLayout.getHeight() * 0.5);

		// _fontScale is already set above; each builder sizes its rows from it.
		createSpin(widgetLayout, widgetLayout.getWidth() * 0.5, widgetLayout.getHeight() * 0.5);
		createExample(widgetLayout, widgetLayout.getWidth() * 0.5, widgetLayout.getHeight() * 0.5, race);
		createPoints(widgetLayout, widgetLayout.getWidth() * 0.5, widgetLayout.getHeight() * 0.5, race);

		// The limit element is 0.35 x 0.44 of the parent, so it is smaller than a grid cell.
		if (hasSpinLimit())
		{
			addBigWinSpinElement(widgetLayout, widgetParent.getWidth() * 0.35, widgetParent.getHeight() * 0.44, ControllerRacesRulesBase.LABEL_LIMIT_TITLE, ControllerRacesRulesBase.LABEL_LIMIT_DESC, _spinLimit, Styles.TextSize.SMALL);
		}

		// Runs after every child has been added, so the grid places all of them in one pass.
		widgetLayout.updateLayout(true);
	}

	/**
	 * Stacks a bold title, the limit icon and a description inside a new frame, and overlays the
	 * limit text on the icon's center when it is given; the caller ignores the returned frame.
	 */
	private IFrameLayoutWidget addBigWinSpinElement(final ILayoutWidget widgetParent, final double width, final double height, final int titleLabelTag, final int descLabelTag, final String limitText, final Styles.TextSize limitTextSize)
	{
		final IWidgetFactory widgetFactory = getWidgetFactory();
		final IFrameLayoutWidget widgetLayout = widgetFactory.createFrameLayout(width, height);
		widgetParent.addView(widgetLayout);

		final ITextViewWidget title = widgetFactory.createTextView();
		widgetLayout.addView(title);
		title.setTag(titleLabelTag);
		Styles.styleText(title, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);
		title.setMaxNumberOfLines(2);
		// getLineHeight depends on the style applied just above, so the size has to be set after
		// styling.
		title.setSize(width, title.getLineHeight() * 1.1);
		title.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		title.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

		// Only this layout's height is read: 0.3 of the element height, which becomes the icon's
		// side, e.g. 264 gives a 79.2 square.
		final ILinearLayoutWidget linearLayout = widgetFactory.createLinearLayout(Orientation.HORIZONTAL);
		linearLayout.setSpacing(0.01 * width);
		linearLayout.setSize(width * 0.3, height * 0.3);

		final IImageViewWidget max = widgetFactory.createImageView("max_spin_icon");
		widgetLayout.addView(max);
		max.setContentMode(2);
		max.setSize(linearLayout.getHeight(), linearLayout.getHeight());
		// The icon goes 10 below the title and is then centered across the frame.
		max.alignBelow(title, 10, true);
		max.centerHorizontal();

		final ITextViewWidget description = widgetFactory.createTextView();
		widgetLayout.addView(description);
		description.setTag(descLabelTag);
		Styles.styleText(description, Styles.TextSize.NORMAL);
		description.setMaxNumberOfLines(4);
		// The height of 4.5 lines leaves room around the description's limit of four lines.
		description.setSize(width, description.getLineHeight() * 4.5);
		description.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		description.setVerticalAlignment(IAlignableViewWidget.ALIGN_TOP);
		description.alignBelow(max, 15, true);

		// With a null limit text, no overlay is made and the icon stands alone.
		if (limitText != null)
		{
			final IAdvancedTextViewWidget limit = widgetFactory.createAdvancedTextView();
			widgetLayout.addView(limit);
			Styles.styleText(limit, limitTextSize, Styles.TextWeight.BOLD);
			limit.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
			limit.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
			limit.setTextColor(-10754306);
			limit.setText(limitText);
			limit.setMaxNumberOfLines(1);
			// The width is 70% of the icon's width on a single line; autoReduceFontSize comes
			// after the text and size are set, so the font shrinks to fit that width.
			limit.setSize(max.getWidth() * 0.7, limit.getLineHeight());
			limit.alignAround(max.getCenterX(), max.getCenterY(), 35);
			limit.autoReduceFontSize();
		}

		return widgetLayout;
	}

	/**
	 * Draws a table with a header, a win row with a diamond icon, and six score rows, ruled by
	 * horizontal one-unit frames and three vertical ones. The left column is 35% of the cell width
	 * and the right one 17.5%, e.g. a 500-wide cell gives columns of 175 and 87.5 and a 262.5-wide
	 * table starting at x 118.75.
	 */
	private void createPoints(final IGridLayoutWidget widgetParent, final double width, final double height, final Race race)
	{
		final IWidgetFactory widgetFactory = getWidgetFactory();
		final IFrameLayoutWidget widgetLayout = widgetFactory.createFrameLayout(width, height);
		widgetParent.addView(widgetLayout);
		widgetLayout.setTag(POINT_CONTAINER);

		final double columnWidth1 = widgetLayout.getWidth() * 0.35f;
		final double columnWidth2 = widgetLayout.getWidth() * 0.175;

		final ITextViewWidget label = widgetFactory.createTextView();
		widgetLayout.addView(label);
		Styles.styleText(label, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);
		label.setTag(ControllerRacesRulesBigWin.LABEL_POINTS_HEADER);
		label.setHeight(Styles.getFontSize(Styles.TextSize.LARGE) * _fontScale);
		label.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		label.setWidth(widgetLayout.getWidth());
		// createExample and createSpin use the same formula, so the three headers sit at the same
		// height in their cells, e.g. a cell 300 high with a header 26 high gives y = 150 - 83.2 =
		// 66.8.
		label.setY(widgetLayout.getHeight() / 2.0 - label.getHeight() * 3.2);

		// 1. Seperator
		final IFrameLayoutWidget seperator = widgetFactory.createFrameLayout(columnWidth1 + columnWidth2, 1.0);
		// This first rule sits directly under the header, on the top edge of the win row.
		widgetLayout.addView(seperator);
		seperator.setBackgroundColor(-2130706433);
		if (!SHOW_BOUNDS)
		{
			seperator.alignBelow(label, 0.f, true);
			// Every later horizontal rule copies this X, and the vertical rules copy it through
			// seperator8, so moving this rule moves all the table lines.
			seperator.setX((widgetLayout.getWidth() - columnWidth1 - columnWidth2) / 2.0);
		}

		// Fills the left cell of the win row; like the first rule it is aligned right under the
		// header.
		final IAdvancedTextViewWidget winPoints = widgetFactory.createAdvancedTextView();
		widgetLayout.addView(winPoints);
		Styles.styleText(winPoints, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD, Styles.TextEffect.MESSAGEBOX_YELLOW);
		winPoints.setTag(ControllerRacesRulesBigWin.LABEL_POINTS_WIN);
		winPoints.setHeight(Styles.getFontSize(Styles.TextSize.NORMAL) * _fontScale);
		winPoints.setWidth(columnWidth1);
		if (!SHOW_BOUNDS)
		{
			winPoints.alignBelow(label, 0.f, true);
			winPoints.setX((widgetLayout.getWidth() - columnWidth1 - columnWidth2) / 2.0);
			winPoints.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		}

		// Second row, left cell; the right cell beside it holds the points label, and the diamond
		// sits above that label in the win row.
		final ITextViewWidget x = widgetFactory.createTextView();
		widgetLayout.addView(x);
		Styles.styleText(x, Styles.TextSize.SMALL);
		x.setTag(ControllerRacesRulesBigWin.LABEL_POINTS_MULTI);
		x.setHeight(Styles.getFontSize(Styles.TextSize.SMALL) * _fontScale);
		x.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		x.setWidth(columnWidth1);
		if (!SHOW_BOUNDS)
		{
			x.alignBelow(winPoints, 0.f, true);
			x.setX((widgetLayout.getWidth() - columnWidth1 - columnWidth2) / 2.0);
		}

		final ITextViewWidget points = widgetFactory.createTextView();
		widgetLayout.addView(points);
		Styles.styleText(points, Styles.TextSize.SMALL);
		points.setTag(ControllerRacesRulesBigWin.LABEL_POINTS_POINTS);
		points.setHeight(Styles.getFontSize(Styles.TextSize.SMALL) * _fontScale);
		points.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		points.setWidth(columnWidth2);
		if (!SHOW_BOUNDS)
		{
			points.alignBelow(winPoints, 0.f, true);
			// x.getX() + x.getWidth() is the start of the right column; every right-hand cell
			// below uses the same formula.
			points.setX(x.getX() + x.getWidth());
		}

		// The image name depends on race.raceType, so this table needs a race.
		final IImageViewWidget diamonds = widgetFactory.createImageView(RacesUseCases.getDefaultDiamondImageName(race.raceType));
		widgetLayout.addView(diamonds);
		final double h = winPoints.getHeight();
		// Scales the image to the win row's height and keeps its own aspect ratio, e.g. a 40 x 32
		// image at h = 20 becomes 25 x 20.
		diamonds.setSize(diamonds.getWidth() / diamonds.getHeight() * h, h);
		if (!SHOW_BOUNDS)
		{
			diamonds.alignAbove(points, 0.f, true);
			// Centers the diamond in the right column, e.g. with x's right edge at 293.75, a
			// column of 87.5 and a diamond 25 wide: 293.75 + 43.75 - 12.5 = 325.
			diamonds.setX(x.getRight() + columnWidth2 / 2.0 - diamonds.getWidth() / 2.0);
		}

		// 2. Seperator
		final IFrameLayoutWidget seperator2 = widgetFactory.createFrameLayout(seperator.getWidth(), 1.0);
		// Each rule is aligned below the right cell of the row above it; each left cell chains
		// below the previous left cell and each right cell below the previous right cell, so a
		// change in one row's height shifts every row after it.
		widgetLayout.addView(seperator2);
		seperator2.setBackgroundColor(-2130706433);
		if (!SHOW_BOUNDS)
		{
			seperator2.alignBelow(points, 0.f, true);
			seperator2.setX(seperator.getX());
		}

		final ITextViewWidget rule1 = widgetFactory.createTextView();
		widgetLayout.addView(rule1);
		rule1.setTag(ControllerRacesRulesBigWin.LABEL_POINTS_SCORE_1_LEFT);
		Styles.styleText(rule1, Styles.TextSize.SMALL);
		rule1.setHeight(Styles.getFontSize(Styles.TextSize.SMALL) * _fontScale);
		rule1.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		rule1.setWidth(columnWidth1);
		if (!SHOW_BOUNDS)
		{
			// Both cells of score row one align below x, so they share a top edge; x and the
			// points label have the same height, SMALL times _fontScale.
			rule1.alignBelow(x, 0.f, true);
			rule1.setX(x.getX());
		}

		final ITextViewWidget points1 = widgetFactory.createTextView();
		widgetLayout.addView(points1);
		points1.setTag(ControllerRacesRulesBigWin.LABEL_POINTS_SCORE_1_RIGHT);
		Styles.styleText(points1, Styles.TextSize.SMALL);
		points1.setHeight(Styles.getFontSize(Styles.TextSize.SMALL) * _fontScale);
		points1.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		points1.setWidth(columnWidth2);
		if (!SHOW_BOUNDS)
		{
			points1.alignBelow(x, 0.f, true);
			points1.setX(x.getX() + x.getWidth());
		}

		// 3. Seperator
		final IFrameLayoutWidget seperator3 = widgetFactory.createFrameLayout(seperator.getWidth(), 1.0);
		widgetLayout.addView(seperator3);
		seperator3.setBackgroundColor(-2130706433);
		if (!SHOW_BOUNDS)
		{
			seperator3.alignBelow(points1, 0.f, true);
			seperator3.setX(seperator.getX());
		}

		// Score rows two to six repeat row one's pattern, each with its own LEFT and RIGHT
		// controller tags.
		final ITextViewWidget rule2 = widgetFactory.createTextView();
		widgetLayout.addView(rule2);
		rule2.setTag(ControllerRacesRulesBigWin.LABEL_POINTS_SCORE_2_LEFT);
		Styles.styleText(rule2, Styles.TextSize.SMALL);
		rule2.setHeight(Styles.getFontSize(Styles.TextSize.SMALL) * _fontScale);
		rule2.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		rule2.setWidth(columnWidth1);
		if (!SHOW_BOUNDS)
		{
			rule2.alignBelow(rule1, 0.f, true);
			rule2.setX(x.getX());
		}

		final ITextViewWidget points2 = widgetFactory.createTextView();
		widgetLayout.addView(points2);
		points2.setTag(ControllerRacesRulesBigWin.LABEL_POINTS_SCORE_2_RIGHT);
		Styles.styleText(points2, Styles.TextSize.SMALL);
		points2.setHeight(Styles.getFontSize(Styles.TextSize.SMALL) * _fontScale);
		points2.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		points2.setWidth(columnWidth2);
		if (!SHOW_BOUNDS)
		{
			points2.alignBelow(points1, 0.f, true);
			points2.setX(x.getX() + x.getWidth());
		}

		// 4. Seperator
		final IFrameLayoutWidget seperator4 = widgetFactory.createFrameLayout(seperator.getWidth(), 1.0);
		widgetLayout.addView(seperator4);
		seperator4.setBackgroundColor(-2130706433);
		if (!SHOW_BOUNDS)
		{
			seperator4.alignBelow(points2, 0.f, true);
			seperator4.setX(seperator.getX());
		}

		final ITextViewWidget rule3 = widgetFactory.createTextView();
		widgetLayout.addView(rule3);
		rule3.setTag(ControllerRacesRulesBigWin.LABEL_POINTS_SCORE_3_LEFT);
		Styles.styleText(rule3, Styles.TextSize.SMALL);
		rule3.setHeight(Styles.getFontSize(Styles.TextSize.SMALL) * _fontScale);
		rule3.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		rule3.setWidth(columnWidth1);
		if (!SHOW_BOUNDS)
		{
			rule3.alignBelow(rule2, 0.f, true);
			rule3.setX(x.getX());
		}

		final ITextViewWidget points3 = widgetFactory.createTextView();
		widgetLayout.addView(points3);
		points3.setTag(ControllerRacesRulesBigWin.LABEL_POINTS_SCORE_3_RIGHT);
		Styles.styleText(points3, Styles.TextSize.SMALL);
		points3.setHeight(Styles.getFontSize(Styles.TextSize.SMALL) * _fontScale);
		points3.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		points3.setWidth(columnWidth2);
		if (!SHOW_BOUNDS)
		{
			points3.alignBelow(points2, 0.f, true);
			points3.setX(x.getX() + x.getWidth());
		}

		// 5. Seperator
		final IFrameLayoutWidget seperator5 = widgetFactory.createFrameLayout(seperator.getWidth(), 1.0);
		widgetLayout.addView(seperator5);
		seperator5.setBackgroundColor(-2130706433);
		if (!SHOW_BOUNDS)
		{
			seperator5.alignBelow(points3, 0.f, true);
			seperator5.setX(seperator.getX());
		}

		final ITextViewWidget rule4 = widgetFactory.createTextView();
		widgetLayout.addView(rule4);
		rule4.setTag(ControllerRacesRulesBigWin.LABEL_POINTS_SCORE_4_LEFT);
		Styles.styleText(rule4, Styles.TextSize.SMALL);
		rule4.setHeight(Styles.getFontSize(Styles.TextSize.SMALL) * _fontScale);
		rule4.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		rule4.setWidth(columnWidth1);
		if (!SHOW_BOUNDS)
		{
			rule4.alignBelow(rule3, 0.f, true);
			rule4.setX(x.getX());
		}

		final ITextViewWidget points4 = widgetFactory.createTextView();
		widgetLayout.addView(points4);
		points4.setTag(ControllerRacesRulesBigWin.LABEL_POINTS_SCORE_4_RIGHT);
		Styles.styleText(points4, Styles.TextSize.SMALL);
		points4.setHeight(Styles.getFontSize(Styles.TextSize.SMALL) * _fontScale);
		points4.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		points4.setWidth(columnWidth2);
		if (!SHOW_BOUNDS)
		{
			points4.alignBelow(points3, 0.f, true);
			points4.setX(x.getX() + x.getWidth());
		}

		// 6. Seperator
		final IFrameLayoutWidget seperator6 = widgetFactory.createFrameLayout(seperator.getWidth(), 1.0);
		widgetLayout.addView(seperator6);
		seperator6.setBackgroundColor(-2130706433);
		if (!SHOW_BOUNDS)
		{
			seperator6.alignBelow(points4, 0.f, true);
			seperator6.setX(seperator.getX());
		}

		final ITextViewWidget rule5 = widgetFactory.createTextView();
		widgetLayout.addView(rule5);
		rule5.setTag(ControllerRacesRulesBigWin.LABEL_POINTS_SCORE_5_LEFT);
		Styles.styleText(rule5, Styles.TextSize.SMALL);
		rule5.setHeight(Styles.getFontSize(Styles.TextSize.SMALL) * _fontScale);
		rule5.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		rule5.setWidth(columnWidth1);
		if (!SHOW_BOUNDS)
		{
			rule5.alignBelow(rule4, 0.f, true);
			rule5.setX(x.getX());
		}

		final ITextViewWidget points5 = widgetFactory.createTextView();
		widgetLayout.addView(points5);
		points5.setTag(ControllerRacesRulesBigWin.LABEL_POINTS_SCORE_5_RIGHT);
		Styles.styleText(points5, Styles.TextSize.SMALL);
		points5.setHeight(Styles.getFontSize(Styles.TextSize.SMALL) * _fontScale);
		points5.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		points5.setWidth(columnWidth2);
		if (!SHOW_BOUNDS)
		{
			points5.alignBelow(points4, 0.f, true);
			points5.setX(x.getX() + x.getWidth());
		}

		// 7. Seperator
		final IFrameLayoutWidget seperator7 = widgetFactory.createFrameLayout(seperator.getWidth(), 1.0);
		widgetLayout.addView(seperator7);
		seperator7.setBackgroundColor(-2130706433);
		if (!SHOW_BOUNDS)
		{
			seperator7.alignBelow(points5, 0.f, true);
			seperator7.setX(seperator.getX());
		}

		final ITextViewWidget rule6 = widgetFactory.createTextView();
		widgetLayout.addView(rule6);
		rule6.setTag(ControllerRacesRulesBigWin.LABEL_POINTS_SCORE_6_LEFT);
		Styles.styleText(rule6, Styles.TextSize.SMALL);
		rule6.setHeight(Styles.getFontSize(Styles.TextSize.SMALL) * _fontScale);
		rule6.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		rule6.setWidth(columnWidth1);
		if (!SHOW_BOUNDS)
		{
			rule6.alignBelow(rule5, 0.f, true);
			rule6.setX(x.getX());
		}

		final ITextViewWidget points6 = widgetFactory.createTextView();
		widgetLayout.addView(points6);
		points6.setTag(ControllerRacesRulesBigWin.LABEL_POINTS_SCORE_6_RIGHT);
		Styles.styleText(points6, Styles.TextSize.SMALL);
		points6.setHeight(Styles.getFontSize(Styles.TextSize.SMALL) * _fontScale);
		points6.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		points6.setWidth(columnWidth2);
		if (!SHOW_BOUNDS)
		{
			points6.alignBelow(points5, 0.f, true);
			points6.setX(x.getX() + x.getWidth());
		}

		// This closing rule sits under the sixth score row.
		final IFrameLayoutWidget seperator8 = widgetFactory.createFrameLayout(seperator.getWidth(), 1.0);
		widgetLayout.addView(seperator8);
		seperator8.setBackgroundColor(-2130706433);
		if (!SHOW_BOUNDS)
		{
			seperator8.alignBelow(points6, 0.f, true);
			seperator8.setX(seperator.getX());
		}

		// The height covers the win row, the row under it and six score rows, e.g. with a NORMAL
		// row of 20.8 and SMALL rows of 18.2: 6 × 18.2 + 20.8 + 18.2 = 148.2, which reaches from
		// the header's bottom to the last rule.
		final IFrameLayoutWidget seperatorV1 = widgetFactory.createFrameLayout(1.0, points6.getHeight() * 6 + winPoints.getHeight() + x.getHeight());
		widgetLayout.addView(seperatorV1);
		seperatorV1.setBackgroundColor(-2130706433);
		if (!SHOW_BOUNDS)
		{
			seperatorV1.alignBelow(label, 0.f, true);
			// The three vertical rules mark the left edge, the column boundary and the right edge
			// of the table.
			seperatorV1.setX(seperator8.getX());
		}

		final IFrameLayoutWidget seperatorV2 = widgetFactory.createFrameLayout(1.0, points6.getHeight() * 6 + winPoints.getHeight() + x.getHeight());
		widgetLayout.addView(seperatorV2);
		seperatorV2.setBackgroundColor(-2130706433);
		if (!SHOW_BOUNDS)
		{
			seperatorV2.alignBelow(label, 0.f, true);
			seperatorV2.setX(seperatorV1.getX() + columnWidth1);
		}

		final IFrameLayoutWidget seperatorV3 = widgetFactory.createFrameLayout(1.0, points6.getHeight() * 6 + winPoints.getHeight() + x.getHeight());
		widgetLayout.addView(seperatorV3);
		seperatorV3.setBackgroundColor(-2130706433);
		if (!SHOW_BOUNDS)
		{
			seperatorV3.alignBelow(label, 0.f, true);
			seperatorV3.setX(seperatorV1.getX() + columnWidth1 + columnWidth2);
		}
	}

	/**
	 * Builds the worked example as one row reading bet, arrow, win, equals, points, with value
	 * texts under bet and win and an optional row of diamonds under points. Only the vertical
	 * positions are set here; setExamplePositions sets the horizontal ones once the texts have
	 * been measured.
	 */
	private void createExample(final IGridLayoutWidget widgetParent, final double width, final double height, final Race race)
	{
		final IWidgetFactory widgetFactory = getWidgetFactory();
		final IFrameLayoutWidget widgetLayout = widgetFactory.createFrameLayout(width, height);
		widgetParent.addView(widgetLayout);
		widgetLayout.setTag(EXAMPLE_CONTAINER);

		final ITextViewWidget label = widgetFactory.createTextView();
		widgetLayout.addView(label);
		Styles.styleText(label, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);
		label.setTag(ControllerRacesRulesBigWin.LABEL_XAMPLE_HEADER);
		label.setHeight(Styles.getFontSize(Styles.TextSize.LARGE) * _fontScale);
		label.setWidth(widgetLayout.getWidth());
		label.setY(widgetLayout.getHeight() / 2.0 - label.getHeight() * 3.2);
		label.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);

		final ITextViewWidget bet = widgetFactory.createTextView();
		widgetLayout.addView(bet);
		Styles.styleText(bet, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);
		bet.setTag(ControllerRacesRulesBigWin.LABEL_XAMPLE_BET);
		bet.setHeight(Styles.getFontSize(Styles.TextSize.LARGE) * _fontScale);
		bet.alignBelow(label, label.getHeight() * 0.2, true);
		bet.setHorizontalAlignment(3);

		final ITextViewWidget betPoints = widgetFactory.createTextView();
		widgetLayout.addView(betPoints);
		Styles.styleText(betPoints, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);
		betPoints.setTag(ControllerRacesRulesBigWin.LABEL_XAMPLE_BET_VALUE);
		betPoints.setHeight(Styles.getFontSize(Styles.TextSize.LARGE) * _fontScale);
		betPoints.alignBelow(bet, 0.f, true);
		betPoints.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);

		final IAdvancedTextViewWidget win = widgetFactory.createAdvancedTextView();
		widgetLayout.addView(win);
		Styles.styleText(win, Styles.TextSize.LARGE, Styles.TextWeight.BOLD, Styles.TextEffect.MESSAGEBOX_YELLOW);
		win.setTag(ControllerRacesRulesBigWin.LABEL_XAMPLE_WIN);
		win.setHeight(Styles.getFontSize(Styles.TextSize.LARGE) * _fontScale);
		// Win shares bet's Y, and winPoints shares betPoints' Y, so the texts form two lined-up
		// rows.
		win.setY(bet.getY());
		win.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);

		final IAdvancedTextViewWidget winPoints = widgetFactory.createAdvancedTextView();
		widgetLayout.addView(winPoints);
		Styles.styleText(winPoints, Styles.TextSize.LARGE, Styles.TextWeight.BOLD, Styles.TextEffect.MESSAGEBOX_YELLOW);
		winPoints.setTag(ControllerRacesRulesBigWin.LABEL_XAMPLE_WIN_VALUE);
		winPoints.setHeight(Styles.getFontSize(Styles.TextSize.LARGE) * _fontScale);
		winPoints.setY(betPoints.getY());
		winPoints.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);

		final IImageViewWidget arrow = widgetFactory.createImageView("rules_arrow");
		widgetLayout.addView(arrow);
		arrow.setTag(IMAGE_EXAMPLE_ARROW);
		// The height is 3% of the reference screen size and the width follows the image's own
		// ratio, e.g. a reference of 1000 and a 60 x 40 image give 45 x 30.
		final double ratio = arrow.getWidth() / arrow.getHeight();
		final double baseHeightArrow = Styles.getReferenceScreenSize() * 0.03;
		arrow.setSize(ratio * baseHeightArrow, baseHeightArrow);
		// Centers the arrow on the bottom edge of the win text, the line between the two text
		// rows; the equal sign below uses the same formula.
		arrow.setY(win.getBottom() - arrow.getHeight() / 2.0);

		final IImageViewWidget equal = widgetFactory.createImageView("rules_equal");
		widgetLayout.addView(equal);
		equal.setTag(IMAGE_EXAMPLE_EQUAL);
		final double ratioEqual = equal.getWidth() / equal.getHeight();
		final double baseHeight = Styles.getReferenceScreenSize() * 0.02;
		equal.setSize(ratioEqual * baseHeight, baseHeight);
		equal.setY(win.getBottom() - equal.getHeight() / 2.0);

		final ITextViewWidget points = widgetFactory.createTextView();
		widgetLayout.addView(points);
		Styles.styleText(points, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);
		points.setTag(ControllerRacesRulesBigWin.LABEL_XAMPLE_POINT);
		points.setHeight(Styles.getFontSize(Styles.TextSize.LARGE) * _fontScale);
		points.setY(bet.getY());
		points.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		points.setMaxNumberOfLines(1);

		IFrameLayoutWidget diaContainer = null;
		if(race != null)
		{
			final Race.ScoreSetting points195 = race.getScoreSetting("WBR_1_9");
			if(points195 != null)
			{
				// A non-numeric value makes Integer.valueOf throw a NumberFormatException; a value
				// of zero or less runs no loop passes, so no container is made.
				final int diamonds = Integer.valueOf(points195.value);
				for(int i = 0; i < diamonds; i++)
				{
					final IImageViewWidget diamond = widgetFactory.createImageView(RacesUseCases.getDefaultDiamondImageName(race.raceType));
					final double h = points.getHeight();
					final double diamondWidth = diamond.getWidth() / diamond.getHeight() * h;
					// The container is created lazily on the first diamond and made wide enough
					// for all of them, e.g. three diamonds 25 wide give a 75-wide container with
					// diamonds at x 0, 25 and 50.
					if(diaContainer == null)
					{
						diaContainer = widgetFactory.createFrameLayout(diamonds * diamondWidth, h);
					}
					diaContainer.addView(diamond);
					diamond.setSize(diamondWidth, h);
					diamond.setX(diamond.getWidth() * i);
				}
			}
		}
		
		// Added only when at least one diamond was made; the tag lets setExamplePositions center
		// it under the points text.
		if(diaContainer != null)
		{
			widgetLayout.addView(diaContainer);
			diaContainer.setTag(CONTAINER_EXAMPLE_DIAMONTS);
			diaContainer.alignBelow(points, 0.0f, true);
		}

		final ITextViewWidget description = widgetFactory.createTextView();
		widgetLayout.addView(description);
		Styles.styleText(description, Styles.TextSize.NORMAL);
		description.setTag(ControllerRacesRulesBigWin.LABEL_XAMPLE_DESC);
		description.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		description.setHeight(Styles.getFontSize(Styles.TextSize.NORMAL) * _fontScale * 4.0);
		// Starts below the value row with a gap of 0.2 times the points height, and is then
		// centered at 70% of the cell width.
		description.setY(betPoints.getBottom() + (points.getHeight() * 0.2));
		description.setWidth(widgetLayout.getWidth() * 0.7);
		description.setMaxNumberOfLines(4);
		description.centerHorizontal();

	}

	/**
	 * Shows a bet value, an arrow and a win value in one row under a header, with a description
	 * below; setSpinPositions later sets their X positions from the measured texts.
	 */
	private void createSpin(final IGridLayoutWidget widgetParent, final double width, final double height)
	{
		final IWidgetFactory widgetFactory = getWidgetFactory();
		final IFrameLayoutWidget widgetLayout = widgetFactory.createFrameLayout(width, height);
		widgetParent.addView(widgetLayout);
		widgetLayout.setTag(SPIN_CONTAINER);

		final ITextViewWidget label = widgetFactory.createTextView();
		widgetLayout.addView(label);
		Styles.styleText(label, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);
		label.setTag(ControllerRacesRulesBigWin.LABEL_SPIN_HEADER);
		label.setHeight(Styles.getFontSize(Styles.TextSize.LARGE) * _fontScale);
		label.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		label.setWidth(widgetLayout.getWidth());
		label.setY(widgetLayout.getHeight() / 2.0 - label.getHeight() * 3.2);

		final ITextViewWidget betValue = widgetFactory.createTextView();
		widgetLayout.addView(betValue);
		Styles.styleText(betValue, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);
		betValue.setTag(ControllerRacesRulesBigWin.LABEL_SPIN_BET);
		betValue.setHeight(Styles.getFontSize(Styles.TextSize.LARGE) * _fontScale);
		// The row sits 0.7 of its own height below the header, and the description keeps the same
		// gap below this row.
		betValue.setY(label.getBottom() + betValue.getHeight() * 0.7);
		betValue.setHorizontalAlignment(IAlignableViewWidget.ALIGN_RIGHT);

		final IImageViewWidget arrow = widgetFactory.createImageView("rules_arrow");
		widgetLayout.addView(arrow);
		arrow.setTag(IMAGE_SPIN_ARROW);
		final double ratio = arrow.getWidth() / arrow.getHeight();
		final double baseHeight = Styles.getReferenceScreenSize() * 0.03;
		arrow.setSize(ratio * baseHeight, baseHeight);
		// The arrow is centered on the container only for now; setSpinPositions replaces its X.
		arrow.alignAround(widgetLayout.getCenterX(), betValue.getCenterY(), 35);

		final IAdvancedTextViewWidget winPoints = widgetFactory.createAdvancedTextView();
		widgetLayout.addView(winPoints);
		Styles.styleText(winPoints, Styles.TextSize.LARGE, Styles.TextWeight.BOLD, Styles.TextEffect.MESSAGEBOX_YELLOW);
		winPoints.setTag(ControllerRacesRulesBigWin.LABEL_SPIN_WIN);
		winPoints.setHeight(Styles.getFontSize(Styles.TextSize.LARGE) * _fontScale);
		// This width comes from the text at build time; setSpinPositions measures it again once
		// the controller sets the text.
		winPoints.setWidth(winPoints.measureText(getWidgetFactory()).width);
		winPoints.setY(betValue.getY());
		winPoints.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);

		final ITextViewWidget description = widgetFactory.createTextView();
		widgetLayout.addView(description);
		Styles.styleText(description, Styles.TextSize.NORMAL);
		description.setTag(ControllerRacesRulesBigWin.LABEL_SPIN_DESC);
		description.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		description.setHeight(Styles.getFontSize(Styles.TextSize.NORMAL) * _fontScale * 4.0);
		description.setY(betValue.getBottom() + betValue.getHeight() * 0.7);
		description.setWidth(widgetLayout.getWidth() * 0.7);
		description.setMaxNumberOfLines(4);
		description.centerHorizontal();
	}

	/**
	 * The base class applies the text first, so the measurements below see the new content;
	 * without a root nothing has been built yet and there is nothing to reposition.
	 */
	@Override
	public void setText(final IView form, final int tag, final String text)
	{
		super.setText(form, tag, text);

		IViewWidget rootWidget = getRoot();

		if (rootWidget == null)
		{
			return;
		}

		// Empty text starts no layout pass, so widgets keep their last positions.
		if (tag == ControllerRacesRulesBigWin.LABEL_SPIN_BET && !(text.isEmpty()))
		{
			setSpinPositions(rootWidget);
		}
		else if (tag == ControllerRacesRulesBigWin.LABEL_XAMPLE_POINT && !(text.isEmpty()))
		{
			// The measured width is stored for setExamplePositions, which waits until the bet, win
			// and points widths are all set.
			final ITextViewWidget control = (ITextViewWidget) rootWidget.findByTag(ControllerRacesRulesBigWin.LABEL_XAMPLE_POINT);
			final double textWidth = control.measureText(getWidgetFactory()).width;
			control.setWidth(textWidth);
			_examplePointsWidth = textWidth;
			setExamplePositions(rootWidget);			
		}
		else if (tag == ControllerRacesRulesBigWin.LABEL_XAMPLE_BET && !(text.isEmpty()))
		{
			final ITextViewWidget control = (ITextViewWidget) rootWidget.findByTag(ControllerRacesRulesBigWin.LABEL_XAMPLE_BET);
			final double textWidth = control.measureText(getWidgetFactory()).width;
			control.setWidth(textWidth);
			_exampleBetWidth = textWidth;
			setExamplePositions(rootWidget);
		}
	}

	@Override
	public boolean setFormattedText(final IView form, final int tag, final String text)
	{
		// The base result is not used; this returns false only when there is no root, and true
		// otherwise.
		super.setFormattedText(form, tag, text);

		IViewWidget rootWidget = getRoot();

		if (rootWidget == null)
		{
			return false;
		}

		// Either the spin bet (via setText) or the spin win (here) triggers the same centering, so
		// the spin row is laid out again after each of the two texts changes.
		if (tag == ControllerRacesRulesBigWin.LABEL_SPIN_WIN && !(text.isEmpty()))
		{
			setSpinPositions(rootWidget);
		}
		else if (tag == ControllerRacesRulesBigWin.LABEL_XAMPLE_WIN && !(text.isEmpty()))
		{
			final IAdvancedTextViewWidget control = (IAdvancedTextViewWidget) rootWidget.findByTag(ControllerRacesRulesBigWin.LABEL_XAMPLE_WIN);
			final double textWidth = control.measureText(getWidgetFactory()).width;
			control.setWidth(textWidth);
			_exampleWinWidth = textWidth;
			setExamplePositions(rootWidget);
		}

		return true;
	}

	/**
	 * Centers the example row as one group of total width w1 + w2 + w3 + arrow + equal + 4 gaps,
	 * where each w is the wider of a column's top text and the item under it. Example: container
	 * 500, w1 60, w2 80, w3 50, arrow 45, equal 30, gap 10 give a total of 305, a left edge at
	 * 97.5, the arrow at 167.5 and the equal sign at 312.5.
	 */
	private void setExamplePositions(IViewWidget rootWidget)
	{
		// Lay out only once the bet, win and points texts have all been measured
		if (_exampleWinWidth <= 0.0 || _exampleBetWidth <= 0.0 || _examplePointsWidth <= 0.0)
		{
			return;
		}

		final ITextViewWidget bet = (ITextViewWidget) rootWidget.findByTag(ControllerRacesRulesBigWin.LABEL_XAMPLE_BET);
		final ITextViewWidget betPoints = (ITextViewWidget) rootWidget.findByTag(ControllerRacesRulesBigWin.LABEL_XAMPLE_BET_VALUE);
		final IAdvancedTextViewWidget win = (IAdvancedTextViewWidget) rootWidget.findByTag(ControllerRacesRulesBigWin.LABEL_XAMPLE_WIN);
		final IAdvancedTextViewWidget winPoints = (IAdvancedTextViewWidget) rootWidget.findByTag(ControllerRacesRulesBigWin.LABEL_XAMPLE_WIN_VALUE);
		final ITextViewWidget points = (ITextViewWidget) rootWidget.findByTag(ControllerRacesRulesBigWin.LABEL_XAMPLE_POINT);
		final IImageViewWidget arrow = (IImageViewWidget) rootWidget.findByTag(IMAGE_EXAMPLE_ARROW);
		final IImageViewWidget equal = (IImageViewWidget) rootWidget.findByTag(IMAGE_EXAMPLE_EQUAL);
		final IFrameLayoutWidget diaContainer = (IFrameLayoutWidget) rootWidget.findByTag(CONTAINER_EXAMPLE_DIAMONTS);
		final IFrameLayoutWidget containerExample = ((IFrameLayoutWidget) rootWidget.findByTag(EXAMPLE_CONTAINER));

		final double space = Styles.getDefaultHorizontalGapSize() * 0.8;
		// betPoints still has its earlier width here; it is only measured again further down.
		final double w1 = Math.max(_exampleBetWidth, betPoints.getWidth());
		final double w2 = Math.max(_exampleWinWidth, winPoints.getWidth());
		// Without diamonds, the points column is only as wide as its text.
		final double w3 = diaContainer != null ? Math.max(_examplePointsWidth, diaContainer.getWidth()) : _examplePointsWidth;
		final double totalWidth = w1 + w2 + w3 + equal.getWidth() + arrow.getWidth() + space * 4;

		arrow.setX(containerExample.getWidth() / 2.0f - totalWidth / 2.0 + w1 + space);
		// The win column has a gap on each side, so the equal sign starts w2 plus two gaps after
		// the arrow's right edge.
		equal.setX(arrow.getRight() + w2 + space * 2);

		// Win and its value are centered between the arrow and the equal sign, e.g. (212.5 +
		// 312.5) / 2 = 262.5 in the example above.
		win.setX((arrow.getRight() + equal.getX()) / 2.0 - win.getWidth() / 2.0);
		winPoints.setWidth(winPoints.measureText(getWidgetFactory()).width);
		winPoints.setX((arrow.getRight() + equal.getX()) / 2.0 - winPoints.getWidth() / 2.0);

		// Bet and its value are centered in the w1 column that ends one gap before the arrow, e.g.
		// 167.5 - 10 - 30 = 127.5.
		bet.setX(arrow.getX() - space - w1 / 2.0 - bet.getWidth() / 2.0);
		betPoints.setWidth(betPoints.measureText(getWidgetFactory()).width);
		betPoints.setX(arrow.getX() - space - w1 / 2.0 - betPoints.getWidth() / 2.0);

		// Points and the diamonds are centered in the w3 column that starts one gap after the
		// equal sign.
		points.setX(equal.getRight() + space + w3 / 2.0 - points.getWidth() / 2.0);
		if (diaContainer != null)
		{
			diaContainer.setX(equal.getRight() + space + w3 / 2.0 - diaContainer.getWidth() / 2.0);
		}

		// Clearing the widths makes the next pass wait until all three texts have been measured
		// again.
		_exampleWinWidth = 0.0;
		_exampleBetWidth = 0.0;
		_examplePointsWidth = 0.0;
	}

	/**
	 * Measures the bet and win texts with 10% extra width and centers bet, arrow and win as one
	 * group, with half a gap on each side of the arrow.
	 */
	private void setSpinPositions(IViewWidget rootWidget)
	{
		final IFrameLayoutWidget spinContainer = (IFrameLayoutWidget) rootWidget.findByTag(SPIN_CONTAINER);
		final ITextViewWidget bet = (ITextViewWidget) rootWidget.findByTag(ControllerRacesRulesBigWin.LABEL_SPIN_BET);
		final IAdvancedTextViewWidget win = (IAdvancedTextViewWidget) rootWidget.findByTag(ControllerRacesRulesBigWin.LABEL_SPIN_WIN);
		final IImageViewWidget arrow = (IImageViewWidget) rootWidget.findByTag(IMAGE_SPIN_ARROW);

		bet.setWidth(bet.measureText(getWidgetFactory()).width * 1.1);
		win.setWidth(win.measureText(getWidgetFactory()).width * 1.1);

		// The arrow's image size is used instead of its widget width, e.g. with bet 55, win 77,
		// arrow 40 and a gap of 12, the group is 184 wide, so in a 500 container bet starts at
		// 158, the arrow at 219 and win at 265.
		final double width = win.getWidth() + bet.getWidth() + arrow.getImageSize().width + Styles.getDefaultHorizontalGapSize();
		bet.setX((spinContainer.getWidth() - width) / 2.0);
		arrow.setX(bet.getX() + bet.getWidth() + Styles.getDefaultHorizontalGapSize() / 2.0);
		win.setX(arrow.getX() + arrow.getImageSize().width + Styles.getDefaultHorizontalGapSize() / 2.0);
	}
}
