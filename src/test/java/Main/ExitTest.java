/*
 * Checks the exit screen: the right soft key goes back to the main menu, and holding the left soft
 * key ends the MIDlet.
 */
package Main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void exitGoesBackOrEndsTheGame() {
		Phone.start();
		Phone.open(Menu.Exit);
		Phone.key(Menu.SOFT_R);
		assertEquals(Menu.MainMenu, Menu.status);
		Phone.open(Menu.Exit);
		Phone.hold(Menu.SOFT_L);
		Phone.waitFor("the game to end", () -> MIDletBridge.getCurrentMIDlet() != GameMID.gm);
	}
}
