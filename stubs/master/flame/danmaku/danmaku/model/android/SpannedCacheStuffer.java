/* Plain stand-in of the DanmakuFlameMaster danmaku renderer: only the members this app calls. */
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/** Measures an item's (spanned) text; subclasses may change how the stroke and background draw. */
public class SpannedCacheStuffer extends BaseCacheStuffer {

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        float width = 0;
        if (danmaku.text != null) {
            // Measured as one line; the library lays spanned text out by lines.
            width = paint.measureText(danmaku.text, 0, danmaku.text.length());
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        danmaku.paintWidth = width + 2 * danmaku.padding;
        danmaku.paintHeight = (fm.descent - fm.ascent) + 2 * danmaku.padding;
    }

    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top,
            Paint paint) {
        if (lineText != null) {
            canvas.drawText(lineText, left, top, paint);
        }
    }

    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
    }
}
