/*
 * Checks the math types on small hand-worked cases of turning, clamping, angle differences and
 * relative zones.
 */
package com.bravatro.gameframework.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GeometryTest {
	private static final float DELTA = 1e-4f;

	@Test
	public void turnedRectangleContainsWhatItCoversAfterTheTurn() {
		Rectangle rect = new Rectangle(0, 0, 2, 1);
		// Turning the 2 by 1 rectangle 90 degrees about (0, 0) puts it over x from -1 to 0 and y
		// from 0 to 2, so upper right (2, 1) goes to (-1, 2).
		rect.rotate_over_pivot(90, rect.lowerLeft);
		assertTrue(rect.contains(new Vector2(-0.5f, 1.5f)));
		assertFalse(rect.contains(new Vector2(1.5f, 0.5f)));
		assertEquals(-1, rect.upperRight.x, DELTA);
		assertEquals(2, rect.upperRight.y, DELTA);
		assertEquals(-0.5f, rect.center.x, DELTA);
	}

	@Test
	public void pointIsClampedOntoATiltedZeroWidthTrack() {
		Rectangle track = new Rectangle(0, 0, 0, 1);
		// Turned -90 degrees, the track runs from (0, 0) to (1, 0), so clamping drops y and caps x
		// at 1.
		track.rotate_over_pivot(-90, new Vector2(0, 0));
		Vector2 point = track.clamp(new Vector2(0.4f, 0.3f));
		assertEquals(0.4f, point.x, DELTA);
		assertEquals(0, point.y, DELTA);
		track.clamp(point.set(5, -2));
		assertEquals(1, point.x, DELTA);
		assertEquals(0, point.y, DELTA);
		assertTrue(track.contains(point));
	}

	@Test
	public void deltaAngleTakesTheShortWayAcrossTheMinus180Line() {
		Vector2 prev = new Vector2(-1, 0.1f);
		Vector2 next = new Vector2(-1, -0.1f);
		assertEquals(11.42f, next.deltaAngle(prev), 0.01f);
		assertEquals(-11.42f, prev.deltaAngle(next), 0.01f);
		assertEquals(45, new Vector2(1, 1).deltaAngle(new Vector2(1, 0)), DELTA);
	}

	@Test
	public void relativeZonesFollowTheObjectsPositionSizeAndAngle() {
		Vector2 position = new Vector2(10, 10);
		Rectangle texture = new Rectangle(9, 8, 2, 4);
		ObjectZones zones = new ObjectZones(position, texture, 0);
		// Against the texture at x 9 to 11, y 8 to 12, this zone covers x 10 to 11, y 11 to 12;
		// turned 180 about (10, 10) it covers x 9 to 10, y 8 to 9, and moving the shared position
		// vector shifts it by the same amount.
		zones.addRelative(new Rectangle(0.5f, 0.75f, 0.5f, 0.25f));
		assertTrue(zones.contains(new Vector2(10.5f, 11.5f)));
		zones.rotate(180);
		assertFalse(zones.contains(new Vector2(10.5f, 11.5f)));
		assertTrue(zones.contains(new Vector2(9.5f, 8.5f)));
		position.set(0, 0);
		assertTrue(zones.contains(new Vector2(-0.5f, -1.5f)));
		zones.clear();
		assertFalse(zones.contains(new Vector2(-0.5f, -1.5f)));
	}
}
