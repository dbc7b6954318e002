/*
 * Shows the school's social media links as a list. onCreate reads the server name and organization
 * id from the SchoolDetails preferences and starts ClassSocialMedia. That task fetches the links,
 * turns each non-empty one into a SubjectData row with a label, link and icon, and when done hands
 * the collected list to SocialAdapter.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.class_adapter.SubjectData;
import com.velsarel.eschoolsolution.social_adapter.SocialAdapter;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialActivity extends AppCompatActivity {

    private ListView lvsoc;
    private final ReadFromServer rd = new ReadFromServer();
    private final ArrayList<SubjectData> arrayList = new ArrayList<>();
    private String servername, orgid;
    /**
     * Drawable resource ids for the row icons, set in onCreate before the task starts so the
     * background parse can read them.
     */
    private Integer fb, insta, whatsapp, twitter, utube;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_social);

        ImageView bck = findViewById(R.id.backButton);
        lvsoc = findViewById(R.id.list_social);

        fb = R.drawable.ic_facebook_1;
        insta = R.drawable.ic_instagram;
        whatsapp = R.drawable.ic_whatsapp;
        twitter = R.drawable.ic_twitter;
        utube = R.drawable.ic_youtube;

        SharedPreferences sharedPreferences = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        servername = sharedPreferences.getString("servername", "");
        orgid = sharedPreferences.getString("orgid", "");
        Log.e("onCreate: eser ", servername);
        // Started only after servername and orgid are read, since the request URL is built from
        // them.
        new ClassSocialMedia().execute();
        Log.e("onCreate: ", "return");

        // Opens MainActivity without finishing this screen; onBackPressed opens it too and then
        // lets the default handling finish this one.
        bck.setOnClickListener(v -> {
            Intent i = new Intent(com.velsarel.eschoolsolution.activity.SocialActivity.this, MainActivity.class);
            startActivity(i);
        });

    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(com.velsarel.eschoolsolution.activity.SocialActivity.this, MainActivity.class));
        super.onBackPressed();
    }

    /**
     * Fills the activity's arrayList in the background and shows it when done; its result string
     * is always null.
     */
    class ClassSocialMedia extends AsyncTask<String, String, String> {
        String jsonstr;

        protected String doInBackground(String... params) {
            Random r = new Random();
            // Random query parameter so the response is not served from a cache
            int random = r.nextInt(99400001) + 600000;
            jsonstr = rd.makeServiceCall(servername + "/android/getsocialmedia.php?orgid="
                    + orgid + "&R=" + random, 2);
            Log.e("jsonsocial", String.valueOf(jsonstr));

            if (jsonstr != null) {
                try {
                    JSONArray jsonarray = new JSONArray(jsonstr);
                    // Each object can add up to five rows, always in the order Facebook, Youtube,
                    // Twitter, Instagram, Whatsapp; an empty field adds no row.
                    for (int i = 0; i < jsonarray.length(); i++) {

                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        // getString throws JSONException when a key is missing, which ends the
                        // parse but keeps the rows from earlier objects.
                        String facebookLink = jsonobject.getString("fb");
                        String twitterLink = jsonobject.getString("tw");
                        String youtubeLink = jsonobject.getString("yb");
                        String instagramLink = jsonobject.getString("insta");
                        String whatsappNumber = jsonobject.getString("whatsapp");

                        if (!facebookLink.equals("")) {

                            arrayList.add(new SubjectData("Facebook", facebookLink, fb));
                            Log.e("doInBackground:a ", String.valueOf(fb));
                        }
                        if (!youtubeLink.equals(""))
                            arrayList.add(new SubjectData("Youtube", youtubeLink, utube));

                        if (!twitterLink.equals(""))
                            arrayList.add(new SubjectData("Twitter", twitterLink, twitter));

                        if (!instagramLink.equals(""))
                            arrayList.add(new SubjectData("Instagram", instagramLink, insta));

                        if (!whatsappNumber.equals(""))
                            arrayList.add(new SubjectData("Whatsapp", "https://wa.me/" + whatsappNumber, whatsapp));

                    }
                    Log.e("onPostExecutedgs: ", String.valueOf(arrayList));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String str) {
            // Runs even when the request failed or parsing stopped, so the list then shows only
            // the rows gathered, possibly none.
            SocialAdapter adapter = new SocialAdapter(com.velsarel.eschoolsolution.activity.SocialActivity.this, arrayList);

            Log.e("on Criteria lst: ", String.valueOf(arrayList));
            lvsoc.setAdapter(adapter);

            super.onPostExecute(str);
        }
    }
}
