package com.bravatro.svd_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bravatro.gameframework.ISound;
import com.bravatro.svd.ObjSVD;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TrainingTest {
	/** Names of the sounds played, in order. */
	private final List<String> played = new ArrayList<String>();
	private final Map<Field, Object> sounds = new HashMap<Field, Object>();

	/** Starts the app and notes every sound the game plays. */
	private Phone start() throws Exception {
		Phone phone = new Phone().start();
		for (Field field : SoundManager.class.getFields()) {
			ISound sound = (ISound) field.get(null);
			sounds.put(field, sound);
			String name = field.getName();
			field.set(null, (ISound) volume -> {
				played.add(name);
				sound.play(volume);
			});
		}
		return phone;
	}

	@After
	public void restoreSounds() throws IllegalAccessException {
		for (Map.Entry<Field, Object> sound : sounds.entrySet()) sound.getKey().set(null, sound.getValue());
	}

	private static int ammo(ObjSVD svd) throws ReflectiveOperationException {
		Field field = svd.obj_magazin.getClass().getDeclaredField("ammo_size");
		field.setAccessible(true);
		return field.getInt(svd.obj_magazin);
	}

	private static boolean isFired(ObjSVD svd) throws ReflectiveOperationException {
		Field field = svd.obj_bullet.getClass().getDeclaredField("isFired");
		field.setAccessible(true);
		return field.getBoolean(svd.obj_bullet);
	}

	private static boolean flamePlaying(ObjSVD svd) {
		return ((ScreenObjectAnimatedGL) svd.obj_flame).isAnimating;
	}

	@Test
	public void theSafetyBlocksTheTriggerAndSingleFiresTheChamberedRound() throws Exception {
		Phone phone = start();
		phone.command("tap 144 264");
		ObjSVD svd = phone.activity.gameScreen.obj_svd;
		assertEquals(ScreenGL_Game.GameMode.TRAINING, phone.activity.gameScreen.game_mode);
		// Safety to single, then cock: a round goes from the magazine into the chamber.
		phone.command("drag 476 257 496 251 10");
		phone.command("drag 463 150 463 290 20");
		phone.command("wait 1");
		assertEquals("zatvor", String.valueOf((Object) svd.obj_bullet.state));
		// Safety back on: the trigger only clicks.
		String safety = phone.where("obj_predohranitel");
		assertTrue(safety, safety.contains("angle 348.0, touch zone (492, 254)"));
		phone.command("drag 492 254 472 260 10");
		assertEquals("hold", String.valueOf((Object) svd.obj_predohranitel.state));
		played.clear();
		phone.command("drag 544 338 544 380 10");
		assertEquals(List.of("kryuchok_blocked"), played);
		assertFalse(flamePlaying(svd));
		assertFalse(isFired(svd));
		assertEquals(9, ammo(svd));
		// Safety to single: the trigger fires.
		phone.command("drag 476 257 496 251 10");
		assertEquals("single", String.valueOf((Object) svd.obj_predohranitel.state));
		played.clear();
		phone.command("drag 544 338 544 380 10");
		assertTrue("the flame plays right after the trigger", flamePlaying(svd));
		assertTrue(played.toString(), played.contains("kryuchok_fire") && played.contains("fire"));
		// The recoil threw the case (not a live round) out and chambered the next round.
		assertTrue(played.toString(), played.contains("bullet_flyout"));
		assertSame(TextureManager.tex_region_svd_bullet_shell, svd.obj_bullet.objUp.texture_region);
		float caseX = svd.obj_bullet.objUp.getPosition().x;
		phone.frame();
		assertTrue("the case flies out to the left", svd.obj_bullet.objUp.getPosition().x < caseX);
		assertEquals("zatvor", String.valueOf((Object) svd.obj_bullet.state));
		assertEquals(8, ammo(svd));
		phone.command("wait 1");
		assertFalse(flamePlaying(svd));
	}

	@Test
	public void aSpentCaseDoesNotFireAgainAndARestartChambersALiveRound() throws Exception {
		Phone phone = start();
		phone.command("tap 144 264");
		ObjSVD svd = phone.activity.gameScreen.obj_svd;
		phone.command("drag 476 257 496 251 10");
		phone.command("drag 463 150 463 290 20");
		phone.command("wait 1");
		played.clear();
		// Fired twice with the bolt left where it is: only the first shot goes off.
		svd.obj_bullet.Fire();
		svd.obj_bullet.Fire();
		assertEquals(List.of("fire"), played);
		phone.activity.gameScreen.startGame();
		assertFalse(isFired(svd));
	}

	/** The magazine count printed after each script line that shows the screen. */
	private static List<Integer> ammoAfterEachLine(String output) {
		List<Integer> counts = new ArrayList<Integer>();
		for (String line : output.split("\n")) {
			int at = line.indexOf(" ammo=");
			if (line.startsWith("parts: ") && at >= 0) counts.add(Integer.valueOf(line.substring(at + 6, line.indexOf(' ', at + 6))));
		}
		return counts;
	}

	@Test
	public void roundsGoOutOfAndIntoTheMagazineAndChamberingTakesOne() throws Exception {
		Phone phone = start();
		List<Integer> ammo = ammoAfterEachLine(phone.playScript("scripts/training.txt"));
		// Lines: training, magazine off, a round out, pan, a round in, slide back, turn in, pan,
		// blocked trigger, wait, safety, cock, wait (chambered), shot (next one chambered), wait.
		assertEquals(List.of(10, 10, 9, 9, 10, 10, 10, 10, 10, 10, 10, 10, 9, 8, 8), ammo);
		// A full magazine takes no more rounds from the box.
		ObjSVD svd = phone.activity.gameScreen.obj_svd;
		phone.activity.gameScreen.startGame();
		phone.command("drag 571 183 590 150 20");
		phone.command("drag 700 250 700 400 10");
		phone.command("drag 606 128 510 301 20");
		assertEquals(10, ammo(svd));
	}
}
