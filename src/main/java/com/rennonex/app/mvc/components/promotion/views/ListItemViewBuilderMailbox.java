/*
 * Builds and binds the rows of the mailbox list. Each row is a frame holding a background box, an
 * image on the right, a one-line title, a web view for the message body, and a button the size of
 * the whole row. Rows start at a fixed height based on the list width. Once the web view reports
 * its content height, updateBodySize grows the body, and the row and background if needed, on the
 * UI thread, then runs the entry's layout callback. Widgets are found by tag on the builder's
 * root; the title, body and button use tags shared with ListItemControllerMailbox.
 */
package com.rennonex.app.mvc.components.promotion.views;

import com.ixledor.gta.app.views.ListItemViewBuilder;
import com.ixledor.gta.app.views.Styles;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.promotion.controllers.ListItemControllerMailbox;
import com.rennonex.app.mvc.components.promotion.states.StateMailbox;
import com.rennonex.app.util.DeviceInformation;
import com.rennonex.app.util.OS;
import com.rennonex.app.util.Threads;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWebViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.functional.Callback;

public class ListItemViewBuilderMailbox extends ListItemViewBuilder {
	
	private static final boolean SHOW_BOUNDS = false;
	
	/**
	 * The starting row height is this fraction of the list width plus two vertical gaps; a width
	 * of 1000 and a gap of 10 give 290.
	 */
	private static final float ITEM_SIZE_SCALE = 0.27f;
	
	private static final int IMAGE_ACTION = Tag.getNext();
	
	/**
	 * List item container
	 */
	private static final int LIST_CONTAINER = Tag.getNext();
	
	private static final int IMAGE_BACKGROUND = Tag.getNext();

	@Override
	public IViewWidget createItemView(DSize size, int listViewItemType) {
		IWidgetFactory widgetFactory = getWidgetFactory();
		
		IFrameLayoutWidget root = widgetFactory.createFrameLayout(size.width, size.width * ITEM_SIZE_SCALE + Styles.getDefaultVerticalGapSize() * 2);
		root.setTag(LIST_CONTAINER);

		IImageViewWidget backgroundImage = widgetFactory.createImageView("text_background_box_transparent_blue");
		backgroundImage.setTag(IMAGE_BACKGROUND);
		root.addView(backgroundImage);
		// The background is one horizontal gap narrower and one vertical gap shorter than the row,
		// then centred, which leaves half a gap on each side.
		backgroundImage.setSize(size.width - Styles.getDefaultHorizontalGapSize(), root.getHeight() - Styles.getDefaultVerticalGapSize());
		backgroundImage.centerVertical();
		backgroundImage.centerHorizontal();
		backgroundImage.setContentMode(2);
		
		IImageViewWidget buttonAction = widgetFactory.createImageView("game_preview_icon_placeholder");
		root.addView(buttonAction);
		buttonAction.setTag(IMAGE_ACTION);
		
		// Square image as tall as the background minus two vertical gaps, placed one gap below the
		// background's top and one gap in from the right edge.
		buttonAction.setSize(backgroundImage.getHeight() - Styles.getDefaultVerticalGapSize() * 2, backgroundImage.getHeight() - Styles.getDefaultVerticalGapSize() * 2);
		buttonAction.alignParentRight(Styles.getDefaultHorizontalGapSize());
		buttonAction.setY(backgroundImage.getY() + Styles.getDefaultVerticalGapSize());
		
		// text title
		ITextViewWidget labelTitle = widgetFactory.createTextView();
		root.addView(labelTitle);
		Styles.styleText(labelTitle, Styles.TextSize.LARGE, Styles.TextWeight.BOLD);
		labelTitle.setTag(ListItemControllerMailbox.LABEL_TITLE);
		labelTitle.setMaxNumberOfLines(1);
		
		labelTitle.setHeight(Styles.getFontSize(Styles.TextSize.LARGE) * 1.3);
		// The title fills the space to the left of the image, with one horizontal gap on each
		// side.
		labelTitle.setWidth(backgroundImage.getWidth() - buttonAction.getWidth() - Styles.getDefaultHorizontalGapSize() * 2);
		labelTitle.setPosition(backgroundImage.getX() + Styles.getDefaultHorizontalGapSize(), backgroundImage.getY() + Styles.getDefaultVerticalGapSize());
		labelTitle.setHorizontalAlignment(IAlignableViewWidget.ALIGN_LEFT);
		labelTitle.setVerticalAlignment(IAlignableViewWidget.ALIGN_TOP);
		
		// The body is added before the full-row button, so the button is the last child added to
		// the root.
		addBody(widgetFactory, root, backgroundImage, buttonAction, labelTitle);
		
		IButtonWidget buttonWidget = widgetFactory.createButton();
		root.addView(buttonWidget);
		Styles.styleButton(buttonWidget, 0);
		buttonWidget.setSize(new DSize(root.getWidth(), root.getHeight()));
		buttonWidget.setTag(ListItemControllerMailbox.BUTTON_ACTION);
		
		return root;
	}

