/*
 * Draws a batch of textured quads in one call. Each quad's texture rectangle is expanded into four
 * corner coordinates in the same order as its vertices, both arrays are copied into direct
 * native-order buffers, and each quad is drawn as its own four-vertex triangle strip. The texture
 * and client-array states it enables are disabled again before it returns. vertices must hold at
 * least quads * 8 floats and coords at least quads * 4.
 */
package jp.co.teltetia.livewallpaper_lib;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class DrawSystem {
	/**
	 * テクスチャ付きの四角形をまとめて描画する
	 * @param gl OpenGLインスタンス
	 * @param vertices 四角形ごとに8つ (x,z),(x,z+1),(x+1,z),(x+1,z+1)
	 * @param coords 四角形ごとに4つ u, v, 幅, 高さ
	 * @param texture テクスチャID
	 * @param quads 四角形の数
	 */
	public static void drawMesh(GL10 gl, float[] vertices, float[] coords, int texture, int quads) {
		// Example: coords 0.5, 0, 0.25, 0.5 give corners (0.5,0), (0.5,0.5), (0.75,0), (0.75,0.5),
		// so v + h pairs with the z + 1 vertices.
		float[] uv = new float[quads * 8];
		for (int i = 0; i < quads; i++) {
			float u = coords[i * 4], v = coords[i * 4 + 1];
			float w = coords[i * 4 + 2], h = coords[i * 4 + 3];
			uv[i * 8] = u;
			uv[i * 8 + 1] = v;
			uv[i * 8 + 2] = u;
			uv[i * 8 + 3] = v + h;
			uv[i * 8 + 4] = u + w;
			uv[i * 8 + 5] = v;
			uv[i * 8 + 6] = u + w;
			uv[i * 8 + 7] = v + h;
		}
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
		// Opaque white leaves the texel colours unchanged.
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, toBuffer(vertices, quads * 8));
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, toBuffer(uv, quads * 8));
		for (int i = 0; i < quads; i++) {
			// A separate draw per quad keeps one strip from joining neighbouring quads with extra
			// triangles.
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, i * 4, 4);
		}
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}

	private static FloatBuffer toBuffer(float[] values, int count) {
		// Four bytes per float, in native byte order, as GL reads client arrays.
		FloatBuffer buffer = ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values, 0, count);
		buffer.position(0);
		return buffer;
	}
}
