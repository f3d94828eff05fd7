package com.bravatro.svd_game;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.gl.TextureRegion;
import com.bravatro.gameframework.math.Vector2;

/**
 * An image button. click is true once after the button was pressed and released on it while it
 * was shown.
 */
public class ScreenObjectButtonGL extends ScreenObjectGL {
	private boolean clicked;

	ScreenObjectButtonGL(IScreen screen, TextureRegion region, float x, float y, float w, float h) {
		super(screen, region, x, y, w, h);
	}

	boolean click() {
		boolean wasClicked = clicked;
		clicked = false;
		return wasClicked;
	}

	@Override
	public boolean onTouchUp(Vector2 touchPos) {
		boolean wasTouched = super.onTouchUp(touchPos);
		clicked = wasTouched && visible && getTouchableBounds().contains(touchPos);
		return wasTouched;
	}

	@Override
	public void changeVisible(boolean visible) {
		super.changeVisible(visible);
		if (!visible) clicked = false;
	}
}
