/*
 * Builds the Dagger object graph that UdemyApplication creates at start. It holds one RestAdapter
 * aimed at the api_base_url resource with the header interceptor, and both API client interfaces
 * are made from that adapter. It also holds a single CourseModel and passes through the
 * application, its JobExecuter and the default EventBus. Jobs and tasks get these members through
 * ObjectGraph.inject, which needs each such class listed in injects.
 */
package com.veltaren.android;

import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.UdemyAPI20;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.helper.EnrollPaidCourseHelper;
import com.veltaren.android.job.GetCourse;
import com.veltaren.android.job.GetFraudUserJob;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.SetupVisitJob;
import com.veltaren.android.job.UpdateMyCourses;

import dagger.Module;
import dagger.Provides;
import de.greenrobot.event.EventBus;

import javax.inject.Singleton;

import retrofit.RestAdapter;
import unnamed.UserInfoFetchTask;

@Module(injects = {UpdateMyCourses.class, GetFraudUserJob.class, SetupVisitJob.class, GetCourse.class,
        EnrollPaidCourseHelper.class, UserInfoFetchTask.class})
public class AppModule {

    private final UdemyApplication application;

    public AppModule(UdemyApplication application) {
        this.application = application;
    }

    @Provides UdemyApplication provideApplication() {
        return application;
    }

    // Reads the field at each injection and is not a singleton binding, so injection must come
    // after UdemyApplication.onCreate assigns jobExecuter.
    @Provides JobExecuter provideJobExecuter() {
        return application.jobExecuter;
    }

    @Provides @Singleton RestAdapter provideRestAdapter() {
        return new RestAdapter.Builder()
                .setEndpoint(application.getString(R.string.api_base_url))
                .setRequestInterceptor(new UdemyAPIRequestInterceptor())
                .build();
    }

    @Provides @Singleton UdemyAPI.UdemyAPIClient provideApiClient(RestAdapter restAdapter) {
        return restAdapter.create(UdemyAPI.UdemyAPIClient.class);
    }

    @Provides @Singleton UdemyAPI20.UdemyAPI20Client provideApi20Client(RestAdapter restAdapter) {
        return restAdapter.create(UdemyAPI20.UdemyAPI20Client.class);
    }

    @Provides EventBus provideEventBus() {
        return EventBus.getDefault();
    }

    // Singleton, so every job that injects a CourseModel shares the same helper and database.
    @Provides @Singleton CourseModel provideCourseModel() {
        return new CourseModel(application);
    }
}
