/*
 * Reads the accelerometer and shows the truncated x, y and z values in the window title. The
 * listener is registered in onCreate and again in onRestart, and removed in onStop, so readings
 * arrive only while the activity is started.
 */
package com.talrolio.android.nil;

import com.talrolio.android.nil.ui.activity.BaseActivity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

public class SensorActivity extends BaseActivity {
    private float x, y, z;
    private SensorManager sensorMgr;
    SensorEventListener lsn;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onCreate is not called again after a stop, so the listener removed in onStop must be
        // registered again here.
        sensorMgr.registerListener(lsn, sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onStop() {
        // Unregistering before super.onStop stops sensor callbacks while the activity is hidden.
        sensorMgr.unregisterListener(lsn);
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获得传感器管理器对象
        sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // 初始化SensorEventListener接口对象
        lsn = new SensorEventListener() {
            // 当传感器的精度发生改变的时候
            public void onAccuracyChanged(Sensor s, int i) {

            }

            // 当获取新数据的时候
            public void onSensorChanged(SensorEvent e) {
                x = e.values[SensorManager.DATA_X];
                y = e.values[SensorManager.DATA_Y];
                z = e.values[SensorManager.DATA_Z];
                // The casts drop the fractional part, e.g. 9.81 shows as 9 and -0.7 as 0.
                setTitle("x=" + (int) x + ",y=" + (int) y + ",z=" + (int) z);
                if (x >= 0) {
                }
            }
        };
        sensorMgr.registerListener(lsn, sensor, SensorManager.SENSOR_DELAY_GAME);
    }
}
