/*
 * Builds the win-streak rules screen. createContent lays out a centered row: spin-to-win text, an
 * empty framed box, and spin-limit text when hasSpinLimit() is true. It then places a hint box
 * near the bottom. addWinStreakSection fills the framed box with a title, a description and a
 * two-row wins/points table. Each row's five tagged cells come from addLineElements, and drawLine
 * adds the grid lines. Later placements read the sizes and positions of widgets created earlier,
 * so the calls must run in the order written.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.controllers.ControllerRacesRulesWinStreak;
import com.ixledor.gta.app.usecases.RacesUseCases;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ILayoutWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;

public class ViewBuilderRacesRulesWinStreak extends ViewBuilderRacesRulesBase {
    public static final boolean SHOW_BOUNDS = false;

    @Override
    protected void createContent(IFrameLayoutWidget container, IView view, State state, IElementAnimationHolder elements)
    {
        IWidgetFactory factory = getWidgetFactory();

        double containerWidth = container.getWidth();
        double containerHeight = container.getHeight();

        double spinContainerRatio = 0.65;

        // Widths are fractions of the container. At a width of 1000 the middle box is 380 and each
        // text column is 250.
        double spinBoxWidth = containerWidth * 0.38;

        double spinTextWidth = containerWidth * 0.25;

        double spinContainerHeight = containerHeight * spinContainerRatio;

        ILinearLayoutWidget spinContainer = factory.createLinearLayout(Orientation.HORIZONTAL);
        container.addView(spinContainer);

        // With a spin limit the row has three children and uses one default gap. Without it only
        // two children remain, so the gap is four times wider to spread them.
        double spacing = hasSpinLimit() ? Styles.getDefaultHorizontalGapSize() : 4 * Styles.getDefaultHorizontalGapSize();
        spinContainer.setSpacing(spacing);

        spinContainer.setHeight(spinContainerHeight);
        spinContainer.setY(Styles.getDefaultVerticalGapSize() * 2.0);

        // The spin text is added before the box and the limit text after it, so the horizontal
        // layout puts the box in the middle.
        addSpinToWinElements(spinContainer, spinTextWidth, spinContainerHeight, ControllerRacesRulesWinStreak.LABEL_SPIN_TITLE, ControllerRacesRulesWinStreak.LABEL_SPIN_DESC);
        IFrameLayoutWidget spinBox = factory.createFrameLayout(spinBoxWidth, spinContainerHeight);
        spinContainer.addView(spinBox);

        if (hasSpinLimit()) {
            addSpinLimitElements(spinContainer, spinTextWidth, spinContainerHeight, Styles.TextSize.NORMAL);
        }

        // The layout pass runs before centering, so the row is centered using the positions of its
        // placed children.
        spinContainer.updateLayout(true);
        spinContainer.centerHorizontal();

        // The hint box is 90% of the container's width and 25% of its height.
        IFrameLayoutWidget helpBox = factory.createFrameLayout(container.getWidth() * 0.9, container.getHeight() * 0.25);
        container.addView(helpBox);

        addWinStreakSection(factory, spinBox);

        // The help box is anchored at the container's horizontal center, a fifth of a vertical gap
        // above its bottom edge.
        helpBox.alignAround(container.getCenterX(), container.getHeight() - Styles.getDefaultVerticalGapSize() * 0.2, 51);
        addHintSection(factory, helpBox, ControllerRacesRulesWinStreak.LABEL_HINT);
    }

    /**
     * Stacks a title and a description into the given box, then builds the table in the height
     * that remains. The table has a label column on the left and two five-cell rows on the right.
     */
    public void addWinStreakSection (IWidgetFactory factory, IFrameLayoutWidget container)
    {
        ITextViewWidget title = addTitle (factory, container, ControllerRacesRulesWinStreak.LABEL_STREAK_TITLE);


        ITextViewWidget desc = addDesc (factory, container, ControllerRacesRulesWinStreak.LABEL_STREAK_DESC);

        double containerWidth = container.getWidth();

        double containerHeight = container.getHeight();

        double tableVertOffset = 1.3;
        // The table gets whatever height the title, the description and 1.3 vertical gaps leave.
        // For a 300-high box with a 60 title, a 70 description and a 20 gap: 300 - 60 - 70 - 26 =
        // 144.
        double tableHeight = containerHeight - title.getHeight() - desc.getHeight() - Styles.getDefaultVerticalGapSize() * tableVertOffset;

        // The border is 1% of the box width, rounded up. A width of 380 gives 3.8, which becomes
        // 4. The same value insets the cells and the progress bar.
        double borderWidth = Math.ceil(0.01 * container.getWidth() );

        // Five-column table: wins & points
        {
            ITextViewWidget text;


            text = factory.createAdvancedTextView();
            container.addView(text);
            text.setTag(ControllerRacesRulesWinStreak.LABEL_WINS);

            text.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.NORMAL));
            text.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
            text.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
            text.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
            // The wins label takes 35% of the width and 60% of the table height. With 144 that is
            // 86.4, leaving 57.6 for the points row.
            text.setSize(containerWidth * 0.35, tableHeight * 0.60);
            text.setMaxNumberOfLines(3);
            text.alignAround(0.0, title.getBottom() + Styles.getDefaultVerticalGapSize() * 0.2, 17);
            // The wins cells take the rest of the width beside the label and are half a gap
            // shorter than it.
            IFrameLayoutWidget WinTable = factory.createFrameLayout(containerWidth - text.getWidth() , text.getHeight() - Styles.getDefaultVerticalGapSize() * 0.5);
            container.addView(WinTable);
            // The wins cells start at the label's right edge and sit half a gap lower, which
            // matches the reduced height.
            WinTable.alignAround(text.getWidth(), text.getY() + Styles.getDefaultVerticalGapSize() * 0.5, 17);
            addLineElements(factory,WinTable, 5,borderWidth, 16, new int[] {
                            ControllerRacesRulesWinStreak.LABEL_WIN_1,
                            ControllerRacesRulesWinStreak.LABEL_WIN_2,
                            ControllerRacesRulesWinStreak.LABEL_WIN_3,
                            ControllerRacesRulesWinStreak.LABEL_WIN_4,
                            ControllerRacesRulesWinStreak.LABEL_WIN_5
            });
            ITextViewWidget pointsText = factory.createAdvancedTextView();
            container.addView(pointsText);
            pointsText.setTag(ControllerRacesRulesWinStreak.LABEL_POINTS);
            pointsText.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.NORMAL));
            pointsText.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
            pointsText.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
            pointsText.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
            // The points label reuses the label column width and takes the table height the wins
            // label did not use.
            pointsText.setSize(text.getWidth(), tableHeight - text.getHeight());
            pointsText.setMaxNumberOfLines(3);
            pointsText.alignAround(0.0, text.getBottom(), 17);
            // The points cells match the wins cells' width and start directly under them.
            IFrameLayoutWidget PointsTable = factory.createFrameLayout(containerWidth - text.getWidth(), pointsText.getHeight());
            container.addView(PointsTable);
            PointsTable.alignAround(WinTable.getX(), WinTable.getBottom(), 17);
            addLineElements(factory,PointsTable, 5, borderWidth, 32, new int[] {
                            ControllerRacesRulesWinStreak.LABEL_POINTS_1,
                            ControllerRacesRulesWinStreak.LABEL_POINTS_2,
                            ControllerRacesRulesWinStreak.LABEL_POINTS_3,
                            ControllerRacesRulesWinStreak.LABEL_POINTS_4,
                            ControllerRacesRulesWinStreak.LABEL_POINTS_5
            });
            // Three horizontal rules mark the top of the table, the boundary between rows and the
            // bottom. The bottom one is raised by 1 so it stays inside the table.
            drawLine(factory, container, containerWidth, false).setPosition(text.getX(), text.getY());
            drawLine(factory, container, containerWidth, false).setPosition(text.getX(), pointsText.getY());
            drawLine(factory, container, containerWidth, false).setPosition(text.getX(), pointsText.getBottom() - 1);
            // Three vertical rules run the full table height: at the left edge, after the label
            // column, and 1 inside the right edge of the cells.
            drawLine(factory, container, tableHeight, true).setPosition(text.getX(), text.getY());
            drawLine(factory, container, tableHeight, true).setPosition(text.getRight(), text.getY());
            drawLine(factory, container, tableHeight, true).setPosition(WinTable.getRight() - 1, text.getY());

            // Points column separators
            for (int i = 1; i < 5; i++)
            {
                // The cell width is recomputed exactly as fillLinearLayout does it, so each
                // separator lands on a cell boundary. For width 247 and border 4: (247 - 8) / 5 =
                // 47.8, rounded up to 48. Separator 1 is then at x + 4 + 48. Indices 1 to 4 give
                // the four inner separators between five cells.
                double StaticBorder = PointsTable.getWidth();
                double offset = borderWidth * 2;
                double Boxes = StaticBorder - offset;
                double BoxSize = Math.ceil(Boxes / 5);
                drawLine(factory, container, PointsTable.getHeight(), true).setPosition(PointsTable.getX() + borderWidth + i * BoxSize, PointsTable.getY());
            }



            // Wins progress bar

            IFrameLayoutWidget progressBarFrame = factory.createFrameLayout(Math.floor(WinTable.getWidth() - 2 * borderWidth), WinTable.getHeight() * 0.3);
            // The bar is as wide as the cell area without its two borders, floored, and 30% as
            // tall as the wins row. It is anchored at the wins row's center x, 0.6 of a gap above
            // its bottom.
            container.addView(progressBarFrame);
            progressBarFrame.alignAround(WinTable.getCenterX(), WinTable.getBottom() - Styles.getDefaultVerticalGapSize() * 0.6, 51);
            // The 5 passed here matches the five wins cells above the bar.
            RacesUseCases.addWinStreakBar(factory, progressBarFrame, ControllerRacesRulesWinStreak.PROGRESSBAR_MASKED_GREEN, 5);

        }
    }






    // Specific Tools
    // add elements in a LineElement
    public void addLineElements(IWidgetFactory factory, IFrameLayoutWidget container, int elements, double offset, int Gravity, int[] textElements)
    {
        // A horizontal layout covers the whole container, and then one equal cell per element is
        // added to it. The offset serves as padding at both ends and also as the inset used to
        // size the cells.
        ILinearLayoutWidget layout = addLinearLayoutWidget(factory,container, Orientation.HORIZONTAL, elements, offset);
        fillLinearLayout(factory, layout, elements, offset, Gravity, textElements);

    }



    public ITextViewWidget addTitle (IWidgetFactory factory, IFrameLayoutWidget container, int tag)
    {
        ITextViewWidget title = factory.createTextView();
        container.addView(title);
        title.setTag(tag);
        Styles.styleText(title, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);
        title.setMaxNumberOfLines(2);
        // The height is 2.5 line heights, which gives room for the two lines allowed.
        title.setSize(container.getWidth(), title.getLineHeight() * 2.5);
        title.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        title.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

        return title;
    }

    public ITextViewWidget addDesc (IWidgetFactory factory, IFrameLayoutWidget container, int tag)
    {
        ITextViewWidget desc = factory.createAdvancedTextView();
        container.addView(desc);
        desc.setTag(tag);
        desc.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.NORMAL));
        desc.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
        desc.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        desc.setVerticalAlignment(IAlignableViewWidget.ALIGN_TOP);
        // The height is 3.5 line heights for at most three lines. The description is then anchored
        // by its center x at the container's bottom edge.
        desc.setSize(container.getWidth(), desc.getLineHeight() * 3.5 );
        desc.setMaxNumberOfLines(3);
        desc.alignAround(container.getWidth() * 0.5, container.getHeight(), 51);

        return desc;
    }

