// Stand-in for mcalendarview's OnDateClickListener (sun.bob.mcalendarview), for builds where the
// library is not served: told which day of the calendar view was tapped.
package sun.bob.mcalendarview.listeners;

import android.view.View;

import sun.bob.mcalendarview.vo.DateData;

public interface OnDateClickListener {
    void onDateClick(View view, DateData date);
}
