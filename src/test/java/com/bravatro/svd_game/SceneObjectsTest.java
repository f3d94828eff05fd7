/*
 * Unit-level checks of scene objects inside a running game screen. They cover bounded and pivoted
 * rotation, which also turns carried points and touch zones, and movement clamped to a track. They
 * also check how ObjectHolder hands a touch to the topmost visible object and follows it with
 * drags, which objects a second finger may take, and when a button reports a click.
 */
package com.bravatro.svd_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SceneObjectsTest {
	/**
	 * Tolerance for positions that come out of float rotation and clamping arithmetic.
	 */
	private static final float DELTA = 1e-4f;
	private ScreenGL_Game screen;

	/** A part with a lever-like touch zone and a carried point, as the rifle parts make them. */
	static class Part extends ScreenObjectGL {
		final Vector2 tip = new Vector2();

		Part(ScreenGL_Game screen, float x, float y) {
			super(screen);
			init(x, y, 0.1f, 0.2f);
			tip.set(x, y + 0.1f);
			getObjectPoints().addPoint(tip);
		}
	}

	@Before
	public void startTheApp() {
		// A real started app supplies the game screen that every Part and holder needs.
		screen = new Phone().start().activity.gameScreen;
	}

	@Test
	public void boundedRotateClampsExactlyOntoTheEndsOfAnArcThroughZero() {
		// The three steps trace the allowed arc as 180 through 360. From 0, -30 gives 330, which
		// is inside it. +40 would reach 370, so the angle stops exactly at 0. -170 then -20 would
		// reach 170, so it stops at 180.
		Part flag = new Part(screen, 0.5f, 0.3f);
		flag.Rotate(-30, 180, 0);
		assertEquals(330, flag.getAngle(), DELTA);
		flag.Rotate(40, 180, 0);
		assertEquals(0, flag.getAngle(), 0);
		flag.Rotate(-170, 180, 0);
		flag.Rotate(-20, 180, 0);
		assertEquals(180, flag.getAngle(), 0);
	}

	@Test
	public void carriedPointsAndTouchZonesTurnAboutThePivot() {
		Part part = new Part(screen, 0.5f, 0.3f);
		// The pivot is 0.1 below the centre. Turning 90 degrees moves the offset (0, 0.1) to
		// (-0.1, 0), so the centre goes to (0.4, 0.2). The tip offset (0, 0.2) becomes (-0.2, 0),
		// putting the tip at (0.3, 0.2).
		part.setPivot(new Vector2(0.5f, 0.2f));
		part.Rotate(90);
		assertEquals(0.4f, part.getPosition().x, DELTA);
		assertEquals(0.2f, part.getPosition().y, DELTA);
		assertEquals(0.3f, part.tip.x, DELTA);
		assertEquals(0.2f, part.tip.y, DELTA);
		// The turned zone is 0.2 wide and 0.1 tall around (0.4, 0.2), that is x 0.3 to 0.5 and y
		// 0.15 to 0.25. So y 0.28 misses and (0.32, 0.22) hits.
		assertFalse(part.onTouchDown(new Vector2(0.4f, 0.28f)));
		assertTrue(part.onTouchDown(new Vector2(0.32f, 0.22f)));
	}

	@Test
	public void moveAndSetPositionAreKeptOnTheMovableTrack() {
		Part part = new Part(screen, 0.5f, 0.3f);
		// As the assertions show, this is a zero-width track at x 0.5 running from y 0.3 to 0.4.
		part.setMovableBounds(new Rectangle(0.5f, 0.3f, 0, 0.1f));
		// Move adds (0.05, 0.5), aiming for (0.55, 0.8), and is clamped to (0.5, 0.4). The tip
		// shifts by the 0.1 actually moved, from 0.4 to 0.5.
		part.Move(new Vector2(0.05f, 0.5f));
		assertEquals(0.5f, part.getPosition().x, DELTA);
		assertEquals(0.4f, part.getPosition().y, DELTA);
		assertEquals(0.5f, part.tip.y, DELTA);
		// SetPosition is clamped too, to (0.5, 0.3), and carries the tip back to 0.4.
		part.SetPosition(new Vector2(0.9f, 0.1f));
		assertEquals(0.5f, part.getPosition().x, DELTA);
		assertEquals(0.3f, part.getPosition().y, DELTA);
		assertEquals(0.4f, part.tip.y, DELTA);
	}

	@Test
	public void topmostShownObjectTakesTheTouchAndDragsFollowIt() {
		ObjectHolder holder = new ObjectHolder(screen);
		// All three parts overlap at one point. The last one added is topmost but is hidden, so
		// the touch should go to above.
		Part below = new Part(screen, 0.5f, 0.3f), above = new Part(screen, 0.5f, 0.3f), hidden = new Part(screen, 0.5f, 0.3f);
		holder.addObj(below);
		holder.addObj(above);
		holder.addObj(hidden);
		hidden.changeVisible(false);
		// Full transparency does not stop above from taking the touch.
		above.setTransparent(0);
		assertTrue(holder.onTouchDown(new Vector2(0.5f, 0.3f), 0));
		holder.onDragged(new Vector2(0.55f, 0.3f), 0, 0.016f);
		assertEquals(0.55f, above.getPosition().x, DELTA);
		assertEquals(0.5f, below.getPosition().x, DELTA);
		// Releasing the part itself ends the drag, so the holder's next drag moves nothing.
		above.onTouchUp(above.getPosition());
		holder.onDragged(new Vector2(0.6f, 0.3f), 0, 0.016f);
		assertEquals(0.55f, above.getPosition().x, DELTA);
		holder.onTouchUp(new Vector2(0.6f, 0.3f), 0);
		// A touch on a point no part covers is not taken, here with pointer index 1.
		assertFalse(holder.onTouchDown(new Vector2(0.9f, 0.5f), 1));
	}

	@Test
	public void whileOnePartIsHeldASecondFingerTakesOnlyPartsAllowedToInteract() {
		ObjectHolder holder = new ObjectHolder(screen);
		Part rod = new Part(screen, 0.3f, 0.3f), cover = new Part(screen, 0.7f, 0.3f), piston = new Part(screen, 0.5f, 0.3f);
		holder.addObj(rod);
		holder.addObj(cover);
		holder.addObj(piston);
		// Only a part with this flag may be taken by a second finger while another part is held.
		piston.setAllowedToInteractOtherObject(true);
		assertTrue(holder.onTouchDown(new Vector2(0.3f, 0.3f), 0));
		// The cover has no flag, so finger 1 is refused while the rod is held by finger 0.
		assertFalse(holder.onTouchDown(new Vector2(0.7f, 0.3f), 1));
		holder.onTouchUp(new Vector2(0.7f, 0.3f), 1);
		assertTrue(holder.onTouchDown(new Vector2(0.5f, 0.3f), 1));
	}

	@Test
	public void buttonClicksOnceAfterPressAndReleaseOnItWhileShown() {
		ObjectHolder holder = new ObjectHolder(screen);
		// A 0.1-by-0.1 button centred at (0.5, 0.3).
		ScreenObjectButtonGL button = new ScreenObjectButtonGL(screen, null, 0.5f, 0.3f, 0.1f, 0.1f);
		holder.addObj(button);
		Vector2 on = new Vector2(0.5f, 0.3f);
		holder.onTouchDown(on, 0);
		holder.onTouchUp(on, 0);
		assertTrue(button.click());
		// Reading the click uses it up, so a second call gives false.
		assertFalse(button.click());
		holder.onTouchDown(on, 0);
		// Releasing off the button, at x 0.8, does not count as a click.
		holder.onTouchUp(new Vector2(0.8f, 0.3f), 0);
		assertFalse(button.click());
		// A hidden button gives no click even after a full press and release on it.
		button.changeVisible(false);
		holder.onTouchDown(on, 0);
		holder.onTouchUp(on, 0);
		assertFalse(button.click());
	}
}
