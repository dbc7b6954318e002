/*
 * Lists every row of the local noti table under a fixed header and opens a detail screen for the
 * tapped row. displayData loads all rows into the static itemObj list, and DisplayAdapter reads
 * that same list, so it must be filled before the adapter is attached. A tap reads id, title, time
 * and message back from the row's TextViews and sets that row's statua to '0' through the database
 * handle kept by displayData. It then finishes this screen and starts NotificationMess with those
 * values as extras.
 */
package com.velsarel.eschoolsolution.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.model_class.notiHistoryItem;

import java.util.ArrayList;

public class NotifyHistory extends AppCompatActivity {
    private DatabaseHelper mydb;
    private SQLiteDatabase dataBase;

    private ListView list;
    /**
     * Static, so one list is shared by every instance of this activity and by the static
     * DisplayAdapter.
     */
    private static final ArrayList<notiHistoryItem> itemObj=new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ////////////////////Theme set/////////

        SharedPreferences sharedPreferences=getSharedPreferences("SchoolDetails",MODE_PRIVATE);
        String orgColor=sharedPreferences.getString("Color","");
        // The Color preference must hold an integer string; parseInt throws on the empty default.
        int color=Integer.parseInt(orgColor);


        CommonFunctionCalls.setThemeApp(this,color);
        setContentView(R.layout.activity_noti_history);
        //////<<<<<<<<<<<<<<<<<<<<Tool bar>>>>>>>>>>>>>>>>>>


        Toolbar toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Toolbar back button click event
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationIcon(ContextCompat.getDrawable(NotifyHistory.this,R.drawable.arrow_left));
        // Toolbar back starts MainActivity and then finishes this screen.
        toolbar.setNavigationOnClickListener(view -> {

            Intent intent=new Intent(NotifyHistory.this,MainActivity.class);
            startActivity(intent);
            finish();

        });

        mydb = new DatabaseHelper(NotifyHistory.this);
        list = (ListView)findViewById(R.id.listView3);
        View header = getLayoutInflater().inflate(R.layout.noti_header, null);
        // The header is added as non-selectable and shifts list positions by one, so the click
        // listener takes its values from the clicked row's views rather than from its position.
        list.addHeaderView(header, null, false);

        displayData();

        list.setOnItemClickListener((adapterView, view, i, l) -> {

            TextView time=view.findViewById(R.id.txtTime);
            TextView title=view.findViewById(R.id.txtTitle);
            TextView message=view.findViewById(R.id.mess1);
            TextView id=view.findViewById(R.id._id);

            String titles=title.getText().toString();
            String dates=time.getText().toString();
            String messages=message.getText().toString();
            String Id=id.getText().toString();
                Log.e("here",dates);
                Log.e("title",titles);
                Log.e("date",dates);
                Log.e("message",messages);
                Log.e("id",Id);

            // statua '0' makes getView show the open-envelope icon for this row the next time the
            // list is built.
            dataBase.execSQL("update noti set statua ='0' where _id= ?", new Object[]{Id});

                Intent in=new Intent(NotifyHistory.this,NotificationMess.class);
                in.putExtra("title",titles);
                in.putExtra("date",dates);
                in.putExtra("message",messages);
                in.putExtra("id",Id);
                finish();
                startActivity(in);



        });
    }

    @Override
    protected void onDestroy() {
        mydb.close();
        super.onDestroy();
    }

    private void displayData() {

        dataBase=mydb.getWritableDatabase();
        // No WHERE or ORDER BY, so every notification row is listed, in whatever order SQLite
        // returns them.
        Cursor cursor = dataBase.rawQuery("SELECT * FROM " + "noti " , null);
        // Cleared before refilling, because the static list would otherwise keep rows from an
        // earlier load.
        itemObj.clear();
        while (cursor.moveToNext()) {
            itemObj.add(new notiHistoryItem(cursor.getString(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("Sender")),
                    cursor.getString(cursor.getColumnIndex("message")), cursor.getString(cursor.getColumnIndex("date")), cursor.getString(cursor.getColumnIndex("statua"))));
        }
        DisplayAdapter dispAdapter = new DisplayAdapter(this);
        list.setAdapter(dispAdapter);
        cursor.close();
    }

    static class DisplayAdapter extends BaseAdapter {

        private final LayoutInflater inflater;
        notiHistoryItem itemobjtemp=null;
        /**
         * Refers to the static itemObj list itself, so rows that displayData adds are visible to
         * this adapter.
         */
        final ArrayList<notiHistoryItem>itemobj=itemObj;
        static class Holder{
            TextView time;
            TextView mess;
            TextView title;
            ImageView status;
            TextView id;
        }
        DisplayAdapter(Activity context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {

            return itemobj.size();
        }

        @Override
        public notiHistoryItem getItem(int i) {

            return itemobj.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder;
            if(view==null)
            {
                view=inflater.inflate(R.layout.noti_history_list, null);
                holder=new Holder();

                holder.id=view.findViewById(R.id._id);
                holder.title=view.findViewById(R.id.txtTitle);
                holder.time=view.findViewById(R.id.txtTime);
                holder.status=view.findViewById(R.id.imgStatus);
                holder.mess=view.findViewById(R.id.mess1);
                // On a freshly inflated row, a status of "0" sets the open icon straight away; the
                // update below sets the icon again for every row.
                if(itemobj.get(i).getimgStatus().equals("0")) {
                    holder.status.setImageResource(R.drawable.email_open);
                }
                view.setTag(holder);
            }
            else
            {

                holder=(Holder)view.getTag();

            }
            if(itemobj.isEmpty()) {
                holder.title.setText("no_Data");
            }
            else {
                itemobjtemp=null;
                itemobjtemp=itemobj.get(i);

                holder.id.setText(itemobjtemp.getIdd());
                holder.title.setText(itemobjtemp.getTitle());
                holder.mess.setText(itemobjtemp.getMess());
                holder.time.setText(itemobjtemp.getTime());
                holder.status.setTag(i);

                // "0" shows the open envelope and "1" the closed one; any other value leaves the
                // image that the recycled view already had.
                if(itemobjtemp.getimgStatus().equals("0")){
                    holder.status.setImageResource(R.drawable.email_open);
                }
                else if(itemobjtemp.getimgStatus().equals("1")){
                    holder.status.setImageResource(R.drawable.email);}
            }
            return view;
        }

    }


}
