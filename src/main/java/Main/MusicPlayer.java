/*
 * Wraps one looping MIDI player loaded from the jar; setLevel sets its volume and starts it, so a
 * tune plays only once a volume is given.
 */
package Main;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class MusicPlayer {
	Player player;

	// a MIDI tune of the jar, ready to loop
	MusicPlayer(String path) {
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
			player.setLoopCount(-1);
			player.realize();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// level 0 to 100
	void setLevel(int level) {
		try {
			((VolumeControl) player.getControl("VolumeControl")).setLevel(level);
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
