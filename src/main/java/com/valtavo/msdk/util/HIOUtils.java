/*
 * Sends three one-way GET reports, for activation, login and payment, each only when the config
 * model exists and has HIO reporting turned on. Each builds its query from a copy of ParamUtil's
 * common parameters and adds app_id. Some device fields are repeated under second names before the
 * request goes to the report's own XiPuConfigInfo URL. Results are only logged, and
 * XiPuUtil.mActivity is both the source of the parameters and the request context.
 */
package com.valtavo.msdk.util;

import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.startobj.util.http.SOCallBack;
import com.valtavo.startobj.util.http.SOHttpConnection;
import com.valtavo.startobj.util.http.SORequestParams;
import com.valtavo.startobj.util.log.SOLogUtil;

import java.util.HashMap;
import java.util.Map;

public class HIOUtils {
    private final static String TAG = HIOUtils.class.getName();
    private static HIOUtils instance;

    public static HIOUtils getInstance(){
        if (instance == null){
            synchronized (HIOUtils.class){
                if (instance == null){
                    instance = new HIOUtils();
                }
            }
        }
        return instance;
    }

    /**
     * The activation report carries no access_token, unlike the login and pay reports.
     */
    public void hioActivate(){
        if(ParamUtil.getConfigModel() == null || !ParamUtil.getConfigModel().isHio_report()){
            return;
        }
        Map<String, String> commonParams = ParamUtil.getCommonParams(XiPuUtil.mActivity);
        // The copy keeps the added keys out of the map that getCommonParams() returned.
        Map<String, String> params = new HashMap<>(commonParams);
        params.put("app_id", ParamUtil.getAppID());
        // brand, client_app_version, net and version repeat manufacturer, app_version_code,
        // network and os_version. If a source key is absent, its alias is put with a null value.
        params.put("brand", params.get("manufacturer"));
        params.put("client_app_version", params.get("app_version_code"));
        params.put("net", params.get("network"));
        params.put("version", params.get("os_version"));
        SORequestParams requestParams = new SORequestParams(XiPuConfigInfo.REPORT_HIO_ACTIVATE_URL, params);

        // There is no retry: errors are only logged, and onFinished() does nothing.
        SOHttpConnection.get(XiPuUtil.mActivity, requestParams, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                SOLogUtil.d(TAG, "hioActivate() onSuccess");
            }
            @Override
            public void onHttpError(Throwable throwable, boolean b) {
                SOLogUtil.e(TAG, "hioActivate() onHttpError() " + throwable.getMessage());
            }
            @Override
            public void onCodeError(SOCallBack.CodeErrorException e) {
                SOLogUtil.e(TAG, "hioActivate() onCodeError() " + e.getMessage());
            }
            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Same as hioActivate(), plus the access token read at the time of the call.
     */
    public void hioLogin() {
        if(ParamUtil.getConfigModel() == null || !ParamUtil.getConfigModel().isHio_report()){
            return;
        }
        Map<String, String> commonParams = ParamUtil.getCommonParams(XiPuUtil.mActivity);
        Map<String, String> params = new HashMap<>(commonParams);
        params.put("app_id",ParamUtil.getAppID());
        params.put("access_token", ParamUtil.getAccessToken());
        params.put("brand", params.get("manufacturer"));
        params.put("client_app_version", params.get("app_version_code"));
        params.put("net", params.get("network"));
        params.put("version", params.get("os_version"));
        SORequestParams requestParams = new SORequestParams(XiPuConfigInfo.REPORT_HIO_LOGIN_URL, params);

        SOHttpConnection.get(XiPuUtil.mActivity, requestParams, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                SOLogUtil.d(TAG, "hioLogin() onSuccess");
            }
            @Override
            public void onHttpError(Throwable throwable, boolean b) {
                SOLogUtil.e(TAG, "hioLogin() onHttpError() " + throwable.getMessage());
            }
            @Override
            public void onCodeError(SOCallBack.CodeErrorException e) {
                SOLogUtil.e(TAG, "hioLogin() onCodeError() " + e.getMessage());
            }
            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Same fields as hioLogin(), plus the order number and the amount as a decimal string.
     */
    public void hioPay(String orderNo, int amount) {
        if(ParamUtil.getConfigModel() == null || !ParamUtil.getConfigModel().isHio_report()){
            return;
        }
        Map<String, String> commonParams = ParamUtil.getCommonParams(XiPuUtil.mActivity);
        Map<String, String> params = new HashMap<>(commonParams);
        params.put("app_id", ParamUtil.getAppID());
        params.put("access_token", ParamUtil.getAccessToken());
        params.put("brand", params.get("manufacturer"));
        params.put("client_app_version", params.get("app_version_code"));
        params.put("net", params.get("network"));
        params.put("version", params.get("os_version"));
        params.put("order_no", orderNo);
        // amount is divided by 100.0 and formatted as a double, e.g. 648 gives "6.48", 600 gives
        // "6.0" and 1 gives "0.01".
        params.put("pay_amount", "" + (amount / 100.0));
        SORequestParams requestParams = new SORequestParams(XiPuConfigInfo.REPORT_HIO_PAY_URL, params);
        SOHttpConnection.get(XiPuUtil.mActivity, requestParams, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                SOLogUtil.d(TAG, "hioPay() onSuccess");
            }
            @Override
            public void onHttpError(Throwable throwable, boolean b) {
                SOLogUtil.e(TAG, "hioPay() onHttpError() " + throwable.getMessage());
            }
            @Override
            public void onCodeError(SOCallBack.CodeErrorException e) {
                SOLogUtil.e(TAG, "hioPay() onCodeError() " + e.getMessage());
            }
            @Override
            public void onFinished() {
            }
        });
    }

}
