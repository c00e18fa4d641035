/*
 * Sends the SDK's HTTP requests through SOHttpConnection and turns each reply into stored state,
 * handler messages, callbacks or toasts. Most methods build a parameter map, often the common
 * params plus app_id, and wrap it with a URL in SORequestParams. They then pass an anonymous
 * SOCommonCallBack whose onSuccess, onHttpError, onCodeError and onFinished hooks handle the
 * reply. Most replies go through SOJsonMapper.fromJson, and index 1 of the result is read as the
 * JSON payload. obtainConfig stores the ConfigModel that makePayOrder later reads for the pay URL,
 * and queryPayOrder reports its outcome to XiPuUtil's callback and then to a set of ad-report
 * helpers. getHttpBitmap instead reads an image synchronously over a plain URL connection and
 * returns it.
 */
package com.valtavo.msdk.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.valtavo.msdk.callback.XiPuRandomAccountCallback;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.custom.json.XPJSONObject;
import com.valtavo.msdk.handler.XiPuHandler;
import com.valtavo.msdk.model.ConfigModel;
import com.valtavo.msdk.model.PolicyModel;
import com.valtavo.msdk.model.UpgradeModel;
import com.valtavo.msdk.ui.BrowserActivity;
import com.valtavo.startobj.util.http.SOCallBack;
import com.valtavo.startobj.util.http.SOHttpConnection;
import com.valtavo.startobj.util.http.SOJsonMapper;
import com.valtavo.startobj.util.http.SORequestParams;
import com.valtavo.startobj.util.http.SOServertReturnErrorException;
import com.valtavo.startobj.util.log.SOLogUtil;
import com.valtavo.startobj.util.network.SONetworkUtil;
import com.valtavo.startobj.util.toast.SOToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * Holds no per-request state: each method builds its own parameter map and callback, so separate
 * calls share nothing through this object except what they write into ParamUtil, SPUtil or
 * DialogUtil.
 */
public class NetworkUtil {

    private static final String TAG = NetworkUtil.class.getName();
    /**
     * Created lazily by getInstance on first use and never reset afterwards.
     */
    private static NetworkUtil instance;

