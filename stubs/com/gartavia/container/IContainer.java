package com.gartavia.container;

import android.app.Activity;
import android.content.Intent;

import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnChannelLoginCallback;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.callback.OnShiMingCallBack;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;

/** Stand-in for the aggregate host SDK (not served by any registry; the host program is not rebuilt): what the host calls on a channel's container. */
public interface IContainer {
    String getChannelSdkVersion();

    void doChannelInit(Activity activity, OnInitCallBack icb);

    void doChannelLogin(OnChannelLoginCallback lcb);

    void doChannelSwitchAccount(OnLogoutCallBack logoutcb);

    void doChannelLogout(OnLogoutCallBack logoutcb);

    void doChannelShowGameCenter();

    void doChannelPay(JuHePayInfo payInfo, OnPayCallBack pcb);

    void doChannelSubmitGameData(JuHeGameData gameData, String dataType);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onCreate(Activity activity);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void doChannelShowFloat();

    void doChannelShowFloat(Activity activity);

    void doChannelHideFloat();

    void doChannelAppExit(OnAppExitCallBack cb);

    void doChannelShiMing(int flag, OnShiMingCallBack smcb);
}
