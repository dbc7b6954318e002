/*
 * Drives a menu of student features: each row shows an icon and label from a StudentModelClass,
 * and a tap opens the feature chosen by that item's function id. onCreateViewHolder inflates a
 * row, and onBindViewHolder fills it and attaches a click listener. The listener does one of four
 * things: it starts an activity, builds a portal URL for WebViewCommon from stored school and
 * student ids, opens the StudentMainPageNewActivity drawer, or calls gotoWebView for
 * TeacherWebView. Ids are read from the "SchoolDetails" and "userdetails" shared preferences at
 * click time, and one Intent field is reused for every launch.
 */
package com.velsarel.eschoolsolution.class_adapter;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.activity.Attendance;
import com.velsarel.eschoolsolution.activity.Busfees;
import com.velsarel.eschoolsolution.activity.ClearData;
import com.velsarel.eschoolsolution.activity.DisplayEvents;
import com.velsarel.eschoolsolution.activity.Feedback;
import com.velsarel.eschoolsolution.activity.Fees;
import com.velsarel.eschoolsolution.activity.GalleryActivity;
import com.velsarel.eschoolsolution.activity.Home;
import com.velsarel.eschoolsolution.activity.OnlineFees;
import com.velsarel.eschoolsolution.activity.StudentChangePassword;
import com.velsarel.eschoolsolution.activity.StudentMainPageNewActivity;
import com.velsarel.eschoolsolution.activity.TeacherWebView;
import com.velsarel.eschoolsolution.activity.UAS;
import com.velsarel.eschoolsolution.activity.WebViewCommon;
import com.velsarel.eschoolsolution.model_class.StudentModelClass;

import java.util.List;

public class StudentAdapter extends RecyclerView.Adapter<StudentAdapter.StudentAdapterViewHolder> {

    /**
     * The list is held by reference: its order sets the row order and its size is the item count,
     * so callers that change it must notify the adapter.
     */
    private final List<StudentModelClass> studentModelClassList;
    /**
     * Shared by every click branch and by gotoWebView; each branch overwrites it with a fresh
     * Intent before starting it, so it only ever holds the most recent launch.
     */
    Intent intent;
    /**
     * Used to load drawables, strings and shared preferences, and to start every screen launched
     * from a row.
     */
    private final Context context;

    public StudentAdapter(Context context, List<StudentModelClass> studentModelClassList) {
        this.context = context;
        this.studentModelClassList = studentModelClassList;
    }

