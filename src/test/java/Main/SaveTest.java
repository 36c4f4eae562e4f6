/*
 * Checks that level states and best times are saved and read back. reset clears only the static
 * arrays in Menu, so readGame has to bring back what was saved.
 */
package Main;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class SaveTest {
	static boolean[] startState;
	static int[] startTime;

	@BeforeClass
	public static void start() {
		Phone.start();
		startState = (boolean[]) Menu.levelState.clone();
		startTime = (int[]) Menu.besttime.clone();
	}

	static void reset() {
		Menu.levelState = new boolean[Menu.MaxLevel];
		java.util.Arrays.fill(Menu.besttime, -1);
	}

	@Test
	public void aFirstStartWithNoStoreLeavesTheDefaults() {
		reset();
		// After a first start with no store, the arrays equal the cleared defaults.
		assertArrayEquals(Menu.levelState, startState);
		assertArrayEquals(Menu.besttime, startTime);
	}

	@Test
	public void aSavedLevelAndTimeComeBackThroughReadGame() {
		reset();
		Menu.levelState[2] = true;
		Menu.besttime[2] = 280;
		MainCanvas.saveStageBesttime(2);
		// Reading twice gives the same result, so readGame does not change what it reads.
		for (int i = 0; i < 2; i++) {
			reset();
			GameMID.sc.readGame();
			assertTrue(Menu.levelState[2]);
			assertEquals(280, Menu.besttime[2]);
			assertFalse(Menu.levelState[1]);
			assertEquals(-1, Menu.besttime[3]);
		}
	}

	@Test
	public void onlyAFasterWinSavesANewBestTime() {
		reset();
		// Times 80 then 95: only the faster first win sets besttime.
		for (int t = 80; t <= 95; t += 15) {
			Bubble b = new Bubble();
			b.initGame();
			b.time = t;
			b.levelCompleted();
			assertEquals(t == 80, b.besttime);
		}
		reset();
		GameMID.sc.readGame();
		assertTrue(Menu.levelState[0]);
		// The slower 95 did not replace the saved 80.
		assertEquals(80, Menu.besttime[0]);
	}
}
