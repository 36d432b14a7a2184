/*
 * Stand-in for the GPU and its EGL driver (a renderer is not rebuilt): EGL10 and GL11 answer
 * through java.lang.reflect.Proxy, hand out texture ids and record what each frame draws, so that
 * a run or a test can read it. Pixels are not rasterised.
 */
package stubs.host;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class FakeGpu implements InvocationHandler {
	/** The GPU that the newest EGL set-up got. */
	public static volatile FakeGpu current;

	public final EGL10 egl = (EGL10) proxy(EGL10.class);
	public final GL11 gl = (GL11) proxy(GL11.class);

	/** Frames shown (eglSwapBuffers). */
	public int frames;
	/** What the last shown frame drew: quads, the texture bound, the vertices handed in. */
	public int lastQuads;
	public int lastTexture;
	public float[] lastVertices;
	/** Live textures by id, with their {width, height, first pixel as ARGB}; deleted ids in order. */
	public final Map<Integer, int[]> textures = new HashMap<Integer, int[]>();
	public final List<Integer> deleted = new ArrayList<Integer>();

	private int nextTexture = 1;
	private int bound;
	private int quads;
	private FloatBuffer vertices;

	public FakeGpu() {
		current = this;
	}

	private Object proxy(Class<?> type) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, this);
	}

	/** Waits until at least n frames have been shown; false after 20 seconds. */
	public boolean awaitFrames(int n) throws InterruptedException {
		for (int i = 0; i < 2000; i++) {
			synchronized (this) {
				if (frames >= n) {return true;}
			}
			Thread.sleep(10);
		}
		return false;
	}

	@Override
	public synchronized Object invoke(Object self, Method method, Object[] a) {
		switch (method.getName()) {
		case "eglGetDisplay":
			return new EGLDisplay() {};
		case "eglChooseConfig":
			if (a[2] != null) {((EGLConfig[]) a[2])[0] = new EGLConfig() {};}
			((int[]) a[4])[0] = 1;
			return true;
		case "eglGetConfigAttrib":
			((int[]) a[3])[0] = configAttrib((Integer) a[2]);
			return true;
		case "eglCreateContext":
			return new EGLContext() {
				@Override
				public GL getGL() {
					return gl;
				}
			};
		case "eglCreateWindowSurface":
			return new EGLSurface() {};
		case "eglSwapBuffers":
			frames++;
			lastQuads = quads;
			quads = 0;
			if (vertices != null) {
				lastVertices = new float[vertices.limit()];
				vertices.duplicate().get(lastVertices);
			}
			return true;
		case "glGetString":
			return "Stand-in GPU";
		case "glGenTextures":
			for (int i = 0; i < (Integer) a[0]; i++) {((int[]) a[1])[(Integer) a[2] + i] = nextTexture++;}
			return null;
		case "glBindTexture":
			bound = (Integer) a[1];
			return null;
		case "glTexImage2D":
			ByteBuffer p = (ByteBuffer) a[8];
			int argb = (p.get(3) & 0xff) << 24 | (p.get(0) & 0xff) << 16 | (p.get(1) & 0xff) << 8 | (p.get(2) & 0xff);
			textures.put(bound, new int[] { (Integer) a[3], (Integer) a[4], argb });
			return null;
		case "glDeleteTextures":
			for (int i = 0; i < (Integer) a[0]; i++) {
				int id = ((int[]) a[1])[(Integer) a[2] + i];
				textures.remove(id);
				deleted.add(id);
			}
			return null;
		case "glVertexPointer":
			vertices = ((FloatBuffer) a[3]).duplicate();
			return null;
		case "glDrawArrays":
			if ((Integer) a[0] == GL10.GL_TRIANGLE_STRIP && (Integer) a[2] == 4) {quads++;}
			lastTexture = bound;
			return null;
		default:
			Class<?> r = method.getReturnType();
			return r == boolean.class ? Boolean.TRUE : r == int.class ? Integer.valueOf(0) : null;
		}
	}

	private static int configAttrib(int attribute) {
		switch (attribute) {
		case EGL10.EGL_RED_SIZE:
		case EGL10.EGL_BLUE_SIZE:
			return 5;
		case EGL10.EGL_GREEN_SIZE:
			return 6;
		case EGL10.EGL_DEPTH_SIZE:
			return 16;
		default:
			return 0;
		}
	}
}
