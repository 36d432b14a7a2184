package uistore.fieldsystem.bobbleheads_free;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.host.WallpaperHost;
import stubs.host.WallpaperHostRunner;

@RunWith(WallpaperHostRunner.class)
public class ActionTest {
	@Test
	public void framesDraw257QuadsWithTheDogTexture() throws Exception {
		WallpaperHost host = new WallpaperHost(Action.class).show(720, 1280);
		synchronized (host.gpu) {
			assertEquals(257, host.gpu.lastQuads);
		}
		host.destroy();
	}
}
