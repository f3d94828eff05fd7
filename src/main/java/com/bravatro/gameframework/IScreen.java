package com.bravatro.gameframework;

/**
 * One screen of the game: it is updated and drawn every frame while it is the current one.
 */
public abstract class IScreen {
	public final IGame game;

	protected IScreen(IGame game) {
		this.game = game;
	}

	public abstract void update(float deltaTime);

	public abstract void present(float deltaTime);

	public abstract void pause();

	public abstract void resume();

	public abstract void dispose();

	public abstract float getWorldWidth();

	public abstract float getWorldHeight();

	public abstract float getWorldWidthToPixels();

	public abstract float getWorldHeightToPixels();
}
