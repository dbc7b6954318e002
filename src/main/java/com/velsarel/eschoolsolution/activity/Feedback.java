/*
 * Shows a feedback form inside the app's navigation-drawer screen and hands what the user typed to
 * an email app. onCreate applies the school theme from the "SchoolDetails" preferences, prunes the
 * drawer menu using that store's feature flags and the role kept in "userdetails", then tints the
 * drawer header and send button. The send button checks subject, mobile number and message in that
 * order, and builds a mailto URI for the school's stored email, or for a fixed support address
 * when none is stored. onStop empties the inputs, and back either closes the drawer or returns to
 * StudentActivity.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.CommonDrawer;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.utils.AppLoadingDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputEditText;

public class Feedback extends CommonDrawer {
    private NavigationView navigationViewFeed;
    private TextInputEditText tetHeader,tetMessage,tetNumber;
    /**
     * studentId here holds the admission number, not the "StudId" value that goes into
     * Global.studentId. gName and mailId are filled in onCreate and read later by the send-button
     * listener.
     */
    String gName,studentId,mailId;
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences schoolPref=getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        // The stored "Color" must be an integer string. An empty or missing value makes parseInt
        // throw before any layout is set. The same number picks the header and button colours
        // further down.
        int theme =Integer.parseInt(schoolPref.getString("Color",""));
        // The theme is applied before setContentView, so the layout is inflated after the theme
        // has been chosen.
        CommonFunctionCalls.setThemeApp(Feedback.this,theme);
        setContentView(R.layout.activity_feedback);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        SharedPreferences tmpPref=getSharedPreferences("userdetails",MODE_PRIVATE);
        String role=tmpPref.getString("user","");
        // Global.studentId and Global.sectionId are static fields, so values set here stay visible
        // to other code that reads Global.
        Global.studentId = tmpPref.getString("StudId", "");
        studentId = tmpPref.getString("AdmissionNo","");
        Global.sectionId = tmpPref.getString("SecId", "");
        String cce = schoolPref.getString("cce", "");
        String pTab = schoolPref.getString("PublicTabulation", "");
        String fees = schoolPref.getString("fees", "");
        String url = schoolPref.getString("URL", "");
        String Homework = schoolPref.getString("homework", "");
        String ofFees = schoolPref.getString("onlinefees", "");
        String dairy = schoolPref.getString("diary", "");
        String Attendance = schoolPref.getString("attendance", "");
        String f1to5 = schoolPref.getString("1to5", "");
        Log.e("homewrk",Homework);
        navigationViewFeed=findViewById(R.id.nav_view);
        View sideView = navigationViewFeed.getHeaderView(0);
        RelativeLayout nav = sideView.findViewById(R.id.nav_head);
        Menu menu= navigationViewFeed.getMenu();
        // matches takes a regex, and here it only matches the literal text "null". An empty or
        // missing "tracking" value keeps the GPS tracker group.
        if(schoolPref.getString("tracking","").matches("null")){
            menu.removeGroup(R.id.gpsttracker);
        }
        // For role "2", the tracker group is also dropped when no bus name is stored. The admin
        // group is removed and the home and login items are hidden.
        if (role.equals("2")){
            if(tmpPref.getString("busname","").matches("")){
                menu.removeGroup(R.id.gpsttracker);
            }
            menu.removeGroup(R.id.Admin_grp);
            menu.findItem(R.id.nav_home).setVisible(false);
            menu.findItem(R.id.nav_login).setVisible(false);
        }

        // hideItem reads navigationViewFeed, so it only works after that field is assigned above.
        if (Homework.equals("N")){
            hideItem();
        }
        if (fees.equals("N")){
            menu.findItem(R.id.nav_fees).setVisible(false);
            menu.findItem(R.id.nav_busfees).setVisible(false);
        }
        // The "cce" flag selects one curriculum menu group to keep. "S" keeps State, "N" keeps
        // usa, and any other value, including an empty one, keeps cce. Only that last case also
        // applies the "1to5" flag.
        switch (cce) {
            case "S":

                menu.removeGroup(R.id.cce);
                menu.removeGroup(R.id.usa);
                break;

            case "N":
                menu.removeGroup(R.id.cce);
                menu.removeGroup(R.id.State);
                break;

            default:
                menu.removeGroup(R.id.usa);
                menu.removeGroup(R.id.State);

                if (f1to5.equals("N")) {
                    menu.findItem(R.id.nav_1to5).setVisible(false);
                }
                break;
        }
        if (dairy.equals("N")){
            menu.findItem(R.id.nav_dairy).setVisible(false);
        }
        if (Attendance.equals("N")){
            menu.findItem(R.id.nav_Attendance).setVisible(false);
        }
        if (pTab.equals("N")){
            menu.findItem(R.id.nav_marklist).setVisible(false);
        }
        if (ofFees.equals("N")){

            menu.removeGroup(R.id.onlinefees);
        }
        View headerView=navigationViewFeed.getHeaderView(0);

        ImageView imgView=headerView.findViewById(R.id.imageView);
        // The school logo URL from preferences is loaded into the drawer header image.
        Glide.with(Feedback.this).load(url).into(imgView);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationViewFeed.setNavigationItemSelectedListener(this);
        drawer();
        gName=tmpPref.getString("GName","");
        mailId=schoolPref.getString("email","");
        tetHeader=findViewById(R.id.subject_feed);
        tetMessage=findViewById(R.id.body_feed);
        tetNumber=findViewById(R.id.feed_num);
        context=this;
        Button btnSumit = findViewById(R.id.feed_send);
        // Themes 1 to 11 each pick a matching drawer background and button colour. Any other
        // number leaves the layout's defaults.
        switch (theme){
            case 1:
                nav.setBackgroundResource(R.drawable.sidenav1);
                btnSumit.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack1));
                break;
            case 2:
                nav.setBackgroundResource(R.drawable.sidenav2);
                btnSumit.setBackgroundColor((ContextCompat.getColor(context,R.color.themepack2)));
                break;
            case 3:
                nav.setBackgroundResource(R.drawable.sidenav3);
                btnSumit.setBackgroundColor((ContextCompat.getColor(context,R.color.themepack3)));
                break;
            case 4:
                nav.setBackgroundResource(R.drawable.sidenav4);
                btnSumit.setBackgroundColor((ContextCompat.getColor(context,R.color.themepack4)));
                break;
            case 5:
                nav.setBackgroundResource(R.drawable.sidenav5);
                btnSumit.setBackgroundColor((ContextCompat.getColor(context,R.color.themepack5)));
                break;
            case 6:
                nav.setBackgroundResource(R.drawable.sidenav6);
                btnSumit.setBackgroundColor((ContextCompat.getColor(context,R.color.themepack6)));
                break;
            case 7:
                nav.setBackgroundResource(R.drawable.sidenav7);
                btnSumit.setBackgroundColor((ContextCompat.getColor(context,R.color.themepack7)));
                break;
            case 8:
                nav.setBackgroundResource(R.drawable.sidenav8);
                btnSumit.setBackgroundColor((ContextCompat.getColor(context,R.color.themepack8)));
                break;
            case 9:
                nav.setBackgroundResource(R.drawable.sidenav9);
                btnSumit.setBackgroundColor((ContextCompat.getColor(context,R.color.themepack9)));
                break;
            case 10:
                nav.setBackgroundResource(R.drawable.sidenav10);
                btnSumit.setBackgroundColor((ContextCompat.getColor(context,R.color.themepack10)));
                break;
            case 11:
                nav.setBackgroundResource(R.drawable.sidenav11);
                btnSumit.setBackgroundColor((ContextCompat.getColor(context,R.color.themepack11)));
                break;
        }
        btnSumit.setOnClickListener(v ->{
            String sub=tetHeader.getText().toString();
            String bod=tetMessage.getText().toString();
            String num=tetNumber.getText().toString();
            // The checks are nested, so only the first failing field raises an alert. An empty
            // subject with an empty number shows only the subject prompt.
            if (sub!=null && !sub.equals("")){
                if (num!=null && !num.equals("")){
                    // Only a minimum length is enforced. "98765" (5 characters) triggers the
                    // alert, while 10 or more characters of any kind pass.
                    if (num.length()<10){
                        AppLoadingDialog loadingDialog = new AppLoadingDialog(Feedback.this);
                        loadingDialog.showSimpleAlertDialog(getResources().getString(R.string.txt_alert),
                                getResources().getString(R.string.txt_enter_valid_mob_num),
                                getResources().getString(R.string.ok));
                    }else {
                        if (bod!=null && !bod.equals("")){
                            String subject =tetHeader.getText().toString();
                            // A null or empty stored email sends to the built-in support address.
                            // Otherwise the school's own address is used. Both branches append the
                            // guardian name, mobile number and admission number to the message
                            // body.
                            if (mailId==null || mailId.isEmpty()){
                                String body =tetMessage.getText().toString()+"\nGardian Name: "+gName+"\nMobile Num   : "+
                                        tetNumber.getText().toString()+"\nAdmission num : "+ studentId;
                                // Subject and body are percent-encoded, so spaces, newlines and
                                // '&' cannot break the query string. For example, "Fee & bus"
                                // becomes "Fee%20%26%20bus".
                                String mailUrl =  "mailto:support@feedback.example?subject="+Uri.encode(subject)+"&body="+Uri.encode(body);
                                // ACTION_SENDTO with a mailto URI limits the handlers to apps that
                                // accept mailto links. The chooser then lets the user pick one of
                                // them.
                                Intent intent = new Intent(Intent.ACTION_SENDTO);
                                intent.setData(Uri.parse(mailUrl));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(Intent.createChooser(intent,"Send email..."));
                            }else {
                                // school's own mail id from preferences
                                String body =tetMessage.getText().toString()+"\nGardian Name: "+gName+"\nMobile Num    : "+
                                        tetNumber.getText().toString()+"\nAdmission num : "+studentId;

                                // mailId is inserted without encoding, so it must already be a
                                // plain address.
                                String mailUrl =  "mailto:"+mailId+"?subject="+Uri.encode(subject)+"&body="+Uri.encode(body);
                                Intent intent = new Intent(Intent.ACTION_SENDTO);
                                intent.setData(Uri.parse(mailUrl));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(Intent.createChooser(intent,"Send email..."));
                            }
                        }else {
                            AppLoadingDialog loadingDialog = new AppLoadingDialog(Feedback.this);
                            loadingDialog.showSimpleAlertDialog(getResources().getString(R.string.txt_alert),
                                    getResources().getString(R.string.txt_enter_msg),getResources().getString(R.string.ok));
                        }
                    }
                }else {
                    AppLoadingDialog loadingDialog = new AppLoadingDialog(Feedback.this);
                    loadingDialog.showSimpleAlertDialog(getResources().getString(R.string.txt_alert),
                            getResources().getString(R.string.txt_enter_mob_num),getResources().getString(R.string.ok));
                }
            }else {
                AppLoadingDialog loadingDialog = new AppLoadingDialog(Feedback.this);
                loadingDialog.showSimpleAlertDialog(getResources().getString(R.string.txt_alert),
                        getResources().getString(R.string.txt_enter_subject),getResources().getString(R.string.ok));
            }
        });

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The first back press only closes an open drawer. Otherwise StudentActivity is started
        // and this screen finishes, so it is not left on the back stack.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            Intent intent = new Intent(Feedback.this,
                    StudentActivity.class);
            startActivity(intent);
            finish();
        }
    }
    private void hideItem()
    {
        // This only hides the homework item. The item stays in the menu, unlike the groups that
        // are removed in onCreate.
        NavigationView nav_Menu = navigationViewFeed;
        Menu nav =nav_Menu.getMenu();
        MenuItem nav_item_Homework=nav.findItem(R.id.nav_Homework);
        nav_item_Homework.setVisible(false);

    }
    @Override
    protected void onStop() {
        // The three inputs are cleared whenever the screen leaves view. A user who returns after
        // the mail app opens finds an empty form.
        super.onStop();
        tetHeader.setText("");
        tetMessage.setText("");
        tetNumber.setText("");

    }
}
