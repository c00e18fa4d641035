/*
 * Hosts a payment or mini-game web page in a BaseWebView and connects its callbacks to the Alipay,
 * WeChat and UnionPay SDKs. initData builds the final URL from intent extras plus query
 * parameters. initView loads it, or hands an APK link to the system, and wires the web callbacks.
 * initExecute creates the Handlers those callbacks post to. Recognised payment results end in
 * payDone, which queries the order number and closes the page; for mini-game tasks a countdown
 * overlay and a close thread limit how long the page stays open, and releaseView destroys the web
 * view and clears all four handler queues.
 */
package com.valtavo.msdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.valtavo.msdk.callback.XiPuDialogCallback;
import com.valtavo.msdk.callback.XiPuWebCallback;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.custom.dialog.XiPuDialog;
import com.valtavo.msdk.custom.dialog.XiPuMiniGameDialog;
import com.valtavo.msdk.custom.view.BaseWebView;
import com.valtavo.msdk.listener.KeyBoardListener;
import com.valtavo.msdk.manager.menu.XiPuMenuManager;
import com.valtavo.msdk.manager.thread.XiPuThreadManager;
import com.valtavo.msdk.manager.thread.game.p.GameCloseP;
import com.valtavo.msdk.model.PayResultModel;
import com.valtavo.msdk.util.DialogUtil;
import com.valtavo.msdk.util.NetworkUtil;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SystemUiUtils;
import com.valtavo.msdk.util.XiPuUtil;
import com.valtavo.startobj.util.device.SODensityUtil;
import com.valtavo.startobj.util.http.SORequestParams;
import com.valtavo.startobj.util.log.SOLogUtil;
import com.valtavo.startobj.util.toast.SOToastUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 浏览器页面
 */
@SuppressLint("NewApi")
public class BrowserActivity extends XiPuBaseActivity {

    private static final String TAG = BrowserActivity.class.getName();

    private BaseWebView mWebView; // 浏览器控件
    /**
     * Runs on the thread that created it and starts a new worker thread per message, so the Alipay
     * PayTask call stays off this thread.
     */
    private Handler mZfbHandler; //支付宝
    /**
     * Receives the raw Alipay result string from the worker thread as a what == 1 message and
     * ignores any other what value.
     */
    private Handler mAliHandler;  //支付宝异步通信
    private Handler mWxHandler; //微信
    private Handler mYlHandler; //银联
    /**
     * When non-empty, payDone and onBackPressed ask NetworkUtil to query this order before or
     * while the page closes.
     */
    private String mOutTradeNO; // 商户易平台订单号
    /**
     * initData overwrites this with getBoolean, which yields false when the extra is missing, so
     * without the extra the back key does not close the page.
     */
    private boolean mIsCloseView = true; // 是否关闭视图
    private KeyBoardListener mKeyBoardListener; // 软键盘监听器
    private String mUrl; // 地址
    private HashMap<String, String> mParamsMap; // 参数的表
    private String mOrientation; // 屏幕方向
    private boolean mIsMiniGameTask = false; // 是否小游戏任务
    private TextView mMiniGameCountdown; // 小游戏倒计时
    /**
     * Stays 1 unless paramsMap carries a non-empty amount, which is parsed as a whole number, e.g.
     * "6" gives 6.
     */
    private int mAmount = 1; // 用户充值金额

    /**
     * 初始化执行
     */
    @Override
    public void initExecute() {
        SystemUiUtils.getInstance().hideSystemUi(this); // 隐藏系统UI
        // Creates all four payment Handlers; the web callbacks wired in initView post to them, so
        // they have to exist before a pay callback arrives.
        alipay();  //支付宝支付处理
        wxpay(); //微信支付处理
        unpay(); //银联支付处理
    }

