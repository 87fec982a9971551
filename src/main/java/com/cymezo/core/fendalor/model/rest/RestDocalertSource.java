/*
 * Posts a docalert request through FendalorRestClient and reports the outcome as a broadcast on the
 * stored Context. Callers get results through a receiver registered for ACTION_DOCALERTS_OK or
 * ACTION_DOCALERTS_ERROR rather than from a return value. A non-empty JSON array becomes an OK
 * broadcast, with the array serialized into the "docalerts" extra. An empty array and every
 * failure handled here become an ERROR broadcast. Timeouts reported with a JSON object body are
 * also sent as an analytics event, and string-body failures caused by HttpResponseException mark
 * the client expired.
 */
package com.cymezo.core.fendalor.model.rest;

import android.content.Context;
import android.content.Intent;

import com.cymezo.core.fendalor.analytics.AnalyticsTracks;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.model.FendalorRestClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;

import java.net.SocketTimeoutException;

import cz.msebera.android.httpclient.client.HttpResponseException;
import org.json.JSONArray;
import org.json.JSONObject;

public class RestDocalertSource {
    /**
     * Receivers must filter on these exact action strings.
     */
    public static final String ACTION_DOCALERTS_OK = "com.cymezo.android.apps.fendalor.DOCALERTS_OK";
    public static final String ACTION_DOCALERTS_ERROR = "com.cymezo.android.apps.fendalor.DOCALERTS_ERROR";
    protected final static String TAG="RestDocalertSource";
    private Context mcontext;
    private FendalorRestClient irc;
    private AnalyticsTracks analytics;


    public RestDocalertSource(Context mcontext,FendalorRestClient irc)
    {
        this.mcontext = mcontext;
        this.irc = irc;
        // Built once per source and used only to record timeout events.
        analytics=new AnalyticsTracks(mcontext);
    }

    public void doRestDocalertRequestAsync(String URL,RequestParams params)
    {
        // Returns at once; the handler callbacks run later, when the request completes.
        irc.post(URL, params,
                new JsonHttpResponseHandler() {


                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        super.onSuccess(statusCode, headers, response);
                        // An empty array is reported as an error, so an OK broadcast always
                        // carries at least one entry.
                        if(response.length()>0)
                        {
                            String docalerts = response.toString();

                            // setAction on the next line replaces the action given here, so
                            // receivers only ever see the ACTION_* constant.
                            Intent intent = new Intent("DocalertIntent");
                            intent.setAction(ACTION_DOCALERTS_OK);
                            intent.putExtra("docalerts", docalerts);
                            mcontext.sendBroadcast(intent);

                        }
                        else
                        {
                            Intent intent = new Intent("DocalertIntent");
                            intent.setAction(ACTION_DOCALERTS_ERROR);
                            mcontext.sendBroadcast(intent);
                        }

                    }


                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        try
                        {
                            Intent intent = new Intent("DocalertIntent");
                            intent.setAction(ACTION_DOCALERTS_ERROR);
                            mcontext.sendBroadcast(intent);
                            LogFendalor.e("DocAlerts", "handleFailureMessage!", throwable);
                            // Flags the shared client as expired. Any exception in this block,
                            // including one from the broadcast, is swallowed.
                            if (throwable instanceof HttpResponseException)
                                irc.isExpired(true);
                        }catch(Exception e)
                        {
                            //ignore
                        }

                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                        super.onFailure(statusCode, headers, throwable, response);
                        // Both kinds of timeout send the same event path, and the error broadcast
                        // follows in every case.
                        if(throwable instanceof SocketTimeoutException)
                            analytics.sendTrazaEvent("/Evento/Timeout/getUpdateMyDocalerts",null);
                        else if(throwable instanceof ConnectTimeoutException)
                        {
                            analytics.sendTrazaEvent("/Evento/Timeout/getUpdateMyDocalerts", null);
                        }
                        Intent intent = new Intent("DocalertIntent");
                        intent.setAction(ACTION_DOCALERTS_ERROR);
                        mcontext.sendBroadcast(intent);
                    }


                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Intent intent = new Intent("DocalertIntent");
                        intent.setAction(ACTION_DOCALERTS_ERROR);
                        mcontext.sendBroadcast(intent);
                    }
                });
    }

}
