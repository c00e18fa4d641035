package com.valtavo.msdk.manager.thread.queue.callback;

import com.valtavo.msdk.model.RequestModel;

/**
 * desc : 数据上报模块：管理层Presenter层接口
 */
public interface XiPuSDKP {
	/**
	 * 处理第三方数据上报
	 * @param channel 渠道
	 * @param requestEntity 上报所需requestEntity
	 */
	void onSDKReportThird(String channel, RequestModel requestEntity);

	/**
	 * 激活回调，用来处理返回的渠道参数
	 *
	 * @param getResult 激活返回的渠道参数
	 */
	void onSDKActivate(String[] getResult);

	/**
	 * 用户名绑定回调：用来处理用户名绑定成功给上报相应绑定状态
	 *
	 * @param getResult 绑定
	 */
	void onSDKUserBindID(String[] getResult);
}