    @NonNull
    @Override
    public StudentAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_item, parent, false);

       // Gives each row at least a third of the parent's measured height, e.g. a 900 px parent
       // yields 300 px rows, so about three rows fill the area; a taller layout still wins because
       // this is only a minimum.
       view.setMinimumHeight(parent.getMeasuredHeight() / 3);
        return new StudentAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StudentAdapterViewHolder holder, int position) {

        // Each item supplies a drawable resource id, which ContextCompat resolves against the
        // adapter's context.
        holder.imStudentClicking.setImageDrawable(
                ContextCompat.getDrawable(context,
                        studentModelClassList.get(position).getDrawableIdImage()));
        holder.tvStudentClicking.setText(studentModelClassList.get(position).getNameText());

        // The preferences object is opened once per bind, but the ids are read inside the
        // listener, so a tap uses the StudId and SecId stored at the moment of the click.
        SharedPreferences sharedPreferences_userdetails = context.getSharedPreferences("userdetails", MODE_PRIVATE);

        // Each bind attaches a new listener to the whole row container; function ids outside 1 to
        // 19 match no case, and the tap then does nothing.
        holder.llStudentClicking.setOnClickListener(view -> {
            switch (studentModelClassList.get(position).getIdFunction()) {
                case 1: {
                    intent = new Intent(context, Home.class);
                    context.startActivity(intent);
                    break;
                }
                case 2: {
                    // Diary page: the URL carries orgid from SchoolDetails and StudId and SecId
                    // from userdetails, each falling back to "0" when unset, with "userBack" and
                    // "Value" sent as extras alongside it.
                    intent = new Intent(context, WebViewCommon.class);
                    intent.putExtra("userBack", "student");
                    String orgid = context.getSharedPreferences("SchoolDetails", MODE_PRIVATE).
                            getString("orgid", "0");
                    intent.putExtra("url", "https://school-portal.example/parentloginnew/parent3/diary_app.php?orgid="+orgid+"&studentid="
                            + sharedPreferences_userdetails.getString("StudId", "0") + "&sectionid="
                            + sharedPreferences_userdetails.getString("SecId", "0"));
                    intent.putExtra("Value", "homework");
                    context.startActivity(intent);
                    break;
                }

                case 3: {
                    intent = new Intent(context, Feedback.class);
                    context.startActivity(intent);
                    break;
                }

                case 4: {
                    intent = new Intent(context, Fees.class);
                    context.startActivity(intent);
                    break;
                }

                case 5: {
                    intent = new Intent(context, Busfees.class);
                    context.startActivity(intent);
                    break;
                }

                case 6: {
                    intent = new Intent(context, DisplayEvents.class);
                    context.startActivity(intent);
                    break;
                }

                case 7: {
                    intent = new Intent(context, Attendance.class);
                    context.startActivity(intent);
                    break;
                }

                case 8: {
                    intent = new Intent(context, UAS.class);
                    context.startActivity(intent);
                    break;
                }

                case 9: {
                    intent = new Intent(context, StudentChangePassword.class);
                    context.startActivity(intent);
                    break;
                }

                case 10: {
                    // Same shape as case 2 but a different page, and its query names are spelled
                    // studID and sectionID rather than studentid and sectionid.
                    intent = new Intent(context, WebViewCommon.class);
                    intent.putExtra("userBack", "student");
                    String orgid1 = context.getSharedPreferences("SchoolDetails", MODE_PRIVATE).
                            getString("orgid", "0");
                    intent.putExtra("url", "https://school-portal.example/parentloginnew/parent3/readhomeworkappview.php?orgid="+orgid1+"&studID="
                            + sharedPreferences_userdetails.getString("StudId", "0") + "&sectionID="
                            + sharedPreferences_userdetails.getString("SecId", "0"));

                    intent.putExtra("Value", "homework");
                    context.startActivity(intent);
                    break;
                }

                case 11: {
                    intent = new Intent(context, GalleryActivity.class);
                    context.startActivity(intent);
                    break;
                }

                case 12: {
                    intent = new Intent(context, ClearData.class);
                    context.startActivity(intent);
                    break;
                }

                case 13: {
                    // No URL is passed here: WebViewCommon gets the student role string twice and
                    // a type of Uri.encode("Online Class"), which turns the space into %20 to give
                    // "Online%20Class".
                    intent = new Intent(context, WebViewCommon.class);
                    intent.putExtra("user", context.getString(R.string.student));
                    intent.putExtra("userBack", context.getString(R.string.student));
                    intent.putExtra("type", Uri.encode("Online Class"));
                    context.startActivity(intent);
                    break;
                }

                case 14: {
                    // Same extras as case 13, with the type "Online%20Exam".
                    intent = new Intent(context, WebViewCommon.class);
                    intent.putExtra("user", context.getString(R.string.student));
                    intent.putExtra("userBack", context.getString(R.string.student));
                    intent.putExtra("type", Uri.encode("Online Exam"));
                    context.startActivity(intent);
                    break;
                }

                case 15: {

                    // Instead of starting a screen, this calls a static method on
                    // StudentMainPageNewActivity to open its drawer.
                    StudentMainPageNewActivity.openDrawer();
                    break;
                }

                case 16: {
                    gotoWebView();
                    break;
                }

                case 17: {
                    intent = new Intent(context, OnlineFees.class);
                    context.startActivity(intent);
                    break;
                }

                case 18: {
                    intent = new Intent(context, WebViewCommon.class);
                    intent.putExtra("userBack", "student");
                    String orgid2 = context.getSharedPreferences("SchoolDetails", MODE_PRIVATE).
                            getString("orgid", "0");
                    // Circular page, built like case 2 with studentid and sectionid, but with no
                    // "Value" extra.
                    intent.putExtra("url", "https://school-portal.example/parentloginnew/parent3/readcircular_app.php?orgid="+orgid2+"&studentid="
                            + sharedPreferences_userdetails.getString("StudId", "0") + "&sectionid="
                            + sharedPreferences_userdetails.getString("SecId", "0"));
                    context.startActivity(intent);
                    break;
                }

                case 19: {
                    intent = new Intent(context, WebViewCommon.class);
                    intent.putExtra("userBack", "student");
                    String orgid3 = context.getSharedPreferences("SchoolDetails", MODE_PRIVATE).
                            getString("orgid", "0");
                    // The birthday page is given only the school's orgid; no student or section id
                    // is appended.
                    intent.putExtra("url", "https://school-portal.example/parentloginnew/parent3/readbirthday_app.php?orgid="+orgid3);
                    context.startActivity(intent);
                    break;
                }


            }
        });
    }

    /**
     * Builds the tabulation URL by prefixing the stored servername instead of the fixed host used
     * by the other cases, appends orgid, StudId and SecId, and passes it to TeacherWebView under
     * "urlSend" rather than "url".
     */
    private void gotoWebView() {
        intent = new Intent(context, TeacherWebView.class);
        SharedPreferences sharedPreferences = context.getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        SharedPreferences sharedPreferencesteacher = context.getSharedPreferences("userdetails", MODE_PRIVATE);
        String servername = sharedPreferences.getString("servername", "");
        String orgid = sharedPreferences.getString("orgid", "");
        String StudId = sharedPreferencesteacher.getString("StudId", "");
        String sectionID = sharedPreferencesteacher.getString("SecId", "");
        String url = servername + "/parentloginnew/parent3/readtabulationandroid.php?orgid=" + orgid + "&studID=" + StudId + "&sectionID="
                + sectionID;
        intent.putExtra("urlSend", url);
        context.startActivity(intent);
    }


    @Override
    public int getItemCount() {
        return studentModelClassList.size();
    }


    /**
     * Caches the label, the icon and the clickable LinearLayout from student_item, so binding
     * avoids repeated lookups; the whole LinearLayout is the tap target.
     */
    public static class StudentAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView tvStudentClicking;
        ImageView imStudentClicking;
        LinearLayout llStudentClicking;

        public StudentAdapterViewHolder(@NonNull View itemView) {
            super(itemView);
            tvStudentClicking = itemView.findViewById(R.id.tvStudentClicking);
            imStudentClicking = itemView.findViewById(R.id.imStudentClicking);
            llStudentClicking = itemView.findViewById(R.id.llStudentClicking);
        }
    }
}
