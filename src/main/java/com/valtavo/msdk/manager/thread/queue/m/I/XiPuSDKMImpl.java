/*
 * Holds report requests in a static list that every instance shares, and sends them one at a time
 * as HTTP POSTs from a single worker on a pool the caller supplies. Callers add requests with
 * onJoinSDKRequestQueue and start the worker with onRunSDKRequestQueue, while
 * onSDKRequestQueueStatus sets the volatile flag that the worker loop reads. Each pass waits for a
 * network connection and a non-empty list, then checks whether the head request is due under its
 * retry count. A 200 reply passes the request to the presenter's third-party hooks, routes the
 * parsed body to the activate or bind callback by tag, and removes the request; any other reply
 * moves it to the tail.
 */
package com.valtavo.msdk.manager.thread.queue.m.I;

import android.app.Activity;

import com.valtavo.msdk.manager.thread.queue.model.XiPuSDKM;
import com.valtavo.msdk.manager.thread.queue.callback.XiPuSDKP;
import com.valtavo.msdk.model.RequestModel;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.XiPuUtil;
import com.valtavo.startobj.util.http.SOJsonMapper;
import com.valtavo.startobj.util.http.SORequestParams;
import com.valtavo.startobj.util.log.SOLogUtil;
import com.valtavo.startobj.util.network.SONetworkUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

/**
 * desc : 数据上报模块：管理层Model层具体实现类
 */
public class XiPuSDKMImpl implements XiPuSDKM {
	private static final String TAG = XiPuSDKMImpl.class.getName();

	/**
	 * Request对象列表
	 */
	private static List<RequestModel> mRequestEntityList = Collections.synchronizedList(new ArrayList<RequestModel>());

	/**
	 * 是否开启线程任务
	 */
	private static volatile boolean mIsRunThread = true;

	/**
	 * The flag is static, so it reaches every instance and any running worker. Setting it true
	 * again does not revive a worker that has already exited; onRunSDKRequestQueue has to be
	 * called again.
	 */
	@Override
	public void onSDKRequestQueueStatus(boolean isRun) {
		mIsRunThread = isRun;
	}

	/**
	 * Appends to the tail with no duplicate check, so an object added twice is sent twice.
	 */
	@Override
	public void onJoinSDKRequestQueue(RequestModel requestEntity) {
		mRequestEntityList.add(requestEntity);
	}

