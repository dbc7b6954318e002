/*
 * Builds a Volley POST request whose body parameters carry the organisation id and, when set, the
 * student and section ids from Global, and whose reply is parsed as a JSON array. The map is
 * filled once in the constructor, so Global's values at that moment are what get sent. Volley
 * reads them through getParams, parses the body on its network thread and hands the array to the
 * listener.
 */
package com.velsarel.eschoolsolution.web_call;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.velsarel.eschoolsolution.model_class.Global;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * POST request whose form parameters are the id map built below. The reply must be a JSON array.
 */
public class CustomJsonRequestMain extends Request<JSONArray> {
    private final Response.Listener<JSONArray> listener;
    private final Map<String, String> params;

    public CustomJsonRequestMain(String url, Response.Listener<JSONArray> reponseListener, Response.ErrorListener errorListener)
    {
        super(Method.POST, url, errorListener);
        Map<String, String> headerParams;

        // getParams returns this map, so Volley encodes every entry as a body field, the
        // Content-Type and User-agent pairs included, not as an HTTP header.
        headerParams = new HashMap<String, String>();
        headerParams.put("Content-Type", "application/json; charset=utf-8");
        headerParams.put("User-agent", "My useragent");
        headerParams.put("orgid", Global.orgid);



        // stdid and secid are left out when null, so the request then carries only orgid and the
        // two fixed pairs.
        if(Global.studentId!=null){
            headerParams.put("stdid", Global.studentId);
        }

        if(Global.sectionId!=null){
            headerParams.put("secid", Global.sectionId);
        }

        this.params = headerParams;
        this.listener = reponseListener;

    }

    @Override
    protected void deliverResponse(JSONArray response) {
        listener.onResponse(response);
    }

    @Override
    public Map<String, String>
    getParams()
            throws AuthFailureError {
        return params;
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response headers, with Volley falling back to ISO-8859-1
            // when none is named.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // A body that is not a JSON array becomes a ParseError for the error listener.
            return Response.success(new JSONArray(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
