/*
 * Runs the front-end screens of a MIDP game: two logo reveals, a loading bar, a five-item sliding
 * main menu, a two-column stage grid with a four-digit password overlay, volume, scrolling about
 * and help text, and an exit screen. The static status picks the screen. drawBack, drawOther and
 * drawSoftkey paint that screen, Logic advances its animation once per tick, and menuKey and the
 * pointer methods change status and selection. The Loading screen spreads resource work over
 * loadstep ticks, and preStatus decides whether it ends in the menu, the stage grid or the game
 * held in MC.bbl. Images are loaded in stages and are nulled and reloaded around each game
 * session.
 */
package Main;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public class Menu {
	/**
	 * Canvas shared with the game; Logic reads and replaces its bbl, status and gameType fields
	 * while loading.
	 */
	MainCanvas MC;
	
	Image soft;
	Image menuStr;
	Image arrow;
	Image volume;
	Image logo1;
	Image logo2;
	Image exit;
	Image mainback;
	Image back;
	Image title;
	Image levelFrame;
	Image levelLock;
	Image numB;
	/**
	 * Static, so the panel image survives release2Game, which never clears it.
	 */
	static Image back1;
	static Image tools;
	
	Image pw_frame;
	Image pw_button;
	Image pw_button_word;
	Image pw_cursor;
	Image pw_num;
	Image pw_title;
	Image pw_word;
	Image pw_kuang;

	/**
	 * Wrapped lines of the about or help text, rebuilt by menuKey whenever one of those screens
	 * opens. stringYOff is the pixel scroll of that text, kept between 0 and lines times font
	 * height minus textH.
	 */
	Vector textLines = new Vector();			
	int stringYOff = 0;
	int stringRate = SetValue.stringRate;
	final int textW = SetValue.textW;
	final int textH = SetValue.textH;
	final int width = Set.width;
	final int height = Set.height;

	/**
	 * Arrow and soft-key codes are negative; the number keys are matched as the characters '0' to
	 * '9', so both kinds can share one switch.
	 */
	static final int KEY_UP             = -1;
	static final int KEY_DOWN           = -2;
	static final int KEY_LEFT           = -3;
	static final int KEY_RIGHT          = -4;
	static final int KEY_FIRE           = -5;
	static final int SOFT_L             = -6;
	static final int SOFT_R             = -7;
	static final int SOFT_C             = -8;
	static final int SOFT_BACK          = -11;
	static Font f= SetValue.f;
	/**
	 * Carousel ids 1 to 5 equal the status of the screen each one opens, so firing on the menu can
	 * do status = menuId. The title image is cut into horizontal frames, and each screen shows
	 * frame status - 1.
	 */
	static int status;
	static final int MainMenu   		= 0;
	static final int Stage				= 1;
	static final int ScoreB          	= 6;
	static final int Music              = 2;	
	static final int About     			= 3;
	static final int Help          		= 4;
	static final int Exit          		= 5;
	static final int Loading			= 20;
	static final int Logo1				= 21;
	static final int Logo2				= 22;
	
	static final int LogoCol = SetValue.LogoCol;
	static final int LogoRow = SetValue.LogoRow;
	/**
	 * One random threshold per cell of the logo grid, filled in the constructor. While a logo
	 * shows, any cell whose value is above top stays painted white, so raising top uncovers more
	 * of the logo.
	 */
	int LogoArray[][] = new int [LogoRow][LogoCol];
	
	/**
	 * Password overlay state. PW_Input_Str holds up to four typed digits and PW_Input_Code their
	 * numeric value. pw_word_id picks the prompt: 2 after a wrong code, which also shows pw_title;
	 * 1 gives a single centred button and accepts any code.
	 */
	boolean inputingPW = false;
	String PW_Input_Str = "";
	int PW_Input_Code = 0;
	int pw_word_id = 0;
	/**
	 * menuId runs 1 to 5 with wrap-around. menuOff is the slide offset in pixels: it is set to
	 * plus or minus menuW on a move, then eased back to 0 by menuRate each tick.
	 */
	int menuId = 1;
	final int maxHl = 2;
	int menuOff = 0;
	int menuRate =8;
	int menuStrY = SetValue.menuStrY;
	int menuH,menuW;
	
	/**
	 * Volume steps from 0 to maxVol; the music player receives 100 * Vol / maxVol, so 3 of 6 gives
	 * 50.
	 */
	int Vol = 3;
	int maxVol = 6;
	int levelSelectId = 0;
	final static int MaxLevel = 9;
	int levelOffset = 0;
	/**
	 * True for each cleared level. Index 0 opens without this flag, and the grid shows a lock only
	 * when the previous level is not cleared.
	 */
	public static boolean[] levelState = new boolean[MaxLevel];
	/**
	 * Password for level index k is checked against levelCode[k - 1] in menuKey.
	 */
	public static final int[] levelCode = new int[]{5684, 9870, 2093, 2848, 
		6348, 7347, 4011, 9018, 7902};
	public static final int[] timeLimit = new int[]{300,280,260,240,220,200,180,160,140};
	static String[] name = new String[]{"Sam","Ken","Jim","",""};
	static int[] score = new int[]{1000, 800, 600, 0, 0};
	/**
	 * Best time per level in seconds, drawn as MM:SS only when levelState is set for that level.
	 */
	static int[] besttime = new int[]{-1, -1, -1, -1, -1, -1, -1, -1,-1};
	/**
	 * Top-left corner of the first overlay button, saved by drawInputCode so pointerReleased can
	 * hit-test the buttons where they were last drawn.
	 */
	int passwordButtonX = 0;
	int passwordButtonY = 0;
	
	static Image loading;
	static Image loading1;
	long loadingstart = 0;
	/**
	 * Progress counter of the loading screen, from 0 up to maxload; Logic does its load work at
	 * fixed values of it.
	 */
	int loadstep = 0;
	int maxload = 30;
 	/**
 	 * Where loading ends: MainMenu, Stage or Bubble, with Bubble meaning the game.
 	 */
 	int preStatus = -1;
 	
	/**
	 * True until the first menu load, which then calls loadRes instead of reload2Menu.
	 */
	boolean init = true;
	/**
	 * Used only as a preStatus marker. It has the same value as Logo2, but status is never set to
	 * it.
	 */
	final int Bubble		 = 22;
	
	/**
	 * Direction and level of the logo reveal; top climbs to 15 and then falls back to 0.
	 */
	boolean show = true;
	int top  = 1;
	
	/**
	 * Pointer Y at press and at the last drag event, or -1 while no pointer is down. away becomes
	 * true once a drag passes width / 20, which tells a swipe from a tap.
	 */
	int startY = -1;
	int lastY = -1;
	boolean away = false;
	
	/**
	 * isEndInstanceRunning lets the exit handler build and show its end-of-session object only
	 * once.
	 */
	static Hashtable configHashTable;
	static	MIDlet vservMidlet;
	static boolean isEndInstanceRunning;

	/**
	 * Seeds the logo grid and loads only the two logo images, so the first frames can show before
	 * the larger menu images are read.
	 */
	Menu(MainCanvas can)	{
		MC = can;
		for (int i = LogoCol - 1; i >= 0; i--){
			for (int j = LogoRow - 1; j >= 0; j--) {
				LogoArray[j][i] = Func.getRandom(0, 15);
			}
		}		
		preloadResBeforeLogoScreen();
		status = Logo1;
	}

	/**
	 * Logo screens paint their own white background in drawOther. back stays null until the first
	 * logo has finished, hence the null check.
	 */
	void drawBack(Graphics g) {
		g.setClip(0,0,width,height);
		switch (status) {
		case Logo1:
		case Logo2:
			break;
		case MainMenu:
			g.drawImage(mainback, 0, 0, 0);
			break;
		default:
			if (back != null) {
				g.drawImage(back, 0, 0, 0);
			}
		}
	}
	
	/**
	 * soft holds three stacked label frames of height h. The left key draws frame 1 (offset y - h)
	 * and the right key draws frame 2 (offset y - 2h), each clipped to one frame.
	 */
	void drawSoftkey(Graphics g) {
		if (status == Logo1 || status == Logo2|| status == Loading) {
			return;
		}
		int w = soft.getWidth();
		int h = soft.getHeight() / 3;
		int y = height - h;
		int x = 0; 
		g.setClip(x,y, w, h);
		switch (status) {
		case Stage:
			// Stage falls through to Music and Exit for the left label, unless the password
			// overlay is open.
			if (inputingPW) break;
		case Music:
		case Exit:
			g.drawImage(soft, x, y - h, 0);
			break;
		}
		x = width - w;
		g.setClip(x , y , w, h);
		switch (status) {
		case MainMenu:
			break;
		case Stage:
			// Once a digit is typed, the overlay draws its own buttons, so the right label is
			// hidden; otherwise Stage falls through to the shared case.
			if ( inputingPW && PW_Input_Str.length() >=1 ) break;
		case About:
		case Help:
		case Exit:
		case ScoreB:
			g.drawImage(soft, x, y - h*2, 0);
			break;
		}
	}
	
	void drawOther(Graphics g) {
		switch (status) {
			case MainMenu: {
				// menuStr holds five item frames stacked vertically; frame menuId - 1 is shifted
				// horizontally by menuOff.
				int w = menuStr.getWidth();
				int h = menuStr.getHeight() / 5;
				int x = (width - w)/2;
				int y = menuStrY - h/2;
				int lr0 = 0;
				
				g.setClip(x, y, w, h);
				g.drawImage(menuStr, x + menuOff, y - (menuId -1) * h, 0 );
				// During a slide the neighbouring item is also drawn. A positive menuOff, left by
				// a right move, shows the previous item on the left (frame 4 when menuId is 1). A
				// negative one shows the next item on the right (frame 0 when menuId is 5).
				if (menuOff > 0) {
					if (menuId > 1) {
						g.drawImage(menuStr, x - w + menuOff, y - (menuId -2) * h, 0 );
					} else {
						g.drawImage(menuStr, x - w + menuOff, y - 4 * h, 0 );
					}
				} else if (menuOff < 0) {
					if (menuId < 5) {
						g.drawImage(menuStr, x + w + menuOff, y - menuId * h, 0 );
					} else {
						g.drawImage(menuStr, x + w + menuOff, y, 0 );
					}
				}
				// Arrows are nudged outward only during the first quarter of a slide; with width
				// 240 the nudge is 2 pixels.
				if (menuOff > menuW * 3 /4) {
					lr0 = width/120;
				} else if (menuOff < -menuW * 3 / 4) {
					lr0 = -width/120;
				}
				// The arrow image holds two halves side by side: the left half is clipped at x,
				// and the right half is reached by drawing at x - w.
				w = arrow.getWidth() / 2;
				h = arrow.getHeight();
				x = width / 4 - w;
				y += (menuH - h)/2;
				if (lr0 < 0) x += lr0;
				g.setClip(x, y, w, h);
				g.drawImage(arrow, x , y , 0);
				if (lr0 < 0) x -= lr0;
				x = width * 3 / 4 - w / 4;
				if (lr0 > 0) x += lr0;
				g.setClip(x, y, w, h);
				g.drawImage(arrow, x - w , y , 0);
				if (lr0 > 0) x -= lr0;
				break;
			}
			case Stage: {
				// Stage shows title frame 0, since status - 1 is 0.
				int w = title.getWidth();
				int h =  title.getHeight() / 5;
				int y = h;
				int x = (width - w)/2;
				g.setClip(x , y , w, h);
				g.drawImage(title, x, y - (status - 1) * h, 0);
				// Level tiles are clipped vertically between topY, just under the title, and btmY,
				// just above the soft keys, so scrolled tiles never cover either.
				int topY = y + h;
				int btmY = height - soft.getHeight()/2;
				int y1 = 0;
				int y2 = 0;
				int yy = 0;
				for (int i = 0; i < levelState.length; i++) {
					w = levelFrame.getWidth();
					h = levelFrame.getHeight();
					// Two tiles per row and a row pitch of 1.5 tile heights, shifted up by
					// levelOffset. Example: width 240 and tile width 80 give column x = 26 and 26
					// + 320 / 3 = 132.
					yy = y = (height - h)/3 + (h * (i /2) * 3/2 - levelOffset);
					x = (width - w * 2)/3 + i % 2 * (width + w) / 3;
					// Tiles above the visible area are skipped. The first tile below the screen
					// ends the loop, because later tiles lie lower still.
					if (y + h < topY) continue;	
					if (y > height) {
						break;
					} else {
						if (topY < y) {y1 = y;}
						else {y1 = topY;}
						
						if (btmY > y + h) {y2 = y + h;}
						else {y2 = btmY;}
						
						g.setClip(x, y1, w, y2 - y1);
						g.drawImage(levelFrame, x, y, 0);
						
						if (i == levelSelectId) {
							int aw = arrow.getWidth() / 2;
							int ah = arrow.getHeight();
							int ax = x - aw;
							int ay = y + (h - ah)/2;
							
							if (topY < ay) {y1 = ay;}
							else {y1 = topY;}
							
							if (btmY > ay + h) {y2 = ay + h;}
							else {y2 = btmY;}
							
							g.setClip(ax, y1, aw, y2 - y1);
							g.drawImage(arrow, ax - aw, ay, 0);
							ax += w + aw;
							g.setClip(ax, y1, aw, y2 - y1);
							g.drawImage(arrow, ax, ay, 0);
						}
						
						// numB holds 11 glyphs: digits 0 to 9, and the separator at index 10.
						// Example: time 125 gives t = 0, 2, then separator, 0, 5, shown as 02:05.
						if (levelState[i]) {
							int time = besttime[i];
							int t = time % 6000 / 600;
							
							x += (w * 21 / 20 - numB.getWidth() * 30 / 80) / 2;
							y += (h - numB.getHeight())/2;
							w = numB.getWidth() / 11;
							h = numB.getHeight();
							if (topY < y) {y1 = y;}
							else {y1 = topY;}
							
							if (btmY > y + h) {y2 = y + h;}
							else {y2 = btmY;}
							
							g.setClip(x + w/5, y1, w, y2 - y1);
							g.drawImage(numB, x + w/5 - t * w, y, 0);
							
							x += w * 8/9;
							t = time % 600 / 60;
							g.setClip(x, y1, w, y2 - y1);
							g.drawImage(numB, x - t * w, y, 0);
							
							x += w * 8/9;
							g.setClip(x, y1, w, y2 - y1);
							g.drawImage(numB, x - 10 * w, y, 0);
							
							x += w * 7/9;
							t = time % 60 / 10;
							g.setClip(x, y1, w, y2 - y1);
							g.drawImage(numB, x - t * w, y, 0);
							
							x += w * 8/9;
							t = time % 10;
							g.setClip(x, y1, w, y2 - y1);
							g.drawImage(numB, x - t * w, y, 0);
						} else if (i > 0 && (!levelState[i-1])) {
							x += (w * 21 / 20 - levelLock.getWidth()) / 2;
							y = yy + (levelFrame.getHeight() - levelLock.getHeight()) / 2;
							w = levelLock.getWidth();
							h = levelLock.getHeight();
							
							if (topY < y) {y1 = y;}
							else {y1 = topY;}
							
							if (btmY > y + h) {y2 = y + h;}
							else {y2 = btmY;}
							
							g.setClip(x, y1, w, y2 - y1);
							g.drawImage(levelLock, x, y, 0);
						}
					}
				}
				
				drawInputCode(g);
				
				break;
			}
			case Help:
			case About:
			case Exit:
			case Music:
			case ScoreB:
			{
				// Shared layout for the text-style screens: back1 is centred and moved down by
				// half a title frame, and the title frame is drawn above it.
				int y = 0;
				int w = back1.getWidth();
				int h = back1.getHeight();
				int x = (width - w) /2;
				y = (height - h) /2 + title.getHeight() / 5 /2;

				g.setClip(x, y, w, h);
				g.drawImage(back1, x, y, 0);
				
				w = title.getWidth();
				h = title.getHeight() / 5;
				y =  title.getHeight() / 5 /2;
				x = (width - w)/2;
				g.setClip(x,y , w, h);
				g.drawImage(title, x, y - (status - 1) * h, 0);
				
				if(status == ScoreB){
				}else if(status == Music){
					// Arrows are placed two arrow widths apart on either side of maxVol bar slots,
					// and the whole row is centred.
					w = arrow.getWidth() / 2;
					h = arrow.getHeight();
					x = (width - (volume.getWidth() * maxVol + w * 4 ))/2;
					y = (height - h ) / 2;
					g.setClip(x ,y ,w, h);
					g.drawImage(arrow, x , y , 0);
					x += w * 2;
					x += w + volume.getWidth() * maxVol;
					g.setClip( x , y ,w, h);
					g.drawImage(arrow, x - w, y , 0);
					
					x -= w + volume.getWidth() * maxVol;
					y += (h - (volume.getHeight()/2)) / 2;
					w = volume.getWidth();
					h = volume.getHeight()/2;
					// volume holds two rows. Every slot draws the lower row (offset y - h); filled
					// slots, those below Vol, also draw the upper row over it.
					for (int i = 0; i < Vol; i++) {
						g.setClip(x, y, w, h);
						g.drawImage(volume, x, y - h, 0);
						g.drawImage(volume, x, y, 0);
						x += w;
					}
					for (int i = Vol; i < maxVol; i++) {
						g.setClip(x, y, w, h);
						g.drawImage(volume, x, y - h, 0);
						x += w;
					}
				} else if (status == About || status == Help) {
					// The text window is textH tall and clipped to the full width. Lines start
					// stringYOff pixels higher, and each line is centred on its own width.
					x = (width - textW) / 2;
					y =  SetValue.textY + title.getHeight() / 5 /2;
					h =  f.getHeight();
					g.setFont(f);
					g.setColor(0xffffff);
					g.setClip(0, y, width, textH);
					y -= stringYOff;
					for (int i = 0; i < textLines.size(); i++) {
						String str = (String) textLines.elementAt(i);
						g.drawString(str, (width - f.stringWidth(str)) / 2, y, 0);
						y += h;
					}
				} else if (status == Exit) {
					w = exit.getWidth();
					h = exit.getHeight();
					x = (width - w) /2;
					y = (height - h) /2 + title.getHeight() / 5 /2;
					g.setClip(x,y, w, h);
					g.drawImage(exit, x, y, 0);
				}
				break;
			}
			case Loading: {
				// The marker moves across four fifths of the width in proportion to loadstep /
				// maxload. Its two frames alternate every two steps: loadstep 5 shows frame 0 and
				// loadstep 6 shows frame 1.
				int lw = loading.getWidth();
				int w = width * 4 / 5;
				int h = loading.getHeight() / 2;
				int x = width / 10 - lw;
				int y = (height - h) / 2;
				int lx = w * loadstep / maxload + x ;
				g.setClip(lx, y, lw, h);
				g.drawImage(loading, lx, y - loadstep /2 % 2 * h, 0);
				
				y += loading.getHeight() / 2;
				w = loading1.getWidth();
				x = (width - w)/2;
				h = loading1.getHeight();
				g.setClip(x,y, w, h);
				g.drawImage(loading1, x, y, 0);
				
				break;
			}
			case Logo1: {
				// Colour stays white after the fill, so the cell rectangles below cover unrevealed
				// parts of the logo in the background colour.
				g.setColor(0xffffff);
				g.fillRect(0, 0, width, height);
				
				int x,y;
				x = (width - logo1.getWidth()) / 2;
				y = (height - logo1.getHeight()) / 2;
				g.drawImage(logo1, x, y, 0);
				for (int i = LogoCol - 1; i >= 0; i--){
					for (int j = LogoRow - 1; j >= 0; j--) {
						if (LogoArray[j][i] > top){
							// One extra pixel per cell closes the gaps left by integer division of
							// the logo size.
							g.fillRect(x + i *logo1.getWidth() / LogoCol, y + j * logo1.getHeight() / LogoRow, 
									logo1.getWidth() / LogoCol + 1, logo1.getHeight() / LogoRow + 1);
						}
					}
				}
				
				break;
			}
			case Logo2: {
				g.setColor(0xffffff);
				g.fillRect(0, 0, width, height);
				
				int x,y;
				x = (width - logo2.getWidth()) / 2;
				y = (height - logo2.getHeight()) / 2;
				g.drawImage(logo2, x, y, 0);
				for (int i = LogoCol - 1; i >= 0; i--){
					for (int j = LogoRow - 1; j >= 0; j--) {
						if (LogoArray[j][i] > top){
							g.fillRect(x + i *logo2.getWidth() / LogoCol, y + j * logo2.getHeight() / LogoRow, 
									logo2.getWidth() / LogoCol + 1, logo2.getHeight() / LogoRow + 1);
						}
					}
				}
				
				break;
			}
		}

	}

	/**
	 * Draws the overlay from top to bottom: frame, optional title, prompt, input box, digits,
	 * cursor and buttons. Each step moves y relative to the image above it.
	 */
	private void drawInputCode(Graphics g) {
		int x;
		int y;
		int w = width;
		int h = height;
		g.setClip(0, 0, w, h);
		if (inputingPW) {
			w = pw_frame.getWidth();
			h = pw_frame.getHeight();
			x = (width - w) / 2;
			y = (height - h) / 2;
			g.drawImage(pw_frame, x, y, 0);
			
			w = pw_title.getWidth();
			h = pw_title.getHeight();
			x = (width - w) / 2;
			y += h * 7 / 4;
			if (pw_word_id == 2) {
				g.setClip(x, y, w, h);
				g.drawImage(pw_title, x, y, 0);
				y += h;
			} else {
				y += h / 2;
			}
			
			w = pw_word.getWidth();
			h = pw_word.getHeight() / 2;
			x = (width - w) / 2;
			g.setClip(x, y, w, h);
			// pw_word has two frames; pw_word_id / 2 selects frame 0 for ids 0 and 1 and frame 1
			// for id 2.
			g.drawImage(pw_word, x, y - h * pw_word_id / 2, 0);
			if (pw_word_id == 2) {
				y -= pw_title.getHeight() * 2;
			} else {
				y -= pw_title.getHeight() * 3 / 2;
			}
			
			w = pw_kuang.getWidth();
			h = pw_kuang.getHeight();
			x = (width - w) / 2;
			y += (pw_frame.getHeight() - h) / 2;
			g.setClip(x, y, w, h);
			g.drawImage(pw_kuang, x, y, 0);
			
			w = pw_num.getWidth() / 10;
			h = pw_num.getHeight();
			x = (width - w * 4) / 2;
			y += (pw_kuang.getHeight() - h) / 2;
			
			// The number of digits shown comes from the string length, not from the value, so
			// leading zeros are kept. Example: typing "07" gives code 7 and length 2, drawn as 0
			// then 7.
			int n = PW_Input_Code / 1000 % 10;
			if (PW_Input_Str.length() >= 4) {
				g.setClip(x, y, w, h);
				g.drawImage(pw_num, x - n * w, y, 0);
				x += w;
			}
			
			if (PW_Input_Str.length() >= 3) {
				n = PW_Input_Code / 100 % 10;
				g.setClip(x, y, w, h);
				g.drawImage(pw_num, x - n * w, y, 0);
				x += w;
			}
			
			if (PW_Input_Str.length() >= 2) {
				n = PW_Input_Code / 10 % 10;
				g.setClip(x, y, w, h);
				g.drawImage(pw_num, x - n * w, y, 0);
				x += w;
			}
			
			if (PW_Input_Str.length() >= 1) {
				n = PW_Input_Code % 10;
				g.setClip(x, y, w, h);
				g.drawImage(pw_num, x - n * w, y, 0);
				x += w;
			}
			
			// The cursor sits after the last digit and disappears once four digits are typed.
			if (PW_Input_Str.length() < 4) {
				g.setClip(x, y, w, h);
				g.drawImage(pw_cursor, x, y, 0);
			}
			
			w = pw_button.getWidth();
			h = pw_button.getHeight() / 2;
			// With pw_word_id 1 only one button is drawn, centred; otherwise the first of two
			// buttons is placed at two fifths of the free frame width.
			x = (width - pw_frame.getWidth()) / 2 + (pw_frame.getWidth() - w * 2) * 2 / 5;
			if (pw_word_id == 1) {
				x = (width - w) / 2;
			}
			y += ((height + pw_frame.getHeight()) / 2 - y) / 2;
			passwordButtonX = x;
			passwordButtonY = y;
			
			g.setClip(x, y, w, h);
			g.drawImage(pw_button, x, y, 0);
			
			int ww = pw_button_word.getWidth();
			int wh = pw_button_word.getHeight() / 2;
			int wx = x + (w - ww) / 2;
			int wy = y + (h - wh) / 2;
			g.setClip(wx, wy, ww, wh);
			g.drawImage(pw_button_word, wx, wy, 0);
			
			// The second button, drawn from the lower half of pw_button and pw_button_word,
			// appears only after a digit has been typed and never in single-button mode.
			if (PW_Input_Str.length() >= 1 && pw_word_id != 1) {
				x += (pw_frame.getWidth() - w * 2) / 5 + w;
				g.setClip(x, y, w, h);
				g.drawImage(pw_button, x, y - h, 0);
				
				wx = x + (w - ww) / 2;
				g.setClip(wx, wy, ww, wh);
				g.drawImage(pw_button_word, wx, wy - wh, 0);
			}
		}
	}
	

	/**
	 * Draws a capsule: a middle rectangle plus a full circle of diameter 2r at each end. The ends
	 * are round only when h equals 2r.
	 */
	static void fillRoundRect(Graphics g, int x, int y, int w, int h, int r) {
		g.fillRect(x + r, y, w - 2 * r, h);
		g.fillArc(x, y, r * 2, r * 2, 0, 360);
		g.fillArc(x + w - 2 * r, y, r * 2, r * 2, 0, 360);
	}

	void menuKey(int keyCode) {
		switch (status) {
			case MainMenu:
				switch (keyCode) {
					case KEY_FIRE:
					case '5':
						// Selecting About or Help wraps its text to textW first and resets the
						// scroll, so the screen opens at the top with fresh lines.
						menuOff = 0;
						if (menuId == About) {
							textLines = Func.getSubsection(SetLanguage.aboutStr, f, textW, " ");
							stringYOff = 0;
						} else if (menuId == Help) {
							textLines = Func.getSubsection(SetLanguage.helpStr, f, textW, " ");
							stringYOff = 0;
						}
							status = menuId;
					
						// Entering the stage grid always starts with the password overlay closed
						// and empty.
						if (status == Stage) {
							cancelInputPassword();
						}
					
						break;
					case SOFT_L:
						if (status == Exit) {
							vservMidlet = GameMID.gm;
							if(isEndInstanceRunning)
								return;
							isEndInstanceRunning = true;				
							configHashTable = new Hashtable();
							configHashTable.put("cache", "YOUR_ZONE_ID");
							configHashTable.put("staticAdOnlyOnFailure", "false");
							configHashTable.put("viewMandatory", "false");
							configHashTable.put("zoneId", "YOUR_ZONE_ID");
							configHashTable.put("showAt", "both");
							configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
							configHashTable.put("staticAdPosition", "0");
							configHashTable.put("showAds","true");
							VservManager vservManager = new VservManager(vservMidlet, configHashTable);
							vservManager.showAtEnd();
							return;
						}
						break;
					case SOFT_R:
						switch (status) {
							case About:
							case Help:
							case Exit:
								status = MainMenu;
								break;
						}
						break;
					case KEY_RIGHT:
					case '6':
						// Moving wraps 5 to 1 and 1 to 5, and setting menuOff to plus or minus
						// menuW starts the slide that Logic eases back to 0.
						menuId++;
						if (menuId == 6) {
							menuId = 1;
						}
						
					
							if (menuId == 6) {
								menuId++;
							}
						
				
						menuOff = menuW;
						break;
					case KEY_LEFT:
					case '4':
						menuId--;
						if (menuId == 0) {
							menuId = 5;
						}
						
						
							if (menuId == 6) {
								menuId--;
							}
						
				
						menuOff = -menuW;
						break;
					case KEY_DOWN:
						break;
					case KEY_UP:
						break;
					case SOFT_BACK:
					break;
				}
				break;
			case Stage: {
				if (inputingPW) {
					int code = 0;
					switch (keyCode) {
					case SOFT_R:
					case SOFT_C:
						// The clear key removes the last digit, both from the string and from the
						// value (123 becomes 12); on an empty input it closes the overlay instead.
						if (PW_Input_Str.length() == 0){
							cancelInputPassword();
						} else {
							PW_Input_Str = PW_Input_Str.substring(0, PW_Input_Str.length() - 1);
							PW_Input_Code /= 10;
						}
						break;
					case SOFT_L:
					case KEY_FIRE:
						// Empty input stays -1, which matches none of the positive codes in
						// levelCode, so it is treated as wrong.
						code = -1;
						if (PW_Input_Str.length() > 0){
							try {
								code = Integer.parseInt(PW_Input_Str);
							} catch (Exception e) {
								;
							}
						}
						if (pw_word_id == 1){
							status = Loading;
							preStatus = Bubble;
							cancelInputPassword();
						} else if (levelCode[levelSelectId - 1] == code){
							status = Loading;
							preStatus = Bubble;
							cancelInputPassword();
						} else {
							// A wrong code switches the prompt to its error frame and clears the
							// digits but keeps the overlay open.
							pw_word_id = 2;
							clearPassword();
						}
						
						break;
					case KEY_DOWN:
						break;
					case KEY_UP:
						break;
					case '0':
					case '1':
					case '2':
					case '3':
					case '4':
					case '5':
					case '6':
					case '7':
					case '8':
					// Digits are ignored after four. The value is built by shifting left one
					// decimal place, so "4" then "2" gives 42.
					case '9': {
						pw_word_id = 0;
						if (PW_Input_Str.length() < 4) {
							int codePress = keyCode - '0';
							PW_Input_Str += codePress;
							if (PW_Input_Str.length() == 1) {
								PW_Input_Code = codePress;
							} else {
								PW_Input_Code *= 10;
								PW_Input_Code +=  codePress;
							}
						}
						break;
					}
					}
					
					// Ends Stage handling while the overlay is open, so digit and arrow keys never
					// also move the grid selection below.
					break;
				}
				
				switch (keyCode) {
					case SOFT_L:
					case KEY_FIRE:
					case '5':
					// Level 0 and cleared levels load directly; any other level opens the password
					// overlay first.
					if (levelState[levelSelectId] || levelSelectId==0){
						status = Loading;
						preStatus = Bubble;
					} else {
						inputingPW = true;
						break;
					}
					break;
				case SOFT_R:
					status = MainMenu;
					break;
				case KEY_DOWN:
				case '8':
					// Up and down move by a whole row of two tiles; the bounds keep the index
					// between 0 and MaxLevel - 1.
					if (levelSelectId < MaxLevel - 2) {
						levelSelectId+=2;
					}
					break;
				case KEY_UP:
				case '2':
					if (levelSelectId > 1) {
						levelSelectId-=2;
					}
					break;
				case KEY_RIGHT:
				case '6':
					if (levelSelectId < MaxLevel - 1) {
						levelSelectId++;
					}
					break;
				case KEY_LEFT:
				case '4':
					if (levelSelectId >= 1) {
						levelSelectId--;
					}
					break;
				}
				break;
			}
			case Music: {
				switch (keyCode) {
					case SOFT_L:
						status = MainMenu;
						break;
					case KEY_RIGHT:
					case '6':
						Vol++;
						if (Vol > maxVol) {
							Vol = maxVol;
						}
						break;
					case KEY_LEFT:
					case '4':
						Vol--;
						if (Vol < 0) {
							Vol = 0;
						}
						
						break;
					case KEY_DOWN:
						break;
					case KEY_UP:
						break;
				}
				break;
			}
			case Help:
			case About:
				switch (keyCode) {
					case SOFT_R:
						status = MainMenu;
						break;
				}
				break;
			case Exit: {
				switch (keyCode) {
					case SOFT_L:				
						// Builds the end-of-session configuration table, passes it with the MIDlet
						// to a new VservManager and calls showAtEnd. The static flag makes a
						// repeated press return without building it again.
						vservMidlet = GameMID.gm;
						if(isEndInstanceRunning)
							return;
						isEndInstanceRunning = true;				
						configHashTable = new Hashtable();
						configHashTable.put("cache", "YOUR_ZONE_ID");
						configHashTable.put("staticAdOnlyOnFailure", "false");
						
						configHashTable.put("viewMandatory", "false");
						
						configHashTable.put("zoneId", "YOUR_ZONE_ID");
						configHashTable.put("showAt", "both");
						
						configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
						
						
						configHashTable.put("staticAdPosition", "0");
						configHashTable.put("showAds","true");
						VservManager vservManager = new VservManager(vservMidlet, configHashTable);
						vservManager.showAtEnd();
						return;
					case SOFT_R:
						status = MainMenu;
						break;
				}
				break;
			}
			case ScoreB:{
				switch (keyCode) {
					case SOFT_R:
						status = MainMenu;
						break;
				}
				break;
			}
		}
	}



	/**
	 * Closes the overlay and resets the prompt and the digits together, so the next opening starts
	 * clean.
	 */
	void cancelInputPassword() {
		inputingPW = false;
		pw_word_id = 0;
		clearPassword();
	}
	
	
	void clearPassword() {
		PW_Input_Str = "";
		PW_Input_Code = 0;
	}
	
	void Logic(int key) {
		switch (status) {
			case MainMenu: {
				// Moves menuOff toward 0 by menuRate and clamps any overshoot; with menuW 120 and
				// rate 8, a slide lasts 15 ticks.
				if (menuOff > 0) {
					menuOff -= menuRate;
					if (menuOff < 0) {
						menuOff = 0;
					}
				} else if (menuOff < 0) {
					menuOff += menuRate;
					if (menuOff > 0) {
						menuOff = 0;
					}
				}
				break;
			}
			case Loading:{
				// The last step resets the counter and switches to the destination. Returning to
				// Stage or MainMenu drops the game object; the game destination sets the canvas
				// status to 11.
				if (loadstep == maxload) {
					loadstep =0;
					if (preStatus == Stage) {
						menuId = 1;
						status = Stage;
						if (MC.bbl !=null) {
							MC.bbl = null;
						}
					} else if (preStatus == MainMenu) {
						menuId = 1;
						status = MainMenu;
						if (MC.bbl !=null) {
							MC.bbl = null;
						}
					} else if (preStatus == Bubble) {
						MC.status = 11;
					}
				} else {
					// Ordering with maxload 30: step 3 frees resources, steps 15 to 18 read the
					// save, step 20 loads images, step 30 switches. Freeing comes before loading,
					// so the two image sets are never held together.
					if (loadstep == maxload / 2 + 5) {
	 					if (preStatus == MainMenu || preStatus == Stage) {
	 						if (init) {
		 						loadRes();
		 						init = false;
	 						} else {
		 						reload2Menu();
	 						}
	 					} else if (preStatus == Bubble) {
	 						MC.loadRes2Game();
	 						MC.bbl.loadRes2Game();
	 					}
 					} else if (loadstep >= maxload / 2 && loadstep <= maxload / 2 + 3) {
 						if (preStatus == MainMenu || preStatus == Stage) {
 							if (init) {
 								// Runs on each of the four steps 15 to 18, and only before the
 								// first menu load.
 								MC.readGame();
 							}
 						}
 					} else if (loadstep == 3) {
 						if (preStatus == MainMenu || preStatus == Stage) {
 							// Coming back from a finished game (gameType 11) frees the game-side
 							// resources before menu images return at step 20.
 							if (!init && MC.gameType == 11){
 								MC.bbl.release2Menu();
 								MC.release2Menu();
 							}
 						} else if (preStatus == Bubble) {
 							// Before a game, menu images are dropped. A new game object then gets
 							// the selected level and the volume as a percentage before initGame
 							// runs.
 							release2Game();
 							MC.bbl = new Bubble();
 							MC.bbl.curLevel = levelSelectId;
 							SetValue.mpl.setLevel(100 * Vol / maxVol);
 							MC.bbl.initGame();
	 						MC.bbl.status = 3;
	 						MC.gameType = 11;
 						}
 					}
					loadstep++;
				}
				break;
			}
			case Stage:{
			
				// Auto-scroll runs only while no pointer is down, so it never fights a drag.
				if (startY < 0) {
					// Target offset is the selected row times the row pitch. Each tick moves a
					// fifth of the gap, kept between width / 50 and width / 10, then snaps on
					// overshoot. Example: width 240 and tile height 60, selecting index 4 gives
					// target 180; from 0 the step is 24, and near the target it is 4.
					int nowOffset = levelSelectId / 2 * levelFrame.getHeight() * 3 / 2;
					if (nowOffset != levelOffset) {
						if (nowOffset > levelOffset) {
							if ((nowOffset - levelOffset)/5 > width/10) {
								levelOffset += width/10;
							} else if((nowOffset - levelOffset)/5 < width/50) {
								levelOffset += width/50;
							} else {
								levelOffset += (nowOffset - levelOffset)/5;
							}
							if (nowOffset < levelOffset) {
								levelOffset = nowOffset;
							}
						} else {
							if ((nowOffset - levelOffset)/5 < -width/10) {
								levelOffset -= width/10;
							} else if((nowOffset - levelOffset)/5 > -width/50) {
								levelOffset -= width/50;
							} else {
								levelOffset += (nowOffset - levelOffset)/5; 
							}
							if (nowOffset > levelOffset) {
								levelOffset = nowOffset;
							}
						}
					}
				}
				break;
			}
			case Help:
			case About: {
				// Held up or down keys scroll by stringRate per tick. Text shorter than the window
				// stays at offset 0.
				if ((key & GameCanvas.UP_PRESSED) != 0) {
					stringYOff -= stringRate;
					if (stringYOff < 0) {
						stringYOff = 0;
					}
				}
				if ((key & GameCanvas.DOWN_PRESSED) != 0) {
					stringYOff += stringRate;
					if (stringYOff > textLines.size() * f.getHeight() - textH) {
						if (textLines.size() * f.getHeight() > textH) {
							stringYOff = textLines.size() * f.getHeight() - textH;
						} else {
							stringYOff = 0;
						}
					}
				}
				break;
			}
			case Logo1: 
			case Logo2:
				showLogo();
				break;
		}
	}
	
	
	void showLogo(){
		// top climbs from 1 to 15, calls Func.slp(1200) once at 15, then counts down to 0. The
		// next call restarts the climb for the second logo.
		if (top == 15) {
			Func.slp(1200);
			show = false;
		} else if (top == 0) {
			show = true;
		}
		
		if (show) {
			top++;
		} else {
			top--;
		}
		
		if (top == 0) {
			switch (status) {
				// After the first logo, the backdrop and loading images are loaded and logo1 is
				// freed.
				case Logo1:
					back = Func.crtImg("/back.png");
					loading = Func.crtImg("/loading.png");
					loading1 = Func.crtImg("/loading1.png");
					status = Logo2;
					logo1 = null;
					break;
				case Logo2:
					// After the second logo, the first load starts with the main menu as its
					// destination.
					loadingstart = System.currentTimeMillis();
					status = Loading;
					preStatus = MainMenu;
					logo2 = null;
					break;
			}
		}
	}
	
	
	/**
	 * Loads every image the menu screens use, and derives menuH and menuW from the five-frame
	 * menuStr, which the carousel slide and the tap hit box both need.
	 */
	void loadRes() {
		SetValue.mpl = new MusicPlayer("/fruitJuiceNinja.mid");
		back1 = Func.crtImg("/back1.png");
		soft = Func.crtImg("/soft.png");
		menuStr = Func.crtImg("/menustr.png");
		
		arrow = Func.crtImg("/arrow.png");
		volume = Func.crtImg("/volume.png");
		exit = Func.crtImg("/exit.png");
		menuH = menuStr.getHeight() / 5;
		menuW = menuStr.getWidth();
		
		title = Func.crtImg("/title.png");
		levelFrame = Func.crtImg("/level_frame.png");
		levelLock = Func.crtImg("/level_lock.png");
		numB = Func.crtImg("/numB.png");
		mainback = Func.crtImg("/mainback.png");
		pw_frame = Func.crtImg("/password.png");
		pw_button = Func.crtImg("/password_button.png");
		pw_button_word = Func.crtImg("/password_button_word.png");
		pw_cursor = Func.crtImg("/password_cursor.png");
		pw_num = Func.crtImg("/password_num.png");
		pw_title = Func.crtImg("/password_title.png");
		pw_word = Func.crtImg("/password_word.png");
		pw_kuang = Func.crtImg("/password_kuang.png");
	}
	
	void preloadResBeforeLogoScreen() {
		logo1 = Func.crtImg("/logo1.png");
		logo2 = Func.crtImg("/logo2.png");
	}
	
	/**
	 * Frees only the images used by the menu alone, keeping soft, arrow, title, back1, volume and
	 * menuStr; reload2Menu restores the same set.
	 */
	void release2Game() {
		exit = null;
		numB = null;
		levelFrame = null;
		levelLock = null;
		numB = null;
		mainback = null;
		pw_frame = null;
		pw_button = null;
		pw_button_word = null;
		pw_cursor = null;
		pw_num = null;
		pw_title = null;
		pw_word = null;
		pw_kuang = null;
		System.gc();
	}
	
	void reload2Menu() {
		exit = Func.crtImg("/exit.png");
		numB = Func.crtImg("/numB.png");
		levelFrame = Func.crtImg("/level_frame.png");
		levelLock = Func.crtImg("/level_lock.png");
		numB = Func.crtImg("/numB.png");
		mainback = Func.crtImg("/mainback.png");
		pw_frame = Func.crtImg("/password.png");
		pw_button = Func.crtImg("/password_button.png");
		pw_button_word = Func.crtImg("/password_button_word.png");
		pw_cursor = Func.crtImg("/password_cursor.png");
		pw_num = Func.crtImg("/password_num.png");
		pw_title = Func.crtImg("/password_title.png");
		pw_word = Func.crtImg("/password_word.png");
		pw_kuang = Func.crtImg("/password_kuang.png");
	}
	
	protected void pointerPressed(int px, int py) {
		if (status == MainMenu) {
			// The tap zone is eight ninths of the menu item width and two item heights tall,
			// centred on menuStrY. Taps left of it, right of it or inside it act as left, right
			// and fire.
			int w = menuStr.getWidth() * 8 / 9;
			int h = menuH * 2;
			int x = (width - w) / 2;
			int y = menuStrY - h / 2;
			if (px < (x )  && py > y && py < y + h) {
				menuKey(KEY_LEFT);
			} else if (px > (x + w) && py > y && py < y + h) {
				menuKey(KEY_RIGHT);
			} else if(px > x && px < (x + w) && py > y && py < y + h) {
				menuKey(KEY_FIRE);
			}
		} else if (status == Music) {
			int w = volume.getWidth();
			int h = volume.getHeight() / 2;
			int x = (width - w * maxVol)/2;
			int y = (height - h) /2;
			if (px > x && px < x + w * maxVol && py > y && py < y + h){
				// A tap on slot k sets Vol to k + 1; with slot width 10 and x 90, a tap at px 125
				// gives 35 / 10 + 1 = 4.
				Vol = (px - x)/w + 1;
			} else if (px < x && py > y && py < y + h) {
				menuKey(KEY_LEFT);
			} else if (px > (x + maxVol * w) && py > y && py < y + h) {
				menuKey(KEY_RIGHT);
			}
		} else if (status == About || status == Help || status == Stage) {
			// Scrolling screens only note where the press started; pointerDragged and
			// pointerReleased do the work.
			startY = py;
			lastY = py;
		}
		away = false;
	}
	
	protected void pointerDragged(int px, int py) {
		if (status == About || status == Help) {
			// Text moves with the finger, so dragging up raises stringYOff; the clamp matches the
			// one in Logic.
			stringYOff -= py - startY;
			startY = py;
			if (stringYOff < 0) {
				stringYOff = 0;
			}
			if (stringYOff > textLines.size() * f.getHeight() - textH){
				if (textLines.size() * f.getHeight() > textH) {
					stringYOff = textLines.size() * f.getHeight() - textH;
				} else {
					stringYOff = 0;
				}
			}
		} else if (status == Stage && !inputingPW) {
			 if(!away && Math.abs(py - startY) > width / 20){
				away = true;
			}
			// The grid follows the finger, clamped between 0 and the offset of the last row: four
			// rows of 1.5 tile heights when MaxLevel is 9.
			levelOffset -=  py - lastY;
			lastY = py;
			if (levelOffset < 0) {
				levelOffset = 0;
			} else if (levelOffset > (MaxLevel - 1) / 2 * levelFrame.getHeight() * 3/ 2) {
				levelOffset = (MaxLevel - 1) / 2 * levelFrame.getHeight() * 3/ 2;
			}
		}
	}
	
	protected void pointerReleased(int px, int py) {
		if (status == Stage){
			if(!away && Math.abs(py - startY) > width / 20){
				away = true;
			}
			if (!away) {
				if (!inputingPW) {
					// Turns the tap height into a row index, then into the left tile of that row;
					// the right half of the screen adds 1. Example: height 320, tile height 60,
					// offset 0 and py 200 give (200 - 86) * 2 / 180 = 1, so i is 2, or 3 on the
					// right.
					int i = (py - ((height - levelFrame.getHeight())/3 - levelOffset)) * 2 / (levelFrame.getHeight() * 3);
					i *= 2;
					if (i < 0) {
						i = 0;
					}
					if (i > MaxLevel - 1) {
						i = MaxLevel - 1;
					}
					if (i < MaxLevel - 1 && px > width/2) {
							i++;
					}
					// The first tap on a tile selects it; a second tap on the selected tile,
					// inside its column, opens it through the fire key.
					if (levelSelectId!= i){
						levelSelectId= i;
					} else if (px > (width - levelFrame.getWidth() * 2)/3 + i % 2 * (width + levelFrame.getWidth()) / 3 && 
							px < (width - levelFrame.getWidth() * 2)/3 + i % 2 * (width + levelFrame.getWidth()) / 3 + levelFrame.getWidth() ) {
						menuKey(KEY_FIRE);
					}
				} else {
					int w = pw_button.getWidth();
					int h = pw_button.getHeight() / 2;
					int x = passwordButtonX;
					int y = passwordButtonY;
					
					// Uses the button position saved by drawInputCode. The first button confirms;
					// the second deletes a digit and responds only while digits exist.
					if(px > x && px < x + w && py > y && py <y + h) {
						menuKey(SOFT_L);
					}
					x += (pw_frame.getWidth() - w * 2) / 5 + w;
					
					if(px > x && px < x + w && py > y && py <y + h && PW_Input_Str.length() > 0) {
						menuKey(SOFT_R);
					}
				}
			} else if (!inputingPW) {
				// After a swipe, selects the row nearest the current offset by adding half a row
				// pitch before dividing, then picks the column from which half of the screen was
				// touched.
				levelSelectId = ((levelOffset + levelFrame.getHeight()*3/4) / (levelFrame.getHeight() * 3/2)) * 2;
				if (levelSelectId < 0) {
					levelSelectId = 0;
				}
				
				if (levelSelectId < MaxLevel - 1 && px >width/2) {
					levelSelectId++;
				}
				away = false;
			}
		}
		// Marks the pointer as up, which lets Logic resume easing the grid toward the selection.
		startY = -1;
		lastY = -1;
	}
}
