package com.soldazo.atomvideo;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Retrofit interface used to fetch the playlist files from the remote server.
 */
public interface DownloadService {

    @GET("urls.csv")
    Call<ResponseBody> downloadFileWithFixedUrl();

    /**
     * Used by ChannelList; each line of the body is "title,url,image".
     */
    @GET("channel.csv")
    Call<ResponseBody> downloadChannelFileWithFixedUrl();

    @GET("languages.csv")
    Call<ResponseBody> downloadLanguageFileWithFixedUrl();

    /**
     * encoded = true puts userId into the path as is, with no URL encoding.
     */
    @GET("lang/{user_id}.csv")
    Call<ResponseBody> getlangPlaylists(@Path(value = "user_id", encoded = true) String userId);
}
