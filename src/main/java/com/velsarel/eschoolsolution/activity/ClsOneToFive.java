/*
 * Shows one student's 1-to-5 report card. onCreate reads the school and user preferences, applies
 * the theme and trims the navigation drawer menu, then starts ClassReportCard. That task posts
 * orgid, stdid and secid to the server and parses the JSON array it gets back: a row whose subject
 * is "pdf link" supplies the download URL, and every other row fills the caption and value lists
 * shown in the list view. The Download button queues that URL with DownloadManager, and a
 * background thread polls the download until it ends. orgId, serverName and
 * Global.studentId/sectionId are set in onCreate before the task reads them; json and resultDownd
 * are written by the task and read afterwards.
 */
package com.velsarel.eschoolsolution.activity;

import android.app.Dialog;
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.class_adapter.onetofiveadapter;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.CommonDrawer;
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

public class ClsOneToFive extends CommonDrawer implements android.view.View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Gets one clsprofile per JSON row, including the "pdf link" row that is kept out of the
	 * displayed lists.
	 */
	private ArrayList<clsprofile> orders = new ArrayList<clsprofile>();
	/**
	 * captions and datas are parallel lists: index i of each comes from the same JSON row, and
	 * both are handed to the adapter in that pairing.
	 */
	private ArrayList<String> captions = new ArrayList<String>();
	private ArrayList<String> datas = new ArrayList<String>();
	private ListView lvOneToFive;
	String url;
	private NavigationView navigationViewClass;
	private Button bDownload;
	/**
	 * resultDownd starts as "", so the Download button stays hidden until a response supplies a
	 * "pdf link" row. json holds the raw reply, written in doInBackground and parsed in
	 * onPostExecute.
	 */
	private String orgId, json, resultDownd = "", serverName;
	Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        context = this;
        SharedPreferences prefs = getSharedPreferences("SchoolDetails",
                MODE_PRIVATE);
        // Integer.parseInt throws NumberFormatException on an empty or non-numeric value, so
        // "Color" must already hold a number when this screen opens.
        int theme = Integer.parseInt(prefs.getString("Color", ""));

        // Called before setContentView, which is where the layout is inflated.
        CommonFunctionCalls.setThemeApp(this, theme);

		setContentView(R.layout.onetofive);
        orgId = prefs.getString("orgid", "");
		String cce = prefs.getString("cce", "");
		String PublicTabulation = prefs.getString("PublicTabulation", "");
		String fees = prefs.getString("fees", "");
		String logoURL = prefs.getString("URL", "");
		String onetofive = prefs.getString("1to5", "");
		String homeworkAvail = prefs.getString("homework", "");
		String ofees = prefs.getString("onlinefees", "");
		serverName = prefs.getString("servername", "");
		String Diary = prefs.getString("diary", "");
		bDownload = (Button) findViewById(R.id.download);
		String attendance = prefs.getString("attendance", "");
		Log.e("homewrk", homeworkAvail);
		navigationViewClass = (NavigationView) findViewById(R.id.nav_view);
		View header = navigationViewClass.getHeaderView(0);
		RelativeLayout navHeader = (RelativeLayout) header
				.findViewById(R.id.nav_head);

		SharedPreferences userPrefs = getSharedPreferences("userdetails", MODE_PRIVATE);
		String user = userPrefs.getString("user", "");
		// ClassReportCard reads these ids, and so does the download file name, so the task must
		// start after this point.
		Global.studentId = userPrefs.getString("StudId", "");
		Global.sectionId = userPrefs.getString("SecId", "");
		Menu nav_menu = navigationViewClass.getMenu();
		// Only the literal text "null" hides the tracker group. "null" holds no regex
		// metacharacters, so matches works as an exact comparison here.
		if (prefs.getString("tracking", "").matches("null")) {
			nav_menu.removeGroup(R.id.gpsttracker);
		}
		// Users "1" and "2" get different menus. User "2" also loses the tracker group when
		// busname is empty, and loses the admin group and the home and login items. Any other user
		// value keeps all of these.
		if (user.equals("1")) {
			nav_menu = navigationViewClass.getMenu();
			nav_menu.removeGroup(R.id.State);
		} else if (user.equals("2")) {
			if (userPrefs.getString("busname", "").matches("")) {
				nav_menu.removeGroup(R.id.gpsttracker);
			}
		}
		if (user.equals("2")) {
			nav_menu = navigationViewClass.getMenu();
			nav_menu.removeGroup(R.id.Admin_grp);
			nav_menu.findItem(R.id.nav_home).setVisible(false);
			nav_menu.findItem(R.id.nav_login).setVisible(false);
		}
		if (homeworkAvail.equals("N")) {
			hideItem();
		}
		if (fees.equals("N")) {
			nav_menu.findItem(R.id.nav_fees).setVisible(false);
			nav_menu.findItem(R.id.nav_busfees).setVisible(false);
		}
		if (ofees.equals("N")) {
			nav_menu.removeGroup(R.id.onlinefees);
		}
		// cce chooses which marking group survives. "N" keeps usa, "S" keeps State, and any other
		// value keeps cce. Only in that last case can the "1to5" flag hide nav_1to5.
		switch (cce) {
		case "N":
			nav_menu.removeGroup(R.id.cce);
			nav_menu.removeGroup(R.id.State);
			break;
		case "S":
			nav_menu.removeGroup(R.id.cce);
			nav_menu.removeGroup(R.id.usa);
			break;
		default:
			nav_menu.removeGroup(R.id.usa);
			nav_menu.removeGroup(R.id.State);
			if (onetofive.equals("N")) {
				nav_menu.findItem(R.id.nav_1to5).setVisible(false);
			}
			break;
		}
		if (PublicTabulation.equals("N")) {
			nav_menu.findItem(R.id.nav_marklist).setVisible(false);
		}
		if (Diary.equals("N")) {
			nav_menu.findItem(R.id.nav_dairy).setVisible(false);
		}
		if (attendance.equals("N")) {
			nav_menu.findItem(R.id.nav_Attendance).setVisible(false);
		}
		ImageView logo = (ImageView) navigationViewClass.getHeaderView(0)
				.findViewById(R.id.imageView);
		Glide.with(this).load(logoURL).into(logo);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		lvOneToFive = (ListView) findViewById(R.id.lstonetofive);
		// onPostExecute is posted to the main thread, so it cannot run until onCreate has returned
		// and the button listener below is in place.
		new ClassReportCard().execute();

		bDownload.setOnClickListener(v -> {
            if (isNetworkAvailable()) {
                // Uses whatever URL the most recent ClassReportCard run stored in resultDownd.
                Uri Download_Uri = Uri.parse(resultDownd);
                DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
                String desc = "Downloading result please wait";
                //Setting description and title of request
                request.setDescription(desc);
                request.setTitle("result.pdf");
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // The file is named after the student id, so student id 1234 is saved as
                // Downloads/1234.pdf. The notification title stays "result.pdf".
                String nameOfFile = Global.studentId + ".pdf";
                //Save the downloaded file in the public Downloads directory
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, nameOfFile);
                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                long downloadId = downloadManager.enqueue(request);
                // Each pass queries the row for downloadId. The loop ends when that row no longer
                // exists, when the status is successful, or when statusMessage reports failure.
                // Pending, paused and running states loop again at once.
                final Thread thread = new Thread(() -> {
                    boolean downloading = true;

                    while (downloading) {
                        DownloadManager.Query q = new DownloadManager.Query();
                        q.setFilterById(downloadId);
                        Cursor cursor = downloadManager.query(q);
                        if (!cursor.moveToFirst()) {
                            cursor.close();
                            break;
                        }
                        int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

                        // statusMessage returns "Download failed!" only for STATUS_FAILED, so this
                        // text test is the same as checking for that status.
                        if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL || statusMessage(cursor).matches("Download failed!")) {
                            downloading = false;
                        }
                        cursor.close();
                    }
                });
                thread.start();

            } else {
                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("No Internet Connection Found")
                        .setContentText(
                                "A valid internet connection required to perform this operation")
                        .setConfirmText("ok")
                        .setConfirmClickListener(Dialog::dismiss).show();
            }


		});

		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer,
				toolbar, R.string.navigation_drawer_open,
				R.string.navigation_drawer_close);
		drawer.addDrawerListener(toggle);
		toggle.syncState();
		navigationViewClass.setNavigationItemSelectedListener(this);
		drawer();

        // The theme number picks the button colour and the header drawable. 5, and any number not
        // listed, such as 12, falls to default and gets themepack5 and sidenav5.
        switch (theme) {
            case 1:
                bDownload.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack1));
                navHeader.setBackgroundResource(R.drawable.sidenav1);
                break;
            case 2:
                bDownload.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack2));
                navHeader.setBackgroundResource(R.drawable.sidenav2);
                break;
            case 3:
                bDownload.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack3));
                navHeader.setBackgroundResource(R.drawable.sidenav3);
                break;
            case 4:
                bDownload.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack4));
                navHeader.setBackgroundResource(R.drawable.sidenav4);
                break;
            case 6:
                bDownload.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack6));
                navHeader.setBackgroundResource(R.drawable.sidenav6);
                break;
            case 7:
                bDownload.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack7));
                navHeader.setBackgroundResource(R.drawable.sidenav7);
                break;
            case 8:
                bDownload.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack8));
                navHeader.setBackgroundResource(R.drawable.sidenav8);
                break;
            case 9:
                bDownload.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack9));
                navHeader.setBackgroundResource(R.drawable.sidenav9);
                break;
            case 10:
                bDownload.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack10));
                navHeader.setBackgroundResource(R.drawable.sidenav10);
                break;
            case 11:
                bDownload.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack11));
                navHeader.setBackgroundResource(R.drawable.sidenav11);
                break;
            default:
                bDownload.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
                navHeader.setBackgroundResource(R.drawable.sidenav5);
                break;
        }
    }

	/**
	 * onPreExecute shows a progress dialog on the UI thread. doInBackground makes the request and
	 * stores the reply in json rather than returning it. onPostExecute dismisses the dialog,
	 * rebuilds the lists and sets the button's visibility.
	 */
	class ClassReportCard extends AsyncTask<String, String, String> {
		ProgressDialog pg;

        @Override
        protected String doInBackground(String... params) {
            ReadFromServer rfs = new ReadFromServer();
            List<NameValuePair> data = new ArrayList<>();

            data.add(new BasicNameValuePair("orgid", orgId));
            data.add(new BasicNameValuePair("stdid", Global.studentId));
            data.add(new BasicNameValuePair("secid", Global.sectionId));
            Log.e("here", orgId + " " + Global.studentId + " " + Global.sectionId);
            // The reply goes into the json field, and the method returns null, so onPostExecute
            // ignores its result argument and reads json instead.
            json = rfs.makeServiceCall(serverName + "/android/readonetofive.php", 2, data);
            return null;
        }

        @Override
        protected void onPreExecute() {
            pg = new ProgressDialog(ClsOneToFive.this);
            pg.setTitle(getString(R.string.loading));
            pg.setMessage(getString(R.string.loading));
            pg.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            pg.dismiss();
            clsprofile order;
            // Clearing first means a refresh replaces the rows instead of adding them to the
            // previous run's rows.
            orders.clear();
            captions.clear();
            datas.clear();
            // With no reply, the lists stay empty and no new adapter is set in this run.
            if (json != null) {
                try {
                    JSONArray jArr = new JSONArray(json);
                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject jobj = jArr.getJSONObject(i);
                        order = new clsprofile(jobj.getString("subject"), jobj.getString("value"));
                        orders.add(order);
                        // If several rows carry "pdf link", the last one wins. resultDownd is not
                        // reset when a run starts, so a link from an earlier run stays in place
                        // when a refreshed reply has none.
                        if (jobj.getString("subject").matches("pdf link")) {
                            resultDownd = jobj.getString("value");
                        } else {
                            captions.add(jobj.getString("subject"));
                            datas.add(jobj.getString("value"));
                        }
                    }
                    onetofiveadapter order_adapter = new onetofiveadapter(ClsOneToFive.this, datas, captions);
                    lvOneToFive.setAdapter(order_adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("JSON Data", "Didn't receive any data from server!");
            }

            // INVISIBLE hides the button while keeping its space in the layout.
            if (resultDownd.length() == 0) {
                bDownload.setVisibility(View.INVISIBLE);
            } else {
                bDownload.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(result);
        }
    }

	/**
	 * Hides only the homework item; the rest of the menu is left as it is.
	 */
	private void hideItem() {
		Menu nav_Menu = navigationViewClass.getMenu();

		nav_Menu.findItem(R.id.nav_Homework).setVisible(false);
	}

	/**
	 * True only when there is an active network and it reports itself connected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Maps the cursor's status column to a message. The polling loop uses only the "Download
	 * failed!" result.
	 */
	private String statusMessage(Cursor c) {
		String msg = "";

		switch (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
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

	/**
	 * An open drawer is closed first. Otherwise the app goes to MainActivity and finishes this
	 * activity, so Back does not return here.
	 */
	@Override
	public void onBackPressed() {
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			Intent intent = new Intent(ClsOneToFive.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	// Menu
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every branch that starts another screen finishes this activity, except about-us. That
		// one opens the stored URL with ACTION_VIEW and keeps this screen on the stack.
		final int id = item.getItemId();
		if (id == R.id.action_home) {
			Intent i = new Intent(getApplicationContext(), Home.class);
			startActivity(i);
			finish();
			return true;
		}
		// Logout operation
		else if (id == R.id.logout) {
			Intent ik = new Intent(getApplicationContext(), LoginActivity.class);
			SharedPreferences usd = getSharedPreferences("userdetails",
					MODE_PRIVATE);
			SharedPreferences.Editor ed = usd.edit();
			// Storing "0" matches neither the "1" nor the "2" check that onCreate uses to shape
			// the menu.
			ed.putString("user", "0");
			ed.apply();
			AppPreferences preference = new AppPreferences(
					ClsOneToFive.this);
			preference.removeAdminTracking();
			// Clearing the shared student id keeps a later request from reusing it until the next
			// login sets it again.
			Global.studentId = null;
			startActivity(ik);
			finish();
			return true;
		}
		// settings menu
		else if (id == R.id.action_settings) {
			Intent i = new Intent(getApplicationContext(), Settings.class);
			startActivity(i);
			finish();
			return true;
		} else if (id == R.id.action_gallery) {
			Intent i = new Intent(getApplicationContext(), GalleryActivity.class);
			startActivity(i);
			finish();
			return true;
		} else if (id == R.id.action_aboutus) {
			SharedPreferences schoolname = getSharedPreferences("SchoolDetails",
					MODE_PRIVATE);
			String data = schoolname.getString("aboutus", "");
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
			startActivity(i);
			return true;
		} else if (id == R.id.action_refresh) {
			// Runs the report request again. This branch has no return, so it falls through to
			// super.onOptionsItemSelected.
			new ClassReportCard().execute();

		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * These empty handlers only satisfy the implemented interfaces. The Download button uses its
	 * own lambda listener instead.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
	}


}
