/*
 * Runs a full-screen GLSurfaceView whose renderer is the activity itself, so the frame callbacks
 * run on the GL thread while the lifecycle callbacks run on the UI thread. The stateChanged lock
 * keeps the two from using state and screen at the same time. The state goes from Initialized to
 * Running on the first surface, from Running to Paused in onPause, and from Paused back to Running
 * when the next surface is created.
 */
package com.bravatro.gameframework.impl;

import android.app.Activity;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.opengl.GLSurfaceView.Renderer;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Window;
import android.view.WindowManager;

import com.bravatro.gameframework.IGame;
import com.bravatro.gameframework.IInput;
import com.bravatro.gameframework.IScreen;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * An activity that shows one GL view and runs the current screen on it: every frame the screen is
 * updated and drawn with the time elapsed since the frame before. The GL context is lost while
 * paused, so a screen is resumed once the new surface exists.
 */
public abstract class GLGameActivity extends Activity implements IGame, Renderer {
	enum GLGameState {
		Initialized,
		Running,
		Paused,
	}

	GLSurfaceView glView;
	GLGraphics glGraphics;
	AndroidInput input;
	IScreen screen;
	GLGameState state = GLGameState.Initialized;
	final Object stateChanged = new Object();
	/**
	 * Time in nanoseconds of the last frame, or of the last surface creation.
	 */
	long startTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		glView = new GLSurfaceView(this);
		glView.setRenderer(this);
		setContentView(glView);
		glGraphics = new GLGraphics(glView);
		input = new AndroidInput(glView);
	}

	/** The first screen, made once the GL surface exists. */
	public abstract IScreen getStartScreen();

	@Override
	public void onResume() {
		super.onResume();
		glView.onResume();
		input.registerAccelerometer((SensorManager) getSystemService(SENSOR_SERVICE));
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		glGraphics.setGL(gl);
		synchronized (stateChanged) {
			// Only the first surface makes the start screen; later surfaces resume the current
			// screen, which is where GL resources get rebuilt.
			if (state == GLGameState.Initialized) screen = getStartScreen();
			else screen.resume();
			state = GLGameState.Running;
			// Restarting the clock here keeps the first frame after a pause from receiving the
			// whole paused time as its delta.
			startTime = SystemClock.elapsedRealtimeNanos();
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {}

	@Override
	public void onDrawFrame(GL10 gl) {
		synchronized (stateChanged) {
			// Frames that arrive before the first surface or after a pause draw nothing.
			if (state != GLGameState.Running) return;
			long now = SystemClock.elapsedRealtimeNanos();
			// For example, frames 16,666,667 ns apart give a deltaTime of about 0.0167 seconds.
			float deltaTime = (now - startTime) / 1000000000.0f;
			startTime = now;
			screen.update(deltaTime);
			screen.present(deltaTime);
		}
	}

	@Override
	public void onPause() {
		synchronized (stateChanged) {
			if (state == GLGameState.Running) {
				state = GLGameState.Paused;
				screen.pause();
				// A screen is disposed only when the activity is ending, not on an ordinary pause.
				if (isFinishing()) screen.dispose();
			}
		}
		((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(input);
		// The GL view is paused after the screen has been paused, and this may drop the GL
		// context.
		glView.onPause();
		super.onPause();
	}

	@Override
	public IInput getInput() {
		return input;
	}

	@Override
	public GLGraphics getGLGraphics() {
		return glGraphics;
	}

	@Override
	public void setScreen(IScreen screen) {
		// Only the reference is swapped: the old screen is not paused, and the new one is updated
		// from the next frame on.
		this.screen = screen;
	}

	@Override
	public IScreen getCurrentScreen() {
		return screen;
	}
}
