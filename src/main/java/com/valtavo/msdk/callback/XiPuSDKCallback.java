package com.valtavo.msdk.callback;

import java.util.HashMap;

/**
 * 文名：XiPuSDKCallback<br>
 * 描述：SDK回调接口<br>
 */
public interface XiPuSDKCallback {
    //登入成功回调
    void loginSuccess(HashMap<String, Object> map);

    //退出游戏
    void exit();

    //切换账号
    void changeAccount();

    //支付成功
    void paySuccess();

    //支付取消或失败
    void payFailure(String msg);
}
