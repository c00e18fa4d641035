/*
 * Runs a heartbeat loop on the caller's executor. Each pass checks that the SDK has started, is
 * active, has an access token and has a config. It then POSTs the common parameters plus app_id
 * and accesstoken to the config's heartbeat URL and hands the parsed body of an HTTP 200 reply to
 * XiPuSDKHBP.onSDKHeartBeat. The pass then sleeps for status_interval seconds. The loop condition
 * reads mIsRunSDKHeartBeat, which onSDKHeartBeatStatus sets.
 */
package com.valtavo.msdk.manager.thread.heartbeat.m.I;

import android.text.TextUtils;

import com.valtavo.msdk.manager.thread.heartbeat.model.XiPuSDKHBM;
import com.valtavo.msdk.manager.thread.heartbeat.presenter.XiPuSDKHBP;
import com.valtavo.msdk.manager.thread.queue.model.XiPuSDKM;
import com.valtavo.msdk.model.RequestModel;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.XiPuUtil;
import com.valtavo.startobj.util.http.SOJsonMapper;
import com.valtavo.startobj.util.http.SORequestParams;
import com.valtavo.startobj.util.log.SOLogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.HttpsURLConnection;

/**
 * 描述: 核心心跳流程实现类，同步修改状态
 *
 */
public class XiPuSDKHBMImpl implements XiPuSDKHBM {

    private static final String TAG = XiPuSDKHBMImpl.class.getName();

    /**
     * Volatile, so a change made on another thread is seen at the loop's next check. The check
     * happens only between passes, so a pass in progress finishes its send and sleep first.
     */
    public volatile boolean mIsRunSDKHeartBeat = true;

    /**
     * 同步修改状态
     *
     * @param isRun
     */
    @Override
    public void onSDKHeartBeatStatus(boolean isRun) {
        mIsRunSDKHeartBeat = isRun;
    }

    /**
     * 线程池，心跳流程
     *
     * @param singleThreadExecutor
     */
    @Override
    public void onRunSDKHeartBeat(ExecutorService singleThreadExecutor, final XiPuSDKHBP presenter) {
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {

                // Each pass needs start, a game not stopped, login and config before sending; after
                // a send the next pass waits status_interval seconds.
                while (mIsRunSDKHeartBeat) {

                    //游戏未初始化完成
                    if (!ParamUtil.isIsStart()) {
                        continue;
                    }

                    //游戏已停止
                    if (!ParamUtil.isActivate()) {
                        continue;
                    }

                    //未登陆
                    if (TextUtils.isEmpty(ParamUtil.getAccessToken())) {
                        continue;
                    }

                    //未获取到服务器数据
                    if (null == ParamUtil.getConfigModel()) {
                        continue;
                    }

                    SOLogUtil.e(XiPuUtil.TAG, "sending");

                    HttpURLConnection connection = null;

                    try {
                        HashMap<String, String> paramMap = new HashMap<String, String>();
                        // Common parameters go in first, so app_id and accesstoken, put after
                        // them, replace any entries with the same keys.
                        paramMap.putAll(ParamUtil.getCommonParams(XiPuUtil.mActivity));
                        paramMap.put("app_id", ParamUtil.getAppID());

                        paramMap.put("accesstoken", ParamUtil.getAccessToken());
                        // The request is tagged with the loginRole constant from XiPuSDKM and the
                        // current time; only its URL and params are used below.
                        RequestModel requestModel = new RequestModel(ParamUtil.getConfigModel().getHeartbeat_url(), paramMap, XiPuSDKM.SDK_LOGIN_ROLE, System.currentTimeMillis(), 0);
                        SORequestParams requestParams = new SORequestParams(requestModel.getUrl(), requestModel.getParams());
                        URL url = new URL(requestParams.getUrl());
                        if (requestParams.getUrl().contains("http")) {
                            connection = (HttpURLConnection) url.openConnection();//获取链接。
                        } else if (requestParams.getUrl().contains("https")) {
                            connection = (HttpsURLConnection) url.openConnection();//获取链接。
                        }
                        connection.setRequestMethod("POST");// 设置请求方式
                        connection.setUseCaches(false);
                        // Connect and read each time out after 8000 ms. A timeout throws into the
                        // catch below, so the loop still sleeps and tries again.
                        connection.setConnectTimeout(8000);
                        connection.setReadTimeout(8000);
                        // The body is written only when the params produce a string, and the
                        // stream is closed before the response code is read.
                        if (requestParams.getParamsStr() != null) {
                            connection.setDoOutput(true);
                            OutputStream outStream = connection.getOutputStream();
                            outStream.write(requestParams.getParamsStr().getBytes());
                            outStream.flush();
                            outStream.close();
                        }
                        // Only a 200 reply is read and passed on; any other status ends the pass
                        // with no callback or log.
                        if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                            SOLogUtil.d(TAG, "200");

                            InputStream inputStream = connection.getInputStream();
                            // Lines are read as UTF-8 and joined with no separator, so line breaks
                            // in the reply are gone before parsing.
                            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                            StringBuffer buffer = new StringBuffer();
                            String line;

                            while ((line = reader.readLine()) != null) {
                                buffer.append(line);
                            }

                            inputStream.close();

                            String[] result = SOJsonMapper.fromJson(buffer.toString());

                            // The presenter is called on this executor thread, not on the main
                            // thread.
                            presenter.onSDKHeartBeat(result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        SOLogUtil.e(TAG, "Exception: " + e.getMessage());
                    } finally {
                        if (connection != null) {
                            connection.disconnect();//断开连接
                        }
                    }

                    // The wait is taken from the current config on each pass: status_interval 30
                    // sleeps 30000 ms, and if the config has become null, 10 s is used.
                    try {
                        if (ParamUtil.getConfigModel() != null) {
                            SOLogUtil.d(TAG, "interval: " + ParamUtil.getConfigModel().getStatus_interval());
                            Thread.sleep(ParamUtil.getConfigModel().getStatus_interval() * 1000);
                        } else {
                            Thread.sleep(10000);
                            SOLogUtil.d(TAG, "interval: " + 10);
                        }
                    } catch (Exception e) {
                        // If the sleep throws, for example on an interrupt, the pass waits a
                        // further 100000 ms (100 s) before the flag is checked again.
                        e.printStackTrace();
                        try {
                            Thread.sleep(100000);
                            SOLogUtil.e(TAG, "Exception: " + e.getMessage());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            SOLogUtil.e(TAG, "Exception: " + e.getMessage());
                        }
                    }
                }
            }
        });
    }
}
