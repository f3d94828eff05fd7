package com.bravatro.gameframework.math;

/**
 * A box given by its lower-left corner and size that can also be turned about any pivot. A width
 * or height of 0 makes it a line segment, used as a track that an object slides along.
 * upperRight and center follow every change.
 */
public class Rectangle {
	private static final float EPSILON = 1e-5f;

	public final Vector2 lowerLeft = new Vector2();
	public final Vector2 upperRight = new Vector2();
	public final Vector2 center = new Vector2();
	public float width, height;
	/** Turn of the box in degrees, counter-clockwise about its lower-left corner. */
	public float angle;

	private final Vector2 local = new Vector2();

	public Rectangle() {}

	public Rectangle(float x, float y, float width, float height) {
		set(x, y, width, height);
	}

	public Rectangle(Rectangle other) {
		set(other);
	}

	/** Sets the lower-left corner and size; the box is no longer turned. */
	public void set(float x, float y, float width, float height) {
		lowerLeft.set(x, y);
		this.width = width;
		this.height = height;
		angle = 0;
		update();
	}

	public void set(Rectangle other) {
		lowerLeft.set(other.lowerLeft);
		width = other.width;
		height = other.height;
		angle = other.angle;
		update();
	}

	public boolean contains(Vector2 point) {
		toLocal(point);
		return local.x >= -EPSILON && local.x <= width + EPSILON
				&& local.y >= -EPSILON && local.y <= height + EPSILON;
	}

	/** Moves the point, in place, to the nearest point of this box. */
	public Vector2 clamp(Vector2 point) {
		toLocal(point);
		local.set(Math.max(0, Math.min(width, local.x)), Math.max(0, Math.min(height, local.y)));
		local.rotate(angle);
		return point.set(lowerLeft.x + local.x, lowerLeft.y + local.y);
	}

	/** Turns the box by the angle about the pivot, which may be one of its own corners. */
	public void rotate_over_pivot(float degrees, Vector2 pivot) {
		float px = pivot.x, py = pivot.y;
		local.set(lowerLeft.x - px, lowerLeft.y - py).rotate(degrees);
		lowerLeft.set(px + local.x, py + local.y);
		angle = Vector2.normalizeAngle(angle + degrees);
		update();
	}

	public void translate(float dx, float dy) {
		lowerLeft.add(dx, dy);
		update();
	}

	/** Turns a box given in units of ref's size into world size. */
	public void relative_scale(Rectangle ref) {
		lowerLeft.set(lowerLeft.x * ref.width, lowerLeft.y * ref.height);
		width *= ref.width;
		height *= ref.height;
		update();
	}

	/** Moves the box so that its centre is at the point. */
	public void set_position(Vector2 position) {
		translate(position.x - center.x, position.y - center.y);
	}

	/** Grows the box by the amounts, keeping its centre. */
	public void scale_add(float dw, float dh) {
		local.set(-dw / 2f, -dh / 2f).rotate(angle);
		lowerLeft.add(local);
		width += dw;
		height += dh;
		update();
	}

	private void toLocal(Vector2 point) {
		local.set(point.x - lowerLeft.x, point.y - lowerLeft.y).rotate(-angle);
	}

	private void update() {
		local.set(width, height).rotate(angle);
		upperRight.set(lowerLeft.x + local.x, lowerLeft.y + local.y);
		local.set(width / 2f, height / 2f).rotate(angle);
		center.set(lowerLeft.x + local.x, lowerLeft.y + local.y);
	}
}
