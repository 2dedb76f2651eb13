/*
 * Shows a web page in a WebView that initView builds in code and places inside a pull-to-refresh
 * layout. The address comes from the url extra or, failing that, from the intent's data URI. Three
 * static helper classes reach the activity only through weak references. The chrome client feeds
 * the title and progress bar. The page client drives the refresh spinner and diverts tel, mailto
 * and QQ links, and once a page has a title it injects script that hands the page's head markup to
 * JsBridge, which switches pull-to-refresh off for pages mentioning swiper.min.js. The download
 * listener passes files to an external viewer, and back presses walk the web history before
 * leaving.
 */
package com.lansano.app.android.huijiayi.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.ui.base.BaseActivity;
import com.lansano.app.android.huijiayi.util2.AppUtils;
import com.lansano.app.android.huijiayi.view.CommonDialog;

import java.lang.ref.WeakReference;

/**
 * The activity is its own refresh listener, so pulling down reloads the current page.
 */
public class HuiJiaYiWebViewActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Intent extra key read by initView; when the extra is absent or empty, the intent's data URI
     * is used instead.
     */
    public static final String EXTRA_URL = "url";
    /**
     * Created in initView rather than bound from the layout, so it stays null when initView
     * finishes early for lack of an address.
     */
    private WebView webView;
    @BindView(R.id.web_view_text_title)
    TextView mTextTitle;
    @BindView(R.id.web_view_text_close)
    TextView mTextClose;
    @BindView(R.id.web_view_progress)
    ProgressBar mProgressBar;
    @BindView(R.id.web_view_swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    /**
     * Launcher that puts the address under EXTRA_URL.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, HuiJiaYiWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    @Override
    protected void initView(Bundle savedInstanceState) {
        String url = getIntent().getStringExtra(EXTRA_URL);
        // With no extra, the address must come from the intent's data URI; with no data either,
        // there is nothing to show and the activity closes.
        if (TextUtils.isEmpty(url)) {
            Uri schemeUri = getIntent().getData();
            if (schemeUri == null) {
                finish();
                return;
            }
            url = schemeUri.toString();
            url = url.substring(url.indexOf("h"));
        }
        webView = new WebView(this);
        // Sized to fill the refresh layout it is added to on the next line.
        webView.setLayoutParams(new DrawerLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSwipeRefresh.addView(webView);
        mSwipeRefresh.setOnRefreshListener(this);
        AppUtils.setRefreshColors(mSwipeRefresh, application);
        webView.loadUrl(url);
        // Exposes JsBridge to page script as window.android, the name the script injected in
        // onPageFinished calls.
        webView.addJavascriptInterface(new JsBridge(), "android");
        // Appends a fixed marker to the platform's default user-agent string instead of replacing
        // it.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + "/forHJYApp");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new LinkWebViewClient(this));
        webView.setWebChromeClient(new WebViewChromeClient(this));
        webView.setDownloadListener(new WebDownloadListener(this));
    }

    @Override
    public void onRefresh() {
        webView.reload();
    }

    private static class WebViewChromeClient extends WebChromeClient {
        private final WeakReference<HuiJiaYiWebViewActivity> activityRef;

        WebViewChromeClient(HuiJiaYiWebViewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            HuiJiaYiWebViewActivity activity = activityRef.get();
            if (activity != null) {
                // Uses the view's current title rather than the title argument, and shortens it to
                // fit beside the close button.
                ellipsizeTitle(activity.mTextTitle, view.getTitle(), activity.mTextClose);
            }
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            HuiJiaYiWebViewActivity activity = activityRef.get();
            if (activity != null) {
                // newProgress runs from 0 to 100, matching the progress bar's default range.
                activity.mProgressBar.setProgress(newProgress);
            }
        }
    }

    private static class LinkWebViewClient extends WebViewClient {
        private final WeakReference<HuiJiaYiWebViewActivity> activityRef;

        LinkWebViewClient(HuiJiaYiWebViewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            HuiJiaYiWebViewActivity activity = activityRef.get();
            // The null check covers bound fields that are cleared once the activity is destroyed.
            if (activity != null && activity.mProgressBar != null) {
                activity.mProgressBar.setVisibility(View.VISIBLE);
                activity.mSwipeRefresh.setRefreshing(true);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            HuiJiaYiWebViewActivity activity = activityRef.get();
            if (activity != null) {
                // Returning true for tel, mailto and mqqopensdkapi links stops the WebView from
                // loading them; the first two go through a confirmation dialog, the last is handed
                // straight to another app.
                if (url.startsWith("tel:")) {
                    // For tel:123 the dialog message ends with 123, and confirming opens the
                    // dialer with the full tel:123 URI as type 0.
                    showActionDialog(0, "拨打电话：" + url.replace("tel:", ""), Uri.parse(url), activity);
                    return true;
                }
                if (url.startsWith("mailto:")) {
                    showActionDialog(1, "发送邮件：" + url.replace("mailto:", ""), Uri.parse(url), activity);
                    return true;
                }
                if (url.startsWith("mqqopensdkapi:")) {
                    // When AppUtils.openUri returns false a toast is shown, and the link is still
                    // consumed.
                    if (!AppUtils.openUri(activity, url))
                        HuiJiaYiApplication.showToast("未安装qq或版本不支持");
                    return true;
                }
                // Any other link falls through to super and loads in place; the spinner is turned
                // on here unless it is already running.
                if(!activity.mSwipeRefresh.isRefreshing())
                    activity.mSwipeRefresh.setRefreshing(true);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        // type 0 opens the uri for viewing (dialer), type 1 sends to it (mail)
        private void showActionDialog(final int type, String message, final Uri uri, final HuiJiaYiWebViewActivity activity) {
            new CommonDialog.Builder(activity).setMessage(message).setPositiveListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent;
                    if (type == 0)
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                    else intent = new Intent(Intent.ACTION_SENDTO, uri);
                    try {
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        if (type == 1)
                            HuiJiaYiApplication.showToast("请先安装邮件或设置邮件账户");
                    }
                    // The dialog closes whether or not an activity was started.
                    dialog.dismiss();
                }
            }).setNegativeListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            HuiJiaYiWebViewActivity activity = activityRef.get();
            // An empty title leaves the spinner and progress bar showing, and no script is
            // injected for that page.
            if (activity != null && !TextUtils.isEmpty(view.getTitle())) {
                activity.mProgressBar.setVisibility(View.GONE);
                activity.mSwipeRefresh.setRefreshing(false);
                // Runs script in the page that passes the inner markup of its first head element
                // to JsBridge.showSource.
                view.loadUrl("javascript:window.android.showSource(document.getElementsByTagName('head')[0].innerHTML);");
            }
        }
    }

    /**
     * Nothing is downloaded in the app; the file URL goes to whatever app can view it.
     */
    private static class WebDownloadListener implements DownloadListener {
        private final WeakReference<HuiJiaYiWebViewActivity> activityRef;

        WebDownloadListener(HuiJiaYiWebViewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            HuiJiaYiWebViewActivity activity = activityRef.get();
            if (activity != null) {
                Uri uri = Uri.parse(url);
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    // Only a missing handler is caught; the toast tells the user that no app can
                    // open the file.
                    HuiJiaYiApplication.showToast("没有可以打开此文件的应用");
                }
            }
        }
    }

    /**
     * Shortens by estimate: average character width is titleWidth divided by title length, and i
     * is how many such characters fit in the header width minus the close button's width. Example:
     * a 20-character title measuring 300 px gives 15 px each; with 240 px free, i is 16, so the
     * first 13 characters plus three dots are shown. When it shortens, left padding equal to the
     * close button's width is added; otherwise padding is cleared.
     */
    private static void ellipsizeTitle(TextView textTitle, String title, TextView textClose) {
        TextPaint textPaint = textTitle.getPaint();
        int textLeftWidth = textClose.getWidth();
        int titleWidth = (int) textPaint.measureText(title);
        int parentWidth = textTitle.getWidth() - textLeftWidth;
        if (titleWidth >= parentWidth) {
            int i = parentWidth / (titleWidth / title.length());
            title = title.substring(0, i - "...".length()) + "...";
            textTitle.setPadding(textLeftWidth, 0, 0, 0);
        } else {
            textTitle.setPadding(0, 0, 0, 0);
        }
        textTitle.setText(title);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through web history; only when there is none does the key reach the
        // activity and close it.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            // Updates the header from the current entry of a copy of the history list taken after
            // goBack.
            WebBackForwardList forwardList = webView.copyBackForwardList();
            WebHistoryItem item = forwardList.getCurrentItem();
            if (item != null)
                ellipsizeTitle(mTextTitle, item.getTitle(), mTextClose);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first, and BaseActivity's version unbinds and nulls the bound
        // fields; the checks below cover that and a WebView never created when initView returned
        // early.
        super.onDestroy();
        if (mSwipeRefresh != null) {
            mSwipeRefresh.removeAllViews();
        }
        if (webView != null) {
            // After destroy the WebView must not be used again.
            webView.destroy();
        }
    }

    private final class JsBridge {

        @JavascriptInterface
        public void showSource(String html) {
            // Pages whose head markup mentions swiper.min.js turn pull-to-refresh off, and any
            // other page turns it back on, so the state follows the last finished page.
            if (html.contains("swiper.min.js")) {
                setRefreshEnabled(false);
            } else {
                setRefreshEnabled(true);
            }
        }

        // showSource runs on the web view's JavaScript thread, so the view is changed on the UI thread.
        private void setRefreshEnabled(final boolean enabled) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefresh.setEnabled(enabled);
                }
            });
        }
    }
}
