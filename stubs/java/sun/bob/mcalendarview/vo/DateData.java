// Stand-in for mcalendarview's DateData (sun.bob.mcalendarview), for builds where the library is
// not served: a calendar day (month 1 to 12) and, when marked, its mark colour.
package sun.bob.mcalendarview.vo;

public class DateData {
    private final int year;
    private final int month;
    private final int day;
    private int markColor;

    public DateData(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /** The stand-in draws every style alike, as a filled circle in the colour. */
    public DateData setMarkedStyle(int style, int color) {
        this.markColor = color;
        return this;
    }

    public int getMarkColor() {
        return markColor;
    }

    public boolean isSameDay(DateData other) {
        return other != null && year == other.year && month == other.month && day == other.day;
    }
}
