package com.rennonex.app.widgets;

import com.rennonex.functional.Callback;

/**
 * Created empty through IWidgetFactory.createWebView. The height callback is a raw Callback, so
 * the type of the value it receives is not checked by the compiler.
 */
public interface IWebViewWidget extends IViewWidget
{
	/**
	 * Loads the passed in content into the web view as html string
	 * assuming an UTF-8 encoding
	 * @param content as html string
	 */
	void setContent (String content);

	/**
	 * Sets a callback to receive the measured height of the web view's content,
	 * for a "height to fit"-like behaviour.
	 * @param heightCallback callback to receive the measured height.
	 */
	void setMeasureHeightCallback (Callback heightCallback);
}
