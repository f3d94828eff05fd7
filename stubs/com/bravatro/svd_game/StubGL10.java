package com.bravatro.svd_game;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the phone's GL driver (a renderer is not rebuilt): a GL10 that draws nothing and
 * hands out a new texture name on every glGenTextures. Every other call does nothing and returns
 * 0, false or null.
 */
final class StubGL10 {
	/** Texture names handed out so far. */
	int texturesMade;

	final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
			(proxy, method, args) -> {
				if (method.getName().equals("glGenTextures")) {
					int[] names = (int[]) args[1];
					for (int i = 0; i < (Integer) args[0]; i++) names[(Integer) args[2] + i] = ++texturesMade;
				}
				Class<?> type = method.getReturnType();
				if (type == boolean.class) return false;
				if (type == int.class) return 0;
				if (type == float.class) return 0f;
				return null;
			});
}
