/*
 * Android image view widget wrapping an inflated ImageView. Images named by string go through
 * getDrawableFromImageName, which looks them up as packaged resources or by name in
 * ActivityBitmapCache and keeps only nine-patch, bitmap and picture drawables. setImage does this
 * on the calling thread, while setImageAsync looks up on the background executor and applies on
 * the UI executor. Both then size the widget from an explicit size or the drawable's intrinsic
 * size, treating the absence of both as ImageNotFoundException. URL images are fetched through an
 * IImageCache first and then shown by Universal Image Loader.
 */
package com.rennonex.app.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.PictureDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ixledor.gta.ActivityBitmapCache;
import com.ixledor.gta.IImageCache;
import com.ixledor.gta.IImageLoadingCallback;
import com.rennonex.app.core.math.DSize;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.CancelableCallback;
import com.rennonex.async.Func;
import com.rennonex.async.Promise;
import com.rennonex.async.Task;
import com.rennonex.functional.Callback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageViewWidget extends ViewWidget implements IImageViewWidget
{
	/**
	 * Name of the last image fetched by name from the bitmap cache; set only on that lookup path
	 * and reset to null by clear(), which uses it to release the bitmap.
	 */
	private String _imageName;

	public ImageViewWidget (Context context)
	{
		// Inflated without a parent; getImageView casts this root view to ImageView, so the
		// layout's root must be an ImageView.
		super (LayoutInflater.from (context).inflate (com.ixledor.gta.R.layout.imageview_widget, null));
	}
	
	public ImageView getImageView()
	{
		return ((ImageView) _view);
	}
	
	@Override
	public void setContentMode (int contentMode)
	{
		ImageView imageView = (ImageView) _view;
		
		// Maps the CONTENT_* constants onto Android scale types; any other value leaves the
		// current scale type unchanged.
		switch (contentMode)
		{
		case CONTENT_CENTER:
			imageView.setScaleType (ImageView.ScaleType.CENTER);
			break;
			
		case CONTENT_ASPECT_FIT:
			imageView.setScaleType (ImageView.ScaleType.FIT_CENTER);
			break;
			
		case CONTENT_SCALE_TO_FILL:
			imageView.setScaleType (ImageView.ScaleType.FIT_XY);
			break;
			
		case CONTENT_SCALE_TO_FILL_UNIFORM:
			imageView.setScaleType (ImageView.ScaleType.CENTER_CROP);
			break;
		}
	}
	
	@Override
	public DSize getImageSize ()
	{
		Drawable drawable = getImageView().getDrawable();
		// A drawable with no intrinsic size reports -1 per dimension, which passes through as a
		// DSize of -1 by -1.
		return (drawable != null ? new DSize (drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()) : null);
	}
	
	@Override
	public void setImage (String imageName, DSize size)
	{
		// A null or empty name does nothing. Otherwise the drawable is set even when the lookup
		// gave null, and the exception is thrown only if size is also null, because a supplied
		// size is applied regardless of the drawable.
		if (imageName != null && imageName.length() > 0)
		{
			getImageView().setImageDrawable (getDrawableFromImageName (imageName));
			
			if (!setSizeFromImage (size))
			{
				throw new ImageNotFoundException (imageName);
			}
		}
	}
	
	/**
	 * An explicit size wins; with null it falls back to getImageSize. Returns false only when no
	 * size was given and no drawable is set, which both callers treat as a missing image.
	 */
	protected boolean setSizeFromImage (DSize size)
	{
		if (size == null)
		{
			size = getImageSize();
		}
		if (size != null)
		{
			this.setSize (size.width, size.height);
			return true;
		}
		return false;
	}
	
	@Override
	public void setImageAsync (final String imageName,
							   DSize size,
							   final Runnable imageLoadComplete)
	{
		final DSize finalSize = size;
		
		// The lookup runs on the background executor and its drawable is handed to the UI
		// executor, where the view is updated and sized.
		Promise.submitOn (AsyncExecutors.BACKGROUND, new Promise<Drawable>()
		{
			@Override
			public void call (Object input)
			{
				resolve (getDrawableFromImageName (imageName));
			}
		})
		.thenOn (AsyncExecutors.UI, new Func<Drawable, Object>()
		{
			@Override
			public void call (Drawable drawable)
			{
				getImageView().setImageDrawable (drawable);
				
				if (setSizeFromImage (finalSize))
				{
					resolve (null);
				}
				else
				{
					// Code -1 marks the no-size case; the rejection handler turns only that code
					// into ImageNotFoundException and ignores any other rejection.
					reject (-1, null);
				}
			}
		})
		.onRejected (new AsyncRejectedHandler()
		{
			@Override
			public void rejected (Object error, String reason)
			{
				if (Integer.valueOf (-1).equals (error))
				{
					throw new IImageViewWidget.ImageNotFoundException (imageName);
				}
			}
		})
		.onResolved (new CancelableCallback<Object> (ImageViewWidget.this, new Callback<Object>()
		{
			@Override
			public void handle (Object success)
			{
				if (imageLoadComplete != null)
				{
					imageLoadComplete.run();
				}
			};
		}))
		.start();
	}

	
	@Override
	public void loadImageFromURL (final String url, final IImageCache cache, final Callback<Boolean> imageLoadCallback)
	{
		// The cache fetches the URL first; only after it completes does Universal Image Loader
		// display the image on the UI executor. Every failure or cancellation in either stage
		// reports false, true comes only from the loader's completion, and the callback may be
		// null.
		cache.loadImages (new IImageLoadingCallback()
						  {
							@Override
							public void onLoadingFailed (IImageLoadingCallback.ImageLoadingError error)
							{
								if (imageLoadCallback != null)
								{
									imageLoadCallback.handle (false);
								}
							}
							
							@Override
							public void onLoadingComplete()
							{
								Promise.submitOn (AsyncExecutors.UI, new Task()
								{
									@Override
									public void call (Object input)
									{
										ImageLoader.getInstance().displayImage (url,
																				getImageView(),
																				new ImageLoadingListener()
																				{
																				  // Nothing to do at start; the outcome is reported
																				  // from the complete, failed or cancelled callbacks.
																				  @Override
																				  public void onLoadingStarted (String imageUri, View view)
																				  {
																				  }
																				
																				  @Override
																				  public void onLoadingFailed (String imageUri, View view, FailReason failReason)
																				  {
																					if (imageLoadCallback != null)
																					{
																						imageLoadCallback.handle (false);
																					}
																				  }
																				
																				  @Override
																				  public void onLoadingComplete (String imageUri, View view, Bitmap loadedImage)
																				  {
																					if (imageLoadCallback != null)
																					{
																						imageLoadCallback.handle (true);
																					}
																				  }
																				
																				  @Override
																				  public void onLoadingCancelled (String imageUri, View view)
																				  {
																					if (imageLoadCallback != null)
																					{
																						imageLoadCallback.handle (false);
																					}
																				  }
																				});
									}
								}).start();
							}
							
							@Override
							public void onLoadingCancelled()
							{
								if (imageLoadCallback != null)
								{
									imageLoadCallback.handle (false);
								}
							}
						}, url);	
	}
	
	protected Drawable getDrawableFromImageName(final String imageName)
	{
		Drawable drawable = null;
		
		if (imageName != null && imageName.length() > 0)
		{
			// A positive id is a packaged resource, loaded with the application context; otherwise
			// the name is looked up in the bitmap cache with the view's context.
			int resId = WidgetFactory.resourceIdFromName (imageName);
			
			if (resId > 0)
			{
				drawable = ActivityBitmapCache
						   .instance()
						   .getDrawable (_view.getContext().getApplicationContext(), resId);
			}
			else
			{
				drawable = ActivityBitmapCache
						   .instance()
						   .getDrawable (_view.getContext(), imageName, true);
				
				//Remember the image name, so that clear() can release it.
				_imageName = imageName;
			}
		}

		// Any other drawable type, or null, yields null.
		if (drawable instanceof NinePatchDrawable 
			|| drawable instanceof BitmapDrawable
		    || drawable instanceof PictureDrawable )
		{
			return drawable;
		}
		else
		{
			return null;
		}
	}
	
	@Override
	public void clear()
	{
		// The drawable is detached first; then a cache-loaded name is released once, since
		// _imageName is cleared right after.
		getImageView().setImageDrawable(null);
		
		if (_imageName != null )
		{
			ActivityBitmapCache
			.instance()
			.releaseBitmapDrawable(_imageName);
			
			_imageName = null;
		}
	}
}
