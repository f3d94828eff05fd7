package com.bravatro.svd_game;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.gl.TextureRegion;

import javax.microedition.khronos.opengles.GL10;

/**
 * Plays the frames of a sheet once, row by row, at most one frame per update and no faster than
 * frameTime seconds a frame. Nothing is drawn while it is not playing.
 */
public class ScreenObjectAnimatedGL extends ScreenObjectGL {
	final float frameTime;
	int columns, rows;
	int frame;
	float frameElapsed;
	boolean isAnimating;

	protected ScreenObjectAnimatedGL(IScreen screen, TextureRegion sheet, float frameTime) {
		super(screen);
		texture_region = sheet;
		this.frameTime = frameTime;
	}

	/** Like init(4), with the size of one frame of the sheet in pixels. */
	protected void init(float x, float y, float w, float h, int frameWidth, int frameHeight) {
		init(x, y, w, h);
		columns = texture_region.w_pixels / frameWidth;
		rows = texture_region.h_pixels / frameHeight;
	}

	/** Starts playing; fromStart also restarts an animation that is playing. */
	protected void beginAnimation(boolean fromStart) {
		if (isAnimating && !fromStart) return;
		isAnimating = true;
		frame = 0;
		frameElapsed = 0;
	}

	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);
		if (!isAnimating) return;
		frameElapsed += deltaTime;
		if (frameElapsed >= frameTime) {
			frameElapsed = 0;
			if (++frame >= columns * rows) isAnimating = false;
		}
	}

	@Override
	void draw(GL10 gl) {
		if (!visible || !isAnimating) return;
		int column = frame % columns, row = frame / columns;
		drawRegion(gl, texture_region, getTextureRect().center.x, getTextureRect().center.y,
				getTextureRect().width, getTextureRect().height, angle, alpha,
				(float) column / columns, (float) row / rows, (float) (column + 1) / columns, (float) (row + 1) / rows);
	}
}
