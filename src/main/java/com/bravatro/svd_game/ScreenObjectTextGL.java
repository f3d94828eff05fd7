package com.bravatro.svd_game;

import com.bravatro.gameframework.IScreen;

import javax.microedition.khronos.opengles.GL10;

/**
 * A text in a box centred on (x, y), drawn from the font sheet, a grid of 16 by 16 characters in
 * code order. h is the height of a line; the text may hold line breaks.
 */
public class ScreenObjectTextGL extends ScreenObjectGL {
	public enum HorizontalAlignment {
		LEFT,
		CENTER,
	}

	/** Width of a character as a part of the line height. */
	static final float CHAR_WIDTH = 0.6f;

	HorizontalAlignment horizontal_alignment = HorizontalAlignment.LEFT;
	String text = "";

	ScreenObjectTextGL(IScreen screen, float x, float y, float w, float h) {
		super(screen, x, y, w, h);
		texture_region = TextureManager.tex_region_font;
		// A text only shows: touches go to what lies under it.
		getTouchableBounds().clear();
	}

	void setText(String text) {
		this.text = text;
	}

	@Override
	void draw(GL10 gl) {
		if (!visible) return;
		float lineHeight = getHeight(), charWidth = lineHeight * CHAR_WIDTH;
		String[] lines = text.split("\n");
		float lineY = position.y + (lines.length - 1) * lineHeight / 2f;
		for (String line : lines) {
			float charX = horizontal_alignment == HorizontalAlignment.CENTER
					? position.x - line.length() * charWidth / 2f
					: position.x - getWidth() / 2f;
			for (int i = 0; i < line.length(); i++) {
				int code = line.charAt(i) & 0xff;
				drawRegion(gl, texture_region, charX + charWidth * (i + 0.5f), lineY, charWidth, lineHeight, 0, alpha,
						(code % 16) / 16f, (code / 16) / 16f, (code % 16 + 1) / 16f, (code / 16 + 1) / 16f);
			}
			lineY -= lineHeight;
		}
	}
}
