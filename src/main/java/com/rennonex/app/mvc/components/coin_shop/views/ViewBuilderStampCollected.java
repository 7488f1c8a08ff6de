/*
 * Builds a small popup with a ribbon image, a row of stamp cards over it, a description, a twists
 * label and an OK button, then fills the stamp row when a "property_stamps" value arrives.
 * createPopupView places each widget relative to the content rect and tags it. setViewProperty
 * later finds those widgets by tag on the UI thread, rebuilds the cards only when the required
 * count changes, and staggers each card's fade and scale. _requiredStamps and _horizontalSpacing
 * carry state from layout into those updates, while STAMP_TAGS is static and shared by every
 * instance.
 */
package com.rennonex.app.mvc.components.coin_shop.views;

import com.ixledor.gta.app.animations.ElementAnimations;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.views.Styles;
import com.ixledor.gta.app.views.ViewBuilderSmallPopupBase;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.coin_shop.states.StateStampCollected;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.util.Threads;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;
import com.rennonex.app.widgets.WidgetHelper;
import com.rennonex.app.widgets.WidgetRect;

import java.util.List;
import java.util.Vector;

public class ViewBuilderStampCollected extends ViewBuilderSmallPopupBase {

	private static final boolean SHOW_BOUNDS = false;

	private static final int STAMP_CARD_CONTAINER = Tag.getNext();

	private static final int IMAGE_RIBBON = Tag.getNext();

	/**
	 * Maps stamp index i to one tag and only ever grows, so a card built in one update can be
	 * found by the same tag in a later update.
	 */
	private static List<Integer> STAMP_TAGS = new Vector<Integer>();

	@Override
	protected boolean shouldPlayPopupSound() {
		return false;
	}

	@Override
	public void createPopupView(IFrameLayoutWidget popup, final IView view, final State state, IElementAnimationHolder aniHolder, WidgetRect content) {
		final IWidgetFactory factory = getWidgetFactory();
		final double fullWidth = popup.getWidth();
		// Resetting the count means the first update with a nonzero count after layout rebuilds
		// the card row.
		_requiredStamps = 0;

		addTitleLabel(StateStampCollected.LABEL_TITLE);

		final IImageViewWidget imageViewRibbon = factory.createImageView("stamp_ribbon");
		popup.addView(imageViewRibbon);
		imageViewRibbon.setTag(IMAGE_RIBBON);
		// The ribbon takes 47.5% of the content width, and its height keeps the aspect ratio read
		// before setSize. For example, content width 400 and a 200x100 image give a 190x95 ribbon.
		final double ribbonWidth = 0.475 * content.width;
		final double ribbonHeightR = imageViewRibbon.getHeight() / imageViewRibbon.getWidth();
		final double ribbonHeight = ribbonWidth * ribbonHeightR;
		final double ribbonTop = content.relativeY(0.35);
		imageViewRibbon.setSize(ribbonWidth, ribbonHeight);
		imageViewRibbon.setContentMode(2);
		imageViewRibbon.setY(ribbonTop);
		imageViewRibbon.centerHorizontal();
		// Stays hidden until a stamps update makes it visible.
		imageViewRibbon.setVisible(false);
		// Kept in a field because the card fitting in setViewProperty needs the same gap that the
		// row uses.
		_horizontalSpacing = 0.01 * fullWidth;

		final double stampCardHeightR = 0.7;
		// The card row is 70% of the ribbon's height and 80% of its width, and it is pushed down
		// by 15% of its own height from the ribbon top.
		final double stampCardHeight = ribbonHeight * stampCardHeightR;
		final ILinearLayoutWidget stampCardContainer = factory.createLinearLayout(Orientation.HORIZONTAL);
		popup.addView(stampCardContainer);
		stampCardContainer.setTag(STAMP_CARD_CONTAINER);
		stampCardContainer.setGravity(ILinearLayoutWidget.Gravity.CENTER);
		stampCardContainer.setSize(0.8 * ribbonWidth, stampCardHeight);
		stampCardContainer.setY(ribbonTop + 0.15 * stampCardHeight);
		stampCardContainer.centerHorizontal();
		stampCardContainer.setSpacing(_horizontalSpacing);

		final IAdvancedTextViewWidget descriptionLabel = factory.createAdvancedTextView();
		popup.addView(descriptionLabel);
		descriptionLabel.setTag(StateStampCollected.LABEL_DESCRIPTION);
		Styles.styleText(descriptionLabel, Styles.TextSize.NORMAL);
		descriptionLabel.setWidth(content.width);
		descriptionLabel.setHeight(Styles.getFontSize(Styles.TextSize.NORMAL) * 1.3);
		descriptionLabel.setX(content.x);
		descriptionLabel.setY(content.relativeY(0.53));
		descriptionLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		descriptionLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);

