/*
 * Shows a web page in a full-window web view, with a floating share-and-close menu at the top
 * right and a hidden overlay layer for full-screen video. initExecute builds the views and stores
 * the launch extras, and initView then needs both: it picks the address, appends query parameters
 * and either loads the page or hands an apk link to the system. Web view events come back through
 * the XiPuWebCallback listener. That listener closes the activity, starts file choosers whose
 * results return through onActivityResult, and moves video in and out of the overlay. Back presses
 * leave full-screen video first, then step back through web history, and only then close the
 * activity.
 */
package com.valtavo.msdk.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valtavo.msdk.callback.XiPuWebCallback;
import com.valtavo.msdk.custom.view.BaseWebView;
import com.valtavo.msdk.util.DialogUtil;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.XiPuUtil;
import com.valtavo.startobj.util.device.SODensityUtil;
import com.valtavo.startobj.util.http.SORequestParams;
import com.valtavo.startobj.util.log.SOLogUtil;

import java.util.HashMap;

public class ForumWebActivity extends XiPuBaseActivity {

    /**
     * Extras of the launching intent, set in initExecute and read by initView; null when the
     * intent carries none.
     */
    private Bundle mBundle;

    private BaseWebView mWebView;

    /**
     * Starts as the base address and ends up holding it with the query string appended, which is
     * what gets loaded.
     */
    private String mUrl;

    private RelativeLayout mRootView;
    /**
     * 全屏时视频加载view
     */
    private FrameLayout mFullFrameLayout;
    /**
     * Saved when the page enters full-screen video, so that onBackPressed can tell the web view
     * the video was closed.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    private static final String TAG = ForumWebActivity.class.getName();

    @Override
    public void initExecute() {
        setContentView(initLayout());
        //去掉状态栏黑块
        View decorView = getWindow().getDecorView();
        // The layout extends under the status bar, the navigation bar is hidden, immersive mode is
        // on and status bar icons are drawn dark.
        int uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
        mBundle = getIntent().getExtras();

    }

    private View initLayout() {
        //根布局
        mRootView = new RelativeLayout(this);

        //web
        mWebView = new BaseWebView(this);
        // Page scripts can call xpForum.share(text) to open the system share sheet; only methods
        // marked @JavascriptInterface are reachable from the page.
        mWebView.addJavascriptInterface(new JsInterface(), "xpForum");
        RelativeLayout.LayoutParams layoutParamsWebview = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.addWebEventListener(new XiPuWebCallback() {
            @Override
            public void onViewRelease() {
                // The web view asks to be released, so the whole activity closes.
                finish();
            }

            @Override
            public void onOpenFileChooser(Intent intent, int requestCode) {
                // The chosen file comes back through onActivityResult, which passes it to the web
                // view.
                startActivityForResult(intent, requestCode);
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
                mCustomViewCallback = customViewCallback;
                // Sensor orientation lets the video turn to landscape; hideFullScreenVideo puts
                // portrait back.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                // Any view from an earlier full-screen session is cleared so the overlay only ever
                // holds the current video.
                mFullFrameLayout.removeAllViews();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                mFullFrameLayout.addView(view, params);
                mFullFrameLayout.setVisibility(View.VISIBLE);
                setStatusBarVisibility(true);
            }

            @Override
            public void onHideCustomView() {
                hideFullScreenVideo();
            }

            @Override
            public void onWxPay(String data) {

            }

            @Override
            public void onUnPayHasPlugin(String data) {

            }

            @Override
            public void onAliPay(String data) {

            }

            @Override
            public void onPayDone() {

            }

            @Override
            public void onUnPayNoPlugin(String data) {

            }
        });
        registerForContextMenu(mWebView);
        mRootView.addView(mWebView, layoutParamsWebview);

        LinearLayout linearLayoutMenuBg = new LinearLayout(this);
        linearLayoutMenuBg.setClickable(true);
        // Resources are looked up by name at runtime through selectFindRes rather than through
        // generated ids.
        linearLayoutMenuBg.setBackgroundResource(XiPuUtil.selectFindRes(this, "drawable", "xp_bg_forum_menu"));
        linearLayoutMenuBg.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutMenuBg.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams layoutParamsTopBar = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are given as pixel values and converted by SODensityUtil.fromPxWidth.
        layoutParamsTopBar.topMargin = SODensityUtil.fromPxWidth(this, 10);
        layoutParamsTopBar.rightMargin = SODensityUtil.fromPxWidth(this, 20);
        layoutParamsTopBar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRootView.addView(linearLayoutMenuBg, layoutParamsTopBar);

        int padding20px = SODensityUtil.fromPxWidth(this, 20);
        int padding12px = SODensityUtil.fromPxWidth(this, 12);
        ImageView imageViewShare = new ImageView(this);
        imageViewShare.setImageResource(XiPuUtil.selectFindRes(this, "mipmap", "xp_icon_forum_share"));
        imageViewShare.setPadding(padding20px, padding12px, padding20px, padding12px);
        LinearLayout.LayoutParams layoutParamsShare = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mWebView is null once releaseView has run.
                if (mWebView != null) {
                    // Shares the address of the page on show, as the page's own share does.
                    new JsInterface().share(mWebView.getUrl());
                }
            }
        });
        linearLayoutMenuBg.addView(imageViewShare, layoutParamsShare);
        View view = new View(this);
        view.setBackgroundColor(Color.parseColor("#F0F0F0"));
        // A 2-pixel-wide divider between the share and close icons, inset by the same 12-pixel
        // value as the icon padding.
        LinearLayout.LayoutParams layoutParamsLine = new LinearLayout.LayoutParams(2, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParamsLine.topMargin = padding12px;
        layoutParamsLine.bottomMargin = padding12px;
        linearLayoutMenuBg.addView(view, layoutParamsLine);
        ImageView imageViewClose = new ImageView(this);
        imageViewClose.setImageResource(XiPuUtil.selectFindRes(this, "mipmap", "xp_icon_forum_close"));
        imageViewClose.setPadding(padding20px, padding12px, padding20px, padding12px);
        LinearLayout.LayoutParams layoutParamsBack = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        linearLayoutMenuBg.addView(imageViewClose, layoutParamsBack);

        // Added last, so it is drawn above both the web view and the menu; being clickable keeps
        // touches from reaching the page underneath while a video fills it.
        mFullFrameLayout = new FrameLayout(this);
        mFullFrameLayout.setClickable(true);
        mFullFrameLayout.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParamsFullFrame = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRootView.addView(mFullFrameLayout, layoutParamsFullFrame);

        return mRootView;
    }

    /**
     * true时隐藏状态栏(全屏), false时恢复
     */
    private void setStatusBarVisibility(boolean fullScreen) {
        // FLAG_FULLSCREEN is the mask, so passing true sets that bit and false clears it, leaving
        // other window flags as they are.
        int flag = fullScreen ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        // A missing or empty "url" extra falls back to the community address from the config
        // model.
        if (mBundle != null && !TextUtils.isEmpty(mBundle.getString("url"))) {
            mUrl = mBundle.getString("url");
        } else {
            mUrl = ParamUtil.getConfigModel().getCommunity_url();
        }
        HashMap<String, String> paramsMap = ParamUtil.getCommonParams(this);
        // The access token is added only when the page is on the community host, so pages on other
        // hosts do not receive it in their query string.
        if (isCommunityHost(mUrl)) {
            paramsMap.put("accesstoken", ParamUtil.getAccessToken());
        }
        paramsMap.put("app_id", ParamUtil.getAppID());
        SORequestParams params = new SORequestParams(mUrl, paramsMap);
        mUrl += mUrl.contains("?") ? "&" : "?";
        mUrl += params.getParamsStr();
        SOLogUtil.d(TAG, "mUrl: " + mUrl);
        Uri uri = Uri.parse(mUrl);
        // A path ending in "apk", such as "/dl/app.apk", is handed to whatever app handles
        // ACTION_VIEW for that link, and this activity closes instead of loading it.
        if (uri.getPath().endsWith("apk")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
            finish();
        } else {
            // The web view is given the final address before loading it.
            mWebView.initDefaultUrl(mUrl);
            mWebView.loadUrl(mUrl);
        }
    }

