/*
 * Shows a non-cancelable card dialog where the signed-in user binds a phone number with an SMS
 * code, or skips binding. initView builds the whole layout in code, sizing every element as a
 * fraction of a square-ish container based on the screen's shorter side. Tapping send validates
 * the number, requests a code, and on success starts a 60-second countdown on the send label.
 * Confirm posts the phone, code and access token; on success, or on skip, the dialog dismisses and
 * calls onConfirm. The dismiss listener cancels any countdown and restores the send label.
 */
package com.valtavo.msdk.custom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtavo.msdk.callback.XiPuDialogCallback;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.custom.view.EditAndImgLayout;
import com.valtavo.msdk.custom.view.ElevationButton;
import com.valtavo.msdk.util.DialogUtil;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SPUtil;
import com.valtavo.msdk.util.SystemUiUtils;
import com.valtavo.msdk.util.XiPuUtil;
import com.valtavo.startobj.util.check.SOCheckUtil;
import com.valtavo.startobj.util.device.SODensityUtil;
import com.valtavo.startobj.util.http.SOCallBack;
import com.valtavo.startobj.util.http.SOHttpConnection;
import com.valtavo.startobj.util.http.SOJsonMapper;
import com.valtavo.startobj.util.http.SORequestParams;
import com.valtavo.startobj.util.http.SOServertReturnErrorException;
import com.valtavo.startobj.util.log.SOLogUtil;
import com.valtavo.startobj.util.network.SONetworkUtil;
import com.valtavo.startobj.util.toast.SOToastUtil;

import java.util.HashMap;

/**
 * 绑定手机界面
 */

public class XiPuBindPhoneDialog extends Dialog {

	private final static String TAG = XiPuBindPhoneDialog.class.getName();
	private Activity mActivity;
	private LinearLayout mCenterLayout;
	private RelativeLayout mRootLayout;
	private TextView mSendCode;
	private ElevationButton mConfirm;
	private EditAndImgLayout mPhoneEdit;
	private EditAndImgLayout mAuthCodeEdit;
	private TextView mJump;
	/**
	 * Remaining countdown time in milliseconds; onTick keeps it current and timeClear puts it back
	 * to 60000 so the next timer counts a full minute.
	 */
	private long mMillis = 60 * 1000;
	/**
	 * Null whenever no countdown is pending; sendTimer creates it and timeClear clears it.
	 */
	private CountDownTimer mTimer;
	private XiPuDialogCallback mDialogListener;

