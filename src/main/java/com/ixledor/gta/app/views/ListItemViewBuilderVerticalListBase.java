package com.ixledor.gta.app.views;

import com.rennonex.app.core.math.DSize;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.ICheckboxWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

/**
 * Provides a helper method to create a vertical list to be used for different views
 */
public abstract class ListItemViewBuilderVerticalListBase extends ListItemViewBuilder
{
	/**
	 * Optional hooks for createListItem. Every method has a default, so a subclass overrides only
	 * what it needs.
	 */
	protected abstract static class VerticalListCustomizer
	{
		/**
		 * Override to return the size of the gap between the columns relative to the list items width
		 *
		 * @return the gap size relative to the list items width
		 */
		protected double getRelativeGapSize()
		{
			// The default gap is 1% of the item width, added before each column.
			return 0.01;
		}

		/**
		 * Overwrite this to style the text view of a column
		 *
		 * @param widget         the widget to style
		 * @param columnIndex    the index of the column
		 * @param widgetFactory  the widget factory
		 */
		protected void styleTextView(ITextViewWidget widget, int columnIndex, IWidgetFactory widgetFactory)
		{
			// do nothing by default
		}

		/**
		 * Overwrite this to style the button of a column
		 *
		 * @param widget         the widget to style
		 * @param columnIndex    the index of the column
		 * @param widgetFactory  the widget factory
		 */
		protected void styleButton(IButtonWidget widget, int columnIndex, IWidgetFactory widgetFactory)
		{
			// do nothing by default
		}

		/**
		 * Overwrite this to style the checkbox of a column
		 *
		 * @param widget         the widget to style
		 * @param columnIndex    the index of the column
		 * @param widgetFactory  the widget factory
		 */
		protected void styleCheckbox(ICheckboxWidget widget, int columnIndex, IWidgetFactory widgetFactory)
		{
			widget.setImage("generic_checkbox_unchecked", "generic_checkbox_checked", 3);

			// center the checkbox in its column with the size of the checkbox image
			IImageViewWidget imageView = widgetFactory.createImageView("generic_checkbox_checked");
			DSize imageSize = imageView.getImageSize();
			widget.setFrame(new WidgetRect(	widget.getX() + widget.getWidth() / 2 - imageSize.width / 2,
														widget.getY() + widget.getHeight() / 2 - imageSize.height / 2,
														imageSize.width, imageSize.height));
		}

		/**
		 * Override this to define a frame layout for each image you want to show on top of each other on a single column
		 * instead of just one image
		 *
		 * @param columnIndex the index of the column to specify columns by position
		 *
		 * @return the image names
		 */
		protected String[] getImageResourceNamesForColumn(int columnIndex)
		{
			// do nothing by default
			return null;
		}

		/**
		 * Overwrite this to style the image for the background of a complete list item
		 *
		 * @param backgroundImage the widget which belongs to the background of the list item
		 * @param backgroundIndex the number of the background to distinguish between background widgets
		 * @param widgetFactory   the widget factory
		 */
		protected void styleBackgroundImage(IImageViewWidget backgroundImage, int backgroundIndex, IWidgetFactory widgetFactory)
		{
			// do nothing by default
		}

		/**
		 * Overwrite this to style the images of a column multiple times to show more images on top of each other
		 *
		 * @param widget         the widget to style
		 * @param columnIndex    the index of the column to distinguish between multiple columns of image views
		 * @param imageIndex     the number of the multiple images
		 * @param widgetFactory  the widget factory
		 */
		protected void styleImage(IImageViewWidget widget, int columnIndex, int imageIndex, IWidgetFactory widgetFactory)
		{
			// do nothing by default
		}
	}

	/**
	 * The arrays are indexed like backgroundImageResources and types. A column entry stays null
	 * for an image column without images.
	 */
	protected static class CreatedListItemWidgets
	{
		protected final IImageViewWidget[] backgroundImage;
		protected final IViewWidget[] columnWidget;

		protected CreatedListItemWidgets(int backgroundCount, int columnCount)
		{
			backgroundImage = new IImageViewWidget[backgroundCount];
			columnWidget = new IViewWidget[columnCount];
		}
	}

