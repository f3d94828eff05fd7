package com.bravatro.svd_game;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.gl.TextureRegion;
import com.bravatro.gameframework.math.ObjectPoints;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * An object of a screen: a texture region drawn centred on position, turned by angle, with touch
 * zones, movable bounds it is dragged within, and zones and points that it carries along on
 * every move and turn.
 */
public class ScreenObjectGL {
	/** Seconds of each half of a blink. */
	static final float BLINK_PERIOD = 0.3f;

	public TextureRegion texture_region;
	public boolean showRectangles;

	protected final IScreen screen;
	protected final Vector2 position = new Vector2();
	protected float angle;
	protected boolean isTouchedDown;
	protected boolean isEnabled = true;
	protected boolean canInteractiveMove = true;
	protected boolean canInteractiveRotate = true;

	boolean visible = true;
	boolean isBlinking;
	boolean allowedToInteractOtherObject;
	float alpha = 1;
	float blinkTime;

	private float width, height;
	private final Rectangle textureRect = new Rectangle();
	private final Vector2 pivot = new Vector2();
	private final Vector2 scratch = new Vector2();
	private ObjectZones touchableBounds;
	private ObjectZones objectZones;
	private ObjectPoints objectPoints;
	private Rectangle movableBounds;

	/** Stores the screen only: the subclass sets its own fields, then calls init. */
	protected ScreenObjectGL(IScreen screen) {
		this.screen = screen;
	}

	public ScreenObjectGL(IScreen screen, float x, float y, float w, float h) {
		this(screen);
		init(x, y, w, h);
	}

	ScreenObjectGL(IScreen screen, TextureRegion region, float x, float y, float w, float h) {
		this(screen, x, y, w, h);
		texture_region = region;
	}

	/**
	 * Centre (x, y) and size w by h in world units. The whole texture takes touches, the object
	 * can be dragged over the whole world and turns about its centre.
	 */
	protected void init(float x, float y, float w, float h) {
		position.set(x, y);
		width = w;
		height = h;
		angle = 0;
		textureRect.set(x - w / 2f, y - h / 2f, w, h);
		pivot.set(position);
		touchableBounds = new ObjectZones(position, textureRect, 0);
		touchableBounds.addRelative(new Rectangle(0, 0, 1, 1));
		objectZones = new ObjectZones(position, textureRect, 0);
		objectPoints = new ObjectPoints();
		// The rifle reaches far past the screen-sized world, and SetPosition clamps too, so the
		// default bounds leave two world units of room on every side.
		movableBounds = new Rectangle(-2, -2, screen.getWorldWidth() + 4, screen.getWorldHeight() + 4);
	}

	public void update(float deltaTime) {
		if (isBlinking) blinkTime += deltaTime;
	}

	/** Moves by the step, kept within the movable bounds. The step itself is left unchanged. */
	public void Move(Vector2 posSpeed) {
		scratch.set(position).add(posSpeed);
		movableBounds.clamp(scratch);
		translate(scratch.x - position.x, scratch.y - position.y);
	}

	/**
	 * Puts the centre at the point, kept within the movable bounds like Move: a round pushed
	 * straight up by the bolt follows its slanted feed track into the chamber (ObjBullet), and a
	 * fully disconnected part lies at the end of its detached bounds nearest its corner target.
	 */
	public void SetPosition(Vector2 new_pos) {
		scratch.set(new_pos);
		// A point already inside is kept exactly, for the parts that compare positions with ==.
		if (!movableBounds.contains(scratch)) movableBounds.clamp(scratch);
		translate(scratch.x - position.x, scratch.y - position.y);
	}

	private void translate(float dx, float dy) {
		position.add(dx, dy);
		pivot.add(dx, dy);
		textureRect.translate(dx, dy);
		objectZones.translate(dx, dy);
		objectPoints.translate(dx, dy);
	}

	/** Turns about the pivot to the absolute angle. */
	public void SetAngle(float new_angle) {
		turn(wrap(new_angle - angle));
		angle = Vector2.normalizeAngle(new_angle);
	}

	/** Turns about the pivot by the angle. */
	public void Rotate(float delta) {
		turn(delta);
		angle = Vector2.normalizeAngle(angle + delta);
	}

	/**
	 * Turns about the pivot by delta, kept on the arc that runs counter-clockwise from the angle
	 * from to the angle to, which may wrap through 0. Past the arc the angle lands exactly on the
	 * nearer end.
	 */
	public void Rotate(float delta, float from, float to) {
		float target = Vector2.normalizeAngle(angle + delta);
		float span = Vector2.normalizeAngle(to - from);
		float offset = Vector2.normalizeAngle(target - from);
		if (offset > span) target = offset - span < 360f - offset ? to : from;
		turn(wrap(target - angle));
		angle = Vector2.normalizeAngle(target);
	}

	private static float wrap(float degrees) {
		degrees = Vector2.normalizeAngle(degrees);
		return degrees > 180f ? degrees - 360f : degrees;
	}

	private void turn(float delta) {
		scratch.set(position).sub(pivot).rotate(delta).add(pivot);
		float dx = scratch.x - position.x, dy = scratch.y - position.y;
		position.set(scratch);
		textureRect.translate(dx, dy);
		touchableBounds.rotate(delta);
		objectZones.rotate_over_pivot(delta, pivot);
		objectPoints.rotate_over_pivot(delta, pivot);
	}