    /**
     * Checks for null twice so that only calls made before the instance exists take the lock; a
     * thread that loses the race finds the field set inside the lock and reuses that instance.
     */
    public static NetworkUtil getInstance() {
        if (instance == null) {
            synchronized (NetworkUtil.class) {
                if (instance == null) {
                    instance = new NetworkUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Fetches the privacy policy for the current app id and stores it in ParamUtil. PRIVATE_POLICY
     * is sent from onFinished, so it follows success and failure alike. The receiver learns
     * nothing about the outcome from it and must read ParamUtil to see whether a policy was
     * stored.
     */
    public void obtainPolicy(final Activity activity, final Handler handler) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("app_id", ParamUtil.getAppID());
        SORequestParams params = new SORequestParams(XiPuConfigInfo.PRIVACYPOLICY_URL, paramsMap);
        SOHttpConnection.get(activity, params, new SOCallBack.SOCommonCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    SOLogUtil.d(TAG, "obtainPolicy() onSuccess: " + result);
                    // fromJson returns an array; an empty one is skipped, otherwise index 1 is
                    // parsed as the policy JSON.
                    String[] resultArray = SOJsonMapper.fromJson(result);
                    if (resultArray.length != 0) {
                        // Replaces any policy stored earlier; if parsing throws, setPolicyModel is
                        // not reached and the previous policy stays in ParamUtil.
                        ParamUtil.setPolicyModel(JSON.parseObject(resultArray[1], PolicyModel.class));
                    }
                } catch (Exception e) {
                    // Parse errors are only logged here, so a caller cannot tell them apart from a
                    // reply that carried no policy.
                    SOLogUtil.e(TAG, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpError(Throwable exception, boolean isOnCallback) {
                SOLogUtil.e(TAG, exception.getMessage());
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException exception) {
                SOLogUtil.e(TAG, exception.getMessage());
            }

            @Override
            public void onFinished() {
                if (handler != null) {
                    handler.sendEmptyMessage(XiPuHandler.PRIVATE_POLICY);
                }
            }
        });
    }


    /**
     * Loads the app config into ParamUtil. app_id is put after the common params, so it replaces
     * any app_id the common map already holds. CHECK_CONFIG_DATA is sent from onFinished whatever
     * the result.
     */
    public void obtainConfig(final Activity activity, final Handler handler) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.putAll(ParamUtil.getCommonParams(activity));
        paramsMap.put("app_id", ParamUtil.getAppID());
        SORequestParams params = new SORequestParams(XiPuConfigInfo.APPCONFIG_URL, paramsMap);
        SOHttpConnection.get(activity, params, new SOCallBack.SOCommonCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    SOLogUtil.d(TAG, "obtainConfig() onSuccess: " + result);
                    String[] resultArray = SOJsonMapper.fromJson(result);
                    if (resultArray.length != 0) {
                        // The config is stored only when parsing yields a non-null model, so an
                        // earlier config survives a null result.
                        ConfigModel configModel = JSON.parseObject(resultArray[1], ConfigModel.class);
                        if (configModel != null) {
                            ParamUtil.setConfigModel(configModel);
                            //如果开启HIO上报，立刻上报激活
                            if (configModel.isHio_report()) {
                                // Activation is reported on each successful load that has
                                // hio_report set, so calling obtainConfig twice reports twice.
                                HIOUtils.getInstance().hioActivate();
                            }
                        }
                        SOLogUtil.d(TAG, configModel.toString());
                    }
                } catch (Exception e) {
                    SOLogUtil.e(TAG, e.getMessage());
                    // Unlike obtainPolicy, failures here are shown to the user as a toast with the
                    // error text as well as being logged.
                    SOToastUtil.showShort("获取Config失败:" + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpError(Throwable exception, boolean isOnCallback) {
                SOLogUtil.e(TAG, exception.getMessage());
                SOToastUtil.showShort("获取ConfigHttpError:" + exception.getMessage());
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException exception) {
                SOLogUtil.e(TAG, exception.getMessage());
                SOToastUtil.showShort("获取ConfigCodeError:" + exception.getMessage());
            }

            @Override
            public void onFinished() {
                if (handler != null) {
                    handler.sendEmptyMessage(XiPuHandler.CHECK_CONFIG_DATA);
                }
            }
        });
    }

    /**
     * 外部调用升级
     *
     * @param activity
     */
    public void upgrade(final Activity activity, final Handler handler) {
        // Checks for an upgrade. The handler gets UPGRADE_SUCCESS with an UpgradeModel in obj when a
        // download URL is present, UPGRADE_NORMAL when it is empty, and UPGRADE_FAILURE on a parse,
        // HTTP or code error. An empty response array sends nothing, and onFinished sends nothing
        // either, so at most one of these messages arrives.
        HashMap<String, String> params = new HashMap<String, String>();
        params.putAll(ParamUtil.getCommonParams(activity));
        params.put("app_id", ParamUtil.getAppID());
        SORequestParams requestParams = new SORequestParams(XiPuConfigInfo.UPGRADE_URL, params);
        SOHttpConnection.get(activity, requestParams, new SOCallBack.SOCommonCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    String[] resultArray = SOJsonMapper.fromJson(result);
                    if (resultArray.length != 0) {
                        // Each field is read with getStringDef, so a missing key does not throw
                        // here and falls to that method's default.
                        XPJSONObject jsonObject = new XPJSONObject(resultArray[1]);
                        String title = jsonObject.getStringDef("title");
                        String description = jsonObject.getStringDef("description");
                        String downloadUrl = jsonObject.getStringDef("downloadUrl");

                        UpgradeModel model = new UpgradeModel(title, description, downloadUrl);
                        // Only the download URL decides the outcome; an empty title or description
                        // still gives UPGRADE_SUCCESS when the URL is non-empty.
                        if (!TextUtils.isEmpty(model.getDownloadUrl())) {
                            // The model travels in obj, so the handler must cast msg.obj back to
                            // UpgradeModel when what is UPGRADE_SUCCESS.
                            Message msg = new Message();
                            msg.obj = model;
                            msg.what = XiPuHandler.UPGRADE_SUCCESS;
                            if (handler != null) {
                                handler.sendMessage(msg);
                            }
                        } else {
                            if (handler != null) {
                                handler.sendEmptyMessage(XiPuHandler.UPGRADE_NORMAL);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(XiPuUtil.TAG, e.getMessage());
                    if (handler != null) {
                        // Parse failures map to the same UPGRADE_FAILURE as HTTP and code errors,
                        // so the handler cannot tell them apart.
                        handler.sendEmptyMessage(XiPuHandler.UPGRADE_FAILURE);
                    }
                }
            }

            @Override
            public void onHttpError(Throwable exception, boolean isOnCallback) {
                SOLogUtil.e(TAG, "upgrade() onHttpError: " + exception.getMessage());
                if (handler != null) {
                    handler.sendEmptyMessage(XiPuHandler.UPGRADE_FAILURE);
                }
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException exception) {
                SOLogUtil.e(TAG, "upgrade() onCodeError: " + exception.getMessage());
                if (handler != null) {
                    handler.sendEmptyMessage(XiPuHandler.UPGRADE_FAILURE);
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 生成支付订单
     *
     * @param activity  上下文
     * @param paramsMap 请求参数
     */
    public void makePayOrder(final Activity activity, final HashMap<String, String> paramsMap) {
        SOLogUtil.d(TAG, "makePayOrder()");
        // The progress dialog opened here is closed in onFinished, which runs after success and
        // after every error path.
        DialogUtil.getInstance().showProgressDialog(activity, false, 0L);
        // paramsMap is sent exactly as the caller gives it, with no common params or app_id added,
        // so the caller must supply every field the order endpoint needs; the same map is later
        // handed to BrowserActivity.
        SORequestParams requestParams = new SORequestParams(XiPuConfigInfo.MAKE_ORDER_URL, paramsMap);

        SOHttpConnection.get(activity, requestParams, new SOCallBack.SOCommonCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    String[] resultArray = SOJsonMapper.fromJson(result);

                    //没有返回参数说明出错
                    if (resultArray.length != 0 && (!TextUtils.isEmpty(resultArray[1]) && !("null").equals(resultArray[1]))) {
                        XPJSONObject jsonObject = new XPJSONObject(resultArray[1]);
                        // Without out_trade_no the reply is also ignored silently, so no payment
                        // page opens.
                        if (jsonObject.has("out_trade_no")) {
                            String outTradeNo = jsonObject.getString("out_trade_no");
                            // BrowserActivity receives the order number, the pay URL when known,
                            // and the original request map as extras.
                            Intent intent = new Intent(activity, BrowserActivity.class);
                            //把订单号放进去
                            intent.putExtra("out_trade_no", outTradeNo);
                            // If obtainConfig has not stored a config yet, the url extra is left
                            // out and BrowserActivity gets only the order number and the params.
                            if (ParamUtil.getConfigModel() != null) {
                                String payUrl = ParamUtil.getConfigModel().getPay_url();
                                //把支付链接放进去
                                intent.putExtra("url", payUrl);
                            }
                            //请求参数放进去
                            intent.putExtra("paramsMap", paramsMap);
                            // Launched from the caller's activity, so that activity must still be
                            // alive when the reply arrives.
                            activity.startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    SOLogUtil.e(TAG, "makePayOrder() Exception : " + e.getMessage());
                    // Toasts only when the exception carries a message, so a failure with a null
                    // or empty message is silent apart from the log.
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        SOToastUtil.showShort(e.getMessage());
                    }
                }
            }

            @Override
            public void onHttpError(Throwable exception, boolean isOnCallback) {
                SOLogUtil.e(TAG, "makePayOrder() onHttpError() : " + exception.getMessage());
                // The toast joins the localized server-error string, looked up by name through
                // selectFindRes, with the raw error text in parentheses, e.g. the server-error
                // text followed by (timeout).
                SOToastUtil.showShort(activity.getString(XiPuUtil.selectFindRes(activity, "string", "xp_tip_server_error")) + "(" + exception.getMessage() + ")");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException exception) {
                SOLogUtil.e(TAG, "makePayOrder() onCodeError() : " + exception.getMessage());
                SOToastUtil.showShort(activity.getString(XiPuUtil.selectFindRes(activity, "string", "xp_tip_server_error")) + "(" + exception.getMessage() + ")");
            }

            @Override
            public void onFinished() {
                SOLogUtil.d(TAG, "makePayOrder() onFinished()");
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * 查询订单
     *
     * @param orderId
     */
    public void queryPayOrder(final String orderId) {
        SOLogUtil.d(TAG, "queryPayOrder");
        // Uses XiPuUtil.mActivity for the dialog, the request, the toasts and the reports, so that
        // activity must be set before this method is called.
        DialogUtil.getInstance().showProgressDialog(XiPuUtil.mActivity, false, 0L);
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // The query carries only the current media type and the order number, not the common
        // params.
        paramsMap.put("media_type", ParamUtil.getCurrentMediaType());
        paramsMap.put("out_trade_no", orderId);
        SORequestParams requestParams = new SORequestParams(XiPuConfigInfo.QUERY_ORDER_URL, paramsMap);
        SOLogUtil.d(TAG, "params: " + requestParams.getParamsStr());
        SOHttpConnection.get(XiPuUtil.mActivity, requestParams, new SOCallBack.SOCommonCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                SOLogUtil.d(TAG, "onSuccess() " + result);
                try {
                    String[] resultArray = SOJsonMapper.fromJson(result);
                    JSONObject object = new JSONObject(resultArray[1]);
                    if (object.has("status")) {
                        // A status of 2 or more counts as paid: e.g. 2 or 3 lead to paySuccess,
                        // while 0 or 1 lead to payFailure.
                        if (object.getInt("status") >= 2) {
                            // paySuccess runs before any of the reports below, so the game's
                            // callback is called even if a later report throws.
                            XiPuUtil.getCallback().paySuccess();
                            //腾讯广点通
                            boolean isReport = false;
                            // is_report and report_amount fall back to false and 0 when absent,
                            // and these same values are passed to each report helper that follows.
                            if (object.has("is_report")) {
                                // Only the exact value 1 turns reporting on; e.g. 0 or 2 both
                                // leave isReport false.
                                isReport = object.getInt("is_report") == 1;
                            }
                            int reportAmount = 0;
                            if (object.has("report_amount")) {
                                reportAmount = object.getInt("report_amount");
                            }
                            GDTUtils.getInstance().gdtPayInfo(isReport, reportAmount);
                            //今日头条
                            JRTTUtils.getInstance().jrttPayInfo(XiPuUtil.mActivity, orderId, isReport, reportAmount);
                            //UC
                            UCUtils.getInstance().ucPayInfo(XiPuUtil.mActivity, orderId, isReport, reportAmount);
                            //HIO上报充值参数
                            HIOUtils.getInstance().hioPay(orderId, reportAmount);
                            //快手广告上报
                            KSUtils.getInstance().onPay(isReport, reportAmount);
                            //百度上报
                            BaiDuUtils.getInstance().baiduPurchase(isReport, reportAmount);
                            //推啊支付成功上报
                            tuiaApi(XiPuUtil.mActivity, "6");
                        } else {
                            // A status below 2 and a missing status both end in payFailure with an
                            // empty message.
                            XiPuUtil.getCallback().payFailure("");
                        }
                    } else {
                        XiPuUtil.getCallback().payFailure("");
                    }
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        SOToastUtil.showShort(e.getMessage());
                    }
                    // Parse errors, including a reply without index 1, also end in payFailure,
                    // after a toast when the exception has a message.
                    XiPuUtil.getCallback().payFailure("");
                }
            }

            @Override
            public void onHttpError(Throwable exception, boolean isOnCallback) {
                SOLogUtil.e(TAG, "queryPayOrder() onHttpError() : " + exception.getMessage());
                SOToastUtil.showShort(XiPuUtil.mActivity.getString(XiPuUtil.selectFindRes(XiPuUtil.mActivity, "string", "xp_tip_server_error")) + "(" + exception.getMessage() + ")");
                // HTTP and code errors toast the localized server-error text and also report
                // payFailure with an empty message.
                XiPuUtil.getCallback().payFailure("");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException exception) {
                SOLogUtil.e(TAG, "queryPayOrder() onCodeError() : " + exception.getMessage());
                SOToastUtil.showShort(XiPuUtil.mActivity.getString(XiPuUtil.selectFindRes(XiPuUtil.mActivity, "string",  "xp_tip_server_error")) + "(" + exception.getMessage() + ")");
                XiPuUtil.getCallback().payFailure("");
            }

            @Override
            public void onFinished() {
                SOLogUtil.d(TAG, "queryPayOrder() onFinished()");
                // Closes the dialog opened at the start of this query once the reply has been
                // handled.
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    public void tuiaApi(final Activity activity, final String subType) {
        // Returns before building any request when ParamUtil says this reporting is off, so
        // nothing is sent and no dialog is touched.
        if (!ParamUtil.isUseTuia()) {
            //不使用推啊统计
            return;
        }

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // a_oId is the ID saved from an earlier successful reply; it is put into the request even
        // when nothing has been saved yet.
        String a_oId = SPUtil.getTuiaID(activity);
        paramsMap.put("a_oId", a_oId);
        paramsMap.put("advertKey", ParamUtil.getTuiaAdvertKey());
        paramsMap.put("subType", subType);
        // While no ID is saved, the request also carries the WebView user agent and the IP from
        // ParamUtil; once an ID is stored these two fields are no longer sent.
        if (TextUtils.isEmpty(a_oId)) {
            // A WebView has to be created on the main thread, so while no ID is saved this method
            // must be called from that thread.
            paramsMap.put("ua", new WebView(activity).getSettings().getUserAgentString());
            paramsMap.put("ip", ParamUtil.getIP());
        }
        SORequestParams requestParams = new SORequestParams(XiPuConfigInfo.THIRD_API_TUIA_URL, paramsMap);
        SOHttpConnection.get(activity, requestParams, new SOCallBack.SOCommonCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    // This reply is parsed directly as JSON, not through SOJsonMapper, so it has
                    // no result array or index 1.
                    XPJSONObject jsonObject = new XPJSONObject(result);
                    if (jsonObject.has("record")) {
                        // The ID is saved only when record equals the string compared here and the
                        // reply also has a_oId; any other record value leaves the stored ID
                        // unchanged.
                        if (("0000000").equals(jsonObject.getString("record"))) {
                            if (jsonObject.has("a_oId")) {
                                SPUtil.setTuiaID(activity, jsonObject.getString("a_oId"));
                            }
                        }
                    }
                } catch (Exception e) {
                    SOLogUtil.e(TAG, "tuiaApi() Exception : " + e.getMessage());
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        SOToastUtil.showShort(e.getMessage());
                    }
                }
            }

            @Override
            public void onHttpError(Throwable exception, boolean isOnCallback) {
                SOLogUtil.e(TAG, "tuiaApi() onHttpError : " + exception.getMessage());
                SOToastUtil.showShort(activity.getString(XiPuUtil.selectFindRes(activity, "string", "xp_tip_server_error")) + "(" + exception.getMessage() + ")");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException exception) {
                SOLogUtil.e(TAG, "tuiaApi() onCodeError : " + exception.getMessage());
                SOToastUtil.showShort(activity.getString(XiPuUtil.selectFindRes(activity, "string", "xp_tip_server_error")) + "(" + exception.getMessage() + ")");
            }

            @Override
            public void onFinished() {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });

    }

    public void reportJrtt(final Activity activity, Map<String, String> paramsMap, String url) {
        SORequestParams requestParams = new SORequestParams(url, paramsMap);
        // url must be non-null because equals is called on it; the tag only labels log lines,
        // giving register for the register-log URL and pay for any other URL.
        final String tag = url.equals("http://rd.sdkhost.example/jrtt/jrtt_register_log.php") ? "register" : "pay";
        SOHttpConnection.get(activity, requestParams, new SOCallBack.SOCommonCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                SOLogUtil.d(TAG, "reportJrtt() " + tag + " onSuccess");
            }

            @Override
            public void onHttpError(Throwable exception, boolean isOnCallback) {
                SOLogUtil.e(TAG, "reportJrtt() " + tag + " onHttpError(" + exception.getMessage() + ")");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException exception) {
                SOLogUtil.e(TAG, "reportJrtt() " + tag + " onCodeError(" + exception.getMessage() + ")");
            }

            @Override
            public void onFinished() {
                DialogUtil.getInstance().dismissProgressDialog();

            }
        });
    }

    /**
     * 广点通上报注册
     * @param activity
     * @param paramsMap
     */
    public void reportGDT(final Activity activity, HashMap<String, String> paramsMap) {
        // Posts to a fixed register-log endpoint; every outcome is only logged and nothing is
        // returned to the caller.
        SORequestParams requestParams = new SORequestParams("http://rd.sdkhost.example/gdt/gdt_register_log.php", paramsMap);
        SOHttpConnection.get(activity, requestParams, new SOCallBack.SOCommonCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                SOLogUtil.d(TAG, "reportGDT() register onSuccess");
            }

            @Override
            public void onHttpError(Throwable exception, boolean isOnCallback) {
                SOLogUtil.e(TAG, "reportGDT() register onHttpError(" + exception.getMessage() + ")");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException exception) {
                SOLogUtil.e(TAG, "reportGDT() register onCodeError(" + exception.getMessage() + ")");
            }

            @Override
            public void onFinished() {
                DialogUtil.getInstance().dismissProgressDialog();

            }
        });
    }

    /**
     * UC上报支付
     * @param activity
     * @param paramsMap
     */
    public void reportUC(final Activity activity, Map<String, String> paramsMap) {
        // Posts to a fixed trade-log endpoint; as with reportGDT, results are only logged.
        SORequestParams requestParams = new SORequestParams("http://rd.sdkhost.example/uc/uc_trade_log.php", paramsMap);
        SOHttpConnection.get(activity, requestParams, new SOCallBack.SOCommonCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                SOLogUtil.d(TAG, "reportUC() pay onSuccess");
            }

            @Override
            public void onHttpError(Throwable exception, boolean isOnCallback) {
                SOLogUtil.e(TAG, "reportUC() pay onHttpError(" + exception.getMessage() + ")");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException exception) {
                SOLogUtil.e(TAG, "reportUC() pay onCodeError(" + exception.getMessage() + ")");
            }

            @Override
            public void onFinished() {
                DialogUtil.getInstance().dismissProgressDialog();

            }
        });
    }

    public void createRandomAccount(final Activity activity, final XiPuRandomAccountCallback randomAccountCallback) {
        // Without a network it toasts and returns at once, and neither onSuccess nor onFailed of
        // the callback is called.
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(activity.getString(XiPuUtil.selectFindRes(activity, "string", "xp_tip_network")));
            return;
        }
        //展示加载动画
        DialogUtil.getInstance().showProgressDialog(activity, false, 0L);
        //连接参数
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // The common params go in first, so the app_id put next replaces any app_id they already
        // hold.
        paramsMap.putAll(ParamUtil.getCommonParams(activity));
        paramsMap.put("app_id", ParamUtil.getAppID());

        SORequestParams params = new SORequestParams(XiPuConfigInfo.CREATE_RANDOM_ACCOUNT, paramsMap);
        SOHttpConnection.get(activity, params, new SOCallBack.SOCommonCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    String[] resultArray = SOJsonMapper.fromJson(result);
                    //{"username":"123","password":"123"}
                    JSONObject jsonObject = new JSONObject(resultArray[1]);
                    SOLogUtil.d(XiPuUtil.TAG, "随机账号:" + jsonObject.optString("username"));
                    // If either key is missing, the method ends with neither onSuccess nor
                    // onFailed called, and only the dialog is closed.
                    if (jsonObject.has("username") && jsonObject.has("password")) {
                        //用户名
                        String username = jsonObject.get("username").toString();
                        username = TextUtils.isEmpty(username) ? "" : jsonObject.get("username").toString();
                        //密码
                        String password = jsonObject.get("password").toString();
                        password = TextUtils.isEmpty(password) ? "" : jsonObject.get("password").toString();
                        // Reached only when both keys exist; a JSON null value arrives as the text
                        // that toString gives for it.
                        randomAccountCallback.onSuccess(username, password);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.e(TAG, "createRandomAccount() Exception: " + e.getMessage());
                    // Errors returned by the server show their own message; any other exception
                    // shows the generic localized server-error text.
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    } else {
                        SOToastUtil.showShort(activity.getString(XiPuUtil.selectFindRes(activity, "string", "xp_tip_server_error")));
                    }
                    // onFailed gets the exception message, which can be null.
                    randomAccountCallback.onFailed(e.getMessage());
                }
            }

