package com.velsarel.eschoolsolution.gallery;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.activity.EnlargeImageActivity;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that shows one gallery album as a three-column grid of thumbnails, loaded from the server
 * for the album named in the "Group" extra.
 */
public class GalleryImageList extends AppCompatActivity {
    private ProgressDialog pg;
    private String servername, orgid, group, Json;
    private final ArrayList<GalleryModel> imageList = new ArrayList<>();
    private GalleryItemAdapter mGalleryItemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        // The colour is stored as a string in preferences and parsed to an int here.
        int color = Integer.parseInt(prefs.getString("Color", ""));
        // This runs before setContentView, so any theme it applies affects the layout inflated
        // below.
        CommonFunctionCalls.setThemeApp(GalleryImageList.this, color);

        setContentView(R.layout.activity_gallarygridview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The adapter is created here, before the load task starts, so it already exists when
        // onPostExecute hands it the results.
        initRv();
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.arrow_left));

        orgid = prefs.getString("orgid", "");
        servername = prefs.getString("servername", "");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Without extras no request is made, and the grid stays empty.
        Bundle extras = getIntent().getExtras();

        // condition to avoid exception
        // in case no value is
        // passed from previous activity
        if (extras != null && extras.size() != 0) {
            // extracting the value
            group = extras.getString("Group");

            // Calling the async task to load
            // the images inside the album from the server
            new loadimage().execute();
        }

    }

    private void initRv() {
        RecyclerView rvImageList = findViewById(R.id.rvImageList);
        rvImageList.setLayoutManager(new GridLayoutManager(this, 3));
        mGalleryItemAdapter = new GalleryItemAdapter(this, null, listener);
        rvImageList.setAdapter(mGalleryItemAdapter);
    }

    // implement the interface method so,
    // It will start the Enlarge Image Activity
    // to show the selected image in larger image holder
    GalleryItemAdapter.OnImageSelectionListener listener = new GalleryItemAdapter.OnImageSelectionListener() {
        @Override
        public void onImageSelected(int position) {
            // Starts the enlarged view with the whole list, so the position index must refer to
            // this same list.
            ArrayList<String> updatedImageList = new ArrayList<>();
            Intent intent = new Intent(GalleryImageList.this, EnlargeImageActivity.class);
            // GalleryModel is Parcelable, which is what lets the list travel in the Intent.
            intent.putParcelableArrayListExtra("imageList", imageList);
            intent.putExtra("Group", group);
            intent.putExtra("Position", position);
            startActivity(intent);
            // This screen is finished, so it is not left on the back stack under the enlarged
            // view.
            finish();
        }
    };

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (pg != null && pg.isShowing()) {
            pg.dismiss();
        }
        super.onDestroy();
    }

    // Get All the images urls thumbnails and names
    // from the server by passing the album name as parameter
    class loadimage extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... arg0) {
            String url = servername + "/android/galleryalbum.php";
            ReadFromServer jsonParser = new ReadFromServer();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("orgid", orgid));
            // The server selects images by organisation id and album name, both read before the
            // task starts.
            params.add(new BasicNameValuePair("album", group));
            Json = jsonParser.makeServiceCall(url, 2, params);
            Log.e("jsonGrid", String.valueOf(Json));
            return null;
        }

        @Override
        protected void onPreExecute() {
            pg = new ProgressDialog(GalleryImageList.this);
            pg.setTitle(R.string.loading);
            pg.setMessage("Loading");
            // Cancelling the dialog only hides it; the request keeps running and the grid still
            // fills when it returns.
            pg.setCancelable(true);
            pg.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            pg.dismiss();
            if (Json != null) {
                try {
                    // The response must be a top-level JSON array. If any element is malformed,
                    // parsing stops there, and the items read before it are still shown.
                    JSONArray mainJSONArray = new JSONArray(Json);
                    for (int i = 0; i < mainJSONArray.length(); i++) {
                        // Getting JSON Object
                        JSONObject imageObject = mainJSONArray.getJSONObject(i);

                        //get all the values from the JSON Object
                        String url = imageObject.getString("url");// image url
                        String caption = imageObject.getString("caption");// "Name",
                        String fileId = imageObject.getString("fileid");// file id
                        // The key is spelled "thump" and must match the server's field name.
                        String thumb = imageObject.getString("thump");// "thumb url",

                        // construct the gallery model to store the data for above values
                        GalleryModel galleryModel = new GalleryModel(url, caption, fileId, thumb);

                        // add the gallery model in the array list
                        imageList.add(galleryModel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // update the list in the adapter
                // Which will show all the images in the grid format
                if (mGalleryItemAdapter != null && imageList.size() > 0) {
                    mGalleryItemAdapter.updateList(imageList);
                }
            } else {
                pg.dismiss();
                Log.e("JSON Data", "Didn't receive any data from server!");
            }
        }
    }
}
