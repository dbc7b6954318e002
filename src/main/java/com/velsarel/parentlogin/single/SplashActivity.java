/*
 * Shows a logo and school name for three seconds, then opens MainActivity when a school id was
 * saved earlier, or GetidActivity when not. The saved values come from the SchoolDetails
 * preferences. A news request started alongside the timer writes Global.flashnewsstring if it
 * answers, and the timer does not wait for it.
 */
package com.velsarel.parentlogin.single;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

	ImageView logo;
	String orgid;
	private String name;
	private String url;
	TextView Schoolname;
	/**
	 * Holds the delayed navigation so onDestroy can cancel it.
	 */
	private final Handler splashHandler = new Handler();

	/**
	 * Duration of wait *
	 */
	private static final int SPLASH_TIME_OUT = 3000;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		SharedPreferences callingValue = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
		orgid = callingValue.getString("orgid","");
		name = callingValue.getString("SchoolName","");
		url = callingValue.getString("iconurl","");
		ImageView imageViewInternet = (ImageView) findViewById(R.id.imgLogo);
		// With a saved id, the logo comes from the stored icon URL with disk caching; otherwise a
		// bundled animated drawable is shown.
		if(!orgid.equals("")){
			Glide.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageViewInternet);
		}else {
			GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(imageViewInternet);
			Glide.with(this).load(R.drawable.giphy).into(imageViewTarget);
		}
		// Published to Global before navigation so later screens see the same id, which is empty
		// when none was saved.
		Global.orgid=orgid;
		Schoolname =(TextView)findViewById(R.id.name);
		if(!name.equals("")){
			Schoolname.setText(name);
		}

		new fetch().execute();
		splashHandler.postDelayed(new Runnable() {

			/*
			 * Showing splash screen with a timer.
			 */

			@Override
			public void run() {
				// This method will be executed once the timer is over
				if(orgid.equals("")){
					Intent i = new Intent(SplashActivity.this, GetidActivity.class);
					startActivity(i);

					// close this activity
					finish();
				}else{
					Intent i = new Intent(SplashActivity.this, MainActivity.class);
					startActivity(i);

					// close this activity
					finish();
				}

			}
		}, SPLASH_TIME_OUT);
	}

	@Override
	public void onDestroy() {
		// Cancels the pending navigation so leaving early does not start the next screen from a
		// destroyed activity.
		splashHandler.removeCallbacksAndMessages(null);
		super.onDestroy();

	}
	/**
	 * Sends one request for the news array and stores its text in Global for other screens.
	 */
	public class fetch{
		void execute() {
			String url = "http://school-portal.example/android/getnews.php";
			RequestQueue queue = Volley.newRequestQueue(SplashActivity.this);

			CustomJsonRequestMain request = new CustomJsonRequestMain(url, null, new Response.Listener<JSONArray>() {
				@Override
				public void onResponse(JSONArray response) {
					// Each element overwrites Global.flashnewsstring, so the last element decides:
					// the text "false" clears it, and anything else is wrapped in a leading and a
					// trailing newline.
					for (int i = 0; i < response.length(); i++) {
						try {
							JSONObject obj = response.getJSONObject(i);
							if(obj.getString("news").equals("false")){
								Global.flashnewsstring ="";
							}else{
								Global.flashnewsstring ="\n"+obj.getString("news") +"\n";
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// Errors, including parse failures from parseNetworkResponse, are only logged
					// and leave the previous news text in place.
					VolleyLog.d("Error: " + error.getMessage());
				}
			}) {
				@Override
				protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
					Response<JSONArray> response1;
					try {
						// The body is decoded with the charset from the response headers and must
						// parse as a JSON array; either failure becomes a ParseError delivered to
						// the error listener.
						String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
						response1 = Response.success(new JSONArray(jsonString),
								HttpHeaderParser.parseCacheHeaders(response));
					} catch (UnsupportedEncodingException e) {
						response1 = Response.error(new ParseError(e));
					} catch (JSONException je) {
						response1 = Response.error(new ParseError(je));
					}
					return response1;
				}
			};
			queue.add(request);
		}

	}
}
