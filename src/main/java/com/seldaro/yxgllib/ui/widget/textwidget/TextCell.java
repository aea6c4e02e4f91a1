package com.seldaro.yxgllib.ui.widget.textwidget;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.Serializable;

/**
 * One run of text laid out by CellTextView. The low 8 bits of type tell the kind of cell: 0 plain
 * text, 3 a user name (UserCell), 4 a link (UrlCell); 0x10 alone marks a line break, 0x100 an
 * emoticon, and the bits under 0xFF000 group cells that are pressed together. Subclasses draw
 * other content or react to clicks.
 */
public class TextCell implements Serializable, Cloneable {
    /**
     * Changing this value makes cells serialized with the current one unreadable.
     */
    private static final long serialVersionUID = 2931573416573035281L;

    /** Type of a line-break marker cell. */
    public static final int TYPE_LINE_BREAK = 0x10;

    private static final String ELLIPSIS = "...";

    public int type;
    public String text = "";
    /** Place in the laid-out view, set by CellTextView; null until measured. */
    public transient Rect rect;
    /** Shared by all pieces of one cell that was split over lines; 0 when not split. */
    public int linebreak;
    public boolean isPresseding;

    public TextCell() {
    }

    public TextCell(int type) {
        this.type = type;
    }

    public TextCell(int type, String text) {
        this.type = type;
        // Null text becomes "", so getWidth and draw never see a null from this constructor.
        this.text = text == null ? "" : text;
    }

    /** Copy of the same class with the same fields, not pressed, for laying out. */
    public TextCell copy() {
        try {
            // Object.clone is shallow, so the copy holds the same Rect object as this cell until
            // rect is reassigned.
            TextCell c = (TextCell) clone();
            c.isPresseding = false;
            return c;
        } catch (CloneNotSupportedException e) {
            // Not reached while TextCell implements Cloneable.
            throw new IllegalStateException(e);
        }
    }

    public boolean isEmo() {
        return false;
    }

    /** User names and links react to touches. */
    public boolean clickable() {
        // Only the low 8 bits count, so the 0x100 emoticon flag and the group bits under 0xFF000
        // do not change clickability.
        int kind = type & 0xff;
        return kind == 3 || kind == 4;
    }

    /** Called when the cell is clicked; plain text does nothing. */
    public void onClick() {
    }

    /** Intent a click may open, or null. */
    public Intent getIntent() {
        return null;
    }

    /** Colour of this link cell, or 0 to use the view's link colour. */
    public int getLinkColor() {
        return 0;
    }

    public float getWidth(Paint paint) {
        return text == null ? 0 : paint.measureText(text);
    }

    public int getHeight(Paint paint) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        return fm.descent - fm.ascent;
    }

    /**
     * Draws the text at rect, centred vertically in a line lineHeight high. breakTail, when not 0,
     * is the clip width of the last visible text: a positive value means more text follows, so
     * the text is cut to fit with an ellipsis; a negative value marks the final cell, which is cut
     * only if it does not fit.
     */
    public void draw(Canvas canvas, Paint paint, int lineHeight,
                     int textColor, int textColorLink, int breakTail) {
        if (rect == null || text == null) {
            return;
        }
        int color = textColor;
        if (clickable()) {
            int own = getLinkColor();
            // A pressed link always takes the view's link colour, so the press shows even on cells
            // with their own colour.
            color = (own != 0 && !isPresseding) ? own : textColorLink;
        }
        paint.setColor(color);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Centres the text box in the line, e.g. lineHeight 40, ascent -20, descent 6: (40 - 26) /
        // 2 = 7, baseline = top + 7 + 20 = top + 27.
        float baseline = rect.top + (lineHeight - (fm.descent - fm.ascent)) / 2f - fm.ascent;

        String shown = text;
        int limit = Math.abs(breakTail);
        // A positive breakTail always cuts; a negative one cuts only when the clip edge falls
        // before the cell's right edge.
        boolean cut = breakTail > 0 || (breakTail < 0 && limit < rect.right);
        if (cut) {
            // Leaves room for the ellipsis; when even that does not fit, only "..." is drawn.
            float room = limit - rect.left - paint.measureText(ELLIPSIS);
            if (room <= 0) {
                shown = "";
            } else {
                int n = paint.breakText(text, true, room, null);
                shown = text.substring(0, n);
            }
            // A cell that fits whole and is last gets no ellipsis.
            if (breakTail < 0 && shown.length() == text.length()) {
                cut = false;
            }
        }
        canvas.drawText(cut ? shown + ELLIPSIS : shown, rect.left, baseline, paint);
    }
}
