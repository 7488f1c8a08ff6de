/*
 * Fills the rules content area with a centered vertical stack. The stack holds a bold subtitle, a
 * score block and a bonus description of up to four lines. The stack is 45% of the content width,
 * and its children are sized from that width. The score block is a frame in which four labels and
 * an "=" sign are placed with alignAround relative to the block's edges and to the win value.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.controllers.ControllerRacesRulesTotalWin;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.ILayoutWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;

public class ViewBuilderRacesRulesTotalWin extends ViewBuilderRacesRulesBase {

    private static final boolean SHOW_BOUNDS = false;

    @Override
    protected void createContent(IFrameLayoutWidget contentLayout, IView view, State state, IElementAnimationHolder animationHolder) {
        IWidgetFactory factory = getWidgetFactory();

        double width = contentLayout.getWidth();
        contentLayout.getHeight();

        ILinearLayoutWidget bottomGroup = getWidgetFactory().createLinearLayout(Orientation.VERTICAL);
        contentLayout.addView(bottomGroup);
        double bottomVerticalMargin = Styles.getDefaultVerticalGapSize();
        // For example, a content width of 1000 gives a 450-wide stack.
        double groupWidth = width * 0.45;
        bottomGroup.setSpacing(bottomVerticalMargin);
        bottomGroup.setWidth(groupWidth);
        bottomGroup.setGravity(ILinearLayoutWidget.Gravity.CENTER);

        ITextViewWidget subTitleText = factory.createTextView();
        bottomGroup.addView(subTitleText);
        subTitleText.setTag(ControllerRacesRulesTotalWin.LABEL_SUBTITLE);
        Styles.styleText(subTitleText, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);
        subTitleText.setSize(groupWidth, subTitleText.getLineHeight());
        subTitleText.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        subTitleText.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

        // The score block is 82% of the stack width and 2.5 subtitle heights tall: 450 × 0.82 =
        // 369 wide and, with a 30-tall subtitle, 75 tall.
        addWinScoreValueItems(bottomGroup, groupWidth * 0.82, 2.5 * subTitleText.getHeight());

        ITextViewWidget bonusDescriptionText = factory.createTextView();
        bottomGroup.addView(bonusDescriptionText);
        bonusDescriptionText.setTag(ControllerRacesRulesTotalWin.LABEL_BONUS_DESC);
        Styles.styleText(bonusDescriptionText, Styles.TextSize.LARGE);
        // The box allows four lines with 10% slack: a line height of 30 gives 4 × 30 × 1.1 = 132.
        bonusDescriptionText.setSize(groupWidth, 4 * bonusDescriptionText.getLineHeight() * 1.1);
        bonusDescriptionText.setMaxNumberOfLines(4);
        bonusDescriptionText.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        bonusDescriptionText.setVerticalAlignment(IAlignableViewWidget.ALIGN_TOP);

        // Layout runs after all children are added, so centering uses the stack's final size.
        bottomGroup.updateLayout(true);
        bottomGroup.centerHorizontal();
        bottomGroup.centerVertical();

    }

    // win label/value on the left, point label/value on the right, "=" between the values
    private IFrameLayoutWidget addWinScoreValueItems(ILayoutWidget layout, double width, double height) {
        IWidgetFactory factory = getWidgetFactory();

        IFrameLayoutWidget scoresGroup = factory.createFrameLayout(width, height);
        layout.addView(scoresGroup);

        // The two label columns each take 43% of the width, which leaves 14% for the "=": a width
        // of 369 gives items about 158.7 wide and an "=" about 51.7 wide.
        double scoreItemWidth = width * 0.43;
        double scoreItemHeight = height * 0.5;

        // The win label gets no alignAround call and keeps the position it has when added.
        addAdvancedTextView(scoresGroup, ControllerRacesRulesTotalWin.LABEL_WIN, scoreItemWidth, scoreItemHeight, Styles.TextEffect.MESSAGEBOX_YELLOW);

        IAdvancedTextViewWidget scoresWinValue = addAdvancedTextView(scoresGroup, ControllerRacesRulesTotalWin.LABEL_WIN_VALUE, scoreItemWidth, scoreItemHeight,  Styles.TextEffect.MESSAGEBOX_YELLOW);
        // The win value is aligned around the block's bottom-left point (0, height).
        scoresWinValue.alignAround(0, height, 49);

        // A null effect gives the point label and value no text effect, unlike the yellow-effect
        // win items.
        IAdvancedTextViewWidget scoresPoint = addAdvancedTextView(scoresGroup, ControllerRacesRulesTotalWin.LABEL_POINT,  scoreItemWidth, scoreItemHeight, null);
        scoresPoint.alignAround(width, 0, 2);

        IAdvancedTextViewWidget scoresPointValue = addAdvancedTextView(scoresGroup, ControllerRacesRulesTotalWin.LABEL_POINT_VALUE,  scoreItemWidth, scoreItemHeight, null);
        scoresPointValue.alignAround(width, height, 50);

        ITextViewWidget scoresEquals = factory.createTextView();
        scoresGroup.addView(scoresEquals);
        // The "=" takes whatever width the two label columns leave.
        scoresEquals.setSize(width - scoreItemWidth - scoreItemWidth, scoreItemHeight);
        Styles.styleText(scoresEquals, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);
        scoresEquals.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        scoresEquals.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        // The "=" is aligned to the win value's right edge, so the win value must be placed before
        // it.
        scoresEquals.alignAround(scoresWinValue.getRight(), height, 49);
        scoresEquals.setText("=");

        return scoresGroup;
    }

    /**
     * Adds a bold, large, centered label to the block, sized to one score item and tagged with the
     * given label id. textEffect may be null.
     */
    private IAdvancedTextViewWidget addAdvancedTextView(ILayoutWidget scoresGroup, int labelId, double scoreItemWidth, double scoreItemHeight, Styles.TextEffect textEffect) {
        IWidgetFactory factory = getWidgetFactory();

        IAdvancedTextViewWidget scoresLabel = factory.createAdvancedTextView();
        scoresGroup.addView(scoresLabel);
        scoresLabel.setTag(labelId);
        scoresLabel.setSize(scoreItemWidth, scoreItemHeight);
        Styles.styleText(scoresLabel, Styles.TextSize.LARGE, Styles.TextWeight.BOLD, textEffect);
        scoresLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        scoresLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

        return scoresLabel;
    }

}
