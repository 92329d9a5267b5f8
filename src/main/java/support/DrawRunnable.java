/*
 * Wraps one draw of a LiveWallpaperService.DrawEngine as a Runnable so it can be posted or
 * scheduled; run hands the held engine to the static draw.
 */
package support;

import app.theme.boating.funnyliyifeng.LiveWallpaperService;

public class DrawRunnable implements Runnable {
  private final LiveWallpaperService.DrawEngine engine;

  public DrawRunnable(LiveWallpaperService.DrawEngine engine) {
    this.engine = engine;
  }

  @Override
  public void run() {
    LiveWallpaperService.DrawEngine.draw(engine);
  }
}
