/*
 * Shows a modal form for binding a real name and identity number, built entirely in code with
 * sizes scaled from the screen's shorter side. onCreate builds the view tree first and then wires
 * the listeners, so initListener relies on mConfirm and mJumpLayout already being set by initView.
 * Pressing confirm runs bindIdentity, which checks the input locally and posts it to the server.
 * On a success status it stores the returned identity status, dismisses, and calls the callback.
 * When identity is not forced, a skip icon in the title bar dismisses the dialog and calls the
 * same callback.
 */
package com.valtavo.msdk.custom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtavo.msdk.callback.XiPuDialogCallback;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.custom.json.XPJSONObject;
import com.valtavo.msdk.custom.view.EditAndImgLayout;
import com.valtavo.msdk.custom.view.ElevationButton;
import com.valtavo.msdk.util.DialogUtil;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SystemUiUtils;
import com.valtavo.msdk.util.XiPuUtil;
import com.valtavo.startobj.util.device.SODensityUtil;
import com.valtavo.startobj.util.http.SOCallBack;
import com.valtavo.startobj.util.http.SOHttpConnection;
import com.valtavo.startobj.util.http.SOJsonMapper;
import com.valtavo.startobj.util.http.SORequestParams;
import com.valtavo.startobj.util.http.SOServertReturnErrorException;
import com.valtavo.startobj.util.log.SOLogUtil;
import com.valtavo.startobj.util.network.SONetworkUtil;
import com.valtavo.startobj.util.toast.SOToastUtil;

import java.util.HashMap;

/**
 * 绑定实名
 */
public class XiPuIdentityDialog extends Dialog {
    private static final String TAG = XiPuIdentityDialog.class.getName();
    // activity
    private Activity mActivity;
    // 根布局
    private RelativeLayout mRootLayout;
    // 中间布局
    private LinearLayout mCenterLayout;
    // 跳过
    private RelativeLayout mJumpLayout;
    // 使用真名
    private EditAndImgLayout mUseNameEdit;
    // 身份证号
    private EditAndImgLayout mIdentityEdit;
    // 认证
    private ElevationButton mConfirm;
    /**
     * Receives onConfirm both after a successful bind and after skipping, so the callback alone
     * cannot tell these two apart. It may be null, in which case both paths only dismiss.
     */
    private XiPuDialogCallback mDialogListener;

    /**
     * The activity is kept for building views, resolving resources by name and showing toasts; the
     * dialog theme is also looked up by name through XiPuUtil.
     */
    public XiPuIdentityDialog(@NonNull Activity activity, XiPuDialogCallback listener) {
        super(activity, XiPuUtil.selectFindRes(activity, "style", "xp_NavigateDialog"));
        this.mActivity = activity;
        this.mDialogListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initView assigns mConfirm and mJumpLayout, and initListener then
        // reads them. Calling initListener first would dereference a null mConfirm.
        setContentView(initView());
        initListener();
        // With cancel disabled, the back key and outside touches leave the dialog open. The only
        // ways out are the skip icon, when it exists, or a successful bind.
        setCancelable(false);
    }

