package com.rennonex.app.widgets;

/**
 * Created through IWidgetFactory.createLodGameListEntry with a fixed frame. The lo-res image and
 * the optional animation are set up front. The hi-res image is loaded asynchronously only when
 * needed, and unloadHires drops it again.
 */
public interface ILodGameListEntryWidget extends IViewWidget
{
	/**
	 * Set the image name for the low resolution
	 * image version. Specifying this is optional.
	 * <br><br>Note: If your game thumbnail is in the visible screen, then with 
	 * {@link ILodGameListEntryWidget#setHiresImageName(String)} you can automatically 
	 * make it "remember" that you have set a hi-res image and will automatically 
	 * load it, even if you submit a new image name. The final image to load
	 * would be the last hires image name you submitted.
	 * <br><br>Usage example: Response from backend comes and game thumbnails
	 * are asynchronously pushed down to create the list view cells. Those cells
	 * will already be placed on screen, but most of them fall off screen (because
	 * of outer padding, etc.) and hi-res images would be loaded, even though they 
	 * are not visible. With using {@link ILodGameListEntryWidget#setHiresImageName(String)},
	 * you can now simply set all the game image names and automatically the images
	 * you have set before will be loaded as hi-res versions.
	 * <br>
	 * @param imageName image name to be used, or null if no lo-res image should be used.
	 */
	void setLoresImageName (String imageName);
	
	/**
	 * Set the image name for the high resolution (hi-res) image version.
	 * <br>This is the version of the image that is loaded asynchronously. If this image 
	 * name has already been set and the image already loaded, it will not be loaded again.
	 * @param imageName name of the image asset.
	 */
	void setHiresImageName (String imageName);
	
	/**
	 * Set the animation name to be used in addition to the hi-res image.
	 * Using an animation is also optional.
	 * <br>The animations are loaded into the animation framework immediately
	 * and the corresponding views are kept in recyclable pools after they slide
	 * off screen. There is a limit to how many animation views can be loaded
	 * and kept cached, which is determined by this code's pooling mechanism.
	 * You can use this mechanism in a game list that lives inside a paged
	 * scroll view.
	 * @param name the name of the animation to use, or null if no animation should be used.
	 */
	void setAnimationName (String name);
	
	/**
	 * Start the asynchronous loading of the hi-res image in case it hasn't been loaded already.
	 * If there is no hi-res image name set, this will do nothing.
	 * <br>This will internally call {@link ILodGameListEntryWidget#setHiresImageName(String)} with the
	 * last image name that has been submitted.
	 * <br>Load decisions are solely based on if the image's name has changed
	 * since the last successful load.
	 */
	void loadHires();
	/**
	 * Counterpart to loadHires, for entries that leave the visible area of a paged scroll view.
	 * Load decisions compare image names, so this and loadHires act as a pair on the last hi-res
	 * name submitted.
	 */
	void unloadHires();
}
