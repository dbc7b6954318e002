/*
 * Fills a ListView of upcoming birthdays from parallel lists read at each row's position, turning
 * a slash-separated date into a day and month name and a day count into a status line. Tapping the
 * button on a today row stores that row's cleaned name and credentials in three adapter fields and
 * asks for confirmation. Confirming builds a notify task, which copies those fields, posts them
 * with saved school settings on a background thread, and then shows a toast with the outcome.
 */
package com.velsarel.eschoolsolution.class_adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BirthdayAdapter extends BaseAdapter {
    /**
     * Row data comes from six lists read at the same position, so every list must hold at least as
     * many entries as name, which sets the row count.
     */
    private final List<String> name;
    private final List<String> division;
    private final List<String> dob;
    private final List<Integer> status;
    private final List<String> userArray;
    private final List<String> pass;

    private String nameSelect;
    private String userCaps;
    private String password;

    private final Context context;

    public BirthdayAdapter(Context context, List<String> name, List<String> division, List<String> dob, List<Integer> status, List<String> userArray, List<String> pass) {
        this.name = name;
        this.division = division;
        this.dob = dob;
        this.status = status;
        this.userArray = userArray;
        this.pass = pass;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Only name is counted, so a shorter companion list makes getView throw
        // IndexOutOfBoundsException for the rows past its end.
        return name.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // The cell is inflated and its views are cached in a Holder tag only when nothing is
        // recycled; a recycled view reuses the tag, so every field below is rewritten for the new
        // position.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.birthday_unitcell, null);

            holder = new Holder();
            holder.txtName = (TextView) convertView.findViewById(R.id.namebir);
            holder.txtDiv = (TextView) convertView.findViewById(R.id.divbir);
            holder.txtDob = (TextView) convertView.findViewById(R.id.dobbir);
            holder.txtStatus = (TextView) convertView.findViewById(R.id.statbir);
            holder.imgNoti = (ImageButton) convertView.findViewById(R.id.toadybirthday);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.txtName.setText(name.get(position));
        holder.txtDiv.setText(division.get(position));
        // The first piece is kept as the day, and each later piece equal to a two-digit month code
        // from "01" to "12" appends that month in capitals; any other piece adds nothing. For
        // example, "05/03/2010" splits into ["05","03","2010"] and shows "05 MARCH".
        String dobs[] = dob.get(position).split("/");

        String forma = "";
        for (int i = 0; i < dobs.length; i++) {
            if (i == 0) {
                forma = dobs[i];
            } else {
                if (dobs[i].matches("01")) {
                    forma = forma.concat(" JANUARY");
                }
                if (dobs[i].matches("02")) {
                    forma = forma.concat(" FEBRUARY");
                }
                if (dobs[i].matches("03")) {
                    forma = forma.concat(" MARCH");
                }
                if (dobs[i].matches("04")) {
                    forma = forma.concat(" APRIL");
                }
                if (dobs[i].matches("05")) {
                    forma = forma.concat(" MAY");
                }
                if (dobs[i].matches("06")) {
                    forma = forma.concat(" JUNE");
                }
                if (dobs[i].matches("07")) {
                    forma = forma.concat(" JULY");
                }
                if (dobs[i].matches("08")) {
                    forma = forma.concat(" AUGUST");
                }
                if (dobs[i].matches("09")) {
                    forma = forma.concat(" SEPTEMBER");
                }
                if (dobs[i].matches("10")) {
                    forma = forma.concat(" OCTOBER");
                }
                if (dobs[i].matches("11")) {
                    forma = forma.concat(" NOVEMBER");
                }
                if (dobs[i].matches("12")) {
                    forma = forma.concat(" DECEMBER");
                }

            }
        }
        holder.txtDob.setText(forma);

        // A count of zero marks a birthday today and shows the send button; any other count hides
        // it and reads, for 3, "After 3 Days". INVISIBLE keeps the button's space in the layout.
        if (status.get(position) == 0) {
            holder.imgNoti.setVisibility(View.VISIBLE);
            holder.txtStatus.setText("Today");
        } else {
            holder.imgNoti.setVisibility(View.INVISIBLE);
            holder.txtStatus.setText("After " + String.valueOf(status.get(position)) + " Days");
        }

        // The listener is replaced on every bind, so a recycled button acts for the position it
        // now shows. The name cleanup removes "Name" and colons and then turns spaces into dots
        // before URL-encoding: "Name: First Last" becomes ": First Last", then " First Last", then
        // ".First.Last".
        holder.imgNoti.setOnClickListener(v -> {
            nameSelect = name.get(position);
            nameSelect = nameSelect.replace("Name", "");
            nameSelect = nameSelect.replace(":", "");
            nameSelect = nameSelect.replace(" ", ".");
            nameSelect = nameSelect.trim();
            nameSelect = Uri.encode(nameSelect);
            // notify copies these fields when it is created, so later taps do not change the
            // values it sends.
            userCaps = userArray.get(position);
            password = pass.get(position);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Send Notification");
            builder.setMessage("Send Birthday Notification to " + nameSelect);
            // A new task is built for each confirmation because an AsyncTask instance can run only
            // once, and building it is the step that snapshots the handoff fields.
            builder.setPositiveButton("Send Notification", (dialog, which) -> new notify().execute());
            builder.setNegativeButton("No", (dialog, id) -> dialog.cancel());
            builder.show();

        });

        return convertView;
    }

    static class Holder {
        TextView txtName;
        TextView txtDiv;
        TextView txtDob;
        TextView txtStatus;
        ImageButton imgNoti;
    }

    /**
     * Its field initializers run on the UI thread when the task is built, reading the
     * "SchoolDetails" preferences and copying the three handoff fields.
     */
    @SuppressLint("StaticFieldLeak")
    class notify extends AsyncTask<String, String, String> {
        final SharedPreferences SchoolDetails = context.getSharedPreferences("SchoolDetails", 0);
        final String notiUrl = SchoolDetails.getString("NotyUrl", "");
        /**
         * Holds the raw server reply: doInBackground writes it, and onPostExecute reads it only
         * after the background work has returned.
         */
        String Json;
        final String orgid = SchoolDetails.getString("orgid", "");
        final String nameSent = nameSelect;
        final String userSent = userCaps;
        final String passSent = password;


        @Override
        protected String doInBackground(String... params) {

            ReadFromServer sh = new ReadFromServer();
            // The form sends the organisation id, the app's apikey string resource, a title built
            // from the saved school name, a greeting with the encoded name, and the copied
            // credentials.
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("orgid", orgid));
            nameValuePairs.add(new BasicNameValuePair("apikey", context.getResources().getString(R.string.apikey)));
            nameValuePairs.add(new BasicNameValuePair("title", SchoolDetails.getString("SchoolName", "") + " Birthday Notification from Admin"));
            nameValuePairs.add(new BasicNameValuePair("message", "Happy Birthday " + nameSent));
            nameValuePairs.add(new BasicNameValuePair("username", userSent));
            nameValuePairs.add(new BasicNameValuePair("password", passSent));

            Json = sh.makeServiceCall(notiUrl + "gcm/sendnotification.php", 2, nameValuePairs);

            // The result travels in Json rather than in the return value, so onPostExecute ignores
            // its argument.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // CommonFunctionCalls.notificationFailed judges the reply; on failure only the failure
            // toast appears, and the early return skips the success message.
            if (CommonFunctionCalls.notificationFailed(Json)) {
                Toast.makeText(context, "Notification sending failed", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(context, "Notification sends successfully" + nameSent, Toast.LENGTH_SHORT).show();
        }
    }
}
