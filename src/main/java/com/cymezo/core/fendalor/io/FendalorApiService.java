/*
 * Declares the Retrofit contract for fetching an ad banner as a form-encoded POST whose XML reply
 * becomes a BannerResponse. It is wired to a host and converters in FendalorApiAdapter.
 */
package com.cymezo.core.fendalor.io;

import com.cymezo.core.fendalor.io.entities.BannerResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface FendalorApiService {

    /**
     * Each argument is URL-encoded under its ApiConstants field name. The returned Observable only
     * sends the request when it is subscribed.
     */
    @FormUrlEncoded
    @POST(ApiConstants.URL_ADS_PRO)
    Observable<BannerResponse> getBanner(
            @Field(ApiConstants.PARAM_ADS_AFFILIATE) String affiliate,
            @Field(ApiConstants.PARAM_ADS_ZONE) String zone,
            @Field(ApiConstants.PARAM_ADS_UID) String uid,
            @Field(ApiConstants.PARAM_ADS_OS) String os,
            @Field(ApiConstants.PARAM_ADS_WIDTH) String width
    );
}
