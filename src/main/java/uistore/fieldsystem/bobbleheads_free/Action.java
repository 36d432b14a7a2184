/*
 * Runs a live wallpaper that draws one texture over a 16×16 grid mesh and bends the mesh toward a
 * point that follows touches, so the image wobbles. startAction builds the flat mesh and a fixed
 * rectangle at the head of the vertex array. reStartAction sizes the stage, reads the motion and
 * design preferences, reloads the texture when flagged and sets the easing constants. Each frame,
 * custom2DAction moves and clamps the point, warps the mesh with setWarp, rewrites the vertex and
 * UV arrays and draws them, while touchAction only sets the target and countdown state those
 * frames read. In the free state it posts a notification, starts an HTTP check service and, on a
 * status broadcast, loads a banner page into a WebView held by the application object.
 */
package uistore.fieldsystem.bobbleheads_free;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.service.wallpaper.WallpaperService;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import jp.co.teltetia.analytics.MyAnalytics;
import jp.co.teltetia.analytics.MyAnalyticsWallpaper;
import jp.co.teltetia.billing.BillingPreferencesEdit;
import jp.co.teltetia.billing.CheckSubscriptionsStatus;
import jp.co.teltetia.livewallpaper_lib.DrawSystem;
import jp.co.teltetia.livewallpaper_lib.GraphicUtil;
import jp.co.teltetia.livewallpaper_lib.MyWallpaperService;
import jp.co.teltetia.livewallpaper_lib.TextureManager;

import togawa.Physics.PhysicalPoint;

//フリーバージョン
public class Action extends MyWallpaperService{
	//トライアル機能
	public static String SHARED_PREFS_NAME = "uistore.fieldsystem.bobbleheads_free";	//SharedPreferences名
	/**
	 * Static, so shared by every engine; trialFunc sets it and reStartAction clears it when a
	 * subscription is stored.
	 */
	public static boolean freeFlag = false;	//無料版フラグ
	public static boolean isSubscriptionUser = false;	//サブスクリプション利用者フラグ

	@Override
	public WallpaperService.Engine onCreateEngine() {
		return new ActionEngine(getApplicationContext());
	}

	class ActionEngine extends MyEngine {

		/**
		 * GL texture handle; replaced only when reStartAction finds nowChanging set.
		 */
		private int mDogTexture;	//ドッグテクスチャ

		/**
		 * Point in stage units; it rests at stageHalf (240, 240), the centre of the 480-unit image
		 * square.
		 */
		private PhysicalPoint pt;
		private float mTouchX;	//タッチX座標
		private float mTouchY;	//タッチY座標
		private float spper = 1.0f;	//スピード係数
		Random rnd = new Random();

		//２Dフィールドでのワープ
		private int SIZE = 16;	//幅と高さの分割数
		/**
		 * 256 cells; the vertex and UV arrays hold kazu+1 quads because slot 0 is the background
		 * rectangle.
		 */
		private int kazu = SIZE*SIZE;	//分割数*分割数

		/**
		 * 17×17 grid nodes in cell units, centred so node (8,8) sits at (0,0).
		 */
		private float mesh[][][] = new float[SIZE+1][SIZE+1][2];	//頂点座標の元
		/**
		 * Eight floats (four x,y corners) per quad, 257 quads, so grid quads start at index 8.
		 */
		private float vertices[] = new float[(kazu+1)*8];	//頂点座標
		private int verticescnt = 0;
		/**
		 * Four floats per quad: u and v origin, then width and height, so grid UVs start at index
		 * 4.
		 */
		private float coords[] = new float[(kazu+1)*4];	//UV座標
		private int texCoordIndex = 0;
		/**
		 * 0.5/16 = 0.03125, so the grid covers one quarter of the texture; blink frames are read
		 * from the other quarters by 0.5 offsets.
		 */
		float tex_w = 0.5f/SIZE,
		tex_h = 0.5f/SIZE;

