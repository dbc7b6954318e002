/*
 * Shows a student's report card fetched from the school server and offers its PDF for download.
 * onCreate reads the SchoolDetails and userdetails preferences, trims the drawer menu, applies the
 * theme colour and starts ClsReportCard. That task posts orgid, stdid and secid to the server,
 * then parses the reply on the UI thread. It fills the captions and data lists for ReportAdapter
 * and keeps the "pdf link" row's value in rp. rp decides whether the download button shows. The
 * button hands rp to DownloadManager, and a background thread polls the download through
 * statusMessage until it ends.
 */
package com.velsarel.eschoolsolution.activity;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.class_adapter.ReportAdapter;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.model_class.clsprofile;
import com.velsarel.eschoolsolution.utils.AppPreferences;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Purpose: View student report card
 * Defines: Layout including download button and some other implementation
 */
public class ReportCard extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener {
    /**
     * Set to this in onCreate and used for the ContextCompat colour lookups on the download
     * button.
     */
    Context context;
    /**
     * Receives every parsed row, including the "pdf link" row that captions and data skip.
     */
    private final ArrayList<clsprofile> orders = new ArrayList<>();
    /**
     * Parallel to data: index k holds the subject whose value is data index k. Neither list is
     * cleared, so rows only accumulate for the life of this activity.
     */
    private final ArrayList<String> captions = new ArrayList<>();
    private final ArrayList<String> data = new ArrayList<>();
    /**
     * One Intent field reused by every navigation branch in both menu handlers.
     */
    Intent i;
    private String orgId;
    private String serverName;
    /**
     * Raw server reply. It is written on the background thread in doInBackground and read in
     * onPostExecute, and is null when nothing came back.
     */
    private String json;
    private Button bdwld;
    /**
     * PDF address taken from the "pdf link" row. It stays null until the task finishes and is both
     * the download source and the switch for the button's visibility.
     */
    private String rp;
    SharedPreferences schoolDetails;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // admin and schoolDetails open the same preference file; both names are used further down.
        SharedPreferences admin = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        schoolDetails = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        SharedPreferences busName = getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        // Precondition: "Color" must hold decimal integer text. The parsed number drives both the
        // app theme and the colour switch near the end of onCreate.
        int colorValue = Integer.parseInt(admin.getString("Color", ""));

        // The theme is applied before setContentView, so the layout is inflated with it already in
        // place.
        CommonFunctionCalls.setThemeApp(ReportCard.this, colorValue);
        setContentView(R.layout.reportcard);

        SharedPreferences reg = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        orgId = reg.getString("orgid", "");
        String cce = reg.getString("cce", "");
        String pc = reg.getString("PublicTabulation", "");
        String fees = reg.getString("fees", "");
        String imgURL = reg.getString("URL", "");
        String homewk = reg.getString("homework", "");
        serverName = reg.getString("servername", "");
        String user = busName.getString("user", "");

        NavigationView navigationView = findViewById(R.id.nav_view);

