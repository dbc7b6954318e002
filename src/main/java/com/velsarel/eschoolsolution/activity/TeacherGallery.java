/*
 * Runs a teacher's photo upload screen: the teacher takes or picks a picture, adds a caption,
 * chooses one or more divisions and an album, and posts the image to the school server as a Base64
 * JPEG. onCreate reads saved preferences, wires the listeners and starts two background loads, one
 * for album names into the spinner and one for division names used by the division dialog. A
 * camera or gallery result goes through onActivityResult into loadImageToView, which fills the
 * shared bitmap field and downsamples it when it is large. The upload button checks the form, may
 * ask for a new album name, then runs uploadimage, which clears the form and reloads the albums.
 * The fields album, bitmap, imageUri, isCam and selectedPhotoPath carry state between these steps,
 * so the picker must finish before an upload can use the image.
 */
package com.velsarel.eschoolsolution.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.loader.content.CursorLoader;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_drawer.TeacherDrawer;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.utils.AppDisplayMessage;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"FieldCanBeLocal", "deprecation", "CanBeFinal"})
public class TeacherGallery extends TeacherDrawer implements AdapterView.OnItemSelectedListener {

    // Backs the album spinner. fetchImage puts "Add New Album" at index 0 and then the server's
    // names; uploadimage empties it before each reload so entries are not repeated.
    private final ArrayList<String> albums = new ArrayList<>();
    // Division names for the multi-choice dialog. clsfilldiv appends to it without clearing, and
    // an empty list makes the division field offer a reload instead of a dialog.
    private final ArrayList<String> divisionarray = new ArrayList<>();
    // Request code for the runtime permission prompt, matched in onRequestPermissionsResult. It is
    // separate from CAMERA_REQUEST and PICK_IMAGE_REQUEST, which tag activity results.
    private final int CAMERA_REQ_CODE = 100;
    // Absolute path of the file the camera writes to, set by createImageFile. For camera results
    // loadImageToView uses it as the file to downsample and overwrite.
    String selectedPhotoPath;
    int albumSelectedPosition = 0;
    // Album name sent with the upload. It comes from the spinner selection, and when the
    // placeholder is selected the upload dialog replaces it with the typed name.
    private String album;
    // The image that gets uploaded. It stays null until a pick succeeds, and getStringImage then
    // throws, which the upload click handler turns into a toast.
    private Bitmap bitmap;
    private String servername;
    private String orgid;
    // For camera shots this is the FileProvider URI created before the camera opens; for gallery
    // picks it is replaced by the URI in the result intent.
    private Uri imageUri;
    private Spinner items;
    private EditText picname;
    private TextView Tdiv;
    private ImageView img;
    private String imageString = "";
    // Divisions ticked in the current dialog, in the order they were ticked; created in init and
    // emptied each time the dialog opens.
    private ArrayList<String> selectedDivisions;
    // Reply text of the division request, written by clsfilldiv. uploadimage and fetchImage
    // declare their own Json fields, which hide this one inside those classes.
    private String Json = "";
    // The camera-or-gallery picker dialog; onActivityResult dismisses it when any result comes
    // back.
    private AlertDialog alertD;
    // onActivityResult checks the literal 0, which is this value, to recognise a camera result.
    private static final int CAMERA_REQUEST = 0;
    private static final int PICK_IMAGE_REQUEST = 1;
    // True only when the last result was a successful camera shot. It decides where the file path
    // comes from, how the preview is drawn, and whether compressBitmapImage rotates and rewrites
    // the file.
    private boolean isCam;
    // Keeps which source was tapped while the permission prompt is open, so the result handler can
    // open the same one.
    private boolean camChosen = true;
    private String teacherid = "";
    // Read from the userdetails preferences; also used by uploadimage as the text whose presence
    // in the reply counts as success.
    private String teachername = "";

