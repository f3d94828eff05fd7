/*
 * Provides the shared loop for menu screens. Update reads back-key releases and touches, turns
 * touch pixels into world coordinates through the holder's camera, and hands the touches to the
 * object holder. Present clears the frame and draws the holder's objects with alpha blending. A
 * subclass adds its buttons and texts in its constructor and reacts in onClicks and onBack.
 */
package com.bravatro.svd_game;

import com.bravatro.gameframework.IGame;
import com.bravatro.gameframework.IInput;
import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.gl.TextureRegion;
import com.bravatro.gameframework.math.Vector2;

import javax.microedition.khronos.opengles.GL10;

/**
 * A screen of buttons and texts over a background, in a world 1 unit wide and screen-aspect tall.
 * Subclasses act on their buttons' clicks and on the back key.
 */
abstract class ScreenGL_Menu extends IScreen {
	final MainActivityGL activity;
	final float WORLD_WIDTH = 1.0f;
	final float WORLD_HEIGHT;
	final ObjectHolder object_holder;
	final Vector2 touchPos = new Vector2();

	ScreenGL_Menu(IGame game) {
		super(game);
		activity = (MainActivityGL) game;
		// The surface must already have its size, which holds because the screens are made in
		// getStartScreen during onSurfaceCreated; for example, 1080 by 1920 pixels gives a height
		// of about 1.778.
		WORLD_HEIGHT = (float) game.getGLGraphics().getHeight() / game.getGLGraphics().getWidth();
		object_holder = new ObjectHolder(this);
		ScreenObjectGL background = new ScreenObjectGL(this, TextureManager.tex_region_menu_background,
				WORLD_WIDTH / 2, WORLD_HEIGHT / 2, WORLD_WIDTH, WORLD_HEIGHT);
		background.isEnabled = false;
		// The background is added first, so every later object draws over it.
		object_holder.addObj(background);
	}

	ScreenObjectButtonGL addButton(TextureRegion region, float x, float y, float w, float h) {
		ScreenObjectButtonGL button = new ScreenObjectButtonGL(this, region, x, y, w, h);
		object_holder.addObj(button);
		return button;
	}

	ScreenObjectTextGL addText(String text, float x, float y, float w, float h) {
		ScreenObjectTextGL textObject = new ScreenObjectTextGL(this, x, y, w, h);
		textObject.horizontal_alignment = ScreenObjectTextGL.HorizontalAlignment.CENTER;
		textObject.setText(text);
		object_holder.addObj(textObject);
		return textObject;
	}

	/** Called after every touch up, once the buttons know whether they were clicked. */
	abstract void onClicks();

	abstract void onBack();

	@Override
	public void update(float deltaTime) {
		object_holder.update(deltaTime);
		for (IInput.KeyEvent event : game.getInput().getKeyEvents()) {
			// Acting only on the release gives one onBack call per press.
			if (event.type == IInput.KeyEvent.KEY_UP && event.keyCode == android.view.KeyEvent.KEYCODE_BACK) onBack();
		}
		for (IInput.TouchEvent event : game.getInput().getTouchEvents()) {
			// One vector is reused for every event; the holder copies it on touch down rather than
			// keeping it.
			object_holder.camera.touchToWorld(touchPos.set(event.x, event.y));
			// Dragged events are not passed on, so menus never pan or zoom their camera.
			if (event.type == IInput.TouchEvent.TOUCH_DOWN) object_holder.onTouchDown(touchPos, event.pointer);
			if (event.type == IInput.TouchEvent.TOUCH_UP) {
				object_holder.onTouchUp(touchPos, event.pointer);
				// onClicks runs after every touch up, even one that held no button.
				onClicks();
			}
		}
	}

	@Override
	public void present(float deltaTime) {
		GL10 gl = game.getGLGraphics().getGL();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gl.glEnable(GL10.GL_BLEND);
		// Blending by source alpha lets the transparent parts of button and text images show what
		// lies beneath.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		object_holder.draw();
	}

	@Override
	public void pause() {}

	/** GL resources are lost while paused, so they are loaded again. */
	@Override
	public void resume() {
		// Every texture is loaded again into the new GL context.
		activity.reloadAllResources();
	}

	@Override
	public void dispose() {}

	@Override
	public float getWorldWidth() {
		return WORLD_WIDTH;
	}

	@Override
	public float getWorldHeight() {
		return WORLD_HEIGHT;
	}

	@Override
	public float getWorldWidthToPixels() {
		// Pixels per world unit; for example, a 1080-pixel-wide surface gives 1080.
		return game.getGLGraphics().getWidth() / WORLD_WIDTH;
	}

	@Override
	public float getWorldHeightToPixels() {
		return game.getGLGraphics().getHeight() / WORLD_HEIGHT;
	}
}
