/*
 * Shows a non-cancelable modal panel asking whether to exit, with a centered message and a row of
 * cancel and confirm buttons. It uses the same shorter-side proportions as the account deletion
 * panel, but its height wraps its content. onCreate builds the views and show hides the system UI
 * first. Neither button closes the panel; each only reports onCancel or onConfirm with this
 * dialog, so closing is left to the callback, and with a null callback the buttons do nothing.
 */
package com.valtavo.msdk.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtavo.msdk.callback.XiPuDialogCallback;
import com.valtavo.msdk.util.SystemUiUtils;
import com.valtavo.msdk.util.XiPuUtil;
import com.valtavo.startobj.util.device.SODensityUtil;

/**
 * 退出应用确认窗口
 */

public class XiPuExitDialog extends Dialog {
    private static final String TAG = XiPuExitDialog.class.getName();
    private Context mContext;
    private RelativeLayout mRootLayout;
    private LinearLayout mCenterLayout;
    private XiPuDialogCallback mXiPuDialogCallback;
    public XiPuExitDialog(@NonNull Context context, XiPuDialogCallback callback) {
        super(context, XiPuUtil.selectFindRes(context, "style", "xp_NavigateDialog"));
        this.mContext = context;
        this.mXiPuDialogCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        // With cancel disabled, neither the back key nor an outside tap closes the dialog.
        setCancelable(false);
    }

    private View initView() {
        mRootLayout = new RelativeLayout(mContext);
        mRootLayout.setClickable(true);

        mCenterLayout = new LinearLayout(mContext);
        mCenterLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mCenterLayout.setBackgroundResource(XiPuUtil.selectFindRes(mContext, "drawable", "xp_round_bg_white"));
        mCenterLayout.setOrientation(LinearLayout.VERTICAL);
        int height = SODensityUtil.getScreenHeight(mContext);
        int width = SODensityUtil.getScreenWidth(mContext);
        int mainLayoutWidth = 0;
        int mainLayoutHeight = 0;
        int panelWidth = 0;
        int panelHeight = 0;
        // On a 1080 x 2340 portrait screen this gives mainLayoutWidth 961, mainLayoutHeight 786,
        // panelWidth 852 and panelHeight 388. panelHeight is used only for the button height.
        if (height > width) {
            mainLayoutWidth = (int) (0.89 * width);                         //主布局宽度
            mainLayoutHeight = (int) (0.728 * width);                       //主布局高度
            panelWidth = (int) (0.789 * width);                             //弹窗宽度
            panelHeight = (int) (width * 0.36);                             //面板高度
        } else {
            mainLayoutWidth = (int) (0.89 * height);                        //主布局宽度
            mainLayoutHeight = (int) (0.728 * height);                      //主布局高度
            panelWidth = (int) (0.789 * height);                            //弹窗宽度
            panelHeight = (int) (height * 0.36);                            //面板高度
        }
        // The height wraps the message and the button row.
        RelativeLayout.LayoutParams paramsMain = new RelativeLayout.LayoutParams(panelWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsMain.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCenterLayout.setLayoutParams(paramsMain);

        //内容标题
        int textBottomWidth = (int) (panelWidth * 0.66);
        TextView midTitle = new TextView(mContext);
        midTitle.setIncludeFontPadding(false);
        midTitle.setGravity(Gravity.CENTER);
        midTitle.setText(mContext.getString(XiPuUtil.selectFindRes(mContext, "string", "xp_is_exit")));
        // 0.045 * 961 gives 43 px message text.
        int fontMidSize = (int) (0.045 * mainLayoutWidth);                                      //标题文字大小
        midTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontMidSize);
        midTitle.setTextColor(Color.parseColor("#333333"));
        LinearLayout.LayoutParams paramsMidTitle = new LinearLayout.LayoutParams(
                textBottomWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The message sits 0.1465 * 786 = 115 px below the top, with 0.0989 * 786 = 77 px below
        // it.
        paramsMidTitle.topMargin = (int) (mainLayoutHeight * 0.1465);
        paramsMidTitle.bottomMargin = (int) (mainLayoutHeight * 0.0989);
        mCenterLayout.addView(midTitle, paramsMidTitle);

        //底部内容布局
        int fontBottomSize = (int) (0.042 * mainLayoutWidth);                                   //按钮文字大小
        int bottomHeight = (int) (panelHeight * 0.2);
        LinearLayout bottomLayout = new LinearLayout(mContext);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams paramsBottomLayout = new LinearLayout.LayoutParams(textBottomWidth, bottomHeight);
        // This uses the same 77 px as the message's bottom margin, so the gaps above and below the
        // buttons match.
        paramsBottomLayout.bottomMargin = (int) (mainLayoutHeight * 0.0989);
        mCenterLayout.addView(bottomLayout, paramsBottomLayout);
        //底部取消按钮
        TextView bottomCancel = new TextView(mContext);
        bottomCancel.setPadding(0, 0, 0, 0);
        bottomCancel.setIncludeFontPadding(false);
        bottomCancel.setGravity(Gravity.CENTER);
        bottomCancel.setText(mContext.getString(XiPuUtil.selectFindRes(mContext, "string", "xp_delete_cancel")));
        bottomCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontBottomSize);
        bottomCancel.setTextColor(Color.parseColor("#df3435"));
        bottomCancel.setBackgroundResource(XiPuUtil.selectFindRes(mContext, "drawable", "xp_policy_bg_no"));
        // A zero width with weight 1 on both buttons splits the row's free width equally between
        // them.
        LinearLayout.LayoutParams paramsCancel = new LinearLayout.LayoutParams(0, bottomHeight);
        paramsCancel.weight = 1;
        bottomLayout.addView(bottomCancel, paramsCancel);
        bottomCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel stays open after the click, and only the callback is told.
                if (mXiPuDialogCallback != null){
                    mXiPuDialogCallback.onCancel(XiPuExitDialog.this);
                }
            }
        });

        //底部确定按钮
        TextView bottomConfirm = new TextView(mContext);
        bottomConfirm.setPadding(0, 0, 0, 0);
        bottomConfirm.setIncludeFontPadding(false);
        bottomConfirm.setGravity(Gravity.CENTER);
        bottomConfirm.setText(mContext.getString(XiPuUtil.selectFindRes(mContext, "string", "xp_delete_confirm")));
        bottomConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontBottomSize);
        bottomConfirm.setTextColor(Color.parseColor("#FFFFFF"));
        bottomConfirm.setBackgroundResource(XiPuUtil.selectFindRes(mContext, "drawable", "xp_policy_bg_yes"));
        LinearLayout.LayoutParams paramsConfirm = new LinearLayout.LayoutParams(0, bottomHeight);
        paramsConfirm.weight = 1;
        // The gap is 0.1 * 961 = 96 px, so each button gets (562 - 96) / 2 = 233 px.
        paramsConfirm.leftMargin = (int) (mainLayoutWidth * 0.1);
        bottomLayout.addView(bottomConfirm, paramsConfirm);
        bottomConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mXiPuDialogCallback != null){
                    mXiPuDialogCallback.onConfirm(XiPuExitDialog.this);
                }
            }
        });

        mRootLayout.addView(mCenterLayout);
        return mRootLayout;
    }

    @Override
    public void show() {
        // Hides the system UI before showing, and any exception is swallowed, leaving the dialog
        // unshown without notice.
        try {
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        } catch (Exception ex) {

        }
    }
}
