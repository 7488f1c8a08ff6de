/*
 * Builds the race-restrictions panel in one of three environments read from
 * "property_environment": Popup, SidebarExpanded or SidebarCollapsed. The panel is a vertical main
 * layout holding a title row (lock icon plus label), then the XP-level and VIP-level restriction
 * boxes; in the popup a block of VIP texts and a shop button follows. Widgets that change later
 * carry tags, and setViewProperty finds them by tag on the UI thread to swap borders, toggle check
 * marks and visibility, or replace the VIP badge. It then re-runs the affected layout and may
 * resize the root. After such changes, and once in onViewCreated, the "property_changed_height"
 * runnable is called so the host can react to a new height. onReleaseView drops that runnable.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.VIPLevel;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.controllers.ControllerRacesRestrictions;
import com.ixledor.gta.app.usecases.VIPLevelUseCases;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.util.Threads;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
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

public class ViewBuilderRacesRestrictions extends ViewBuilder {
	public static final boolean SHOW_BOUNDS = false;
	private static final int	XP_RESTRICTION_CONTAINER = Tag.getNext();
	private static final int	VIP_RESTRICTION_CONTAINER = Tag.getNext();
	private static final int	VIP_TEXTS_CONTAINER = Tag.getNext();
	private static final int	PLUS_CHAR = Tag.getNext();
	private static final int	BACKGROUND = Tag.getNext();
	private static final int	ICON = Tag.getNext();
	private static final int	CHECK = Tag.getNext();
	private static final int	CONTAINER_MAIN_LAYOUT = Tag.getNext();
	private static final int	CONTAINER_TITLE_LAYOUT = Tag.getNext();
	private static final int	CONTAINER_BOXES_LAYOUT = Tag.getNext();
	private static final int	LOCK_ICON = Tag.getNext();
	private static final int	BG_RED = Tag.getNext();
	private static final String	BG_GREEN_BORDER = "races_dark_box_green_border";
	private static final String	BG_GRAY_BORDER = "races_dark_box_gray_border";
	/**
	 * Computed once at class load as 2% of the reference screen size; it serves as the vertical
	 * spacing and as the amount trimmed from the red background's height.
	 */
	private static final double	BOTTOM_SPACING = Styles.getReferenceScreenSize() * 0.02;

	/**
	 * Read in createView and consulted again by the helper and update methods, so it must be set
	 * before any of them run.
	 */
	private ControllerRacesRestrictions.Environment	_environment;
	/**
	 * Host callback run after layout or height changes; it stays null when the property is absent.
	 */
	private Runnable								_onChangedHeightRunnable;

	@Override
	public IViewWidget createView(Object container, IView view, State controller, IElementAnimationHolder animationHolder, WidgetRect systemUIInsets) {
		final IWidgetFactory widgetFactory = getWidgetFactory();
		final IFrameLayoutWidget root = widgetFactory.createFrameLayoutFromNativeView(container);
		final double rootWidth = root.getWidth();
		final double vSpacing = BOTTOM_SPACING;

		_environment = (ControllerRacesRestrictions.Environment) view.getProperty("property_environment");
		_onChangedHeightRunnable = (Runnable) view.getProperty("property_changed_height");

		final IImageViewWidget bgRedView;
		final ILinearLayoutWidget mainLayout = widgetFactory.createLinearLayout(Orientation.VERTICAL);
		root.addView(mainLayout);
		mainLayout.setTag(CONTAINER_MAIN_LAYOUT);
		mainLayout.setWidth(rootWidth);
		mainLayout.setSpacing(vSpacing);
		mainLayout.setGravity(ILinearLayoutWidget.Gravity.CENTER);
		// Sidebar environments get start and end padding plus a red background image behind the
		// layout, offset down by half the spacing; its height is set at the end, once the main
		// layout height is known.
		if (_environment != ControllerRacesRestrictions.Environment.Popup) {
			mainLayout.setStartEndSpacing(vSpacing, vSpacing);
			bgRedView = widgetFactory.createImageView("bg_limit_sidebar");
			root.addView(bgRedView);
			bgRedView.setTag(BG_RED);
			bgRedView.setContentMode(2);
			bgRedView.setWidth(rootWidth);
			bgRedView.setY(vSpacing / 2);
		} else {
			// Null in the popup, so the final height adjustment skips it.
			bgRedView = null;
		}

		final ILinearLayoutWidget titleLayout = widgetFactory.createLinearLayout(Orientation.HORIZONTAL);
		mainLayout.addView(titleLayout);
		titleLayout.setTag(CONTAINER_TITLE_LAYOUT);
		titleLayout.setSpacing(vSpacing);
		titleLayout.setGravity(ILinearLayoutWidget.Gravity.CENTER);

		final Styles.TextSize titleTextSize = Styles.TextSize.LARGE;

		final IImageViewWidget lockIcon = widgetFactory.createImageView("races_lock");
		titleLayout.addView(lockIcon);
		lockIcon.setTag(LOCK_ICON);
		lockIcon.setContentMode(2);
		// Lock height is 1.7 times the title font size, and its width keeps the image's own aspect
		// ratio, which is read before setSize changes it; for example, font 20 and a 40x50 image
		// give 34 high by 27.2 wide.
		final double lockIconSizeBasedOnTextSize = Styles.getFontSize(titleTextSize) * 1.7;
		final double lockIconAspectRatio = lockIcon.getWidth() / lockIcon.getHeight();
		lockIcon.setSize(lockIconAspectRatio * lockIconSizeBasedOnTextSize, lockIconSizeBasedOnTextSize);

		ITextViewWidget titleLabel = null;
		// A collapsed sidebar has no title label, so setText finds nothing to measure there.
		if (_environment != ControllerRacesRestrictions.Environment.SidebarCollapsed) {
			titleLabel = widgetFactory.createTextView();
			titleLayout.addView(titleLabel);
			titleLabel.setTag(ControllerRacesRestrictions.LABEL_TITLE);
			Styles.styleText(titleLabel, titleTextSize);
			// The label starts at full root width; setText later shrinks it to the measured text
			// so lock and text stay centered together.
			titleLabel.setSize(rootWidth, lockIconSizeBasedOnTextSize);
			titleLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
			titleLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		}
		final double titleLayoutHeight = Math.max(lockIcon.getHeight(), titleLabel != null ? titleLabel.getHeight() : 0d);
		titleLayout.setHeight(titleLayoutHeight);
		titleLayout.updateLayout(true);

		// The collapsed sidebar stacks the two boxes vertically; the other environments place them
		// side by side.
		final ILinearLayoutWidget boxesLayout = widgetFactory.createLinearLayout(_environment == ControllerRacesRestrictions.Environment.SidebarCollapsed ? Orientation.VERTICAL : Orientation.HORIZONTAL);
		mainLayout.addView(boxesLayout);
		boxesLayout.setTag(CONTAINER_BOXES_LAYOUT);
		boxesLayout.setGravity(ILinearLayoutWidget.Gravity.CENTER);

		double restrictionContainerWidth;
		// The popup uses 35% of the reference screen per box; the sidebars use a share of the root
		// width, 90% when collapsed and 47.5% when expanded. For example, a 400-wide expanded root
		// gives two 190 boxes plus a 10 spacer, 390 in total.
		if (_environment == ControllerRacesRestrictions.Environment.Popup) {
			restrictionContainerWidth = Styles.getReferenceScreenSize() * 0.35;
		} else {
			final double containerWidthMultiplier = _environment == ControllerRacesRestrictions.Environment.SidebarCollapsed ? 0.9 : 0.475;
			restrictionContainerWidth = containerWidthMultiplier * rootWidth;
		}

		ILayoutWidget xpRestrictionContainer = addRestrictionIconContainer(widgetFactory, restrictionContainerWidth, boxesLayout, XP_RESTRICTION_CONTAINER, ControllerRacesRestrictions.LABEL_REQUIRED_LEVEL, "profile_star");

		if (_environment == ControllerRacesRestrictions.Environment.Popup) {
			ITextViewWidget plusWidget = widgetFactory.createTextView();
			boxesLayout.addView(plusWidget);
			plusWidget.setTag(PLUS_CHAR);
			Styles.styleText(plusWidget, Styles.TextSize.HUGE, Styles.TextWeight.BOLD);
			plusWidget.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
			plusWidget.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
			// The plus sign has the same height as the XP box, so it centers vertically between
			// the two boxes.
			plusWidget.setSize(rootWidth * 0.1, xpRestrictionContainer.getHeight());
			plusWidget.setText("+");
		} else if (_environment == ControllerRacesRestrictions.Environment.SidebarExpanded) {
			// Zero-height spacer, 2.5% of root width, separating the boxes in the expanded
			// sidebar.
			boxesLayout.addView(widgetFactory.createFrameLayout(rootWidth * 0.025, 0d));
		}

		// The VIP box starts with the badge for a null level; "property_required_vip" swaps in the
		// real badge later.
		ILayoutWidget vipRestrictionContainer = addRestrictionIconContainer(widgetFactory, restrictionContainerWidth, boxesLayout, VIP_RESTRICTION_CONTAINER, ControllerRacesRestrictions.LABEL_REQUIRED_VIP_LEVEL, VIPLevelUseCases.getBadgeResourceNameForLevel(null));

		if (_environment == ControllerRacesRestrictions.Environment.SidebarCollapsed) {
			boxesLayout.setWidth(rootWidth);
		} else {
			// Side-by-side rows take the height of the taller box.
			boxesLayout.setHeight(Math.max(xpRestrictionContainer.getHeight(), vipRestrictionContainer.getHeight()));
		}
		boxesLayout.updateLayout(true);

		if (_environment == ControllerRacesRestrictions.Environment.Popup) {
			// Placeholder height of 1, replaced once the button's position is known.
			IFrameLayoutWidget vipTextsContainer = widgetFactory.createFrameLayout(rootWidth, 1d);
			mainLayout.addView(vipTextsContainer);
			vipTextsContainer.setTag(VIP_TEXTS_CONTAINER);

			// Boost text:
			final ITextViewWidget boostTextView = widgetFactory.createTextView();
			vipTextsContainer.addView(boostTextView);
			boostTextView.setTag(ControllerRacesRestrictions.LABEL_BOOST_TEXT);
			Styles.styleText(boostTextView, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);
			final double boostTextWidthMultiplier = 1.1;
			// Room for two lines with 10% extra.
			boostTextView.setSize(rootWidth, boostTextView.getLineHeight() * 2 * boostTextWidthMultiplier);
			boostTextView.setMaxNumberOfLines(2);
			boostTextView.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
			boostTextView.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

			// The VIP points text:
			final IAdvancedTextViewWidget vipPointsTextView = widgetFactory.createAdvancedTextView();
			vipTextsContainer.addView(vipPointsTextView);
			vipPointsTextView.setTag(ControllerRacesRestrictions.LABEL_MISSING_VIP_POINTS);
			Styles.styleText(vipPointsTextView, Styles.TextSize.LARGE);
			// Stacked half a spacing below the boost text.
			vipPointsTextView.setY(boostTextView.getBottom() + vSpacing * 0.5);
			vipPointsTextView.setSize(rootWidth, vipPointsTextView.getLineHeight());
			vipPointsTextView.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
			vipPointsTextView.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

			// The Shop button:
			final IButtonWidget buyVipPointsButton = widgetFactory.createButton();
			vipTextsContainer.addView(buyVipPointsButton);
			buyVipPointsButton.setTag(ControllerRacesRestrictions.BUTTON_SHOP);
			Styles.styleButton(buyVipPointsButton, 11);
			final double margin = vSpacing;
			buyVipPointsButton.setY(vipPointsTextView.getBottom() + margin);
			buyVipPointsButton.setWidth(rootWidth * 0.18);
			buyVipPointsButton.centerHorizontal();

			// The container ends exactly at the button's bottom edge, so the main layout can
			// account for it.
			vipTextsContainer.setHeight(buyVipPointsButton.getY() + buyVipPointsButton.getHeight());
		}

		mainLayout.updateLayout(true);
		// The root takes the main layout's height. The red background is shorter by one spacing
		// and starts at half a spacing, leaving equal margins; for example, main height 300 and
		// spacing 16 give y 8, height 284, bottom 292.
		root.setHeight(mainLayout.getHeight());
		if (bgRedView != null) {
			bgRedView.setHeight(mainLayout.getHeight() - vSpacing);
		}
		return root;
	}

	private ILayoutWidget addRestrictionIconContainer(IWidgetFactory widgetFactory, double width, ILayoutWidget parentLayout, int tag, int labelTag, String icon) {
		// Collapsed boxes are square; otherwise height is 70% of width, so a width of 190 gives a
		// height of 133.
		final double height = _environment == ControllerRacesRestrictions.Environment.SidebarCollapsed ? width : width * 0.7;

		final IFrameLayoutWidget container = widgetFactory.createFrameLayout(width, height);
		parentLayout.addView(container);
		container.setTag(tag);

		// Every box starts with the gray border; updateStatus swaps in the green one when the
		// requirement is met.
		final IImageViewWidget background = widgetFactory.createImageView(BG_GRAY_BORDER);
		container.addView(background);
		background.setTag(BACKGROUND);
		background.setContentMode(2);
		background.setSize(width, height);

		final IImageViewWidget requiredLevelIcon = widgetFactory.createImageView(icon);
		container.addView(requiredLevelIcon);
		requiredLevelIcon.setTag(ICON);
		// Collapsed layout centers the icon vertically (15% top, 70% icon, 15% bottom). Otherwise
		// the icon sits in the top half (10% top, 40% icon), leaving the lower half for the label
		// that starts at 0.5 of the height.
		final double iconHeight = (_environment == ControllerRacesRestrictions.Environment.SidebarCollapsed ? 0.7 : 0.4) * height;
		final double iconWidth = requiredLevelIcon.getWidth() / requiredLevelIcon.getHeight() * iconHeight;
		requiredLevelIcon.setY(_environment == ControllerRacesRestrictions.Environment.SidebarCollapsed ? height * 0.15 : height * 0.1);
		requiredLevelIcon.setSize(iconWidth, iconHeight);
		requiredLevelIcon.setContentMode(2);
		requiredLevelIcon.centerHorizontal();

		if (_environment != ControllerRacesRestrictions.Environment.SidebarCollapsed) {
			final ITextViewWidget label = widgetFactory.createTextView();
			container.addView(label);
			label.setTag(labelTag);
			Styles.TextSize textSize = _environment == ControllerRacesRestrictions.Environment.Popup ? Styles.TextSize.LARGE : Styles.TextSize.XSMALL;
			Styles.styleText(label, textSize, Styles.TextWeight.BOLD);
			label.setY(height * 0.5);
			label.setSize(width * 0.9, height * 0.5);
			label.setMaxNumberOfLines(2);
			label.centerHorizontal();
			label.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
			label.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		}

		// The check mark is centered over the whole box; updateStatus toggles its visibility.
		final IImageViewWidget check = widgetFactory.createImageView("generic_accept");
		container.addView(check);
		check.setTag(CHECK);
		final double checkAspectRatio = check.getWidth() / check.getHeight();
		final double checkHeight = height * 0.3;
		check.setSize(checkAspectRatio * checkHeight, checkHeight);
		check.centerHorizontal();
		check.centerVertical();

		return container;
	}

	@Override
	public void setText(IView model, int tag, String text) {
		// Only the title is re-measured. Its width is set to the measured text, falling back to
		// the current width if measuring returns null, and the title row is relaid out without
		// changing the root height.
		if (tag == ControllerRacesRestrictions.LABEL_TITLE) {
			ITextViewWidget label = (ITextViewWidget) WidgetHelper.findByTag(getRoot(), tag);
			if (label != null) {
				DSize size = label.measureText(getWidgetFactory());
				label.setWidth(size != null ? size.width : label.getWidth());
				updateLayout(CONTAINER_TITLE_LAYOUT, false);
			}
		}
	}

	/**
	 * A true status means the requirement is met: green border, visible check, and the icon and
	 * any direct text child dimmed to 0.3 alpha. A false status restores gray, hides the check and
	 * sets full opacity. Only direct children of the container are visited.
	 */
	private void updateStatus(int statusContainerTag, boolean status) {
		IViewWidget container = getRoot().findByTag(statusContainerTag);
		if (container == null) {
			return;
		}

		for (IViewWidget widget : container.getSubWidgets()) {
			if (widget instanceof IImageViewWidget) {
				int tag = widget.getTag();
				if (tag == BACKGROUND) {
					((IImageViewWidget) widget).setImage(status ? BG_GREEN_BORDER : BG_GRAY_BORDER, widget.getSize());
				} else if (tag == CHECK) {
					widget.setVisible(status);
				} else if (tag == ICON) {
					widget.setAlpha(status ? 0.3f : 1.f);
				}
			}
			if (widget instanceof ITextViewWidget) {
				widget.setAlpha(status ? 0.3f : 1.f);
			}
		}
	}

	/**
	 * Relays out and recenters whichever layout the tag names. recomputeOwnHeight makes the root
	 * follow that layout's height, which is needed when the main layout's content has grown or
	 * shrunk. The host is notified only if the layout was found.
	 */
	private void updateLayout(int vipLayoutTag, boolean recomputeOwnHeight) {
		ILayoutWidget vipLayout = (ILayoutWidget) WidgetHelper.findByTag(getRoot(), vipLayoutTag);
		if (vipLayout != null) {
			vipLayout.updateLayout(true);
			vipLayout.centerHorizontal();

			if (recomputeOwnHeight) {
				getRoot().setHeight(vipLayout.getHeight());
			}

			if (_onChangedHeightRunnable != null) {
				_onChangedHeightRunnable.run();
			}
		}
	}

	private void updateVipIcon(VIPLevel level) {
		// Two-step lookup: ICON is shared by both boxes, so the search is first narrowed to the
		// VIP container.
		IImageViewWidget vipIcon = (IImageViewWidget) WidgetHelper.findByTag(WidgetHelper.findByTag(getRoot(), VIP_RESTRICTION_CONTAINER), ICON);
		if (vipIcon != null) {
			vipIcon.setImage(VIPLevelUseCases.getBadgeResourceNameForLevel(level), vipIcon.getSize());
		}
	}

	/**
	 * Used after a box is shown or hidden. Outside the popup it also relays out the main layout
	 * and resizes the red background and root with the same arithmetic as createView.
	 */
	private void updateRestrictionsLayout() {
		ILayoutWidget layout = (ILayoutWidget) WidgetHelper.findByTag(getRoot(), CONTAINER_BOXES_LAYOUT);
		if (layout != null) {
			layout.updateLayout(true);
			layout.centerHorizontal();

			if (_environment != ControllerRacesRestrictions.Environment.Popup) {
				IViewWidget redBg = WidgetHelper.findByTag(getRoot(), BG_RED);
				ILayoutWidget mainLayout = (ILayoutWidget) WidgetHelper.findByTag(getRoot(), CONTAINER_MAIN_LAYOUT);
				if (redBg != null && mainLayout != null) {
					mainLayout.updateLayout(true);
					redBg.setHeight(mainLayout.getHeight() - BOTTOM_SPACING);
					getRoot().setHeight(mainLayout.getHeight());
				}
			}

			if (_onChangedHeightRunnable != null) {
				_onChangedHeightRunnable.run();
			}
		}
	}

	@Override
	public void setViewProperty(String property, final Object value) {
		final IViewWidget root = getRoot();
		// Properties that arrive when no root exists are ignored.
		if (root == null) {
			return;
		}

		if ("property_show_plus".equals(property) && value instanceof Boolean) {
			Threads.onUiThread(new Runnable() {
				@Override
				public void run() {
					WidgetHelper.setVisible(root, PLUS_CHAR, (boolean) value);
					updateLayout(CONTAINER_BOXES_LAYOUT, false);
				}
			});
		} else if ("property_xp_checked".equals(property) && value instanceof Boolean) {
			Threads.onUiThread(new Runnable() {
				@Override
				public void run() {
					updateStatus(XP_RESTRICTION_CONTAINER, (boolean) value);
				}
			});
		} else if ("property_vip_checked".equals(property) && value instanceof Boolean) {
			Threads.onUiThread(new Runnable() {
				@Override
				public void run() {
					boolean visibility = (boolean) value;
					updateStatus(VIP_RESTRICTION_CONTAINER, visibility);
					// Meeting the VIP requirement hides the VIP texts block, so the main layout is
					// relaid out and the root height recomputed.
					WidgetHelper.setVisible(root, VIP_TEXTS_CONTAINER, !visibility);
					updateLayout(CONTAINER_MAIN_LAYOUT, true);
				}
			});
		} else if ("property_required_vip".equals(property) && value instanceof VIPLevel) {
			Threads.onUiThread(new Runnable() {
				@Override
				public void run() {
					updateVipIcon((VIPLevel) value);
				}
			});
		} else if ("property_show_lock".equals(property) && value instanceof Boolean) {
			Threads.onUiThread(new Runnable() {
				@Override
				public void run() {
					WidgetHelper.setVisible(root, LOCK_ICON, (boolean) value);
					updateLayout(CONTAINER_TITLE_LAYOUT, false);
				}
			});
		} else if ("property_show_level".equals(property) && value instanceof Boolean) {
			Threads.onUiThread(new Runnable() {
				@Override
				public void run() {
					// Boolean.TRUE.equals treats anything other than TRUE as hidden.
					WidgetHelper.setVisible(getRoot(), XP_RESTRICTION_CONTAINER, Boolean.TRUE.equals(value));
					updateRestrictionsLayout();
				}
			});
		} else if ("property_show_vip".equals(property) && value instanceof Boolean) {
			Threads.onUiThread(new Runnable() {
				@Override
				public void run() {
					WidgetHelper.setVisible(getRoot(), VIP_RESTRICTION_CONTAINER, Boolean.TRUE.equals(value));
					updateRestrictionsLayout();
				}
			});
		}
	}

	@Override
	public void onReleaseView() {
		// The callback is cleared before release so that no later layout update calls into the
		// host.
		_onChangedHeightRunnable = null;
		super.onReleaseView();
	}

	@Override
	public void onViewCreated() {
		super.onViewCreated();
		// First height notification, sent once creation has finished.
		if (_onChangedHeightRunnable != null) {
			_onChangedHeightRunnable.run();
		}
	}
}
