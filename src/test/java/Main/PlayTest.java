/*
 * Plays level 1 through Phone and reads Bubble's private fields by reflection. The level select is
 * opened once for the class; each test gets a fresh level from play and loses it in leave, so the
 * board, timers and level are set anew for every test.
 */
package Main;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {
	Bubble b;
	int[][] balls;

	@BeforeClass
	public static void start() {
		Phone.start();
		Phone.open(Menu.Stage);
	}

	// level 1, its board cleared and no new bubbles unless a test lets them in
	@Before
	public void play() {
		b = Phone.play();
		// No timed row comes in, so only the bubbles a test places are on the board.
		b.nextLineMil = Long.MAX_VALUE;
		balls = (int[][]) Phone.get(b, "BallsArr");
		for (int i = 0; i < b.Row; i++) {
			for (int j = 0; j < b.Col; j++) {
				// Taking the smaller of each cell and 0 clears every bubble and keeps zero and
				// negative cells as they were.
				balls[i][j] = Math.min(balls[i][j], 0);
			}
		}
		// Firing before readyMil has passed would not shoot.
		Phone.waitFor("the first bubble", () -> System.currentTimeMillis() > b.readyMil);
	}

	@After
	public void leave() {
		Phone.leave();
	}

	int get(String field) {
		return ((Integer) Phone.get(b, field)).intValue();
	}

	void aim(int key, int from, int to) {
		Phone.hold(key);
		long end = System.currentTimeMillis() + 10000;
		// Holds the key until the angle falls in range, giving up after ten seconds, then checks
		// it.
		while ((get("arrowDegree") < from || get("arrowDegree") > to) && System.currentTimeMillis() < end) {
			Func.slp(5);
		}
		Phone.release(key);
		assertTrue(get("arrowDegree") >= from && get("arrowDegree") <= to);
	}

	// fires the bubble of the shown colour and waits for it to come back
	void shoot() {
		Phone.key(Menu.KEY_FIRE);
		// A vertical speed of 0 marks the shot as over.
		Phone.waitFor("the shot", () -> get("shotingBubbleSpeedY") == 0);
	}

	@Test
	public void arrowsAimBetween19And161Degrees() {
		aim(Menu.KEY_LEFT, 19, 19);
		aim(Menu.KEY_RIGHT, 161, 161);
		aim(Menu.KEY_LEFT, 100, 150);
		// From the left of the middle, down takes the arrow away from 90 to the 161 end; up then
		// brings it back to about 90.
		aim(Menu.KEY_DOWN, 160, 161);
		aim(Menu.KEY_LEFT, 100, 150);
		aim(Menu.KEY_UP, 89, 91);
	}

	@Test
	public void aShotPopsItsColourBouncesOffTheWallsAndTheNextIsReady() {
		int type = get("nextBallT");
		int next = get("waitBallT");
		// type % 3 + 1 is another colour of the three: 1 gives 2, 2 gives 3, 3 gives 1.
		balls[0][4] = type;// straight above the gun
		balls[0][1] = type % 3 + 1;
		Phone.key(Menu.KEY_FIRE);
		// The shot's vertical speed turning negative marks its bounce off the top wall.
		Phone.waitFor("the top wall", () -> get("shotingBubbleSpeedY") < 0);
		shoot();
		assertEquals(1, b.score_now);
		// The hit cell is either already 0 or above 10 while it pops.
		assertTrue(balls[0][4] == 0 || balls[0][4] > 10);// popping
		assertEquals(type % 3 + 1, balls[0][1]);
		assertEquals(1, b.effectList.size());// the drop to the bag
		// The waiting bubble becomes the next one to fire.
		assertEquals(next, get("nextBallT"));
		aim(Menu.KEY_LEFT, 19, 30);
		Phone.key(Menu.KEY_FIRE);
		// Aimed left, the horizontal speed turns positive after the bounce off the side wall.
		Phone.waitFor("the side wall", () -> get("shotingBubbleSpeedX") > 0);
		shoot();
	}

	@Test
	public void newBubblesComeInFromASideEverySecondAndPushTheRow() {
		for (int i = 1; i <= 5; i++) {
			// Cells of 6 lie outside the colour range 1 to 3 that count takes, so only new bubbles
			// are counted.
			balls[i][i % 2] = 6;
			balls[i][7] = 6;
		}
		b.nextLineMil = 0;
		long first = System.currentTimeMillis();
		Phone.waitFor("a new bubble", () -> count(1) == 1);
		for (int i = 1; i <= 5; i++) {
			for (int j = 0; j < 8; j++) {
				if (balls[i][j] > 0 && balls[i][j] <= 3) {
					// A new bubble comes in at its row's edge cell, and the bubble there is pushed
					// one cell inwards.
					assertTrue(j == i % 2 || j == 7);
					assertEquals(6, balls[i][j == 7 ? 6 : j + 1]);
				}
			}
		}
		Phone.waitFor("the next one", () -> count(1) == 2);
		// Two bubbles come in at least 900 ms apart.
		assertTrue(System.currentTimeMillis() - first >= 900);
	}

	int count(int min) {
		int n = 0;
		for (int i = 0; i < b.Row; i++) {
			for (int j = 0; j < b.Col; j++) {
				if (balls[i][j] >= min && balls[i][j] <= 3) {
					n++;
				}
			}
		}
		return n;
	}

	@Test
	public void poppingOverTheCoverBrushesItAwayIn1To3HitsByLevel() {
		// One pop over the cover sets it to 3, 2 and 1 on the first, fifth and eighth levels; with
		// 3 as gone, as the next test shows, that is 1, 2 and 3 hits.
		byte[][] cover = (byte[][]) Phone.get(b, "ballbackArr");
		int[] levels = {0, 4, 7};
		for (int i = 0; i < 3; i++) {
			b.curLevel = levels[i];
			cover[0][7] = cover[0][8] = 0;
			// A bubble in row 1, column 4 lies over cover cells 7 and 8 of row 0.
			balls[1][4] = get("nextBallT");// over the cover, above the gun
			shoot();
			assertEquals(3 - i, cover[0][7]);
			assertEquals(3 - i, cover[0][8]);
		}
		// curLevel goes back to 0 so the level lost after the test is the first.
		b.curLevel = 0;
	}

	@Test
	public void withTheCoverGoneTheNextShotWinsAndTheLevelSelectShowsIt() {
		byte[][] cover = (byte[][]) Phone.get(b, "ballbackArr");
		for (int i = 0; i < cover.length; i++) {
			// A cover of 3 everywhere counts as gone, so the next shot wins.
			java.util.Arrays.fill(cover[i], (byte) 3);
		}
		Phone.key(Menu.KEY_FIRE);
		Phone.waitFor("the win", () -> b.end);
		assertTrue(Menu.levelState[0]);
		assertEquals(b.time, Menu.besttime[0]);
		assertTrue(b.besttime);
		assertNotNull(MainCanvas.numB2);
		Phone.key(Menu.KEY_FIRE);
		Phone.waitFor("the level select", () -> Menu.status == Menu.Stage);
		// Leaving a won level drops the game.
		assertNull(GameMID.sc.bbl);
		assertEquals(0xdc2828, Phone.pixel(53, 112));// level 1's time, 0 minutes
		assertNotEquals(MenuTest.LOCK, Phone.pixel(177, 115));// level 2's lock
		// A new level is started, so leave has one to lose.
		b = Phone.play();
	}

	@Test
	public void theLevelIsLostAtItsTimeLimit() {
		b.time = Menu.timeLimit[0];
		Phone.waitFor("the lose panel", () -> b.lose);
		assertFalse(b.end);
	}

	@Test
	public void aBubbleInTheLastRowLosesTheLevelOneAboveDoesNot() {
		// Three frames, each marked by a change of bubbleCount, pass with a bubble one row above
		// the last.
		balls[b.Row - 2][3] = 1;
		for (int i = 0; i < 3; i++) {
			byte frame = b.bubbleCount;
			Phone.waitFor("a frame", () -> b.bubbleCount != frame);
		}
		assertFalse(b.lose);
		balls[b.Row - 1][3] = 1;
		Phone.waitFor("the lose panel", () -> b.lose);
	}
}
