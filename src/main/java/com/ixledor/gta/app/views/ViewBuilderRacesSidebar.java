/*
 * Builds the races sidebar: a background bar, a race-type backdrop, a toggle button fixed to the
 * bar's right edge, and two content frames for the expanded and collapsed states. createView works
 * out the expanded and collapsed widths and keeps them in fields, so it must run before
 * setViewProperty or start use them. setViewProperty jumps straight to a state on the UI thread,
 * while start animates between the same widths for the controller's expand and collapse tags.
 * Widgets are found again under the root by integer tag instead of being held in fields.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.controllers.ControllerRacesSidebar;
import com.ixledor.gta.app.models.Race;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.util.Threads;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetHelper;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderRacesSidebar extends ViewBuilder {

	/**
	 * Each tag comes from Tag.getNext once per class load and is later passed to
	 * WidgetHelper.findByTag to get the widget back.
	 */
	private static final int BACKGROUND_BAR = Tag.getNext();
	private static final int CONTAINER_BUTTON = Tag.getNext();
	private static final int IMAGE_BUTTON_ICON = Tag.getNext();
	private static final int BACKGROUND_RACE_TYPE = Tag.getNext();

	/**
	 * These are content-frame widths. The bar width is always the frame width plus 2, because the
	 * frames sit at x = 1 and leave one unit free on each side.
	 */
	private double _containerExpandedWidth;
	private double _containerCollapsedWidth;

	@Override
	public IViewWidget createView(
		Object nativeView,
		IView view,
		State state,
		IElementAnimationHolder elementAnimationHolder,
		WidgetRect collectedFrame)
	{
		IWidgetFactory wf = getWidgetFactory();
		
		IFrameLayoutWidget frame = wf.createFrameLayoutFromNativeView(nativeView);
		double frameWidth = frame.getWidth();
		double frameHeight = frame.getHeight();

		// The bar takes 85% of the frame width, so a 200-wide frame gives a bar 170 wide.
		double bgWidth = Math.ceil(frameWidth * 0.85);
		IImageViewWidget bg = wf.createImageView("races_sidebar_bg");
		frame.addView(bg);
		bg.setSize(bgWidth, Math.ceil(frameHeight));
		bg.setContentMode(2);
		bg.setTag(BACKGROUND_BAR);
		bg.setBackgroundColor(0xFF1D1F4A);

		IImageViewWidget bgRace = wf.createImageView("races_sidebar_bg_flash");
		frame.addView(bgRace);
		bgRace.setSize(bgWidth, frameHeight * 0.5);
		bgRace.setContentMode(2);
		bgRace.setTag(BACKGROUND_RACE_TYPE);

		_containerExpandedWidth = bgWidth - 2.0f;
		// With bgWidth 170, the expanded width is 168 and the collapsed width is ceil(51) - 2 =
		// 49, so the bar shrinks to 51 when collapsed.
		_containerCollapsedWidth = Math.ceil(bgWidth * 0.3) - 2.0f;

		IImageViewWidget btnBg = wf.createImageView("races_sidebar_expand_button_bg");
		// The button is 15% of the frame wide and keeps the image's aspect ratio, so bar and
		// button fill the frame exactly when expanded.
		WidgetRect btnRect = WidgetRect.createWithKeptAspectAndNewWidth(btnBg.getImageSize(), frameWidth * 0.15);

		IFrameLayoutWidget container = wf.createFrameLayout(btnRect.width, btnRect.height);
		frame.addView(container);
		container.alignRightOf(bg, 0.0, true);
		container.setTag(CONTAINER_BUTTON);

		container.addView(btnBg);
		btnBg.setSize(container.getSize());

		IImageViewWidget btnIcon = wf.createImageView("races_sidebar_expand_button_icon");
		container.addView(btnIcon);
		btnIcon.setSize(btnRect.getSize());
		btnIcon.getFrame().expand(-btnRect.width * 0.3, 0); // move the icon to inside
		btnIcon.setContentMode(0);
		btnIcon.setTag(IMAGE_BUTTON_ICON);

		IButtonWidget btn = wf.createButton();
		container.addView(btn);
		btn.setSize(btnRect.getSize());
		btn.setTag(ControllerRacesSidebar.BUTTON_TOGGLE);

		// Delta is 1% of the reference screen size. Each content frame starts delta down and is
		// delta shorter, so its bottom lines up with the frame's bottom.
		double delta = Styles.getReferenceScreenSize() * 0.01;

		//////////////////////////////////////////////////////////////////////
		// 												Expanded race sidebar
		IFrameLayoutWidget racesSidebarExpanded = wf.createFrameLayout(_containerExpandedWidth, frameHeight - delta);
		frame.addView(racesSidebarExpanded);
		racesSidebarExpanded.setPosition(1.0, delta);
		racesSidebarExpanded.setTag(ComponentApp.Views.RACES_SIDEBAR_EXPANDED);

		//////////////////////////////////////////////////////////////////////
		// 												Collapsed race sidebar
		IFrameLayoutWidget racesSidebarCollapsed = wf.createFrameLayout(_containerCollapsedWidth, frameHeight - delta);
		frame.addView(racesSidebarCollapsed);
		racesSidebarCollapsed.setPosition(1.0, delta);
		racesSidebarCollapsed.setTag(ComponentApp.Views.RACES_SIDEBAR_COLLAPSED);
		// The sidebar starts expanded, so only the collapsed frame is hidden at first.
		racesSidebarCollapsed.setVisible(false);

		return frame;
	}

	@Override
	public void setViewProperty(String name, final Object value) {
		super.setViewProperty(name, value);

		// The backdrop image name comes from the lowercased enum name. A value of any other type
		// for this property is ignored without error.
		if("current_race_type".equalsIgnoreCase(name) && value instanceof Race.RaceType) {
			Threads.onUiThread(new Runnable() {
				@Override
				public void run() {
				String image = "races_sidebar_bg_" + value.toString().toLowerCase();
				WidgetHelper.setImage(getRoot(), BACKGROUND_RACE_TYPE, image, null, true);
				}
			});
		} else if("sidebar_expanded".equalsIgnoreCase(name) && (value instanceof Boolean)) {
			// The value is unboxed before posting, so the runnable captures a plain final boolean.
			final boolean expanded = (boolean) value;
			Threads.onUiThread(new Runnable() {
				@Override
				public void run() {
					IViewWidget root = getRoot();
					if (root != null) {
						// Adding 2 back gives the bar width. The button's x is set to this width
						// so it stays attached to the bar's right edge.
						double containerWidth = (expanded ? _containerExpandedWidth : _containerCollapsedWidth) + 2;

						WidgetHelper.findByTag(root, ComponentApp.Views.RACES_SIDEBAR_EXPANDED).setVisible(expanded);
						WidgetHelper.findByTag(root, ComponentApp.Views.RACES_SIDEBAR_COLLAPSED).setVisible(!expanded);

						WidgetHelper.findByTag(root, BACKGROUND_BAR).setWidth(containerWidth);
						WidgetHelper.findByTag(root, BACKGROUND_RACE_TYPE).setWidth(containerWidth);
						WidgetHelper.findByTag(root, CONTAINER_BUTTON).setX(containerWidth);
						WidgetHelper.findByTag(root, IMAGE_BUTTON_ICON).setRotation(expanded ? 0 : 180.0f);
					}
				}
			});
		}
	}

	@Override
	public boolean start(int animationTag, Runnable onEnd) {

		IViewWidget root = getRoot();

		// Any other animation tag goes to the parent, and its result is returned.
		if(animationTag != ControllerRacesSidebar.ANIM_COLLAPSE && animationTag != ControllerRacesSidebar.ANIM_EXPAND) {
			return super.start(animationTag, onEnd);
		}

		float fromContainerWidth = (float)(_containerCollapsedWidth + 2.0f);
		float toContainerWidth = (float)(_containerExpandedWidth + 2.0f);
		boolean isExpanding = (animationTag == ControllerRacesSidebar.ANIM_EXPAND);

		// Expanding animates from the collapsed width to the expanded width, and collapsing runs
		// the same range in reverse.
		float animFromWidth = isExpanding ? fromContainerWidth : toContainerWidth;
		float animToWidth = isExpanding ? toContainerWidth : fromContainerWidth;

		int animFromRotation = isExpanding ? 180 : 0;
		int animToRotation = isExpanding ? 0 : 180;

		// Only this animation gets onEnd, so the callback fires once. All four animations last
		// 0.2, so they finish together.
		WidgetHelper.animWidth(root, BACKGROUND_BAR,
			0.2f, animFromWidth, animToWidth, onEnd);
		WidgetHelper.animWidth(root, BACKGROUND_RACE_TYPE,
				0.2f, animFromWidth, animToWidth, null);
		WidgetHelper.animX(root, CONTAINER_BUTTON,
			0.2f, animFromWidth, animToWidth, null);

		WidgetHelper.animRotate(root, IMAGE_BUTTON_ICON,
			0.2f, animFromRotation, animToRotation,
			IViewWidget.AnimationInterpolator.EASE_IN_OUT);

		// The direction of the cross-fade between the two content frames follows isExpanding,
		// matching the visibility that setViewProperty sets.
		WidgetHelper.animCrossFade(0.2f,
			WidgetHelper.findByTag(root, ComponentApp.Views.RACES_SIDEBAR_EXPANDED), WidgetHelper.findByTag(root, ComponentApp.Views.RACES_SIDEBAR_COLLAPSED),
			isExpanding);

		return true;
	}

}
