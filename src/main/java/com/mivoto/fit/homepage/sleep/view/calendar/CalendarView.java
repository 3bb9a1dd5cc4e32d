/*
 * Draws a month as a 6-by-7 grid of square cells and turns taps into cell coordinates. Subclasses
 * must create the Row objects in rows and fill them through setCell, and onDraw skips any null row
 * or cell. onSizeChanged derives the cell size from the width and reports the row height to the
 * listener the subclass returns; until then cellWidth is 0, so nothing is drawn or tapped. A tap
 * that moves less than the touch slop is passed to onCellClick as the column and row under the
 * down point.
 */
package com.mivoto.fit.homepage.sleep.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A month grid of 6 rows by 7 columns drawn on a canvas. Subclasses fill {@link #rows} through
 * {@link #setCell}; a tap is handed to {@link #onCellClick} as column and row. Days with data
 * (a listener value above 0) get a dot under their number.
 */
public abstract class CalendarView extends View {

    public enum State {
        CURRENT_MONTH_DAY, PAST_MONTH_DAY, NEXT_MONTH_DAY, TODAY, CLICK_DAY
    }

    /**
     * setCell writes into rows[row].cells, so the Row at that index must already exist.
     */
    protected Row[] rows = new Row[6];
    protected int cellWidth;
    protected int cellHeight;
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    private float downY;
    /**
     * Platform distance in pixels that a pointer may move and still count as a tap.
     */
    private int touchSlop;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CalendarView(Context context) {
        this(context, null);
    }

    protected abstract void init();

    public abstract void onCellClick(int x, int y);

    public abstract void setShowDate(CustomDate date);

    public abstract void nextMonth();

    public abstract void previousMonth();

    public abstract CustomDate getClickDate();

    public abstract int getClickRow();

    public abstract OnCalenderListener getOnCalenderListener();

    public abstract CustomDate getShowDate();

    public abstract void setOnCalenderListener(OnCalenderListener listener);

    /**
     * row must be 0-5 and column 0-6; the cell at that spot is replaced, not merged.
     */
    protected void setCell(int row, int column, CustomDate date, State state, RecordState recordState, int recordCount) {
        rows[row].cells[column] = new Cell(date, state, recordState, recordCount, row, column);
    }

    public Row[] getRows() {
        return rows;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division: a 1080 px wide view gives cells of 154 px and leaves 2 px unused on
        // the right.
        cellWidth = w / 7;
        // Square cells: the host sizes its pager as row height times the rows in use.
        cellHeight = cellWidth;
        OnCalenderListener listener = getOnCalenderListener();
        if (listener != null && cellHeight > 0) listener.onCalendarBaseHeightChanged(cellHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cellWidth == 0) return;
        float density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (Row row : rows) {
            if (row == null) continue;
            for (Cell cell : row.cells) {
                if (cell == null) continue;
                // Cell centre: column 2, row 1 with 154 px cells gives cx = 385, cy = 231.
                float cx = cell.column * cellWidth + cellWidth / 2f;
                float cy = cell.row * cellHeight + cellHeight / 2f;
                int textColor = 0xFF434343;
                switch (cell.state) {
                    case CLICK_DAY:
                        markPaint.setStyle(Paint.Style.FILL);
                        markPaint.setColor(0xFFEB5F12);
                        // A radius of the smaller side over 2.6 makes the circle about 77% of the
                        // cell wide.
                        canvas.drawCircle(cx, cy, Math.min(cellWidth, cellHeight) / 2.6f, markPaint);
                        textColor = 0xFFFFFFFF;
                        break;
                    case TODAY:
                        markPaint.setStyle(Paint.Style.STROKE);
                        markPaint.setStrokeWidth(density);
                        markPaint.setColor(0xFFEB5F12);
                        canvas.drawCircle(cx, cy, Math.min(cellWidth, cellHeight) / 2.6f, markPaint);
                        textColor = 0xFFEB5F12;
                        break;
                    case PAST_MONTH_DAY:
                    case NEXT_MONTH_DAY:
                        textColor = 0xFFBBBBBB;
                        break;
                    default:
                        break;
                }
                textPaint.setColor(textColor);
                // ascent is negative and descent positive, so subtracting half their sum puts the
                // middle of the digits on cy rather than the baseline.
                canvas.drawText(String.valueOf(cell.date.day), cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
                // Any positive recordCount adds a dot 0.8 text sizes below the centre; it is white
                // on a clicked day so it shows on the filled circle.
                if (cell.recordCount > 0) {
                    markPaint.setStyle(Paint.Style.FILL);
                    markPaint.setColor(cell.state == State.CLICK_DAY ? 0xFFFFFFFF : 0xFF2BB673);
                    canvas.drawCircle(cx, cy + textPaint.getTextSize() * 0.8f, 2.5f * density, markPaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Consuming ACTION_DOWN is what makes the view receive the matching ACTION_UP.
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop
                        && cellWidth > 0 && cellHeight > 0) {
                    // The cell comes from the down point: x = 400 with 154 px cells is column 2.
                    onCellClick((int) (downX / cellWidth), (int) (downY / cellHeight));
                }
                return true;
        }
        // Other actions, such as MOVE or CANCEL, go to the default handling.
        return super.onTouchEvent(event);
    }
}
