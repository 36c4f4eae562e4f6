/*
 * Runs one level of a hexagonal bubble-shooting game on a MIDP canvas. It loads sprite sheets,
 * lays a grid of colored cells over a patterned background band, moves a fired bubble with wall
 * bounces, clears matching neighbours, and paints the scene with a HUD and win or lose panels. The
 * flying bubble and the score effects keep their positions in thousandths of a pixel, so small
 * per-frame speeds add up without rounding loss. The host calls initGame first, then logic and
 * paint once per frame; logic reads AllClean, which only drawBallsBack sets while painting. After
 * a delay, addPoints pushes a new cell in from a side edge at intervals, and clearing cells wears
 * down the background beneath them until the band is clear or the time limit runs out.
 */
package Main;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Bubble {

	private Image bubbles;// 必用
	private Image game_words;// 必用
	private Image graff;// 必用
	private Image select;
	private Image selectB;
	private Image arrowHl;
	private Image arrowHr;
	private Image water;// 必用
	private Image foam;// 必用
	private Image gameback;// 必用
	private Image codeNum;
	private Image bags;// 必用
	private Image e_ef2;// 必用
	private Image game_num;// 必用
	private Image time_bar;// 必用

	int startX = 0;// 游戏场景的左
	int startY = 0;// 游戏场景的上
	int areaW = 162;// 游戏场景的宽度
	int areaH = 248;// 游戏场景的高度

	int ballW;// 译码子的宽度
	int ballH;// 译码子的高度

	int lineH;// 译码子行距

	int Row = 0;// 译码子的行数
	int Col = 0;// 译码子的列数

	private int startRow = 1;// 背景灰点的行 ，存的时候，用这个变量+ballbackArr的行数，得到真正的行数
	private byte backgroundRow = 0;// 背景灰点的实际行数
	private byte backgroundCol = 0;// 背景灰点的实际列数

	/**
	 * Two entries per grid column, one per half bubble, with row 0 matching grid row startRow; 0
	 * to 2 mean still covered, and 3 or more means worn clear.
	 */
	private byte[][] ballbackArr;// 背景的灰点数组

	/**
	 * Per-cell slide direction (left_down..right_down, 0 to 5) naming the side the cell's content
	 * came from, or -1 when the cell is not moving.
	 */
	private byte[][] ballmoveArr;// 用来画动画用的数组
	private byte moveoff = 0;// 动画的标号
	private byte moveoffmax = 5;// 动画的整个过程时间，其实是5

	/**
	 * Cell codes: -1 marks column 0 of odd-index rows (those rows are drawn half a bubble to the
	 * left, so that slot holds no bubble), 0 is empty, 1 to nowType is a color, and 11 to 41 is a
	 * vanishing animation frame set by killBall.
	 */
	private int[][] BallsArr;// 游戏的数组
	private int nowType = 3;// 当前关卡最大颜色
	private final int maxType = 6;// 子弹最大的类型数-1

	private int nextBallRX;// 准备发出的译码子X,程序当中一般用这个,单位:千分之一像素
	private int nextBallRY;// 准备发出的译码子Y,程序当中一般用这个,单位:千分之一像素
	private int nextBallT;// 准备发出的译码子种类
	private int preBallT = -1;// 准备记时你在发出来后，下一个译码子
	private int foamS = 0;// 泡泡的状态，0正常，1右边反弹，2左边反弹，3上边反弹

	final int fixballX;// 准备好的译码子X
	final int fixballY;// 准备好的译码子Y
	private int shotingBubbleSpeedX = 0;// 发出的译码子在X方向的速度，单位:千分之一像素
	private int shotingBubbleSpeedY = 0;// 发出的译码子在Y方向的速度，单位:千分之一像素
	private int arrW;
	private int arrH;

	private int arrowDegree = 90; // 箭头的角度(在19到161度之间)

	static final int degreeLen = 3;// 箭头每一帧对应的角度

	private int waitBallT;// 准备记时你在发出来下一个译码子的后面的一个译码子

	int deadYoff; // 射出的译码子的范围
	int deadY; // 射出的译码子的范围
	int curLevel = 0; // 当前关卡
	int time = 0;// 当前这关的时间
	int score_now = 0;// 当前的分数
	byte status = 0;
	static final byte GAME = 3;
	/**
	 * Pixels moved per frame, scaled from a 240-pixel-wide screen; with Set.width 240 it is 18, so
	 * a vertical shot has shotingBubbleSpeedY 18000.
	 */
	final int shotSpeed = 18 * Set.width / 240;

	long blinkMil = -1; // 背景砖块闪动的时机。
	private static final long BLINK_TIME_WAIT = 500; // 背景砖块闪动等待时间
	int graffH = 0;

	long nextLineMil = 0; // 下次加点的时机。
	int adlineSlip = 4000;// 加点所需时间长度
	long lastTimeMil = -1; // 用来算时间增加用的。

	byte reflectCount = 0;// 反射次数
	byte bubbleCount = 0; // 每次逻辑加1，循环计数
	int disRun = 0; // 发射的译码子移动的距离

	boolean lose = false;// 是否失败了。
	boolean besttime = false;// 是否最佳时间。
	boolean end = false;// 是否游戏结束了。

	/**
	 * Directions stored in ballmoveArr; drawBalls offsets a moving cell toward the named side by
	 * moveoff/moveoffmax of a step, so it starts at its old position and slides into place.
	 */
	final byte left_down = 0;
	final byte left = 1;
	final byte left_up = 2;
	final byte right_up = 3;
	final byte right = 4;
	final byte right_down = 5;

	private boolean shake = false; // 震动

	boolean AllClean = false; // 是否清屏了。
	byte cleaned = 0; // 当前未清除的背景点数
	byte cleantarget = 0;// 背景点的总数

	long readyMil = 0;// 再多少时间起，编辑一个譯碼子立即出来。

	boolean blink;

	int bagOpenCount= 0;// 袋子的动画，对应的点的数量
	/**
	 * Frame row of the bag sheet: 2 while any effect is flying, otherwise 0 and 1 alternating
	 * every 500 ms.
	 */
	int bagAni;
	
	Vector effectList = new Vector();// 效果列表
	int bagX_1000;// 袋子的特效位置
	int bagY_1000;// 袋子的特效位置

	Bubble() {

		if (bubbles == null) {
			loadRes2Game();
		}

		// bubbles is a strip of six color frames side by side, so one frame is a sixth of its
		// width.
		ballW = bubbles.getWidth() / 6;
		ballH = bubbles.getHeight();
		// Rows of a hex grid are sqrt(3)/2 of a bubble height apart; a 20-pixel bubble gives lineH
		// 17.
		lineH = (int) (ballH * Math.sqrt(3) / 2);

		Col = graff.getWidth() / ballH;
		
		graffH = graff.getHeight();
		// Each column has two background half-cells, which brush wears down one half bubble at a
		// time.
		backgroundCol = (byte) (Col * 2);
		backgroundRow = (byte) (graffH / lineH);

		arrW = arrowHl.getWidth();
		// The arrow sheet holds 24 frames stacked vertically, one per degreeLen degrees away from
		// vertical.
		arrH = arrowHl.getHeight() / 24;

		areaW = Col * ballW;
		startX = (Set.width - areaW) / 2;
		startY=game_words.getHeight();
		areaH = Set.height - startY;

		// The ready bubble is centered horizontally in the play area (foam also has six frames
		// side by side), with its top a quarter bubble above the bottom edge of the screen.
		fixballX = startX + (areaW - foam.getWidth()/6) / 2;
		fixballY = startY + areaH - ballH / 4;
		
		// Score effects fly to a point two thirds of the way from the ready bubble to the right
		// screen edge, at the ready bubble's height.
		bagX_1000 = ( fixballX + (Set.width-fixballX)*2/3) *1000;
		bagY_1000 = fixballY *1000;

		deadYoff = arrH * 4 / 5;// 屏幕下方游戏结束的线

		deadY = fixballY - deadYoff;

		// Grid rows are only those that fit between the top of the play area and the dead line;
		// for example, deadY - startY = 180 with lineH 17 gives 10 rows.
		Row = (deadY - startY) / lineH;// 屏幕上的译码子行数

	

		status = GAME;
	}

	/**
	 * Advances one frame: effects, bag animation, the flying bubble with bounces and hits, the
	 * slide countdown, timed cell insertion and the level clock. Once lose is set, only the
	 * effects and the bag frame keep updating.
	 */
	void logic() {

		if(effectList.size()>0){
			for (int nIndex = 0; nIndex < effectList.size(); nIndex++) {
				element_effect e = (element_effect) effectList.elementAt(nIndex);
				if (e.using) {
					e.logic();
				}
			}
		}

		 

		if( bagOpenCount >0){
			bagAni = 2;
		}else{
			long nTime = System.currentTimeMillis();
			bagAni = (int) (nTime / 500 % 2);
		}

		if (lose) {// 失败了
			return;
		}

		bubbleCount++;
		// bubbleCount is a byte, so it cycles from 1 to 126 instead of overflowing past 127.
		if (bubbleCount == 127) {
			bubbleCount = 1;
		}

		// shotingBubbleSpeedY is nonzero exactly while a bubble is in flight; the 19 to 161 degree
		// limit keeps its sine positive, so fire never starts a shot with zero vertical speed.
		if (shotingBubbleSpeedY != 0) {
			disRun += shotSpeed;
			foamS = 0;
			// 控制发射的译码子移动
			nextBallRX += shotingBubbleSpeedX;

			if (nextBallRX / 1000 < startX) {// 左边超出
				reflectCount++;
				// Mirrors the overshoot back inside the wall in thousandths: with startX 39 and
				// nextBallRX 38500, the new value is 78000 - 38500 = 39500.
				nextBallRX = 2000 * startX - nextBallRX;

				foamS = 2;
				shotingBubbleSpeedX = -shotingBubbleSpeedX;
			} else if (nextBallRX / 1000 > startX + areaW - ballW) {// 右边出界
				reflectCount++;

				nextBallRX = 2000 * (startX + areaW - ballW) - nextBallRX;

				foamS = 1;
				shotingBubbleSpeedX = -shotingBubbleSpeedX;
			}

			// Subtracting means a positive speed moves up; after a top bounce the speed is
			// negative and the bubble travels down.
			nextBallRY -= shotingBubbleSpeedY;

			if (nextBallRY / 1000 < startY) {// 超出上边出界
				reflectCount++;
				// Reflects using whole pixels: startY 30 and nextBallRY 28400 give 28400 + (30 -
				// 28) * 2000 = 32400.
				nextBallRY += (startY - nextBallRY / 1000) * 2000;
				foamS = 3;
				shotingBubbleSpeedY = -shotingBubbleSpeedY;
			}
			// The first time the rising bubble passes the dead line, the queued bubble becomes the
			// next one and a new color is drawn for the queue; preBallT stays set until the shot
			// ends, so this happens once per shot.
			if (nextBallRY / 1000 < deadY && shotingBubbleSpeedY > 0
					&& preBallT == -1) {// 发出准备
				preBallT = waitBallT;
				waitBallT = Func.getRandom(1, nowType);
			} else if (nextBallRY / 1000 > deadY && shotingBubbleSpeedY < 0
					|| reflectCount > 3) {// 发射一次之后坐标校正函数

				// A shot ends when it falls back below the dead line or after more than three wall
				// bounces. disRun must be zeroed first, because fixBallShotOnDegree only moves the
				// bubble back to the arrow tip when disRun is not positive.
				disRun = 0;
				fixBallShotOnDegree();
				nextBallT = preBallT;// 发射后赋值

				preBallT = -1;
				shotingBubbleSpeedY = 0;
				shotingBubbleSpeedX = 0;

				reflectCount = 0;

				foamS = 0;

				// AllClean is set by drawBallsBack during paint, so the level completes only when
				// a shot ends after a frame that drew no covered background.
				if (AllClean) {
					levelCompleted();
				}
			}

			// Runs on every frame in which a shot was moving, with whatever position and nextBallT
			// the steps above left.
			checkKillBalls(nextBallRX / 1000, nextBallRY / 1000); // 判定是否命中
		
		}
		if (moveoff > 0) {// 移动的动画
			// moveoff counts down from moveoffmax after each insertion; drawBalls uses it as the
			// remaining fraction of the slide.
			moveoff--;
		}

		// nextLineMil is first set 4000 ms after initGame, then 1000 ms (adlineSlip / 4) after
		// each insertion.
		if (!end && (nextLineMil < System.currentTimeMillis())) {
			// 加点
			addPoints();
		}

		if ((System.currentTimeMillis() - lastTimeMil > 1000) && (!end)
				&& (!lose)) {
			// 增加时间
			lastTimeMil = lastTimeMil + 1000;
			time++;
		}
		// Reaching Menu.timeLimit for the level loses it, and from then on fire and the flight
		// step do nothing.
		if (time >= Menu.timeLimit[curLevel]) {
			lose = true;
		}
	}

	/**
	 * Marks the level cleared in Menu and ends play. A stored best time below zero counts as none,
	 * so the first clear is saved through MainCanvas.saveStageBesttime.
	 */
	void levelCompleted() {// 关卡通过函数
		if (Menu.levelState[curLevel] == false)
			Menu.levelState[curLevel] = true;

		end = true;

		if (Menu.besttime[curLevel] > time || Menu.besttime[curLevel] < 0) {// 如果是最佳时间，存入数据库
			Menu.besttime[curLevel] = time;
			besttime = true;
			MainCanvas.saveStageBesttime(curLevel);
		}
	}

	void initBallBackArr() {// 初始化背景
		// Every half-cell starts covered at 0.
		ballbackArr = new byte[backgroundRow][backgroundCol];// 背景的行数由背景图的高度决定
		for (int i = 0; i < ballbackArr.length; i++) {
			for (int j = 0; j < ballbackArr[i].length; j++) {
				ballbackArr[i][j] = 0;
			}
		}
		cleantarget = (byte) (backgroundRow * backgroundCol);
	}

	/**
	 * Inserts one new cell from a random side into a random row of the background band, then
	 * starts the slide animation and schedules the next insertion 1000 ms later.
	 */
	void addPoints() {
		int aR = (Func.getRandom(startRow, startRow + graffH / lineH));
		int aC = (Func.getRandom(0, 1));// 1向右飞，0向左飞
		if (aC == 0) {
			// On odd-index rows column 0 is the -1 placeholder, so the left entry point is column
			// 1.
			if (BallsArr[aR][0] == -1) {
				addPoint(aR, 1, left);
			} else {
				addPoint(aR, 0, left);
			}
		} else {
			addPoint(aR, Col - 1, right);
		}
		moveoff = moveoffmax;
		nextLineMil = System.currentTimeMillis() + adlineSlip / 4;
	}

	/**
	 * Picks the empty cell (code 0) whose row is closest to the entry row, breaks ties by getDis
	 * to the entry cell, then lets P2P shift cells from there toward the entry point. Vanishing
	 * cells count as occupied, and if no cell is empty nothing is added. Strict comparisons keep
	 * the first candidate found, so the bottom-right scan for right entries and the top-left scan
	 * for left entries settle exact ties.
	 */
	void addPoint(int row, int col, byte dir) {
		int tR = -1;
		int tC = -1;
		int tDis = 999;
		int tLine = 999;
		if (dir == right) {//从右边加入
			for (int i = Row - 1; i >= 0; i--) {
				for (int j = Col - 1; j >= 0; j--) {
					if (BallsArr[i][j] == 0) {
						if (Math.abs(row - i) < tLine) {
							tR = i;
							tC = j;
							tLine = Math.abs(row - i);
							tDis = getDis(row, col, tR, tC);
						} else if (Math.abs(row - i) == tLine) {
							int td = getDis(row, col, i, j);
							if (td < tDis) {
								tR = i;
								tC = j;
								tDis = td;
							}
						}
					}
				}
			}
		} else if (dir == left) {
			for (int i = 0; i < Row; i++) {
				for (int j = 0; j < Col; j++) {
					if (BallsArr[i][j] == 0) {
						if (Math.abs(row - i) < tLine) {
							tR = i;
							tC = j;
							tLine = Math.abs(row - i);
							tDis = getDis(row, col, tR, tC);
						} else if (Math.abs(row - i) == tLine) {
							int td = getDis(row, col, i, j);
							if (td < tDis) {
								tR = i;
								tC = j;
								tDis = td;
							}
						}
					}
				}
			}
		}

		if (tR >= 0 && tC >= 0) {
			P2P(tR, tC, row, col);
			// P2P does not set the entry cell's direction; this makes the new bubble slide in from
			// the side it entered.
			ballmoveArr[row][col] = dir;
		}
	}

	/**
	 * Counts hex steps between two grid cells. Moving dr rows also covers about dr/2 columns for
	 * free, rounded up or down by row parity and direction, and only the columns beyond that add
	 * steps. From odd-index cell (3,3): to (6,1) the shift of 2 fits within (3+1)/2, giving 3; to
	 * (6,0) the shift of 3 exceeds it by one, giving 4.
	 */
	private int getDis(int aR, int aC, int bR, int bC) {
		if (aR == bR) {// 同行
			return Math.abs(aC - bC);
		} else if (BallsArr[aR][0] == -1) {// 其实行是偶行
			if (aC > bC && aC - bC <= (Math.abs(aR - bR) + 1) / 2) {
				return Math.abs(aR - bR);
			} else if (aC <= bC && bC - aC <= Math.abs(aR - bR) / 2) {
				return Math.abs(aR - bR);
			} else if (aC > bC) {
				return (aC - bC - (Math.abs(aR - bR) + 1) / 2 + Math
						.abs(aR - bR));
			} else {
				return (bC - aC - Math.abs(aR - bR) / 2 + Math.abs(aR - bR));
			}
		} else {// 实际行是奇行
			if (aC >= bC && aC - bC <= Math.abs(aR - bR) / 2) {
				return Math.abs(aR - bR);
			} else if (aC < bC && bC - aC <= (Math.abs(aR - bR) + 1) / 2) {
				return Math.abs(aR - bR);
			} else if (aC >= bC) {
				return (aC - bC - Math.abs(aR - bR) / 2 + Math.abs(aR - bR));
			} else {
				return (bC - aC - (Math.abs(aR - bR) + 1) / 2 + Math
						.abs(aR - bR));
			}
		}
	}

	// 只能一条直线开移动，否则显示就乱了
	void P2P(int aR, int aC, int bR, int bC) {
		// Walks from the empty cell (aR,aC) to the entry cell (bR,bC), first row by row and then
		// along the row. Each step copies into the current cell the neighbour one step nearer the
		// entry and records the side it came from, so the empty slot travels to the entry, where a
		// new color is drawn at the end.
		int ar = aR;
		int ac = aC;
		int br = bR;
		int bc = bC;

		while (ar != br) {
			if (ballmoveArr[ar][ac] > 0) {
				System.out.println("cross happened");
			}

			// On odd-index rows, which are shifted half a bubble left, the cell above or below at
			// the same index lies to the right and the one at index - 1 lies to the left.
			if (BallsArr[ar][0] == -1) {// 偶行
				if (ar < br) {// 目标在下
					if (ac <= bc && bc - ac >= Math.abs(ar - br) / 2) {
						// 最好的选择
						BallsArr[ar][ac] = BallsArr[(ar + 1)][ac];
						ballmoveArr[ar][ac] = right_down;
					} else if (ac > bc && ac - bc >= (Math.abs(ar - br) + 1)
							/ 2) {
						// 第二的选择
						BallsArr[ar][ac] = BallsArr[(ar + 1)][(ac - 1)];
						ballmoveArr[ar][ac] = left_down;
						ac--;
					} else {// 左或右靠边
						BallsArr[ar][ac] = BallsArr[(ar + 1)][ac];
						ballmoveArr[ar][ac] = right_down;
					}

					ar++;
				} else {// 目标在上

					if (ac <= bc && bc - ac >= Math.abs(ar - br) / 2) {
						// 最好的选择
						BallsArr[ar][ac] = BallsArr[(ar - 1)][ac];
						ballmoveArr[ar][ac] = right_up;
					} else if (ac > bc && ac - bc >= (Math.abs(ar - br) + 1)
							/ 2) {
						// 第二的选择
						BallsArr[ar][ac] = BallsArr[(ar - 1)][(ac - 1)];
						ballmoveArr[ar][ac] = left_up;
						ac--;
					} else {// 左或右靠边
						BallsArr[ar][ac] = BallsArr[(ar - 1)][ac];
						ballmoveArr[ar][ac] = right_up;
					}

					ar--;
				}
			} else {// 是奇行
				if (ar > br) {// 目标在上
					if (ac <= bc && bc - ac >= (Math.abs(ar - br) + 1) / 2) {
						// 最好的选择
						BallsArr[ar][ac] = BallsArr[(ar - 1)][(ac + 1)];
						ballmoveArr[ar][ac] = right_up;
						ac++;
					} else if (ac > bc && ac - bc >= Math.abs(ar - br) / 2) {
						// 第二选择
						BallsArr[ar][ac] = BallsArr[(ar - 1)][ac];
						ballmoveArr[ar][ac] = left_up;
					} else {// 左或右靠边
						// Takes the right-hand neighbour when the upper-left one is the -1
						// placeholder, so the placeholder is not copied into this row.
						if (BallsArr[ar - 1][ac] == -1) {
							BallsArr[ar][ac] = BallsArr[(ar - 1)][(ac + 1)];
							ballmoveArr[ar][ac] = right_up;
							ac++;
						} else {
							BallsArr[ar][ac] = BallsArr[(ar - 1)][ac];
							ballmoveArr[ar][ac] = left_up;
						}
					}

					ar--;
				} else {// 目标在下
					if (ac <= bc && bc - ac >= (Math.abs(ar - br) + 1) / 2) {
						// 最好的选择
						BallsArr[ar][ac] = BallsArr[(ar + 1)][(ac + 1)];
						ballmoveArr[ar][ac] = right_down;
						ac++;
					} else if (ac > bc && ac - bc >= Math.abs(ar - br) / 2) {
						// 第二的选择
						BallsArr[ar][ac] = BallsArr[(ar + 1)][ac];
						ballmoveArr[ar][ac] = left_down;
					} else {// 左或右靠边
						if (BallsArr[ar + 1][ac] == -1) {
							BallsArr[ar][ac] = BallsArr[(ar + 1)][(ac + 1)];
							ballmoveArr[ar][ac] = right_down;
							ac++;
						} else {
							BallsArr[ar][ac] = BallsArr[(ar + 1)][ac];
							ballmoveArr[ar][ac] = left_down;
						}
					}
					ar++;
				}
			}
		}

		// 同一行开始处理
		while (ac != bc) {
			if (ballmoveArr[ar][ac] > 0) {
				System.out.println("cross happened2");
			}

			if (ac > bc) {// 目标在左
				BallsArr[ar][ac] = BallsArr[ar][(ac - 1)];
				ballmoveArr[ar][ac] = left;
				ac--;
			} else {// 目标在右
				BallsArr[ar][ac] = BallsArr[ar][(ac + 1)];
				ballmoveArr[ar][ac] = right;
				ac++;
			}
		}

		// The entry cell gets a fresh color; its slide direction is left to the caller.
		BallsArr[br][bc] = Func.getRandom(1, nowType);
	}

	/**
	 * Starts a shot by setting both speeds from arrowDegree, in thousandths of a pixel per frame.
	 * It does nothing while a shot is moving, after losing, or before readyMil (one second after
	 * initGame). At 120 degrees with shotSpeed 18, speedY is 15588 and speedX is 9000, so aims
	 * above 90 go right.
	 */
	void fire() {
		if (shotingBubbleSpeedY != 0 || lose) {
			return;
		}
		if (readyMil > 0 && (readyMil < System.currentTimeMillis())) {
			shotingBubbleSpeedY = (int) (Math.sin(arrowDegree * Math.PI / 180)
					* shotSpeed * 1000);
			shotingBubbleSpeedX = (int) -(Math.cos(arrowDegree * Math.PI / 180)
					* shotSpeed * 1000);
		}

	}

	/**
	 * Clamps the aim to 19..161 degrees and, while no shot is moving, moves the ready bubble to
	 * the new arrow tip.
	 */
	public void arrowRotate(int degree) {
		arrowDegree += degree;
		if (arrowDegree < 19)
			arrowDegree = 19;
		else if (arrowDegree > 161)
			arrowDegree = 161;

		fixBallShotOnDegree();
	}

	/**
	 * Turns the aim 2 degrees toward vertical; at exactly 90 neither range matches and nothing
	 * changes.
	 */
	public void arrowUp() {
		if (arrowDegree <= 159 && arrowDegree > 90) {
			arrowRotate(-2);
		}
		if (arrowDegree >= 21 && arrowDegree < 90) {
			arrowRotate(2);
		}
	}

	/**
	 * Turns the aim 2 degrees away from vertical, with arrowRotate clamping it; at exactly 90
	 * neither range matches, so leaving vertical takes a direct arrowRotate call.
	 */
	public void arrowDown() {
		if (arrowDegree <= 159 && arrowDegree > 90) {
			arrowRotate(2);
		}
		if (arrowDegree >= 21 && arrowDegree < 90) {
			arrowRotate(-2);
		}
	}

	/**
	 * Reports whether any cell in the bottom grid row holds a code above 0, vanishing ones
	 * included; the local lose shadows the field and leaves it unchanged.
	 */
	boolean checkLastLine() {
		boolean lose = false;
		for (int j = 0; j < Col; j++) {
			if (BallsArr[Row - 1][j] > 0) {
				lose = true;
				break;
			}
		}
		return lose;
	}

	/**
	 * Maps the flying bubble's top-left pixel to a grid cell, then tries to clear that cell and,
	 * when the row is above 0, its six hex neighbours. Each try clears a cell only if it has the
	 * flying color and lies within one bubble width of the shot.
	 */
	void checkKillBalls(int posX, int posY) {
		int row = 0, col = 0;
		// Rounds to the nearest row with a small bias: startY 30, ballH 20, lineH 17 and posY 80
		// give (80 + 10 - 30 - 0) / 17 = 3.
		row = (posY + ballH / 2 - startY - (ballH - lineH) / 4) / lineH;

		if (row > Row - 1) {
			return;
		}

		// Odd-index rows, drawn half a bubble left, use (posX - startX) / ballW + 1; other rows
		// round to the nearest column by adding half a bubble.
		if (BallsArr[row][0] == -1) {
			col = (posX - startX) / ballW + 1;
		} else {
			col = (posX - startX + ballW / 2) / ballW;
		}

		if (col >= Col) {// 当值较大时取最右边，否则显示溢出
			col = Col - 1;
		}

		killRowColBall(row, col, posX, posY);

		if (row > 0) {
			if (BallsArr[row][0] == -1) {// 偶行上的
				killRowColBall(row - 1, col - 1, posX, posY);
				killRowColBall(row - 1, col, posX, posY);

				killRowColBall(row, col - 1, posX, posY);
				killRowColBall(row, col + 1, posX, posY);

				killRowColBall(row + 1, col - 1, posX, posY);
				killRowColBall(row + 1, col, posX, posY);
			} else {// 奇行上的
				killRowColBall(row - 1, col + 1, posX, posY);
				killRowColBall(row - 1, col, posX, posY);

				killRowColBall(row, col - 1, posX, posY);
				killRowColBall(row, col + 1, posX, posY);

				killRowColBall(row + 1, col + 1, posX, posY);
				killRowColBall(row + 1, col, posX, posY);
			}
		}
	}

	/**
	 * Bounds-checks the cell, then measures the pixel distance from the shot to the cell's drawn
	 * position, moving the shot half a bubble on odd-index rows to match their shift. Only within
	 * one bubble width does the color check run; true means the cell was cleared.
	 */
	boolean killRowColBall(int row, int col, int x, int y) {
		if (row < 0 || col < 0 || row >= Row || col >= Col) {
			return false;
		}

		if (BallsArr[row][col] != 0 && BallsArr[row][col] != -1) {
			int dis = 0;
			if (BallsArr[row][0] == -1) {
				dis = (int) Math.sqrt((x + ballW / 2 - (col * ballW + startX))
						* (x + ballW / 2 - (col * ballW + startX))
						+ ((y + ballH / 2)
								- (startY + lineH * row + ballH / 2))
						* (y + ballH / 2 - (startY + lineH * row + ballH / 2)));
			} else {
				dis = (int) Math.sqrt((x - (col * ballW + startX))
						* (x - (col * ballW + startX))
						+ ((y + ballH / 2)
								- (startY + lineH * row + ballH / 2))
						* (y + ballH / 2 - (startY + lineH * row + ballH / 2)));
			}

			if (dis > ballW) {
				return false;
			}

			return killRowColBall(row, col);

		} else {
			return false;
		}
	}

	// 去掉row行col列的译码子
	private boolean killRowColBall(int row, int col) {
		// Clears the cell only when it holds the same color as nextBallT; vanishing codes 11 and
		// up never match, and true means killBall ran.
		if (row < 0 || col < 0 || row >= Row || col >= Col) {
			return false;
		}

		if (BallsArr[row][col] != 0 && BallsArr[row][col] != -1) {
			if (BallsArr[row][col] == nextBallT) {
				killBall(row, col);
			} else {
				return false;
			}
		} else
			return false;

		return true;
	}

	private void killBall(int i, int j) {
		if (i < 0 || j < 0 || i >= Row || j >= Col) {
			return;
		}

		if (BallsArr[i][j] != 0 && BallsArr[i][j] != -1) {
			// Starts the vanish animation at 11 + 5 * (color - 1), so color 1 starts at 11 and
			// color 6 at 36; drawBalls then shows four frames from that color's row of the water
			// sheet.
			BallsArr[i][j] = 11 + ((BallsArr[i][j] - 1) * 5);
			brush(i, j);
			int x = startX;
			int w = ballW;
			if (BallsArr[i][0] < 0) {
				x -= w / 2;
			}
			// Sends a score effect from the cell's drawn position toward the bag, colored by
			// nextBallT.
			add_element_effect_1000((x + j * w)*1000, (startY + i * lineH)*1000,0,0);
			score_now++;
		}
	}

	void initGame() {
		// Restarts the current level with the screen-derived grid size, using the background band
		// rows as the prefilled rows.
		initGame(Row, Col, startRow, startRow + graffH / lineH, curLevel);
	}

	/**
	 * Resets all per-level state and fills rows startLine to endLine - 1 with random colors;
	 * odd-index rows get the -1 placeholder in column 0, and no cell starts sliding. The color
	 * count grows with the level and is capped at maxType: level 0 gives 3, level 4 gives 5, level
	 * 7 gives 4 + 2 = 6.
	 */
	void initGame(int row, int col, int startLine, int endLine, int level) {
		curLevel = level;
		initBallBackArr();
		disRun = 0;
		score_now = 0;
		AllClean = false;
		lose = false;
		end = false;
		time = 0;
		besttime = false;
		BallsArr = new int[row][col];
		ballmoveArr = new byte[row][col];

		nowType = curLevel % 3 + 3;
		if (curLevel > 6) {// >6
			nowType += 2;
		} else if (curLevel > 3) {// >3
			nowType++;
		}
		if (nowType > maxType)
			nowType = maxType;
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				ballmoveArr[i][j] = -1;
				if (j == 0 && i % 2 == 1) {
					BallsArr[i][j] = -1;
				} else if (i < endLine && i >= startLine) {
					BallsArr[i][j] = Func.getRandom(1, nowType);
				} else {
					BallsArr[i][j] = 0;
				}
			}
		}
		shake = false;

		lastTimeMil = System.currentTimeMillis();
		nextLineMil = System.currentTimeMillis() + adlineSlip;

		fixBallShotOnDegree();
		nextBallT = Func.getRandom(1, nowType);
		waitBallT = Func.getRandom(1, nowType);

		// Shots are blocked for one second, background blinking starts half a second after that,
		// and the level clock is held for four seconds.
		readyMil = System.currentTimeMillis() + 1000;
		blinkMil = readyMil + 500; // 背景砖块闪动时机。
		lastTimeMil = lastTimeMil + 4000; // 时间推迟、
	}

	/**
	 * Places the ready bubble arrH pixels from the launcher point along the aim, in thousandths;
	 * at 90 degrees it sits at (fixballX, fixballY - arrH). While a shot is moving, disRun is
	 * positive and the position is left alone.
	 */
	void fixBallShotOnDegree() {
		if (disRun <= 0) {
			nextBallRX = (int) ((fixballX - arrH
					* Math.cos(arrowDegree * Math.PI / 180)) * 1000);
			nextBallRY = (int) ((fixballY - arrH
					* Math.sin(arrowDegree * Math.PI / 180)) * 1000);
		}
	}

	void paint(Graphics g) {
		if (status == Bubble.GAME) {
			// The full-screen clip undoes any narrower clip left over from earlier drawing.
			g.setClip(0, 0, Set.width, Set.height);
			g.drawImage(gameback, 0, 0, 0);
			drawGame(g);
		}
	}

	/**
	 * Draws back to front: worn background, cells, arrow, flying bubble and effects, HUD, then the
	 * bag and the end panel on top. drawBallsBack has to run each frame because it is what sets
	 * AllClean.
	 */
	void drawGame(Graphics g) {

		drawBallsBack(g);

		drawBalls(g);

		drawArrow(g);

		drawFoam(g);

		drawGameLevelScoreTime(g);
		 
		// The HUD leaves a narrow clip, so it is widened before the bag is drawn.
		g.setClip(0, 0, Set.width, Set.height);

		drawBags(g);

		 
		if (end) {
			drawGameWin(g);
		} else if (lose) {
			drawGameLose(g);
		}
	}

	/**
	 * Draws the level code and every still-covered background half-cell, counting those into
	 * cleaned, and sets AllClean once none is below 3.
	 */
	private void drawBallsBack(Graphics g) {
		int x = startX;
		int y = startY + lineH * (startRow - 1) + ballH;
		int w = ballW / 2;
		int h = lineH;
		// Rounding half a bubble up lets two halves cover an odd width: ballW 27 gives w 14.
		if (ballW % 2 == 1) {// 译码子宽的奇偶不同，算法也不同
			w = w + 1;
		}
		boolean coverGone = true;
		cleaned = 0;

		int cw = codeNum.getWidth() / 10;
		int ch = codeNum.getHeight();
		int cx = (Set.width - cw * 3) / 2;
		int cy = y + (graff.getHeight() - ch) / 2;
		// Shows Menu.levelCode as four digits from the thousands down, each clipped from a
		// ten-frame strip and overlapping the previous one by a quarter width; code 1234 shows 1,
		// 2, 3, 4.
		int dig = 1000;
		int code = Menu.levelCode[curLevel];
		for (int j = 0; j < 4; j++) {
			g.setClip(cx, cy, cw, ch);
			g.drawImage(codeNum, cx - cw * (code / dig), cy, 0);
			code = code % dig;
			dig = dig / 10;
			cx += cw * 3 / 4;
		}

		for (int i = 0; i < ballbackArr.length; i++) {
			for (int j = 0; j < ballbackArr[i].length; j++) {
				if (ballbackArr[i][j] < 3) {
					cleaned++;
					coverGone = false;
					// Half-cell j sits in column j / 2, on its left or right half by j % 2.
					g.setClip(x + (j / 2 * ballW + (j % 2 * w)), y + (i * h), w,
							h);
					g.drawImage(graff, x, y - ballbackArr[i][j] * graffH, 0);
					g.drawImage(graff, x, y - ballbackArr[i][j] * graffH, 0);
				}
			}
		}

		if (coverGone)
			AllClean = true;
	}

	/**
	 * Centers the panel slightly above the middle of the screen and draws the first frame of the
	 * three-frame select sheet inside it.
	 */
	private void drawGameLose(Graphics g) {
		int w = selectB.getWidth();
		int h = selectB.getHeight();
		int x = (Set.width - w) / 2;
		int y = (Set.height - 30 - h) / 2;
		g.setClip(x, y, w, h);
		g.drawImage(selectB, x, y, 0);
		w = select.getWidth();
		h = select.getHeight() / 3;
		x = (Set.width - w) / 2;
		y += (selectB.getHeight() - h) / 2;
		g.setClip(x, y, w, h);
		g.drawImage(select, x, y, 0);
	}

	/**
	 * Draws the panel with the second select frame, the elapsed time as minutes and seconds from
	 * the numB2 strip, and the third frame when a best time was set. Rows are spaced by quarters
	 * of the panel when there are three rows and by thirds when there are two.
	 */
	private void drawGameWin(Graphics g) {
		int w = selectB.getWidth();
		int h = selectB.getHeight();
		int x = (Set.width - w) / 2;
		int y = (Set.height - 30) / 2;

		int t;

		g.setClip(x, y, w, h);
		g.drawImage(selectB, x, y, 0);

		w = select.getWidth();
		h = select.getHeight() / 3;
		x = (Set.width - w) / 2;
		if (besttime) {
			y += (selectB.getHeight() - h * 3) / 4;
		} else {
			y += (selectB.getHeight() - h * 2) / 3;
		}

		g.setClip(x, y, w, h);
		g.drawImage(select, x, y - h, 0);

		y += h;
		if (besttime) {
			y += (selectB.getHeight() - h * 3) / 4;
		} else {
			y += (selectB.getHeight() - h * 2) / 3;
		}

		w = MainCanvas.numB2.getWidth() / 11;
		h = MainCanvas.numB2.getHeight();
		x = (Set.width - w * 5) / 2;
		// time is in seconds: 754 gives minute digits 1 and 2 (754 % 600 / 60 = 2), then second
		// digits 3 and 4.
		t = time % 6000 / 600;
		g.setClip(x, y, w, h);
		g.drawImage(MainCanvas.numB2, x - t * w, y, 0);

		x += w;
		t = time % 600 / 60;
		g.setClip(x, y, w, h);
		g.drawImage(MainCanvas.numB2, x - t * w, y, 0);
		x += w;
		g.setClip(x, y, w, h);
		// Frame 10, the eleventh in the strip, is drawn between minutes and seconds.
		g.drawImage(MainCanvas.numB2, x - 10 * w, y, 0);

		x += w;
		t = time % 60 / 10;
		g.setClip(x, y, w, h);
		g.drawImage(MainCanvas.numB2, x - t * w, y, 0);
		x += w;
		t = time % 10;
		g.setClip(x, y, w, h);
		g.drawImage(MainCanvas.numB2, x - t * w, y, 0);

		if (besttime) {
			w = select.getWidth();
			h = select.getHeight() / 3;
			x = (Set.width - w) / 2;
			y += h + (selectB.getHeight() - h * 3) / 4;
			g.setClip(x, y, w, h);
			g.drawImage(select, x, y - h * 2, 0);
		}
	}

	/**
	 * Lays out three label rows from game_words: the level number as one game_num digit (curLevel
	 * + 1), the score as four digits, and a time bar.
	 */
	private void drawGameLevelScoreTime(Graphics g) {
		int w;
		int h;
		int x;
		int y;
		int t;
		w = game_words.getWidth();
		h = game_words.getHeight() / 3;
		
		x = startX;
		y = h * 3 / 4;
		g.setClip(x, y, w, h);
		g.drawImage(game_words, x, y, 0);

		x += w;
		w = game_num.getWidth() / 10;
		h = game_num.getHeight();
		x += w / 2;
		g.setClip(x, y, w, h);
		g.drawImage(game_num, x - (curLevel + 1) * w, y, 0);

		w = game_words.getWidth();
		h = game_words.getHeight() / 3;
		x += w;
		y = h * 3 / 4;
		g.setClip(x, y, w, h);
		g.drawImage(game_words, x, y - h, 0);
		x += w;
		w = game_num.getWidth() / 10;
		h = game_num.getHeight();
		x += w;
		t = score_now / 1000 % 10;
		g.setClip(x, y, w, h);
		g.drawImage(game_num, x - t * w, y, 0);
		x += w;
		t = score_now / 100 % 10;
		g.setClip(x, y, w, h);
		g.drawImage(game_num, x - t * w, y, 0);
		x += w;
		t = score_now / 10 % 10;
		g.setClip(x, y, w, h);
		g.drawImage(game_num, x - t * w, y, 0);
		x += w;
		t = score_now % 10;
		g.setClip(x, y, w, h);
		g.drawImage(game_num, x - t * w, y, 0);

		w = game_words.getWidth();
		h = game_words.getHeight() / 3;
		x = startX;
		y += h * 5 / 4;
		g.setClip(x, y, w, h);
		g.drawImage(game_words, x, y - h * 2, 0);
		x += w;

		w = time_bar.getWidth();
		h = time_bar.getHeight() / 2;
		y += (game_words.getHeight() / 3 - h) / 2;
		g.setClip(x, y, w, h);
		g.drawImage(time_bar, x, y, 0);

		// The filled frame is clipped to the elapsed share of the limit: width 100, time 30 and
		// limit 120 show 25 pixels.
		g.setClip(x, y, w * time / Menu.timeLimit[curLevel], h);
		g.drawImage(time_bar, x, y - h, 0);
	}

	/**
	 * Draws the ready or flying bubble in its color frame. On a bounce frame, foamS pins it
	 * against the wall it hit so it is not drawn past the edge, and the score effects are drawn
	 * over it.
	 */
	private void drawFoam(Graphics g) {
		
		int x = nextBallRX / 1000;
		int y = nextBallRY / 1000;
		int w = foam.getWidth() / 6;
		int h = foam.getHeight();
		if (foamS == 1) {
			x = startX + areaW - w;
		} else if (foamS == 2) {
			x = startX;
		} else if (foamS == 3) {
			y = startY;
		}
		g.setClip(x, y, w, h);
		g.drawImage(foam, x - w * (nextBallT - 1), y, 0);
		
		if(effectList.size()>0){
			for (int nIndex = 0; nIndex < effectList.size(); nIndex++) {
				element_effect e = (element_effect) effectList.elementAt(nIndex);
				if (e.using) {
					e.paint(g);
				}
			}
			return;
		}
	}

	/**
	 * Selects the frame by distance from vertical in steps of degreeLen: 161 or 19 degrees gives
	 * frame 71 / 3 = 23, the last of 24. Right-leaning angles use the mirrored sheet and a
	 * different horizontal anchor shifted by SetValue.arrowAdjust.
	 */
	private void drawArrow(Graphics g) {
		// 角度是arrowDegree
		int w = arrW;
		int h = arrH;
		int x = (fixballX + foam.getWidth()/6 / 2);
		int y = (fixballY + foam.getHeight() / 2 - h * 5 / 6);
		if (arrowDegree > 90) {
			x -= w / 3 - SetValue.arrowAdjust * arrW / 88;
			g.setClip(x, y, w, h);
			g.drawImage(arrowHr, x, y - ((arrowDegree - 90) / degreeLen) * h, 0);
		} else {
			x -= (w * 2) / 3 + SetValue.arrowAdjust * arrW / 88;
			g.setClip(x, y, w, h);
			g.drawImage(arrowHl, x, y - ((90 - arrowDegree) / degreeLen) * h, 0);
		}
	}

	/**
	 * Draws frame bagAni of the four-frame bag sheet at the effects' target point.
	 */
	private void drawBags(Graphics g) {
		int w = bags.getWidth();
		int h = bags.getHeight() / 4;
		 
		int x = bagX_1000/1000 - w/4;
		int y = bagY_1000/1000 - h ;

		g.setClip(x, y, w, h);
		g.drawImage(bags, x, y - h * bagAni, 0);
	}

	/**
	 * Draws every cell row by row, shifting odd-index rows half a bubble left. Moving cells are
	 * offset toward their source by moveoff / moveoffmax of a step, and vanishing cells advance
	 * one animation frame per call.
	 */
	private void drawBalls(Graphics g) {
		blink = true;
		int x = 0;
		int y = 0;

		int offx = 0;
		int offy = 0;

		// Shake jitters the grid by one pixel diagonally, changing every 100 ms in a four-step
		// cycle.
		if (shake) {
			int off = (int) (System.currentTimeMillis() / 100 % 4);
			switch (off) {
			case 0:
				offx = 1;
				offy = 1;
				break;
			case 1:
				offx = -1;
				offy = -1;
				break;
			case 2:
				offx = 1;
				offy = -1;
				break;
			case 3:
				offx = -1;
				offy = 1;
				break;
			}
		}

		x = startX - offx;
		y = startY - offy;
		for (int i = 0; i < Row; i++) {
			if (BallsArr[i][0] == -1) {// 如果广Row行是偶行
				x -= ballW / 2;
			}
			for (int j = 0; j < Col; j++) {
				if (BallsArr[i][j] > 0) {
					if (ballmoveArr[i][j] >= 0 && BallsArr[i][j] <= 6) {// 画动态泡泡

						int mx = x;
						int my = y;

						switch (ballmoveArr[i][j]) {
						case left_up:
							// With ballW 20 and moveoff 5 of 5, the cell starts 10 pixels left and
							// one row up, and it reaches its slot when moveoff is 0.
							mx -= ballW * moveoff / moveoffmax / 2;
							my -= lineH * moveoff / moveoffmax;
							break;
						case left:
							mx -= ballW * moveoff / moveoffmax;
							break;
						case left_down:
							mx -= ballW * moveoff / moveoffmax / 2;
							my += lineH * moveoff / moveoffmax;
							break;
						case right_up:
							mx += ballW * moveoff / moveoffmax / 2;
							my -= lineH * moveoff / moveoffmax;
							break;
						case right:
							mx += ballW * moveoff / moveoffmax;
							break;
						case right_down:
							mx += ballW * moveoff / moveoffmax / 2;
							my += lineH * moveoff / moveoffmax;
							break;
						}

						drawBall(g, mx, my, BallsArr[i][j], i, j);

						// Clearing the direction here, during painting, is what ends the slide;
						// cells keep it until a frame is drawn with moveoff 0.
						if (moveoff == 0) {
							ballmoveArr[i][j] = -1;
						}
					} else {
						drawBall(g, x, y, BallsArr[i][j], i, j);

						if (BallsArr[i][j] >= 11 && (BallsArr[i][j] <= 10 + 31)) {// 消失动画播放中
							BallsArr[i][j]++;
							// Codes count up from 11 + 5 * (color - 1), and reaching 10 + 5 *
							// color empties the cell; color 2 is drawn from 16 to 19 and is
							// emptied at 20.
							if ((BallsArr[i][j] - 6 - 4) % 5 == 0) {// 如果时动画的开始，也是结束，说明动画的是完整一个底线的，可以消除了。
								BallsArr[i][j] = 0;
							}
						}

						if (BallsArr[i][j] >= 10 + 32) {// 动画播完才去掉
							BallsArr[i][j] = 0;
						}
					}
				}
				x += ballW;
			}
			
			x = startX - offx;
			y += lineH;
		}
	}

	/**
	 * Draws a color frame for codes up to 6, or a water-sheet frame for vanishing codes 11 to 41
	 * at column (type - 11) % 5 and row (type - 11) / 5, so each sheet row belongs to one color.
	 */
	private void drawBall(Graphics g, int x, int y, int type, int i, int j) {
		int w = ballW;
		int h = ballH;

		if (type <= 6) {
			g.setClip(x, y, w, h);

			boolean draw = true;
			// After blinkMil, on every other 400 ms phase, a bubble in the background band over a
			// still-covered half-cell is hidden. blink then turns off, so at most one bubble per
			// frame is hidden.
			if (blink && System.currentTimeMillis() > blinkMil
					&& System.currentTimeMillis() / 400 % 2 == 1
					&& i >= startRow && i < startRow + graffH/lineH) {
				if (BallsArr[i][0] == -1) {
					if (ballbackArr[i - startRow][j * 2 - 1] < 3
							|| ballbackArr[i - startRow][j * 2] < 3) {
						draw = false;
					}
				} else {
					if (ballbackArr[i - startRow][j * 2 + 1] < 3
							|| ballbackArr[i - startRow][j * 2] < 3) {
						draw = false;
					}
				}
			}

			if (draw)
				g.drawImage(bubbles, x - (type - 1) * w, y, 0);

			if (!draw)
				blink = false;
		} else if (type >= 11 && (type <= 11 + 30)) {
			// 消失动画
			w = water.getWidth() / 5;// water是大图而不是重复小图
			h = water.getHeight() / 6;// water是大图而不是重复小图
			// The splash frame is larger than a bubble, so it is centered on the cell.
			x -= (w - ballW) / 2;
			y -= (h - ballH) / 2;
			g.setClip(x, y, w, h);
			g.drawImage(water, x - (type - 6 - 5) % 5 * w, y - ((type - 6 - 5)
					/ 5 * h), 0);
		}
	}

	/**
	 * Wears the background half-cells under a cleared cell: two per cell, plus the outermost half
	 * at either edge of an odd-index row, which no bubble on such a row sits over.
	 */
	private void brush(int row, int col) {
		if (row < startRow || row >= startRow + ballbackArr.length
				|| col < 0 || col > Col * 2 - 1) {
			return;
		}

		if (BallsArr[row][0] == -1) {// 偶行
			if (col == 1) {
				brushSingle(row - startRow, 0);
			} else if (col == Col - 1) {
				brushSingle(row - startRow, Col * 2 - 1);
			}

			// On odd-index rows, cell col covers half-cells col * 2 - 1 and col * 2, matching its
			// half-bubble left shift.
			brushSingle(row - startRow, col * 2 - 1);
			brushSingle(row - startRow, col * 2);

		} else {// 奇行
			brushSingle(row - startRow, col * 2);
			brushSingle(row - startRow, col * 2 + 1);
		}
	}

	/**
	 * Raises a covered half-cell toward 3 by a level-dependent step: one hit clears it up to level
	 * 3, two hits up to level 6, and three hits after that. Each hit also delays background
	 * blinking by BLINK_TIME_WAIT.
	 */
	private void brushSingle(int row, int col) {
		if (ballbackArr[row][col] >= 3) {
			return;
		}

		if (curLevel <= 3) {
			ballbackArr[row][col] += 3;
		} else if (curLevel <= 6) {
			ballbackArr[row][col] += 2;
		} else {
			ballbackArr[row][col]++;
		}

		blinkMil = System.currentTimeMillis() + BLINK_TIME_WAIT;
	}

	/**
	 * Loads every sheet this class draws; arrowHr is the mirrored copy of arrowHl used for
	 * right-leaning aims.
	 */
	void loadRes2Game() {
		bubbles = Func.crtImg("/elements.png");
		e_ef2 = Func.crtImg("/elements_ef2.png");
		bags = Func.crtImg("/bags.png");
		game_words = Func.crtImg("/game_word.png");
		time_bar = Func.crtImg("/time_bar.png");
		
		arrowHl = Func.crtImg("/arrowH.png");
		arrowHr = Image.createImage(arrowHl, 0, 0, arrowHl.getWidth(), arrowHl
				.getHeight(), Sprite.TRANS_MIRROR);

		graff = Func.crtImg("/game_mo.png");

		select = Func.crtImg("/select.png");
		selectB = Func.crtImg("/selectB.png");

		water = Func.crtImg("/elements_ef1.png");
		foam = Func.crtImg("/foam.png");
		gameback = Func.crtImg("/game_back.png");

		codeNum = Func.crtImg("/code_num.png");

		game_num = Func.crtImg("/game_num.png");
	}

	/**
	 * Drops all image references so they can be collected; paint must not run again until
	 * loadRes2Game has reloaded them.
	 */
	void release2Menu() {
		bubbles = null;

		e_ef2 = null;
		bags = null;

		game_words = null;
		time_bar = null;
		arrowHl = null;
		arrowHr = null;
		graff = null;
		water = null;
		select = null;
		selectB = null;
		foam = null;
		gameback = null;
		codeNum = null;
		game_num = null;

		System.gc();
	}
	
	/**
	 * Reuses the first idle effect in effectList or appends a new one, so entries are recycled
	 * rather than removed. The effect's color row comes from nextBallT, and the given speeds are
	 * replaced on its first logic step.
	 */
	public void add_element_effect_1000(int x_1000, int y_1000, int speedx_1000,int speedy_1000) {
		if(effectList.size()>0){
			for (int nIndex = 0; nIndex < effectList.size(); nIndex++) {
				element_effect e = (element_effect) effectList.elementAt(nIndex);
				if (!e.using) {
					e.reuse(x_1000, y_1000, speedx_1000,speedy_1000, nextBallT-1);
					return;
				}
			}
		}
		
		effectList.addElement(new element_effect( x_1000, y_1000,
				speedx_1000, speedy_1000, nextBallT-1));
	 
	}

	/**
	 * A pooled score effect that homes in on the bag; using marks it live, and each activation and
	 * removal adjusts the outer bagOpenCount.
	 */
	class element_effect {
		int e_posX_1000;
		int e_posY_1000;
		int e_speedX_1000;
		int e_speedY_1000;
		int e_speedTotal = 0;
		boolean using = false;
		int aniId = 0;
		int typeId = 0;

		public element_effect(int posX,int posY,int speedX, int speedY, int type) {
			reuse(posX, posY,speedX, speedY, type);
		}

		/**
		 * Reactivates the effect with a new start, speed and color row; it increments
		 * bagOpenCount, and the removeSelf that ends the effect decrements it again.
		 */
		public void reuse(int posX, int posY,int speedX,int speedY, int type) {

			e_posX_1000 = posX;
			e_posY_1000 = posY;
			
			e_speedX_1000 = speedX;
			e_speedY_1000 = speedY;
			using = true;
			bagOpenCount++;
			typeId= type;
		}

		/**
		 * Moves a fixed 5 pixels per frame straight toward the bag: dx 30 and dy 40 pixels give
		 * dis 50000 and speeds 3000 and 4000. It ends once it reaches or passes the bag's height,
		 * or when it is less than one pixel away on both axes.
		 */
		public void logic() {
			aniId++;
			 int speed = 5000;
			
			int dy = (bagY_1000 - e_posY_1000)/1000;
			int dx = (bagX_1000 - e_posX_1000)/1000;
			int dis = (int)(Math.sqrt(dy*dy+dx*dx) *1000);
			if(dis == 0 ){
				removeSelf();
				return;
			}
			e_speedX_1000 = (speed*(bagX_1000 - e_posX_1000))/dis;
			e_speedY_1000 = (speed*(bagY_1000 - e_posY_1000))/dis;
			
			e_posX_1000 += e_speedX_1000;
			e_posY_1000 += e_speedY_1000;
			if (e_posY_1000>= bagY_1000) {
				removeSelf();
			}
			
		
		 
		}

		/**
		 * Draws a two-frame flicker, switching every two frames, from the row for its color,
		 * centered slightly right of and above its position.
		 */
		public void paint(Graphics g) {

			if (using) {
				int x = e_posX_1000/1000 +bags.getWidth()/4;
				int y = e_posY_1000/1000 - bags.getHeight()/4 * 4/8;
				int w = e_ef2.getWidth() / 2;
				int h = e_ef2.getHeight() / 6;
				x -= w / 2;
				y -= h / 2;
				g.setClip(x, y, w, h);
				g.drawImage(e_ef2, x - w * (aniId / 2 % 2), y - h * typeId, 0);
			}
		}

		 

		void removeSelf() {
			using = false;
			bagOpenCount--;
		}
	}
}
