package togawa.Physics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PhysicalPointTest {
	/**
	 * Action pulls the point back with (rest - x) * yure * spper², yure up to 30 (motion 2) and
	 * spper 1..3, while b runs from 0.98 down to 0.85.
	 */
	@Test
	public void theSpringSwingsPastRestAndSettlesForEveryStiffnessActionUses() {
		float[][] cases = { { 11f, 0.98f }, { 30f, 0.98f }, { 30f * 9, 0.85f } };
		for (float[] c : cases) {
			PhysicalPoint pt = new PhysicalPoint(264, 240);
			pt.b = c[1];
			boolean crossed = false;
			for (int i = 0; i < 2000; i++) {
				pt.setKasokudo((240 - pt.x) * c[0], (240 - pt.y) * c[0]);
				pt.loop();
				assertTrue(Math.abs(pt.x - 240) <= 24);
				crossed |= pt.x < 240;
			}
			assertTrue(crossed);
			assertEquals(240f, pt.x, 0.01f);
			assertEquals(240f, pt.y, 0.01f);
		}
	}
}
