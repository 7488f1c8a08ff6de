/*
 * Builds the rows of the transaction overview list and fills them from either fun-money
 * transactions or purchased boosters. createItemView puts a background behind a centred content
 * node and arranges four labels in a two-by-two grid: value top-left, type top-right, date
 * bottom-left, id bottom-right. The labels are kept in fields, so bindItem writes into the widgets
 * of the view this builder created most recently, and createItemView must run first. The type
 * label's colour comes from the sign of the amount.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.FunMoneyHelper;
import com.ixledor.gta.app.controllers.ControllerTransactionOverview;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.components.coin_shop.models.PurchasedBooster;
import com.rennonex.app.mvc.components.interfaces.user.models.TransactionsFun;
import com.rennonex.app.mvc.components.user.models.Booster;
import com.rennonex.app.resources.IResources;
import com.rennonex.app.util.IDateTimeFormatter;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.util.DateTimeUtil;

import java.util.Date;

/**
 * Builds the views and bind the data for the list items of the transaction overview screen.
 */
public class ListItemViewBuilderTransactionOverview extends ListItemViewBuilderVerticalListBase
{
	/**
	 * These are resource keys resolved through getResources when a row is bound, not display text.
	 */
	private static final String VC_TEXT = "loc_trans_vc";
	private static final String ID_TEXT = "loc_trans_id";
	/**
	 * Used for zero amounts and for every booster entry, because the booster branch always passes
	 * 0.
	 */
	private static final int COLOR_NEUTRAL = 0xff88cb3e;
	private static final int COLOR_PAYOUT = 0xff0cc76b; // green
	private static final int COLOR_PAYIN = 0xff0c6bc7; // blue

	/**
	 * These fields are overwritten on every createItemView call, so each builder instance can only
	 * bind the last row it created.
	 */
	private ITextViewWidget _dateLabel;
	private ITextViewWidget _typeLabel;
	private ITextViewWidget _idLabel;
	private IAdvancedTextViewWidget _valueLabel;

