/*
 * Four runs of the scripted Phone, each from a fresh start: zooming and panning the camera and
 * then turning the magazine by touch, tilting the device to move the bolt, pausing to reload
 * textures, and the frame counter tied to its setting.
 */
package com.bravatro.svd_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravatro.gameframework.math.Vector2;
import com.bravatro.svd.ObjSVD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class CameraTiltPauseFpsTest {
	@Test
	public void zoomedAndPannedTouchStillLandsOnThePartUnderTheFinger() throws Exception {
		Phone phone = new Phone().start();
		phone.command("tap 400 120");
		ScreenGL_Game game = phone.activity.gameScreen;
		phone.command("pinch 100 300 250 300 50 300 350 300");
		// The fingers start 150 pixels apart and end 300 apart, so the zoom halves from 1 to 0.5.
		assertEquals(0.5f, game.object_holder_svd.camera.zoom, 1e-3f);
		phone.command("drag 100 100 250 300");
		// A 150-pixel drag moves the camera x from 0.4 by 0.075 * 0.5 * 150 / 60 = 0.09375, to
		// 0.30625.
		assertEquals(0.4f - 0.075f * 0.5f * 150 / 60, game.object_holder_svd.camera.position.x, 1e-3f);
		// Turn the magazine 25 degrees about its pivot by its touch zone, wherever it now shows.
		ObjSVD svd = game.obj_svd;
		float[] pivot = Phone.screenPoint(game, svd.obj_magazin.getPosition());
		float[] grip = Phone.screenPoint(game, new Vector2(svd.obj_magazin.getTouchableBounds().get(0).center));
		// Turning the pivot-to-grip arm by -25 degrees gives where the grip ends, and the 20-step
		// drag carries it there so the magazine turns about its pivot.
		Vector2 arm = new Vector2(grip[0] - pivot[0], grip[1] - pivot[1]).rotate(-25);
		phone.drag(grip[0], grip[1], pivot[0] + arm.x, pivot[1] + arm.y, 20);
		assertEquals("detached", String.valueOf(svd.obj_magazin.state));
		assertEquals(1, svd.progress_step);
		phone.script("back\ntap 740 60\ntap 400 120");
		assertEquals(1f, game.object_holder_svd.camera.zoom, 0);
	}

	@Test
	public void tiltingSlidesTheLooseBoltAlongTheCarrier() throws Exception {
		Phone phone = new Phone().start();
		String[] steps = TutorialTest.steps("scripts/disassembly.txt");
		for (int i = 0; i < 10; i++) phone.script(steps[i]);
		ObjSVD svd = phone.activity.gameScreen.obj_svd;
		assertEquals(6, svd.progress_step);
		// Drawn a little up the carrier and let go, the bolt is loose: lying flat it stays put.
		phone.script("drag 466 347 466 335 6\ntilt 0 0 9.8\nwait 0.5");
		assertEquals("connected", String.valueOf(svd.obj_zatvor.state));
		float y = svd.obj_zatvor.getPosition().y;
		phone.script("tilt 4.9 0 0\nwait 0.3");
		assertEquals("attached", String.valueOf(svd.obj_zatvor.state));
		assertTrue(svd.obj_zatvor.getPosition().y < y);
		phone.script("drag 466 347 466 335 6\ntilt -4.9 0 0\nwait 1");
		assertEquals("disconnected", String.valueOf(svd.obj_zatvor.state));
		assertEquals(7, svd.progress_step);
	}

	@Test
	public void texturesAreLoadedAgainAfterPauseAndTheGameGoesOn() throws Exception {
		Phone phone = new Phone().start();
		phone.command("tap 400 120");
		phone.command("drag 571 183 590 150 20");
		int loaded = phone.stubGL.texturesMade;
		phone.command("pause");
		// Pausing makes nine more textures and leaves the game screen and its progress as they
		// were.
		assertEquals(loaded + 9, phone.stubGL.texturesMade);
		assertTrue(TextureManager.isLoaded);
		assertEquals(phone.activity.gameScreen, phone.screen());
		assertEquals(1, phone.activity.gameScreen.obj_svd.progress_step);
	}

	@Test
	public void framesPerSecondShowOnlyWithTheSetting() throws Exception {
		Phone phone = new Phone().start();
		phone.command("tap 400 120");
		phone.command("wait 1.5");
		assertFalse(phone.describe().contains("FPS="));
		phone.command("setting show_fps true");
		phone.command("back");
		phone.command("tap 500 80");
		phone.command("wait 1.5");
		assertTrue(phone.describe(), phone.describe().contains("text: FPS=63"));
	}
}
