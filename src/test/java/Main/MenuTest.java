/*
 * Drives the main menu, About, Help, Music and level select through Phone, on one emulator started
 * once for the class. All tests share Menu's static status and the same Menu object, so each opens
 * its screen by sliding from the main menu and ends with keys meant to lead back there.
 */
package Main;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
	static final int LOCK = 0xf0821e;// the placeholder lock's fill

	@BeforeClass
	public static void start() {
		Phone.start();
	}

	@Test
	public void startsOnTheLogosThenTheLoadingBarThenTheMainMenu() {
		// Phone.seen adds a status only when it changes, so the states must come in exactly this
		// order.
		assertEquals(Arrays.asList(Menu.Logo1, Menu.Logo2, Menu.Loading, Menu.MainMenu), Phone.seen);
	}

	@Test
	public void mainMenuSlidesRoundAndOpensTheItemShown() {
		Menu m = Phone.menu();
		int id = m.menuId;
		// Five presses, alternating the arrow and '6', bring the same item back, so both keys move
		// right and five items wrap round.
		for (int i = 0; i < 5; i++) {
			Phone.key(i % 2 == 0 ? Menu.KEY_RIGHT : '6');
		}
		assertEquals(id, m.menuId);
		Phone.key('4');
		// Items run from 1 to 5, so a step left from item 1 wraps to 5.
		assertEquals(id == 1 ? 5 : id - 1, m.menuId);
		// One tap left and three right is a net two steps right from the item '4' reached, so one
		// right of the start, with 5 wrapping to 1.
		Phone.tap(20, 294);// left arrow
		for (int i = 0; i < 3; i++) {
			Phone.tap(220, 294);// right arrow
		}
		assertEquals(id == 5 ? 1 : id + 1, m.menuId);
		while (m.menuId != Menu.Help) {
			Phone.key(Menu.KEY_LEFT);
		}
		Phone.tap(120, 294);// the item itself
		Phone.waitFor("help", () -> Menu.status == Menu.Help);
		Phone.key(Menu.SOFT_R);
		assertEquals(Menu.MainMenu, Menu.status);
	}

	@Test
	public void aboutAndHelpAreWrappedInThePanelScrollAndGoBack() {
		Menu m = Phone.menu();
		Phone.open(Menu.About);
		// Each line must be the greedy wrap of the about text at the panel's width in the menu
		// font.
		assertEquals(Func.getSubsection(SetLanguage.aboutStr, Menu.f, m.textW, " "), m.textLines);
		Phone.key(Menu.SOFT_R);
		Phone.open(Menu.Help);
		// The help lines must be taller than the panel, or there is nothing to scroll.
		assertTrue(m.textLines.size() * Menu.f.getHeight() > m.textH);
		for (int i = 0; i < m.textLines.size(); i++) {
			assertTrue(Menu.f.stringWidth((String) m.textLines.elementAt(i)) <= m.textW);
		}
		Phone.hold(Menu.KEY_DOWN);
		// Scrolling stops when the last line meets the panel bottom: 20 lines of 15 pixels in a
		// 200-pixel panel stop at offset 100.
		Phone.waitFor("the end of the text", () -> m.stringYOff == m.textLines.size() * Menu.f.getHeight() - m.textH);
		Phone.release(Menu.KEY_DOWN);
		Phone.hold(Menu.KEY_UP);
		Phone.waitFor("the top", () -> m.stringYOff == 0);
		Phone.release(Menu.KEY_UP);
		// Starting at the top, a 30-pixel drag upwards must scroll the text by the same 30 pixels.
		Phone.drag(120, 200, 170);
		Phone.waitFor("a drag scrolls", () -> m.stringYOff == 30);
		Phone.key(Menu.SOFT_R);
		assertEquals(Menu.MainMenu, Menu.status);
	}

	@Test
	public void musicSetsTheVolumeFrom0To6() {
		Menu m = Phone.menu();
		Phone.open(Menu.Music);
		for (int i = 0; i < 7; i++) {
			Phone.key(Menu.KEY_RIGHT);
		}
		// Seven steps each way show the volume held between 0 and 6.
		assertEquals(6, m.Vol);
		for (int i = 0; i < 7; i++) {
			Phone.key('4');
		}
		assertEquals(0, m.Vol);
		Phone.tap(105, 155);// the third bar
		assertEquals(3, m.Vol);
		Phone.key(Menu.SOFT_L);
		assertEquals(Menu.MainMenu, Menu.status);
	}

	@Test
	public void levelSelectMovesLocksAndStartsALevel() {
		Menu m = Phone.menu();
		Phone.open(Menu.Stage);
		// The level select has nine levels.
		assertEquals(9, Menu.levelState.length);
		while (m.levelSelectId > 0) {
			Phone.key(Menu.KEY_LEFT);
		}
		// From level 0: right goes 0 to 1 and left steps back one, down and '8' go two on, up and
		// '2' two back; '8' on level 7 stays, as there is no level 9.
		int[] keys = {Menu.KEY_RIGHT, Menu.KEY_DOWN, '8', '8', '8', '6', '2', Menu.KEY_UP, '4', Menu.KEY_LEFT};
		int[] ids = {1, 3, 5, 7, 7, 8, 6, 4, 3, 2};
		for (int i = 0; i < keys.length; i++) {
			Phone.key(keys[i]);
			assertEquals(ids[i], m.levelSelectId);
		}
		// With the selection on the second row, the list settles at offset 75.
		Phone.waitFor("the list at the second row", () -> m.levelOffset == 75);
		// A 100-pixel upward drag moves the selection one row down, from 2 to 4.
		Phone.drag(60, 200, 100);
		Phone.waitFor("a drag moves", () -> m.levelSelectId == 4);
		while (m.levelSelectId > 0) {
			Phone.key(Menu.KEY_LEFT);
		}
		Phone.waitFor("the list back at the top", () -> m.levelOffset == 0);
		assertEquals(LOCK, Phone.pixel(177, 115));// level 2's lock
		Phone.play();
		// The first level on the select screen is curLevel 0.
		Phone.waitFor("the first level", () -> GameMID.sc.bbl.curLevel == 0);
		Phone.leave();
		Phone.key(Menu.SOFT_R);
		assertEquals(Menu.MainMenu, Menu.status);
	}

	@Test
	public void passwordBoxTakesTheCodeOfTheLevelBefore() {
		Menu m = Phone.menu();
		Phone.open(Menu.Stage);
		// Firing on level 2 opens the password box instead of the level.
		Phone.key(Menu.KEY_RIGHT);
		Phone.key(Menu.KEY_FIRE);
		assertTrue(m.inputingPW);
		Phone.drag(60, 200, 100);// a swipe under the box keeps the level
		// Five digits are typed but only the first four are kept.
		for (char c = '1'; c <= '5'; c++) {
			Phone.key(c);
		}
		assertEquals(1, m.levelSelectId);
		assertEquals("1234", m.PW_Input_Str);
		// The right soft key and C each delete one digit.
		Phone.key(Menu.SOFT_R);
		Phone.key(Menu.SOFT_C);
		assertEquals("12", m.PW_Input_Str);
		Phone.key(Menu.KEY_FIRE);
		// A wrong code sets pw_word_id to 2 and empties the input.
		assertEquals(2, m.pw_word_id);// wrong code
		assertEquals("", m.PW_Input_Str);
		// With the input empty, the right soft key closes the box.
		Phone.key(Menu.SOFT_R);
		assertFalse(m.inputingPW);
		Phone.key(Menu.KEY_FIRE);
		// Level 2 opens with levelCode[0], the code of the level before; it is typed as its four
		// digits.
		String code = "" + Menu.levelCode[0];
		for (int i = 0; i < 4; i++) {
			Phone.key(code.charAt(i));
		}
		Phone.key(Menu.SOFT_L);
		Phone.waitFor("the second level", () -> GameMID.sc.status == 11);
		assertEquals(1, GameMID.sc.bbl.curLevel);
		// Losing and pressing the right soft key goes to the level select; the next right soft key
		// leaves it.
		GameMID.sc.bbl.lose = true;
		Phone.key(Menu.SOFT_R);
		Phone.waitFor("the level select", () -> Menu.status == Menu.Stage);
		Phone.key(Menu.SOFT_R);
	}
}
