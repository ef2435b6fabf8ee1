/*
 * Runs two jobs against the ApiServer: GetFraudUserJob, run synchronously, which sets or keeps the
 * can_buy_courses flag from the server's fraud answer, and SetupVisitJob, run through the app's
 * job executor, which sends the stored utm values with a visit and stores the visit, visitor and
 * country it gets back. A visit with a blank hash is passed straight to SetupVisitCallback to show
 * that nothing is stored then.
 */
package com.veltaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.model.Visit;
import com.veltaren.android.helper.Constants;
import com.veltaren.android.job.GetFraudUserJob;
import com.veltaren.android.job.SetupVisitJob;

import org.junit.Test;

import unnamed.SetupVisitCallback;

public class JobsTest extends AppTest {

    private static final String CAN_BUY = PREFIX + "can_buy_courses";

    /**
     * The job is made directly rather than by the executor, so its dependencies are injected by
     * hand before onRun runs it on this thread; false is the answer when the flag was never
     * written.
     */
    private static boolean canBuyAfterFraudCheck(long userId) {
        GetFraudUserJob job = new GetFraudUserJob(userId);
        UdemyApplication.getObjectGraph().inject(job);
        job.onRun();
        return prefs().getBoolean(CAN_BUY, false);
    }

    @Test
    public void fraudCheckSetsCanBuyCoursesAndLeavesItOnOtherErrors() {
        UdemyAPIConstants.bearerToken = "ana-token";
        // Id 2 is on the server's fraud list and clears the flag; id 1 is not, the server answers
        // 404 and the flag is set.
        assertFalse(canBuyAfterFraudCheck(2));
        assertTrue(canBuyAfterFraudCheck(1));
        UdemyAPIConstants.bearerToken = null; // 401
        // Still true from the previous call: the 401 leaves the flag as it was.
        assertTrue(canBuyAfterFraudCheck(2));
    }

    @Test
    public void visitSendsStoredUtmValuesOnceAndStoresVisitVisitorAndCountry() throws Exception {
        // stored at once, so that the visit job queued at the start sends both or neither
        prefs().edit().putString("utm_source", "mail").putString("utm_matchtype", "exact").commit();
        // Queued, so it runs on another thread; waitFor holds until the visit is stored and the
        // server has recorded both values.
        app().jobExecuter.addJob(new SetupVisitJob());
        waitFor(() -> prefs().contains(Constants.VISIT)
                && server.data.get("visits").toString().contains("\"mail\"")
                && server.data.get("visits").toString().contains("\"exact\""));
        // Both values are removed once sent, so a later visit doesn't send them again.
        assertFalse(prefs().contains("utm_source") || prefs().contains("utm_matchtype"));
        assertEquals(UdemyAPIRequestInterceptor.visitToken, prefs().getString(Constants.VISIT, null));
        assertTrue(prefs().contains(Constants.VISITOR));
        // The server picks the country from the caller's address, here the loopback one.
        assertEquals("TR", prefs().getString(Constants.COUNTRY, null));
    }

    @Test
    public void visitWithBlankHashStoresNothing() {
        SetupVisitJob job = new SetupVisitJob();
        UdemyApplication.getObjectGraph().inject(job);
        // Gson's lenient parsing accepts the unquoted names and single-quoted strings; a hash of a
        // single space counts as blank.
        new SetupVisitCallback(job).handleVisit(
                new Gson().fromJson("{hash:' ',visitor:{hash:'v'},country:{id:'TR'}}", Visit.class), null);
        assertFalse(prefs().contains(Constants.VISIT) || prefs().contains(Constants.VISITOR)
                || prefs().contains(Constants.COUNTRY));
    }
}
