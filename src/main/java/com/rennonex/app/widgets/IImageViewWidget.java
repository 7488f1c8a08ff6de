package com.rennonex.app.widgets;

import com.ixledor.gta.IImageCache;
import com.rennonex.app.core.math.DSize;
import com.rennonex.functional.Callback;

/**
 * Widget that shows one image. Sizing rules and the failure case are in ImageViewWidget.setImage
 * and setSizeFromImage.
 */
public interface IImageViewWidget extends IViewWidget
{
	/**
	 * ImageViewWidget.setContentMode maps these values to Android scale types. Any other value
	 * leaves the current scale type unchanged.
	 */
	int CONTENT_CENTER = 0;
	int CONTENT_ASPECT_FIT = 1;
	int CONTENT_SCALE_TO_FILL = 2;
	int CONTENT_SCALE_TO_FILL_UNIFORM = 3;
	
	/**
	 * Set the content mode for this image view.
	 * @param mode one of the CONTENT_* flags defined in this interface.
	 */
	void setContentMode (int mode);
	
	/**
	 * Return the intrinsic size of the image assigned to this image view.
	 * @return image size, or null if no image  is currently assigned
	 */
	DSize getImageSize();
	
	/**
	 * Set the image resource for this image view.
	 * <br>The image view will be resized to the size you specify. If you don't have the image
	 * size, just leave it null which will cause the image size to be calculated from the assigned image.
	 * @param imageName name of an image resource.
	 * @param size image size. You can submit this parameter as null (recommended) and the image size
	 * will be queried from the bitmap that is to be assigned.
	 */
	void setImage (String imageName, DSize size);

	/**
	 * Set the image resource for this image view asynchronously.
	 * Compared to {@link #setImage(String, DSize)}, this method will not execute the following on the UI thread:
	 * <br>- Load the image
	 * <br>- Decompress the image data
	 * <br>For all other parameters, see {@link #setImage(String, DSize)}. 
	 * @param imageName
	 * @param size
	 * @param imageLoadComplete callback runnable, executed on the UI thread when the image has been set.
	 */
	void setImageAsync (String imageName, DSize size, Runnable imageLoadComplete);
	
	/**
	 * Loads the image represented by the given URL and displays it in this view.
	 * Uses the given image cache to load the image first.
	 * @param imageUrlString string describing the URL that points to the image, which should be fetched
	 * @param imageCache image cache to be used.
	 * @param imageLoadCallback callback, executed with true if the image was loaded successfully,
	 * or false if not.
	 */
	void loadImageFromURL (String imageUrlString, IImageCache imageCache, Callback<Boolean> imageLoadCallback);
	
	/**
	 * Drops the displayed image. An image last loaded by name is also released from the bitmap
	 * cache.
	 */
	void clear();
	
	/**
	 * Carries the image name as its message. setImage throws it only when no size was passed and
	 * none can be read from the image.
	 */
	public class ImageNotFoundException extends RuntimeException
	{
		public ImageNotFoundException (String imageName)
		{
			super (imageName);
		}
	}
}
