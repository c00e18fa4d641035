/*
 * A non-cancelable centered card with a title bar and a web view that loads the rule URL given to
 * the constructor. The card uses the same sizing as the other dialogs: 0.89 by 0.728 of the
 * shorter screen side, with children scaled from those values. The title bar's cancel button is
 * the only way to close it.
 */
package com.valtavo.msdk.custom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valtavo.msdk.callback.XiPuTitleViewCallBack;
import com.valtavo.msdk.custom.view.BaseWebView;
import com.valtavo.msdk.custom.view.TitleView;
import com.valtavo.msdk.util.SystemUiUtils;
import com.valtavo.msdk.util.XiPuUtil;
import com.valtavo.startobj.util.device.SODensityUtil;

public class XiPuRuleDialog extends Dialog {

    private Activity mActivity;
    private LinearLayout mCenterLayout;
    private String mTitleContent;
    private String mRuleUrl;
    private RelativeLayout mRootLayout;
    private static final String TAG = XiPuRuleDialog.class.getName();

    /**
     * Title and URL are only stored here and are used when onCreate builds the view.
     */
    public XiPuRuleDialog(@NonNull Activity activity, String titleContent,String ruleUrl) {
        super(activity, XiPuUtil.selectFindRes(activity, "style", "xp_NavigateDialog"));
        this.mActivity = activity;
        this.mTitleContent = titleContent;
        this.mRuleUrl = ruleUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        // Back is disabled, leaving the title's cancel action as the only way to close.
        setCancelable(false);
    }

    private View initView() {
        mRootLayout = new RelativeLayout(mActivity);
        // The clickable root consumes touches outside the card.
        mRootLayout.setClickable(true);
        //中间体
        mCenterLayout = new LinearLayout(mActivity);
        //子view水平居中
        mCenterLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mCenterLayout.setBackgroundResource(XiPuUtil.selectFindRes(mActivity, "drawable", "xp_round_bg_white"));

        mCenterLayout.setOrientation(LinearLayout.VERTICAL);
        int layoutWidth, layoutHeight;
        int screenHeight = SODensityUtil.getScreenHeight(mActivity);
        int screenWidth = SODensityUtil.getScreenWidth(mActivity);
        // The card is sized from the shorter side, e.g. a 1080-wide portrait screen gives a
        // 961x786 px card.
        if (screenHeight > screenWidth) {
            layoutWidth = (int) (screenWidth * 0.89);
            layoutHeight = (int) (screenWidth * 0.728);
        } else {
            layoutHeight = (int) (screenHeight * 0.728);
            layoutWidth = (int) (screenHeight * 0.89);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mCenterLayout.setLayoutParams(layoutParams);
        //topView
        View topView = new View(mActivity);
        topView.setBackgroundResource(XiPuUtil.selectFindRes(mActivity, "drawable", "xp_bg_login_top_view"));
        LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(layoutWidth, (int) (layoutHeight * 0.04));
        mCenterLayout.addView(topView, topLayoutParams);
        //添加titleView
        TitleView titleView = new TitleView(mActivity);

        // The setters configure the TitleView before build() produces the view that is added; the
        // cancel button is shown and the service button hidden.
        mCenterLayout.addView(titleView
                .setShowCancel(true)
                .setTitle(mTitleContent)
                .setLayoutWidth(layoutWidth)
                .setLayoutHeight(layoutHeight)
                .setShowService(false)
                .setTitleViewListener(new XiPuTitleViewCallBack() {
                    @Override
                    public void onCancel() {
                        dismiss();
                    }
                })
                .build());
        //webView
        BaseWebView baseWebView = new BaseWebView(mActivity);
        // The web view takes 82% of card width, e.g. 788 px, and MATCH_PARENT height fills the
        // rest of the card below the title.
        LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams((int) (layoutWidth * 0.82), LinearLayout.LayoutParams.MATCH_PARENT);
        webParams.topMargin = (int) (layoutHeight * 0.044);
        // The bottom margin is scaled from card width, not height: 961 * 0.09 = 86 px.
        webParams.bottomMargin = (int) (layoutWidth * 0.09);
        baseWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        baseWebView.getSettings().setBuiltInZoomControls(true);
        baseWebView.getSettings().setDisplayZoomControls(false);
        baseWebView.getSettings().setSupportZoom(true);
        // Font size scales with card width, e.g. 961 * 0.012 = 11.
        baseWebView.getSettings().setDefaultFontSize((int) (layoutWidth * 0.012));
        baseWebView.initDefaultUrl(mRuleUrl);
        // The rule URL is registered as the web view's default and loaded at once, during
        // onCreate.
        baseWebView.loadUrl(mRuleUrl);
        mCenterLayout.addView(baseWebView, webParams);

        mRootLayout.addView(mCenterLayout);

        return mRootLayout;
    }

    /**
     * 通过该方法显示隐藏虚拟键
     */
    @Override
    public void show() {
        // System UI is hidden before showing, and any exception leaves the dialog unshown with no
        // report.
        try {
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        } catch (Exception e) {

        }

    }
}