	public void setPivot(Vector2 new_pivot) {
		pivot.set(new_pivot);
	}

	protected Vector2 getPivot() {
		return pivot;
	}

	public Vector2 getPosition() {
		return position;
	}

	public float getAngle() {
		return angle;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	/** The live rectangle the texture is drawn in. */
	public Rectangle getTextureRect() {
		return textureRect;
	}

	public ObjectZones getTouchableBounds() {
		return touchableBounds;
	}

	protected void setTouchableBounds(ObjectZones touchableBounds) {
		this.touchableBounds = touchableBounds;
	}

	public Rectangle getMovableBounds() {
		return movableBounds;
	}

	protected void setMovableBounds(Rectangle movableBounds) {
		this.movableBounds = movableBounds;
	}

	protected ObjectZones getObjectZones() {
		return objectZones;
	}

	protected ObjectPoints getObjectPoints() {
		return objectPoints;
	}

	/** Unit vector along the sprite's upward axis. */
	public Vector2 getDirectionVector() {
		return new Vector2(0, 1).rotate(angle);
	}

	protected void setAllowedToInteractOtherObject(boolean allowed) {
		allowedToInteractOtherObject = allowed;
	}

	public void SetBlinking(boolean on) {
		isBlinking = on;
		blinkTime = 0;
	}

	/** Opacity: 1 fully shown, 0 invisible (the object still takes touches). */
	public void setTransparent(float alpha) {
		this.alpha = alpha;
	}

	/** A hidden object is neither drawn nor touched. */
	public void changeVisible(boolean visible) {
		this.visible = visible;
	}

	/** Takes the touch when the point lies in the touch zones of a shown, enabled object. */
	protected boolean onTouchDown(Vector2 touchPos) {
		if (!visible || !isEnabled || !touchableBounds.contains(touchPos)) return false;
		isTouchedDown = true;
		return true;
	}

	/** Ends the hold; true if the object was held. */
	public boolean onTouchUp(Vector2 touchPos) {
		boolean wasTouched = isTouchedDown;
		isTouchedDown = false;
		return wasTouched;
	}

	void draw(GL10 gl) {
		if (!visible) return;
		float shown = isBlinking && (int) (blinkTime / BLINK_PERIOD) % 2 == 1 ? 0.3f : 1f;
		if (texture_region != null && alpha > 0) {
			drawRegion(gl, texture_region, textureRect.center.x, textureRect.center.y,
					textureRect.width, textureRect.height, angle, alpha * shown);
		}
		if (showRectangles) {
			drawZones(gl, touchableBounds);
			drawZones(gl, objectZones);
			drawOutline(gl, movableBounds);
		}
	}

	private static final FloatBuffer vertices = ByteBuffer.allocateDirect(4 * 4 * 4)
			.order(ByteOrder.nativeOrder()).asFloatBuffer();

	/** Draws part of a region: u and v from 0 to 1 across it. */
	static void drawRegion(GL10 gl, TextureRegion region, float cx, float cy, float w, float h,
			float angle, float alpha, float uFrom, float vFrom, float uTo, float vTo) {
		float u1 = region.u1 + (region.u2 - region.u1) * uFrom, u2 = region.u1 + (region.u2 - region.u1) * uTo;
		float v1 = region.v1 + (region.v2 - region.v1) * vFrom, v2 = region.v1 + (region.v2 - region.v1) * vTo;
		double rad = Math.toRadians(angle);
		float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
		float[] corners = {-w / 2, -h / 2, u1, v2, w / 2, -h / 2, u2, v2, w / 2, h / 2, u2, v1, -w / 2, h / 2, u1, v1};
		vertices.clear();
		for (int i = 0; i < 16; i += 4) {
			vertices.put(cx + corners[i] * cos - corners[i + 1] * sin);
			vertices.put(cy + corners[i] * sin + corners[i + 1] * cos);
			vertices.put(corners[i + 2]).put(corners[i + 3]);
		}
		gl.glEnable(GL10.GL_TEXTURE_2D);
		region.texture.bind(gl);
		gl.glColor4f(1, 1, 1, alpha);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		vertices.position(0);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 16, vertices);
		vertices.position(2);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 16, vertices);
		gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	static void drawRegion(GL10 gl, TextureRegion region, float cx, float cy, float w, float h, float angle, float alpha) {
		drawRegion(gl, region, cx, cy, w, h, angle, alpha, 0, 0, 1, 1);
	}

	private static void drawZones(GL10 gl, ObjectZones zones) {
		for (int i = 0; i < zones.size(); i++) drawOutline(gl, zones.get(i));
	}

	private static void drawOutline(GL10 gl, Rectangle rect) {
		Vector2 side = new Vector2(rect.width, 0).rotate(rect.angle);
		vertices.clear();
		vertices.put(rect.lowerLeft.x).put(rect.lowerLeft.y).put(0).put(0);
		vertices.put(rect.lowerLeft.x + side.x).put(rect.lowerLeft.y + side.y).put(0).put(0);
		vertices.put(rect.upperRight.x).put(rect.upperRight.y).put(0).put(0);
		vertices.put(rect.upperRight.x - side.x).put(rect.upperRight.y - side.y).put(0).put(0);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glColor4f(1, 0, 0, 1);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		vertices.position(0);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 16, vertices);
		gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, 4);
	}
}
