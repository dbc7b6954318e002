/*
 * Static helpers shared by screens: a check on a notification reply, a connectivity test with its
 * error dialog, a generic alert, theme selection by number, and a logout. None keep state of their
 * own. The logout writes to the Global fields and empties the "userdetails" preferences that other
 * screens read for the signed-in user.
 */
package com.velsarel.eschoolsolution.common_classes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.activity.LoginActivity;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.utils.AppPreferences;

public class CommonFunctionCalls {



    /**
     * Private constructor: the class holds only static methods and is not meant to be
     * instantiated.
     */
    private CommonFunctionCalls(){}

    /** The notification relay counts its sends as FCM does; none sent, or no reply, is a failure. */
    public static boolean notificationFailed(String reply) {
        return reply == null || reply.contains("\"success\":0");
    }


    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network getActiveNetworkInfo gives null, so the result is false.
     */
    public static boolean isInternet(Context context) {
        ConnectivityManager conManager = (ConnectivityManager) context
                .getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows a modal error dialog whose single Ok button only dismisses it; nothing is retried.
     */
    public static void networkError(Context context) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(context);

        builder.setMessage("Check your Internet connection and try again.")
                .setTitle("Network Error!")
                .setPositiveButton("Ok", (dialog, which) -> dialog.dismiss());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

//custom alert----------------------------------------------------------

    public static boolean  commonAlert(Context context,String title,String msg,String yesButton,String noButton){

        // One-element array so the button lambdas, which may only capture effectively final
        // locals, can still write the flag.
        final boolean[] val= new boolean[1];

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false);

        // A button is added only for a non-null, non-empty label, so passing null or "" for
        // noButton gives a dialog with only the positive button.
        if(yesButton!=null&&!yesButton.equals(""))
            builder.setPositiveButton(yesButton, (dialog, id) -> {
                dialog.dismiss();
                val[0]=true;

            });
        if(noButton!=null&&!noButton.equals(""))
            builder.setNegativeButton(noButton, (dialog, id) -> {
                // Cancel the dialog

                dialog.dismiss();
                val[0]=false;
            });

        builder.setCancelable(false);

        builder.show();
        return val[0];

    }



    /**
     * Maps a theme number to a style; 5 and any unlisted value (0, 12, negatives) fall to the
     * default, AppTheme5. Context.setTheme affects only views inflated afterwards, so it should
     * run before the layout is set.
     */
    public static void setThemeApp(Context context, int colors1) {


        switch (colors1) {

            case 1:
                context.setTheme(R.style.AppTheme1);
                break;
            case 2:
                context.setTheme(R.style.AppTheme2);
                break;
            case 3:
                context.setTheme(R.style.AppTheme3);
                break;
            case 4:
                context.setTheme(R.style.AppTheme4);
                break;
            case 6:
                context.setTheme(R.style.AppTheme6);
                break;
            case 7:
                context.setTheme(R.style.AppTheme7);
                break;
            case 8:
                context.setTheme(R.style.AppTheme8);
                break;
            case 9:
                context.setTheme(R.style.AppTheme9);
                break;
            case 10:
                context.setTheme(R.style.AppTheme10);
                break;
            case 11:
                context.setTheme(R.style.AppTheme11);
                break;
            default:
                context.setTheme(R.style.AppTheme5);
                break;
        }

    }

    /**
     * Nulls Global.studentId, sets Global.logout to "yes", erases every entry in "userdetails",
     * drops admin tracking, then opens LoginActivity. apply() writes to disk asynchronously, but
     * the in-memory preferences are empty at once, so the login screen already sees no stored
     * user.
     */
    public static void logout(Context context) {
        Intent cp = new Intent(context, LoginActivity.class);
        Global.studentId =null;

        Global.logout = "yes";
        SharedPreferences prefs = context.getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        prefs.edit().clear().apply();
        new AppPreferences(context).removeAdminTracking();

        context.startActivity(cp);




    }

}
