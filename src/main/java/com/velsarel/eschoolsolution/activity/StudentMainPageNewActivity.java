/*
 * Builds the parent's home screen: a drawer menu and a three-column grid of tiles. onCreate
 * applies the school theme, stores the student and section ids in Global, titles the toolbar with
 * the student's name and admission number, and fills the drawer header with the school logo and
 * name. trimDrawer hides drawer entries by the school's flags and the user's bus, and tiles builds
 * the matching tile list, adding entries read from the dynamicMenu table. The drawer is kept in a
 * static field so the static openDrawer can reach the drawer of the page currently created.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.class_adapter.StudentAdapter;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.CommonDrawer;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.model_class.StudentModelClass;

import java.util.ArrayList;
import java.util.List;

/**
 * The parent's main page (every school but orgid 145 and 168, which keep StudentActivity): a grid
 * of tiles, each opening a parent screen through StudentAdapter, shown as the school's feature
 * flags (SchoolDetails) allow, plus the online class and exam entries of the school's menu
 * (dynamicMenu table, stored at start-up). "More" opens the drawer.
 */
public class StudentMainPageNewActivity extends CommonDrawer {
    /** The drawer of the page on screen, for StudentAdapter's "More" tile. */
    private static DrawerLayout drawerLayout;

    /**
     * Does nothing when the field is null, which is the case before any page is created and after
     * onDestroy clears it.
     */
    public static void openDrawer() {
        if (drawerLayout != null) drawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences schoolDetails = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        SharedPreferences userDetails = getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        // The theme has to be set before setContentView so the inflated views pick it up.
        CommonFunctionCalls.setThemeApp(this, Integer.parseInt(schoolDetails.getString("Color", "0")));
        setContentView(R.layout.activity_student_main_page_new);
        Global.studentId = userDetails.getString("StudId", "");
        Global.sectionId = userDetails.getString("SecId", "");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(userDetails.getString("name", "") + " (" + userDetails.getString("AdmissionNo", "") + ")");
        // Overwrites the static field with this instance's drawer, so a newer page replaces an
        // older page's reference.
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // syncState draws the toggle icon to match the drawer's current open or closed state.
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        ImageView logo = navigationView.getHeaderView(0).findViewById(R.id.imageView);
        Glide.with(this).load(schoolDetails.getString("URL", "")).into(logo);
        TextView schoolName = navigationView.getHeaderView(0).findViewById(R.id.tv_student_main_school);
        schoolName.setText(schoolDetails.getString("SchoolName", ""));
        drawer();
        trimDrawer(navigationView.getMenu(), schoolDetails, userDetails);

        RecyclerView tiles = findViewById(R.id.rv_student_main);
        // Three tiles per row; the order of the list returned by tiles is the reading order of the
        // grid.
        tiles.setLayoutManager(new GridLayoutManager(this, 3));
        tiles.setAdapter(new StudentAdapter(this, tiles(schoolDetails)));
    }

    /** The parent's drawer, trimmed by the school's flags as on the other parent screens. */
    private void trimDrawer(Menu menu, SharedPreferences school, SharedPreferences user) {
        // tracking is compared with the text "null", not with a missing value; the tracker group
        // is removed when it holds that text or when the user has no bus name stored.
        if (school.getString("tracking", "").matches("null") || user.getString("busname", "").matches("")) {
            menu.removeGroup(R.id.gpsttracker);
        }
        // The admin group and the home, login and fee report items are hidden for every parent,
        // whatever the flags say.
        menu.removeGroup(R.id.Admin_grp);
        menu.findItem(R.id.nav_home).setVisible(false);
        menu.findItem(R.id.nav_login).setVisible(false);
        menu.findItem(R.id.nav_feereport).setVisible(false);
        // Items are hidden only on an exact "N", so a flag that was never stored (empty default)
        // leaves its item shown.
        if (school.getString("homework", "").equals("N")) menu.findItem(R.id.nav_Homework).setVisible(false);
        if (school.getString("onlinefees", "").equals("N")) menu.removeGroup(R.id.onlinefees);
        if (school.getString("fees", "").equals("N")) {
            menu.findItem(R.id.nav_fees).setVisible(false);
            menu.findItem(R.id.nav_busfees).setVisible(false);
        }
        String cce = school.getString("cce", "");
        // cce selects which mark group stays: "N" keeps usa, "S" keeps State, and any other value,
        // including an unset one, keeps cce; only in that last case does the 1to5 flag apply.
        if (cce.equals("N")) {
            menu.removeGroup(R.id.cce);
            menu.removeGroup(R.id.State);
        } else if (cce.equals("S")) {
            menu.removeGroup(R.id.cce);
            menu.removeGroup(R.id.usa);
        } else {
            menu.removeGroup(R.id.usa);
            menu.removeGroup(R.id.State);
            if (school.getString("1to5", "").equals("N")) menu.findItem(R.id.nav_1to5).setVisible(false);
        }
        if (school.getString("PublicTabulation", "").equals("N")) menu.findItem(R.id.nav_marklist).setVisible(false);
        if (school.getString("diary", "").equals("N")) menu.findItem(R.id.nav_dairy).setVisible(false);
        if (school.getString("attendance", "").equals("N")) menu.findItem(R.id.nav_Attendance).setVisible(false);
    }

