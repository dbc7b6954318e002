/*
 * Shows the principal's home screen. It is a three-column grid of menu tiles fetched from the
 * school portal, with a search box that filters them and a toolbar titled with the stored school
 * name. onCreate starts a shimmer placeholder and queues an asynchronous request. The request's
 * callback fills menuList on a background thread, then on the UI thread appends a fixed Log out
 * tile, hands the list to the adapter and hides the shimmer. menuList stays the unfiltered master
 * list, and filterText builds a fresh subset from it on every query change. The toolbar's log-out
 * item clears the stored user details, and two back presses within three seconds close the app.
 */
package com.velsarel.eschoolsolution.principal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.activity.LoginActivity;
import com.velsarel.eschoolsolution.get_login_package.LoginActivityNew;
import com.velsarel.eschoolsolution.principal.Models.Menu;
import com.velsarel.eschoolsolution.principal.adapter.PrinicipalMenuAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrincipalMenu extends AppCompatActivity {

    private RecyclerView menuRecycle;
    /**
     * Master list of every enabled server item plus the Log out tile. Filtering never removes from
     * it; it only gives the adapter a subset. On the first load the adapter is handed this same
     * instance.
     */
    private final List<Menu> menuList = new ArrayList<>();
    private PrinicipalMenuAdapter adapter;
    private SharedPreferences userdetails;
    private SearchView searchApp;
    private ShimmerFrameLayout mShimmerViewContainer;
    private Toolbar appBar;
    private String schoolName;
    /**
     * Set by the first back press and cleared by a delayed task three seconds later; a back press
     * while it is true exits.
     */
    private Boolean exit=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal_menu3);
        userdetails = getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        searchApp = findViewById(R.id.searchApp);

        // Filtering already runs on every keystroke, so submit needs no work of its own; returning
        // true marks both events as handled.
        searchApp.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                filterText(s);
                return true;
            }
        });

        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        mShimmerViewContainer.startShimmerAnimation();

        // The request is only queued here; its callback runs later on a background thread and uses
        // the adapter created below.
        getMenus();
        SharedPreferences teacherNamePref = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        schoolName = teacherNamePref.getString("SchoolName","");
        appBar=findViewById(R.id.toolbar);
        appBar.setTitle(schoolName);
        setSupportActionBar(appBar);
        adapter = new PrinicipalMenuAdapter(PrincipalMenu.this);
        menuRecycle = findViewById(R.id.menuRecycle);
        menuRecycle.setAdapter(adapter);
        // Three tiles per row, so six server items plus Log out, seven tiles in all, fill three
        // rows.
        menuRecycle.setLayoutManager(new GridLayoutManager(this, 3));
    }

    /**
     * Reads the organisation id and the stored StudId and Username, and sends them as the orgid,
     * userid and jobRole query parameters. The POST body is empty, so all input travels in the
     * URL.
     */
    private void getMenus() {
        SharedPreferences schoolIDPref = getSharedPreferences(getString(R.string.SchoolDetails), MODE_PRIVATE);
        String orgid = schoolIDPref.getString(getString(R.string.orgid), "");
        String studId = userdetails.getString("StudId", "");
        String userName = userdetails.getString("Username", "");

        OkHttpClient client = new OkHttpClient().newBuilder()
                .build();
        MediaType mediaType = MediaType.parse("text/plain");
        RequestBody body = RequestBody.create(mediaType, "");
        Request request = new Request.Builder()
                .url("https://school-portal.example/android/principal_login_menus.php?orgid=" + orgid + "&userid=" + studId + "&jobRole=" + userName)
                .method("POST", body)
                .build();
        // enqueue runs the call off the main thread and invokes these callbacks on a background
        // thread, not the UI thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                assert response.body() != null;
                String string = response.body().string();
                try {
                    // The body must be a JSON array of objects, each with a boolean enable and
                    // name, icon and action strings. A non-array body or a missing key throws
                    // JSONException, which is caught below.
                    JSONArray jsonArray = new JSONArray(string);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Log.d("response","menu"+jsonObject);
                        // Disabled entries are skipped, so five items with two disabled yield
                        // three tiles before Log out is added.
                        if (jsonObject.getBoolean("enable")){
                            String name = jsonObject.getString("name");
                            String icon = jsonObject.getString("icon");
                            String action = jsonObject.getString("action");
                            Menu menu = new Menu(name,icon,action);
                            menuList.add(menu);
                        }


                    }
                    // Adapter and view changes must happen on the main thread, hence the switch.
                    // Log out is appended after every server item, so it sits last in the
                    // unfiltered list.
                    runOnUiThread(() -> {
                        menuList.add(new Menu("Log out","https://cdn.iconscout.com/icon/premium/png-256-thumb/logout-2432055-2058929.png","logout"));
                        adapter.setList(menuList);
                        mShimmerViewContainer.stopShimmerAnimation();
                        mShimmerViewContainer.setVisibility(View.GONE);
                    });

                } catch (JSONException e) {
                    // Parse errors are only logged; this path does not stop or hide the shimmer,
                    // so the placeholder stays on screen.
                    Log.d("response", e.toString());
                }

            }

        });
    }


    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.principal_menu,menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Clears the user details and opens the new login screen, then finishes this activity so
        // Back does not return here.
        if (item.getItemId() == R.id.logOut){
            userdetails = getSharedPreferences("userdetails", Context.MODE_PRIVATE);
            Intent intent =new Intent(getApplicationContext(), LoginActivity.class);
            @SuppressLint("CommitPrefEdits")
            SharedPreferences.Editor editor=userdetails.edit();
            editor.putString("user","0");
            // SharedPreferences performs clear before any puts made on the same editor. So the
            // user value of 0 is kept while every other key is removed.
            editor.clear();
            editor.apply();
            startActivity(new Intent(this,LoginActivityNew.class));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override

    public void onBackPressed() {
        // A second press while the flag is set calls finishAffinity, closing this activity and
        // those below it in the same task. Presses at 0 s and 2 s exit the app. Presses at 0 s and
        // 4 s find the flag already reset, so the second press only warns again.
        if (exit) {
            finishAffinity();
        } else {
            Toast.makeText(this, "Press Back again to Exit.",
                    Toast.LENGTH_SHORT).show();
            exit = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exit=false;
                }
            }, 3 * 1000);

        }
    }
    @SuppressLint("NotifyDataSetChanged")
    private void filterText(String text){
        List<Menu> filteredList = new ArrayList<>();
        for (Menu item: menuList) {
            if (item.getName().toLowerCase().contains(text.toLowerCase())){
                filteredList.add(item);
            }
        }
        adapter.setList(filteredList);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, which stops the animation while the activity is out of the
        // foreground; this restarts it on return.
        mShimmerViewContainer.startShimmerAnimation();
    }

    @Override
    protected void onPause() {
        mShimmerViewContainer.stopShimmerAnimation();
        super.onPause();
    }
}