	/**
	 * Default method to create a vertical list of different type of widgets and images
	 *
	 * @param listItemRoot       the item's root node
	 * @param widgetFactory      the widget factory
	 * @param types              the types of the widgets that will be created and automatically put in the list
	 * @param widthPercentages   the percentage the list items should use on its root node
	 *
	 * @return  the created widgets with it's background and columns
	 */
	protected static CreatedListItemWidgets createListItem(IFrameLayoutWidget listItemRoot, IWidgetFactory widgetFactory,
		Class[] types, double[] widthPercentages, String[] backgroundImageResources, VerticalListCustomizer customizer)
	{
		// create the widget structure
		CreatedListItemWidgets createdListItemWidgets = new CreatedListItemWidgets(backgroundImageResources.length, types.length);

		// create the list item background
		for(int i = 0; i < backgroundImageResources.length; i++)
		{
			// backgroundImageResources and types are read for their length, so neither may be
			// null. Empty arrays give an item without backgrounds or columns.
			IImageViewWidget backgroundImage = widgetFactory.createImageView(backgroundImageResources[i]);
			listItemRoot.addView(backgroundImage);
			backgroundImage.setFrame(new WidgetRect(0, 0, listItemRoot.getWidth(), listItemRoot.getHeight()));
			backgroundImage.setContentMode(2);
			// Only the first background is shown. The others are created hidden, so callers can
			// switch between them.
			backgroundImage.setVisible(i == 0);

			if(customizer != null)
			{
				customizer.styleBackgroundImage(backgroundImage, i, widgetFactory);
			}

			// remember the created widget
			createdListItemWidgets.backgroundImage[i] = backgroundImage;
		}

		// create the columns
		int currentWhole = 0;
		// currentWhole is an int holding the right edge of the current column, so compound
		// additions truncate fractions. Because the gap is added before placing, each column
		// starts after its gap. E.g. for width 1000, percentages {0.3, 0.7} and a 0.01 gap, column
		// 0 spans 10 to 310 and column 1 starts at 320.
		for(int i = 0, n = types.length; i < n; i++)
		{
			// calculate the width for this column
			double width;
			// Percentages apply only when there is exactly one per type; otherwise the width is
			// split equally. Percentage widths are truncated to int, the equal split is not.
			if(types.length == widthPercentages.length)
			{
				width = (int)(listItemRoot.getWidth() * widthPercentages[i]);
			}
			else
			{
				width = listItemRoot.getWidth() / n; // fall back to equal division
			}

			// increase the summed up width for later placement of further widgets
			currentWhole += width;

			// apply a relative gap size to the x coordinate that declares the beginning of the next column if it is requested
			if(customizer != null)
			{
				// Without a customizer the columns touch, with no gap.
				currentWhole += (int)(listItemRoot.getWidth() * customizer.getRelativeGapSize());
			}

			// create the widget to put in the column
			Class type = types[i];
			if(type == IFrameLayoutWidget.class)
			{
				// create the frame layout
				IFrameLayoutWidget frameLayoutWidget = widgetFactory.createFrameLayout(listItemRoot.getWidth(), listItemRoot.getHeight());
				listItemRoot.addView(frameLayoutWidget);
				frameLayoutWidget.setFrame(new WidgetRect(currentWhole - width, 0, width, listItemRoot.getHeight()));

				// remember the column widget
				createdListItemWidgets.columnWidget[i] = frameLayoutWidget;
			}
			else if(type == IImageViewWidget.class)
			{
				// allow imageviews directly in the list
				if((customizer != null) && (customizer.getImageResourceNamesForColumn(i) != null))
				{
					// add a container that is used to hold all images of this column
					IFrameLayoutWidget frameLayoutWidget = widgetFactory.createFrameLayout(listItemRoot.getWidth(), listItemRoot.getHeight());
					listItemRoot.addView(frameLayoutWidget);
					frameLayoutWidget.setFrame(new WidgetRect(currentWhole - width, 0, width, listItemRoot.getHeight()));

					// create image views to be rendered on top of each other
					String[] imageNames = customizer.getImageResourceNamesForColumn(i);
					for(int j = 0; j < imageNames.length; ++j)
					{
						IImageViewWidget image = widgetFactory.createImageView(imageNames[j]);
						// put the image in the frame layout
						frameLayoutWidget.addView(image);
						// Every image fills its column container, so the images of one column
						// overlap completely.
						image.setFrame(new WidgetRect(0, 0, frameLayoutWidget.getWidth(), frameLayoutWidget.getHeight()));

						// allow individual styling of this image of the current column with the given customizer
						customizer.styleImage(image, i, j, widgetFactory);
					}

					// remember the column widget
					createdListItemWidgets.columnWidget[i] = frameLayoutWidget;
				}
				else
				{
					// don't create a column widget if there are no images for it
					createdListItemWidgets.columnWidget[i] = null;
				}
			}
			else if(type == IButtonWidget.class)
			{
				// create a button
				IButtonWidget button = widgetFactory.createButton();
				listItemRoot.addView(button);
				button.setFrame(new WidgetRect(currentWhole - width, 0, width, listItemRoot.getHeight()));

				// give the button a style
				if(customizer != null)
				{
					customizer.styleButton(button, i, widgetFactory);
				}

				// remember the column widget
				createdListItemWidgets.columnWidget[i] = button;
			}
			else if(type == ICheckboxWidget.class)
			{
				// create the checkbox
				ICheckboxWidget checkbox = widgetFactory.createCheckbox();
				listItemRoot.addView(checkbox);
				checkbox.setFrame(new WidgetRect(currentWhole - width, 0, width, listItemRoot.getHeight()));

				// style it
				if(customizer != null)
				{
					customizer.styleCheckbox(checkbox, i, widgetFactory);
				}

				// remember the column widget
				createdListItemWidgets.columnWidget[i] = checkbox;
			}
			else
			{
				// create the (advanced) text view
				ITextViewWidget textView;
				// Any type not matched above, including unknown classes, gets a text view. Only
				// IAdvancedTextViewWidget gets the advanced variant.
				if(type == IAdvancedTextViewWidget.class)
				{
					textView = widgetFactory.createAdvancedTextView();
				}
				else
				{
					textView = widgetFactory.createTextView();
				}
				listItemRoot.addView(textView);
				textView.setFrame(new WidgetRect(currentWhole - width, 0, width, listItemRoot.getHeight()));

				// let the given customizer style the text view according to it
				if(customizer != null)
				{
					customizer.styleTextView(textView, i, widgetFactory);
				}

				// remember the column widget
				createdListItemWidgets.columnWidget[i] = textView;
			}
		}

		return createdListItemWidgets;
	}
}