    /** The tiles, with the ids StudentAdapter switches on. */
    private List<StudentModelClass> tiles(SharedPreferences school) {
        // The list order, not the id order, sets the grid order, for example online fees (17) sits
        // between bus fees (5) and events (6) when both are present.
        List<StudentModelClass> list = new ArrayList<>();
        list.add(new StudentModelClass(getString(R.string.txt_tile_profile), R.drawable.user, 1));
        if (!school.getString("diary", "").equals("N")) list.add(new StudentModelClass(getString(R.string.txt_tile_diary), R.drawable.email, 2));
        list.add(new StudentModelClass(getString(R.string.txt_tile_feedback), R.drawable.email_open, 3));
        // With fees "N" both the fees and bus fees tiles are left out, matching the two drawer
        // items hidden in trimDrawer.
        if (!school.getString("fees", "").equals("N")) {
            list.add(new StudentModelClass(getString(R.string.txt_tile_fees), R.drawable.ic_others_icon, 4));
            list.add(new StudentModelClass(getString(R.string.txt_tile_bus_fees), R.drawable.ic_others_icon, 5));
        }
        if (!school.getString("onlinefees", "").equals("N")) list.add(new StudentModelClass(getString(R.string.Pay_Fees_Online), R.drawable.ic_others_icon, 17));
        list.add(new StudentModelClass(getString(R.string.txt_tile_events), R.drawable.ic_action_home, 6));
        if (!school.getString("attendance", "").equals("N")) list.add(new StudentModelClass(getString(R.string.txt_tile_attendance), R.drawable.ic_action_name, 7));
        // Exactly one of tiles 8 and 9 is added, chosen on cce being "N"; unlike the drawer, "S"
        // is treated like any other non-N value here.
        if (school.getString("cce", "").equals("N")) {
            list.add(new StudentModelClass(getString(R.string.eightp), R.drawable.markentryy, 8));
        } else {
            list.add(new StudentModelClass(getString(R.string.eightp1), R.drawable.parentchangepassword, 9));
        }
        if (!school.getString("PublicTabulation", "").equals("N")) list.add(new StudentModelClass(getString(R.string.txt_tile_mark_list), R.drawable.markentryy, 16));
        if (!school.getString("homework", "").equals("N")) list.add(new StudentModelClass(getString(R.string.txt_tile_homework), R.drawable.ic_info_outline_black_24dp, 10));
        list.add(new StudentModelClass(getString(R.string.txt_tile_circular), R.drawable.ic_info_outline_black_24dp, 18));
        list.add(new StudentModelClass(getString(R.string.txt_tile_birthdays), R.drawable.birthday_cake, 19));
        list.add(new StudentModelClass(getString(R.string.txt_tile_gallery), R.drawable.samp, 11));
        SQLiteDatabase db = new DatabaseHelper(this).getReadableDatabase();
        // Reads every dynamicMenu row on each creation; an empty table adds no tiles.
        Cursor cursor = db.rawQuery("SELECT menuItemName FROM dynamicMenu", null);
        while (cursor.moveToNext()) {
            String name = cursor.getString(0);
            // Class is tested first, so a name containing both words, such as "Class Exam",
            // becomes an online class tile (13); names with neither word are skipped.
            if (name.contains("Class")) list.add(new StudentModelClass(name, R.drawable.ic_online_class, 13));
            else if (name.contains("Exam")) list.add(new StudentModelClass(name, R.drawable.ic_online_exam, 14));
        }
        // The cursor and database are closed before returning since nothing is read after the
        // loop.
        cursor.close();
        db.close();
        // Clear data and More are always the last two tiles, after any menu entries.
        list.add(new StudentModelClass(getString(R.string.txt_tile_clear_data), R.drawable.ic_warning_black_24dp, 12));
        list.add(new StudentModelClass(getString(R.string.txt_tile_more), R.drawable.ic_others_icon, 15));
        return list;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the page when the drawer is already
        // closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static field only if it still holds this page's drawer, so destroying an
        // older page does not drop the drawer of a newer one already shown.
        if (drawerLayout == findViewById(R.id.drawer_layout)) drawerLayout = null;
        super.onDestroy();
    }
}
