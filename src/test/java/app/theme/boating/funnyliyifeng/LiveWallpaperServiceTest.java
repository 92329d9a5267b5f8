/*
 * Builds LiveWallpaperService, takes its engine and checks the bitmap's whole life: it is decoded
 * from R.drawable.wallpaper, kept across visibility changes and recycled only on onDestroy.
 */
package app.theme.boating.funnyliyifeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {
  @Test
  public void engineLoadsDrawsAndRecyclesTheBundledWallpaper() {
    LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
    LiveWallpaperService.DrawEngine engine = (LiveWallpaperService.DrawEngine) service.onCreateEngine();
    // Robolectric's shadow records which resource id the bitmap was decoded from.
    assertEquals(R.drawable.wallpaper, shadowOf(engine.wallpaper).getCreatedFromResId());
    engine.onVisibilityChanged(true);
    engine.onVisibilityChanged(false);
    // A hide after a show must leave the bitmap usable.
    assertFalse(engine.wallpaper.isRecycled());
    engine.onDestroy();
    assertTrue(engine.wallpaper.isRecycled());
  }
}
