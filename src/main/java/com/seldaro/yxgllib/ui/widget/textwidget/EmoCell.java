/*
 * An emoticon cell in a text layout: it copies type and text from a plain TextCell, looks its
 * image up by emoResId through EmoManager, and uses that image's intrinsic size for both measuring
 * and drawing. Width and height fall back to 0 when no drawable is found, so a missing image takes
 * up no space.
 */
package com.seldaro.yxgllib.ui.widget.textwidget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.seldaro.yxgllib.manager.EmoManager;

public class EmoCell extends TextCell
{
    private static final long serialVersionUID = -3999833992135197771L;
    /**
     * The resource id is resolved again on every measure and draw call. The constructor does not
     * set it, so it must be assigned before layout.
     */
    public int emoResId;

    /**
     * @param tc TextCell
     */
    public EmoCell(TextCell tc)
    {
        type = tc.type;
        text = tc.text;
    }
    
    /**
     * 是否为表情
     * @return boolean
     */
    @Override
    public boolean isEmo()
    {
        return true;
    }
    /**
     * 得到图标
     * @return Drawable
     */
    public Drawable getEmoDrawable()
    {
        return EmoManager.getEmoDrawable(emoResId);
    }
    /**
     * 表情宽度
     * @return <code>float</code>
     */
    public float getWidth(Paint paint)
    {
        Drawable drawable = getEmoDrawable();
        return drawable == null ? 0 : drawable.getIntrinsicWidth();
    }
    /**
     * 表情高度
     * @param paint Paint
     * @return <code>int</code>
     */
    public int getHeight(Paint paint)
    {
        Drawable drawable = getEmoDrawable();
        return drawable == null ? 0 : drawable.getIntrinsicHeight();
    }
    /**
     * 在rect中绘制表情，垂直居中于行内
     * @param canvas <code>Canvas</code>
     * @param paint <code>Paint</code>
     */
    public void draw(Canvas canvas, Paint paint, int lineHeight,
            int textColor, int textColorLink, int breakTail) 
    {
        Drawable drawable = getEmoDrawable();
        // Draws only when there is no cut-off (breakTail <= 0) or the cut-off lies at or past this
        // cell's right edge, so an emoticon is never drawn partly.
        if (breakTail <= 0 || breakTail >= rect.right)
        {
            if (drawable != null)
            {
                canvas.save();
                // Centres the image vertically in the line; e.g. lineHeight 40 and image height 24
                // give top + 8, with integer division rounding down an odd remainder.
                canvas.translate(rect.left, rect.top + (lineHeight - drawable.getIntrinsicHeight()) / 2);
                drawable.draw(canvas);
                canvas.restore();
            }
        }
	}
}
