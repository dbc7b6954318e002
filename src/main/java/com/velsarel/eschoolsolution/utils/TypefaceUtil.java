package com.velsarel.eschoolsolution.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

public class TypefaceUtil {

    /**
     * Puts the font from the app's assets in place of one of Typeface's default faces
     * (DEFAULT, MONOSPACE, SERIF or SANS_SERIF), so that every view without a face of
     * its own draws with it.
     */
    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        try {
            Typeface regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, regular);
        } catch (Exception e) {
            Log.e("TypefaceUtil", "Can not set the default font " + fontAssetName + " for " + staticTypefaceFieldName, e);
        }
    }
}
