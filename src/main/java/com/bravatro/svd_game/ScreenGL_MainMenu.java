/*
 * Builds the main menu's buttons in world units and, after each touch up, starts a game in the
 * clicked button's mode or opens the records. Three mode buttons with their own textures form the
 * top row. A middle row shares one plain button texture and has centred captions drawn over it,
 * and the records button sits low in the centre.
 */
package com.bravatro.svd_game;

import com.bravatro.gameframework.IGame;
import com.bravatro.svd_game.ScreenGL_Game.GameMode;

/**
 * The main menu: one button for each mode a player starts, and the records. Back leaves the app.
 */
class ScreenGL_MainMenu extends ScreenGL_Menu {
	final ScreenObjectButtonGL btn_assembling, btn_disassembling, btn_disassembling_assembling;
	final ScreenObjectButtonGL btn_training, btn_tutorial_disassembling, btn_tutorial_assembling;
	final ScreenObjectButtonGL btn_records;

	ScreenGL_MainMenu(IGame game) {
		super(game);
		// Rows are measured down from WORLD_HEIGHT, so they stay near the top edge whatever the
		// screen's aspect; the x values 0.18, 0.5 and 0.82 spread three 0.3-wide buttons across
		// the 1-unit width.
		float w = 0.3f, h = 0.15f, top = WORLD_HEIGHT - 0.15f, middle = WORLD_HEIGHT - 0.33f;
		btn_assembling = addButton(TextureManager.tex_region_menu_btn_assembling, 0.18f, top, w, h);
		btn_disassembling = addButton(TextureManager.tex_region_menu_btn_disassembling, 0.5f, top, w, h);
		btn_disassembling_assembling = addButton(TextureManager.tex_region_menu_btn_disassembling_assembling, 0.82f, top, w, h);
		btn_training = addButton(TextureManager.tex_region_menu_btn, 0.18f, middle, w, h);
		btn_tutorial_disassembling = addButton(TextureManager.tex_region_menu_btn, 0.5f, middle, w, h);
		btn_tutorial_assembling = addButton(TextureManager.tex_region_menu_btn, 0.82f, middle, w, h);
		// The captions are added after their buttons, so the holder draws them on top.
		addText(activity.getString(R.string.txt_training), 0.18f, middle, w, 0.03f);
		addText(activity.getString(R.string.txt_tutorial_disassembling), 0.5f, middle, w, 0.03f);
		addText(activity.getString(R.string.txt_tutorial_assembling), 0.82f, middle, w, 0.03f);
		btn_records = addButton(TextureManager.tex_region_menu_records, 0.5f, 0.1f, 0.15f, 0.15f);
	}

	@Override
	void onClicks() {
		// Each button is asked in turn, once per touch up.
		if (btn_assembling.click()) activity.startGame(GameMode.ASSEMBLING);
		if (btn_disassembling.click()) activity.startGame(GameMode.DISASSEMBLING);
		if (btn_disassembling_assembling.click()) activity.startGame(GameMode.DISASSEMBLING_ASSEMBLING1);
		if (btn_training.click()) activity.startGame(GameMode.TRAINING);
		if (btn_tutorial_disassembling.click()) activity.startGame(GameMode.TUTORIAL_DISASSEMBLING);
		if (btn_tutorial_assembling.click()) activity.startGame(GameMode.TUTORIAL_ASSEMBLING);
		if (btn_records.click()) activity.setRecordsScreen();
	}

	@Override
	void onBack() {
		// Finishing leads to onPause with isFinishing true, which pauses and disposes the current
		// screen.
		activity.finish();
	}
}
