/*
 * Runs a live wallpaper whose engine does its own EGL and OpenGL ES 1.x rendering on one
 * background executor thread, and exposes empty hook methods for a subclass to fill in. Surface
 * and visibility callbacks from the wallpaper framework queue Runnables onto that thread. Those
 * Runnables create the EGL context, set the projection, run the restart hook and loop frames, and
 * each one holds lockKey while it works. Touch and tap events are mapped into design coordinates
 * on the calling thread and buffered in touchArray until the next frame replays them through
 * touchAction. SharedPreferences store a per-engine counter and a first-launch time, back the
 * typed save and read helpers, and drive an optional trial timer that calls trialFunc once a set
 * number of days has passed.
 */
package jp.co.teltetia.livewallpaper_lib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.opengl.GLU;
import android.os.Bundle;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class MyWallpaperService extends WallpaperService{
	
	@Override
	public Engine onCreateEngine() { 
		// Each call builds a separate engine, so every engine instance has its own id, executor,
		// EGL objects and buffered touches.
		return new MyEngine(getApplicationContext());
	}
	
	/**
	 * Hook methods such as startAction, roopAction and touchAction are empty here. The engine
	 * calls them at fixed points of its surface and frame cycle.
	 */
	public class MyEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener{
	
		/**
		 * @param デバッグモードフラグをtrueにするとdebugログが出力されます not : false 
		 */
		public boolean debugFlag = false;
		/**
		 * Set by initOpenGL on the executor thread. It stays null until the first surface-created
		 * task has run, so GL calls made before then have no context.
		 */
		public GL10 gl;
		
		/**
		 * @param iContext Contextのコピー *
		 */
		public Context myContext = null;

		/**
		 * Opened under the name returned by prefName(). The single editor is shared by every save
		 * helper, and each helper commits at once.
		 */
		SharedPreferences prefs = null;
		SharedPreferences.Editor prefsEditor = null;

		/**
		 * @param iTotal ライブ壁紙全体での紐付けID(Counter用) *
		 */
		public int myId = 0;

		/**
		 * @param left プレビュー位置 - 左 *
		 */
		public static final float PREVIEW_LEFT = 0.0f;
		/**
		 * @param center プレビュー位置 - 中央 *
		 */
		public static final float PREVIEW_CENTER = 0.5f;
		/**
		 * @param right プレビュー位置 - 右 *
		 */
		public static final float PREVIEW_RIGHT = 1.0f;
		/**
		 * Used in place of the launcher's x offset while isPreview() is true. Expected values are
		 * PREVIEW_LEFT, PREVIEW_CENTER or PREVIEW_RIGHT, or any value from 0 to 1.
		 */
		private float previewX = 0.0f;
		
		/**
		 * @param Y_TOP Y軸位置 - Top *
		 */
		public static final float Y_TOP = 0.0f;
		/**
		 * @param Y_CENTER Y軸位置 - Center *
		 */
		public static final float Y_CENTER = 0.5f;
		/**
		 * @param Y_BOTTOM Y軸位置 - Bottom *
		 */
		public static final float Y_BOTTOM = 1.0f;


		/**
		 * Design size in scene units, as set by setViewSize. The default of 100 only matters until
		 * setViewSize is called.
		 */
		private int myWidth = 100, myHeight = 100;
		/**
		 * Actual surface size in pixels, written by the surface-changed task.
		 */
		private int viewWidth = 100, viewHeight = 100;
		/**
		 * Pixels per design unit. Touch coordinates are divided by it, so it must stay non-zero,
		 * which sizeExecute guarantees by skipping zero sizes.
		 */
		private float uiPer = 1.0f;
		/**
		 * Design-unit position of the visible window's top-left corner. It is added to every
		 * mapped touch point and recomputed each frame from the launcher offset.
		 */
		private float baseX = 0.0f, baseY = 0.0f;

		/**
		 * Written on the UI thread by onOffsetsChanged and read on the executor thread by
		 * drawFrame, so a frame may use values from just before the latest change.
		 */
		private float tmpXoffset = 0.0f, tmpYoffset = 0.0f;
		/**
		 * Design-unit width that does not fit on screen. Multiplying it by the 0 to 1 offset gives
		 * baseX.
		 */
		private float offsetWidth = 0.0f;
		
		
		/**
		 * Fraction of the hidden height placed above the view when the height is cropped: Y_TOP
		 * shows the top edge, Y_BOTTOM the bottom edge.
		 */
		private float myTopType = Y_CENTER;

		/**
		 * @param TOUCH_DOWN onTouchDown(Action) *
		 */
		public static final int TOUCH_DOWN = 0;
		/**
		 * @param TOUCH_MOVE onTouchMove(Action) *
		 */
		public static final int TOUCH_MOVE = 1;
		/**
		 * @param TOUCH_UP onTouchUp(Action) *
		 */
		public static final int TOUCH_UP = 2;
		/**
		 * @param TOUCH_TAP onTap(Action) *
		 */
		public static final int TOUCH_TAP = 3;

		/**
		 * Turns a 0 to 255 channel into the 0 to 1 range GL expects; for example 128 becomes about
		 * 0.502.
		 */
		private static final float myGL256 = (1.0f / 255.0f);
		private int bgColorR = 0, bgColorG = 0, bgColorB = 0, bgColorA = 255;
		/**
		 * When true, the frame loop ending on invisibility clears the surface once more to the
		 * background colour.
		 */
		private boolean myLastDrawFlag = false;

		/**
		 * Guarded by its own monitor rather than lockKey, so UI-thread touches never wait for a
		 * frame to finish.
		 */
		private ArrayList<touchInfo> touchArray = new ArrayList<touchInfo>(0);

		private int tmpFrameRateCount = 0;
		private long tmpFrameRateTime = 0;
		/**
		 * oneTime is the milliseconds since the previous frame, and oldTime keeps the last frame
		 * time so that time never runs backwards.
		 */
		private long reStartTime = 0, nowTime = 0, oldTime = 0, oneTime = 0;
		/**
		 * Written by framework callbacks and read by the executor thread to decide whether the
		 * frame loop requeues itself.
		 */
		private boolean isVisible = false;

		public MyCommon myCommon = new MyCommon();

		private EGL10 egl;
		private EGLDisplay mEglDisplay;
		private EGLSurface mEglSurface;
		private EGLConfig mEglConfig;
		private EGLContext mEglContext;

		private ExecutorService executor;
		/**
		 * Number of drawCommand instances currently waiting in the executor queue.
		 */
		private final AtomicInteger drawQueued = new AtomicInteger();

		/**
		 * Shared monitor for all executor tasks, so a frame never overlaps context creation,
		 * resizing, restart or teardown.
		 */
		public Boolean lockKey = Boolean.valueOf(true);

		public MyEngine(Context iContext) {
			myContext = iContext;
			prefs = myContext.getSharedPreferences(prefName(), MODE_PRIVATE);
			prefs.registerOnSharedPreferenceChangeListener(MyEngine.this);
			// With a null key this first call does not reach prefChangeAction.
			onSharedPreferenceChanged(prefs, null);

			prefsEditor = prefs.edit();
			// Example: a stored counter of 3 gives this engine myId 4 and saves 4. The resulting
			// listener callback for "counter" is filtered out in onSharedPreferenceChanged.
			myId = readIntData("counter") + 1;saveIntData("counter", myId);
			// Written only when no value exists yet, so it keeps the time of the first engine ever
			// created.
			if (readLongData("firstTime")==0) {saveLongData("firstTime", System.currentTimeMillis());}
		}

		@Override
		public void onCreate(SurfaceHolder iSurfaceHolder) {
			super.onCreate(iSurfaceHolder);
			debug("MyWallPaper", "onCreate Start" + " " + myId);
			this.setTouchEventsEnabled(true);
			// The single-thread executor is created here, and every later callback queues work
			// onto it, so no surface or visibility work can be queued before onCreate.
			executor = Executors.newSingleThreadExecutor();
			debug("MyWallPaper", "onCreate End " + executor.isShutdown() + " ID=" + myId);
		}

		@Override
		public void onDestroy() {
			// isVisible is cleared before shutdown so that a running frame loop stops requeueing
			// itself. After shutdown the executor finishes queued tasks but accepts no new ones.
			super.onDestroy();
			debug("MyWallPaper", "onDestroy Start" + " " + myId);
			prefs.unregisterOnSharedPreferenceChangeListener(MyEngine.this);
			if (MyCommon.delateBuffer) {delateVbo(gl);}
			TextureManager.deleteAll(gl);
			isVisible = false;
			executor.execute(deleteCommand);
			executor.shutdown();
			debug("MyWallPaper", "onDestroy End " + myId);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder iSurfaceHolder) {
			super.onSurfaceCreated(iSurfaceHolder);
			debug("MyWallPaper", "onSurfaceCreated Start " + myId);
			// Clears the shared MyCommon.delateBuffer flag that onDestroy checks before calling
			// delateVbo.
			MyCommon.delateBuffer = false;
			Runnable surfaceCreatedCommand = new Runnable() {
				public void run() {
					synchronized (lockKey) {
						initOpenGL(false);
						// For one specific renderer string, the 565 context is torn down and
						// rebuilt with 8-bit channels. In both cases startAction then receives the
						// gl of the context that is current.
						if (gl.glGetString(GL10.GL_RENDERER).equals("Mali-400 MP")) {
							endOpenGL();
							initOpenGL(true);
							debug("MyWallPaper", "Surface888 OK " + myId);
						} else {
							debug("MyWallPaper", "Surface565 OK " + myId);
						}
						startAction(gl);
					}
				}
			};
			// deleteCommand only takes and releases lockKey. It is queued ahead of context
			// creation.
			executor.execute(deleteCommand);
			executor.execute(surfaceCreatedCommand);
			debug("MyWallPaper", "onSurfaceCreated End " + myId);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder iSurfaceHolder, final int iFormat, final int iWidth,
				final int iHeight) {
			super.onSurfaceChanged(iSurfaceHolder, iFormat, iWidth, iHeight);
			debug("MyWallPaper", "onSurfaceChanged Start " + myId);
			// Runs on the executor so the size fields and the projection change between frames,
			// never during one.
			Runnable surfaceChangedCommand = new Runnable() {
				public void run() {
					synchronized (lockKey) {
						viewWidth = iWidth;
						viewHeight = iHeight;
						sizeExecute();
						settingOpenGL();
					}
				}
			};
			// Stamped on the calling thread before queueing, so an onVisibilityChanged within 500
			// ms does not queue a second restart.
			reStartTime = SystemClock.uptimeMillis();
			executor.execute(surfaceChangedCommand);
			executor.execute(reStartCommand);
			debug("MyWallPaper", "onSurfaceChanged End " + myId);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder iSurfaceHolder) {
			super.onSurfaceDestroyed(iSurfaceHolder);
			debug("MyWallPaper", "onSurfaceDestroyed Start " + myId);
			// Cleared at once so the frame loop stops after its current frame, before endOpenGL
			// runs behind it in the queue.
			isVisible = false;
			Runnable surfaceDestroyedCommand = new Runnable() {
				public void run() {
					synchronized (lockKey) {
						endOpenGL();
					}
				}
			};
			executor.execute(surfaceDestroyedCommand);
			debug("MyWallPaper", "onSurfaceDestroyed End " + myId);
		}

		@Override // デスクトップホーム画面の奥行きが変わった場合に呼ばれるコールバック
		public void onDesiredSizeChanged(int iDesiredWidth, int iDesiredHeight) {
		}

		/**
		 * Refreshes the time zone, runs the trial check, then calls the subclass restart hook.
		 * Setting isRestart makes the next frame snap the easing to its goal instead of sliding
		 * there.
		 */
		private Runnable reStartCommand = new Runnable() {
			public void run() {
				synchronized (lockKey) {
					myCommon.resetTimeZone();
					if(isTrial){trial();}
					reStartAction(viewWidth, viewHeight);
					isRestart=true;
				}
			}
		};
		
		/**
		 * Easing state: mGoalX is the target baseX, mEaseX the current eased position and mLastX
		 * the position after the previous step.
		 */
		private float mLastX = 0.0f,mGoalX = 0.0f,mEaseX = 0.0f;
		private float preOffsetWidth = 0.0f;
		private boolean isRestart=true;
		private float getEases=0.0f;

		/**
		 * While visible, this task queues itself again, so frames run back to back on the single
		 * executor thread, and resize, restart and teardown tasks queued meanwhile run between two
		 * frames. A queued frame that has another one queued behind it is skipped, so becoming
		 * visible again while a frame is pending keeps a single loop. The last clear runs at once,
		 * before a teardown queued meanwhile.
		 */
		private Runnable drawCommand = new Runnable() {
			public synchronized void run() {
				synchronized (lockKey) {
					// Example: becoming visible twice before the first frame runs raises the count
					// to 2. The first run drops it to 1 and returns, and the second drops it to 0
					// and draws, leaving one loop.
					if (drawQueued.decrementAndGet() > 0) {return;}
					drawFrame();

					if (isVisible) {
						drawQueued.incrementAndGet();
						executor.execute(drawCommand);
					} else if (myLastDrawFlag) {
						if (!executor.isShutdown()) {
							// Runs directly on this thread instead of being queued, so the final
							// clear still happens while the surface exists.
							lastDrawCommand.run();
						}
					}
				}
			}
		};

		private Runnable lastDrawCommand = new Runnable() {
			public void run() {
				synchronized (lockKey) {
					// The colour is set before the clear here, so this single frame shows the
					// current background.
					gl.glClearColor(bgColorR * myGL256, bgColorG * myGL256, bgColorB * myGL256, bgColorA
							* myGL256);
					gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
					egl.eglSwapBuffers(mEglDisplay, mEglSurface);
				}
			}
		};

		/**
		 * Has an empty body: running it only waits for and releases lockKey.
		 */
		private Runnable deleteCommand = new Runnable() {
			public void run() {
				synchronized (lockKey) {
				}
			}
		};

		@Override
		public void onOffsetsChanged(float iXoffset, float iYoffset, float iXoffsetStep, float iYoffsetStep,
				int iXpxOffset, int iYpxOffset) {
			// Only the 0 to 1 fractions are kept. The step sizes and pixel offsets are ignored.
			tmpXoffset = iXoffset;
			tmpYoffset = iYoffset;
		}

		@Override
		public void onVisibilityChanged(boolean iVisible) {
			super.onVisibilityChanged(iVisible);
			debug("MyWallPaper", "onVisibilityChanged=" + iVisible + " Start " + myId);
			
			isVisible = iVisible;
			if (iVisible) {
				// The restart runs only if the last surface change was more than 500 ms ago,
				// because onSurfaceChanged already queued one.
				if ((SystemClock.uptimeMillis() - reStartTime) > 500) { executor.execute(reStartCommand); }
				// The counter is raised before the task is queued, so drawCommand's decrement sees
				// this instance.
				drawQueued.incrementAndGet();
				executor.execute(drawCommand);
			}
			
			debug("MyWallPaper", "onVisibilityChanged=" + iVisible + " End " + myId);
		}

		@Override
		public void onTouchEvent(MotionEvent iEvent) {
			super.onTouchEvent(iEvent);
			// Maps screen pixels to design units: with uiPer 2 and baseX 100, a touch at x 300
			// becomes 300 / 2 + 100 = 250.
			final int x = (int) ((iEvent.getX() / uiPer) + baseX);
			final int y = (int) ((iEvent.getY() / uiPer) + baseY);
			synchronized (touchArray) {
				// getAction() is compared without masking, so any other action value, including
				// extra-finger pointer events, is not recorded.
				switch (iEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchArray.add(new touchInfo(TOUCH_DOWN, x, y));
					break;
				case MotionEvent.ACTION_MOVE:
					touchArray.add(new touchInfo(TOUCH_MOVE, x, y));
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					touchArray.add(new touchInfo(TOUCH_UP, x, y));
					break;
				}
			}
		}

		@Override
		public Bundle onCommand(String iAction, int iX, int iY, int iZ, Bundle iExtras, boolean iResultRequested) {
			// Taps arrive as a wallpaper command rather than a touch event. They are mapped the
			// same way, and the command is always passed on to super.
			if (iAction.equals("android.wallpaper.tap")) {
				final int x = (int) ((iX / uiPer) + baseX);
				final int y = (int) ((iY / uiPer) + baseY);
				synchronized (touchArray) {
					touchArray.add(new touchInfo(TOUCH_TAP, x, y));
				}
			}
			return super.onCommand(iAction, iX, iY, iZ, iExtras, iResultRequested);
		}

		/**
		 * Immutable-in-practice record of one buffered event, already in design coordinates.
		 */
		class touchInfo {
			int mTouchAction;
			int mX;
			int mY;

			public touchInfo(int iTouchAction, int iX, int iY) {
				mTouchAction = iTouchAction;
				mX = iX;
				mY = iY;
			}
		};

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			if (key != null) {
				// Skips the engine's own bookkeeping keys, so only app settings reach
				// prefChangeAction.
				if (!key.equals("counter") && !key.equals("firstTime")) {
					prefChangeAction(key);
				}
			}
		}

		/**
		 * VBOの削除処理（Override用）
		 */
		public void delateVbo(GL10 gl){} 

		/**
		 * 3D用のDrawAction (Rotateなど) 
		 * @param gl OpenGLインスタンス
		 * @param nowTime 絶対ms
		 * @param ms 前フレームとの差分
		 * @param xOffset デスクトップ位置 X軸 (0.0 to 1.0)
		 * @param yOffset デスクトップ位置 Y軸 (0.0 to 1.0)
		 * @param easeX 横軸値
		 */
		public void custom3DAction(GL10 gl, long nowTime, long ms,float xOffset,float yOffset,float easeX) {	}

		/**
		 * 2D用のDrawAction
		 * @param gl OpenGLインスタンス
		 * @param nowTime 絶対ms
		 * @param ms 前フレームとの差分
		 * @param xOffset デスクトップ位置 X軸 (0.0 to 1.0)
		 * @param yOffset デスクトップ位置 Y軸 (0.0 to 1.0)
		 * @param easeX Easing適用後の横軸値
		 */
		public void custom2DAction(GL10 gl, long nowTime, long ms,float xOffset,float yOffset,float easeX) {	}

		/**
		 * 2D用のDrawAction   (カスタムEasing処理用)
		 * @param gl OpenGLインスタンス
		 * @param nowTime 絶対ms
		 * @param ms 前フレームとの差分
		 * @param xOffset デスクトップ位置 X軸 (0.0 to 1.0)
		 * @param yOffset デスクトップ位置 Y軸 (0.0 to 1.0)
		 * @param easeX Easing適用後の横軸値
		 */
		public void custom2DAction2(GL10 gl, long nowTime, long ms,float xOffset,float yOffset,float easeX) {	}

		synchronized void drawFrame() {
			nowTime = SystemClock.uptimeMillis();
			// Counts frames over about 2 s and halves the count: 120 frames logs FrameRate=60.
			if (nowTime > tmpFrameRateTime + 2000) {
				debug("MyWallPaper", "FrameRate=" + (tmpFrameRateCount / 2));
				tmpFrameRateTime = nowTime;
				tmpFrameRateCount = 0;
			}
			tmpFrameRateCount++;
			// Clamping keeps oneTime from going negative. On the very first frame oldTime is 0, so
			// oneTime equals the whole uptime.
			if (oldTime > nowTime) {nowTime = oldTime;}
			oneTime = nowTime - oldTime;
			oldTime = nowTime;

			synchronized (touchArray) {
				// Buffered events replay in arrival order on the executor thread before anything
				// is drawn. The buffer is then emptied so each event is delivered once.
				for (int i = 0; i < touchArray.size(); i++) {touchAction(touchArray.get(i).mTouchAction, touchArray.get(i).mX, touchArray.get(i).mY);}
				touchArray.clear();
			}

			// glClear uses the colour left by the previous glClearColor, so a background change
			// shows from the following frame.
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			gl.glClearColor(bgColorR * myGL256, bgColorG * myGL256, bgColorB * myGL256, bgColorA * myGL256);

			gl.glViewport(0, 0, viewWidth, viewHeight);
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			// Passing viewHeight as bottom and 0 as top puts the origin at the top-left with y
			// growing downward, matching touch coordinates.
			GLU.gluOrtho2D(gl, 0.0f, viewWidth, viewHeight, 0.0f);
			
			gl.glEnable(GL10.GL_BLEND);
			// GL_ONE with GL_ONE_MINUS_SRC_ALPHA blends textures whose colours are premultiplied
			// by alpha.
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glEnable(GL10.GL_DITHER);
			gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
			gl.glDisable(GL10.GL_DEPTH_TEST);
			
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();

			// Receives -mEaseX from the previous frame, because easing is updated only after
			// roopAction.
			custom2DAction(gl, nowTime, oneTime,tmpXoffset,tmpYoffset,-mEaseX);
			
			if (isPreview()) {
				// Example: offsetWidth 200 and offset 0.5 give baseX 100, so the middle of the
				// hidden width is shown.
				baseX = offsetWidth * previewX;
				roopAction(nowTime, oneTime, previewX, tmpYoffset);
				if(isTrial){trialAction();}
			}else{
				baseX = offsetWidth * tmpXoffset;
				roopAction(nowTime, oneTime, tmpXoffset, tmpYoffset);
				if(isTrial){trialAction();}
			}

			// When easing is enabled, each frame moves mEaseX by 1/allEaseSp of the remaining gap.
			// With allEaseSp 10, a start of 0 and a goal of 100, it goes 10, then 19, then 27.1.
			if(allEaseFlag){
				mGoalX = baseX;
				//easing Start
				if ((preOffsetWidth == offsetWidth) && isRestart==false) {
					getEases = (mGoalX - mLastX)/allEaseSp;
					mEaseX += (mGoalX - mLastX)/allEaseSp;
					mLastX = mEaseX;
				} else {
					// Snaps straight to the goal after a restart or when offsetWidth changed, so a
					// resize does not animate a jump across the whole scene.
					getEases = mGoalX - mEaseX;
					mEaseX = mGoalX;
					mLastX = mGoalX;
					isRestart=false;
				}
				preOffsetWidth = offsetWidth;
				//easing End
			}

			gl.glDisable(GL10.GL_BLEND);

			// Skips the swap once invisible, so a frame finishing after the surface is gone does
			// not present.
			if (isVisible) {egl.eglSwapBuffers(mEglDisplay, mEglSurface);}
			
		}
		
//OPENGL初期化
		private boolean initOpenGL(boolean iFlag) {
			// Sets up the EGL display, picks a config, then creates the context and window surface
			// and makes them current. It returns false at the first step that fails, and assigns
			// gl only on full success.
			final int size16Bit = 16;
			
			getSurfaceHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);
			egl = (EGL10) EGLContext.getEGL();
			mEglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
			if (mEglDisplay == EGL10.EGL_NO_DISPLAY) {return false;}
			int[] version = new int[2];
			if (!egl.eglInitialize(mEglDisplay, version)) {return false;}
			mEglConfig = null;
			int[] num_config = new int[1];
			int[] configSpec;
			// sets the config attribute before config search
			if (!iFlag) {
				final int size565Bit = 5;
				// 565 request: red 5, green 6, blue 5 bits, no alpha, 16-bit depth, no stencil.
				configSpec = new int[] { EGL10.EGL_RED_SIZE, size565Bit, EGL10.EGL_GREEN_SIZE, (size565Bit + 1),
						EGL10.EGL_BLUE_SIZE, size565Bit, EGL10.EGL_ALPHA_SIZE, 0, EGL10.EGL_DEPTH_SIZE,
						size16Bit, EGL10.EGL_STENCIL_SIZE, 0, EGL10.EGL_NONE };
				// set RGB,depth with iFlag(565)
			} else {
				// 888 request: 8 bits per colour channel, with the same depth and stencil as the
				// 565 request.
				configSpec = new int[] { EGL10.EGL_RED_SIZE, (size16Bit / 2), EGL10.EGL_GREEN_SIZE,
						(size16Bit / 2), EGL10.EGL_BLUE_SIZE, (size16Bit / 2), EGL10.EGL_ALPHA_SIZE, 0,
						EGL10.EGL_DEPTH_SIZE, size16Bit, EGL10.EGL_STENCIL_SIZE, 0, EGL10.EGL_NONE };
				// set RGB,depth with iFlag(888)
			}

			// With a null array this call only reports how many configs match, which sizes the
			// array for the second call.
			egl.eglChooseConfig(mEglDisplay, configSpec, null, 0, num_config);

			if (num_config[0] <= 0) {return false;}

			int numConfigs = num_config[0];
			EGLConfig[] eglConfigs = new EGLConfig[numConfigs];
			egl.eglChooseConfig(mEglDisplay, configSpec, eglConfigs, numConfigs, num_config);
			// Keeps configs with at least the requested depth (index 9) and stencil (index 11),
			// then takes the one with the smallest summed channel difference. Against 5,6,5,0, a
			// config with 8,8,8,8 scores 3+2+3+8 = 16 while an exact match scores 0.
			int closestDistance = 1000;
			for (EGLConfig cfg : eglConfigs) {
				int depthSize = findConfigAttrib(egl, mEglDisplay, cfg, EGL10.EGL_DEPTH_SIZE, 0);
				int stencilSize = findConfigAttrib(egl, mEglDisplay, cfg, EGL10.EGL_STENCIL_SIZE, 0);
				if ((depthSize >= configSpec[9]) && (stencilSize >= configSpec[11])) {
					int r = findConfigAttrib(egl, mEglDisplay, cfg, EGL10.EGL_RED_SIZE, 0);
					int g = findConfigAttrib(egl, mEglDisplay, cfg, EGL10.EGL_GREEN_SIZE, 0);
					int b = findConfigAttrib(egl, mEglDisplay, cfg, EGL10.EGL_BLUE_SIZE, 0);
					int a = findConfigAttrib(egl, mEglDisplay, cfg, EGL10.EGL_ALPHA_SIZE, 0);
					int distance = Math.abs(r - configSpec[1]) + Math.abs(g - configSpec[3])
							+ Math.abs(b - configSpec[5]) + Math.abs(a - configSpec[7]);

					if (distance < closestDistance) {
						closestDistance = distance;
						mEglConfig = cfg;
					}
				}
			}

			if (mEglConfig == null) {return false;}

			mEglContext = egl.eglCreateContext(mEglDisplay, mEglConfig, EGL10.EGL_NO_CONTEXT, null);
			if ((mEglContext == EGL10.EGL_NO_CONTEXT) || (mEglContext == null)) {return false;}
			
			mEglSurface = egl.eglCreateWindowSurface(mEglDisplay, mEglConfig, getSurfaceHolder(), null);
			if ((mEglSurface == null) || (mEglSurface == EGL10.EGL_NO_SURFACE)) {return false;}
			
			if (!egl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {return false;}
			// The cast requires the context's GL object to implement GL11.
			gl = (GL11) mEglContext.getGL();
			return true;
		}

//OPENGLの初期設定
		private boolean settingOpenGL() {
			// Same top-left-origin projection that drawFrame sets again each frame.
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			GLU.gluOrtho2D(gl, 0.0f, viewWidth, viewHeight, 0.0f);
			
			return true;
		}

//OPENGLの終了処理
		private void endOpenGL() {
			// Unbinds the context before destroying it, so the surface and context are not current
			// when they are released.
			egl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
					EGL10.EGL_NO_CONTEXT);
			egl.eglDestroySurface(mEglDisplay, mEglSurface);
			egl.eglDestroyContext(mEglDisplay, mEglContext);
			egl.eglTerminate(mEglDisplay);
		}

		/**
		 * Returns iDefaultValue when the query fails. With 0 passed here, a failed depth query
		 * makes the config fail the 16-bit depth test.
		 */
		private int findConfigAttrib(EGL10 iEgl, EGLDisplay iEglDisplay, EGLConfig eglConfig, int iAttribute,
				int iDefaultValue) {

			int[] mValue = new int[1];
			if (iEgl.eglGetConfigAttrib(iEglDisplay, eglConfig, iAttribute, mValue)) {
				return mValue[0];
			} else {
				return iDefaultValue;
			}
		}

		public void sizeExecute() {
			// Zero or negative sizes leave the previous scale and offsets untouched.
			if ((myWidth > 0) && (myHeight > 0)) {
				if ((viewWidth > 0) && (viewHeight > 0)) {
					// Scales to cover the view. Design 480x800 on 720x1280 gives 1.5 against 1.6,
					// so uiPer is 1.6 and offsetWidth is 480 - 720/1.6 = 30. Design 960x800 on
					// 1080x800 gives uiPer 1.125 and, centred, baseY = (800 - 711.1) * 0.5 ≈ 44.4.
					if (((float) viewWidth / myWidth) > ((float) viewHeight / myHeight)) {
						uiPer = ((float) viewWidth / myWidth);
						offsetWidth = 0.0f;
						baseX = 0.0f;
						baseY = (myHeight - (float) viewHeight / uiPer) * myTopType;
					} else {
						uiPer = ((float) viewHeight / myHeight);
						offsetWidth = myWidth - (float) viewWidth / uiPer;
						baseX = 0.0f;
						baseY = 0.0f;
					}
				}
			}
		}
		
