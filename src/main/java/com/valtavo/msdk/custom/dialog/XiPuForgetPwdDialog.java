package com.valtavo.msdk.custom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtavo.msdk.callback.XiPuDialogCallback;
import com.valtavo.msdk.callback.XiPuForgetPawDialogCallback;
import com.valtavo.msdk.callback.XiPuTitleViewCallBack;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.custom.view.EditAndImgLayout;
import com.valtavo.msdk.custom.view.ElevationButton;
import com.valtavo.msdk.custom.view.TitleView;
import com.valtavo.msdk.util.DialogUtil;
import com.valtavo.msdk.util.ParamUtil;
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

import org.json.JSONObject;

public class XiPuForgetPwdDialog extends Dialog {
    private static final String TAG = XiPuForgetPwdDialog.class.getName();
    private RelativeLayout mRootLayout;
    private EditAndImgLayout mPhoneEdit;
    private EditAndImgLayout mAuthCodeEdit;
    private EditAndImgLayout mPawEdit;
    private TextView mSendCode;
    private ElevationButton mConfirm;
    private Activity mActivity;
    private CountDownTimer timer;
    private long millis = 60 * 1000;
    private LinearLayout mCenterLayout;
    private XiPuForgetPawDialogCallback mXiPuForgetPawDialogCallback;

    public XiPuForgetPwdDialog(@NonNull Activity context) {
        super(context, XiPuUtil.selectFindRes(context,"style","xp_NavigateDialog"));
        mActivity = context;
    }

    public XiPuForgetPwdDialog(@NonNull Activity context, XiPuForgetPawDialogCallback xiPuForgetPawDialogCallback) {
        super(context, XiPuUtil.selectFindRes(context,"style","xp_NavigateDialog"));
        mActivity = context;
        mXiPuForgetPawDialogCallback = xiPuForgetPawDialogCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        initListener();
        setCancelable(false);
    }

