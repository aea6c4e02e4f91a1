/*
 * Lays out a list of text cells into wrapped lines and draws them, tracks presses on clickable
 * cells, and maps between character offsets, lines and positions. onMeasure calls measureText,
 * which runs each cell through measureCell and canPutCell to split, wrap or shift it around an
 * optional blocked rectangle. The results go into mesuredText, with marker cells at line ends, and
 * into lineHeights. onDraw, findCell and the offset/line queries all read these two lists, so they
 * reflect the last measure pass. Touch handling marks cells as pressed, calls back through
 * onInvoke, and uses a delayed Handler message to fire long clicks.
 */
package com.seldaro.yxgllib.ui.widget.textwidget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.seldaro.yxgl.lib.touchanalizer.TouchAnalizer;
import com.seldaro.yxgl.lib.touchanalizer.TouchBehaviorListener;
import com.seldaro.yxgllib.manager.MsgCellBuilder;
import com.seldaro.yxgllib.uitls.ViewUtils;

import java.util.ArrayList;

public class CellTextView extends View implements TouchBehaviorListener {

    /**
     * Delay in milliseconds before a held press is reported as a long click.
     */
    private static final long LONG_CLICK_TRIG_TIME = 600;
    /**
     * Layout cursor used only during a measure pass: horizontal position on the current line,
     * tallest cell so far on that line, and top of the current line.
     */
    private int linePos = 0;
    private int lineHeight = 0;
    private int verPos = 0;
    /**
     * Vertical gap added above the first line, between lines and below the last line.
     */
    private int lineSpace = 10;
    /**
     * Group id stamped on every fragment produced by splitting one source cell. It steps by
     * 0x100000 after each top-level split so the fragments of one split share an id and findCell
     * can press them together.
     */
    private int linebreakSeq = 0x100000;
    /**
     * Rectangle, in content coordinates, that text must flow around; blockFromRight pins it to the
     * right edge of the measured width.
     */
    private Rect blockArea = null;
    private View blockView = null;
    private boolean blockFromRight = false;
    private Drawable tailIcon = null;
    /**
     * Maximum number of lines to measure and draw; a negative value means no limit.
     */
    private int maxLine = -1;
    /**
     * Fraction of the width that the last visible line may use when maxLine truncates the text.
     */
    private float lastLineBreak = 1;
    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Output of the last measure pass: positioned copies of the input cells plus marker cells at
     * line ends, in reading order.
     */
    protected ArrayList<TextCell> mesuredText = new ArrayList<TextCell>();
    /**
     * One height per measured line, indexed by line number; filled by measureText.
     */
    private ArrayList<Integer> lineHeights = new ArrayList<Integer>();
    private int textColor = Color.BLACK;
    private int textColorLink = Color.GREEN;
    private int textColorLinkPress = Color.WHITE;
    private int textColorLinkBackground = 0xFF6F9FD0;
    private ColorStateList textColorList = null;
    private ColorStateList textColorLinkList = null;
    /**
     * Reused rectangle for the pressed-cell background, so no object is allocated in onDraw.
     */
    private RectF highLightFrame = new RectF();
    private TextCell touchTarget;
    /**
     * Extra cells pressed together with touchTarget, such as other fragments of the same split
     * cell or cells in the same type group.
     */
    private ArrayList<TextCell> touchTargetEx = new ArrayList<TextCell>();
    /**
     * Position of the last ACTION_DOWN; -1 marks it as unknown or already judged to be outside the
     * click area.
     */
    private float downX = -1;
    private float downY = -1;
    private boolean clickable = false;
    private boolean longclickable = false;
    private boolean longClickTrig = false;
    private boolean cellClickable = true;
    protected int mCellTexTHeight = 0;

    /**
     * Handler created on the constructing thread's looper. When the delayed message arrives it
     * marks the long click as fired, which makes later MOVE/UP events be swallowed, reports the
     * down coordinates carried in arg1/arg2, and releases any pressed cell.
     */
    private Handler longClickHandler = new Handler() {
        public void handleMessage(Message msg) {
            longClickTrig = true;
            onInvoke(TouchAnalizer.BehaviorType.LONG_CLICK, msg.arg1, msg.arg2, 0);
            clearTouchTarget();
        }
    };

    public CellTextView(Context context) {
        super(context);
        init(context, null);
    }