//アクセサリーメソッド	
		
		/**
		 * 背景色の変更
		 * @param bgColor Color.XXX
		 */
		public void setBgColor(int bgColor) {
			setBgColor(bgColor, false);
		}

		/**
		 * 背景色の変更
		 * @param bgColor Color.XXX
		 * @param lastFlag true ... の場合 非表示になった時にも bgColor で塗りつぶし false ... の場合 非表示になった時には描画しない
		 */
		public void setBgColor(int bgColor, boolean lastFlag) {
			// Splits the packed colour into 0 to 255 channels, which drawFrame scales by myGL256.
			bgColorR = Color.red(bgColor);
			bgColorG = Color.green(bgColor);
			bgColorB = Color.blue(bgColor);
			bgColorA = Color.alpha(bgColor);
			myLastDrawFlag = lastFlag;
		}

		/**
		 * UI(座標) OpenGL座標のScale取得
		 * @return nn% of viewport (ex 0.82(デバイス)->100%(OpenGL))
		 */
		public float getUiPer(){
			return uiPer; 
		}

		/**
		 * Logcatデバッグ出力用 Method
		 * @param pTag
		 * @param pMsg
		 */
		public void debug(String pTag, String pMsg) {
			if (debugFlag) {
				Log.d(pTag, pMsg);
			}
		}
		/**
		 * プレビュー用デスクトップxOffset
		 * @param iXoffset 0.0f ... 1.0f
		 */
		public void setPreviewX(float iXoffset) {previewX=iXoffset;}
	
		/**
		 * デスクトップマッピング設定 
		 * @param iMyWidth 描画基準幅
		 * @param iMyHeight 描画基準高さ
		 */
		public void setViewSize(int iMyWidth, int iMyHeight) {
			setViewSize(iMyWidth, iMyHeight, Y_CENTER);
		}

		/**
		 * デスクトップマッピング設定 
		 * @param iMyWidth 描画基準幅
		 * @param iMyHeight 描画基準高さ
		 * @param iTopType Y軸の基準点指定
		 */
		public void setViewSize(int iMyWidth, int iMyHeight, float iTopType) {
			// Runs on the caller's thread and recomputes at once against the current view size.
			// The surface-changed task recomputes again whenever the view size changes.
			myWidth = iMyWidth;
			myHeight = iMyHeight;
			myTopType = iTopType;
			sizeExecute();
		}

		/**
		 * SharedPreferences（保存領域全削除）  
		 */
		public void allDeletePrefData() {
			// Also removes "counter" and "firstTime", so the next engine starts counting from 1
			// and records a new first time.
			prefsEditor.clear();
			prefsEditor.commit();
		}

		/**
		 * SharedPreferences（String型保存）
		 * @param key keyString
		 * @param value valueString
		 */
		public void saveStringData(String key, String value) {
			// Each commit writes synchronously and fires onSharedPreferenceChanged for the key.
			prefsEditor.putString(key, value);
			prefsEditor.commit();
		}

		/**
		 * SharedPreferences（int型保存）
		 * @param key keyString
		 * @param value valueInteger
		 */
		public void saveIntData(String key, int value) {
			prefsEditor.putInt(key, value);
			prefsEditor.commit();
		}

		/**
		 * SharedPreferences（long型保存）
		 * @param key keyString
		 * @param value valueLong
		 */
		public void saveLongData(String key, long value) {
			prefsEditor.putLong(key, value);
			prefsEditor.commit();
		}
		
		/**
		 * SharedPreferences（float型保存）
		 * @param key keyString
		 * @param value valueFloat
		 */
		public void saveFloatData(String key, float value) {
			prefsEditor.putFloat(key, value);
			prefsEditor.commit();
		}
		
		/**
		 * SharedPreferences（boolean型保存）
		 * @param key keyString
		 * @param value valueBoolean
		 */
		public void saveBooleanData(String key, boolean value) {
			prefsEditor.putBoolean(key, value);
			prefsEditor.commit();
		}

		/**
		 * SharedPreferences（String型読み込み）
		 * @param key keyString
		 * @return String Value
		 */
		public String readStringData(String key) {
			// Missing keys read as "", 0, 0, 0.0f or false, so a stored zero cannot be told apart
			// from an absent key.
			return prefs.getString(key, "");
		}

		/**
		 * SharedPreferences（int型読み込み）
		 * @param key keyString
		 * @return Integer Value
		 */
		public int readIntData(String key) {
			return prefs.getInt(key, 0);
		}

		/**
		 * SharedPreferences（long型読み込み）
		 * @param key keyString
		 * @return Long Value
		 */
		public long readLongData(String key) {
			return prefs.getLong(key, 0);
		}
		
		/**
		 * SharedPreferences（Float型読み込み）
		 * @param key keyString
		 * @return Float Value
		 */
		public float readFloatData(String key) {
			return prefs.getFloat(key, 0.0f);
		}
		
		/**
		 * SharedPreferences（Boolean型読み込み）
		 * @param key keyString
		 * @return Boolean Value
		 */
		public boolean readBooleanData(String key) {
			return prefs.getBoolean(key, false);
		}

