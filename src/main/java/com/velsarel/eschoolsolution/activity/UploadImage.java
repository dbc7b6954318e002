/*
 * Lets a user pick a photo from the gallery or the camera, give it a caption, choose or name an
 * album, and post it to the school server as Base64 JPEG text. onCreate themes the screen, sets up
 * the drawer, puts the Add New Album entry into the album list and starts FetchImage, which
 * appends the server's album names. The picker dialog goes through checkPermToOpenCam, which asks
 * for camera and storage permissions when needed and resumes in onRequestPermissionsResult. The
 * chosen image comes back in onActivityResult, and loadImageToView decodes it into the shared
 * bitmap field, shrinking it and, for camera shots, turning it upright. The upload button checks
 * the image, caption and album, then UploadImageService encodes bitmap and posts it with orgid,
 * album and caption.
 */
package com.velsarel.eschoolsolution.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.loader.content.CursorLoader;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.CommonDrawer;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.utils.AppDisplayMessage;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the album spinner's selection listener, so the album field follows whatever entry is
 * selected.
 */
public class UploadImage extends CommonDrawer implements AdapterView.OnItemSelectedListener {
    int albumSelectedPosition = 0;
    /**
     * Decoded image that the upload encodes, possibly shrunk and turned. It stays null until an
     * image loads, and then the upload click ends in its catch toast.
     */
    private Bitmap bitmap;
    private EditText picname;
    private Spinner items;
    private String servername;
    private ImageView img;
    private String orgid;
    private final ArrayList<String> albums = new ArrayList<>();
    /**
     * Currently chosen album name. The literal Add New Album is a sentinel that makes the upload
     * ask for a new name, and it must match the first spinner entry added in onCreate.
     */
    private String album = "Add New Album";
    /**
     * Request codes that onActivityResult uses to tell a camera capture from a gallery pick.
     */
    private static final int PICK_IMAGE_REQUEST = 1;
    private static final int CAMERA_REQUEST = 0;
    private String imageString = "";
    private AlertDialog alertD;
    /**
     * Holds either the FileProvider Uri the camera writes to or the Uri a gallery app returns. It
     * is kept across recreation by onSaveInstanceState.
     */
    private Uri imageUri;
    /**
     * True after a successful camera capture. It decides where the file path comes from, whether
     * the file is rewritten and turned, and how the preview is drawn.
     */
    private boolean isCam;
    /**
     * Remembers which source was tapped while the permission request is pending, so
     * onRequestPermissionsResult opens the same one.
     */
    private boolean permForCamera;
    /**
     * Absolute path of the file the camera writes to; createImageFile sets it.
     */
    String selectedPhotoPath;
    /**
     * Read only by UploadImageService, which prefers it over bitmap when it is non-null.
     */
    Bitmap compressedBitmap;

