package com.bravatro.svd_game;

import android.os.Bundle;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.impl.GLGameActivity;
import com.bravatro.svd_game.ScreenGL_Game.GameMode;

/**
 * The program's start: loads the settings and sounds, then, once the GL surface exists, the
 * textures and the screens, and shows the main menu.
 */
public class MainActivityGL extends GLGameActivity {
	Settings settings;
	ScreenGL_MainMenu mainMenuScreen;
	ScreenGL_Game gameScreen;
	ScreenGL_Records recordsScreen;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = new Settings(this);
		SoundManager.load(this);
	}

	@Override
	public IScreen getStartScreen() {
		TextureManager.CreateTextures(this);
		TextureManager.isLoaded = true;
		mainMenuScreen = new ScreenGL_MainMenu(this);
		gameScreen = new ScreenGL_Game(this);
		recordsScreen = new ScreenGL_Records(this);
		return mainMenuScreen;
	}

	public Settings getSettings() {
		return settings;
	}

	void startGame(GameMode mode) {
		gameScreen.setGameMode(mode);
		gameScreen.startGame();
		setScreen(gameScreen);
	}

	void setMainScreen() {
		setScreen(mainMenuScreen);
	}

	void setRecordsScreen() {
		recordsScreen.refresh();
		setScreen(recordsScreen);
	}

	/** Loads every texture again into the new GL context. */
	void reloadAllResources() {
		TextureManager.isLoaded = false;
		TextureManager.reload();
	}
}
