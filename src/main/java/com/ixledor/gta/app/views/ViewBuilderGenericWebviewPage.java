/*
 * Shows one web view that fills the native container: the container is wrapped as a frame layout,
 * and a single web view is added and sized to it, tagged with the controller's DOCUMENT_WEBVIEW
 * constant so that it can be looked up by tag.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.controllers.ControllerGenericWebviewPage;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWebViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

/**
 * View to display a web page, without any specific layout. 
 * Can be used for any kind of website.
 */
public class ViewBuilderGenericWebviewPage extends ViewBuilder {

	public ViewBuilderGenericWebviewPage() {
	}
	
	@Override
	public IViewWidget createView(Object nativeViewContainer,
			IView viewData, State state, IElementAnimationHolder animationHolder,
			WidgetRect containerSize) {
		IWidgetFactory factory = getWidgetFactory();
        IFrameLayoutWidget layout = factory.createFrameLayoutFromNativeView(nativeViewContainer);
        IWebViewWidget webView = factory.createWebView();
        layout.addView(webView);
        webView.setTag(ControllerGenericWebviewPage.DOCUMENT_WEBVIEW);
        // The size is copied once from the layout's width and height at build time, so the web
        // view fills the container as it measures now; nothing here resizes it later.
        webView.setSize(layout.getWidth(), layout.getHeight());
        return layout;
	}

}
