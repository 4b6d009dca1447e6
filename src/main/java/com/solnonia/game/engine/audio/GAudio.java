/*
 * Process-wide holder for libGDX sound effects and one background music track, created lazily by
 * getAudio and dropped by dispose. Effects are loaded from internal file paths and played by their
 * index, and nothing plays while the sound flag is off. clear disposes every loaded asset, whereas
 * dispose only forgets the instance and releases no assets.
 */
package com.solnonia.game.engine.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/**
 * 封装音效
 */
public class GAudio {

	/** 音效管理类 */
	private static GAudio iAudio;

	/** 音效 */
	private Sound[] iEffects = null;
	/** 背景音乐 */
	private Music iMusic = null;

	/** 是否播放声音 */
	private boolean iIsSound = false;

	private GAudio() {
	}

	/**
	 * 获取音效管理类
	 * 
	 * @return 音效管理类
	 */
	public static GAudio getAudio() {
		if (iAudio == null) {
			iAudio = new GAudio();
		}
		return iAudio;
	}

	public static void dispose() {
		iAudio = null;
	}

	/**
	 * 设置音效
	 * 
	 * @param aSoundPath
	 *            音效路径
	 */
	public void loadEffects(final String[] aSoundPath) {
		// Reloading disposes the previous effects first, so earlier Sound objects must not be used
		// afterwards.
		if (iEffects != null) {
			for (int i = 0; i < iEffects.length; i++) {
				iEffects[i].dispose();
			}
		}
		iEffects = new Sound[aSoundPath.length];
		for (int i = 0; i < aSoundPath.length; i++) {
			iEffects[i] = Gdx.audio.newSound(Gdx.files
					.internal(aSoundPath[i]));
		}
	}

	/**
	 * 设置背景音乐
	 * 
	 * @param aMusicPath
	 *            音乐路径
	 */
	public void loadMusic(final String aMusicPath) {
		if (iMusic != null) {
			iMusic.dispose();
		}
		iMusic = Gdx.audio.newMusic(Gdx.files.internal(aMusicPath));
	}

	/**
	 * 当前是否播放声音
	 * 
	 * @return 是否播放
	 */
	public boolean isSound() {
		return iIsSound;
	}

	/**
	 * 设置是否播放声音
	 * @param aIsSound
	 * @param mode
	 */
	public void setSound(boolean aIsSound,int mode) {
		iIsSound = aIsSound;

		// Turning sound off with mode 0 stops only the music, and any other mode stops only the
		// effects; turning sound on starts nothing.
		if (!iIsSound) {
			if (iEffects != null && mode!=0) {
				for (int i = 0; i < iEffects.length; i++) {
					if(iEffects[i]==null)
						continue;
					iEffects[i].stop();
				}

			}
			if (mode == 0 && iMusic != null) {
				if(iMusic.isPlaying()){
					iMusic.stop();
				}
			}
		} 
	}

	/**
	 * 播放音效
	 * 
	 * @param aType
	 *            音效种类
	 */
	public void playEffect(final int aType) {

		// aType must be non-negative; an index at or beyond the loaded count is ignored.
		if (iIsSound&& (iEffects != null) && aType < iEffects.length ) {
			if ((iEffects[aType] != null) ) {
				iEffects[aType].play();
			}
		}
	}

	/**
	 * 播放背景音乐
	 */
	public void playMusic(boolean isLoop) {
		if (iIsSound && iMusic != null) {
			if(iMusic.isPlaying()){
				iMusic.stop();
			}
			iMusic.setLooping(isLoop);
			iMusic.play();
		}
	}

	public void clear() {
		if (iEffects != null) {
			for (int i = 0; i < iEffects.length; i++) {
				iEffects[i].dispose();
				iEffects[i] = null;
			}

		}
		iEffects = null;

		if (iMusic != null) {
			iMusic.dispose();
		}
		iMusic = null;
	}
}
