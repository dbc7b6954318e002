/*
 * Base activity for the navigation drawer shared by the admin and teacher screens, which also
 * handles student menu items. A subclass sets a layout containing nav_view and drawer_layout, then
 * calls drawer(). drawer() styles the view, reads the stored user type and may add an "Others"
 * submenu built from local SQLite rows. onNavigationItemSelected maps each menu id to an activity,
 * a web page, a share chooser or one of three AsyncTasks (GetData, GetPassword, SiblingsCheck).
 * Most branches finish this activity after starting the next one. The fields orgId, serverName and
 * url1 are set during item selection and read by the tasks, and GetData writes pdf back for its
 * own onPostExecute.
 */
package com.velsarel.eschoolsolution.common_drawer;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.INTERNET;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.activity.AddEvent;
import com.velsarel.eschoolsolution.activity.AdminActivity;
import com.velsarel.eschoolsolution.activity.Assessments;
import com.velsarel.eschoolsolution.activity.Attendance;
import com.velsarel.eschoolsolution.activity.Busfees;
import com.velsarel.eschoolsolution.activity.ChangePassword;
import com.velsarel.eschoolsolution.activity.ClearData;
import com.velsarel.eschoolsolution.activity.ClsOneToFive;
import com.velsarel.eschoolsolution.activity.DisplayEvents;
import com.velsarel.eschoolsolution.activity.EditEventsActivity;
import com.velsarel.eschoolsolution.activity.Email;
import com.velsarel.eschoolsolution.activity.FeeCollection;
import com.velsarel.eschoolsolution.activity.Feedback;
import com.velsarel.eschoolsolution.activity.Fees;
import com.velsarel.eschoolsolution.activity.FindStudent;
import com.velsarel.eschoolsolution.activity.GalleryActivity;
import com.velsarel.eschoolsolution.activity.GalleryDelete;
import com.velsarel.eschoolsolution.activity.GeneralSMS;
import com.velsarel.eschoolsolution.activity.Home;
import com.velsarel.eschoolsolution.activity.HomeWorkSmsActivity;
import com.velsarel.eschoolsolution.activity.LoginActivity;
import com.velsarel.eschoolsolution.activity.MainActivity;
import com.velsarel.eschoolsolution.activity.MapsActivity;
import com.velsarel.eschoolsolution.activity.NewsActivity;
import com.velsarel.eschoolsolution.activity.OnlineFeeReport;
import com.velsarel.eschoolsolution.activity.OnlineFees;
import com.velsarel.eschoolsolution.activity.ParentLogin;
import com.velsarel.eschoolsolution.activity.PaymentReceipt;
import com.velsarel.eschoolsolution.activity.ReportCardActivity;
import com.velsarel.eschoolsolution.activity.SearchStaff;
import com.velsarel.eschoolsolution.activity.SendNotiAdmin;
import com.velsarel.eschoolsolution.activity.Settings;
import com.velsarel.eschoolsolution.activity.SmsLogReport;
import com.velsarel.eschoolsolution.activity.SocialActivity;
import com.velsarel.eschoolsolution.activity.StaffSms;
import com.velsarel.eschoolsolution.activity.StudentChangePassword;
import com.velsarel.eschoolsolution.activity.StudentPasswords;
import com.velsarel.eschoolsolution.activity.TeacherGalleryReport;
import com.velsarel.eschoolsolution.activity.TeacherManagment;
import com.velsarel.eschoolsolution.activity.TeacherWebView;
import com.velsarel.eschoolsolution.activity.TermReport;
import com.velsarel.eschoolsolution.activity.UAS;
import com.velsarel.eschoolsolution.activity.UpcomingBirthdays;
import com.velsarel.eschoolsolution.activity.UploadImage;
import com.velsarel.eschoolsolution.activity.VoiceActivity;
import com.velsarel.eschoolsolution.activity.WebViewCommon;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.service.Connectivity;
import com.velsarel.eschoolsolution.teacher_timetable.TeacherTimetableActivity;
import com.velsarel.eschoolsolution.utils.AppPreferences;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// This common_drawer file is common for admin,Teacher
// User type will store in the userdetails from there we get user type from user
// if that user type is admin or teacher the decide drawer content

