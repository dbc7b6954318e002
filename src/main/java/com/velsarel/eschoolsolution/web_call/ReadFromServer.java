package com.velsarel.eschoolsolution.web_call;

import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Calls the school server and hands back its reply.
 * method 1 = GET (params, if any, are added to the query string),
 * method 2 = POST (params are sent as form fields; a query string in the url is kept).
 * Returns the reply body as sent, or null when the call fails.
 */
public class ReadFromServer {

    private static final int POST = 2;

    public String makeServiceCall(String url, int method) {
        return makeServiceCall(url, method, null);
    }

    public String makeServiceCall(String url, int method, List<? extends NameValuePair> params) {
        // HttpURLConnection rather than Apache's client: the platform's legacy org.apache.http copy
        // shadows the library's SSL classes, and HTTPS calls failed with it.
        String form = params == null ? "" : URLEncodedUtils.format(params, "UTF-8");
        if (method != POST && !form.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + form;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (method == POST) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) return "";
            try (InputStream body = in) {
                return new String(body.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            Log.e("ReadFromServer", "Error: " + e.toString());
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
