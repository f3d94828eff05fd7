package com.bravatro.gameframework;

import java.util.List;

/**
 * Input gathered between two frames: key and touch events, and the last accelerometer reading.
 */
public interface IInput {
	class KeyEvent {
		public static final int KEY_DOWN = 0;
		public static final int KEY_UP = 1;

		public int type;
		public int keyCode;
	}

	class TouchEvent {
		public static final int TOUCH_DOWN = 0;
		public static final int TOUCH_UP = 1;
		public static final int TOUCH_DRAGGED = 2;

		public int type;
		public float x, y;
		public int pointer;
	}

	/** The accelerometer reading on the axis (0 x, 1 y, 2 z), in m/s2. */
	float getAccelN(int axis);

	/** The key events since the last call. */
	List<KeyEvent> getKeyEvents();

	/** The touch events since the last call, in screen pixels. */
	List<TouchEvent> getTouchEvents();
}
