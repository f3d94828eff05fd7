/*
 * Plays two recorded disassembly scripts through Phone and checks where each run ends. A full run
 * takes the rifle to step 14. It should end with the gold result, the time in the result text, a
 * saved record, and a return to the main menu. A run that removes the scope first stops at step 1.
 * It should show the failure text and leave the stored record at -1.
 */
package com.bravatro.svd_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravatro.svd.ObjSVD;
import com.bravatro.svd_game.ScreenGL_Game.GameMode;
import com.bravatro.svd_game.ScreenGL_Game.GameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DisassemblyTest {
	@Test
	public void fourteenStepsByDragsEndTheRunWithAMedalAndANewRecord() throws Exception {
		// Each test builds its own app through Phone.start. Robolectric gives each test a fresh
		// application, so the record setting starts unset.
		Phone phone = new Phone().start();
		// out collects each script line with the screen text after it. Passing it as the assertion
		// message shows the whole transcript when a check fails.
		String out = phone.playScript("scripts/disassembly.txt");
		ScreenGL_Game game = phone.activity.gameScreen;
		ObjSVD svd = game.obj_svd;
		assertEquals(GameMode.DISASSEMBLING, game.game_mode);
		assertEquals(out, 14, svd.progress_step);
		assertEquals(GameState.END, game.game_state);
		assertEquals(ObjSVD.State.all_disconnected, svd.state);
		// The menu opened at step 14: gold for a run under a minute, the time and the new record.
		assertTrue(out, game.obj_result_gold.visible);
		assertFalse(game.obj_result_bad.visible);
		assertTrue(game.obj_text_newrecord_message.visible);
		assertEquals("Excellent!", game.obj_text_result_message.text);
		assertTrue(game.game_timer > 0 && game.game_timer < 60);
		// Float concatenation prints the shortest float text, so a timer of 37.5 must read "37.5
		// seconds".
		assertEquals(game.game_timer + " seconds", game.obj_text_result.text);
		// The record is saved and the records screen, opened from the in-game menu, shows it.
		assertEquals(game.game_timer, phone.activity.getSettings().record_disassembling, 0f);
		// The script opens the records screen from the in-game menu, which lists the new time in
		// the same "N seconds" form.
		assertTrue(out, out.contains("text: Disassembly: " + game.game_timer + " seconds"));
		assertEquals(phone.activity.mainMenuScreen, phone.screen());
	}

	@Test
	public void theScopeTakenOffBeforeTheBoltCarrierIsWorkedFailsTheRun() throws Exception {
		Phone phone = new Phone().start();
		String out = phone.playScript("scripts/disassembly-wrong-step.txt");
		ScreenGL_Game game = phone.activity.gameScreen;
		assertEquals(GameState.END, game.game_state);
		assertEquals(out, 1, game.obj_svd.progress_step);
		assertTrue(game.isMenuShown);
		assertTrue(game.obj_result_bad.visible);
		assertFalse(game.obj_result_gold.visible);
		assertEquals("Failed: wrong order", game.obj_text_result.text);
		assertTrue(out, out.contains("text: Failed: wrong order"));
		assertFalse(game.obj_text_newrecord_message.visible);
		// -1 is what the record reads when no disassembly time has been kept.
		assertEquals(-1f, phone.activity.getSettings().record_disassembling, 0f);
	}
}
