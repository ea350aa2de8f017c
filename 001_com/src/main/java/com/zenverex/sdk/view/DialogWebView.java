/*
 * Shows a web page inside a dialog, with an optional title. bindViews configures the WebView once:
 * JavaScript, zoom, wide viewport, a transparent background and a DialogWebViewClient built with
 * this view. On each show, the title and url set through setTitle and setUrl are applied and the
 * page is loaded. dismiss detaches and destroys the WebView, sets the field to null, and then
 * dismisses the dialog.
 */
package com.zenverex.sdk.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenverex.sdk.lib.R;
import com.zenverex.sdk.listener.ActionListener;

public class DialogWebView extends DialogBaseImp implements ActionListener{

    public DialogWebView(Context context) {
        super(context);
    }

    /**
     * Assigned in bindViews and set to null in dismiss after it is destroyed.
     */
    WebView webView;

    String url;
    String title;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_webview;
    }

    private TextView titleView;

    @Override
    protected void bindViews() {
        findViewById(R.id.close).setOnClickListener(new WebViewRefreshListener(this));
        titleView = findViewById(R.id.tv_web_title);
        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        // JavaScript is on, remote debugging is on from KitKat in debuggable builds, and mixed content
        // follows compatibility mode from Lollipop.
        settings.setJavaScriptEnabled(true); // 开启javascript
        // 用于调试， 支持从chrome浏览器上调试web页面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // With a wide viewport and overview mode, pages that declare a wide width load zoomed out
        // to fit the view, and SINGLE_COLUMN reflows content to the view's width.
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        DialogWebViewClient mWebViewClient = new DialogWebViewClient(this);
        webView.setWebViewClient(mWebViewClient);
        // Color 0 is fully transparent, and the background drawable's alpha is also set to 0, so
        // the dialog shows through behind the page.
        webView.setBackgroundColor(0);
        webView.getBackground().setAlpha(0);
    }

    @Override
    public void onDialogShown() {
        // TextUtils.isEmpty covers both null and "", and either one hides the title view.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(VISIBLE);
        }
        // Loads the url most recently passed to setUrl, again on every show.
        webView.loadUrl(url);
    }

    /**
     * ActionListener callback; it does nothing unless the dialog is currently showing.
     */
    @Override
    public void onAction() {
        if (isDialogShowing()) {
            dismiss();
        }
    }

    /**
     * The WebView is removed from its parent before destroy, as WebView.destroy expects, and
     * loading and JavaScript are stopped first. The superclass dismiss runs last, after the
     * WebView is gone.
     */
    @Override
    public void dismiss() {
        ViewParent parent = webView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.stopLoading();
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearHistory();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
        super.dismiss();
    }

    public DialogWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
