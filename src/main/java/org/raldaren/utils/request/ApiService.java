/*
 * Declares the Retrofit calls the app makes to the backend: a version check, the app login, the
 * video channel lookup and two task-count queries. Each call answers with a Result wrapper whose
 * data type differs per call, and RetrofitClient supplies the implementation.
 */
package org.raldaren.utils.request;

import com.alibaba.fastjson.JSONArray;
import com.model.AppLoginDTO;
import com.model.TaskListCountDTO;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * The backend's endpoints, relative to Api.baseurl.
 */
public interface ApiService {
    /** data: "notneedupdate", or the download address of a newer version. */
    @GET("app/versionUpdate")
    Call<Result<String>> versionupdate(@QueryMap Map<String, String> params);

    /**
     * The body map is sent as JSON through the fastjson converter that RetrofitClient installs,
     * unlike the other calls, which send query maps.
     */
    @POST("login/sysLogin/loginApp")
    Call<Result<AppLoginDTO>> loginApp(@Body Map<String, Object> params);

    /** data: [{"channel": ...}] */
    @GET("video/getChannel")
    Call<Result<JSONArray>> getChannel(@QueryMap Map<String, String> params);

    @GET("task/getTaskListCountGrid")
    Call<Result<TaskListCountDTO>> getTaskListCountGrid(@QueryMap Map<String, String> params);

    @GET("task/getTaskListCount")
    Call<Result<TaskListCountDTO>> getTaskListCount(@QueryMap Map<String, String> params);
}