	@Override
	public void bindItem(Object rootWidget, Object value, int pos, int size) {
		IViewWidget root = getRoot();
		// Widgets are looked up on the builder's root, and binding is skipped when no root exists.
		if (root == null) {
			return;
		}
		
		IImageViewWidget promotionImage = (IImageViewWidget) root.findByTag(IMAGE_ACTION);
		
		IWebViewWidget documentWebview = (IWebViewWidget) root.findByTag(ListItemControllerMailbox.DOCUMENT_WEBVIEW);
		
		if (value instanceof StateMailbox.MailboxEntryContainer) {
			final StateMailbox.MailboxEntryContainer message = (StateMailbox.MailboxEntryContainer) value;
			
			String imageUrl = message.mailboxMessage.getMailboxImageUrl();

			// Without an image URL the placeholder image stays in place.
			if (imageUrl != null) {
				promotionImage.loadImageFromURL(imageUrl, getAppContext().getImageCache(), null);
			}
			
			// The height callback is registered before the content is set, so the measured body
			// height resizes this row and runs this entry's list callback.
			documentWebview.setMeasureHeightCallback(new Callback() {
				
				@Override
				public void handle(Object object) {
					// The callback object is cast to Integer; anything else fails at the cast.
					int height = (Integer) object;
					
					ListItemViewBuilderMailbox.this.updateBodySize(height, message.layoutUpdateCallback);
				}
				
			});
			
			String body = message.mailboxMessage.getMailboxBody();

			if (body != null) {
				documentWebview.setContent(getAppContext().getWebContentInformationProvider().getStyledContent(body));
			}
		}
	}
	
	private void updateBodySize(final int measuredHeight, final Runnable listLayoutUpdater) {
		IViewWidget root = getRoot();
		if (root == null) {
			return;
		}
		
		final IWebViewWidget documentWebview = (IWebViewWidget) root.findByTag(ListItemControllerMailbox.DOCUMENT_WEBVIEW);
		// background image
		final IImageViewWidget backgroundImage = (IImageViewWidget) root.findByTag(IMAGE_BACKGROUND);
		// container 
		final IFrameLayoutWidget listItemContainer = (IFrameLayoutWidget) root.findByTag(LIST_CONTAINER);
		// title
		final ITextViewWidget headerText = (ITextViewWidget)root.findByTag(ListItemControllerMailbox.LABEL_TITLE);
		
		// Any missing tagged widget aborts the resize with no change.
		if (documentWebview == null) {
			return;
		}
		if (backgroundImage == null) {
			return;
		}
		if (listItemContainer == null) {
			return;
		}
		
		if (headerText == null) {
			return;
		}
		
		DeviceInformation.DeviceType deviceType = getAppContext().getInfoProvider().getDeviceType();
		
		// On Android the measured height is scaled down, by 0.57 on phones and 0.85 on other
		// device types; other systems use it unchanged. A height of 400 on an Android phone with a
		// gap of 10 gives 400*0.57 + 25 = 253.
		float cropFactorI = 1.0f;
		if (getAppContext().getInfoProvider().getOS() == OS.android) {
			if (deviceType == DeviceInformation.DeviceType.PHONE) {
				cropFactorI = 0.57f;
			} else {
				// tablets
				cropFactorI = 0.85f;
			}
		}

		final float bodyHeight = measuredHeight
				* cropFactorI
				// and the spacing!
				+ (float) Styles.getDefaultVerticalGapSize() * 2.5f;
		
		// Widget changes are deferred to the UI thread, with the computed heights captured as
		// final locals.
		Threads.onUiThread(new Runnable() {
			
			@Override
			public void run() {
				documentWebview.setHeight(bodyHeight);
				documentWebview.requestLayout();
				// Height the row needs: body, two gaps and the title height, for example 253 + 20
				// + 39 = 312.
				double totalHeight = bodyHeight
						// and the spacing
						+ Styles.getDefaultVerticalGapSize() * 2
						// plus the title height
						+ headerText.getHeight();
				// Rows only grow; a shorter body never shrinks a row below its current height.
				if (listItemContainer.getHeight() < totalHeight) {
					listItemContainer.setHeight(totalHeight);
					listItemContainer.requestLayout();
					listItemContainer.updateLayout(true);
					
					// The background stays one gap shorter than the row, as in createItemView.
					backgroundImage.setHeight(totalHeight - Styles.getDefaultVerticalGapSize());
					backgroundImage.requestLayout();
				}
				// The entry's list callback runs even when the row did not need to grow.
				if (listLayoutUpdater != null) {
					listLayoutUpdater.run();
				}
			}
		});
		
	}

	private void addBody(IWidgetFactory widgetFactory, IFrameLayoutWidget root, IImageViewWidget backgroundImage, IImageViewWidget buttonAction, ITextViewWidget labelTitle) {
		// body text
		double w = backgroundImage.getWidth() - buttonAction.getWidth() - Styles.getDefaultHorizontalGapSize() * 1.5;
	
		IWebViewWidget documentWebview = widgetFactory.createWebView();
		root.addView(documentWebview);
		documentWebview.setTag(ListItemControllerMailbox.DOCUMENT_WEBVIEW);
		
		documentWebview.setSize(w, 0);
		documentWebview.alignBelow(labelTitle, 0, false);
		// shift a bit to the left
		documentWebview.setX(labelTitle.getX() - Styles.getDefaultHorizontalGapSize() * 0.2);
	}
	
}
