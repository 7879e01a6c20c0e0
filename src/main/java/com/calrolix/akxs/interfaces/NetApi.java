package com.calrolix.akxs.interfaces;

import com.calrolix.akxs.entitys.BaseEntity;
import com.calrolix.akxs.entitys.ClassEntity;
import com.calrolix.akxs.entitys.DailyTaskEntity;
import com.calrolix.akxs.entitys.TimeResultEntity;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Retrofit 接口（publics.NetApi.getNetApi() 创建），参数是 CheckParams.changeMap2String 的表单
 */
public interface NetApi {

    //获取服务器时间
    @GET("get_time.php")
    Call<TimeResultEntity> getServiceTime();

    //记录设备首次启动
    @POST("android_channel.php")
    Call<BaseEntity> client(@Body RequestBody params);

    //app活跃统计上报
    @POST("a/stc_daylive.php")
    Call<BaseEntity> daily(@Body RequestBody params);

    //每日任务列表
    @POST("api/task/list")
    Call<DailyTaskEntity> getDailyTask(@Body RequestBody params);

    //领取任务奖励
    @POST("api/task/receive")
    Call<BaseEntity> getTaskReward(@Body RequestBody params);

    //分类列表
    @POST("class_list.php")
    Call<ClassEntity> getClassifyList(@Body RequestBody params);
}
