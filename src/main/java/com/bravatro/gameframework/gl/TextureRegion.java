package com.bravatro.gameframework.gl;

/**
 * A rectangle of a texture, given in pixels from the image's top-left corner, with its texture
 * coordinates for drawing.
 */
public class TextureRegion {
	public final Texture texture;
	public final int x_pixels, y_pixels;
	public final int w_pixels, h_pixels;
	public final float width_to_height;
	public final float u1, v1, u2, v2;

	public TextureRegion(Texture texture) {
		this(texture, 0, 0, texture.width, texture.height);
	}

	public TextureRegion(Texture texture, int x, int y, int width, int height) {
		this.texture = texture;
		x_pixels = x;
		y_pixels = y;
		w_pixels = width;
		h_pixels = height;
		width_to_height = (float) width / height;
		u1 = (float) x / texture.width;
		v1 = (float) y / texture.height;
		u2 = u1 + (float) width / texture.width;
		v2 = v1 + (float) height / texture.height;
	}
}
