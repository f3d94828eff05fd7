/*
 * Plays one sample, already loaded into a SoundPool, by its id.
 */
package com.bravatro.gameframework.impl;

import android.media.SoundPool;

import com.bravatro.gameframework.ISound;

/**
 * A short sound loaded into a SoundPool.
 */
public class AndroidSound implements ISound {
	private final SoundPool soundPool;
	private final int soundId;

	public AndroidSound(SoundPool soundPool, int soundId) {
		this.soundPool = soundPool;
		this.soundId = soundId;
	}

	@Override
	public void play(float volume) {
		// Both channels get the same volume, with priority 0, no looping, and normal rate 1.
		soundPool.play(soundId, volume, volume, 0, 0, 1);
	}
}
