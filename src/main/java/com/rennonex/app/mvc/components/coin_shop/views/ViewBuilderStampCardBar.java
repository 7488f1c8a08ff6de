/*
 * Builds a stamp card bar and updates its stamps when counts change. createView lays one-line
 * labels along the bottom, a ribbon image above them, a horizontal stamp row over the ribbon, a
 * guide label above it and an info button as large as the root. setViewProperty cross-fades the
 * time-left and estimated-bonus labels. When stamp counts change, it rebuilds the row on the UI
 * thread, then either switches every stamp to its error image or reveals the collected ones one
 * after another. The last applied state is kept in fields so identical updates do nothing, and
 * stamp tags live in static lists shared by all instances.
 */
package com.rennonex.app.mvc.components.coin_shop.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.views.Styles;
import com.ixledor.gta.app.views.ViewBuilder;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.coin_shop.controllers.ControllerStampCardBar;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.util.Threads;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;
import com.rennonex.app.widgets.WidgetHelper;
import com.rennonex.app.widgets.WidgetRect;

import java.util.List;
import java.util.Vector;

public class ViewBuilderStampCardBar extends ViewBuilder {
	private static final int STAMP_CARD_CONTAINER = Tag.getNext();
	/**
	 * Index i holds the tag of the i-th stamp's filled icon. The list only grows, so after an
	 * 8-stamp card indices 0 to 7 exist and are reused by every later rebuild and every instance.
	 */
	private static List<Integer> STAMP_TAGS = new Vector<Integer>();
	private static List<Integer> STAMP_ERROR_TAGS = new Vector<Integer>();
	/**
	 * This is the last applied stamp state, compared with each update to skip unchanged ones. It
	 * starts at 0, 0 and false, so a first update with 0 required, 0 collected and no error is
	 * ignored.
	 */
	private long _requiredStamps;
	private long _collectedStamps;
	private boolean _showingError;
	private double _horizontalSpacing;

