/*
 * Shows the school's photo albums to a teacher inside the teacher navigation drawer. It also
 * handles the shared options menu: navigation, logout, an SMS balance check and a voice log
 * viewer. On creation it reads school settings from the "SchoolDetails" preferences and applies
 * the theme colour. It then clicks the load button once layout is done, which runs fetchImage to
 * post orgid to the gallery category endpoint. The reply fills three parallel lists (album label,
 * photo count, thumbnail), which become DataModel rows in a CustomAdapter. A row tap that reaches
 * myOnClickListener strips the album label prefix and opens GalleryImageList for that album.
 */
package com.velsarel.eschoolsolution.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.class_adapter.CustomAdapter;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.TeacherDrawer;
import com.velsarel.eschoolsolution.gallery.GalleryImageList;
import com.velsarel.eschoolsolution.model_class.DataModel;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.utils.AppPreferences;
import com.velsarel.eschoolsolution.web_call.MyHandler;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryActivityTeacher extends TeacherDrawer implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    /**
     * Album labels, each prefixed with "Album Name    : " by fetchImage. Index i here matches
     * index i in gallary and thumbnail, and the adapter loop relies on that.
     */
    private final ArrayList<String> url = new ArrayList<>();
    /**
     * Photo-count labels such as "No of Photos : 12", one per album, at the same index as url.
     */
    private final ArrayList<String> gallary = new ArrayList<>();
    /**
     * Progress dialog shared by fetchImage and loadimage. Each onPreExecute replaces it, so a task
     * can only dismiss the latest dialog.
     */
    private ProgressDialog pg;
    /**
     * Json holds the raw reply of the latest gallery request. It is written on the background
     * thread and read in onPostExecute, and null there means no data arrived.
     */
    private String orgid, servername, Json;
    /**
     * Role code read from "userdetails" in onCreate: "1" and "2" pick their own menus, and any
     * other value, "" included, gets the main menu.
     */
    private String user;
    /**
     * Thumbnail URLs, cleared and refilled together with url and gallary.
     */
    private final ArrayList<String> thumbnail = new ArrayList<>();
    /**
     * Static so row views can reach it. onDestroy clears it only while it still belongs to this
     * instance, so a listener installed by a newer instance of this activity is kept.
     */
    public static View.OnClickListener myOnClickListener;


    private Button load;
    private RecyclerView recyclerView;

    /**
     * Used by AsynctaskRunner for the connectivity check from its background thread.
     */
    Context context;
    String value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        SharedPreferences sharedPreferences = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        // "Color" must hold an integer string. The empty default makes Integer.parseInt throw
        // NumberFormatException, which ends onCreate.
        int color = Integer.parseInt(sharedPreferences.getString("Color", ""));
        String ccepost = sharedPreferences.getString("cce", "");
        String cce1to5post = sharedPreferences.getString("1to5", "");
        // The theme is applied before setContentView so the inflated layout picks it up.
        CommonFunctionCalls.setThemeApp(this, color);
        teachertheme(color);
        setContentView(R.layout.activity_gallery_teacher);
        orgid = sharedPreferences.getString("orgid", "");
        String schooluri = sharedPreferences.getString("URL", "");
        servername = sharedPreferences.getString("servername", "");
        String onlinefees = sharedPreferences.getString("onlinefees", "");
        // Created before any data loads, so rows built later already have a listener to use.
        myOnClickListener = new MyOnClickListener();
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        RelativeLayout navRelativeLayout = (RelativeLayout) navigationView.getHeaderView(0).findViewById(R.id.nav_head_blank);
        navigationView.setNavigationItemSelectedListener(this);
        ImageView imageView = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.imageView);
        Glide.with(this).load(schooluri).into(imageView);
        {
            load = (Button) findViewById(R.id.load);


            // post queues the click until the button is attached, so the first album fetch starts
            // without user input. The listener on the next line is set before the queued click
            // runs, because the posted action runs later on the main thread.
            load.post(() -> load.performClick());
            // Each click builds a new fetchImage, since an AsyncTask instance can execute only
            // once.
            load.setOnClickListener(view -> new fetchImage().execute());
            // Colours 1 to 11 pick the matching sidenav header drawable; any other value leaves
            // the layout's default header.
            if (color < 12) {
                switch (color) {
                    case 1:
                        navRelativeLayout.setBackgroundResource(R.drawable.sidenav1);
                        break;
                    case 2:
                        navRelativeLayout.setBackgroundResource(R.drawable.sidenav2);
                        break;
                    case 3:
                        navRelativeLayout.setBackgroundResource(R.drawable.sidenav3);
                        break;
                    case 4:
                        navRelativeLayout.setBackgroundResource(R.drawable.sidenav4);
                        break;
                    case 5:
                        navRelativeLayout.setBackgroundResource(R.drawable.sidenav5);
                        break;
                    case 6:
                        navRelativeLayout.setBackgroundResource(R.drawable.sidenav6);
                        break;
                    case 7:
                        navRelativeLayout.setBackgroundResource(R.drawable.sidenav7);
                        break;
                    case 8:
                        navRelativeLayout.setBackgroundResource(R.drawable.sidenav8);
                        break;
                    case 9:
                        navRelativeLayout.setBackgroundResource(R.drawable.sidenav9);
                        break;
                    case 10:
                        navRelativeLayout.setBackgroundResource(R.drawable.sidenav10);
                        break;
                    case 11:
                        navRelativeLayout.setBackgroundResource(R.drawable.sidenav11);
                        break;

                }
            }

            SharedPreferences sp = getSharedPreferences("userdetails", MODE_PRIVATE);
            user = sp.getString("user", "");


            teacherdrawer();

        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The first back press only closes an open drawer. A second press goes to MainActivity and
        // finishes this activity so it is not left on the stack.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();

        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The notification value is only logged; returning true keeps the menu displayed.
        SharedPreferences sp = getSharedPreferences("tokn", MODE_PRIVATE);
        String noti = sp.getString("noti", "");
        Log.e("noti", noti);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // user is never null here because onCreate reads it with a "" default.
        if (user.equals("1")) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.admin, menu);

        } else if (user.equals("2")) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.home, menu);

        } else {
            getMenuInflater().inflate(R.menu.main, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_admin) {
            Intent intent = new Intent(getApplicationContext(), AdminActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        if (id == R.id.action_settings) {
            Intent intent = new Intent(getApplicationContext(), Settings.class);
            startActivity(intent);
            finish();
            return true;
        }
        // Restarts this same activity and finishes the current one, which reloads the albums from
        // scratch.
        if (id == R.id.action_gallery) {
            Intent intent = new Intent(getApplicationContext(), GalleryActivityTeacher.class);
            startActivity(intent);
            finish();
            return true;
        }
        else if (id == R.id.action_aboutus) {
            SharedPreferences sp = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
            String aboutus = sp.getString("aboutus", "");
            Intent startIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(aboutus));
            startActivity(startIntent);
            return true;
        } else if (id == R.id.action_bal) {
            // This branch and the log branches below have no return of their own and end at the
            // super call at the bottom.
            new AsynctaskRunner().execute();
        } else if (id == R.id.action_smslog) {
            Intent smslog = new Intent(getApplicationContext(), SmsLogTeacher.class);
            startActivity(smslog);
            finish();
        } else if (id == R.id.action_voicesmslog) {
            SharedPreferences sharedPreferences1 = getSharedPreferences("voiceuserdetails", MODE_PRIVATE);
            String path = sharedPreferences1.getString("path", "");
            // The stored path "null" marks that no voice log exists. matches with this plain
            // pattern behaves like equals.
            if (path.matches("null")) {
                SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                pDialog.setTitleText("No Log Found")
                        .setContentText("No Log Files Found in Application")
                        .setConfirmText("i understand!")
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            } else {
                File file = new File(path);
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                // The file is shared through the app's FileProvider authority as a content URI.
                // FLAG_GRANT_READ_URI_PERMISSION on the next line lets the viewing app read it.
                intent.setDataAndType(FileProvider.getUriForFile(GalleryActivityTeacher.this, "com.velsarel.eschoolsolution.provider", file), "text/plain");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);

            }
        } else if (id == R.id.logout) {
            Intent logout = new Intent(getApplicationContext(), LoginActivity.class);
            SharedPreferences sharedPreferences1 = getSharedPreferences("userdetails", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences1.edit();
            // Resetting the role to "0" makes later menus fall back to the main menu before the
            // login screen opens.
            editor.putString("user", "0");
            editor.apply();
            new AppPreferences(this).removeAdminTracking();
            startActivity(logout);
            finish();
            return true;
        }
        else if (id == R.id.action_home) {
            Intent home = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(home);
            finish();
            return true;
        } else if (id == R.id.action_login) {
            Intent chklog = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(chklog);
            finish();
            return true;
        }
        else if (id == R.id.action_refresh) {
            // Refresh finishes and relaunches the same intent, with transitions turned off both
            // ways so the reload does not animate.
            finish();
            overridePendingTransition(0, 0);
            startActivity(getIntent());
            overridePendingTransition(0, 0);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onDestroy() {
        // The owner check stops an older instance, destroyed after a newer one started, from
        // clearing the newer instance's listener.
        if (myOnClickListener instanceof MyOnClickListener
                && ((MyOnClickListener) myOnClickListener).owner() == this) {
            myOnClickListener = null;
        }
        super.onDestroy();
    }

    /**
     * Row tap handler: finds which album the tapped row shows and opens its image list.
     */
    private class MyOnClickListener implements View.OnClickListener {

        MyOnClickListener() {
        }

        GalleryActivityTeacher owner() {
            return GalleryActivityTeacher.this;
        }

        @Override
        public void onClick(View view) {
            removeItem(view);
        }

        private void removeItem(View v) {
            // Maps the tapped row view to its adapter position, then to its holder, to read the
            // album label drawn in that row.
            int selectedItemPosition = recyclerView.getChildPosition(v);
            RecyclerView.ViewHolder viewHolder
                    = recyclerView.findViewHolderForPosition(selectedItemPosition);
            TextView textViewName
                    = (TextView) viewHolder.itemView.findViewById(R.id.textViewName);
            String deleteitem = (String) textViewName.getText();
            // Removes the label prefix, so "Album Name    : Sports" becomes "Sports". The spacing
            // must match the prefix built in fetchImage.
            String send = deleteitem.replace("Album Name    : ", "");

            Log.e("selected", send);
            Intent intent = new Intent(GalleryActivityTeacher.this, GalleryImageList.class);
            // The bare album name is passed under the "Group" extra.
            intent.putExtra("Group", send.toString());
            startActivity(intent);
        }
    }

    //image load


    class loadimage extends AsyncTask<String, String, String> {
        int current;


        /**
         * For each entry in url, posts orgid and that entry as "album" to the album endpoint. The
         * entry still carries the "Album Name    : " prefix. The inner loop reads element 0 of the
         * reply on each pass and adds its "url" to thumbnail, once for each index from i up to the
         * array length.
         */
        @Override
        protected String doInBackground(String... params) {
            Log.e("count ", String.valueOf(url.size()));
            for (int i = 0; i < url.size(); i++) {
                Log.e("call", String.valueOf(i));
                String imgurl = servername + "/android/galleryalbum.php";
                Log.e("img url", imgurl);
                String action = imgurl;
                ReadFromServer rrs = new ReadFromServer();
                List<NameValuePair> nvp = new ArrayList<NameValuePair>();
                nvp.add(new BasicNameValuePair("orgid", orgid));
                nvp.add(new BasicNameValuePair("album", url.get(i)));
                // Json is overwritten on each request, so only the last reply decides what
                // onPostExecute does.
                Json = rrs.makeServiceCall(action, 2, nvp);
                if (Json != null) {
                    try {
                        JSONArray jArray = new JSONArray(Json);
                        // continues with the album index as the counter
                        for (; i < jArray.length(); i++) {
                            JSONObject json = jArray.getJSONObject(0);
                            String muval = json.getString("url");
                            thumbnail.add(muval);
                        }
                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            pg = new ProgressDialog(GalleryActivityTeacher.this);
            pg.setTitle(R.string.loading);
            pg.setMessage("Loading");
            pg.setCancelable(true);
            pg.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            pg.dismiss();
            if (Json != null) {
                // Only the thumbnail count is reported; the adapter is not rebuilt here.
                Log.wtf("thumbnail", String.valueOf(thumbnail.size()));
                super.onPostExecute(result);
            } else {
                pg.dismiss();
                Log.e("JSON Data", "Didn't receive any data from server!");

            }

        }
    }


    //Image Load End


    //Image Fetch

    class fetchImage extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... params) {
            // Clearing on the worker thread before the request makes a refetch replace the lists
            // rather than append to them.
            url.clear();
            gallary.clear();
            thumbnail.clear();
            String imgurl = servername + "/android/gallerycategory.php";
            String action = imgurl;
            ReadFromServer rrs = new ReadFromServer();
            List<NameValuePair> nvp = new ArrayList<NameValuePair>();
            nvp.add(new BasicNameValuePair("orgid", orgid));
            // The raw reply is kept in Json for onPostExecute to parse on the main thread.
            Json = rrs.makeServiceCall(action, 2, nvp);
            return null;
        }

        @Override
        protected void onPreExecute() {
            pg = new ProgressDialog(GalleryActivityTeacher.this);
            pg.setTitle(R.string.loading);
            pg.setMessage("Loading");
            pg.setCancelable(true);
            pg.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            pg.dismiss();
            if (Json != null) {
                try {
                    // Expects a JSON array of objects with album, count and thump keys. For
                    // example, {"album":"Sports","count":"12","thump":"t.jpg"} becomes "Album Name
                    // : Sports", "No of Photos : 12" and "t.jpg".
                    JSONArray jArray = new JSONArray(Json);
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json = jArray.getJSONObject(i);
                        String muval = "Album Name    : " + json.getString("album");
                        String count = "No of Photos : " + json.getString("count");
                        url.add(muval);
                        gallary.add(count);
                        thumbnail.add(json.getString("thump"));
                    }
                    // Rows are built from the three lists by shared index, with each row also
                    // given its position i.
                    ArrayList<DataModel> dataModels = new ArrayList<>();
                    for (int i = 0; i < url.size(); i++) {
                        dataModels.add(new DataModel(url.get(i), gallary.get(i), i, thumbnail.get(i)));
                    }
                    CustomAdapter adapter = new CustomAdapter(dataModels, GalleryActivityTeacher.this, true);
                    recyclerView.setAdapter(adapter);
                } catch (final JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(GalleryActivityTeacher.this, "Unable to load gallery", Toast.LENGTH_SHORT).show();
                }
                super.onPostExecute(result);
            } else {
                // A null reply is only logged, so the list keeps whatever it showed before.
                pg.dismiss();
                Log.e("JSON Data", "Didn't receive any data from serverside!");

            }

        }
    }
    //Image Fetch END

    List<String> Name = new ArrayList<>();
    int i = 0;


    /**
     * Checks the SMS balance. The background step builds a provider-specific URL from the Global
     * credentials, fetches it and turns the reply into Balance. onPostExecute then shows one of
     * three dialogs chosen by sn.
     */
    private class AsynctaskRunner extends AsyncTask<String, String, String> {
        /**
         * Built in the constructor, which runs on the calling thread, so it exists before
         * onPreExecute shows it.
         */
        final ProgressDialog pd;
        /**
         * Text shown in the balance dialog. A null reply sets "unavailable"; a provider code with
         * no parse branch leaves it null.
         */
        String Balance;
        ConnectivityManager connect = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        /**
         * Status flag read by onPostExecute: "nt" shows the offline dialog and "Invalid" the
         * authorisation dialog. Any other value, including this initial one, shows the balance
         * dialog.
         */
        String sn = "helllo";

        public AsynctaskRunner() {
            this.pd = new ProgressDialog(GalleryActivityTeacher.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setTitle("Checking..");
            pd.setMessage("Please Wait");
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String SMSURL = null;
            String provider = Global.PROVIDER;
            String pwd = Global.PASSWORD;
            String type = Global.SENDERID;
            String id = Global.USERNAME;
            Log.e("then", provider + " " + type + " " + id);
            // Each provider branch checks connectivity first. When offline it sets sn to "nt" and
            // returns before any request is made.
            if (provider.matches("LM2")) {
                if (!CommonFunctionCalls.isInternet(context)) {
                    sn = "nt";
                    return null;
                }
                SMSURL = "https://provider-two.example/api/v1/" + pwd + "/balance.json";
            } else if (provider.matches("LM1")) {
                if (!CommonFunctionCalls.isInternet(context)) {
                    sn = "nt";
                    return null;
                }
                SMSURL = "https://www.businesssms.co.in/sms.aspx?ID=" + id + "&pwd=" + pwd;
            } else if (provider.matches("LM3")) {
                if (!CommonFunctionCalls.isInternet(context)) {
                    sn = "nt";
                    return null;
                }
                SMSURL = "https://www.full2ads.com/app/miscapi/" + pwd + "/getBalance/true/";
            } else if (provider.equals("LM4")) {
                if (!CommonFunctionCalls.isInternet(context)) {
                    sn = "nt";
                    return null;
                }
                SMSURL = "https://provider-four.example/api/v4/?method=account.credits&api_key=" + pwd;
            } else if (provider.equals("LM5")) {
                if (!CommonFunctionCalls.isInternet(context)) {
                    sn = "nt";
                    return null;
                }
                SMSURL = "https://provider-five.example/api/api.php?ver=1&mode=1&action=get_balance&route=2&login_name=" + id + "&api_password=" + pwd;
            } else if (provider.equals("LM6")) {
                if (!CommonFunctionCalls.isInternet(context)) {
                    sn = "nt";
                    return null;
                }
                SMSURL = "https://provider-six.example/creditsleft/" + id + "/" + pwd + "/T";
            } else if (provider.matches("OTHER")) {
                if (!CommonFunctionCalls.isInternet(context)) {
                    sn = "nt";
                    return null;
                }
                // For OTHER the SENDERID value is used as the complete balance URL, and its reply
                // is shown as is.
                SMSURL = type;
                Log.e("here", SMSURL);
            }

            MyHandler sh = new MyHandler();

            // Making a request to url and getting respoce
            String url = SMSURL;
            String jsonStr = sh.makeServiceCall(url);
            // A null reply sets Balance to "unavailable" without touching sn, so the dialog reads
            // "Your Current Sms Balance is unavailable".
            if (jsonStr == null) {
                Log.e("JSON Data", "JSON data error!");
                Balance = "unavailable";
                return null;
            }
            if (provider.equals("LM2")) {
                // Splits on `,"` and keeps the second piece, then keeps what follows the first
                // colon. For example {"status":"ok","balance":120,"x":1} gives the piece
                // balance":120, which yields "120".
                String BalanceLM2[] = jsonStr.split(",\"");
                String LM2s = BalanceLM2[1];
                String LM2strings[] = LM2s.split(":");
                Balance = LM2strings[1];
                Log.e("here", Balance);
            }
            if (provider.equals("LM1")) {
                // The reply must be at least four characters long, or substring throws. A reply
                // starting with "Auth" marks failed credentials and switches sn to "Invalid".
                String BalanceLM1 = jsonStr.substring(0, 4);
                Balance = BalanceLM1;
                if (BalanceLM1.equals("Auth"))
                    sn = "Invalid";
            }
            if (provider.equals("OTHER")) {
                Balance = jsonStr;
            }
            if (provider.equals("LM3")) {
                // Strips the array brackets, takes the third comma-separated field and keeps its
                // value without quotes. For example [{"a":"x","b":"y","bal":"250"}] gives
                // "bal":"250", which yields 250.
                jsonStr = jsonStr.replace("[{", "");
                jsonStr = jsonStr.replace("}]", "");
                String value[] = jsonStr.split(",");
                String BalanceLM2s = value[2];
                String LM2strings[] = BalanceLM2s.split(":");
                String BalanceLM2 = LM2strings[1];
                BalanceLM2 = BalanceLM2.replace("\"", "");
                // Removes the two-character text "/n", not a newline character.
                BalanceLM2 = BalanceLM2.replace("/n", "");
                Balance = BalanceLM2;

            }

            if (provider.equals("LM4")) {
                // A reply mentioning "suspended" counts as zero credits. Otherwise the "data"
                // member is read as text and its braces, quotes, colons and the word credits are
                // removed, so {"credits":500} becomes "500".
                if (jsonStr.contains("suspended"))
                    Balance = "0";
                else {
                    try {
                        JSONObject JB = new JSONObject(jsonStr);
                        String Balances = JB.getString("data");
                        Log.e("here", Balances);
                        Balances = Balances.replace("{", "");
                        Balances = Balances.replace("\"", "");
                        Balances = Balances.replace("}", "");
                        Balances = Balances.replace(":", "");
                        Balances = Balances.replace("credits", "");
                        Balance = Balances;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Balance = "unavailable";

                    }
                }

            }
            if (provider.equals("LM5")) {
                jsonStr = jsonStr.replace("/n", "");
                Balance = jsonStr;
            }
            if (provider.equals("LM6")) {
                jsonStr = jsonStr.replace("/n", "");
                Balance = jsonStr;
            }
            if (jsonStr != null) {
                try {
                    // Only logs a server error message when the reply is a JSON object with a true
                    // "Error" flag. A non-object reply just prints a stack trace, and Balance is
                    // kept either way.
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    boolean error = jsonObj.getBoolean("Error");

                    if (error) {
                        String errorMsg = jsonObj.getString("message");
                        Log.e("Add Prediction Error: ", "> " + errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }

            } else {
                Log.e("JSON Data", "JSON data error!");
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            // Dialog choice follows sn: offline first, then failed authorisation, otherwise the
            // balance text.
            if (sn.equals("nt")) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(GalleryActivityTeacher.this);
                alertDialogBuilder.setTitle("No Internet Connection");
                alertDialogBuilder.setMessage("You are offline please check your internet connection");
                alertDialogBuilder.setIcon(R.drawable.ic_info_outline_black_24dp);
                alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            } else
            {
                if (sn.equals("Invalid")) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(GalleryActivityTeacher.this);
                    alertDialogBuilder.setTitle("Authorisation Failed");
                    alertDialogBuilder.setMessage("Invalid Combination Found");
                    alertDialogBuilder.setIcon(R.drawable.ic_info_outline_black_24dp);
                    alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(GalleryActivityTeacher.this);
                    alertDialogBuilder.setTitle("Information");
                    alertDialogBuilder.setMessage("Your Current Sms Balance is " + Balance);
                    alertDialogBuilder.setIcon(R.drawable.ic_info_outline_black_24dp);
                    alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
        }
    }
}
