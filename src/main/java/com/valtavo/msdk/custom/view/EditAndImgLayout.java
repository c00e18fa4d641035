/*
 * Builds a one-line input row from settings given through chained setters: an optional left icon
 * box, a text field that takes the remaining width, an optional clear button and an optional right
 * icon box. The setters only store values in fields. build() clears the children, and init() then
 * creates them from those fields, so changes made after build() show only after another build().
 * Sizes are scaled from the pixel layout width and height. The right icon box can switch password
 * masking and reports its clicks to the callback.
 */
package com.valtavo.msdk.custom.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valtavo.msdk.callback.XiPuEditAndImgCallBack;
import com.valtavo.msdk.util.XiPuUtil;

/**
 * <p>带图片和输入框的布局</p>
 */

public class EditAndImgLayout extends LinearLayout {
    /**
     * 左侧图标
     */
    private int mLeftIcon = -1;

    /**
     * 右侧图标
     */
    private int mRightIcon = -1;

    /**
     * 高度
     */
    private int mHeight = 50;

    /**
     * 布局宽度
     */
    private int mLayoutWidth;

    /**
     * 提示语
     */
    private String mHint;

    /**
     * 最大长度
     */
    private int mMaxLength = -1;

    /**
     * 是否显示清除按钮
     */
    private boolean mIsShowClear;

    /**
     * 输入框
     */
    private EditText mEditView;

    /**
     * 清除按钮
     */
    private ImageButton mClearView;
    /**
     * Kept as a field so that setRightIconSelected and the right box's click handler can read and
     * flip its selected state; it stays null when no right icon was set.
     */
    private ImageView mRightIconImg;

    /**
     * 是否显示密码模式
     */
    private boolean mShowPawMode;

    /**
     * Stored because the child views are created later, in init(), not in the constructor.
     */
    private Context mContext;

    /**
     * 回调
     */
    private XiPuEditAndImgCallBack mXiPuEditAndImgCallBack;


    public EditAndImgLayout(Context context) {
        super(context);
        this.mContext = context;
    }

    public EditAndImgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public EditAndImgLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * 设置是否显示清除按钮
     *
     * @param isShowClear 是否显示清除按钮
     */
    public EditAndImgLayout setIsShowClear(boolean isShowClear) {
        this.mIsShowClear = isShowClear;
        return this;
    }


    /**
     * 设置高度
     *
     * @param height 高度
     */
    public EditAndImgLayout setHeight(int height) {
        // Pixel height of the left icon box; the clear button's side is this value divided by 2.5,
        // so the default of 50 gives 20.
        this.mHeight = height;
        return this;
    }

    /**
     * 设置整体宽度
     *
     * @param layoutWidth 宽度
     */
    public EditAndImgLayout setLayoutWidth(int layoutWidth) {
        // Pixel width that most sizes are scaled from; if left at 0, the icon box, the text size
        // and the margins all compute to 0.
        this.mLayoutWidth = layoutWidth;
        return this;
    }

    /**
     * 设置左侧图标
     *
     * @param leftIcon 图标id
     */
    public EditAndImgLayout setIcon(int leftIcon) {
        this.mLeftIcon = leftIcon;
        return this;
    }

    /**
     * 设置右侧图标
     *
     * @param rightIcon 图标id
     */
    public EditAndImgLayout setRightIcon(int rightIcon) {
        this.mRightIcon = rightIcon;
        return this;
    }

    /**
     * 设置提示语
     *
     * @param hint 提示语
     */
    public EditAndImgLayout setHint(String hint) {
        this.mHint = hint;
        return this;
    }

    /**
     * 设置最大长度
     *
     * @param maxLength 最大长度
     */
    public EditAndImgLayout setMaxLength(int maxLength) {
        // A value of -1 leaves the field unlimited; any other value becomes a LengthFilter at
        // build time, and that filter also cuts text passed to setEditText.
        this.mMaxLength = maxLength;
        return this;
    }

    /**
     * 获取输入框的内容
     *
     * @return 输入框内容
     */
    public String getEditText() {
        // Before build() there is no field yet, so an empty string is returned instead of null.
        if (mEditView == null) {
            return "";
        }
        return mEditView.getText().toString();
    }

    /**
     * 设置输入框内容
     *
     * @param text 内容
     */
    public void setEditText(String text) {
        // Ignored before build(), since the field does not exist yet.
        if (mEditView != null) {
            mEditView.setText(text);
            // Places the cursor after the new text, as the length filter may have cut it.
            mEditView.setSelection(mEditView.getText().length());
        }
    }

    /**
     * Changes only the icon's selected look; password masking is switched only by the click
     * handler, so the next click flips from whatever state is set here.
     */
    public void setRightIconSelected(boolean selected) {
        if (mRightIconImg != null) {
            mRightIconImg.setSelected(selected);
        }
    }