		private float stageFit = 480;	//基準ステージサイズ
		private float stageHalf = stageFit / 2;	//基準ステージサイズの半分
		/**
		 * 480 / 16 = 30 stage units per cell.
		 */
		private float stageFitPer = stageFit / SIZE;	//基準ステージ/分割数

		private int stageWidth = 960;	//ステージの幅
		private int stageHeight = 960;	//ステージの高さ

		/**
		 * Stage units per screen pixel, set so the shorter screen side maps to 480.
		 */
		private float dPixel = 1.0f;	//ディスプレイ座標とステージ座標の差
		/**
		 * Multiplies the target distance into the acceleration passed to the point in the spring
		 * phase.
		 */
		private float yure = 20.0f;	//ゆれ度
		/**
		 * Divisor of the easing step: at 40 with spper 1 the point covers 1/40 of the remaining
		 * gap per frame.
		 */
		private float modori = 32.0f;	//元に戻る度

		private int objPattern = 1;	//オブジェクトパターン
		private int ugokiPattern = 1;	//動きパターン

		/**
		 * Starts true so the first reStartAction loads a texture.
		 */
		private boolean nowChanging = true;	//変更中を監視
		/**
		 * UV offset choosing the texture quarter: (0,0), (0.5,0) or (0,0.5).
		 */
		private float dogchoiceX = 0.0f;	//ドッグパターンを決定する変数
		private float dogchoiceY = 0.0f;	//ドッグパターンを決定する変数

		/**
		 * Translation that centres the 480 square inside the wider stage.
		 */
		private float fitXcenter = stageHalf;
		private float fitYcenter = stageHalf;

		/**
		 * firstTouch is set on release and starts a frame countdown; releaseTouch marks the spring
		 * phase that follows it.
		 */
		private boolean firstTouch = false;
		private boolean releaseTouch = false;
		private int touchCnt = 0;

		/**
		 * 1.1 when moveLimit is below 0.1, otherwise 1.0; scales every modori value.
		 */
		private float addPer = 1.0f;	//パラメータの加算値（固定値が一致しないときに可変させるもの）
		private long addTime = 0;	//加算時間（瞬き用）
		/**
		 * 0 idle, 1 blinking, 2 for the one frame that restores the normal UVs.
		 */
		private int wink = 0;	//瞬きスイッチ
		/**
		 * Fraction of stageHalf the point may stray: 0.1 gives 240 ± 24.
		 */
		private float moveLimit = 0.1f;

		/**
		 * Once the service has started this stays true; outside preview each call has a 1 in 10
		 * chance of clearing it so the service starts again.
		 */
		private boolean isAlert=false;
		private boolean renowTrial=false;

		/**
		 * トライアル設定
		 */
		@Override
		public void trialFunc(){
			//無料版フラグをtrueへ
			freeFlag = true;
			saveBooleanData("isTrial", true);
		}

		/**
		 * トライアル通知
		 */
		public void visibleAds(){
			String TickerMes = getResources().getString(R.string.app_name);
			String Title = getResources().getString(R.string.trial_title);
			String Text = getResources().getString(R.string.trial_message);
			String url = getResources().getString(R.string.trial_url);
			setTaskBarMessage(R.drawable.icon, TickerMes, Title, Text, url);
			// In preview isAlert is never cleared here, so the service starts at most once.
			if(!isPreview()){
				if(isAlert){
					if (rnd.nextInt(10) == 0) {
						isAlert = false;
					}
				}
			}
			//ＨＴＴＰアクセス
			if(isAlert==false){
				isAlert=true;
				// ReceiverSC, registered in startAction for "<package>.STATUS_CODE", builds the
				// banner WebView when that broadcast arrives.
				Intent intent = new Intent(getApplicationContext(), MyHTTPCheckIntentService.class);
				getApplicationContext().startService(intent);
			}
		}

