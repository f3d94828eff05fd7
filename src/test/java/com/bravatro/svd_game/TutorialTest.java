/*
 * Walks the two tutorials through their first steps. Each test plays the sections of the matching
 * recorded script one at a time. After each section it checks the rifle's step counter, the
 * instruction text, and which parts blink or show helper arrows. The disassembly run also checks
 * the hidden timer, and that back opens the menu with the tutorial button and without records.
 */
package com.bravatro.svd_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravatro.svd.ObjSVD;
import com.bravatro.svd_game.ScreenGL_Game.GameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TutorialTest {
	/** The steps of a run's script, split at its "# Step N" comments, the start first. */
	static String[] steps(String resource) throws Exception {
		// Loads the script from the test resources with the same class loader Phone.playScript
		// uses.
		try (InputStream in = TutorialTest.class.getClassLoader().getResourceAsStream(resource)) {
			// The lookahead splits before each "# Step " line and keeps that line with its step.
			// Element 0 is the text before the first step, and element N is the section headed "#
			// Step N".
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n(?=# Step )");
		}
	}

	/**
	 * Small wrappers so each assertion names the flag it reads.
	 */
	static boolean blinking(ScreenObjectGL part) {
		return part.isBlinking;
	}

	static boolean shown(ScreenObjectGL part) {
		return part.visible;
	}

	@Test
	public void disassemblyTutorialLeadsThroughTheStepsWithTextBlinkingAndArrows() throws Exception {
		Phone phone = new Phone().start();
		// Turning on show_bounds makes parts draw their rectangles; the assembly test, without it,
		// finds them off.
		phone.command("setting show_bounds true");
		// (400, 264) on the main menu starts the disassembly tutorial.
		phone.command("tap 400 264");
		ScreenGL_Game game = phone.activity.gameScreen;
		ObjSVD svd = game.obj_svd;
		assertEquals("Remove the magazine", game.tutorial_step.text);
		assertTrue(blinking(svd.obj_magazin));
		assertTrue(game.obj_zoom_tutorial.visible);
		assertTrue(svd.obj_magazin.showRectangles);
		String[] steps = steps("scripts/disassembly.txt");
		phone.script(steps[1]);
		assertEquals(1, svd.progress_step);
		assertEquals("Lower the safety, pull the bolt carrier back and let go", game.tutorial_step.text);
		assertFalse(blinking(svd.obj_magazin));
		assertTrue(blinking(svd.obj_zatvornaya_rama) && blinking(svd.obj_predohranitel));
		// Script sections 2 and 3 together make a single rifle step, from 1 to 2.
		phone.script(steps[2] + "\n" + steps[3]);
		assertEquals(2, svd.progress_step);
		assertEquals("Remove the scope", game.tutorial_step.text);
		assertTrue(blinking(svd.obj_pso1));
		assertFalse(blinking(svd.obj_zatvornaya_rama));
		phone.script(steps[4]);
		assertEquals(3, svd.progress_step);
		assertTrue(blinking(svd.obj_shechka));
		phone.script(steps[5]);
		assertEquals(4, svd.progress_step);
		assertTrue(shown(svd.obj_flag.objHelp1));
		assertTrue(blinking(svd.obj_krishka) && blinking(svd.obj_flag));
		// Three sections make rifle step 5. The flag's arrow is gone once that step is done.
		phone.script(steps[6] + "\n" + steps[7] + "\n" + steps[8]);
		assertEquals(5, svd.progress_step);
		assertFalse(shown(svd.obj_flag.objHelp1));
		assertEquals(GameState.IN_PROGRESS, game.game_state);
		// The tutorial hides the clock even though the run counts as in progress.
		assertFalse(game.obj_text_timer.visible);
		phone.command("back");
		assertTrue(game.tutorial_disassembling.visible);
		assertFalse(game.btn_records.visible);
	}

	@Test
	public void assemblyTutorialLeadsThroughTheStepsWithTextBlinkingAndArrows() throws Exception {
		Phone phone = new Phone().start();
		// (656, 264) on the main menu starts the assembly tutorial.
		phone.command("tap 656 264");
		ScreenGL_Game game = phone.activity.gameScreen;
		ObjSVD svd = game.obj_svd;
		assertEquals("Put the spring onto the pusher rod", game.tutorial_step.text);
		assertTrue(blinking(svd.obj_pruzina_tolkatel));
		assertFalse(svd.obj_magazin.showRectangles);
		String[] steps = steps("scripts/assembly.txt");
		phone.script(steps[1]);
		// Assembly counts its steps down from 0, so each finished step takes progress_step one
		// lower: -1, -2, -3.
		assertEquals(-1, svd.progress_step);
		assertEquals("Insert the pusher rod and turn it upright", game.tutorial_step.text);
		assertTrue(blinking(svd.obj_tolkatel));
		assertFalse(blinking(svd.obj_pruzina_tolkatel));
		phone.script(steps[2]);
		assertEquals(-2, svd.progress_step);
		assertEquals("Put the gas piston in place", game.tutorial_step.text);
		assertTrue(shown(svd.obj_tolkatel.objHelp1));
		assertTrue(blinking(svd.obj_porshen));
		phone.script(steps[3]);
		assertEquals(-3, svd.progress_step);
		assertEquals("Fit both handguards and the fixator, close its flag", game.tutorial_step.text);
		assertFalse(shown(svd.obj_tolkatel.objHelp1));
		assertFalse(blinking(svd.obj_tolkatel));
		assertTrue(blinking(svd.obj_fixator) && blinking(svd.obj_ceviyo_up));
	}
}
