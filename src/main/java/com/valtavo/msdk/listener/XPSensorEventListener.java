/*
 * Detects shakes from the accelerometer and reports each one through an OnShakeListener.
 * getInstance builds a weakly held single instance whose constructor registers with the
 * SensorManager at once. Readings therefore start arriving before any listener is set, and they
 * are ignored until setOnShakeListener is called. Each reading is compared with the previous one
 * to estimate how fast acceleration changes, and stop unregisters the listener.
 */
package com.valtavo.msdk.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.lang.ref.WeakReference;

/**
 * <p>Description: 摇晃监听</p>
 */
public class XPSensorEventListener implements SensorEventListener {

    /**
     * Minimum gap in milliseconds between processed readings; closer events are skipped without
     * updating the stored axes or time.
     */
    private static final int UPDATE_INTERVAL_TIME = 50; // 传感器感应改变时间

    /**
     * Compared against the scaled speed computed in onSensorChanged, not against raw acceleration.
     */
    private static final int SPEED_SHAKE_HOLD = 5000; // 摇晃阈值;

    private static WeakReference<XPSensorEventListener> mSingletonInstance;

    private Context mContext;

    private SensorManager mSensorManager;

    private Sensor mSensor;

    /**
     * Starts at 0, so the first reading sees a huge interval and a near-zero speed. That keeps the
     * jump from the zeroed axes to gravity on the first event from counting as a shake.
     */
    private long mLastUpdateTime = 0; // 传感器上次感应的时间

    private OnShakeListener mOnShakeListener;

    /** 上次感应 X轴 */
    private float mLastX;

    /** 上次感应 Y轴 */
    private float mLastY;

    /** 上次感应 Z轴 */
    private float mLastZ;

    private XPSensorEventListener(Context context) {
        this.mContext = context;
        start();
    }

    /**
     * The instance is held only weakly, so callers must keep the result; once it is collected, the
     * next call builds a new one.
     */
    public static synchronized XPSensorEventListener getInstance(Context context) {
        if (null == mSingletonInstance || null == mSingletonInstance.get()) {
            synchronized (XPSensorEventListener.class) {
                if (null == mSingletonInstance || null == mSingletonInstance.get()) {
                    mSingletonInstance = new WeakReference<>(
                            new XPSensorEventListener(context));
                }
            }
        }
        return mSingletonInstance.get();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentUpdateTime = System.currentTimeMillis();

        long timeInterval = currentUpdateTime - mLastUpdateTime;

        if (timeInterval < UPDATE_INTERVAL_TIME) {
            return;
        }
        mLastUpdateTime = currentUpdateTime;

        //传感器信息改变时执行该方法
        float x = event.values[0]; //x轴方向的重力加速度，向右为正
        float y = event.values[1]; //y轴方向的重力加速度，向前为正
        float z = event.values[2]; //z轴方向的重力加速度，向上为正

        // 获得x,y,z的变化值
        float deltaX = x - mLastX;
        float deltaY = y - mLastY;
        float deltaZ = z - mLastZ;

        // The axes are stored before the threshold test, so the next reading is always compared
        // with this one, whether or not it was a shake.
        mLastX = x;
        mLastY = y;
        mLastZ = z;
        // 计算变化速度
        double speed = Math.sqrt(
                deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ)
                / timeInterval * 10000;

        // Speed is the length of the change vector divided by the elapsed milliseconds, times
        // 10000. For example, a change of length 25 over 50 ms gives 25 / 50 * 10000 = 5000,
        // exactly the threshold, so it fires.
        if (speed >= SPEED_SHAKE_HOLD) { // 达到摇晃的阈值
            if (mOnShakeListener != null) {
                mOnShakeListener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        //传感器精度改变时执行该方法
    }

    /**
     * Can be called again after stop to re-register. The manager is looked up once and reused, and
     * nothing is registered if no accelerometer is available.
     */
    public void start() {
        // 获得传感器管理器
        if (mSensorManager == null) {
            mSensorManager = (SensorManager) mContext
                    .getSystemService(Context.SENSOR_SERVICE);
        }
        // 获得加速度传感器
        if (mSensorManager != null) {
            mSensor = mSensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (mSensor != null && mSensorManager != null) {
            // 注册
            mSensorManager.registerListener(this, mSensor,
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (mSensorManager != null) {
            // Removes this listener from every sensor it was registered for; the instance and its
            // stored axes are kept, so start can resume.
            mSensorManager.unregisterListener(this);
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.mOnShakeListener = listener;
    }

    /**
     * 摇晃监听接口
     */
    public interface OnShakeListener {
        public void onShake();
    }

}
