package com.rennonex.app.mvc.webbrowser;

/**
 * Helper to allow a handler to launch the System's web browser to display the URL supplied.
 */
public interface IBrowserLauncher
{
	/**
	 * Open the Operating System's web browser and display the URL supplied.
	 *
	 * @param href The URL to display.
	 */
	public void launch(String href);

	/**
	 * Opens a store page of the running app in an external browser/the native store client
	 */
	public void launchAppPage();
}