	/**
	 * Starts one worker on the pool that drains the shared list until
	 * onSDKRequestQueueStatus(false) clears the flag; the flag is only checked once per pass.
	 */
	@Override
	public void onRunSDKRequestQueue(ExecutorService mThreadPool, XiPuSDKP xiPuSDKP) {
		mThreadPool.execute(new Runnable() {
			// These belong to this one Runnable and are reused on every send, so the finally block
			// can disconnect whichever connection the last attempt opened.
			URL mUrl;
			HttpURLConnection mConn;
			@Override
			public void run() {
				while (mIsRunThread) {
					judgeNetwork(XiPuUtil.mActivity);
					judgeHasList();
					// The pool's shutdown interrupts the waits and ends this worker.
					if (Thread.currentThread().isInterrupted()) {
						return;
					}

					// The head is read but not removed. It stays at index 0 until a send succeeds,
					// a non-200 reply rotates it to the tail, or its count reaches 7.
					RequestModel requestModel = mRequestEntityList.get(0);
					long currentTime = System.currentTimeMillis();

					// Retry schedule by count, measured from getTimes(): 0 sends at once, 1 after
					// 15 s, 2 after 30 s, 3 after 60 s, 4 after 300000 ms (5 min), 5 after 1800000
					// ms (30 min), 6 after 7200000 ms (120 min). A request with 7 or more tries
					// is given up, so the ones behind it get their turn. Math.abs treats a
					// timestamp in the future the same as one in the past.
					if (requestModel.getCount() == 0) {
						SOLogUtil.d(TAG,"run: 0");
						sendRequest(requestModel);
					}else if (Math.abs(requestModel.getTimes()-currentTime) >= (15 * 1000) && requestModel.getCount() == 1){
						SOLogUtil.d(TAG,"run: 1");
						sendRequest(requestModel);
					}else if (Math.abs(requestModel.getTimes()-currentTime) >= (30 * 1000) && requestModel.getCount() == 2){
						SOLogUtil.d(TAG,"run: 2");
						sendRequest(requestModel);
					}else if (Math.abs(requestModel.getTimes()-currentTime) >= (60 * 1000) && requestModel.getCount() == 3){
						SOLogUtil.d(TAG,"run: 3");
						sendRequest(requestModel);
					}else if (Math.abs(requestModel.getTimes()-currentTime) >= (60 * 1000 * 5) && requestModel.getCount() == 4){
						SOLogUtil.d(TAG,"run: 4");
						sendRequest(requestModel);
					}else if (Math.abs(requestModel.getTimes()-currentTime) >= (60 * 1000 * 30) && requestModel.getCount() == 5){
						SOLogUtil.d(TAG,"run: 5");
						sendRequest(requestModel);
					}else if (Math.abs(requestModel.getTimes()-currentTime) >= (60 * 1000 * 120) && requestModel.getCount() == 6){
						SOLogUtil.d(TAG,"run: 6");
						sendRequest(requestModel);
					}else if (requestModel.getCount() >= 7){
						mRequestEntityList.remove(0);
					}
				}
			}

			// Polls once per second until connected; an interrupt ends the wait.
			private void judgeNetwork(Activity mActivity) {
				while (true) {
					boolean isConnected = SONetworkUtil.isNetworkAvailable(mActivity);
					if (isConnected) {
						return;
					} else {
						try {
							TimeUnit.SECONDS.sleep(1);
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
							return;
						}
					}
				}
			}

			// Polls once per second until a request is queued; an interrupt ends the wait.
			private void judgeHasList() {
				while (true) {
					if (!mRequestEntityList.isEmpty())
						return;

					try {
						TimeUnit.SECONDS.sleep(1);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						return;
					}
				}
			}

			private void sendRequest(RequestModel requestEntity) {
				SORequestParams params = new SORequestParams(requestEntity.getUrl(), requestEntity.getParams());
				try {
					mUrl = new URL(params.getUrl());

					if (params.getUrl().contains("http")) {
						mConn = (HttpURLConnection) mUrl.openConnection();
					} else if (params.getUrl().contains("https")) {
						mConn = (HttpsURLConnection) mUrl.openConnection();
					}

					// A connect or read that takes longer than 8000 ms throws into the catch
					// below, which leaves the request at the head.
					mConn.setRequestMethod("POST");
					mConn.setUseCaches(false);
					mConn.setConnectTimeout(8000);
					mConn.setReadTimeout(8000);

					// The body is sent only when a params string exists, encoded by getBytes() in
					// the platform default charset.
					if (params.getParamsStr() != null) {
						mConn.setDoOutput(true);
						OutputStream outStream = mConn.getOutputStream();
						outStream.write(params.getParamsStr().getBytes());
						outStream.flush();
						outStream.close();
					}

					int responseCode = mConn.getResponseCode();
					// These hooks run before the body is read. If reading or parsing then throws,
					// the request stays at the head, and a later resend calls them again.
					if (HttpURLConnection.HTTP_OK == responseCode) {
						if(ParamUtil.isUseKS()){
							xiPuSDKP.onSDKReportThird(SDK_REPORT_KS,requestEntity);
						}

						if(ParamUtil.isUseJrtt()){
							xiPuSDKP.onSDKReportThird(SDK_REPORT_JRTT,requestEntity);
						}

						if(ParamUtil.isUseUC()){
							xiPuSDKP.onSDKReportThird(SDK_REPORT_UC,requestEntity);
						}

						SOLogUtil.d(TAG,requestEntity.getTag()+" send success");
						InputStream inStream = mConn.getInputStream();
						BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "UTF-8"));
						StringBuffer readBuffer = new StringBuffer();
						String line;

						while ((line = reader.readLine()) != null) {
							readBuffer.append(line);
						}

						inStream.close();

						// Only the two tags below use the parsed result; any other tag sends it
						// nowhere.
						String[] result = SOJsonMapper.fromJson(readBuffer.toString());
						if(SDK_ACTIVATE.equals(requestEntity.getTag())){
							xiPuSDKP.onSDKActivate(result);
						}else if(SDK_BIND_ID_STATUS.equals(requestEntity.getTag())){
							xiPuSDKP.onSDKUserBindID(result);
						}

						mRequestEntityList.remove(0);
					} else {
						// The request moves to the tail so that others get a turn. A count-0
						// request that gets a 500 goes to the tail with count 1, and on reaching
						// the head again it waits 15 s from getTimes().
						mRequestEntityList.remove(0);
						mRequestEntityList.add(requestEntity);
					}
				} catch (Exception e) {
					e.printStackTrace();
					SOLogUtil.e(TAG, "Exception: " + e.getMessage());
				} finally {
					try {
						// The count rises after every attempt, whether it succeeded, failed or
						// threw. The increment comes before disconnect, so it still happens if
						// disconnect throws.
						requestEntity.setCount(requestEntity.getCount()+1);
						mConn.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
						SOLogUtil.e(TAG, "Exception: " + e.getMessage());
					}
				}
			}
		});
	}
}
