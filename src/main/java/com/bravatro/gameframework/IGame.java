package com.bravatro.gameframework;

import android.content.res.AssetManager;

import com.bravatro.gameframework.impl.GLGraphics;

/**
 * The running game: its input, its GL surface, its assets and the screen it shows.
 */
public interface IGame {
	IInput getInput();

	GLGraphics getGLGraphics();

	AssetManager getAssets();

	void setScreen(IScreen screen);

	IScreen getCurrentScreen();
}
