/*
 * Adds nothing to JsTokenBridge and only passes the WebView to it.
 */
package app.ui.adapter;

import android.webkit.WebView;

public class WebTokenBridge extends JsTokenBridge{

    public WebTokenBridge(WebView view) {
        super(view);
    }

}
