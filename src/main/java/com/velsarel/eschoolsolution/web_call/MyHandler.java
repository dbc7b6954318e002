/*
 * Performs an HTTP GET on the given URL and returns the response body as a string, or null if the
 * request or the read fails. Status codes of 400 or above still give a body, read from the error
 * stream. The stream and the last result are static fields, so all instances share them.
 */
package com.velsarel.eschoolsolution.web_call;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MyHandler {

    private static InputStream inputStream;
    private static String Responce;

    public String makeServiceCall(String str) {
        // Both statics are reset first so a failed call returns null rather than the previous
        // call's body.
        Responce = null;
        inputStream = null;
        java.net.HttpURLConnection connection = null;
        try {
            // HttpURLConnection rather than Apache's client: the platform's legacy org.apache.http
            // copy shadows the library's SSL classes, and HTTPS calls failed with it.
            connection = (java.net.HttpURLConnection) new java.net.URL(str).openConnection();
            // getResponseCode sends the request. For a 404, for example, the body comes from
            // getErrorStream instead of the call throwing.
            inputStream = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        } catch (IOException e) {
            e.printStackTrace();

        }
        BufferedReader reader = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8), 8);
            }
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null)
                sb.append(line).append("/n");
            inputStream.close();
            Responce = sb.toString();
        } catch (Exception e) {
            Log.e("Buffered Error", "Error: " + e.toString());
        } finally {
            try {
                // Closes the stream on the error path too, where the close inside the try was
                // skipped; disconnect then frees the connection.
                if (inputStream != null) inputStream.close();
            } catch (IOException ignored) {
            }
            if (connection != null) connection.disconnect();
        }
        return Responce;
    }
}
