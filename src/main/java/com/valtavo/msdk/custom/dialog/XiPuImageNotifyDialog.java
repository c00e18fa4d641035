/*
 * Shows an announcement image whose size, closability, link and image address all come from the
 * AnnouncementModel held by ParamUtil. onCreate inflates a layout found by name, then initView
 * sizes the image and clamps it to the screen. It also wires the close button and the link, and
 * loads the bitmap on a worker thread before posting it back to the UI thread. The close button
 * only calls the callback; it does not dismiss the dialog itself.
 */
package com.valtavo.msdk.custom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.valtavo.msdk.callback.XiPuDialogCallback;
import com.valtavo.msdk.model.AnnouncementModel;
import com.valtavo.msdk.util.NetworkUtil;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SystemUiUtils;
import com.valtavo.msdk.util.XiPuUtil;
import com.valtavo.startobj.util.device.SODensityUtil;

/**
 * 公告显示
 */
public class XiPuImageNotifyDialog extends Dialog {
    // activity
    private Activity mActivity;
    // 公告model
    private AnnouncementModel mAnnouncementModel;
    // 关闭
    private ImageButton mIbClose;
    // 图片内容
    private ImageView mIvContent;
    // 是否可以关闭
    private boolean mCanClose;
    // 关闭监听
    private XiPuDialogCallback mXiPuDialogCallback;

    public XiPuImageNotifyDialog(@NonNull Activity activity, XiPuDialogCallback callback) {
        super(activity, XiPuUtil.selectFindRes(activity, "style", "xp_NavigateDialog"));
        this.mActivity = activity;
        this.mXiPuDialogCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(XiPuUtil.selectFindRes(mActivity, "layout", "xp_activity_notify_image"));
        setCancelable(false);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mIbClose = findViewById(XiPuUtil.selectFindRes(mActivity, "id", "xp_notify_ib_close"));
        mIvContent = findViewById(XiPuUtil.selectFindRes(mActivity, "id", "xp_notify_iv_content"));
        mAnnouncementModel = ParamUtil.getAnnouncementModel();
        // The model must be non-null, and its width and height must be integer strings in dp.
        // Integer.parseInt throws NumberFormatException on anything else.
        int width = SODensityUtil.dip2px(mActivity, Integer.parseInt(mAnnouncementModel.getWidth()));
        int height = SODensityUtil.dip2px(mActivity, Integer.parseInt(mAnnouncementModel.getHeight()));
        ViewGroup.LayoutParams imageParams = mIvContent.getLayoutParams();
        // 获取屏幕宽高
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED specs gives the close button's natural size before any layout
        // pass, which the clamping below needs.
        mIbClose.measure(w, h);
        int buttonWidth = mIbClose.getMeasuredWidth();
        int buttonHeight = mIbClose.getMeasuredHeight();
        // An oversized side is shrunk to leave room for the close button on both sides plus 80 px.
        // For example, on a 1080 px wide screen with a 100 px button, a 1200 px image becomes
        // 1080-200-80=800 px. The two sides are clamped independently, and FIT_XY stretches the
        // image to fit.
        if (width > size.x) {
            width = size.x - buttonWidth * 2 - 80;
        }
        if (height > size.y) {
            height = size.y - buttonHeight * 2 - 80;
        }
        // The params object is changed in place during onCreate, before the first layout pass, so
        // the new size takes effect without calling setLayoutParams.
        imageParams.width = width;
        imageParams.height = height;
        mIvContent.setScaleType(ImageView.ScaleType.FIT_XY);
        // 是否可以关闭
        mCanClose = TextUtils.isEmpty(mAnnouncementModel.getCan_close())
                || "1".equals(mAnnouncementModel.getCan_close());
        // An empty or "1" can_close value makes the announcement closable. Any other value
        // attaches no close listener and leaves the button's visibility as the layout sets it.
        if (mCanClose) {
            mIbClose.setVisibility(View.VISIBLE);
            mIbClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mXiPuDialogCallback.onConfirm(XiPuImageNotifyDialog.this);
                }
            });
        }
        // 异步加载图片
        Runnable runnable = new Runnable() {
            public void run() {
                // The download runs off the main thread; setting the bitmap must happen on the UI
                // thread, so it is posted through runOnUiThread.
                final Bitmap bitmap = NetworkUtil.getInstance().getHttpBitmap(mAnnouncementModel.getImage());
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        mIvContent.setImageBitmap(bitmap);
                    }
                });
            }
        };
        new Thread(runnable).start();
        // 点击图片打开链接
        if (!TextUtils.isEmpty(mAnnouncementModel.getUrl())) {
            // The image only becomes tappable when the model has a URL, and tapping it opens that
            // URL with an ACTION_VIEW intent.
            mIvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(mAnnouncementModel.getUrl()));
                    mActivity.startActivity(intent);
                }
            });
        }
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
