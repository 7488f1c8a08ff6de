/*
 * Wraps an Android WebView in a widget that is set up in one of two modes, chosen once in the
 * constructor: a lobby mode that shows static HTML and can report its content height, and a game
 * mode that loads a game URL with JavaScript bridges. In lobby mode, setContent supplies the HTML;
 * setMeasureHeightCallback turns on JavaScript and registers the WebViewResizer bridge, whose
 * processHeight is driven by the script injected in onPageFinished. In game mode, load wires the
 * bridges and the client before it loads the URL. onReleaseView posts the WebView's destruction to
 * the view's queue.
 */
package com.rennonex.app.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixledor.gta.R;
import com.ixledor.gta.app.states.game.SlotInfo;
import com.rennonex.app.android.view.AndroidViewHelpers;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.functional.Callback;
import com.rennonex.gameslibrary.html5.AndroidEmApiHandler;
import com.rennonex.gameslibrary.html5.GameInterfaceBase;
import com.rennonex.gameslibrary.html5.GameViewHelper;

public class WebViewWidget extends ViewWidget implements IWebViewWidget, IGameViewWidget
{
    private Callback _measureCallback = null;

    public WebViewWidget(Context context, boolean forGame)
    {
        // Inflated with no parent, so the layout root gets no layout params here; getWebView later
        // casts that root, so the layout's root must be a WebView.
        super(LayoutInflater.from(context).inflate(R.layout.webview_widget, null));

        if(forGame)
            initForGame(getWebView());
        else
            initForLobby(getWebView());
    }

    public WebViewWidget(Context context)
    {
        this(context, false);
    }

    private static void initForLobby(final WebView webView)
    {
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // always load from the network
        webView.getSettings().setTextZoom(100);

        webView.setFocusable(false);
        webView.setFocusableInTouchMode(false);
        webView.setBackgroundColor(Color.TRANSPARENT);

        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                // This call only has an effect once setMeasureHeightCallback has enabled
                // JavaScript and added the WebViewResizer interface; otherwise the bridge does not
                // exist and nothing is reported.
                webView.loadUrl("javascript:WebViewResizer.processHeight(document.body.scrollHeight)");
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Returning true stops the WebView from navigating, so every link is handed to an
                // external ACTION_VIEW activity instead of replacing the shown content.
                Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                view.getContext().startActivity(mIntent);
                return true;
            }

            // Overload used on API 24 and later, where the String variant is no longer called;
            // both variants must stay in step.
            @Override
            @TargetApi(Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
            {
                Intent mIntent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                view.getContext().startActivity(mIntent);
                return true;
            }
        });
    }

    private static void initForGame(final WebView webView)
    {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setAllowFileAccess(true);

        // This is a static switch, so it turns off content debugging for every WebView in the
        // process, not just this one.
        WebView.setWebContentsDebuggingEnabled(false);
    }

    private WebView getWebView()
    {
        return (WebView)_view;
    }

    @Override
    public void setContent(String content)
    {
        if(content == null)
            return;

        // The about:blank base URL and the null history URL give relative links no real origin to
        // resolve against.
        getWebView().loadDataWithBaseURL("about:blank", content, "text/html; charset=utf-8", "utf-8", null);
    }

    @Override
    public void setMeasureHeightCallback(Callback callback)
    {
        _measureCallback = callback;

        getWebView().getSettings().setJavaScriptEnabled(true);
        // The name must match the object that the script in onPageFinished calls.
        getWebView().addJavascriptInterface(new WebViewResizer(), "WebViewResizer");
    }

    @Override
    public void load(GameInterfaceBase gameInterface, Runnable loadRunnable)
    {
        // extract slot settings
        final SlotInfo slotInfo = gameInterface.getSlotInfo();
        final boolean useExternalMessageAPI = slotInfo.extraParameter.usesExternalMessageAPI();

        final WebView webView = getWebView();

        // setup animation
        webView.setScaleX(0);
        // The view starts collapsed to zero scale, and the animation below grows it back to full
        // size.
        webView.setScaleY(0);

        // setup js interfaces
        if(useExternalMessageAPI)
        {
            AndroidEmApiHandler handler = (AndroidEmApiHandler)gameInterface.getEmApiHandler();
            webView.addJavascriptInterface(handler, handler.getName());

            // The script is posted to the view's queue, so it runs after this method returns.
            evaluateAction("window.androidApp = androidApp;");
        }
        else
        {
            webView.addJavascriptInterface(gameInterface, "stateBridge");
        }

        if (slotInfo.extraParameter.containsURLActions() || useExternalMessageAPI)
        {
            // A custom client is installed only when the slot needs URL actions or the external
            // message API; in all other cases the client already set on the view stays in place.
            webView.setWebViewClient(GameViewHelper.getCustomWebViewClient(useExternalMessageAPI, slotInfo, loadRunnable));
        }

        final String gameURI = GameViewHelper.getGameStartUrl(gameInterface, useExternalMessageAPI);
        Logger.log("Loading url: " + gameURI);
        // The page loads without delay; only the scale-up animation waits 200 ms and then runs for
        // 200 ms.
        webView.loadUrl(gameURI);

        // trigger animation
        webView.animate()
                .scaleX(1)
                .scaleY(1)
                .setStartDelay(200)
                .setDuration(200)
                .start();
    }

    @Override
    public void evaluateAction(final String actionName)
    {
        if(actionName == null)
            return;

        final WebView webView = getWebView();
        // Posting queues the script on the view's thread, in the same order as the other posted
        // work.
        webView.post(GameViewHelper.getScriptEvalRunnable(webView, actionName));
    }

    @Override
    public void onReleaseView()
    {
        final WebView webView = getWebView();
        webView.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Destruction is queued behind any script evaluations that were posted earlier, so
                // those run first.
                webView.destroy();
            }
        });

        super.onReleaseView();
    }

    /**
     * The JavaScript bridge for lobby content; its method is called from a JavaScript thread, not
     * from the UI thread.
     */
    private class WebViewResizer
    {
        @JavascriptInterface
        @SuppressWarnings("unused")
        public void processHeight(String heightDp)
        {
            if (_measureCallback == null)
                return;

            // The callback is captured now, so a later change to _measureCallback does not change
            // which callback this report reaches.
            final Callback callback = _measureCallback;
            // The page reports the body height in dp as a string, and that value is turned into
            // pixels for the callback.
            final int height = AndroidViewHelpers.convertDpToPixel(Float.parseFloat(heightDp), getWebView().getContext());
            getWebView().post(new Runnable()
            {
                @Override
                public void run()
                {
                    callback.handle(height);

                    // JavaScript is turned off after the first report, so later page loads in this
                    // view do not report again unless setMeasureHeightCallback is called again.
                    getWebView().getSettings().setJavaScriptEnabled(false);
                }
            });
        }
    }
}
