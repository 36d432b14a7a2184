/*
 * Process-wide list of texture ids filled by loadTexture. deleteAll frees every listed id in one
 * GL call and empties the list; both methods lock the class, so a load and a deletion cannot
 * interleave.
 */
package jp.co.teltetia.livewallpaper_lib;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class TextureManager {
	private static final ArrayList<Integer> textures = new ArrayList<Integer>();

	/**
	 * 読み込んだテクスチャを登録する
	 * @param texture テクスチャID
	 */
	public static synchronized void add(int texture) {
		textures.add(texture);
	}

	/**
	 * 登録されたすべてのテクスチャを削除する
	 * @param gl OpenGLインスタンス
	 */
	public static synchronized void deleteAll(GL10 gl) {
		// With nothing listed, no GL call is made.
		if (textures.isEmpty()) {return;}
		int[] ids = new int[textures.size()];
		for (int i = 0; i < ids.length; i++) {ids[i] = textures.get(i);}
		gl.glDeleteTextures(ids.length, ids, 0);
		textures.clear();
	}
}
