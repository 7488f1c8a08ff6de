/*
 * Shows long toasts and non-cancelable AlertDialogs whose buttons run optional Runnables and then
 * close the dialog. The confirmation dialogs go through a static instance set by the most recently
 * constructed DialogHelpers. A subclass that overrides showConfirmationDialogImpl therefore
 * changes how every static showConfirmationDialog call is shown. Calling them before any instance
 * exists throws NullPointerException. The web and custom-view dialogs are static and bypass the
 * instance. A negative button text id of -1 leaves out the negative button.
 */
package com.rennonex.app.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

public class DialogHelpers
{
	public enum DialogClass
	{
		SUCCESS, INFO, WARNING, ERROR;
	}

	/**
	 * Each new DialogHelpers replaces this, so only the last one constructed is used.
	 */
	static DialogHelpers instance = null;

	// create an instance of this class to override show confirmation dialog method
	public DialogHelpers()
	{
		instance = this;
	}
	
	public static void showNotification(
			final Context context,
			final int messageId)
	{
		Toast.makeText(context, messageId, Toast.LENGTH_LONG).show();
	}
	
	public static void showNotification(
			final Context context,
			final String message)
	{
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
	
	public static void showConfirmationDialog(
			final Context context,
			final String message,
			final DialogClass dialogClass,
			final int positiveButtonTextId,
			final int negativeButtonTextId,
			final Runnable positiveResponse,
			final Runnable negativeResponse)
	{
		if(instance == null)
			throw new NullPointerException("instanciate a DialogHelper class");
		
		instance.showConfirmationDialogImpl(context, message, dialogClass, positiveButtonTextId, negativeButtonTextId, positiveResponse, negativeResponse);
	}

	public static void showConfirmationDialog(
			final Context context,
			final int messageId,
			final DialogClass dialogClass,
			final int positiveButtonTextId,
			final int negativeButtonTextId,
			final Runnable positiveResponse,
			final Runnable negativeResponse)
	{
		if(instance == null)
			throw new NullPointerException("instanciate a DialogHelper class");
		
		// Resolves the message resource first, so the implementation always receives text.
		instance.showConfirmationDialogImpl(context, context.getResources().getString(messageId), dialogClass, positiveButtonTextId, negativeButtonTextId, positiveResponse, negativeResponse);
	}

	protected void showConfirmationDialogImpl(
			final Context context,
			final String message,
			final DialogClass dialogClass,
			final int positiveButtonTextId,
			final int negativeButtonTextId,
			final Runnable positiveResponse,
			final Runnable negativeResponse)
	{
		// Button labels arrive as resource ids and are resolved here; the message is already a
		// string.
		final Resources res = context.getResources();

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// setCancelable(false) stops back presses and outside touches from dismissing the dialog,
		// so it closes only through a button.
		builder.setMessage(message)
				.setCancelable(false).setPositiveButton(res.getString(positiveButtonTextId), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						// A null response skips straight to closing the dialog.
						if (positiveResponse != null)
						{
							positiveResponse.run();
						}
						dialog.cancel();
					}
				});
		// Here the negative button appears even when negativeResponse is null, and then it only
		// closes the dialog.
		if (negativeButtonTextId != -1)
		{
			builder.setNegativeButton(res.getString(negativeButtonTextId), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					if (negativeResponse != null)
					{
						negativeResponse.run();
					}
					dialog.cancel();
				}
			});
		}

		AlertDialog alert = builder.create();
		alert.show();
	}

	public static void showWWWConfirmationDialog(
			final Context context,
			final String url,
			final int positiveButtonTextId,
			final int negativeButtonTextId,
			final Runnable positiveResponse,
			final Runnable negativeResponse)
	{
		final Resources res = context.getResources();

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		// The WebView becomes the whole dialog body, and the URL starts loading before the dialog
		// is shown.
		WebView wv = new WebView(context);
		wv.loadUrl(url);
		
		builder.setView(wv).setCancelable(false).setPositiveButton(res.getString(positiveButtonTextId), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				if (positiveResponse != null)
				{
					positiveResponse.run();
				}
				dialog.cancel();
			}
		});

		// Unlike showConfirmationDialogImpl, the negative button needs both a real id and a
		// response, so a null response leaves the button out.
		if (negativeButtonTextId != -1 && negativeResponse != null)
		{
			builder.setNegativeButton(res.getString(negativeButtonTextId), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					negativeResponse.run();
					dialog.cancel();
				}
			});
		}

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	public static void showCustomConfirmationDialog(
			final Context context,
			final View view,
			final int positiveButtonTextId,
			final int negativeButtonTextId,
			final Runnable positiveResponse,
			final Runnable negativeResponse)
	{
		final Resources res = context.getResources();

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// Same button handling as showWWWConfirmationDialog, with the caller's view as the body in
		// place of a WebView.
		builder.setView(view).setCancelable(false).setPositiveButton(res.getString(positiveButtonTextId), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				if (positiveResponse != null)
				{
					positiveResponse.run();
				}
				dialog.cancel();
			}
		});

		if (negativeButtonTextId != -1 && negativeResponse != null)
		{
			builder.setNegativeButton(res.getString(negativeButtonTextId), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					negativeResponse.run();
					dialog.cancel();
				}
			});
		}

		AlertDialog alert = builder.create();
		alert.show();
	}
}