	public XiPuBindPhoneDialog(@NonNull Activity context, XiPuDialogCallback listener) {
		// The dialog theme is looked up at runtime by resource type and name rather than through a
		// generated R field.
		super(context, XiPuUtil.selectFindRes(context,"style","xp_NavigateDialog"));
		this.mActivity = context;
		this.mDialogListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initView());
		initListener();
		// With cancel disabled, the back key and outside taps do not close the dialog; only skip,
		// a successful bind or a direct dismiss call do.
		setCancelable(false);
	}

	private View initView() {
		mRootLayout = new RelativeLayout(mActivity);
		// A clickable root consumes taps that land outside the card, so they do nothing.
		mRootLayout.setClickable(true);

		mCenterLayout = new LinearLayout(mActivity);
		mCenterLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mCenterLayout.setBackgroundResource(XiPuUtil.selectFindRes(mActivity,"drawable","xp_round_bg_white"));
		mCenterLayout.setOrientation(LinearLayout.VERTICAL);
		int screenHeight = SODensityUtil.getScreenHeight(mActivity);
		int screenWidth = SODensityUtil.getScreenWidth(mActivity);
		SOLogUtil.d(TAG, "screenWidth: " + screenWidth);
		SOLogUtil.d(TAG, "screenHeight: " + screenHeight);
		int containerWidth;
		int containerHeight;
		// Both branches size the card from the shorter screen side, so the card keeps the same
		// proportions in either orientation. For a 1080x1920 portrait screen: width =
		// (int)(1080*0.890) = 961, height = (int)(1080*0.728) = 786.
		if (screenHeight > screenWidth) {
			containerWidth = (int) (screenWidth * 0.890);
			containerHeight = (int) (screenWidth * 0.728);
		} else {
			containerHeight = (int) (screenHeight * 0.728);
			containerWidth = (int) (screenHeight * 0.890);
		}
		RelativeLayout.LayoutParams centerLp = new RelativeLayout.LayoutParams(containerWidth, containerHeight);
		centerLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mCenterLayout.setLayoutParams(centerLp);
		//顶部背景条
		View topView = new View(mActivity);
		// Thin colored strip across the top, 4% of the card height (31 px in the 786 px example).
		topView.setBackgroundResource(XiPuUtil.selectFindRes(mActivity,"drawable","xp_bg_login_top_view"));
		LinearLayout.LayoutParams topViewLp = new LinearLayout.LayoutParams(
				containerWidth, (int) (containerHeight * 0.040));
		mCenterLayout.addView(topView, topViewLp);
		//标题
		TextView titleText = new TextView(mActivity);
		titleText.setGravity(Gravity.CENTER);
		titleText.setText(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_bind_phone_title")));
		titleText.setIncludeFontPadding(false);
		// Text sizes are raw pixels derived from the card width, so text scales with the card
		// rather than with the user's font setting.
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (containerWidth * 0.045));
		titleText.setTextColor(Color.parseColor("#666666"));
		LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams
				(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (containerHeight * 0.186));
		mCenterLayout.addView(titleText, titleLp);
		//分隔线
		View topDivView = new View(mActivity);
		topDivView.setBackgroundColor(Color.parseColor("#e3e3e3"));
		LinearLayout.LayoutParams topDivViewLp = new LinearLayout.LayoutParams
				(containerWidth, 1);
		topDivViewLp.bottomMargin = (int) (containerHeight * 0.044);
		mCenterLayout.addView(topDivView, topDivViewLp);

		// Common width for the tip, inputs, dividers and skip link; with the card's
		// horizontal-center gravity these narrower children sit centered. In the example,
		// (int)(961*0.83) = 797.
		int width = (int) (containerWidth * 0.83);

		// Row height for the phone and code inputs and the send label; 110 px in the example.
		int elementHeight = (int) (containerHeight * 0.14);
		//顶部提示语
		TextView tipTextView = new TextView(mActivity);
		tipTextView.setIncludeFontPadding(false);
		tipTextView.setLineSpacing(SODensityUtil.dip2px(mActivity, 2f), 1.0f);
		tipTextView.setGravity(Gravity.CENTER_VERTICAL);
		tipTextView.setText(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_tip_nobind")));
		tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (containerWidth * 0.036));
		tipTextView.setTextColor(Color.parseColor("#666666"));
		RelativeLayout.LayoutParams tipLp =
				new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		mCenterLayout.addView(tipTextView, tipLp);

		//手机号输入
		mPhoneEdit = new EditAndImgLayout(mActivity);
		LinearLayout.LayoutParams phoneLp =
				new LinearLayout.LayoutParams(width, elementHeight);
		mPhoneEdit
				.setHeight(elementHeight)
				.setLayoutWidth(containerWidth)
				.setIcon(XiPuUtil.selectFindRes(mActivity,"mipmap", "xp_icon_red_phone"))
				.setHint(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_hint_phone")))
				.setIsShowClear(true)
				.build();
		mCenterLayout.addView(mPhoneEdit, phoneLp);
		//分隔线
		View divView = new View(mActivity);
		divView.setBackgroundColor(Color.parseColor("#e3e3e3"));
		RelativeLayout.LayoutParams divLp = new RelativeLayout.LayoutParams
				(width, 1);
		mCenterLayout.addView(divView, divLp);
		//验证码输入布局
		LinearLayout authCodeLayout = new LinearLayout(mActivity);
		authCodeLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams authCodeLayoutLp =
				new LinearLayout.LayoutParams(width, elementHeight);
		mCenterLayout.addView(authCodeLayout, authCodeLayoutLp);
		mAuthCodeEdit = new EditAndImgLayout(mActivity);
		LinearLayout.LayoutParams authCodeLp =
				new LinearLayout.LayoutParams(0, elementHeight);
		// Zero width with weight 1 lets the code input take whatever the send label leaves over.
		authCodeLp.weight = 1;
		mAuthCodeEdit
				.setIcon(XiPuUtil.selectFindRes(mActivity,"mipmap", "xp_icon_auth_code"))
				.setHint(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_hint_code")))
				.setIsShowClear(true)
				.setHeight(elementHeight)
				.setLayoutWidth(containerWidth)
				.build();
		authCodeLayout.addView(mAuthCodeEdit, authCodeLp);

		//发送验证码
		mSendCode = new TextView(mActivity);
		mSendCode.setIncludeFontPadding(false);
		mSendCode.setGravity(Gravity.CENTER);
		mSendCode.setText(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_send_verify_code")));
		mSendCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (containerWidth * 0.042));
		mSendCode.setTextColor(Color.parseColor("#666666"));
		LinearLayout.LayoutParams sendCodeLp =
				new LinearLayout.LayoutParams
						(ViewGroup.LayoutParams.WRAP_CONTENT, elementHeight);
		// Equal side margins of 1.5% of the card width separate the send label from the input and
		// the row edge.
		sendCodeLp.rightMargin = sendCodeLp.leftMargin = (int) (containerWidth * 0.015);
		authCodeLayout.addView(mSendCode, sendCodeLp);
		//分隔线
		View codeDivView = new View(mActivity);
		codeDivView.setBackgroundColor(Color.parseColor("#e3e3e3"));
		LinearLayout.LayoutParams codeDivLp = new LinearLayout.LayoutParams
				(width, 1);
		mCenterLayout.addView(codeDivView, codeDivLp);
		mConfirm = new ElevationButton(mActivity);
		mConfirm.setLayoutWidth(containerWidth)
				.setLayoutHeight(containerHeight)
				.setText(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_space_confirm")))
				.build();
		LinearLayout.LayoutParams loginBtnLp =
				new LinearLayout.LayoutParams(
						-1, (int) (containerHeight * 0.18));
		loginBtnLp.topMargin = (int) (containerHeight * 0.067);
		mCenterLayout.addView(mConfirm, loginBtnLp);

		mJump = new TextView(mActivity);
		mJump.setPadding(0, 0, 0, 0);
		mJump.setIncludeFontPadding(false);
		mJump.setText(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_bind_jump")));
		mJump.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (containerWidth * 0.042));
		mJump.setTextColor(Color.parseColor("#df3435"));
		mJump.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams jumpLayoutParams =
				new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		mCenterLayout.addView(mJump, jumpLayoutParams);

		mRootLayout.addView(mCenterLayout);
		return mRootLayout;
	}

	private void initListener() {
		mSendCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The phone text is read at tap time, so whatever is in the field at that moment
				// is validated and sent.
				sendVerifyCode(mPhoneEdit.getEditText());
			}
		});
		mConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				bindPhone(mPhoneEdit.getEditText(), mAuthCodeEdit.getEditText());

			}
		});
		mJump.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Skipping reports through onConfirm just like a successful bind, so the caller
				// gets the same callback either way; the skip pauses the dialog for 7 days.
				SPUtil.setNotRemindBindPhone(mActivity, ParamUtil.getUserModel().getUsername());
				dismiss();
				if (mDialogListener != null) {
					mDialogListener.onConfirm(XiPuBindPhoneDialog.this);
				}
			}
		});
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// Any dismissal, whether by skip, a successful bind or a direct call, stops a
				// running countdown and restores the send label through timeCancel.
				timeCancel();
			}
		});
	}

	//提交手机号码
	private void bindPhone(final String phone, final String authCode) {
		// Checks run in order and stop at the first failure: network, then empty phone, then empty
		// code. Unlike sendVerifyCode, the phone format is not checked here.
		if (!SONetworkUtil.isNetworkAvailable(mActivity)) {
			SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_tip_network")));
			return;
		} else if (TextUtils.isEmpty(phone)) {
			SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_tip_bind_phone_empty")));
			return;
		} else if (TextUtils.isEmpty(authCode)) {
			SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_tip_bind_phone_code_empty")));
			return;
		}

		// The progress dialog opened here is closed in onFinished of the request callback below.
		DialogUtil.getInstance().showProgressDialog(mActivity, false, 0);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("app_id", ParamUtil.getAppID());
		map.put("platform", ParamUtil.getPlatform());
		map.put("accesstoken",ParamUtil.getAccessToken());
		// The phone is trimmed before sending, while the verify code is sent as typed.
		map.put("phone", phone.trim());
		map.put("verify_code", authCode);

		final SORequestParams params = new SORequestParams(XiPuConfigInfo.BINDPHONE_URL, map);
		SOHttpConnection.post(XiPuUtil.mActivity, params, new SOCallBack.SOCommonCallBack<String>() {
			@Override
			public void onSuccess(String response) {
				SOLogUtil.d(TAG, response);
				try {
					String[] resultArray = SOJsonMapper.fromJson(response);
					// Success requires a non-empty result array; its first entry is shown as the
					// server's message. An empty array leaves the dialog open with no feedback.
					if (resultArray.length != 0) {
						SOToastUtil.showShort(resultArray[0]);
						// The new phone is stored on the in-memory user, the saved user list is
						// rewritten, and the skip flag for this username is cleared, so a later
						// prompt is no longer suppressed.
						ParamUtil.getUserModel().setPhone(phone.trim());
						ParamUtil.saveUserEntityList(XiPuUtil.mActivity);
						SPUtil.removeNotRemindBindPhone(mActivity, ParamUtil.getUserModel().getUsername());
						dismiss();
						//回调到调用者
						if (mDialogListener != null) {
							mDialogListener.onConfirm(XiPuBindPhoneDialog.this);
						}
					}
				} catch (Exception e) {
					SOLogUtil.e(TAG, e.toString());
					// A server-side error carries a message meant for display; any other failure,
					// such as a parse error, shows the generic server-error text.
					if (e instanceof SOServertReturnErrorException) {
						SOToastUtil.showShort(e.getMessage());
					} else {
						SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_tip_server_error")));
					}
					e.printStackTrace();
				}
			}

			@Override
			public void onHttpError(Throwable throwable, boolean isOnCallback) {
				// Transport failures show the raw throwable message prefixed with the method name.
				SOToastUtil.showShort("bindPhone() onHttpError: (" + throwable.getMessage() + ")");
			}

			@Override
			public void onCodeError(SOCallBack.CodeErrorException e) {
				SOToastUtil.showShort("bindPhone() onCodeError: (" + e.getMessage() + ")");
			}

			@Override
			public void onFinished() {
				// Closes the progress dialog whichever of the three outcome callbacks ran.
				DialogUtil.getInstance().dismissProgressDialog();
			}
		});
	}

	//发送验证代码
	private void sendVerifyCode(final String phone) {
		if (!SONetworkUtil.isNetworkAvailable(mActivity)) {
			SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_tip_network")));
			return;
		} else if (TextUtils.isEmpty(phone)) {
			SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_tip_phone_empty")));
			return;
		} else if (!SOCheckUtil.isMobileNO(phone)) {
			SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_tip_phone_invalid")));
			return;
		}
		sendTimer();
		DialogUtil.getInstance().showProgressDialog(mActivity, true, 0);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("app_id", ParamUtil.getAppID());
		map.put("platform", ParamUtil.getPlatform());
		map.put("phone", phone.trim());
		final SORequestParams params = new SORequestParams(XiPuConfigInfo.SENDVERIFYCODE_URL, map);
		SOHttpConnection.get(XiPuUtil.mActivity, params, new SOCallBack.SOCommonCallBack<String>() {
			@Override
			public void onSuccess(String response) {
				try {
					String[] resultArray = SOJsonMapper.fromJson(response);
					SOLogUtil.d(TAG, resultArray.toString());
					if (resultArray.length != 0) {
						// The dialog may have been closed meanwhile, which drops the countdown.
						if (mTimer == null) sendTimer();
						mTimer.start();
						// The send label stays disabled for the countdown; timeClear re-enables it
						// when the timer finishes or is cancelled.
						mSendCode.setEnabled(false);
						SOToastUtil.showShort(resultArray[0]);
					}
				} catch (Exception e) {
					SOLogUtil.e(TAG, e.toString());
					if (e instanceof SOServertReturnErrorException) {
						SOToastUtil.showShort(e.getMessage());
					} else {
						// Unlike bindPhone, the generic error here also appends the exception
						// message in parentheses.
						SOToastUtil.showShort(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_tip_server_error")) + "(" + e.getMessage() + ")");

					}
					e.printStackTrace();
				}
			}

			@Override
			public void onHttpError(Throwable throwable, boolean isOnCallback) {
				SOToastUtil.showShort("sendVerifyCode() onHttpError: (" + throwable.getMessage() + ")");
			}

			@Override
			public void onCodeError(SOCallBack.CodeErrorException e) {
				SOToastUtil.showShort("sendVerifyCode() onCodeError: (" + e.getMessage() + ")");
			}

			@Override
			public void onFinished() {
				DialogUtil.getInstance().dismissProgressDialog();

			}
		});
	}

	//定时器
	private void sendTimer() {
		// Ticks once per second from the current mMillis value. With 59980 ms left, the label
		// reads 59 followed by the resend suffix, because integer division drops the remainder.
		mTimer = new CountDownTimer(mMillis, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				mMillis = millisUntilFinished;
				long secondsLeft = millisUntilFinished / 1000;
				mSendCode.setText(secondsLeft + "秒后重发");
			}

			@Override
			public void onFinish() {
				// A natural finish goes through the same reset as a cancel, so the label and
				// mMillis return to their start state either way.
				timeClear();
			}
		};
	}

	//停止计时器
	private void timeCancel() {
		// Does nothing when no countdown exists, so dismissing before any code was requested is
		// harmless.
		if (mTimer == null) {
			return;
		}
		mTimer.cancel();
		timeClear();
	}

	//清理计时器
	private void timeClear() {
		// The null check covers calls made before initView has created the label.
		if (mSendCode != null) {
			mSendCode.setEnabled(true);
			mSendCode.setText(mActivity.getString(XiPuUtil.selectFindRes(mActivity,"string","xp_send_verify_code")));
		}
		mMillis = 60 * 1000;
		// Clearing the reference is what makes onSuccess rebuild the timer when the dialog was
		// closed while a code request was in flight.
		mTimer = null;
	}


	@Override
	public void show() {
		// The system bars are hidden before the window is shown. Any exception from either call is
		// caught, and show then returns without the dialog appearing.
		try {
			SystemUiUtils.getInstance().hideSystemUi(this);
			super.show();
		} catch (Exception e) {

		}
	}
}
