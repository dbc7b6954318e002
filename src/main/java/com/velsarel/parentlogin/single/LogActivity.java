/*
 * Lists saved notification messages from a local database and opens the message screen for the one
 * the user taps. onCreate opens DBManager before Load, which binds the cursor from fetch to
 * noti_list rows through a SimpleCursorAdapter. On a tap, the values shown in the row views (not
 * the cursor) are sent as extras to NotificationMess. The toolbar arrow goes to MainActivity.
 */
package com.velsarel.parentlogin.single;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class LogActivity extends AppCompatActivity {

  public DatabaseHelper DBHelper;

   private DBManager dbManager;

    /**
     * Matched by position with To: _id goes to R.id.id, title to title1, date to date1 and message
     * to mess. A CursorAdapter needs the cursor to contain an _id column.
     */
    final String[] From = new String[] { "_id",
            "title", "date",
            "message"};

    final int[] To = new int[] { R.id.id, R.id.title1, R.id.date1, R.id.mess };
    private SimpleCursorAdapter adapter;
    private ListView messagelist;
    String dat,tit,mess;
    private ArrayList<String> title = new ArrayList<String>();
    private ArrayList<String> message = new ArrayList<String>();
    private ArrayList<String> date = new ArrayList<String>();

    private SQLiteDatabase dataBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.arrow_left));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(LogActivity.this, MainActivity.class);
                startActivity(in);
                finish();
            }
        });

        messagelist = (ListView) findViewById(R.id.listView2);
        dbManager = new DBManager(this);
        dbManager.open();

        Load();

        messagelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Values are read from the visible row text, so the id extra is the displayed
                // string form of _id.
                TextView dat = (TextView) view.findViewById(R.id.date1);
                TextView tit = (TextView) view.findViewById(R.id.title1);
                TextView mess = (TextView) view.findViewById(R.id.mess);
                TextView idd = (TextView) view.findViewById(R.id.id);

                String title = tit.getText().toString();
                String date = dat.getText().toString();
                String message = mess.getText().toString();
                String iddd = idd.getText().toString();
                Log.e("here", date);
                Intent n = new Intent (LogActivity.this,NotificationMess.class);
                n.putExtra("title",title);
                n.putExtra("date",date);
                n.putExtra("message",message);
                n.putExtra("id",iddd);
                // Finishing here removes the list from the back stack. The new screen still starts
                // because the intent is sent from this activity before it is destroyed.
                finish();
                startActivity(n);
            }
        });


    }

    private void Load()
    {
        Cursor cursor = dbManager.fetch();
        // A flags value of 0 registers no content observer and no auto-requery, so the list shows
        // the cursor as it was when loaded.
        adapter= new SimpleCursorAdapter(LogActivity.this, R.layout.noti_list, cursor, From, To, 0);
        adapter.notifyDataSetChanged();
        messagelist.setAdapter(adapter);

    }

}
