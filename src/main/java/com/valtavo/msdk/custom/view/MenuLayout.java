/*
 * Builds a horizontal, centred row of menu items from a list of BallMenuModel entries. Fluent
 * setters store the data, activity and listener, and build() clears any existing children before
 * inflating one item for each entry whose is_show is 1, in list order. Each item shows a scaled
 * icon loaded through Glide and a name. A click opens the entry's base URL and then notifies the
 * listener.
 */
package com.valtavo.msdk.custom.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.valtavo.msdk.model.BallMenuModel;
import com.valtavo.msdk.util.XiPuUtil;
import com.valtavo.startobj.util.device.SODensityUtil;

import java.util.List;

/**
 * 描述: 悬浮框菜单栏
 */
public class MenuLayout extends LinearLayout {

    private List<BallMenuModel> mBallMenuModels;
    private Activity mActivity;
    private OnMenuLayoutClickListener mOnMenuLayoutClickListener;

    public MenuLayout(Context context) {
        super(context);
    }

    public MenuLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only stores the list; nothing is rendered until build() runs.
     */
    public MenuLayout setMenuData(List<BallMenuModel> menuModels) {
        mBallMenuModels = menuModels;
        return this;
    }

    public MenuLayout setActivity(Activity activity) {
        this.mActivity = activity;
        return this;
    }

    public MenuLayout setMenuLayoutClickListener(OnMenuLayoutClickListener listener) {
        mOnMenuLayoutClickListener = listener;
        return this;
    }

    public void build() {
        // Clearing first lets build() be called again without duplicating items.
        removeAllViews();
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Orientation and gravity are already set when a missing activity stops the build, which
        // leaves the row empty.
        if (mActivity == null) {
            Log.d(XiPuUtil.TAG, "MenuLayout mActivity is null");
            return;
        }
        if (mBallMenuModels != null && mBallMenuModels.size() > 0) {
            for (int i = 0; i < mBallMenuModels.size(); i++) {
                BallMenuModel ballMenuModel = mBallMenuModels.get(i);
                // Entries with any other is_show value are skipped and produce no view.
                if (ballMenuModel.getIs_show() == 1) {
                    LayoutInflater inflater = LayoutInflater.from(mActivity);
                    // The layout is resolved by name at runtime and inflated with no root, so its
                    // parameters come from the addView call below.
                    LinearLayout itemLayout = (LinearLayout) inflater.inflate(XiPuUtil.selectFindRes(mActivity, "layout", "xp_bubble_item2"), null);

                    final ImageView menuIcon = itemLayout.findViewById(XiPuUtil.selectFindRes(mActivity, "id", "xp_menu_icon"));
                    // The icon is 28 and the text 14, both scaled through fromPxWidth with the
                    // activity.
                    menuIcon.setLayoutParams(new LayoutParams(
                            SODensityUtil.fromPxWidth(mActivity, 28),
                            SODensityUtil.fromPxWidth(mActivity, 28)));

                    TextView textView = itemLayout.findViewById(XiPuUtil.selectFindRes(mActivity, "id", "xp_menu_name"));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 14));
                    textView.setTextColor(Color.parseColor("#666666"));
                    // An empty name keeps whatever text the inflated layout already holds.
                    if(!TextUtils.isEmpty(ballMenuModel.getMenu_name())) {
                        textView.setText(ballMenuModel.getMenu_name());
                    }

                    // Icons load asynchronously; an empty URL leaves the layout's default image.
                    if (!TextUtils.isEmpty(ballMenuModel.getIcon())) {
                        Glide.with(mActivity).load(ballMenuModel.getIcon()).into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                if(resource != null) {
                                    menuIcon.setImageDrawable(resource);
                                }
                            }
                        });
                    }

                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // Gives each item a scaled margin of 14 on the left and 10 on the right.
                    params.setMargins(SODensityUtil.fromPxWidth(mActivity, 14), 0, SODensityUtil.fromPxWidth(mActivity, 10), 0);
                    addView(itemLayout, params);
                    itemLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the entry's URL before the listener runs, so the listener sees
                            // the page already requested.
                            XiPuUtil.openUrl(mActivity, ballMenuModel.getBase_url(), true);
                            if(mOnMenuLayoutClickListener != null) {
                                mOnMenuLayoutClickListener.onMenuClick();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnMenuLayoutClickListener {
        /**
         * 点击子菜单时候时的事件
         */
        void onMenuClick();
    }
}