    private boolean isCommunityHost(String url) {
        if (ParamUtil.getConfigModel() == null) {
            return false;
        }
        String communityUrl = ParamUtil.getConfigModel().getCommunity_url();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(communityUrl)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String communityHost = Uri.parse(communityUrl).getHost();
        return host != null && host.equalsIgnoreCase(communityHost);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        // Order matters: an open video is closed first, then web history is unwound, and only
        // after that does the activity close.
        if (mFullFrameLayout.getVisibility() == View.VISIBLE) {
            // The web view is told that its video left full screen.
            mCustomViewCallback.onCustomViewHidden();
            hideFullScreenVideo();
            return;
        }
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    private void hideFullScreenVideo() {
        // Leaves full-screen video in the reverse order of onShowCustomView: portrait is restored,
        // the overlay is hidden and emptied, and the status bar comes back.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mFullFrameLayout.setVisibility(View.GONE);
        mFullFrameLayout.removeAllViews();
        setStatusBarVisibility(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any progress dialog shown through DialogUtil is dismissed whenever this screen pauses.
        DialogUtil.getInstance().dismissProgressDialog();
    }

    @Override
    public void releaseView() {
        // Tear-down clears history, drops child views, detaches the web view from its parent and
        // then destroys it. Nulling the field makes later calls skip this block, and it also turns
        // the other null checks into no-ops.
        if (mWebView != null) {
            mWebView.clearHistory();
            mWebView.removeAllViews();
            ViewGroup viewGroup = (ViewGroup) mWebView.getParent();
            viewGroup.removeView(mWebView);
            mWebView.destroy();

            mWebView = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of file choosers started through onOpenFileChooser are passed on to the web
        // view.
        if (mWebView != null) {
            mWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Used both by page scripts and by the share icon. share sends the given text as text/plain
     * through a system chooser.
     */
    private class JsInterface {

        @JavascriptInterface
        public void share(String content) {
            SOLogUtil.d(ForumWebActivity.TAG, "share " + content);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, content);
            startActivity(Intent.createChooser(shareIntent, ""));
        }
    }
}
