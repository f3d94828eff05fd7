package com.bravatro.gameframework.gl;

import com.bravatro.gameframework.impl.GLGraphics;
import com.bravatro.gameframework.math.Vector2;

import javax.microedition.khronos.opengles.GL10;

/**
 * An orthographic camera that sees frustumWidth * zoom by frustumHeight * zoom world units around
 * position, the centre of the view: a zoom above 1 sees more, below 1 less and larger.
 */
public class Camera2D {
	public final Vector2 position;
	public float zoom;
	public final float frustumWidth;
	public final float frustumHeight;
	private final GLGraphics glGraphics;

	public Camera2D(GLGraphics glGraphics, float frustumWidth, float frustumHeight) {
		this.glGraphics = glGraphics;
		this.frustumWidth = frustumWidth;
		this.frustumHeight = frustumHeight;
		position = new Vector2(frustumWidth / 2, frustumHeight / 2);
		zoom = 1;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}

	public void setPosition(Vector2 position) {
		this.position.set(position);
	}

	public void setViewportAndMatrices() {
		GL10 gl = glGraphics.getGL();
		gl.glViewport(0, 0, glGraphics.getWidth(), glGraphics.getHeight());
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		float halfWidth = frustumWidth * zoom / 2, halfHeight = frustumHeight * zoom / 2;
		gl.glOrthof(position.x - halfWidth, position.x + halfWidth,
				position.y - halfHeight, position.y + halfHeight, 1, -1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	/** Turns screen pixels (origin top left) into world coordinates, in place. */
	public void touchToWorld(Vector2 touch) {
		touch.x = position.x + (touch.x / glGraphics.getWidth() - 0.5f) * frustumWidth * zoom;
		touch.y = position.y + (0.5f - touch.y / glGraphics.getHeight()) * frustumHeight * zoom;
	}
}