		/**
		 * アニメーション設定
		 */
		private float xper;
		private float zper;
		private float perXZ;
		private double distXZ;
		/**
		 * 8, 64 and 4 for SIZE 16.
		 */
		private final double SIZEhalf = SIZE/2.0f;
		private final double SIZEsqua = SIZEhalf*SIZEhalf;
		private final double SIZEquad = SIZE/4.0f;
		private double rute = 0;
		private double bottom = 0;
		private float addper = 0;
		/**
		 * For each interior node, xper is x/8 left of centre and (16-x)/8 right of it, a tent that
		 * is 1 at the centre. d is the mean of |x-8| and |z-8|; addper = sqrt(|8d²-64d|)/sqrt(128)
		 * is 0 at d=0 and d=8 and 1 at d=4. Example x=4,z=8: xper 0.5, zper 1, d=2, addper 0.866,
		 * perXZ = 0.5+0.108 = 0.608. Loops start at 1 and stop before 16, so border nodes never
		 * move.
		 */
		private void setWarp(float xx, float zz){
			for(int x = 1;x<SIZE;x++){
				for(int z = 1;z<SIZE;z++){
					if(x<SIZE/2)xper = ((SIZE/2.0f)-((SIZE/2.0f)-x))/(SIZE/2.0f);
					else xper =  ((SIZE/2.0f)-(x-(SIZE/2.0f)))/(SIZE/2.0f);
					if(z<SIZE/2)zper = ((SIZE/2.0f)-((SIZE/2.0f)-z))/(SIZE/2.0f);
					else zper =  ((SIZE/2.0f)-(z-(SIZE/2.0f)))/(SIZE/2.0f);
					//n倍率の追加計算
					distXZ = ((Math.abs(x-(SIZE/2.0f)) + Math.abs(z-(SIZE/2.0f)))/2.0f);

					rute = Math.abs(SIZEhalf*distXZ*distXZ - SIZEsqua*distXZ);
					bottom = Math.sqrt(SIZEsqua*SIZEquad - SIZEhalf*SIZEquad*SIZEquad);
					addper = (float) (Math.sqrt(rute)/bottom);
					perXZ = (float) (xper*zper + (1.0/SIZEhalf)*addper);//追加計算ｎ

					// Capping at 1 keeps no node displaced further than the point itself.
					if((x==SIZE/2&&z==SIZE/2)||(1.0f<perXZ))perXZ=1.0f;	//中央部と外枠は押し出しをとめて平面にする
					mesh[x][z][0] = x - (SIZE/2.0f)+(perXZ*xx);
					mesh[x][z][1] = z - (SIZE/2.0f)+perXZ*zz;
				}
			}
		}
		/**
		 * Writes grid quads from vertex index 8 and UV index 4, leaving slot 0 for the rectangle;
		 * corners go (x,z), (x,z+1), (x+1,z), (x+1,z+1). Vertices stay in raw cell units here
		 * until custom2DAction scales them.
		 */
		private void setWave(){	//ウェーブ設定
			verticescnt = 8;	//頂点座標の設定変数リセット
			texCoordIndex = 4;	//UV座標設定変数リセット
			for (int x = 0; x < SIZE; x++) {
				for (int z = 0; z < SIZE; z++) {
					vertices[verticescnt++] = mesh[x][z][0];
					vertices[verticescnt++] = mesh[x][z][1];
					vertices[verticescnt++] = mesh[x][z+1][0];
					vertices[verticescnt++] = mesh[x][z+1][1];
					vertices[verticescnt++] = mesh[x+1][z][0];
					vertices[verticescnt++] = mesh[x+1][z][1];
					vertices[verticescnt++] = mesh[x+1][z+1][0];
					vertices[verticescnt++] = mesh[x+1][z+1][1];
					// UV座標
					float u = tex_w * x, v = tex_h * z;
					coords[texCoordIndex++] = u;
					coords[texCoordIndex++] = v;
					coords[texCoordIndex++] = tex_w;
					coords[texCoordIndex++] = tex_h;
				}
			}
		}
		public BroadcastReceiver ReceiverSC;
		/**
		 * getApplication() must return a MyFreeVerWebView or this cast throws.
		 */
		public MyFreeVerWebView WV;
		
