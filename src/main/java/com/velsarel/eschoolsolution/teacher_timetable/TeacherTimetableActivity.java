/*
 * Lets a user pick a teacher, choose a PDF through the system picker and upload it as that
 * teacher's timetable, then lists all teachers and marks which ones have an uploaded timetable.
 * Teachers are read from the local SQLite table teacheruserpass into two lists that share the same
 * model objects. A server request then flags the teachers whose ids it returns, and if the request
 * cannot be made or fails, the plain list is shown with every flag cleared. An upload first copies
 * the picked content to a file under external storage and sends it as multipart. A second request
 * confirms it, after which the form is reset and the statuses reloaded.
 */
package com.velsarel.eschoolsolution.teacher_timetable;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.activity.MainActivity;
import com.velsarel.eschoolsolution.activity.WebViewCommon;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.retrofit_web.ApiClient;
import com.velsarel.eschoolsolution.utils.AppLoadingDialog;
import com.velsarel.eschoolsolution.utils.InternetConnectivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeacherTimetableActivity extends AppCompatActivity implements View.OnClickListener, TeachersListDialogFragment.OnTeacherSelectedListener {


    /**
     * Size in bytes (2048) of each read chunk and of both buffered stream wrappers in copyStream.
     */
    private static final int BUFFER_SIZE = 2 * 1024; //---------------buffer size for file copying
    /**
     * Subdirectory of the external storage root where a picked PDF is copied before it is
     * uploaded.
     */
    private static final String IMAGE_DIRECTORY = "/pdf_upload_gallery";
    /**
     * Request code passed to the picker and matched in onActivityResult to recognise its result.
     */
    static final int REQUEST_PDF_UPLOAD = 200;
    TextView tvHeader, tvSelectTeacher, tvChoosedFileName, tvChooseFile, tvUpload, tvTtReportHeader;
    LinearLayout llTeacherListBase, llTeacherTtHeader;
    CardView cvUploadTimetable;
    RecyclerView rvTeacherTtStatus;
    Context context;
    private SQLiteDatabase sq;
    SharedPreferences schoolDetails;
    String orgId, serverName;
    /**
     * Both lists receive the same TeacherStatusModel instances in loadTeachersList, so a status
     * flag set through one list is also seen through the other.
     */
    ArrayList<TeacherStatusModel> mTeacherList, mTeacherStatusList;
    AppLoadingDialog mAppLoadingDialog;
    RvTeacherTtStatusAdapter mRvTeacherTtStatusAdapter;
    Uri pdfUri;
    /**
     * Set by onTeacherSelected and sent as a string with the upload and confirmation calls; it
     * stays 0 until a teacher is picked, and upload is blocked until then by the text check in
     * onClick.
     */
    long selectedTeacherId;
    /**
     * Row tap handler for the status list: it opens WebViewCommon with the row's teacher id plus
     * fixed extras that select the timetable view.
     */
    RvTeacherTtStatusAdapter.OnViewTimetableListener listener = model -> {
        Intent intent = new Intent(getApplicationContext(), WebViewCommon.class);
        intent.putExtra("prev_screen", 300);
        intent.putExtra("teacherid", model.getmTeacherId());
        intent.putExtra("type", "thtitmetable");
        intent.putExtra("userBack", "admin");
        startActivity(intent); //---------------------Show webview timetable
    };

    /**
     * Returns the text after the last '/' of the uri path, e.g. "/docs/folder/tt.pdf" gives
     * "tt.pdf"; a path with no '/' gives null and a path ending in '/' gives an empty string.
     */
    public static String getFileName(Uri uri) {//------------last path segment of the uri
        if (uri == null) return null;
        String fileName = null;
        String path = uri.getPath();
        int cut = path.lastIndexOf('/');
        if (cut != -1) {
            fileName = path.substring(cut + 1);
        }
        return fileName;
    }

    /**
     * Builds the copy's path from getFileName, so two picks whose paths end in the same segment
     * write to the same file and the later copy replaces the earlier one; returns null only when
     * that name is empty.
     */
    public static String getFilePathFromURI(Context context, Uri contentUri) { //------------------ Copy the picked file to external storage
        //copy file and send new file path
        String fileName = getFileName(contentUri);
        File wallpaperDirectory = new File(
                Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY);
        // have the object build the directory structure, if needed.
        if (!wallpaperDirectory.exists()) {
            wallpaperDirectory.mkdirs();
        }
        if (!TextUtils.isEmpty(fileName)) {
            File copyFile = new File(wallpaperDirectory + File.separator + fileName);
            // Errors during copying are caught inside copy, so the path is returned even when the
            // copy did not complete.
            copy(context, contentUri, copyFile);
            return copyFile.getAbsolutePath();
        }
        return null;
    }

    /**
     * Any exception while opening or copying is printed and swallowed, so callers cannot tell
     * whether dstFile was written.
     */
    public static void copy(Context context, Uri srcUri, File dstFile) {
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(srcUri);
            OutputStream outputStream = new FileOutputStream(dstFile);
            copyStream(inputStream, outputStream);
            inputStream.close();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the number of bytes copied; e.g. a 5000-byte source is read as 2048, 2048 and 904
     * bytes, so count ends at 5000. Read and write errors propagate to the caller, while errors on
     * close are only logged. Closing the buffered wrappers in finally also closes the streams
     * passed in.
     */
    public static int copyStream(InputStream input, OutputStream output) throws Exception {
        byte[] buffer = new byte[BUFFER_SIZE];
        BufferedInputStream in = new BufferedInputStream(input, BUFFER_SIZE);
        BufferedOutputStream out = new BufferedOutputStream(output, BUFFER_SIZE);
        int count = 0, n;
        try {
            while ((n = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
                out.write(buffer, 0, n);
                count += n;
            }
            out.flush();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                Log.e(e.getMessage(), String.valueOf(e));
            }
            try {
                in.close();
            } catch (IOException e) {
                Log.e(e.getMessage(), String.valueOf(e));
            }
        }
        return count;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: preferences are read before the theme is applied, the theme is
        // applied before the layout is inflated, and init runs before loadTeachersList because it
        // creates the database handle and both lists. The teacher lists must also be filled before
        // loadTeachersStatusList so it has entries to flag.
        super.onCreate(savedInstanceState);
        schoolDetails = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        orgId = schoolDetails.getString("orgid", "");
        serverName = schoolDetails.getString("servername", "");
        context = this;
        // The stored "Color" preference must be a decimal integer string; it selects both the app
        // theme and the colours in setThemeColor.
        int themeColor = Integer.parseInt(schoolDetails.getString("Color", ""));
        CommonFunctionCalls.setThemeApp(context, themeColor);
        setContentView(R.layout.activity_teacher_timetable);
        initToolbar();
        init(themeColor);
        loadTeachersList();
        loadTeachersStatusList();
        setOnClick();
    }

    /**
     * Asks the server which teachers have an uploaded timetable and marks them in the status list,
     * falling back to loadNormalListOnStatus when offline, on failure, or on an empty or missing
     * body.
     */
    private void loadTeachersStatusList() {//------------getting uploaded timetables
        if (InternetConnectivity.isInternetAvailable(this)) {
            Random random = new Random();
            // A new value in the range 600000 to 100000000 (600000 + 0..99400000) is generated for
            // every request and sent with it.
            int rand2 = 600000 + random.nextInt(99400001);
            mAppLoadingDialog.showSweetAlertProgress(getResources().getString(R.string.txt_fetching_data));//-------show loading
            // The client is rebuilt with this base URL right before getmApis is read, since the
            // upload and confirmation calls build it with other base URLs.
            new ApiClient(serverName + "/", false);
            ApiClient.getmApis().getAttUploadTeachersList(orgId, rand2).enqueue(new Callback<ArrayList<TeacherStatusModel>>() {//calling api
                @Override
                public void onResponse(@NonNull Call<ArrayList<TeacherStatusModel>> call, @NonNull Response<ArrayList<TeacherStatusModel>> response) {
                    mAppLoadingDialog.dismissSweetAlertProgress();
                    if (response.body() != null) {
                        ArrayList<TeacherStatusModel> mTempList = response.body();
                        // Each local teacher whose id string equals an id in the response gets its
                        // flag set, e.g. local ids 4, 7, 9 with response id 7 flags only 7. Flags
                        // are only set here, never cleared, so a flag set by an earlier load stays
                        // true.
                        if (mRvTeacherTtStatusAdapter != null && !mTempList.isEmpty()) {
                            for (int i = 0; i < mTeacherStatusList.size(); i++) {
                                for (int j = 0; j < mTempList.size(); j++) {
                                    if (mTempList.get(j).getmTeacherId().equals(mTeacherStatusList.get(i).getmTeacherId())) {
                                        mTeacherStatusList.get(i).setmTeacherStatus(true);
                                    }
                                }
                            }
                            mRvTeacherTtStatusAdapter.updateList(mTeacherStatusList);
                            llTeacherListBase.setVisibility(View.VISIBLE);
                        } else {
                            loadNormalListOnStatus();
                        }
                    } else {
                        loadNormalListOnStatus();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ArrayList<TeacherStatusModel>> call, @NonNull Throwable t) {
                    mAppLoadingDialog.dismissSweetAlertProgress();
                    loadNormalListOnStatus();
                }
            });
        } else {
            // Offline, the list is still shown with all flags false before the no-internet alert
            // is raised.
            loadNormalListOnStatus();
            new AppLoadingDialog(this).showSimpleAlertDialog(getResources().getString(R.string.txt_alert),
                    getResources().getString(R.string.txt_no_internet), getResources().getString(R.string.ok));
        }
    }

    /**
     * Clears the flag on every teacher, which through the shared objects also clears it in
     * mTeacherStatusList, then shows the list. The list area is hidden when there are no teachers.
     */
    private void loadNormalListOnStatus() {//---------------------showing timetable list
        if (mTeacherList != null && !mTeacherList.isEmpty()) {
            llTeacherListBase.setVisibility(View.VISIBLE);
            if (mRvTeacherTtStatusAdapter != null) {
                for (int i = 0; i < mTeacherList.size(); i++) {
                    mTeacherList.get(i).setmTeacherStatus(false);
                }
                mRvTeacherTtStatusAdapter.updateList(mTeacherList);
                llTeacherListBase.setVisibility(View.VISIBLE);
            } else {
                llTeacherListBase.setVisibility(View.INVISIBLE);
            }
        } else {
            llTeacherListBase.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each row of teacheruserpass becomes one model built from its teachername and teacherid
     * columns and is appended to both lists; nothing is cleared first, so the method relies on
     * being called once per activity instance.
     */
    private void loadTeachersList() {//--------------------------loading teachers list
        String query = " SELECT * FROM teacheruserpass";
        Cursor mCursor = sq.rawQuery(query, null);
        if (mCursor.getCount() != 0) {
            if (mCursor.moveToFirst()) {
                do {
                    TeacherStatusModel mData = new TeacherStatusModel(mCursor.getString(mCursor.getColumnIndex("teachername")),
                            mCursor.getString(mCursor.getColumnIndex("teacherid")));
                    mTeacherList.add(mData);
                    mTeacherStatusList.add(mData);
                } while (mCursor.moveToNext());
            }
            mCursor.close();
        }
    }

    private void setOnClick() {//--------------------------------set on click listener
        tvSelectTeacher.setOnClickListener(this);
        tvChooseFile.setOnClickListener(this);
        tvUpload.setOnClickListener(this);
    }

    private void init(int themeColor) {
        mAppLoadingDialog = new AppLoadingDialog(this);
        mTeacherList = new ArrayList<>();
        mTeacherStatusList = new ArrayList<>();
        tvHeader = findViewById(R.id.tv_header);
        tvTtReportHeader = findViewById(R.id.tvTtReportHeader);
        tvSelectTeacher = findViewById(R.id.tvSelectTeacher);
        tvChooseFile = findViewById(R.id.tvChooseFile);
        tvChoosedFileName = findViewById(R.id.tvChoosenFileName);
        tvUpload = findViewById(R.id.tvUpload);
        cvUploadTimetable = findViewById(R.id.cvUploadTimetable);
        llTeacherListBase = findViewById(R.id.llTeacherListBase);
        llTeacherTtHeader = findViewById(R.id.llTeacherTtHeader);
        // The adapter starts with no list and receives one later through updateList from the
        // status loaders.
        mRvTeacherTtStatusAdapter = new RvTeacherTtStatusAdapter(this, null, themeColor, listener);
        rvTeacherTtStatus = findViewById(R.id.rvTeacherTtStatus);
        rvTeacherTtStatus.setLayoutManager(new LinearLayoutManager(this));
        rvTeacherTtStatus.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        rvTeacherTtStatus.setAdapter(mRvTeacherTtStatusAdapter);
        setThemeColor(themeColor);
        // The database handle is opened here, which is why init must run before loadTeachersList.
        sq = new DatabaseHelper(this).getReadableDatabase();
    }

    /**
     * Theme values 1 to 4 and 6 to 11 recolour only the upload card. Value 2 and the default
     * branch also restyle the list background, its header and the header text. The default branch
     * covers 5 and any value not listed.
     */
    private void setThemeColor(int themeColor) {//------------------Setting theme color
        switch (themeColor) {
            case 1:
                cvUploadTimetable.setCardBackgroundColor(ContextCompat.getColor(context, R.color.themepack1));
                break;
            case 2:
                cvUploadTimetable.setCardBackgroundColor(ContextCompat.getColor(context, R.color.themepack2));
                llTeacherListBase.setBackground(ContextCompat.getDrawable(context, R.drawable.bkg_rect_solid_white_curve_theme_two));
                llTeacherTtHeader.setBackground(ContextCompat.getDrawable(context, R.drawable.bkg_rect_top_curve_theme_two));
                tvTtReportHeader.setTextColor(ContextCompat.getColor(context, R.color.themepack2));
                break;
            case 3:
                cvUploadTimetable.setCardBackgroundColor(ContextCompat.getColor(context, R.color.themepack3));
                break;
            case 4:
                cvUploadTimetable.setCardBackgroundColor(ContextCompat.getColor(context, R.color.themepack4));
                break;
            case 6:
                cvUploadTimetable.setCardBackgroundColor(ContextCompat.getColor(context, R.color.themepack6));
                break;
            case 7:
                cvUploadTimetable.setCardBackgroundColor(ContextCompat.getColor(context, R.color.themepack7));
                break;
            case 8:
                cvUploadTimetable.setCardBackgroundColor(ContextCompat.getColor(context, R.color.themepack8));
                break;
            case 9:
                cvUploadTimetable.setCardBackgroundColor(ContextCompat.getColor(context, R.color.themepack9));
                break;
            case 10:
                cvUploadTimetable.setCardBackgroundColor(ContextCompat.getColor(context, R.color.themepack10));
                break;
            case 11:
                cvUploadTimetable.setCardBackgroundColor(ContextCompat.getColor(context, R.color.themepack11));
                break;
            default:
                cvUploadTimetable.setCardBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
                llTeacherListBase.setBackground(ContextCompat.getDrawable(context, R.drawable.bkg_rect_solid_white_curve_theme_five));
                llTeacherTtHeader.setBackground(ContextCompat.getDrawable(context, R.drawable.bkg_rect_top_curve_theme_five));
                tvTtReportHeader.setTextColor(ContextCompat.getColor(context, R.color.themepack5));
                break;
        }
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbars);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.arrow_left));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> {
            onBackPressed();
        });//------------on click navigation back button
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSelectTeacher: //------------select teacher from dialog for upload
                // Assigns 1-based serial numbers in list order just before the dialog opens, e.g.
                // three teachers get 1, 2 and 3.
                for (int i = 0; i < mTeacherList.size(); i++) {
                    TeacherStatusModel model = mTeacherList.get(i);
                    model.setSlno(i + 1);
                }
                FragmentManager manager = getSupportFragmentManager();
                TeachersListDialogFragment mTeachersListDialogFragment = new TeachersListDialogFragment();
                Bundle args = new Bundle();
                // The dialog fragment reads the list back under the same "TEACHERS_LIST" key.
                args.putParcelableArrayList("TEACHERS_LIST", mTeacherList);
                mTeachersListDialogFragment.setArguments(args);
                mTeachersListDialogFragment.show(manager, "TeachersListDialogFragment");
                break;
            case R.id.tvChooseFile:
                choosePdfFileFromStorage();
                break;
            case R.id.tvUpload: //-------------validate selection, then upload
                // Validation compares the visible texts with their placeholder strings;
                // checkIfPdfUploadSuccess restores those placeholders after a successful upload,
                // which makes the form count as empty again.
                if (tvSelectTeacher.getText().toString().equals(getResources().getString(R.string.select))) {
                    new AppLoadingDialog(this).showSimpleAlertDialog(getResources().getString(R.string.txt_alert),
                            getResources().getString(R.string.txt_select_teacher), getResources().getString(R.string.ok));
                } else if (tvChoosedFileName.getText().toString().equals(getResources().getString(R.string.txt_no_file))) {
                    new AppLoadingDialog(this).showSimpleAlertDialog(getResources().getString(R.string.txt_alert),
                            getResources().getString(R.string.txt_choose_pdf), getResources().getString(R.string.ok));
                } else {
                    uploadTimeTable();
                }
                break;
        }
    }

    private void choosePdfFileFromStorage() { //-----------choose timetable
        // Uses ACTION_GET_CONTENT limited to application/pdf; the chosen document's uri arrives in
        // onActivityResult under REQUEST_PDF_UPLOAD.
        Intent pdfSelectedIntent = new Intent();
        pdfSelectedIntent.setAction(Intent.ACTION_GET_CONTENT);
        pdfSelectedIntent.setType("application/pdf");
        startActivityForResult(pdfSelectedIntent, REQUEST_PDF_UPLOAD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == REQUEST_PDF_UPLOAD) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // Kept in a field because uploadTimeTable reads it later to copy the file.
                    pdfUri = data.getData();

                    // Shown name follows the same last-segment rule as getFileName, unless the
                    // picker's provider names the document (its path may end in an opaque id).
                    String fileName = pdfUri.getPath();
                    int cut = fileName.lastIndexOf('/');
                    if (cut != -1) {
                        fileName = fileName.substring(cut + 1);
                    }
                    try (Cursor named = getContentResolver().query(pdfUri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                        if (named != null && named.moveToFirst()) fileName = named.getString(0);
                    }
                    tvChoosedFileName.setText(fileName);
                }
            }
            // The superclass is only called for this request code; results for other codes are not
            // passed on.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Copies the picked document to local storage and sends it as the multipart part "uploadfile",
     * named after the copy, together with a plain-text part holding the shown name. The two names
     * can differ when the provider supplies a display name. The loading dialog shown here stays up
     * through checkIfPdfUploadSuccess and is dismissed on every failure path.
     */
    private void uploadTimeTable() { //---------------uploading the pdf
        mAppLoadingDialog.showSweetAlertProgress(getResources().getString(R.string.loading));
        String realPathPdf = getFilePathFromURI(this, pdfUri);
        String fileName = tvChoosedFileName.getText().toString();
        File pdfFile = new File(realPathPdf);
        final RequestBody requestBody = RequestBody.create(MediaType.parse("*/*"),
                pdfFile);
        final MultipartBody.Part fileToUpload =
                MultipartBody.Part.createFormData("uploadfile", pdfFile.getName(), requestBody);
        RequestBody filename = RequestBody.create(MediaType.parse("text/plain"), fileName);

        Random random = new Random();
        int rand2 = 600000 + random.nextInt(99400001);
        // Upload requests use the "/android/" base URL, unlike the status and confirmation calls.
        new ApiClient(serverName + "/android/", true);
        ApiClient.getmApis().uploadPdf(orgId, String.valueOf(selectedTeacherId), fileToUpload, filename, rand2).enqueue(new Callback<String>() { //------calling api
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                if (response.body() != null) {
                    // Any body that contains "success" anywhere counts as accepted and triggers
                    // the confirmation call.
                    if (response.body().contains("success")) {
                        checkIfPdfUploadSuccess();
                    } else {
                        mAppLoadingDialog.dismissSweetAlertProgress();
                        Toast.makeText(getApplicationContext(), "Failed uploaded timetable", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mAppLoadingDialog.dismissSweetAlertProgress();
                    Toast.makeText(getApplicationContext(), "Failed uploaded timetable", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                mAppLoadingDialog.dismissSweetAlertProgress();
                Toast.makeText(getApplicationContext(), "Failed uploaded timetable", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Confirms the upload against its own base URL, where any non-null body counts as success. On
     * success it resets the teacher and file texts to their placeholders and reloads statuses,
     * leaving the loading dialog to the callbacks of loadTeachersStatusList.
     */
    private void checkIfPdfUploadSuccess() {
        new ApiClient(serverName + "/android/uploadthtimetable/", false);
        ApiClient.getmApis().checkIfPdfUploadSuccess(orgId, String.valueOf(selectedTeacherId)).enqueue(new Callback<ResponseBody>() {// calling api
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.body() != null) {
                    tvSelectTeacher.setText(getResources().getString(R.string.select));
                    tvChoosedFileName.setText(getResources().getString(R.string.txt_no_file));
                    Toast.makeText(getApplicationContext(), "Successfully uploaded timetable", Toast.LENGTH_SHORT).show();
                    loadTeachersStatusList();
                } else {
                    mAppLoadingDialog.dismissSweetAlertProgress();
                    Toast.makeText(getApplicationContext(), "Failed uploaded timetable", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Toast.makeText(getApplicationContext(), "Failed uploaded timetable", Toast.LENGTH_SHORT).show();
                mAppLoadingDialog.dismissSweetAlertProgress();
            }
        });
    }

    @Override
    public void onTeacherSelected(TeacherStatusModel teacherModel) {
        tvSelectTeacher.setText(teacherModel.getmTeacherName());
        // The model's teacher id string must be a whole number, since it is parsed into a long.
        selectedTeacherId = Long.parseLong(teacherModel.getmTeacherId());
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
