/*
 * Static helpers shared across the SDK. init stores the current Activity and has ParamUtil gather
 * its common parameters, and setRequestedOrientation and isTranslucentOrFloating later read that
 * stored Activity and ParamUtil state. screenCapture builds a detached copy of the login form
 * filled with an account and password, lays it out at a fixed size, renders it to a bitmap, writes
 * it as a PNG and also inserts it into the media store. selectFindRes resolves resource ids by
 * name, either by reflection on the generated R classes or through SOCommonUtil, depending on
 * ParamUtil.isResGuard; mActivity, mDeveloperCount and mCallback are static state shared by every
 * caller.
 */
package com.valtavo.msdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valtavo.msdk.R;
import com.valtavo.msdk.callback.XiPuSDKCallback;
import com.valtavo.msdk.callback.XiPuTitleClickCallBack;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.custom.view.EditAndImgLayout;
import com.valtavo.msdk.custom.view.ElevationButton;
import com.valtavo.msdk.custom.view.TitleView;
import com.valtavo.msdk.ui.BrowserActivity;
import com.valtavo.startobj.util.check.SOEmulatorUtil;
import com.valtavo.startobj.util.common.SOCommonUtil;
import com.valtavo.startobj.util.device.SODensityUtil;
import com.valtavo.startobj.util.file.SOFileUtil;
import com.valtavo.startobj.util.log.SOLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * 西葡工具类
 * 反射获取R
 */
@SuppressLint("NewApi")
public class XiPuUtil {
    public static final String TAG = XiPuUtil.class.getName();

    /**
     * Counter for countDeveloperClick. It starts at 1, climbs to 5 and returns to 1 on each fifth
     * call.
     */
    private static int mDeveloperCount = 1;
    /**
     * Set by init and read by isTranslucentOrFloating. If init has not run, that method hits a
     * NullPointerException, catches it and reports false.
     */
    public static Activity mActivity;

    /**
     * Resource type keys accepted by selectFindRes; any other string makes it return 0.
     */
    public static final String style = "style";
    public static final String drawable = "drawable";
    public static final String mipmap = "mipmap";
    public static final String id = "id";
    public static final String string = "string";
    public static final String layout = "layout";
    public static final String color = "color";
    public static final String anim = "anim";
    public static final String dimen = "dimen";
    public static final String styleable = "styleable";

    /**
     * Call this before setRequestedOrientation or isTranslucentOrFloating, since both depend on
     * the Activity stored here and on the parameters ParamUtil gathers from it.
     */
    public static void init(Activity context) {
        mActivity = context;
        ParamUtil.getCommonParams(context);
    }

