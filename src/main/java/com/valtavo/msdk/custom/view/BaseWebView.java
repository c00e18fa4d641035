/*
 * A WebView subclass that every constructor configures the same way; all navigation goes through
 * one interception rule. interceptUrlRule first reports each URL, then turns hosts of the SDK's
 * custom scheme into listener calls. It also hands .apk links and other non-web schemes to outside
 * apps and lets plain web pages load inside the view. File uploads take two steps: the chrome
 * client stores the page's callback and asks the listener to launch a chooser. The host then
 * forwards the activity result to onActivityResult, which answers that callback and clears it. A
 * shared progress dialog follows page loads, and long-pressed images can be saved through the
 * system download service.
 */
package com.valtavo.msdk.custom.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.callback.XiPuDialogCallback;
import com.valtavo.msdk.callback.XiPuWebCallback;
import com.valtavo.msdk.callback.XiPuWebCurrentUrlCallback;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.custom.dialog.XiPuDialog;
import com.valtavo.msdk.util.DialogUtil;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.XiPuUtil;
import com.valtavo.startobj.util.log.SOLogUtil;
import com.valtavo.startobj.util.toast.SOToastUtil;

import java.io.File;

public class BaseWebView extends WebView {

    private static final String TAG = BaseWebView.class.getName();
    /**
     * Request code handed to the listener with the chooser intent; onActivityResult processes only
     * results that carry it.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 111;

    private Context mContext;
    /**
     * Loaded when a navigation URL is empty or the refresh host is hit; it stays null until
     * initDefaultUrl is called.
     */
    private String mDefaultUrl;
    private XiPuWebCallback mXiPuWebCallback;
    private XiPuWebCurrentUrlCallback mXiPuWebCurrentUrlCallback;

    /**
     * Set when a fullscreen custom view is hidden, then consumed by the next scroll change to
     * restore the earlier position.
     */
    boolean isHideCustomView;
    /**
     * Last non-zero scroll offsets, used as the target of that restore.
     */
    private int mOldX, mOldY;
    /**
     * Pending upload callback for the older chooser path; it is cleared once answered so each page
     * request is answered once.
     */
    private ValueCallback<Uri> mUploadFile;
    /**
     * Pending multi-file callback for the newer chooser path; onActivityResult gives it priority
     * over mUploadFile.
     */
    private ValueCallback<Uri[]> mUploadFileList;

    public BaseWebView(Context context) {
        super(context);
        mContext = context;
        initSettings();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initSettings();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initSettings();
    }

