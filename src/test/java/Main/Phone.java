package Main;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// The game started in MicroEmulator's Headless, driven as a player drives it.
class Phone {
	static Vector seen = new Vector();// the menu's states from the start

	static void start() {
		Headless.main(new String[] {"--appclassloader", "system", "Main.GameMID"});
		waitFor("the canvas", () -> GameMID.sc != null);
		// The loop stops before recording MainMenu, so the line after the loop adds it.
		while (Menu.status != Menu.MainMenu || seen.isEmpty()) {
			if (seen.isEmpty() || !seen.lastElement().equals(Menu.status)) {
				seen.addElement(Menu.status);
			}
			Func.slp(5);
		}
		seen.addElement(Menu.status);
	}

	static void waitFor(String what, BooleanSupplier done) {
		// After 20 seconds the test fails with the message instead of hanging.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Func.slp(10);
		}
		assertTrue("waited for " + what, done.getAsBoolean());
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(GameMID.gm).getDisplayAccess();
	}

	static void hold(int key) {
		display().keyPressed(key);
	}

	static void release(int key) {
		display().keyReleased(key);
	}

	static void key(int key) {
		hold(key);
		release(key);
		// A press and release arrive together; the pause lets the game's loop act on them before
		// the next key.
		Func.slp(150);
	}

	static void tap(int x, int y) {
		display().pointerPressed(x, y);
		display().pointerReleased(x, y);
		Func.slp(150);
	}

	static void drag(int x, int fromY, int toY) {
		display().pointerPressed(x, fromY);
		display().pointerDragged(x, toY);
		// There is no pause here, so callers wait for the effect themselves.
		display().pointerReleased(x, toY);
	}

	static Menu menu() {
		return GameMID.sc.menu;
	}

	// from the main menu, slides to item id and opens it
	static void open(int id) {
		// It only steps right and relies on the list wrapping round.
		while (menu().menuId != id) {
			key(Menu.KEY_RIGHT);
		}
		key(Menu.KEY_FIRE);
		waitFor("menu " + id, () -> Menu.status == id);
	}

	// from the level select, fire on the selected level and wait for the game
	static Bubble play() {
		key(Menu.KEY_FIRE);
		waitFor("the level", () -> GameMID.sc.status == 11);
		return GameMID.sc.bbl;
	}

	// loses the level and fires back to the level select
	static void leave() {
		GameMID.sc.bbl.lose = true;
		key(Menu.KEY_FIRE);
		waitFor("the level select", () -> Menu.status == Menu.Stage);
	}

	// the colour the menu paints at x, y of a 240x320 screen
	static int pixel(int x, int y) {
		// It paints into a fresh image, so the result does not depend on what is on screen.
		Image img = Image.createImage(Set.width, Set.height);
		menu().drawOther(img.getGraphics());
		int[] rgb = new int[1];
		img.getRGB(rgb, 0, 1, x, y, 1, 1);
		// The mask drops the alpha byte, leaving 0xRRGGBB.
		return rgb[0] & 0xffffff;
	}

	// a private field of the game's
	static Object get(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			// Checked reflection errors become unchecked ones, so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}
}
