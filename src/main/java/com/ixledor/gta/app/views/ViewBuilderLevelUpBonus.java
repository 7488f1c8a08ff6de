/*
 * Builds the level-up bonus popup as a frame layout. It holds a full-screen particle animation, a
 * flash popup animation fitted into the container, and tagged text, icon and button widgets placed
 * as fractions of the popup rectangle. The tags from StateLevelUpBonus let the state address
 * elements, and the same tags select the visibility-driven scale animations registered at the end
 * of createView. start() maps animation tags onto the popup's in, loop and out phases or onto the
 * particle animation. setText and setVisible keep the max-bet row (value text plus twist icon)
 * sized to its text and centred. createView must run before start, setText, setVisible or
 * updateMaxBetLine, because they use the fields it assigns.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.AnimationElement;
import com.ixledor.gta.app.animations.AnimationTriggerType;
import com.ixledor.gta.app.animations.AnimationType;
import com.ixledor.gta.app.animations.BitmapFontSpec;
import com.ixledor.gta.app.animations.DefaultInLoopOutFlashAnimation;
import com.ixledor.gta.app.animations.ElementAnimations;
import com.ixledor.gta.app.animations.FlashAnimationFactory;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.animations.TwistParticleAnimationHelper;
import com.ixledor.gta.app.states.StateLevelUpBonus;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IAnimationViewWidget;
import com.rennonex.app.widgets.IBitmapFontTextViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderLevelUpBonus extends ViewBuilder {

    private static final boolean SHOW_BOUNDS = false;

    /**
     * Created in createView and then driven by start(): the in phase, then the loop, and the out
     * phase when switching to the max-bet view.
     */
    private DefaultInLoopOutFlashAnimation _popupAnimation;
    /**
     * Full-screen particle animation; start(ANIM_TWISTS) calls its own start() to set the
     * particles moving.
     */
    private TwistParticleAnimationHelper.TwistParticleAnimation _twistParticleAnimation;

    private IBitmapFontTextViewWidget _twistValueTextView;

    /**
     * Horizontal row holding the max-bet value text and twist icon. It is kept as a field so
     * setVisible and setText can re-layout and re-centre it after its content changes.
     */
    private ILinearLayoutWidget _maxBetTextLine;
    /**
     * Its width is reset to the measured text width in updateMaxBetLine, so the row can centre the
     * value and icon together.
     */
    private ITextViewWidget _maxBetValueText;

    @Override
    public IViewWidget createView(Object nativeView, IView iView, State state, IElementAnimationHolder elementAnimationHolder, WidgetRect frame) {

        // Created first because its designed width and height decide popupFrame, and every later
        // element is placed relative to popupFrame.
        _popupAnimation = FlashAnimationFactory.createLevelUpAnimation(getResources());

        _twistParticleAnimation = new TwistParticleAnimationHelper.TwistParticleAnimation();

        IWidgetFactory factory = getWidgetFactory();
        IFrameLayoutWidget container = factory.createFrameLayoutFromNativeView(nativeView);

        // All later fractions are of this rectangle. For example, with popupFrame x=100, y=50,
        // w=600, h=800 the level header becomes x=100+234=334, y=50+120=170, width 132, height 40.
        WidgetRect popupFrame = WidgetRect.fitRectInParent(
                container.getFrame(), _popupAnimation.getDesignedWidth(), _popupAnimation.getDesignedHeight());

        // twist anim view
        IAnimationViewWidget twistAnimationView = factory.createAnimationView();
        container.addView(twistAnimationView);
        // Spans the whole screen from the origin instead of popupFrame, so particles are not
        // confined to the popup area.
        twistAnimationView.setFrame(new WidgetRect(0, 0, factory.getScreenWidth(), factory.getScreenHeight()));
        twistAnimationView.setTag(StateLevelUpBonus.ANIM_TWISTS);
        twistAnimationView.start(_twistParticleAnimation);

        // popup anim view
        IAnimationViewWidget popupAnimationView = factory.createAnimationView();
        container.addView(popupAnimationView);
        popupAnimationView.setFrame(popupFrame);
        popupAnimationView.setTag(StateLevelUpBonus.ANIM_POPUP);
        popupAnimationView.start(_popupAnimation);

        // level header
        ITextViewWidget levelTextView = createFadeInTextView(factory, -16777216, 0.048f);
        container.addView(levelTextView);
        levelTextView.setTag(StateLevelUpBonus.LABEL_LEVEL_HEADER);
        levelTextView.setFrame(new WidgetRect(
            popupFrame.x + popupFrame.width * 0.39,
            popupFrame.y + popupFrame.height * 0.15,
            popupFrame.width  * 0.22,
            popupFrame.height * 0.05));

        // level value
        ITextViewWidget levelUpValue = createFadeInTextView(factory, -16777216, 0.048f);
        container.addView(levelUpValue);
        levelUpValue.setTag(StateLevelUpBonus.LABEL_LEVEL_VALUE);
        // Reads back the header's x, width and height, so the two labels stay in one column; only
        // y differs (0.205 of popup height instead of 0.15). The header's setFrame must therefore
        // come first.
        levelUpValue.setFrame(new WidgetRect(
                levelTextView.getX(),
                popupFrame.y + popupFrame.height * 0.205,
                levelTextView.getWidth(),
                levelTextView.getHeight()));

        // bonus header
        ITextViewWidget bonusHeader = factory.createTextView();
        container.addView(bonusHeader);
        bonusHeader.setFrame(new WidgetRect(
            popupFrame.x + popupFrame.width * 0.165,
            popupFrame.y + popupFrame.height * 0.325,
            popupFrame.width * 0.668,
            popupFrame.height * 0.067));
        // Font size is 60% of this view's own height, so it depends on setFrame having run just
        // before; with h=800 the frame is 53.6 high and the font 32.16.
        bonusHeader.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), (float)(bonusHeader.getHeight() * 0.6f));
        bonusHeader.setTag(StateLevelUpBonus.LABEL_BONUS_HEADER);
        bonusHeader.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        bonusHeader.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        bonusHeader.setTextColor(-1);

        // well done text
        ITextViewWidget wellDoneTextView = factory.createTextView();
        container.addView(wellDoneTextView);
        wellDoneTextView.setFrame(new WidgetRect(
            popupFrame.x + popupFrame.width * 0.077,
            popupFrame.y + popupFrame.height * 0.56,
            popupFrame.width * 0.841,
            popupFrame.height * 0.092));
        wellDoneTextView.setTag(StateLevelUpBonus.LABEL_WELL_DONE);
        wellDoneTextView.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        wellDoneTextView.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        wellDoneTextView.setTextColor(-1);
        // Unlike the bonus header, the font here is scaled from the popup height (6%), not from
        // the view's frame.
        wellDoneTextView.setFont(Styles.getFontName(Styles.TextWeight.BOLD), (float)(popupFrame.height * 0.06f));

        // max bet frame
        int maxBetHorizontalPadding = (int) (popupFrame.width * 0.1);
        int maxBetVerticalOffset = (int) (popupFrame.height * 0.12);

        IFrameLayoutWidget maxBetView = factory.createFrameLayout(
                (int)(popupFrame.width - 2 * maxBetHorizontalPadding),
                maxBetVerticalOffset);
        container.addView(maxBetView);
        maxBetView.setPosition(
                (int)(popupFrame.x + maxBetHorizontalPadding),
                (int)(popupFrame.y + popupFrame.height * 0.54));

        // The value row takes the top 70% of the box, e.g. int(96*0.7)=67; the description below
        // uses the rest.
        int maxBetTextLineHeight = (int)(maxBetView.getHeight() * 0.7);

        _maxBetTextLine = factory.createLinearLayout(Orientation.HORIZONTAL);
        maxBetView.addView(_maxBetTextLine);
        _maxBetTextLine.setIgnoreHiddenChildren(false);
        _maxBetTextLine.setFrame(new WidgetRect(0, 0, maxBetView.getWidth(), maxBetTextLineHeight));
        // Gap between the value text and the icon is 20% of the row height, about 13.4 for a row
        // of 67.
        _maxBetTextLine.setSpacing(maxBetTextLineHeight * 0.2);
        _maxBetTextLine.setGravity(ILinearLayoutWidget.Gravity.CENTER);

        // max bet text
        {
            // value
            _maxBetValueText = factory.createTextView();
            _maxBetTextLine.addView(_maxBetValueText);

            float mainFontSize = (float) (popupFrame.height * 0.07f);
            float descriptionSize = (float) (popupFrame.height * 0.02f);

            // Starts as wide as the whole box; updateMaxBetLine narrows it to the measured text
            // once text is set.
            _maxBetValueText.setFrame(new WidgetRect(0, 0, maxBetView.getWidth(), maxBetTextLineHeight));

            _maxBetValueText.setTag(StateLevelUpBonus.LABEL_MAXBET_VALUE);
            _maxBetValueText.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
            _maxBetValueText.setTextColor(-1);
            _maxBetValueText.setFont(Styles.getFontName(Styles.TextWeight.BOLD), mainFontSize);
            _maxBetValueText.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

            // twist icon
            IImageViewWidget coinIcon = factory.createImageView("level_up_anim_twist_02");
            _maxBetTextLine.addView(coinIcon);
            // Square icon at 70% of the row height, e.g. 46.9 for a row of 67.
            coinIcon.setSize((maxBetTextLineHeight * 0.7), (maxBetTextLineHeight * 0.7));
            coinIcon.setContentMode(2);

            // First layout and centring with the initial full-width text view; updateMaxBetLine
            // repeats this whenever the text or visibility changes.
            _maxBetTextLine.updateLayout(true);
            _maxBetTextLine.centerHorizontal();

            // description
            ITextViewWidget maxBetDescription = factory.createTextView();
            maxBetView.addView(maxBetDescription);
            // Description starts just below the row at int(row height * 1.15) and fills the
            // remaining box height, e.g. top 77 and height 96-77=19.
            double maxBetDescriptionTop = (int) (maxBetTextLineHeight * 1.15);
            maxBetDescription.setFrame(new WidgetRect(0, maxBetDescriptionTop, maxBetView.getWidth(), maxBetView.getHeight() - maxBetDescriptionTop));
            maxBetDescription.setTag(StateLevelUpBonus.LABEL_MAXBET);
            maxBetDescription.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
            maxBetDescription.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
            maxBetDescription.setTextColor(-1);
            maxBetDescription.setFont(Styles.getFontName(Styles.TextWeight.BOLD), descriptionSize);
        }

        // twist count
        _twistValueTextView = factory.createBitmapFontTextView(new BitmapFontSpec(getResources(), "fontspec_orange.json"));
        container.addView(_twistValueTextView);
        _twistValueTextView.setTag(StateLevelUpBonus.LABEL_TWISTS);
        _twistValueTextView.setFrame(new WidgetRect(
            popupFrame.x + popupFrame.width * 0.181,
            popupFrame.y + popupFrame.height * 0.41,
            popupFrame.width * 0.634,
            popupFrame.height * 0.068));
        _twistValueTextView.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        _twistValueTextView.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        _twistValueTextView.setFontSizeInPixels((float) (popupFrame.height * 0.05f));
        _twistValueTextView.start();

        // Covers the whole max-bet box, so it overlaps the value row and description; its font is
        // 30% of the box height.
        ITextViewWidget newMaxBetDescription = factory.createTextView();
        maxBetView.addView(newMaxBetDescription);
        newMaxBetDescription.setFrame(new WidgetRect(0, 0, maxBetView.getWidth(), maxBetView.getHeight()));
        newMaxBetDescription.setFont(Styles.getFontName(Styles.TextWeight.BOLD), (float)(newMaxBetDescription.getHeight() * 0.3f));
        newMaxBetDescription.setTag(StateLevelUpBonus.LABEL_NEW_MAXBET_DESCRIPTION);
        newMaxBetDescription.setTextColor(-1);
        newMaxBetDescription.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        newMaxBetDescription.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

        // new maxBet text
        ITextViewWidget newMaxBetText = factory.createTextView();
        container.addView(newMaxBetText);
        // Same horizontal extent as the bonus header (0.165, 0.668) with a slightly higher top
        // (0.305 instead of 0.325), so the two overlap.
        newMaxBetText.setFrame(new WidgetRect(
            popupFrame.x + popupFrame.width * 0.165,
            popupFrame.y + popupFrame.height * 0.305,
            popupFrame.width * 0.668,
            popupFrame.height * 0.077));
        newMaxBetText.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), (float) newMaxBetText.getHeight() * 0.4f);
        newMaxBetText.setTag(StateLevelUpBonus.LABEL_NEW_MAXBET_HEADER);
        newMaxBetText.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        newMaxBetText.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        newMaxBetText.setTextColor(-1);

        // claim button
        IButtonWidget claimButton = factory.createButton();
        container.addView(claimButton);
        Styles.styleButton(claimButton, 12);
        // Centres the button: x = popup x + (w - 0.4w)/2 = popup x + 0.3w; with w=600 the button
        // is 240 wide at x=100+180=280.
        double button_width = popupFrame.width * 0.4;
        claimButton.setPosition(
                popupFrame.x + (popupFrame.width - button_width) / 2,
                popupFrame.y + popupFrame.height * 0.75);
        claimButton.setWidth(button_width);
        claimButton.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        claimButton.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        claimButton.setTag(StateLevelUpBonus.BUTTON_CLAIM);

        // set new max bet button
        IButtonWidget setNewMaxBetButton = factory.createButton();
        container.addView(setNewMaxBetButton);
        Styles.styleButton(setNewMaxBetButton, 12);
        // Copies the claim button's frame, so both buttons sit in exactly the same spot.
        setNewMaxBetButton.setFrame(claimButton.getFrame());
        setNewMaxBetButton.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        setNewMaxBetButton.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        setNewMaxBetButton.setTag(StateLevelUpBonus.BUTTON_SET_NEW_MAXBET);

        ElementAnimations.animateElementsByTagOnInit(elementAnimationHolder, new int[] {}, 20);
        // The twist count scales down from twice its size when shown and, per the animateElements
        // call below, scales to two and fades out when hidden.
        ElementAnimations.animateElementsByTagOnVisibility(elementAnimationHolder, new int[] {
            StateLevelUpBonus.LABEL_TWISTS
        }, 0, AnimationType.SCALE_TWO_TO_ONE);
        // Every other tagged label and button scales up from zero when it becomes visible.
        ElementAnimations.animateElementsByTagOnVisibility(elementAnimationHolder, new int[]{
                StateLevelUpBonus.LABEL_LEVEL_HEADER,
                StateLevelUpBonus.LABEL_LEVEL_VALUE,
                StateLevelUpBonus.LABEL_BONUS_HEADER,
                StateLevelUpBonus.LABEL_MAXBET_VALUE,
                StateLevelUpBonus.LABEL_MAXBET,
                StateLevelUpBonus.LABEL_WELL_DONE,
                StateLevelUpBonus.LABEL_NEW_MAXBET_DESCRIPTION,
                StateLevelUpBonus.LABEL_NEW_MAXBET_HEADER,
                StateLevelUpBonus.BUTTON_SET_NEW_MAXBET,
                StateLevelUpBonus.BUTTON_CLAIM
        }, 0, AnimationType.SCALE_ZERO_TO_ONE);
        ElementAnimations.animateElements(elementAnimationHolder, new AnimationElement[] {
                new AnimationElement(StateLevelUpBonus.LABEL_TWISTS, 0, AnimationType.SCALE_TO_TWO_AND_FADE_OUT, AnimationTriggerType.INVISIBLE)
        });

        return container;
    }

    /**
     * Gives centred bold text in the given colour with a font sized from the reference screen
     * size, not from any frame; callers set the frame and tag themselves.
     */
    private ITextViewWidget createFadeInTextView(IWidgetFactory factory, int color, float fontSizeFactor) {
        ITextViewWidget textView = factory.createTextView();
        textView.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
        textView.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
        textView.setTextColor(color);
        float fontSize = (float) (fontSizeFactor * Styles.getReferenceScreenSize());
        textView.setFont(Styles.getFontName(Styles.TextWeight.BOLD), fontSize);
        return textView;
    }

    @Override
    public void stop(int animationTag) {
    }

    @Override
    public boolean start(final int animationTag, final Runnable animFinishedCallback) {
        if (animationTag == StateLevelUpBonus.ANIM_POPUP) {
            _popupAnimation.startIn(new Runnable() {
                @Override
                public void run() {
                    _popupAnimation.startLoop();
                    if(animFinishedCallback != null) {
                        animFinishedCallback.run();
                    }
                }
            });
            return true;
        } if(animationTag == StateLevelUpBonus.ANIM_TWISTS) {
            _twistParticleAnimation.start();
            if(animFinishedCallback != null) {
            	animFinishedCallback.run();
            }
            return true;
        } else if (animationTag == StateLevelUpBonus.ANIM_SWITCH_TO_MAXBET_VIEW) {
            _popupAnimation.startOut(animFinishedCallback);
            return true;
        }
        return false;
    }

    @Override
    public void setVisible(IView iView, int elementTag, boolean visible) {
        // The base handling runs first; the extra work only adds row visibility and re-layout for
        // the max-bet value tag.
        super.setVisible(iView, elementTag, visible);

        if(elementTag == StateLevelUpBonus.LABEL_MAXBET_VALUE) {
            // Shows or hides the whole row, icon included, not just the value text.
            _maxBetTextLine.setVisible(visible);

            updateMaxBetLine();
        }
    }

    @Override
    public void setText(IView iView, int elementTag, String text) {
        super.setText(iView, elementTag, text);

        if(elementTag == StateLevelUpBonus.LABEL_MAXBET_VALUE) {
            // Writes the text into the field's view directly, then re-measures, because the row's
            // layout depends on the new text width.
            _maxBetValueText.setText(text);

            updateMaxBetLine();
        }
    }

    /**
     * Measures the current value text with the widget factory and shrinks the value view to that
     * width. It then re-lays out the row and centres it, so the value and icon stay centred as a
     * unit for any text length.
     */
    public void updateMaxBetLine() {
        double newValueTextWidth = _maxBetValueText.measureText(getWidgetFactory()).width;

        _maxBetValueText.setWidth(newValueTextWidth);
        _maxBetTextLine.updateLayout(true);
        _maxBetTextLine.centerHorizontal();
    }
}
