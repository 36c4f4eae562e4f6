/*
 * Stand-in for the Vserv ad SDK, which is outside code and not to be had:
 * no ad is fetched or shown. It only hands on to the MIDlet, as the SDK does
 * once its ad is over: at the start to the game, at the end to its exit.
 */
package Main;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager {
	static boolean startMainApp = false;
	MIDlet midlet;

	VservManager(MIDlet midlet, Hashtable config) {
		this.midlet = midlet;
	}

	void showAtStart() {
		startMainApp = true;
		((GameMID) midlet).constructorMainApp();
	}

	void showAtEnd() {
		midlet.notifyDestroyed();
	}
}
