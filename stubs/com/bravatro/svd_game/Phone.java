/*
 * Drives MainActivityGL from test code on the test thread. start builds the activity with
 * Robolectric and hands it a surface. Each touch, key or tilt ends in frame(), which idles the
 * main looper 16 ms and then calls onDrawFrame, so game time moves only when a frame is stepped.
 * command turns one script line into those calls and answers with describe(). describe lists, by
 * reflection, the current screen's visible texts, its visible scene objects, and the states of the
 * rifle parts. where and screenPoint map rifle world points back to screen pixels through the game
 * camera.
 */
package com.bravatro.svd_game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.gl.Camera2D;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.svd.ObjSVD;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the phone (a device is not rebuilt): it starts MainActivityGL under Robolectric,
 * plays the render thread by calling the activity's renderer callbacks once a frame, 60 frames a
 * second of game time, with a GL10 that draws nothing, gives the view touches and keys and the
 * registered listener accelerometer readings, and tells in text what the screen shows.
 * Coordinates are screen pixels, origin top left, as Android gives them.
 */
public class Phone {
	static final long FRAME_MS = 16;

	final StubGL10 stubGL = new StubGL10();
	ActivityController<MainActivityGL> controller;
	MainActivityGL activity;
	GLSurfaceView view;
	private long downTime;
	private final List<float[]> pointers = new ArrayList<float[]>();

