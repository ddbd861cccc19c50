/*
 * Detects device shakes from the accelerometer and counts them inside a timed window. start
 * registers for accelerometer events. Each event at least UPDATE_INTERVAL_TIME ms after the last
 * accepted one becomes a speed, and a speed at or above SPEED_THRESHOLD fires onShake. After
 * SetShakeTime opens a window, qualifying shakes inside it are counted and reported one by one.
 * The first qualifying shake after the window closes reports the end and clears the window. A
 * listener must be set before strong events arrive, since the callbacks are made without a null
 * check.
 */
package com.base;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeListener implements SensorEventListener {

	// 速度阈值，当摇晃速度达到这值后产生作用
	private static int SPEED_THRESHOLD = 2000;
	// 两次检测的时间间隔
	private static int UPDATE_INTERVAL_TIME = 70;
	// 传感器管理器
	private SensorManager sensorManager;
	// 传感器
	private Sensor sensor;
	// 摇晃监听器
	private OnMyShakeListener onShakeListener;
	// 上下文
	private Context context;
	
	int m_nShakeTime = 0;
	int m_nShakeTimes = 0;
	long m_lStartShakeTime = 0;
	// 上次检测时间
	private long lastUpdateTime;
	// 上次检测时，加速度在x、y、z方向上的分量，用于计算加速度
	private float lastX;
	private float lastY;
	private float lastZ;
	
	public ShakeListener(Context c) {
		// 获得上下文
		context = c;
	}
	
	/***
	 * 开始检测
	 */
	public void start() {
		// 获得传感器管理器
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			// 获得加速度传感器
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		
		// 注册
		if (sensor != null) {
			sensorManager.registerListener(this, sensor,SensorManager.SENSOR_DELAY_GAME);
		}
	}
	
	/***
	 * 停止检测
	 */
	public void stop() {
		// Needs start to have run first; sensorManager is only assigned there.
		sensorManager.unregisterListener(this);
	}
	
	public int GetDeviceShakeTimes(){
		return m_nShakeTimes;
	}
	
	public void setOnShakeListener(OnMyShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// 现在检测时间
		long currentUpdateTime = System.currentTimeMillis();
		// 两次检测的时间间隔
		long timeInterval = currentUpdateTime - lastUpdateTime;
		// 判断是否达到了检测时间间隔
		if (timeInterval < UPDATE_INTERVAL_TIME)
			return;
		// 现在的时间变成last时间
		lastUpdateTime = currentUpdateTime;

		// 获得x,y,z坐标
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];

		// 获得x,y,z的变化值
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;

		// 将现在的坐标变成last坐标
		lastX = x;
		lastY = y;
		lastZ = z;

		// Length of the change vector per elapsed ms, scaled by 10000: a change of (12, 16, 0)
		// over 100 ms gives 20 / 100 * 10000 = 2000, which just reaches the default threshold.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ* deltaZ)/ timeInterval * 10000;
		// 达到速度阀值，发出提示
		if (speed >= SPEED_THRESHOLD) {
			onShakeListener.onShake();
			
			// A start time of 0 means no window is open, so a shake then only fires onShake.
			// Example: SetShakeTime(3000) at 1000 ms; a shake at 2500 ms is counted, while one at
			// 4200 ms reports finish and clears the window.
			if(m_lStartShakeTime != 0){
				
				if((currentUpdateTime - m_lStartShakeTime) < m_nShakeTime){
					
					m_nShakeTimes++;
					onShakeListener.OnShakeOneTimes();
				}else{
					onShakeListener.OnShakeTimesFinish();
					m_lStartShakeTime = 0;
				}
			}
		}
	}
	
	public void InitData(){
		
		int nParam = 0;
		
		nParam = RelayNative.GetLuaInt("DEVICE_SHAKE_VALID_MIN_SPEED");
		if(nParam != 0){
			SPEED_THRESHOLD = nParam;
		}
		
		nParam = RelayNative.GetLuaInt("DEVICE_SHAKE_INTERVAL_TIME");
		if(nParam != 0){
			UPDATE_INTERVAL_TIME = nParam;
		}
	}
	
	public void SetShakeTime(int nTime){
		InitData();
		
		m_nShakeTimes = 0;
		m_lStartShakeTime = System.currentTimeMillis();
		m_nShakeTime = nTime;
	}
	
	/***
	 * 摇晃监听接口
	 * 
	 */
	public interface OnMyShakeListener {
		public void onShake();
		public void OnShakeOneTimes();
		public void OnShakeTimesFinish();
	}
	
	
}
