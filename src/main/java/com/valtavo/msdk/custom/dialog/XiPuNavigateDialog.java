/*
 * Shows a full-screen, left-anchored dialog whose width is split between a web view and a
 * tap-to-close strip, loading a page address taken from the ball config. onCreate inflates the
 * named layout and then runs initView, initListener and initWindows in that order; initView must
 * come first because the listener needs mOutInside. initView binds and sizes the views, builds the
 * URL and then starts the web view. The URL gets common params, the app id and the access token
 * appended, or falls back to a bundled error page. Web events for finished payment and for view
 * release close the dialog.
 */
package com.valtavo.msdk.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.LinearLayout;

import com.valtavo.msdk.callback.XiPuWebCallback;
import com.valtavo.msdk.custom.view.BaseWebView;
import com.valtavo.msdk.model.ConfigModel;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SystemUiUtils;
import com.valtavo.msdk.util.XiPuUtil;
import com.valtavo.startobj.util.device.SODensityUtil;
import com.valtavo.startobj.util.http.SORequestParams;
import com.valtavo.startobj.util.log.SOLogUtil;

import java.util.HashMap;

/**
 * 网页对话框
 */

public class XiPuNavigateDialog extends Dialog {

    private static final String TAG = XiPuNavigateDialog.class.getCanonicalName();
    private Context mContext;
    private BaseWebView mWebView;
    /**
     * Set by initUrl before initWebView reads it; loadDefaultUrl reloads the same value later.
     */
    private String mDefaultUrl;

    /**
     * Tappable area beside the web view that closes the dialog; mOutInsideView is the handle drawn
     * inside it.
     */
    private LinearLayout mOutInside;
    private LinearLayout mOutInsideView;


    public XiPuNavigateDialog(@NonNull Context context) {
        super(context, XiPuUtil.selectFindRes(context, "style", "xp_NavigateDialog"));
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests a full-screen window so the status bar is not shown over the page.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(XiPuUtil.selectFindRes(mContext, "layout", "xp_layout_dialog_navigate"));
        initView();
        initListener();
        initWindows();
    }


    private void initWebView() {
        //初始化web
        mWebView.addWebEventListener(new XiPuWebCallback() {
            @Override
            public void onPayDone() {
                payDone();
            }

            @Override
            public void onAliPay(String aliUrl) {
            }

            @Override
            public void onWxPay(String wxUrl) {
            }

            @Override
            public void onUnPayHasPlugin(String url) {
            }

            @Override
            public void onUnPayNoPlugin(String url) {
            }


            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {

            }

            @Override
            public void onHideCustomView() {

            }

            @Override
            public void onOpenFileChooser(Intent intent, int i) {
                // The chooser is started from XiPuUtil.mActivity, so its result is delivered to
                // that activity rather than to this dialog.
                XiPuUtil.mActivity.startActivityForResult(intent, i);
            }

            @Override
            public void onViewRelease() {
                dismiss();
            }
        });

        // 不记录查询参数（含 accesstoken）
        SOLogUtil.d(TAG, "mUrl: " + mDefaultUrl.split("\\?")[0]);
        // The full URL, query included, is registered with the web view before it is loaded.
        mWebView.initDefaultUrl(mDefaultUrl);

        mWebView.loadUrl(mDefaultUrl);

    }

    /**
     * Returns null until onCreate has run initView.
     */
    public BaseWebView getWebView() {
        return mWebView;
    }

    private void initUrl() {
        ConfigModel configModel = ParamUtil.getConfigModel();
        if (configModel == null || configModel.getBall_config() == null || TextUtils.isEmpty(configModel.getBall_config().getOpen_Url())) {
            // Bundled asset page, used when the config or its open URL is missing.
            mDefaultUrl = "file:///android_asset/xp_error.html";
        } else {
            mDefaultUrl = configModel.getBall_config().getOpen_Url();

            // 拼接参数
            HashMap<String, String> params = new HashMap<>();
            // 常规参数
            params.putAll(ParamUtil.getCommonParams(mContext));
            // app id
            params.put("app_id", ParamUtil.getAppID());
            // The token travels in the query string, which is why the log line only prints the
            // part before "?".
            params.put("accesstoken", ParamUtil.getAccessToken());
            if (!TextUtils.isEmpty(mDefaultUrl)) {
                SORequestParams sParams = new SORequestParams(mDefaultUrl, params);
                // A base address without a query gets "?" plus the params; one that already has a
                // query gets "&" plus the params.
                mDefaultUrl += (mDefaultUrl.contains("?") ? "&" : "?") + sParams.getParamsStr();
            } else {
                mDefaultUrl = "file:///android_asset/xp_error.html";
            }
        }
    }


    /**
     * Does nothing before onCreate, because mWebView is still null then.
     */
    public void loadDefaultUrl() {
        if (mWebView != null) {
            mWebView.loadUrl(mDefaultUrl);
        }
    }

    private void initWindows() {
        getWindow().setWindowAnimations(XiPuUtil.selectFindRes(mContext, "style", "xp_navigate_animation"));
        // The window fills the screen and sticks to the left edge, with the open and close
        // animation taken from the named style.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.LEFT);

        // A dim of 0 leaves the content behind the dialog undarkened.
        getWindow().setDimAmount(0);
    }


    private void initListener() {
        //关闭
        mOutInside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void initView() {

        mOutInside = this.findViewById(XiPuUtil.selectFindRes(mContext, "id", "xp_navigate_outinside"));


        mOutInsideView = this.findViewById(XiPuUtil.selectFindRes(mContext, "id", "xp_navigate_out_inside_view"));

        mWebView = this.findViewById(XiPuUtil.selectFindRes(mContext, "id", "xp_navigate_webview"));

        int h = SODensityUtil.getScreenHeight(mContext);
        int w = SODensityUtil.getScreenWidth(mContext);
        int handleHeight;
        // The handle height is a fifth of the shorter screen side, and its width is a quarter of
        // that. For example, a 1080-wide portrait screen gives 216, so the handle is 54x216 px.
        if (h > w) {
            handleHeight = w / 5;
        } else {
            handleHeight = h / 5;
        }

        LinearLayout.LayoutParams handleParams = new LinearLayout.LayoutParams(handleHeight / 4, handleHeight);

        mOutInsideView.setLayoutParams(handleParams);
        mOutInsideView.setAlpha(0.8f);


        ConfigModel configModel = ParamUtil.getConfigModel();

        // Width is split by weight: the web view gets webview_scale and the close strip gets the
        // rest. For example, a scale of 0.8 gives 80% and 20%. Without a ball config, the layout's
        // own params stay in place.
        if (configModel != null && configModel.getBall_config() != null) {
            LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            webViewParams.weight = (float) configModel.getBall_config().getWebview_scale();
            mWebView.setLayoutParams(webViewParams);


            LinearLayout.LayoutParams closeAreaParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            closeAreaParams.weight = 1f - (float) configModel.getBall_config().getWebview_scale();

            mOutInside.setLayoutParams(closeAreaParams);
        }


        // initUrl must run first because initWebView logs and loads mDefaultUrl, and would fail
        // while it is still null.
        initUrl();
        initWebView();
    }


    /**
     * A finished payment reported by the page just closes the dialog.
     */
    private void payDone() {
        dismiss();
    }


    @Override
    public void show() {
        try {
            // Same as the mini-game dialog: bars are hidden before showing, and any exception
            // leaves the dialog unshown without notice.
            SystemUiUtils.getInstance().hideSystemUi(this);

            super.show();
        } catch (Exception e) {
        }
    }
}