    /**
     * 初始化视图中的数据
     * @param savedInstanceState 保存实例状态的捆绑
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = this.getIntent();
        Bundle extras = intent.getExtras();

        mUrl = extras.getString("url");
        mOutTradeNO = extras.getString("out_trade_no");
        mIsCloseView = extras.getBoolean("is_close_view");
        mOrientation = extras.getString("orientation");
        mIsMiniGameTask = extras.getBoolean("mini_game_task");

        // Only the exact text landscape locks landscape, any other non-empty value locks portrait,
        // and a null or empty value leaves the requested orientation unchanged.
        if (!TextUtils.isEmpty(mOrientation)) {
            if (mOrientation.equals("landscape")) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        // When the caller passes its own parameter map, the order number is added to it and no
        // common parameters are merged in.
        mParamsMap = (HashMap<String, String>) intent.getSerializableExtra("paramsMap");
        if (null != mParamsMap) {
            mParamsMap.put("out_trade_no", mOutTradeNO);
            SORequestParams paramsUtils = new SORequestParams(mUrl, mParamsMap);
            // Joins with & when the URL already has a query and with ? otherwise, so a URL ending
            // in /pay becomes /pay?params while /pay?a=1 becomes /pay?a=1&params.
            mUrl = mUrl + (mUrl.contains("?") ? "&" : "?") + paramsUtils.getParamsStr();
            // *****初始化用户充值金额****
            String amountStr = mParamsMap.get("amount");
            if (!TextUtils.isEmpty(amountStr)) {
                mAmount = Integer.parseInt(amountStr);
            }

        } else {
            // Without a caller map, the common parameters plus the app id and access token are
            // sent instead.
            HashMap<String, String> map = new HashMap<>();
            map.putAll(ParamUtil.getCommonParams(this.getApplicationContext()));
            map.put("app_id", ParamUtil.getAppID());
            map.put("accesstoken", ParamUtil.getAccessToken());

            if (!TextUtils.isEmpty(mUrl)) {
                SORequestParams paramsUtils = new SORequestParams(mUrl, map);
                mUrl = mUrl + (mUrl.contains("?") ? "&" : "?") + paramsUtils.getParamsStr();
            } else {
                // An empty URL falls back to the bundled error page in the assets, so this branch
                // never leaves mUrl empty.
                mUrl = "file:///android_asset/xp_error.html";
            }
        }
    }

    /**
     * 初始化视图控件
     */
    @Override
    public void initView() {
        this.setContentView(XiPuUtil.selectFindRes(this, "layout", "xp_activity_browser"));

        mWebView = this.findViewById(XiPuUtil.selectFindRes(this, "id", "xp_wv_browser"));
        // Routes page events to the activity: file choosers go to startActivityForResult, payment
        // requests go to the handlers, and release requests finish the page.
        mWebView.addWebEventListener(new XiPuWebCallback() {

            @Override
            public void onHideCustomView() { }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) { }

            @Override
            public void onOpenFileChooser(Intent intent, int requestCode) {
                // The chosen file comes back through onActivityResult, which forwards it to the
                // web view first.
                BrowserActivity.this.startActivityForResult(intent, requestCode);
            }

            @Override
            public void onWxPay(String orderInfoUrlDecoder) {
                try {

                    // 判断微信版本是否支持
                    IWXAPI api = WXAPIFactory.createWXAPI(BrowserActivity.this.getApplicationContext(), ParamUtil.getWxAppID(), true);
                    api.registerApp(ParamUtil.getWxAppID());
                    // Pay is offered only when the installed WeChat reports an API level of at
                    // least the pay minimum; otherwise a toast asks the user to install it.
                    boolean isInstallWx = api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
                    if (!isInstallWx) {
                        // 微信未安装, 给出提示!
                        SOToastUtil.showShort(BrowserActivity.this.getString(XiPuUtil.selectFindRes(BrowserActivity.this, "string", "xp_ask_wechat_install")));
                        return;
                    }

                    // The order info arrives Base64-encoded and the decoded text is the JSON that
                    // wxpay() parses; a handler already nulled by releaseView lands in the
                    // NullPointerException branch and shows the no-pay-info toast.
                    Message msg = mWxHandler.obtainMessage();
                    msg.obj = new String(Base64.decode(orderInfoUrlDecoder, Base64.DEFAULT));
                    mWxHandler.sendMessage(msg);
                } catch (NullPointerException e) {
                    SOToastUtil.showLong(BrowserActivity.this.getString(XiPuUtil.selectFindRes(BrowserActivity.this, "string", "xp_no_pay_info")));
                } catch (Exception e) {
                    SOLogUtil.e(TAG, "onWxPay() Exception: " + e.getMessage());
                }
            }

            @Override
            public void onAliPay(String orderInfoUrlDecoder) {
                try {
                    // Decodes the Base64 order string and hands it to mZfbHandler, which starts
                    // the Alipay call on a worker thread.
                    Message msg = mZfbHandler.obtainMessage();
                    msg.obj = new String(Base64.decode(orderInfoUrlDecoder, Base64.DEFAULT));
                    mZfbHandler.sendMessage(msg);
                } catch (NullPointerException e) {
                    SOToastUtil.showLong(BrowserActivity.this.getString(XiPuUtil.selectFindRes(BrowserActivity.this, "string", "xp_no_pay_info")));
                } catch (Exception e) {
                    SOLogUtil.e(TAG, "onAliPay() Exception: " + e.getMessage());
                }
            }

            @Override
            public void onUnPayNoPlugin(String cur) {
                try {
                    // Code 2 does nothing in checkInstallPlugin, since only code 1 checks for the
                    // wallet, so the transaction goes straight to the UnionPay handler.
                    BrowserActivity.this.checkInstallPlugin(2);
                    Message msg = mYlHandler.obtainMessage();
                    msg.obj = cur;
                    mYlHandler.sendMessage(msg);
                } catch (NullPointerException e) {
                    SOToastUtil.showLong(BrowserActivity.this.getString(XiPuUtil.selectFindRes(BrowserActivity.this, "string", "xp_no_pay_info")));
                } catch (Exception e) {
                    SOLogUtil.e(TAG, "onUnPayNoPlugin() Exception: " + e.getMessage());
                }
            }

            @Override
            public void onUnPayHasPlugin(String cur) {
                try {
                    // show() on the install dialog does not wait for an answer, so the transaction
                    // message below is sent at once whatever the user picks.
                    BrowserActivity.this.checkInstallPlugin(1);
                    Message msg = mYlHandler.obtainMessage();
                    msg.obj = cur;
                    mYlHandler.sendMessage(msg);
                } catch (NullPointerException e) {
                    SOToastUtil.showLong(BrowserActivity.this.getString(XiPuUtil.selectFindRes(BrowserActivity.this, "string", "xp_no_pay_info")));
                } catch (Exception e) {
                    SOLogUtil.e(TAG, "onUnPayHasPlugin() Exception: " + e.getMessage());
                }
            }

            @Override
            public void onPayDone() {
                BrowserActivity.this.payDone();
            }

            @Override
            public void onViewRelease() {
                BrowserActivity.this.finish();
            }
        });

