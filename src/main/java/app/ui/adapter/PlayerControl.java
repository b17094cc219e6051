/*
 * Contract with play, pause, a status string and a float volume setter.
 */
package app.ui.adapter;

public interface PlayerControl {
	void play();
	void pause();
	String getStatus();
	void setVolume(float volume);
}
