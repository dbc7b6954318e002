/*
 * Checks under Robolectric, with native graphics, that the running application is GJApplication
 * and that the MONOSPACE typeface now draws with a proportional face.
 */
package com.velsarel.eschoolsolution;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GJApplicationTest {

    @Test
    public void startsAndPutsTheAppFontInPlaceOfTheDefaults() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GJApplication);
        // The app font is proportional: once it stands for MONOSPACE, narrow and wide letters differ.
        Paint paint = new Paint();
        paint.setTypeface(Typeface.MONOSPACE);
        // A monospace face gives both runs the same width, so the assertion needs a gap wider than
        // the 0.5 delta.
        assertNotEquals(paint.measureText("iiii"), paint.measureText("MMMM"), 0.5f);
    }
}
