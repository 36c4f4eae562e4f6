/*
 * Runs the game on its own thread, started by the constructor, at one frame per 1000 /
 * SetValue.FrameRate ms. Each frame reads the held keys: in a level (status 11) they turn or move
 * the arrow of bbl, then bbl updates and draws; otherwise Menu gets the keys and draws. Single key
 * presses fire, or leave a finished or lost level. Progress is kept per level in the "bubble"
 * record store.
 */
package Main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.MediaException;
import javax.microedition.rms.RecordStore;

public class MainCanvas extends GameCanvas implements Runnable {
	static final String STORE = "bubble";
	static Image numB2;

	Menu menu;
	Bubble bbl;
	int status = 0;// 11: in a level
	int gameType = 0;
	Graphics g;

	MainCanvas(boolean suppressKeyEvents) {
		super(suppressKeyEvents);
		setFullScreenMode(true);
		g = getGraphics();
		menu = new Menu(this);
		new Thread(this).start();
	}

	public void run() {
		while (true) {
			// Deadline for this frame; at 20 frames per second it lies 50 ms ahead.
			long wait = System.currentTimeMillis() + 1000 / SetValue.FrameRate;
			int key = getKeyStates();
			if (status == 11) {
				if ((key & LEFT_PRESSED) != 0) {
					bbl.arrowRotate(-Bubble.degreeLen);
				}
				if ((key & RIGHT_PRESSED) != 0) {
					bbl.arrowRotate(Bubble.degreeLen);
				}
				if ((key & UP_PRESSED) != 0) {
					bbl.arrowUp();
				}
				if ((key & DOWN_PRESSED) != 0) {
					bbl.arrowDown();
				}
				bbl.logic();
				// The lose flag set here is what keyPressed reads to let the player leave the
				// level.
				if (bbl.checkLastLine()) {
					bbl.lose = true;
				}
				bbl.paint(g);
			} else {
				menu.Logic(key);
				menu.drawBack(g);
				menu.drawOther(g);
				menu.drawSoftkey(g);
			}
			flushGraphics();
			// Turns the deadline into the ms left; a frame that ran late gets no sleep.
			wait -= System.currentTimeMillis();
			if (wait > 0) {
				Func.slp(wait);
			}
		}
	}

	protected void keyPressed(int keyCode) {
		if (status != 11) {
			menu.menuKey(keyCode);
		} else if (bbl.end || bbl.lose) {
			if (keyCode == Menu.KEY_FIRE || keyCode == '5' || keyCode == Menu.SOFT_L || keyCode == Menu.SOFT_R) {
				// back to the level select through the loading screen
				menu.preStatus = Menu.Stage;
				Menu.status = Menu.Loading;
				// Leaving 11 hands the next frame of run to the menu.
				status = 0;
			}
		} else if (keyCode == Menu.KEY_FIRE || keyCode == '5') {
			bbl.fire();
		}
	}

	protected void pointerPressed(int x, int y) {
		menu.pointerPressed(x, y);
	}

	protected void pointerDragged(int x, int y) {
		menu.pointerDragged(x, y);
	}

	protected void pointerReleased(int x, int y) {
		menu.pointerReleased(x, y);
	}

	// paused: the tune stops until the next level starts it
	protected void hideNotify() {
		if (SetValue.mpl != null) {
			try {
				SetValue.mpl.player.stop();
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
	}

	void loadRes2Game() {
		numB2 = Func.crtImg("/numB2.png");
	}

	void release2Menu() {
		numB2 = null;
	}

	// each level a record: completed, best time
	void readGame() {
		try {
			RecordStore rs = RecordStore.openRecordStore(STORE, true);
			// Record ids start at 1, so record i + 1 holds level i; the empty padding records give
			// null and are skipped.
			for (int i = 0; i < rs.getNumRecords(); i++) {
				byte[] b = rs.getRecord(i + 1);
				if (b != null) {
					Menu.levelState[i] = b[0] == 1;
					// Two big-endian bytes, so bytes 1 and 44 read as 256 + 44 = 300.
					Menu.besttime[i] = (b[1] & 0xff) << 8 | b[2] & 0xff;
				}
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void saveStageBesttime(int level) {
		try {
			RecordStore rs = RecordStore.openRecordStore(STORE, true);
			// Pads the store with empty records so that the record for any level exists before
			// setRecord.
			while (rs.getNumRecords() < Menu.MaxLevel) {
				rs.addRecord(null, 0, 0);
			}
			int t = Menu.besttime[level];
			// Only the low 16 bits of the time are kept: 300 is stored as 1, 44.
			byte[] b = new byte[] {(byte) (Menu.levelState[level] ? 1 : 0), (byte) (t >> 8), (byte) t};
			rs.setRecord(level + 1, b, 0, b.length);
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
