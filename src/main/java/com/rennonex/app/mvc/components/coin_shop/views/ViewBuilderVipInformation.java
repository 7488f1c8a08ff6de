/*
 * Builds a VIP status panel inside a frame layout taken from the native view, then updates its
 * widgets when properties or visibility change. createView adds a background, current and next
 * badge images, an info icon, two text views, a progress bar and a full-size button, and tags each
 * so later calls can find it with findByTag. It also caches the panel size and the show-info flag
 * in fields that the update methods read, so it must run before them. Most property updates are
 * posted to the UI thread.
 */
package com.rennonex.app.mvc.components.coin_shop.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.views.Styles;
import com.ixledor.gta.app.views.ViewBuilder;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.coin_shop.controllers.ControllerVipInformation;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.util.OS;
import com.rennonex.app.util.Threads;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.IProgressBarWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderVipInformation extends ViewBuilder
{
	/**
	 * Unlike the other tags, which come from ControllerVipInformation, this one is taken from
	 * Tag.getNext when the class loads and is only used inside this builder.
	 */
	private static final int INFO_IMAGE = Tag.getNext();
	
	/**
	 * The panel size is copied from the root in createView and reused to resize widgets later, so
	 * these fields stay zero until createView has run.
	 */
	double _height;
	double _width;
	/**
	 * Read once at creation; when VIP is available it decides whether the button is enabled and
	 * the info icon shown.
	 */
	boolean _linkToBenefits;
	
	@Override
	public IViewWidget createView(Object platformData, IView view, State state, IElementAnimationHolder animationHolder, WidgetRect containerRect)
    {
		final IWidgetFactory factory = getWidgetFactory();
		final IFrameLayoutWidget root = factory.createFrameLayoutFromNativeView(platformData);
		_width = root.getWidth();
		_height = root.getHeight();
		// The gap is 2% of the width, for example 10 for a width of 500, and it scales the other
		// offsets.
		final double padding =  _width * 0.02;
		// Unboxing this cast throws a NullPointerException if the property is unset and a
		// ClassCastException if it is not a Boolean.
		_linkToBenefits = (Boolean)view.getProperty("property_show_info_button");
		final IImageViewWidget backgroundImage = factory.createImageView("vip_box_bg");
		root.addView(backgroundImage);
		backgroundImage.setSize(_width, _height);
		backgroundImage.setContentMode(2);
		
		//Add badge image to display current level
		final IImageViewWidget vipBadgeImage = factory.createEmptyImageView(false);
		root.addView(vipBadgeImage);
		vipBadgeImage.setTag(ControllerVipInformation.VIP_BADGE);
		vipBadgeImage.setSize(_width * 0.3, _width * 0.3);
		// The badge's top is 0.6 of its height above the background's centre, so it sits slightly
		// high; with height 200 and badge 150 it lands at 100 - 90 = 10 if the background's centre
		// is at 100.
		vipBadgeImage.setY(backgroundImage.getCenterY() - vipBadgeImage.getHeight() * 0.6);
		vipBadgeImage.setX(padding);
		
		//Info icon in the top right corner
		final IImageViewWidget info = factory.createImageView("info_icon");
		root.addView(info);
		info.setTag(INFO_IMAGE);
		info.setSize(_width * 0.1, _width * 0.1);
		// The icon hugs the right edge less two paddings, for example 500 - 50 - 20 = 430.
		info.setX(backgroundImage.getRight() - info.getWidth() - padding * 2);
		info.setY(padding * 2.5);
		
		//Display text for current level
		final IAdvancedTextViewWidget vipLevelText = factory.createAdvancedTextView();
		root.addView(vipLevelText);
		vipLevelText.setTag(ControllerVipInformation.VIP_LEVEL_TEXT);
		// The width fills the gap between badge and icon: 500 - 150 - 50 - 30 = 270 for a width of
		// 500.
		vipLevelText.setSize(_width - vipBadgeImage.getWidth() - info.getWidth() - padding * 3, _height * 0.2);
		vipLevelText.setX(vipBadgeImage.getRight() + padding);
		vipLevelText.setY(_height * 0.15);
		Styles.styleText(vipLevelText, Styles.TextSize.SMALL, Styles.TextWeight.BOLD);
		vipLevelText.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		
		//Display text for possible benefits
		final IAdvancedTextViewWidget vipLevelInfoText = factory.createAdvancedTextView();
		root.addView(vipLevelInfoText);
		vipLevelInfoText.setTag(ControllerVipInformation.VIP_LEVEL_INFO_TEXT);
		vipLevelInfoText.setSize(_width - vipBadgeImage.getWidth() - padding * 3, _height * 0.5);
		vipLevelInfoText.setX(vipBadgeImage.getRight() + padding);
		// On Android the info text starts right under the level text; elsewhere it starts half a
		// padding higher.
		vipLevelInfoText.setY(getAppContext().getInfoProvider().getOS() == OS.android ? vipLevelText.getBottom() : vipLevelText.getBottom() - padding / 2);
		vipLevelInfoText.setVerticalAlignment(IAlignableViewWidget.ALIGN_TOP);
		Styles.styleText(vipLevelInfoText, Styles.TextSize.SMALL, Styles.TextWeight.BOLD);
		vipLevelInfoText.setMaxNumberOfLines(2);
		
		final IProgressBarWidget progressBar = factory.createProgressBar();
		root.addView(progressBar);
		progressBar.setTag(ControllerVipInformation.VIP_PROGRESS_BAR);
		progressBar.setSize(_width * 0.75, _height * 0.15);
		// The bar starts half a padding above the badge's bottom, so the two overlap slightly.
		progressBar.setY(vipBadgeImage.getBottom() - (padding / 2));
		progressBar.setX(padding * 2);
		Styles.styleProgressBar(progressBar, IProgressBarWidget.Style.ROUNDED_BROWN, IProgressBarWidget.BarColor.YELLOW);
		
		//Image of badge for the next level
		final IImageViewWidget nextLevelImage = factory.createEmptyImageView(false);
		root.addView(nextLevelImage);
		nextLevelImage.setTag(ControllerVipInformation.NEXT_VIP_RANK_IMAGE);
		nextLevelImage.setSize(_width * 0.15, _width * 0.15);
		// Centres the next-rank badge vertically on the progress bar, just right of its end.
		nextLevelImage.setY(progressBar.getCenterY() - nextLevelImage.getHeight() / 2);
		nextLevelImage.setX(progressBar.getRight() + padding);
		
		final IButtonWidget informationButton = factory.createButton();
		root.addView(informationButton);
		informationButton.setTag(ControllerVipInformation.INFORMATION_BUTTON);
		// The button covers the whole panel; propertyVipAvailable enables or disables it.
		informationButton.setSize(_width, _height);
		
		return root;
    }
	
	@Override
	public void setViewProperty(String propertyName, Object value)
	{  	
		// The base class gets the property first; nothing else happens until a root view exists.
		super.setViewProperty(propertyName, value);
		
		final IViewWidget root = getRoot();
		if (root == null)
			return;
		
		if ("propertyVipAvailable".equals(propertyName) && value instanceof Boolean)
		{
			Threads.onUiThread(new Runnable()
			{
				public void run()
				{
					final boolean available = (Boolean)value;
					final ITextViewWidget levelText = (ITextViewWidget) root.findByTag(ControllerVipInformation.VIP_LEVEL_TEXT);
					final ITextViewWidget levelInfoText = (ITextViewWidget) root.findByTag(ControllerVipInformation.VIP_LEVEL_INFO_TEXT);
					final IButtonWidget informationButton = (IButtonWidget) root.findByTag(ControllerVipInformation.INFORMATION_BUTTON);
					final IImageViewWidget infoImage = (IImageViewWidget) root.findByTag(INFO_IMAGE);
					final IImageViewWidget currentLevelImage = (IImageViewWidget) root.findByTag(ControllerVipInformation.VIP_BADGE);
					
					// The update is skipped if any of these four widgets is not found.
					if (levelText == null || levelInfoText == null || informationButton == null || currentLevelImage == null)
						return;
					
					if (!available)
					{
						informationButton.setEnabled(false);
						infoImage.setVisible(false);
						levelInfoText.setVisible(false);
						// With VIP unavailable, the level text grows to 80% of the height to show
						// the unavailable message alone; the other branch restores the 20% set in
						// createView.
						levelText.setHeight(_height * 0.8);
						String footerLocKey = "loc_vip_unavailable";
						levelText.setText(getString(footerLocKey));
					}
					else
					{
						// With VIP available, the button and info icon follow the flag read at
						// creation, not later show-info updates.
						informationButton.setEnabled(_linkToBenefits);
						infoImage.setVisible(_linkToBenefits);
						levelInfoText.setVisible(true);
						levelText.setHeight(_height * 0.2);						
					}
				}				
			});
		}
		else if ("propertySetCurrentVipBadge".equals(propertyName) && value instanceof String)
		{
			final String image = (String)value;
			Threads.onUiThread(new Runnable()
			{
				public void run()
				{
					final IImageViewWidget currentLevelImage = (IImageViewWidget) root.findByTag(ControllerVipInformation.VIP_BADGE);
					if (currentLevelImage != null)
					{
						// The image is set at the badge's current size, so it fits the box laid
						// out in createView.
						DSize size = currentLevelImage.getSize();
						currentLevelImage.setImage(image, size);
					}
				}				
			});
		}
		else if ("propertySetNextVipBadge".equals(propertyName) && value instanceof String)
		{
			final String image = (String)value;
			Threads.onUiThread(new Runnable()
			{
				public void run()
				{
					final IImageViewWidget nextLevelImage = (IImageViewWidget) root.findByTag(ControllerVipInformation.NEXT_VIP_RANK_IMAGE);
					if (nextLevelImage != null)
					{
						DSize size = nextLevelImage.getSize();
						nextLevelImage.setImage(image, size);
					}
				}				
			});
		}
		else if ("propertySetVipText".equals(propertyName) && value instanceof String)
		{
			final String vipText = (String)value;
			
			// Text missing either highlight tag is dropped before any UI work is scheduled,
			// leaving the old text in place.
			if (!vipText.contains("<highlight>") || !vipText.contains("</highlight>"))
				return;
			
			Threads.onUiThread(new Runnable()
			{
				public void run()
				{
					final IAdvancedTextViewWidget levelText = (IAdvancedTextViewWidget) root.findByTag(ControllerVipInformation.VIP_LEVEL_TEXT);
					if (levelText != null)
					{
						// Both gradient ends use one colour, so highlighted text is a flat colour,
						// with a zero-width outer stroke in that colour.
						int color = 0xFFE6C660;
						levelText.setFormattedTextColorHighlightGradient(color, color);
						levelText.setFormattedOuterStrokeForHighlight(0.0f, color);
						levelText.setFormattedText(vipText);
					}
				}				
			});
		}
		else if ("propertySetVipInfoText".equals(propertyName) && value instanceof String)
		{
			final String vipText = (String)value;
			
			if (!vipText.contains("<highlight>") || !vipText.contains("</highlight>"))
				return;
			
			Threads.onUiThread(new Runnable()
			{
				public void run()
				{
					final IAdvancedTextViewWidget levelInfoText = (IAdvancedTextViewWidget) root.findByTag(ControllerVipInformation.VIP_LEVEL_INFO_TEXT);
					if (levelInfoText != null)
					{
						int color = 0xFFE6C660;
						levelInfoText.setFormattedTextColorHighlightGradient(color, color);
						levelInfoText.setFormattedOuterStrokeForHighlight(0.0f, color);
						levelInfoText.setFormattedText(vipText);
					}				
				}				
			});
		}
		else if ("property_show_info_button".equals(propertyName) && value instanceof Boolean)
		{
			// Unlike the other cases, this runs on the calling thread and does not update
			// _linkToBenefits.
			final IImageViewWidget infoImage = (IImageViewWidget) root.findByTag(INFO_IMAGE);
			if (infoImage != null)
			{
				infoImage.setVisible((Boolean)value);
			}
		}
	}

	@Override
	public void setVisible(IView view, int tag, boolean visible)
	{
		super.setVisible(view, tag, visible);
		
		final IViewWidget root = getRoot();
		if (root == null)
			return;
		
		// Only the progress bar's visibility triggers this relayout.
		if (tag == ControllerVipInformation.VIP_PROGRESS_BAR)
		{
			final IAdvancedTextViewWidget levelInfoText = (IAdvancedTextViewWidget) root.findByTag(ControllerVipInformation.VIP_LEVEL_INFO_TEXT);
			final IImageViewWidget currentLevelImage = (IImageViewWidget) root.findByTag(ControllerVipInformation.VIP_BADGE);
			
			if (levelInfoText == null || currentLevelImage == null)
				return;
			
			if (visible)
			{
				// With the bar shown, the badge returns to its raised position and the info text
				// is limited to 50% height and two lines. With height 200 and badge 150, y is 10
				// here versus 25 when centred.
				currentLevelImage.setY(_height / 2.0 - currentLevelImage.getHeight() * 0.6);
				levelInfoText.setHeight(_height * 0.5);
				levelInfoText.setMaxNumberOfLines(2);
			}
			else
			{
				// With the bar hidden, the badge is centred and the info text uses the freed
				// space: 65% height and three lines.
				currentLevelImage.setY(_height / 2.0 - currentLevelImage.getHeight() / 2.0);
				levelInfoText.setHeight(_height * 0.65);
				levelInfoText.setMaxNumberOfLines(3);
			}
		}
	}
}
