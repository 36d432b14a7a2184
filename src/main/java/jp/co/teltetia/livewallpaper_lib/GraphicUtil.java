/*
 * Turns an image resource into a GL texture. The bitmap is decoded unscaled as ARGB_8888, its
 * pixels are repacked as premultiplied RGBA bytes, uploaded with linear filtering, and the new id
 * is recorded in TextureManager so deleteAll can free it later. The texture is left bound when the
 * method returns.
 */
package jp.co.teltetia.livewallpaper_lib;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

public class GraphicUtil {
	/**
	 * 画像リソースからテクスチャを作り、TextureManagerに登録する
	 * @param gl OpenGLインスタンス
	 * @param resources リソース
	 * @param resId 画像のリソースID
	 * @return テクスチャID
	 */
	public static int loadTexture(GL10 gl, Resources resources, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Without scaling, the texture keeps the image's own pixel size instead of a
		// density-adjusted one.
		options.inScaled = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bitmap = BitmapFactory.decodeResource(resources, resId, options);
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] argb = new int[width * height];
		bitmap.getPixels(argb, 0, width, 0, 0, width, height);
		// RGBAの順に、アルファを掛けた値で並べる（GL_ONE, GL_ONE_MINUS_SRC_ALPHAで描くため）
		ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
		for (int c : argb) {
			// The unsigned shift gives alpha in 0..255; for example, 0x80FF0000 gives a = 128, red
			// 255 * 128 / 255 = 128, green and blue 0.
			int a = c >>> 24;
			pixels.put((byte) (((c >> 16) & 0xff) * a / 255));
			pixels.put((byte) (((c >> 8) & 0xff) * a / 255));
			pixels.put((byte) ((c & 0xff) * a / 255));
			pixels.put((byte) a);
		}
		// Rewinds the buffer so the upload reads from its first byte.
		pixels.position(0);

		int[] textures = new int[1];
		gl.glGenTextures(1, textures, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, width, height, 0,
				GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);
		// The pixels already live in the buffer, so the bitmap is not needed once the upload is
		// done.
		bitmap.recycle();
		TextureManager.add(textures[0]);
		return textures[0];
	}
}
