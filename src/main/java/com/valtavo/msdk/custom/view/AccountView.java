/*
 * Builds a scrollable list of saved accounts on demand. The fluent setters only store sizes, the
 * account list and a listener, and nothing is drawn until build() runs, so they must be called
 * first. build() discards any existing content and recreates one row plus one divider per entry. A
 * tap on a row reports that entry to the listener as an item click. A tap on the row's right-hand
 * icon opens a confirmation dialog, and only confirming it reports a removal request.
 */
package com.valtavo.msdk.custom.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valtavo.msdk.callback.XiPuAccountCallBack;
import com.valtavo.msdk.callback.XiPuDialogCallback;
import com.valtavo.msdk.custom.dialog.XiPuClearAccDialog;
import com.valtavo.msdk.model.UserModel;
import com.valtavo.msdk.util.XiPuUtil;

import java.util.List;

public class AccountView extends ScrollView {

    private Context mContext;
    /**
     * Total height from which each row's height is derived; each row gets a quarter of it, so the
     * default 50 gives 12 px rows (50 / 4 in integer division).
     */
    private int mHeight = 50;
    /**
     * Width of every row and divider; it stays 0 unless setWidth is called before build().
     */
    private int mWidth;
    /**
     * Reference width from which the row margin and the text size are derived as fractions.
     */
    private int mLayoutWidth;
    private XiPuAccountCallBack mXiPuAccountCallBack;
    private List<UserModel> mUserModels;
    /**
     * Reassigned on every loop pass, so after build() it refers only to the last row's text view.
     */
    private TextView mAccount;

    public AccountView(Context context) {
        super(context);
        mContext = context;
    }

    public AccountView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public AccountView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public AccountView setHeight(int height) {
        this.mHeight = height;
        return this;
    }

    public AccountView setWidth(int width) {
        this.mWidth = width;
        return this;
    }

    public AccountView setLayoutWidth(int layoutWidth) {
        mLayoutWidth = layoutWidth;
        return this;
    }

    public AccountView setUserModelList(List<UserModel> userModels) {
        mUserModels = userModels;
        return this;
    }

    public AccountView setXiPuAccountCallBack(XiPuAccountCallBack xiPuAccountCallBack) {
        mXiPuAccountCallBack = xiPuAccountCallBack;
        return this;
    }

    public void build() {
        // A ScrollView accepts a single direct child, so the old container must be removed before
        // init() adds a new one; a second build() would otherwise throw.
        removeAllViews();
        init();
    }

    private void init() {
        //去掉滑动条的影响效果
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        LinearLayout parentLayout = new LinearLayout(mContext);
        parentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        parentLayout.setClickable(true);
        addView(parentLayout);

        // A null list leaves the empty container in place, the same visible result as an empty
        // list.
        if(mUserModels == null) return;

        // The loop variable is final so each anonymous listener below captures its own entry
        // rather than the last one.
        for (final UserModel userModel:mUserModels) {
            RelativeLayout itemLayout = new RelativeLayout(mContext);
            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
                    mWidth,
                    mHeight / 4
            );
            parentLayout.addView(itemLayout, itemLayoutParams);
            itemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mXiPuAccountCallBack != null) {
                        mXiPuAccountCallBack.onAccountItemClick(userModel);
                    }
                }
            });

            // The margin is 3.4% of the reference width, and the text size is 4.2% of it: a width
            // of 1000 gives a 34 px margin and 42 px text.
            int margin = (int) (mLayoutWidth * 0.034);
            mAccount = new TextView(mContext);
            mAccount.setText(userModel.getUsername());
            // Set in raw pixels, so the size is not scaled again by screen density or font
            // settings.
            mAccount.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mLayoutWidth * 0.042));
            mAccount.setTextColor(Color.parseColor("#333333"));

            RelativeLayout.LayoutParams accountParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            accountParams.leftMargin = margin;
            accountParams.addRule(RelativeLayout.CENTER_VERTICAL);
            itemLayout.addView(mAccount, accountParams);

            // The icon sits in a full-height container with side padding, so the tap area is wider
            // and taller than the icon itself.
            LinearLayout clearLayout = new LinearLayout(mContext);
            clearLayout.setGravity(Gravity.CENTER);
            clearLayout.setPadding(margin, 0, margin, 0);
            RelativeLayout.LayoutParams clearRelativeLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            clearRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            clearRelativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            itemLayout.addView(clearLayout, clearRelativeLayoutParams);
            ImageView clear = new ImageView(mContext);
            // The drawable id comes from XiPuUtil.selectFindRes, given a resource type and a name.
            clear.setImageResource(XiPuUtil.selectFindRes(mContext, "mipmap", "xp_icon_remove"));
            clearLayout.addView(clear);
            clearLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view never removes the row itself; after a confirmed removal the caller
                    // must update the list and call build() again.
                    new XiPuClearAccDialog(mContext, new XiPuDialogCallback() {
                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            if (mXiPuAccountCallBack != null) {
                                mXiPuAccountCallBack.onRemoveAccount(userModel);
                            }
                        }

                        @Override
                        public void onCancel(DialogInterface dialog) {

                        }
                    }).show();
                }
            });
            View line = new View(mContext);
            line.setBackgroundColor(Color.parseColor("#c7c7c7"));
            LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(
                    mWidth,
                    1
            );
            // The divider is inset on both sides by 1.5% of the row width, e.g. 9 px each for a
            // 600 px row.
            lineLayoutParams.leftMargin = (int) (mWidth * 0.015);
            lineLayoutParams.rightMargin = (int) (mWidth * 0.015);
            parentLayout.addView(line, lineLayoutParams);
        }
    }
}
