/*
 * Turns the view's touch and key callbacks into framework events and keeps the latest
 * accelerometer values. The callbacks append to buffer lists under this object's lock. Each get
 * call also holds the lock, moves its buffer into a second list, and returns that list, so the
 * game thread reads a list the UI thread is not writing. The returned list is cleared and refilled
 * by the next call.
 */
package com.bravatro.gameframework.impl;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

import com.bravatro.gameframework.IInput;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the view's touches and keys and the accelerometer between two frames. Events arrive on
 * the UI thread and are handed to the game thread by getKeyEvents and getTouchEvents.
 */
public class AndroidInput implements IInput, View.OnTouchListener, View.OnKeyListener, SensorEventListener {
	/**
	 * The x, y and z readings stay 0 until the first sensor event arrives.
	 */
	private final float[] accel = new float[3];
	private final List<KeyEvent> keyEventsBuffer = new ArrayList<KeyEvent>();
	private final List<TouchEvent> touchEventsBuffer = new ArrayList<TouchEvent>();
	private final List<KeyEvent> keyEvents = new ArrayList<KeyEvent>();
	private final List<TouchEvent> touchEvents = new ArrayList<TouchEvent>();

	AndroidInput(View view) {
		view.setOnTouchListener(this);
		view.setOnKeyListener(this);
		// Focus is requested so that key events reach onKey.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	void registerAccelerometer(SensorManager manager) {
		Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// On a device with no accelerometer nothing is registered, and getAccelN keeps returning
		// 0.
		if (sensor != null) manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getActionMasked();
		synchronized (this) {
			for (int i = 0; i < event.getPointerCount(); i++) {
				// A move gives a dragged event for every pointer. Any other action gives an event
				// only for the pointer at the action index: a second finger coming down yields one
				// TOUCH_DOWN, carrying that finger's pointer id. A cancel counts as a touch up, so
				// held objects are released.
				boolean actionPointer = i == event.getActionIndex();
				int type;
				if (action == MotionEvent.ACTION_MOVE) type = TouchEvent.TOUCH_DRAGGED;
				else if (!actionPointer) continue;
				else if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) type = TouchEvent.TOUCH_DOWN;
				else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_CANCEL) type = TouchEvent.TOUCH_UP;
				else continue;
				TouchEvent touchEvent = new TouchEvent();
				touchEvent.type = type;
				touchEvent.pointer = event.getPointerId(i);
				touchEvent.x = event.getX(i);
				touchEvent.y = event.getY(i);
				touchEventsBuffer.add(touchEvent);
			}
		}
		// Consuming every touch keeps the rest of the gesture coming to this listener.
		return true;
	}

	@Override
	public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
		// Repeated-key batches are neither recorded nor consumed.
		if (event.getAction() == android.view.KeyEvent.ACTION_MULTIPLE) return false;
		KeyEvent keyEvent = new KeyEvent();
		keyEvent.keyCode = keyCode;
		// Every action other than a press is recorded as KEY_UP.
		keyEvent.type = event.getAction() == android.view.KeyEvent.ACTION_DOWN ? KeyEvent.KEY_DOWN : KeyEvent.KEY_UP;
		synchronized (this) {
			keyEventsBuffer.add(keyEvent);
		}
		// Back is the game's own: the screens decide what it does.
		return keyCode == android.view.KeyEvent.KEYCODE_BACK;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		System.arraycopy(event.values, 0, accel, 0, 3);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	@Override
	public float getAccelN(int axis) {
		return accel[axis];
	}

	@Override
	public synchronized List<KeyEvent> getKeyEvents() {
		// Clearing and refilling one list avoids a new allocation each frame.
		keyEvents.clear();
		keyEvents.addAll(keyEventsBuffer);
		keyEventsBuffer.clear();
		return keyEvents;
	}

	@Override
	public synchronized List<TouchEvent> getTouchEvents() {
		touchEvents.clear();
		touchEvents.addAll(touchEventsBuffer);
		touchEventsBuffer.clear();
		return touchEvents;
	}
}
