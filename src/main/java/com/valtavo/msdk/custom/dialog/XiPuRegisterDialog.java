/*
 * Builds a phone-number registration dialog entirely in code, then drives two network requests
 * from it. The send-code control validates the phone number and issues a GET. On success it starts
 * a resend countdown whose remaining time is kept in the shared fields timer and millis. The
 * register button validates all fields and the agreement checkbox, then POSTs the registration. A
 * successful reply is stored through ParamUtil and SPUtil, this dialog is closed, and
 * XiPuRegisterSuccessDialog is shown, which passes its confirm on to the caller's callback.
 * initView must run before initListener because the listeners attach to views that initView
 * creates.
 */
package com.valtavo.msdk.custom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valtavo.msdk.callback.XiPuDialogCallback;
import com.valtavo.msdk.callback.XiPuTitleViewCallBack;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.custom.json.XPJSONObject;
import com.valtavo.msdk.custom.view.EditAndImgLayout;
import com.valtavo.msdk.custom.view.ElevationButton;
import com.valtavo.msdk.custom.view.TitleView;
import com.valtavo.msdk.model.AnnouncementModel;
import com.valtavo.msdk.model.BallMenuModel;
import com.valtavo.msdk.model.MarqueeModel;
import com.valtavo.msdk.model.UserModel;
import com.valtavo.msdk.util.DialogUtil;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SPUtil;
import com.valtavo.msdk.util.SystemUiUtils;
import com.valtavo.msdk.util.XiPuUtil;
import com.valtavo.startobj.util.check.SOCheckUtil;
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
import java.util.List;

/**
 * 注册
 */
public class XiPuRegisterDialog extends Dialog {

    private static final String TAG = XiPuRegisterDialog.class.getName();

    /**
     * Full-window clickable root. The white card mCenterLayout is centred inside it, and all form
     * rows are stacked vertically in that card.
     */
    private RelativeLayout mRootLayout;
    private LinearLayout mCenterLayout;
    private EditAndImgLayout mPhoneEdit;
    private EditAndImgLayout mAuthCodeEdit;
    private EditAndImgLayout mPawEdit;
    private ElevationButton mRegister;

    private TextView mSendCode;
    private ImageView mChooseRuleImg;
    private TextView mRuleClickContent;
    private TextView mRulePolicyClickContent;

    /**
     * Activity used for resource lookups, toasts and child views. XiPuUtil.mActivity is used
     * separately for the HTTP calls and the rule dialogs.
     */
    private Activity mActivity;

    /**
     * Remaining countdown time in milliseconds. It starts at 60000, each tick overwrites it, and
     * timeClear resets it. Because of this, a timer rebuilt by sendTimer resumes from the time
     * left rather than a full minute.
     */
    private long millis = 60000;

    /**
     * Creates the dialog without a callback, so cancel and confirm events are not reported to
     * anyone. The theme is resolved by name through XiPuUtil.selectFindRes.
     */
    public XiPuRegisterDialog(@NonNull Activity context) {
        super(context, XiPuUtil.selectFindRes(context, "style", "xp_NavigateDialog"));
        mActivity = context;
    }

    /**
     * Optional listener. It gets onCancel when the title's cancel is pressed, and onConfirm when
     * the success dialog is confirmed. Every use is null-checked.
     */
    private XiPuDialogCallback mXiPuDialogCallback;

    public XiPuRegisterDialog(@NonNull Activity context, XiPuDialogCallback xiPuDialogCallback) {
        super(context, XiPuUtil.selectFindRes(context, "style", "xp_NavigateDialog"));
        mActivity = context;
        mXiPuDialogCallback = xiPuDialogCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before initListener, since the listeners attach to views
        // created in initView.
        super.onCreate(savedInstanceState);
        setContentView(initView());
        initListener();
        // Back press and outside touches do not close the dialog, so the title's cancel and a
        // successful registration are the only ways this code dismisses it.
        setCancelable(false);
    }

