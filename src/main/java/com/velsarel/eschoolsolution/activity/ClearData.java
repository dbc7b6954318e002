/*
 * Lets a teacher wipe all of this app's data once they prove they know the stored activation key,
 * username and password. onCreate applies the theme, builds the toolbar and views, and loads those
 * three values from the SchoolDetails and userdetails preferences. The repair button compares the
 * typed values against them. A full match opens a confirm dialog whose Yes button runs pm clear on
 * the app's own package. Any mismatch instead shows an error naming the first wrong field.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_drawer.TeacherDrawer;

public class ClearData extends TeacherDrawer {

    /**
     * alertDialogGJ holds whichever dialog was shown last; each branch replaces it with a new
     * instance.
     */
    Button btnRepairApp;
    TextView tvForgotPass;
    SweetAlertDialog alertDialogGJ;
    /**
     * Set from the Color preference in onCreate before initView runs, since initAppTheme reads it.
     */
    int theme;
    Context context;
    private EditText act, usr, etPassWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sh = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        // Defaults to "0" when no colour is stored, which parses to 0 and lands in the default
        // theme branch.
        String temp = sh.getString("Color", "0");
        assert temp != null;
        theme = Integer.parseInt(temp);
        teachertheme(theme);

        // context must be set before initToolbar and initView, which both pass it to
        // ContextCompat.
        context = this;
        setContentView(R.layout.activity_clear_data);

        initToolbar();
        initView();

        SharedPreferences sharedPreferences = getSharedPreferences("SchoolDetails",
                Context.MODE_PRIVATE);
        SharedPreferences userPrefs = getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        // Stored values the typed fields are compared against; each falls back to an empty string
        // when its key is absent.
        String activationKey = sharedPreferences.getString("keynumber", "");
        String username = userPrefs.getString("Username", "");
        String password = userPrefs.getString("pass", "");


        if (activationKey == null) {
            act.setVisibility(View.GONE);
            usr.setVisibility(View.GONE);
            etPassWord.setVisibility(View.GONE);

            alertDialogGJ = new SweetAlertDialog(ClearData.this, SweetAlertDialog.ERROR_TYPE);
            alertDialogGJ.setTitle("Confirm");
            alertDialogGJ.setContentText("This Make You To Restart This App");
            alertDialogGJ.setConfirmText("Yes");

            alertDialogGJ.setConfirmClickListener(sweetAlertDialog -> {
                sweetAlertDialog.dismiss();
                clearAppData();
            });

            alertDialogGJ.setCancelText("No");
            alertDialogGJ.setCancelClickListener(SweetAlertDialog::dismissWithAnimation);
            alertDialogGJ.show();
        } else if (username == null) {
            usr.setVisibility(View.GONE);
            etPassWord.setVisibility(View.GONE);
        }


        // All three fields are checked together first; when any differs, the branches below report
        // the first mismatch in the order activation key, username, password, so a wrong key hides
        // a wrong password. Username matching ignores case (Admin matches admin), while key and
        // password must match exactly.
        btnRepairApp.setOnClickListener(v -> {
            if (act.getText().toString().equals(activationKey) &&
                    usr.getText().toString().equalsIgnoreCase(username) &&
                    etPassWord.getText().toString().equals(password)) {

                alertDialogGJ = new SweetAlertDialog(ClearData.this, SweetAlertDialog.WARNING_TYPE);
                alertDialogGJ.setTitle("Confirm");
                alertDialogGJ.setContentText("This Make You To Restart This App");
                alertDialogGJ.setConfirmText("Yes");

                alertDialogGJ.setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismiss();
                    // The dialog is dismissed first because pm clear erases the app's data and
                    // stops its process, so nothing later in this flow runs.
                    clearAppData();
                });

                alertDialogGJ.setCancelText("No");
                alertDialogGJ.setCancelClickListener(SweetAlertDialog::dismissWithAnimation);
                alertDialogGJ.show();
            } else if (!act.getText().toString().equals(activationKey)) {

                alertDialogGJ = new SweetAlertDialog(ClearData.this, SweetAlertDialog.ERROR_TYPE);
                alertDialogGJ.setTitle(this.getString(R.string.error));
                alertDialogGJ.setContentText("Activation Key is Incorrect");
                alertDialogGJ.setConfirmText("Ok");
                alertDialogGJ.setConfirmClickListener(SweetAlertDialog::cancel);
                alertDialogGJ.show();
            } else if (!usr.getText().toString().equalsIgnoreCase(username)) {

                alertDialogGJ = new SweetAlertDialog(ClearData.this,
                        SweetAlertDialog.ERROR_TYPE);
                alertDialogGJ.setTitle(this.getString(R.string.error));
                alertDialogGJ.setContentText("Username is Incorrect");
                alertDialogGJ.setCancelText("Ok");

                alertDialogGJ.setCancelClickListener(SweetAlertDialog::dismissWithAnimation);
                alertDialogGJ.show();
            } else if (!etPassWord.getText().toString().equals(password)) {

                alertDialogGJ = new SweetAlertDialog(ClearData.this,
                        SweetAlertDialog.ERROR_TYPE);
                alertDialogGJ.setTitle("Error");
                alertDialogGJ.setContentText("Password is Incorrect");
                alertDialogGJ.setCancelText("Ok");

                alertDialogGJ.setCancelClickListener(SweetAlertDialog::dismissWithAnimation);
                alertDialogGJ.show();
            }
        });

    }

    /**
     * Must run after setContentView, since it looks up the layout's views, and it applies the
     * theme only after btnRepairApp and tvForgotPass are bound.
     */
    private void initView() {
        act = findViewById(R.id.activation);
        usr = findViewById(R.id.uname);
        etPassWord = findViewById(R.id.pword);
        tvForgotPass = findViewById(R.id.tvForgotPass);
        btnRepairApp = findViewById(R.id.repair);

        initAppTheme();
    }

    /**
     * The navigation arrow delegates to onBackPressed, so it acts the same as the system back key.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //noinspection ConstantConditions
        toolbar.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.arrow_left));
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    /**
     * Colours the repair button and the forgot-password text from theme: 1-4 and 6-11 use their
     * matching colour, while any other value, such as 0 or 5, gives the button the
     * bkg_rect_curve_theme_five drawable and the text themepack5.
     */
    private void initAppTheme() {
        switch (theme) {
            case 1:
                btnRepairApp.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack1));
                tvForgotPass.setTextColor(ContextCompat.getColor(context, R.color.themepack1));
                break;
            case 2:
                btnRepairApp.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack2));
                tvForgotPass.setTextColor(ContextCompat.getColor(context, R.color.themepack2));
                break;
            case 3:
                btnRepairApp.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack3));
                tvForgotPass.setTextColor(ContextCompat.getColor(context, R.color.themepack3));
                break;
            case 4:
                btnRepairApp.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack4));
                tvForgotPass.setTextColor(ContextCompat.getColor(context, R.color.themepack4));
                break;
            case 6:
                btnRepairApp.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack6));
                tvForgotPass.setTextColor(ContextCompat.getColor(context, R.color.themepack6));
                break;
            case 7:
                btnRepairApp.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack7));
                tvForgotPass.setTextColor(ContextCompat.getColor(context, R.color.themepack7));
                break;
            case 8:
                btnRepairApp.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack8));
                tvForgotPass.setTextColor(ContextCompat.getColor(context, R.color.themepack8));
                break;
            case 9:
                btnRepairApp.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack9));
                tvForgotPass.setTextColor(ContextCompat.getColor(context, R.color.themepack9));
                break;
            case 10:
                btnRepairApp.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack10));
                tvForgotPass.setTextColor(ContextCompat.getColor(context, R.color.themepack10));
                break;
            case 11:
                btnRepairApp.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack11));
                tvForgotPass.setTextColor(ContextCompat.getColor(context, R.color.themepack11));
                break;
            default:
                btnRepairApp.setBackground(ContextCompat.getDrawable(context, R.drawable.bkg_rect_curve_theme_five));
                tvForgotPass.setTextColor(ContextCompat.getColor(context, R.color.themepack5));
                break;
        }
    }

    /**
     * Runs the pm clear shell command on this app's own package, which wipes its stored data,
     * including the SchoolDetails and userdetails preferences; any exception is only printed,
     * leaving the screen open and the data in place.
     */
    private void clearAppData() {
        try {
            // clearing app data
            Runtime runtime = Runtime.getRuntime();
            runtime.exec("pm clear " + getApplicationContext().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


}
