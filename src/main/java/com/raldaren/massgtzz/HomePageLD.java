package com.raldaren.massgtzz;

import com.model.TaskListCountDTO;

import java.util.HashMap;

import org.raldaren.Activities.EventManagement.EventManageLDActivity;
import org.raldaren.utils.request.Result;
import org.raldaren.utils.request.RetrofitClient;

import retrofit2.Call;

/**
 * Home page of the leader role; its event screen is EventManageLDActivity.
 */
public class HomePageLD extends HomePage_Grid {
    /** To-do and centre-assigned counts of the last answer. */
    public static int dbTask, zpTask;

    @Override
    protected Call<Result<TaskListCountDTO>> countRequest(HashMap<String, String> maps) {
        maps.remove("username");
        return RetrofitClient.getApiService().getTaskListCount(maps);
    }

    @Override
    protected void keepCounts(TaskListCountDTO counts) {
        dbTask = counts.getDbCounts();
        zpTask = counts.getHcCounts();
    }

    @Override
    protected Class<?> eventScreen() {
        return EventManageLDActivity.class;
    }
}