		/**
		 * コンストラクタ
		 * 
		 * @param obj	コンテキスト
		 */
		public ActionEngine(Context obj) {
			super(obj);
			WV = (MyFreeVerWebView)getApplication();
			ReceiverSC = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Only builds a WebView when none is held, so repeated broadcasts do not
					// reload the page.
					if (WV.wv == null) {
						WV.wv = new WebView(getApplicationContext());
						FreeVerBannerWV();
					}
				}
			};
		}
		/**
		 * Created in startAction and used by reStartAction and onDestroy, so startAction must run
		 * first.
		 */
		public MyAnalytics analytics;

		/**
		 * アクションスタート関数
		 * 
		 * @param gl
	 */
		@Override
		public void startAction(GL10 gl) {
			//トライアル設定
			setTrial();

			//サブスクリプションステータス確認
			CheckSubscriptionsStatus checkss = new CheckSubscriptionsStatus(myContext);
			checkss.checkHAStatus();

			//アナリティックス
			analytics = new MyAnalyticsWallpaper(getApplicationContext(), this);
			analytics.startAnalytics();


			IntentFilter Filter = new IntentFilter(getPackageName() + ".STATUS_CODE");
			registerReceiver(ReceiverSC, Filter);

			setBgColor(0xFFFFFFFF);			//背景色設定

			// Flat mesh: each node at its rest position in cell units.
			for(int x = 0;x<SIZE+1;x++){
				for(int z = 0;z<SIZE+1;z++){
					mesh[x][z][0] = x - (SIZE/2.0f);
					mesh[x][z][1] = z - (SIZE/2.0f);
				}
			}
			setWave();

			//ターゲットは長方形にする
				vertices[0] = -(SIZE/2.0f) * stageFitPer+stageFit/2.0f;
				// The rectangle spans x 0..480 and y 120..600 in stage units, from -(8-4)*30+240
				// and (8+4)*30+240.
				vertices[1] = -(SIZE/2.0f-SIZE/4.0f) * stageFitPer+stageFit/2.0f;

				vertices[2] = -(SIZE/2.0f) * stageFitPer+stageFit/2.0f;
				vertices[3] = (SIZE/2.0f+SIZE/4.0f) * stageFitPer+stageFit/2.0f;

				vertices[4] = (SIZE/2.0f) * stageFitPer+stageFit/2.0f;
				vertices[5] = -(SIZE/2.0f-SIZE/4.0f) * stageFitPer+stageFit/2.0f;

				vertices[6] = (SIZE/2.0f) * stageFitPer+stageFit/2.0f;
				vertices[7] = (SIZE/2.0f+SIZE/4.0f) * stageFitPer+stageFit/2.0f;

			// In the origin-and-size layout of the grid UVs, this points the rectangle at the
			// quarter starting at (0.5,0.5).
			coords[0] = 0.5f;
			coords[1] = 0.5f;

			coords[2] = 0.5f;
			coords[3] = 0.5f;

			pt = new PhysicalPoint(stageHalf,stageHalf);
			mTouchX = stageHalf;	//タッチX座標を初期化
			mTouchY = stageHalf;
			pt.x = stageHalf;	//ポイントの位置をセット
			pt.y = stageHalf;

			System.gc();
		}

		/**
		 * オブジェクト呼び出しアクション関数
		 * 
		 * @param width
		 * @param height
	 */
		@Override
		public void reStartAction(int width, int height) {
			BillingPreferencesEdit MyBpe = new BillingPreferencesEdit(getApplicationContext());
			// Checked on every restart; a stored subscription clears the saved trial flag and the
			// free state.
			if(MyBpe.readProductIdStatus("subscriptions001"))//サブスクリプション
			{
				isSubscriptionUser=true;
				saveBooleanData("isTrial",false);
				freeFlag = false;
			}
			else
			{
				isSubscriptionUser=false;
				if(freeFlag)visibleAds();
			}

			analytics.checkEvent();

			// Both branches compute stageWidth alike; example 1080×1920: dPixel 0.444, stage
			// 480×853.
			if(width < height){
				dPixel = stageFit/width;
				stageWidth = (int) (width * dPixel);
			}else{
				dPixel = stageFit / height;
				stageWidth = (int) (width * dPixel);
			}
			stageHeight = (int) (height * dPixel);	//このオブジェクトでは両方綺麗にくるんで正方形にするから

			// For 480×853, fitXcenter 0 and fitYcenter 186.5.
			fitXcenter = ((stageWidth-stageFit)/2.0f);
			fitYcenter = ((stageHeight-stageFit)/2.0f);

			setViewSize(stageWidth,stageHeight,Y_CENTER);	//この領域を井形/2にすればＯＫ
			// Preferences hold 0-based indices; +1 matches the case numbers below.
			ugokiPattern = readIntData("hando")+1;
			objPattern = readIntData("Colors")+1;

			if(!isSubscriptionUser){
				if(freeFlag){	//無料版の場合、動きを強制
					ugokiPattern = 1;
					//限定開始
					objPattern=1;
					//限定終了
				}
				//広告無料から有料版
				//有料盤から広告無料
				if (renowTrial!=freeFlag){
					nowChanging = true;
				}
				renowTrial=freeFlag;
			}

			addTime = 0;
			wink = 0;
			dogchoiceX = 0.0f;	// uv座標を
			dogchoiceY = 0.0f;

			// Puts every grid UV origin back in the (0,0) quarter so a blink cut short by a
			// restart is not left showing; size slots keep their setWave values.
			texCoordIndex = 4;	//UV座標設定変数リセット
			for (int x = 0; x < SIZE; x++) {
				for (int z = 0; z < SIZE; z++) {
					// UV座標
					float u = tex_w * x, v = tex_h * z;
					coords[texCoordIndex++] = u;
					coords[texCoordIndex++] = v;
					texCoordIndex++;	//はぶく
					texCoordIndex++;	//はぶく
				}
			}
			
			// Textures are reloaded only on the first start, after a preference change or after a
			// free-state change. Every texture is deleted before the new one is loaded. The motion
			// limit is set with the texture and kept until the next reload; design 2 is raised on
			// every restart, as the stage height may have changed.
			if(nowChanging){
				nowChanging = false;
				moveLimit = 0.1f;
				TextureManager.deleteAll(gl);	//すべてのテクスチャをチャラにして、あたらしく書く
				Resources r = myContext.getResources();
				switch(objPattern){
				case 1:
					mDogTexture = GraphicUtil.loadTexture(gl, r,R.drawable.dog1);
					moveLimit = 0.08f;
					break;
				case 2:
					mDogTexture = GraphicUtil.loadTexture(gl, r,R.drawable.dog2);
					break;
				case 3:
					mDogTexture = GraphicUtil.loadTexture(gl, r,R.drawable.dog3);
					break;
				case 4:
					mDogTexture = GraphicUtil.loadTexture(gl, r,R.drawable.dog4);
					moveLimit = 0.08f;
					break;
				case 5:
					mDogTexture = GraphicUtil.loadTexture(gl, r,R.drawable.dog5);
					break;
				default:
					mDogTexture = GraphicUtil.loadTexture(gl, r,R.drawable.dog1);
					moveLimit = 0.06f;
					break;
				}
			}
			// Design 2 is lifted by stageHeight/32, about 26.7 units for a height of 853.
			if(objPattern==2)fitYcenter = ((stageHeight-stageFit)/2.0f)-((float) stageHeight/32);
			//ポイントの設定
			if(moveLimit<0.1f){
				addPer = 1.1f;
			}else{
				addPer = 1.0f;
			}
			if(ugokiPattern==1){
				modori = 40.0f * addPer;	//元に戻る度
				yure = 120.0f * moveLimit;	//ゆれ度
			}else if(ugokiPattern==2){
				modori = 10.0f * addPer;	//元に戻る度
				yure = 300.0f * moveLimit;	//ゆれ度
			}else{
				modori = 30.0f * addPer;	//元に戻る度
			}
			firstTouch = false;
			releaseTouch = false;
			touchCnt = 0;
			mTouchX = stageHalf;
			mTouchY = stageHalf;
		}


		/**
		 * プリファレンス名返し
		 * 
		 * @return
	 */
		@Override
		public String prefName(){
			return SHARED_PREFS_NAME;
		}
		
		/**
		 * 2D表示アクション関数
		 * 
		 * @param gl
		 * @param nowTime
		 * @param oneTime
		 * @param xOffset
		 * @param yOffset
		 * @param easeX
	 */
		@Override
		public void custom2DAction(GL10 gl, long nowTime, long oneTime, float xOffset, float yOffset, float easeX) {
			// Frame time in ms times 0.06, kept in 1..3: 16 ms gives 1, 33 ms about 1.98, 60 ms
			// caps at 3, so slow frames take larger steps.
			spper = (oneTime*6)/100.0f;
			if(spper>3.0f)spper = 3.0f;
			if(spper<1.0f)spper = 1.0f;

			//画像の設定
			gl.glScalef(getUiPer(), getUiPer(), 0);
			gl.glTranslatef(fitXcenter,fitYcenter,0);

			//犬のまばたきの確率
			if(addTime>4000&&rnd.nextInt(100)==99&&wink==0){
				wink = 1;
				addTime = 0;
			}
			// Every 100 ms the frame steps (0,0), (0.5,0), (0,0.5), (0.5,0), then back to (0,0)
			// with wink 2 so the grid UVs are written once more.
			if(wink == 1){
				if(addTime<=100){
					dogchoiceX = 0.0f;
					dogchoiceY = 0.0f;
				}else if(100<addTime&&addTime<=200){
					dogchoiceX = 0.5f;
					dogchoiceY = 0.0f;
				}else if(200<addTime&&addTime<=300){
					dogchoiceX = 0.0f;
					dogchoiceY = 0.5f;
				}else if(300<addTime&&addTime<=400){
					dogchoiceX = 0.5f;
					dogchoiceY = 0.0f;
				}else if(400<addTime){
					dogchoiceX = 0.0f;
					dogchoiceY = 0.0f;
					wink = 2;
					addTime=0;
				}
			}
			addTime += oneTime;
			//ポイントの係数
			//一定の望む動きの動きへ
			
			pt.b = 0.98f - ((spper*spper) * 0.01f)+0.01f;
			if(pt.b<0.85f)pt.b = 0.85f;	//係数の下限

			//ポイントの位置をタッチ座標分設定
			if(ugokiPattern<=2){
				// The spring phase runs only after the release countdown ends; until then the
				// point eases toward the target by gap·spper/modori per frame.
				if(releaseTouch&&firstTouch==false){
					pt.setKasokudo(((mTouchX-pt.x)*yure)*spper*spper, ((mTouchY-pt.y)*yure)*spper*spper);
				}else{
					pt.x += (mTouchX-pt.x)/(modori/spper);
					pt.y += (mTouchY-pt.y)/(modori/spper);
				}
			}else{
				pt.x += (mTouchX-pt.x)/(modori/spper);
				pt.y += (mTouchY-pt.y)/(modori/spper);
			}
			// With moveLimit 0.08 the point stays within 240 ± 19.2.
			if(pt.x<stageHalf-stageHalf*moveLimit)pt.x=stageHalf-stageHalf*moveLimit;
			if(pt.x>stageHalf+stageHalf*moveLimit)pt.x=stageHalf+stageHalf*moveLimit;
			if(pt.y<stageHalf-stageHalf*moveLimit)pt.y=stageHalf-stageHalf*moveLimit;
			if(pt.y>stageHalf+stageHalf*moveLimit)pt.y=stageHalf+stageHalf*moveLimit;

			//点先ループ
			if(ugokiPattern<=2){
				if(releaseTouch&&firstTouch==false){
					pt.loop();	//ループ関数を動かす
				}
			}
			// Offset from centre in cells, e.g. pt.x 259.2 gives 0.64.
			float TouchX = (pt.x - stageHalf)/stageFitPer;
			float TouchY = (pt.y - stageHalf)/stageFitPer;
			//ポイントの位置情報の設定
			setWarp(TouchX, TouchY);

			if(firstTouch){
				if(ugokiPattern==1){
					// The target is held at the release point for more than 6/spper frames (7 at
					// spper 1), then recentred so the point swings back under the spring phase.
					if(touchCnt>6.0f/spper){
						//ポイントの位置をタッチ座標分設定
						mTouchX = stageHalf;
						mTouchY = stageHalf;
						yure = 110.0f * moveLimit;	//ゆれ度
						firstTouch=false;
						releaseTouch=true;
					}
				}else{
					if(touchCnt>6.0f/spper){
						//ポイントの位置をタッチ座標分設定
						mTouchX = stageHalf;
						mTouchY = stageHalf;
						yure = 300.0f* moveLimit;//ゆれ度
						modori = 20.0f* addPer;	//元に戻る度
						firstTouch=false;
						releaseTouch=true;
					}
				}
				touchCnt++;
			}
			//UV座標の位置情報をzindexだけ変える
			verticescnt = 8;	//頂点座標の設定変数リセット
			texCoordIndex = 4;	//UV座標設定変数リセット
			for (int x = 0; x < SIZE; x++) {
				for (int z = 0; z < SIZE; z++) {
					// Cell units to stage units: node·30 + 240.
					vertices[verticescnt++] = (mesh[x][z][0])*stageFitPer+stageFit/2.0f;
					vertices[verticescnt++] = (mesh[x][z][1])*stageFitPer+stageFit/2.0f;
					vertices[verticescnt++] = (mesh[x][z+1][0])*stageFitPer+stageFit/2.0f;
					vertices[verticescnt++] = (mesh[x][z+1][1])*stageFitPer+stageFit/2.0f;
					vertices[verticescnt++] = (mesh[x+1][z][0])*stageFitPer+stageFit/2.0f;
					vertices[verticescnt++] = (mesh[x+1][z][1])*stageFitPer+stageFit/2.0f;
					vertices[verticescnt++] = (mesh[x+1][z+1][0])*stageFitPer+stageFit/2.0f;
					vertices[verticescnt++] = (mesh[x+1][z+1][1])*stageFitPer+stageFit/2.0f;

					// UVs are rewritten only while blinking; otherwise the last values stand.
					if(wink==1 || wink==2){
						// UV座標
						float u = tex_w * x, v = tex_h * z;

						coords[texCoordIndex++] = dogchoiceX + u;
						coords[texCoordIndex++] = dogchoiceY + v;
						texCoordIndex++;	//はぶく
						texCoordIndex++;	//はぶく
					}
				}
			}
			//マバタキが終わった
			if(wink==2){
				wink = 0;
			}
			// 257 quads: the rectangle first, then the 256 grid cells.
			DrawSystem.drawMesh(gl, vertices, coords,mDogTexture, kazu+1);
		}

		/**
		 * タッチアクション
		 * 
		 * @param action	タッチ動作
		 * @param x	タッチX座標
		 * @param y	タッチY座標
	 */
		@Override
		public void touchAction(final int action, int x, int y) {
			// The target is clamped to twice the point's limit, e.g. 240 ± 48 when moveLimit is
			// 0.1.
			mTouchX = x - fitXcenter;
			mTouchY = y - fitYcenter;

			if(mTouchX>stageHalf+stageHalf*(moveLimit*2))mTouchX=stageHalf+stageHalf*(moveLimit*2);
			if(mTouchX<stageHalf-stageHalf*(moveLimit*2))mTouchX=stageHalf-stageHalf*(moveLimit*2);
			if(mTouchY>stageHalf+stageHalf*(moveLimit*2))mTouchY=stageHalf+stageHalf*(moveLimit*2);
			if(mTouchY<stageHalf-stageHalf*(moveLimit*2))mTouchY=stageHalf-stageHalf*(moveLimit*2);
			
			// Press or drag stops the countdown and spring phase so the point eases after the
			// finger.
			if(action<=TOUCH_MOVE){
				releaseTouch=false;
				firstTouch=false;
				touchCnt=0;
				if(ugokiPattern==1){
					modori = 44.0f * addPer;	//元に戻る度
				}else if(ugokiPattern==2){
					modori = 10.0f * addPer;	//元に戻る度
				}else{
					modori = 25.0f *addPer;	//元に戻る度
				}
			}
			else if(action>=TOUCH_UP){
				releaseTouch=false;
				firstTouch=true;
				touchCnt=0;

				//タッチされたときに中心近くなら動かさない
				float tTouchX = x - fitXcenter;
				float tTouchY = y - fitYcenter;
				// A release within 60 units of the centre on both axes is pushed to the clamp edge
				// on its side, so even a central tap moves the image; a coordinate exactly on the
				// centre keeps its clamped value.
				if(stageHalf - stageFit/8 < tTouchX && tTouchX < stageHalf + stageFit/8 && stageHalf - stageFit/8 < tTouchY && tTouchY < stageHalf + stageFit/8){
					if(tTouchX>stageHalf)mTouchX=stageHalf+stageHalf*(moveLimit*2);
					if(tTouchX<stageHalf)mTouchX=stageHalf-stageHalf*(moveLimit*2);
					if(tTouchY>stageHalf)mTouchY=stageHalf+stageHalf*(moveLimit*2);
					if(tTouchY<stageHalf)mTouchY=stageHalf-stageHalf*(moveLimit*2);
				}

				if(ugokiPattern==1){
					modori = 44.0f *addPer;	//元に戻る度
				}else if(ugokiPattern==2){
					modori = 25.0f *addPer;	//元に戻る度
				}else{
					modori = 25.0f *addPer;	//元に戻る度
				}
			}
		}

		@Override
		public void prefChangeAction(String key) {
			// Only flags the change; the texture is reloaded on the next reStartAction.
			nowChanging = true;
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			analytics.stopAnalytics();
			// Pairs with the registerReceiver call in startAction.
			unregisterReceiver(ReceiverSC);
		}
		
		/**
		 * Enables JavaScript, exposes JsObj as "JsObject", disables caching and loads the banner
		 * page with the package name and device language as query values.
		 */
		public void FreeVerBannerWV() {
			WV.wv.getSettings().setJavaScriptEnabled(true);
			JsObj jo = new JsObj();
			WV.wv.addJavascriptInterface(jo, "JsObject");

			WV.wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);	//WebView キャッシュの設定
			WV.wv.setWebViewClient(new WebViewClient() {
				// Set by onReceivedError so a failed load does not open the banner activity.
				boolean wvFlag = false;

				@Override
				public void onPageFinished(WebView view, String url) {
					if (!wvFlag) {
						// Opens the package's FreeVerBanner activity; if it is absent the
						// exception is swallowed.
						Intent myIntent = new Intent(Intent.ACTION_VIEW);
						myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						myIntent.setClassName(getApplicationContext(), getPackageName() + ".FreeVerBanner");	//パッケージ名


						try {
							startActivity(myIntent);
						} catch (ActivityNotFoundException e) {
						}
					}
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					// Dropping the WebView lets the next status broadcast build and load a new
					// one.
					WV.wv = null;
					wvFlag = true;
				}
			});

			String lang = getResources().getConfiguration().locale.getLanguage();

			String url = "https://banner.wallpaper-vendor.example/index.php" + "?packagename=" + getPackageName() + "&lang=" + lang;
			WV.wv.loadUrl(url);// URL指定
		}
		/**
		 * Each method sends a broadcast whose action is the package name plus a suffix;
		 * BillingOpen adds its argument as the "itemkey" extra.
		 */
		public class JsObj {	//jsで呼び出すjavaマジック２
			public void ActivityClose() {
				sendBroadcast(new Intent(getPackageName() + ".BANNER_CLOSE"));
			}

			public void SettingOpen() {
				sendBroadcast(new Intent(getPackageName() + ".SETTING_OPEN"));
			}

			public void BillingOpen(String str) {
				Intent Ibilling = new Intent(getPackageName() + ".BILLING_OPEN");
				Ibilling.putExtra("itemkey", str);	//インテントに値を渡す
				sendBroadcast(Ibilling);
			}
		}
	}
}
