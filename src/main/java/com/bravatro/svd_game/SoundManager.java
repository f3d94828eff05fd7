/*
 * load builds one SoundPool of up to 20 game streams. By reflection over the class's public
 * fields, it opens sounds/<field name>.wav for each and stores an AndroidSound holding the pool
 * and the id the pool returned. It must run before any field is read, since the fields stay null
 * until then, and each field's name must match its file exactly.
 */
package com.bravatro.svd_game;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.bravatro.gameframework.ISound;
import com.bravatro.gameframework.impl.AndroidSound;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * Every sound of the game, each loaded from assets/sounds/NAME.wav, where NAME is its field's
 * name.
 */
public class SoundManager {
	public static ISound attach_shyolk, bullet_flyout, bulletin, bulletout, detach_shyolk, ding, error, fire,
			flag_on_position, gaztube_attach, gaztube_detach, krishka_preattach, krishka_predetach,
			kryuchok_blocked, kryuchok_fire, kryuchok_open, magazin_attach, magazin_connect, magazin_remove,
			penal_attach, penal_attdet, penal_detach, predohranitel_on_position, pruzina_disconnect,
			pruzina_remove, rama_connect, rama_reload_step1, rama_reload_step2, rama_remove, shyolk_small,
			zashyolka, zatvor_attach, zatvor_remove;

	static void load(Context context) {
		SoundPool soundPool = new SoundPool.Builder().setMaxStreams(20)
				.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build()).build();
		try {
			for (Field field : SoundManager.class.getFields()) {
				try (AssetFileDescriptor descriptor = context.getAssets().openFd("sounds/" + field.getName() + ".wav")) {
					field.set(null, new AndroidSound(soundPool, soundPool.load(descriptor, 1)));
				}
			}
		} catch (IOException | IllegalAccessException e) {
			// One missing or unreadable file stops the loop, so the fields it had not reached stay
			// null.
			throw new RuntimeException("Couldn't load the sounds", e);
		}
	}
}
