/*
 * Shows a modal one-key registration form that asks the server for a generated account and
 * password, lets the user edit them, and registers the account once the agreement box is ticked.
 * The dialog is built in code in onCreate, sized from the screen's shorter side. Listeners are
 * then attached, and the random-account request runs. Tapping register runs local checks, then
 * posts the credentials. On success the reply is parsed into shared state held by ParamUtil and
 * SPUtil, this dialog is dismissed and a success dialog is shown, whose confirm is forwarded to
 * the caller's callback.
 */
package com.valtavo.msdk.custom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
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

import com.alibaba.fastjson.JSON;
import com.valtavo.msdk.callback.XiPuDialogCallback;
import com.valtavo.msdk.callback.XiPuRandomAccountCallback;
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
import com.valtavo.msdk.util.NetworkUtil;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SPUtil;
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
import java.util.List;

public class XiPuOneKeyRegisterDialog extends Dialog{

    /**
     * Log tag for this dialog's own messages; request results are logged under XiPuUtil.TAG
     * instead.
     */
    private static final String TAG = XiPuOneKeyRegisterDialog.class.getName();

    private Activity mActivity;
    private RelativeLayout mRootLayout;
    private LinearLayout mCenterLayout;
    /**
     * Input rows for the account and password, filled by initData and read back when register is
     * tapped.
     */
    private EditAndImgLayout mAccountEdit,mPawEdit;
    private ElevationButton mRegister;
    private TextView mRuleClickContent,mRulePolicyClickContent;
    /**
     * Agreement checkbox; its selected state is the only record of consent and is checked before
     * any request is sent.
     */
    private ImageView mChooseRuleImg;
    /**
     * Caller's callback, which may be null. onCancel fires when the title's cancel is pressed, and
     * onConfirm when the success dialog is confirmed.
     */
    private XiPuDialogCallback mXiPuDialogCallback;

    public XiPuOneKeyRegisterDialog(@NonNull Activity activity, XiPuDialogCallback callback) {
        // The dialog theme is looked up by resource name at runtime rather than through a
        // generated R constant.
        super(activity, XiPuUtil.selectFindRes(activity,"style","xp_NavigateDialog"));
        mActivity = activity;
        this.mXiPuDialogCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before initListener attaches handlers to them and before initData
        // writes into the input rows, so this order is required.
        setContentView(initView());
        initListener();
        // With cancelable off, the back key does not close the dialog; the title's cancel button
        // is the only user exit besides a successful registration.
        setCancelable(false);
        initData();
    }