    /**
     * Runs from every constructor, so all instances share the same settings and the same client
     * objects.
     */
    private void initSettings() {
        WebSettings webSettings = this.getSettings();
        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        // 支持DomStorage
        webSettings.setDomStorageEnabled(true);
        // 开启数据库
        webSettings.setDatabaseEnabled(true);

        // 配置尽可能多的内容显示。当true时，它遵循文件的viewport，并且当它是false时，内容被缩放到适应显示，至少宽为这屏幕设置。
        webSettings.setUseWideViewPort(true);

        // 支持JS自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 关闭缩放视图功能
        webSettings.setBuiltInZoomControls(false);

        // Appends a fixed suffix to the platform's default user agent instead of replacing it, so
        // the original string stays intact.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "; KuaiGames-v1");// 扩展ua

        // 设置JS可自动开启窗口(针对方法：window.open())
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 适应内容大小
        this.requestFocus();// 当webview调用requestFocus时为了webview可以接收到消息
        this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);// 滚动条风格，不给滚动条留空间，滚动条覆盖在网页上
        // The two file-URL access settings only exist from Android 4.1 on, hence the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // 禁止file协议页面中的JavaScript跨域访问  Android 4.1以上的版本支持
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content modes exist only from Android 5.0 on; compatibility mode lets some
            // insecure subresources load on secure pages.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both overloads feed the same rule; returning true tells the view not to load the
                // URL itself.
                if (interceptUrlRule(view, url)) return true;
                return super.shouldOverrideUrlLoading(view, url);
            }
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Newer platforms call this request-based overload, so the URL is pulled out and
                // run through the same rule.
                String url = request.getUrl().toString();
                if (interceptUrlRule(view, url)) return true;
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                SOLogUtil.d(TAG, "onReceivedError()" + errorCode + "//" + description + "//" + failingUrl);
            }

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                SOLogUtil.d(TAG, "onReceivedError()");
                // Forwards to the older overload, so both error paths end in the same log call.
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                SOLogUtil.d(TAG, "onPageStarted() " + url);
                // A progress dialog is shown on each page start; it is dismissed on finish or on
                // an SSL error.
                DialogUtil.getInstance().showProgressDialog(mContext, true, 0L);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                SOLogUtil.d(TAG, " onPageFinished()");
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                SOLogUtil.d(TAG, "onReceivedSslError() ");
                // The progress dialog is dismissed before the SSL dialog opens; the handler is
                // passed on, so that dialog decides whether to proceed or cancel.
                DialogUtil.getInstance().dismissProgressDialog();
                DialogUtil.getInstance().showSSlErrorDialog(mContext, handler);
            }
        });

        setWebChromeClient(new WebChromeClient() {
            // For Android  >= 5.0
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Kept until onActivityResult answers it; the listener must start the chooser with
                // the given request code for that to happen.
                mUploadFileList = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                if(mXiPuWebCallback != null) {
                    mXiPuWebCallback.onOpenFileChooser(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
                }
                // Without a listener nothing will answer the callback, so the web view cancels it.
                return mXiPuWebCallback != null;
            }

            // For Android  < 5.0
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // Not an override: older platforms find this method by its signature and call it,
                // and it stores the single-file callback instead of the list.
                mUploadFile = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");

                if(mXiPuWebCallback != null) {
                    mXiPuWebCallback.onOpenFileChooser(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                if(mXiPuWebCallback != null) {
                    mXiPuWebCallback.onShowCustomView(view, callback);
                }
            }

            @Override
            public void onHideCustomView() {
                SOLogUtil.d(TAG, "onHideCustomView");
                super.onHideCustomView();
                // Marks the hide so the next onScrollChanged schedules a scroll back to the saved
                // offsets.
                isHideCustomView = true;
                if(mXiPuWebCallback != null) {
                    mXiPuWebCallback.onHideCustomView();
                }
            }
        });
    }

    /**
     * Only one listener is held; a later call replaces the earlier one, and null turns off every
     * listener call.
     */
    public void addWebEventListener(XiPuWebCallback xiPuWebCallback) {
        mXiPuWebCallback = xiPuWebCallback;
    }

    public void addWebCurrentUrlListener(XiPuWebCurrentUrlCallback xiPuWebCurrentUrlCallback) {
        mXiPuWebCurrentUrlCallback = xiPuWebCurrentUrlCallback;
    }

    public void initDefaultUrl(String defaultUrl) {
        mDefaultUrl = defaultUrl;
    }

    /**
     * 拦截url跳转，在里边添加点击链接跳转或者操作
     */
    private boolean interceptUrlRule(WebView view, String url) {
        // Every URL is reported first, empty ones included, before any routing decision is made.
        if (mXiPuWebCurrentUrlCallback != null) {
            mXiPuWebCurrentUrlCallback.onCurrentUrl(url);
        }

        // An empty URL is swapped for the default page and counts as handled.
        if (TextUtils.isEmpty(url)) {
            view.loadUrl(mDefaultUrl);
            return true;
        }

        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String path = uri.getPath();
        String host = uri.getHost();
        String query = uri.getQuery();

        // Known hosts of the custom scheme all end in the return true below; an unknown host
        // returns false, leaving the URL to the web view.
        if (scheme.equals(XiPuConfigInfo.AGREEMENT_SCHEME)) {
            if (host.equals(XiPuConfigInfo.AGREEMENT_SWITCH_ACCOUNT)) {//切换账号
                // Logs the user out through the SDK singleton, then asks the listener to release
                // the view.
                XiPuSDK.getInstance().logout();
                if (mXiPuWebCallback != null) {
                    mXiPuWebCallback.onViewRelease();
                }
            } else if (host.equals(XiPuConfigInfo.AGREEMENT_REFRESH_WINDOW)) {//刷新界面
                view.loadUrl(mDefaultUrl);
            } else if (host.equals(XiPuConfigInfo.AGREEMENT_PAY_SUCCESS) ||//关闭支付成功页面
                    host.equals(XiPuConfigInfo.AGREEMENT_PAY_FAILED) ||//关闭支付失败页面
                    host.equals(XiPuConfigInfo.AGREEMENT_PAY_CONFIRM) ||
                    host.equals(XiPuConfigInfo.AGREEMENT_PAY_CANCEL) ||
                    host.equals(XiPuConfigInfo.AGREEMENT_CLOSE_WINDOW)) {
                if (mXiPuWebCallback != null) {
                    mXiPuWebCallback.onPayDone();
                }
            } else if (host.equals(XiPuConfigInfo.AGREEMENT_JUMP_URL)) {
                // Opens the URL in its "url" query parameter with an outside app; an empty or
                // missing parameter is ignored, but the scheme URL still counts as handled.
                String toUrl = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(toUrl)) {
                    Intent action = new Intent(Intent.ACTION_VIEW, Uri.parse(toUrl));
                    try {
                        mContext.startActivity(action);
                    } catch (ActivityNotFoundException e) {
                        // No app on the device opens this link; the page stays as it is.
                        e.printStackTrace();
                    }
                }
            } else if (host.equals(XiPuConfigInfo.AGREEMENT_PAY_WAY_ALIPAY)) {
                if (mXiPuWebCallback != null) {
                    // Each payment host passes the whole raw query string to the listener without
                    // parsing it.
                    mXiPuWebCallback.onAliPay(query);
                }
            } else if (host.equals(XiPuConfigInfo.AGREEMENT_PAY_WAY_WECHAT)) {
                if (mXiPuWebCallback != null) {
                    mXiPuWebCallback.onWxPay(query);
                }
            } else if (host.equals(XiPuConfigInfo.AGREEMENT_PAY_WAY_UNPAY_HAS_PLUGIN)) {
                if (mXiPuWebCallback != null) {
                    mXiPuWebCallback.onUnPayHasPlugin(query);
                }
            } else if (host.equals(XiPuConfigInfo.AGREEMENT_PAY_WAY_UNPAY_NO_PLUGIN)) {
                if (mXiPuWebCallback != null) {
                    mXiPuWebCallback.onUnPayNoPlugin(query);
                }
            } else {
                return false;
            }

            return true;
        } else if (scheme.equals("http") || scheme.equals("https")) {
            if (path.endsWith(".apk")) {
                Intent action = new Intent();
                action.setAction(Intent.ACTION_VIEW);
                action.setData(uri);
                mContext.startActivity(action);/*交给手机内置浏览器完成下载等操作*/
                return true;
            }
            return false;
        } else if (url.startsWith("mqqwpa")) {//打开手机QQ
            try {
                Intent intent = new Intent();
                ComponentName componentName = new ComponentName("com.tencent.mobileqq",
                        "com.tencent.mobileqq.activity.SplashActivity");
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(componentName);
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                SOToastUtil.showLong(mContext.getString(XiPuUtil.selectFindRes(mContext, "string", "xp_ask_qq_install")));
            }
            return true;
        } else {
            try {
                // Any other scheme is parsed as an intent URI. The browsable category is added and
                // the explicit component and selector are cleared, so only activities that accept
                // browsable links can match by action and data.
                final Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                ((Activity) mContext).startActivityIfNeeded(intent, -1);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                // The install hint is chosen by URL prefix; other schemes with no matching app
                // fail silently.
                if (url.startsWith("alipay")) {
                    SOToastUtil.showLong(mContext.getString(XiPuUtil.selectFindRes(mContext, "string", "xp_ask_alipay_install")));
                } else if (url.startsWith("weixin")) {
                    SOToastUtil.showLong(mContext.getString(XiPuUtil.selectFindRes(mContext, "string", "xp_ask_wechat_install")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // These URLs are never loaded by the view itself, whether or not an app was found.
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results with a code other than OK or canceled are ignored, and any pending callback
        // stays stored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case FILE_CHOOSER_RESULT_CODE:
                    // With no pending callback there is nothing to answer, so the result is
                    // dropped.
                    if (mUploadFile == null && mUploadFileList == null) {
                        return;
                    }
                    Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                    // The multi-file callback takes priority; only when it is absent is the
                    // single-file callback answered with the intent's data Uri.
                    if (mUploadFileList != null) {
                        onActivityResultAboveL(requestCode, resultCode, intent);
                    } else if (mUploadFile != null) {
                        mUploadFile.onReceiveValue(result);
                        mUploadFile = null;
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Answering with null releases the pending page request, and clearing the field lets a
            // later chooser store a fresh callback.
            if (mUploadFile != null) {
                mUploadFile.onReceiveValue(null);
                mUploadFile = null;
            } else if (mUploadFileList != null) {
                mUploadFileList.onReceiveValue(null);
                mUploadFileList = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // Guards against being reached for another request or after the callback has already been
        // answered.
        if (requestCode != FILE_CHOOSER_RESULT_CODE || mUploadFileList == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    // A multi-file pick yields one Uri per clip item, e.g. three chosen files give
                    // an array of three.
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // When the intent also carries a data string, it replaces the array with a
                // single-element array.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // results is still null when no intent came back; the callback is answered either way and
        // then cleared.
        mUploadFileList.onReceiveValue(results);
        mUploadFileList = null;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // A scroll event whose previous offset is 0 does not overwrite the saved values, so they
        // keep the last non-zero position.
        if (oldl != 0) mOldX = oldl;
        if (oldt != 0) mOldY = oldt;

        // The restore is one-shot: the flag is cleared at once, and the scroll back runs 200 ms
        // after the first scroll change that follows a hide.
        if (isHideCustomView) {
            isHideCustomView = false;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollTo(mOldX, mOldY);
                }
            }, 200);
        }
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
        // The save option is added only when the long-press hit an image or a linked image.
        final WebView.HitTestResult webViewHitTestResult = getHitTestResult();
        if (webViewHitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE
                || webViewHitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

            menu.add(0, 1, 0, mContext.getString(XiPuUtil.selectFindRes(mContext, "string", "xp_pic_save")))
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // If storage permission is missing, a dialog offers the app's
                            // permission settings and no download is started.
                            if (ParamUtil.getPermissionsChecker(mContext).lackStoragePermission()) {
                                new XiPuDialog.Builder(mContext)
                                        .setTitleContent(mContext.getString(XiPuUtil.selectFindRes(mContext, "string", "xp_dialog_tip")))
                                        .setContent(mContext.getString(XiPuUtil.selectFindRes(mContext, "string", "xp_pic_save_hint")))
                                        .setContentGravity(Gravity.CENTER_VERTICAL)
                                        .setCancel(mContext.getString(XiPuUtil.selectFindRes(mContext, "string", "xp_cancel")))
                                        .setConfirm(mContext.getString(XiPuUtil.selectFindRes(mContext, "string", "xp_permission_to_setting")))
                                        .setXiPuDialogCallback(new XiPuDialogCallback() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onConfirm(DialogInterface dialog) {
                                                XiPuUtil.startAppPermissionsSettings(mContext);
                                                dialog.dismiss();
                                            }
                                        }).build().show();
                                return false;
                            }

                            //下载图片到本地
                            // Build and kick off download task
                            String downloadUrl = webViewHitTestResult.getExtra();
                            if (URLUtil.isValidUrl(downloadUrl)) {
                                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
                                // Let this downloaded file be scanned by MediaScanner - so that it can
                                // show up in Gallery app, for example.
                                request.allowScanningByMediaScanner();
                                // A millisecond timestamp keeps names distinct, e.g.
                                // forum_<millis>.png, placed in a forum folder under the public
                                // Pictures directory.
                                String fileName = "forum_" + System.currentTimeMillis() + ".png";
                                String downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/forum").getAbsolutePath();
                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "/forum/" + fileName);

                                // get download service and enqueue file
                                DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                                // enqueue only queues the download, so the success toast appears
                                // when the request is queued, not when it completes.
                                manager.enqueue(request);
                                SOToastUtil.showShort(mContext.getString(XiPuUtil.selectFindRes(mContext, "string", "xp_success_save")));
                                try {
                                    // These steps run right after queuing while the download
                                    // continues in the background; any exception is only logged.
                                    MediaStore.Images.Media.insertImage(mContext.getContentResolver(), downloadPath, fileName, "");
                                    // 最后通知图库更新
                                    File file = new File(downloadPath, fileName);
                                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    scanIntent.setData(Uri.fromFile(file));
                                    mContext.sendBroadcast(scanIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                SOToastUtil.showShort(mContext.getString(XiPuUtil.selectFindRes(mContext, "string", "xp_failure_save")));
                            }
                            // Returning false leaves the menu item click unconsumed, so normal
                            // menu handling still runs.
                            return false;
                        }
                    });
        }
    }
}