	@Override
	public IViewWidget createView(final Object nativeView, IView view, State state, IElementAnimationHolder animations, WidgetRect rect) {
		IWidgetFactory widgetFactory = getWidgetFactory();
		final IFrameLayoutWidget root = widgetFactory.createFrameLayoutFromNativeView(nativeView);
		double width = root.getWidth();
		double height = root.getHeight();

		//hint label
		double hintLabelY = height;
		{
			ITextViewWidget label = widgetFactory.createTextView();
			root.addView(label);
			label.setTag(ControllerStampCardBar.LABEL_HINT);

			Styles.styleText(label, Styles.TextSize.SMALL, Styles.TextWeight.NORMAL);
			double labelHeight = label.getLineHeight();
			// The hint, error, time-left and estimated-bonus labels are each one line high and all
			// end at the root's bottom edge, so they share the same band.
			hintLabelY -= labelHeight;
			label.setSize(width, labelHeight);
			label.setY(hintLabelY);
			label.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		}

		// error label
		{
			ITextViewWidget label = widgetFactory.createTextView();
			root.addView(label);
			label.setTag(ControllerStampCardBar.LABEL_ERROR);

			Styles.styleText(label, Styles.TextSize.NORMAL, Styles.TextWeight.NORMAL);
			double labelHeight = label.getLineHeight();
			label.setSize(width, labelHeight);
			label.setY(height - labelHeight);
			label.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		}

		//time left label
		double timeLeftLabelY = height;
		{
			ITextViewWidget label = widgetFactory.createAdvancedTextView();
			root.addView(label);
			label.setTag(ControllerStampCardBar.LABEL_TIME_LEFT);

			Styles.styleText(label, Styles.TextSize.NORMAL, Styles.TextWeight.NORMAL);
			double labelHeight = label.getLineHeight();
			timeLeftLabelY -= labelHeight;
			label.setSize(width, labelHeight);
			label.setY(timeLeftLabelY);
			label.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		}

		//estimated bonus label
		double bonusLabelY = height;
		double bonusLabelHeight;
		{
			ITextViewWidget label = widgetFactory.createAdvancedTextView();
			root.addView(label);
			label.setTag(ControllerStampCardBar.LABEL_ESTIMATED_BONUS);

			Styles.styleText(label, Styles.TextSize.NORMAL, Styles.TextWeight.NORMAL);
			bonusLabelHeight = label.getLineHeight();
			bonusLabelY -= bonusLabelHeight;
			label.setSize(width, bonusLabelHeight);
			label.setY(bonusLabelY);
			label.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		}

		//the ribbon
		double ribbonImageServerSideHeight;
		double ribbonImageY;
		double stampHeight;
		double firstStampY;
		{
			IImageViewWidget img = widgetFactory.createImageView("stamp_ribbon");
			root.addView(img);
			double ratio = img.getWidth() / img.getHeight();
			ribbonImageServerSideHeight = width / ratio;
			// The ribbon spans the full width at its own aspect ratio, and its bottom sits 10% of
			// a bonus line below the highest of the hint, time-left and bonus label tops. For
			// example, width 300 and a 600 by 150 image give height 75, and a top of 200 with line
			// height 20 gives Y 200 + 2 − 75 = 127.
			ribbonImageY = Math.min(hintLabelY, Math.min(timeLeftLabelY, bonusLabelY)) + bonusLabelHeight * 0.1 - ribbonImageServerSideHeight; // gap between card image end and labels
			img.setSize(width, ribbonImageServerSideHeight);
			img.setContentMode(2);
			img.setY(ribbonImageY);

			// Stamps are 70% of the ribbon height and start 15% of a stamp height below its top;
			// with height 75 that gives 52.5 high at Y 134.875.
			stampHeight = ribbonImageServerSideHeight * 0.7;
			firstStampY = ribbonImageY + 0.15 * stampHeight;
		}

		//stamp container
		{
			_horizontalSpacing = width * 0.025;
			ILinearLayoutWidget stampCcontainer = widgetFactory.createLinearLayout(Orientation.HORIZONTAL);
			root.addView(stampCcontainer);
			stampCcontainer.setTag(STAMP_CARD_CONTAINER);
			stampCcontainer.setGravity(ILinearLayoutWidget.Gravity.CENTER);
			// The row is 85% of the width with no X set; setViewProperty centres it after filling
			// it.
			stampCcontainer.setSize(width * 0.85, stampHeight);
			stampCcontainer.setY(firstStampY);
			stampCcontainer.setSpacing(_horizontalSpacing);
		}

		//guide label above the ribbon
		{
			IAdvancedTextViewWidget label = widgetFactory.createAdvancedTextView();
			root.addView(label);
			label.setTag(ControllerStampCardBar.LABEL_GUIDE);

			Styles.styleText(label, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);

			// The label's height equals the ribbon's Y, which is the space above the ribbon.
			label.setSize(width, ribbonImageY);
			label.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
			label.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		}

		//whole card
		{
			IButtonWidget button = widgetFactory.createButton();
			root.addView(button);
			button.setTag(ControllerStampCardBar.BUTTON_INFO);
			button.setSize(width, height);
		}

		return root;
	}

	/**
	 * Adds one stamp as a frame holding three same-size layers in this order: the empty
	 * background, the filled icon tagged with tag, and the error image tagged with errorTag, which
	 * starts hidden.
	 */
	private void addStamp(ILinearLayoutWidget stampContainer, int tag, int errorTag, double stampWidth, double stampHeight) {
		IWidgetFactory widgetFactory = getWidgetFactory();
		IFrameLayoutWidget stampBackground = widgetFactory.createFrameLayout(stampWidth, stampHeight);
		stampContainer.addView(stampBackground);

		//empty stamp background
		IImageViewWidget imgEmptyStampIcon = widgetFactory.createImageView("stamp_empty_icon");
		stampBackground.addView(imgEmptyStampIcon);
		imgEmptyStampIcon.setContentMode(2);
		imgEmptyStampIcon.setSize(stampWidth, stampHeight);

		//stamp icon

		IImageViewWidget imgIcon = widgetFactory.createImageView("stamp_icon");
		stampBackground.addView(imgIcon);
		imgIcon.setContentMode(2);
		imgIcon.setTag(tag);
		imgIcon.setSize(stampWidth, stampHeight);

		IImageViewWidget imgError = widgetFactory.createImageView("stamp_error");
		stampBackground.addView(imgError);
		imgError.setContentMode(2);
		imgError.setTag(errorTag);
		imgError.setSize(stampWidth, stampHeight);
		imgError.setVisible(false);

	}

