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

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DisassemblyAssemblyTest {
	@Test
	public void disassemblyThenAssemblyIsOneTimedRunWithTheCombinedRecord() throws Exception {
		String script;
		try (InputStream in = Phone.class.getClassLoader().getResourceAsStream("scripts/disassembly-assembly.txt")) {
			script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// The script in parts, split at its comment lines: the start tap, the disassembly half,
		// step -1 of the assembly half and the rest of it.
		int disassembly = script.indexOf("\n# Step 1:"), assembly = script.indexOf("\n# Assembly half"),
				step2 = script.indexOf("\n# Step -2a:");
		assertTrue(disassembly > 0 && assembly > disassembly && step2 > assembly);
		Phone phone = new Phone().start();
		ScreenGL_Game game = phone.activity.gameScreen;
		ObjSVD svd = game.obj_svd;
		Settings settings = phone.activity.getSettings();

		String out = phone.script(script.substring(0, assembly));
		// Step 14 switches to the assembly half from the layout the disassembly left, the clock
		// running on.
		assertEquals(out, GameMode.DISASSEMBLING_ASSEMBLING2, game.game_mode);
		assertEquals(0, svd.progress_step);
		assertEquals(ObjSVD.State.all_disconnected, svd.state);
		assertEquals(GameState.IN_PROGRESS, game.game_state);
		assertFalse(game.isMenuShown);
		float atSwitch = game.game_timer;
		assertTrue(atSwitch > 0);
		out = phone.script(script.substring(assembly, step2));
		assertEquals(out, -1, svd.progress_step);
		assertTrue(game.game_timer > atSwitch);

		// The in-game menu's restart during the assembly half starts the whole combined run again.
		out = phone.script("back\ntap 500 80");
		assertEquals(out, GameMode.DISASSEMBLING_ASSEMBLING1, game.game_mode);
		assertEquals(0, svd.progress_step);
		assertEquals(ObjSVD.State.all_connected, svd.state);
		assertEquals(GameState.BEGIN, game.game_state);
		assertFalse(game.isMenuShown);

		// The restarted run, played through both halves to the end.
		out = phone.script(script.substring(disassembly, assembly));
		assertEquals(out, GameMode.DISASSEMBLING_ASSEMBLING2, game.game_mode);
		atSwitch = game.game_timer;
		out = phone.script(script.substring(assembly));
		assertEquals(out, GameMode.DISASSEMBLING_ASSEMBLING2, game.game_mode);
		assertEquals(out, -11, svd.progress_step);
		assertEquals(GameState.END, game.game_state);
		assertEquals(ObjSVD.State.all_connected, svd.state);
		assertTrue(game.game_timer > atSwitch && game.game_timer < 60);
		// Gold for the combined run under a minute, the time of both halves and the new record.
		assertTrue(out, game.obj_result_gold.visible);
		assertFalse(game.obj_result_bad.visible);
		assertEquals("Excellent!", game.obj_text_result_message.text);
		assertTrue(game.obj_text_newrecord_message.visible);
		assertEquals(game.game_timer + " seconds", game.obj_text_result.text);
		assertTrue(out, out.contains("text: New record!"));
		assertEquals(game.game_timer, settings.record_disassembling_assembling, 0f);
		assertEquals(-1f, settings.record_disassembling, 0f);
		assertEquals(-1f, settings.record_assembling, 0f);
		// Saved: it is still there after the app is closed and started again.
		float time = game.game_timer;
		phone.restart();
		assertEquals(time, phone.activity.getSettings().record_disassembling_assembling, 0f);
	}
}
