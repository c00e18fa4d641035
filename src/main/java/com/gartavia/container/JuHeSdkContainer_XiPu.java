/*
 * Adapts the XiPu channel SDK to the IContainer interface, so the host SDK can drive channel init,
 * login, payment, role reporting and activity lifecycle through one object. onCreate must run
 * first: it stores the activity, reads the orientation flag and registers the single
 * XiPuSDKCallback that later delivers login, account change, exit and payment results.
 * doChannelLogin and doChannelPay only store the caller's callback and start the SDK flow, and the
 * registered handler later reports to the stored callback. doChannelSubmitGameData caches the role
 * fields that doChannelPay reuses to build its RoleModel.
 */
package com.gartavia.container;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnChannelLoginCallback;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.callback.OnShiMingCallBack;
import com.gartavia.juhesdk.JuHeSdk;
import com.gartavia.utils.ChannelUserInfo;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.gartavia.utils.JuHeUtils;
import com.gartavia.utils.JuHeXmlTools;
import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.callback.XiPuSDKCallback;
import com.valtavo.msdk.model.RoleModel;

import java.util.HashMap;

public class JuHeSdkContainer_XiPu implements IContainer {

	/**
	 * Orientation code passed to XiPuSDK.welcome and init: 1 when juhe_config.xml has
	 * JuHe_Landscape set to "false", otherwise 0.
	 */
	private int isLandScape = 0;
    private Activity activity;
    private OnChannelLoginCallback loginCallback;
    private String channelUserName;
    private String channelUserId;
    private String channelToken;
    private String hioAppID;
    private OnPayCallBack payCallback;
    /**
     * Role fields hold the values from the most recent doChannelSubmitGameData call and stay null
     * until one arrives.
     */
    private String role_id;
    private String role_level;
    private String server_id;
    private String role_name;
    private String server_name;
    private String role_vip;
    private String role_balance;
    private String oaid;
    private String gdt_actionSetId;
    
    /**
     * Runtime permissions handed to XiPuSDK.init in onCreate.
     */
    private String[] grantPermission = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    
    @Override
    public String getChannelSdkVersion() {
    	return "V4.6.0";
    }
    
	@Override
	public void doChannelInit(Activity activity, OnInitCallBack icb) {
	    this.activity = activity;
        Log.d("kxd", "do XiPu init");
        // Read here but not used anywhere else in this class.
        gdt_actionSetId = JuHeXmlTools.readXmlMsg(activity, "channel_config.xml", "Channel_GDT_SetId");
		icb.onInitSuccess(null);
	}

