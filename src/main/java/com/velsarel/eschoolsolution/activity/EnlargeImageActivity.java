/*
 * Shows one image from a gallery list full screen and lets the user step to its neighbours, pan
 * and pinch-zoom it, download it and, for one user type, delete it on the server. onCreate reads
 * the theme colour, organisation id and server name from the "SchoolDetails" preferences and takes
 * the list, starting position and group from the launching intent. The index count is shared
 * state: the next and previous buttons change it, and download and delete read it. Touches on the
 * image drive a NONE/DRAG/ZOOM state machine in onTouch. Going back, or finishing a delete, opens
 * the gallery list for the same group.
 */
package com.velsarel.eschoolsolution.activity;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.gallery.GalleryImageList;
import com.velsarel.eschoolsolution.gallery.GalleryModel;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EnlargeImageActivity extends AppCompatActivity implements View.OnTouchListener {

    /**
     * matrix is applied to the image after every touch event. savedMatrix is a snapshot taken when
     * a drag or zoom begins, so each move is computed from that snapshot instead of piling up on
     * the last move.
     */
    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    /**
     * Gesture states held in mode. onTouch only translates or scales the matrix while in DRAG or
     * ZOOM.
     */
    private final static int NONE = 0;
    private final static int DRAG = 1;
    private final static int ZOOM = 2;
    /**
     * start is the finger position at ACTION_DOWN and anchors the drag offset. mid is the point
     * halfway between the first two fingers when a zoom began, and is the pivot for scaling.
     */
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    ImageView imageView;
    Context context;
    ProgressBar bar;
    private Button bprevious;
    private TextView captionView;
    private Button bnext;
    /**
     * Replaced in onCreate by the list from the intent. Each entry supplies the url, caption and
     * file id used by this screen.
     */
    private ArrayList<GalleryModel> imageList = new ArrayList<>();
    /**
     * Index into imageList of the image on screen. The buttons are shown or hidden so that it
     * stays between 0 and size - 1.
     */
    private int count = 0;
    /**
     * Gallery group, handed back to GalleryImageList whenever this screen leaves.
     */
    private String group;
    private int mode = NONE;
    /**
     * orgid and servername come from preferences and are used only by DeleteImageTask to build its
     * request.
     */
    private String orgid;
    private String servername;
    // Remember some things for zooming
    private float oldDist = 1f;
    /**
     * Fed only from onTouchEvent, that is, only with events that reach the activity itself.
     */
    private ScaleGestureDetector scaleGestureDetector;
    /**
     * Url of the image most recently queued for download.
     */
    private String current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        SharedPreferences preferences = getSharedPreferences("SchoolDetails",
                MODE_PRIVATE);
        // parseInt throws on the empty default or any non-numeric text, so "Color" must already
        // hold a number before this screen opens.
        int color = Integer.parseInt(preferences.getString("Color", ""));
        CommonFunctionCalls.setThemeApp(this,color);
        setContentView(R.layout.activity_enlargeimageactivity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(context,
                R.drawable.arrow_left));
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        imageView = findViewById(R.id.expandview);
        scaleGestureDetector = new ScaleGestureDetector(this,
                new ScaleListener());
        // Touches on the image go to onTouch in this class, which handles dragging and pinching by
        // hand.
        imageView.setOnTouchListener(this);

        bar = findViewById(R.id.loading);
        captionView = findViewById(R.id.caption);
        bnext = findViewById(R.id.buttonnext);
        bprevious = findViewById(R.id.button_prvs);
        Button download = findViewById(R.id.button_download);
        // Previous starts hidden. The position checks after the first image loads decide the final
        // visibility of both buttons.
        bprevious.setVisibility(View.INVISIBLE);
        ImageButton delete = findViewById(R.id.imageButton);
        // The colour number picks the themepack colour for all three buttons. 5 and any unlisted
        // value fall to themepack5, so for example 12 gives themepack5.
        switch (color){
            case 1:
                bnext.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.themepack1));
                bprevious.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.themepack1));
                download.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.themepack1));
                break;
            case 2:
                bnext.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.themepack2));
                bprevious.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.themepack2));
                download.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.themepack2));
                break;
            case 3:
                bnext.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.themepack3));
                bprevious.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.themepack3));
                download.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.themepack3));
                break;
            case 4:
                bnext.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.themepack4));
                bprevious.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.themepack4));
                download.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.themepack4));
                break;
            case 6:
                bnext.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.themepack6));
                bprevious.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.themepack6));
                download.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.themepack6));
                break;
            case 7:
                bnext.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.themepack7));
                bprevious.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.themepack7));
                download.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.themepack7));
                break;
            case 8:
                bnext.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.themepack8));
                bprevious.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.themepack8));
                download.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.themepack8));
                break;
            case 9:
                bnext.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.themepack9));
                bprevious.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.themepack9));
                download.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.themepack9));
                break;
            case 10:
                bnext.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.themepack10));
                bprevious.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.themepack10));
                download.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.themepack10));
                break;
            case 11:
                bnext.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.themepack11));
                bprevious.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.themepack11));
                download.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.themepack11));
                break;
            default:
                bnext.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.themepack5));
                bprevious.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.themepack5));
                download.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.themepack5));
                break;
        }

        orgid = preferences.getString("orgid", "");
        servername = preferences.getString("servername", "");

        SharedPreferences userdetails = getSharedPreferences("userdetails",
                MODE_PRIVATE);
        String user = userdetails.getString("user", "");
        // Only a stored user value of "1" shows the delete button. Any other value, including the
        // empty default, uses GONE, so the button also takes no space.
        if (user.equals("1")) {
            delete.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
        }
        final Intent intent = getIntent();
        // Both values are used right away by get(count), so the intent must carry a non-empty list
        // and a position inside it. A missing "Position" means 0.
        imageList = intent.getParcelableArrayListExtra("imageList");
        count = intent.getIntExtra("Position", 0);
        group = intent.getStringExtra("Group");
        bar.setVisibility(View.GONE);

        Log.e("here", group);

        // The first image is loaded with Glide, which shows the no-image icon while loading and on
        // error. For that reason the progress bar is hidden above; later navigation uses Picasso
        // and the bar instead.
        Glide.with(EnlargeImageActivity.this)
                .load(String.valueOf(imageList
                        .get(count).getmUrl()))
                .placeholder(ContextCompat.getDrawable(context,
                        R.drawable.ic_noimageicon))
                .error(ContextCompat.getDrawable(context,
                        R.drawable.ic_noimageicon))
                .into(imageView);

        LinearLayout image_back = findViewById(R.id.relat);
        captionView.setText(imageList.get(count).getmCaption());
        Log.e("here", imageList.get(count).getmFileId());
        Log.e("count", count + " ");
        // A single image hides both buttons and the surrounding layout. The last image hides next,
        // the first hides previous, and any other position shows both. For example, with size 5
        // and count 4, only previous shows.
        if (imageList.size() == 1) {
            image_back.setVisibility(View.INVISIBLE);
            bnext.setVisibility(View.INVISIBLE);
            bprevious.setVisibility(View.INVISIBLE);

        } else if (count == imageList.size() - 1) {
            bnext.setVisibility(View.INVISIBLE);
            bprevious.setVisibility(View.VISIBLE);

        } else if (count == 0) {
            bnext.setVisibility(View.VISIBLE);
            bprevious.setVisibility(View.INVISIBLE);

        } else {
            bnext.setVisibility(View.VISIBLE);
            bprevious.setVisibility(View.VISIBLE);

        }

        // The system DownloadManager fetches the current url in the background and posts a
        // notification when done. The file lands in the public Downloads folder, named after the
        // caption plus ".jpg".
        download.setOnClickListener(v -> {

            Toast.makeText(EnlargeImageActivity.this, "Start Downloading...", Toast.LENGTH_SHORT).show();
            // Save the current image into the public Downloads directory

            current = imageList.get(count).getmUrl();
            Uri uri = Uri.parse(current);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, imageList
                    .get(count).getmCaption() + ".jpg");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            DownloadManager manager = (DownloadManager) getApplicationContext().getSystemService(DOWNLOAD_SERVICE);
            manager.enqueue(request);

        });

        // Confirming starts DeleteImageTask and shows "Deleted" immediately, before the server has
        // answered.
        delete.setOnClickListener(v -> new SweetAlertDialog(EnlargeImageActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Confirmation")
                .setContentText("Do you really want to delete..?")
                .setConfirmText("Yes")
                .setCancelText("No")
                .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                .setConfirmClickListener(
                        sDialog -> {
                            new DeleteImageTask().execute();

                            Toast.makeText(
                                    getApplicationContext(), "Deleted",
                                    Toast.LENGTH_SHORT).show();

                        }).show());

        // Next is only visible while count is below the last index, so the increment stays in
        // range. The bar shows until Picasso's callback fires. If the new index is the last, next
        // hides; for example, with size 3, count 1 becomes 2 and next disappears.
        bnext.setOnClickListener(v -> {
            bar.setVisibility(View.VISIBLE);
            ++count;
            Log.e("nxt", String.valueOf(count));
            bprevious.setVisibility(View.VISIBLE);
            Picasso.with(EnlargeImageActivity.this)
                    .load(String.valueOf(imageList
                            .get(count).getmUrl()))
                    .into(imageView, new Callback() {
                        @Override

                        public void onSuccess() {
                            bar.setVisibility(View.GONE);

                        }

                        @Override

                        public void onError() {
                            bar.setVisibility(View.GONE);
                            imageView
                                    .setImageResource(R.drawable.ic_noimageicon);

                        }

                    });

            captionView.setText(imageList.get(count).getmCaption());
            // Previous was already made visible above, so only next needs deciding here.
            if (count == imageList.size() - 1) {
                bnext.setVisibility(View.INVISIBLE);
                bprevious.setVisibility(View.VISIBLE);

            } else {
                bnext.setVisibility(View.VISIBLE);
            }
        });

        // Mirror of next. Previous is only visible while count is above 0, and it hides itself on
        // reaching index 0.
        bprevious.setOnClickListener(v -> {
            bar.setVisibility(View.VISIBLE);
            --count;
            Log.e("prvs", String.valueOf(count));
            bnext.setVisibility(View.VISIBLE);
            Picasso.with(EnlargeImageActivity.this)
                    .load(String.valueOf(imageList
                            .get(count).getmUrl()))
                    .into(imageView, new Callback() {
                        @Override

                        public void onSuccess() {
                            bar.setVisibility(View.GONE);

                        }

                        @Override

                        public void onError() {
                            bar.setVisibility(View.GONE);
                            imageView
                                    .setImageResource(R.drawable.ic_noimageicon);

                        }

                    });

            captionView.setText(imageList.get(count).getmCaption());
            // For example, count 1 becomes 0, so previous hides and next stays visible.
            if (count == 0) {
                bprevious.setVisibility(View.INVISIBLE);
                bnext.setVisibility(View.VISIBLE);
            } else {
                bprevious.setVisibility(View.VISIBLE);
            }

        });

    }

    @Override
    public void onBackPressed() {
        // Opens a fresh gallery list for the same group, then lets super finish this activity.
        Intent intent = new Intent(getApplicationContext(), GalleryImageList.class);
        intent.putExtra("Group", group);
        startActivity(intent);
        super.onBackPressed();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // dump so we can see what's happening
        dumpEvent(motionEvent);

        // Masking removes the pointer-index bits, so a second finger's ACTION_POINTER_DOWN matches
        // whichever finger it is.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                // Snapshot so the drag offset is measured from the gesture's start.
                savedMatrix.set(matrix);
                start.set(motionEvent.getX(), motionEvent.getY());
                mode = DRAG;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(motionEvent);
                // Fingers closer than 10 pixels give an unstable ratio, so zoom only starts when
                // they are further apart; otherwise the previous mode is kept.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, motionEvent);
                    mode = ZOOM;
                }

                break;

            // Lifting any finger ends the gesture. A finger still down does not resume dragging
            // until a new ACTION_DOWN arrives.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // The matrix is reset to the snapshot, then moved by the total offset. For
                    // example, down at (100,100) and a move to (130,90) gives translate(30,-10).
                    matrix.set(savedMatrix);
                    matrix.postTranslate(motionEvent.getX() - start.x,
                            motionEvent.getY() - start.y);
                } else if (mode == ZOOM) {
                    float newDist = spacing(motionEvent);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // Ratio to the starting spacing. For example, fingers going from 200 to
                        // 300 pixels apart give scale 1.5 about mid.
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                break;
        }
        // Applied on every event, including down and up, where it is unchanged. ImageView uses the
        // matrix only when its scale type is MATRIX. Returning true consumes the touch, so the
        // view keeps receiving the rest of the gesture.
        imageView.setImageMatrix(matrix);

        return true;
    }

    /**
     * Determine the space between the first two fingers
     */
    private float spacing(MotionEvent motionEvent) {
        // Needs at least two pointers; it is called only on POINTER_DOWN and on moves in ZOOM.
        // Pythagoras on the first two pointers: dx 3 and dy 4 give 5.
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Calculate the mid point of the first two fingers
     */

    private void midPoint(PointF point, MotionEvent motionEvent) {
        // Averages the two pointers. For example, (100,200) and (300,400) give mid (200,300).
        float x = motionEvent.getX(0) + motionEvent.getX(1);
        float y = motionEvent.getY(0) + motionEvent.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Build a text description of an event, for debugging; the text is not logged
     */

    private void dumpEvent(MotionEvent motionEvent) {
        // Indexed by the masked action code, so it covers codes 0 to 9.
        String[] names = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
                "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };
        StringBuilder stringBuilder = new StringBuilder();
        int action = motionEvent.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        stringBuilder.append("event ACTION_").append(names[actionCode]);

        if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                || actionCode == MotionEvent.ACTION_POINTER_UP) {
            // Shifting the raw action right by ACTION_POINTER_ID_SHIFT leaves the index of the
            // finger that went down or up.
            stringBuilder.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            stringBuilder.append(")");
        }

        stringBuilder.append("[");
        // Each pointer appears as #index(pid id)=x,y, joined by semicolons, for example [#0(pid
        // 0)=120,340;#1(pid 1)=400,380].
        for (int i = 0; i < motionEvent.getPointerCount(); i++) {
            stringBuilder.append("#").append(i);
            stringBuilder.append("(pid ").append(motionEvent.getPointerId(i));
            stringBuilder.append(")=").append((int) motionEvent.getX(i));
            stringBuilder.append(",").append((int) motionEvent.getY(i));
            if (i + 1 < motionEvent.getPointerCount())
                stringBuilder.append(";");
        }

        stringBuilder.append("]");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Let the ScaleGestureDetector inspect all events.
        scaleGestureDetector.onTouchEvent(event);
        return true;
    }

    private class ScaleListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor is clamped to 0.1 to 5.0, so 7 becomes 5. setScale replaces the whole
            // matrix, dropping any drag offset, and scales about the origin.
            float mScaleFactor = detector.getScaleFactor();
            float maxScale = 5.0f;
            float minScale = .1f;
            mScaleFactor = Math.max(minScale, Math.min(mScaleFactor, maxScale));

            matrix.setScale(mScaleFactor, mScaleFactor);
            imageView.setImageMatrix(matrix);
            return true;
        }
    }

    /**
     * Sends the delete request for the current image off the UI thread, then returns to the
     * gallery list.
     */
    class DeleteImageTask extends AsyncTask<String, String, String> {
        String json;
        String fileId;
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... args) {
            // Building Parameters
            String url = servername + "/android/removefile.php";
            ReadFromServer readFromServer = new ReadFromServer();

            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("orgid", orgid));
            // The id was taken on the UI thread in onPreExecute, so it is the one for the image
            // showing when the delete was confirmed.
            params.add(new BasicNameValuePair("fileid", fileId));
            json = readFromServer.makeServiceCall(url, 2,
                    params);

            return null;
        }

        @Override
        protected void onPreExecute() {
            // Read on the UI thread before the background work starts, so it is the id of the
            // image on screen when the delete was confirmed.
            fileId = imageList.get(count).getmFileId();
            progressDialog = new ProgressDialog(EnlargeImageActivity.this);
            progressDialog.setTitle(R.string.loading);
            progressDialog.setMessage("Loading");
            // The dialog can be dismissed by the user. Dismissing it does not stop the request,
            // and onPostExecute still runs.
            progressDialog.setCancelable(true);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs whatever the server replied. It reopens the gallery list for the group and
            // finishes this screen, so the deleted image is no longer on display.
            progressDialog.dismiss();
            Intent intent = new Intent(EnlargeImageActivity.this,
                    GalleryImageList.class);
            intent.putExtra("Group", group);
            startActivity(intent);
            finish();
        }
    }
}
