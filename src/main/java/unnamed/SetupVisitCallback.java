/*
 * Handles the visit setup response. On success it takes a visit with a non-blank hash and stores
 * that hash, and then a non-blank visitor hash if present, both in static interceptor fields and
 * in shared preferences, restarts the job's visit refresh timer and saves a non-blank country id.
 * On failure it only logs the error and leaves stored tokens unchanged.
 */
package unnamed;

import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.model.Visit;
import com.veltaren.android.helper.L;
import com.veltaren.android.job.SetupVisitJob;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SetupVisitCallback implements Callback<Visit> {

    final SetupVisitJob job;

    public SetupVisitCallback(SetupVisitJob job) {
        this.job = job;
    }

    @Override
    public void success(Visit visit, Response response) {
        handleVisit(visit, response);
    }

    public void handleVisit(Visit visit, Response response) {
        // A null visit or blank hash skips every step, so visitor and country data in that
        // response are ignored too.
        if (visit != null && StringUtils.isNotBlank(visit.getHash())) {
            // save visit token
            UdemyAPIRequestInterceptor.visitToken = visit.getHash();
            job.application.addToSharedPref("com.veltaren.android.sa.theDosAndDontsOfSoci.visit", UdemyAPIRequestInterceptor.visitToken);
            // The refresh timer is reset only after a non-blank visit token has been saved.
            SetupVisitJob.updateVisitRefreshTimer(job.application);

            // save visitor token
            if (visit.getVisitor() != null && StringUtils.isNotBlank(visit.getVisitor().getHash())) {
                UdemyAPIRequestInterceptor.visitorToken = visit.getVisitor().getHash();
                job.application.addToSharedPref("com.veltaren.android.sa.theDosAndDontsOfSoci.visitor", UdemyAPIRequestInterceptor.visitorToken);
            }

            // The country id goes only to preferences; unlike the tokens it is not kept on the
            // interceptor.
            if (visit.getCountry() != null && StringUtils.isNotBlank(visit.getCountry().getId())) {
                job.application.addToSharedPref("com.veltaren.android.sa.theDosAndDontsOfSoci.country", visit.getCountry().getId());
            }

        }
    }

    @Override
    public void failure(RetrofitError error) {
        L.e(error);
    }

}
