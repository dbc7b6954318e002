/*
 * Shows the notification senders for one date: it fetches a JSON report from the school's server,
 * caches it in the local notificationhistory table and lists each distinct sender with a "Teacher"
 * or "Student" label. onCreate reads the theme, org id and server name from the "SchoolDetails"
 * preferences, loads teacher rows from teacheruserpass into tid and the other t-lists, sets
 * today's date and starts a History task. Picking a date in onDateSet rewrites the date field and
 * starts a new History task. History downloads and stores the rows, then onPostExecute reads them
 * back and builds the sender list. Tapping a row's button opens a popup of that sender's messages
 * and receivers through DataShow. The activity's parallel lists and the sq handle are shared by
 * all of these.
 */
package com.velsarel.eschoolsolution.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class NotificationHistory extends AppCompatActivity implements com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener
{
    private String date, servername, orgid;
    private DatabaseHelper db;
    private SQLiteDatabase sq;
    private ListView listView;
    Context context;
    ImageView dateImage;
    Toolbar toolbar;
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // The "Color" value must hold an integer string, because parseInt throws on the empty
        // default. The number picks the theme here and the button colour in ListData.
        final SharedPreferences sharedPreferences = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        int i = Integer.parseInt(sharedPreferences.getString("Color",""));
        CommonFunctionCalls.setThemeApp(this, i);

        setContentView(R.layout.activity_notification_history);
        orgid = sharedPreferences.getString("orgid","");
        servername = sharedPreferences.getString("servername","");
        toolbar = findViewById(R.id.toolbar);
        dateImage = findViewById(R.id.dateimage1);
        textView = findViewById(R.id.textView1);
        listView = findViewById(R.id.list);

        setSupportActionBar(toolbar);
        if (toolbar!=null)
        {
            toolbar.setNavigationIcon(ContextCompat.getDrawable(context,R.drawable.arrow_left));

            // Going back always starts MainActivity rather than just popping this screen.
            // onBackPressed does the same.
            toolbar.setNavigationOnClickListener(v ->
            {
                Intent back = new Intent(NotificationHistory.this, MainActivity.class);
                finish();
                startActivity(back);
            });
        }

        db = new DatabaseHelper(this);
        //get todays date
        Calendar calendar = Calendar.getInstance();
        // This yyyy-MM-dd form matches what onDateSet builds and what is sent as the date
        // parameter of the report request.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        date = simpleDateFormat.format(calendar.getTime());
        Log.e("current date", date);
        textView.setText(date);
        // Field initialisers run before onCreate, so tid and the other lists declared further down
        // already exist here. tid is read later in onPostExecute to mark senders as "Student".
        sq = db.getReadableDatabase();
        Cursor c = sq.rawQuery(" SELECT * FROM teacheruserpass", null);
          if(c.getCount()!= 0)
          {
              if (c.moveToFirst())
              {
                  do
                  {
                      tid.add(c.getString(c.getColumnIndex("teacherid")));
                      tname.add(c.getString(c.getColumnIndex("teachername")));
                      tusername.add(c.getString(c.getColumnIndex("teacherusername")));
                      tpassword.add(c.getString(c.getColumnIndex("teacherpassword")));
                      Log.e("tid",String.valueOf(tid));
                      Log.e("tname",String.valueOf(tname));
                      Log.e("tusername",String.valueOf(tusername));
                      Log.e("tpassword",String.valueOf(tpassword.size()));
                  }
                  while (c.moveToNext());

              }
          }
          c.close();

        if (dateImage!=null)
        {
            dateImage.setOnClickListener(view ->
            {
                Calendar calendar1 = Calendar.getInstance();
                // The picker opens on today's date with the year view first. The chosen date comes
                // back through onDateSet on this activity.
                com.wdullaer.materialdatetimepicker.date.DatePickerDialog datePickerDialog = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(NotificationHistory.this, calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.showYearPickerFirst(true);
                datePickerDialog.show(getSupportFragmentManager(), "Datepickerdialog");
            });
        }
        // Starts the first load for today's date. History shows a progress dialog until
        // onPostExecute dismisses it.
        new History().execute();

    }

    @Override
    public void onBackPressed()
    {
        Intent back = new Intent(NotificationHistory.this, MainActivity.class);
        finish();
        startActivity(back);
        super.onBackPressed();
    }

    /**
     * monthOfYear is zero-based, so one is added. Day and month are padded to two digits:
     * dayOfMonth 5 becomes "05", monthOfYear 8 becomes "09" and monthOfYear 10 becomes "11".
     */
    @Override
    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth)
    {
        String zero = String.valueOf(0);
        String dayy = String.valueOf(dayOfMonth);
        String monthh = String.valueOf(monthOfYear +1);
        String day, month;

        if (dayOfMonth <= 9)
            day = zero + dayy;
        else
            day = String.valueOf(dayOfMonth);

        if (monthOfYear +1 <= 9)
            month = zero + monthh;
        else
            month = String.valueOf(monthOfYear+1);

        // The date field is read by History both in the request URL and in the "No Chating" dialog
        // text.
        date = year + "-" + month + "-" + day;
        textView.setText(date);
        Log.e("Date", date);
        // Each reload needs a new History object, because an AsyncTask instance can be executed
        // only once.
        new History().execute();
    }

    /**
     * These parallel lists are filled from the notificationhistory table, and the same index
     * refers to the same row or sender. sendername2 and sendertype2 back the main list, and
     * message and receivername back the popup.
     */
    private final ArrayList<String> sendername = new ArrayList<>();
    private final ArrayList<String> sendername1 = new ArrayList<>();
    private final ArrayList<String> senderid = new ArrayList<>();
    private final ArrayList<String> receivername = new ArrayList<>();
    private final ArrayList<String> receivername3 = new ArrayList<>();
    private final ArrayList<String> receiverid = new ArrayList<>();
    private final ArrayList<String> message = new ArrayList<>();
    private final ArrayList<String> sendertype = new ArrayList<>();
    private final ArrayList<String> receivertype = new ArrayList<>();
    private final ArrayList<String> notiId = new ArrayList<>();
    private final ArrayList<String> typecheck = new ArrayList<>();
    private final ArrayList<String> typecheck1 = new ArrayList<>();
    private final ArrayList<String> sendername2 = new ArrayList<>();
    private final ArrayList<String> sendertype2 = new ArrayList<>();
    private final ArrayList<String> tid = new ArrayList<>();
    private final ArrayList<String> tname = new ArrayList<>();
    private final ArrayList<String> tpassword = new ArrayList<>();
    private final ArrayList<String> tusername = new ArrayList<>();

    /**
     * Loads the report for the current date. doInBackground fetches it and schedules the inserts,
     * and onPostExecute rebuilds the list from the table.
     */
    private class History extends AsyncTask<String, String, String>
    {
        /**
         * The reply is kept in a field because doInBackground returns null and onPostExecute
         * decides what to show from this value.
         */
        String json;
        ProgressDialog pg;
        SweetAlertDialog sDialog;
        @SuppressLint("Range")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            sDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            sDialog.setTitle(getString(R.string.loading));
            sDialog.setContentText(getString(R.string.loading));
            sDialog.show();
        }
        @SuppressLint("Range")
        @Override
        protected String doInBackground(String... strings) {
            ReadFromServer readFromServer = new ReadFromServer();
            Random RandomNum = new Random();
            // nextInt(99400001) gives 0 to 99400000, so random ranges from 600000 to 100000000.
            // Sending it as the ran parameter makes each request URL differ.
            int random = RandomNum.nextInt(99400001) + 600000;
            json = readFromServer.makeServiceCall(servername+"/android/getnotificationreport.php?orgid="+orgid+"&date="+date+"&ran="+random, 2);
            Log.e("json",String.valueOf(json));
            // A null reply skips the table update and goes to the else branch, which shows an
            // empty list and a dialog.
            if(json!=null)
            {
                // The old cache is removed before the new rows are inserted, so the table only
                // holds the reply for the current date.
                sq.execSQL("delete from notificationhistory");
                // The inserts are posted to the main thread before doInBackground returns, so they
                // run ahead of onPostExecute, which reads the table. If parsing fails, the error
                // is printed and any rows already inserted are kept.
                NotificationHistory.this.runOnUiThread(() ->
                {
                    try {
                        JSONArray jsonArray = new JSONArray(json);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            ContentValues cv = new ContentValues();
                            // notiid is the row's 1-based position in the reply array, not a value
                            // taken from the server.
                            cv.put("notiid",i+1);
                            cv.put("sname",jsonObject.getString("sname"));
                            cv.put("sid",jsonObject.getString("sid"));
                            cv.put("rname",jsonObject.getString("rname"));
                            cv.put("rid",jsonObject.getString("rid"));
                            cv.put("message",jsonObject.getString("message"));
                            cv.put("sentertype",jsonObject.getString("sentertype"));
                            cv.put("recievertype",jsonObject.getString("recievertype"));
                            sq = db.getWritableDatabase();
                            sq.insert("notificationhistory",null,cv);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();}
                });
                // json is non-null here, so only the length test applies. A reply of four
                // characters or fewer, such as "[]", counts as no data and the sender lists are
                // emptied.
                if (json==null||json.length()<=4)
                {
                    NotificationHistory.this.runOnUiThread(() ->
                    {
                        sendername2.clear();
                        sendertype2.clear();
                        typecheck.clear();
                        typecheck1.clear();
                        notiId.clear();
                        sendername.clear();
                        sendername1.clear();
                        senderid.clear();
                        receivername.clear();
                        receiverid.clear();
                        message.clear();
                        sendertype.clear();
                        receivertype.clear();
                    });
                }
            }
            else
            {
                // For a null reply the main list is set to an empty adapter, and a dialog and a
                // toast tell the user there is nothing for this date.
                NotificationHistory.this.runOnUiThread(() ->
                {
                 ListData ld = new ListData(sendername2,sendertype2);
                listView.setAdapter(ld);
                AlertDialog.Builder builder = new AlertDialog.Builder(NotificationHistory.this);
                builder.setCancelable(false);
                builder.setTitle("Infomation");
                builder.setMessage("\nNo Chating on " + date);
                builder.setPositiveButton("OK", (dialog, which) -> {
                    dialog.cancel();
                });
                AlertDialog alert = builder.create();
                alert.show();
                Toast.makeText(NotificationHistory.this, "No Chat!", Toast.LENGTH_SHORT).show();
                });


            }
            // The return value is not used; onPostExecute reads the json field instead.
            return null;
        }
        @SuppressLint("Range")
        @Override
        protected void onPostExecute(String s) {
            sDialog.dismiss();
            Log.e("onPostExecute: ",(json == null) + " " + (json != null && json.length() <= 4));
            // This uses the same four-character threshold as doInBackground: a reply longer than
            // four characters fills the list, and anything else shows the dialog.
            if (json!=null&&json.length()>4)
            {
                Log.e("jsonlength", String.valueOf(json.length()));
                ListData ld = new ListData(sendername2,sendertype2);
                listView.setAdapter(ld);
            }
            else
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(NotificationHistory.this);
                builder.setCancelable(false);
                builder.setTitle("Infomation");
                builder.setMessage("\nNo Chating on " + date);
                builder.setPositiveButton("OK", (dialog, which) ->
                {
                    dialog.cancel();
                });
                AlertDialog alert = builder.create();
                alert.show();
            }

            // With no data the adapter is removed, so rows from an earlier date disappear.
            if (json==null||json.length()<=4)
            {
                listView.setAdapter(null);
            }
            else
            {
                sq = db.getReadableDatabase();
                // Each stored row adds one entry to every per-row list, with the same index across
                // all of them.
                Cursor cursor = sq.rawQuery(" SELECT * FROM notificationhistory", null);
                if (cursor.getCount() != 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            notiId.add(cursor.getString(cursor.getColumnIndex("notiid")));
                            sendername.add(cursor.getString(cursor.getColumnIndex("sname")));
                            sendername1.add(cursor.getString(cursor.getColumnIndex("sname")));
                            senderid.add(cursor.getString(cursor.getColumnIndex("sid")));
                            receiverid.add(cursor.getString(cursor.getColumnIndex("rid")));
                            sendertype.add(cursor.getString(cursor.getColumnIndex("sentertype")));
                            receivertype.add(cursor.getString(cursor.getColumnIndex("recievertype")));
                            Log.e("sendername", String.valueOf(sendername));
                        }
                        while (cursor.moveToNext());
                    }
                }
                cursor.close();
                sq = db.getReadableDatabase();
                // DISTINCT gives one entry per sender name, and each starts out labelled
                // "Teacher". The four lists used for labelling are cleared only when this query
                // returns rows.
                Cursor cursor2 = sq.rawQuery(" SELECT DISTINCT sname FROM notificationhistory", null);
                if (cursor2.getCount() != 0) {
                    if (cursor2.moveToFirst()) {
                        sendername2.clear();
                        sendertype2.clear();
                        typecheck.clear();
                        typecheck1.clear();
                        do {
                            sendername2.add(cursor2.getString(cursor2.getColumnIndex("sname")));
                            sendertype2.add("Teacher");
                        }
                        while (cursor2.moveToNext());
                        Log.e("sendername2", sendername2+" "+sendername2.size());
                        // For each name that contains "_", the second underscore-separated part is
                        // collected. For example, "abc_12" adds "12" to typecheck. The -1 limit
                        // keeps an empty trailing part, so "abc_" adds "".
                        for (int i=0; i < sendername2.size(); i++) {
                            String chkString = sendername2.get(i);
                            if (sendername2.get(i).contains("_")) {
                                Log.e("SSSSSS", chkString);
                                String[] sep_stng = chkString.split("_", -1);
                                Log.e("sep", sep_stng[0]);
                                Log.e("sep1", sep_stng[1]);
                                String tyy = sep_stng[1];
                                typecheck.add(tyy);
                                Log.e("typecheck", String.valueOf(typecheck));
                            }
                        }

                        // matches() treats the typecheck value as a regular expression and needs
                        // the whole tid to match it. tid "12" and value "12" match, so "12" goes
                        // into typecheck1. A tid that equals several values is added once per
                        // match.
                        for (int i = 0; i < tid.size(); i++) {
                            for (int k = 0; k < typecheck.size(); k++) {
                                if (tid.get(i).matches(typecheck.get(k))) {
                                    String studentid = tid.get(i);
                                    typecheck1.add(studentid);
                                }
                            }
                        }
                    }
                }
                cursor2.close();
                // set(i, ...) replaces the type in place. With [Teacher, Teacher] and a match at
                // i=0, the list becomes [Student, Teacher]. ListData reads only as many
                // types as there are names.
                for (int i=0;i<sendername2.size();i++) {
                    // A name without "_" splits into one part, so the length check stops it from
                    // ever being relabelled.
                    String[] nameParts = sendername2.get(i).split("_", -1);
                    Log.e("typechecksize",String.valueOf(typecheck1.size()));
                    for (int k = 0; k < typecheck1.size(); k++) {
                        Log.e("typecheck.get(k)", typecheck1.get(k));
                        // The part between the first and second underscore must equal the id, so
                        // id "1" does not match a name with "12" there.
                        if (nameParts.length > 1 && nameParts[1].equals(typecheck1.get(k)))
                        {
                            Log.e("typecheckcrt", typecheck1.get(k)+" "+sendertype2.get(i)+i);
                            sendertype2.set(i, "Student");
                        }
                    }
                }
                // The adapter holds the same list objects, not copies, so later changes to
                // sendername2 or sendertype2 affect what it reads.
                ListData ld = new ListData(sendername2,sendertype2);
                listView.setAdapter(ld);
            }

            super.onPostExecute(s);
        }
        /**
         * Adapter for the main list. Each row shows a sender name and its type, plus a button that
         * opens that sender's messages.
         */
        private class ListData extends BaseAdapter
        {
            /**
             * This field is separate from the activity's listView. It is set to the popup's list
             * when the button is clicked.
             */
            ListView listView;
            final ArrayList<String> sendername;
            final ArrayList<String> sendertype;
            ListData(ArrayList<String> sendername,ArrayList<String> sendertype)
            {
                this.sendername = sendername;
                this.sendertype = sendertype;
            }
            @Override
            public int getCount() {
                return sendername.size();
            }
            @Override
            public Object getItem(int i) {
                return sendername.get(i);
            }
            @Override
            public long getItemId(int i) {
                // Every item reports id 0, so item ids cannot tell the rows apart.
                return 0;
            }
            @SuppressLint("InflateParams")
            @Override
            public View getView(final int i, View view, ViewGroup viewGroup) {
                Holder holder;
                // A new row is inflated only when there is no recycled view. The Holder stored in
                // the tag avoids repeating findViewById calls on reuse.
                if(view==null)
                {
                    LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                    view = layoutInflater.inflate(R.layout.notificationhistory_content, null);
                    holder = new Holder();
                    holder.name = view.findViewById(R.id.nn);
                    holder.type = view.findViewById(R.id.tt);
                    holder.more = view.findViewById(R.id.mm);
                    view.setTag(holder);
                }
                else
                {
                    holder = (Holder) view.getTag();
                }
                //set the values to the textview and button for each item of listview
                if (!sendername.isEmpty()) {
                    holder.name.setText(sendername.get(i));
                    holder.type.setText(sendertype.get(i));
                    // The query binds the sender name as a parameter and loads every stored
                    // message from that sender, together with its receiver name.
                    holder.more.setOnClickListener(view1 ->
                    {
                            sq = db.getReadableDatabase();
                            Cursor cursor = sq.rawQuery(" SELECT * FROM notificationhistory WHERE sname = ? ", new String[]{sendername.get(i)});
                            if(cursor.getCount()!=0)
                            {
                                if (cursor.moveToFirst())
                                {
                                    // The popup lists are cleared only when the query returns
                                    // rows. They are shared activity fields that DataShow reads.
                                    message.clear();
                                    receivername.clear();
                                    receivername3.clear();
                                    do
                                    {
                                        message.add(cursor.getString(cursor.getColumnIndex("message")));
                                        receivername.add(cursor.getString(cursor.getColumnIndex("rname")));
                                    }
                                    while (cursor.moveToNext());
                                }
                            }
                            cursor.close();
                            LayoutInflater layoutInflater1 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                            popupView = layoutInflater1.inflate(R.layout.popwindow1, null);
                            int w = LinearLayout.LayoutParams.WRAP_CONTENT;
                            int h = LinearLayout.LayoutParams.MATCH_PARENT;
                            boolean focusable = true;
                            // The popup wraps its width and fills the parent's height. Being
                            // focusable and outside-touchable, with a background drawable set,
                            // lets a touch outside close it.
                            final PopupWindow popupWindow = new PopupWindow(popupView, w, h, focusable);
                            popupWindow.setOutsideTouchable(true);
                            popupWindow.setFocusable(true);
                            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            popupWindow.showAtLocation(popupView, Gravity.CLIP_VERTICAL, 0, 0);
                            listView = popupView.findViewById(R.id.lst);
                            // message and receivername were filled together in the loop above, so
                            // they have the same length, which DataShow relies on.
                            DataShow dataShow = new DataShow(message, receivername);
                            listView.setAdapter(dataShow);
                    });

                    // The theme number is read again for each row so that the button matches the
                    // colour chosen in onCreate.
                    final SharedPreferences sharedPreferences = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
                    int i1 = Integer.parseInt(sharedPreferences.getString("Color", ""));
                    // Values 1 to 11 pick the matching themepack colour. Any other value falls
                    // back to themepack5, the same colour as case 5.
                    switch (i1)
                    {
                        case 1:
                            holder.more.setBackgroundColor(getResources().getColor(R.color.themepack1));
                            break;
                        case 2:
                            holder.more.setBackgroundColor(getResources().getColor(R.color.themepack2));
                            break;
                        case 3:
                            holder.more.setBackgroundColor(getResources().getColor(R.color.themepack3));
                            break;
                        case 4:
                            holder.more.setBackgroundColor(getResources().getColor(R.color.themepack4));
                            break;
                        case 5:
                            holder.more.setBackgroundColor(getResources().getColor(R.color.themepack5));
                            break;
                        case 6:
                            holder.more.setBackgroundColor(getResources().getColor(R.color.themepack6));
                            break;
                        case 7:
                            holder.more.setBackgroundColor(getResources().getColor(R.color.themepack7));
                            break;
                        case 8:
                            holder.more.setBackgroundColor(getResources().getColor(R.color.themepack8));
                            break;
                        case 9:
                            holder.more.setBackgroundColor(getResources().getColor(R.color.themepack9));
                            break;
                        case 10:
                            holder.more.setBackgroundColor(getResources().getColor(R.color.themepack10));
                            break;
                        case 11:
                            holder.more.setBackgroundColor(getResources().getColor(R.color.themepack11));
                            break;
                        default:
                            holder.more.setBackgroundColor(getResources().getColor(R.color.themepack5));
                            break;
                    }
                }
                else
                {
                    // This branch shows placeholder text when there are no names.
                    holder.name.setText("No Data");
                    holder.type.setText("No Data");
                }
                return view;
            }
            private class Holder
            {
                TextView name, type;
                Button more;
            }
        }
    }

    /**
     * Adapter for the popup list. Position i shows msg.get(i) next to rname.get(i), and the item
     * count comes from rname, so msg must be at least as long.
     */
    private class DataShow extends BaseAdapter
    {
        final ArrayList<String> msg;
        final ArrayList<String> rname;
        DataShow(ArrayList<String> message, ArrayList<String> receivername) {
            msg = message;
            rname = receivername;
        }
        @Override
        public int getCount() {
            return rname.size();
        }
        @Override
        public Object getItem(int i) {
            return rname.get(i);
        }
        @Override
        public long getItemId(int i) {
            return 0;
        }
        @SuppressLint("InflateParams")
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if(view==null)
            {
                LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                // If no inflater is returned, view stays null and the holder gets no text views.
                if (layoutInflater != null)
                {
                    view = layoutInflater.inflate(R.layout.datadisp, null);
                }
                viewHolder = new ViewHolder();
                if (view != null)
                {
                    viewHolder.msg = view.findViewById(R.id.msgt);
                    viewHolder.rname = view.findViewById(R.id.msgn);
                    view.setTag(viewHolder);
                }
            }
            else
            {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Rows are filled only while there are receiver names. The lists are the activity's
            // own message and receivername lists, not copies.
            if (!rname.isEmpty())
            {
                viewHolder.msg.setText(msg.get(i));
                viewHolder.rname.setText(rname.get(i));
            }
            return view;
        }
        class ViewHolder
        {
            TextView msg,rname;
        }
    }


    /**
     * This field holds the root of the most recently opened popup and is replaced on each button
     * click.
     */
    private View popupView;


}
