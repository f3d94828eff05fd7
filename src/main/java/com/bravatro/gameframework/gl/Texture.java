/*
 * Creates a GL texture name, uploads the decoded asset image into it with linear filtering, and
 * records the image's pixel size, which TextureRegion divides by to get texture coordinates. It
 * needs the GL10 that GLGameActivity hands to GLGraphics in onSurfaceCreated.
 */
package com.bravatro.gameframework.gl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.bravatro.gameframework.IGame;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * A PNG from the assets loaded into a GL texture. The texture is lost with the GL context, so
 * reload builds it again from the file.
 */
public class Texture {
	private final IGame game;
	private final String fileName;
	public int textureId;
	public int width, height;

	public Texture(IGame game, String fileName) {
		this.game = game;
		this.fileName = fileName;
		load();
	}

	private void load() {
		GL10 gl = game.getGLGraphics().getGL();
		int[] textureIds = new int[1];
		// Each load, including every reload, asks GL for a new name and overwrites textureId.
		gl.glGenTextures(1, textureIds, 0);
		textureId = textureIds[0];
		// The try-with-resources closes the stream whether decoding succeeds or fails, and a
		// failed open becomes an unchecked error naming the file.
		try (InputStream in = game.getAssets().open(fileName)) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			// Unbinding afterwards means bind must be called before drawing with this texture.
			gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
			width = bitmap.getWidth();
			height = bitmap.getHeight();
			// The pixels now live in GL memory, so the bitmap is released once its size has been
			// read.
			bitmap.recycle();
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load texture '" + fileName + "'", e);
		}
	}

	public void reload() {
		load();
	}

	public void bind(GL10 gl) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
	}
}
