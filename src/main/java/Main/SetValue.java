/*
 * Shared static settings: a music player reference, a font, and default numbers and flags.
 */
package Main;

import javax.microedition.lcdui.Font;

public class SetValue {

    static MusicPlayer mpl;
    /**
     * Arguments 0, 0, 8 are MIDP's system face, plain style and large size.
     */
    static Font f = Font.getFont(0, 0, 8);
    static int stringRate = 8;
    static int textY = 70;
    static int textW = 160;
    static int textH = 180;
    static int menuStrY = 294;
    static int arrowAdjust = 5;
    static int LogoCol = 19;
    static int LogoRow = 15;
    static boolean lowerVersion = false;
    static boolean midMusic = true;
    static int FrameRate = 10;
}