        bdwld = findViewById(R.id.dwld);
        RelativeLayout headerLayout = navigationView.getHeaderView(0).findViewById(R.id.nav_head);
        Menu menuNav = navigationView.getMenu();
        // matches takes a regex, but "null" has no metacharacters, so this is a whole-string
        // comparison with the literal text "null".
        String tracking = admin.getString("tracking", "");
        if (tracking.matches("null"))
            menuNav.removeGroup(R.id.gpsttracker);
        // User "1" loses the State group. User "2" loses the tracker only when no bus name is
        // stored. Any other value leaves both groups in place.
        if (user.equals("1"))
            menuNav.removeGroup(R.id.State);
        else if (user.equals("2")) {
            String busNo = busName.getString("busname", "");
            // An empty pattern matches only the empty string, which is also the default when
            // "busname" is absent.
            if (busNo.matches(""))
                menuNav.removeGroup(R.id.gpsttracker);
        }
        if (homewk.equals("N"))
            hideItem();
        if (fees.equals("N")) {
            menuNav.findItem(R.id.nav_fees).setVisible(false);
            menuNav.findItem(R.id.nav_busfees).setVisible(false);
        }
        // Each case removes two of the three groups cce, usa and State, keeping one. Y keeps cce,
        // S keeps State and N keeps usa; any other value, including empty, behaves like Y. For
        // example, "S" removes cce and usa, leaving State.
        switch (cce) {
            case "Y":
                menuNav.removeGroup(R.id.usa);
                menuNav.removeGroup(R.id.State);
                break;

            case "S":
                menuNav.removeGroup(R.id.cce);
                menuNav.removeGroup(R.id.usa);
                break;

            case "N":
                menuNav.removeGroup(R.id.cce);
                menuNav.removeGroup(R.id.State);
                break;

            default:
                menuNav.removeGroup(R.id.usa);
                menuNav.removeGroup(R.id.State);
                break;
        }
        if (pc.equals("N"))
            menuNav.findItem(R.id.nav_marklist).setVisible(false);
        ImageView imageview = navigationView.getHeaderView(0).findViewById(R.id.imageView);
        Glide.with(this).load(imgURL).into(imageview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        list = findViewById(R.id.reportlist);
        // execute runs onPreExecute at once, so the loading dialog appears during onCreate. list
        // is assigned just above because onPostExecute fills it.
        ClsReportCard wc = new ClsReportCard();
        wc.execute();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer,
                toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        // Values 1–4 and 6–11 pick the matching themepack colour and sidenav header. 5 and every
        // other number fall to the default, so 12 gives themepack5 and sidenav5.
        switch (colorValue) {
            case 1:
                bdwld.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack1));
                headerLayout.setBackgroundResource(R.drawable.sidenav1);
                break;
            case 2:
                bdwld.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack2));
                headerLayout.setBackgroundResource(R.drawable.sidenav2);
                break;
            case 3:
                bdwld.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack3));
                headerLayout.setBackgroundResource(R.drawable.sidenav3);
                break;
            case 4:
                bdwld.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack4));
                headerLayout.setBackgroundResource(R.drawable.sidenav4);
                break;
            case 6:
                bdwld.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack6));
                headerLayout.setBackgroundResource(R.drawable.sidenav6);
                break;
            case 7:
                bdwld.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack7));
                headerLayout.setBackgroundResource(R.drawable.sidenav7);
                break;
            case 8:
                bdwld.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack8));
                headerLayout.setBackgroundResource(R.drawable.sidenav8);
                break;
            case 9:
                bdwld.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack9));
                headerLayout.setBackgroundResource(R.drawable.sidenav9);
                break;
            case 10:
                bdwld.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack10));
                headerLayout.setBackgroundResource(R.drawable.sidenav10);
                break;
            case 11:
                bdwld.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack11));
                headerLayout.setBackgroundResource(R.drawable.sidenav11);
                break;
            default:
                bdwld.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
                headerLayout.setBackgroundResource(R.drawable.sidenav5);
                break;
        }
        // onPostExecute hides this button when no PDF link arrived, so a visible button implies rp
        // was set.
        bdwld.setOnClickListener(view -> downloadSomething());
    }

    // initiate downloading service
    private void downloadSomething() {
        // Connectivity is checked first; without a connected network only the error dialog is
        // shown and nothing is enqueued.
        if (isNetworkAvailable()) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(rp));
            //set the description of this download, to be displayed in notifications (if enable)
            request.setDescription("Downloading result please wait");
            //set the title of this download, to be displayed in notification
            request.setTitle("result.pdf");
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The file lands in the public Downloads folder named after the current student id, so
            // an id of "1042" gives Downloads/1042.pdf.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Global.studentId + ".pdf");
            // get download service and enqueue file
            final DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            // The id returned by enqueue is the only link between this request and the polling
            // thread's queries.
            final long idDownload = manager.enqueue(request);
            // Polling runs off the UI thread. The loop stops on STATUS_SUCCESSFUL, when
            // statusMessage returns the failed text, or when the download is gone. Paused,
            // pending and running states keep it polling.
            new Thread(() -> {
                boolean loop = true;
                while (loop) {
                    // Each pass opens a fresh query cursor for this one id, so the status read is
                    // current.
                    DownloadManager.Query q = new DownloadManager.Query();
                    q.setFilterById(idDownload);
                    Cursor cursor = manager.query(q);
                    // No row means the download no longer exists, for example removed from the
                    // download list. The cursor is closed before leaving.
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        break;
                    }
                    int status = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_STATUS));
                    // Success only clears the flag; the rest of this pass still logs and closes
                    // the cursor before the loop ends.
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        loop = false;
                    }
                    runOnUiThread(() -> {
                    });
                    Log.e("here", statusMessage(cursor));
                    // The comparison needs the exact text statusMessage returns for STATUS_FAILED,
                    // so the two strings must stay identical.
                    if (statusMessage(cursor).matches("Download failed!")) {
                        loop = false;
                    }
                    cursor.close();
                }
            }).start();
        } else {
            new SweetAlertDialog(ReportCard.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("No Internet Connection Found")
                    .setContentText("A valid internet connection required to perform this operation")
                    .setConfirmText("ok")
                    .setConfirmClickListener(SweetAlertDialog::dismiss)
                    .show();
        }
    }

    /**
     * Looks up the navigation view again and hides only the Homework entry, leaving the rest of
     * the menu as it is.
     */
    private void hideItem() {
        NavigationView navigationView = findViewById(R.id.nav_view);
        Menu nav_Menu = navigationView.getMenu();
        nav_Menu.findItem(R.id.nav_Homework).setVisible(false);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and leaves the activity only when the drawer is already
        // shut.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflating R.menu.home supplies the home, gallery and logout actions handled below.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // action_home breaks out and still reaches the super call, while gallery and logout return
        // true directly.
        switch (item.getItemId()) {
            case R.id.action_home:
                i = new Intent(getApplicationContext(), Home.class);
                startActivity(i);
                finish();
                break;
            case R.id.action_gallery:
                i = new Intent(getApplicationContext(), GalleryActivity.class);
                startActivity(i);
                finish();
                return true;
            case R.id.logout:
                i = new Intent(getApplicationContext(), LoginActivity.class);
                SharedPreferences pref = getSharedPreferences("userdetails", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                // Logout resets the stored user to "0", drops admin tracking and clears
                // Global.studentId before opening LoginActivity.
                editor.putString("user", "0");
                editor.apply();
                AppPreferences appPreferences = new AppPreferences(this);
                appPreferences.removeAdminTracking();
                Global.studentId = null;
                startActivity(i);
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Every listed case starts its target and finishes this activity. nav_reportcard therefore
        // replaces this screen with a fresh copy that fetches again, and nav_profile opens Home
        // just like nav_home.
        switch (item.getItemId()) {

            case R.id.nav_aboutus:

                SharedPreferences reg = getSharedPreferences("SchoolDetails",
                        Context.MODE_PRIVATE);
                // The stored "aboutus" value is opened as a URI with ACTION_VIEW, so whichever app
                // handles it receives it.
                String link = reg.getString("aboutus",
                        "");
                i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                startActivity(i);
                finish();
                break;
            case R.id.nav_fees:
                i = new Intent(getApplicationContext(), Fees.class);
                startActivity(i);
                finish();
                break;
            case R.id.nav_home:
                i = new Intent(getApplicationContext(), Home.class);
                startActivity(i);
                finish();
                break;
            case R.id.nav_profile:
                i = new Intent(getApplicationContext(), Home.class);
                startActivity(i);
                finish();
                break;
            case R.id.nav_tools:
                i = new Intent(getApplicationContext(), Settings.class);
                startActivity(i);
                finish();
                break;
            case R.id.nav_1to5:
                i = new Intent(getApplicationContext(), ClsOneToFive.class);
                startActivity(i);
                finish();
                break;
            case R.id.nav_Homework:
                i = new Intent(getApplicationContext(), HomeWorkActivity.class);
                finish();
                startActivity(i);
                break;
            case R.id.nav_reportcard:
                i = new Intent(getApplicationContext(), ReportCard.class);
                startActivity(i);
                finish();
                break;
            case R.id.nav_busfees:
                i = new Intent(getApplicationContext(), Busfees.class);
                startActivity(i);
                finish();
                break;

            case R.id.nav_logout:
                // Unlike the toolbar logout, this branch leaves userdetails and Global.studentId
                // untouched and just opens MainActivity.
                i = new Intent(getApplicationContext(),
                        MainActivity.class);
                startActivity(i);
                finish();
                break;

            case R.id.nav_dairy:
                i = new Intent(getApplicationContext(),
                        Dairy.class);
                startActivity(i);
                finish();
                break;
            case R.id.nav_assessments:
                i = new Intent(getApplicationContext(),
                        Assessments.class);
                startActivity(i);
                finish();
                break;
            case R.id.nav_termreport:
                i = new Intent(getApplicationContext(),
                        TermReport.class);
                startActivity(i);
                finish();
                break;
            case R.id.nav_Attendance:
                i = new Intent(getApplicationContext(),
                        Attendance.class);
                startActivity(i);
                finish();
                break;
            case R.id.nav_gallery:
                i = new Intent(getApplicationContext(),
                        GalleryActivity.class);
                startActivity(i);
                finish();
                break;
            default:
                break;
        }
        // The drawer is closed for every item, and true marks the selection as handled even for
        // unmatched ids.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The request is sent off the UI thread. doInBackground returns nothing and leaves the reply
     * in the json field; onPreExecute and onPostExecute run on the UI thread around it.
     */
    class ClsReportCard extends AsyncTask<String, String, String> {
        ProgressDialog pDialog;

        @Override
        protected String doInBackground(String... args) {
            ReadFromServer sh = new ReadFromServer();
            List<NameValuePair> reg = new ArrayList<>();
            // Global.studentId and Global.sectionId are read when the task runs, so they must be
            // set before this screen opens.
            reg.add(new BasicNameValuePair("orgid", orgId));
            reg.add(new BasicNameValuePair("stdid", Global.studentId));

            reg.add(new BasicNameValuePair("secid", Global.sectionId));
            Log.e("here", orgId + " " + Global.studentId + " " + Global.sectionId);
            // The endpoint is the stored servername followed by /android/reportcard.php, and the
            // three pairs are passed along with it.
            json = sh.makeServiceCall(
                    serverName + "/android/reportcard.php", 2, reg);
            return null;

        }

        @Override
        protected void onPreExecute() {

            pDialog = new ProgressDialog(ReportCard.this);
            pDialog.setTitle("Loading");
            pDialog.setMessage("Loading");
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String file_url) {
            // The dialog is dismissed first, whatever the reply turns out to be.
            pDialog.dismiss();
            Log.e("here", String.valueOf(json));
            if (json != null) {
                try {
                    // Expects an array of objects that each carry "subject" and "value". For
                    // [{"subject":"Maths","value":"88"},{"subject":"pdf link","value":…}], orders
                    // gets both rows, captions ["Maths"], data ["88"], and rp takes the second
                    // value.
                    JSONArray spo = new JSONArray(json);
                    for (int i = 0; i < spo.length(); i++) {
                        // A row without either key throws JSONException. That ends the loop, keeps
                        // the rows already added and skips setting the adapter.
                        JSONObject details = spo.getJSONObject(i);
                        orders.add(new clsprofile(details.getString("subject"), details.getString("value")));
                        // Exact comparison with "pdf link"; if several rows carry it, the last
                        // one's value ends up in rp.
                        if (details.getString("subject").matches("pdf link")) {
                            rp = details.getString("value");
                        } else {
                            captions.add(details.getString("subject"));
                            data.add(details.getString("value"));
                        }
                    }
                    // The adapter is attached only when at least one non-link row exists, so a
                    // reply holding only the PDF link leaves the list empty.
                    if (!data.isEmpty()) {
                        Log.e("het", String.valueOf(rp));
                        ReportAdapter adapter1 = new ReportAdapter(
                                ReportCard.this,
                                data,
                                captions);
                        list.setAdapter(adapter1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("JSON Data", "Didn't receive any data from server!");

            }
            // Runs after parsing whether or not it succeeded. A null or empty rp hides the button
            // with INVISIBLE, which keeps its layout space.
            if (rp == null || rp.length() == 0) {
                bdwld.setVisibility(View.INVISIBLE);
            } else
                bdwld.setVisibility(View.VISIBLE);
            super.onPostExecute(file_url);
        }

    }

    // check network connection
    private boolean isNetworkAvailable() {
        // True only when an active network exists and reports itself connected; no active network
        // gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    // get status message
    private String statusMessage(Cursor c) {
        String msg;
        // Maps the cursor's status column to display text. Any status outside the five known ones
        // gives the "nowhere in sight" text, which the polling loop treats as still running.
        switch (c.getInt(c
                .getColumnIndex(DownloadManager.COLUMN_STATUS))) {
            case DownloadManager.STATUS_FAILED:
                msg = "Download failed!";
                break;
            case DownloadManager.STATUS_PAUSED:
                msg = "Download paused!";
                break;
            case DownloadManager.STATUS_PENDING:
                msg = "Download pending!";
                break;
            case DownloadManager.STATUS_RUNNING:
                msg = "Download in progress!";
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                msg = "Download complete!";
                break;
            default:
                msg = "Download is nowhere in sight";
                break;
        }
        return (msg);
    }
}
