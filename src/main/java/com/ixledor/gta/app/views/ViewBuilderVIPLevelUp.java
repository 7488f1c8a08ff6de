/*
 * Builds the VIP level-up popup. A frame layout the size of the root holds a full-size shine
 * image, a centered description text and the badge image for the user's VIP level. The continue
 * button is added straight to the root. Every rectangle is a fraction of the root's width and
 * height, and the badge band fills the space between the text and the button. Before finishing,
 * the badge, shine and button are registered by tag for the animation that runs on init.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.VIPLevel;
import com.ixledor.gta.app.VIPStatus;
import com.ixledor.gta.app.animations.ElementAnimations;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.states.StateVIPLevelUp;
import com.ixledor.gta.app.usecases.VIPLevelUseCases;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderVIPLevelUp extends ViewBuilderDefaultPopupBase {

	/**
	 * Tags come from Tag.getNext, so they do not clash with other tags; the animation call selects
	 * these images by them.
	 */
	private static final int IMAGE_SHINE = Tag.getNext();

	private static final int IMAGE_BAGDE = Tag.getNext();

	/**
	 * Holds the shine, description and badge, and is reassigned on every createPopupView call.
	 */
	private IFrameLayoutWidget _page1;

	/**
	 * Selector codes for createTextView; any other value leaves the label unstyled.
	 */
	private static final int FONT_SIZE_NORMAL = 1;
	private static final int FONT_SIZE_LARGE = 2;

	@Override
	public void createPopupView(IFrameLayoutWidget root, IView view, State args, IElementAnimationHolder holder,
								WidgetRect viewFrame) {
		IWidgetFactory widgetFactory = getWidgetFactory();

		StateVIPLevelUp state = (StateVIPLevelUp) args;

		VIPStatus vipStatus = state.getComponent().getUserModel().getVipStatus();
		// A missing VIP status gives a null level, which the badge lookup later replaces with
		// VIPLevel.NONE.
		VIPLevel level = (vipStatus != null ? vipStatus.getLevel() : null);

		double w = root.getWidth();
		double h = root.getHeight();

		WidgetRect rectText = new WidgetRect(w * 0.06, h * 0.13, w * 0.88, h * 0.17);
		WidgetRect rectButton = new WidgetRect(w * 0.3, h * 0.83, w * 0.4, h * 0.14);
		// The badge band starts just under the text and ends 5% of the height above the button.
		// With h = 1000 the text bottom is 300, so y = 310 and height = 830 - 50 - 300 = 480.
		WidgetRect rectBadge = new WidgetRect(w * 0.03, rectText.getBottom() + h * 0.01, w * 0.94,
				rectButton.y - h * 0.05 - rectText.getBottom());

		root.addView(_page1 = widgetFactory.createFrameLayout((int) w, (int) h));

		IImageViewWidget imgShine = widgetFactory.createImageView("vip_levelup_shine");
		_page1.addView(imgShine);
		imgShine.setTag(IMAGE_SHINE);

		// The shine covers the whole root, not just the badge area.
		imgShine.setFrame(new WidgetRect(0, 0, w, h));

		addTitleLabel(StateVIPLevelUp.LABEL_TITLE, null);

		createTextView(widgetFactory, _page1, StateVIPLevelUp.LABEL_FIRST_PAGE_DESC, rectText, FONT_SIZE_NORMAL);

		IButtonWidget button = widgetFactory.createButton();
		root.addView(button);
		Styles.styleButton(button, 12);

		button.setPosition(rectButton.x, rectButton.y);
		button.setWidth(rectButton.width);
		button.setTag(StateVIPLevelUp.BUTTON_CONTINUE);

		IImageViewWidget imgLogo = widgetFactory
				.createImageView(VIPLevelUseCases.getBadgeResourceNameForLevel(level != null ? level : VIPLevel.NONE));
		_page1.addView(imgLogo);
		imgLogo.setTag(IMAGE_BAGDE);
		// The badge uses the middle 60% of the band's width (20% inset on each side) and 60% of
		// its height, starting 13% down. For the 480-high band above, that gives y = 372.4 and
		// height 288.
		imgLogo.setFrame(new WidgetRect(rectBadge.x + rectBadge.width * 0.2, rectBadge.y + rectBadge.height * 0.13,
				rectBadge.width * 0.6, rectBadge.height * 0.6));

		ElementAnimations.animateElementsByTagOnInit(holder, new int[] { IMAGE_BAGDE, IMAGE_SHINE,
				StateVIPLevelUp.BUTTON_CONTINUE }, 0);

	}

	/**
	 * Adds a tagged label to the parent, styles it by the fontSize code, sets its frame to rect,
	 * centers its text on both axes and returns it.
	 */
	private ITextViewWidget createTextView(IWidgetFactory widgetFactory, IFrameLayoutWidget parent, int tag,
										   WidgetRect rect, int fontSize) {
		ITextViewWidget label = widgetFactory.createTextView();
		parent.addView(label);
		label.setTag(tag);

		// An unmatched fontSize skips styleText, so the label keeps the factory's default styling.
		switch (fontSize) {
			case FONT_SIZE_NORMAL:
				Styles.styleText(label, Styles.TextSize.NORMAL);
				break;
			case FONT_SIZE_LARGE:
				Styles.styleText(label, Styles.TextSize.LARGE);
				break;
		}

		label.setFrame(rect);
		label.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		label.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		label.setTextColor(-1);
		return label;
	}
}
