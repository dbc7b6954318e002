// Stand-in for mcalendarview's OnMonthScrollListener (sun.bob.mcalendarview), for builds where
// the library is not served: told while the calendar is swiped and when it shows another month.
package sun.bob.mcalendarview.listeners;

public interface OnMonthScrollListener {
    /** month is 1 to 12. */
    void onMonthChange(int year, int month);

    /** The swipe's distance as a share of the view's width, negative towards the next month. */
    void onMonthScroll(float positionOffset);
}
