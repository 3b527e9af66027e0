package org.egret.runtime.launcherInterface;

/** What a launcher sees of the player: the callbacks it registers for the game to call. */
public interface INativePlayer {
	interface INativeInterface {
		void callback(String message);
	}
}