    public CellTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CellTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public void setCellClickable(boolean clickable) {
        this.cellClickable = clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setLongclickable(boolean longclickable) {
        this.longclickable = longclickable;
    }

    static final String[] UNITS = new String[] {"sp", "dp", "dip"};

    /**
     * Reads only the textSize attribute as a raw string and strips the first unit suffix found, so
     * "14sp" becomes setTextSize(14). A value without one of the listed units is ignored, and the
     * loop stops at the first textSize attribute.
     */
    protected void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            int c = attrs.getAttributeCount();
            for (int i = 0; i < c; i++) {
                if (attrs.getAttributeName(i).equals("textSize")) {
                    String tsstr = attrs.getAttributeValue(i);
                    for (String u : UNITS) {
                        if (tsstr.contains(u)) {
                            setTextSize(Float.valueOf(tsstr.substring(0, tsstr.indexOf(u))));
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }
    public void setMaxLine(int n) {
        maxLine = n;
    }

    /**
     * Values of zero or below fall back to 1, meaning the full width.
     */
    public void setLastLineBreak(float lb) {
        lastLineBreak = lb > 0 ? lb : 1;
    }

    /**
     * Triggers a new layout because the block area changes where every cell can be placed.
     */
    public void setBlockArea(Rect area, boolean fromRight) {
        blockArea = area;
        blockFromRight = fromRight;
        requestLayout();
    }

    public void setBlockView(View bv) {
        blockView = bv;
    }

    public void setText(int resid) {
        setText(getResources().getString(resid));
    }

    /**
     * Replaces the content with a single cell of type 0 holding the whole string.
     */
    public void setText(String t) {
        text = new ArrayList<TextCell>();
        text.add(new TextCell(0, t));
        requestLayout();
    }

    public void setText(ArrayList<TextCell> text) {
        this.text = text;
        requestLayout();
    }

    public void setTextBold(boolean bold) {
        paint.setFakeBoldText(bold);
    }

    /**
     * Bounds are set to the intrinsic size here because onDraw only translates the canvas before
     * drawing the icon.
     */
    public void setLastIcon(Drawable id) {
        tailIcon = id;
        if (null != tailIcon) {
            tailIcon.setBounds(0, 0, tailIcon.getIntrinsicWidth(), tailIcon.getIntrinsicHeight());
        }
    }

    /**
     * Joins the text of the input cells, not the measured fragments, so splits made by layout do
     * not show in the result.
     */
    public String getText() {
        StringBuilder ret = new StringBuilder();
        for (TextCell cell : text) {
            ret.append(cell.text);
        }
        return ret.toString();
    }

    /**
     * The value is converted through ViewUtils.getSpValue before it is set on the paint, and a new
     * layout is requested because every cell size depends on it.
     */
    public void setTextSize(float textSize) {
        paint.setTextSize(ViewUtils.getSpValue(getContext(), textSize));
        requestLayout();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setTextColorLink(int colorLink) {
        textColorLink = colorLink;
        invalidate();
    }

    /**
     * drawableStateChanged is called right away so the list resolves to a color for the current
     * state.
     */
    public void setTextColor(ColorStateList c) {
        textColorList = c;
        drawableStateChanged();
        invalidate();
    }

    public void setTextColorLink(ColorStateList c) {
        textColorLinkList = c;
        drawableStateChanged();
        invalidate();
    }

    /**
     * No invalidate here; the new background color takes effect on the next redraw.
     */
    public void setTextColorLinkBackground(int color) {
        textColorLinkBackground = color;
    }

    public void setTextColorLinkPress(int color) {
        textColorLinkPress = color;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        mw = MeasureSpec.getSize(widthMeasureSpec);
        mw -= getPaddingLeft() + getPaddingRight();
        // The block area comes from blockView's position relative to this view, but only while the
        // two overlap horizontally and the block's bottom lies below this view's top.
        if (blockView != null && blockView.getVisibility() == VISIBLE) {
            int[] blockPos = new int[2];
            ViewUtils.getChildPos(blockView, null, blockPos);
            int br = blockPos[0] + blockView.getMeasuredWidth();
            int bb = blockPos[1] + blockView.getHeight();
            int[] selfPos = new int[2];
            ViewUtils.getChildPos(this, null, selfPos);
            if (blockPos[0] < selfPos[0] + mw && br > selfPos[0] && bb > selfPos[1]) {
                Rect rect = (blockArea == null ? new Rect() : blockArea);
                rect.left = Math.max(0, blockPos[0] - selfPos[0]);
                rect.top = Math.max(0, blockPos[1] - selfPos[1]);
                rect.right = Math.min(selfPos[0] + mw, br - selfPos[0]);
                rect.bottom = bb - selfPos[1];
                setBlockArea(rect, false);
            }
        }
        else if (blockArea != null && mw > 0) {
            // A right-pinned block is moved so its right edge meets mw while its width is kept.
            // For example, with left 0, right 40 and mw 300 it becomes left 260, right 300.
            if (blockArea.left != mw - blockArea.right + blockArea.left && blockFromRight) {
                blockArea.left = mw - blockArea.right + blockArea.left;
                blockArea.right = mw;
            }
        }
        measureText();
        // Only the first maxLine lines count toward the height when a limit is set.
        int c1 = (maxLine < 0 ? lineHeights.size() : Math.min(lineHeights.size(), maxLine)) - 1;
        int height = lineSpace;
        while (c1 >= 0) {
            height += lineHeights.get(c1) + lineSpace;
            c1--;
        }
        // When the width is not fixed and all text fits on one line, the view shrinks to the right
        // edge of the last measured cell.
        if (wMode != MeasureSpec.EXACTLY) {
            if (mw > 0 && lineHeights.size() == 1) {
                if (mesuredText.size() > 0) {
                    mw = mesuredText.get(mesuredText.size() - 1).rect.right;
                }
            }
        }
        int mh = getPaddingTop() + getPaddingBottom() + height;
        mCellTexTHeight = mh;
        setMeasuredDimension(mw + getPaddingRight() + getPaddingLeft(), mh);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int line = 0;
        int c = mesuredText.size();
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        // Corner radius of the pressed-cell highlight, 3 converted through getSpValue.
        float corner = ViewUtils.getSpValue(getContext(), 3);
        for (int i = 0; i < c; i++) {
            TextCell cell = mesuredText.get(i);
            if (cell.type == 0x10) { // new line
                line++;
                continue;
            }
            int linebreak = 0;
            // The limit is mw times lastLineBreak when this is the maxLine-th line, and otherwise
            // mw for the final cell.
            if (maxLine > 0 && maxLine == line + 1 || i == c - 1) { // last visible text
                linebreak = (int) (maxLine == line + 1 ? mw * lastLineBreak : mw);
                // The limit is made negative for the final measured cell when it has a rect;
                // TextCell.draw receives the sign, and the tail-icon clamp below keeps it.
                if (i == mesuredText.size() - 1 && mesuredText.get(i).rect != null) {
                    linebreak = -linebreak;
                }
                if (i + 2 < mesuredText.size()) {
                    if (mesuredText.get(i + 1).type == 0x10) {
                    }
                }
            }
            // Room is reserved for the tail icon plus a 2sp gap. The limit is cut to the cell's
            // right edge when that fits, and otherwise to the width left after the icon. For
            // example, mw 300, icon 20 and gap 4 leave 276 for text.
            if (linebreak != 0 && tailIcon != null) {
                int linespace = (int) ViewUtils.getSpValue(getContext(), 2); // space
                if (mw - tailIcon.getIntrinsicWidth() - linespace >= Math.abs(linebreak)) {
                    if (Math.abs(linebreak) > cell.rect.right) {
                        linebreak = linebreak / Math.abs(linebreak) * cell.rect.right;
                    }
                }
                else if (mw - tailIcon.getIntrinsicWidth() - linespace >= cell.rect.right) {
                    linebreak = linebreak / Math.abs(linebreak) * cell.rect.right;
                }
                else {
                    linebreak = linebreak / Math.abs(linebreak) * (mw - tailIcon.getIntrinsicWidth() - linespace);
                }
            }
            // A pressed cell gets a rounded background up to its right edge, or up to the limit if
            // that is smaller, and is drawn with the press color instead of the link color.
            if (cell.isPresseding) {
                paint.setColor(textColorLinkBackground);
                int highlightRight = Math.abs(linebreak) > 0 ? Math.min(Math.abs(linebreak), cell.rect.right)
                        : cell.rect.right;
                highLightFrame.set(cell.rect.left, cell.rect.top, highlightRight, lineHeights.get(line) + cell.rect.top);
                canvas.drawRoundRect(highLightFrame, corner, corner, paint);
                cell.draw(canvas, paint, lineHeights.get(line), textColor, textColorLinkPress, linebreak);
            }
            else {
                cell.draw(canvas, paint, lineHeights.get(line), textColor, textColorLink, linebreak);
            }
            if (linebreak != 0) {
                // The icon sits just past the limit plus the 2sp gap and is centred vertically in
                // the line.
                if (tailIcon != null) {
                    canvas.save();
                    float linespace = Math.abs(linebreak) + (int) ViewUtils.getSpValue(getContext(), 2); // space
                    int top = cell.rect.top;
                    canvas.translate(linespace, (lineHeights.get(line) - tailIcon.getIntrinsicHeight()) / 2 + top);
                    tailIcon.draw(canvas);
                    canvas.restore();
                }
                return;
            }
        }
    }

    /**
     * Expects touchTarget to be set; findCell has already filled touchTargetEx with the target's
     * group.
     */
    private void pressTouchTarget() {
        for (TextCell c : touchTargetEx) {
            c.isPresseding = true;
        }
        touchTarget.isPresseding = true;
        invalidate();
    }

    /**
     * Also forgets the down position, so checkClickOutside treats later events as outside until
     * the next ACTION_DOWN.
     */
    private void clearTouchTarget() {
        if (touchTarget != null) {
            touchTarget.isPresseding = false;
            touchTarget = null;
            invalidate();
        }
        for (TextCell c : touchTargetEx) {
            c.isPresseding = false;
        }
        touchTargetEx.clear();
        downX = -1;
        downY = -1;
    }

    /**
     * Each color list is resolved against the current drawable state, and the previous color
     * serves as the fallback when no state matches.
     */
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (textColorLinkList != null) {
            textColorLink = textColorLinkList.getColorForState(getDrawableState(), textColorLink);
            invalidate();
        }
        if (textColorList != null) {
            textColor = textColorList.getColorForState(getDrawableState(), textColor);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = true;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            clearTouchTarget();
            downX = event.getX();
            downY = event.getY();
            if (longclickable) {
                longClickTrig = false;
                // The message carries the down coordinates as integers in arg1/arg2 for the
                // handler to report.
                longClickHandler.sendMessageDelayed(
                        longClickHandler.obtainMessage(0, (int) event.getX(), (int) event.getY()), LONG_CLICK_TRIG_TIME);
            }
            if (cellClickable) {
                TextCell targetCell = findCell(event.getX(), event.getY());
                if (targetCell != null && isCellCanClick(targetCell)) {
                    touchTarget = targetCell;
                    pressTouchTarget();
                    return ret;
                }
            }
            // The view consumes the DOWN itself when it is clickable or long-clickable, so the
            // rest of the gesture keeps coming here.
            if (clickable || longclickable) {
                return ret;
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // After a long click has fired, the rest of the gesture is consumed without further
            // action.
            if (longClickTrig) {
                return ret;
            }
            boolean clickOut = checkClickOutside(event.getX(), event.getY());
            if (touchTarget != null) {
                // Leaving the pressed cell's rect cancels both the press and the pending long
                // click; returning false lets a parent take over the gesture.
                if (!isInRect(event.getX(), event.getY(), touchTarget.rect)) {
                    clearTouchTarget();
                    longClickHandler.removeMessages(0);
                    longClickTrig = false;
                    ret = false;
                }
                return ret;
            }
            else if (!clickOut && (clickable || longclickable && !longClickTrig)) {
                return ret;
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (longClickTrig) {
                return ret;
            }
            longClickHandler.removeMessages(0);
            longClickTrig = false;
            if (touchTarget != null) {
                if (isInRect(event.getX(), event.getY(), touchTarget.rect)) {
                    performCellClick(touchTarget);
                    clearTouchTarget();
                    return ret;
                }
                else {
                    // Releasing outside the pressed cell's rect still reports a view click when
                    // the finger has moved beyond the click area.
                    if (checkClickOutside(event.getX(), event.getY())) {
                        onInvoke(TouchAnalizer.BehaviorType.SINGLE_CLICK, downX, downY, 0);
                    }
                    clearTouchTarget();
                    return false;
                }
            }
            else if (!checkClickOutside(event.getX(), event.getY())) {
                onInvoke(TouchAnalizer.BehaviorType.SINGLE_CLICK, downX, downY, 0);
            } 
            clearTouchTarget();
        }
        else if (event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            longClickHandler.removeMessages(0);
            longClickTrig = false;
            clearTouchTarget();
        }
        ret = super.onTouchEvent(event);
        if (!ret) {
            longClickHandler.removeMessages(0);
            longClickTrig = false;
        }
        return ret;
    }

    private boolean checkClickOutside(float x, float y) {
        // without a recorded down position the touch counts as outside
        boolean r = true;
        if (!(downX < 0) && !(downY < 0)) {
            r = ((downX - x) * (downX - x) + (downY - y) * (downY - y)) > TouchAnalizer.CLICK_AREA;
            if (r) {
                downY = -1;
                downX = -1;
            }
        }
        return r;
    }

    private void performCellClick(TextCell cell) {
        cell.onClick();
    }

    private boolean isCellCanClick(TextCell cell) {
        return cell.clickable();
    }

    /**
     * Returns the first measured cell whose rect contains the point. As a side effect it adds to
     * touchTargetEx every cell that shares the hit cell's group bits (mask 0xFF000) or its split
     * id, and the hit cell itself is added as well.
     */
    private TextCell findCell(float x, float y) {
        if (mesuredText != null) {
            int c = mesuredText.size();
            TextCell ret = null;
            for (int i = 0; i < c; i++) {
                TextCell o = mesuredText.get(i);
                if (isInRect(x, y, o.rect)) {
                    ret = o;
                    break;
                }
            }
            if (ret != null && (ret.type & 0xFF000) > 0) {
                for (TextCell tc : mesuredText) {
                    if ((ret.type & 0xFF000) == (tc.type & 0xFF000)) {
                        touchTargetEx.add(tc);
                    }
                }
            }
            if (ret != null && ret.linebreak != 0) {
                for (TextCell tc : mesuredText) {
                    if (tc.linebreak == ret.linebreak) {
                        touchTargetEx.add(tc);
                    }
                }
            }
            return ret;
        }
        return null;
    }

    private boolean isInRect(float x, float y, Rect rect) {
        // Edges count as inside; marker cells have no rect and never match.
        return rect != null && x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom;
    }

    private ArrayList<TextCell> text;
    private int mw;

    /**
     * Resets the layout cursor and places every input cell. The height of the final line is added
     * at the end because no marker closes it.
     */
    private int measureText() {
        mesuredText.clear();
        lineHeights.clear();
        lineHeight = 0;
        linePos = 0;
        verPos = lineSpace;
        if (text != null) {
            for (TextCell cell : text) {
                measureCell(cell);
            }
            lineHeights.add(lineHeight);
        }
        return 0;
    }

    /**
     * Returns 0 if the cell fits at the cursor, 1 if it must wrap, and 2 if it would run into the
     * block area on this line. For example, with mw 300, linePos 250 and width 80 the result is 1;
     * with the block spanning x 100 to 160, linePos 50 and width 80 the result is 2 because 130
     * reaches the block's left edge.
     */
    private int canPutCell(float width, int height) {
        int ret;
        if (blockArea != null && verPos < blockArea.bottom && verPos + height > blockArea.top
                && linePos < blockArea.right) {
            if (linePos + width < blockArea.left) {
                ret = 0;
            }
            else {
                ret = 2;
            }
        }
        else if (linePos + width <= mw) {
            ret = 0;
        }
        else {
            ret = 1;
        }
        return ret;
    }

    private int measureCell(TextCell cell) {
        return measureCell(cell, false);
    }

    private int measureCell(TextCell cell, boolean inCell) {
        // Before a width is known, cells are stored unplaced with no rect.
        if (mw <= 0) {
            mesuredText.add(cell);
            return 0;
        }
        float width = getCellWidth(cell);
        int height = getCellHeight(cell);
        int putState = canPutCell(width, height);
        switch (putState) {
        case 0: {
            lineHeight = height > lineHeight ? height : lineHeight;
            // Each placed cell is a copy made by MsgCellBuilder.createCell with its own rect, so
            // the input list keeps no layout data.
            TextCell tmp = MsgCellBuilder.createCell(cell);
            tmp.rect = new Rect(linePos, verPos, (int) (linePos + width), verPos + height);
            tmp.linebreak = cell.linebreak;
            mesuredText.add(tmp);
            linePos += width;
            break;
        }
        case 1: {
            // 换行
            if (!isCellCanBreak(cell)) {
                // A cell that cannot be split, such as an emoji, is moved whole to the start of a
                // new line after a marker closes the current one.
                mesuredText.add(new TextCell(0x10));
                lineHeights.add(lineHeight);
                verPos += lineSpace + lineHeight;
                linePos = 0;
                lineHeight = 0;
                lineHeight = height > lineHeight ? height : lineHeight;
                TextCell tmp = MsgCellBuilder.createCell(cell);
                tmp.rect = new Rect(linePos, verPos, (int) (linePos + width), verPos + height);
                tmp.linebreak = cell.linebreak;
                mesuredText.add(tmp);
                linePos += width;
                break;
            }
            else {
                // breakText counts how many characters fit in the rest of the line. The head stays
                // on this line, and the tail is measured again on the next line with inCell true,
                // so all pieces keep the same linebreakSeq id.
                int breakPos = paint.breakText(cell.text, true, mw - linePos, null);
                TextCell breakPrev = MsgCellBuilder.createCell(cell);
                breakPrev.linebreak = linebreakSeq;
                breakPrev.text = cell.text.substring(0, breakPos);
                height = getCellHeight(breakPrev);
                lineHeight = height > lineHeight ? height : lineHeight;
                breakPrev.rect = new Rect(linePos, verPos, (int) (linePos + getCellWidth(breakPrev)), verPos + height);
                mesuredText.add(breakPrev);
                mesuredText.add(new TextCell(0x10));
                lineHeights.add(lineHeight);
                verPos += lineSpace + lineHeight;
                linePos = 0;
                lineHeight = 0;
                TextCell breakNext = MsgCellBuilder.createCell(cell);
                breakNext.linebreak = linebreakSeq;
                breakNext.text = cell.text.substring(breakPos);
                measureCell(breakNext, true);
                if (!inCell) {
                    linebreakSeq += 0x100000;
                }
            }
            break;
        }
        case 2: {
            if (!isCellCanBreak(cell)) {
                // An unsplittable cell skips past the block's right edge and is measured again
                // from there.
                linePos = blockArea.right;
                measureCell(cell);
            }
            else {
                // A splittable cell is cut where the block begins, and the remainder is measured
                // again starting at the block's right edge on the same line.
                int breakPos = paint.breakText(cell.text, true, blockArea.left - linePos, null);
                TextCell breakPrev = MsgCellBuilder.createCell(cell);
                breakPrev.linebreak = linebreakSeq;
                breakPrev.text = cell.text.substring(0, breakPos);
                height = getCellHeight(breakPrev);
                lineHeight = height > lineHeight ? height : lineHeight;
                breakPrev.rect = new Rect(linePos, verPos, (int) (linePos + getCellWidth(breakPrev)), verPos + height);
                mesuredText.add(breakPrev);
                linePos = blockArea.right;
                TextCell breakNext = MsgCellBuilder.createCell(cell);
                breakNext.linebreak = linebreakSeq;
                breakNext.text = cell.text.substring(breakPos);
                measureCell(breakNext, true);
                if (!inCell) {
                    linebreakSeq += 0x100000;
                }
            }
            break;
        }
        }
        return 0;
    }

    protected int getCellHeight(TextCell cell) {
        return cell.getHeight(paint);
    }

    protected float getCellWidth(TextCell cell) {
        return cell.getWidth(paint);
    }

    /**
     * Only non-emoji cells may be split across lines or around the block.
     */
    private boolean isCellCanBreak(TextCell cell) {
        return !cell.isEmo();
    }

    /**
     * Walks the measured cells counting offsets, with one per emoji and one per character
     * otherwise, and counts markers until the offset reaches sel.
     */
    public int getLineForOffset(int sel) {
        if (mesuredText == null)
            return 0;
        int linePos = 0;
        int selPos = 0;
        for (TextCell cell : mesuredText) {
            if (cell.type == 0x10) {
                linePos++;
            }
            else if (cell.isEmo()) {
                selPos++;
            }
            else {
                selPos += cell.text.length();
            }
            if (selPos >= sel)
                break;
        }
        return linePos;
    }

    /**
     * Finds the cell holding offset sel and measures into it. For example, with cells "abc" and
     * "defg" and sel 5, the loop stops at "defg" with selPos 7, so targetPos = 4 - 7 + 5 = 2 and
     * the result is the cell's left plus the width of "de". An emoji returns its right edge.
     */
    public int getPrimaryHorizontal(int sel) {
        if (mesuredText == null)
            return 0;
        int selPos = 0;
        TextCell target = null;
        int targetPos = 0;
        for (TextCell cell : mesuredText) {
            if (cell.type != 0x10) {
                if (cell.isEmo()) {
                    selPos++;
                }
                else {
                    selPos += cell.text.length();
                }
            }
            if (selPos >= sel) {
                target = cell;
                targetPos = cell.text.length() - selPos + sel;
                break;
            }
        }
        if (target != null) {
            int left = target.rect.left;
            if (target.isEmo()) {
                return (int) (left + target.getWidth(null));
            }
            else {
                if (targetPos != 0) {
                    left += paint.measureText(target.text, 0, targetPos);
                }
                return left;
            }
        }
        return 0;
    }

    /**
     * Distance from the top of the content to the bottom of the given line, adding lineSpace
     * before each line.
     */
    public int getLineBottom(int line) {
        int i = 0;
        int pos = 0;
        while (i <= line) {
            pos += lineSpace + lineHeights.get(i);
            i++;
        }
        return pos;
    }

    public Paint getPaint() {
        return paint;
    }

    /**
     * Each line owns a band of lineSpace plus its height, and positions below all bands map to the
     * last line.
     */
    public int getLineForVertical(int vPos) {
        if (mesuredText == null || mesuredText.size() == 0 || vPos <= lineSpace)
            return 0;
        int pos = 0;
        int i = 0;
        int lineCount = lineHeights.size();
        while (i < lineCount) {
            int h = lineSpace + lineHeights.get(i);
            if (vPos > pos && vPos <= pos + h) {
                return i;
            }
            pos += h;
            i++;
        }
        return lineCount - 1;
    }

    /**
     * Finds the first cell on or after the given line that spans x, then converts x into a
     * character offset with breakText. An emoji cell gives the offset just before it.
     */
    public int getOffsetForHorizontal(int line, float x) {
        if (mesuredText == null || mesuredText.size() == 0)
            return 0;
        int linePos = 0;
        int selPos = 0;
        for (TextCell cell : mesuredText) {
            if (cell.type == 0x10) {
                linePos++;
            }
            else if (cell.isEmo()) {
                selPos++;
            }
            else {
                selPos += cell.text.length();
            }
            if (linePos < line) {
                continue;
            }
            if (cell.type == 0x10) {
                continue;
            }
            if (cell.rect.right > x && cell.rect.left < x) {
                if (cell.isEmo()) {
                    selPos--;
                }
                else {
                    selPos = selPos - cell.text.length()
                            + paint.breakText(cell.text, true, x - cell.rect.left, null);
                }
                return selPos;
            }
        }
        return selPos;
    }

    /**
     * Returns the running offset at the marker that ends the given line.
     */
    public int getLineEnd(int line) {
        if (mesuredText == null)
            return 0;
        int linePos = 0;
        int selPos = 0;
        for (TextCell cell : mesuredText) {
            if (cell.type == 0x10) {
                if (linePos == line) {
                    return selPos;
                }
                linePos++;
            }
            else if (cell.isEmo()) {
                selPos++;
            }
            else {
                selPos += cell.text.length();
            }
        }
        // If the line has no trailing marker, it ends at the total offset.
        return selPos;
    }

    /**
     * Reported as the negative line height, measured up from the line's bottom.
     */
    public float getLineAscent(int line) {
        if (mesuredText == null || mesuredText.size() == 0)
            return 0;
        return -lineHeights.get(line);
    }

    public float getLineHeight(int line) {
        return lineHeights.get(line);
    }

    /**
     * Uses the vertical centre of the cell's rect to look up which line it is on.
     */
    public float getLineHeightOfCell(TextCell cell) {
        return getLineHeight(getLineForVertical((cell.rect.top + cell.rect.bottom) / 2));
    }

    public float getLineDescent(int line) {
        return lineSpace;
    }

    /**
     * Receives click and long-click callbacks from the touch handling here; this base version
     * ignores them and returns false.
     */
    public boolean onInvoke(TouchAnalizer.BehaviorType behType, float x, float y, int state) {
        return false;
    }

    /**
     * Touch is refused while a long click has fired and its gesture has not finished.
     */
    public boolean canTouch() {
        return !longClickTrig;
    }

}