    // createBitmap with the matrix computes new bounds, so a 400 by 300 bitmap turned 90 degrees
    // comes back 300 by 400; the true flag smooths the result.
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    // A true type scales x by -1, a left-right mirror; a true direction scales y by -1, an
    // upside-down mirror. flip(b, true, false) only mirrors left to right.
    public static Bitmap flip(Bitmap src, boolean type, boolean direction) {
        Matrix matrix = new Matrix();
        matrix.preScale(type ? -1 : 1, direction ? -1 : 1);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences Sharedpreferences = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        // The Color preference must hold a number; parseInt throws on the empty default, so the
        // screen needs that value saved before it opens.
        int color = Integer.parseInt(Sharedpreferences.getString("Color", ""));
        teachertheme(color);
        // The builder has no checks enabled, so installing it turns off any StrictMode VM checks
        // for the process.
        StrictMode.VmPolicy.Builder vmBuilder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(vmBuilder.build());
        setContentView(R.layout.activity_teachergallery);
        SharedPreferences userdetails = getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable drawable = getResources().getDrawable(R.drawable.arrow_left);
        toolbar.setNavigationIcon(drawable);
        // The toolbar arrow behaves like onBackPressed: it finishes this screen and starts
        // TeacherActivity.
        toolbar.setNavigationOnClickListener(v -> {
            Intent intent = new Intent(TeacherGallery.this, TeacherActivity.class);
            finish();
            startActivity(intent);
        });
        // init must run before the saved-state block and the listeners below, since they use the
        // views and the list it sets.
        init();
        orgid = Sharedpreferences.getString("orgid", "");
        String user = userdetails.getString("user", "");
        servername = Sharedpreferences.getString("servername", "");
        teachername = userdetails.getString("name", "");
        teacherid = userdetails.getString("StudId", "");
        Log.e("user", user);
        SharedPreferences sms = getSharedPreferences("smssetting", Context.MODE_PRIVATE);
        // Copies the stored SMS settings into the static Global fields; each is an empty string
        // when the key is absent.
        Global.USERNAME = sms.getString("userName", "");
        Global.PASSWORD = sms.getString("passWord", "");
        Global.SENDERID = sms.getString("senderName", "");
        Global.PROVIDER = sms.getString("provider", "");
        // Restores caption, spinner position and preview image when the bundle carries those keys.
        if (savedInstanceState != null) {
            picname.setText(savedInstanceState.getString("image_name"));
            items.setSelection(savedInstanceState.getInt("selected_album"));
            if (savedInstanceState.getParcelable("image") != null)
                img.setImageBitmap((Bitmap) savedInstanceState.getParcelable("image"));
        }
        Button previewupload = findViewById(R.id.previewupload);
        Button buttonchoose = findViewById(R.id.buttonchoose);
        // Values 1 to 11 pick the matching themepack colour for both buttons; any other number
        // leaves the layout's default background.
        if (color < 12) {
            switch (color) {
                case 1:
                    previewupload.setBackgroundColor(getResources().getColor(R.color.themepack1));
                    buttonchoose.setBackgroundColor(getResources().getColor(R.color.themepack1));
                    break;
                case 2:
                    previewupload.setBackgroundColor(getResources().getColor(R.color.themepack2));
                    buttonchoose.setBackgroundColor(getResources().getColor(R.color.themepack2));
                    break;
                case 3:
                    previewupload.setBackgroundColor(getResources().getColor(R.color.themepack3));
                    buttonchoose.setBackgroundColor(getResources().getColor(R.color.themepack3));
                    break;
                case 4:
                    previewupload.setBackgroundColor(getResources().getColor(R.color.themepack4));
                    buttonchoose.setBackgroundColor(getResources().getColor(R.color.themepack4));
                    break;
                case 5:
                    previewupload.setBackgroundColor(getResources().getColor(R.color.themepack5));
                    buttonchoose.setBackgroundColor(getResources().getColor(R.color.themepack5));
                    break;
                case 6:
                    previewupload.setBackgroundColor(getResources().getColor(R.color.themepack6));
                    buttonchoose.setBackgroundColor(getResources().getColor(R.color.themepack6));
                    break;
                case 7:
                    previewupload.setBackgroundColor(getResources().getColor(R.color.themepack7));
                    buttonchoose.setBackgroundColor(getResources().getColor(R.color.themepack7));
                    break;
                case 8:
                    previewupload.setBackgroundColor(getResources().getColor(R.color.themepack8));
                    buttonchoose.setBackgroundColor(getResources().getColor(R.color.themepack8));
                    break;
                case 9:
                    previewupload.setBackgroundColor(getResources().getColor(R.color.themepack9));
                    buttonchoose.setBackgroundColor(getResources().getColor(R.color.themepack9));
                    break;
                case 10:
                    previewupload.setBackgroundColor(getResources().getColor(R.color.themepack10));
                    buttonchoose.setBackgroundColor(getResources().getColor(R.color.themepack10));
                    break;
                case 11:
                    previewupload.setBackgroundColor(getResources().getColor(R.color.themepack11));
                    buttonchoose.setBackgroundColor(getResources().getColor(R.color.themepack11));
                    break;
            }
        }
        // The album and division loads start together and fill their lists independently of each
        // other.
        fillalbum();
        Loaddiv();
        Tdiv.setOnClickListener(view -> {
            // With no divisions loaded, the dialog's confirm button retries the division load
            // instead of opening the chooser.
            if (divisionarray.size() == 0) {
                new SweetAlertDialog(TeacherGallery.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Data Missing")
                        .setContentText("No division found")
                        .setConfirmText("check for divisions")
                        .setCancelText("leave it")
                        .setConfirmClickListener(sDialog -> {
                            sDialog.dismiss();
                            Loaddiv();
                        })
                        .setCancelClickListener(Dialog::dismiss)
                        .show();
            } else {
                // The dialog opens with nothing ticked (checked items are null), so the list is
                // emptied to match it.
                selectedDivisions.clear();
                final String[] stockArr = divisionarray.toArray(new String[0]);
                AlertDialog.Builder builder = new AlertDialog.Builder(TeacherGallery.this);
                builder.setTitle("Select Divisions");
                // Entries are added in the order checked, and contains stops repeats; an unchecked
                // one is taken out. The joined text follows that order, not the list order.
                builder.setMultiChoiceItems(stockArr, null, (dialog, position, isChecked) -> {
                    if (!isChecked) {
                        selectedDivisions.remove(stockArr[position]);
                    } else if (!selectedDivisions.contains(stockArr[position])) {
                        selectedDivisions.add(stockArr[position]);
                    }
                });
                builder.setPositiveButton("Proceed", (dialog, which) -> {
                    dialog.dismiss();
                    // Builds the comma list, for example ticking "10A" then "9B" gives "10A,9B".
                    // With nothing ticked the field becomes empty and the upload check rejects it.
                    String unitValStr = "";
                    for (int i = 0; i < selectedDivisions.size(); i++) {
                        unitValStr += selectedDivisions.get(i);
                        if (i != selectedDivisions.size() - 1)
                            unitValStr += ",";
                    }
                    Tdiv.setText(unitValStr);
                });
                builder.setNegativeButton("cancel", (dialog, which) -> dialog.dismiss());
                builder.show();
            }
        });
        buttonchoose.setOnClickListener(v -> {
            // The picker layout is inflated on each tap, and alertD is replaced by the new dialog.
            View inflate = LayoutInflater.from(TeacherGallery.this).inflate(R.layout.dialog, null);
            AlertDialog.Builder alert = new AlertDialog.Builder(
                    TeacherGallery.this);
            alertD = alert.create();
            alertD.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            ImageButton selectgallery = inflate.findViewById(R.id.gallery);
            ImageButton btn_camera = inflate.findViewById(R.id.iv_camera);

            // Both buttons go through the permission check; the flag decides which source opens
            // afterwards.
            selectgallery.setOnClickListener(v1 -> {
                checkPermToOpenCam(false);
            });
            btn_camera.setOnClickListener(v12 -> {
                checkPermToOpenCam(true);
            });
            alertD.setView(inflate);
            alertD.show();
        });
        previewupload.setOnClickListener(view -> {
            try {
                // Encoding is done here only to validate; a null bitmap throws here and the catch
                // below shows the select-an-image toast.
                imageString = getStringImage(bitmap);
                if (imageString.equals(null)) {
                    Toast.makeText(getApplicationContext(), "Image is not Found",
                            Toast.LENGTH_SHORT).show();
                } else if (picname.getText().length() == 0) {
                    Toast.makeText(getApplicationContext(),
                            "Add Caption to Image", Toast.LENGTH_SHORT).show();
                } else if (Tdiv.getText().length() == 0 || Tdiv.getText().toString().matches("Select divisions here")) {
                    new SweetAlertDialog(TeacherGallery.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Data missing")
                            .setContentText("Please select division to upload photo")
                            .setConfirmText("ok")
                            .setConfirmClickListener(Dialog::dismiss)
                            .show();
                } else {
                    // The placeholder entry means a new album, so a name is asked for first; an
                    // existing album uploads straight away.
                    if (album.equals("Add New Album")) {
                        LayoutInflater layoutInflater = LayoutInflater.from(TeacherGallery.this);
                        View promptView = layoutInflater.inflate(R.layout.newalbumname, null);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TeacherGallery.this);
                        alertDialogBuilder.setView(promptView);

                        final EditText editText = promptView.findViewById(R.id.editTextDialogUserInput);
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder
                                .setPositiveButton("Upload",
                                        (dialog, id) -> {
                                            album = editText.getText().toString();
                                            // A blank name puts the placeholder back into album,
                                            // so the next tap asks for a name again.
                                            if (album.trim().length() == 0) {
                                                Toast.makeText(getApplicationContext(), "Not A Valid Name",
                                                        Toast.LENGTH_SHORT).show();
                                                album = "Add New Album";
                                                dialog.cancel();
                                            } else {
                                                // The upload reads the album field, which now holds
                                                // the typed name, while the spinner still shows the
                                                // placeholder.
                                                new uploadimage().execute();
                                                dialog.cancel();
                                            }

                                        })
                                .setNegativeButton("Cancel",
                                        (dialog, id) -> dialog.cancel());
                        AlertDialog alert = alertDialogBuilder.create();
                        alert.show();
                    } else {
                        new uploadimage().execute();
                    }
                }
            } catch (Exception e) {
                Toast.makeText(TeacherGallery.this, "Please select an image to Upload",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void checkPermToOpenCam(boolean opeCam) {
        // Opens the chosen source only when camera and both storage permissions are all granted;
        // otherwise all three are requested together.
        if (ContextCompat.checkSelfPermission(TeacherGallery.this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(TeacherGallery.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(TeacherGallery.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            if (opeCam) {
                openCamera();
            } else {
                openGallery();
            }
        } else {
            camChosen = opeCam;
            ActivityCompat.requestPermissions(TeacherGallery.this, new String[]
                    {
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, CAMERA_REQ_CODE);
        }
    }

    private void openGallery() {
        // Cleared so that the gallery result supplies the URI instead of an older camera one.
        imageUri = null;
        PackageManager pm = TeacherGallery.this.getPackageManager();
        List<Intent> intents = new ArrayList<>();
        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");
        // Each activity that handles image GET_CONTENT becomes an explicit intent, so the chooser
        // can list them by name.
        List<ResolveInfo> listGallery = pm.queryIntentActivities(galleryIntent, 0);
        for (ResolveInfo res : listGallery) {
            final Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            intents.add(intent);
        }
        // Defaults to the last handler, so at least one handler must exist; the system documents
        // activity is preferred when it is in the list.
        Intent mainIntent = intents.get(intents.size() - 1);
        for (Intent intent : intents) {

            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = intent;
                break;
            }
        }
        // Taken out of the extra list so the chooser does not show the main target twice.
        intents.remove(mainIntent);

        // Create a chooser from the main  intent
        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");

        // Add all other intents
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[0]));

        // The pick comes back in onActivityResult tagged PICK_IMAGE_REQUEST.
        startActivityForResult(chooserIntent, PICK_IMAGE_REQUEST);
    }


    // This creates a unique .jpg in the app's own Pictures folder. createTempFile adds a random
    // part after the "Telsavio_" timestamp prefix, so two shots in the same second do not collide.
    // The absolute path is kept for the camera branch of loadImageToView.
    private File createImageFile() throws IOException {
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        String imageFileName = "Telsavio_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        selectedPhotoPath = image.getAbsolutePath();
        return image;
    }

    private void openCamera() {
        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Runs only when some camera app can handle the capture intent; otherwise nothing happens.
        if (pictureIntent.resolveActivity(getPackageManager()) != null) {
            //Create a file to store the image
            File photoFile = null;
            try {
                // When the file cannot be created, only a message is printed and the camera is not
                // opened.
                photoFile = createImageFile();
            } catch (IOException ex) {
                System.out.println("MainActivity.openCamera");
            }
            if (photoFile != null) {
                // The authority string must match a FileProvider declared for the app, or
                // getUriForFile throws. The camera writes the full-size photo to this URI.
                imageUri = FileProvider.getUriForFile(this,
                        "com.velsarel.eschoolsolution.provider",
                        photoFile);
                pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(pictureIntent,
                        CAMERA_REQUEST);
            }
        }

    }

    private void openCamera1() {
        // Opens the camera with a file URI in the external storage root, named by a
        // dd-MM-yyyy-hh-mm-ss timestamp, after checking only the camera permission.
        if (ContextCompat.checkSelfPermission(TeacherGallery.this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Date date = Calendar.getInstance().getTime();

            // Display a date in day, month, year format
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "dd-MM-yyyy-hh-mm-ss");
            String strtimestamp = formatter.format(date);
            File photo = new File(Environment.getExternalStorageDirectory(),
                    strtimestamp + "" + "Pic.jpg");

            camera.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(photo));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                imageUri = Uri.fromFile(photo);
            } else {
                imageUri = Uri.fromFile(new File(photo.getPath()));
            }
            startActivityForResult(camera,
                    CAMERA_REQUEST);
        } else {
            // Shares CAMERA_REQ_CODE, so the result handler opens the camera or the gallery
            // depending on camChosen.
            ActivityCompat.requestPermissions(TeacherGallery.this, new String[]
                    {
                            Manifest.permission.CAMERA
                    }, CAMERA_REQ_CODE);
        }
    }

    // Only the CAMERA entry of the result is acted on. When it is granted the chosen source opens;
    // otherwise a toast asks for the permission. The storage results are not checked here.
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_REQ_CODE) {
            // permissions and grantResults are parallel arrays; when the prompt is interrupted
            // both are empty and nothing opens.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];
                if (permission.equals(Manifest.permission.CAMERA)) {
                    if(grantResult==PackageManager.PERMISSION_GRANTED){
                        if (camChosen) openCamera(); else openGallery();
                    }else {
                        new AppDisplayMessage(TeacherGallery.this).showToast(getResources().getString(R.string.provide_cam_perm));
                    }
                }
            }

        }
    }

    /*
    this method is used for initialization
     */
    private void init() {
        // Must exist before the division dialog listener clears and fills it.
        selectedDivisions = new ArrayList<>();
        picname = findViewById(R.id.nameid);
        items = findViewById(R.id.albums);
        // The activity itself is the selection listener, so every spinner change updates album.
        items.setOnItemSelectedListener(TeacherGallery.this);
        Tdiv = findViewById(R.id.divimage);
        img = findViewById(R.id.preview);
    }

    private void fillalbum() {
        // Each run appends to albums, so callers other than the first load empty the list
        // beforehand.
        new fetchImage().execute();
    }

    /*
     * this method is called when back pressed
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(TeacherGallery.this, TeacherActivity.class);
        finish();
        startActivity(intent);
    }

    private void Loaddiv() {
        // When offline, a dialog lets the user retry; Loaddiv calls itself again only on that tap.
        if (isOnline()) {
            new clsfilldiv().execute();
        } else {
            new SweetAlertDialog(TeacherGallery.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Unable to connect internet")
                    .setContentText("No internet connetcion.\nPlease turn on internet and retry")
                    .setConfirmText("retry")
                    .setCancelText("leaveit")
                    .setConfirmClickListener(sDialog -> {
                        sDialog.dismiss();
                        Loaddiv();
                    })
                    .setCancelClickListener(Dialog::dismiss)
                    .show();
        }
    }

    @SuppressLint("MissingPermission")
    protected boolean isOnline() {
        ConnectivityManager connMgr =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            NetworkInfo[] info = connMgr.getAllNetworkInfo();
            for (NetworkInfo anInfo : info) {
                if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker dialog is closed for every result, cancelled ones included.
        if (alertD != null) {
            alertD.dismiss();
        }
        // A cancelled camera or gallery pick reaches the else branch; with no result intent it
        // only shows "No Data Found".
        if (requestCode == 0 && resultCode == RESULT_OK) {
            isCam = true;
            loadImageToView(imageUri);
        } else {
            isCam = false;
            if (data != null) {
                imageUri = data.getData();
                loadImageToView(imageUri);
            } else {
                Toast.makeText(TeacherGallery.this, "No Data Found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Decodes the chosen image into the bitmap field and shows a preview. Camera shots are
    // displayed from the decoded bitmap; gallery picks are drawn by Picasso from the URI,
    // separately from the bitmap that gets uploaded.
    private void loadImageToView(Uri imageUri) {
        try {
            // The local path hides the field. For gallery picks it may be null, and
            // compressBitmapImage then fails when it builds the File, which the outer catch
            // handles.
            String selectedPhotoPath;
            if (isCam) {
                selectedPhotoPath = this.selectedPhotoPath;
            } else {
                selectedPhotoPath = getRealPathFromURI(this, imageUri);
            }
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
            } catch (OutOfMemoryError e) {
                // When the full decode runs out of memory, a downsampled decode from the file is
                // tried instead.
                bitmap = compressBitmapImage(selectedPhotoPath, imageUri);
            }
            if (bitmap != null) {
                // The test uses in-memory pixel bytes, not file size: a 1000 by 1000 ARGB_8888
                // bitmap is 4,000,000 bytes, about 3906 KB, far over 512 KB, so almost any photo
                // is downsampled. The limit is about 362 by 362 pixels at 4 bytes each.
                if (sizeMoreThanHalfMb(bitmap)) {
                    bitmap = compressBitmapImage(selectedPhotoPath, imageUri);
                }
                if (isCam)
                    img.setImageBitmap(bitmap);
                else
                    Picasso.with(this).load(imageUri).into(img);
            } else
                Toast.makeText(this, "Image corrupted", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // After a failure the preview shows whatever bitmap holds, which may be an earlier
            // image.
            if (bitmap != null) {
                if (isCam)
                    img.setImageBitmap(bitmap);
                else
                    Picasso.with(this).load(imageUri).into(img);
            }
            e.printStackTrace();
        }
    }

    // The orientation comes from the EXIF tag in the file at the given path. ORIENTATION_NORMAL, undefined,
    // transpose and transverse fall to default and return the input bitmap unchanged.
    public Bitmap rotatedBitmapImage(Bitmap bitmap, String imageSourcePathAndName) throws IOException {
        int angle = 0;

        // ExifInterface reads the tag from the file path; an unreadable file throws IOException,
        // which compressBitmapImage catches and turns into null. ROTATE_90, for example, ends in
        // rotateImage(bitmap, 90).
        ExifInterface exif = new ExifInterface(imageSourcePathAndName);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                angle = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                angle = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                angle = 270;
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                return flip(this.bitmap, true, false);
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return flip(this.bitmap, false, true);
            default:
                return bitmap;
        }
        return rotateImage(bitmap, angle);
    }

    private boolean sizeMoreThanHalfMb(Bitmap bitmap) {
        // Whole kilobytes by integer division, so 524,799 bytes gives 512 and does not count as
        // over.
        long sizeInKiloByte = sizeOf(bitmap) / 1024;
        return sizeInKiloByte > 512;
    }

    protected int sizeOf(Bitmap data) {
        // getByteCount is row bytes times height, the size of the pixel buffer in memory.
        return data.getByteCount();
    }

    // loadInBackground runs the query synchronously on the calling thread. A picker without a
    // DATA column gives no path; a null cursor or an empty result throws here, and
    // loadImageToView catches it.
    public String getRealPathFromURI(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(context, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String result = column_index < 0 ? null : cursor.getString(column_index);
        cursor.close();
        return result;
    }

    public Bitmap compressBitmapImage(String filePath, Uri uri) {
        // The File is built before the try, so a null path throws to the caller rather than
        // returning null.
        File imgFile = new File(filePath);
        try {
            final int MINFINALSIZE = 75;
            final BitmapFactory.Options options1 = new BitmapFactory.Options();
            // This first pass decodes only the bounds, filling outWidth and outHeight without
            // allocating pixels.
            options1.inJustDecodeBounds = true;
            options1.inSampleSize = 6;
            InputStream in = new FileInputStream(imgFile);
            BitmapFactory.decodeStream(in, null, options1);
            in.close();
            int scale = 1;
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Doubles the scale while one more halving keeps both sides at 75 or above. For 4000
            // by 3000: at scale 16 the test gives 125 and 93, so scale becomes 32; at 32 the width
            // test gives 62, so it stops and decodes about 125 by 94.
            while (options1.outWidth / scale / 2 >= MINFINALSIZE
                    && options1.outHeight / scale / 2 >= MINFINALSIZE) {
                scale *= 2;
            }
            options.inSampleSize = scale;
            InputStream in2 = new FileInputStream(imgFile);
            Bitmap bitmap1 = BitmapFactory.decodeStream(in2, null, options);
            in2.close();
            imgFile.createNewFile();
            // For camera photos, the bitmap is rotated by the EXIF orientation read from the path
            // from createImageFile, and then written over that file as the downsampled JPEG.
            if (isCam) {
                bitmap1 = rotatedBitmapImage(bitmap1, filePath);
                FileOutputStream fos = new FileOutputStream(imgFile);
                // Quality 100 keeps the JPEG as close to the downsampled pixels as the format
                // allows; the original full-size file is replaced.
                bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            return bitmap1;
        } catch (Exception e) {
            // Any failure returns null; the caller then holds no bitmap, so a later upload tap
            // shows the select-an-image toast.
            return null;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1,
                               int position, long id) {
        this.albumSelectedPosition = position;
        // The adapter wraps this same list, so the position indexes the entry shown in the
        // spinner.
        album = albums.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Clearing after super removes everything that was saved, view state included, so the
        // image_name, selected_album and image keys read in onCreate are not supplied by this
        // method.
        savedInstanceState.clear();
    }

    /*
     * this method is used for store image in string
     */
    private String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 100, then Base64 with DEFAULT flags, which wraps lines; the text is
        // about 4/3 of the JPEG size, so 300 KB of JPEG becomes roughly 400 KB of text.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        Log.e("here", String.valueOf(bmp.getWidth()));
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    class uploadimage extends AsyncTask<String, String, String> {

        /**
         * Built when the task object is created, which is on the UI thread in both places that
         * start the upload.
         */
        final ProgressDialog pd = new ProgressDialog(TeacherGallery.this);
        /**
         * Hides the outer Json, so the upload reply does not touch the division data.
         */
        String Json;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pd.setTitle("Uploading");
            pd.setMessage("uploading Image");
            pd.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                // The bitmap is encoded again here even though the click handler already encoded
                // it to validate.
                imageString = getStringImage(bitmap);
                Log.e("here", imageString);
                Log.e("here", "here");
                ReadFromServer sh = new ReadFromServer();
                List<NameValuePair> qparams = new ArrayList<>();
                qparams.add(new BasicNameValuePair("orgid", orgid));
                qparams.add(new BasicNameValuePair("album", album));
                // division is the comma-joined text shown in the division field, as built by the
                // dialog.
                qparams.add(new BasicNameValuePair("division", Tdiv.getText().toString()));
                qparams.add(new BasicNameValuePair("teachername", teachername));
                qparams.add(new BasicNameValuePair("userid", teacherid));
                qparams.add(new BasicNameValuePair("caption", picname.getText().toString()));
                qparams.add(new BasicNameValuePair("image", imageString));
                // The reply text is kept in Json for onPostExecute; if any call before this
                // throws, Json stays null and the result counts as a failure.
                Json = sh.makeServiceCall(servername + "/android/classuploadgalleryphoto.php", 2, qparams);
                Log.e("upload", String.valueOf(Json));
                Log.e("orgid", orgid);
                Log.e("orgid", album);
                Log.e("orgid", Tdiv.getText().toString());
                Log.e("orgid", teachername);
                Log.e("orgid", teacherid);
                Log.e("orgid", imageString);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The return value carries nothing; the reply reaches onPostExecute through the Json
            // field.
            return null;
        }

        @Override
        public void onPostExecute(String r) {
            // Success is judged only by whether the response text contains teachername; no reply
            // is a failure. The form is cleared and the albums are reloaded in both outcomes.
            if (Json != null && Json.contains(teachername)) {
                System.out.println("uploadimage.onPostExecute");
                new SweetAlertDialog(TeacherGallery.this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("Successfully uploaded")
                        .show();
            } else
                new SweetAlertDialog(TeacherGallery.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Something went wrong. Please try again")
                        .show();
            picname.setText("");
            img.setImageResource(android.R.color.transparent);
            super.onPostExecute(r);
            imageString = "";
            // The list is emptied so the reload does not repeat names; fetchImage puts the
            // placeholder back at index 0.
            albums.clear();
            pd.dismiss();
            TeacherGallery.this.fillalbum();
        }
    }

    class fetchImage extends AsyncTask<String, String, String> {
        /**
         * The loading dialog can be dismissed by the user, but the request keeps running.
         */
        ProgressDialog pg;
        String Json;

        @Override
        protected String doInBackground(String... arg0) {
            String Url = servername + "/android/classgallerycategory.php";

            ReadFromServer sh = new ReadFromServer();
            List<NameValuePair> qparams = new ArrayList<>();
            qparams.add(new BasicNameValuePair("orgid", orgid));
            qparams.add(new BasicNameValuePair("teachername", teachername));
            qparams.add(new BasicNameValuePair("userid", teacherid));
            Json = sh.makeServiceCall(Url, 2, qparams);
            Log.e("fetch", String.valueOf(Json));
            return null;
        }

        @Override
        protected void onPreExecute() {
            pg = new ProgressDialog(TeacherGallery.this);
            pg.setTitle(R.string.loading);
            pg.setMessage("Loading");
            pg.setCancelable(true);
            pg.show();
            super.onPreExecute();
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onPostExecute(String r) {
            if (pg != null) {
                pg.dismiss();
            }
            // The placeholder is added even when the reply is null, but the adapter is set only
            // after a parse succeeds.
            albums.add("Add New Album");
            if (Json != null) {
                try {
                    JSONArray c = new JSONArray(Json);
                    for (int i = 0; i < c.length(); i++) {
                        JSONObject obj = c.getJSONObject(i);
                        // Each object's "album" string becomes a spinner entry, so a reply of one
                        // object with album "Sports" gives the placeholder then "Sports";
                        // duplicate names appear twice.
                        String tital = obj.getString("album");
                        albums.add(tital);
                    }
                    ArrayAdapter album_Adapter = new ArrayAdapter<>(TeacherGallery.this, android.R.layout.simple_list_item_1, TeacherGallery.this.albums);
                    // Setting the adapter selects index 0, which calls onItemSelected and sets
                    // album to the placeholder.
                    items.setAdapter(album_Adapter);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                super.onPostExecute(r);
            } else {
                pg.dismiss();
                Log.e("JSON Data", "Didn't receive any data from serverside!");
            }
        }
    }

    class clsfilldiv extends AsyncTask<String, String, String> {
        /**
         * Progress dialog that cannot be cancelled, shown for the length of the division request.
         */
        SweetAlertDialog spDialog;

        @Override
        protected String doInBackground(String... arg0) {
            ReadFromServer sh = new ReadFromServer();
            List<NameValuePair> qparams = new ArrayList<NameValuePair>();
            qparams.add(new BasicNameValuePair("orgid", orgid));
            qparams.add(new BasicNameValuePair("userid", teacherid));
            // Writes the outer Json field, which onPostExecute reads back on the UI thread.
            Json = sh.makeServiceCall(servername + "/parentlogin/AdministrativeTools/androiddistinctcourse.php", 2, qparams);
            return null;
        }

        @Override
        protected void onPreExecute() {
            spDialog = new SweetAlertDialog(TeacherGallery.this, SweetAlertDialog.PROGRESS_TYPE);
            if (spDialog != null) {
                spDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                spDialog.setTitleText(getResources().getString(R.string.downloading));
                spDialog.setCancelable(false);
                spDialog.show();
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String r) {
            if (spDialog != null) {
                spDialog.dismiss();
            }
            if (Json != null) {
                Log.e("Json", Json);
                try {
                    JSONArray c = new JSONArray(Json);
                    for (int i = 0; i < c.length(); i++) {
                        JSONObject obj = c.getJSONObject(i);
                        // Each object's "subject" string is appended, for example one object with
                        // subject "10A" adds "10A". A parse error keeps the entries added before
                        // it.
                        String subject = obj.getString("subject");
                        divisionarray.add(subject);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("JSON Data", "Didn't receive any data from server!");
            }
            super.onPostExecute(r);
        }

    }

}
