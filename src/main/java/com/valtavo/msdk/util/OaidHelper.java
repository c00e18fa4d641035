/*
 * Fetches the device OAID through the MdidSdkHelper library and stores it in ParamUtil.
 * getDeviceOaid starts the library with this object as listener and logs each known return code,
 * while the ID itself arrives later in OnSupport.
 */
package com.valtavo.msdk.util;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.valtavo.startobj.util.log.SOLogUtil;

/**
 *  OAID 获取
 */
public class OaidHelper implements IIdentifierListener {
    private static final String TAG = OaidHelper.class.getName();

    @Override
    public void OnSupport(boolean b, IdSupplier idSupplier) {
        if (idSupplier == null) {
            SOLogUtil.e(TAG, "idSupplier为null ");
            return;
        }
        // Stays empty when the supplier reports no support, and setOaid still runs, so any older
        // OAID is replaced by the empty string.
        String oaid = "";
        //OAID 在此接口返回
        if (idSupplier.isSupported()) {
            //oaid
            oaid = idSupplier.getOAID();
            SOLogUtil.d(TAG, "通信院oaid: " + oaid);
        }
        ParamUtil.setOaid(oaid);
    }

    /**
     * 初始化OAID SDK
     * @param context
     * @return 初始化结果码
     */
    private int initOaidSDK(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    public void getDeviceOaid(Context context) {
        int retCode = initOaidSDK(context);
        // Each listed code only writes a log line; no code stops the ID from arriving in OnSupport
        // if the library calls it.
        if (retCode == 1008612) {
            SOLogUtil.e(TAG, "oaid " + "不支持的设备");
        } else if (retCode == 1008613) {
            SOLogUtil.e(TAG, "oaid " + "加载配置文件出错");
        } else if (retCode == 1008611) {
            SOLogUtil.e(TAG, "oaid " + "不支持的设备厂商");
        } else if (retCode == 1008614) {
            SOLogUtil.e(TAG, "oaid " + "异步获取中");
        } else if (retCode == 1008615) {
            SOLogUtil.e(TAG, "oaid " + "反射调用出错");
        }
    }

}
