/*
 * Shows the logged-in student's profile screen inside a navigation drawer, and removes drawer
 * entries according to feature flags stored in the SchoolDetails and userdetails preferences.
 * onCreate binds the views and then starts three independent loads. A sibling-status check shows
 * or hides the siblings label. An OkHttp call fills the profile fields and the sibling strip. A
 * Volley request refreshes the local Profile_table cache and the same fields, then hands off to
 * ProfileDisplay, which rebuilds the shared orders list from that cache while holding a lock on
 * orders. Options menu items navigate elsewhere, reload this screen, or log out by clearing the
 * user preferences.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.class_adapter.MySpinnerAdapter;
import com.velsarel.eschoolsolution.class_adapter.ProfileSiblingAdapter;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.CommonDrawer;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.model_class.Sibling;
import com.velsarel.eschoolsolution.model_class.clsprofile;
import com.velsarel.eschoolsolution.utils.AppPreferences;
import com.velsarel.eschoolsolution.web_call.CustomJsonRequestMain;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.google.android.material.navigation.NavigationView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drawer item selection is routed to this activity through
 * setNavigationItemSelectedListener(this), so it relies on the handling it inherits from
 * CommonDrawer. The click and checked-change listener methods declared here have empty bodies.
 */
public class Home extends CommonDrawer implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Label/value pairs for the profile. Profile's response listener appends to this list on the
     * main thread, and ProfileDisplay rebuilds it on a worker thread. Both touch it only inside
     * synchronized(orders).
     */
    private final ArrayList<clsprofile> orders = new ArrayList<>();
    /**
     * Parallel lists filled by SiblingsData: index i in each of the three lists belongs to the
     * same sibling record. All three are cleared together before a refill, so their sizes stay
     * equal.
     */
    private final ArrayList<String> siblingsDbName = new ArrayList<>();
    private final ArrayList<String> siblingsDbLoginId = new ArrayList<>();
    private final ArrayList<String> siblingsDbPassword = new ArrayList<>();
    private TextView stuName;
    private TextView admissionNo;
    private TextView className;
    private TextView studentDivision;
    private TextView studentCourse;
    private TextView texts;
    private TextView stuDob;
    private TextView StuBloodGroup;
    private TextView StuFatherName;
    private TextView StuMotherName;
    private TextView StuGuardianName;
    private TextView StuGuardianPhone;
    private TextView stuAddress;
    private ImageView stuStudentImage;
    private ListView lvProfile;
    private ProfileSiblingAdapter adapter;
    /**
     * Holds this activity once onCreate runs, and is passed as the context to MySpinnerAdapter
     * inside the profile response loop.
     */
    private Home customListView = null;

    private NavigationView navigationViewHome;
    private SharedPreferences schoolDetails, userDetails;
    private String orgId, serverName;


    private Intent intent;
    private CardView cardView;
    private Context context;
    private TextView siblings;
    private String imageUrl;
    /**
     * The backing list handed to ProfileSiblingAdapter in initIds. Entries are appended to this
     * same list rather than replacing it, so notifyDataSetChanged on the adapter is enough to show
     * them.
     */
    private List<Sibling> siblingData = new ArrayList<>();
    /**
     * Used only to build the r query parameter appended to server URLs.
     */
    private Random random;

    private RelativeLayout sideNavLayout;
    private RecyclerView siblingsRecycle;
    private ShimmerFrameLayout mShimmerViewContainer;
    /**
     * Assigned from md by both Profile (writable) and ProfileDisplay (readable). Profile's
     * listener reads the field at the moment the response arrives.
     */
    private SQLiteDatabase sq;
    private DatabaseHelper md;
    private Button siblingsButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        schoolDetails = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        // Color and arefresh must both be stored as integer strings. A missing key yields "" and
        // Integer.parseInt then throws NumberFormatException, which ends onCreate.
        int color = Integer.parseInt(schoolDetails.getString("Color", ""));
        String bb = schoolDetails.getString("arefresh", "");
        Global.refresh_time = Integer.parseInt(bb);
        md = new DatabaseHelper(this);
        CommonFunctionCalls.setThemeApp(context, color);
        setContentView(R.layout.activity_home);
        random = new Random();

        userDetails = context.getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userDetails.edit();
        // Resets siblingsloginbtn to "no" every time this screen is created.
        editor.putString("siblingsloginbtn", "no");
        editor.apply();

        orgId = schoolDetails.getString("orgid", "");
        String users, fees, homework, cce, sclfees;
        users = userDetails.getString("user", "");
        serverName = schoolDetails.getString("servername", "");
        String imgUrl = schoolDetails.getString("URL", "");
        fees = schoolDetails.getString("fees", "");
        homework = schoolDetails.getString("homework", "");
        sclfees = schoolDetails.getString("onlinefees", "");
        String diary = schoolDetails.getString("diary", "");
        String attendance = schoolDetails.getString("attendance", "");
        cce = schoolDetails.getString("cce", "");
        String asft = schoolDetails.getString("1to5", "");
        String marklist = schoolDetails.getString("PublicTabulation", "");

        Global.studentId = userDetails.getString("StudId", "");
        Global.sectionId = userDetails.getString("SecId", "");
        imageUrl = userDetails.getString("studentImg", "");

        // Must run before checkSiblings and the loaders below, because they write to the views and
        // the adapter that initIds assigns.
        initIds();

        // The task writes siblingsstatus in the background. The checkSiblings call right after it
        // reads the status saved by an earlier run, or "" when there is none, which hides the
        // label. The task's onPostExecute then calls checkSiblings again with the fresh value.
        SiblingsCheck1 siblingsCheck = new SiblingsCheck1();
        Log.d("Home", "image url :" + imageUrl);
        siblingsCheck.execute();
        schoolDetails = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        checkSiblings();

        Log.e("homewrk", homework);
        navigationViewHome = findViewById(R.id.nav_view);


        Menu menu = navigationViewHome.getMenu();
        String e = schoolDetails.getString("tracking", "");
        // matches with a pattern free of regex metacharacters acts as an exact comparison. So only
        // the literal text null removes the tracking group; any other value, including an empty
        // one, keeps it.
        if (e.matches("null")) {
            menu.removeGroup(R.id.gpsttracker);
        }

        // User type "1" drops only the State group. Type "2" also drops the admin group and hides
        // the home and login items. Any other value leaves all three alone.
        if (users.equals("1")) {
            menu.removeGroup(R.id.State);
        } else if (users.equals("2")) {
            // busname is written later by Profile's asynchronous response, so this check sees the
            // value saved by an earlier load. An empty value hides bus tracking.
            String busname = userDetails.getString("busname", "");
            if (busname.matches("")) {  // if bus name value is missing or students dont have bus then track option will be disappered
                menu.removeGroup(R.id.gpsttracker);
            }
            menu.removeGroup(R.id.Admin_grp);
            menu.findItem(R.id.nav_home).setVisible(false);
            menu.findItem(R.id.nav_login).setVisible(false);
        }
        if (homework.equals("N")) {
            hideItem();
        }
        if (fees.equals("N")) {
            menu.findItem(R.id.nav_fees).setVisible(false);
            menu.findItem(R.id.nav_busfees).setVisible(false);
        }
        // Exactly one of the cce, usa and State groups survives: "N" keeps usa, "S" keeps State,
        // and any other value keeps cce. Example: cce "Y" with 1to5 "N" keeps the cce group but
        // hides its nav_1to5 item.
        switch (cce) {
            case "N":
                menu.removeGroup(R.id.cce);
                menu.removeGroup(R.id.State);
                break;
            case "S":
                menu.removeGroup(R.id.cce);
                menu.removeGroup(R.id.usa);
                break;
            default:
                menu.removeGroup(R.id.usa);
                menu.removeGroup(R.id.State);
                if (asft.equals("N")) {
                    menu.findItem(R.id.nav_1to5).setVisible(false);
                }
        }
        if (diary.equals("N"))
            menu.findItem(R.id.nav_dairy).setVisible(false);

        if (attendance.equals("N"))
            menu.findItem(R.id.nav_Attendance).setVisible(false);

        if (sclfees.equals("N")) {
            menu.removeGroup(R.id.onlinefees);
        }
        if (marklist.equals("N")) {
            menu.findItem(R.id.nav_marklist).setVisible(false);
        }

        View navHeader = navigationViewHome.getHeaderView(0);
        ImageView img = navHeader.findViewById(R.id.imageView);

        // Loads the image at the school's URL preference into the drawer header.
        Glide.with(this).load(imgUrl).into(img);
        customListView = this;
        lvProfile = findViewById(R.id.profile);
        texts = findViewById(R.id.Detailsname);
        navigationViewHome = findViewById(R.id.nav_view);
        sideNavLayout = navigationViewHome.getHeaderView(0).findViewById(R.id.nav_head);
        navigationViewHome.setNavigationItemSelectedListener(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Log.e("global" ,Global.sectionId);
        // getDetails and Profile run concurrently and write the same text views, so whichever
        // response is handled last decides what stays on screen.
        getDetails();
        new Profile().execute();


        // The photo is centre-cropped, and setResource is overridden so the view gets a circular
        // RoundedBitmapDrawable instead of the plain bitmap.
        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .centerCrop()
                .into(new BitmapImageViewTarget(stuStudentImage) {

                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        stuStudentImage.setImageDrawable(circularBitmapDrawable);
                    }
                });
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the DrawerLayout. syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        drawer();
        Log.e("menu", navigationViewHome.getMenu().toString());

    }

    /**
     * Only the exact value YES shows the siblings label. NO, an empty string or a missing key
     * hides it. Called from onCreate and again when SiblingsCheck1 finishes.
     */
    private void checkSiblings() {

        String sibCheck = schoolDetails.getString("siblingsstatus", "");
        Log.e("siblingstatus", sibCheck);
        if (sibCheck.matches("YES")) {
            siblings.setVisibility(View.VISIBLE);
        } else {
            siblings.setVisibility(View.GONE);
        }
    }


    /**
     * Binds the profile views and sets up the sibling strip as a horizontal list backed by
     * siblingData. It starts the shimmer placeholder, which runs until a profile response hides
     * it.
     */
    private void initIds() {
        stuName = findViewById(R.id.studentName);
        admissionNo = findViewById(R.id.studentAdmi);
        className = findViewById(R.id.studnetClass);
        studentDivision = findViewById(R.id.studentDivision);
        stuDob = findViewById(R.id.studentDob);
        StuBloodGroup = findViewById(R.id.studentBlood);
        StuFatherName = findViewById(R.id.studentFather);
        StuMotherName = findViewById(R.id.a11);
        StuGuardianName = findViewById(R.id.GourdianName);
        StuGuardianPhone = findViewById(R.id.GourdianPhone);
        stuAddress = findViewById(R.id.studentAddress);
        stuStudentImage = findViewById(R.id.studentImage);
        siblingsRecycle = findViewById(R.id.siblingRecycle);
        // Horizontal, not reversed, so siblings scroll left to right in the order they were
        // appended.
        siblingsRecycle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new ProfileSiblingAdapter(siblingData, this);
        siblingsRecycle.setAdapter(adapter);

        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        mShimmerViewContainer.startShimmerAnimation();
        siblings = findViewById(R.id.textView22);

    }


    /**
     * Replaces the default back behaviour: opens StudentActivity and finishes this one, so Home is
     * not left on the back stack.
     */
    @Override
    public void onBackPressed() {
        intent = new Intent(this, StudentActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Looks up the navigation view again before hiding the homework entry. It is called from
     * onCreate before the field is assigned a second time.
     */
    private void hideItem() {
        navigationViewHome = findViewById(R.id.nav_view);
        Menu nav_Menu = navigationViewHome.getMenu();
        nav_Menu.findItem(R.id.nav_Homework).setVisible(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_aboutus:
                // The stored about-us text is parsed as a URI and opened with ACTION_VIEW. If no
                // installed app handles that URI, startActivity throws ActivityNotFoundException.
                String aboutUs = schoolDetails.getString("aboutus", "");


                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(aboutUs));
                startActivity(intent);
                return true;
            case R.id.action_refresh:

                // Restarts this activity only when CommonFunctionCalls.isInternet reports a
                // connection; otherwise it shows an error dialog and stays put.
                if (CommonFunctionCalls.isInternet(context)) {
                    intent = new Intent(this, Home.class);
                    startActivity(intent);
                    finish();
                } else {
                    new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("No Internet Connection?")
                            .setContentText("You are offline please check your internet connection")
                            .setConfirmText("Okey")
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                }

                // Unlike the other cases, refresh breaks out to the superclass handler instead of
                // returning true.
                break;
            case R.id.action_gallery:
                intent = new Intent(getApplicationContext(), GalleryActivity.class);
                startActivity(intent);
                return true;
            case R.id.action_home:
                intent = new Intent(getApplicationContext(), Home.class);
                startActivity(intent);
                finish();
                return true;
            case R.id.action_settings:
                intent = new Intent(getApplicationContext(), Settings.class);
                startActivity(intent);
                return true;
            // Logout clears every key in userdetails and nulls the global student id. It also
            // clears admin tracking and sets Global.logout to "yes" before opening LoginActivity
            // with CLEAR_TOP.
            case R.id.logout:
                intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Global.studentId = null;
                Log.e("here", "logout");
                userDetails.edit().clear().apply();

                new AppPreferences(this).removeAdminTracking();
                Global.logout = "yes";
                startActivity(intent);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the placeholder animation that onPause stopped. After data has loaded the
        // container is already GONE, so restarting it has no visible effect.
        mShimmerViewContainer.startShimmerAnimation();
    }

    @Override
    protected void onPause() {
        mShimmerViewContainer.stopShimmerAnimation();
        super.onPause();
    }

    /**
     * doInBackground only builds and queues a Volley request and returns at once. onPostExecute,
     * and with it ProfileDisplay, can therefore run while the request is still in flight and read
     * the cache as an earlier load left it. Volley delivers the listener on the main thread, which
     * is why it can set view text directly.
     */
    class Profile extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {

            // nextInt(999) yields 0 to 998, so r ranges from 1 to 999. For example, a draw of 41
            // gives r=42 at the end of the URL.
            int rand_int1 = random.nextInt(999) + 1;
            String url = serverName + "/androidprofile.php?r=" + rand_int1;

            Log.e("urlurl", url);

            sq = md.getWritableDatabase();
            ContentValues cv = new ContentValues();
            // Copies this screen's org id into Global before the request is queued.
            Global.orgid = orgId;
            RequestQueue queue = Volley.newRequestQueue(Home.this);
            CustomJsonRequestMain jsonArrayRequest = new CustomJsonRequestMain(url, response -> {
                // Each successful response empties the cache before inserting, so the table holds
                // only the rows from the latest response. An empty array leaves it empty.
                sq.execSQL("delete from Profile_table");
                for (int i = 0; i < response.length(); i++) {
                    // Each element has its own try block. A missing key throws JSONException and
                    // skips the rest of that element (insert, list entries, view text), but the
                    // loop moves on to the next element.
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        Calendar c = Calendar.getInstance();
                        // Pattern gives month abbreviation, day, year and a 12-hour time with an
                        // AM/PM marker, in the device's default locale and time zone.
                        SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aa");
                        String formattedDate = df.format(c.getTime());

                        String admno = jsonObject.getString("AdmissionNo");
                        String Classno = jsonObject.getString("ClassNo");
                        String Course = jsonObject.getString("Course");
                        String Division = jsonObject.getString("Division");
                        String Gname = jsonObject.getString("GName");
                        String GMobileno = jsonObject.getString("GMobileno");
                        String GPhone = jsonObject.getString("GPhone");
                        String DOB = jsonObject.getString("DOB");
                        String BloodGroup = jsonObject.getString("BloodGroup");
                        String FatherName = jsonObject.getString("FatherName");
                        String MotherName = jsonObject.getString("MotherName");
                        String Address = jsonObject.getString("Address");
                        String Name = jsonObject.getString("name");



                        //bus number saving
                        SharedPreferences.Editor editor = userDetails.edit();
                        // With several elements, the bus value of the last parsed one wins.
                        // onCreate reads it on later launches to decide whether tracking stays in
                        // the menu.
                        editor.putString("busname", jsonObject.getString("bus"));
                        editor.apply();


                        Log.e(" Profile     student", String.valueOf(response));
                        Log.e("Global.studentId", Global.studentId);
                        // The same ContentValues is reused for every element. Each put replaces
                        // the value under the same key, so every insert carries only the current
                        // element's values.
                        cv.put("Profile_currentDateTimeString", formattedDate);
                        cv.put("Profile_admissionNo", admno);
                        cv.put("Profile_ClassNo", Classno);
                        cv.put("Profile_Course", Course);
                        cv.put("Profile_Division", Division);
                        cv.put("Profile_GName", Gname);
                        cv.put("Profile_GMobileno", GMobileno);
                        cv.put("Profile_GPhone", GPhone);
                        cv.put("Profile_DOB", DOB);
                        cv.put("Profile_BloodGroup", BloodGroup);
                        cv.put("Profile_FatherName", FatherName);
                        cv.put("Profile_MotherName", MotherName);
                        cv.put("Profile_Address", Address);
                        cv.put("Profile_nameofstud", Name);

                        sq.insert("Profile_table", null, cv);

                        Log.e("Profile cv", String.valueOf(cv));

                        // Uses the same lock as ProfileDisplay. Twelve pairs are appended per
                        // element in a fixed order, and this code does not clear the list first,
                        // so they add to whatever ProfileDisplay already left in it.
                        synchronized (orders) {
                        orders.add(new clsprofile("Admission No", admno));
                        orders.add(new clsprofile("Class No", Classno));
                        orders.add(new clsprofile("Course", Course));
                        orders.add(new clsprofile("Division", Division));
                        orders.add(new clsprofile("Guardian's Name", Gname));
                        orders.add(new clsprofile("Guardian's Mobile No", GMobileno));
                        orders.add(new clsprofile("Guardian's Phone Number", GPhone));
                        orders.add(new clsprofile("DOB", DOB));
                        orders.add(new clsprofile("Blood Group", BloodGroup));
                        orders.add(new clsprofile("Father Name", FatherName));
                        orders.add(new clsprofile("Mother Name", MotherName));
                        orders.add(new clsprofile("Address", Address));
                        }

                        // When the array has several elements, the last one parsed is what remains
                        // on screen.
                        stuName.setText(Name);

                        Log.d("phone number", GMobileno);
                        admissionNo.setText(Html.fromHtml("<b>Admission No \t</b>" + admno));
                        className.setText(Html.fromHtml("<b>Class No \t</b>" + Classno));
                        studentDivision.setText(Html.fromHtml("<b>Division \t</b>" + Division));
                        stuDob.setText(Html.fromHtml("<b>Dob \t</b>" + DOB));
                        StuBloodGroup.setText(Html.fromHtml("<b>Blood Group \t</b>" + BloodGroup));
                        StuGuardianName.setText(Html.fromHtml("<b>Guardian \t</b>" + Gname));
                        StuGuardianPhone.setText(Html.fromHtml("<b>Phone Num \t</b>" + GMobileno));
                        StuFatherName.setText(Html.fromHtml("<b>Father \t</b>" + FatherName));
                        StuMotherName.setText(Html.fromHtml("<b>Mother \t</b>" + MotherName));
                        stuAddress.setText(Address);

                        // The placeholder is stopped and hidden as soon as the first element has
                        // been parsed.
                        mShimmerViewContainer.stopShimmerAnimation();
                        mShimmerViewContainer.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Builds a new MySpinnerAdapter over the current orders list on every pass
                    // through the loop.
                    MySpinnerAdapter myAdapter = new MySpinnerAdapter(customListView, orders);

                }
            }, error -> VolleyLog.d("Error: " + error.getMessage())) {
                @Override
                protected com.android.volley.Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                    try {
                        String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        return com.android.volley.Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
                    } catch (UnsupportedEncodingException e) {
                        return com.android.volley.Response.error(new ParseError(e));
                    } catch (JSONException je) {
                        return com.android.volley.Response.error(new ParseError(je));
                    }
                }
            };
            queue.add(jsonArrayRequest);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Starts the cache read once Profile's doInBackground has returned, which happens as
            // soon as the request is queued.
            new ProfileDisplay().execute();

            super.onPostExecute(s);
        }
    }

    /**
     * Sends a POST with an empty text/plain body and puts orgid, secid and stdid in the query
     * string. OkHttp runs its callbacks on a background thread, so view updates are posted through
     * runOnUiThread. A failure is only logged, and the shimmer then keeps running unless Profile's
     * response stops it.
     */
    private void getDetails() {
        OkHttpClient client = new  OkHttpClient().newBuilder()
                .build();
        MediaType mediaType = MediaType.parse("text/plain");
        RequestBody body = RequestBody.create(mediaType, "");
        Request request = new Request.Builder()
                .url("https://portal.example/android/siblings_api.php?orgid="+orgId+"&secid="+Global.sectionId+"&stdid="+Global.studentId)
                .method("POST", body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("response", "failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read once as a string. Text that is not JSON throws
                    // JSONException, caught below. If the object has no name key, nothing on
                    // screen changes.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject.has("name")) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    stuName.setText(jsonObject.getString("name"));
                                    admissionNo.setText(Html.fromHtml("<b>Admission No \t</b>" + jsonObject.getString("AdmissionNo")));
                                    className.setText(Html.fromHtml("<b>Class No \t</b>" + jsonObject.getString("ClassNo")));
                                    studentDivision.setText(Html.fromHtml("<b>Division \t</b>" + jsonObject.getString("Division")));
                                    stuDob.setText(Html.fromHtml("<b>Dob \t</b>" + jsonObject.getString("DOB")));
                                    StuBloodGroup.setText(Html.fromHtml("<b>Blood Group \t</b>" + jsonObject.getString("BloodGroup")));
                                    // The guardian line is filled from FatherName.
                                    StuGuardianName.setText(Html.fromHtml("<b>Guardian \t</b>" + jsonObject.getString("FatherName")));
                                    // Guardian mobile and phone numbers are shown on one line,
                                    // separated by a tab.
                                    StuGuardianPhone.setText(Html.fromHtml("<b>Phone Num \t</b>" + jsonObject.getString("GMobileno") +"\t "+
                                            jsonObject.getString("GPhone")));
                                    StuFatherName.setText(Html.fromHtml("<b>Father \t</b>" + jsonObject.getString("FatherName")));
                                    StuMotherName.setText(Html.fromHtml("<b>Mother \t</b>" + jsonObject.getString("MotherName")));
                                    stuAddress.setText(jsonObject.getString("Address"));

                                    // getJSONArray throws if sibling is missing, which skips the
                                    // sibling strip. The fields set above stay, and the shimmer is
                                    // still stopped after the catch.
                                    JSONArray jsonArray = jsonObject.getJSONArray("sibling");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        String name = jsonObject1.getString("name");
                                        String StudentId = jsonObject1.getString("StudentId");
                                        String LoginId = jsonObject1.getString("LoginId");
                                        String LoginPwd = jsonObject1.getString("LoginPwd");
                                        String siblingImage = jsonObject1.getString("siblingimg");
                                        Log.d("siblibgsdata","have");
                                        Sibling  sibling = new Sibling(siblingImage,name,LoginId,LoginPwd);
                                        // Appends to the adapter's own list and notifies it once
                                        // per sibling.
                                        siblingData.add(sibling);
                                        adapter.notifyDataSetChanged();

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                mShimmerViewContainer.stopShimmerAnimation();
                                mShimmerViewContainer.setVisibility(View.GONE);

                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches sibling records with orgid, stdid and secid, fills the three parallel name, login
     * and password lists, and appends a Sibling with an empty image for each record to
     * siblingData. These list writes happen on the worker thread; onPostExecute then notifies the
     * adapter on the main thread.
     */
    private class SiblingsData extends AsyncTask<String, String, String> {

        String json;

        @Override
        protected String doInBackground(String... strings) {
            try {

                ReadFromServer sh = new ReadFromServer();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("orgid", orgId));
                params.add(new BasicNameValuePair("stdid", Global.studentId));
                params.add(new BasicNameValuePair("secid", Global.sectionId));

                // Same 1 to 999 r parameter as the profile request.
                int rand_int1 = random.nextInt(999) + 1;
                json = sh.makeServiceCall(serverName + "android/siblingdet.php?r=" + rand_int1, 2, params);

                // A null response leaves all lists as they were. A body that is not a JSON array
                // throws here, before the clear calls run, so the lists keep their old contents
                // and the outer catch logs the error.
                if (json != null) {
                    JSONArray jsonArray = new JSONArray(json);
                    siblingsDbName.clear();
                    siblingsDbLoginId.clear();
                    siblingsDbPassword.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String sibName = jsonObject.getString("name");
                        siblingsDbName.add(sibName);


                        String sibId = jsonObject.getString("LoginId");

                        siblingsDbLoginId.add(sibId);


                        String sibPwd = jsonObject.getString("LoginPwd");
                        siblingsDbPassword.add(sibPwd);
                        Log.e(" siblingsdbname1", String.valueOf(siblingsDbName));
                        Log.e(" siblingsdbloginid1", String.valueOf(siblingsDbLoginId));
                        Sibling sibling = new Sibling("",sibName,sibId,sibPwd);
                        siblingData.add(sibling);

                    }

                    Log.e(" siblingsdbname", String.valueOf(siblingsDbName));
                    Log.e(" siblingsdbloginid", String.valueOf(siblingsDbLoginId));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            adapter.notifyDataSetChanged();
            super.onPostExecute(s);
        }
    }

    /**
     * BaseAdapter for a ListView of sibling names. It keeps the three lists passed in by
     * reference, so later changes to them show up after a data-set notification. Row count and
     * items come from the name list only.
     */
    private class SiblingsData1 extends BaseAdapter {
        final ArrayList<String> siblingsDBName;
        final ArrayList<String> siblingsDbLoginId;
        final ArrayList<String> siblingsDbPassword;
        private final LayoutInflater inflater;

        SiblingsData1(ArrayList<String> siblingsDBName, ArrayList<String> siblingsDbLoginId, ArrayList<String> siblingsDbPassword) {
            this.siblingsDBName = siblingsDBName;
            this.siblingsDbLoginId = siblingsDbLoginId;
            this.siblingsDbPassword = siblingsDbPassword;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return siblingsDBName.size();
        }

        @Override
        public Object getItem(int position) {
            return siblingsDBName.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports the same id, 0.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;

            // A recycled row already carries its ViewHolder in its tag, so only new rows are
            // inflated and looked up.
            if (view == null) {
                view = inflater.inflate(R.layout.siblingsstudent, null);
                holder = new ViewHolder();
                holder.name = view.findViewById(R.id.sl);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            if (siblingsDBName.isEmpty())
                holder.name.setText(R.string.no_data);
            else {
                holder.name.setText(siblingsDBName.get(position));
            }

            return view;
        }

        class ViewHolder {
            TextView name;
        }

    }

    /**
     * Holds the orders lock for the whole read. It clears the list and refills it with twelve
     * label/value pairs for every row in Profile_table.
     */
    private class ProfileDisplay extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            synchronized (orders) {
            orders.clear();
            sq = md.getReadableDatabase();

            Cursor c = sq.rawQuery(" SELECT * FROM Profile_table", null);
            SharedPreferences sharedPreferences = getSharedPreferences("ProfileDate", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            // An empty cache only logs, leaving orders empty and the stored date unchanged.
            if (c.getCount() == 0) {
                Log.e("ssss1", "ww");
            } else {
                Log.e("ssss", "ww");
                if (c.moveToFirst()) {
                    do {

                        String pr_admno = c.getString(c.getColumnIndex("Profile_admissionNo"));
                        String pr_classno = c.getString(c.getColumnIndex("Profile_ClassNo"));
                        String pr_course = c.getString(c.getColumnIndex("Profile_Course"));
                        String pr_division = c.getString(c.getColumnIndex("Profile_Division"));
                        String pr_gname = c.getString(c.getColumnIndex("Profile_GName"));
                        String pr_gmobileno = c.getString(c.getColumnIndex("Profile_GMobileno"));
                        String pr_gphone = c.getString(c.getColumnIndex("Profile_GPhone"));
                        String pr_dob = c.getString(c.getColumnIndex("Profile_DOB"));
                        String pr_bloodgroup = c.getString(c.getColumnIndex("Profile_BloodGroup"));
                        String pr_fathername = c.getString(c.getColumnIndex("Profile_FatherName"));
                        String pr_mothername = c.getString(c.getColumnIndex("Profile_MotherName"));
                        String pr_address = c.getString(c.getColumnIndex("Profile_Address"));

                        orders.add(new clsprofile("Admission No", pr_admno));
                        orders.add(new clsprofile("Class No", pr_classno));
                        orders.add(new clsprofile("Course", pr_course));
                        orders.add(new clsprofile("Division", pr_division));
                        orders.add(new clsprofile("Guardian's Name", pr_gname));
                        orders.add(new clsprofile("Guardian's Mobile No", pr_gmobileno));
                        orders.add(new clsprofile("Guardian's Phone Number", pr_gphone));
                        orders.add(new clsprofile("DOB", pr_dob));
                        orders.add(new clsprofile("Blood Group", pr_bloodgroup));
                        orders.add(new clsprofile("Father Name", pr_fathername));
                        orders.add(new clsprofile("Mother Name", pr_mothername));
                        orders.add(new clsprofile("Address", pr_address));

                        // Each row overwrites date in the ProfileDate preferences, so after the
                        // loop it holds the timestamp of the last row read.
                        String pr_date = c.getString(c.getColumnIndex("Profile_currentDateTimeString"));
                        editor.putString("date", pr_date);
                        editor.apply();

                    } while (c.moveToNext());
                }
            }
            // The cursor is closed inside the lock, after iteration ends.
            c.close();
            }

            return null;
        }


    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * Decides whether the student has siblings and saves the answer as siblingsstatus for
     * checkSiblings.
     */
    private class SiblingsCheck1 extends AsyncTask<String, String, String> {
        String json;

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Reads the preferences directly and refreshes the global student and section ids
                // from userdetails before building the request.
                SharedPreferences prfs = context.getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
                String ORG_ID = prfs.getString("orgid", "");
                String SERVER = prfs.getString("servername", "");

                SharedPreferences up = context.getSharedPreferences("userdetails", Context.MODE_PRIVATE);
                Global.studentId = up.getString("StudId", "");
                Global.sectionId = up.getString("SecId", "");

                ReadFromServer sh = new ReadFromServer();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("orgid", ORG_ID));
                params.add(new BasicNameValuePair("stdid", Global.studentId));
                params.add(new BasicNameValuePair("secid", Global.sectionId));

                json = sh.makeServiceCall(SERVER + "/android/siblingdet.php", 2, params);

                // A null response leaves siblingsstatus unchanged. Any other response that lacks
                // the marker text is recorded as YES, including an error page.
                if (json != null) {
                    // the server answers "Not uploaded" when the student has no siblings
                    if (json.contains("Not uploaded")) {
                        SharedPreferences.Editor editor = prfs.edit();
                        Log.e("siblingsstatus drawer", "NO");
                        editor.putString("siblingsstatus", "NO");
                        editor.apply();
                    } else {
                        SharedPreferences.Editor editor = prfs.edit();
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
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            Log.e("onPostExecute: ", "1 check");
            // Runs on the main thread, so checkSiblings can change the label's visibility with the
            // freshly saved status.
            checkSiblings();
        }

    }

}
