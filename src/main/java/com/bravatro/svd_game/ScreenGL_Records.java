/*
 * Builds a title, three stacked empty text lines and an exit button in the top right corner;
 * refresh fills the lines from Settings and must be called before they show anything, and again
 * after a record changes. Each line is the mode's name followed by its time or the no-record text.
 */
package com.bravatro.svd_game;

import com.bravatro.gameframework.IGame;

/**
 * The best time of each timed mode, or a mark that there is none. Back or exit returns to the
 * main menu.
 */
class ScreenGL_Records extends ScreenGL_Menu {
	final ScreenObjectTextGL txt_disassembling, txt_assembling, txt_disassembling_assembling;
	final ScreenObjectButtonGL btn_exit;

	ScreenGL_Records(IGame game) {
		super(game);
		addText(activity.getString(R.string.txt_records), WORLD_WIDTH / 2, WORLD_HEIGHT - 0.08f, WORLD_WIDTH, 0.07f);
		txt_disassembling = addText("", WORLD_WIDTH / 2, WORLD_HEIGHT - 0.2f, WORLD_WIDTH, 0.05f);
		txt_assembling = addText("", WORLD_WIDTH / 2, WORLD_HEIGHT - 0.3f, WORLD_WIDTH, 0.05f);
		txt_disassembling_assembling = addText("", WORLD_WIDTH / 2, WORLD_HEIGHT - 0.4f, WORLD_WIDTH, 0.05f);
		btn_exit = addButton(TextureManager.tex_region_menu_exit, 0.925f, WORLD_HEIGHT - 0.075f, 0.15f, 0.15f);
	}

	/** Reads the records again from the settings. */
	void refresh() {
		Settings settings = activity.getSettings();
		txt_disassembling.setText(line(R.string.txt_disassembling, settings.record_disassembling));
		txt_assembling.setText(line(R.string.txt_assembling, settings.record_assembling));
		txt_disassembling_assembling.setText(line(R.string.txt_disassembling_assembling, settings.record_disassembling_assembling));
	}

	/**
	 * A record of -1 is the mark Settings keeps for none yet; any other value prints as Java
	 * writes the float, so 42.5 gives the mode name, ": 42.5 " and the seconds word.
	 */
	private String line(int modeName, float record) {
		return activity.getString(modeName) + ": " + (record == -1 ? activity.getString(R.string.txt_no_record)
				: record + " " + activity.getString(R.string.txt_seconds));
	}

	@Override
	void onClicks() {
		if (btn_exit.click()) activity.setMainScreen();
	}

	@Override
	void onBack() {
		activity.setMainScreen();
	}
}