    /**
     * Mirrors the bitmap by scaling one or both axes by -1. createBitmap returns a new filtered
     * bitmap of the same size.
     */
    public static Bitmap flip(Bitmap src, boolean horizontal, boolean vertical) {
        Matrix matrix = new Matrix();
        matrix.preScale(horizontal ? -1 : 1, vertical ? -1 : 1);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * postRotate turns the bitmap about its origin, and createBitmap fits the result to its new
     * bounds. A 90 or 270 degree turn swaps the sides, so 125×93 becomes 93×125.
     */
    public static Bitmap rotateImage(Bitmap src, float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Color in SchoolDetails must hold a numeric string, because parseInt throws on an empty or
     * non-numeric value before any view is set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences schoolPref = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        String color = schoolPref.getString("Color", "");
        int theme = Integer.parseInt(color);
        CommonFunctionCalls.setThemeApp(this, theme);
        setContentView(R.layout.activity_upload_image);
        Toolbar toolbar = findViewById(R.id.toolbaradmin);
        setSupportActionBar(toolbar);
        SharedPreferences userDetails = getSharedPreferences("userdetails", MODE_PRIVATE);
        String currentUrl = schoolPref.getString("URL", "");
        orgid = schoolPref.getString("orgid", "");
        String user = userDetails.getString("user", "");
        servername = schoolPref.getString("servername", "");
        String onlinefees = schoolPref.getString("onlinefees", "");
        Log.e("user", user);
        //For toggling(three line icon to cross icon)
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        View header = navigationView.getHeaderView(0);
        //Side navigation with icons
        drawer();
        Menu m = navigationView.getMenu();
        // For user 1, several groups and the home and login items are taken off the drawer menu.
        // The fee report item is hidden too when onlinefees is N.
        if (user.equals("1")) {
            m.removeGroup(R.id.home_grp);
            m.removeGroup(R.id.cce);
            m.removeGroup(R.id.usa);
            m.removeGroup(R.id.onlinefees);
            m.findItem(R.id.nav_home).setVisible(false);
            m.findItem(R.id.nav_login).setVisible(false);
            m.removeGroup(R.id.gpsttracker);
            if (onlinefees.equals("N")) {
                m.findItem(R.id.nav_feereport).setVisible(false);
            }
        }
        drawer();
        navigationView.setNavigationItemSelectedListener(this);
        RelativeLayout d = header.findViewById(R.id.nav_head_admin);
        ImageView navImage = header.findViewById(R.id.imageView);
        // Loads the school image from the stored URL into the drawer header.
        Glide.with(this).load(currentUrl).into(navImage);
        SharedPreferences smsSettings = getSharedPreferences("smssetting", MODE_PRIVATE);
        // Copies the SMS settings into Global's static fields; this activity reads them nowhere
        // else.
        Global.USERNAME = smsSettings.getString("userName", "");
        Global.PASSWORD = smsSettings.getString("passWord", "");
        Global.SENDERID = smsSettings.getString("senderName", "");
        Global.PROVIDER = smsSettings.getString("provider", "");
        picname = findViewById(R.id.nameid);
        items = findViewById(R.id.albums);
        items.setOnItemSelectedListener(this);
        img = findViewById(R.id.preview);

        // onSaveInstanceState below writes only image_uri and photo_path. The caption, album and
        // image keys therefore come back as null or 0 here.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("image_uri");
            selectedPhotoPath = savedInstanceState.getString("photo_path");
            picname.setText(savedInstanceState.getString("image_name"));
            items.setSelection(savedInstanceState.getInt("selected_album"));
            if ((Bitmap) savedInstanceState.getParcelable("image") != null)
                img.setImageBitmap((Bitmap) savedInstanceState.getParcelable("image"));
        }

        Button view = findViewById(R.id.previewupload);
        Button choosefile = findViewById(R.id.buttonchoose);
        //Background color
        switch (theme) {
            case 1:
                view.setBackgroundColor(getResources().getColor(R.color.themepack1));
                choosefile.setBackgroundColor(getResources().getColor(R.color.themepack1));
                d.setBackgroundResource(R.drawable.sidenav1);
                break;
            case 2:
                view.setBackgroundColor(getResources().getColor(R.color.themepack2));
                choosefile.setBackgroundColor(getResources().getColor(R.color.themepack2));
                d.setBackgroundResource(R.drawable.sidenav2);
                break;
            case 3:
                view.setBackgroundColor(getResources().getColor(R.color.themepack3));
                choosefile.setBackgroundColor(getResources().getColor(R.color.themepack3));
                d.setBackgroundResource(R.drawable.sidenav3);
                break;
            case 4:
                view.setBackgroundColor(getResources().getColor(R.color.themepack4));
                choosefile.setBackgroundColor(getResources().getColor(R.color.themepack4));
                d.setBackgroundResource(R.drawable.sidenav4);
                break;
            case 6:
                view.setBackgroundColor(getResources().getColor(R.color.themepack6));
                choosefile.setBackgroundColor(getResources().getColor(R.color.themepack6));
                d.setBackgroundResource(R.drawable.sidenav6);
                break;
            case 7:
                view.setBackgroundColor(getResources().getColor(R.color.themepack7));
                choosefile.setBackgroundColor(getResources().getColor(R.color.themepack7));
                d.setBackgroundResource(R.drawable.sidenav7);
                break;
            case 8:
                view.setBackgroundColor(getResources().getColor(R.color.themepack8));
                choosefile.setBackgroundColor(getResources().getColor(R.color.themepack8));
                d.setBackgroundResource(R.drawable.sidenav8);
                break;

            case 9:
                view.setBackgroundColor(getResources().getColor(R.color.themepack9));
                choosefile.setBackgroundColor(getResources().getColor(R.color.themepack9));
                d.setBackgroundResource(R.drawable.sidenav9);
                break;
            case 10:
                view.setBackgroundColor(getResources().getColor(R.color.themepack10));
                choosefile.setBackgroundColor(getResources().getColor(R.color.themepack10));
                d.setBackgroundResource(R.drawable.sidenav10);
                break;
            case 11:
                view.setBackgroundColor(getResources().getColor(R.color.themepack11));
                choosefile.setBackgroundColor(getResources().getColor(R.color.themepack11));
                d.setBackgroundResource(R.drawable.sidenav11);
                break;
            default:
                view.setBackgroundColor(getResources().getColor(R.color.themepack5));
                choosefile.setBackgroundColor(getResources().getColor(R.color.themepack5));
                d.setBackgroundResource(R.drawable.sidenav5);
        }

        // Index 0 must be the sentinel before FetchImage appends the server's names after it, so
        // this add comes first.
        albums.add("Add New Album");
        fillalbum();

        // The picker dialog is kept in alertD so that onActivityResult can dismiss it once a
        // result arrives.
        choosefile.setOnClickListener(v -> {
            View imagePicker = LayoutInflater.from(UploadImage.this).inflate(R.layout.dialog, null);
            alertD = new AlertDialog.Builder(UploadImage.this).create();
            alertD.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ImageButton gallery = imagePicker.findViewById(R.id.gallery);
            ImageButton camera = imagePicker.findViewById(R.id.iv_camera);

            gallery.setOnClickListener(view1 -> checkPermToOpenCam(false));

            camera.setOnClickListener(view12 -> checkPermToOpenCam(true));

            alertD.setView(imagePicker);
            alertD.show();
        });

        // Checks run in order: image, then caption, then album. Only when all three pass does an
        // upload start, either at once or after a new album name is entered.
        view.setOnClickListener(v -> {
            try {
                // Encoding here only proves that an image exists. With bitmap still null this
                // throws, and the catch shows the select-an-image toast. UploadImageService
                // encodes the image again before posting.
                imageString = getStringImage(bitmap);
                if (imageString == null) {
                    Toast.makeText(getApplicationContext(), "Image is not Found", Toast.LENGTH_SHORT).show();
                } else if (picname.getText().length() == 0) {
                    Toast.makeText(getApplicationContext(), "Add Caption to Image", Toast.LENGTH_SHORT).show();
                } else if (album.equals("Add New Album")) {
                    // The sentinel is still selected, so a name is asked for first, and the upload
                    // starts only if that name has non-blank text.
                    LayoutInflater li = LayoutInflater
                            .from(UploadImage.this);
                    View promptsView = li.inflate(R.layout.newalbumname, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(UploadImage.this);
                    builder.setView(promptsView);
                    final EditText userInput = promptsView
                            .findViewById(R.id.editTextDialogUserInput);
                    builder.setCancelable(false);
                    builder.setPositiveButton("Upload",
                            (dialog, id) -> {
                                // The typed name replaces album and stays there after the upload.
                                // Later uploads go to it until another spinner item is selected.
                                album = userInput.getText().toString();
                                if (album.trim().length() == 0) {
                                    Toast.makeText(getApplicationContext(), "Not A Valid Name", Toast.LENGTH_SHORT).show();
                                    // A blank name puts the sentinel back, so the next tap asks
                                    // again.
                                    album = "Add New Album";

                                } else {
                                    new UploadImageService().execute();
                                }
                                dialog.cancel();
                            });
                    builder.setNegativeButton("Cancel",
                            (dialog, id) -> dialog.cancel());
                    builder.show();
                } else {
                    new UploadImageService().execute();
                }
            } catch (Exception io) {
                Toast.makeText(UploadImage.this, "Please select an image to Upload", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Needs camera, read-storage and write-storage permission together; if any one is missing, all
     * three are requested again. Otherwise it opens the chosen source straight away.
     */
    private void checkPermToOpenCam(boolean fromCamera) {
        if (ContextCompat.checkSelfPermission(UploadImage.this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(UploadImage.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(UploadImage.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

            permForCamera = fromCamera;
            // Request code 100 sends the answer to onRequestPermissionsResult.
            ActivityCompat.requestPermissions(UploadImage.this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);

        } else {
            if (fromCamera) {
                openCamera();
            } else {
                openGallery();
            }
        }
    }

    /**
     * Clearing imageUri keeps an earlier camera Uri from standing in for the gallery result.
     */
    private void openGallery() {
        imageUri = null;

        // Builds one explicit ACTION_GET_CONTENT image intent for each app that can handle it.
        final List<Intent> cameraIntents = new ArrayList<>();
        Intent captureIntent = new Intent(Intent.ACTION_GET_CONTENT);
        captureIntent.setType("image/*");
        final PackageManager packageManager = getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            cameraIntents.add(intent);
        }

        // Uses the system documents UI as the chooser's main target when it is present, and
        // otherwise the last handler found. The list must be non-empty here, since get(size - 1)
        // throws on an empty list.
        Intent fbIntent = cameraIntents.get(cameraIntents.size() - 1);

        for (Intent intent : cameraIntents) {
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                fbIntent = intent;
                break;
            }
        }

        // Removed so that the main target is not listed twice in the chooser.
        cameraIntents.remove(fbIntent);

        Intent chooserIntent = Intent.createChooser(fbIntent, "Select source");
        // The remaining handlers appear in the chooser as extra choices.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));

        startActivityForResult(chooserIntent, PICK_IMAGE_REQUEST);
    }


    /**
     * Starts the capture only when some app handles ACTION_IMAGE_CAPTURE and the target file was
     * created. onActivityResult then reads the photo back from imageUri, not from the returned
     * Intent.
     */
    private void openCamera() {
        Intent camIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        if (camIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (photoFile != null) {
                // The authority must match a FileProvider declared for the app, or getUriForFile
                // throws.
                imageUri = FileProvider.getUriForFile(this, "com.velsarel.eschoolsolution.provider", photoFile);
                camIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(camIntent, CAMERA_REQUEST);
            }
        }
    }

    /**
     * Creates a unique file in the app's own external Pictures directory, named like
     * Telsavio_<yyyyMMdd_HHmmss>_<random digits>.jpg. The absolute path is kept for compression and
     * EXIF reading.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "Telsavio_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        selectedPhotoPath = image.getAbsolutePath();

        return image;
    }

    /**
     * grantResults follows the order of the requested array: camera, read storage, write storage.
     * All three must be granted, or a toast reports that permission is needed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                if (permForCamera) {
                    openCamera();
                } else {
                    openGallery();
                }
            } else {
                AppDisplayMessage appDisplayMessage = new AppDisplayMessage(UploadImage.this);
                appDisplayMessage.showToast(getResources().getString(R.string.provide_cam_perm));
            }
        }
    }

    /**
     * Called once from onCreate. Each run appends to albums, so a second call would list the names
     * twice.
     */
    private void fillalbum() {
        new FetchImage().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes the picker dialog whatever the outcome.
        if (alertD != null)
            alertD.dismiss();
        // A cancelled camera capture also lands in the else branch. That branch loads data's Uri
        // when there is one and otherwise shows No Data Found.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            isCam = true;
            loadImageToView(imageUri);
        } else {
            isCam = false;
            if (data != null) {
                imageUri = data.getData();
                loadImageToView(imageUri);
            } else {
                Toast.makeText(UploadImage.this, "No Data Found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Decodes the full image from the Uri, shrinks it when it is large, and then shows a preview.
     */
    private void loadImageToView(Uri imgUri) {
        try {

            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imgUri);
            // Camera files already have a known path. Gallery items get theirs from the MediaStore
            // DATA column.
            String filePath = isCam ? selectedPhotoPath : getRealPathFromURI(UploadImage.this, imgUri);
            if (bitmap != null) {
                // At 4 bytes per pixel, a 400×300 bitmap holds 480000 bytes, about 468 KB, and is
                // kept as is. A 1000×1000 bitmap holds about 3906 KB and is shrunk. A null result
                // from compression keeps the original.
                if (sizeMoreThanHalfMb(bitmap)) {
                    Bitmap cmpBitmap = compressBitmapImage(filePath, imgUri);
                    if (cmpBitmap != null)
                        bitmap = cmpBitmap;
                }
                // The camera preview shows the processed bitmap, while a gallery preview loads the
                // Uri through Picasso. Either way, the upload uses bitmap.
                if (isCam) {
                    img.setImageBitmap(bitmap);

                } else {
                    Picasso.with(UploadImage.this).load(imgUri).into(img);

                }

            } else {
                Toast.makeText(UploadImage.this, "Image corrupted", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ie) {
            // Reached when a step after decoding fails, such as a null cursor from
            // getRealPathFromURI. The preview is still shown if bitmap is set.
            if (bitmap != null) {
                if (isCam) {
                    img.setImageBitmap(bitmap);
                } else {
                    Picasso.with(UploadImage.this).load(imgUri).into(img);

                }

            }
            ie.printStackTrace();
        }
    }

    /**
     * Measures the pixel memory, not the file size, in whole kilobytes. Integer division drops the
     * remainder, so 524799 bytes counts as 512 KB and is not over the limit.
     */
    private boolean sizeMoreThanHalfMb(Bitmap bitmap) {
        long size = sizeOf(bitmap) / 1024;
        return size > 512;
    }

    /**
     * Size of the pixel buffer, which is row bytes times height.
     */
    protected int sizeOf(Bitmap data) {
        return data.getByteCount();
    }

    /**
     * Runs the loader's query at once on the calling thread and returns the DATA column of the
     * first row. A null cursor throws here, and loadImageToView catches it.
     */
    public String getRealPathFromURI(Context context, Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(context, uri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        String result;
        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(column_index);
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * The first decode reads only the dimensions. The loop then picks the largest power of two
     * that still leaves both sides at least 150 px before the last halving. Example: 4000×3000
     * gives scaleFactor 32, about 125×93. The shorter side ends up roughly 75 to 149 px. Any
     * failure returns null, and the caller then keeps its own bitmap.
     */
    public Bitmap compressBitmapImage(String filePath, Uri imgUri) {
        File imageFile = new File(filePath);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decode: no pixels are allocated, and only outWidth and outHeight are
            // filled.
            options.inJustDecodeBounds = true;
            int sampleSize = 6;
            options.inSampleSize = sampleSize;
            FileInputStream fis = new FileInputStream(imageFile);
            BitmapFactory.decodeStream(fis, null, options);
            fis.close();


            int scaleFactor = 1;
            while ((options.outWidth / scaleFactor / 2 >= 75)
                    && (options.outHeight / scaleFactor / 2 >= 75)) {
                scaleFactor *= 2;
            }

            // The second pass decodes the pixels at the power-of-two sample size chosen by the
            // loop.
            BitmapFactory.Options options1 = new BitmapFactory.Options();
            options1.inSampleSize = scaleFactor;
            FileInputStream fis1 = new FileInputStream(imageFile);
            Bitmap cmpBitmap = BitmapFactory.decodeStream(fis1, null, options1);
            fis1.close();

            imageFile.createNewFile();
            // Camera files are overwritten with the shrunk JPEG at quality 100 before the EXIF tag
            // is read from that same path, and only camera results are turned. Gallery results
            // come back unturned, and their files are left as they were.
            if (isCam) {
                FileOutputStream fos = new FileOutputStream(imageFile);
                cmpBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                return rotatedBitmapImage(cmpBitmap, filePath);
            } else {
                return cmpBitmap;
            }


        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Maps the EXIF orientation of filePath to a turn or a mirror. An undefined tag is treated
     * like ROTATE_90, and a missing tag reads as NORMAL. NORMAL, TRANSPOSE, TRANSVERSE and other
     * values return the bitmap unchanged.
     */
    public Bitmap rotatedBitmapImage(Bitmap cmpBitmap, String filePath) throws IOException {
        ExifInterface ei = new ExifInterface(filePath);
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_UNDEFINED:
            case ExifInterface.ORIENTATION_ROTATE_90:
                cmpBitmap = rotateImage(cmpBitmap, 90);
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                cmpBitmap = rotateImage(cmpBitmap, 180);
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                cmpBitmap = rotateImage(cmpBitmap, 270);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                cmpBitmap = flip(cmpBitmap, true, false);
                break;

            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                cmpBitmap = flip(cmpBitmap, false, true);
                break;
            case ExifInterface.ORIENTATION_NORMAL:
            default:
                break;
        }
        return cmpBitmap;
    }

    /**
     * Keeps album in step with the spinner. Position 0 selects the sentinel, so the next upload
     * asks for a name.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        this.albumSelectedPosition = position;
        album = albums.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


    /**
     * Posts the current image in the background while a progress dialog is shown. doInBackground
     * always returns null, so onPostExecute judges success only by whether json is non-null.
     */
    class UploadImageService extends AsyncTask<String, String, String> {

        final ProgressDialog pd = new ProgressDialog(UploadImage.this);
        String json;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pd.setTitle("Uploading");
            pd.setMessage("uploading Image");
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Prefers compressedBitmap when it is set and falls back to bitmap.
                if (compressedBitmap != null)
                    imageString = getStringImage(compressedBitmap);
                else
                    imageString = getStringImage(bitmap);
                Log.e("here", imageString);
                ReadFromServer serverData = new ReadFromServer();
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("orgid", orgid));
                nameValuePairs.add(new BasicNameValuePair("album", album));
                nameValuePairs.add(new BasicNameValuePair("caption", picname.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("image", imageString));
                Random r = new Random();
                // nextInt(99400001) gives 0 to 99400000, so r ranges from 600000 to 100000000 and
                // the query string varies between calls.
                int randomNo = r.nextInt(99400001) + 600000;
                String uploadURL = servername + "/android/uploadgalleryphoto.php?r=" + randomNo;
                // json stays null if anything in this block throws, and onPostExecute treats that
                // as a failure.
                json = serverData.makeServiceCall(uploadURL, 2, nameValuePairs);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(UploadImage.this, getResources().getString(R.string.txt_upload_failed), Toast.LENGTH_SHORT).show();
            }


            return null;
        }

        @Override
        public void onPostExecute(String result) {
            // With no reply, the dialog closes and the failure toast appears; the caption and
            // preview are kept for a retry.
            if (json == null) {
                pd.dismiss();
                Toast.makeText(UploadImage.this, getResources().getString(R.string.txt_upload_failed), Toast.LENGTH_SHORT).show();
                return;
            }
            // Any non-null reply counts as success. Its text is only logged, the caption and
            // preview are cleared, and bitmap still holds the last image.
            Log.e("out", json);
            picname.setText("");
            img.setImageResource(android.R.color.transparent);
            super.onPostExecute(result);
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(UploadImage.this, SweetAlertDialog.SUCCESS_TYPE);
            sweetAlertDialog.setTitleText("Successfully uploaded").show();
            imageString = "";
            pd.dismiss();
        }

    }

    /**
     * Re-encodes as JPEG at quality 100, then as Base64 with DEFAULT flags, which break the output
     * into lines. A null bmp throws, and the upload click relies on that as its no-image check.
     */
    private String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        Log.e("here", String.valueOf(bmp.getWidth()));
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    /**
     * Loads the album names for orgid from gallerycategory.php. The reply must be a JSON array of
     * objects, each with an album string. Each name is appended after the sentinel, and the
     * spinner then gets a new adapter over albums.
     */
    class FetchImage extends AsyncTask<String, String, String> {
        ProgressDialog pg;
        String json;

        /**
         * Posts orgid only. json stays null when no reply arrives, and onPostExecute then just
         * logs it.
         */
        @Override
        protected String doInBackground(String... param) {
            String select_main = servername + "/android/gallerycategory.php";
            ReadFromServer serverData = new ReadFromServer();
            List<NameValuePair> pairs = new ArrayList<>();
            pairs.add(new BasicNameValuePair("orgid", orgid));
            json = serverData.makeServiceCall(select_main, 2, pairs);
            return null;
        }

        @Override
        protected void onPreExecute() {
            pg = new ProgressDialog(UploadImage.this);
            pg.setTitle(R.string.loading);
            pg.setMessage("Loading");
            pg.setCancelable(true);
            pg.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            if (pg != null) {
                pg.dismiss();
            }
            if (json != null) {
                // If parsing fails partway, the names already appended stay in albums, but no
                // adapter is set.
                try {
                    JSONArray jArray = new JSONArray(json);

                    String nameMain = null;

                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jobj = jArray.getJSONObject(i);
                        nameMain = jobj.getString("album");
                        albums.add(nameMain);
                    }
                    ArrayAdapter aa = new ArrayAdapter<>(UploadImage.this, android.R.layout.simple_list_item_1, albums);

                    items.setAdapter(aa);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                super.onPostExecute(result);
            } else {

                if (pg != null) {
                    pg.dismiss();
                }
                Log.e("JSON Data", "Didn't receive any data from serverside!");
            }
        }

    }


    /**
     * clear() drops everything super has just stored, view state included. Only the Uri and the
     * camera path survive a recreation, and onCreate reads them back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
        outState.putParcelable("image_uri", imageUri);
        outState.putString("photo_path", selectedPhotoPath);
    }

    /**
     * Back always opens MainActivity and finishes this screen instead of returning to the previous
     * one.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(UploadImage.this, MainActivity.class);
        startActivity(i);
        finish();
    }


}