    private View initView() {
        mRootLayout = new RelativeLayout(mActivity);
        // The clickable root consumes taps on the area around the card, so they do not fall
        // through.
        mRootLayout.setClickable(true);
        mCenterLayout = new LinearLayout(mActivity);
        mCenterLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mCenterLayout.setBackgroundResource(XiPuUtil.selectFindRes(mActivity, "drawable", "xp_round_bg_white"));
        mCenterLayout.setOrientation(LinearLayout.VERTICAL);
        int screenHeight = SODensityUtil.getScreenHeight(mActivity);
        int screenWidth = SODensityUtil.getScreenWidth(mActivity);
        // 以屏幕短边计算尺寸
        int centerLayoutWidth;
        int centerLayoutHeight;
        // The card is sized from the shorter screen side in either orientation. For example,
        // 1080x1920 in portrait gives a width of 1080*0.89=961 px and a height of 1080*0.728=786
        // px.
        if (screenHeight > screenWidth) {
            centerLayoutWidth = (int) (screenWidth * 0.89);
            centerLayoutHeight = (int) (screenWidth * 0.728);
        } else {
            centerLayoutHeight = (int) (screenHeight * 0.728);
            centerLayoutWidth = (int) (screenHeight * 0.89);
        }
        RelativeLayout.LayoutParams centerLayoutParams = new RelativeLayout.LayoutParams(centerLayoutWidth, centerLayoutHeight);
        centerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCenterLayout.setLayoutParams(centerLayoutParams);
        // 居中布局
        // top_view
        View topView = new View(mActivity);
        topView.setBackgroundResource(XiPuUtil.selectFindRes(mActivity, "drawable", "xp_bg_login_top_view"));
        // Every vertical band is a fraction of the card height. With a 786 px card, the coloured
        // top strip is 31 px and the title row is 146 px.
        final LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(centerLayoutWidth,
                (int) (centerLayoutHeight * 0.04));
        mCenterLayout.addView(topView, topLayoutParams);
        // 标题布局
        RelativeLayout titleLayout = new RelativeLayout(mActivity);
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (centerLayoutHeight * 0.186));
        mCenterLayout.addView(titleLayout, titleLayoutParams);
        TextView titleTv = new TextView(mActivity);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setText(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_title_bind_identity")));
        titleTv.setIncludeFontPadding(false);
        // Text size is given in pixels as 4.5% of the card width, so it scales with the card
        // rather than with the user's font setting; a 961 px card gives 43 px.
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (centerLayoutWidth * 0.045));
        titleTv.setTextColor(Color.parseColor("#666666"));
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleLayout.addView(titleTv, titleParams);
        // 非强制认证时可跳过
        if ("0".equals(ParamUtil.getForceIdentity())) {
            // 跳过布局
            mJumpLayout = new RelativeLayout(mActivity);
            // mJumpLayout is created only when ParamUtil reports "0"; otherwise it stays null and
            // initListener attaches no skip handler. Its side padding is 5.6% of the card width,
            // which widens the tap area around the icon.
            mJumpLayout.setPadding((int) (centerLayoutWidth * 0.056), 0, (int) (centerLayoutWidth * 0.056), 0);
            RelativeLayout.LayoutParams skipLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            skipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            titleLayout.addView(mJumpLayout, skipLayoutParams);
            ImageView imageView = new ImageView(mActivity);
            imageView.setImageResource(XiPuUtil.selectFindRes(mActivity, "mipmap", "xp_icon_identity_jump"));
            RelativeLayout.LayoutParams closeImageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            closeImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mJumpLayout.addView(imageView, closeImageParams);
        }
        // 线
        View line1View = new View(mActivity);
        line1View.setBackgroundColor(Color.parseColor("#e3e3e3"));
        LinearLayout.LayoutParams line1Params = new LinearLayout.LayoutParams(centerLayoutWidth, 1);
        // The 4.4% bottom margin (34 px on a 786 px card) separates the title divider from the tip
        // text.
        line1Params.bottomMargin = (int) (centerLayoutHeight * 0.044);
        mCenterLayout.addView(line1View, line1Params);
        // 中间
        int innerWidth = (int) (centerLayoutWidth * 0.83);
        // The tip, inputs and dividers share an inner width of 83% of the card and an input height
        // of 14% of it. A 961x786 card gives 797x110 px.
        int innerHeight = (int) (centerLayoutHeight * 0.14);
        TextView tipTv = new TextView(mActivity);
        tipTv.setIncludeFontPadding(false);// 去边距
        tipTv.setLineSpacing(SODensityUtil.dip2px(mActivity, 1.0F), 1f);
        tipTv.setGravity(Gravity.CENTER_VERTICAL);
        tipTv.setText(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_tip_bind_identity")));
        tipTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (centerLayoutWidth * 0.034));
        tipTv.setTextColor(Color.parseColor("#666666"));
        RelativeLayout.LayoutParams tipLayoutParams = new RelativeLayout.LayoutParams(innerWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        mCenterLayout.addView(tipTv, tipLayoutParams);
        // 使用真实名字
        mUseNameEdit = new EditAndImgLayout(mActivity);
        LinearLayout.LayoutParams useNameEditParams = new LinearLayout.LayoutParams(innerWidth, innerHeight);
        mUseNameEdit.setHeight(innerHeight)
                .setLayoutWidth(centerLayoutWidth)
                .setIcon(XiPuUtil.selectFindRes(mActivity, "mipmap", "xp_icon_user"))
                .setHint(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_hint_name")))
                .setIsShowClear(true)
                .build();
        mCenterLayout.addView(mUseNameEdit, useNameEditParams);
        View line2View = new View(mActivity);
        line2View.setBackgroundColor(Color.parseColor("#e3e3e3"));
        RelativeLayout.LayoutParams line2Params = new RelativeLayout.LayoutParams(innerWidth, 1);
        mCenterLayout.addView(line2View, line2Params);
        // 使用身份证号
        mIdentityEdit = new EditAndImgLayout(mActivity);
        LinearLayout.LayoutParams identityEditParams = new LinearLayout.LayoutParams(innerWidth, innerHeight);
        mIdentityEdit.setHeight(innerHeight)
                .setLayoutWidth(centerLayoutWidth)
                .setIcon(XiPuUtil.selectFindRes(mActivity, "mipmap", "xp_icon_identity"))
                .setHint(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_hint_identity_card")))
                .setIsShowClear(true)
                .build();
        mCenterLayout.addView(mIdentityEdit, identityEditParams);
        View line3View = new View(mActivity);
        line3View.setBackgroundColor(Color.parseColor("#e3e3e3"));
        RelativeLayout.LayoutParams line3Params = new RelativeLayout.LayoutParams(innerWidth, 1);
        mCenterLayout.addView(line3View, line3Params);
        // 底部布局
        RelativeLayout bottomLayout = new RelativeLayout(mActivity);
        // MATCH_PARENT height lets the bottom layout take whatever card height is left below the
        // inputs.
        LinearLayout.LayoutParams bottomLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mCenterLayout.addView(bottomLayout, bottomLayoutParams);
        // 确认按钮
        mConfirm = new ElevationButton(mActivity);
        // The button's builder receives the full card dimensions for its own sizing. Its actual
        // height is fixed by confirmParams at 18% of the card, 141 px in the example.
        mConfirm.setLayoutWidth(centerLayoutWidth)
                .setLayoutHeight(centerLayoutHeight)
                .setText(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_space_confirm"))).build();
        RelativeLayout.LayoutParams confirmParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (centerLayoutHeight * 0.18));
        // Reusing the top strip height as the margin (31 px in the example) keeps the button the
        // same distance below the last divider as the strip is tall.
        confirmParams.topMargin = topLayoutParams.height;
        bottomLayout.addView(mConfirm, confirmParams);
        // No params argument is passed here, so addView uses the centered layout params already
        // set on mCenterLayout.
        mRootLayout.addView(mCenterLayout);
        return mRootLayout;
    }

    private void initListener() {
        // 跳过
        if (mJumpLayout != null) {
            // The skip handler dismisses before calling the callback, exactly as the success path
            // does, so the caller sees the same result for skipping and for binding.
            mJumpLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (mDialogListener != null) {
                        mDialogListener.onConfirm(XiPuIdentityDialog.this);
                    }
                }
            });
        }
        // 认证
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a new validation and request; nothing here blocks repeat taps
                // apart from the progress dialog shown once a request starts.
                bindIdentity();
            }
        });
    }

    /**
     * 认证
     */
    private void bindIdentity() {
        // The checks run in order: network, then name, then identity number. The first one that
        // fails shows a toast and returns, so no progress dialog opens and no request is sent.
        if (!SONetworkUtil.isNetworkAvailable(mActivity)) {
            SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_tip_network")));
            return;
        }
        if (TextUtils.isEmpty(mUseNameEdit.getEditText())) {
            SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_hint_name")));
            return;
        }
        if (TextUtils.isEmpty(mIdentityEdit.getEditText())) {
            SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_hint_identity_card")));
            return;
        }
        // The progress dialog opens only after all checks pass. It is closed in onFinished rather
        // than in each result branch.
        DialogUtil.getInstance().showProgressDialog(mActivity, false, 0L);
        HashMap<String, String> params = new HashMap<>();
        params.put("app_id", ParamUtil.getAppID());
        params.put("platform", ParamUtil.getPlatform());
        params.put("accesstoken", ParamUtil.getAccessToken());
        params.put("real_name", mUseNameEdit.getEditText());
        params.put("identity_no", mIdentityEdit.getEditText());
        // The request carries the app id, platform and access token from ParamUtil along with the
        // two entered values, and is posted to the BINDIDENTITY address.
        SORequestParams requestParams = new SORequestParams(XiPuConfigInfo.BINDIDENTITY, params);
        SOHttpConnection.post(XiPuUtil.mActivity, requestParams, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                SOLogUtil.d(TAG, "bindIdentity() onSuccess: " + response);
                try {
                    // Judging by the indexes read below, the parsed array holds the message at 0,
                    // a JSON data string at 1 and a status code at 2. An empty array makes the
                    // handler return without any toast.
                    String[] resultArray = SOJsonMapper.fromJson(response);
                    if (resultArray.length == 0) {
                        return;
                    }
                    // Only status "0" is acted on. Any other status leaves the dialog open with no
                    // message from this handler.
                    if ("0".equals(resultArray[2])) {
                        XPJSONObject xpjsonObject = new XPJSONObject(resultArray[1]);
                        final String identityStatus = xpjsonObject.getStringDef("identity_status");
                        // The identity_status read from the data JSON is stored in ParamUtil
                        // before the dialog closes, so later reads of that value see the new
                        // status.
                        ParamUtil.setIdentityStatus(identityStatus);
                        SOToastUtil.showShort(resultArray[0]);
                        dismiss();
                        if (mDialogListener != null) {
                            mDialogListener.onConfirm(XiPuIdentityDialog.this);
                        }
                    }
                } catch (Exception exception) {
                    SOLogUtil.e(TAG, exception.toString());
                    // A server-reported error shows its own message. Any other failure, such as a
                    // JSON parse error, shows the generic server-error text followed by the
                    // exception message in parentheses.
                    if (exception instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(exception.getMessage());
                    } else {
                        SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_tip_server_error")) + "(" + exception.getMessage() + ")");
                    }
                    exception.printStackTrace();
                }
            }

            @Override
            public void onHttpError(Throwable throwable, boolean isOnCallback) {
                // HTTP and code errors show the raw error text, and the dialog stays open so the
                // user can retry.
                SOToastUtil.showShort("bindIdentity() onHttpError: (" + throwable.getMessage() + ")");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException e) {
                SOToastUtil.showShort("bindIdentity() onCodeError: (" + e.getMessage() + ")");
            }

            @Override
            public void onFinished() {
                // Closing the progress dialog here means it is closed once for every outcome,
                // including success, server error and network error.
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    @Override
    public void show() {
        try {
            // System UI is hidden before the window appears. Any exception from hiding or showing
            // is caught and dropped, so a failure leaves the dialog unshown without any report.
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        } catch (Exception e) {
        }
    }
}
