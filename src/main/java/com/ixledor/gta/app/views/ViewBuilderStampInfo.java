/*
 * Builds the stamp info popup: a title, an instruction line across the top quarter, and a
 * horizontal row of image-and-text columns. Depending on the view properties, a progress column
 * may be added and an estimated-bonus block may appear below. Labels tagged with StateStampInfo
 * ids are filled later through setFormattedText. That method resizes the bonus and time-left
 * labels to their measured text and rebuilds the bonus container around them. setViewProperty
 * fades the block out when "show_bonus" turns false.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.states.StateStampInfo;
import com.ixledor.gta.ma.lordoftheocean.R;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ILayoutWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;
import com.rennonex.app.widgets.WidgetHelper;
import com.rennonex.app.widgets.WidgetRect;

/**
 * View builder for the stamp info popup, laid out in info columns.
 * 
 */
public class ViewBuilderStampInfo extends ViewBuilderDefaultPopupBase {

	/**
	 * Tags are looked up through WidgetHelper.findByTag to reach the bonus container and its box
	 * after creation.
	 */
	private static final int CONTAINER_BONUS = Tag.getNext();
	private static final int IMAGE_BOX = Tag.getNext();

	/**
	 * For example, a reference size of 1000 gives 10: recomputed box widths within 10 of _boxWidth
	 * snap back to it.
	 */
	private static final int CHANGE_WIDTH_THRESHOLD = (int) (Styles.getReferenceScreenSize() * 0.01);
	/**
	 * Box width as laid out in addEstimatedBonusInfo, truncated to int; this is the baseline that
	 * updateBonusContainer compares new widths against.
	 */
	private int _boxWidth;

	ViewBuilderStampInfo() {
		super(PopupParameters.builder().setStyle(Styles.PopupStyle.GLASS_NO_DIVIDER_BIG).setTitleStyle(Styles.PopupTitleStyle.YELLOW).build());
	}

