/*
 * Checks the in-game menu and the run clock in disassembly mode. It opens the menu before and
 * during a run and checks that the clock halts while the menu is up. It also checks restart, the
 * records screen and leaving for the main menu, and that a failed run opens the menu by itself.
 */
package com.bravatro.svd_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravatro.svd_game.ScreenGL_Game.GameMode;
import com.bravatro.svd_game.ScreenGL_Game.GameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class InGameMenuTest {
	@Test
	public void menuButtonsAndBackKeyDriveTheRunAndItsClock() throws Exception {
		Phone phone = new Phone().start();
		ScreenGL_Game game = phone.activity.gameScreen;
		// Screen (400, 120) is the main menu's disassembly button (see MainMenuTest). (768, 32)
		// opens the in-game menu.
		phone.script("tap 400 120\ntap 768 32");
		assertTrue(game.isMenuShown);
		assertEquals(GameState.BEGIN, game.game_state);
		assertTrue(game.btn_records.visible);
		// (80, 80) is the menu's resume button, so the menu closes and the run is still at BEGIN.
		phone.command("tap 80 80");
		assertFalse(game.isMenuShown);
		// The clock starts with the first touch on the rifle, and stands still while the menu is open.
		phone.script("drag 571 183 575 175 4\nwait 1");
		assertEquals(GameState.IN_PROGRESS, game.game_state);
		phone.command("back");
		float stopped = game.game_timer;
		// The one-second wait follows the drag's own frames, so the clock has passed 1 s.
		assertTrue(stopped > 1);
		phone.command("wait 1");
		// A delta of 0 proves the clock did not move at all while paused.
		assertEquals(stopped, game.game_timer, 0);
		phone.script("back\nwait 0.5");
		assertFalse(game.isMenuShown);
		// A 0.5 s wait is round(500 / 16) = 31 frames. The 0.4 s bound leaves room for how the
		// game counts time per frame.
		assertTrue(game.game_timer > stopped + 0.4f);
		// Restart starts the same mode again.
		phone.script("back\ntap 500 80");
		assertEquals(GameState.BEGIN, game.game_state);
		assertEquals(0, game.game_timer, 0);
		assertEquals(GameMode.DISASSEMBLING, game.game_mode);
		assertFalse(game.isMenuShown);
		// (300, 80) in the menu opens the records screen.
		phone.script("back\ntap 300 80");
		assertEquals(phone.activity.recordsScreen, phone.screen());
		// (144, 264) is the main menu's training button. The menu opened there must not offer
		// records.
		phone.script("back\ntap 144 264\nback");
		assertFalse(game.btn_records.visible);
		// (740, 60) is the menu's exit to the main menu.
		phone.command("tap 740 60");
		assertEquals(phone.activity.mainMenuScreen, phone.screen());
		// A failed run opens the menu by itself; back then leaves for the main menu.
		phone.playScript("scripts/disassembly-wrong-step.txt");
		assertEquals(GameState.END, game.game_state);
		phone.command("back");
		assertEquals(phone.activity.mainMenuScreen, phone.screen());
	}
}
