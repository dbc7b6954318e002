// Stand-in for mcalendarview's CellConfig (sun.bob.mcalendarview), for builds where the library
// is not served: the display mode shared by every ExpCalendarView, month grid or one week, and
// which week row of the month the one-week mode shows.
package sun.bob.mcalendarview;

public class CellConfig {
    /** The middle week row of a month grid. */
    public static final int middlePosition = 2;
    public static int Month2WeekPos = middlePosition;
    public static boolean ifMonth = true;
}
