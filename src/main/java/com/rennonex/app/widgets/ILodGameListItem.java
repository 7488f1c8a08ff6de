package com.rennonex.app.widgets;

/**
 * List item in low quality with low-res icons and animation.
 * Compared to the high-quality game list items, these items are usually
 * in paged scroll views and thus have their icons and animations determined
 * by indices two components (list index, item index).
 */
public interface ILodGameListItem 
{
	/**
	 * The spelling here is LowRes and HiRes, not the Lores and Hires used in
	 * ILodGameListEntryWidget.
	 */
	void setLowResImageName (String imageName);
	void setHiResImageName (String imageName);
	void setAnimationName (String animationName);
}
