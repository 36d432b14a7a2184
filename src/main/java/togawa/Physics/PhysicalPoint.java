/*
 * The acceleration persists until it is replaced, so a spring-like caller must set it again from
 * the current position before each loop().
 */
package togawa.Physics;

/**
 * 加速度で動く点。loop()ごとに1フレーム（1/60秒）進める
 */
public class PhysicalPoint {
	private static final float FRAME = 1.0f / 60.0f;

	public float x;
	public float y;
	/**
	 * 減衰係数（1フレームごとに速度に掛ける）
	 */
	public float b = 0.95f;

	private float vx = 0.0f, vy = 0.0f;
	private float ax = 0.0f, ay = 0.0f;

	public PhysicalPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * 加速度の設定
	 * @param ax X方向の加速度
	 * @param ay Y方向の加速度
	 */
	public void setKasokudo(float ax, float ay) {
		this.ax = ax;
		this.ay = ay;
	}

	/**
	 * 1フレーム分進める：速度に加速度を足して減衰させ、位置を動かす
	 */
	public void loop() {
		// Example: from rest with ax = 60 and b = 0.95, vx = (0 + 1) * 0.95 = 0.95, and x moves by
		// 0.95 / 60 ≈ 0.016.
		vx = (vx + ax * FRAME) * b;
		vy = (vy + ay * FRAME) * b;
		x += vx * FRAME;
		y += vy * FRAME;
	}
}
