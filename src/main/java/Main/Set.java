package Main;

// the screen the layout is drawn for
public class Set {
	static final int width = 240;
	static final int height = 320;
}
