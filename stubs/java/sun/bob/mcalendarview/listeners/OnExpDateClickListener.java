// Stand-in for mcalendarview's OnExpDateClickListener (sun.bob.mcalendarview), for builds where
// the library is not served: the plain click listener of an ExpCalendarView, which selects the
// tapped day.
package sun.bob.mcalendarview.listeners;

import android.view.View;

import sun.bob.mcalendarview.views.ExpCalendarView;
import sun.bob.mcalendarview.vo.DateData;

public class OnExpDateClickListener implements OnDateClickListener {
    @Override
    public void onDateClick(View view, DateData date) {
        if (view instanceof ExpCalendarView) {
            ((ExpCalendarView) view).setSelectedDate(date);
        }
    }
}
