/*
 * Fills the rules content area with a horizontal row of equal-sized sections. One section covers
 * spin points and one covers win points, and a spin limit section from the base class is added
 * when the race has a limit. Each points section shows a header, a description pinned to the
 * bottom, and as many diamond images as its point value, centered in the space between them. The
 * row is laid out and centered in the content area only after all of its sections have been added.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.controllers.ControllerRacesRulesNrOfSpins;
import com.ixledor.gta.app.models.Race;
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

public class ViewBuilderRacesRulesNrOfSpins extends ViewBuilderRacesRulesBase {

    @Override
    protected void createContent(IFrameLayoutWidget contentLayout, IView view, State state, IElementAnimationHolder animationHolder) {
        double width = contentLayout.getWidth();
        double height = contentLayout.getHeight();

        ILinearLayoutWidget spinSections = getWidgetFactory().createLinearLayout(Orientation.HORIZONTAL);
        contentLayout.addView(spinSections);
        // The spacing shrinks when a third section is added: for a width of 1000 it is 100 with a
        // limit and 150 without one.
        double widthScale = hasSpinLimit() ? 0.10 : 0.15;
        double spinSectionWidth = 0.28 * width;
        // Every section is 28% of the content width and half of its height.
        double spinSectionHeight = 0.50 * height;
        spinSections.setSpacing(widthScale * width);
        spinSections.setHeight(spinSectionHeight);

        // The view must hold a Race under this key, or the cast or the field access fails.
        Race race = (Race) view.getProperty("propertyRace");
        Race.RaceType raceType = race.raceType;

        // The Integer is unboxed into the int parameter, so a missing or null property throws
        // NullPointerException.
        Integer spinPoints = (Integer) view.getProperty("property_spin_points");
        addItemContainer(spinSections, spinSectionWidth, spinSectionHeight, ControllerRacesRulesNrOfSpins.LABEL_SPIN, ControllerRacesRulesNrOfSpins.LABEL_SPIN_POINTS, spinPoints, raceType);

        Integer winPoints = (Integer) view.getProperty("property_win_points");
        addItemContainer(spinSections, spinSectionWidth, spinSectionHeight, ControllerRacesRulesNrOfSpins.LABEL_WIN, ControllerRacesRulesNrOfSpins.LABEL_WIN_POINTS, winPoints, raceType);

        if (hasSpinLimit()) {
            // The limit section uses the same size as the points sections so the row stays
            // uniform.
            addSpinLimitElements(spinSections, spinSectionWidth, spinSectionHeight, Styles.TextSize.SMALL);
        }

        // The row is laid out after all sections are added, so that centering uses its final size.
        spinSections.updateLayout(true);
        spinSections.centerHorizontal();
        spinSections.centerVertical();
    }

    /**
     * Builds one points section and draws nrOfDiamonds diamonds. Zero or a negative count draws no
     * diamonds.
     */
    private IFrameLayoutWidget addItemContainer(ILayoutWidget layout, double width, double height, int headerLabelId, int descriptionLabelId, int nrOfDiamonds, Race.RaceType raceType) {
        IWidgetFactory factory = getWidgetFactory();

        IFrameLayoutWidget spinGroup = factory.createFrameLayout(width, height);
        layout.addView(spinGroup);

        ITextViewWidget spinHeader = factory.createTextView();
        spinGroup.addView(spinHeader);
        spinHeader.setTag(headerLabelId);
        Styles.styleText(spinHeader, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);
        spinHeader.setSize(width, spinHeader.getLineHeight());
        spinHeader.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        spinHeader.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

        ITextViewWidget spinInfoText = factory.createTextView();
        spinGroup.addView(spinInfoText);
        spinInfoText.setTag(descriptionLabelId);
        Styles.styleText(spinInfoText, Styles.TextSize.NORMAL);
        spinInfoText.setSize(width, 3.2 * spinInfoText.getLineHeight());
        // The description is 3.2 line heights tall and is pinned to the section's bottom.
        spinInfoText.setY(height - spinInfoText.getHeight());
        spinInfoText.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        spinInfoText.setVerticalAlignment(IAlignableViewWidget.ALIGN_TOP);

        String diamondImageName = RacesUseCases.getDefaultDiamondImageName(raceType);
        double diamondHeight = spinHeader.getHeight() * 1.5;
        // The diamond is 1.5 header heights tall and centered in the gap: a header bottom of 40, a
        // description at y 200 and a diamond height of 60 give 40 + (200 − 40 − 60) × 0.5 = 90.
        double diamondY = spinHeader.getBottom() + (spinInfoText.getY() - spinHeader.getBottom() - diamondHeight) * 0.5;

        // several diamonds are laid out in a row, a single one sits directly in the group
        ILayoutWidget diamondGroup = spinGroup;
        // A count of one or fewer leaves diamondGroup as the frame, so a single diamond is placed
        // by hand rather than by a row layout.
        if (nrOfDiamonds > 1) {
            ILinearLayoutWidget diamondSections = factory.createLinearLayout(Orientation.HORIZONTAL);
            diamondGroup = diamondSections;
            spinGroup.addView(diamondGroup);
            diamondSections.setSpacing(0.2 * Styles.getDefaultHorizontalGapSize());
            diamondSections.setGravity(ILinearLayoutWidget.Gravity.CENTER);
            diamondSections.setHeight(diamondHeight);
            diamondSections.setY(diamondY);
        }

        for (int i = 0; i < nrOfDiamonds; i++) {
            IImageViewWidget diamond = factory.createImageView(diamondImageName);
            diamondGroup.addView(diamond);
            diamond.setContentMode(2);
            // The width follows each image's own aspect ratio at the shared diamond height.
            diamond.setSize(diamondHeight * (diamond.getWidth() / diamond.getHeight()), diamondHeight);
            // Only a diamond sitting directly in the frame needs manual placement; inside the row,
            // the layout positions it.
            if (diamondGroup instanceof IFrameLayoutWidget) {
                diamond.setY(diamondY);
                diamond.centerHorizontal();
            }
        }
        // The row is laid out once all diamonds are added, and is then centered inside the
        // section.
        if (diamondGroup instanceof ILinearLayoutWidget) {
            ILinearLayoutWidget layoutGroup = (ILinearLayoutWidget)diamondGroup;
            layoutGroup.updateLayout(true);
            layoutGroup.centerHorizontal();
        }

        return spinGroup;
    }

}
