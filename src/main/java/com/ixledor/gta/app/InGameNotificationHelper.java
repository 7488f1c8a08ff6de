/*
 * Shows a stack of short-lived notifications inside a container found by the tag
 * CONTAINER_NOTIFICATIONS. onCreateView builds the container and sets the width that
 * addNotification relies on; addNotification builds a frame with background, icon and text,
 * appends it at the bottom and schedules its fade-out on the UI thread after the set duration. The
 * visible list, oldest first, drives layout and trimming, and the pending expiries let
 * onReleaseView cancel them. The static factory methods turn a notification type into the texts
 * and image names shown.
 */
package com.ixledor.gta.app;

import com.ixledor.gta.app.states.game.StateGTAGame;
import com.ixledor.gta.app.views.Styles;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.game_list.views.ViewBuilderLinkedJackpotSeries;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.resources.IResources;
import com.rennonex.app.util.Threads;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ILayoutWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The in-game notification strip: a container in the game view where notifications fade in one
 * below the other, each for a fixed time. When more than the maximum are shown, the oldest goes
 * at once.
 */
public class InGameNotificationHelper {

	public static final int CONTAINER_NOTIFICATIONS = Tag.getNext();

	/**
	 * Each notification is this share of the width tall: a width of 600 gives a height of 84.
	 */
	private static final double HEIGHT_PER_WIDTH = 0.14;
	/**
	 * Space below each notification as a share of its height; 84 leaves 8.4.
	 */
	private static final double GAP_PER_HEIGHT = 0.1;
	private static final double FONT_PER_HEIGHT = 0.28;
	private static final float FADE_SECONDS = 0.3f;

	private final int _maxVisible;
	private final long _durationMillis;
	/**
	 * Notifications on screen, oldest first; index 0 is the top one and the first to be trimmed.
	 */
	private final List<IViewWidget> _visible = new ArrayList<>();
	/**
	 * Handles of the scheduled expiries still pending, kept so onReleaseView can cancel them.
	 */
	private final List<ICancelable> _expiries = new ArrayList<>();
	/**
	 * Width for new notifications and the container; it stays 0 until onCreateView or setWidthTo
	 * sets it.
	 */
	private double _width;

	public InGameNotificationHelper(int maxVisible, long durationMillis) {
		_maxVisible = maxVisible;
		_durationMillis = durationMillis;
	}

	public void onCreateView(IWidgetFactory factory, ILayoutWidget root, double width) {
		_width = width;
		_visible.clear();
		IFrameLayoutWidget container = factory.createFrameLayout(width, getContainerHeight());
		container.setTag(CONTAINER_NOTIFICATIONS);
		root.addView(container);
	}

	/**
	 * Places the strip at (x, y); the gravity says which of its edges lie there, as in
	 * IViewWidget.alignAround.
	 */
	public void moveTo(IViewWidget root, double x, double y, int gravity) {
		IViewWidget container = root.findByTag(CONTAINER_NOTIFICATIONS);
		if (container != null) {
			container.alignAround(x, y, gravity);
		}
	}

	/**
	 * New notifications take the new width; those on screen keep theirs until they expire.
	 */
	public void setWidthTo(IViewWidget root, double width) {
		_width = width;
		IViewWidget container = root.findByTag(CONTAINER_NOTIFICATIONS);
		if (container != null) {
			container.setSize(width, getContainerHeight());
		}
	}

	public void addNotification(IWidgetFactory factory, ILayoutWidget root, InGameNotification notification) {
		IViewWidget found = root.findByTag(CONTAINER_NOTIFICATIONS);
		// Without the container, or with no notification, the call does nothing.
		if (!(found instanceof ILayoutWidget) || notification == null) {
			return;
		}
		final ILayoutWidget container = (ILayoutWidget) found;
		final IViewWidget view = createNotificationView(factory, notification);
		container.addView(view);
		_visible.add(view);
		// Trimmed views go at once without a fade; their expiry later finds them gone from the
		// list and does nothing.
		while (_visible.size() > _maxVisible) {
			container.removeView(_visible.remove(0));
		}
		layout();
		view.animFadeIn(FADE_SECONDS, null);

		// One-element holder so the expiry runnable can remove its own handle from the pending
		// list.
		final ICancelable[] expiry = new ICancelable[1];
		expiry[0] = Threads.onUiThreadDelayed(null, _durationMillis, new Runnable() {
			@Override
			public void run() {
				_expiries.remove(expiry[0]);
				// remove gives false when the view was already trimmed or the list was cleared by
				// onReleaseView, so no view fades out twice.
				if (_visible.remove(view)) {
					view.animFadeOut(FADE_SECONDS, new Runnable() {
						@Override
						public void run() {
							container.removeView(view);
							// Laid out again after removal so the remaining notifications move up
							// into the gap.
							layout();
						}
					});
				}
			}
		});
		_expiries.add(expiry[0]);
	}

	public void onReleaseView() {
		// Cancelling stops expiries from touching views after release; the views themselves stay
		// in the container.
		for (ICancelable expiry : _expiries) {
			expiry.cancel();
		}
		_expiries.clear();
		_visible.clear();
	}

