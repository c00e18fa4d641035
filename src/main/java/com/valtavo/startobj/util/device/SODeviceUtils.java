/*
 * Gathers device, app and network details into a fresh SODeviceEntity and derives a hash key from
 * some of them, and separately finds a local IPv4 address. The lazily created singleton holds no
 * state, so every call to acquireDeviceInfo reads the system anew. Each optional read sits in its
 * own try, so a failure empties only that field while the later reads still run.
 */
package com.valtavo.startobj.util.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.valtavo.startobj.util.string.SOStringUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class SODeviceUtils {
    private static SODeviceUtils instance;

    /**
     * Synchronized so that two first calls from different threads cannot each create an instance.
     */
    public static synchronized SODeviceUtils getInstance() {
        if (instance == null) {
            instance = new SODeviceUtils();
        }
        return instance;
    }

    /**
     * Reads what needs no runtime permission; identifiers the system withholds stay "".
     */
    public SODeviceEntity acquireDeviceInfo(Context context) {
        SODeviceEntity entity = new SODeviceEntity();
        entity.manufacturer = Build.MANUFACTURER;
        entity.model = Build.MODEL;
        entity.osVersionName = Build.VERSION.RELEASE;
        entity.osVersionCode = String.valueOf(Build.VERSION.SDK_INT);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        entity.screen = dm.widthPixels + "x" + dm.heightPixels;
        entity.packageName = context.getPackageName();
        try {
            // A missing package or any other failure leaves versionCode at 0 and versionName
            // empty.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            entity.versionCode = info.versionCode;
            entity.versionName = info.versionName == null ? "" : info.versionName;
        } catch (Exception ignored) {
        }
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            entity.androidID = androidId == null ? "" : androidId;
        } catch (Exception ignored) {
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
            // No connectivity service or no active network gives an empty value; otherwise a type
            // name such as WIFI or MOBILE.
            entity.network = networkInfo == null ? "" : networkInfo.getTypeName();
        } catch (Exception ignored) {
        }
        // Runs after all reads, so a withheld Android ID just drops out of the joined text; e.g.
        // "" + maker + model + "1080x2340" + package still hashes to 32 hex digits.
        entity.kid = SOStringUtil.Md5(entity.androidID + entity.manufacturer + entity.model + entity.screen + entity.packageName);
        return entity;
    }

    /**
     * The first IPv4 address of this device that is not a loopback address, or "" when there is none.
     */
    public static String getIp3() {
        try {
            // Returns from inside both loops at the first match, so interface order decides the
            // result; any exception yields "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
