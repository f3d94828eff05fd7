package com.bravatro.gameframework;

public interface ISound {
	/** Plays the sound at the volume, 0 to 1. */
	void play(float volume);
}