    /**
     * Builds the whole layout in code: a clickable full-screen root with a centred white card. The
     * card holds a top strip, a title bar, account and password rows with 1-pixel dividers, an
     * agreement line and the register button. All sizes are fractions of the card size, so the
     * form scales with the screen.
     */
    private View initView(){
        mRootLayout = new RelativeLayout(mActivity);
        // A clickable root consumes touches outside the card so they do not fall through to views
        // behind it.
        mRootLayout.setClickable(true);
        mCenterLayout = new LinearLayout(mActivity);
        mCenterLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mCenterLayout.setBackgroundResource(XiPuUtil.selectFindRes(mActivity,"drawable","xp_round_bg_white"));
        mCenterLayout.setOrientation(LinearLayout.VERTICAL);
        int layoutHeight,layoutWidth;
        int screenHeight = SODensityUtil.getScreenHeight(mActivity);
        int screenWidth = SODensityUtil.getScreenWidth(mActivity);
        // Both branches size the card from the shorter screen side, so the result is the same in
        // either orientation. For a 1080x1920 portrait screen, width is 0.89*1080 = 961 px and
        // height is 0.728*1080 = 786 px; a 1920x1080 landscape screen gives the same 961x786. A
        // square screen takes the else branch.
        if (screenHeight>screenWidth){
            layoutWidth = (int) (0.89 * screenWidth);
            layoutHeight = (int) (0.728*screenWidth);
        }else {
            layoutHeight = (int) (0.728*screenHeight);
            layoutWidth = (int) (0.89*screenHeight);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layoutWidth,layoutHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCenterLayout.setLayoutParams(layoutParams);
        View view = new View(mActivity);
        view.setBackgroundResource(XiPuUtil.selectFindRes(mActivity,"drawable","xp_bg_login_top_view"));
        // The decorative top strip is 4% of the card height, about 31 px on a 786 px card.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(layoutWidth,(int)(0.04*layoutHeight));
        mCenterLayout.addView(view,lp);

        mCenterLayout.addView(new TitleView(mActivity)
                .setShowCancel(true)
                .setTitle(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_register_onekey")))
                .setLayoutWidth(layoutWidth)
                .setLayoutHeight(layoutHeight)
                .setTitleViewListener(new XiPuTitleViewCallBack() {
                    @Override
                    public void onCancel() {
                        // Dismiss happens before the callback, so the caller sees the dialog
                        // already closed when onCancel runs.
                        dismiss();
                        if (mXiPuDialogCallback != null) {
                            mXiPuDialogCallback.onCancel(XiPuOneKeyRegisterDialog.this);
                        }
                    }
                })
                .build());

        // Rows are 83% of the card width and 14% of its height; on a 961x786 card that is 797x110
        // px, with a 39 px top margin.
        int viewWidth = (int)(0.83*layoutWidth);
        int viewHeight = (int)(0.14*layoutHeight);
        mAccountEdit = new EditAndImgLayout(mActivity);
        lp = new LinearLayout.LayoutParams(viewWidth,viewHeight);
        lp.topMargin = (int)(0.05*layoutHeight);
        mAccountEdit.setHeight(viewHeight)
                .setLayoutWidth(layoutWidth)
                .setIcon(XiPuUtil.selectFindRes(mActivity,"mipmap","xp_icon_user"))
                .setHint(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_hint_username")))
                .build();
        mCenterLayout.addView(mAccountEdit,lp);
        view = new View(mActivity);
        view.setBackgroundColor(Color.parseColor("#e3e3e3"));
        // Divider under the account row, one pixel high and as wide as the rows.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewWidth,1);
        mCenterLayout.addView(view,params);
        mPawEdit = new EditAndImgLayout(mActivity);
        lp = new LinearLayout.LayoutParams(viewWidth,viewHeight);
        mPawEdit.setHeight(viewHeight)
                .setLayoutWidth(layoutWidth)
                .setIcon(XiPuUtil.selectFindRes(mActivity,"mipmap","xp_icon_paw"))
                .setHint(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_hint_password")))
                .build();
        mCenterLayout.addView(mPawEdit,lp);
        view = new View(mActivity);
        view.setBackgroundColor(Color.parseColor("#e3e3e3"));
        params = new RelativeLayout.LayoutParams(viewWidth,1);
        mCenterLayout.addView(view,params);

        LinearLayout linearLayout = new LinearLayout(mActivity);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        lp = new LinearLayout.LayoutParams(viewWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = lp.bottomMargin = (int)(0.05*layoutHeight);
        mCenterLayout.addView(linearLayout,lp);

        mChooseRuleImg = new ImageView(mActivity);
        // The selector drawable draws a different image for the selected state, so toggling
        // setSelected is the visible checkbox.
        mChooseRuleImg.setBackgroundResource(XiPuUtil.selectFindRes(mActivity,"drawable","xp_selector_rule"));
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.rightMargin= lp.leftMargin = (int)(0.018*layoutHeight);
        linearLayout.addView(mChooseRuleImg,lp);
        mChooseRuleImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here v is the image itself, so this flips its own selected state.
                mChooseRuleImg.setSelected(!v.isSelected());
            }
        });
        TextView textView = new TextView(mActivity);
        textView.setIncludeFontPadding(false);
        textView.setText(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_protocol1")) + " ");
        // Text size is set in raw pixels at 3.6% of card width, for example 34 px on a 961 px
        // card, so it follows the card's scale rather than the user's font setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(layoutWidth*0.036));
        textView.setTextColor(Color.parseColor("#666666"));
        linearLayout.addView(textView);
        // Tapping the leading label text toggles the same checkbox, widening the touch target.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChooseRuleImg.setSelected(!mChooseRuleImg.isSelected());
            }
        });
        // Highlighted agreement link; its click handler is attached in initListener.
        mRuleClickContent = new TextView(mActivity);
        mRuleClickContent.setIncludeFontPadding(false);
        mRuleClickContent.setText(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_protocol2")));
        mRuleClickContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(layoutWidth*0.036));
        mRuleClickContent.setTextColor(Color.parseColor("#df3435"));
        linearLayout.addView(mRuleClickContent);

        textView = new TextView(mActivity);
        textView.setIncludeFontPadding(false);
        textView.setText(" " + mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_rule_and")) + " ");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(layoutWidth*0.036));
        textView.setTextColor(Color.parseColor("#666666"));
        linearLayout.addView(textView);

        mRulePolicyClickContent = new TextView(mActivity);
        mRulePolicyClickContent.setIncludeFontPadding(false);
        mRulePolicyClickContent.setText(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_policy")));
        mRulePolicyClickContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(layoutWidth*0.036));
        mRulePolicyClickContent.setTextColor(Color.parseColor("#df3435"));
        linearLayout.addView(mRulePolicyClickContent);

        mRegister = new ElevationButton(mActivity);
        mRegister.setLayoutWidth(layoutWidth)
                .setLayoutHeight(layoutHeight)
                .setText(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_register_now")))
                .build();
        // The register button spans the full card width and takes 18% of its height, about 141 px
        // on a 786 px card.
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(layoutHeight*0.18));
        mCenterLayout.addView(mRegister,lp);
        mRootLayout.addView(mCenterLayout);
        return mRootLayout;
    }

    /**
     * Requests a generated account and password. On success both fields are filled and focus moves
     * to the password so it can be changed. On failure both fields are cleared, leaving the user
     * to type their own credentials.
     */
    private void initData(){
        NetworkUtil.getInstance().createRandomAccount(mActivity,new XiPuRandomAccountCallback() {
            @Override
            public void onSuccess(String account, String password) {
                mAccountEdit.setEditText(account);
                mPawEdit.setEditText(password);
                mPawEdit.requestFocus();
            }

            @Override
            public void onFailed(String msg) {
                mPawEdit.setEditText("");
                mAccountEdit.setEditText("");
            }
        });
    }

    private void initListener(){
        mRuleClickContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a loaded config model the click does nothing. Otherwise the agreement
                // text from the config is shown in a rule dialog hosted on XiPuUtil.mActivity.
                if (ParamUtil.getConfigModel() != null) {
                    new XiPuRuleDialog(XiPuUtil.mActivity, mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_protocol2")), ParamUtil.getConfigModel().getAgreement()).show();
                }
            }
        });

        mRulePolicyClickContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ParamUtil.getConfigModel() != null) {
                    // Same as the agreement link, but it shows the policy text from the config
                    // model.
                    new XiPuRuleDialog(XiPuUtil.mActivity, mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_policy")), ParamUtil.getConfigModel().getPolicy()).show();
                }
            }
        });
        mRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current field contents are read at click time, so edits the user made to the
                // generated values are what gets registered.
                doRegisterAccount(mAccountEdit.getEditText(),mPawEdit.getEditText());
            }
        });
    }

    /**
     * Runs local checks in this order: network, non-empty username, non-empty password, then
     * agreement ticked. The first that fails shows a toast and returns before the button is
     * disabled or any request is made. TextUtils.isEmpty does not treat spaces as empty, so a
     * username of only spaces passes this check.
     */
    private void doRegisterAccount(final String username, final String password){
        if (!SONetworkUtil.isNetworkAvailable(mActivity)) {
            SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_tip_network")));
            return;
        }
        if (TextUtils.isEmpty(username)) {
            SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_tip_register_username_empty")));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_tip_password_empty")));
            return;
        }
        if (!mChooseRuleImg.isSelected()){
            SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_tip_agree_protocol")));
            return;
        }
        // Disabling the button and showing the progress dialog blocks repeat taps while the
        // request is in flight; onFinished undoes both.
        mRegister.setEnabled(false);
        DialogUtil.getInstance().showProgressDialog(mActivity,false,0L);
        HashMap<String, String> params = new HashMap<>();
        // Common parameters go in first, so the app_id, username and password entries below
        // replace any keys of the same name.
        params.putAll(ParamUtil.getCommonParams(mActivity));
        params.put("app_id", ParamUtil.getAppID());
        // Only the username is trimmed for the request; the password is sent as typed, and the
        // stored user model keeps the untrimmed username.
        params.put("username", username.trim());
        params.put("password", password);
        SORequestParams requestParams = new SORequestParams(XiPuConfigInfo.REGISTERACCOUNT_URL, params);
        SOHttpConnection.post(XiPuUtil.mActivity, requestParams, new SOCallBack.SOCommonCallBack<String>() {

            // Holds the user parsed from the reply; it is kept as a callback field rather than a
            // local variable.
            private UserModel mUserModel;


            @Override
            public void onSuccess(String result) {
                 SOLogUtil.d(XiPuUtil.TAG,result);
                try{
                     // An empty result array returns early, leaving this dialog open without any
                     // message. Otherwise the element at index 1 is read as the payload object.
                     String[] resultArray = SOJsonMapper.fromJson(result);
                    if (resultArray.length == 0){
                        return;
                    }
                     XPJSONObject xpJsonObject = new XPJSONObject(resultArray[1]);
                      mUserModel = JSON.parseObject(xpJsonObject.getStringDef("userentity"), UserModel.class);
                        // The entered username and password are copied onto the parsed user before
                        // it is stored and the saved user list is written.
                        if (mUserModel != null) {
                            mUserModel.setUsername(username);
                            mUserModel.setPassword(password);
                            ParamUtil.setUserModel(mUserModel);
                            ParamUtil.saveUserEntityList(XiPuUtil.mActivity);

                        }
                        if (xpJsonObject.has("center")){
                            List<BallMenuModel> ballMenuModels = JSON.parseArray(xpJsonObject.getStringDef("center"), BallMenuModel.class);
                            // The menu list is replaced only when the reply has a non-empty list;
                            // an empty or missing list keeps the previous one.
                            if (ballMenuModels != null && ballMenuModels.size() > 0) {
                                ParamUtil.setMenuModelList(ballMenuModels);
                            }
                        }
                        if (xpJsonObject.has("notification")){
                            ParamUtil.setAnnouncementModel(JSON.parseObject(xpJsonObject.getStringDef("notification"), AnnouncementModel.class));
                        }
                        if (xpJsonObject.has("game_announce_config")){
                            List<MarqueeModel> list = JSON.parseArray(xpJsonObject.getStringDef("game_announce_config"), MarqueeModel.class);
                            // Only the first marquee entry is kept. An empty list clears the
                            // marquee, while a missing key leaves it unchanged.
                            if (list != null && list.size() > 0) {
                                ParamUtil.setMarqueeModel(list.get(0));
                                SOLogUtil.d(TAG, "get marquee config");
                            }else{
                                ParamUtil.setMarqueeModel(null);
                            }
                        }
                        if (xpJsonObject.has("need_identity")){
                            ParamUtil.setNeedIdentity(xpJsonObject.getStringDef("need_identity"));
                        }
                        if (xpJsonObject.has("force_identity")){
                            ParamUtil.setForceIdentity(xpJsonObject.getStringDef("force_identity"));
                        }
                        if (xpJsonObject.has("identity_status")){
                            ParamUtil.setIdentityStatus(xpJsonObject.getStringDef("identity_status"));
                        }
                        if (xpJsonObject.has("needbind")){
                            ParamUtil.setNeedBind(xpJsonObject.getStringDef("needbind"));
                        }
                        if (xpJsonObject.has("show_identity")){
                            ParamUtil.setShowIdentity(xpJsonObject.getStringDef("show_identity"));
                        }
                        // A device id from the server is stored only when none is saved yet, so an
                        // existing id is never overwritten here.
                        if (TextUtils.isEmpty(SPUtil.getDeviceId()) && xpJsonObject.has("device_id")){
                            SPUtil.setDeviceId(mActivity,xpJsonObject.getStringDef("device_id"));
                        }
                        // The screen capture has its own try block, so a failure there is only
                        // printed and does not stop the dismiss and success dialog below.
                        try{
                            XiPuUtil.screenCapture(XiPuUtil.mActivity,username,password);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        dismiss();

                    // The success dialog's confirm is forwarded to the caller with the success
                    // dialog as the argument, not this one; its cancel is ignored.
                    new XiPuRegisterSuccessDialog(mActivity, new XiPuDialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            if (mXiPuDialogCallback != null) {
                                mXiPuDialogCallback.onConfirm(dialog);
                            }
                        }

                        @Override
                        public void onCancel(DialogInterface dialog) {

                        }
                    }).show();
                    } catch (Exception e) {
                        SOLogUtil.e(TAG, e.toString());
                        // A server error exception's message is shown as is. Any other exception,
                        // such as a parse error, gets the generic server-error text with the
                        // message in parentheses. In both cases this dialog stays open, so the
                        // user can try again.
                        if(e instanceof SOServertReturnErrorException){
                            SOToastUtil.showShort(e.getMessage());
                        }else {
                            SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_tip_server_error")) + "(" + e.getMessage() + ")");
                        }
                        e.printStackTrace();
                    }

            }

            @Override
            public void onHttpError(Throwable throwable, boolean isOnCallback) {
                // Transport failures and error codes show the same generic server-error text,
                // followed by the failure's message in parentheses.
                SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_tip_server_error")) + "(" + throwable.getMessage() + ")");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException codeErrorException)
            {
                SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_tip_server_error")) + "(" + codeErrorException.getMessage() + ")");
            }
            @Override
            public void onFinished() {
                // The progress dialog is closed and the button re-enabled here rather than in each
                // outcome branch.
                DialogUtil.getInstance().dismissProgressDialog();
                mRegister.setEnabled(true);
            }
        });
    }

    @Override
    public void show() {
        try {
            // System UI is hidden on this dialog before super.show(); any exception thrown by
            // either call is caught and ignored here.
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        }catch (Exception e){

        }
    }
}