//Hint
    public void addHintSection (IWidgetFactory factory, IFrameLayoutWidget container, int tag)
    {
        // An image box stretched to the container's full size serves as the hint's background, and
        // the hint text is added after it.
        IImageViewWidget box = factory.createImageView("welcome_screen_box");
        container.addView(box);
        box.setContentMode(2);
        box.setSize(container.getWidth(), container.getHeight());
        ITextViewWidget hint = factory.createAdvancedTextView();
        container.addView(hint);
        hint.setTag(tag);
        hint.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.NORMAL));
        hint.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
        hint.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        hint.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        // The hint is inset by one horizontal gap on each side and centered on the box.
        hint.setSize(container.getWidth() - 2 * Styles.getDefaultHorizontalGapSize(), container.getHeight());
        hint.setMaxNumberOfLines(2);
        hint.alignAround(container.getWidth() * 0.5, container.getHeight() * 0.5, 35);
    }

//
// Support Functions
//

    private ILinearLayoutWidget addLinearLayoutWidget (IWidgetFactory factory, IFrameLayoutWidget container, Orientation orientation, int elements, double offset)
    {
        ILinearLayoutWidget layout = factory.createLinearLayout(orientation);
        container.addView(layout);
        // The layout copies the container's size, so the cells share its full width and height.
        layout.setSize(container.getSize());
        layout.setGravity(ILinearLayoutWidget.Gravity.CENTER);
        layout.setStartEndSpacing(offset, offset);
        return layout;
    }

    private void fillLinearLayout(IWidgetFactory factory, ILinearLayoutWidget layout, int elements, double Offset, int Gravity, int[] tags)
    {
        double StaticBorder = layout.getWidth();
        double borderOffset = Offset * 2;
        double Boxes = StaticBorder - borderOffset;
        // The cell width is (width - 2 × offset) / elements, rounded up. A width of 247 with
        // offset 4 and 5 elements gives 48 per cell.
        double BoxSize = Math.ceil(Boxes / elements);
        for (int i = 0; i < elements; i++)
        {
            ILayoutWidget container = factory.createFrameLayout(BoxSize, layout.getHeight());
            layout.addView(container);
            ITextViewWidget text;
            text = factory.createAdvancedTextView();
            container.addView(text);
            // When fewer tags than elements are given, the extra cells still get a text view but
            // no tag.
            if(i < tags.length) {
                text.setTag(tags[i]);
            }

            text.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.NORMAL));
            text.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
            text.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
            text.setVerticalAlignment(Gravity);
            text.setSize(container.getWidth(), container.getHeight());
            text.setMaxNumberOfLines(1);
        }
        // Runs the layout pass once all cells have been added, so they are positioned side by
        // side.
        layout.updateLayout(true);
    }

    private IFrameLayoutWidget drawLine(IWidgetFactory factory, IFrameLayoutWidget container, double size, boolean vertical) {
        // Each line is a frame 1 unit thick. Its size sets the length along the chosen axis, and
        // the caller positions it afterwards.
        IFrameLayoutWidget line = factory.createFrameLayout(vertical ? 1 : size, !vertical ? 1 : size);
        container.addView(line);
        line.setBackgroundColor(0x80ffffff);
        return line;
    }
}