    private View initView() {
        //根布局
        mRootLayout = new RelativeLayout(mActivity);
        mRootLayout.setClickable(true);
        //控件显示布局
        mCenterLayout = new LinearLayout(mActivity);
        mCenterLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mCenterLayout.setBackgroundResource(
                XiPuUtil.selectFindRes(mActivity,"drawable","xp_round_bg_white"));
        mCenterLayout.setOrientation(LinearLayout.VERTICAL);
        int screenHeight = SODensityUtil.getScreenHeight(mActivity);
        int screenWidth = SODensityUtil.getScreenWidth(mActivity);
        int layoutWidth;
        int layoutHeight;
        if (screenHeight > screenWidth){
            layoutWidth = (int) (screenWidth * 0.89);
            layoutHeight = (int) (screenWidth * 0.728);
        }else {
            layoutWidth = (int) (screenHeight * 0.89);
            layoutHeight = (int) (screenHeight * 0.728);
        }
        RelativeLayout.LayoutParams layoutParams
                = new RelativeLayout.LayoutParams(layoutWidth,layoutHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCenterLayout.setLayoutParams(layoutParams);

        //头部视图
        View topView = new View(mActivity);
        topView.setBackgroundResource(XiPuUtil.selectFindRes(mActivity,"drawable","xp_bg_login_top_view"));
        LinearLayout.LayoutParams topViewParams
                = new LinearLayout.LayoutParams(layoutWidth,(int) (layoutHeight * 0.04));
        mCenterLayout.addView(topView,topViewParams);

        // 标题栏
        mCenterLayout.addView(new TitleView(mActivity)
                .setShowCancel(true).setTitle(
                        mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_forget_password")))
                .setLayoutWidth(layoutWidth)
                .setLayoutHeight(layoutHeight)
                .setTitleViewListener(new XiPuTitleViewCallBack() {
                    @Override
                    public void onCancel() {
                        dismiss();
                        if (mXiPuForgetPawDialogCallback != null){
                            mXiPuForgetPawDialogCallback.onCancel(XiPuForgetPwdDialog.this);
                        }
                    }
                })
                .build());
        int editWidth = (int) (layoutWidth * 0.83);
        int editHeight = (int) (layoutHeight * 0.14);
        //手机号
        mPhoneEdit = new EditAndImgLayout(mActivity);
        LinearLayout.LayoutParams phoneParams
                = new LinearLayout.LayoutParams(editWidth,editHeight);
        mPhoneEdit.setIcon(XiPuUtil.selectFindRes(mActivity,"mipmap","xp_icon_red_phone"))
                .setHint(mActivity.getString(
                        XiPuUtil.selectFindRes(mActivity,"string","xp_hint_phone")))
                .setIsShowClear(true)
                .setHeight(editHeight)
                .setLayoutWidth(layoutWidth)
                .build();
        mCenterLayout.addView(mPhoneEdit,phoneParams);

        //分割线
        View phoneLine = new View(mActivity);
        phoneLine.setBackgroundColor(Color.parseColor("#e3e3e3"));
        RelativeLayout.LayoutParams phoneLineParams
                = new RelativeLayout.LayoutParams(editWidth,1);
        mCenterLayout.addView(phoneLine,phoneLineParams);

        //验证码以及获取验证码
        LinearLayout authCodeLayout = new LinearLayout(mActivity);
        authCodeLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams authCodeLayoutParams
                = new LinearLayout.LayoutParams(editWidth,editHeight);
        mCenterLayout.addView(authCodeLayout,authCodeLayoutParams);
        //验证码输入框
        mAuthCodeEdit = new EditAndImgLayout(mActivity);
        LinearLayout.LayoutParams authCodeParams
                = new LinearLayout.LayoutParams(0,editHeight);
        authCodeParams.weight = 1;
        mAuthCodeEdit.setIcon(XiPuUtil.selectFindRes(mActivity,"mipmap","xp_icon_auth_code"))
                .setHint(mActivity.getString(
                        XiPuUtil.selectFindRes(mActivity,"string","xp_hint_code")))
                .setHeight(editHeight)
                .setLayoutWidth(layoutWidth)
                .build();
        authCodeLayout.addView(mAuthCodeEdit,authCodeParams);
        //发送验证码按钮
        mSendCode = new TextView(mActivity);
        mSendCode.setIncludeFontPadding(false);
        mSendCode.setGravity(Gravity.CENTER);
        mSendCode.setText(mActivity.getString(
                XiPuUtil.selectFindRes(mActivity,"string","xp_send_verify_code")));
        mSendCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (layoutWidth * 0.042));
        mSendCode.setTextColor(Color.parseColor("#666666"));
        LinearLayout.LayoutParams sendCodeParams
                = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,editHeight);
        sendCodeParams.leftMargin =  sendCodeParams.rightMargin = (int)(0.015*layoutWidth);
        authCodeLayout.addView(mSendCode,sendCodeParams);

        //分割线
        View authLine = new View(mActivity);
        authLine.setBackgroundColor(Color.parseColor("#e3e3e3"));
        RelativeLayout.LayoutParams authLineParams
                = new RelativeLayout.LayoutParams(editWidth,1);
        mCenterLayout.addView(authLine,authLineParams);

        //密码
        mPawEdit = new EditAndImgLayout(mActivity);
        LinearLayout.LayoutParams pawParams
                = new LinearLayout.LayoutParams(editWidth,editHeight);
        mPawEdit.setIcon(XiPuUtil.selectFindRes(mActivity,"mipmap","xp_icon_paw"))
                .setHint(mActivity.getString(
                        XiPuUtil.selectFindRes(mActivity,"string","xp_hint_phone_pwd")))
                .setIsShowClear(true)
                .setHeight(editHeight)
                .setLayoutWidth(layoutWidth)
                .build();
        mCenterLayout.addView(mPawEdit,pawParams);

        //分割线
        View pawLine = new View(mActivity);
        pawLine.setBackgroundColor(Color.parseColor("#e3e3e3"));
        RelativeLayout.LayoutParams pawLineParams
                = new RelativeLayout.LayoutParams(editWidth,1);
        mCenterLayout.addView(pawLine,pawLineParams);

        //确认按钮
        mConfirm = new ElevationButton(mActivity);
        mConfirm.setLayoutWidth(layoutWidth)
                .setLayoutHeight(layoutHeight)
                .setText(
                        mActivity.getString(
                                XiPuUtil.selectFindRes(mActivity,"string","xp_space_confirm")))
                .build();
        LinearLayout.LayoutParams confirmParams
                = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)(layoutHeight*0.18));
        confirmParams.topMargin = (int)(layoutHeight*0.07);
        mCenterLayout.addView(mConfirm,confirmParams);

        mRootLayout.addView(mCenterLayout);
        return mRootLayout;
    }

    private void initListener() {
        mSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode(mPhoneEdit.getEditText());
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SOLogUtil.d(TAG,"mConfirm click");
                forgetForSetNewPwd(mPhoneEdit.getEditText(),
                        mAuthCodeEdit.getEditText(),
                        mPawEdit.getEditText());
            }
        });
    }

    private void forgetForSetNewPwd(final String phone, String code, final String pawStr) {
        if (!SONetworkUtil.isNetworkAvailable(mActivity)) {
            SOToastUtil.showShort(
                    mActivity.getString(
                            XiPuUtil.selectFindRes(mActivity,"string","xp_tip_network")));
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            SOToastUtil.showShort(
                    mActivity.getString(
                            XiPuUtil.selectFindRes(mActivity,"string","xp_tip_phone_empty")));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            SOToastUtil.showShort(
                    mActivity.getString(
                            XiPuUtil.selectFindRes(mActivity,"string","xp_tip_code_empty")));
            return;
        }
        if (TextUtils.isEmpty(pawStr)){
            SOToastUtil.showShort(
                    mActivity.getString(
                            XiPuUtil.selectFindRes(mActivity,"string","xp_tip_password_empty")));
            return;
        }
        mConfirm.setEnabled(false);
        DialogUtil.getInstance().showProgressDialog(mActivity,false,0);
        HashMap<String,String> map = new HashMap<>();
        map.putAll(ParamUtil.getCommonParams(mActivity));
        map.put("app_id",ParamUtil.getAppID());
        map.put("verify_code",code);
        map.put("phone",phone.trim());
        map.put("newpwd",pawStr);
        SORequestParams params = new SORequestParams(XiPuConfigInfo.FORGET_PWD_URL,map);
        SOHttpConnection.post(XiPuUtil.mActivity,params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    SOJsonMapper.fromJson(result);
                    JSONObject jsonObject = new JSONObject(result);
                    SOLogUtil.e(XiPuUtil.TAG,jsonObject.toString());
                    if (jsonObject.getInt("errcode") == 0){
                        //保存密码
                        try {
                            XiPuUtil.screenCapture(XiPuUtil.mActivity,phone,pawStr);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        dismiss();
                        DialogUtil.getInstance().showChangePawSuccessDialog(mActivity, new XiPuDialogCallback() {
                            @Override
                            public void onConfirm(DialogInterface dialogInterface) {
                                if (mXiPuForgetPawDialogCallback != null){
                                    mXiPuForgetPawDialogCallback.onConfirm(XiPuForgetPwdDialog.this,mPhoneEdit.getEditText());
                                }
                                dialogInterface.dismiss();
                            }

                            @Override
                            public void onCancel(DialogInterface dialogInterface) {

                            }
                        });
                    }
                }catch (Exception e){
                    SOLogUtil.e(TAG, e.toString());
                    if (e instanceof SOServertReturnErrorException){
                        SOToastUtil.showShort(e.getMessage());
                    }else{
                        SOToastUtil.showShort(
                                mActivity.getString(
                                        XiPuUtil.selectFindRes(mActivity,"string","xp_tip_server_error")
                                ) + "(" + e.getMessage() + ")");
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpError(Throwable e, boolean isOnCallback) {
                SOToastUtil.showShort(
                        mActivity.getString(
                                XiPuUtil.selectFindRes(mActivity,"string","xp_tip_server_error")
                        ) + "(" + e.getMessage() + ")");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException e) {
                SOToastUtil.showShort(
                        mActivity.getString(
                                XiPuUtil.selectFindRes(mActivity,"string","xp_tip_server_error")
                        ) + "(" + e.getMessage() + ")");
            }

            @Override
            public void onFinished() {
                DialogUtil.getInstance().dismissProgressDialog();
                mConfirm.setEnabled(true);
            }
        });
    }

    private void sendVerifyCode(String phone){
        if (!SONetworkUtil.isNetworkAvailable(mActivity)) {
            SOToastUtil.showShort(
                    mActivity.getString(
                            XiPuUtil.selectFindRes(mActivity,"string","xp_tip_network")));
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            SOToastUtil.showShort(
                    mActivity.getString(
                            XiPuUtil.selectFindRes(mActivity,"string","xp_tip_phone_empty")));
            return;
        }

        if (!SOCheckUtil.isMobileNO(phone)) {
            SOToastUtil.showShort(
                    mActivity.getString(
                            XiPuUtil.selectFindRes(mActivity,"string","xp_tip_phone_invalid")));
            return;
        }

        sendTimer();

        DialogUtil.getInstance().showProgressDialog(mActivity,true,0);
        HashMap<String,String> map = new HashMap<>();
        map.put("app_id",ParamUtil.getAppID());
        map.put("platform",ParamUtil.getPlatform());
        map.put("phone",phone.trim());
        SORequestParams params = new SORequestParams(XiPuConfigInfo.SENDVERIFYCODE_URL,map);
        SOHttpConnection.get(XiPuUtil.mActivity,params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] resultArray = SOJsonMapper.fromJson(result);
                    SOLogUtil.d(TAG, resultArray.toString());
                    if (resultArray.length != 0) {
                        // The dialog may have been closed meanwhile, which drops the countdown.
                        if (timer == null) sendTimer();
                        timer.start();
                        mSendCode.setEnabled(false);
                        mPawEdit.clearFocus();
                        mAuthCodeEdit.requestFocus();
                        SOToastUtil.showShort(resultArray[0]);
                    }
                }catch (Exception e){
                    SOLogUtil.e(TAG, e.toString());
                    if (e instanceof SOServertReturnErrorException){
                        SOToastUtil.showShort(e.getMessage());
                    }else{
                        SOToastUtil.showShort(
                                mActivity.getString(
                                        XiPuUtil.selectFindRes(mActivity,"string","xp_tip_server_error")
                                ) + "(" + e.getMessage() + ")");
                    }

                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpError(Throwable e, boolean isOnCallback) {
                SOToastUtil.showShort(
                        mActivity.getString(
                                XiPuUtil.selectFindRes(mActivity,"string","xp_tip_server_error")
                        ) + "(" + e.getMessage() + ")");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException e) {
                SOToastUtil.showShort(
                        mActivity.getString(
                                XiPuUtil.selectFindRes(mActivity,"string","xp_tip_server_error")
                        ) + "(" + e.getMessage() + ")");
            }

            @Override
            public void onFinished() {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    private void sendTimer(){
        timer = new CountDownTimer(millis,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                millis = millisUntilFinished;
                mSendCode.setText((millisUntilFinished/1000) +"s后重发");
            }

            @Override
            public void onFinish() {
                timeClear();
            }
        };
    }
    private void timeCancel(){
        if (timer == null) {
            return;
        }
        timer.cancel();
        timeClear();
    }
    private void timeClear(){
        if (mSendCode != null){
            mSendCode.setEnabled(true);
            mSendCode.setText(
                    mActivity.getString(
                            XiPuUtil.selectFindRes(mActivity,"string","xp_send_verify_code")));
        }
        millis = 60 * 1000;
        timer = null;
    }
    @Override
    protected void onStop() {
        super.onStop();
        timeCancel();
    }
    @Override
    public void show() {
        try {
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        }catch (Exception e){
        }
    }
}
