/*
 * Shows a modal policy dialog built entirely in code and keeps the user there until they accept or
 * decline. getView sizes a centered card from the screen's shorter side and stacks a top strip, a
 * title bar, a divider, a web view loading the policy URL and a two-button row. The title bar's
 * cancel area acts as an in-page back button: the web view's URL callback hides it on the policy
 * URL and shows it on any other page. Accepting clears the stored show-policy setting, may launch
 * WelcomeActivity, and finishes; declining finishes the tracked activities and ends the process.
 */
package com.valtavo.msdk.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtavo.msdk.callback.XiPuTitleViewCallBack;
import com.valtavo.msdk.callback.XiPuWebCurrentUrlCallback;
import com.valtavo.msdk.custom.view.BaseWebView;
import com.valtavo.msdk.custom.view.TitleView;
import com.valtavo.msdk.util.ActivityUtils;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SPUtil;
import com.valtavo.msdk.util.SystemUiUtils;
import com.valtavo.msdk.util.XiPuUtil;
import com.valtavo.startobj.util.device.SODensityUtil;
import com.valtavo.startobj.util.log.SOLogUtil;

public class PrivacyPolicyActivity extends XiPuBaseActivity {

    private final static String TAG = PrivacyPolicyActivity.class.getName();

    private RelativeLayout mRootLayout;
    private LinearLayout mCenterLayout;
    private TitleView mTitleView;
    /**
     * The title bar's cancel callback is created before this field is assigned, so that callback
     * checks it for null.
     */
    private BaseWebView mWebView;
    /**
     * Both are assigned in getView, which runs from initView before initListener attaches their
     * click handlers.
     */
    private TextView mNo, mYes;

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initView() {
        // The base onCreate calls initView after initExecute and initData, so the whole view tree
        // exists before initListener runs.
        setContentView(getView());
        getWindow().setWindowAnimations(XiPuUtil.selectFindRes(this,"style", "xp_dialog_animation"));
    }