	/**
	 * All sizes are fractions of parentView: the instruction takes 24% of the height and the
	 * columns 52% directly below it.
	 */
	@Override
	public void createPopupView(IFrameLayoutWidget parentView, IView view, State state, IElementAnimationHolder animationHolder, WidgetRect popupFrame) {
		IWidgetFactory factory = getWidgetFactory();
		double popUpWidth = parentView.getWidth();
		double popUpHeight = parentView.getHeight();

		// Add the title label
		addTitleLabel(null, getString("loc_stamp_bonus"));

		// Add instruction text
		ITextViewWidget instruction = factory.createTextView();
		parentView.addView(instruction);
		instruction.setSize(popUpWidth, popUpHeight * 0.24);
		instruction.setText(getString("loc_stamp_instruction"));
		instruction.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		instruction.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		instruction.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.LARGE));
		instruction.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));

		// Show the columns describing the collect process
		ILinearLayoutWidget columns = factory.createLinearLayout(Orientation.HORIZONTAL);
		parentView.addView(columns);
		columns.setSize(popUpWidth, popUpHeight * 0.52);
		columns.alignBelow(instruction, 0, true);
		columns.setSpacing(popUpWidth * 0.02);
		// Integer.valueOf(1).equals(...) is false for null or any other value, so only an explicit
		// 1 adds the third, progress column.
		boolean useProgressView = Integer.valueOf(1).equals(view.getProperty("view_type"));
		if (useProgressView) {
			// The progress column gets no localized text; its tag lets the state write the
			// free-stamps text into it later.
			addInfoColumn(factory, columns, "stamp_info_3", null, StateStampInfo.LABEL_INFO_FREE_STAMPS);
		}
		addInfoColumn(factory, columns, "stamp_info_1", "loc_stamp_step_two", null);
		addInfoColumn(factory, columns, "stamp_info_2", "loc_stamp_step_three", null);
		columns.updateLayout(true);
		columns.centerHorizontal();

		// A missing or null "show_bonus" hides the block, and the progress view never shows it.
		boolean showBonus = !useProgressView && Boolean.TRUE.equals(view.getProperty("show_bonus"));
		if (showBonus) {
			addEstimatedBonusInfo(factory, parentView);
		}
	}

	/**
	 * With a 1000x500 parent, the box starts at (230, 385) with height 79, the chest at (110, 340)
	 * sized 220x155, and the label at (320, 385) sized 530x40.
	 */
	private void addEstimatedBonusInfo(IWidgetFactory factory, IFrameLayoutWidget parentView) {
		double popUpWidth = parentView.getWidth();
		double popUpHeight = parentView.getHeight();

		// Add bonus window
		IImageViewWidget box = factory.createImageView("white_round_box");
		parentView.addView(box);
		box.setTag(IMAGE_BOX);
		box.setFrame(new WidgetRect(popUpWidth * 0.23, popUpHeight * 0.77, 1.0, popUpHeight * 0.158));
		box.setContentMode(2);
		_boxWidth = (int) box.getWidth();
		// Add bonus image
		IImageViewWidget image = factory.createImageView("welcome_chest");
		parentView.addView(image);
		image.setFrame(new WidgetRect(popUpWidth * 0.11, popUpHeight * 0.68, popUpWidth * 0.22, popUpHeight * 0.31));

		// Text labels for possible bonus
		IAdvancedTextViewWidget label = factory.createAdvancedTextView();
		parentView.addView(label);
		label.setFrame(new WidgetRect(popUpWidth * 0.32, popUpHeight * 0.77, popUpWidth * 0.53, popUpHeight * 0.08));
		label.setTag(StateStampInfo.LABEL_ESTIMATED_BONUS);
		label.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
		label.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		label.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.LARGE));
		label.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));

		// Text labels for time left
		IAdvancedTextViewWidget timeLeftLabel = factory.createAdvancedTextView();
		parentView.addView(timeLeftLabel);
		timeLeftLabel.setSize(popUpWidth * 0.53, popUpHeight * 0.08);
		// The time-left label shares the bonus label's x and sits directly under it, so both start
		// at the same left edge.
		timeLeftLabel.setX(label.getX());
		timeLeftLabel.alignBelow(label, 0, true);
		timeLeftLabel.setTag(StateStampInfo.LABEL_TIME_LEFT);
		timeLeftLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
		timeLeftLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		timeLeftLabel.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.LARGE));
		timeLeftLabel.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));

		// The four widgets are wrapped in one container tagged CONTAINER_BONUS, and then centered
		// as a single block.
		IFrameLayoutWidget bonusContainerContent = factory.createContainerForWidgets(box, image, label, timeLeftLabel);
		bonusContainerContent.setTag(CONTAINER_BONUS);
		bonusContainerContent.setBackgroundColor(-R.anim.abc_fade_in);
		parentView.addView(bonusContainerContent);
		bonusContainerContent.centerHorizontal();
	}

	/**
	 * Each column is 30% of the row width and full height; for a 1000-wide row that is 300. The
	 * image takes the top 55% and the text the bottom 45%. A null text leaves the text unset, and
	 * a null tag leaves the view untagged.
	 */
	private void addInfoColumn(IWidgetFactory factory, ILinearLayoutWidget columns, String image, String text, Integer tag) {
		// Create a column
		ILinearLayoutWidget column = factory.createLinearLayout(Orientation.VERTICAL);
		columns.addView(column);
		column.setSize(columns.getWidth() * 0.3, columns.getHeight());

		// Add an image area
		IImageViewWidget imageView = factory.createImageView(image);
		column.addView(imageView);
		imageView.setSize(column.getWidth(), column.getHeight() * 0.55);

		// Add a text area
		ITextViewWidget textView = factory.createTextView();
		column.addView(textView);
		textView.setSize(column.getWidth(), column.getHeight() * 0.45);
		if (text != null) {
			textView.setText(getString(text));
		}
		if (tag != null) {
			textView.setTag(tag.intValue());
		}
		textView.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		textView.setVerticalAlignment(IAlignableViewWidget.ALIGN_TOP);
		textView.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.LARGE));
		column.updateLayout(false);
	}

	/**
	 * Only "show_bonus" set to Boolean.FALSE animates the bonus container out. A later TRUE does
	 * not bring it back.
	 */
	@Override
	public void setViewProperty(String key, Object value) {
		super.setViewProperty(key, value);
		if ("show_bonus".equals(key) && Boolean.FALSE.equals(value)) {

			IViewWidget container = WidgetHelper.findByTag(getRoot(), CONTAINER_BONUS);
			if (container != null) {
				container.animFadeOut(0.30f, null);
				container.animScale(0.30f, 1, 0.8f, null);
			}
		}
	}

	/**
	 * The text is set through super first so that measureText sees the new string. Ids other than
	 * the two bonus labels only pass through.
	 */
	@Override
	public boolean setFormattedText(IView view, int id, String text) {
		// Set text as is to get a correct size
		boolean result = super.setFormattedText(view, id, text);
		// Resise labels and update bonus container
		IViewWidget container = WidgetHelper.findByTag(getRoot(), CONTAINER_BONUS);

		if (id == StateStampInfo.LABEL_TIME_LEFT) {
			IAdvancedTextViewWidget label = (IAdvancedTextViewWidget) WidgetHelper.findByTag(getRoot(), id);
			if (label != null) {
				DSize size = label.measureText(getWidgetFactory());
				// The time-left width becomes the measured text width plus the default horizontal
				// gap.
				label.setWidth(size.width + Styles.getDefaultHorizontalGapSize());
				updateBonusContainer(container);
			}
		}

		if (id == StateStampInfo.LABEL_ESTIMATED_BONUS) {
			IAdvancedTextViewWidget label = (IAdvancedTextViewWidget) WidgetHelper.findByTag(getRoot(), id);
			if (label != null) {
				DSize size = label.measureText(getWidgetFactory());
				// For example, height 40, text width 200 and gap 10 give 250.
				double bonusWdth = label.getHeight() + size.width + Styles.getDefaultHorizontalGapSize();

				label.setWidth(bonusWdth);
				updateBonusContainer(container);
			}
		}
		return result;
	}

	/**
	 * The box is first set to width 1.0, so the new container is built around the other widgets'
	 * bounds. The old container is replaced by a new one with the same position and tag, so later
	 * CONTAINER_BONUS lookups find it. A null container does nothing.
	 */
	private void updateBonusContainer(IViewWidget container) {
		if (container != null) {
			ILayoutWidget parent = (ILayoutWidget) container.getParent();
			IViewWidget box = WidgetHelper.findByTag(getRoot(), IMAGE_BOX);
			if (box != null) {
				box.setWidth(1.0);
			}
			IFrameLayoutWidget bonusContent = getWidgetFactory().createContainerForWidgets(container.getSubWidgets().toArray(new IViewWidget[] {}));
			bonusContent.setPosition(container.getX(), container.getY());
			bonusContent.setTag(container.getTag());
			parent.addView(bonusContent);
			container.removeFromParent();
			bonusContent.centerHorizontal();

			if (box != null) {
				// Example: _boxWidth 300, threshold 10, container width 540 and box x 230 give
				// 310, which is within 10, so the width stays 300; a container width of 560 gives
				// 330, which is used.
				int width = (int) (bonusContent.getWidth() - box.getX());
				box.setWidth(Math.abs(_boxWidth - width) <= CHANGE_WIDTH_THRESHOLD ? _boxWidth : width);
			}
		}
	}

}
