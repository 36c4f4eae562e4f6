/*
 * Holds the two texts the menu shows on its About and Help screens; the menu tests wrap aboutStr
 * with Func.getSubsection at the panel width, splitting at spaces, and expect the menu's own lines
 * to match.
 */
package Main;

public class SetLanguage {
	static String aboutStr = "Bubble Code: a bubble shooter for your phone. "
			+ "Pop the bubbles, brush away the cover and read the code "
			+ "that opens the next level. Nine levels, each with less time than the last.";
	/**
	 * The help text must stay longer than the help panel can show, since the menu test checks that
	 * it overflows and then scrolls it.
	 */
	static String helpStr = "Aim with left and right; up brings the arrow "
			+ "back towards the middle, down takes it away. Fire or 5 shoots the bubble. "
			+ "A shot pops every bubble of its own colour that it touches. "
			+ "New bubbles come in from the sides every second. "
			+ "Pop the bubbles over the cover to brush it away and uncover "
			+ "the 4-digit code of the next level, before the time runs out "
			+ "or a bubble reaches the last row. "
			+ "On the level select, fire on a later level not yet completed opens the password box: "
			+ "type the code with the digit keys, the right soft key or C deletes one, "
			+ "fire or the left soft key enters it.";
}
