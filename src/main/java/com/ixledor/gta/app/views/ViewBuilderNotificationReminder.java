/*
 * Lays out a small reminder popup from top to bottom: a title, a two-line description, a graphic
 * that fills the space down to a subscribe button, and a one-line info label with a trailing icon,
 * anchored near the popup's bottom. The layout stores _gap and _infoGraphicHeight, which setText
 * reuses to fit the info label to its text. setFormattedText picks the title size from the text
 * length. setViewProperty swaps the title, description and image according to the reminder type.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.states.StateNotificationReminder;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderNotificationReminder extends ViewBuilderSmallPopupBase {
	/**
	 * Side length of the icon after the info label, equal to the label's line height; setText adds
	 * it to the measured text width.
	 */
	private double _infoGraphicHeight;
	private final static boolean SHOW_BOUNDS = false;
	/**
	 * 2% of the popup height; e.g. 8 for a popup 400 high.
	 */
	private double _gap;

	public void createPopupView(IFrameLayoutWidget popup, IView view, State state, IElementAnimationHolder pattern, WidgetRect popupRect) {
		IWidgetFactory factory = this.getWidgetFactory();

		double popupY = popupRect.y;
		double popupWidth = popupRect.width;
		double popupHeight = popupRect.height;

		_gap = popupHeight * 0.02;

		IAdvancedTextViewWidget titleLabel = this.addTitleLabel(StateNotificationReminder.LABEL_TITLE);
		// Moves the title up by two gaps, e.g. 16.
		titleLabel.setY(titleLabel.getY() - _gap * 2);
		titleLabel.setMaxNumberOfLines(1);

		IAdvancedTextViewWidget descLabel = factory.createAdvancedTextView();
		popup.addView(descLabel);
		descLabel.setTag(StateNotificationReminder.LABEL_DESC);
		descLabel.setY(titleLabel.getBottom() - Styles.getDefaultVerticalGapSize());
		Styles.styleText(descLabel, Styles.TextSize.LARGE);
		// 80% of the popup width, and 2.1 large line heights so that two lines fit.
		descLabel.setSize(popupWidth * 0.8, descLabel.getLineHeight() * 2.1);
		descLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_CENTER_HORIZONTAL);
		descLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		descLabel.centerHorizontal();

		// Only tagged here; its size and position depend on the button, which is placed later.
		IImageViewWidget subImage = factory.createImageView("notification_reminder_graphic");
		popup.addView(subImage);
		subImage.setTag(StateNotificationReminder.REMINDER_IMAGE);
		subImage.setContentMode(1);

		IButtonWidget subButton = factory.createButton();
		popup.addView(subButton);
		subButton.setTag(StateNotificationReminder.BUTTON_SUBSCRIBE);
		Styles.styleButton(subButton, 11);
		subButton.setWidth(popupWidth * 0.5f);
		subButton.centerHorizontal();


		ITextViewWidget changeInfo = factory.createTextView();
		popup.addView(changeInfo);
		changeInfo.setTag(StateNotificationReminder.LABEL_CHANGE_INFO);
		Styles.styleText(changeInfo, Styles.TextSize.NORMAL);
		changeInfo.setSize(popupWidth, changeInfo.getLineHeight());
		// The label's top is 2.2 line heights above the popup bottom; e.g. popupY 100, height 400
		// and line height 20 give y 456.
		changeInfo.setY(popupY + popupHeight - changeInfo.getLineHeight() * 2.2);
		_infoGraphicHeight = changeInfo.getLineHeight();
		changeInfo.setRightImage("userbar_button_menu_normal", _infoGraphicHeight, _infoGraphicHeight);

		// The button sits one gap above the info label, so the label must be placed first.
		subButton.setY(changeInfo.getY() - subButton.getHeight() - _gap);

		// The graphic spans from the description's bottom to the button's top plus two vertical
		// gaps, and it starts one gap above the description's bottom, so it overlaps both by one
		// gap. E.g. description bottom 150, button top 400 and gap 10 give a height of 270 from y
		// 140 to 410.
		final double descSpace = subButton.getY() - descLabel.getBottom() + Styles.getDefaultVerticalGapSize() * 2;
		subImage.setSize(descLabel.getWidth(), descSpace);
		subImage.setY(descLabel.getBottom() - Styles.getDefaultVerticalGapSize());
		subImage.centerHorizontal();
	}

	/**
	 * Only the change-info label is handled. Its width becomes the measured text width plus the
	 * icon and one gap, and it is re-centred, so the text and its trailing icon stay centred
	 * together.
	 */
	public void setText(IView view, int labelTag, String text) {
		IViewWidget root = this.getRoot();
		if (root == null) {
			return;
		}

		if(labelTag == StateNotificationReminder.LABEL_CHANGE_INFO) {
			ITextViewWidget infoLabel = (ITextViewWidget) root.findByTag(StateNotificationReminder.LABEL_CHANGE_INFO);
			if(infoLabel != null) {
				infoLabel.setWidth(this.getWidgetFactory().measureText(text, Styles.getFontName(null), Styles.getFontSize(Styles.TextSize.NORMAL)).width + _infoGraphicHeight + _gap);
				infoLabel.centerHorizontal();
			}
		}
	}
	/**
	 * Title size by length: up to 30 characters gives XXLARGE, 31 to 40 gives XLARGE, and longer
	 * text keeps LARGE; e.g. 35 characters gives XLARGE. The superclass then sets the text.
	 */
	public boolean setFormattedText(IView view, int labelId, String text) {
		IViewWidget root = this.getRoot();
		if (root == null) {
			return false;
		}
		if (labelId == StateNotificationReminder.LABEL_TITLE) {
			IAdvancedTextViewWidget titleLabel = (IAdvancedTextViewWidget) root.findByTag(StateNotificationReminder.LABEL_TITLE);
			if(titleLabel != null) {
				int textLength = text.length();
				Styles.TextSize textSize = Styles.TextSize.LARGE;
				if (textLength <= 30) {
					textSize = Styles.TextSize.XXLARGE;
				} else if (textLength <= 40) {
					textSize = Styles.TextSize.XLARGE;
				}
				Styles.styleText(titleLabel, textSize, Styles.TextWeight.BOLD, Styles.TextEffect.MESSAGEBOX_YELLOW);
			}
		}
		return super.setFormattedText(view, labelId, text);
	}

	public void setViewProperty(String propertyName, Object propertyValue) {
		super.setViewProperty(propertyName, propertyValue);
		IViewWidget root = this.getRoot();
		if (root == null) {
			return;
		}

		// The type chooses localized title and description strings and an image, drawn at the
		// image view's current size. ShopBonusReminder and PushReminder use the same image, and
		// any other type leaves the view unchanged.
		if ("propertyReminderType".equals(propertyName) && propertyValue instanceof StateNotificationReminder.NotificationReminder) {
			StateNotificationReminder.NotificationReminder notificationReminder = (StateNotificationReminder.NotificationReminder) propertyValue;
			if (notificationReminder == null || notificationReminder.reminderType == null) {
				return;
			}
			IAdvancedTextViewWidget titleLabel = (IAdvancedTextViewWidget) root.findByTag(StateNotificationReminder.LABEL_TITLE);
			IAdvancedTextViewWidget descLabel = (IAdvancedTextViewWidget) root.findByTag(StateNotificationReminder.LABEL_DESC);
			IImageViewWidget reminderImage = (IImageViewWidget) root.findByTag(StateNotificationReminder.REMINDER_IMAGE);

			if(titleLabel == null || descLabel == null || reminderImage == null) {
				return;
			}

			if(notificationReminder.reminderType == StateNotificationReminder.NotificationReminder.Type.ShopBonusReminder) {
				titleLabel.setFormattedText(this.getString("loc_shopbonus_reminder_title"));
				descLabel.setFormattedText(this.getString("loc_shopbonus_reminder_description"));
				reminderImage.setImage("shopbonus_notification_reminder", new DSize(reminderImage.getWidth(), reminderImage.getHeight()));
			}  else if(notificationReminder.reminderType == StateNotificationReminder.NotificationReminder.Type.TimeBonusReminder) {
				titleLabel.setFormattedText(this.getString("loc_timebonus_reminder_title"));
				descLabel.setFormattedText(this.getString("loc_timebonus_reminder_description"));
				reminderImage.setImage("notification_reminder_graphic", new DSize(reminderImage.getWidth(), reminderImage.getHeight()));
			}
			else if(notificationReminder.reminderType == StateNotificationReminder.NotificationReminder.Type.PushReminder) {
				titleLabel.setFormattedText(this.getString("loc_push_reminder_title"));
				descLabel.setFormattedText(this.getString("loc_push_reminder_description"));
				reminderImage.setImage("shopbonus_notification_reminder", new DSize(reminderImage.getWidth(), reminderImage.getHeight()));
			}
		}
	}
}
