/*
 * Plays the assembly script on a simulated 800 by 480 landscape phone and checks the finished run:
 * the mode, the step count, the end state, the banner, the gold medal, the new-record text and the
 * saved time.
 */
package com.bravatro.svd_game;

import static org.junit.Assert.assertEquals;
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
public class AssemblyTest {
	@Test
	public void elevenStepsByDragsFromThePartsLaidOutEndTheRunWithAMedalAndANewRecord() throws Exception {
		Phone phone = new Phone().start();
		String out = phone.playScript("scripts/assembly.txt");
		ScreenGL_Game game = phone.activity.gameScreen;
		ObjSVD svd = game.obj_svd;
		assertEquals(GameMode.ASSEMBLING, game.game_mode);
		// Assembly steps count down from 0, so -11 is eleven steps done.
		assertEquals(out, -11, svd.progress_step);
		assertEquals(GameState.END, game.game_state);
		assertEquals(ObjSVD.State.all_connected, svd.state);
		// Every part back in place shows the banner; the menu shows the time, gold and the record.
		assertTrue(game.work_complete_message.visible);
		assertEquals("Assembly complete", game.work_complete_message.text);
		assertTrue(out, game.obj_result_gold.visible);
		assertTrue(game.obj_text_newrecord_message.visible);
		assertTrue(game.game_timer > 0 && game.game_timer < 90);
		// The result text is the timer float printed as is, and the record must equal it with no
		// tolerance.
		assertEquals(game.game_timer + " seconds", game.obj_text_result.text);
		assertEquals(game.game_timer, phone.activity.getSettings().record_assembling, 0f);
	}
}
