package com.bravatro.svd_game;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The start (stand-in for launching the app on a phone): runs MainActivityGL under Robolectric on
 * an 800x480 landscape screen and plays a script read from standard input, one command a line,
 * printing what the screen shows after each. Commands, in screen pixels:
 * tap X Y | drag X1 Y1 X2 Y2 [STEPS] | pinch AX1 AY1 BX1 BY1 AX2 AY2 BX2 BY2 [STEPS] | back |
 * wait SECONDS | tilt AX AY AZ | pause (to the background and back) | restart (close and start the
 * app again) | setting NAME VALUE (show_fps, show_bounds, y_axis_num, y_axis_multiplier) |
 * where PART (a part of the rifle, e.g. obj_magazin) | # comment
 */
public class RunGame {
	public static void main(String[] args) {
		Result result = new JUnitCore().run(Session.class);
		result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@Config(qualifiers = "w800dp-h480dp-land-mdpi")
	public static class Session {
		@Test
		public void run() throws Exception {
			Phone phone = new Phone().start();
			System.out.print(phone.describe());
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			for (String line; (line = in.readLine()) != null && !phone.activity.isFinishing(); )
				System.out.print(phone.command(line));
		}
	}
}