	@Override
	public IViewWidget createItemView(DSize dimensions, int tag)
	{
		IWidgetFactory widgetFactory = getWidgetFactory();

		// create the root node
		double itemHeight = Styles.getDefaultVerticalListItemHeight(2);
		IFrameLayoutWidget root = widgetFactory.createFrameLayout(dimensions.width, itemHeight);

		// add the item background
		IImageViewWidget background = widgetFactory.createImageView("twist_overview_listitem_bg");
		root.addView(background);
		background.setWidth(root.getWidth());
		background.setHeight(root.getHeight());
		background.setContentMode(2);

		// nest a node at 95% width and 80% height for the content
		IFrameLayoutWidget listItemContentNode = widgetFactory.createFrameLayout(root.getWidth() * 0.95, root.getHeight() * 0.8);
		root.addView(listItemContentNode);
		listItemContentNode.centerHorizontal();
		listItemContentNode.centerVertical();

		// add the value label
		_valueLabel = widgetFactory.createAdvancedTextView();
		listItemContentNode.addView(_valueLabel);
		Styles.styleText(_valueLabel, Styles.TextSize.LARGE, Styles.TextWeight.BOLD, Styles.TextEffect.HIGHLIGHT);
		_valueLabel.setTag(ControllerTransactionOverview.LABEL_TWISTS);
		_valueLabel.setWidth(listItemContentNode.getWidth() * 0.5);
		_valueLabel.setHeight(listItemContentNode.getHeight() * 0.6);
		_valueLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
		_valueLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

		// add the date label
		_dateLabel = widgetFactory.createTextView();
		listItemContentNode.addView(_dateLabel);
		Styles.styleText(_dateLabel, Styles.TextSize.NORMAL);
		_dateLabel.setTag(ControllerTransactionOverview.LABEL_DATE);
		_dateLabel.setWidth(listItemContentNode.getWidth() * 0.5);
		_dateLabel.setHeight(listItemContentNode.getHeight() * 0.4);
		// The date fills the bottom 40% of the content node. For a content height of 80 it is 32
		// high at y 48, under the 48-high value label.
		_dateLabel.setY(listItemContentNode.getHeight() - _dateLabel.getHeight());
		_dateLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		_dateLabel.setTextColor(0xff888888); // roughly gray

		// add the transaction type label
		_typeLabel = widgetFactory.createTextView();
		listItemContentNode.addView(_typeLabel);
		Styles.styleText(_typeLabel, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);
		_typeLabel.setTag(ControllerTransactionOverview.LABEL_TYPE);
		_typeLabel.setWidth(listItemContentNode.getWidth() * 0.5);
		_typeLabel.setHeight(listItemContentNode.getHeight() * 0.6);
		// Starting at the value label's width puts the type label in the right half, right-aligned
		// against the edge.
		_typeLabel.setX(_valueLabel.getWidth());
		_typeLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_RIGHT);
		_typeLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);

		// add the transaction id label
		_idLabel = widgetFactory.createTextView();
		listItemContentNode.addView(_idLabel);
		Styles.styleText(_idLabel, Styles.TextSize.NORMAL);
		_idLabel.setTag(ControllerTransactionOverview.LABEL_ID);
		_idLabel.setWidth(listItemContentNode.getWidth() * 0.5);
		_idLabel.setHeight(listItemContentNode.getHeight() * 0.4);
		// The id label mirrors the date label into the bottom-right quarter.
		_idLabel.setX(_dateLabel.getWidth());
		_idLabel.setY(listItemContentNode.getHeight() - _idLabel.getHeight());
		_idLabel.setHorizontalAlignment(IAlignableViewWidget.ALIGN_RIGHT);
		_idLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		_idLabel.setTextColor(0xff888888); // roughly gray

		return root;
	}

	@Override
	public void bindItem(Object context, Object entry, int adapterState, int insertAnimationState)
	{
		FunMoneyHelper funMoneyHelper = getAppContext().getFunMoneyHelper();
		// Entries that are neither type leave all four labels unchanged, still showing whatever
		// was bound last.
		if(entry instanceof TransactionsFun)
		{
			TransactionsFun transaction = (TransactionsFun)entry;
			// update VC value
			String funValue = funMoneyHelper.formatNumber(transaction.getBalanceInfo().funMoney, false);

			// The formatted amount is followed by the localised unit text, separated by a single
			// space.
			String valueText = funValue + " " + getResources().getString(VC_TEXT);
			_valueLabel.setText(valueText);
			// update the date
			Date date = transaction.getDate();
			// A null date clears the label so that text from a previous binding is not left
			// behind.
			if(date != null)
			{
				String dateString = DateTimeUtil.getFormattedDateAndTimeString(date, IDateTimeFormatter.Format.FULL, IDateTimeFormatter.Format.MEDIUM);
				_dateLabel.setText(dateString);
			}
			else
			{
				_dateLabel.setText("");
			}
			// update the type name
			String transactionTypeName = transaction.getTransactionTypeName();
			// The colour depends only on the sign of funMoney, not on the type name shown.
			_typeLabel.setText(transactionTypeName);
			// set the transaction label text color according to the transaction type
			_typeLabel.setTextColor(getColorForTransactionType(transaction.getBalanceInfo().funMoney));
			// update the transaction id
			String transactionId = transaction.getTransactionId().toString();
			_idLabel.setText(getResources().getString(ID_TEXT) + " " + transactionId);
		}
		else if(entry instanceof PurchasedBooster)
		{
			// Booster purchases reuse the same four slots: duration as the value, booster type as
			// the type, and paid date and id as before.
			PurchasedBooster transaction = (PurchasedBooster)entry;

			// remember resources
			IResources resources = getResources();

			// update the booster duration
			String duration = AppUseCases.getFormattedTimeWithDaysOrHoursFromSeconds((long)(transaction.durationInMinutes * 60),
				resources.getString("loc_day").toUpperCase(),
				resources.getString("loc_days").toUpperCase(),
				resources.getString("loc_hour").toUpperCase(),
				resources.getString("loc_hours").toUpperCase(), true);

			// The duration was computed from durationInMinutes times 60 as seconds, so 120 minutes
			// becomes 7200. It is formatted with upper-cased day and hour words.
			_valueLabel.setText(duration);
			// update the date
			Date date = transaction.paidDate;
			if(date != null)
			{
				String dateString = DateTimeUtil.getFormattedDateAndTimeString(date, IDateTimeFormatter.Format.FULL, IDateTimeFormatter.Format.MEDIUM);
				_dateLabel.setText(dateString);
			}
			else
			{
				_dateLabel.setText("");
			}
			// update the type name
			String transactionTypeName = getBoosterTypeLabel(transaction.boosterTypeId);
			// A null or unmapped booster type yields an empty label.
			_typeLabel.setText(transactionTypeName);

			// set the transaction label text color according to the transaction type
			_typeLabel.setTextColor(getColorForTransactionType(0));

			// update the transaction id
			_idLabel.setText(getResources().getString(ID_TEXT) + " " + transaction.transactionId);
		}
	}

	/**
	 * Only Xp and TimeBonus map to text. A null type or any other enum value returns an empty
	 * string.
	 */
	private String getBoosterTypeLabel(Booster.Type boosterType)
	{
		if(boosterType != null)
		{
			switch(boosterType)
			{
				case Xp:
					return getResources().getString("loc_xp_booster");
				case TimeBonus:
					return getResources().getString("loc_timebonus_booster");
				default:
					break;
			}
		}

		return "";
	}

	/**
	 * The colour is chosen by sign alone. For example, -500 gives COLOR_PAYIN, 500 gives
	 * COLOR_PAYOUT, and 0 gives COLOR_NEUTRAL.
	 */
	private int getColorForTransactionType(long value)
	{
		if(value < 0)
		{
			return COLOR_PAYIN;
		}
		else if(value > 0)
		{
			return COLOR_PAYOUT;
		}
		else
		{
			return COLOR_NEUTRAL;
		}
	}
}
