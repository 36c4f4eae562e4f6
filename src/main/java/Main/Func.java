package Main;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class Func {
	static Random random = new Random();

	// an int from min to max, both included
	static int getRandom(int min, int max) {
		return min + random.nextInt(max - min + 1);
	}

	// the image of a jar resource
	static Image crtImg(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	static void slp(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	// the lines of text, broken at separator, each no wider than width
	static Vector getSubsection(String text, Font font, int width, String separator) {
		Vector lines = new Vector();
		String line = "";
		int start = 0;
		while (start <= text.length()) {
			int end = text.indexOf(separator, start);
			if (end < 0) {
				end = text.length();
			}
			String word = text.substring(start, end);
			if (line.length() == 0) {
				line = word;
			} else if (font.stringWidth(line + separator + word) > width) {
				lines.addElement(line);
				line = word;
			} else {
				line += separator + word;
			}
			start = end + separator.length();
		}
		lines.addElement(line);
		return lines;
	}
}
