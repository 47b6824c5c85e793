/*
 * Draws a centred character body over an optional backdrop, plus one overlay frame chosen by pose,
 * and slides the character in from the bottom or out over six paints. setVariant picks the body
 * and seven overlay frames for one of three types. Phase 1 slides in and then switches to phase 2,
 * which stands still. Phase 3 slides out and then switches to phase 0, where only the backdrop is
 * drawn. elapsed counts paints and also times the periodic frame change in pose 0.
 */
package game;

import com.game.tool.GameUtil;
import com.app.ui.Screen;

import exterior.GameCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Scene extends Screen {// 场景

	Image backdrop;
	int variant;
	Image bodyImage;
	Image[] frames;
	int pose;
	int offsetX;
	int offsetY;
	int frameOffsetX;
	int frameOffsetY;
	public int phase;
	public int elapsed;

	public Scene() {
		super("场景");
	}

	public void loadBackdrop(int imageID) {
		backdrop = GameUtil.getImage(imageID);
	}

	/**
	 * A type outside 0–2 keeps the previous images. In every type, frames[0] and frames[1] load
	 * the same image.
	 */
	public void setVariant(int type, int variant) {
		this.variant = variant;
		switch (type) {
		case 0:
			bodyImage = GameUtil.getImage(0x0011 + variant);
			offsetX = 0;
			offsetY = 0;
			frames = new Image[7];
			frames[0] = GameUtil.getImage(0x0015);
			frames[1] = GameUtil.getImage(0x0015);
			frames[2] = GameUtil.getImage(0x0016);
			frames[3] = GameUtil.getImage(0x0017);
			frames[4] = GameUtil.getImage(0x0018);
			frames[5] = GameUtil.getImage(0x0019);
			frames[6] = GameUtil.getImage(0x001a);
			frameOffsetX = 0;
			frameOffsetY = 0;
			break;
		case 1:
			bodyImage = GameUtil.getImage(0x001c + variant);
			offsetX = 0;
			offsetY = 0;
			frames = new Image[7];
			frames[0] = GameUtil.getImage(0x0020);
			frames[1] = GameUtil.getImage(0x0020);
			frames[2] = GameUtil.getImage(0x0021);
			frames[3] = GameUtil.getImage(0x0022);
			frames[4] = GameUtil.getImage(0x001f);
			frames[5] = GameUtil.getImage(0x0023);
			frames[6] = GameUtil.getImage(0x0024);
			// Overlay offsets are relative to the body's top-left corner.
			frameOffsetX = 21;
			frameOffsetY = 26;
			break;
		case 2:
			bodyImage = GameUtil.getImage(0x0026 + variant);
			offsetX = 0;
			offsetY = 0;
			frames = new Image[7];
			frames[0] = GameUtil.getImage(0x002a);
			frames[1] = GameUtil.getImage(0x002a);
			frames[2] = GameUtil.getImage(0x002b);
			frames[3] = GameUtil.getImage(0x002c);
			frames[4] = GameUtil.getImage(0x0029);
			frames[5] = GameUtil.getImage(0x002d);
			frames[6] = GameUtil.getImage(0x002e);
			frameOffsetX = 9;
			frameOffsetY = 14;
			break;
		}
	}

	public void setPose(int pose) {
		this.pose = pose;
	}

	public void drawPose(Graphics g, int mainX, int mainY) {
		switch (pose) {
		case 0:
			// Repeats every 82 paints: counts 79 and 81 use frames[1], 80 uses frames[2], and all
			// others use frames[0].
			if (elapsed % 82 == 79 || elapsed % 82 == 81) {
				g.drawImage(frames[1], mainX + frameOffsetX, mainY
						+ frameOffsetY, 0);
			} else if (elapsed % 82 == 80) {
				g.drawImage(frames[2], mainX + frameOffsetX, mainY
						+ frameOffsetY, 0);
			} else {
				g.drawImage(frames[0], mainX + frameOffsetX, mainY
						+ frameOffsetY, 0);
			}
			break;
		case 1:
			g.drawImage(frames[3], mainX + frameOffsetX, mainY + frameOffsetY, 0);
			break;
		case 2:
			g.drawImage(frames[4], mainX + frameOffsetX, mainY + frameOffsetY, 0);
			break;
		case 3:
			g.drawImage(frames[5], mainX + frameOffsetX, mainY + frameOffsetY, 0);
			break;
		case 4:
			g.drawImage(frames[6], mainX + frameOffsetX, mainY + frameOffsetY, 0);
			break;
		}
	}

	/**
	 * Resetting elapsed restarts both the slide timing and the pose cycle.
	 */
	public void setPhase(int phase) {
		this.phase = phase;
		elapsed = 0;
	}

	public void paint(Graphics g) {
		// Draw the background image
		if (backdrop != null) {
			g.drawImage(backdrop, 0, 0, 0);
		}

		// Nothing but the backdrop is drawn until setVariant has run.
		if (bodyImage == null) {
			return;
		}

		int mainX = (GameCanvas.screenWidth - bodyImage.getWidth()) / 2;
		int mainY = 0;
		// Incremented before the phase test, so the first slide paint already sees elapsed 1.
		elapsed++;

		switch (phase) {
		case 1:
			// With screenHeight 320, elapsed 1 gives an offset of 266 and elapsed 6 gives 0, which
			// then moves the scene to phase 2.
			int slideOffset = (2 * 3 - elapsed) * (GameCanvas.screenHeight - mainY) / (2 * 3);
			g.drawImage(bodyImage, mainX + offsetX, mainY + offsetY
					+ slideOffset, 0);
			drawPose(g, mainX, mainY + slideOffset);
			if (elapsed == 2 * 3)
				setPhase(2);
			break;
		case 2:
			g.drawImage(bodyImage, mainX + offsetX, mainY + offsetY, 0);
			drawPose(g, mainX, mainY);
			break;
		case 3:
			// Mirror of phase 1: the offset grows to the full screen height by elapsed 6, then the
			// scene goes to phase 0.
			slideOffset = elapsed * (GameCanvas.screenHeight - mainY) / (2 * 3);
			g.drawImage(bodyImage, mainX + offsetX, mainY + offsetY
					+ slideOffset, 0);

			drawPose(g, mainX, mainY + slideOffset);
			// See if this screen has slid out
			if (elapsed == 2 * 3)
				setPhase(0);
			break;
		}
	}
}