	/**
	 * Texts come from the string resources named after the type; the featured ones show the
	 * feature's percentage on their icon and pass it to the text as [percentage].
	 */
	public static InGameNotification createFadeInNotification(IResources resources, StateGTAGame.NotificationType type, Game game, Game.FeaturedAttributes featuredAttributes) {
		switch (type) {
			case Highroller:
				return new InGameNotification(resources.getString("loc_high_roller_game_info"), "highroller_info_icon", null, "highroller_info_background", false);
			case LinkedJackpot:
				String titleImage = ViewBuilderLinkedJackpotSeries.getSeriesImageName(game.getJackpotSeriesName(), ViewBuilderLinkedJackpotSeries.LINKED_JACKPOT_TITLE, null);
				// The linked jackpot title may use a large icon, twice as wide as tall.
				return new InGameNotification(resources.getString("loc_linked_jackpot_game_info"), titleImage, null, "game_standard_fade_in", true);
			case Match3:
				return new InGameNotification(resources.getString("loc_match3_game_info"), "filter_match3", null, "game_match3_fade_in", false);
			case FeaturedMaxbet:
				return createFeaturedNotification(resources, "loc_featured_game_maxbet_ingame_notification", "icon_maxbetraise", featuredAttributes.maxBetPercentage);
			case FeaturedMaxbetExpired:
				return createFeaturedNotification(resources, "loc_featured_game_maxbet_expired_ingame_notification", "icon_maxbetraise", null);
			case FeaturedXP:
				return createFeaturedNotification(resources, "loc_featured_game_xp_ingame_notification", "header_levelupinfo_star", featuredAttributes.xpPercentage);
			case FeaturedXPExpired:
			default:
				return createFeaturedNotification(resources, "loc_featured_game_xp_expired_ingame_notification", "header_levelupinfo_star", null);
		}
	}

	private static InGameNotification createFeaturedNotification(IResources resources, String textKey, String iconName, Integer percentage) {
		Hashtable<String, String> parameters = new Hashtable<>();
		if (percentage != null) {
			parameters.put("percentage", String.valueOf(percentage));
		}
		// A percentage of 25 shows "+25%" on the icon and gives the text the parameter percentage
		// = "25"; expired notices have neither.
		String iconText = percentage != null ? "+" + percentage + "%" : null;
		return new InGameNotification(resources.getString(textKey, parameters), iconName, iconText, "game_standard_fade_in", false);
	}

	/**
	 * Background stretched over the whole notification, the icon (with its text on top) at the
	 * left, the info text beside it. The images are given a size, so a missing one shows nothing
	 * instead of failing.
	 */
	private IViewWidget createNotificationView(IWidgetFactory factory, InGameNotification notification) {
		double height = _width * HEIGHT_PER_WIDTH;
		IFrameLayoutWidget frame = factory.createFrameLayout(_width, height);

		IImageViewWidget background = factory.createEmptyImageView(false);
		frame.addView(background);
		background.setContentMode(IImageViewWidget.CONTENT_SCALE_TO_FILL);
		background.setImage(notification.getBackgroundName(), new DSize(_width, height));

		// With height 84 a normal icon is 67.2 square; a large one is 84 tall and 168 wide.
		double iconHeight = height * (notification.getAllowLargeIcon() ? 1.0 : 0.8);
		double iconWidth = notification.getAllowLargeIcon() ? iconHeight * 2 : iconHeight;
		double iconX = height * 0.1;
		if (notification.getIconName() != null) {
			IImageViewWidget icon = factory.createEmptyImageView(false);
			frame.addView(icon);
			icon.setImage(notification.getIconName(), new DSize(iconWidth, iconHeight));
			icon.setX(iconX);
			icon.centerVertical();
		}
		if (notification.getIconText() != null) {
			frame.addView(createText(factory, notification.getIconText(), iconX, iconWidth, height, 3));
		}
		// Text starts one margin right of the icon: 2 × 8.4 + 67.2 = 84, so with width 600 it is
		// 600 − 84 − 8.4 = 507.6 wide.
		double textX = iconX * 2 + iconWidth;
		frame.addView(createText(factory, notification.getInfoText(), textX, _width - textX - iconX, height, 1));
		return frame;
	}

	private IAdvancedTextViewWidget createText(IWidgetFactory factory, String text, double x, double width, double height, int horizontalAlignment) {
		IAdvancedTextViewWidget textView = factory.createAdvancedTextView();
		textView.setSize(width, height);
		textView.setX(x);
		// Font size follows the height, 84 × 0.28 = 23.52, before autoReduceFontSize shrinks it to
		// fit two lines.
		textView.setFont(Styles.FONT_SOURCE_SANS_PRO_BOLD, (float) (height * FONT_PER_HEIGHT));
		textView.setTextColor(0xFFFFFFFF);
		textView.setHorizontalAlignment(horizontalAlignment);
		textView.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		textView.setMaxNumberOfLines(2);
		textView.setFormattedText(text);
		textView.autoReduceFontSize();
		return textView;
	}

	private double getContainerHeight() {
		// Room for the maximum count with gaps: 3 × 600 × 0.14 × 1.1 = 277.2.
		return _maxVisible * _width * HEIGHT_PER_WIDTH * (1 + GAP_PER_HEIGHT);
	}

	private void layout() {
		double y = 0;
		// Stacks the views top-down by each one's own height, so notifications made at an older
		// width keep their spacing.
		for (IViewWidget view : _visible) {
			view.setY(y);
			y += view.getHeight() * (1 + GAP_PER_HEIGHT);
		}
	}
}