	/** Starts the app and draws its first frame. */
	public Phone start() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null)
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		controller = Robolectric.buildActivity(MainActivityGL.class).setup();
		activity = controller.get();
		view = (GLSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		newSurface();
		return this;
	}

	/** A new GL context and surface, as the phone gives after a start or a pause. */
	private void newSurface() {
		activity.onSurfaceCreated(stubGL.gl, null);
		activity.onSurfaceChanged(stubGL.gl, view.getWidth(), view.getHeight());
		frame();
	}

	public void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
		activity.onDrawFrame(stubGL.gl);
	}

	public void waitSeconds(float seconds) {
		// A wait of 1 s rounds to round(1000 / 16) = 63 frames, which is 1.008 s of looper time.
		for (long i = Math.round(seconds * 1000 / FRAME_MS); i > 0; i--) frame();
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, 0, x, y);
		touch(MotionEvent.ACTION_UP, 0, x, y);
	}

	/** Touch down, steps moves along the line, touch up. */
	public void drag(float x1, float y1, float x2, float y2, int steps) {
		touch(MotionEvent.ACTION_DOWN, 0, x1, y1);
		for (int i = 1; i <= steps; i++) touch(MotionEvent.ACTION_MOVE, 0, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
		touch(MotionEvent.ACTION_UP, 0, x2, y2);
	}

	/** Two fingers that move at once from (a1, b1) to (a2, b2). */
	public void pinch(float[] a1, float[] b1, float[] a2, float[] b2, int steps) {
		touch(MotionEvent.ACTION_DOWN, 0, a1[0], a1[1]);
		touch(MotionEvent.ACTION_POINTER_DOWN, 1, b1[0], b1[1]);
		for (int i = 1; i <= steps; i++) {
			float k = (float) i / steps;
			pointers.get(0)[0] = a1[0] + (a2[0] - a1[0]) * k;
			pointers.get(0)[1] = a1[1] + (a2[1] - a1[1]) * k;
			pointers.get(1)[0] = b1[0] + (b2[0] - b1[0]) * k;
			pointers.get(1)[1] = b1[1] + (b2[1] - b1[1]) * k;
			send(MotionEvent.ACTION_MOVE, 0);
		}
		touch(MotionEvent.ACTION_POINTER_UP, 1, b2[0], b2[1]);
		touch(MotionEvent.ACTION_UP, 0, a2[0], a2[1]);
	}

	/** One touch action of one finger (index 0 or 1), then a frame. */
	private void touch(int action, int finger, float x, float y) {
		if (action == MotionEvent.ACTION_DOWN) {
			pointers.clear();
			downTime = SystemClock.uptimeMillis();
		}
		if (finger == pointers.size()) pointers.add(new float[2]);
		pointers.get(finger)[0] = x;
		pointers.get(finger)[1] = y;
		send(action, finger);
		if (action == MotionEvent.ACTION_POINTER_UP) pointers.remove(finger);
	}

	private void send(int action, int finger) {
		int count = pointers.size();
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = pointers.get(i)[0];
			coords[i].y = pointers.get(i)[1];
		}
		if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP)
			action |= finger << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		frame();
	}

	public void back() {
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frame();
	}

	/** The accelerometer reads (ax, ay, az) in m/s2. */
	public void tilt(float ax, float ay, float az) {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {ax, ay, az}).build());
		frame();
	}

	/** The app goes to the background and comes back with a new GL context. */
	public void pauseAndResume() {
		controller.pause();
		controller.resume();
		newSurface();
	}

	/** The app is closed and started again. */
	public void restart() {
		controller.pause().stop().destroy();
		start();
	}

	/** Plays one line of a script (see RunGame) and gives what the screen shows after it. */
	public String command(String line) throws ReflectiveOperationException {
		line = line.trim();
		if (line.isEmpty() || line.startsWith("#")) return "";
		String[] word = line.split("\\s+");
		String out = "> " + line + "\n";
		switch (word[0]) {
			case "tap": tap(f(word[1]), f(word[2])); break;
			case "drag": drag(f(word[1]), f(word[2]), f(word[3]), f(word[4]), word.length > 5 ? Integer.parseInt(word[5]) : 10); break;
			case "pinch": pinch(new float[] {f(word[1]), f(word[2])}, new float[] {f(word[3]), f(word[4])},
					new float[] {f(word[5]), f(word[6])}, new float[] {f(word[7]), f(word[8])}, word.length > 9 ? Integer.parseInt(word[9]) : 10); break;
			case "back": back(); break;
			case "wait": waitSeconds(f(word[1])); break;
			case "tilt": tilt(f(word[1]), f(word[2]), f(word[3])); break;
			case "pause": pauseAndResume(); out += "textures loaded so far: " + stubGL.texturesMade + "\n"; break;
			case "restart": restart(); break;
			case "setting": setting(word[1], word[2]); break;
			case "where": return out + where(word[1]) + "\n";
			default: return out + "unknown command\n";
		}
		if (!activity.isFinishing()) frame();
		return out + describe();
	}

	/** Plays a whole script. */
	public String script(String script) throws ReflectiveOperationException {
		StringBuilder out = new StringBuilder();
		for (String line : script.split("\n")) out.append(command(line));
		return out.toString();
	}

	/** Plays a script kept among the test resources, e.g. "scripts/disassembly.txt". */
	public String playScript(String resource) throws java.io.IOException, ReflectiveOperationException {
		try (java.io.InputStream in = Phone.class.getClassLoader().getResourceAsStream(resource)) {
			return script(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
		}
	}

	private static float f(String number) {
		return Float.parseFloat(number);
	}

	/** Changes a setting as the player would and keeps it. */
	private void setting(String name, String value) throws ReflectiveOperationException {
		Settings settings = activity.getSettings();
		Field field = Settings.class.getField(name);
		if (field.getType() == boolean.class) field.setBoolean(settings, Boolean.parseBoolean(value));
		else field.set(settings, Integer.valueOf(value));
		settings.savePrefs();
	}

	IScreen screen() {
		return activity.getCurrentScreen();
	}

	/** What the screen shows, in text. */
	public String describe() {
		StringBuilder out = new StringBuilder();
		if (activity.isFinishing()) return out.append("app closed\n").toString();
		IScreen screen = screen();
		out.append("screen: ").append(screen.getClass().getSimpleName()).append('\n');
		List<String> shown = new ArrayList<String>();
		for (Field field : fields(screen.getClass())) {
			Object value = get(field, screen);
			if (value instanceof ObjectHolder) {
				for (ScreenObjectGL obj : ((ObjectHolder) value).objects)
					if (obj instanceof ScreenObjectTextGL && obj.visible && !((ScreenObjectTextGL) obj).text.isEmpty())
						out.append("text: ").append(((ScreenObjectTextGL) obj).text.replace("\n", " | ")).append('\n');
			} else if (value instanceof ScreenObjectGL && !(value instanceof ScreenObjectTextGL) && ((ScreenObjectGL) value).visible
					&& !(value instanceof ObjSVD)) {
				shown.add(field.getName());
			}
		}
		if (!shown.isEmpty()) out.append("shown: ").append(String.join(" ", shown)).append('\n');
		if (screen instanceof ScreenGL_Game) describeRifle((ScreenGL_Game) screen, out);
		return out.toString();
	}

	private void describeRifle(ScreenGL_Game game, StringBuilder out) {
		ObjSVD svd = game.obj_svd;
		Camera2D camera = game.object_holder_svd.camera;
		out.append(String.format(Locale.ROOT, "rifle: step %d, %s, %s; camera zoom %.2f at (%.3f, %.3f)%n",
				svd.progress_step, svd.state, game.game_state, camera.zoom, camera.position.x, camera.position.y));
		List<String> parts = new ArrayList<String>(), blinking = new ArrayList<String>(), arrows = new ArrayList<String>();
		for (Field field : fields(ObjSVD.class)) {
			Object part = get(field, svd);
			if (!(part instanceof ScreenObjectGL)) continue;
			for (Field inner : fields(part.getClass())) {
				Object value = get(inner, part);
				if (inner.getName().equals("state") && value != null) parts.add(field.getName().replace("obj_", "") + "=" + value);
				if (inner.getName().startsWith("objHelp") && ((ScreenObjectGL) value).visible) arrows.add(field.getName() + "." + inner.getName());
				if (inner.getName().equals("ammo_size")) parts.add("ammo=" + value);
			}
			if (((ScreenObjectGL) part).isBlinking) blinking.add(field.getName());
		}
		out.append("parts: ").append(String.join(" ", parts)).append('\n');
		if (((ScreenObjectAnimatedGL) svd.obj_flame).isAnimating) out.append("flame: playing\n");
		if (!blinking.isEmpty()) out.append("blinking: ").append(String.join(" ", blinking)).append('\n');
		if (!arrows.isEmpty()) out.append("arrows: ").append(String.join(" ", arrows)).append('\n');
	}

	/** Where a part of the rifle is, in screen pixels: "obj_magazin" or "obj_krishka.objDown". */
	public String where(String path) {
		ScreenGL_Game game = activity.gameScreen;
		Object obj = game.obj_svd;
		for (String name : path.split("\\.")) obj = get(field(obj.getClass(), name), obj);
		ScreenObjectGL part = (ScreenObjectGL) obj;
		StringBuilder out = new StringBuilder(path).append(": centre ").append(toScreen(game, part.getPosition()))
				.append(String.format(Locale.ROOT, " angle %.1f", part.getAngle()));
		for (int i = 0; i < part.getTouchableBounds().size(); i++)
			out.append(", touch zone ").append(toScreen(game, part.getTouchableBounds().get(i).center));
		return out.toString();
	}

	static String toScreen(ScreenGL_Game game, Vector2 world) {
		float[] point = screenPoint(game, world);
		return String.format(Locale.ROOT, "(%.0f, %.0f)", point[0], point[1]);
	}

	/** Where a world point of the rifle is seen on the screen, in pixels. */
	static float[] screenPoint(ScreenGL_Game game, Vector2 world) {
		Camera2D camera = game.object_holder_svd.camera;
		// The camera centre maps to the middle of the screen. World y grows upward while screen y
		// grows downward, so y is flipped.
		return new float[] {((world.x - camera.position.x) / camera.zoom / camera.frustumWidth + 0.5f) * game.glGraphics.getWidth(),
				(0.5f - (world.y - camera.position.y) / camera.zoom / camera.frustumHeight) * game.glGraphics.getHeight()};
	}

	private static List<Field> fields(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (; type != null && type != Object.class; type = type.getSuperclass())
			for (Field field : type.getDeclaredFields()) {
				// Primitive fields are skipped except ammo_size, so describe can still print the
				// magazine count.
				if (!field.getType().isPrimitive() || field.getName().equals("ammo_size")) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		return fields;
	}

	private static Field field(Class<?> type, String name) {
		for (Field field : fields(type)) if (field.getName().equals(name)) return field;
		throw new IllegalArgumentException("no part " + name);
	}

	private static Object get(Field field, Object owner) {
		try {
			return field.get(owner);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
