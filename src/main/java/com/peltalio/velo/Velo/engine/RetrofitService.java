/*
 * Declares the HTTP GET endpoints of a video recommendation service for Retrofit. A Retrofit
 * instance builds the implementation, and each method returns a Call that only sends its request
 * when executed or enqueued.
 */
package com.peltalio.velo.Velo.engine;

import com.peltalio.velo.Velo.datamodel.UserImpressionComulativeRestAPI;
import com.peltalio.velo.Velo.datamodel.VideoListRecRestAPI;
import com.peltalio.velo.Velo.datamodel.VideoListRestAPI;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RetrofitService {

    /**
     * Sends the string as q and the float as v, so 0.5f arrives as v=0.5.
     */
    @GET("GetRecommendationVideoByImpression")
    Call<VideoListRestAPI> getVideoRecommendation(@Query("q")String query, @Query("v") float vadElement );

    /**
     * Sends five separate scores named joy, sad, surprise, disgust and fear, plus the exclude
     * string. The body is parsed into VideoListRecRestAPI rather than VideoListRestAPI.
     */
    @GET("GetRecommendationVideoByImpressionHistory")
    Call<VideoListRecRestAPI> getVideoRecommendationByImpressionHistory( @Query("vjoy") float vjoy,
                                                                         @Query("vsad") float vsad,
                                                                         @Query("vsur") float vsur,
                                                                         @Query("vdis") float vdis,
                                                                         @Query("vfea") float vfea,
                                                                         @Query("exclude") String vid_ignore
                                                                        );

    /**
     * The uid is sent unchanged as the only query parameter.
     */
    @GET("GetAvgUserEmotion")
    Call<UserImpressionComulativeRestAPI> getUserEmotionAvg( @Query("uid") String uid );

    @GET("GetUserVideoHistory")
    Call<VideoListRestAPI> getUserVideoHistory( @Query("uid") String uid );

    /**
     * Takes no parameters; the five rank methods differ only in their path.
     */
    @GET("JoyVideoRank")
    Call<VideoListRestAPI> getJoyVideoRank();

    @GET("SadVideoRank")
    Call<VideoListRestAPI> getSadVideoRank();

    @GET("SurpriseVideoRank")
    Call<VideoListRestAPI> getSurpriseVideoRank();

    @GET("DisgustVideoRank")
    Call<VideoListRestAPI> getDisgustVideoRank();

    @GET("FearVideoRank")
    Call<VideoListRestAPI> getFearVideoRank();

}
