/*
 * Shows a login form in a dialog with account and password fields, a dropdown of saved accounts,
 * links to forgot-password and phone-register dialogs, and a hidden developer panel that lists
 * configuration values and copies one to the clipboard on tap. onCreate and resetView both build
 * the view tree with initView, then call initListener and initData in that order, since those two
 * use the view fields that initView sets. A login posts the typed credentials with common
 * parameters. When the response parses, the user and several server-sent settings go into
 * ParamUtil and SPUtil, and success is signalled through the SDK handler.
 */
package com.valtavo.msdk.custom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.callback.XiPuAccountCallBack;
import com.valtavo.msdk.callback.XiPuConfigCallback;
import com.valtavo.msdk.callback.XiPuDialogCallback;
import com.valtavo.msdk.callback.XiPuEditAndImgCallBack;
import com.valtavo.msdk.callback.XiPuForgetPawDialogCallback;
import com.valtavo.msdk.callback.XiPuTitleClickCallBack;
import com.valtavo.msdk.callback.XiPuTitleViewCallBack;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.custom.adapter.ConfigAdapter;
import com.valtavo.msdk.custom.json.XPJSONObject;
import com.valtavo.msdk.custom.view.AccountView;
import com.valtavo.msdk.custom.view.EditAndImgLayout;
import com.valtavo.msdk.custom.view.ElevationButton;
import com.valtavo.msdk.custom.view.TitleView;
import com.valtavo.msdk.handler.XiPuHandler;
import com.valtavo.msdk.model.AnnouncementModel;
import com.valtavo.msdk.model.BallMenuModel;
import com.valtavo.msdk.model.MarqueeModel;
import com.valtavo.msdk.model.UserModel;
import com.valtavo.msdk.util.BaiDuUtils;
import com.valtavo.msdk.util.DialogUtil;
import com.valtavo.msdk.util.GDTUtils;
import com.valtavo.msdk.util.KSUtils;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements XiPuConfigCallback so the ConfigAdapter built in initData, which receives this
 * dialog, can report taps on developer-panel rows back through configListItemClick.
 */
public class XiPuLoginDialog extends Dialog implements XiPuConfigCallback{
    private static final String TAG = XiPuLoginDialog.class.getName();

    /**
     * Activity given to the constructor, used as the context for every view, for resource lookups
     * and as the parent of the register dialog.
     */
    private Activity mActivity;
    private RelativeLayout mRootLayout;
    private LinearLayout mCenterLayout;
    /**
     * Dropdown of saved accounts, laid over the password area inside the container layout; it
     * starts hidden and the account field's right icon toggles it.
     */
    private RelativeLayout mAccountDataLayout;
    /**
     * Developer panel, a sibling of mCenterLayout that shares its layout params, so when visible
     * it covers the form exactly.
     */
    private RelativeLayout mConfigLayout;

    private AccountView mAccountView;
    private EditAndImgLayout mAccountEdit;
    private EditAndImgLayout mPawEdit;
    private ElevationButton mLogin;
    private TextView mForgetPaw;
    private TextView mPhoneRegister;
    private ListView mConfigListView;

    private ConfigAdapter configAdapter;

    /**
     * Dialog width, height and field width are computed in initView from the screen's shorter
     * side, then reused by initData to size the AccountView to match its container.
     */
    private int layoutWidth;
    private int layoutHeight;
    private int editLayoutWidth;

    /**
     * Looked up on the first copy and reused after that; clipData is replaced on each copy.
     */
    private ClipboardManager clipboardManager;
    private ClipData clipData;


    /**
     * The theme is resolved by resource name. No views exist until onCreate runs.
     */
    public XiPuLoginDialog(@NonNull Activity context) {
        super(context, XiPuUtil.selectFindRes(context,"style","xp_NavigateDialog"));
        mActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initListener and initData dereference mLogin,
        // mAccountView, mConfigListView and the other fields it assigns.
        setContentView(initView());

        initListener();
        initData();

        // Non-cancelable, so the back key does not close the dialog. It closes only through the
        // title's cancel action, the two bottom links, or the login flow.
        setCancelable(false);
    }

    /**
     * Rebuilds the whole tree and rebinds listeners and data. Every view field is replaced with a
     * new instance, so any state typed into the old fields is lost and the form is refilled from
     * the saved account list.
     */
    public void resetView(){
        if (mRootLayout != null){
            mRootLayout.removeAllViews();
        }

        setContentView(initView());
        initListener();
        initData();
    }

