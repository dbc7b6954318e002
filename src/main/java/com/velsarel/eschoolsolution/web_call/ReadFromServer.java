package com.velsarel.eschoolsolution.web_call;

import android.util.Log;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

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
        DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
        try {
            HttpUriRequest request;
            if (method == POST) {
                HttpPost httpPost = new HttpPost(url);
                if (params != null) {
                    httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                }
                request = httpPost;
            } else {
                if (params != null && !params.isEmpty()) {
                    url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(params, "UTF-8");
                }
                request = new HttpGet(url);
            }
            HttpResponse httpResponse = defaultHttpClient.execute(request);
            HttpEntity httpEntity = httpResponse.getEntity();
            return httpEntity == null ? "" : EntityUtils.toString(httpEntity, "UTF-8");
        } catch (Exception e) {
            Log.e("ReadFromServer", "Error: " + e.toString());
            return null;
        } finally {
            defaultHttpClient.getConnectionManager().shutdown();
        }
    }
}