	/**
	 * Scales src to fit inside container while keeping src's aspect ratio, which may enlarge as
	 * well as shrink. A relatively wider src takes the container width, otherwise the container
	 * height. For example, container 255 by 52.5 (ratio about 4.86) and src 230 by 40 (ratio 5.75)
	 * give 255 by about 44.3.
	 */
	private DSize getFittingSize(DSize container, DSize src) {
		double srcRatio = src.width / src.height;
		double containerRatio = container.width / container.height;
		double resultHeight;
		double resultWidth;
		if (srcRatio >= containerRatio) {
			resultHeight = container.width / srcRatio;
			resultWidth = resultHeight * srcRatio;
		} else {
			resultHeight = container.height;
			resultWidth = resultHeight * srcRatio;
		}
		return new DSize(resultWidth, resultHeight);
	}

	//plan: hide the whole stamp. change image, show again with animation
	private void hideParentAndSetVisibility(IViewWidget widget, boolean becomeVisible, Runnable onHidden, long delay) {
		if (widget == null) {
			return;
		}
		// Makes the stamp's frame transparent at once and sets the layer's visibility while it is
		// hidden. Then it schedules onHidden after delay through the app scheduler, where callers
		// bring the frame back.
		IViewWidget parent = widget.getParent();
		parent.setAlpha(0F);
		widget.setVisible(becomeVisible);
		if (onHidden != null) {
			getAppContext().getScheduler().runDelayed(this, onHidden, delay);
		}
	}