    /**
     * 设置是否显示密码模式
     *
     * @param showPawMode 是否显示密码模式
     */
    public EditAndImgLayout setShowPawMode(boolean showPawMode) {
        mShowPawMode = showPawMode;
        return this;
    }

    /**
     * 设置点击监听
     *
     * @param xiPuEditAndImgCallBack 回调
     */
    public EditAndImgLayout setEditAndImgListener(XiPuEditAndImgCallBack xiPuEditAndImgCallBack) {
        this.mXiPuEditAndImgCallBack = xiPuEditAndImgCallBack;
        return this;
    }

    /**
     * 在设置完参数之后调用此方法构建视图
     */
    public void build() {
        // Clearing first keeps repeated build() calls from stacking a second set of children.
        removeAllViews();
        init();
    }

    /**
     * 初始化界面
     */
    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);

        if (mLeftIcon != -1) {//有传入图片时才去显示
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setGravity(Gravity.CENTER);
            // The box width and its right margin are each 8.6% of the layout width, so 720 px
            // gives 61 px each; the box is as tall as mHeight and centres the icon.
            LayoutParams layoutParams = new LayoutParams((int) (mLayoutWidth * 0.086), mHeight);
            layoutParams.rightMargin = (int) (mLayoutWidth * 0.086);
            addView(linearLayout, layoutParams);

            ImageView icon = new ImageView(mContext);
            icon.setBackgroundResource(mLeftIcon);
            linearLayout.addView(icon);
        }

        mEditView = new EditText(mContext);

        mEditView.setHint(mHint);
        // Text size in pixels is 4.2% of the layout width, so 720 gives 30.
        mEditView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (mLayoutWidth * 0.042));
        mEditView.setHintTextColor(Color.parseColor("#d1d1d1"));
        mEditView.setTextColor(Color.parseColor("#333333"));
        // Dropping the default background here, and the padding below, lets the text sit flush
        // inside the row.
        mEditView.setBackground(null);
        mEditView.setGravity(Gravity.CENTER_VERTICAL);

        mEditView.setLines(1);
        mEditView.setSingleLine();
        mEditView.setPadding(0,0,0,0);

        //如果有长度限制 就加上
        if (mMaxLength != -1) {
            mEditView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});
        }

        // Masking starts on when password mode is set; afterwards only the right icon's click
        // handler toggles it.
        if (mShowPawMode) {
            mEditView.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }


        // Zero width with weight 1 gives the field all the width left over after the icon boxes
        // and the clear button.
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        mEditView.setLayoutParams(layoutParams);
        addView(mEditView);
        // The clear button starts hidden, and the watcher below shows it only while the field has
        // text.
        if (mIsShowClear) {

            mClearView = new ImageButton(mContext);
            mClearView.setBackgroundResource(XiPuUtil.selectFindRes(mContext, "mipmap", "xp_icon_clear"));
            // The button is square with a side of mHeight / 2.5, so 50 gives 20 px; its left
            // margin is 1.8% of the layout width.
            LayoutParams lp = new LayoutParams((int) (mHeight / 2.5), (int) (mHeight / 2.5));
            lp.leftMargin = (int) (mLayoutWidth * 0.018);
            mClearView.setLayoutParams(lp);

            mClearView.setVisibility(View.GONE);
            mClearView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEditView != null) {
                        // Setting empty text also fires afterTextChanged, which hides this button
                        // again.
                        mEditView.setText("");
                    }
                }
            });
            addView(mClearView);

            mEditView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }


                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (mClearView != null) {
                        // Runs after every edit, including setEditText and the clear click, so the
                        // button's visibility always follows the content.
                        if (s.length() <= 0) {
                            mClearView.setVisibility(GONE);
                        } else {
                            mClearView.setVisibility(VISIBLE);
                        }
                    }
                }
            });

        }

        // The box matches the row's height and has side padding of 1.76% of the layout width; the
        // whole box receives clicks, not just the image.
        if (mRightIcon != -1) {

            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            linearLayout.setGravity(Gravity.CENTER);
            int padding = (int) (mLayoutWidth * 0.0176);
            linearLayout.setPadding(padding, 0, padding, 0);

            mRightIconImg = new ImageView(mContext);
            mRightIconImg.setBackgroundResource(mRightIcon);

            linearLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flipping the selected state first lets the new state decide the masking:
                    // selected shows plain text and unselected masks it.
                    mRightIconImg.setSelected(!mRightIconImg.isSelected());
                    if (mShowPawMode) {
                        if (mRightIconImg.isSelected()) {
                            mEditView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        } else {
                            mEditView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                        // Moves the cursor back to the end of the text after the transformation
                        // change.
                        mEditView.setSelection(mEditView.length());
                    }
                    if (mXiPuEditAndImgCallBack != null) {
                        // Called on every click, whether or not password mode is on, and passes
                        // the box view rather than the image.
                        mXiPuEditAndImgCallBack.onMenuClick(v);
                    }
                }
            });

            linearLayout.addView(mRightIconImg);
            addView(linearLayout);
        }
    }

}
