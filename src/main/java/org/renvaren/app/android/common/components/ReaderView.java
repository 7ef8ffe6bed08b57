package org.renvaren.app.android.common.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The reader view: a WebView that shows entry HTML against the assets folder, so relative
 * resources such as the audio icons resolve, and hands tapped links to its link listener.
 * Pinching does not zoom the page: the host's scale detector changes the font size instead.
 */
public class ReaderView extends WebView {
    /**
     * Base for relative resources; stripped from tapped links before the listener sees them.
     */
    private static final String BASE_URL = "file:///android_asset/";

    public ReaderView(Context context) {
        super(context);
    }

    /**
     * Sets the link listener; a tapped link is not followed but passed to it.
     */
    public void setLinkListener(final LinkListener listener) {
        // Replaces any earlier client, so only the last listener is told.
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                listener.onLinkClicked(url.startsWith(BASE_URL) ? url.substring(BASE_URL.length()) : url);
                // True stops the WebView from loading the link itself.
                return true;
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void enableJavaScript() {
        getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Turns off the page zoom, leaving pinch gestures to the host.
     */
    public void disableZoom() {
        getSettings().setSupportZoom(false);
        getSettings().setBuiltInZoomControls(false);
        getSettings().setDisplayZoomControls(false);
    }

    /**
     * Keeps the text at the size the page's style gives, whatever the system font scale.
     */
    public void disableTextZoom() {
        getSettings().setTextZoom(100);
    }

    /**
     * Runs a script in the loaded page.
     */
    public void runScript(String js) {
        evaluateJavascript(js, null);
    }

    public void loadHtml(String html) {
        // The base URL lets relative resources load from the assets; no history URL is kept.
        loadDataWithBaseURL(BASE_URL, html, "text/html", "UTF-8", null);
    }
}
