// Stand-in for mcalendarview's ExpCalendarView (sun.bob.mcalendarview), for builds where the
// library is not served: a plain View that draws one month as a grid of days (weeks from Sunday),
// or one week row of it when shrunk (CellConfig). It circles the marked days in their colour,
// shows today in bold and the selected day with a ring, reports a tapped day to its
// OnDateClickListener, and moves to the next or previous month on a sideways swipe, telling its
// OnMonthScrollListener.
package sun.bob.mcalendarview.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import sun.bob.mcalendarview.CellConfig;
import sun.bob.mcalendarview.listeners.OnDateClickListener;
import sun.bob.mcalendarview.listeners.OnMonthScrollListener;
import sun.bob.mcalendarview.vo.DateData;

public class ExpCalendarView extends View {
    private static final String WEEKDAYS = "SMTWTFS";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float cellHeight;
    private final List<DateData> marks = new ArrayList<>();
    private int year;
    private int month;
    private DateData selected;
    private OnDateClickListener dateClickListener;
    private OnMonthScrollListener monthScrollListener;
    private float downX;

    public ExpCalendarView(Context context) {
        this(context, null);
    }

    public ExpCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cellHeight = 40 * context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(cellHeight * 0.4f);
        Calendar today = Calendar.getInstance();
        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH) + 1;
    }

    public ExpCalendarView setOnDateClickListener(OnDateClickListener listener) {
        dateClickListener = listener;
        return this;
    }

    public ExpCalendarView setOnMonthScrollListener(OnMonthScrollListener listener) {
        monthScrollListener = listener;
        return this;
    }

    /** Marks the day (month 1 to 12); the caller sets the mark's colour on the returned day. */
    public DateData markDate(int year, int month, int day) {
        DateData date = new DateData(year, month, day);
        marks.add(date);
        invalidate();
        return date;
    }

    public void setSelectedDate(DateData date) {
        selected = date;
        invalidate();
    }

    /** Shows one week row only (the row CellConfig.Month2WeekPos). */
    public void shrink() {
        CellConfig.ifMonth = false;
        requestLayout();
        invalidate();
    }

    /** Shows the whole month again. */
    public void expand() {
        CellConfig.ifMonth = true;
        requestLayout();
        invalidate();
    }

    private Calendar firstOfMonth() {
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        return first;
    }

    /** Empty cells before day 1 in the first week row. */
    private int leadingBlanks() {
        return firstOfMonth().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private int daysInMonth() {
        return firstOfMonth().getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private int weekRows() {
        return (leadingBlanks() + daysInMonth() + 6) / 7;
    }

    private int firstShownRow() {
        return CellConfig.ifMonth ? 0 : Math.min(Math.max(CellConfig.Month2WeekPos, 0), weekRows() - 1);
    }

    private int shownRows() {
        return CellConfig.ifMonth ? weekRows() : 1;
    }

    /** The day in a shown cell, or 0 for a cell outside the month. */
    private int dayAt(int shownRow, int column) {
        int day = (firstShownRow() + shownRow) * 7 + column - leadingBlanks() + 1;
        return day >= 1 && day <= daysInMonth() ? day : 0;
    }

    private void showMonth(int step) {
        Calendar shown = firstOfMonth();
        shown.add(Calendar.MONTH, step);
        year = shown.get(Calendar.YEAR);
        month = shown.get(Calendar.MONTH) + 1;
        requestLayout();
        invalidate();
        if (monthScrollListener != null) {
            monthScrollListener.onMonthChange(year, month);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (cellHeight * 7), widthMeasureSpec);
        int height = resolveSize((int) (cellHeight * (shownRows() + 1)), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / 7f;
        float textOffset = -(paint.ascent() + paint.descent()) / 2;
        float radius = Math.min(cellWidth, cellHeight) * 0.4f;
        paint.setStyle(Paint.Style.FILL);
        paint.setFakeBoldText(false);
        paint.setColor(Color.GRAY);
        for (int column = 0; column < 7; column++) {
            canvas.drawText(WEEKDAYS.substring(column, column + 1),
                    (column + 0.5f) * cellWidth, cellHeight / 2 + textOffset, paint);
        }
        Calendar today = Calendar.getInstance();
        for (int row = 0; row < shownRows(); row++) {
            for (int column = 0; column < 7; column++) {
                int day = dayAt(row, column);
                if (day == 0) {
                    continue;
                }
                DateData date = new DateData(year, month, day);
                float cx = (column + 0.5f) * cellWidth;
                float cy = (row + 1.5f) * cellHeight;
                int textColor = Color.BLACK;
                for (DateData mark : marks) {
                    if (mark.isSameDay(date)) {
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(mark.getMarkColor());
                        canvas.drawCircle(cx, cy, radius, paint);
                        textColor = Color.WHITE;
                    }
                }
                if (date.isSameDay(selected)) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Color.DKGRAY);
                    canvas.drawCircle(cx, cy, radius, paint);
                    paint.setStyle(Paint.Style.FILL);
                }
                paint.setFakeBoldText(date.isSameDay(new DateData(today.get(Calendar.YEAR),
                        today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH))));
                paint.setColor(textColor);
                canvas.drawText(String.valueOf(day), cx, cy + textOffset, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (monthScrollListener != null && getWidth() > 0) {
                    monthScrollListener.onMonthScroll((event.getX() - downX) / getWidth());
                }
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                if (Math.abs(dx) > getWidth() / 4f) {
                    showMonth(dx < 0 ? 1 : -1);
                } else {
                    performClick();
                    int row = (int) (event.getY() / cellHeight) - 1;
                    int column = Math.min((int) (event.getX() / (getWidth() / 7f)), 6);
                    int day = row >= 0 && row < shownRows() ? dayAt(row, column) : 0;
                    if (day != 0 && dateClickListener != null) {
                        dateClickListener.onDateClick(this, new DateData(year, month, day));
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
