/*
 * Shows the thumbnails of one gallery album in a grid and opens the tapped image full size.
 * onCreate applies the school theme, reads orgid and servername from the SchoolDetails preferences
 * and, when the launching intent carries extras, starts LoadImage with the album name from
 * "Group". LoadImage fetches the album in the background. Then, on the UI thread, it fills the
 * parallel url, caption, fileid and thumbnail lists together with imageItems and binds imageItems
 * to the grid. A tap hands the full lists and the tapped position to EnlargeImageActivity, and
 * both back paths return to GalleryActivity.
 */
package com.velsarel.eschoolsolution.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.class_adapter.GridViewAdapter;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.model_class.Image;
import com.velsarel.eschoolsolution.model_class.ImageItem;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryGridView extends AppCompatActivity {
	private GridView gridView;
	private String serverName, json, group, orgid;
	/**
	 * url, caption, fileid and urlthumb are filled in step with imageItems, so index i in each
	 * refers to the same image and a grid position doubles as an index into the other lists.
	 */
	private final ArrayList<ImageItem> imageItems = new ArrayList<>();
	private final ArrayList<String> url = new ArrayList<>();
	private final ArrayList<String> urlthumb = new ArrayList<>();
	private final ArrayList<String> caption = new ArrayList<>();
	private final ArrayList<String> fileid = new ArrayList<>();
	private final ArrayList<String> order = new ArrayList<>();
	private final ArrayList<String> ordertitle = new ArrayList<>();

	Context context;

	private ProgressDialog pg;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		SharedPreferences schooldetails = getSharedPreferences(
				"SchoolDetails", 0);
		// The stored Color value must be an integer string, or parseInt throws before the layout
		// is set.
		CommonFunctionCalls.setThemeApp(this,
				Integer.parseInt(schooldetails.getString("Color","")));

		setContentView(R.layout.activity_gallarygridview);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		context = GalleryGridView.this;

		toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.arrow_left));

		orgid = schooldetails.getString("orgid", "");
		serverName = schooldetails.getString("servername", "");

		toolbar.setNavigationOnClickListener(v -> {
			Intent back = new Intent(GalleryGridView.this, GalleryActivity.class);
			startActivity(back);
			finish();

		});

		gridView = findViewById(R.id.gridView);
		gridView.setOnItemClickListener((parent, v, position, id) -> {
			// Get the data item associated with the selected item
			ImageItem model = (ImageItem) parent.getItemAtPosition(position);
			Image imageDetail = new Image();
			order.add(model.getImage());
			ordertitle.add(model.getTitle());
			imageDetail.setMedium(model.getImage());
			Log.e("here2",String.valueOf(position));
			for(int i=0;i<url.size();i++) {
				order.add(url.get(i));
				imageDetail.setMedium(url.get(i));
				ordertitle.add(caption.get(i));
			}

			Intent gallery = new Intent(GalleryGridView.this, EnlargeImageActivity.class);

			// The tapped position matches an index into url, caption and fileid because the grid
			// shows imageItems, which were built in the same order.
			gallery.putStringArrayListExtra("image", url);
			gallery.putStringArrayListExtra("caption", caption);
			gallery.putStringArrayListExtra("id", fileid);
			gallery.putExtra("Group", group);
			gallery.putExtra("Position", position);
			startActivity(gallery);
			finish();

		});

		// Load the album's images when a group was passed in
		Bundle extras = getIntent().getExtras();
		// A non-empty extras bundle is taken to carry the album name under Group, which LoadImage
		// sends as the album parameter.
		if (extras.size() != 0) {
			group = extras.getString("Group");
			new LoadImage().execute();
		}
	}

	@Override
	public void onBackPressed() {
		Intent back = new Intent(GalleryGridView.this, GalleryActivity.class);
		startActivity(back);
		finish();
	}

	class LoadImage extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... args) {

			String URL = serverName+"/android/galleryalbum.php";

			ReadFromServer jParser = new ReadFromServer();

			List<NameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("orgid", orgid));
			params.add(new BasicNameValuePair("album", group));
			// The response is kept in the json field rather than returned, and onPostExecute reads
			// it once this background step finishes.
			json = jParser.makeServiceCall(URL, 2, params);
			Log.e("jsonGrid", String.valueOf(json));

			return null;
		}

		@Override
		protected void onPreExecute() {
			pg = new ProgressDialog(GalleryGridView.this);
			pg.setTitle(R.string.loading);
			pg.setMessage("Loading");
			pg.setCancelable(true);
			pg.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String bitmap) {
			pg.dismiss();
			if (null != json) {
				try {
					JSONArray jsonArray = new JSONArray(json);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						// Each object must have url, caption, fileid and thump; a missing key
						// throws and ends the loop with the earlier images kept, and after the
						// toast the grid is still bound to that partial list.
						String item = jsonObj.getString("url");
						String itemTitle = jsonObj.getString("caption");
						String fileids = jsonObj.getString("fileid");
						String thump = jsonObj.getString("thump");
						url.add(item);
						caption.add(itemTitle);
						fileid.add(fileids);
						urlthumb.add(thump);
						imageItems.add(new ImageItem(thump, itemTitle));
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(GalleryGridView.this, "Unable to load images",
							Toast.LENGTH_SHORT).show();
				}

				GridViewAdapter gridAdapter = new GridViewAdapter(GalleryGridView.this,
						R.layout.grid_item_layout, imageItems);
				gridView.setAdapter(gridAdapter);
			} else {
				pg.dismiss();
				Log.e("JSON Data", "Didn't receive any data from server!");
			}

		}
	}
}
