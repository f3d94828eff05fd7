package com.bravatro.gameframework.math;

/**
 * Mutable 2D vector. Every operation changes this vector and returns it, so calls chain.
 */
public class Vector2 {
	/** Shared scratch vector: whoever fills it uses the value at once. */
	public static Vector2 tmpVector = new Vector2();

	public float x, y;

	public Vector2() {}

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Vector2(Vector2 other) {
		this(other.x, other.y);
	}

	public Vector2 set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public Vector2 set(Vector2 other) {
		return set(other.x, other.y);
	}

	public Vector2 add(float dx, float dy) {
		return set(x + dx, y + dy);
	}

	public Vector2 add(Vector2 other) {
		return add(other.x, other.y);
	}

	public Vector2 sub(Vector2 other) {
		return set(x - other.x, y - other.y);
	}

	public Vector2 mul(float scalar) {
		return set(x * scalar, y * scalar);
	}

	public float len() {
		return (float) Math.sqrt(x * x + y * y);
	}

	/** Direction in degrees, counter-clockwise from +x, in [0, 360). */
	public float angle() {
		return normalizeAngle((float) Math.toDegrees(Math.atan2(y, x)));
	}

	/**
	 * Signed angle in degrees from prev to this, counter-clockwise positive, in (-180, 180], so a
	 * step across the +-180 line gives a small turn rather than a jump of almost 360.
	 */
	public float deltaAngle(Vector2 prev) {
		float delta = angle() - prev.angle();
		if (delta > 180f) delta -= 360f;
		if (delta <= -180f) delta += 360f;
		return delta;
	}

	/** Turns this vector to the absolute angle, keeping its length. */
	public Vector2 set_angle(float degrees) {
		float len = len();
		double rad = Math.toRadians(degrees);
		return set((float) Math.cos(rad) * len, (float) Math.sin(rad) * len);
	}

	/** Turns this vector about the origin by the angle in degrees. */
	public Vector2 rotate(float degrees) {
		double rad = Math.toRadians(degrees);
		float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
		return set(x * cos - y * sin, x * sin + y * cos);
	}

	/** Replaces this vector by its projection onto dir. */
	public Vector2 projectionY(Vector2 dir) {
		float dirLen2 = dir.x * dir.x + dir.y * dir.y;
		if (dirLen2 == 0) return set(0, 0);
		float k = (x * dir.x + y * dir.y) / dirLen2;
		return set(dir.x * k, dir.y * k);
	}

	/** Brings an angle in degrees into [0, 360). */
	public static float normalizeAngle(float degrees) {
		degrees %= 360f;
		if (degrees < 0) degrees += 360f;
		if (degrees >= 360f) degrees -= 360f;
		return degrees;
	}
}
