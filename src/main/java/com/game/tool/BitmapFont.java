/*
 * Draws text from one horizontal strip of glyph images, looking each character up in chars to
 * choose the strip frame. The constructor notices the placeholder strip and switches to drawing
 * with the system font instead. The setters change spacing, alignment, shadow offset and scale, so
 * they should be called before drawText. drawText lays the glyphs out left to right at a fixed
 * advance and centers them vertically on y.
 */
package com.game.tool;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 图片字体: 字模横向排成一条, chars 中第 i 个字的字模在 x = i * glyphWidth 处
 */
public class BitmapFont {

	Image strip;
	String chars;
	int glyphWidth;
	int glyphHeight;
	int spacing;
	int alignment = 2;	// 1:从x开始 2:以x为中心
	int shadow;
	// 字模图片缺失(为占位图片)时, 用系统字体画字
	boolean systemGlyphs;

	public BitmapFont(Image strip, String chars, int glyphWidth, int glyphHeight) {
		this.strip = strip;
		this.chars = chars;
		this.glyphWidth = glyphWidth;
		this.glyphHeight = glyphHeight;
		systemGlyphs = strip == GameUtil.getImage(16);
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public void setShadow(int shadow) {
		this.shadow = shadow;
	}

	public void setScale(int scale) {
		// Only a real strip is resized; the placeholder keeps its size, but the glyph cell still
		// grows so system-font text spaces out the same. Each call multiplies the current size
		// again, so two calls with 2 give four times the size.
		if (scale > 1 && !systemGlyphs) {
			strip = new ImageScaler(strip).toScaledImage(strip.getWidth() * scale,
					strip.getHeight() * scale);
		}
		glyphWidth *= scale;
		glyphHeight *= scale;
	}

	/**
	 * 绘制文字, y 为字的垂直中心
	 */
	public void drawText(Graphics g, String text, int x, int y) {
		int advance = glyphWidth + spacing;
		if (alignment != 1) {
			// Centering subtracts half the row width, and the row has no gap after its last glyph.
			// For 3 characters with glyphWidth 10 and spacing 2, the row spans 3*12-2 = 34 pixels,
			// so x moves left by 17.
			x -= (text.length() * advance - spacing) / 2;
		}
		int top = y - glyphHeight / 2;
		for (int i = 0; i < text.length(); i++) {
			int index = chars.indexOf(text.charAt(i));
			// The position comes from the character's place in text, so characters without a glyph
			// still take up their slot.
			int gx = x + i * advance;
			if (index < 0) {
				continue;	// 空格等没有字模的字只前进
			}
			if (systemGlyphs) {
				// The single character is centered in its glyph cell, and the font's height is
				// used to center it vertically on y.
				GameUtil.drawOutlinedString(g, 0xffffff, 0, text.substring(i, i + 1),
						gx + glyphWidth / 2, y - g.getFont().getHeight() / 2,
						Graphics.TOP | Graphics.HCENTER);
				continue;
			}
			// The shadow copy is drawn first and offset down and right, so the glyph drawn next
			// covers it.
			if (shadow > 0) {
				GameUtil.drawStripFrame(strip, g, glyphWidth, glyphHeight,
						gx + shadow, top + shadow, index);
			}
			GameUtil.drawStripFrame(strip, g, glyphWidth, glyphHeight, gx, top, index);
		}
	}
}