	@Override
	public void doChannelLogin(OnChannelLoginCallback loginCallback) {
		if(activity!=null){
		}
		Log.d("kxd", "do XiPu login");
		this.loginCallback = loginCallback;
        // login is posted to the UI thread, so a caller on a background thread still starts the
        // SDK login UI correctly.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                XiPuSDK.getInstance().login(activity);
            }

        });
	}

	@Override
	public void doChannelSwitchAccount(OnLogoutCallBack logoutcb) {
        // logoutcb is not invoked here; account changes are reported through
        // loginCallback.onLogoutSuccess in the changeAccount handler registered in onCreate.
        XiPuSDK.getInstance().logout();
	}

	@Override
	public void doChannelLogout(OnLogoutCallBack logoutcb) {
		Log.d("kxd", "do XiPu logout");
        XiPuSDK.getInstance().logout();
	}

	@Override
	public void doChannelShowGameCenter() {
	}

	@Override
	public void doChannelPay(JuHePayInfo payInfo, final OnPayCallBack payCallback) {
		Log.d("kxd", "do XiPu Pay");
		this.payCallback = payCallback;
		// The role context comes from cached fields, so payment before any submitted game data
		// sends null role values.
		RoleModel roleEntity = new RoleModel();
        roleEntity.setServerid(server_id);
        roleEntity.setServername(server_name);
        roleEntity.setRoleid(role_id);
        roleEntity.setRolename(role_name);
        roleEntity.setRolelevel(role_level);
        roleEntity.setViplevel(role_vip);
        roleEntity.setRemainder(role_balance);
        HashMap<String,String> map = new HashMap<>();
        map.put("product_id", payInfo.getProductId());
        // The price is parsed as a whole number and multiplied by 100, e.g. "6" becomes "600"; a
        // price like "6.5" makes parseInt throw NumberFormatException.
        map.put("amount", ""+Integer.parseInt(payInfo.getProductPrice())*100);
        // The host order id travels as the channel's callback value, so the server notification
        // can be matched to the host order.
        map.put("callback", payInfo.getJuHeOrderId());
        map.put("notify_url", "https://pay-callback.example/Api/Callback/pay/platform/Xipu/package_id/"+JuHeUtils.getPackageId(activity));
        XiPuSDK.getInstance().pay(activity, roleEntity, map);
	}

	@Override
	public void doChannelSubmitGameData(JuHeGameData gameData, String dataType) {
		Log.d("kxd", "do XiPu SubmitGameData "+dataType);
		this.role_id = gameData.getRoleId();
        this.role_level = gameData.getRoleLevel();
        this.server_id = gameData.getServerId();
        this.role_name = gameData.getRoleName();
        this.server_name = gameData.getServerName();
        this.role_vip =  gameData.getRoleVip();
        this.role_balance = gameData.getRoleBalance();
        RoleModel roleEntity = new RoleModel();
        roleEntity.setServerid(server_id);
        roleEntity.setServername(server_name);
        roleEntity.setRoleid(role_id);
        roleEntity.setRolename(role_name);
        roleEntity.setRolelevel(role_level);
        roleEntity.setViplevel(role_vip);
        roleEntity.setRemainder(role_balance);
        
        // Only create-role, level-up and role-login types are forwarded; any other dataType just
        // refreshes the cached role fields.
        if(dataType.equals(JuHeConstants.JUHE_DATA_CREATE_ROLE)){
            XiPuSDK.getInstance().createRole(activity, roleEntity);
        }
        else if(dataType.equals(JuHeConstants.JUHE_DATA_ROLE_LEVELUP)){
            // This sets the same level already set above, so the entity is unchanged.
            roleEntity.setRolelevel(role_level);
            XiPuSDK.getInstance().upgradeRole(activity, roleEntity);
        }
        else if(dataType.equals(JuHeConstants.JUHE_DATA_ROLE_LOGIN)){
        	XiPuSDK.getInstance().loginRole(activity, roleEntity);
        }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		XiPuSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed(Activity activity) {
        // Back presses open the channel's exit prompt; the process is ended only if the SDK calls
        // the exit handler.
        XiPuSDK.getInstance().exitShow();
	}

	@Override
	public void onDestroy(Activity activity) {
        XiPuSDK.getInstance().onDestroy(activity);
	}

	@Override
	public void onNewIntent(Intent intent) {
		XiPuSDK.getInstance().onNewIntent(intent);
	}

	@Override
	public void onPause(Activity activity) {
        XiPuSDK.getInstance().onPause(activity);
	}

	@Override
	public void onRestart(Activity activity) {
        XiPuSDK.getInstance().onRestart(activity);
	}

	@Override
	public void onResume(Activity activity) {
        XiPuSDK.getInstance().onResume(activity);
	}

	@Override
	public void onStart(Activity activity) {
        XiPuSDK.getInstance().onStart();
	}

	@Override
	public void onStop(Activity activity) {
		XiPuSDK.getInstance().onStop(activity);
	}
    @Override
    public void onCreate(final Activity activity) {
    	this.activity = activity;

        // The flag is read through the host SDK's current activity rather than the activity
        // argument.
        String isLandScapeStr = JuHeXmlTools.readXmlMsg(JuHeSdk.getInstance().getCurrentActivity(), "juhe_config.xml", "JuHe_Landscape");
        if(isLandScapeStr.equals("false")){
            isLandScape = 1;
        }
        else{
            isLandScape = 0;
        }
		// welcome and init get the same orientation value, computed just above.
		XiPuSDK.getInstance().welcome(activity, isLandScape);
		// This handler is the only path by which login, account change, exit and payment results
		// reach the host callbacks.
		XiPuSDK.getInstance().init(activity, new XiPuSDKCallback(){
			@Override
			public void loginSuccess(HashMap<String, Object> resMaps) {
				
				// Each key must be present in resMaps, or toString on the missing value throws
				// NullPointerException.
				String sign = resMaps.get("sign").toString();
				String openid = resMaps.get("openid").toString();
				String timestamp = resMaps.get("timestamp").toString();
				Boolean isNewUser = Boolean.parseBoolean(resMaps.get("is_newuser").toString());
				JuHeSdkContainer_XiPu.this.channelUserId = openid;
				JuHeSdkContainer_XiPu.this.channelToken = sign;
				// The channel user name is filled with the timestamp, and the same timestamp is
				// also used as the device id below.
				JuHeSdkContainer_XiPu.this.channelUserName = timestamp;
				ChannelUserInfo loginResult = new ChannelUserInfo();
				loginResult.setChannel_deviceid(timestamp);
				loginResult.setChannel_token(channelToken);
				loginResult.setChannel_userid(channelUserId);
				loginResult.setChannel_username(channelUserName);
				// loginCallback is only assigned in doChannelLogin, so a login success that arrives
				// before that call has no callback to report to.
				loginCallback.onLoginSuccess(loginResult);
		        // The floating menu is shown only after a successful login, anchored at the
		        // right-center position.
		        XiPuSDK.getInstance().showBallMenu(activity, XiPuSDK.RIGHT_CENTER);
			}
			
			@Override
			public void changeAccount() {
				// An account change is reported as a logout on the login callback, so the host can
				// return to its login flow.
				loginCallback.onLogoutSuccess("logout success");
			}
			
			@Override
			public void exit() {
				// finish alone would leave the process running; killProcess and System.exit end it
				// right away.
				activity.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
			
			@Override
			public void paySuccess() {
				// The toast appears before payCallback is notified, so the player sees success
				// even if the host callback is slow.
				Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
				payCallback.onPaySuccess("paySuccess");
			}
			
			@Override
			public void payFailure(String errMsg) {
				// The same error text fills both message arguments, and the last argument is
				// empty.
				payCallback.onPayFailed(errMsg, errMsg, "");
			}

		}, isLandScape, grantPermission);
		// onCreate is called after init, with the activity's launch intent.
		XiPuSDK.getInstance().onCreate(activity, activity.getIntent());
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
    	Log.d("kxd","channel onRequestPermissionsResult");
    }

	@Override
	public void doChannelShowFloat() {
		Log.d("kxd", "do XiPu ShowFloat");
	}

    @Override
    public void doChannelShowFloat(Activity activity) {
        Log.d("kxd", "do XiPu ShowFloat");
    }

    @Override
    public void doChannelHideFloat() {
        Log.d("kxd", "do XiPu HideFloat");
    }

    @Override
    public void doChannelAppExit(OnAppExitCallBack cb) {
        // App exit goes through the SDK prompt; cb is not invoked here, and the exit handler ends
        // the process.
        XiPuSDK.getInstance().exitShow();
    }

    @Override
    public void doChannelShiMing(int flag, OnShiMingCallBack smcb) {
    }
}