public class CommonDrawer extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Requested together for the gps_map item; isPermissionsEnabled checks only the two location
     * entries, so INTERNET has no effect on whether the map opens.
     */
    private final String[] PERMISSIONS = {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, INTERNET};
    /**
     * Application context, assigned on every item selection and again in GetData.onPreExecute;
     * used for the internet checks so they outlive this activity.
     */
    Context contextDrawer;
    /**
     * Reused by most switch branches, so it holds whichever intent was built last; branches that
     * need a separate intent use a local variable instead.
     */
    Intent drIntent;
    /**
     * Assigned only in drawer(); setMenuList and setMenuAdmin add to its menu, so they need
     * drawer() to have run first.
     */
    NavigationView navigationView;
    /**
     * orgId and serverName are re-read from "SchoolDetails" on each item selection and used by
     * SiblingsCheck and GetData; url1 is built by the nav_marklist branch and fetched by GetData,
     * which stores the response in pdf.
     */
    private String url1, pdf, orgId, serverName;
    /**
     * When true, drawer() adds no dynamic "Others" submenu whatever the user type is.
     */
    boolean ignoreDynamicMenu = false;

    /**
     * Only delegates; the layout and the drawer() call come from subclasses.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Precondition: the current content view must contain R.id.nav_view, otherwise findViewById
     * returns null and the next line throws.
     */
    protected void drawer() {
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // ColorStateList.valueOf gives one colour for every state, so checked and unchecked items
        // both render as black text and icons on white.
        navigationView.setItemTextColor(ColorStateList.valueOf(Color.parseColor("#000000")));
        navigationView.setItemIconTintList(ColorStateList.valueOf(Color.parseColor("#000000")));
        navigationView.setBackgroundColor(Color.parseColor("#ffffff"));

        Log.e("here", "Logged");
        // The user type defaults to "" when nothing is stored; "2" loads the dynamicMenu rows and
        // "1" loads the admin rows; any other value, including the "0" written at logout, adds no
        // submenu.
        SharedPreferences userlogin = getSharedPreferences("userdetails", getApplicationContext().MODE_PRIVATE);
        final String user = userlogin.getString("user", "");
        
        // The two checks are independent, but since "user" holds one value at most one of them can
        // match.
        if (!ignoreDynamicMenu && user.equals("2")) {
            setMenuList();
        }
        if (!ignoreDynamicMenu &&user.equals("1")){
            setMenuAdmin();
        }

    }

    /**
     * The flag is read only inside drawer(), so this must be called before drawer() to change
     * which submenu is built.
     */
    protected void ignoreDynamicMenu(boolean param) {
        ignoreDynamicMenu = param;
    }

    /**
     * Preferences are read fresh on every tap, so orgId, serverName and the student ids always
     * reflect the latest stored values rather than those seen at onCreate.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        SharedPreferences serverdetails = getSharedPreferences("SchoolDetails", getApplicationContext().MODE_PRIVATE);
        SharedPreferences userlogin = getSharedPreferences("userdetails", getApplicationContext().MODE_PRIVATE);

        // Handle navigation view item clicks here.
        serverName = serverdetails.getString("servername", "");
        orgId = serverdetails.getString("orgid", "");
        // Set before any branch runs because nav_marklist, nav_sendnotiadmin and
        // nav_sendnotiteacher pass it to the internet check.
        contextDrawer = getApplicationContext();
        String Studid = userlogin.getString("StudId", "");
        String secId = userlogin.getString("SecId", "");
        try {
            // Random number sent as the "r" URL parameter by nav_marklist, addtimetable and
            // reportTimeTable.
            Random r = new Random();
            int Low = 600000;
            int High = 100000001;
            // nextInt(100000001 - 600000) returns 0..99399999, so adding Low gives a value from
            // 600000 to 100000000; for example, a draw of 0 yields 600000.
            int recyclerno = r.nextInt(High - Low) + Low;
            int id = item.getItemId();
            Log.d("commonDrawer", String.valueOf(item.getTitle()));
            // Branches ending in break fall through to close the drawer below; branches that
            // return true leave it as is, which matters only for those that do not finish this
            // activity.
            switch (id) {
                // Students
                case R.id.timetableview:
                    // WebViewCommon receives a "type" key rather than a URL, so the page it loads
                    // is chosen by that activity.
                    drIntent = new Intent(getApplicationContext(), WebViewCommon.class);
                    drIntent.putExtra("userBack", "student");
                    drIntent.putExtra("type", "timetable");
                    startActivity(drIntent);
                    break;
                case R.id.examtimetableview:
                    drIntent = new Intent(getApplicationContext(), WebViewCommon.class);
                    drIntent.putExtra("userBack", "student");
                    drIntent.putExtra("type", "examtimetable");
                    startActivity(drIntent);
                    break;
                case R.id.nav_Homework:
                    drIntent = new Intent(getApplicationContext(), WebViewCommon.class);
                    drIntent.putExtra("userBack", "student");
                    // Unlike the reads above, which default to "", this URL uses "0" for any
                    // missing orgid, StudId or SecId.
                    drIntent.putExtra("url", "https://schoolportal.example/parentloginnew/parent3/readhomeworkappview.php?orgid=" + getSharedPreferences("SchoolDetails", getApplicationContext().MODE_PRIVATE).getString("orgid", "0") + "&studID=" + userlogin.getString("StudId", "0") + "&sectionID=" + userlogin.getString("SecId", "0"));
                    drIntent.putExtra("Value", "homework");
                    startActivity(drIntent);
                    return true;
                case R.id.nav_tools:
                    drIntent = new Intent(getApplicationContext(), Settings.class);
                    startActivity(drIntent);
                    // finish() after startActivity removes this drawer screen from the back stack,
                    // so Back from Settings does not return here; the same pattern repeats in most
                    // branches below.
                    finish();
                    return true;
                case R.id.nav_share:
                    // Implicit send intent shown through a chooser; the activity stays open and
                    // the drawer is closed by the break.
                    drIntent = new Intent();
                    drIntent.setAction(Intent.ACTION_SEND);
                    drIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Text");
                    drIntent.putExtra(Intent.EXTRA_TEXT, "Check out this news article\n\n" + getResources().getText(R.string.AppShare));
                    drIntent.setType("text/plain");
                    startActivity(Intent.createChooser(drIntent, "Share this article with..."));
                    break;
                case R.id.nav_fees:
                    drIntent = new Intent(getApplicationContext(), Fees.class);
                    startActivity(drIntent);
                    finish();
                    return true;
                case R.id.nav_feereport:
                    drIntent = new Intent(getApplicationContext(), OnlineFeeReport.class);
                    startActivity(drIntent);
                    finish();
                    return true;
                case R.id.nav_busfees:
                    drIntent = new Intent(getApplicationContext(), Busfees.class);
                    startActivity(drIntent);
                    finish();
                    return true;
                case R.id.nav_dairy:
                    try {
                        // The notification screen is looked up by class name at runtime; if it is
                        // not in the build, the exception is logged and nothing opens.
                        Intent intent = new Intent(getApplicationContext(), Class.forName("com.telsavio.notification.MainActivity"));
                        intent.putExtra("type", "history");
                        startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        Log.d("errorCode123", e.toString());
                    }
                    return true;
                case R.id.nav_logout:
                    drIntent = new Intent(getApplicationContext(), LoginActivity.class);
                    // CLEAR_TOP removes any activities above an existing LoginActivity in the task
                    // so Back cannot return into the session.
                    drIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    SharedPreferences.Editor editor = userlogin.edit();
                    // Writing "0" makes later drawer() calls skip both dynamic submenus until a
                    // login stores a new type.
                    editor.putString("user", "0");
                    editor.apply();
                    // tracking in-out
                    AppPreferences appPreferences = new AppPreferences(this);
                    // Clears the stored admin in/out tracking entry before leaving.
                    appPreferences.removeAdminTracking();
                    startActivity(drIntent);
                    finish();
                    return true;
                // Restarts this activity's own intent with enter and exit animations suppressed
                // (0, 0), then starts MainActivity as well; both finish() calls target this same
                // instance.
                case R.id.nav_home:
                    finish();
                    overridePendingTransition(0, 0);
                    startActivity(getIntent());
                    overridePendingTransition(0, 0);
                    drIntent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(drIntent);
                    finish();
                    return true;
                case R.id.nav_login:
                    drIntent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(drIntent);
                    finish();
                    return true;
                case R.id.nav_voice:
                    drIntent = new Intent(getApplicationContext(), VoiceActivity.class);
                    startActivity(drIntent);
                    finish();
                    return true;
                case R.id.nav_gallery:
                    drIntent = new Intent(getApplicationContext(), GalleryActivity.class);
                    startActivity(drIntent);
                    finish();
                    return true;
                case R.id.calendar:
                    drIntent = new Intent(getApplicationContext(), DisplayEvents.class);
                    startActivity(drIntent);
                    finish();
                    return true;
                case R.id.birthdays:
                    drIntent = new Intent(getApplicationContext(), UpcomingBirthdays.class);
                    startActivity(drIntent);
                    finish();
                    return true;
                case R.id.feecollection:
                    drIntent = new Intent(getApplicationContext(), FeeCollection.class);
                    startActivity(drIntent);
                    finish();
                    return true;
                case R.id.nave_onlinefees:
                    drIntent = new Intent(getApplicationContext(), OnlineFees.class);
                    startActivity(drIntent);
                    finish();
                    return true;
                case R.id.nave_onlinefees_report:
                    // No finish() here, so Back from PaymentReceipt returns to this screen.
                    drIntent = new Intent(getApplicationContext(), PaymentReceipt.class);
                    startActivity(drIntent);
                    return true;
                // Two menu ids, presumably from different role menus, share one branch.
                case R.id.cleardata:
                case R.id.cleardata1:
                    drIntent = new Intent(getApplicationContext(), ClearData.class);
                    startActivity(drIntent);
                    return true;
                case R.id.nav_Attendance:
                    drIntent = new Intent(getApplicationContext(), Attendance.class);
                    startActivity(drIntent);
                    finish();
                    return true;
                case R.id.nav_1to5:
                    drIntent = new Intent(getApplicationContext(), ClsOneToFive.class);
                    startActivity(drIntent);
                    finish();
                    return true;
                case R.id.nav_profile:
                    // SiblingsCheck runs on a worker thread and opens Home itself when it
                    // completes, so this branch does no navigation directly.
                    new SiblingsCheck().execute();
                    return true;
                case R.id.email:
                    drIntent = new Intent(getApplicationContext(), Email.class);
                    startActivity(drIntent);
                    finish();
                    return true;
                case R.id.nav_aboutus:
                    // Opened with ACTION_VIEW in whatever app handles the link; with the ""
                    // default Uri.parse yields an empty URI.
                    String url = serverdetails.getString("aboutus", "");
                    drIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(drIntent);
                    return true;

                case R.id.nav_search:
                    drIntent = new Intent(getApplicationContext(), FindStudent.class);
                    startActivity(drIntent);
                    finish();
                    return true;
                case R.id.nav_searchstaff:
                    drIntent = new Intent(getApplicationContext(), SearchStaff.class);
                    startActivity(drIntent);
                    finish();
                    return true;

                case R.id.nav_msglog:
                    // SmsLogReport opens only when Connectivity judges the current network fast;
                    // otherwise the tap does nothing visible and the drawer stays open.
                    NetworkInfo myNetworkInfo = Connectivity.getNetworkInfo(getApplicationContext());
                    boolean intnstatus = Connectivity.isConnectionFast(myNetworkInfo.getType(), myNetworkInfo.getSubtype());
                    if (intnstatus) {
                        drIntent = new Intent(getApplicationContext(), SmsLogReport.class);
                        startActivity(drIntent);
                        finish();
                    }
                    return true;
                case R.id.hwsms:
                    drIntent = new Intent(getApplicationContext(), HomeWorkSmsActivity.class);
                    startActivity(drIntent);
                    finish();
                    return true;

                case R.id.nav_reportcard:
                    drIntent = new Intent(getApplicationContext(), ReportCardActivity.class);
                    startActivity(drIntent);
                    finish();
                    return true;
                case R.id.ad_calev:
                    drIntent = new Intent(getApplicationContext(), AddEvent.class);
                    startActivity(drIntent);
                    finish();
                    return true;
                case R.id.nav_termreport:
                    drIntent = new Intent(getApplicationContext(), TermReport.class);
                    startActivity(drIntent);
                    finish();
                    return true;
                case R.id.ad_news:
                    drIntent = new Intent(getApplicationContext(), NewsActivity.class);
                    startActivity(drIntent);
                    finish();
                    return true;
                case R.id.nav_marklist:
                    Log.e("id", orgId);
                    String urladdress = serverdetails.getString("servername", "");
                    Log.e("servername", urladdress);
                    // Global.studentId is refreshed from prefs here, and GetData later posts it;
                    // Global.sectionId is used as already set elsewhere.
                    Global.studentId = userlogin.getString("StudId", "");
                    boolean status = CommonFunctionCalls.isInternet(contextDrawer);
                    if (status) {
                        url1 = urladdress + "/parentlogin/showpdfpb.php?stid=" + Global.studentId + "&orgid=" + orgId + "&r=" + recyclerno + "&sectionid=" + Global.sectionId;
                        Log.e("url", url1);
                        new GetData().execute();
                    } else {
                        // Offline path: only an error dialog is shown, GetData is not started, and
                        // url1 keeps its previous value.
                        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("No Internet Connection Found")
                                .setContentText("A valid internet connection required to perform this operation")
                                .setConfirmText("ok")
                                .setConfirmClickListener(sDialog -> {
                                    sDialog.dismiss();
                                });
                        pDialog.show();

                    }
                    return true;
                case R.id.stud_password:
                    drIntent = new Intent(getApplicationContext(), StudentChangePassword.class);
                    startActivity(drIntent);
                    finish();
                    return true;
                case R.id.uasfilestatus:
                    drIntent = new Intent(getApplicationContext(), WebViewCommon.class);
                    // The back target comes from a string resource rather than the literal "admin"
                    // used by addtimetable and reportTimeTable.
                    drIntent.putExtra("userBack", getString(R.string.admin));
                    // userid is filled from the StudId preference, with "0" when it is absent.
                    drIntent.putExtra("url", "https://schoolportal.example/parentlogin/AdministrativeTools2/uasfilelist_status_app.php?orgid=" + getSharedPreferences("SchoolDetails", getApplicationContext().MODE_PRIVATE).getString("orgid", "0") + "&userid=" + userlogin.getString("StudId", "0"));
                    startActivity(drIntent);
                    break;

                case R.id.viewCircularNotice:
                    drIntent = new Intent(getApplicationContext(), WebViewCommon.class);
                    drIntent.putExtra("userBack", getString(R.string.admin));
                    drIntent.putExtra("url", "https://schoolportal.example/parentlogin/AdministrativeTools2/circular_notice_appview1.php?orgid=" + getSharedPreferences("SchoolDetails", getApplicationContext().MODE_PRIVATE).getString("orgid", "0") + "&userid=" + userlogin.getString("StudId", "0"));
                    startActivity(drIntent);
                    break;

                case R.id.nav_parent_login:
                    // ParentLogin is stacked on top without finishing, so Back returns here.
                    drIntent = new Intent(getApplicationContext(), ParentLogin.class);
                    startActivity(drIntent);
                    return true;

                case R.id.teacherTimetable:
                    // break rather than return, so the drawer closes and this activity stays under
                    // the timetable screen.
                    drIntent = new Intent(getApplicationContext(), TeacherTimetableActivity.class);
                    startActivity(drIntent);
                    break;
                    // Admin

                case R.id.nav_adminpanel:
                    drIntent = new Intent(getApplicationContext(), AdminActivity.class);
                    startActivity(drIntent);
                    finish();
                    return true;

                case R.id.nav_password:
                    drIntent = new Intent(getApplicationContext(), ChangePassword.class);
                    startActivity(drIntent);
                    finish();
                    return true;

                case R.id.nav_assessments:
                    drIntent = new Intent(getApplicationContext(), Assessments.class);
                    startActivity(drIntent);
                    finish();
                    return true;

                case R.id.Edit_calendar:
                    drIntent = new Intent(getApplicationContext(), EditEventsActivity.class);
                    startActivity(drIntent);
                    finish();
                    return true;

                case R.id.nav_sendnotiadmin:
                    // GetPassword is started only when online; otherwise CommonFunctionCalls shows
                    // its network error on this activity.
                    if (CommonFunctionCalls.isInternet(contextDrawer)) {
                        new GetPassword().execute();
                    } else {
                        CommonFunctionCalls.networkError(this);
                    }
                    break;
                case R.id.nav_sendnotiteacher:
                    if (CommonFunctionCalls.isInternet(contextDrawer)) {
                        try {
                            // Same runtime class lookup as nav_dairy; the "user", "type" and
                            // "orgid" extras tell the notification screen who is sending and to
                            // whom.
                            Intent intent = new Intent(getApplicationContext(), Class.forName("com.telsavio.notification.MainActivity"));
                            intent.putExtra("user", "student");
                            intent.putExtra("type", "StT");
                            intent.putExtra("orgid", orgId);
                            startActivity(intent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                            Log.d("errorCode123", e.toString());
                        }
                    } else {
                        CommonFunctionCalls.networkError(this);
                    }
                    break;
                case R.id.upload_image:
                    drIntent = new Intent(getApplicationContext(), UploadImage.class);
                    startActivity(drIntent);
                    finish();
                    return true;

                case R.id.chris_voice_uoload:
                    // serverName is the stored base URL, so the page opens in an external app at
                    // serverName/android/uploadmagazine.php with the org id appended.
                    drIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(serverName + "/android/uploadmagazine.php?orgid=" + orgId));
                    startActivity(drIntent);
                    break;

                case R.id.deletegallery:
                    drIntent = new Intent(getApplicationContext(), GalleryDelete.class);
                    startActivity(drIntent);
                    finish();
                    return true;

                case R.id.nav_notify:
                    try {
                        // Launches the same notification screen with the admin user and type code
                        // "AtS"; only the type code differs from the next branch.
                        Intent intent = new Intent(getApplicationContext(), Class.forName("com.telsavio.notification.MainActivity"));
                        intent.putExtra("user", "Admin");
                        intent.putExtra("type", "AtS");
                        intent.putExtra("orgid", orgId);
                        startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        Log.d("errorCode123", e.toString());
                    }
                    return true;

                case R.id.noti_admin_toteacher:
                    try {
                        // Same launch as nav_notify but with type code "AtT".
                        Intent intent = new Intent(getApplicationContext(), Class.forName("com.telsavio.notification.MainActivity"));
                        intent.putExtra("user", "Admin");
                        intent.putExtra("type", "AtT");
                        intent.putExtra("orgid", orgId);
                        startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        Log.d("errorCode123", e.toString());
                    }
                    return true;

                case R.id.notificationhistory:
                    try {
                        // No "user" or "orgid" extras here, only the history type, matching
                        // nav_dairy; this branch breaks, so the drawer also closes.
                        Intent intent = new Intent(getApplicationContext(), Class.forName("com.telsavio.notification.MainActivity"));
                        intent.putExtra("type", "history");
                        startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        Log.d("errorCode123", e.toString());
                    }
                    break;

                case R.id.addtimetable:
                    drIntent = new Intent(getApplicationContext(), WebViewCommon.class);
                    drIntent.putExtra("userBack", "admin");
                    drIntent.putExtra("url", serverName + "/android/uploadtimetable.php?r=" + recyclerno + "&orgid=" + orgId);
                    startActivity(drIntent);
                    break;

                case R.id.reportTimeTable:
                    drIntent = new Intent(getApplicationContext(), WebViewCommon.class);
                    drIntent.putExtra("userBack", "admin");
                    drIntent.putExtra("url", serverName + "/android/timetableReport.php?r=" + recyclerno + "&orgid=" + orgId);
                    startActivity(drIntent);
                    break;
                case R.id.stateMarkList:
                    drIntent = new Intent(getApplicationContext(), TeacherWebView.class);
                    // Studid and secId come from the "userdetails" reads at the top of the method,
                    // with "" when absent.
                    drIntent.putExtra("urlSend", serverName + "/parentloginnew/parent3/readtabulationandroid.php?orgid=" + orgId + "&studID=" + Studid + "&sectionID=" + secId);
                    startActivity(drIntent);
                    break;

                case R.id.remarkHistory:
                    drIntent = new Intent(getApplicationContext(), TeacherWebView.class);
                    // TeacherWebView takes its address from the "urlSend" key, unlike
                    // WebViewCommon, which uses "url".
                    drIntent.putExtra("urlSend", serverName + "/parentlogin/AdministrativeTools2/teacherremarkhistory/index.php?orgid=" + orgId);
                    startActivity(drIntent);
                    break;

                case R.id.passwordreport:
                    drIntent = new Intent(getApplicationContext(), StudentPasswords.class);
                    startActivity(drIntent);
                    finish();
                    return true;

                case R.id.teachermanagment:
                    drIntent = new Intent(getApplicationContext(), TeacherManagment.class);
                    startActivity(drIntent);
                    finish();
                    return true;

                case R.id.usapdf:
                    drIntent = new Intent(getApplicationContext(), UAS.class);
                    startActivity(drIntent);
                    finish();
                    return true;

                case R.id.gps_map:
                    // Ask for location permissions first on Android M and above
                    if (Build.VERSION.SDK_INT >= 23 && !isPermissionsEnabled()) {
                        requestPermissions(PERMISSIONS, 1);
                    }
                    // On API 23+ the map opens only after both location permissions are granted;
                    // below 23 they are granted at install, so it opens directly.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (isPermissionsEnabled()) {
                            Log.e("splash", "splash");
                            drIntent = new Intent(getApplicationContext(), MapsActivity.class);
                            startActivity(drIntent);
                            finish();
                        }
                    } else if (Build.VERSION.SDK_INT < 23) {
                        drIntent = new Intent(getApplicationContext(), MapsActivity.class);
                        startActivity(drIntent);
                        finish();
                    }
                    return true;

                case R.id.nav_sms:
                    drIntent = new Intent(getApplicationContext(), GeneralSMS.class);
                    startActivity(drIntent);
                    finish();
                    return true;

                case R.id.nav_social:
                    // Uses the activity rather than the application context, and does not finish,
                    // so Back returns here.
                    drIntent = new Intent(this, SocialActivity.class);
                    startActivity(drIntent);
                    break;

                case R.id.nav_staff:
                    drIntent = new Intent(getApplicationContext(), StaffSms.class);
                    startActivity(drIntent);
                    finish();
                    return true;

                case R.id.llFeedbackStudent:
                    drIntent = new Intent(getApplicationContext(), Feedback.class);
                    startActivity(drIntent);
                    finish();
                    return true;

                case R.id.nav_teacher_gallery:
                    drIntent = new Intent(getApplicationContext(), TeacherGalleryReport.class);
                    startActivity(drIntent);
                    finish();
                    return true;

            }
            // Reached by branches that break and by ids matching no case, such as the dynamic
            // submenu items.
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Always true, so the tapped item is shown as selected whatever branch ran.
        return true;
    }

    /**
     * Below API 23 location permissions come from the manifest at install, so true is returned
     * without checking.
     */
    protected boolean isPermissionsEnabled() {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        // 0 is PackageManager.PERMISSION_GRANTED; both fine and coarse location must be granted.
        return checkSelfPermission(ACCESS_FINE_LOCATION) == 0 &&
                checkSelfPermission(ACCESS_COARSE_LOCATION) == 0;
    }

    /**
     * Reads every menuItemName from the local dynamicMenu table into nameList, then adds one
     * "Others" entry per name; needs navigationView already set by drawer().
     */
    public void setMenuList() {
        DatabaseHelper dh3 = new DatabaseHelper(this);
        SQLiteDatabase db3 = dh3.getWritableDatabase();
        final List<String> nameList = new ArrayList<>();
        String selectQuery = "SELECT * FROM dynamicMenu";
        Cursor cursor2 = db3.rawQuery(selectQuery, null);
        // An empty table skips the loop, but the "Others" submenu header is still added below with
        // no items.
        if (cursor2.moveToFirst()) {
            do {
                String name = cursor2.getString(cursor2.getColumnIndex("menuItemName"));
                nameList.add(name);
            }
            while (cursor2.moveToNext());
        }
        cursor2.close();

        // Each call to this method adds another "Others" submenu, so calling drawer() twice on one
        // activity shows it twice.
        SubMenu subMenu = navigationView.getMenu().addSubMenu("Others");
        for (int i = 0; i < nameList.size(); i++) {
            // Copy of the loop index so the click lambda captures this item's position rather than
            // the changing i.
            final int j = i;
            // add() gets a placeholder title that setTitle replaces at once; items added this way
            // carry id Menu.NONE, which matches no case in onNavigationItemSelected.
            subMenu.add("Item:" + i).setTitle(nameList.get(i))
                    .setIcon(getResources().getDrawable(R.drawable.ic_others_icon))
                    .setOnMenuItemClickListener(item -> {
                        Intent SelectionIntent = new Intent(getApplicationContext(), WebViewCommon.class);
                        SelectionIntent.putExtra("userBack", "student");
                        // The name is percent-encoded before being sent as "type"; for example
                        // "Bus Route" becomes "Bus%20Route".
                        SelectionIntent.putExtra("type", Uri.encode(nameList.get(j)));
                        startActivity(SelectionIntent);
                        // Returning false lets the menu also dispatch the item to
                        // onNavigationItemSelected, where its id matches no case, so the drawer is
                        // closed there.
                        return false;
                    });
        }
    }

    /**
     * Like setMenuList, but reads menu_admin_teacher and keeps only rows whose user_type is
     * exactly "admin"; teacher rows are skipped.
     */
    public void setMenuAdmin() {
        DatabaseHelper dh3 = new DatabaseHelper(this);
        final SQLiteDatabase db3 = dh3.getWritableDatabase();
        final List<String> nameList = new ArrayList<>();
        String selectQuery = "SELECT * FROM menu_admin_teacher";
        Cursor cursor2 = db3.rawQuery(selectQuery, null);
        // On a fresh cursor at position -1, moveToNext behaves like moveToFirst, so the first row
        // is not skipped.
        if (cursor2.moveToNext()) {
            do {
                String type = cursor2.getString(cursor2.getColumnIndex("user_type"));
                // The comparison is case-sensitive, so "Admin" would not match.
                if (type.equals("admin")) {
                    String name = cursor2.getString(cursor2.getColumnIndex("menuItemName"));
                    nameList.add(name);
                }

            }
            while (cursor2.moveToNext());
        }
        cursor2.close();

        SubMenu subMenu = navigationView.getMenu().addSubMenu("Others");
        for (int i = 0; i < nameList.size(); i++) {
            final int j = i;
            subMenu.add("Item:" + i).setTitle(nameList.get(i))
                    .setIcon(getResources().getDrawable(R.drawable.ic_others_icon))
                    .setOnMenuItemClickListener(item -> {
                        Intent SelectionIntent = new Intent(getApplicationContext(), WebViewCommon.class);
                        // Encoded the same way as in setMenuList; for example "Fee Due" becomes
                        // "Fee%20Due".
                        String encoded = Uri.encode(nameList.get(j));
                        SelectionIntent.putExtra("userBack", "admin");
                        // Admin items send both "userBack" and "user" as "admin", where student
                        // items send only "userBack".
                        SelectionIntent.putExtra("user", "admin");
                        SelectionIntent.putExtra("type", encoded);
                        startActivity(SelectionIntent);
                        return false;
                    });
        }
    }

    /**
     * Fetches the report card link from url1 on a worker thread into the pdf field, then opens it
     * through an online document viewer; its input is set by the nav_marklist branch just before
     * execute().
     */
    class GetData extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            contextDrawer = CommonDrawer.this.getApplicationContext();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            Log.e("id", orgId);

            ReadFromServer jsonParser = new ReadFromServer();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("orgid", orgId));
            params.add(new BasicNameValuePair("stid", Global.studentId));
            // orgid and stid are sent as parameters as well as in the query string of url1; the
            // response text becomes pdf, and the returned value is unused.
            pdf = jsonParser.makeServiceCall(url1, 2, params);
            Log.e("pdf", pdf);


            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            try {
                // Connectivity is checked again after the fetch because it may have changed while
                // the request ran.
                boolean status = CommonFunctionCalls.isInternet(contextDrawer);
                if (status) {
                    final String url = "http://drive.google.com/viewerng/viewer?embedded=true&url=" + pdf;
                    final Intent pdfIntent = new Intent();
                    // setPackage restricts the intent to that browser package; if it is not
                    // installed, startActivity throws ActivityNotFoundException and the catch
                    // below shows the offline dialog.
                    pdfIntent.setPackage("com.android.chrome");
                    pdfIntent.setAction(Intent.ACTION_VIEW);
                    pdfIntent.setData(Uri.parse(url));

                    startActivity(pdfIntent);
                } else {
                    new SweetAlertDialog(CommonDrawer.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("No Internet Connection?")
                            .setContentText("You are offline please check your internet connection")
                            .setConfirmText("Okey")
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismissWithAnimation();
                            })
                            .show();
                }
            } catch (Exception e) {
                // Any exception from building or starting the viewer intent gets the same offline
                // message as the no-network case.
                new SweetAlertDialog(CommonDrawer.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("No Internet Connection?")
                        .setContentText("You are offline please check your internet connection")
                        .setConfirmText("Okey")
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismissWithAnimation();
                        })
                        .show();
            }
            super.onPostExecute(file_url);
        }
    }

    // Fetches the admin password and opens the admin notification screen with it
    class GetPassword extends AsyncTask<String, String, String> {
        String Json;
        SweetAlertDialog pDialog;
        final SharedPreferences serverDetaisl = CommonDrawer.this.getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        final String orgid = serverDetaisl.getString("orgid", "");
        final String notiUrl = serverDetaisl.getString("NotyUrl", "");

        @Override
        protected void onPreExecute() {
            pDialog = new SweetAlertDialog(CommonDrawer.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText("Loading");
            // Not cancelable, so the user cannot dismiss the spinner while the request runs; every
            // doInBackground path dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            ReadFromServer jsonParser = new ReadFromServer();
            List<NameValuePair> params4 = new ArrayList<NameValuePair>();
            params4.add(new BasicNameValuePair("orgid", orgid));
            Json = jsonParser.makeServiceCall(notiUrl + "gcm/getadminpassword.php", 2, params4);
            Log.e("responce getpassword", notiUrl + "gcm/getadminpassword.php");
            // matches requires the whole response to equal "fail"; a null or "fail" response only
            // closes the spinner, leaving the user on this screen.
            if (Json == null || Json.matches("fail")) {
                Log.e("Invalid", "invalid");
                runOnUiThread(() -> pDialog.dismiss());
            } else {
                pDialog.dismiss();
                Intent SelectionIntent = new Intent(getApplicationContext(), SendNotiAdmin.class);
                // Any other response is forwarded unchanged as the "PASSWORD" extra, and this
                // activity is finished, all from within doInBackground.
                SelectionIntent.putExtra("PASSWORD", Json);
                startActivity(SelectionIntent);
                finish();
            }
            return null;
        }
    }

    /**
     * Posts orgId and the global student and section ids to serverName/android/siblingdet.php,
     * stores "NO" or "YES" under siblingsstatus in "SchoolDetails", and then opens Home.
     */
    private class SiblingsCheck extends AsyncTask<String, String, String> {
        String json;

        @Override
        protected String doInBackground(String... args) {
            try {
                ReadFromServer sh = new ReadFromServer();
                List<NameValuePair> params3 = new ArrayList<NameValuePair>();

                params3.add(new BasicNameValuePair("orgid", orgId));
                params3.add(new BasicNameValuePair("stdid", Global.studentId));
                params3.add(new BasicNameValuePair("secid", Global.sectionId));
                json = sh.makeServiceCall(serverName + "/android/siblingdet.php", 2, params3);
                Log.e("json out", json);
                if (json != null) {
                    // A response containing "Not uploaded" anywhere maps to "NO"; any other
                    // non-null response maps to "YES".
                    if (json.contains("Not uploaded")) {
                        SharedPreferences schoolDetails = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
                        SharedPreferences.Editor editor = schoolDetails.edit();

                        Log.e("siblingsstatus drawer", "NO");
                        editor.putString("siblingsstatus", "NO");
                        editor.apply();

                    } else {
                        SharedPreferences schoolDetails = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
                        SharedPreferences.Editor editor = schoolDetails.edit();

                        Log.e("siblingsstatus drawer", "YES");

                        editor.putString("siblingsstatus", "YES");
                        editor.apply();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs whether or not the status was updated, so Home always opens and this activity
            // is finished.
            Intent SelectionIntent = new Intent(CommonDrawer.this, Home.class);
            startActivity(SelectionIntent);
            finish();
            super.onPostExecute(result);
        }
    }
}
