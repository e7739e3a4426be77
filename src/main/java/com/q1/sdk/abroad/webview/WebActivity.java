/*
 * Shows one web page inside the app and sends anything the page cannot handle itself to other
 * apps. launch builds the Intent with url, closeable and loadable extras; onCreate reads them in
 * initData, then initWebView configures the WebView, attaches a session header and loads the URL.
 * Links whose scheme is not http or https go to handleIntent, which starts an external activity
 * and falls back to a store listing or a toast. The chrome client keeps the pending file-chooser
 * callback in mUploadData until onActivityResult delivers the picked files, and it swaps in a
 * fullscreen view for page video.
 */
package com.q1.sdk.abroad.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.q1.sdk.abroad.R;
import com.q1.sdk.abroad.ui.LoadingDialog;
import com.q1.sdk.abroad.util.AccountUtils;
import com.q1.sdk.abroad.util.LogUtils;

import java.util.HashMap;

/**
 * Web Activity Class.
 */
public class WebActivity extends Activity {

    private String mUrl;
    /**
     * Whether the close button is shown; initData defaults it to true, but if getIntent() returns
     * null initData returns early and the field keeps the Java default of false.
     */
    private boolean mCloseable;
    /**
     * Whether a loading dialog is shown until a page finishes loading; it defaults to false, which
     * is also what the two-argument launch gets because it omits the extra.
     */
    private boolean mLoadable;
    WebView mWebView;
    /**
     * Created only when mLoadable is set, so every use checks it for null first.
     */
    private LoadingDialog mLoadingDialog;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_web);

        mWebView  = findViewById(R.id.web_content);
        final View ivClose = findViewById(R.id.iv_close);

        // initData must run first: initWebView loads mUrl, and the checks below read mCloseable
        // and mLoadable.
        initData();
        initWebView();

        if (mCloseable) {
            ivClose.setVisibility(View.VISIBLE);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    finish();
                }
            });
        } else {
            ivClose.setVisibility(View.GONE);
        }

        // The dialog is shown after initWebView has already started the load; onPageFinished or
        // the back key dismisses it.
        if (mLoadable) {
            mLoadingDialog = new LoadingDialog(WebActivity.this);
            mLoadingDialog.setMessage("loading...");
            if (mLoadingDialog != null) {
                mLoadingDialog.show();
            }
        }
    }

    private void initData() {
        final Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        mUrl = intent.getStringExtra("url");

        // Missing extras fall back to closeable true and loadable false.
        mCloseable = intent.getBooleanExtra("closeable", true);
        mLoadable = intent.getBooleanExtra("loadable", false);
    }

    /**
     * 初始化web配置
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        //为了使网页完美展示
        mWebView.getSettings().setUseWideViewPort(true);
        //不保存密码
        mWebView.getSettings().setSavePassword(false);
        //设置ua

        String userAgent = mWebView.getSettings().getUserAgentString() + ";Q1SDK/" + getPackageName();
        // The default user agent keeps its text and gains a suffix made of a fixed tag and this
        // app's package name, so with package com.example.game the string ends in
        // /com.example.game.
        mWebView.getSettings().setUserAgentString(userAgent);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //关闭数据库存储和应用缓存
        mWebView.getSettings().setDatabaseEnabled(false);
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); //设置缓存模式
        mWebView.getSettings().setDomStorageEnabled(true);  // 开启 DOM storage API 功能

        // The session header travels only with the loadUrl call at the end of this method, and the
        // session is read once, when the activity is created.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("q1-passport-session", AccountUtils.getSession());

        // 内部展示链接,非跳转外部
        mWebView.setWebViewClient(new WebViewClient() {

            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!(url.startsWith("http:") || url.startsWith("https:"))) {

                    handleIntent(url);
                    return true;
                }
                return false;
            }

            @Override public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Runs for every finished page; the isShowing check makes later calls do nothing
                // once the dialog is gone.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }
        });

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                long contentLength) {
                // Downloads are not saved here; the URL is offered to any browsable app through
                // ACTION_VIEW, and if none can take it the failure is only logged.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogUtils.e("no app opens the download " + url);
                }
            }
        });

        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.loadUrl(mUrl, headers);
    }

    /**
     * Handles two page requests: picking files for an upload input, and showing a fullscreen view
     * such as a playing video. The custom-view fields hold that view and the window state saved
     * before going fullscreen, so onHideCustomView can restore it.
     */
    private class MyWebChromeClient extends WebChromeClient {
        private View mCustomView;
        private CustomViewCallback mCustomViewCallback;

        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;

        /**
         * Stores the WebView's callback in the activity's mUploadData and opens a system chooser
         * under FILE_CHOOSER_RESULT_CODE; returning true means the callback will be answered from
         * onActivityResult. If no activity can pick files, the field is cleared and false is
         * returned.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
            super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            mUploadData = filePathCallback;
            Intent intent = fileChooserParams.createIntent();

            try {
                startActivityForResult(Intent.createChooser(intent, "请选择"), FILE_CHOOSER_RESULT_CODE);
                return true;
            } catch (ActivityNotFoundException e) {
                mUploadData = null;
                return false;
            }
        }

        /**
         * Supplies an app drawable as the video poster only while a custom view is showing;
         * otherwise returns null.
         */
        @Override public Bitmap getDefaultVideoPoster() {
            if (mCustomView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(getApplicationContext().getResources(),
                    R.drawable.ic_launcher_background);
        }

        /**
         * Undoes onShowCustomView: removes the view, restores the saved system UI flags and
         * orientation, then tells the WebView the view is gone and drops the callback.
         */
        @Override public void onHideCustomView() {
            ((FrameLayout) getWindow().getDecorView()).removeView(mCustomView);
            mCustomView = null;
            //取消全屏设置，并恢复原来的屏幕方向
            getWindow().getDecorView().setSystemUiVisibility(mOriginalSystemUiVisibility);
            setRequestedOrientation(mOriginalOrientation);
            //通知webview自定义view已隐藏
            mCustomViewCallback.onCustomViewHidden();
            //回调置空
            mCustomViewCallback = null;
        }

        @Override public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second request while a view is already showing hides the current one and does not
            // show the new view.
            if (mCustomView != null) {
                onHideCustomView();
                return;
            }

            mCustomView = view;
            // The current UI flags and requested orientation are saved before being changed so
            // onHideCustomView can put them back.
            mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            mOriginalOrientation = getRequestedOrientation();
            mCustomViewCallback = callback;
            //屏幕全屏
            ((FrameLayout) getWindow().getDecorView()).addView(mCustomView, new FrameLayout.LayoutParams(-1, -1));
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            // Sensor orientation lets the fullscreen view rotate with the device.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    private void handleIntent(String url) {

        Intent intent = null;
        String pkg = null;

        try {
            if (url.startsWith("intent://")) {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // 只允许打开可被浏览器调起的页面，不让网页指定任意组件
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                pkg = intent.getPackage();
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }

            startActivity(intent);
        } catch (Exception e) {

            handleCatch(e, pkg);
        }
    }

    /**
     * With a package name, sends the user to that app's store listing; otherwise shows the
     * exception message as a long toast.
     */
    private void handleCatch(Exception e, String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            toGooglePlay(packageName);
        } else {
            Toast.makeText(WebActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void toGooglePlay(String packageName) {
        try {
            // Tries the market: scheme first; if no store app handles it, opens the same listing
            // over https, and that second start is not wrapped in a try.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (android.content.ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Static entry point: packs the three extras that initData reads back and starts this activity
     * from the caller.
     */
    public static void launch(Activity activity, String url, boolean closeable, boolean loadable) {
        final Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("closeable", closeable);
        intent.putExtra("loadable", loadable);
        activity.startActivity(intent);
    }

    /**
     * Leaves out the loadable extra, so initData's default of false applies.
     */
    public static void launch(Activity activity, String url, boolean closeable) {
        final Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("closeable", closeable);
        activity.startActivity(intent);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses a showing loading dialog, and the event still goes on to the default
        // handling below.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private ValueCallback<Uri> uploadData;
    /**
     * Shared between MyWebChromeClient and onActivityResult: non-null only while a file chooser is
     * pending.
     */
    private ValueCallback<Uri[]> mUploadData;
    private final int FILE_CHOOSER_RESULT_CODE = 50004;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogUtils.d("requestCode'" + FILE_CHOOSER_RESULT_CODE + ",mUploadData:" + mUploadData);

        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == mUploadData) {
                return;
            }
            // parseResult returns the chosen Uris, or null when the chooser was cancelled; the
            // callback gets that value either way and is then cleared so a later chooser starts
            // fresh.
            Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);

            mUploadData.onReceiveValue(results);
            mUploadData = null;
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape swaps in FLAG_FULLSCREEN and portrait swaps back to FLAG_FORCE_NOT_FULLSCREEN,
        // each clearing the other flag first; any other orientation value leaves the window flags
        // as they are.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;

            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;

            default:
                break;
        }
    }

}