    /**
     * Sizes every child from dialogWidth and dialogHeight. Those two values are derived from the
     * shorter screen side, so the card keeps the same proportions in portrait and landscape.
     */
    private View initView() {
        mRootLayout = new RelativeLayout(mActivity);
        // Being clickable, the root consumes touches on the area around the card.
        mRootLayout.setClickable(true);

        //弹框宽度
        int dialogWidth;
        //弹框高度
        int dialogHeight;
        {
            //屏幕高度
            int screenHeight = SODensityUtil.getScreenHeight(mActivity);
            //屏幕宽度
            int screenWidth = SODensityUtil.getScreenWidth(mActivity);

            //弹框宽高相对屏幕短边的比例
            double vWidthRatio = 0.89;
            // Both ratios apply to the shorter screen side. Width is 0.89 of it and height is
            // 0.728, so the card is always wider than tall.
            double vHeightRatio = 0.728;

            mCenterLayout = new LinearLayout(mActivity);
            mCenterLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            mCenterLayout.setBackgroundResource(XiPuUtil.selectFindRes(mActivity, "drawable", "xp_round_bg_white"));
            mCenterLayout.setOrientation(LinearLayout.VERTICAL);

            // Example for a 1080x1920 portrait screen: the width is (int)(1080*0.89) = 961 and the
            // height is (int)(1080*0.728) = 786. A 1920x1080 landscape screen yields the same
            // 961x786.
            if (screenHeight > screenWidth) {
                //竖屏
                dialogWidth = (int) (screenWidth * vWidthRatio);
                dialogHeight = (int) (screenWidth * vHeightRatio);
            } else {
                //横屏
                dialogHeight = (int) (screenHeight * vHeightRatio);
                dialogWidth = (int) (screenHeight * vWidthRatio);
            }

            RelativeLayout.LayoutParams innerLayoutParams = new RelativeLayout.LayoutParams(dialogWidth, dialogHeight);
            innerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mCenterLayout.setLayoutParams(innerLayoutParams);
        }

        {
            //模仿标题栏
            View titleLayout = new View(mActivity);
            titleLayout.setBackgroundResource(XiPuUtil.selectFindRes(mActivity, "drawable", "xp_bg_login_top_view"));

            // A thin decorative strip, 4% of the dialog height (31 px for a 786 px dialog).
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dialogWidth, (int) (dialogHeight * 0.04));

            mCenterLayout.addView(titleLayout, layoutParams);
        }

