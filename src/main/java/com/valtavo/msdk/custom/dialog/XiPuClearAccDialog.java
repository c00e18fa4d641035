/*
 * Shows a non-cancelable modal panel asking the user to confirm deleting an account: a title, a
 * message and a row with cancel and confirm buttons, all built in code. The constructor stores the
 * context and callback, onCreate installs the view tree from initView, and show hides the system
 * UI before displaying. Every size is a fraction of the shorter screen side, so the panel keeps
 * its proportions when rotated. Cancel only closes the panel, while confirm closes it and then
 * notifies the callback.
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

public class XiPuClearAccDialog extends Dialog {
    private static final String TAG = XiPuClearAccDialog.class.getName();
    private Context mContext;
    private RelativeLayout mRootLayout;
    private LinearLayout mCenterLayout;
    private XiPuDialogCallback mXiPuDialogCallback;
    /**
     * The callback may be null; in that case confirm just closes the dialog.
     */
    public XiPuClearAccDialog(@NonNull Context context, XiPuDialogCallback callback) {
        super(context, XiPuUtil.selectFindRes(context, "style", "xp_Mask_NavigateDialog"));
        this.mContext = context;
        this.mXiPuDialogCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        // With cancel disabled, the back key and taps outside do nothing, so the two buttons are
        // the only way to close the panel.
        setCancelable(false);
    }

    private View initView() {
        mRootLayout = new RelativeLayout(mContext);
        // A clickable root consumes taps on the area around the panel instead of letting them pass
        // through.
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
        // Picks the shorter side as the base: width in portrait, height in landscape or on a
        // square screen. On a 1080 x 2340 portrait screen this gives mainLayoutWidth 961 and
        // mainLayoutHeight 786. These two values never size the panel itself; they only scale
        // fonts and margins.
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
        // panelHeight is a fixed panel height, so the children must fit inside it, e.g. 852 x 388.
        RelativeLayout.LayoutParams paramsMain = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
        paramsMain.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCenterLayout.setLayoutParams(paramsMain);

        //标题
        TextView topTitle = new TextView(mContext);
        topTitle.setPadding(0, 0, 0, 0);
        topTitle.setIncludeFontPadding(false);
        topTitle.setText(mContext.getString(XiPuUtil.selectFindRes(mContext, "string", "xp_is_delete")));
        // 0.042 * 961 gives a 40 px title on the 1080 px example, and both buttons reuse this
        // size.
        int fontTopSize = (int) (0.042 * mainLayoutWidth);                                      //标题文字大小
        topTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontTopSize);
        topTitle.setTextColor(Color.parseColor("#333333"));
        LinearLayout.LayoutParams paramsTopTitle = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 0.087 * 786 gives a 68 px gap above the title.
        paramsTopTitle.topMargin = (int) (0.087 * mainLayoutHeight);                            //标题距离头部
        mCenterLayout.addView(topTitle, paramsTopTitle);

        //内容标题
        TextView midTitle = new TextView(mContext);
        midTitle.setPadding(0, 0, 0, 0);
        midTitle.setIncludeFontPadding(false);
        midTitle.setText(mContext.getString(XiPuUtil.selectFindRes(mContext, "string", "xp_delete_acc_msg")));
        // 0.036 * 961 gives 34 px message text, and the 28 px top margin below comes from 0.036 *
        // 786.
        int fontMidSize = (int) (0.036 * mainLayoutWidth);                                      //内容文字大小
        midTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontMidSize);
        midTitle.setTextColor(Color.parseColor("#666666"));
        LinearLayout.LayoutParams paramsMidTitle = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsMidTitle.topMargin = (int) (0.036 * mainLayoutHeight);
        mCenterLayout.addView(midTitle, paramsMidTitle);

        //底部内容布局
        int bottomHeight = (int) (panelHeight * 0.2);
        LinearLayout bottomLayout = new LinearLayout(mContext);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams paramsBottomLayout = new LinearLayout.LayoutParams((int) (panelWidth * 0.66), bottomHeight);
        paramsBottomLayout.topMargin = (int) (mainLayoutHeight * 0.076);
        mCenterLayout.addView(bottomLayout, paramsBottomLayout);
        //底部取消按钮
        TextView bottomCancel = new TextView(mContext);
        bottomCancel.setPadding(0, 0, 0, 0);
        bottomCancel.setIncludeFontPadding(false);
        bottomCancel.setGravity(Gravity.CENTER);
        bottomCancel.setText(mContext.getString(XiPuUtil.selectFindRes(mContext, "string", "xp_delete_cancel")));
        bottomCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontTopSize);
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
                // Cancel closes the panel without telling the callback.
                dismiss();
            }
        });

        //底部确定按钮
        TextView bottomConfirm = new TextView(mContext);
        bottomConfirm.setPadding(0, 0, 0, 0);
        bottomConfirm.setIncludeFontPadding(false);
        bottomConfirm.setGravity(Gravity.CENTER);
        bottomConfirm.setText(mContext.getString(XiPuUtil.selectFindRes(mContext, "string", "xp_delete_confirm")));
        bottomConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontTopSize);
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
                // The dialog closes before onConfirm runs, and the callback receives this dialog
                // instance.
                dismiss();
                if (mXiPuDialogCallback != null){
                    mXiPuDialogCallback.onConfirm(XiPuClearAccDialog.this);
                }
            }
        });

        // mCenterLayout already carries the centered params set above, so it is added without new
        // ones.
        mRootLayout.addView(mCenterLayout);
        return mRootLayout;
    }

    @Override
    public void show() {
        // Hides the system UI for this dialog before the window appears. Any exception from either
        // call is swallowed, and in that case the dialog simply does not show and the caller is
        // not told.
        try {
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        } catch (Exception ex) {

        }
    }
}
