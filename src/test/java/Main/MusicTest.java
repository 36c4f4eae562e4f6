/*
 * Puts a proxy in place of the tune's player that records each volume set, then checks that a
 * level starts the tune at the Music screen's volume and that pausing the MIDlet stops it. After
 * each test the level is lost and the level select left, so the next test begins at the main menu.
 */
package Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.lang.reflect.Proxy;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MusicTest {
	static int level = -1;
	static Player real;

	@BeforeClass
	public static void start() {
		Phone.start();
		real = SetValue.mpl.player;
		// the tune's player, its volume control watched: MicroEmulator's MIDI one keeps no level
		SetValue.mpl.player = (Player) Proxy.newProxyInstance(MusicTest.class.getClassLoader(),
				new Class[] {Player.class, VolumeControl.class}, (p, m, a) -> {
					// The game's volume control is taken from getControl, so answering with the
					// proxy itself sends its setLevel calls here.
					if (m.getName().equals("getControl")) {
						return p;
					} else if (m.getName().equals("setLevel")) {
						level = ((Integer) a[0]).intValue();
						return a[0];
					}
					// Every other call goes to the real player, so its state is real.
					return m.invoke(real, a);
				});
	}

	@After
	public void leave() {
		Phone.leave();
		Phone.key(Menu.SOFT_R);
	}

	void playAt(int vol) {
		Phone.open(Menu.Music);
		// Steps the volume one at a time towards the wanted value.
		while (Phone.menu().Vol != vol) {
			Phone.key(Phone.menu().Vol < vol ? Menu.KEY_RIGHT : Menu.KEY_LEFT);
		}
		Phone.key(Menu.SOFT_L);
		Phone.open(Menu.Stage);
		Phone.play();
	}

	@Test
	public void aLevelStartsTheTuneAtTheVolumeSetOnTheMusicScreen() {
		playAt(2);
		// Volume 0 to 6 maps to 0 to 100 by integer division: 2 gives 200 / 6 = 33.
		assertEquals(100 * 2 / 6, level);
		assertEquals(Player.STARTED, real.getState());
		leave();
		playAt(0);
		assertEquals(0, level);
	}

	@Test
	public void aPauseStopsTheTune() {
		playAt(3);
		MIDletBridge.getMIDletAccess(GameMID.gm).pauseApp();
		assertNotEquals(Player.STARTED, real.getState());
	}
}
