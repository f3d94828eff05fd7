/*
 * Reads every field once in the constructor from the private "settings" preferences, with defaults
 * of false, -1 for each record, axis 0 and multiplier 1. Callers change the public fields
 * directly, and only savePrefs writes them back, all under the same keys.
 */
package com.bravatro.svd_game;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's settings and best times, kept in SharedPreferences. A record of -1 means none yet.
 */
public class Settings {
	static final String PREFS_NAME = "settings";

	public boolean show_fps;
	public boolean show_bounds;
	public float record_assembling;
	public float record_disassembling;
	public float record_disassembling_assembling;
	/** The accelerometer axis along the screen's height: 0 x, 1 y, 2 z. */
	public int y_axis_num;
	/**
	 * Boxed, but written with putInt, so it must not be null when savePrefs runs.
	 */
	public Integer y_axis_multiplier;

	private final SharedPreferences prefs;

	Settings(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		show_fps = prefs.getBoolean("show_fps", false);
		show_bounds = prefs.getBoolean("show_bounds", false);
		record_assembling = prefs.getFloat("record_assembling", -1);
		record_disassembling = prefs.getFloat("record_disassembling", -1);
		record_disassembling_assembling = prefs.getFloat("record_disassembling_assembling", -1);
		y_axis_num = prefs.getInt("y_axis_num", 0);
		y_axis_multiplier = prefs.getInt("y_axis_multiplier", 1);
	}

	public void savePrefs() {
		// apply updates the shared preferences in memory at once and writes them to disk in the
		// background.
		prefs.edit()
				.putBoolean("show_fps", show_fps)
				.putBoolean("show_bounds", show_bounds)
				.putFloat("record_assembling", record_assembling)
				.putFloat("record_disassembling", record_disassembling)
				.putFloat("record_disassembling_assembling", record_disassembling_assembling)
				.putInt("y_axis_num", y_axis_num)
				.putInt("y_axis_multiplier", y_axis_multiplier)
				.apply();
	}
}