    public static void setRequestedOrientation(Activity context) {
        try {
            /**
             * ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT 纵向/SENSOR_LANDSCAPE  横向/SCREEN_ORIENTATION_UNSPECIFIED 未指定
             */
            int type = ParamUtil.getScreenType();
            // Android 8.0 (API 26 exactly) throws when a translucent or floating activity requests
            // a fixed orientation, so on that level the type is forced to unspecified. The
            // translucency check reads the Activity saved by init, not the context passed here.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
                SOLogUtil.d(TAG, "setRequestedOrientation() "+type);
                type = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            }
            // Only these three values are applied. For example, a type of
            // SCREEN_ORIENTATION_PORTRAIT matches no branch, so the current orientation stays as
            // it is.
            if (type==ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                context.setRequestedOrientation(type);
            }else if (type==ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE){
                context.setRequestedOrientation(type);
            }else if (type==ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED){
                context.setRequestedOrientation(type);
            }
        } catch (Exception e) {
            // Failures from ParamUtil or from setRequestedOrientation are printed and logged, and
            // the orientation is left unchanged.
            e.printStackTrace();
            SOLogUtil.e(TAG,"setRequestedOrientation() Exception"+e.getMessage());
        }
    }

    /**
     * The PNG is named account, underscore, package name; for example, account "abc" in package
     * "a.b" gives abc_a.b.png. Saving the same account again reuses that name.
     */
    public static void screenCapture(Activity context, String account, String password) {
        Bitmap bitmap = captureScreen(context,account,password);

        String fileName = account + "_" + context.getPackageName() + ".png";
        String filePath;

        // Prefers the DCIM/Camera folder under the path SOFileUtil reports. If that folder does
        // not exist, obtainFilePath places the file in the SDK folder instead.
        String path = SOFileUtil.getSDPath(context, false);
        path += File.separator
                + Environment.DIRECTORY_DCIM
                + File.separator
                + "Camera" + File.separator;
        if (SOFileUtil.isFolderExist(path)) {
            filePath = path + fileName;
        } else {
            filePath = SOFileUtil.obtainFilePath(context,XiPuConfigInfo.SDK_FOLDER_LOCATION,fileName);
        }
        // A null bitmap skips both the file write and the gallery insertion.
        if (bitmap != null) {
            FileOutputStream out = null;
            File imageFile = null;
            try {
                imageFile = new File(filePath);
                out = new FileOutputStream(imageFile);
                // PNG is lossless, so the quality value 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

            } catch (Exception e) {
                // 写入失败时忽略，仍尝试写入图库
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    //关闭
                    if (out != null) {
                        out.flush();
                        out.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                // insertImage stores its own copy of the in-memory bitmap, with filePath as the
                // title and an empty description. It runs whether or not the file write above
                // succeeded.
                MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, filePath, "");
                // 最后通知图库更新
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // 指定文件
                intent.setData(Uri.fromFile(imageFile));
                // 广播一下
                context.sendBroadcast(intent);
            } catch (Exception e) {
                // Errors from the insertion or the broadcast are only printed, so screenCapture
                // never reports a failure to its caller.
                e.printStackTrace();
            }
        }
    }


    /**
     * The view is sized at 440 dp by 360 dp, converted to pixels by SODensityUtil, not from the
     * screen. layoutView then applies the width exactly and treats the height only as an upper
     * limit.
     */
    private static Bitmap captureScreen(Activity context, String account, String password) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = SODensityUtil.dip2px(context, 440);
        int height = SODensityUtil.dip2px(context, 360);
        View v = initSaveAccountView(context, account, password);
        layoutView(context, v, width, height);
        return getViewBitmap(context, v);
    }

    /**
     * Builds the login form without attaching it to any window. It is a centered group holding a
     * top strip, a title, the account field, a divider, the password field, another divider and a
     * login button, with the given account and password filled in.
     */
    private static View initSaveAccountView(Activity context, String account, String password) {
        RelativeLayout mRootLayout = new RelativeLayout(context);
        mRootLayout.setBackgroundColor(Color.parseColor("#F0F0F0"));
        mRootLayout.setClickable(true);

        LinearLayout mLoginGroup = new LinearLayout(context);
        mLoginGroup.setGravity(Gravity.CENTER_HORIZONTAL);
        mLoginGroup.setBackgroundResource(selectFindRes(context,drawable,"xp_round_bg_white"));
        mLoginGroup.setOrientation(LinearLayout.VERTICAL);
        int mLoginGroupHeight;
        int mLoginGroupWidth;
        int mTitleLayoutHeight;
        int mTitleLayoutWidth;

        int screenHeight = SODensityUtil.getScreenHeight(context);
        int screenWidth = SODensityUtil.getScreenWidth(context);
        // Sizes come from the shorter screen side so the form fits either orientation. For
        // example, a 1080x1920 portrait screen gives width (int)(1080*0.89)=961 and height
        // (int)(1080*0.728)=786.
        if (screenHeight > screenWidth) {
            mLoginGroupWidth = (int) (screenWidth * 0.89);
            mLoginGroupHeight = (int) (screenWidth * 0.728);
            mTitleLayoutWidth = mLoginGroupWidth;
            mTitleLayoutHeight = mLoginGroupHeight;
        } else {
            mLoginGroupWidth = (int) (screenHeight * 0.89);
            mLoginGroupHeight = (int) (screenHeight * 0.728);
            mTitleLayoutWidth = mLoginGroupWidth;
            mTitleLayoutHeight = mLoginGroupHeight;
        }
        RelativeLayout.LayoutParams mLoginGroupParams = new RelativeLayout.LayoutParams(mLoginGroupWidth, mLoginGroupHeight);
        mLoginGroupParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mLoginGroup.setLayoutParams(mLoginGroupParams);

        View mTopView = new View(context);
        mTopView.setBackgroundResource(selectFindRes(context,drawable,"xp_bg_login_top_view"));

        // The top strip is 4% of the group height; for 786 that is (int)31.44 = 31 px.
        LinearLayout.LayoutParams mTopViewParams = new LinearLayout.LayoutParams(mLoginGroupWidth, (int) (mLoginGroupHeight * 0.04));
        mLoginGroup.addView(mTopView, mTopViewParams);


        // No cancel button and an empty click handler, because this view is only drawn to a bitmap
        // and never shown for touch.
        TitleView titleView = new TitleView(context).setShowCancel(false).setTitle(context.getString(selectFindRes(context,string,"xp_login"))).setLayoutWidth(mTitleLayoutWidth).setLayoutHeight(mTitleLayoutHeight).setTitleClickListener(new XiPuTitleClickCallBack() {
            @Override
            public void onClick(View view) {
            }
        })
                .build();
        mLoginGroup.addView(titleView);

        // Fields are 83% of the group width and 14% of its height; for 961x786 that is 797x110 px.
        int mEditWidth = (int) (mLoginGroupWidth * 0.83);
        int mEditHeight = (int) (mLoginGroupHeight * 0.14);
        EditAndImgLayout mAccountView = new EditAndImgLayout(context);
        LinearLayout.LayoutParams mAccountParams = new LinearLayout.LayoutParams(mEditWidth, mEditHeight);
        // The account field sits below the top strip by a margin equal to the strip's own height.
        mAccountParams.topMargin = mTopViewParams.height;
        mAccountView.setHeight(mEditHeight).setLayoutWidth(mLoginGroupWidth).setIcon(selectFindRes(context,mipmap,"xp_icon_user")).setHint(context.getString(selectFindRes(context,string,"xp_hint_username"))).setRightIcon(selectFindRes(context,mipmap,"xp_icon_arrow_down")).build();
        mLoginGroup.addView(mAccountView, mAccountParams);
        mAccountView.setEditText(account);

        // mLineParams fills the parent in both directions and is shared by mLineGroup and
        // mLineGroup1. The remaining rows go into the vertical mLineGroup1, so they stack under
        // the account field.
        RelativeLayout mLineGroup = new RelativeLayout(context);
        LinearLayout.LayoutParams mLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mLoginGroup.addView(mLineGroup, mLineParams);

        LinearLayout mLineGroup1 = new LinearLayout(context);
        mLineGroup1.setGravity(Gravity.CENTER_HORIZONTAL);
        mLineGroup1.setOrientation(LinearLayout.VERTICAL);
        mLineGroup.addView(mLineGroup1, mLineParams);

        View mLineView = new View(context);
        mLineView.setBackgroundColor(Color.parseColor("#e3e3e3"));
        // A 1 px divider as wide as the fields; the same kind closes the password row below.
        RelativeLayout.LayoutParams mLineViewParams = new RelativeLayout.LayoutParams(mEditWidth, 1);
        mLineGroup1.addView(mLineView, mLineViewParams);

        EditAndImgLayout mPwdView = new EditAndImgLayout(context);
        LinearLayout.LayoutParams mPwdViewParams = new LinearLayout.LayoutParams(mEditWidth, mEditHeight);
        mPwdView.setHeight(mEditHeight).setLayoutWidth(mLoginGroupWidth).setIcon(selectFindRes(context,mipmap,"xp_icon_paw")).setHint(context.getString(selectFindRes(context,string,"xp_hint_password"))).setRightIcon(selectFindRes(context,mipmap,"xp_icon_show_paw")).build();
        mLineGroup1.addView(mPwdView, mPwdViewParams);
        mPwdView.setEditText(password);

        View mLineViewBot = new View(context);
        mLineViewBot.setBackgroundColor(Color.parseColor("#e3e3e3"));
        RelativeLayout.LayoutParams mLineViewBotParams = new RelativeLayout.LayoutParams(mEditWidth, 1);
        mLineGroup1.addView(mLineViewBot, mLineViewBotParams);

        ElevationButton loginBut = new ElevationButton(context);
        loginBut.setLayoutWidth(mLoginGroupWidth).setLayoutHeight(mLoginGroupHeight)
                .setText(context.getString(selectFindRes(context,string,"xp_login_but")))
                .build();
        // Button height is 18% of the group height, with a top margin of 7%; for 786 that gives
        // 141 px and 55 px.
        LinearLayout.LayoutParams mLoginButParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (mLoginGroupHeight * 0.18));

        mLoginButParams.topMargin = (int) (mLoginGroupHeight * 0.07);
        mLineGroup1.addView(loginBut, mLoginButParams);
        // Added without explicit params, so the group keeps the RelativeLayout params set earlier,
        // including CENTER_IN_PARENT.
        mRootLayout.addView(mLoginGroup);
        return mRootLayout;
    }

    /**
     * Returns a copy of the view's drawing cache when one is produced; otherwise it draws the view
     * into a new ARGB_8888 bitmap. The view must already have a non-zero laid-out size, or
     * createBitmap throws IllegalArgumentException on the fallback path.
     */
    public static Bitmap getViewBitmap(Activity mCurrentActivity, View addViewContent) {

        addViewContent.setDrawingCacheEnabled(true);
        addViewContent.buildDrawingCache();
        Bitmap cacheBitmap = addViewContent.getDrawingCache();
        if (cacheBitmap == null) {
            // 无绘制缓存时直接绘制到新位图
            cacheBitmap = Bitmap.createBitmap(addViewContent.getWidth(), addViewContent.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(cacheBitmap);
            addViewContent.draw(canvas);
            // This path returns before the cache is disabled and before setHasAlpha(false), so its
            // result keeps an alpha channel.
            return cacheBitmap;
        } else {
            // Copies the cache bitmap because it belongs to the view and is destroyed once the
            // cache is disabled below.
            cacheBitmap = Bitmap.createBitmap(cacheBitmap);
            if (cacheBitmap == null) {
                return null;
            }
        }
        addViewContent.setDrawingCacheEnabled(false);
        // Marks the copy as opaque, which matches the solid #F0F0F0 background of the form's root.
        cacheBitmap.setHasAlpha(false);
        cacheBitmap.prepareToDraw();
        return cacheBitmap;
    }

    /**
     * 布局指定大小的白板
     * */
    private static void layoutView(Activity context, View view, int width, int height) {
        // Lays out a detached view in three steps. The first layout gives it bounds of width by
        // height. measure then takes the width exactly and the height as an upper limit, and the
        // final layout applies the measured size, so the bitmap can come out shorter than height.
        view.layout(0, 0, width, height);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(),
                view.getMeasuredHeight());
    }

    /**
     * A URL with the agreement scheme and jump host has its url query parameter opened by any app
     * that handles ACTION_VIEW. Every other URL opens in BrowserActivity, with isClose passed as
     * is_close_view. An agreement-scheme URL with another host, or without a url parameter, opens
     * nothing, and so does a null or finishing activity.
     */
    public static void openUrl(Activity activity, String url,boolean isClose){
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (!TextUtils.isEmpty(scheme) && scheme.equals(XiPuConfigInfo.AGREEMENT_SCHEME)) {
            if (!TextUtils.isEmpty(host) && host.equals(XiPuConfigInfo.AGREEMENT_JUMP_URL)) {
                String href = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(href)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(href));
                    if (activity != null && !activity.isFinishing()) {
                        activity.startActivity(intent);
                    }
                }
            }
        } else {
            if (activity != null && !activity.isFinishing()) {
                Intent intent = new Intent(activity, BrowserActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("is_close_view", isClose);
                activity.startActivity(intent);
            }
        }
    }

    public static boolean isVirtualMachine(Context context) {
        return SOEmulatorUtil.isEmulator(context);
    }

    /**
     * On API 12 to 18 only the navigation bar is hidden, and it comes back on the next touch. From
     * API 19 on, the status and navigation bars are hidden in sticky immersive mode, where a swipe
     * shows them only briefly. API 11 and lower get no change.
     */
    public static void hideBottomUIMenu(Activity activity) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = activity.getWindow().getDecorView();
            if (v != null) {
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null) {
                //for new api versions.
                int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(uiOptions);
            }
        }
    }

    /**
     * 设置控制面板超出五次
     */
    public static boolean countDeveloperClick() {
        // Returns true on every fifth call and then starts over. Calls one to four raise the
        // counter from 1 to 5 and return false; the fifth call sees 5, resets it to 1 and returns
        // true. The count is static, so it is shared by all callers.
        if (mDeveloperCount < 5) {
            mDeveloperCount ++;
            return false;
        }else {
            mDeveloperCount = 1;
            return true;
        }
    }

    /**
     * Reads the stored Activity's window style attributes through the internal
     * com.android.internal.R$styleable.Window array. It then asks the non-public static
     * ActivityInfo.isTranslucentOrFloating whether that theme is translucent or floating. Any
     * failure in these reflective lookups, or a missing init call, yields false.
     */
    @SuppressLint("NewApi")
    public static boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = mActivity.obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            // The target method is static, so it is invoked with a null receiver.
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * Process-wide callback; null until setCallback runs, and replaced by each later call.
     */
    private static XiPuSDKCallback mCallback;

    public static void setCallback(XiPuSDKCallback callback) {
        XiPuUtil.mCallback = callback;
    }

    public static XiPuSDKCallback getCallback() {
        return mCallback;
    }

    /**
     * Maps a type key and a resource name to an id. When ParamUtil.isResGuard is true, the id is
     * read by reflection from the field of that name in this module's R class, and a missing field
     * gives 0. Otherwise SOCommonUtil looks the name up through the context. A result of 0 is not
     * a valid id, and getString(0) throws Resources.NotFoundException.
     */
    public static int selectFindRes(Context context,String resName,String findIdName) {
        switch (resName) {
            case id:
                if (ParamUtil.isResGuard) {
                    try {
                        // For a static field, getInt ignores its object argument, so passing the
                        // class object works.
                        return R.id.class.getField(findIdName).getInt(R.id.class);
                    } catch (Exception e) {
                        return 0;
                    }
                }else {
                    return SOCommonUtil.getRes4Id(context,findIdName);
                }
            case drawable:
                if (ParamUtil.isResGuard) {
                    try {
                        return R.drawable.class.getField(findIdName).getInt(R.drawable.class);
                    } catch (Exception e) {
                        return 0;
                    }
                }else {
                    return SOCommonUtil.getRes4Dra(context,findIdName);
                }
            case string:
                if (ParamUtil.isResGuard) {
                    try {
                        return R.string.class.getField(findIdName).getInt(R.string.class);
                    } catch (Exception e) {
                        return 0;
                    }
                }else {
                    return SOCommonUtil.getRes4Str(context,findIdName);
                }
            case layout:
                if (ParamUtil.isResGuard) {
                    try {
                        return R.layout.class.getField(findIdName).getInt(R.layout.class);
                    } catch (Exception e) {
                        return 0;
                    }
                }else {
                    return SOCommonUtil.getRes4Lay(context,findIdName);
                }
            case mipmap:
                if (ParamUtil.isResGuard) {
                    try {
                        return R.mipmap.class.getField(findIdName).getInt(R.mipmap.class);
                    } catch (Exception e) {
                        return 0;
                    }
                }else {
                    return SOCommonUtil.getRes4Mip(context,findIdName);
                }
            case color:
                if (ParamUtil.isResGuard) {
                    try {
                        return R.color.class.getField(findIdName).getInt(R.color.class);
                    } catch (Exception e) {
                        return 0;
                    }
                }else {
                    return SOCommonUtil.getRes4Col(context,findIdName);
                }
            case anim:
                if (ParamUtil.isResGuard) {
                    try {
                        return R.anim.class.getField(findIdName).getInt(R.anim.class);
                    } catch (Exception e) {
                        return 0;
                    }
                }else {
                    return SOCommonUtil.getRes4Anim(context,findIdName);
                }

            case style:
                if (ParamUtil.isResGuard) {
                    try {
                        return R.style.class.getField(findIdName).getInt(R.style.class);
                    } catch (Exception e) {
                        return 0;
                    }
                }else {
                    return SOCommonUtil.getRes4Sty(context,findIdName);
                }
            case dimen:
                if (ParamUtil.isResGuard) {
                    try {
                        return R.dimen.class.getField(findIdName).getInt(R.dimen.class);
                    } catch (Exception e) {
                        return 0;
                    }
                }else {
                    return SOCommonUtil.getRes4Dim(context,findIdName);
                }
            case styleable:
                if (ParamUtil.isResGuard) {
                    try {
                        // Reads the named styleable field as an int, so this branch returns an
                        // attribute index, not the int[] array. An array field name fails getInt
                        // and returns 0.
                        return R.styleable.class.getField(findIdName).getInt(R.styleable.class);
                    } catch (Exception e) {
                        return 0;
                    }
                }else {
                    return SOCommonUtil.getRes4StyleableArrayIndex(context,findIdName);
                }

            default:
                return 0;
        }

    }

    /**
     * 显示跳转到应用程序信息界面
     */
    public static void startAppPermissionsSettings(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this page.
        // FLAG_ACTIVITY_NO_HISTORY keeps the settings page off the back stack once the user leaves
        // it.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(intent);
    }

}