    private View getView() {
        // rootLayout
        mRootLayout = new RelativeLayout(this);
        // Clickable so taps on the area around the card are consumed by the root layout.
        mRootLayout.setClickable(true);
        // contentLayout
        mCenterLayout = new LinearLayout(this);
        mCenterLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mCenterLayout.setBackgroundResource(XiPuUtil.selectFindRes(this,"drawable","xp_round_bg_white"));
        mCenterLayout.setOrientation(LinearLayout.VERTICAL);
        // width & height
        int height, width;
        int screenHeight = SODensityUtil.getScreenHeight(this);
        int screenWidth = SODensityUtil.getScreenWidth(this);
        SOLogUtil.d(TAG, "screenWidth: " + screenWidth);
        SOLogUtil.d(TAG, "screenHeight: " + screenHeight);
        // Both branches scale the shorter screen side, so the card has the same size in portrait
        // and landscape; a 1080x2340 portrait screen gives width 961 and height 786.
        if (screenHeight > screenWidth) {
            width = (int) (screenWidth * 0.89);
            height = (int) (screenWidth * 0.728);
        } else {
            width = (int) (screenHeight * 0.89);
            height = (int) (screenHeight * 0.728);
        }
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(width, height);
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCenterLayout.setLayoutParams(contentParams);
        // 上层背景图片
        View top = new View(this);
        top.setBackgroundResource(XiPuUtil.selectFindRes(this,"drawable", "xp_bg_login_top_view"));
        // The strip is 4% of the card height, 31 px for height 786.
        LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(width, (int) (height * 0.04));
        mCenterLayout.addView(top, topParams);
        // TitleView
        mTitleView = new TitleView(this)
                .setShowCancel(true)
                .setTitle(ParamUtil.getPolicyModel().getTitle())
                .setLayoutWidth(width)
                .setLayoutHeight(height)
                .setTitleViewListener(new XiPuTitleViewCallBack() {

                    @Override
                    public void onCancel() {
                        if (mWebView != null && mWebView.canGoBack()) {
                            mWebView.goBack();
                            // After stepping back, the cancel area is hidden once no history is
                            // left, so it disappears when the first page is reached again.
                            if (!mWebView.canGoBack() && mTitleView.getCancelLayout() != null) {
                                mTitleView.getCancelLayout().setVisibility(View.GONE);
                            }
                        }
                    }
                })
                .build();
        // Hidden at start because the web view opens on the policy URL with no earlier page to
        // return to.
        if (mTitleView.getCancelLayout() != null) {
            mTitleView.getCancelLayout().setVisibility(View.GONE);
        }
        mCenterLayout.addView(mTitleView);
        // 分隔线
        View line = new View(PrivacyPolicyActivity.this);
        line.setBackgroundColor(Color.parseColor("#EAEAEA"));
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(width, 1);
        // This gap (34 px for height 786) is reused as the button row's top margin, so the web
        // view has equal space above and below.
        lineParams.bottomMargin = (int) (height * 0.044);
        mCenterLayout.addView(line, lineParams);
        // 协议内容
        int wvWidth = (int) (width * 0.826);
        // For example, 786 * 0.146 gives 114.
        int buttonRowHeight = (int) (height * 0.146);
        mWebView = new BaseWebView(this);
        // Zero height with weight 1 lets the web view take whatever vertical space remains after
        // the strip, title, divider, button row and margins; its width is 961 * 0.826 = 793 for
        // the example card.
        LinearLayout.LayoutParams wvParams = new LinearLayout.LayoutParams(wvWidth, 0);
        wvParams.weight = 1;
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        // The default font follows the card width: 961 * 0.012 = 11.
        webSettings.setDefaultFontSize((int) (width * 0.012));
        // The policy URL from ParamUtil is both the default URL and the first page; the URL
        // listener compares against the same value to decide whether the cancel area shows.
        mWebView.initDefaultUrl(ParamUtil.getPolicyModel().getUrl());
        mWebView.loadUrl(ParamUtil.getPolicyModel().getUrl());
        mWebView.addWebCurrentUrlListener(new XiPuWebCurrentUrlCallback() {
            @Override
            public void onCurrentUrl(String url) {
                if (mTitleView != null && mTitleView.getCancelLayout() != null) {
                    // Exact string match only: the same page with a different query or fragment
                    // counts as another page and shows the cancel area.
                    if (url.equals(ParamUtil.getPolicyModel().getUrl())) {
                        mTitleView.getCancelLayout().setVisibility(View.GONE);
                    } else {
                        mTitleView.getCancelLayout().setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        mCenterLayout.addView(mWebView, wvParams);
        // 底部Button
        LinearLayout bottomLayout = new LinearLayout(this);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(wvWidth, buttonRowHeight);
        bottomParams.topMargin = lineParams.bottomMargin;
        bottomParams.bottomMargin = (int) (height * 0.084);
        mCenterLayout.addView(bottomLayout, bottomParams);
        // 不同意按钮
        mNo = new TextView(this);
        mNo.setPadding(0, 0, 0, 0);
        mNo.setIncludeFontPadding(false);
        mNo.setGravity(Gravity.CENTER);
        mNo.setText(getString(XiPuUtil.selectFindRes(this,"string", "xp_rule_no_agree")));
        // Pixel size taken from the card width, 961 * 0.042 = 40 px, so the label scales with the
        // card rather than with the font setting.
        mNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (width * 0.042));
        mNo.setTextColor(Color.parseColor("#df3435"));
        mNo.setBackgroundResource(XiPuUtil.selectFindRes(this,"drawable", "xp_policy_bg_no"));
        // Width 0 with weight 1 on both buttons splits the row equally after the left margin given
        // to mYes (961 * 0.0778 = 74 px).
        LinearLayout.LayoutParams noParams = new LinearLayout.LayoutParams(0, buttonRowHeight);
        noParams.weight = 1;
        bottomLayout.addView(mNo, noParams);
        // 同意按钮
        mYes = new TextView(this);
        mYes.setPadding(0, 0, 0, 0);
        mYes.setIncludeFontPadding(false);
        mYes.setGravity(Gravity.CENTER);
        mYes.setText(getString(XiPuUtil.selectFindRes(this,"string", "xp_rule_agree")));
        mYes.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (width * 0.042));
        mYes.setTextColor(Color.parseColor("#FFFFFF"));
        mYes.setBackgroundResource(XiPuUtil.selectFindRes(this,"drawable","xp_policy_bg_yes"));
        LinearLayout.LayoutParams yesParams = new LinearLayout.LayoutParams(0, buttonRowHeight);
        yesParams.weight = 1;
        yesParams.leftMargin = (int)(width * 0.0778);
        bottomLayout.addView(mYes, yesParams);
        mRootLayout.addView(mCenterLayout);
        return mRootLayout;
    }

    @Override
    public void initExecute() {
    }

    @Override
    public void initListener() {
        mNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 结束所有Activity，退出游戏
                ActivityUtils.getInstance().finishAll();
                // After ActivityUtils finishes its tracked activities, System.exit(0) ends the
                // whole process, so declining leaves nothing of the app running.
                System.exit(0);
            }
        });

        mYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The setting is written before any navigation, so acceptance is recorded whether
                // or not the splash screen follows.
                SPUtil.setShowPolicy(PrivacyPolicyActivity.this, false);
                // The splash screen is started only when ParamUtil enables it; in both cases this
                // activity then finishes.
                if (ParamUtil.isUseSplash()) {
                    Intent splashIntent = new Intent(PrivacyPolicyActivity.this, WelcomeActivity.class);
                    startActivity(splashIntent);
                }
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // 拦截back键
    }

    @Override
    public void releaseView() {
        // Called from the base onDestroy; removing the children and nulling the root drops this
        // activity's hold on the views built in getView.
        if (mRootLayout != null) {
            mRootLayout.removeAllViews();
        }

        mRootLayout = null;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, not only once, so the system UI is hidden again after the user
        // returns from another screen.
        SystemUiUtils.getInstance().hideSystemUi(this);
    }
}
