/* Stand-in for WiEngine's AudioManager. There is no sound device here: it keeps the two volumes,
 * the preloaded effects, the background music that plays and the last effect played. */
package com.wiyun.engine.sound;

import java.util.HashSet;

public class AudioManager {
	private static float backgroundVolume = 1;
	private static float effectVolume = 1;
	private static final HashSet<Integer> preloaded = new HashSet<Integer>();
	private static int backgroundMusic;
	private static int lastEffect;

	public static void setBackgroundVolume(float volume) {
		backgroundVolume = volume;
	}

	public static void setEffectVolume(float volume) {
		effectVolume = volume;
	}

	public static void preloadEffect(int resId, int format) {
		preloaded.add(resId);
	}

	/**
	 * Format and loops are ignored; only the id is kept.
	 */
	public static void playBackgroundMusic(int resId, int format, int loops) {
		backgroundMusic = resId;
	}

	public static void playEffect(int resId) {
		lastEffect = resId;
	}

	public static float getBackgroundVolume() {
		return backgroundVolume;
	}

	public static float getEffectVolume() {
		return effectVolume;
	}

	public static int getBackgroundMusic() {
		return backgroundMusic;
	}
}
