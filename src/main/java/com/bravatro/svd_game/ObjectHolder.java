package com.bravatro.svd_game;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.gl.Camera2D;
import com.bravatro.gameframework.math.Vector2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * Objects drawn in the order they were added, later ones on top, under the holder's own camera.
 * Each pointer drags the topmost object that took its touch down. A pointer that took no object
 * pans the camera, and two of them pinch to zoom.
 */
class ObjectHolder {
	final IScreen screen;
	final Camera2D camera;
	final ArrayList<ScreenObjectGL> objects = new ArrayList<ScreenObjectGL>();
	/** Last world position of each pointer that is down. */
	private final Map<Integer, Vector2> touches = new HashMap<Integer, Vector2>();
	/** The object each pointer took on its touch down, if any. */
	private final Map<Integer, ScreenObjectGL> held = new HashMap<Integer, ScreenObjectGL>();
	private final Vector2 delta = new Vector2();

	ObjectHolder(IScreen screen) {
		this.screen = screen;
		camera = new Camera2D(screen.game.getGLGraphics(), screen.getWorldWidth(), screen.getWorldHeight());
	}

	void addObj(ScreenObjectGL obj) {
		objects.add(obj);
	}

	void update(float deltaTime) {
		for (int i = 0; i < objects.size(); i++) objects.get(i).update(deltaTime);
	}

	void draw() {
		camera.setViewportAndMatrices();
		GL10 gl = screen.game.getGLGraphics().getGL();
		for (int i = 0; i < objects.size(); i++) objects.get(i).draw(gl);
	}

	/**
	 * Offers the touch to the objects from the top down; true if one took it. While another
	 * pointer holds an object, only objects allowed to interact with other objects take a touch.
	 */
	boolean onTouchDown(Vector2 worldPos, int pointer) {
		touches.put(pointer, new Vector2(worldPos));
		held.remove(pointer);
		boolean othersHeld = !held.isEmpty();
		for (int i = objects.size() - 1; i >= 0; i--) {
			ScreenObjectGL obj = objects.get(i);
			if (!held.containsValue(obj) && (!othersHeld || obj.allowedToInteractOtherObject) && obj.onTouchDown(worldPos)) {
				held.put(pointer, obj);
				return true;
			}
		}
		return false;
	}

	void onDragged(Vector2 worldPos, int pointer, float deltaTime) {
		Vector2 last = touches.get(pointer);
		if (last == null) return;
		delta.set(worldPos).sub(last);
		ScreenObjectGL obj = held.get(pointer);
		if (obj != null) {
			// An object that let go of itself during the drag is moved no further.
			if (obj.isTouchedDown && obj.canInteractiveMove) obj.Move(delta);
			last.set(worldPos);
			return;
		}
		Vector2 other = null;
		for (Map.Entry<Integer, Vector2> touch : touches.entrySet())
			if (touch.getKey() != pointer && !held.containsKey(touch.getKey())) other = touch.getValue();
		if (other == null) {
			// Panning keeps the world point under the finger.
			camera.position.sub(delta);
			for (Vector2 touch : touches.values()) if (touch != last) touch.sub(delta);
			return;
		}
		float before = last.sub(other).len(), after = delta.set(worldPos).sub(other).len();
		last.set(worldPos);
		if (before == 0) return;
		// Fingers moving apart show less of the world, larger.
		float zoom = camera.zoom * before / after;
		// Each finger keeps its screen place, so its world position moves with the zoom.
		for (Vector2 touch : touches.values()) touch.sub(camera.position).mul(zoom / camera.zoom).add(camera.position);
		camera.setZoom(zoom);
	}

	void onTouchUp(Vector2 worldPos, int pointer) {
		touches.remove(pointer);
		ScreenObjectGL obj = held.remove(pointer);
		if (obj != null) obj.onTouchUp(worldPos);
	}
}