		final IAdvancedTextViewWidget twistsLabel = factory.createAdvancedTextView();
		popup.addView(twistsLabel);
		twistsLabel.setTag(StateStampCollected.LABEL_TWISTS);
		Styles.styleText(twistsLabel, Styles.TextSize.XLARGE, Styles.TextWeight.BOLD, Styles.TextEffect.MESSAGEBOX_YELLOW);
		twistsLabel.setWidth(content.width);
		twistsLabel.setHeight(Styles.getFontSize(Styles.TextSize.XLARGE) * 1.3);
		twistsLabel.setX(content.x);
		twistsLabel.setY(content.relativeY(0.625));
		twistsLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		twistsLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);

		final IButtonWidget buttonOk = factory.createButton();
		popup.addView(buttonOk);
		Styles.styleButton(buttonOk, 11);
		buttonOk.setTag(StateStampCollected.BUTTON_OK);
		buttonOk.setY(content.y + content.height - buttonOk.getHeight() - 0.1 * content.height);
		buttonOk.setWidth(0.5 * content.width);
		buttonOk.centerHorizontal();

		// The stamp container is not in this list because its cards get their own staggered
		// animation in setViewProperty.
		ElementAnimations.animateElementsByTagOnVisibility(aniHolder, new int[] {
				IMAGE_RIBBON,
				StateStampCollected.LABEL_DESCRIPTION,
				StateStampCollected.LABEL_TWISTS,
				StateStampCollected.BUTTON_OK
				}, 0);
	}

	private double _horizontalSpacing;

	private long _requiredStamps;

	@Override
	public void setViewProperty(String property, Object value) {
		super.setViewProperty(property, value);

		// A property that arrives before the view exists is dropped, not queued.
		final IViewWidget root = getRoot();
		if (root == null) {
			return;
		}

		if ("property_stamps".equals(property)) {
			// Index 0 holds the required count and index 1 the filled count, both as Long. A null
			// entry counts as 0.
			if (value instanceof List) {
				final List stamps = (List) value;
				// All widget changes run on the UI thread, using the root captured above.
				Threads.onUiThread(new Runnable() {

					@Override
					public void run() {
						final ILinearLayoutWidget container = (ILinearLayoutWidget) WidgetHelper.findByTag(root, STAMP_CARD_CONTAINER);
						if (container == null) {
							return;
						}

						final long requiredStamps = (stamps.get(0) != null) ? (Long) stamps.get(0) : 0;
						final long visibleStamps = (stamps.get(1) != null) ? (Long) stamps.get(1) : 0;
						if (requiredStamps != _requiredStamps) {
							final DSize containerSize = container.getSize();
							DSize imageSize = null;
							// A count of zero or less builds no cards, but the row is still
							// cleared and the ribbon still shown.
							final int r = Long.signum(requiredStamps);
							if (r > 0) {
								imageSize = getWidgetFactory().getImageSize("stamp_empty_icon");
							}
							// Example: a 160x40 container, spacing 4, 3 stamps and a 50x50 icon
							// give spSize 158x50. That fits to 126.4x40, so each card is
							// (126.4-8)/3 ≈ 39.5 wide and tall.
							if (r > 0) {
								// scale the stamps so that all of them plus spacing fit into the container
								final double imageRatio = imageSize.width / imageSize.height;
								final double spWidth = (requiredStamps - 1) * _horizontalSpacing;
								final DSize spSize = new DSize(requiredStamps * imageSize.width + spWidth, imageSize.height);
								final DSize fitSize = getFittingSize(containerSize, spSize);
								imageSize.width = (fitSize.width - spWidth) / requiredStamps;
								imageSize.height = imageSize.width / imageRatio;
							}

							final IImageViewWidget imageViewRibbon = (IImageViewWidget) WidgetHelper.findByTag(root, IMAGE_RIBBON);
							if (imageViewRibbon != null) {
								imageViewRibbon.setVisible(true);
							}

							// Old cards are removed before new ones are added, so the count never
							// piles up.
							container.removeAllViews();
							if (r > 0) {
								for (int i = 0; i < requiredStamps; i++) {
									if (STAMP_TAGS.size() <= i) {
										STAMP_TAGS.add(Tag.getNext());
									}
									addStamp(container, STAMP_TAGS.get(i), imageSize.width, imageSize.height);
								}
								// The row is laid out again and recentred because its content
								// width has changed.
								container.updateLayout(true);
								container.centerHorizontal();
							}
						}

						// Half a second is spread across the cards. With 4 cards, each gets 0.125
						// s and starts at 250, 375, 500 and 625 ms. With a count of 0 the quotient
						// is infinite, but the loop does not run.
						final float delay = (0.5f / requiredStamps);
						for (int i = 0; i < requiredStamps; i++) {
							// This runs on every update, not only after a rebuild, so the reveal
							// plays again each time.
							final IViewWidget stamp = container.findByTag(STAMP_TAGS.get(i));
							if (stamp != null) {
								final IViewWidget parent = stamp.getParent();
								parent.setAlpha(0);
								// Only the first visibleStamps cards show the filled image. The
								// rest show just the empty base under it.
								stamp.setVisible(i < visibleStamps);

								Threads.onUiThreadDelayed(ViewBuilderStampCollected.this, 250 + (i * (long) (1000f * delay)), new Runnable() {

									@Override
									public void run() {
										// Fades in over half the delay while scaling from 0.01 to
										// full size over the whole delay.
										parent.animFadeIn(0.5f * delay, null);
										parent.animScale(delay, 0.01f, 1, null);
									}
								});
							}
						}
						// Stored last, so the next update can compare against it.
						_requiredStamps = requiredStamps;
					}
				});

			}

		}
	}

	/**
	 * Returns the largest size with target's aspect ratio that fits inside size. If target is
	 * relatively wider, width limits it: h2 = width / ratio. Otherwise the full height is kept.
	 */
	private DSize getFittingSize(DSize size, DSize target) {
		final double ratio = target.width / target.height;
		final double clipping = size.width / size.height;
		double h2 = size.height;
		if (ratio >= clipping) {
			h2 = size.width / ratio;
		}
		return new DSize(ratio * h2, h2);
	}

	/**
	 * Each card is a frame with the empty icon below and the tagged filled icon on top, so hiding
	 * the tagged image leaves an empty slot.
	 */
	private void addStamp(ILinearLayoutWidget container, int identifier, double width, double height) {
		final IWidgetFactory factory = getWidgetFactory();

		final IFrameLayoutWidget stampContainer = factory.createFrameLayout(width, height);
		container.addView(stampContainer);

		final IImageViewWidget imageViewStampBase = factory.createImageView("stamp_empty_icon");
		stampContainer.addView(imageViewStampBase);
		imageViewStampBase.setContentMode(2);
		imageViewStampBase.setSize(width, height);

		final IImageViewWidget imageViewStamp = factory.createImageView("stamp_icon");
		stampContainer.addView(imageViewStamp);
		imageViewStamp.setContentMode(2);
		imageViewStamp.setTag(identifier);
		imageViewStamp.setSize(width, height);
	}

}
