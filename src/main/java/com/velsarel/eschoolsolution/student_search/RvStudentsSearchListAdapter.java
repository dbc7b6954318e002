/*
 * Shows one row per entry of mDetails, each with a caption and a login button coloured by a theme
 * number, and turns a tap on that button into a student login. mDetails and mValues are parallel
 * lists: the caption at a position comes from mDetails and the login data at the same position
 * comes from mValues. A tap first copies the stored user details into AppPreferences. It then
 * splits the mValues entry to set the global student and section ids. Last, it passes the user and
 * pass to the hosting context, which must implement OnStudentLoginListener.
 */
package com.velsarel.eschoolsolution.student_search;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.utils.AppPreferences;

import java.util.ArrayList;

public class RvStudentsSearchListAdapter extends RecyclerView.Adapter<RvStudentsSearchListAdapter.RvStudentsListViewHolder> {

    ArrayList<String> mValues, mDetails;
    LayoutInflater mLayoutInflater;
    Context mContext;
    int colors;

    OnStudentLoginListener listener;

    public RvStudentsSearchListAdapter(Context context, int colors, ArrayList<String> mDetails, ArrayList<String> mValues) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.colors = colors;
        this.mDetails = mDetails;
        this.mValues = mValues;
        // The context is cast to the listener here, so a context that does not implement
        // OnStudentLoginListener throws ClassCastException when the adapter is built.
        listener = (OnStudentLoginListener) context;
    }

    @Override
    public RvStudentsListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RvStudentsListViewHolder(mLayoutInflater.inflate(R.layout.adminstudentview, parent, false));
    }

    @Override
    public void onBindViewHolder(RvStudentsListViewHolder holder, int position) {
        if (mDetails.size() <= 0) {
            holder.lblcaption.setText(R.string.no_data);
        } else {
            holder.lblcaption.setText(mDetails.get(position));
        }
        // One theme number applies to every row. Theme 5 uses a rounded drawable instead of a flat
        // colour. Any value outside 1 to 11 leaves the button background as the layout set it.
        switch (colors) {
            case 1:
                holder.mLogin.setBackgroundColor(mContext.getResources().getColor(R.color.themepack1));
                break;
            case 2:
                holder.mLogin.setBackgroundColor(mContext.getResources().getColor(R.color.themepack2));
                break;
            case 3:
                holder.mLogin.setBackgroundColor(mContext.getResources().getColor(R.color.themepack3));
                break;
            case 4:
                holder.mLogin.setBackgroundColor(mContext.getResources().getColor(R.color.themepack4));
                break;
            case 5:
                holder.mLogin.setBackground(mContext.getResources().getDrawable(R.drawable.bkg_rect_curve_theme_five));
                break;
            case 6:
                holder.mLogin.setBackgroundColor(mContext.getResources().getColor(R.color.themepack6));
                break;
            case 7:
                holder.mLogin.setBackgroundColor(mContext.getResources().getColor(R.color.themepack7));
                break;
            case 8:
                holder.mLogin.setBackgroundColor(mContext.getResources().getColor(R.color.themepack8));
                break;
            case 9:
                holder.mLogin.setBackgroundColor(mContext.getResources().getColor(R.color.themepack9));
                break;
            case 10:
                holder.mLogin.setBackgroundColor(mContext.getResources().getColor(R.color.themepack10));
                break;
            case 11:
                holder.mLogin.setBackgroundColor(mContext.getResources().getColor(R.color.themepack11));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null mDetails list gives zero rows instead of throwing.
        return mDetails != null ? mDetails.size() : 0;
    }

    /**
     * Replaces both lists and redraws every row. The two lists must stay aligned by index, because
     * a click looks up mValues at the row's position in mDetails.
     */
    public void updateData(ArrayList<String> mDetails, ArrayList<String> mValues) {
        this.mDetails = mDetails;
        this.mValues = mValues;
        notifyDataSetChanged();
    }

    /**
     * Reads six values from the "userdetails" preferences, with empty strings for any that are
     * missing, and writes them to AppPreferences. This runs before the mValues entry is parsed, so
     * the save happens even if that parsing later throws.
     */
    private void updateLoginSp() {
        SharedPreferences sp = mContext.getSharedPreferences("userdetails", 0);
        AppPreferences appPreferences = new AppPreferences(mContext);
        appPreferences.setAdminTrackerDetails(true,
                sp.getString("Username", ""),
                sp.getString("pass", ""),
                sp.getString("user", ""),
                sp.getString("unicode", ""),
                sp.getString("device", ""),
                sp.getString("StudId", ""));

    }


    /**
     * The row's checkbox is hidden, so only the login button reacts to taps.
     */
    public class RvStudentsListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView lblcaption;
        Button mLogin;
        public String secid;
        CheckBox chk;
        public RvStudentsListViewHolder(View itemView) {
            super(itemView);
            lblcaption = itemView.findViewById(R.id.lblcaption);
            mLogin = itemView.findViewById(R.id.btnLogin);
            chk = itemView.findViewById(R.id.chk);

            chk.setVisibility(View.GONE);
            mLogin.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            int tag = getAdapterPosition();
            // NO_POSITION is returned while the row is being removed or re-laid out, and indexing
            // mValues with it would fail.
            if (tag == RecyclerView.NO_POSITION) {
                return;
            }
            updateLoginSp();
            // The entry needs at least five dash-separated parts. For example, "12-A-7-u1-p1"
            // gives studentId "12", sectionId "7", user "u1" and pass "p1". A dash inside any part
            // shifts the later indices.
            String[] arr = mValues.get(tag).split("-");
            String user = arr[3];
            String pass = arr[4];
            // The global ids are set before the listener is called, so the listener can already
            // read them.
            Global.studentId = arr[0];
            Global.sectionId = arr[2];

            if (listener != null) {
                listener.loadStudentView(user, pass);
            }
        }
    }

    /**
     * Implemented by the context passed to the adapter, which receives the credentials taken from
     * the tapped row.
     */
    public interface OnStudentLoginListener {
        void loadStudentView(String user, String pass);
    }
}
