/*
 * Keeps one shared cookie store for session-based HTTP calls made through two loopj clients: a
 * blocking client and an asynchronous one. initClient must run first; it creates the
 * PersistentCookieStore and attaches it to both clients, so either client carries the same session
 * cookies. Each request method picks a client by whether the calling thread has a Looper, then
 * sends to the URL as given. isExpired(boolean) inspects or clears that store to decide whether
 * the session is still valid.
 */
package com.cymezo.core.fendalor.model;

import android.content.Context;
import android.os.Looper;

import com.cymezo.core.fendalor.common.LogFendalor;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.client.params.ClientPNames;
import cz.msebera.android.httpclient.cookie.Cookie;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.Date;

/**
 * Clase para sesiones con Cookies
 **/
public class FendalorRestClient {
    /**
     * Empty prefix, so getAbsoluteUrl returns its argument unchanged and callers must pass
     * complete URLs.
     */
    private static final String BASE_URL = "";
    private static FendalorRestClient INSTANCE = new FendalorRestClient();
    /**
     * Public and replaced by setClient. A new client has no cookie store until initClient or
     * setCookieStore attaches one.
     */
    public static AsyncHttpClient syncHttpClient = new SyncHttpClient();
    public static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
    /**
     * Starts true, so the session counts as expired until isExpired(boolean) finds a live cookie.
     */
    private boolean isExpired = true;
    private PersistentCookieStore myCookieStore;

    private FendalorRestClient() {
    }

    public static FendalorRestClient getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FendalorRestClient();
        }
        return INSTANCE;
    }

    public void initClient(Context context) {

        // Only the client chosen for the calling thread is checked. Both fields start non-null, so
        // this branch runs only if some code has nulled that field.
        if (FendalorRestClient.getClient() == null) {
            INSTANCE.setClient();
        }

        // The store is created once and kept across calls; later calls reuse it even if a
        // different Context is passed.
        if (INSTANCE.getMyCookieStore() == null) {
            INSTANCE.setMyCookieStore(new PersistentCookieStore(context));
        }
        // Both clients get the same store, so a session cookie stored by a background request is
        // also sent by a main-thread request.
        FendalorRestClient.getClientSync().setCookieStore(INSTANCE.getMyCookieStore());
        FendalorRestClient.getClientAsync().setCookieStore(INSTANCE.getMyCookieStore());
    }

    public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // Circular redirects are allowed on every call because the setting lives on whichever
        // client this thread uses.
        FendalorRestClient.getClient().getHttpClient().getParams().setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);
        FendalorRestClient.getClient().get(getAbsoluteUrl(url), params, responseHandler);
    }

    //Con cookies
    public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        FendalorRestClient.getClient().getHttpClient().getParams().setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);
        FendalorRestClient.getClient().post(getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * The timeout is set on the shared client, so it stays in force for later requests made
     * through that client too.
     */
    public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler, int timeOut) {
        FendalorRestClient.getClient().setTimeout(timeOut);
        FendalorRestClient.getClient().getHttpClient().getParams().setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);
        FendalorRestClient.getClient().post(getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * Sends the entity as a raw body labelled application/json instead of form parameters.
     */
    public void post(Context context, String url, StringEntity entity, AsyncHttpResponseHandler responseHandler) {
        FendalorRestClient.getClient().getHttpClient().getParams().setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);
        FendalorRestClient.getClient().post(context, getAbsoluteUrl(url), entity, "application/json", responseHandler);
    }


    private String getAbsoluteUrl(String relativeUrl) {
        return BASE_URL + relativeUrl;
    }


    /**
     * Attaches the store only to the client for the calling thread. It passes null if initClient
     * has not created the store yet.
     */
    public void setCookieStore() {
        FendalorRestClient.getClient().setCookieStore(myCookieStore);
    }

    public PersistentCookieStore getCookieStore() {
        return myCookieStore;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public void setExpired(boolean expired) {
        isExpired = expired;
    }

    public PersistentCookieStore getMyCookieStore() {
        return myCookieStore;
    }

    public void setMyCookieStore(PersistentCookieStore myCookieStore) {
        this.myCookieStore = myCookieStore;
    }

    /**
     * Both clients share one cookie store after initClient, so switching between them does not
     * lose the session.
     */
    private static AsyncHttpClient getClient() {
        // Return the synchronous HTTP client when the thread is not prepared
        if (Looper.myLooper() == null) {
            return syncHttpClient;
        }
        return asyncHttpClient;
    }

    private static AsyncHttpClient getClientSync() {
        return syncHttpClient;
    }

    private static AsyncHttpClient getClientAsync() {
        return asyncHttpClient;
    }

    public void setClient() {
        syncHttpClient = new SyncHttpClient();
        asyncHttpClient = new AsyncHttpClient();
    }

    /**
     * Requires initClient first, since it dereferences myCookieStore. With cookies present, the
     * flag is reset to false and then ORed with each cookie's expiry at the current time. For
     * example, two cookies, one of them expired, give true. With clear set, the store is emptied
     * and true is returned. An empty store without clear leaves the flag at its previous value.
     */
    public boolean isExpired(boolean clear) {
        if (myCookieStore.getCookies().size() > 0) {
            isExpired = false;
            for (Cookie cookie : myCookieStore.getCookies()) {
                if (clear) {
                    myCookieStore.clear();
                    isExpired = true;
                } else {
                    isExpired = isExpired || cookie.isExpired(new Date());
                }
            }
        } else {
            if (clear) {
                myCookieStore.clear();
                isExpired = true;
            }
        }
        LogFendalor.i("COOKIE", isExpired ? "Sesion expirada" : "Sesion vigente");
        return isExpired;
    }
}