	@Override
	public void setViewProperty(String property, Object value) {
		super.setViewProperty(property, value);
		final IViewWidget root = getRoot();
		if (root == null) {
			return;
		}
		// Cross-fades the time-left and estimated-bonus labels over 0.4, with the Boolean choosing
		// the direction.
		if ("property_label_switch_anim".equals(property) && value instanceof Boolean) {
			Threads.onUiThread(new Runnable() {
				@Override
				public void run() {
					IViewWidget estimatedBonusLabel = root.findByTag(ControllerStampCardBar.LABEL_ESTIMATED_BONUS);
					IViewWidget timeLeftLabel = root.findByTag(ControllerStampCardBar.LABEL_TIME_LEFT);
					if (estimatedBonusLabel == null || timeLeftLabel == null) {
						return;
					}

					WidgetHelper.animCrossFade(0.4f, timeLeftLabel, estimatedBonusLabel, (Boolean) value);
				}
			});
		} else if ("property_stamps".equals(property) && value instanceof List) {
			// Index 0 is the required stamp count and index 1 the collected count, with null read
			// as 0; any third element turns on error display. The list needs at least two
			// elements.
			final List<Long> list = (List<Long>) value;
			final long required = list.get(0) != null ? list.get(0) : 0L;
			final long collected = list.get(1) != null ? list.get(1) : 0L;
			final boolean showError = list.size() > 2;
			// Nothing is rebuilt or animated unless either count or the error display changed.
			if (required != _requiredStamps || collected != _collectedStamps || showError != _showingError) {
				Threads.onUiThread(new Runnable() {
					@Override
					public void run() {
						ILinearLayoutWidget stampCardContainer = (ILinearLayoutWidget) WidgetHelper.findByTag(root, STAMP_CARD_CONTAINER);
						if (stampCardContainer != null) {
							DSize containerSize = stampCardContainer.getSize();
							// The image size is used only for its ratio. All stamps plus fixed
							// gaps form one strip that is fitted into the row, then the gaps are
							// removed and the rest is split evenly. For example, 5 stamps of 40 by
							// 40 with spacing 7.5 make 230 by 40, which fits at 255 wide, leaving
							// 225 and stamps of 45 by 45.
							DSize stampSize = required > 0 ? getWidgetFactory().getImageSize("stamp_empty_icon") : null;
							if (required > 0) {
								double ratio = stampSize.width / stampSize.height;
								double gaps = _horizontalSpacing * (required - 1);
								DSize allStampSize = new DSize(required * stampSize.width + gaps, stampSize.height);
								DSize fittingSize = getFittingSize(containerSize, allStampSize);
								double fittingWidth = fittingSize.width - gaps;
								stampSize.width = fittingWidth / required;
								stampSize.height = stampSize.width / ratio;
							}
							// Old stamps are always removed, so with 0 required the row stays
							// empty and both loops below do nothing.
							stampCardContainer.removeAllViews();
							if (required > 0) {
								for (int i = 0; i < required; i++) {
									// Tags are added only when this card needs more stamps than
									// any earlier one.
									if (STAMP_TAGS.size() <= i) {
										STAMP_TAGS.add(Integer.valueOf(Tag.getNext()));
									}
									if (STAMP_ERROR_TAGS.size() <= i) {
										STAMP_ERROR_TAGS.add(Tag.getNext());
									}
									addStamp(stampCardContainer, STAMP_TAGS.get(i), STAMP_ERROR_TAGS.get(i), stampSize.width, stampSize.height);
								}
								stampCardContainer.updateLayout(true);
								stampCardContainer.centerHorizontal();
							}
						}
					}
				});

				// In error display, every filled icon is hidden; with no delay its frame then
				// fades in with the error image shown. Stamps are found by the tags the rebuild
				// assigned.
				if (list.size() > 2) {
					Threads.onUiThread(new Runnable() {
						@Override
						public void run() {
							ILinearLayoutWidget stampCardContainer = (ILinearLayoutWidget) WidgetHelper.findByTag(root, STAMP_CARD_CONTAINER);
							if (stampCardContainer != null) {
								for (int i = 0; i < required; i++) {
									IViewWidget filledImg = stampCardContainer.findByTag(STAMP_TAGS.get(i));
									// A missing icon ends the whole loop, not just this stamp.
									if (filledImg == null) {
										return;
									}
									final int index = i;
									hideParentAndSetVisibility(filledImg, false, new Runnable() {
										@Override
										public void run() {
											IViewWidget parent = filledImg.getParent();
											if (parent != null) {
												parent.animFadeInOrOut(0.2F, true);
											}
											IViewWidget imgError = stampCardContainer.findByTag(STAMP_ERROR_TAGS.get(index));
											if (imgError != null) {
												imgError.setVisible(true);
											}
										}
									}, 0);
								}
							}
						}
					});
				} else {
					Threads.onUiThread(new Runnable() {
						@Override
						public void run() {
							ILinearLayoutWidget stampCardContainer = (ILinearLayoutWidget) WidgetHelper.findByTag(root, STAMP_CARD_CONTAINER);
							if (stampCardContainer != null) {
								for (int i = 0; i < required; i++) {
									IViewWidget filledImg = stampCardContainer.findByTag(STAMP_TAGS.get(i));
									if (filledImg == null) {
										return;
									}
									// Reveals are spread over half a second. With 5 required, each
									// lasts 0.1 and starts 100 after the previous one from 250, so
									// stamp 2 starts at 450. The (long) cast truncates, so 3
									// stamps step 166 apart.
									final float duration = 0.5f / required;
									final long delay = 250 + i * (long) (1000 * duration);
									final long stampIndex = i;
									// Only stamps with an index below collected keep the filled
									// icon. Every frame still fades in over half the duration
									// while scaling from 0.01 to 1.
									hideParentAndSetVisibility(filledImg, stampIndex < collected, new Runnable() {
										@Override
										public void run() {
											IViewWidget parent = filledImg.getParent();
											if (parent != null) {
												parent.animFadeIn(duration * 0.5F, null);
												parent.animScale(duration, 0.01f, 1f, null);
											}
										}
									}, delay);
								}
							}
						}
					});
				}
				// These fields are stored on the calling thread right after posting, so an
				// identical update is skipped even before the UI work has run.
				_requiredStamps = required;
				_collectedStamps = collected;
				_showingError = showError;
			}
		}
	}
}
