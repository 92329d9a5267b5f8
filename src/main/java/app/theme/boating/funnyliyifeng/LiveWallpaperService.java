/*
 * Live wallpaper that draws one bitmap, the drawable resource named "wallpaper", at the surface's
 * top-left corner, unscaled, whenever the wallpaper becomes visible. Each DrawEngine decodes the
 * bitmap when it is built and decodes it again at draw time if that first decode produced nothing.
 * It also holds a handler and a DrawRunnable bound to itself, and removes that runnable's pending
 * posts after every draw, on hide and on destroy.
 */
package app.theme.boating.funnyliyifeng;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import support.DrawRunnable;
import support.ResourceUtil;

public class LiveWallpaperService extends WallpaperService {
    public Engine onCreateEngine() {
        return new DrawEngine();
    }

    public class DrawEngine extends Engine {
        private Paint paint;
        private boolean visible;
        Handler handler = new Handler();
        /**
         * The runnable is given this engine. The static draw method below forwards to the private
         * drawWallpaper for code outside the engine.
         */
        private final Runnable drawRunnable = new DrawRunnable(this);
        Bitmap wallpaper = null;

        public static void draw(DrawEngine engine) {
            engine.drawWallpaper();
        }

        public DrawEngine() {
            this.paint = new Paint();
            wallpaper = BitmapFactory.decodeResource(
                    getApplicationContext().getResources(),
                    ResourceUtil.getResourceId(getApplicationContext(),
                            "drawable", "wallpaper"));
        }

        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            this.paint.setColor(Color.WHITE);
            this.paint.setAntiAlias(true);
            this.paint.setStrokeWidth(2.0f);
            this.paint.setStrokeCap(Paint.Cap.ROUND);
            this.paint.setStyle(Paint.Style.STROKE);
        }

        public void onDestroy() {
            super.onDestroy();
            this.handler.removeCallbacks(this.drawRunnable);
            // After the bitmap is recycled, this reference is not cleared, so the engine must not
            // draw again after onDestroy.
            if (wallpaper != null && !wallpaper.isRecycled()) {
                wallpaper.recycle();
            }
        }

        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                drawWallpaper();
            } else {
                this.handler.removeCallbacks(this.drawRunnable);
            }
        }

        public void onOffsetsChanged(float xOffset, float yOffset,
                                     float xOffsetStep, float yOffsetStep, int xPixelOffset,
                                     int yPixelOffset) {
        }

        private void drawWallpaper() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                // lockCanvas can return null, for example when the surface is not ready yet. In
                // that case the draw is skipped and nothing is posted.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    canvas.save();
                    if (wallpaper == null) {
                        wallpaper = BitmapFactory.decodeResource(
                                getApplicationContext().getResources(),
                                ResourceUtil.getResourceId(getApplicationContext(),
                                        "drawable", "wallpaper"));
                    }
                    if (wallpaper != null) {
                        canvas.drawBitmap(wallpaper, 0, 0, paint);
                    }
                    canvas.restore();
                }
            } finally {
                // Posting in finally releases the surface lock even if decoding or drawing throws.
                if (canvas != null)
                    holder.unlockCanvasAndPost(canvas);
            }
            this.handler.removeCallbacks(this.drawRunnable);
        }
    }
}
