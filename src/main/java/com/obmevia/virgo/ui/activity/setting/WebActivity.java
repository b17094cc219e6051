/*
 * In-app browser that loads the page address given in url_key. Optional extras are title_key for a
 * fixed toolbar title, post_param to load the page by POST, and need_set_token. The WebView runs
 * with JavaScript and DOM storage on, exposes WebTokenBridge to scripts and shows page alerts as
 * dialogs. ViewClient records each finished page in urlHistory, and goBackInWeb uses that list,
 * not the WebView's own back stack, to pick which address to reload. The toolbar arrow and the
 * back key step back through that history, while the close button always finishes.
 */
package com.obmevia.virgo.ui.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.WebTokenBridge;

public class WebActivity extends BaseActivity {
    private String url;
    private String pageTitle;
    /**
     * Body sent with a POST; when it is empty the page is loaded with a plain GET.
     */
    private String postParams;
    private WebView webView;
    private ProgressBar progressBar;
    private TextView titleView;
    private ImageView closeButton;
    private boolean needSetToken;
    /**
     * Addresses of finished page loads in order, appended in ViewClient.onPageFinished and trimmed
     * by goBackInWeb.
     */
    private List<String> urlHistory = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so these fields are already set when the base
        // class runs its setup.
        Intent intent = this.getIntent();
        url = intent.getStringExtra("url_key");
        if (intent.hasExtra("title_key")) {
            pageTitle = intent.getStringExtra("title_key");
        }
        if (intent.hasExtra("post_param")) {
            postParams = intent.getStringExtra("post_param");
        }

        if (intent.hasExtra("need_set_token")) {
            needSetToken = intent.getBooleanExtra("need_set_token", false);
        }
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the screen only when there is no earlier page to go back to.
                if (!goBackInWeb()) {
                    finish();
                }
            }
        });
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.toolbar_title);
        if (!TextUtils.isEmpty(pageTitle)) {
            titleView.setText(pageTitle);
        }

        closeButton = (ImageView) findViewById(R.id.toolbar_menu);
        closeButton.setImageResource(R.mipmap.ic_close_white_24dp);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.web_progress_bar);

        webView = (WebView) findViewById(R.id.webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webSettings.supportMultipleWindows();

        // 设置在WebView内部是否允许访问文件
        webSettings.setAllowFileAccess(true);
        // Uses a cached copy whenever one is present, even an expired one, and goes to the network
        // only otherwise.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webSettings.setNeedInitialFocus(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 自动加载图片
        webSettings.setLoadsImagesAutomatically(true);

        // 设置编码格式
        webSettings.setDefaultTextEncodingName("utf-8");

        webView.setWebViewClient(new ViewClient());
        webView.setWebChromeClient(new ChromeClient(this));

        // Page scripts reach the bridge under the name eventJsBridge.
        webView.addJavascriptInterface(new WebTokenBridge(webView), "eventJsBridge");

        if (TextUtils.isEmpty(postParams)) {
            webView.loadUrl(url);
        } else {
            try {
                // The POST body is the UTF-8 bytes of post_param. If that encoding is unsupported,
                // the page falls back to a GET.
                webView.postUrl(url, postParams.getBytes("utf-8"));
            } catch (UnsupportedEncodingException ex) {
                webView.loadUrl(url);
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroyed and then nulled so that goBackInWeb's null check blocks any later use.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when goBackInWeb loaded an earlier page; otherwise default
        // handling closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && goBackInWeb()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Needs a WebView that can go back and at least two recorded pages. It takes the
     * second-to-last address, drops the last two entries and reloads that address, which
     * onPageFinished then appends again. Example: history A, B, C loads B and leaves A; once B
     * finishes, the history is A, B.
     */
    private boolean goBackInWeb() {
        if (webView != null && webView.canGoBack() && urlHistory.size() > 1) {
            String url = urlHistory.get(urlHistory.size() - 2);
            urlHistory.remove(urlHistory.size() - 1);
            if (urlHistory.size() > 0) {
                urlHistory.remove(urlHistory.size() - 1);
            }
            webView.loadUrl(url);
            return true;
        }
        return false;
    }

    public class ChromeClient extends WebChromeClient {
        private Context context;

        public ChromeClient(Context context) {
            this.context = context;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress only moves forward; a value lower than the one the bar already shows is
            // ignored.
            if (progressBar == null || newProgress < progressBar.getProgress()) {
                return;
            }

            progressBar.setProgress(newProgress);
            // The bar hides once a load reaches 100 and shows for any value below that.
            if (newProgress >= 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page's own title is used only when no title_key was given.
            if (TextUtils.isEmpty(pageTitle)) {
                titleView.setText(title);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            // The dialog cannot be cancelled, so the script stays paused until OK calls confirm.
            // Returning true stops the WebView from showing its own alert.
            MaterialDialog dialog = new MaterialDialog.Builder(context).cancelable(false).theme(Theme.LIGHT).content(message).positiveText(R.string.ok)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            result.confirm();
                        }
                    }).build();

            dialog.show();

            return true;
        }
    }

    public class ViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning false lets the WebView load every link itself instead of handing it to
            // another app.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (needSetToken) {

            }

            // Every finished page is recorded, including the ones reloaded by goBackInWeb.
            urlHistory.add(url);
        }
    }

}
