/*
 * Lazily builds and caches one Retrofit-generated FendalorApiService for the ads host, decoding
 * XML bodies with SimpleXML and returning RxJava Observables. getBanner always goes through
 * getApiServiceInstance, so the first call builds the service and later calls reuse it until
 * clearApiServiceInstance drops it.
 */
package com.cymezo.core.fendalor.io;

import com.cymezo.core.fendalor.io.entities.BannerResponse;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import rx.Observable;

public class FendalorApiAdapter {


    /**
     * Cached service. It is rebuilt lazily after being set to null.
     */
    private static FendalorApiService API_SERVICE;

    public static FendalorApiService getApiServiceInstance (){
        // Rebuilding after a clear uses the same URL_BASE_OPENX, because that constant is fixed
        // when ApiConstants loads.
        if (API_SERVICE==null){
            OkHttpClient client = new OkHttpClient();


            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ApiConstants.URL_BASE_OPENX)
                    .addConverterFactory(SimpleXmlConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(client)
                    .build();
            API_SERVICE = retrofit.create(FendalorApiService.class);
        }
        return API_SERVICE;
    }

    /**
     * The next getApiServiceInstance call builds a fresh client and service.
     */
    public static void clearApiServiceInstance() {
        API_SERVICE = null;
    }

    /**
     * The five strings are sent unchanged as the form fields declared in FendalorApiService.
     */
    public static Observable<BannerResponse> getBanner (String affiliate, String zone, String uid, String os, String width) {
        return getApiServiceInstance().getBanner(affiliate, zone, uid, os, width);
    }

}
