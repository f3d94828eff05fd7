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
			for (String line; (line = in.readLine()) != null; ) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) continue;
				System.out.println("> " + line);
				String[] word = line.split("\\s+");
				switch (word[0]) {
					case "tap": phone.tap(f(word[1]), f(word[2])); break;
					case "drag": phone.drag(f(word[1]), f(word[2]), f(word[3]), f(word[4]), word.length > 5 ? Integer.parseInt(word[5]) : 10); break;
					case "pinch": phone.pinch(new float[] {f(word[1]), f(word[2])}, new float[] {f(word[3]), f(word[4])},
							new float[] {f(word[5]), f(word[6])}, new float[] {f(word[7]), f(word[8])}, word.length > 9 ? Integer.parseInt(word[9]) : 10); break;
					case "back": phone.back(); break;
					case "wait": phone.waitSeconds(f(word[1])); break;
					case "tilt": phone.tilt(f(word[1]), f(word[2]), f(word[3])); break;
					case "pause": phone.pauseAndResume(); System.out.println("textures loaded so far: " + phone.stubGL.texturesMade); break;
					case "restart": phone.restart(); break;
					case "setting": setting(phone, word[1], word[2]); break;
					case "where": System.out.println(phone.where(word[1])); continue;
					default: System.out.println("unknown command"); continue;
				}
				if (!phone.activity.isFinishing()) phone.frame();
				System.out.print(phone.describe());
				if (phone.activity.isFinishing()) break;
			}
		}
	}

	private static float f(String number) {
		return Float.parseFloat(number);
	}

	/** Changes a setting as the player would and keeps it. */
	private static void setting(Phone phone, String name, String value) throws ReflectiveOperationException {
		Settings settings = phone.activity.getSettings();
		java.lang.reflect.Field field = Settings.class.getField(name);
		if (field.getType() == boolean.class) field.setBoolean(settings, Boolean.parseBoolean(value));
		else field.set(settings, Integer.valueOf(value));
		settings.savePrefs();
	}
}
