// Stand-in for FancyButton (mehdi.sakout.fancybuttons), for builds where the library is not
// served: a plain Button, so its text, background colour and click listener are a Button's.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FancyButton extends Button {
    public FancyButton(Context context) {
        super(context);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
