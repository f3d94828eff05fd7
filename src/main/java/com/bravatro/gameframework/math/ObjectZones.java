package com.bravatro.gameframework.math;

import java.util.ArrayList;
import java.util.List;

/**
 * Zones that belong to one object. Relative zones are given in texture-size units from the
 * texture's lower-left corner and follow the object's position, texture size and this angle.
 * Absolute zones are world rectangles kept by reference; the owner moves and turns them.
 */
public class ObjectZones {
	/** Angle in degrees by which the relative zones are turned about the object's position. */
	public float angle;

	private final Vector2 position;
	private final Rectangle textureRect;
	private final List<Rectangle> relative = new ArrayList<Rectangle>();
	private final List<Rectangle> absolute = new ArrayList<Rectangle>();
	private final Rectangle world = new Rectangle();

	public ObjectZones(Vector2 position, Rectangle textureRect, float angle) {
		this.position = position;
		this.textureRect = textureRect;
		this.angle = angle;
	}

	public void addRelative(Rectangle zone) {
		relative.add(zone);
	}

	public void addAbsolute(Rectangle zone) {
		absolute.add(zone);
	}

	public void clear() {
		relative.clear();
		absolute.clear();
	}

	public void rotate(float degrees) {
		angle += degrees;
	}

	public void set_angle(float degrees) {
		angle = degrees;
	}

	public int size() {
		return relative.size() + absolute.size();
	}

	/**
	 * The zone in world coordinates. A relative zone comes back in one scratch rectangle that the
	 * next call overwrites.
	 */
	public Rectangle get(int index) {
		if (index >= relative.size()) return absolute.get(index - relative.size());
		Rectangle zone = relative.get(index);
		float w = textureRect.width, h = textureRect.height;
		world.set(position.x - w / 2f + zone.lowerLeft.x * w, position.y - h / 2f + zone.lowerLeft.y * h,
				zone.width * w, zone.height * h);
		world.rotate_over_pivot(angle, position);
		return world;
	}

	public boolean contains(Vector2 point) {
		for (int i = 0; i < size(); i++)
			if (get(i).contains(point)) return true;
		return false;
	}

	/** Moves the absolute zones with their owner. */
	public void translate(float dx, float dy) {
		for (Rectangle zone : absolute) zone.translate(dx, dy);
	}

	/** Turns the absolute zones with their owner. */
	public void rotate_over_pivot(float degrees, Vector2 pivot) {
		for (Rectangle zone : absolute) zone.rotate_over_pivot(degrees, pivot);
	}
}