    private View initView(){
        mRootLayout = new RelativeLayout(mActivity);
        mRootLayout.setClickable(true);

        mCenterLayout = new LinearLayout(mActivity);
        mCenterLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mCenterLayout.setBackgroundResource(XiPuUtil.selectFindRes(mActivity,"drawable","xp_round_bg_white"));
        mCenterLayout.setOrientation(LinearLayout.VERTICAL);

        // Sizes come from the shorter screen side. For 1080x1920 in portrait, width is
        // 1080*0.89=961 and height is 1080*0.728=786; 1920x1080 in landscape uses 1080 and gives
        // the same box.
        int screenHeight = SODensityUtil.getScreenHeight(mActivity);
        int screenWidth = SODensityUtil.getScreenWidth(mActivity);
        if (screenHeight > screenWidth){
            layoutWidth = (int) (screenWidth * 0.89);
            layoutHeight = (int) (screenWidth * 0.728);
        }else {
            layoutHeight = (int) (screenHeight * 0.728);
            layoutWidth = (int) (screenHeight * 0.89);
        }

        RelativeLayout.LayoutParams centerLayoutParams = new RelativeLayout.LayoutParams(layoutWidth,layoutHeight);
        centerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCenterLayout.setLayoutParams(centerLayoutParams);

        View topView = new View(mActivity);
        topView.setBackgroundResource(XiPuUtil.selectFindRes(mActivity,"drawable","xp_bg_login_top_view"));
        // Top strip is 4% of the dialog height, for example 786*0.04=31 px.
        LinearLayout.LayoutParams topViewParams = new LinearLayout.LayoutParams(layoutWidth,(int) (layoutHeight * 0.04));
        mCenterLayout.addView(topView,topViewParams);

        // The cancel button is shown only when no saved accounts exist. Cancel closes this dialog
        // and opens the SDK login selection view. The developer panel appears only when
        // XiPuUtil.countDeveloperClick returns true on a title click.
        mCenterLayout
                .addView(new TitleView(mActivity)
                        .setShowCancel(ParamUtil.getUserModelList().isEmpty())
                        .setTitle(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_login")))
                        .setLayoutWidth(layoutWidth).setLayoutHeight(layoutHeight)
                        .setTitleViewListener(new XiPuTitleViewCallBack() {
                            @Override
                            public void onCancel() {
                                dismiss();
                                DialogUtil.getInstance().showSelectSDKLoginView(mActivity);
                            }
                        }).setTitleClickListener(new XiPuTitleClickCallBack() {
                            @Override
                            public void onClick(View view) {
                                if (XiPuUtil.countDeveloperClick() && mConfigLayout != null){
                                    mConfigLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }).build());

        // Fields take 83% of the width and 14% of the height; with the example box that is 797 by
        // 110 px, with a top margin of 31 px.
        editLayoutWidth = (int) (layoutWidth * 0.83);
        int editLayoutHeight = (int) (layoutHeight * 0.14);
        mAccountEdit = new EditAndImgLayout(mActivity);
        LinearLayout.LayoutParams editAndImgParams = new LinearLayout.LayoutParams(editLayoutWidth,editLayoutHeight);
        editAndImgParams.topMargin = (int) (layoutHeight * 0.04);
        mAccountEdit
                .setHeight(editLayoutHeight).setLayoutWidth(layoutWidth)
                .setIcon(XiPuUtil.selectFindRes(mActivity,"mipmap","xp_icon_user"))
                .setHint(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_hint_username")))
                .setRightIcon(XiPuUtil.selectFindRes(mActivity,"drawable","xp_selector_arrow"))
                .setEditAndImgListener(new XiPuEditAndImgCallBack() {
                    @Override
                    public void onMenuClick(View view) {
                        // Each tap flips the dropdown between VISIBLE and GONE.
                        if (mAccountDataLayout != null){
                            mAccountDataLayout.setVisibility(mAccountDataLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        }
                    }
                }).build();
        mCenterLayout.addView(mAccountEdit, editAndImgParams);

        // A RelativeLayout holds the password column and the dropdown. Because the dropdown is
        // added later, it draws on top of the password field and login button when shown.
        RelativeLayout containerLayout = new RelativeLayout(mActivity);
        // The same params object sizes both this container in mCenterLayout and the inner column
        // in the container, so both fill the space left below the account field.
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        mCenterLayout.addView(containerLayout,containerParams);

        LinearLayout linearLayout = new LinearLayout(mActivity);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        containerLayout.addView(linearLayout,containerParams);

        View lineView = new View(mActivity);
        lineView.setBackgroundColor(Color.parseColor("#e3e3e3"));
        // One-pixel grey divider, the same width as the input fields.
        RelativeLayout.LayoutParams lineViewParams = new RelativeLayout.LayoutParams(editLayoutWidth,1);
        linearLayout.addView(lineView,lineViewParams);

        mPawEdit = new EditAndImgLayout(mActivity);
        LinearLayout.LayoutParams pawParams = new LinearLayout.LayoutParams(editLayoutWidth,editLayoutHeight);
        mPawEdit
                .setHeight(editLayoutHeight).setLayoutWidth(layoutWidth)
                .setIcon(XiPuUtil.selectFindRes(mActivity,"mipmap","xp_icon_paw"))
                .setHint(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_hint_password")))
                .setShowPawMode(true)
                .setRightIcon(XiPuUtil.selectFindRes(mActivity,"drawable","xp_selector_paw"))
                .build();
        linearLayout.addView(mPawEdit, pawParams);

        View pawLineView = new View(mActivity);
        pawLineView.setBackgroundColor(Color.parseColor("#e3e3e3"));
        RelativeLayout.LayoutParams pawLineViewParams = new RelativeLayout.LayoutParams(editLayoutWidth,1);
        linearLayout.addView(pawLineView,pawLineViewParams);

        mLogin = new ElevationButton(mActivity);
        mLogin
                .setLayoutWidth(layoutWidth).setLayoutHeight(layoutHeight)
                .setText(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_login_but")))
                .build();
        // The login button spans the column, 18% of the height tall (141 px in the example) with a
        // 7% top margin (55 px).
        LinearLayout.LayoutParams loginParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (layoutHeight * 0.18)
        );
        loginParams.topMargin = (int) (layoutHeight * 0.07);
        linearLayout.addView(mLogin, loginParams);

        LinearLayout bottomLayout = new LinearLayout(mActivity);
        linearLayout.addView(bottomLayout,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The params are read back after addView, since addView attaches them, and then a bottom
        // margin of 2.2% of the height (17 px) is set.
        LinearLayout.LayoutParams bottomLayoutParams = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
        bottomLayoutParams.bottomMargin = (int) (layoutHeight * 0.022);

        mForgetPaw = new TextView(mActivity);
        mForgetPaw.setIncludeFontPadding(false);
        mForgetPaw.setGravity(Gravity.CENTER);
        mForgetPaw.setText(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_forget_password")));
        // Text size is in raw pixels at 4.2% of the dialog width, for example 961*0.042=40 px, so
        // it scales with the dialog rather than with the user's font setting.
        mForgetPaw.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(layoutWidth * 0.042));
        mForgetPaw.setTextColor(Color.parseColor("#666666"));
        // Three cells share this weight-1 params object: forgot-password, an empty spacer
        // TextView, and phone-register. That puts the two links in the left and right thirds.
        LinearLayout.LayoutParams forgetPawParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
        forgetPawParams.weight = 1;
        bottomLayout.addView(mForgetPaw,forgetPawParams);

        TextView otherButton = new TextView(mActivity);
        bottomLayout.addView(otherButton,forgetPawParams);

        mPhoneRegister = new TextView(mActivity);
        mPhoneRegister.setIncludeFontPadding(false);
        mPhoneRegister.setGravity(Gravity.CENTER);
        mPhoneRegister.setText(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_register_phone")));
        mPhoneRegister.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(layoutWidth * 0.042));
        mPhoneRegister.setTextColor(Color.parseColor("#df3435"));
        bottomLayout.addView(mPhoneRegister,forgetPawParams);

        mAccountDataLayout = new RelativeLayout(mActivity);
        mAccountDataLayout.setClickable(true);
        mAccountDataLayout.setBackgroundResource(XiPuUtil.selectFindRes(mActivity,"mipmap","xp_bg_acc_list"));
        // Dropdown is 3% wider than the fields (797+23=820 px) and 54% of the height tall (424
        // px). initData gives AccountView the same height.
        RelativeLayout.LayoutParams accountViewLayoutParams = new RelativeLayout.LayoutParams(
                (int) (editLayoutWidth + editLayoutWidth * 0.03),
                (int) (layoutHeight * 0.54));
        accountViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        containerLayout.addView(mAccountDataLayout,accountViewLayoutParams);
        mAccountDataLayout.setVisibility(View.GONE);

        mAccountView = new AccountView(mActivity);
        mAccountDataLayout.addView(mAccountView);

        mConfigLayout = new RelativeLayout(mActivity);
        mConfigLayout.setClickable(true);
        mConfigLayout.setBackgroundResource(XiPuUtil.selectFindRes(mActivity,"drawable","xp_round_bg_white"));
        // The same params instance as mCenterLayout, so the panel is centred and sized
        // identically.
        mConfigLayout.setLayoutParams(centerLayoutParams);

        // Side length of the close icon, converted from 36 design pixels via fromPxWidth.
        int padding = SODensityUtil.fromPxWidth(mActivity,36);

        mConfigListView = new ListView(mActivity);
        mConfigListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mConfigLayout.addView(mConfigListView);

        ImageView closeConfig = new ImageView(mActivity);
        closeConfig.setClickable(true);
        closeConfig.setBackgroundResource(XiPuUtil.selectFindRes(mActivity,"mipmap","xp_icon_clear"));
        RelativeLayout.LayoutParams closeConfigParams =
                new RelativeLayout.LayoutParams(padding,padding);
        closeConfigParams.topMargin = SODensityUtil.fromPxWidth(mActivity,10);
        closeConfigParams.rightMargin = SODensityUtil.fromPxWidth(mActivity,10);
        closeConfigParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mConfigLayout.addView(closeConfig,closeConfigParams);

        closeConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mConfigLayout != null){
                    mConfigLayout.setVisibility(View.GONE);
                }
            }
        });

        mConfigLayout.setVisibility(View.GONE);

        // Added after mCenterLayout, so the panel draws above the form when made visible.
        mRootLayout.addView(mCenterLayout);
        mRootLayout.addView(mConfigLayout);

        return mRootLayout;
    }

    private void initListener(){
        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doLogin();
            }
        });

        // Both links dismiss this dialog before opening the next one. The child dialog's cancel
        // callback calls show() to bring this one back.
        mForgetPaw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                showForgetPwdDialog();
            }
        });

        mPhoneRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                showPhoneRegisterDialog();
            }
        });
    }

    private void initData(){
        if (mAccountView != null){
            // AccountView gets the same height and width as its container, plus the current
            // saved-account list.
            mAccountView.setHeight((int) (layoutHeight * 0.54)).setWidth(editLayoutWidth).setLayoutWidth(layoutWidth)
                    .setUserModelList(ParamUtil.getUserModelList())
                    .setXiPuAccountCallBack(new XiPuAccountCallBack() {
                        @Override
                        public void onAccountItemClick(UserModel model) {
                            // Picking a saved account fills both fields, closes the dropdown and
                            // resets the arrow icon to unselected.
                            mAccountEdit.setEditText(model.getUsername());
                            mPawEdit.setEditText(model.getPassword());
                            mAccountDataLayout.setVisibility(View.GONE);
                            mAccountEdit.setRightIconSelected(false);
                        }

                        @Override
                        public void onRemoveAccount(UserModel userModel) {
                            SOLogUtil.d(TAG,"onRemoveAccount: " + userModel.toString());
                            SOLogUtil.d(TAG,"onRemoveAccount1111 size: " + ParamUtil.getUserModelList().size());
                            // Removal works on a copy of the stored list. contains and remove use
                            // UserModel equality, and the setter runs only when a match is found,
                            // so an unknown model changes nothing.
                            List<UserModel> userModelList = new ArrayList<>();
                            userModelList.addAll(ParamUtil.getUserModelList());
                            if (userModelList.contains(userModel)){
                                userModelList.remove(userModel);
                                ParamUtil.setUserModelList(mActivity,userModelList);
                            }
                            SOLogUtil.d(TAG,"onRemoveAccount2222 size: " + ParamUtil.getUserModelList().size());
                            // The dropdown is rebuilt from the stored list. obtainLastUserInfo
                            // then refills the form from the new last entry, or clears it when the
                            // list is now empty.
                            mAccountView.setUserModelList(ParamUtil.getUserModelList())
                                    .build();

                            obtainLastUserInfo();
                        }
                    }).build();
        }
        obtainLastUserInfo();

        // The adapter starts with no rows. obtainLastConfigInfo supplies them right after.
        configAdapter = new ConfigAdapter(mActivity,new String[]{},this);
        mConfigListView.setAdapter(configAdapter);
        obtainLastConfigInfo();
    }

    private void showForgetPwdDialog(){
        SOLogUtil.d(TAG,"showForgetPwdDialog()");
        // The parent is XiPuUtil.mActivity rather than mActivity. On confirm, the returned account
        // fills the account field, the password is cleared and focused, and this dialog is shown
        // again.
        new XiPuForgetPwdDialog(XiPuUtil.mActivity, new XiPuForgetPawDialogCallback() {
            @Override
            public void onCancel(DialogInterface dialog) {
                show();
            }

            @Override
            public void onConfirm(DialogInterface dialog, String account) {
                mAccountEdit.setEditText(account);
                mPawEdit.setEditText("");
                mPawEdit.requestFocus();
                show();
            }
        }).show();
    }

    private void showPhoneRegisterDialog(){
        SOLogUtil.d(XiPuUtil.TAG,"showPhoneRegisterDialog()");
        // Cancel shows this dialog again. Confirm only calls userCallBack, so after a successful
        // registration this dialog stays dismissed and login success is signalled directly.
        new XiPuRegisterDialog(mActivity, new XiPuDialogCallback() {
            @Override
            public void onCancel(DialogInterface dialog) {
                show();
            }

            @Override
            public void onConfirm(DialogInterface dialog) {
                userCallBack();
            }
        }).show();
    }

    /**
     * 重新获取最后一次登录的账号密码
     */
    public void obtainLastUserInfo(){
        // The last list element is taken as the most recent account. A null or empty list clears
        // both fields, hides the dropdown, resets the arrow and focuses the account field.
        List<UserModel> userModelList = ParamUtil.getUserModelList();
        if (userModelList != null && userModelList.size() > 0){
            UserModel lastModel = userModelList.get(userModelList.size() - 1);
            mAccountEdit.setEditText(lastModel.getUsername());
            mPawEdit.setEditText(lastModel.getPassword());
            mPawEdit.requestFocus();
        }else {
            mAccountEdit.setRightIconSelected(false);
            mAccountDataLayout.setVisibility(View.GONE);
            mPawEdit.setEditText("");
            mAccountEdit.setEditText("");
            mAccountEdit.requestFocus();
        }

        // The dropdown is refreshed in both branches, so it always matches the current stored
        // list.
        mAccountView.setUserModelList(ParamUtil.getUserModelList())
            .build();
    }

    public void obtainLastConfigInfo(){
        // Each row is "key :  value". configListItemClick splits at the first colon and trims,
        // which also handles the rows written with no space. The environment row reads testApi
        // when SERVER_URL contains "test", otherwise api.
        String[] configList = {
            "sdk_code :  " + XiPuConfigInfo.SDK_CODE,
            "pkg_name :  "+ mActivity.getPackageName(),
            "xp_channel :  "+ ParamUtil.getChannel(),
            "environment :  "+ (XiPuConfigInfo.SERVER_URL.contains("test") ? "testApi" : "api"),

            "kid :  "+ ParamUtil.getCommonParams(mActivity).get("kid"),
            "oaid :  "+ ParamUtil.getOaid(),
            "ip :  "+ ParamUtil.getIP(),

            "app_id :  "+ ParamUtil.getAppID(),
            "app_secret :  "+ ParamUtil.getAppsecret(),

            "use_splash :  "+ ParamUtil.isUseSplash(),

            "use_jrtt :  "+ ParamUtil.isUseJrtt(),
            "jrtt_id :  "+ ParamUtil.getJrttAid(),
            "jrtt_appname :  "+ ParamUtil.getJrttAppName(),
            "jrtt_channel :  "+ ParamUtil.getJrttChannel(),

            "use_uc :  "+ ParamUtil.isUseUC(),
            "uc_id :  "+ ParamUtil.getUCAppId(),
            "uc_appname :  "+ ParamUtil.getUCAppName(),
            "uc_appchannel :  "+ ParamUtil.getUCAppChannel(),

            "use_gdt:"+ParamUtil.isUseGDT(),
            "gdt_id :  "+ GDTUtils.getInstance().getUserActionSetID(mActivity),
            "gdt_key :  "+ GDTUtils.getInstance().getAppSecretKey(mActivity),

            "use_ks: "+ParamUtil.isUseKS(),
            "ks_appid :  "+ KSUtils.getInstance().getKSAppid(mActivity),
            "ks_appname :  "+ KSUtils.getInstance().getKSAppName(mActivity),
            "ks_channel :  "+ KSUtils.getInstance().getKSChannel(mActivity),

            "use_baidu :"+ParamUtil.isUseBaiDu(),
            "baidu_useractionsetid :  "+ BaiDuUtils.getInstance().getUserActionSetID(mActivity),
            "baidu_appsecretkey :  "+ BaiDuUtils.getInstance().getAppSecretKey(mActivity),

        };

        // Replaces the adapter's rows with this array.
        configAdapter.notifyUserDataChange(configList);
    }

    private void doLogin() {
        // Checks run in order: network, then username, then password. Each failure shows a toast
        // and returns without a request. TextUtils.isEmpty treats null and "" as empty, but text
        // made only of spaces passes.
        if (!SONetworkUtil.isNetworkAvailable(mActivity)) {
            SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_tip_network")));
            return;
        }

        if (TextUtils.isEmpty(mAccountEdit.getEditText())) {
            SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_tip_username_empty")));
            return;
        }

        if (TextUtils.isEmpty(mPawEdit.getEditText())) {
            SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_tip_password_empty")));
            return;
        }

        loginNetWork(mAccountEdit.getEditText(), mPawEdit.getEditText());
    }

    private void loginNetWork(final String username, final String password) {
        // The button is disabled and a progress dialog shown before the request. onFinished undoes
        // both.
        mLogin.setEnabled(false);
        DialogUtil.getInstance().showProgressDialog(mActivity,false,0L);
        //登录请求
        Map<String, String> params = new HashMap<>();
        params.putAll(ParamUtil.getCommonParams(mActivity));

        // These keys are put after the common parameters, so they replace any same-named entries
        // from getCommonParams.
        params.put("app_id", ParamUtil.getAppID());
        params.put("username", username);
        params.put("password", password);

        SORequestParams reqParams = new SORequestParams(XiPuConfigInfo.LOGIN_URL, params);

        SOHttpConnection.post(XiPuUtil.mActivity, reqParams, new SOCallBack.SOCommonCallBack<String>() {
            UserModel userModel;

            @Override
            public void onSuccess(String result) {
                SOLogUtil.d(XiPuUtil.TAG, result);
                try {
                    // The response becomes a string array. When it has entries, element 1 is
                    // parsed as the data object.
                    String[] resultArray = SOJsonMapper.fromJson(result);
                    if (resultArray.length != 0) {
                        XPJSONObject data = new XPJSONObject(resultArray[1]);

                        // The user entity is parsed with fastjson, then the typed username and
                        // password are stored in it so the saved list can refill the form later.
                        // When parsing yields null, nothing is saved. setUserModel runs before
                        // saveUserEntityList.
                        userModel = JSON.parseObject(data.getStringDef("userentity"), UserModel.class);
                        if (userModel != null) {
                            userModel.setUsername(username);
                            userModel.setPassword(password);

                            ParamUtil.setUserModel(userModel);
                            ParamUtil.saveUserEntityList(XiPuUtil.mActivity);
                        }

                        //获取用户中心菜单
                        if (data.has("center")){
                            // The menu list is replaced only when the array is non-empty. An empty
                            // or missing array keeps the earlier menus.
                            List<BallMenuModel> models = JSON.parseArray(data.getStringDef("center"),BallMenuModel.class);
                            if (models != null && models.size() > 0){
                                ParamUtil.setMenuModelList(models);
                            }
                        }

                        //悬浮窗通知
                        if (data.has("notification")){
                            ParamUtil.setAnnouncementModel(JSON.parseObject(data.getStringDef("notification"),AnnouncementModel.class));
                        }

                        //跑马灯
                        if (data.has("game_announce_config")){
                            // Only the first marquee entry is kept. A present but empty array
                            // clears it to null, while a missing key leaves the previous value.
                            List<MarqueeModel> marqueeModels = JSON.parseArray(data.getStringDef("game_announce_config"),MarqueeModel.class);
                            if (marqueeModels != null && marqueeModels.size() > 0){
                                ParamUtil.setMarqueeModel(marqueeModels.get(0));
                                SOLogUtil.d(TAG,"get marquee config");
                            }else {
                                ParamUtil.setMarqueeModel(null);
                            }
                        }

                        //是否需要填写身份证
                        if (data.has("need_identity")){
                            // Identity and binding flags are stored as raw strings, and each only
                            // when its key is present; missing keys keep earlier values.
                            ParamUtil.setNeedIdentity(data.getStringDef("need_identity"));
                        }

                        if (data.has("force_identity")){
                            ParamUtil.setForceIdentity(data.getStringDef("force_identity"));
                        }

                        if (data.has("identity_status")){
                            ParamUtil.setIdentityStatus(data.getStringDef("identity_status"));
                        }

                        if (data.has("needbind")){
                            ParamUtil.setNeedBind(data.getStringDef("needbind"));
                        }

                        if (data.has("show_identity")){
                            ParamUtil.setShowIdentity(data.getStringDef("show_identity"));
                        }

                        // A device id from the server is stored only if none is saved yet, so the
                        // first value received is kept.
                        if (TextUtils.isEmpty(SPUtil.getDeviceId())){
                            if (data.has("device_id")){
                                SPUtil.setDeviceId(mActivity,data.getStringDef("device_id"));
                            }
                        }
                    }

                    // Runs even when the parsed array was empty. The form is removed from the root
                    // before success is signalled. If userCallBack throws, the catch below reports
                    // it.
                    mRootLayout.removeAllViews();

                    userCallBack();
                    
                } catch (Exception ex) {
                    SOLogUtil.e(TAG, ex.toString());

                    // Server-side errors show their own message. Any other exception shows the
                    // generic server-error text with the exception message in brackets.
                    if (ex instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(ex.getMessage());
                    }else {
                        SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_tip_server_error"))+"("+ex.getMessage()+")");
                    }
                    ex.printStackTrace();
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                // Transport failures and error codes both show the generic server-error toast with
                // the message appended.
                SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_tip_server_error"))+"("+ex.getMessage()+")");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException ex) {
                SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_tip_server_error"))+"("+ex.getMessage()+")");
            }

            @Override
            public void onFinished() {
                // Re-enables the login button disabled at the start of loginNetWork and closes its
                // progress dialog.
                DialogUtil.getInstance().dismissProgressDialog();
                mLogin.setEnabled(true);
            }
        });

    }

    private void userCallBack(){
        // Refreshes the dropdown with the list as saved during login, then posts SDK_LOGIN_SUCCESS
        // to the SDK's handler.
        mAccountView.setUserModelList(ParamUtil.getUserModelList())
                .build();

        // 登录成功消息
        XiPuSDK.getInstance().getHandler().sendEmptyMessage(XiPuHandler.SDK_LOGIN_SUCCESS);
    }

    @Override
    public void configListItemClick(String text) {
        // Rows without a colon are ignored. For "use_splash :  true", "true" is copied and the
        // toast begins with "use_splash ", the text before the colon.
        if (text.contains(":")){
            // 条目里冒号后的空格数量不一，复制时去掉首尾空格
            putTextIntoClip(mActivity,text.substring(text.indexOf(":") + 1).trim());
            SOToastUtil.showShort(text.substring(0, text.indexOf(":")) + " 已复制到剪切板");
        }
    }

    private void putTextIntoClip(Context context, String param){
        // The manager is fetched once, on first use, from the given context.
        if(clipboardManager == null)
            clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        // Each copy builds a new plain-text clip labelled "copy Params" and makes it the primary
        // clip, replacing whatever was there.
        clipData = ClipData.newPlainText("copy Params",param);

        clipboardManager.setPrimaryClip(clipData);
    }

    @Override
    public void show() {
        // System UI is hidden before the window appears. Any exception from either call is caught
        // and ignored, so a failed show leaves the dialog hidden with no error reported.
        try {
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        } catch (Exception e) {
        }
    }
}