//Override用メソッド
		/**
		 * 起動時のアクション（OpenGLの初期化  画像の読み込み  定数初期化など）
		 * @param iGl OpenGLインスタンス
		 */
		public void startAction(GL10 iGl) {}
		
		/**
		 * 再起動時のアクション（解像度  変更時など）
		 * @param iViewWidth viewWidth
		 * @param iViewHeight viewHeight
		 */
		public void reStartAction(final int iViewWidth, final int iViewHeight) {}
		
		/**
		 * メイン描画時のアクション（OpenGLの座標変更  アニメーション  スクロール対応など）
		 * @param iSysTime (ms) 絶対値
		 * @param iOldTime (ms) 差分値
		 * @param iXoffset Desktop位置
		 * @param iYoffset Desktop位置
		 */
		public void roopAction(final long iSysTime, final long iOldTime, final float iXoffset, final float iYoffset) {}
		
		/**
		 * タッチイベントアクション
		 * @param iTouchAction TOUCH_DOWN  TOUCH_MOVE  TOUCH_UP  TOUCH_TAP
		 * @param iX iX position
		 * @param iY iY position
		 */
		public void touchAction(int iTouchAction, int iX, int iY) {}

		/**
		 * prefChangeアクション
		 * @param key prefキー指定
		 */
		public void prefChangeAction(String key) {}

		/**
		 * SharedPreferences名
		 * @return SharedPreferencesの名前を指定　（trialではパッケージ名としても使用）
		 */
		public String prefName(){return "";}
		
		/**
		 * TaskBarメッセージ
		 * @param iResourceId メッセージに添付するresource(png)
		 * @param iAppName アプリ名
		 * @param iTitle ティッカー文字列
		 * @param iMessage メッセージ文字列
		 */
		public void setTaskBarMessage(int iResourceId, String iAppName, String iTitle, String iMessage) {
			// Passes an empty iUrl, which selects the non-browser intent below.
			setTaskBarMessage(iResourceId, iAppName, iTitle, iMessage, "");
			
		}
		
		/**
		 * TaskBarメッセージ
		 * @param iResourceId メッセージに添付するresource(png)
		 * @param iAppName アプリ名
		 * @param iTitle ティッカー文字列
		 * @param iMessage メッセージ文字列
		 * @param iUrl 起動時にリンクが必要な場合　（マーケットへのリンクなど）
		 */
		public void setTaskBarMessage(int iResourceId, String iAppName, String iTitle, String iMessage, String iUrl) {

			Intent intent;
			// A non-empty iUrl opens that URI. Otherwise the intent names MyWallpaperService.
			if (!iUrl.equals("")) {
				intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse(iUrl));
			} else {
				intent = new Intent(myContext, MyWallpaperService.class);
			}
			NotificationManager nfM = (NotificationManager) myContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Uses the legacy Notification constructor and setLatestEventInfo.
			Notification nf = new Notification(iResourceId, iTitle, System.currentTimeMillis());

			PendingIntent pIntent = PendingIntent.getActivity(myContext, 0, intent, 0);
			nf.setLatestEventInfo(myContext, iAppName, iMessage, pIntent);

			// Notification id 0 is fixed, so each call replaces the previous message.
			nfM.notify(0, nf);
		}
		
		/**
		 * Uri アドレスの起動（ブラウザで起動を促す）
		 * @param iUrl httpからのアドレス
		 */
		public void startBrowser(String iUrl) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service
			// context.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setData(Uri.parse(iUrl));
			startActivity(i);
		}
		
		/**
		 * allEaseFlag stays false until setAllEasing is called. allEaseSp divides the remaining
		 * gap each frame.
		 */
		private boolean allEaseFlag = false;
		private int allEaseSp = 10;		

		/**
		 * ライブ壁紙全体に易加速度フラグを付与（SP=10）
		 */
		public void setAllEasing() {
			setAllEasing(10);
		}
		
		/**
		 * ライブ壁紙全体に易加速度フラグを付与
		 * @param iSp Sp(comppen factor） 1以下を指定した場合は1と同じ扱い
		 */
		public void setAllEasing(int iSp) {
			allEaseFlag=true;
			// Values below 1 become 1, which makes mEaseX reach its goal in a single frame.
			if(iSp<1){iSp=1;}
			allEaseSp = iSp;
		}
		
		/**
		 * setAllEasingが適応された場合の現在のOpenGL横軸値（左側） 
		 * @return -mEaseX
		 */
		public float getEaseX(){
			// Negated so that it can be used directly as a leftward translation.
			return -mEaseX;
		}
		
		/**
		 * デバイスのOpenGL横軸移動最大値（左側）
		 * @return offsetWidth
		 */
		public float getOffWidth(){
			return offsetWidth;
		}
		
		/**
		 * setAllEasingが適応された場合の直前フレームからの横軸移動量
		 * @return getEases
		 */
		public float getEaseNow(){
			// Last frame's easing step in design units. After a snap it holds the full jump.
			return getEases;
		}

		private boolean isTrial = false;
		/**
		 * mHour starts at 99, which never equals a real hour, so the first trialAction call always
		 * runs trial.
		 */
		private int trialDays=2;
		private int mHour=99;
		private boolean mTrial_flag=false;
		
		/**
		 * トライアル機能の呼出
		 */
		public void trialAction() {
			// Runs trial at most once per change of hour. It stops checking once mTrial_flag is
			// set.
			if(!mTrial_flag){
				int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
				if(hour!=mHour){ trial(); }
				mHour = hour;
			}
		}
		
		/**
		 * 初回呼出時刻を保存し、指定した日数経過後に trialFunc を呼び出す
		 */
		public void trial() {
			
			PackageInfo packageInfo = null;
			// The version code comes from the package named by prefName(). If the lookup fails it
			// is 0, and the trial record is read from that file name.
			try {packageInfo = getPackageManager().getPackageInfo(prefName(), PackageManager.GET_META_DATA);} catch (PackageManager.NameNotFoundException e) {e.printStackTrace();}
			int vCode = 0;
			if (packageInfo != null) {vCode = packageInfo.versionCode;}
			// Because the version code is part of the file name, a new version code starts a fresh
			// trial record.
			final SharedPreferences pref = getSharedPreferences("pref"+ vCode, Context.MODE_PRIVATE);
			long first = pref.getLong("key", 0);
			long times = myCommon.miriTime();
			if (first == 0) {
				SharedPreferences.Editor e = pref.edit();
				e.putLong("key", times);
				e.commit();
				first = times;
			}

			// myCommon.miriTime() is compared against days in milliseconds: with trialDays 2 the
			// limit is 172,800,000.
			if ((times - first) > (trialDays*86400000L)) {
				
				mTrial_flag=true;
				trialFunc();
			}
		}
		
		/**
		 * クラスをOverride、トライアル期間終了後の処理
		 */
		public void trialFunc() {}
		/**
		 * trialActionを有効にし 1時間ごとにtrialを呼び出す
		 */
		public void setTrial() {setTrial(2);}
		
		/**
		 * trialActionを有効にし 1時間ごとにtrialを呼び出す
		 * @param iDays 日数の設定 
		 */
		public void setTrial(int iDays) {
			isTrial=true;
			// Values below 1 become 1. isTrial makes both restart and every frame check the trial.
			if(iDays<1){trialDays=1;}else{trialDays=iDays;}
			}
		
	}

}
