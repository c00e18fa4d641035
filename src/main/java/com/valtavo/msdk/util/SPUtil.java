/*
 * Reads and writes the SDK's private SharedPreferences file named by XiPuConfigInfo.SDK_SP_NAME,
 * plus an appended log file. Most helpers are static and take a Context. They open the file on
 * each call, return a fixed default when SOCommonUtil.hasContext rejects the context, and save
 * with commit. A second path needs init first: getInstance builds one instance whose constructor
 * keeps a shared reader and editor in static fields, and put, get and the device-id helpers use
 * those, saving with apply. Both paths use the same file, so keys written by one are visible to
 * the other.
 */
package com.valtavo.msdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.SharedPreferencesCompat;
import android.text.TextUtils;

import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.startobj.util.common.SOCommonUtil;
import com.valtavo.startobj.util.file.SOFileUtil;

public class SPUtil {
    /**
     * Set by the constructor and shared by every instance method; null until getInstance has built
     * the instance.
     */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;
    private static SPUtil mInstance;
    /**
     * Context saved by init; getInstance builds nothing while it is null.
     */
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    /**
     * Replaces the static reader and editor each time it runs, so a later construction also
     * changes the handles the singleton uses.
     */
    public SPUtil(Context ctx){
        //这里传入的是文件的名称
        sharedPreferences = ctx.getSharedPreferences(XiPuConfigInfo.SDK_SP_NAME,
                Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * 单例模式，获取instance实例
     */
    public static SPUtil getInstance(){
        // init must run first; otherwise mInstance stays null and null is returned.
        if(mContext != null) {
            if (mInstance == null) {
                synchronized (SPUtil.class) {
                    if (mInstance == null) {
                        mInstance = new SPUtil(mContext);
                    }
                }
            }
        }
        return mInstance;
    }

    /**
     * 存数据
     */
    public void put(String key, Object object){
        // The runtime type picks the typed setter. Any other object is stored as its toString
        // text, so a Double 1.5 is saved as the string "1.5". A null object reaches the last
        // branch and throws on toString.
        if(object instanceof String){
            editor.putString(key, (String)object);
        }else if(object instanceof Integer){
            editor.putInt(key, (Integer)object);
        }else if(object instanceof Boolean){
            editor.putBoolean(key, (Boolean)object);
        }else if(object instanceof Float){
            editor.putFloat(key, (Float)object);
        }else if(object instanceof Long){
            editor.putLong(key, (Long)object);
        }else{
            editor.putString(key, object.toString());
        }
        // Applies through the one shared editor, queuing the disk write asynchronously rather than
        // blocking like commit.
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }

    /**
     * 读数据
     */
    public Object get(String key, Object defaultObject){
        // The default's type decides which getter runs, so reading an int key with a String
        // default makes SharedPreferences throw ClassCastException. A null or unmatched default
        // reads the key as a string, with null as the fallback.
        if(defaultObject instanceof String){
            return sharedPreferences.getString(key, (String) defaultObject);
        }else if(defaultObject instanceof Integer){
            return sharedPreferences.getInt(key, (Integer) defaultObject);
        }else if(defaultObject instanceof Boolean){
            return sharedPreferences.getBoolean(key, (Boolean) defaultObject);
        }else if(defaultObject instanceof Float){
            return sharedPreferences.getFloat(key, (Float) defaultObject);
        }else if(defaultObject instanceof Long){
            return sharedPreferences.getLong(key, (Long) defaultObject);
        }else{
            return sharedPreferences.getString(key, null);
        }
    }

    /**
     * 将信息追加写入本地文件
     * @param context 上下文
     * @param strOrder 写入的内容
     */
    public static void recordCpInfo(Context context, String strOrder) {
        // Does nothing without a usable context; any failure resolving the path or writing is
        // swallowed, so logging never interrupts the caller.
        if(SOCommonUtil.hasContext(context)) {
            try {
                String path = SOFileUtil.obtainFilePath(context, XiPuConfigInfo.SDK_FOLDER_LOCATION, XiPuConfigInfo.SDK_LOG_FILENAME);
                // The true flag asks for strOrder to be appended to the existing file rather than
                // replacing it.
                SOFileUtil.writeFileSdcardFile(path, strOrder, true);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 获取接口环境
     * @param context 上下文
     * @return 选择的环境 or 默认值: 空字符串
     */
    public static String getEnvironment(Context context) {
        // An empty string is the fallback both without a context and when no environment was
        // saved.
        if(!SOCommonUtil.hasContext(context)) return "";
        SharedPreferences sp = context.getSharedPreferences(XiPuConfigInfo.SDK_SP_NAME,
                Context.MODE_PRIVATE);
        return sp.getString(XiPuConfigInfo.SP_ENVIRONMENT, "");
    }

    /**
     * 获取渠道号
     */
    public static String getChannel(Context context) {
        // setChannel refuses empty values, so "" here means no context or nothing ever saved.
        if(!SOCommonUtil.hasContext(context)) return "";
        SharedPreferences sp = context.getSharedPreferences(XiPuConfigInfo.SDK_SP_NAME,
                Context.MODE_PRIVATE);
        return sp.getString(XiPuConfigInfo.SP_CHANNEL, "");
    }

    /**
     * 是否激活过，未激活时记录为已激活
     * @param context 上下文
     * @return 是否激活过
     */
    public static Boolean isActivate(Context context) {
        if(!SOCommonUtil.hasContext(context)) return false;
        SharedPreferences sp = context.getSharedPreferences(XiPuConfigInfo.SDK_SP_NAME,
                Context.MODE_PRIVATE);
        // The first call with a context returns false and saves the flag, so every later call
        // returns true; the result is the previous state, not the new one.
        if (sp.getBoolean(XiPuConfigInfo.SP_ISACTIVATE, false)) {
            return true;
        } else {
            setActivate(context);
            return false;
        }
    }

    /**
     * 激活
     * @param context 上下文
     */
    public static void setActivate(Context context) {
        if(!SOCommonUtil.hasContext(context)) return;
        SharedPreferences.Editor editor = context.getSharedPreferences(XiPuConfigInfo.SDK_SP_NAME,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(XiPuConfigInfo.SP_ISACTIVATE, true);
        // commit writes synchronously, so isActivate sees the flag on the very next read.
        editor.commit();
    }

    /**
     * 是否显示policy
     * @param context 上下文
     * @return 是否显示policy
     */
    public static Boolean isShowPolicy(Context context) {
        if(!SOCommonUtil.hasContext(context)) return false;
        SharedPreferences sp = context.getSharedPreferences(XiPuConfigInfo.SDK_SP_NAME,
                Context.MODE_PRIVATE);
        // Defaults to true, so the policy shows until setShowPolicy stores false; without a
        // context it returns false instead.
        return sp.getBoolean(XiPuConfigInfo.SP_ISSHOWPOLICY, true);
    }

    /**
     * 设置policy是否显示
     * @param context 上下文
     */
    public static void setShowPolicy(Context context, boolean showPolicy) {
        if(!SOCommonUtil.hasContext(context)) return;
        SharedPreferences.Editor editor = context.getSharedPreferences(XiPuConfigInfo.SDK_SP_NAME,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(XiPuConfigInfo.SP_ISSHOWPOLICY, showPolicy);
        editor.commit();
    }

    /**
     * 非首次设置
     * @param context 上下文
     */
    public static void setIsFirst(Context context) {
        if(!SOCommonUtil.hasContext(context)) return;
        SharedPreferences.Editor editor = context.getSharedPreferences(XiPuConfigInfo.SDK_SP_NAME,
                Context.MODE_PRIVATE).edit();
        // Only ever stores false; nothing here sets the flag back to true.
        editor.putBoolean(XiPuConfigInfo.SP_ISFIRST, false);
        editor.commit();
    }

    /**
     * 是否首次
     * @param context 上下文
     * @return 是否首次
     */
    public static boolean getIsFirst(Context context) {
        // A missing context counts as first launch, unlike the other getters, which fall back to
        // false or empty.
        if(!SOCommonUtil.hasContext(context)) return true;
        SharedPreferences sp = context.getSharedPreferences(XiPuConfigInfo.SDK_SP_NAME,
                Context.MODE_PRIVATE);
        return sp.getBoolean(XiPuConfigInfo.SP_ISFIRST, true);
    }

    /**
     * 获取记录过的不提醒手机
     * @param context 上下文
     * @param phone 手机号
     * @return 时间戳
     */
    public static Long getNotRemindBindPhone(Context context, String phone) {
        // Returns 0 for no record, no context or an empty phone; otherwise it returns the
        // timestamp saved by setNotRemindBindPhone.
        if(!SOCommonUtil.hasContext(context) || TextUtils.isEmpty(phone)) return 0L;
        SharedPreferences sp = context.getSharedPreferences(XiPuConfigInfo.SDK_SP_NAME,
                Context.MODE_PRIVATE);
        // Each phone gets its own key: the SP_NOTREMIND_BINDPHONE prefix followed directly by the
        // number.
        return sp.getLong(XiPuConfigInfo.SP_NOTREMIND_BINDPHONE + phone, 0L);
    }

    /**
     * 记录不提醒手机
     * @param context 上下文
     * @param phone 手机号
     */
    public static void setNotRemindBindPhone(Context context, String phone, Long... time) {
        if(!SOCommonUtil.hasContext(context) || TextUtils.isEmpty(phone)) return;
        SharedPreferences.Editor editor = context.getSharedPreferences(XiPuConfigInfo.SDK_SP_NAME,
                Context.MODE_PRIVATE).edit();
        // Only the first optional time is used; when none is given, the current
        // System.currentTimeMillis value is saved.
        editor.putLong(XiPuConfigInfo.SP_NOTREMIND_BINDPHONE + phone, time.length == 0 ? System.currentTimeMillis() : time[0]);
        editor.commit();
    }

    /**
     * 移除记录不提醒手机
     * @param context 上下文
     * @param phone 手机号
     */
    public static void removeNotRemindBindPhone(Context context, String phone) {
        if(!SOCommonUtil.hasContext(context) || TextUtils.isEmpty(phone)) return;
        // Skips the write when no record exists; a record explicitly saved as 0 also looks absent
        // and is left in place.
        if(getNotRemindBindPhone(context, phone) == 0L) return;
        SharedPreferences.Editor editor = context.getSharedPreferences(XiPuConfigInfo.SDK_SP_NAME,
                Context.MODE_PRIVATE).edit();
        editor.remove(XiPuConfigInfo.SP_NOTREMIND_BINDPHONE + phone);
        editor.commit();
    }

    /**
     * 获取上报过的角色标识
     * @param context 上下文
     * @param ident 标识
     * @return 是否上报过角色
     */
    public static Boolean isRoleExist(Context context, String ident) {
        if(!SOCommonUtil.hasContext(context)) return false;
        SharedPreferences sp = context.getSharedPreferences(XiPuConfigInfo.SDK_SP_NAME,
                Context.MODE_PRIVATE);
        // The identifier itself is the key, so it shares one namespace with every other key in
        // this file.
        return sp.getBoolean(ident, false);
    }

    /**
     * 记录上报过的角色标识
     * @param context 上下文
     * @param ident 标识
     */
    public static void setRoleExist(Context context, String ident) {
        if(!SOCommonUtil.hasContext(context)) return;
        SharedPreferences.Editor editor = context.getSharedPreferences(XiPuConfigInfo.SDK_SP_NAME,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(ident, true);
        editor.commit();
    }

    /**
     * 记录渠道号
     * @param context 上下文
     * @param channel 渠道号
     */
    public static void setChannel(Context context, String channel) {
        // Empty channels are ignored, so an existing channel is never cleared through this method.
        if(!SOCommonUtil.hasContext(context) || TextUtils.isEmpty(channel)) return;
        SharedPreferences.Editor editor = context.getSharedPreferences(XiPuConfigInfo.SDK_SP_NAME,
                Context.MODE_PRIVATE).edit();
        editor.putString(XiPuConfigInfo.SP_CHANNEL, channel);
        editor.commit();
    }

    /**
     * 获取记录的推啊ID
     * @param activity 上下文
     * @return 推啊ID
     */
    public static String getTuiaID(Activity activity) {
        if(!SOCommonUtil.hasContext(activity)) return "";
        SharedPreferences sp = activity.getSharedPreferences(XiPuConfigInfo.SDK_SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(XiPuConfigInfo.SP_TUIAID, "");
    }

    /**
     * 记录推啊ID
     * @param context 上下文
     * @param tuiaId 推啊ID
     */
    public static void setTuiaID(Context context, String tuiaId) {
        // Empty ids are ignored, keeping any id saved before.
        if(!SOCommonUtil.hasContext(context) || TextUtils.isEmpty(tuiaId)) return;
        SharedPreferences.Editor editor = context.getSharedPreferences(XiPuConfigInfo.SDK_SP_NAME,
                Context.MODE_PRIVATE).edit();
        editor.putString(XiPuConfigInfo.SP_TUIAID, tuiaId);
        editor.commit();
    }

    /**
     * 记录设备标识
     * @param context 上下文
     * @param device 设备标识
     */
    public static void setDeviceId(Context context, String device) {
        if(!SOCommonUtil.hasContext(context) || TextUtils.isEmpty(device)) return;
        // Goes through the singleton, so it needs init to have run and saves with apply, not
        // commit.
        getInstance().put(XiPuConfigInfo.SP_DEVICE_ID, device);
    }
    /**
     * 获取设备标识
     * @return String 设备标识
     */
    public static String getDeviceId() {
        // Falls back to an empty string when no device id was saved.
        return (String) getInstance().get(XiPuConfigInfo.SP_DEVICE_ID, "");
    }


    /**
     * 获取手机版本标识
     * @param context 上下文
     * @return String 手机版本标识
     */
    public static String getDeviceIdVersion(Context context) {
        if(!SOCommonUtil.hasContext(context)) return "";
        // Only the first two entries of the returned array are used, so it must hold at least two.
        String[] versionAll = ParamUtil.getOsVersionInfo();
        String deviceId =  (String) getInstance().get(XiPuConfigInfo.SP_DEVICE_ID, "");
        // Looks up a key built from the stored device id and both version entries; e.g. device
        // "d1" with entries "a" and "b" reads key "d1_a_b". A missing key yields "".
        return  (String) getInstance().get( deviceId+"_"+versionAll[0]+"_"+versionAll[1], "");
    }
}
