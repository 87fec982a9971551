/*
 * Sends a bookmark or unbookmark request through FendalorRestClient and only logs or tracks the
 * outcome; no result reaches the caller. The success callbacks for every body shape just log. A
 * JSON-object failure caused by a socket or connect timeout sends an analytics event whose path
 * names the operation taken from the URL.
 */
package com.cymezo.core.fendalor.model.rest;

import android.content.Context;

import com.cymezo.core.fendalor.analytics.AnalyticsTracks;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.model.FendalorRestClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;

import java.net.SocketTimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;

public class RestFavoritosSource {
    private Context mcontext;
    private FendalorRestClient irc;
    protected final static String TAG="FavoritosSource";
    private AnalyticsTracks analytics;


    public RestFavoritosSource(Context mcontext,FendalorRestClient irc)
    {
        this.mcontext = mcontext;
        this.irc = irc;
        analytics=new AnalyticsTracks(mcontext);
    }

    public void doRestBookmarkFavoritos(String URL,RequestParams params)
    {

    // The extra 5000 is passed through to irc.post together with the handler. The handler captures
    // URL, so URL must not be reassigned in this method.
    irc.post(URL,params, new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            LogFendalor.d("doRestBookmarkFavoritos", "onSuccess");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            super.onSuccess(statusCode, headers, response);
            LogFendalor.d("doRestBookmarkFavoritos", "onSuccess");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            super.onSuccess(statusCode, headers, responseString);
            LogFendalor.d("doRestBookmarkFavoritos", "onSuccess");
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            LogFendalor.d("doRestBookmarkFavoritos", "onFailure");
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            super.onFailure(statusCode, headers, throwable, response);
            String action;
            // Any URL without "unbookmark" counts as a bookmark request. For example, a URL
            // containing "/unbookmark" yields "/Evento/Timeout/unbookmark", and any other URL
            // yields "/Evento/Timeout/bookmark".
            if (URL.contains("unbookmark"))
            {
                action="/unbookmark";
            }
            else
            {
                action="/bookmark";
            }
            // Only the two timeout types are tracked; other failure causes and the string-body
            // failure path produce no event.
            if(throwable instanceof SocketTimeoutException)
                analytics.sendTrazaEvent("/Evento/Timeout"+action,null);
            else if(throwable instanceof ConnectTimeoutException)
            {
                analytics.sendTrazaEvent("/Evento/Timeout" + action, null);
            }

        }
    },5000);

    }


}