        {
            // The title row is given the dialog size so it can scale itself. Its cancel button is
            // the only user-visible way to close the dialog.
            TitleView titleView = new TitleView(mActivity)
                    .setShowCancel(true)
                    .setTitle(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_register_phone")))
                    .setLayoutWidth(dialogWidth)
                    .setLayoutHeight(dialogHeight)
                    .setTitleViewListener(new XiPuTitleViewCallBack() {
                        @Override
                        public void onCancel() {
                            // The dialog is dismissed before the callback runs, so onStop has
                            // already cancelled any countdown by the time the caller is notified.
                            dismiss();
                            if (mXiPuDialogCallback != null) {
                                mXiPuDialogCallback.onCancel(XiPuRegisterDialog.this);
                            }
                        }
                    })
                    .build();

            mCenterLayout.addView(titleView);
        }

        // Shared size for the input rows: 83% of the width and 14% of the height. For a 961x786
        // dialog, that is 797x110 px.
        int width = (int) (dialogWidth * 0.83);
        int height = (int) (dialogHeight * 0.14);

        {
            mPhoneEdit = new EditAndImgLayout(mActivity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            mPhoneEdit.setIcon(XiPuUtil.selectFindRes(mActivity, "mipmap", "xp_icon_red_phone"))
                    .setHint(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_hint_phone")))
                    .setIsShowClear(true)
                    .setHeight(height)
                    .setLayoutWidth(dialogWidth)
                    .build();
            mCenterLayout.addView(mPhoneEdit, layoutParams);
        }

        {
            View line = new View(mActivity);
            // A 1 px grey divider the same width as the input rows. The same divider is repeated
            // below the code row and below the password row.
            line.setBackgroundColor(Color.parseColor("#e3e3e3"));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, 1);
            mCenterLayout.addView(line, layoutParams);

        }

        {
            // A horizontal row that holds the code field and the send-code text side by side,
            // within the shared row width.
            LinearLayout layout = new LinearLayout(mActivity);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            mCenterLayout.addView(layout, layoutParams);

            mAuthCodeEdit = new EditAndImgLayout(mActivity);
            LinearLayout.LayoutParams editLayoutParams = new LinearLayout.LayoutParams(0, height);
            // With width 0 and weight 1, the code field takes whatever space the wrap-content
            // send-code text leaves in the row.
            editLayoutParams.weight = 1;
            mAuthCodeEdit.setIcon(XiPuUtil.selectFindRes(mActivity, "mipmap", "xp_icon_auth_code"))
                    .setHint(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_hint_code")))
                    .setHeight(height)
                    .setLayoutWidth(dialogWidth)
                    .build();
            layout.addView(mAuthCodeEdit, editLayoutParams);


            mSendCode = new TextView(mActivity);
            mSendCode.setIncludeFontPadding(false);
            mSendCode.setGravity(Gravity.CENTER);
            mSendCode.setText(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_send_verify_code")));
            // The text size is given in raw pixels, scaled from the dialog width: (int)(961*0.042)
            // = 40 px.
            mSendCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (dialogWidth * 0.042));
            mSendCode.setTextColor(Color.parseColor("#666666"));
            LinearLayout.LayoutParams sendCodeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
            sendCodeParams.leftMargin = sendCodeParams.rightMargin = (int) (dialogWidth * 0.015);
            layout.addView(mSendCode, sendCodeParams);
        }

        {
            View line = new View(mActivity);
            line.setBackgroundColor(Color.parseColor("#e3e3e3"));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, 1);
            mCenterLayout.addView(line, layoutParams);

        }

        {
            mPawEdit = new EditAndImgLayout(mActivity);
            LinearLayout.LayoutParams editLayoutParams = new LinearLayout.LayoutParams(width, height);
            mPawEdit.setIcon(XiPuUtil.selectFindRes(mActivity, "mipmap", "xp_icon_paw"))
                    .setHint(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_hint_phone_pwd")))
                    .setIsShowClear(true)
                    .setHeight(height)
                    .setLayoutWidth(dialogWidth)
                    .build();
            mCenterLayout.addView(mPawEdit, editLayoutParams);
        }

        {
            View line = new View(mActivity);
            line.setBackgroundColor(Color.parseColor("#e3e3e3"));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, 1);
            mCenterLayout.addView(line, layoutParams);
        }

        {
            // The agreement row contains the checkbox image, the plain lead-in text, the two red
            // links and the word joining them. Its vertical margins are 3.6% of the dialog height
            // (28 px for 786).
            LinearLayout layout = new LinearLayout(mActivity);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = layoutParams.bottomMargin = (int) (dialogHeight * 0.036);
            mCenterLayout.addView(layout, layoutParams);


            mChooseRuleImg = new ImageView(mActivity);
            mChooseRuleImg.setBackgroundResource(XiPuUtil.selectFindRes(mActivity, "drawable", "xp_selector_rule"));
            LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imgLayoutParams.leftMargin = imgLayoutParams.rightMargin = (int) (dialogHeight * 0.018);
            layout.addView(mChooseRuleImg, imgLayoutParams);
            // The image's selected state is the agreement flag that doRegisterPhone checks. The
            // xp_selector_rule background presumably renders the two states.
            mChooseRuleImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mChooseRuleImg.setSelected(!v.isSelected());
                }
            });