        this.registerForContextMenu(mWebView);

        // Links whose path ends in apk are handed to whatever app handles ACTION_VIEW, and this
        // page closes instead of loading them.
        Uri uri = Uri.parse(mUrl);
        if (uri.getPath().endsWith("apk")) { // 如果是APK
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            BrowserActivity.this.startActivity(intent);
            BrowserActivity.this.finish();
        } else {
            mWebView.initDefaultUrl(mUrl);
            mWebView.loadUrl(mUrl);
        }

        // For mini-game tasks a plain WebChromeClient replaces the web view's current one, the
        // countdown overlay is added, and the close thread starts counting down.
        if (mIsMiniGameTask) {
            mWebView.setWebChromeClient(new WebChromeClient());
            this.initMiniGameCountdownView();

            // Order: hide the floating game view and stop its show thread, then start the close
            // thread that drives the countdown and the timeout dialog.
            XiPuMenuManager.getInstance().hideGameView();
            XiPuThreadManager.getInstance().stopShowGameViewThread();
            XiPuThreadManager.getInstance().runCloseGameViewThread(new GameCloseP() {

                @Override
                public void onTimeUpdate(final int time) {
                    // onTimeUpdate may arrive off the UI thread, so the text change is posted with
                    // runOnUiThread.
                    BrowserActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The overlay is null until initMiniGameCountdownView has run, so a
                            // tick that arrives earlier is skipped.
                            if (null != mMiniGameCountdown) {
                                SpannableStringBuilder mCountdownText = new SpannableStringBuilder(BrowserActivity.this.getString(XiPuUtil.selectFindRes(BrowserActivity.this, "string", "xp_mini_game_countdown_hint")) + time + BrowserActivity.this.getString(XiPuUtil.selectFindRes(BrowserActivity.this, "string", "xp_time_second")));// 字体
                                ForegroundColorSpan mColorSpan = new ForegroundColorSpan(Color.parseColor("#ec3131"));// 字体颜色
                                // Colours from index 4 to one before the end in red; with text of
                                // length 12, characters 4 to 10 turn red and the last character
                                // keeps the default colour.
                                mCountdownText.setSpan(mColorSpan, 4, mCountdownText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                mMiniGameCountdown.setText(mCountdownText);
                            }
                        }
                    });
                }

                @Override
                public void onCloseGameView() {
                    // When time runs out a dialog is shown; onCancel below does nothing, so only
                    // confirming closes the page.
                    BrowserActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            new XiPuMiniGameDialog(BrowserActivity.this, new XiPuDialogCallback() {

                                @Override
                                public void onConfirm(DialogInterface dialog) {

                                    // Stops both game-view threads before finishing, the same
                                    // steps the overlay close button takes.
                                    XiPuMenuManager.getInstance().hideGameView();
                                    XiPuThreadManager.getInstance().stopShowGameViewThread();
                                    XiPuThreadManager.getInstance().stopCloseGameViewThread();

                                    // 释放对话
                                    dialog.dismiss();
                                    BrowserActivity.this.finish();
                                }

                                @Override
                                public void onCancel(DialogInterface dialog) { }
                            }).show();
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog still showing once the page leaves the foreground, e.g. while
        // a payment app is in front.
        DialogUtil.getInstance().dismissProgressDialog();
    }

    /**
     * 初始化的监听器
     */
    @Override
    public void initListener() {
        // Both keyboard callbacks are empty; the listener is kept so that releaseView can call
        // releaseContext on it.
        mKeyBoardListener = KeyBoardListener.getInstance(this, this.mWebView, new KeyBoardListener.OnChangeHeightListener() {

            @Override
            public void onShow(int newHeight) { }

            @Override
            public void onHidden() {

            }
        });
        mKeyBoardListener.init();
    }

    /**
     * 支付宝
     */
    @SuppressLint("HandlerLeak")
    private void alipay() {
        // Built with the no-argument Handler constructor, so it handles messages on the looper of
        // the thread that calls alipay().
        mAliHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: {
                        // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                        PayResultModel payResult = new PayResultModel((String) msg.obj);
                        // 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                        String resultInfo = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功

                        SOLogUtil.d(TAG, "alipay() resultStatus = " + resultInfo);
                        // Every status, known or not, leads to payDone; the branches differ only
                        // in which status they name.
                        if (TextUtils.equals(resultInfo, "9000")) { // 成功
                            BrowserActivity.this.payDone();
                        } else if (TextUtils.equals(resultInfo, "8000")) { // 支付结果确认中
                            BrowserActivity.this.payDone();
                        } else if (TextUtils.equals(resultInfo, "6001")) { // 用户中途取消
                            BrowserActivity.this.payDone();
                        } else { // 失败
                            BrowserActivity.this.payDone();
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };

        mZfbHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Each message starts a new thread, because PayTask.pay returns only once the
                // payment ends and would otherwise block this handler's thread.
                final String payInfo = (String) msg.obj;
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {

                        PayTask alipay = new PayTask(BrowserActivity.this);
                        String result = alipay.pay(payInfo, true);

                        // The result goes back through mAliHandler with what = 1, the only value
                        // it handles.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        mAliHandler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        };
    }



    /**支付完成
     */
    private void payDone() {
        // Without an order number there is nothing to query, and the page still closes.
        if (!TextUtils.isEmpty(mOutTradeNO)) {
            NetworkUtil.getInstance().queryPayOrder(mOutTradeNO);
        }
        this.finish();
    }



    /**
     * 微信付费
     */
    @SuppressLint("HandlerLeak")
    private void wxpay() {
        mWxHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String cur = (String) msg.obj;
                SOLogUtil.d(TAG, "wxpay() params:" + cur);
                try {
                    JSONObject returnObj = new JSONObject(cur);
                    // A retcode key marks an error reply: its retmsg is logged and the user sees a
                    // result-error toast instead of the pay screen.
                    if (!returnObj.has("retcode")) {

                        // The entry activity is found by name in the wxapi subpackage of this
                        // app's package, so the host app has to define that class; a missing class
                        // ends in the catch below.
                        String className = BrowserActivity.this.getPackageName() + ".wxapi.WXPayEntryActivity";
                        ClassLoader classLoader = BrowserActivity.this.getClassLoader();
                        Class payEntryClass = classLoader.loadClass(className);

                        Intent intent = new Intent(BrowserActivity.this, payEntryClass);
                        intent.putExtra("content", cur);
                        // onActivityResult takes the WeChat branch only when the returned
                        // resultCode equals this same value.
                        BrowserActivity.this.startActivityForResult(intent, 90094001);
                    } else {
                        SOToastUtil.showShort(BrowserActivity.this.getString(XiPuUtil.selectFindRes(BrowserActivity.this, "string", "xp_result_error")));
                        SOLogUtil.d(TAG, "wxpay() " + BrowserActivity.this.getString(XiPuUtil.selectFindRes(BrowserActivity.this, "string", "xp_result_error")) + returnObj.getString("retmsg"));
                    }
                } catch (Exception e) {
                    SOLogUtil.e(TAG, "Exception: " + e.getMessage());
                }
            }
        };
    }

    /**
     * 银联支付
     */
    @SuppressLint("HandlerLeak")
    private void unpay() {
        mYlHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    String tpn = (String) msg.obj;
                    // The string from the page is passed to the UnionPay SDK as the transaction
                    // number, with the mode taken from XiPuConfigInfo.
                    UPPayAssistEx.startPay(BrowserActivity.this, null, null, tpn, XiPuConfigInfo.YLMODE); // mMode参数解释：
                    // 0 - 启动银联正式环境
                    // 1 - 连接银联测试环境
                } catch (Exception e) {
                    SOLogUtil.e(TAG, "unpay() Exception: " + e.getMessage());
                }
            }
        };
    }

    /**
     * 检查和安装银联钱包
     * @param payCode 钱包支付状态码
     */
    protected void checkInstallPlugin(int payCode) {
        // Only code 1 is handled; any other code returns without checking for the wallet.
        if (payCode == 1) {
            boolean isWalletInstalled = UPPayAssistEx.checkWalletInstalled(this.getApplicationContext());

            if (!isWalletInstalled) {
                new XiPuDialog.Builder(this).setTitleContent(this.getString(XiPuUtil.selectFindRes(this, "string", "xp_dialog_tip"))).setContent(this.getString(XiPuUtil.selectFindRes(this, "string", "xp_ask_unpay_install"))).setCancel(this.getString(XiPuUtil.selectFindRes(this, "string", "xp_no")))
                        .setConfirm(this.getString(XiPuUtil.selectFindRes(this, "string", "xp_yes"))).setContentGravity(Gravity.CENTER_VERTICAL).setCancelable(false).setXiPuDialogCallback(new XiPuDialogCallback() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        // Yes asks the UnionPay SDK to install its plugin and then closes the
                        // dialog; No only closes it.
                        UPPayAssistEx.installUPPayPlugin(BrowserActivity.this.getApplicationContext());
                        dialog.dismiss();
                    }

                }).build().show();
            }
        }
    }

    /**
     * @param requestCode 请求代码
     * @param resultCode 结果代码
     * @param data 数据意图
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Forwarded first, so a file chooser result reaches the page whichever branch runs below.
        if (null != mWebView) {
            mWebView.onActivityResult(requestCode, resultCode, data);
        }
        // Compared with resultCode, not requestCode. A missing errCode extra reads as -2; 0, -1
        // and -2 all call payDone, and any other code leaves the page open.
        if (resultCode == 90094001) { //微信支付操作
            int errCode = data.getIntExtra("errCode", -2);
            if (errCode == 0) {
                this.payDone();
            } else if (errCode == -1) {
                this.payDone();
            } else if (errCode == -2) {
                this.payDone();
            }
        } else if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) { // 处理文件选择的返回数据
                data.getData().getPath();
            } else if (null != data && null != data.getExtras()) {
                // A missing or empty pay_result returns without closing the page.
                String payResult = data.getExtras().getString("pay_result");
                if (TextUtils.isEmpty(payResult)) {
                    return;
                }

                SOLogUtil.d(TAG, "alipay, pay_result = " + payResult);

                // success, fail and cancel match in any letter case and all end in payDone; any
                // other text leaves the page open.
                if (payResult.equalsIgnoreCase("success")) { // 成功
                    this.payDone();
                } else if (payResult.equalsIgnoreCase("fail")) { // 失败
                    this.payDone();
                } else if (payResult.equalsIgnoreCase("cancel")) { // 取消
                    this.payDone();
                }
            }
        }
    }

    /**
     * 单击返回按钮
     */
    @Override
    public void onBackPressed() {
        SOLogUtil.d(TAG, "onBackPressed()");
        // The order query is sent on every back press, even when mIsCloseView keeps the page open,
        // so repeated presses send repeated queries.
        if (!TextUtils.isEmpty(mOutTradeNO)) {
            NetworkUtil.getInstance().queryPayOrder(mOutTradeNO);
        }
        // With mIsCloseView false the back press is swallowed, and the page has to be closed by
        // another path such as payDone or onViewRelease.
        if (mIsCloseView) {
            super.onBackPressed();
        }
    }

    /**
     * 初始化小游戏的倒计时时间
     */
    private void initMiniGameCountdownView() {
        // The cast needs the web view's parent to be a RelativeLayout; the overlay is added to it
        // last, aligned to the top-right corner.
        RelativeLayout mRootView = (RelativeLayout) mWebView.getParent();

        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mLayoutParams.topMargin = SODensityUtil.fromPxWidth(this, 24);
        mLayoutParams.rightMargin = SODensityUtil.fromPxWidth(this, 10);

        LinearLayout mMiniGameTimeRoot = new LinearLayout(this); // 父布局
        mMiniGameTimeRoot.setOrientation(LinearLayout.HORIZONTAL);
        mMiniGameTimeRoot.setGravity(Gravity.CENTER_VERTICAL);
        // The row is attached before its children are added; the countdown text goes in first and
        // the close icon sits to its right.
        mRootView.addView(mMiniGameTimeRoot, mLayoutParams);

        mMiniGameCountdown = new TextView(this);
        mMiniGameCountdown.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(this, 26));
        mMiniGameCountdown.setLetterSpacing(0.05f);
        mMiniGameCountdown.setGravity(Gravity.CENTER);
        mMiniGameCountdown.setTextColor(Color.parseColor("#333333"));
        mMiniGameCountdown.setBackgroundResource(XiPuUtil.selectFindRes(this, "drawable", "xp_bg_mini_game_time"));
        int textPadding = SODensityUtil.fromPxWidth(this, 20);
        mMiniGameCountdown.setPadding(textPadding, 0, textPadding, 0);
        LinearLayout.LayoutParams mTimeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SODensityUtil.fromPxWidth(this, 50));
        mTimeParams.rightMargin = SODensityUtil.fromPxWidth(this, 12);
        mMiniGameTimeRoot.addView(mMiniGameCountdown, mTimeParams);

        ImageView mCloseImage = new ImageView(this);
        mCloseImage.setImageResource(XiPuUtil.selectFindRes(this, "mipmap", "xp_icon_mini_game_close"));
        LinearLayout.LayoutParams mCloseParams = new LinearLayout.LayoutParams(SODensityUtil.fromPxWidth(this, 50), SODensityUtil.fromPxWidth(this, 50));
        mMiniGameTimeRoot.addView(mCloseImage, mCloseParams);

        // Closing through the icon skips the confirm dialog and stops both game-view threads
        // before finishing.
        mCloseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                XiPuMenuManager.getInstance().hideGameView();
                XiPuThreadManager.getInstance().stopShowGameViewThread();
                XiPuThreadManager.getInstance().stopCloseGameViewThread();
                BrowserActivity.this.finish();
            }
        });

    }

    /**
     * 释放的视图
     */
    @Override
    public void releaseView() {
        // The web view is detached from its parent before destroy, and the field is nulled so the
        // null check in onActivityResult skips it afterwards.
        if (null != mWebView) {
            mWebView.clearHistory();
            mWebView.removeAllViews();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        if (null != mKeyBoardListener) {
            mKeyBoardListener.releaseContext();

            mKeyBoardListener = null;
        }
        if (null != mZfbHandler) {
            // Passing null removes every pending message and callback, so queued pay requests are
            // dropped.
            mZfbHandler.removeCallbacksAndMessages(null);
            mZfbHandler = null;
        }
        if (null != mAliHandler) {
            mAliHandler.removeCallbacksAndMessages(null);
            mAliHandler = null;
        }
        // Once nulled, a late pay callback from the page hits a null handler and shows the
        // no-pay-info toast instead of paying.
        if (null != mWxHandler) {
            mWxHandler.removeCallbacksAndMessages(null);
            mWxHandler = null;
        }
        if (null != mYlHandler) {
            mYlHandler.removeCallbacksAndMessages(null);
            mYlHandler = null;
        }
    }

    /**
     * 视图点击事件
     *
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) { }

}
