/*
 * Builds a booster shop card whose front and back faces are stacked in one frame and swapped by a
 * horizontal flip. The front shows the booster icon, a percentage label, an info button, a title,
 * a hidden active-booster strip, a scrollable booster list with fading edge shades and an
 * "unavailable" label; the back shows icon, title, description and a back button. Widgets are
 * tagged when built and found again by tag from setViewProperty, setText and the scroll callbacks.
 * createView must run first, because it computes the list geometry fields that createListArea and
 * the active-booster animation read afterwards.
 */
package com.rennonex.app.mvc.components.coin_shop.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.views.IListViewItemTypeProvider;
import com.ixledor.gta.app.views.ListItemViewBuilderBoosterShop;
import com.ixledor.gta.app.views.Styles;
import com.ixledor.gta.app.views.Styles.TextEffect;
import com.ixledor.gta.app.views.Styles.TextSize;
import com.ixledor.gta.app.views.Styles.TextWeight;
import com.ixledor.gta.app.views.ViewBuilder;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.math.MathTools;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.coin_shop.controllers.ControllerBoosterCard;
import com.rennonex.app.mvc.components.coin_shop.controllers.ControllerBoosterCard.PageMode;
import com.rennonex.app.mvc.components.interfaces.coin_shop.models.BoosterShopItem;
import com.rennonex.app.mvc.components.user.models.Booster;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.util.Threads;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget.Gravity;
import com.rennonex.app.widgets.IListWidget;
import com.rennonex.app.widgets.IScrollViewWidget;
import com.rennonex.app.widgets.IScrollViewWidgetListener;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderBoosterCard extends ViewBuilder implements IScrollViewWidgetListener {

	private static final boolean				SHOW_BOUNDS		= false;
	private static final float					ANIM_DURATION	= .3f;

	/**
	 * Each Tag.getNext() call yields a distinct id, so findByTag on the root can locate these
	 * widgets after createView has returned.
	 */
	private static final int					CONTAINER				= Tag.getNext();
	private static final int					CONTAINER_FRONT			= Tag.getNext();
	private static final int					CONTAINER_BACK			= Tag.getNext();
	private static final int					IMAGE_RUNNING_BOOSTER	= Tag.getNext();
	private static final int					BOOSTER_SHADE_TOP		= Tag.getNext();
	private static final int					BOOSTER_SHADE_BOTTOM	= Tag.getNext();
	private static final int					BOOSTER_SCROLLVIEW		= Tag.getNext();
	private static final int					BOOSTER_LIST_LAYOUT		= Tag.getNext();
	private static final int					BOOSTER_ACTIVE_LAYOUT	= Tag.getNext();
	private static final int					BOOSTER_ACTIVE_CONTAINER= Tag.getNext();

	/**
	 * The five geometry fields below are filled in createView: the "big" pair places the list
	 * directly under the title, and the "small" pair moves it down by the active-booster strip's
	 * height while that strip is shown.
	 */
	private int __bigListHeight;
	private float __bigListY;
	/**
	 * Horizontal inset set in createView to 6% of the panel width; it pads the list, the spacing
	 * in the active strip and the strip's background.
	 */
	private double __boosterListOuterOffset;
	private int __smallListHeight;
	private float __smallListY;

	/**
	 * Stays null when viewId matches neither shop view; every icon choice tests only for Time, so
	 * a null mode falls back to the xp icon.
	 */
	private PageMode __pageMode;

	public ViewBuilderBoosterCard(int viewId) {
		if(viewId == ComponentShop.Views.BOOSTER_TIME)
			this.__pageMode = PageMode.Time;
		else if(viewId == ComponentShop.Views.BOOSTER_XP)
			this.__pageMode = PageMode.Xp;
	}



	/**
	 * Wraps the native view as the root frame and adds two full-size child frames, front and back;
	 * the back starts hidden and is only revealed by the flip in setViewProperty.
	 */
	@Override
	public IViewWidget createView(Object nativeViewObject, IView viewListener, State viewState, IElementAnimationHolder parentHolder, WidgetRect rect) {
		IWidgetFactory factory = getWidgetFactory();

		IFrameLayoutWidget container = factory.createFrameLayoutFromNativeView(nativeViewObject);
		container.setTag(CONTAINER);

		IFrameLayoutWidget containerFront = factory.createFrameLayout(container.getWidth(), container.getHeight());
		container.addView(containerFront);
		containerFront.setTag(CONTAINER_FRONT);

		IFrameLayoutWidget containerBack = factory.createFrameLayout(container.getWidth(), container.getHeight());
		container.addView(containerBack);
		containerBack.setVisible(false);
		containerBack.setTag(CONTAINER_BACK);



		// The icon is 30% of the container width, and its height scales the image's own height by
		// the same factor to keep its aspect ratio; e.g. width 400 gives 120, and a 100x80 image
		// then gets a height of 96.
		String boosterImageIdentifier = this.__pageMode == PageMode.Time ? "timebooster_icon" : "xpbooster_icon";
		double margin = container.getWidth() * 0.01d;

		IImageViewWidget imageView = getWidgetFactory().createImageView(boosterImageIdentifier);
		double imageWidth = container.getWidth() * 0.3d;
		double imageHeight = (imageView.getHeight() / imageView.getWidth()) * imageWidth;
		imageView.setContentMode(2);
		imageView.setSize(imageWidth, imageHeight);
		imageView.alignAround(container.getWidth() / 2d, margin, 19);


		// The panel is added to the front frame before the icon, which is only added further down,
		// so the icon comes later in the child order than the panel.
		IImageViewWidget imagePanel = getWidgetFactory().createImageView("text_background_box_transparent_light");
		imagePanel.setAlpha(.1f);
		containerFront.addView(imagePanel);
		double panelInnerOffset = container.getWidth() * 0.03d;
		imagePanel.setContentMode(2);

		// Panel width leaves the 3% inset on both sides (400 wide gives 400 - 2*12 = 376); its
		// height is what remains below the icon's vertical middle, minus one inset.
		imagePanel.setSize(container.getWidth() - (panelInnerOffset * 2), container.getHeight() - (panelInnerOffset) - (imageView.getHeight() / 2d) - imageView.getY());
		imagePanel.alignAround(imageView.getCenterX(), imageView.getCenterY(), 19);

		imagePanel.setBackgroundColor(0);
		containerFront.addView(imageView);

		// The amount label is as wide as the icon and 48% of its height, aligned around the icon's
		// bottom edge.
		IAdvancedTextViewWidget boosterAmount = getWidgetFactory().createAdvancedTextView();
		containerFront.addView(boosterAmount);
		boosterAmount.setTag(ControllerBoosterCard.LABEL_PERCENTAGE);
		boosterAmount.setSize(imageView.getWidth(), imageView.getHeight() * 0.48d);
		boosterAmount.alignAround(imageView.getCenterX(), imageView.getBottom(), 51);
		boosterAmount.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		boosterAmount.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		Styles.styleText(boosterAmount, TextSize.LARGE, TextWeight.BOLD);
		boosterAmount.setMaxNumberOfLines(1);
		boosterAmount.autoReduceFontSize();
		boosterAmount.setDropShadow(0x50000000, -1, -1, 4);


		// The info button's width is half the icon height, and its height keeps the button image's
		// own ratio; it sits near the panel's top-right corner, pulled in by 20% of its width on
		// both axes.
		IButtonWidget infoButton = factory.createButton();
		containerFront.addView(infoButton);
		infoButton.setTag(ControllerBoosterCard.BUTTON_INFO);
		infoButton.setImage("icon_questionmark", "icon_questionmark", "icon_questionmark");
		double infoSize = imageView.getHeight() * .5d;
		double imageRatio = infoButton.getHeight() / infoButton.getWidth();
		double infoHeight = imageRatio * infoSize;
		double offsetFactor = 0.2d;
		infoButton.setSize(infoSize, infoHeight);
		infoButton.alignAround(imagePanel.getRight() - infoSize*offsetFactor, imagePanel.getY() + infoSize*offsetFactor, 18);

		IAdvancedTextViewWidget title = getWidgetFactory().createAdvancedTextView();
		title.setTag(ControllerBoosterCard.LABEL_TITLE);
		containerFront.addView(title);
		title.setSize(imagePanel.getWidth() - (this.__boosterListOuterOffset * 2d), imagePanel.getHeight() * 0.15d);
		title.alignAround(imageView.getCenterX(), imageView.getBottom(), 19);
		Styles.styleText(title, TextSize.LARGE, TextWeight.BOLD, TextEffect.HIGHLIGHT);
		title.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		title.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		title.setMaxNumberOfLines(1);
		title.autoReduceFontSize();

		// This offset is assigned here, and the list area, the active strip and setText all read
		// it afterwards.
		this.__boosterListOuterOffset = imagePanel.getWidth() * 0.06d;

		// The strip's height is 70% of the default button height for style 11; its frame stays
		// hidden until "property_booster_active" is set to true.
		IImageViewWidget runningBooster = factory.createImageView("booster_bg_dark_small");
		runningBooster.setTag(IMAGE_RUNNING_BOOSTER);
		runningBooster.setContentMode(2);
		runningBooster.setSize(imagePanel.getWidth(), Styles.getDefaultButtonHeight(11) * .7d);

		IFrameLayoutWidget runningBoosterContainer = factory.createFrameLayout(imagePanel.getWidth(), runningBooster.getHeight());
		containerFront.addView(runningBoosterContainer);
		runningBoosterContainer.addView(runningBooster);
		runningBoosterContainer.setTag(BOOSTER_ACTIVE_CONTAINER);
		runningBoosterContainer.setVisible(false);
		// Raising the strip by 15% of its height makes it overlap the title's bottom edge
		// slightly.
		runningBoosterContainer.alignAround(containerFront.getCenterX(), title.getBottom() - runningBooster.getHeight()*0.15d, 19);

		// The description label gets 30% of the row and the time label 70%; setText later shrinks
		// both to their measured text widths.
		ILinearLayoutWidget activeBoostersListLayout = factory.createLinearLayout(Orientation.HORIZONTAL);
		runningBoosterContainer.addView(activeBoostersListLayout);
		activeBoostersListLayout.setSpacing(this.__boosterListOuterOffset / 2d);
		activeBoostersListLayout.setTag(BOOSTER_ACTIVE_LAYOUT);
		activeBoostersListLayout.setSize(imagePanel.getWidth() - this.__boosterListOuterOffset, runningBooster.getHeight());
		activeBoostersListLayout.setGravity(Gravity.CENTER);

		IAdvancedTextViewWidget runningBoosterDesc = factory.createAdvancedTextView();
		activeBoostersListLayout.addView(runningBoosterDesc);
		runningBoosterDesc.setTag(ControllerBoosterCard.LABEL_ACTIVE_DESCRIPTION);
		runningBoosterDesc.setHeight(activeBoostersListLayout.getHeight());
		runningBoosterDesc.setWidth(activeBoostersListLayout.getWidth()*0.3d);
		runningBoosterDesc.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		Styles.styleText(runningBoosterDesc, TextSize.NORMAL, TextWeight.BOLD);
		runningBoosterDesc.setMaxNumberOfLines(1);
		runningBoosterDesc.autoReduceFontSize();

		IAdvancedTextViewWidget runningBoosterTime = factory.createAdvancedTextView();
		activeBoostersListLayout.addView(runningBoosterTime);
		runningBoosterTime.setTag(ControllerBoosterCard.LABEL_ACTIVE_TIME);
		runningBoosterTime.setHeight(activeBoostersListLayout.getHeight()*.6d);
		runningBoosterTime.setWidth(activeBoostersListLayout.getWidth()*.7d);
		runningBoosterTime.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		Styles.styleText(runningBoosterTime, TextSize.NORMAL, TextWeight.BOLD, TextEffect.BOOSTER_ORANGE);
		runningBoosterTime.setMaxNumberOfLines(1);
		runningBoosterTime.autoReduceFontSize();

		// The row is laid out before it is centred, so centring uses the final child widths.
		activeBoostersListLayout.updateLayout(true);
		activeBoostersListLayout.centerHorizontal();

		// With a front height of 600, a title bottom of 200, an offset of 22.56 and a strip 35
		// high, this gives a big list height of int(377.44) = 377, a small height of 342, a big Y
		// of 200 and a small Y of 235.
		this.__bigListHeight = (int)(containerFront.getHeight() - title.getBottom() - (this.__boosterListOuterOffset));
		this.__smallListHeight = (int)(this.__bigListHeight - runningBooster.getHeight());
		this.__bigListY = (float)title.getBottom();
		this.__smallListY = (float)(title.getBottom() + runningBooster.getHeight());

		// Has to come after the four geometry fields are set, since createListArea places the
		// scroll view from __bigListY and __bigListHeight.
		createListArea(factory, containerFront, imagePanel);

		// The unavailable label spans 90% of the panel width and is centred on the panel,
		// overlapping the list area.
		ITextViewWidget labelUnavailable = factory.createTextView();
		containerFront.addView(labelUnavailable);
		Styles.styleText(labelUnavailable, TextSize.NORMAL);
		labelUnavailable.setTag(ControllerBoosterCard.LABEL_UNAVAILABLE);
		labelUnavailable.setHeight(Styles.getDefaultInputFieldHeight());
		labelUnavailable.setWidth(imagePanel.getWidth() * 0.9d);
		labelUnavailable.alignAround(imagePanel.getCenterX(), imagePanel.getCenterY(), 35);
		labelUnavailable.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		labelUnavailable.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

		createBack(containerBack);

		return container;



	}
	/**
	 * The scroll view is narrower than the panel by the full outer offset, half taken off each
	 * side, and is placed at the big-list position. The card registers itself as its scroll
	 * listener. A vertical linear layout is the scroll content, and the list widget bound to
	 * LIST_BOOSTER_ITEMS fills that layout, found by its tag, with items built by
	 * ListItemViewBuilderBoosterShop.
	 */
	private void createListArea(IWidgetFactory factory, IFrameLayoutWidget containerFront, IImageViewWidget imagePanel) {
		IScrollViewWidget scrollView = factory.createScrollView(false);
		containerFront.addView(scrollView);
		scrollView.setTag(BOOSTER_SCROLLVIEW);
		scrollView.setFrame(new WidgetRect(imagePanel.getX() + (this.__boosterListOuterOffset / 2d), this.__bigListY, imagePanel.getWidth() - this.__boosterListOuterOffset, this.__bigListHeight));

		scrollView.addListener(this);

		ILinearLayoutWidget layout = factory.createLinearLayout(Orientation.VERTICAL);
		scrollView.addView(layout);
		layout.setTag(BOOSTER_LIST_LAYOUT);
		layout.setSize(scrollView.getWidth(), scrollView.getHeight());

		IListWidget list = factory.createListForLayout(ControllerBoosterCard.LIST_BOOSTER_ITEMS, layout.getTag(), ListItemViewBuilderBoosterShop.class);
		containerFront.addView(list);
		list.setTypeProvider(new IListViewItemTypeProvider() {
			@Override
			public int getItemType(Object item, int position) {
				// A BoosterShopItem reports its own type; every other item is treated as the xp
				// booster type.
				if(item instanceof BoosterShopItem)
					return ((BoosterShopItem) item).getType();
				else
					return Booster.Type.Xp.getInt();
			}
		});



		// Both shades start fully transparent and take the scroll view's width; the top one sits 1
		// unit above the scroll top and the bottom one 1 unit below its bottom edge, so they cover
		// its edges.
		IImageViewWidget topShade = factory.createImageView("filter_blending_booster_top");
		containerFront.addView(topShade);
		topShade.setTag(BOOSTER_SHADE_TOP);
		topShade.setPosition(scrollView.getX(), scrollView.getY() - 1);
		topShade.setContentMode(2);
		topShade.setWidth(scrollView.getWidth());
		topShade.setAlpha(0);

		IImageViewWidget bottomShade = factory.createImageView("filter_blending_booster_bottom");
		containerFront.addView(bottomShade);
		bottomShade.setTag(BOOSTER_SHADE_BOTTOM);
		bottomShade.setPosition(scrollView.getX(), scrollView.getBottom() - bottomShade.getHeight() + 1);
		bottomShade.setContentMode(2);
		bottomShade.setWidth(scrollView.getWidth());
		bottomShade.setAlpha(0);


		// Sets the initial shade alphas from the content size at creation, before any scrolling
		// has happened.
		this.updateScrollviewShades(scrollView, scrollView.getContentSize());
	}

	/**
	 * Repeats the front face's icon and panel geometry on the back frame, so both faces line up
	 * during the flip. Here the title takes the full panel width, a description label follows it a
	 * panel inset lower, and a back button half the container width sits under the description.
	 */
	private void createBack(IFrameLayoutWidget container) {

		String boosterImageIdentifier = this.__pageMode == PageMode.Time ? "timebooster_icon" : "xpbooster_icon";
		double margin = container.getWidth() * 0.01d;

		IImageViewWidget imageView = getWidgetFactory().createImageView(boosterImageIdentifier);
		double imageWidth = container.getWidth() * 0.3d;
		double imageHeight = (imageView.getHeight() / imageView.getWidth()) * imageWidth;
		imageView.setContentMode(2);
		imageView.setSize(imageWidth, imageHeight);
		imageView.alignAround(container.getWidth() / 2d, margin, 19);


		IImageViewWidget imagePanel = getWidgetFactory().createImageView("text_background_box_transparent_light");
		container.addView(imagePanel);
		imagePanel.setAlpha(.1f);
		double panelInnerOffset = container.getWidth() * 0.03d;
		imagePanel.setContentMode(2);

		imagePanel.setSize(container.getWidth() - (panelInnerOffset * 2), container.getHeight() - (panelInnerOffset) - (imageView.getHeight() / 2d) - imageView.getY());
		imagePanel.alignAround(imageView.getCenterX(), imageView.getCenterY(), 19);

		imagePanel.setBackgroundColor(0);
		container.addView(imageView);

		IAdvancedTextViewWidget boosterAmount = getWidgetFactory().createAdvancedTextView();
		container.addView(boosterAmount);
		boosterAmount.setTag(ControllerBoosterCard.LABEL_PERCENTAGE_BACK);
		boosterAmount.setSize(imageView.getWidth(), imageView.getHeight() * 0.48d);
		boosterAmount.alignAround(imageView.getCenterX(), imageView.getBottom(), 51);
		boosterAmount.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		boosterAmount.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		Styles.styleText(boosterAmount, TextSize.LARGE, TextWeight.BOLD);
		boosterAmount.setMaxNumberOfLines(1);
		boosterAmount.autoReduceFontSize();
		boosterAmount.setDropShadow(0x50000000, -1, -1, 4);


		IAdvancedTextViewWidget title = getWidgetFactory().createAdvancedTextView();
		title.setTag(ControllerBoosterCard.LABEL_TITLE_BACK);
		container.addView(title);
		title.setSize(imagePanel.getWidth(), imagePanel.getHeight() * 0.15d);
		title.alignAround(imageView.getCenterX(), imageView.getBottom(), 19);
		Styles.styleText(title, TextSize.LARGE, TextWeight.BOLD, TextEffect.HIGHLIGHT);
		title.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		title.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		title.setMaxNumberOfLines(1);
		title.autoReduceFontSize();

		IAdvancedTextViewWidget descriptionLabel = getWidgetFactory().createAdvancedTextView();
		container.addView(descriptionLabel);
		Styles.styleText(descriptionLabel, TextSize.NORMAL);
		descriptionLabel.setTag(ControllerBoosterCard.LABEL_DESCRIPTION);
		descriptionLabel.setHeight(imagePanel.getHeight() * 0.25d);
		descriptionLabel.setWidth(imagePanel.getWidth() * 0.85d);
		descriptionLabel.alignAround(imagePanel.getCenterX(), title.getBottom() + panelInnerOffset, 19);
		descriptionLabel.autoReduceFontSize();
		descriptionLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);

		IButtonWidget backButton = getWidgetFactory().createButton();
		container.addView(backButton);
		backButton.setTag(ControllerBoosterCard.BUTTON_BACK);
		Styles.styleButton(backButton, 12);
		backButton.setWidth(container.getWidth() * 0.5d);

		backButton.alignAround(imagePanel.getCenterX(), descriptionLabel.getBottom(), 19);



	}

	/**
	 * The superclass handles the property first; nothing happens before a root exists. Each branch
	 * posts its work to the UI thread and reads the captured value there.
	 */
	@Override
	public void setViewProperty(String identifier, final Object value) {
		super.setViewProperty(identifier, value);

		final IViewWidget root = this.getRoot();
		if(root == null)
			return;

		// Shows or hides the booster list itself; the scroll view and shades stay as they are.
		if("property_booster_visible".equals(identifier) && value instanceof Boolean){
			Threads.onUiThread(new Runnable() {
				@Override
				public void run() {

					IViewWidget listWidget = root.findByTag(ControllerBoosterCard.LIST_BOOSTER_ITEMS);
					if(listWidget != null){
						listWidget.setVisible((Boolean)value);
					}

				}
			});
		} else if ("property_info_visible".equals(identifier) && value instanceof Boolean) {

			// true flips to the back (info) face and false flips to the front. The outgoing face
			// shrinks horizontally from scale 1 to 0.01 in half of ANIM_DURATION; its completion
			// callback then hides it, shows the incoming face and grows that face from 0.01 back
			// to 1. The whole flip therefore takes ANIM_DURATION.
			Threads.onUiThread(new Runnable() {
				@Override
				public void run() {
					final boolean info = (Boolean) value;
					final IFrameLayoutWidget containerBack = (IFrameLayoutWidget) root.findByTag(CONTAINER_BACK);
					final IFrameLayoutWidget containerFront = (IFrameLayoutWidget) root.findByTag(CONTAINER_FRONT);

					final IFrameLayoutWidget containerAnimOut = info ? containerFront : containerBack;
					final IFrameLayoutWidget containerAnimIn = !info ? containerFront : containerBack;
					// Making the outgoing face visible first ensures the shrink can be seen even
					// if that face was hidden.
					containerAnimOut.setVisible(true);

					containerAnimOut.animScaleX(ANIM_DURATION/2f, 1f, 0.01f, new Runnable() {
						@Override
						public void run() {
							containerAnimOut.setVisible(false);

							containerAnimIn.setVisible(true);

							containerAnimIn.animScaleX(ANIM_DURATION/2f, 0.01f, 1f, new Runnable() {
								@Override
								public void run() {
								}
							});

						}
					});
				}
			});
		} else if ("property_booster_active".equals(identifier) && value instanceof Boolean) {

			// true shows the active strip and moves the list to the small geometry below it; false
			// hides the strip and restores the big geometry. The scroll view and the top shade are
			// animated over the same duration, so the shade follows the list's top edge.
			Threads.onUiThread(new Runnable() {
				@Override
				public void run() {
					final IViewWidget boosterActiveContainer = root.findByTag(BOOSTER_ACTIVE_CONTAINER);
					final IViewWidget boosterScrollview = root.findByTag(BOOSTER_SCROLLVIEW);
					final IViewWidget topShade = root.findByTag(BOOSTER_SHADE_TOP);
					final IViewWidget boosterListLayout = root.findByTag(BOOSTER_LIST_LAYOUT);


					boolean active = (Boolean)value;
					boosterActiveContainer.setVisible(active);

					// The top shade's current height is passed back unchanged, so only its Y
					// position moves, again 1 unit above the list top.
					double animStart = topShade.getHeight();

					topShade.animateYPosAndHeight(ANIM_DURATION, (active ? __smallListY : __bigListY) - 1, (int) animStart);

					float animTarget = active ? __smallListY : __bigListY;

					boosterScrollview.animateYPosAndHeight(ANIM_DURATION, animTarget, active ? __smallListHeight : __bigListHeight);

					// If the list content is taller than the small viewport, the bottom shade is
					// made fully opaque at once, since after shrinking there is more content
					// below.
					boolean hasOverflow = __smallListHeight < boosterListLayout.getHeight();
					if(active && hasOverflow)
						root.findByTag(BOOSTER_SHADE_BOTTOM).setAlpha(1f);
				}
			});

		} else if ("property_booster_active".equals(identifier)) {
			Threads.onUiThread(new Runnable() {
				@Override
				public void run() {
					final IScrollViewWidget boosterScrollview = (IScrollViewWidget) root.findByTag(BOOSTER_SCROLLVIEW);
					final IViewWidget boosterListLayout = root.findByTag(BOOSTER_LIST_LAYOUT);
					if(boosterScrollview == null || boosterListLayout == null)
						return;

					boosterScrollview.adjustContentSize();
					updateScrollviewShades(boosterScrollview, boosterListLayout.getHeight());
				}
			});

		}

	}

	/**
	 * After the superclass sets the text, a change to either active-booster label shrinks both
	 * labels to their measured text width. The row is then laid out and centred again, and the
	 * dark background is sized to the row plus one outer offset on each side and centred on it.
	 */
	@Override
	public void setText(IView view, int viewIdentifier, String text) {
		super.setText(view, viewIdentifier, text);

		final IViewWidget root = this.getRoot();
		if(root == null)
			return;

		// Fit the active booster layout and its background to the new texts
		if (viewIdentifier == ControllerBoosterCard.LABEL_ACTIVE_TIME
				|| viewIdentifier == ControllerBoosterCard.LABEL_ACTIVE_DESCRIPTION) {
			IViewWidget descWidget = root.findByTag(ControllerBoosterCard.LABEL_ACTIVE_DESCRIPTION);
			IViewWidget timeWidget = root.findByTag(ControllerBoosterCard.LABEL_ACTIVE_TIME);
			IViewWidget backgroundImage = root.findByTag(IMAGE_RUNNING_BOOSTER);
			IViewWidget layoutWidget = root.findByTag(BOOSTER_ACTIVE_LAYOUT);

			IFrameLayoutWidget containerFront = (IFrameLayoutWidget) root.findByTag(CONTAINER_FRONT);
			IFrameLayoutWidget container = (IFrameLayoutWidget) root.findByTag(CONTAINER);

			if(!(timeWidget instanceof IAdvancedTextViewWidget) || !(descWidget instanceof IAdvancedTextViewWidget) || !(layoutWidget instanceof ILinearLayoutWidget))
				return;

			IAdvancedTextViewWidget runningBoosterDesc = (IAdvancedTextViewWidget) descWidget;
			IAdvancedTextViewWidget runningBoosterTime = (IAdvancedTextViewWidget) timeWidget;
			ILinearLayoutWidget layout = (ILinearLayoutWidget) layoutWidget;

			double minDescWidth = runningBoosterDesc.measureText(this.getWidgetFactory()).width;
			double minTimeWidth = runningBoosterTime.measureText(this.getWidgetFactory()).width;
			runningBoosterDesc.setWidth(minDescWidth);
			runningBoosterTime.setWidth(minTimeWidth);

			// The row is only laid out again when the front frame is visible and has the root's
			// full width; otherwise the labels are resized but the layout and background are left
			// unchanged.
			boolean isFront = containerFront.getWidth() == container.getWidth();

			if(isFront && containerFront.isVisible()) {
				layout.updateLayout(true);
				layout.centerHorizontal();

				backgroundImage.setSize(layout.getWidth() + (this.__boosterListOuterOffset * 2), layout.getHeight());
				backgroundImage.alignAround(layout.getCenterX(), layout.getCenterY(), 35);
			}
		}
	}

	/**
	 * Scroll state changes need no handling; shade updates happen in onScroll.
	 */
	@Override
	public void onScrollStateChanged(IScrollViewWidget view, ScrollState scrollState) { }

	/**
	 * Every scroll event recomputes both shade alphas from the current offset.
	 */
	@Override
	public void onScroll(IScrollViewWidget view, double scrollOffsetX, double scrollOffsetY) {
		Logger.log("BoosterScroll");
		this.updateScrollviewShades(view, view.getContentSize());
	}

	/**
	 * progress is the content offset divided by the scrollable range, i.e. the content size minus
	 * the viewport height. With content 500 and viewport 300 the range is 200; an offset of 50
	 * gives progress 0.25, a top alpha of 0.5 and a bottom alpha of 1.5 clamped to 1, while an
	 * offset of 150 gives a top alpha of 1 and a bottom alpha of 0.5. When the content fits (range
	 * <= 0), both shades get alpha 0. A layout is requested on the root even when a shade is
	 * missing.
	 */
	private void updateScrollviewShades(IScrollViewWidget boosterScrollview, double contentSize) {

		IViewWidget root = this.getRoot();
		if(root == null)
			return;
		IViewWidget topShade = root.findByTag(BOOSTER_SHADE_TOP);
		IViewWidget bottomShade = root.findByTag(BOOSTER_SHADE_BOTTOM);

		if(topShade != null && bottomShade != null) {
			double maxOffset = contentSize - boosterScrollview.getHeight();
			float progress = maxOffset <= 0 ? 0 : (float)(boosterScrollview.getContentOffset() / maxOffset);

			topShade.setAlpha(MathTools.clamp(progress*2f, 0f, 1f));
			bottomShade.setAlpha(MathTools.clamp(maxOffset <= 0 ? 0 : (1f-progress)*2f, 0f, 1f));
		}

		root.requestLayout();
	}
}
