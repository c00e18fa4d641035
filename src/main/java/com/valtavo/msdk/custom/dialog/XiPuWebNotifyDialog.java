/*
 * Shows an announcement web page in a non-cancelable dialog sized from the announcement model that
 * ParamUtil returns. The Activity given to the constructor is kept for resource lookups, dp
 * conversion and screen size. onCreate sets the layout and then calls initView, which clamps the
 * web view to the screen, shows the close button if allowed and loads the page URL with request
 * parameters appended. Closing is reported only through the callback's onConfirm, and the dialog
 * never dismisses itself here.
 */
package com.valtavo.msdk.custom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.valtavo.msdk.callback.XiPuDialogCallback;
import com.valtavo.msdk.custom.view.BaseWebView;
import com.valtavo.msdk.model.AnnouncementModel;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SystemUiUtils;
import com.valtavo.msdk.util.XiPuUtil;
import com.valtavo.startobj.util.device.SODensityUtil;
import com.valtavo.startobj.util.http.SORequestParams;

import java.util.HashMap;

/**
 * 包含网页的弹窗
 */

public class XiPuWebNotifyDialog extends Dialog {

    private ImageButton mIbClose;//关闭按钮
    private BaseWebView mWebView;//网页内容
    private AnnouncementModel mAnnouncementModel;//公告信息
    private Activity mActivity;
    private boolean mCanClose;//是否显示关闭按钮
    private String mUrl;//访问地址
    private XiPuDialogCallback mXiPuDialogCallback;//回调

    public XiPuWebNotifyDialog(@NonNull Activity activity, XiPuDialogCallback callback) {
        super(activity, XiPuUtil.selectFindRes(activity, "style", "xp_NavigateDialog"));
        mActivity = activity;
        mXiPuDialogCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(XiPuUtil.selectFindRes(mActivity, "layout", "xp_activity_notify_web"));
        // Back presses and outside touches cannot dismiss the dialog, so while the close button
        // stays hidden it can only be closed from code.
        setCancelable(false);
        initView();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        mIbClose = findViewById(XiPuUtil.selectFindRes(mActivity, "id", "xp_notify_ib_close"));
        mWebView = findViewById(XiPuUtil.selectFindRes(mActivity, "id", "xp_notify_wv_content"));
        mAnnouncementModel = ParamUtil.getAnnouncementModel();
        // Width and height are dp values stored as strings; a null or non-integer string makes
        // parseInt throw NumberFormatException here.
        int width = SODensityUtil.dip2px(mActivity, Integer.parseInt(mAnnouncementModel.getWidth()));
        int height = SODensityUtil.dip2px(mActivity, Integer.parseInt(mAnnouncementModel.getHeight()));
        ViewGroup.LayoutParams layoutParams = mWebView.getLayoutParams();

        //获取屏幕尺寸
        WindowManager wm = mActivity.getWindowManager();
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        // Measuring with UNSPECIFIED specs gives the close button its natural size before layout,
        // so room can be left for it on both sides.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mIbClose.measure(w, h);
        int closeH = mIbClose.getMeasuredHeight();
        int closeW = mIbClose.getMeasuredWidth();
        // A size larger than the screen becomes the screen size minus two close-button sizes and
        // 80 px. For example, 400 dp at density 3 is 1200 px; on a 1080 px screen with a 90 px
        // button this gives 1080 - 180 - 80 = 820.
        layoutParams.width = width > point.x ? point.x - closeW * 2 - 80 : width;
        layoutParams.height = height > point.y ? point.y - closeH * 2 - 80 : height;
        // A null or empty can_close counts as closable. Any value other than "1" leaves the
        // button's visibility as the layout set it and attaches no listener.
        mCanClose = TextUtils.isEmpty(mAnnouncementModel.getCan_close()) || "1".equals(mAnnouncementModel.getCan_close());
        if (mCanClose) {
            mIbClose.setVisibility(View.VISIBLE);
            mIbClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mXiPuDialogCallback.onConfirm(XiPuWebNotifyDialog.this);
                }
            });
        }
        //获取URL拼接参数
        HashMap<String, String> commonParams = new HashMap<>();
        commonParams.putAll(ParamUtil.getCommonParams(mActivity));
        // These are put after the common parameters, so they replace any keys of the same name.
        commonParams.put("app_id", ParamUtil.getAppID());
        commonParams.put("accesstoken", ParamUtil.getAccessToken());
        SORequestParams notifyParams = new SORequestParams(mAnnouncementModel.getUrl(), commonParams);
        mUrl = notifyParams.getUrl() + "?" + notifyParams.getParamsStr();
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void show() {
        try {
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        } catch (Exception e) {
        }
    }
}
