/*
 * Builds the newsletter reminder popup: a title, an email label, a row of three images with
 * benefit captions, a bonus bubble that starts hidden, and subscribe and later buttons.
 * createPopupView lays the widgets out top to bottom, placing most of them relative to a widget
 * added before them. It stores the content height and the bonus container in fields. When the view
 * property "property_bonus_active" is set to true, updateBonusLabelPos resizes the bubble to fit
 * its label, coin and amount, then fades and scales it in. That handler reads _bonusContainer, so
 * it relies on createPopupView having run first.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.BitmapFontSpec;
import com.ixledor.gta.app.animations.ElementAnimations;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.states.StateNewsletterReminder;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IBitmapFontTextViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderNewsletterReminder extends ViewBuilderDefaultPopupBase {

  private static final boolean SHOW_BOUNDS = false;

  /**
   * Each instance draws fresh tags here; updateBonusLabelPos uses them with findByTag on the root
   * to get back the bubble and coin images.
   */
  private int COIN_IMAGE = Tag.getNext();
  private int BUBBLE_CENTER_IMAGE = Tag.getNext();
  private int BUBBLE_RIGHT_IMAGE = Tag.getNext();
  private int BUBBLE_LEFT_IMAGE = Tag.getNext();

  private IViewWidget _bonusContainer;
  /**
   * Content height captured at build time; addBonusContainer derives the amount font size from it.
   */
  private double _popupHeight;

  public ViewBuilderNewsletterReminder() {
    super(PopupParameters.builder()
        .setStyle(Styles.PopupStyle.GLASS_DIVIDER_BIG)
        .setTitleStyle(Styles.PopupTitleStyle.YELLOW)
        .build());
  }

  @Override
  public void createPopupView(IFrameLayoutWidget content, IView view, State state, IElementAnimationHolder eah, WidgetRect rect) {
    ITextViewWidget label;

    addTitleLabel(StateNewsletterReminder.LABEL_TITLE, null);

    // Read before addBonusContainer runs, because that method sizes the bitmap font from this
    // value.
    _popupHeight = content.getHeight();

    // Newsletter address
    label = getWidgetFactory().createTextView();
    content.addView(label);
    label.setTag(StateNewsletterReminder.LABEL_EMAIL);
    Styles.styleText(label, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
    label.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
    label.setWidth(content.getWidth());
    label.setHeight(Styles.getFontSize(Styles.TextSize.NORMAL) * 1.5);
    label.setY(Styles.getDefaultVerticalGapSize() * 2.0);
    label.centerHorizontal();

    // Table Images
    IImageViewWidget imageView_B = getWidgetFactory().createImageView("newsletter_b");
    content.addView(imageView_B);
    imageView_B.setWidth(content.getWidth() / 3.0);
    imageView_B.centerHorizontal();
    imageView_B.setY(label.getBottom() + (Styles.getDefaultVerticalGapSize() * 3.0));

    IImageViewWidget imageView_A = getWidgetFactory().createImageView("newsletter_a");
    content.addView(imageView_A);
    // A and C copy B's Y so the row shares one top edge.
    imageView_A.setY(imageView_B.getY());
    imageView_A.setWidth(content.getWidth() / 3.0);
    imageView_A.alignLeftOf(imageView_B, 0.0, true);

    IImageViewWidget imageView_C = getWidgetFactory().createImageView("newsletter_c");
    content.addView(imageView_C);
    imageView_C.setY(imageView_B.getY());
    imageView_C.setWidth(content.getWidth() / 3.0);
    imageView_C.alignRightOf(imageView_B, 0.0, true);

    // The middle caption comes first because labelA and labelC align beside it; a height of 2.5
    // font sizes leaves room for the two allowed lines, for example 40 for a 16 font.
    ITextViewWidget labelB = getWidgetFactory().createTextView();
    content.addView(labelB);
    labelB.setTag(StateNewsletterReminder.LABEL_BENEFIT_2);
    Styles.styleText(labelB, Styles.TextSize.NORMAL);
    labelB.setMaxNumberOfLines(2);
    labelB.setHeight(Styles.getFontSize(Styles.TextSize.NORMAL) * 2.5);
    labelB.setWidth(content.getWidth() / 3.0);
    labelB.alignBelow(imageView_B, 0.0, true);
    labelB.centerHorizontal();
    labelB.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
    labelB.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

    ITextViewWidget labelA = getWidgetFactory().createTextView();
    content.addView(labelA);
    labelA.setTag(StateNewsletterReminder.LABEL_BENEFIT_1);
    Styles.styleText(labelA, Styles.TextSize.NORMAL);
    labelA.setMaxNumberOfLines(2);
    labelA.setHeight(Styles.getFontSize(Styles.TextSize.NORMAL) * 2.5);
    labelA.setWidth(content.getWidth() / 3.0);
    labelA.alignBelow(imageView_A, 0.0, true);
    labelA.alignLeftOf(labelB, 0.0, true);
    labelA.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
    labelA.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

    ITextViewWidget labelC = getWidgetFactory().createTextView();
    content.addView(labelC);
    labelC.setTag(StateNewsletterReminder.LABEL_BENEFIT_3);
    Styles.styleText(labelC, Styles.TextSize.NORMAL);
    labelC.setMaxNumberOfLines(2);
    labelC.setHeight(Styles.getFontSize(Styles.TextSize.NORMAL) * 2.5);
    labelC.setWidth(content.getWidth() / 3.0);
    labelC.alignBelow(imageView_C, 0.0, true);
    labelC.alignRightOf(labelB, 0.0, true);
    labelC.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
    labelC.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);


    // The container starts at 90% of the content width below labelC; updateBonusLabelPos
    // recomputes that width once the bonus is active.
    content.addView(_bonusContainer = addBonusContainer(content.getWidth() * 0.9, labelC));

    // Submit/Later Buttons
    IButtonWidget button;

    button = getWidgetFactory().createButton();
    content.addView(button);
    Styles.styleButton(button, 11);
    button.setTag(StateNewsletterReminder.BUTTON_SUBSCRIBE);
    // The container stays in the layout while transparent, so the buttons always leave room for it
    // below the captions.
    button.alignBelow(_bonusContainer, Styles.getDefaultVerticalGapSize() / 2.0, true);
    button.setWidth(content.getWidth() / 3.0);
    button.centerHorizontal();

    IButtonWidget laterButton = getWidgetFactory().createButton();
    content.addView(laterButton);
    Styles.styleButton(laterButton, 3);
    laterButton.setTextColor(Styles.getFontColor(Styles.TextType.LINK));
    laterButton.setTag(StateNewsletterReminder.BUTTON_LATER);
    laterButton.alignBelow(button, Styles.getDefaultVerticalGapSize(), true);
    laterButton.setWidth(content.getWidth() / 3.0);
    laterButton.centerHorizontal();

    // Only the email label gets the visibility animation.
    ElementAnimations.animateElementsByTagOnVisibility(eah, new int[]{
        StateNewsletterReminder.LABEL_EMAIL
    }, 1);
  }

  private IViewWidget addBonusContainer(double width, IViewWidget anchor) {
    // Height starts at zero and is set from the center bubble image's own height a few lines down.
    IFrameLayoutWidget container = getWidgetFactory().createFrameLayout(width, 0.0);
    // Fully transparent until updateBonusLabelPos fades it in, so an inactive bonus never shows.
    container.setAlpha(0.0f);
    container.alignBelow(anchor, Styles.getDefaultVerticalGapSize(), true);

    // Add bubble center
    IImageViewWidget centerImg = getWidgetFactory().createImageView("button_bubble_center");
    centerImg.setTag(BUBBLE_CENTER_IMAGE);
    container.addView(centerImg);
    centerImg.setContentMode(2);
    // This natural image height drives the container height, the coin size and the coin position.
    double bubbleHeight = centerImg.getImageSize().height;
    container.setHeight(bubbleHeight);

    IImageViewWidget img = getWidgetFactory().createImageView("button_bubble");
    img.setTag(BUBBLE_LEFT_IMAGE);
    container.addView(img);
    img.setContentMode(2);
    // Provisional width only; the right piece gets none here, and updateBonusLabelPos later gives
    // both side pieces equal widths.
    img.setWidth(container.getWidth() / 2.0 - centerImg.getWidth());

    img = getWidgetFactory().createImageView("button_bubble_right");
    img.setTag(BUBBLE_RIGHT_IMAGE);
    container.addView(img);
    img.setContentMode(2);

    // Add basic contents
    container.addView(addBonusLabel(0.0));

    img = getWidgetFactory().createImageView("twist_slope");

    container.addView(img);
    img.setTag(COIN_IMAGE);
    img.setContentMode(1);
    // The coin is 37.5% of the bubble height, with its top at 25%; for a bubble 80 high that is a
    // 30 by 30 coin at y 20.
    double v = 0.375 * bubbleHeight;
    img.setSize(v, v);
    img.setY(bubbleHeight * 0.25);

    IBitmapFontTextViewWidget text = getWidgetFactory().createBitmapFontTextView(new BitmapFontSpec(getResources(), "fontspec_orange.json"));
    container.addView(text);
    text.setTag(StateNewsletterReminder.LABEL_BONUS_AMOUNT);
    // The amount font is 6% of the content height, for example 30 pixels for a 500-high popup.
    text.setFontSizeInPixels((float)(_popupHeight * 0.06f));
    // Three quarters of the bubble height, matching the height updateBonusLabelPos gives the bonus
    // label.
    text.setHeight(container.getHeight() * 0.75);
    text.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
    text.start();

    return container;
  }

  private ITextViewWidget addBonusLabel(double y) {
    ITextViewWidget text = getWidgetFactory().createTextView();
    text.setTag(StateNewsletterReminder.LABEL_BONUS);
    Styles.styleText(text, Styles.TextSize.XLARGE, Styles.TextWeight.BOLD);
    text.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
    text.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
    text.setY(y);

    return text;
  }

  @Override
  public void setViewProperty(String name, Object value) {
    super.setViewProperty(name, value);

    // The super call runs first; only a Boolean true triggers the relayout, so false, null or
    // other types leave the bubble hidden.
    if ("property_bonus_active".equals(name) && value instanceof Boolean && (Boolean)value) {
      updateBonusLabelPos();
    }
  }

  private void updateBonusLabelPos() {
    IViewWidget root = getRoot();
    // Without a root nothing can be found by tag, so the method does nothing.
    if (null == root) return;

    ITextViewWidget bonusLabel = (ITextViewWidget)root.findByTag(StateNewsletterReminder.LABEL_BONUS);
    // sizeToFit sets the width from the text; the height is then forced back to three quarters of
    // the bubble.
    bonusLabel.sizeToFit();
    bonusLabel.setHeight(_bonusContainer.getHeight() * 0.75);

    IBitmapFontTextViewWidget bonusAmount = (IBitmapFontTextViewWidget)root.findByTag(StateNewsletterReminder.LABEL_BONUS_AMOUNT);

    // Measure the amount text at the huge font size to size the bitmap font label
    ITextViewWidget measure = getWidgetFactory().createTextView();
    Styles.styleText(measure, Styles.TextSize.HUGE, Styles.TextWeight.BOLD);
    measure.setText(bonusAmount.getText());
    measure.sizeToFit();
    bonusAmount.setWidth(measure.getWidth());

    IImageViewWidget coin = (IImageViewWidget)root.findByTag(COIN_IMAGE);

    // Width is the three parts plus three gaps: one left margin, two half gaps between parts, and
    // one on the right. With label 100, coin 30, amount 60 and gap 10, w is 220, the label spans
    // 10 to 110, the coin 115 to 145, the amount 150 to 210, leaving 10.
    double w = bonusLabel.getWidth() + coin.getWidth() + bonusAmount.getWidth() + (Styles.getDefaultHorizontalGapSize() * 3.0);
    _bonusContainer.setWidth(w);
    _bonusContainer.centerHorizontal();

    bonusLabel.setX(Styles.getDefaultHorizontalGapSize());
    coin.setX(bonusLabel.getRight() + (Styles.getDefaultHorizontalGapSize() / 2.0));
    bonusAmount.setX(coin.getRight() + (Styles.getDefaultHorizontalGapSize() / 2.0));

    IImageViewWidget centerImg = (IImageViewWidget)root.findByTag(BUBBLE_CENTER_IMAGE);
    centerImg.centerHorizontal();
    IImageViewWidget img = (IImageViewWidget)root.findByTag(BUBBLE_LEFT_IMAGE);

    // Each side piece is half the width less half the center, so left, center and right add up to
    // w; for w 220 and a center 20 wide, each side is 100.
    double v = w / 2.0;
    img.setWidth(v - (centerImg.getWidth() / 2.0));
    img.alignLeftOf(centerImg, 0.0, true);

    img = (IImageViewWidget)root.findByTag(BUBBLE_RIGHT_IMAGE);
    img.setWidth(v - (centerImg.getWidth() / 2.0));
    img.alignRightOf(centerImg, 0.0, true);

    // Fade and scale run together with the same 0.5 argument, the scale going from 0 to 1.
    _bonusContainer.animFadeIn(0.5f, null);
    _bonusContainer.animScale(0.5f, 0.0f, 1.0f, null);
  }

}
