package com.bravatro.gameframework.math;

import java.util.ArrayList;
import java.util.List;

/**
 * Points carried by an object: each registered vector is kept by reference and moved and turned
 * in place with its owner, so it keeps its place on the sprite.
 */
public class ObjectPoints {
	private final List<Vector2> points = new ArrayList<Vector2>();

	public void addPoint(Vector2 point) {
		points.add(point);
	}

	public void translate(float dx, float dy) {
		for (Vector2 point : points) point.add(dx, dy);
	}

	public void rotate_over_pivot(float degrees, Vector2 pivot) {
		float px = pivot.x, py = pivot.y;
		for (Vector2 point : points) point.add(-px, -py).rotate(degrees).add(px, py);
	}
}