            @Override
            public void onHttpError(Throwable exception, boolean isOnCallback) {
                SOToastUtil.showShort("createRandomAccount onHttpError: " + exception.getMessage());
                // HTTP and code errors toast a fixed prefix plus the raw message, then pass that
                // message to onFailed.
                randomAccountCallback.onFailed(exception.getMessage());
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException exception) {
                SOToastUtil.showShort("createRandomAccount onCodeError: " + exception.getMessage());
                randomAccountCallback.onFailed(exception.getMessage());
            }

            @Override
            public void onFinished() {
                //关闭加载动画
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    //加载网络图片
    public Bitmap getHttpBitmap(String urlstr) {
        // Runs on the calling thread, and Android rejects network I/O on the main thread, so this
        // must be called from a worker thread.
        Bitmap bitmap = null;
        URL url = null;
        HttpURLConnection httpUrlConn = null;
        HttpsURLConnection httpsUrlConn = null;
        InputStream is;
        try {
            // A malformed URL throws here and the method returns null.
            url = new URL(urlstr);

            if (urlstr.contains("http"))
            {
                httpUrlConn = (HttpURLConnection) url.openConnection();
            }
            else if (urlstr.contains("https"))
            {
                httpsUrlConn = (HttpsURLConnection) url.openConnection();
            }

            //使用get方式
            if (httpUrlConn != null) {
                httpUrlConn.setRequestMethod("GET");
            }else if(httpsUrlConn!=null){
                httpsUrlConn.setRequestMethod("GET");
            }
            //设置连接超时时间 - 6s
            if (httpUrlConn != null) {
                // The connect timeout is 6 s (6 * 1000 ms); no read timeout is set, so a stalled
                // read can block for as long as the connection allows.
                httpUrlConn.setConnectTimeout(6 * 1000);
            }else if(httpsUrlConn != null){
                httpsUrlConn.setConnectTimeout(6*1000);
            }
            //设置可用读取
            if (httpUrlConn != null) {
                httpUrlConn.setDoInput(true);
            }else if(httpsUrlConn !=null){
                httpsUrlConn.setDoInput(true);
            }
            //设置缓存
            if (httpUrlConn != null) {
                httpUrlConn.setUseCaches(false);
            }else if(httpsUrlConn != null){
                httpsUrlConn.setUseCaches(false);
            }
            if (httpUrlConn != null) {
                is = httpUrlConn.getInputStream();
            }else if(httpsUrlConn != null){
                is = httpsUrlConn.getInputStream();
            }else{
                is = null;
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Reads the whole body into memory in 1 KB chunks until read returns -1; e.g. a
            // 2500-byte image takes reads of 1024, 1024 and 452 bytes.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            byte[] bytes = baos.toByteArray();
            baos.close();
            is.close();
            // decodeByteArray returns null when the bytes are not a decodable image, so a null
            // result may mean bad data as well as a failed download.
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        } catch (Exception e) {
            // Every failure is caught here and returned as null, so callers must check the result
            // instead of expecting an exception.
            e.printStackTrace();
            bitmap = null;

        }
        return bitmap;
    }
}