            TextView tvProtocol1 = new TextView(mActivity);
            tvProtocol1.setIncludeFontPadding(false);
            tvProtocol1.setText(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_protocol1")) + " ");
            int textSize = (int) (dialogWidth * 0.036);
            tvProtocol1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tvProtocol1.setTextColor(Color.parseColor("#666666"));
            layout.addView(tvProtocol1);
            // Tapping the lead-in text toggles the same flag as the image, giving a larger tap
            // target.
            tvProtocol1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mChooseRuleImg.setSelected(!mChooseRuleImg.isSelected());
                }
            });


            // A red link to the user agreement. Its click handler is attached in initListener.
            mRuleClickContent = new TextView(mActivity);
            mRuleClickContent.setIncludeFontPadding(false);
            mRuleClickContent.setText(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_protocol2")));
            mRuleClickContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            mRuleClickContent.setTextColor(Color.parseColor("#df3435"));
            layout.addView(mRuleClickContent);

            TextView tvProtocol3 = new TextView(mActivity);
            tvProtocol3.setIncludeFontPadding(false);
            tvProtocol3.setText(" " + mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_rule_and")) + " ");
            tvProtocol3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tvProtocol3.setTextColor(Color.parseColor("#666666"));
            layout.addView(tvProtocol3);

            mRulePolicyClickContent = new TextView(mActivity);
            mRulePolicyClickContent.setIncludeFontPadding(false);
            mRulePolicyClickContent.setText(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_policy")));
            mRulePolicyClickContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            mRulePolicyClickContent.setTextColor(Color.parseColor("#df3435"));
            layout.addView(mRulePolicyClickContent);

        }

        {
            // The full-width register button, with a height of 18% of the dialog height (141 px
            // for 786).
            mRegister = new ElevationButton(mActivity);
            mRegister.setLayoutWidth(dialogWidth)
                    .setLayoutHeight(dialogHeight)
                    .setText(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_register_now")))
                    .build();

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (dialogHeight * 0.18));
            mCenterLayout.addView(mRegister, layoutParams);
        }

        mRootLayout.addView(mCenterLayout);
        return mRootLayout;
    }

    /**
     * Wires the two rule links, the send-code text and the register button. The field values are
     * read at click time, not when the listener is attached.
     */
    private void initListener() {
        // 用户协议
        mRuleClickContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If ParamUtil has no config model, the tap does nothing. The agreement text comes
                // from that model.
                if (ParamUtil.getConfigModel() != null) {
                    new XiPuRuleDialog(XiPuUtil.mActivity,
                            mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_protocol2")),
                            ParamUtil.getConfigModel().getAgreement()).show();
                }
            }
        });

        // 隐私政策
        mRulePolicyClickContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ParamUtil.getConfigModel() != null) {
                    new XiPuRuleDialog(XiPuUtil.mActivity,
                            mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_policy")),
                            ParamUtil.getConfigModel().getPolicy()).show();
                }
            }
        });

        // Passes the raw phone text. sendVerifyCode validates it and trims it only when building
        // the request.
        mSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode(mPhoneEdit.getEditText());
            }
        });

        // Passes all three raw field values. Validation happens inside doRegisterPhone.
        mRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRegisterPhone(mPhoneEdit.getEditText(),
                        mAuthCodeEdit.getEditText(),
                        mPawEdit.getEditText()
                );
            }
        });
    }


    /**
     * The checks run in order: network, then empty phone, then format. The first failure shows a
     * toast and returns before any timer or request is created. The empty and format checks run on
     * the untrimmed text, and only the value that is sent is trimmed.
     */
    private void sendVerifyCode(final String phone) {
        if (!SONetworkUtil.isNetworkAvailable(mActivity)) {
            SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_tip_network")));
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_tip_phone_empty")));
            return;
        }
        if (!SOCheckUtil.isMobileNO(phone)) {
            SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_tip_phone_invalid")));
            return;
        }

        // This builds the countdown but does not start it. The countdown only starts in onSuccess,
        // after the server has accepted the request.
        sendTimer();
        DialogUtil.getInstance().showProgressDialog(mActivity, true, 0);
        HashMap<String, String> params = new HashMap<>();
        params.put("app_id", ParamUtil.getAppID());
        params.put("platform", ParamUtil.getPlatform());
        params.put("phone", phone.trim());

        SORequestParams requestParams = new SORequestParams(XiPuConfigInfo.SENDVERIFYCODE_URL, params);
        // A GET request that carries only app_id, platform and the trimmed phone. The progress
        // dialog shown above is dismissed in onFinished, whatever the outcome.
        SOHttpConnection.get(XiPuUtil.mActivity, requestParams, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] resultArray = SOJsonMapper.fromJson(result);
                    SOLogUtil.d(TAG, resultArray.toString());
                    // An empty parsed result ends handling silently: no countdown, no toast.
                    if (resultArray.length == 0) return;

                    // The dialog may have been closed meanwhile, which drops the countdown.
                    if (timer == null) sendTimer();
                    // Starting the countdown and disabling the send text blocks new requests until
                    // onFinish or timeCancel re-enables it through timeClear.
                    timer.start();
                    mSendCode.setEnabled(false);

                    mPhoneEdit.clearFocus();
                    mPawEdit.clearFocus();
                    // Moves input focus to the code field so the user can type the received code
                    // next.
                    mAuthCodeEdit.requestFocus();
                    SOToastUtil.showShort(resultArray[0]);
                } catch (Exception e) {
                    SOLogUtil.e(TAG, e.toString());
                    // Server-reported errors show their own message. Any other exception shows the
                    // generic server-error text with the exception message in parentheses.
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    } else {
                        SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_tip_server_error")) + "(" + e.getMessage() + ")");
                    }
                    e.printStackTrace();
                }

            }

            @Override
            public void onHttpError(Throwable throwable, boolean isOnCallback) {
                // In this error path and onCodeError, the send control stays enabled and no
                // countdown starts, so the user can retry at once.
                SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_tip_server_error")) + "(" + throwable.getMessage() + ")");

            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException e) {
                SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_tip_server_error")) + "(" + e.getMessage() + ")");
            }

            @Override
            public void onFinished() {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * The active countdown, or null when none has been built. timeClear nulls it, and both
     * timeCancel and onSuccess check for null.
     */
    private CountDownTimer timer;

    /**
     * Creates a CountDownTimer for the remaining millis with one-second ticks, replacing any
     * previous reference without cancelling it. Callers must start it themselves.
     */
    private void sendTimer() {
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The remaining time is stored so a rebuilt timer resumes from it. For example,
                // after 23 s have passed, millis is about 37000.
                millis = millisUntilFinished;
                // The label shows whole seconds left. Integer division turns 37000 ms into 37.
                mSendCode.setText(millisUntilFinished / 1000 + "s后重发");
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the send control is restored and millis goes back to
                // 60000.
                timeClear();
            }
        };
    }

    /**
     * The checks run in order: network, phone, code, password, then agreement. The first failure
     * toasts and returns before anything is sent. The phone is trimmed for the request, but the
     * untrimmed text is what gets stored as the username.
     */
    private void doRegisterPhone(final String phone, String authCode, final String pwd) {

        if (!SONetworkUtil.isNetworkAvailable(mActivity)) {
            SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_tip_network")));
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_tip_phone_empty")));
            return;
        }

        if (TextUtils.isEmpty(authCode)) {
            SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_tip_code_empty")));
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_tip_password_empty")));
            return;
        }
        // Registration is refused until the agreement image is selected, either by tapping the
        // image or the lead-in text.
        if (!mChooseRuleImg.isSelected()) {
            SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_tip_agree_protocol")));
            return;
        }
        // Disabling the button prevents duplicate submissions. onFinished re-enables it after
        // every outcome.
        mRegister.setEnabled(false);
        DialogUtil.getInstance().showProgressDialog(mActivity, true, 0);
        HashMap<String, String> params = new HashMap<>();
        // The common parameters go in first, so the explicit keys below overwrite any entries with
        // the same name.
        params.putAll(ParamUtil.getCommonParams(mActivity));
        params.put("app_id", ParamUtil.getAppID());
        params.put("verify_code", authCode);
        params.put("phone", phone.trim());
        params.put("password", pwd);

        SORequestParams requestParams = new SORequestParams(XiPuConfigInfo.REGISTERPHONE_URL, params);
        // A POST request. On success the reply is expected as an array whose second element is the
        // JSON payload.
        SOHttpConnection.post(XiPuUtil.mActivity, requestParams, new SOCallBack.SOCommonCallBack<String>() {

            // Holds the parsed account so it can be checked before it is stored.
            private UserModel userModel;

            @Override
            public void onSuccess(String result) {
                try {
                    String[] resultArray = SOJsonMapper.fromJson(result);
                    SOLogUtil.d(TAG, resultArray.toString());
                    if (resultArray.length == 0) return;

                    // The payload at index 1 carries the user entity and optional settings. A key
                    // missing here simply skips its branch below.
                    XPJSONObject jsonObject = new XPJSONObject(resultArray[1]);

                    // The username and password from the form are attached to the parsed user
                    // before it is stored and the saved account list is written.
                    userModel = JSON.parseObject(jsonObject.getStringDef("userentity"), UserModel.class);
                    if (userModel != null) {
                        userModel.setUsername(phone);
                        userModel.setPassword(pwd);
                        ParamUtil.setUserModel(userModel);
                        ParamUtil.saveUserEntityList(XiPuUtil.mActivity);
                    }
                    if (jsonObject.has("center")) {
                        List<BallMenuModel> menuModelList = JSON.parseArray(jsonObject.getStringDef("center"), BallMenuModel.class);
                        // The menu list is replaced only when the reply has at least one entry. An
                        // empty list keeps the previous menu.
                        if (menuModelList != null && menuModelList.size() > 0) {
                            ParamUtil.setMenuModelList(menuModelList);
                        }
                    }
                    if (jsonObject.has("notification")) {
                        ParamUtil.setAnnouncementModel(JSON.parseObject(jsonObject.getStringDef("notification"), AnnouncementModel.class));
                    }
                    if (jsonObject.has("game_announce_config")) {
                        List<MarqueeModel> marqueeModelList = JSON.parseArray(jsonObject.getStringDef("game_announce_config"), MarqueeModel.class);
                        // Only the first marquee entry is kept. When the key is present but the
                        // list is empty, the stored marquee is cleared to null.
                        if (marqueeModelList != null && marqueeModelList.size() > 0) {
                            ParamUtil.setMarqueeModel(marqueeModelList.get(0));
                            Log.d(XiPuUtil.TAG, "get marquee config");
                        } else {
                            ParamUtil.setMarqueeModel(null);
                        }
                    }
                    if (jsonObject.has("need_identity")) {
                        ParamUtil.setNeedIdentity(jsonObject.getStringDef("need_identity"));
                    }
                    if (jsonObject.has("force_identity")) {
                        ParamUtil.setForceIdentity(jsonObject.getStringDef("force_identity"));
                    }
                    if (jsonObject.has("identity_status")) {
                        ParamUtil.setIdentityStatus(jsonObject.getStringDef("identity_status"));
                    }
                    if (jsonObject.has("needbind")) {
                        ParamUtil.setNeedBind(jsonObject.getStringDef("needbind"));
                    }

                    if (jsonObject.has("show_identity")) {
                        ParamUtil.setShowIdentity(jsonObject.getStringDef("show_identity"));
                    }

                    // A device id from the server is stored only when none is saved yet, so an
                    // existing id is never replaced.
                    if (TextUtils.isEmpty(SPUtil.getDeviceId())) {
                        if (jsonObject.has("device_id")) {
                            SPUtil.setDeviceId(XiPuUtil.mActivity, jsonObject.getStringDef("device_id"));
                        }
                    }
                    // Any exception from this call is caught here, so it cannot stop the dialog
                    // switch below.
                    try {
                        XiPuUtil.screenCapture(XiPuUtil.mActivity, phone, pwd);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // This dialog is closed before the success dialog opens. Closing it triggers
                    // onStop, which also cancels any running countdown.
                    XiPuRegisterDialog.this.dismiss();
                    // The success dialog forwards its confirm to this dialog's callback, if one
                    // was given.
                    new XiPuRegisterSuccessDialog(mActivity, new XiPuDialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            if (mXiPuDialogCallback != null) {
                                mXiPuDialogCallback.onConfirm(dialog);
                            }
                        }

                        // Cancelling the success dialog is not reported to the caller.
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    }).show();


                } catch (Exception e) {
                    SOLogUtil.e(TAG, e.toString());
                    // The same error handling as in sendVerifyCode. Because the dialog stays open
                    // on failure, the user can correct the input and retry.
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    } else {
                        SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_tip_server_error")) + "(" + e.getMessage() + ")");
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpError(Throwable throwable, boolean isOnCallback) {
                SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_tip_server_error")) + "(" + throwable.getMessage() + ")");

            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException e) {
                SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_tip_server_error")) + "(" + e.getMessage() + ")");
            }

            @Override
            public void onFinished() {
                DialogUtil.getInstance().dismissProgressDialog();
                // Re-enabled after success, HTTP error or code error alike, matching the
                // setEnabled(false) before the request.
                mRegister.setEnabled(true);
            }
        });
    }


    /**
     * Does nothing when no timer exists. Otherwise it stops ticking and restores the send control
     * through timeClear.
     */
    private void timeCancel() {
        if (timer == null) {
            return;
        }
        timer.cancel();
        timeClear();
    }

    /**
     * The null check covers calls made before initView has created the send text.
     */
    private void timeClear() {
        if (mSendCode != null) {
            mSendCode.setEnabled(true);
            mSendCode.setText(mActivity.getString(XiPuUtil.selectFindRes(mActivity, "string", "xp_send_verify_code")));
        }
        // Resetting millis makes the next countdown run a full 60 s again. Nulling timer tells
        // onSuccess to build a new one.
        millis = 60000;
        timer = null;
    }

    /**
     * Whenever the dialog stops, any countdown is cancelled and reset, so no ticks reach the
     * detached views.
     */
    @Override
    protected void onStop() {
        super.onStop();
        timeCancel();
    }

    @Override
    public void show() {

        // System UI is hidden before the window appears. Any exception from either call is caught,
        // so show() does not throw.
        try {
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        } catch (Exception e) {

        }
    }
}
