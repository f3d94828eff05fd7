/*
 * Checks the main menu. Each of the six buttons in its 3-by-2 grid should start the game screen in
 * its own mode, and back should close the app. It also checks that a record written to the
 * settings survives a full restart of the activity and shows on the records screen.
 */
package com.bravatro.svd_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravatro.svd_game.ScreenGL_Game.GameMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MainMenuTest {
	@Test
	public void eachModeButtonStartsTheGameInItsMode() throws Exception {
		Phone phone = new Phone().start();
		assertTrue(phone.describe().contains("screen: ScreenGL_MainMenu"));
		// Centres on the 800x480 screen: columns at x 144, 400 and 656, rows at y 120 and 264.
		// They pair with the modes below by index.
		float[][] buttons = {{144, 120}, {400, 120}, {656, 120}, {144, 264}, {400, 264}, {656, 264}};
		GameMode[] modes = {GameMode.ASSEMBLING, GameMode.DISASSEMBLING, GameMode.DISASSEMBLING_ASSEMBLING1,
				GameMode.TRAINING, GameMode.TUTORIAL_DISASSEMBLING, GameMode.TUTORIAL_ASSEMBLING};
		for (int i = 0; i < modes.length; i++) {
			phone.tap(buttons[i][0], buttons[i][1]);
			// One more frame after the tap, before the current screen is read.
			phone.frame();
			assertEquals(phone.activity.gameScreen, phone.screen());
			assertEquals(modes[i], phone.activity.gameScreen.game_mode);
			// Returns to the main menu directly, so the next button can be tapped without going
			// through the game's menu.
			phone.activity.setMainScreen();
		}
		// Back on the main menu finishes the activity rather than switching screens.
		phone.back();
		assertTrue(phone.activity.isFinishing());
	}

	@Test
	public void recordsScreenShowsTheStoredTimesAfterARestart() throws Exception {
		Phone phone = new Phone().start();
		// (400, 400) is the records button below the mode grid.
		phone.tap(400, 400);
		String records = phone.describe();
		assertTrue(records, records.contains("text: Disassembly: no record yet"));
		phone.activity.getSettings().record_disassembling = 42.5f;
		// savePrefs writes the value out. restart then destroys the activity, so the 42.5 read
		// afterwards comes back from storage.
		phone.activity.getSettings().savePrefs();
		phone.restart();
		phone.tap(400, 400);
		records = phone.describe();
		assertTrue(records, records.contains("text: Disassembly: 42.5 seconds"));
		assertTrue(records, records.contains("text: Assembly: no record yet"));
		phone.back();
		assertEquals(phone.activity.mainMenuScreen, phone.screen());
	}
}
