/*
 * Runs the game's front end (start, menu, free-mode character pick, scene pick, help, about, exit
 * and visit prompts) as a state machine keyed by the static mode, with drawFrame calling one
 * draw-and-input routine per frame. switchMode frees the old mode's resources, resets frame,
 * raises the loading flag and starts a thread that loads the new mode's resources and then clears
 * the flag. While the flag is up, drawFrame shows a spinner or a progress bar instead of the mode.
 * Character pick fills selectedFlags and outfits, startMahjong turns them into selectedIndices and
 * player settings, and loadSceneSelect reads selectedIndices, so scene pick must follow a
 * successful startMahjong.
 */
package exterior;

import com.game.tool.GameUtil;
import com.game.tool.BitmapFont;
import com.game.tool.ImageScaler;
import com.game.tool.TextPager;

import game.GameSettings;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MahjongScreen extends GameScene {
	// 0:启动 1:菜单 2:自由模式选人 3:场景选择 4:帮助 5:关于 6:退出 7:访问频道
	public static int mode = 0;
	/**
	 * Counts frames drawn since the last switchMode; it does not advance while loading, and
	 * character pick uses frame % 40 to time the face change.
	 */
	public static int frame;

	public MahjongScreen() {
	}

	@Override
	public void setup() {
		// 获得屏幕大小
		width = GameCanvas.screenWidth;
		height = GameCanvas.screenHeight;
		GameUtil.loadGame();
		// Mode 0 falls through to the menu loader, so the first thing shown after the spinner is
		// the menu.
		switchMode(0);
	}

	public void switchMode(int newMode) {
		// Unloads by the old mode, so this must run before mode is overwritten; modes 0 and 4 to 7
		// free nothing here.
		switch (mode) {
		case 1:
			unloadMenu();
			break;
		case 2:
			unloadCharacterSelect();
			break;
		case 3:
			unloadSceneSelect();
			break;
		}
		try {
			// The GC call, short sleep and yield give the collector a chance to reclaim the images
			// just released before the loader thread allocates new ones.
			System.gc();
			Thread.sleep(20);
			Thread.yield();
		} catch (Exception e) {
		}
		mode = newMode;
		frame = 0;
		// beginLoading runs on the calling thread before the loader starts, so drawFrame stops
		// calling the new mode's draw code until endLoading, which keeps it from reading fields
		// that are still null.
		beginLoading();
		new Thread() {
			public void run() {
				// The thread reads the static mode when it runs, not the newMode argument.
				switch (mode) {
				case 0:
					selectedColumn = GameUtil.randomIndex(3);
					// 继续加载菜单
				case 1:
					loadImages();
					break;
				case 2:
					loadCharacterSelect();
					break;
				case 3:
					loadSceneSelect();
					break;
				case 4:
					initHelp();
					break;
				}
				// Clearing the flag last lets the next drawFrame call the new mode's draw routine
				// with its fields loaded.
				endLoading();
			}// 线程
		}.start();// 线程start
	}

	@Override
	public void onDestroy() {
		GameUtil.release();
	}

	@Override
	public void onPause() {

	}
	// ====================================================================
	// 背景
	Image background, menuBackground, menuPointer, cursor;
	// 文字
	public String menuItems[] = { "故事模式", "自由模式", "声音", "游戏帮助", "更多应用", "游戏关于", "退出游戏" };
	public String menuDescriptions[] = {
			"通过麻将游戏来追求女孩子,带有养成要素的游戏模式.",
			"可以自由选择和女孩子打麻将的模式.2人,3人,4人自由进行.", "可以更改游戏音乐,更换背景颜色.", "游戏操作介绍,麻将番数讲解.",
			"开发公司,人员及客服联系方式", "退出少女时代麻将馆游戏." };
	public BitmapFont menu;
	// 功能选择循环信号
	public int selectedIndex;

	/**
	 * Tiles the strip every 15 pixels from x 0 across the width; on a 240-wide screen that is 16
	 * copies at 0, 15, ..., 225. The null check lets it run before any image is loaded.
	 */
	public void drawBackground() {
		if (background == null)
			return;
		for (int i = 0; i < width; i += 15) {
			graphics.drawImage(background, i, 0, Graphics.LEFT | Graphics.TOP);
		}
	}

	/**
	 * Loads the menu's images and its bitmap font, which is built from a glyph image, the string
	 * of characters it holds and a 19 by 19 cell size.
	 */
	public void loadImages() {
		menuBackground = GameUtil.getImage(112);
		background = GameUtil.getImage(102);
		menu = new BitmapFont(GameUtil.getImage(61),
				"故事模式自由新的继续设置帮助关于退出游戏声音开关返回菜单规则道具商店城更多应用",
				19, 19);
		menu.setSpacing(1);// 设置间距
		menu.setScale(1);
		// 设置水平对齐方向
		menu.setAlignment(2);

		cursor = GameUtil.loadJpeImage("9");
		menuPointer = GameUtil.getImage(105);
		cursor = GameUtil.getImage(104);
	}

	/**
	 * Draws first and reacts to the key afterwards, so a left or right press shows its new item on
	 * the next frame. The sound item's label is rewritten every frame from GameUtil.soundEnabled.
	 */
	public void drawMenu(int key) {
		if (GameUtil.soundEnabled)
			menuItems[2] = "声音 开";
		else
			menuItems[2] = "声音 关";
		graphics.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
		// The selected item is drawn alone, centred on the pointer image at (width / 2, 280).
		int x, y = 280;

		x = width / 2;

		// 绘制游戏模式
		graphics
				.drawImage(menuPointer, x, y, Graphics.HCENTER | Graphics.VCENTER);
		menu.drawText(graphics, menuItems[selectedIndex], x, y);
		// 左右键按下时的箭头
		if (key == 2) {
			GameUtil.drawStripFrame(cursor, graphics, 12, 21, x
					- menuPointer.getWidth() / 2, y - 10, 0);
		} else if (key == 5) {
			GameUtil.drawStripFrame(cursor, graphics, 12, 21, x
					+ menuPointer.getWidth() / 2 - 12, y - 10,
					1);
		}

		// 响应按键
		switch (key) {
		case 2: // 左
			// Left and right wrap: left from item 0 goes to item 6, and right from item 6 goes
			// back to 0.
			selectedIndex--;
			if (selectedIndex < 0) {
				selectedIndex = menuItems.length - 1;
			}
			break;
		case 5: // 右
			selectedIndex++;
			if (selectedIndex >= menuItems.length) {
				selectedIndex = 0;
			}
			break;
		case 8: // 确定
			// Item 4 sets mode 7 directly, without switchMode, so nothing is unloaded or loaded
			// and the menu images stay in memory while the prompt shows.
			switch (selectedIndex) {
			case 0:
				GameUtil.loadGame();
				GameCanvas.getInstance().requestScene(4);
				break;
			case 1:
				switchMode(2);
				GameUtil.clearImageCache();
				break;
			case 2:
				if (GameUtil.soundEnabled) {
					GameUtil.soundEnabled = false;
				} else {
					GameUtil.soundEnabled = true;
				}
				break;
			case 3:
				switchMode(4);
				break;
			case 4:
				if (MainMIDlet.openGamePage())
					mode = 7;
				break;
			case 5:
				switchMode(5);
				break;
			case 6:
				switchMode(6);
				break;
			}
			break;
		}

	}

	/**
	 * The tiled background is kept because drawBackground is used by the other modes as well.
	 */
	public void unloadMenu() {
		menuBackground = null;
		menuPointer = null;
		cursor = null;
		menu = null;
		cursor = null;
		GameUtil.clearImageCache();
	}

	// /=======================================================================
	// 游戏部分
	int scrollX;
	Image ground;
	/**
	 * Reused across modes: character pick marks unselected chips with it, scene pick draws a
	 * header with it.
	 */
	Image unselectedMark;
	Image chipImages[];
	Image[] personImages;
	Image unitImage;
	BitmapFont measurementFont;// 身高三围的标签
	BitmapFont numberText;
	BitmapFont titleText;
	// 当前选择的人物
	public int selectedColumn;
	// 人物行列, [0]表示静叶, [1],表示灵梦, [2]表示爱丽丝
	public int outfits[];
	// 是否选择了
	public boolean selectedFlags[];
	// 选择点
	public Image selectorImage;
	/**
	 * Character actually on screen; it lags selectedColumn until the slide animation reaches its
	 * swap frame.
	 */
	public int currentIndex;

	public void loadCharacterSelect() {
		// 设置当前画面的初始值
		setProgress(1);
		// Resetting slideCounter to 0 makes the first frame decrement it to -1, so the portrait
		// slides in over frames -1 to -7 and keys are only accepted from -9 onwards.
		currentIndex = 0;
		slideCounter = 0;
		selectedColumn = 0;

		// 图片
		ground = GameUtil.loadJpeImage("11");
		unselectedMark = GameUtil.loadJpeImage("12");
		personImages = new Image[3];
		setProgress(2);
		// 窗口
		personImages[0] = GameUtil.getImage(116);
		personImages[1] = GameUtil.getImage(117);
		personImages[2] = GameUtil.getImage(118);
		setProgress(3);

		// 真正显示的数字图片
		chipImages = new Image[3];
		chipImages[0] = GameUtil.getImage(79);
		chipImages[1] = GameUtil.getImage(86);
		chipImages[2] = GameUtil.getImage(92);
		setProgress(4);

		// 单位
		unitImage = GameUtil.getImage(120);
		// 键名称
		measurementFont = new BitmapFont(GameUtil.getImage(119), "tbwh", 11, 15);
		measurementFont.setScale(2);
		setProgress(5);

		// 数字
		numberText = new BitmapFont(GameUtil.getImage(97), "1234567890+-", 10,
				15);
		numberText.setSpacing(2);
		setProgress(6);
		numberText.setScale(2);

		// 标题
		titleText = new BitmapFont(GameUtil.getImage(136), "静叶爱丽丝灵梦天宇", 29, 29);
		titleText.setSpacing(2);
		setProgress(7);
		// 信息
		outfits = new int[3];
		selectedFlags = new boolean[outfits.length];

		selectorImage = GameUtil.getImage(123);

		scrollX = width;
		setProgress(8);

		tileImages = new Image[3];
		tileImages[0] = GameUtil.getImage(16);
		tileImages[1] = GameUtil.getImage(16);
		tileImages[2] = GameUtil.getImage(16);
		setProgress(9);

		spriteImages = new Image[3][3];
		// 静叶
		// 身体
		spriteImages[0][0] = GameUtil.getImage(17);
		spriteImages[0][1] = GameUtil.getImage(18);
		spriteImages[0][2] = GameUtil.getImage(19);
		// 灵梦
		spriteImages[1][0] = GameUtil.getImage(28);
		setProgress(10);
		spriteImages[1][1] = GameUtil.getImage(29);
		spriteImages[1][2] = GameUtil.getImage(30);
		spriteImages[2][0] = GameUtil.getImage(38);
		spriteImages[2][1] = GameUtil.getImage(39);
		spriteImages[2][2] = GameUtil.getImage(40);
		setProgress(11);
		setProgress(13);
		// 脸
		faceImages = new Image[3][3];

		// 静叶
		faceImages[0][0] = GameUtil.getImage(21);
		faceImages[0][1] = GameUtil.getImage(21);
		faceImages[0][2] = GameUtil.getImage(22);
		setProgress(14);

		// 灵梦
		faceImages[1][0] = GameUtil.getImage(32);
		faceImages[1][1] = GameUtil.getImage(32);
		faceImages[1][2] = GameUtil.getImage(33);
		setProgress(15);

		// 爱丽丝
		faceImages[2][0] = GameUtil.getImage(42);
		faceImages[2][1] = GameUtil.getImage(42);
		faceImages[2][2] = GameUtil.getImage(43);

		tableImage = GameUtil.loadJpeImage("8");

		// 0:静叶,1:灵梦,2:爱丽丝
		measurements = new int[3][];
		measurements[0] = new int[] { 164, 85, 59, 87 };
		measurements[1] = new int[] { 167, 87, 59, 89 };
		measurements[2] = new int[] { 159, 70, 50, 69 };
		setProgress(16);
	}

	/**
	 * selectedIndices and selectedColumn are not cleared, because scene pick reads selectedIndices
	 * after this runs.
	 */
	public void unloadCharacterSelect() {
		ground = null;
		unselectedMark = null;
		chipImages = null;
		personImages = null;
		unitImage = null;
		titleText = null;
		measurementFont = null;
		numberText = null;
		outfits = null;
		selectedFlags = null;
		selectorImage = null;
		tileImages = null;
		spriteImages = null;
		faceImages = null;
		measurements = null;
		tableImage = null;
		GameUtil.clearImageCache();
	}

	/**
	 * Each key that moves the selection sets slideCounter to 8 and every frame decrements it
	 * first. From 7 to 1 the portrait slides left by (8 - c) fifths of its travel; at 0 it is
	 * hidden at -1000 while currentIndex and outfit take the new values; from -1 to -7 it slides
	 * back by (8 + c) fifths; from -8 on it rests with its right edge at 176 minus the tile width.
	 * With a 100-wide tile, rest x is 76 and at c = 7 x is 76 - 176 / 5 = 41.
	 */
	public void drawCharacterSelect(int key) {
		drawBackground();
		// 绘制准备麻将的图片
		int x, y;
		x = 176 - tileImages[currentIndex].getWidth();
		if (--slideCounter > 0) {
			x -= (8 - slideCounter) * (x + tileImages[currentIndex].getWidth())
					/ 5;
		} else if (slideCounter == 0) {
			currentIndex = selectedColumn;
			outfit = outfits[selectedColumn];
			x = -1000;
		} else if (slideCounter > -8) {
			x -= (8 + slideCounter)
					* (x + tileImages[currentIndex].getWidth()) / 5;
		}

		// 绘制随从1
		y = 0;

		Image tile = tileImages[currentIndex];
		Image body = spriteImages[currentIndex][outfit];

		graphics.drawImage(body, x, y + tileOffsetY[currentIndex],
				Graphics.TOP | Graphics.RIGHT);
		int bodyWidth = body.getWidth();
		Image face;
		// Blink timing: frames 37 and 39 of each 40 use face 1 and frame 38 uses face 2; all other
		// frames use face 0.
		switch (frame % 40) {
		case 37:
		case 39:
			face = faceImages[currentIndex][1];
			graphics.drawImage(face, x - bodyWidth + faceOffsetX[currentIndex], y
					+ faceOffsetY[currentIndex], Graphics.TOP | Graphics.RIGHT);
			break;
		case 38:
			face = faceImages[currentIndex][2];
			graphics.drawImage(face, x - bodyWidth + faceOffsetX[currentIndex], y
					+ faceOffsetY[currentIndex], Graphics.TOP | Graphics.RIGHT);
			break;
		default:
			face = faceImages[currentIndex][0];
			graphics.drawImage(face, x - bodyWidth + faceOffsetX[currentIndex], y
					+ faceOffsetY[currentIndex], Graphics.TOP | Graphics.RIGHT);
			break;
		}
		// 绘制草丛
		for (int i = 0; i < width; i += ground.getWidth()) {
			graphics.drawImage(ground, i, 240 - 24, Graphics.TOP | Graphics.LEFT);
		}

		// 绘制编号和花朵
		x = ((width - chipImages[0].getWidth() * chipImages.length)
				/ (chipImages.length + 1));
		y = 244;
		for (int i = 0; i < chipImages.length; i++) {
			graphics.drawImage(chipImages[i], x + (chipImages[i].getWidth() + x)
					* i, y, Graphics.TOP | Graphics.LEFT);
			// 画花
			if (!selectedFlags[i])
				graphics.drawImage(unselectedMark, x
						+ (chipImages[i].getWidth() + x) * i + 4, y + 4,
						Graphics.TOP | Graphics.LEFT);
		}
		// 绘制选择的人物点
		int spacing = x;
		// Selector x for the column: gap + (chipWidth + gap) * column + 54; with the numbers
		// above, column 1 gives 154.
		x = x + (chipImages[0].getWidth() + x) * selectedColumn + 54;
		y = 296;
		// 让选中的左右移动
		if (slideCounter > 0) {
			if (currentIndex != selectedColumn) {
				if (currentIndex > selectedColumn) {
					x = x + (chipImages[0].getWidth() + spacing) * slideCounter
							/ 8;
				}
				if (currentIndex < selectedColumn) {
					x = x - (chipImages[0].getWidth() + spacing) * slideCounter
							/ 8;
				}
			}
		}
		// The 32 by 24 clip shows one cell of the selector strip; on a confirm press with input
		// active the image is shifted 32 left to show its second cell for that frame.
		graphics.setClip(x, y, 32, 24);
		if (key == 8 && slideCounter < -8) {
			graphics.drawImage(selectorImage, x - 32, y,
					Graphics.TOP | Graphics.LEFT);
		} else
			graphics.drawImage(selectorImage, x, y, Graphics.TOP | Graphics.LEFT);

		// 绘制级人物
		graphics.setClip(0,0,width,height);
		x = 0;
		y = 0;
		// Panels are right-anchored at width + 32, partly off screen; the panel whose index equals
		// the current outfit slides in, reaching width + 4 at c = 7 and c = -7 and resting fully
		// at width once c is -8 or lower.
		for (int i = 0; i < personImages.length; i++) {
			if (i == outfit) {
				if (slideCounter > 0) {
					graphics.drawImage(personImages[i], x + width + 32
							- slideCounter * 4, y + 50 + i * 27, Graphics.TOP
							| Graphics.RIGHT);
				} else {
					if (slideCounter > -8) {
						graphics.drawImage(personImages[i], x + width + 32
								+ slideCounter * 4, y + 50 + i * 27,
								Graphics.TOP | Graphics.RIGHT);
					} else {
						graphics.drawImage(personImages[i], x + width,
								y + 50 + i * 27, Graphics.TOP
										| Graphics.RIGHT);
					}
				}
			} else
				graphics.drawImage(personImages[i], x + width + 32, y + 50
						+ i * 27, Graphics.TOP | Graphics.RIGHT);
		}

		x = 152;
		y = 130 + 16;
		// Measurements are hidden only on the swap frame, where c is 0; rows start at y 162 and
		// are 16 pixels apart.
		if (slideCounter != 0) {
			for (int i = 0; i < measurements[currentIndex].length; i++) {
				y += 16;
				measurementFont.drawText(graphics, "" + measurementLabels.charAt(i), x, y);
				numberText.drawText(graphics, "" + measurements[currentIndex][i],
						x + 50, y);
				graphics.drawImage(unitImage, x + 52, y, Graphics.BOTTOM
						| Graphics.LEFT);
			}
		}
		titleText.drawText(graphics, characterNames[currentIndex],
				width - 8, 4 + 8);
		// 帮助信息
		y = 239;

		// Four black copies offset by one pixel, then the white string on top, give the hint text
		// an outline.
		graphics.setColor(0);
		graphics.drawString(helpText, scrollX - 1, y, Graphics.BOTTOM
				| Graphics.LEFT);
		graphics.drawString(helpText, scrollX + 1, y, Graphics.BOTTOM
				| Graphics.LEFT);
		graphics.drawString(helpText, scrollX, y - 1, Graphics.BOTTOM
				| Graphics.LEFT);
		graphics.drawString(helpText, scrollX, y + 1, Graphics.BOTTOM
				| Graphics.LEFT);
		graphics.setColor(0xffffff);
		graphics.drawString(helpText, scrollX, y, Graphics.BOTTOM
				| Graphics.LEFT);

		// Scrolls 3 pixels a frame and restarts at the right edge once the whole string has left
		// the screen on the left.
		scrollX -= 3;
		if (scrollX < -graphics.getFont().stringWidth(helpText)) {
			scrollX = width;
		}

		// 响应键盘
		if (slideCounter < -8) {
			switch (key) {
			case 1:
				outfits[selectedColumn]--;
				if (outfits[selectedColumn] < 0) {
					outfits[selectedColumn] = 0;
				} else
					slideCounter = 8;
				break;
			case 2:
				selectedColumn--;
				if (selectedColumn < 0) {
					selectedColumn = 0;
				} else
					slideCounter = 8;
				break;
			case -666:
			case 48:
				if (startMahjong())
					switchMode(3);
				break;
			case 5:
				selectedColumn++;
				if (selectedColumn >= tileImages.length) {
					selectedColumn = tileImages.length - 1;
				} else
					slideCounter = 8;
				break;
			case 6:
				outfits[selectedColumn]++;
				if (outfits[selectedColumn] > 2) {
					outfits[selectedColumn] = 2;
				} else
					slideCounter = 8;
				break;
			case 8:
				selectedFlags[selectedColumn] = !selectedFlags[selectedColumn];
				break;
			case -777:
				switchMode(1);
				break;
			}
		}

	}

	/**
	 * Indices of the selected characters in ascending order, written by startMahjong and read by
	 * loadSceneSelect.
	 */
	public int[] selectedIndices;

	/**
	 * Returns false and changes nothing when nobody is selected. Otherwise the player count is the
	 * selection count plus one and the chosen characters fill player slots from 1 up, with 1-based
	 * character and outfit numbers. Example: flags {true, false, true} and outfits {0, 2, 1} give
	 * count 3, selectedIndices {0, 2}, setPlayer(1, 1, 1) and setPlayer(2, 3, 2).
	 */
	public boolean startMahjong() {
		int count = 0;
		for (int i = 0; i < selectedFlags.length; i++) {
			if (selectedFlags[i])
				count++;
		}
		if (count == 0) {
			return false;
		}
		selectedIndices = new int[count];

		GameSettings.setPlayerCount(count + 1);
		int index = 0;
		for (int i = 0; i < selectedFlags.length; i++) {
			if (selectedFlags[i]) {
				selectedIndices[index] = i;
				GameSettings.setPlayer(index + 1, i + 1, outfits[i] + 1);
				index++;
			}
		}
		return true;
	}

	// ==========================================================================================
	// 场景选择
	public int slideCounter;
	public Image[] tileImages;
	public Image[][] spriteImages;
	public Image[][] faceImages;
	public int faceOffsetX[] = new int[] { 0, 21, 9 };
	public int faceOffsetY[] = new int[] { 0, 26, 14 };
	public int tileOffsetX[] = new int[] { 0, 0, 0 };
	public int tileOffsetY[] = new int[] { 0, 0, 0 };

	public int measurements[][];
	public String measurementLabels = "tbwh";
	public Image tableImage;
	public String characterNames[] = new String[] { "静叶", "灵梦", "爱丽丝" };
	/**
	 * Outfit currently drawn; it copies outfits[selectedColumn] only on the swap frame of the
	 * slide.
	 */
	public int outfit;
	public String helpText = "4/6" + "键切换人物," + "2/8" + "键更换衣服,"
			+ "5" + "键确定/取消选择,"
			+ "被选中的人会高亮显示,选中1人就是2人麻将,选中2人就是3人麻将,选中3人就是4人麻将," + "0"
			+ "键开始游戏.";

	// =======================================================================================
	// 初始化游戏
	// 场景
	public Image sceneImages[];

	/**
	 * Scales each of five scene images to 103 by 137, dropping the source and giving the collector
	 * a chance between images, so only one full-size source is held at a time. Needs
	 * selectedIndices from startMahjong; chipImages is resized to the number chosen, with each
	 * character mapped to the same chip image as in character pick.
	 */
	public void loadSceneSelect() {
		sceneImages = new Image[5];
		for (int i = 0; i < sceneImages.length; i++) {
			Image image = GameUtil.loadImage((137 + i) + ".png");
			ImageScaler scaler = new ImageScaler(image);
			image = null;
			sceneImages[i] = scaler.toScaledImage(103, 137);
			scaler = null;
			try {
				System.gc();
				Thread.sleep(5);
				Thread.yield();
			} catch (Exception e) {
			}
		}

		ground = GameUtil.loadJpeImage("13");
		unselectedMark = GameUtil.getImage(135);

		// 选择人物的数字
		chipImages = new Image[selectedIndices.length];
		for (int i = 0; i < selectedIndices.length; i++) {
			switch (selectedIndices[i]) {
			case 0:
				chipImages[i] = GameUtil.getImage(79);
				break;
			case 1:
				chipImages[i] = GameUtil.getImage(86);
				break;
			case 2:
				chipImages[i] = GameUtil.getImage(92);
				break;
			}
		}
		pageIndex = 0;
		selectedIndex = 0;
		sceneText = "4,6" + "键切换场景," + "5" + "键开始游戏,"
				+ "右软键返回.";
		scrollX = width;
	}

	/**
	 * ground, unselectedMark and chipImages stay referenced until the next loader reassigns them.
	 */
	public void unloadSceneSelect() {
		sceneImages = null;
		sceneText = null;
	}

	/**
	 * Target scene chosen by the keys; selectedIndex follows it once the slide has ended.
	 */
	int pageIndex;
	/**
	 * Slide distance left: negative after a left press, positive after a right press, moved toward
	 * zero by width / 8 per frame.
	 */
	int slideOffset;
	public String sceneText;

	/**
	 * The locals named pageIndex in both branches shadow the field, so only the key handling at
	 * the end changes the field.
	 */
	public void drawSceneSelect(int key) {
		drawBackground();
		// 上面
		graphics.drawImage(unselectedMark, width / 2, 10, Graphics.TOP
				| Graphics.HCENTER);
		// 绘制选择项目
		int x = 0, y = 68;

		// 循环
		if (slideOffset == 0) {
			selectedIndex = pageIndex;
			int pageIndex;

			// 是先绘制左边还是右边?
			pageIndex = selectedIndex - 1;
			if (pageIndex < 0)
				pageIndex = sceneImages.length - 1;
			graphics.drawImage(sceneImages[pageIndex], 0, y, Graphics.TOP
					| Graphics.HCENTER);
			pageIndex = selectedIndex + 1;
			if (pageIndex >= sceneImages.length)
				pageIndex = 0;
			graphics.drawImage(sceneImages[pageIndex], width, y,
					Graphics.TOP | Graphics.HCENTER);
			// 绘制草丛
			graphics.drawImage(ground, 0, y - 6, Graphics.TOP | Graphics.LEFT);

			graphics.drawImage(sceneImages[selectedIndex], x + width / 2,
					y, Graphics.TOP | Graphics.HCENTER);
		} else {
			int offset = 0;
			// With width 240 a left press sets -120: offsets of 0, 30, 60 and 90 are drawn while
			// it steps to 0, shifting the old neighbour toward the centre before selectedIndex
			// snaps to it. It lands exactly on zero after four frames when width is a multiple of
			// 8.
			if (slideOffset < 0) {
				offset = x + width / 2 + slideOffset;
				slideOffset += width / 8;
			} else if (slideOffset > 0) {
				offset = x + -width / 2 + slideOffset;
				slideOffset -= width / 8;
			}
			int pageIndex;

			// 是先绘制左边还是右边?
			pageIndex = selectedIndex - 1;
			if (pageIndex < 0)
				pageIndex = sceneImages.length - 1;
			graphics.drawImage(sceneImages[pageIndex], 0 + offset, y,
					Graphics.TOP | Graphics.HCENTER);
			pageIndex = selectedIndex + 1;
			if (pageIndex >= sceneImages.length)
				pageIndex = 0;
			graphics.drawImage(sceneImages[pageIndex], width + offset, y,
					Graphics.TOP | Graphics.HCENTER);

			graphics.drawImage(sceneImages[selectedIndex], x + width / 2
					+ offset, y, Graphics.TOP | Graphics.HCENTER);
			// 绘制草丛
			graphics.drawImage(ground, 0, y - 6, Graphics.TOP | Graphics.LEFT);

		}

		// 绘制相应的麻将
		x = ((width - chipImages[0].getWidth() * chipImages.length) / (chipImages.length + 1));
		y = 222;
		for (int i = 0; i < chipImages.length; i++) {
			graphics.drawImage(chipImages[i], x + (chipImages[i].getWidth() + x)
					* i, y, Graphics.TOP | Graphics.LEFT);
		}
		y = height - 4;

		graphics.setColor(0);
		graphics.drawString(sceneText, scrollX - 1, y, Graphics.BOTTOM
				| Graphics.LEFT);
		graphics.drawString(sceneText, scrollX + 1, y, Graphics.BOTTOM
				| Graphics.LEFT);
		graphics.drawString(sceneText, scrollX, y - 1, Graphics.BOTTOM
				| Graphics.LEFT);
		graphics.drawString(sceneText, scrollX, y + 1, Graphics.BOTTOM
				| Graphics.LEFT);
		graphics.setColor(0xffffff);
		graphics.drawString(sceneText, scrollX, y, Graphics.BOTTOM
				| Graphics.LEFT);

		scrollX -= 3;
		if (scrollX < -graphics.getFont().stringWidth(sceneText)) {
			scrollX = width;
		}

		// Keys count only when no slide is running. Confirm stores selectedIndex as the scene with
		// story mode off and asks the canvas for scene 2; -777 reloads character pick, which
		// resets flags and outfits.
		if (slideOffset == 0) {
			switch (key) {
			case 2:
				pageIndex--;
				if (pageIndex < 0)
					pageIndex = sceneImages.length - 1;
				slideOffset = -width / 2;
				break;
			case 5:
				pageIndex++;
				if (pageIndex >= sceneImages.length)
					pageIndex = 0;
				slideOffset = width / 2;
				break;
			case 8:
			case -666:
				GameSettings.setScene(selectedIndex);
				GameSettings.setStoryMode(false);
				GameCanvas.getInstance().requestScene(2);
				break;
			case -777:
				switchMode(2);
				break;
			}
		}
	}

	/**
	 * Builds the pager only when textView is null; drawHelp nulls it on leaving, so the text is
	 * laid out again on each visit. The height is whole 16-pixel rows above the bottom text line,
	 * minus one: a 320-high screen with a 16-pixel font gives (302 / 16 - 1) * 16 = 272.
	 */
	public void initHelp() {
		if (textView == null) {
			textView = new TextPager(8, 8, GameCanvas.screenWidth - 8 * 2, ((GameCanvas.screenHeight
					- graphics.getFont().getHeight() - 2) / 16 - 1) * 16);
			// 设置间距
			textView.setGaps(1, 1);
			String text = "游戏帮助:|";
			text += " |";
			text += "操作说明：|";
			text += " 数字键2上选择|";
			text += " 数字键4左选择|";
			text += " 数字键6右选择|";
			text += " 数字键8下选择|";
			text += " 数字键5确定|";
			text += " 数字键1道具菜单|";
			text += " 数字键0查看分数|";
			text += " 左软键暂停菜单|";
			text += " 右软键返回|";

			text += "故事模式:|";
			text += " "
					+ " 可以选择想要进行麻将对战的对手进行游戏，每进入麻将游戏一次游戏时间前进一天。|";
			text += "  2、8键切换选择人物或者选项，5键确定，左软键暂停菜单，右软键返回。|";
			text += "道具商店：|";
			text += " "
					+ " 可以使用游戏中的金钱在这里兑换游戏中可以使用的道具，这些道具都会对玩家的游戏产生影响。道具共5种，分为在麻将游戏开始之前使用和麻将游戏中使用，每种道具的具体的说明和使用时机，可以看游戏中道具商店内的详细介绍。|";
			textView.layoutText(text, graphics.getFont());

			backImage = GameUtil.loadJpeImage("24");
			scrollOffset = 0;

		}
	}

	public TextPager textView;
	public int scrollOffset;
	public Image backImage;

	/**
	 * Draws first, then pages: key 1 goes back one page and stops at 0; key 6 goes forward and
	 * steps back if it passed the line count. With 30 lines and 17 per page, the offset goes 0 to
	 * 17, and a further press stays at 17.
	 */
	public void drawHelp(int key) {
		fillBackground(0);
		GameUtil.drawTiledImage(backImage, graphics, 16, 16, 0, 0, GameCanvas.screenWidth / 16
				- 2, (GameCanvas.screenHeight - graphics.getFont().getHeight() - 2) / 16 - 2);

		graphics.setColor(0xffffff);
		graphics.drawString("返回", GameCanvas.screenWidth - 2, GameCanvas.screenHeight - 5, Graphics.BOTTOM
				| Graphics.RIGHT);
		graphics.drawString("上下键翻页", 2, GameCanvas.screenHeight - 5, Graphics.BOTTOM
				| Graphics.LEFT);
		graphics.setColor(0);
		textView.drawText(graphics, scrollOffset);

		switch (key) {
		case 1:
			scrollOffset -= textView.getLinesPerPage();
			if (scrollOffset < 0)
				scrollOffset = 0;
			break;
		case 6:
			scrollOffset += textView.getLinesPerPage();
			if (scrollOffset >= textView.getLineCount())
				scrollOffset -= textView.getLinesPerPage();
			break;
		case -777:
			textView = null;
			switchMode(1);
			break;
		}
	}

	// =====================详细信息==========================================
	public void drawAbout(int key) {
		if (backImage == null)
			backImage = GameUtil.loadJpeImage("24");
		String[] text = new String[8];
		text[0] = "示例游戏";
		text[1] = "   工作室";
		text[2] = "000-00000000";
		text[3] = "service@studio.example";
		text[4] = "示例游戏工作";
		text[5] = "室为《少女时";
		text[6] = "代麻将馆》的软件著作";
		text[7] = "权人";

		// 清屏
		fillBackground(0);
		GameUtil.drawTiledImage(backImage, graphics, 16, 16, 0, 0, GameCanvas.screenWidth / 16
				- 2, (GameCanvas.screenHeight - graphics.getFont().getHeight() - 5) / 16 - 2);

		graphics.setColor(0xffffff);
		graphics.drawString("返回", GameCanvas.screenWidth - 2, GameCanvas.screenHeight - 5, Graphics.BOTTOM
				| Graphics.RIGHT);

		for (int i = 0; i < text.length; i++) {
			GameUtil.drawOutlinedString(graphics, 0xffffff, 0, text[i], 8,
					8 + i * 22, 0);
		}

		switch (key) {
		case -777:
			switchMode(1);
			break;
		}
	}

	/**
	 * -777 sets mode 0 directly; on the next frame startFromIntro calls switchMode(1), which frees
	 * nothing for mode 0 and loads the menu again.
	 */
	public void drawVisit(int key) {
		ExitPrompt.drawPage(graphics, "访问游戏频道", "请先退出游戏", "是", "否");

		switch (key) {
		case -777:
			mode = 0;
			break;
		case -666:
			GameCanvas.getInstance().requestScene(3);
			break;
		}
	}

	// ======================================================================
	int exitPage;

	/**
	 * exitPage selects the page: on the first, -777 stops the music and moves to the second, and
	 * -666 goes through mode 0 back to the menu; on the second, both keys ask the canvas for scene
	 * 3, -666 opening the game page first.
	 */
	public void drawWarning(int key) {
		if (exitPage == 0) {
			ExitPrompt.drawFirstPage(graphics);
			// 响应按键
			switch (key) {
			case -777:
				GameUtil.stopMidi();
				exitPage = 1;
				break;
			case -666:
				switchMode(0);
				break;
			}
		} else {
			ExitPrompt.drawSecondPage(graphics);
			switch (key) {
			case -777:
				GameCanvas.getInstance().requestScene(3);
				break;
			case -666:
				MainMIDlet.openGamePage();
				GameCanvas.getInstance().requestScene(3);
				break;
			}
		}
	}

	// ========================banner===============================================
	boolean loading;
	int loadProgress;
	public Image loadingImage;
	public Image loadingTile;

	/**
	 * During loading the start and menu modes get a small spinner while the others get the
	 * progress bar; once loading ends the loading images are dropped every frame and frame starts
	 * counting.
	 */
	public void drawFrame(int keyState, int key) {
		if (loading) {
			if (mode != 0 && mode != 1) {
				drawLoading();
			} else {
				drawSpinner();
			}
		} else {
			loadingImage = null;
			loadingTile = null;
			switch (mode) {
			case 0:
				startFromIntro(key);
				break;
			case 1:
				drawMenu(key);
				break;
			case 2:
				drawCharacterSelect(key);
				break;
			case 3:
				drawSceneSelect(key);
				break;
			case 4:
				drawHelp(key);
				break;
			case 5:
				drawAbout(keyState);
				break;
			case 6:
				drawWarning(key);
				break;
			case 7:
				drawVisit(key);
				break;
			}
			frame++;
		}
	}

	/**
	 * Has an empty body, so the loaders' progress calls change nothing on screen.
	 */
	public void setProgress(int progress) {
	}

	public void startFromIntro(int key) {
		switchMode(1);
	}

	/**
	 * Loads the frame and tile images that drawLoading needs before the loader thread starts.
	 */
	public void beginLoading() {
		loading = true;
		loadingImage = GameUtil.loadImage("3.png");
		loadingTile = GameUtil.loadImage("4.png");
	}

	public void endLoading() {
		loading = false;
	}

	/**
	 * Progress grows by one per frame up to 0x34. The clip's bottom stays at y + 0x26 + 0x34 and
	 * its top rises with progress, so the tile row is revealed from the bottom: at 10 the clip
	 * spans y + 80 to y + 90.
	 */
	public void drawLoading() {
		if (++loadProgress > 0x34)
			loadProgress = 0x34;
		// 绘制背景
		drawBackground();

		int x, y;

		x = (width - loadingImage.getWidth()) / 2;
		y = 90;

		// 裁剪进度条区域
		graphics.setClip(x + 0x9, y + 0x26 + 0x34 - loadProgress, 0xc6, loadProgress);

		// Tiles the 0xc6-wide bar in 16-pixel steps; the clip trims whatever the last tile draws
		// past its edge.
		for (int i = 0; i < 0xc6; i += 16) {
			graphics.drawImage(loadingTile, x + i + 0x9, y + 0x26,
					Graphics.TOP | Graphics.LEFT);
		}
		// 回归
		graphics.setClip(0, 0, width, height);

		// 绘制框
		graphics.drawImage(loadingImage, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Draws a ring at the bottom-right corner: a white 32-pixel disc, a 300-degree blue arc whose
	 * start steps back 18 degrees per frame and so repeats every 20 frames, then a white 16-pixel
	 * centre.
	 */
	public void drawSpinner() {
		loadProgress++;
		// 画背景
		graphics.setColor(0xffffff);
		graphics.fillArc(GameCanvas.screenWidth - 32, GameCanvas.screenHeight - 32, 32, 32, 0, 360);
		// 画转动的弧
		graphics.setColor(0x8888FF);
		graphics.fillArc(GameCanvas.screenWidth - 32, GameCanvas.screenHeight - 32, 32, 32, 360 - (loadProgress % 20) * 18, 300);
		// 画中心
		graphics.setColor(0xffffff);
		graphics.fillArc(GameCanvas.screenWidth - 24, GameCanvas.screenHeight - 24, 16, 16, 0, 360);
	}

}
