/*
 * Sends an empty POST to the given URL with Apache's DefaultHttpClient, logs the URL and the
 * status line, then reads and discards the body. Nothing is returned, so callers get only the
 * server's side effect, and failures are logged rather than thrown. The client's connection
 * manager is shut down at the end, so each call uses a fresh client.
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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class ReadServer {

    private static InputStream inputStream = null;

    public void makeServiceCall(String url) {
        DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
        try {
            // Redirects that revisit a URL are followed instead of failing as circular redirects.
            defaultHttpClient.getParams().setParameter("http.protocol.allow-circular-redirects", true);
            HttpPost postRequest = new HttpPost(url);

            Log.e("url", url);
            HttpResponse response = defaultHttpClient.execute(postRequest);
            HttpEntity httpEntity = response.getEntity();
            inputStream = httpEntity.getContent();
            Log.e("responce", response.getStatusLine().toString());
        } catch (IOException e) {
            e.printStackTrace();

        }
        BufferedReader br = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                br = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8), 8);
            }
            // drain the response body
            while (br.readLine() != null) {
            }

            inputStream.close();

        } catch (Exception e) {
            Log.e("Buffer Error", "Error: " + e.toString());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            // Shutdown releases the client's connections. It runs after the stream is closed, on
            // success and on failure.
            defaultHttpClient.getConnectionManager().shutdown();
        }
    }
}
