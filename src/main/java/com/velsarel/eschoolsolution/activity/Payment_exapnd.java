/*
 * Shows the details of one fee payment fetched from the server and saves the on-screen receipt
 * card as a one-page PDF in Downloads. onCreate reads the payment id from the launching intent and
 * the organisation, student and section ids from shared preferences, binds the labels, wires the
 * download button, then starts the fetch. The fetch runs on an OkHttp background thread and
 * returns to the UI thread to fill the labels, or to dismiss the spinner with an error toast. The
 * download button draws the receipt card into a bitmap, wraps it in a PdfDocument and writes it
 * through MediaStore on Android Q and later, or to a file in the public Downloads folder on older
 * versions, where it first asks for storage permission and resumes from the permission callback.
 */
package com.velsarel.eschoolsolution.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velsarel.eschoolsolution.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Payment_exapnd extends AppCompatActivity {
    int pageHeight = 3508;
    int pagewidth = 2480;
    /**
     * One per instance of this screen; each fetch replaces it.
     */
    private ProgressDialog progressDialog;
    /**
     * Set by initSharedPreferences; it is an empty string when the key is absent and is still sent
     * to the server as is.
     */
    private String orgId;
    private String stuId;
    private String secId;
    private SharedPreferences schoolDetails;
    private SharedPreferences userDetails;
    private TextView orderId;
    private TextView studentname;
    private TextView admissionnumber;
    private TextView class_name;
    private TextView institutename;
    private TextView term;
    private TextView totalamount;
    private TextView paymentdate;
    private TextView gateway;
    private TextView Transactionid;
    private TextView paymentmode;
    private TextView paymentstatus;
    private Button download;
    /**
     * Payment id passed by the launching screen under the extra "instaId"; it selects which
     * payment the server returns.
     */
    private  String insId;

    /**
     * Request code used only by verifystoragepermissions; onRequestPermissionsResult has no branch
     * for it.
     */
    private static final int REQUEST_EXTERNAL_STORAGe = 1;
    private static String[] permissionstorage = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_exapnd);

        // getExtras() must be non-null, so the launching intent has to carry extras.
        // initSharedPreferences must run before getExpandData because the request URL is built
        // from the ids it loads.
        insId = getIntent().getExtras().getString("instaId");
        initSharedPreferences();
        orderId = findViewById(R.id.order_id);
        studentname = findViewById(R.id.studentName);
        admissionnumber = findViewById(R.id.admissionNum);
        class_name = findViewById(R.id.class_name);
        institutename = findViewById(R.id.institutename);
        term = findViewById(R.id.term);
        totalamount = findViewById(R.id.totalamount);
        paymentdate = findViewById(R.id.paymentdate);
        gateway = findViewById(R.id.gateway);
        Transactionid = findViewById(R.id.Transactionid);
        paymentmode = findViewById(R.id.paymentmode);
        paymentstatus = findViewById(R.id.paymentstatus);
        download = findViewById(R.id.download_recipt);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before Q, without write permission the request is sent and the PDF is written
                // from onRequestPermissionsResult once the user grants it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                        && ContextCompat.checkSelfPermission(Payment_exapnd.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Payment_exapnd.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                    return;
                }
                // Installs an empty VM policy, so StrictMode VM checks are off for the rest of the
                // process once the button has been pressed.
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                try {
                    // FileNotFoundException is a subclass of IOException, which imageToPdf already
                    // catches internally, so this catch only satisfies the declared throws clause.
                    imageToPdf();
                } catch (FileNotFoundException e) {
                    Log.d("errorMessage", "error 3" + e.toString());
                    e.printStackTrace();
                }
            }
        });

        // Runs on every creation of the screen, so a recreated activity fetches the payment again.
        getExpandData();
    }


    private void getExpandData() {
        // A new non-cancelable spinner blocks the screen until a callback dismisses it; the
        // success path and both error paths below dismiss it on the UI thread.
        progressDialog = new ProgressDialog(Payment_exapnd.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setProgress(0);
        progressDialog.show();
        OkHttpClient client;
        OkHttpClient.Builder client1 = new OkHttpClient()
                .newBuilder();

        client = client1.build();
        // The ids are joined into the query string as they are; for example org 5, student 12,
        // section 3 and payment 77 give "?org_id=5&stud_id=12&section_id=3&insid=77".
        Request request = new Request.Builder()
                .url("https://eschoolweb.in/parentloginnew/parent3/paymodelview_app.php?org_id=" + orgId + "&stud_id=" + stuId + "&section_id=" + secId+"&insid="+insId)
                .build();

        Log.d("errorMessage", "https://eschoolweb.in/parentloginnew/parent3/paymodelview_app.php?org_id=" + orgId + "&stud_id=" + stuId + "&section_id=" + secId+"&insid="+insId);
        Call call = client.newCall(request);
        // enqueue delivers both callbacks on an OkHttp background thread, which is why every
        // dialog and view change below goes through runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {

                Log.d("errorMessage", e.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(Payment_exapnd.this, "something went wrong", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                // string() reads the whole body and can be called only once. A non-2xx status also
                // arrives here, and its body is parsed like a success.
                String res = response.body().string();
                Log.d("errorMessage", res);
                try {

                    // Parsing happens on the background thread; a body that is not a JSON object
                    // jumps to the catch below and shows the error toast instead of filling
                    // labels.
                    final JSONObject jsonObject = new JSONObject(res);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // getString throws on a missing key, so the labels set before that key
                            // keep their new text and the rest keep the layout text. For example,
                            // if "term" is missing, the labels from order id through institute
                            // name are filled and the later ones are not, with only a stack trace
                            // logged.
                            try {
                                progressDialog.dismiss();
                                orderId.setText("Order Id : " + jsonObject.getString("orderid"));
                                studentname.setText("Student Name : " + jsonObject.getString("studentname"));
                                admissionnumber.setText("Admission Number : " + jsonObject.getString("admissionnumber"));
                                class_name.setText("Class : " + jsonObject.getString("class"));
                                institutename.setText("Institute Name : " + jsonObject.getString("institutename"));
                                term.setText("Term : " + jsonObject.getString("term"));
                                totalamount.setText("Total Amount : " + jsonObject.getString("totalamount"));
                                paymentdate.setText("Payment Date : " + jsonObject.getString("paymentdate"));
                                paymentmode.setText("Payment Mode : " + jsonObject.getString("paymentmode"));
                                Transactionid.setText("Transaction Id :  " + jsonObject.getString("Transactionid"));
                                paymentstatus.setText("Payment Status : " + jsonObject.getString("paymentstatus"));
                                gateway.setText("GateWay : " + jsonObject.getString("gateway"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (JSONException v) {
                    v.printStackTrace();
                    Log.d("errorMessage", v.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(Payment_exapnd.this, "something went wrong", Toast.LENGTH_LONG).show();
                        }
                    });

                }
            }

        });
    }

    /**
     * Asks for both storage permissions under request code 1, and only when write permission is
     * not yet granted.
     */
    public static void verifystoragepermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(activity, permissionstorage, REQUEST_EXTERNAL_STORAGe);
        }
    }

    /**
     * The bitmap has the view's current pixel size, so a 1000 by 600 card gives a 1000 by 600
     * bitmap. The view must already be laid out, because Bitmap.createBitmap throws on a zero
     * width or height.
     */
    private Bitmap viewToBitmap(View view) {
        //creating our bitmap to contain our view pixel colour data
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //creating our canvas to draw our colour data
        Canvas canvas = new Canvas(bitmap);
        //instructing the view to draw its content onto the canvas
        view.draw(canvas);

        return bitmap;
    }

    private void imageToPdf() throws FileNotFoundException {

        // Date.toString() with spaces and colons removed, so names differ from second to second;
        // two saves within the same second produce the same name.
        String fileName = "Payment_receipt" + Calendar.getInstance().getTime().toString().replaceAll(" ", "").replaceAll(":", "");
        try {
            OutputStream pdfOutputStream = null;
            // On Q and later the file goes through a MediaStore Downloads entry, which needs no
            // storage permission. The extension comes from the MIME type there, while the older
            // branch appends ".pdf" itself.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                ContentResolver resolver = getApplicationContext().getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
                // insert returns the content Uri of the new Downloads row, and the PDF bytes are
                // then streamed into it.
                Uri pdftUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
                pdfOutputStream = resolver.openOutputStream(pdftUri);
            } else {
                //write the pdf into the public downloads directory
                String pdfDirPath = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS).toString();
                File pdfFilePath = new File(pdfDirPath, fileName + ".pdf");
                // FileOutputStream throws FileNotFoundException when the file cannot be created;
                // the outer IOException catch turns that into the error toast.
                pdfOutputStream = new FileOutputStream(pdfFilePath);
            }
            View cardView = findViewById(R.id.cardDownload);
            //create a bitmap that will contain the pixel data of the receipt card
            Bitmap bitmap = viewToBitmap(cardView);
            //create a Document object which represents a full PDF document
            PdfDocument pdfDocument = new PdfDocument();
            Paint paint = new Paint();
            Paint mypaint = new Paint();

            // The page is sized to the bitmap in pixels, so drawing at (0,0) below covers the page
            // exactly; 1 is the page number.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), 1).create();
            PdfDocument.Page page = pdfDocument.startPage(pageInfo);

            Canvas canvas = page.getCanvas();

            canvas.drawBitmap(bitmap, 0, 0, paint);
            pdfDocument.finishPage(page);

            try {
                // writeTo must run after finishPage and before pdfDocument.close(); the stream is
                // closed right after a successful write.
                pdfDocument.writeTo(pdfOutputStream);
                pdfOutputStream.close();

                ContentResolver resolver = getApplicationContext().getContentResolver();
                try {
                    // Opens the system list of downloads rather than the new file; if no app
                    // handles it, a toast is shown and the success toast still follows.
                    Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(Payment_exapnd.this, "No PDF Viewer Installed", Toast.LENGTH_LONG).show();
                }
                Toast.makeText(Payment_exapnd.this, "PDF " + fileName + " generated successfully.", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                Log.d("errorMessage", "error 1 " + e.toString());
                e.printStackTrace();
                // On a failed write the stream is still closed here, and a failure to close is
                // only logged.
                try {
                    pdfOutputStream.close();
                } catch (IOException closeError) {
                    Log.d("errorMessage", "error 4 " + closeError.toString());
                }
            }

            // Reached after both a successful and a failed write, so the document's resources are
            // released either way.
            pdfDocument.close();
        } catch (IOException e) {
            Log.d("errorMessage", "error 2" + e.toString());
            Toast.makeText(Payment_exapnd.this, "something went wrong", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * True only when both write and read storage permissions are granted.
     */
    private boolean checkPermission() {
        // Checking if both storage permissions are granted
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
        return result1 == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Uses request code 101, which onRequestPermissionsResult handles by showing a toast on
     * denial.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(
                this,
                new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, 101);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // Code 0 comes from the download button and writes the PDF once write permission is
        // granted; code 1 is not checked here.
        if (requestCode == 0 && grantResults.length > 0) {
            // Only the first result, the write permission, decides whether the PDF is written; the
            // read result is not checked.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    imageToPdf();
                } catch (FileNotFoundException e) {
                    Log.d("errorMessage", "error 3" + e.toString());
                }
            } else {
                Toast.makeText(this, "Permission Denined.", Toast.LENGTH_SHORT).show();
            }
        }
        // Code 101 only reports a denial and never writes the PDF; it reads the second result, so
        // it relies on both permissions being in the result.
        if (requestCode == 101) {
            if (grantResults.length > 0) {
                boolean writeStorageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean readStorageAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (!writeStorageAccepted || !readStorageAccepted) {
                    Toast.makeText(this, "Permission Denined.", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * Loads the ids from two private preference files; keys that are missing give empty strings,
     * which then go into the request URL.
     */
    private void initSharedPreferences() {
        userDetails = getSharedPreferences("userdetails", MODE_PRIVATE);
        schoolDetails = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        orgId = schoolDetails.getString("orgid", "");
        stuId = userDetails.getString("StudId", "");
        secId = userDetails.getString("SecId", "");
    }
}
