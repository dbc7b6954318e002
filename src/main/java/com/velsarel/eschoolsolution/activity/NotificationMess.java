/*
 * Shows one stored notification's title, date and message from the launching intent's extras, and
 * lets the user reply to its sender or delete it from the local database. onCreate parses the raw
 * message once into seperate. The reply button later reads seperate to fill the extras for the
 * reply screen, which is chosen by the stored user type. The id extra, parsed into idd, names the
 * row that the delete menu action removes through dbManager. The up arrow and a confirmed delete
 * both return to NotifyHistory.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.data_manager.DBManager;

import java.util.Arrays;

public class NotificationMess extends AppCompatActivity
{
    DBManager dbManager;
    int idd;
    Context context;
    /**
     * Pieces of the raw message: index 0 is the text and the later indexes are the reply fields.
     * It is filled near the end of onCreate, which finishes before any click can reach the reply
     * listener.
     */
    private String[] seperate;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        SharedPreferences share =getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        String colo = share.getString("Color", "");
        // The stored color string is parsed to an int, and the theme is applied before
        // setContentView so the inflated views use it.
        CommonFunctionCalls.setThemeApp(NotificationMess.this,
                Integer.parseInt(colo));
        dbManager = new DBManager(this);
        dbManager.open();
        setContentView(R.layout.activity_notification_mess);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        context = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
Button reply=findViewById(R.id.button_reply);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.arrow_left));
        toolbar.setNavigationOnClickListener(v -> {
            startActivity(new Intent(NotificationMess.this, NotifyHistory.class));
            finish();
        });
// User type "1" passes the sender's first two fields as username and password, then closes this
// screen. Type "2" passes only the first field, trimmed, and keeps this screen on the back stack.
// Any other value, including the empty default, opens the login screen.
reply.setOnClickListener(v ->
{
    SharedPreferences userdetails = getSharedPreferences("userdetails", Context.MODE_PRIVATE);
    String user = userdetails.getString("user", "");
    Log.e("seperate", String.valueOf(seperate.length));
    if (user.equals("1")) {
        Intent intent = new Intent(NotificationMess.this, SendNotify.class);
        intent.putExtra("username", seperate[1]);
        intent.putExtra("password", seperate[2]);
        startActivity(intent);
        finish();

    } else if (user.equals("2")) {
        Intent intent = new Intent(NotificationMess.this, SendNotiAdmin.class);
        intent.putExtra("PASSWORD", seperate[1].trim() );
        startActivity(intent);
    } else {
        startActivity(new Intent(NotificationMess.this, LoginActivity.class));

    }
});

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String time1=intent.getStringExtra("date");
        // The message text is followed by "#("-separated fields used when replying
        String messagec=intent.getStringExtra("message").replace(" ",":").replace("#("," ").replace("#","");
        Log.e("here",messagec);
// Spaces become ':' first so the message text stays one token, then each "#(" becomes the split
// point; e.g. "Hi all#(u1#(p1" becomes "Hi:all u1 p1" and splits into ["Hi:all", "u1", "p1"].
seperate=messagec.split(" ");
// The shown text is everything before the first "#(", with any remaining '#' dropped and its
// spaces kept.
String message=intent.getStringExtra("message").split("#\\(")[0].replace("#","");
        // The id extra must be numeric text; it is kept as the row to remove on delete.
        idd=Integer.parseInt(intent.getStringExtra("id"));
        TextView time = findViewById(R.id.timetv);
        TextView titletv1 =  findViewById(R.id.titletv1);
        TextView messagecc =  findViewById(R.id.message);
        Log.e("here is",time1);
        time.setText(time1);
        titletv1.setText(title);
        messagecc.setText(message);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

            getMenuInflater().inflate(R.menu.notification_log, menu);


        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the delete item is handled here. It asks for confirmation first; Yes removes row
        // idd, closes this screen and opens NotifyHistory.
        if(item.getItemId()==R.id.action_del)
        {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            AlertDialog alert = null;
            builder.setMessage(R.string.are_you_sure_delete);
            builder.setPositiveButton(R.string.yes, (dialogInterface, i) ->
            {
                dbManager.delete(idd);
                Intent intent = new Intent(getApplicationContext(), NotifyHistory.class);
                finish();
                startActivity(intent);
            });
            // No only closes the dialog, and nothing is deleted.
            builder.setNegativeButton(R.string.no, (dialogInterface, i) ->
            {
            });


            alert = builder.create();
            alert.show();
        }
        return super.onOptionsItemSelected(item);
    }

}
