/*
 * Process-wide state: on start it publishes itself and the object graph through static getters and
 * creates the job queue. It then restores the stored visit and visitor tokens into the request
 * interceptor, queuing a SetupVisitJob when the visit is missing or stale. It also wraps the
 * private "UserInfo" preferences file, which LectureFragment and Utils open directly under the
 * same name. NetworkInfo reads the device's network addresses.
 */
package com.veltaren.android;

import android.app.Application;
import android.content.Context;

import com.apsalar.sdk.Apsalar;
import com.google.gson.Gson;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.helper.Constants;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.SetupVisitJob;

import dagger.ObjectGraph;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.json.JSONObject;

public class UdemyApplication extends Application {

    /** A stored visit older than this many milliseconds is set up again at start. */
    static final long VISIT_LIFETIME_MS = 30 * 60 * 1000L;

    private static UdemyApplication instance;
    private static ObjectGraph objectGraph;

    public String mLoggedUserEmail;
    /**
     * Package-private: HomeActivity and AppModule read it directly.
     */
    JobExecuter jobExecuter;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because the request interceptor and Utils reach the application through
        // getInstance.
        instance = this;
        // The graph must exist before any job is added, since JobExecuter injects each job from
        // getObjectGraph when it is queued.
        objectGraph = ObjectGraph.create(new AppModule(this));
        jobExecuter = new JobExecuter(this);

        // restore the stored visit; set up a new one when it is missing or stale
        UdemyAPIRequestInterceptor.visitToken = getStringFromSharedPref(Constants.VISIT);
        UdemyAPIRequestInterceptor.visitorToken = getStringFromSharedPref(Constants.VISITOR);
        UdemyAPIRequestInterceptor.visitLastRefreshTime = SetupVisitJob.getVisitRefreshTimer(this);
        // Example: a refresh 31 minutes ago gives 1,860,000 ms, above the 1,800,000 ms lifetime,
        // so a new visit is set up.
        if (UdemyAPIRequestInterceptor.visitToken == null
                || System.currentTimeMillis() - UdemyAPIRequestInterceptor.visitLastRefreshTime > VISIT_LIFETIME_MS) {
            jobExecuter.addJob(new SetupVisitJob());
        }
    }

    public static UdemyApplication getInstance() {
        return instance;
    }

    public static ObjectGraph getObjectGraph() {
        return objectGraph;
    }

    public NetworkInfo getNetworkInfo() {
        return new NetworkInfo();
    }

    /** True in the app's main process, whose name is the package name. */
    public boolean isMainApp() {
        return getPackageName().equals(getProcessName());
    }

    /** True in the business variant of the app. */
    public boolean isUfbApp() {
        return getResources().getBoolean(R.bool.ufb_app);
    }

    public String getStringFromSharedPref(String key) {
        // Returns null when the key was never stored.
        return getSharedPreferences("UserInfo", MODE_PRIVATE).getString(key, null);
    }

    public void addToSharedPref(String key, String value) {
        // commit writes synchronously, so the value is on disk when this returns.
        getSharedPreferences("UserInfo", MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public void removeFromSharedPref(String key) {
        getSharedPreferences("UserInfo", MODE_PRIVATE).edit().remove(key).commit();
    }

    /** The signed-in user that UserInfoFetchTask stored, or null. */
    public static User getCurrentUser(Context context) {
        String json = context.getSharedPreferences("UserInfo", MODE_PRIVATE).getString(Constants.CURRENT_USER, null);
        return json == null ? null : new Gson().fromJson(json, User.class);
    }

    public static void trackEvent(UdemyApplication application, String eventName, JSONObject params) {
        Apsalar.event(eventName, params);
    }

    /** Addresses of the first network interface that is up and not the loopback; null without one. */
    public static class NetworkInfo {

        private NetworkInterface networkInterface() throws SocketException {
            // Takes the first match in the order the platform lists interfaces.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isUp() && !ni.isLoopback()) {
                    return ni;
                }
            }
            return null;
        }

        public String getMacAddress() {
            try {
                // When no interface qualifies, or the interface has no hardware address, the call
                // throws inside the try and the method returns null.
                byte[] mac = networkInterface().getHardwareAddress();
                // Each byte becomes two lowercase hex digits, negative bytes read as unsigned:
                // bytes 0x0a and 0xff give "0a:ff".
                return IntStream.range(0, mac.length).mapToObj(i -> String.format("%02x", mac[i]))
                        .collect(Collectors.joining(":"));
            } catch (Exception e) {
                return null;
            }
        }

        public String getIpAddress() {
            try {
                // Keeps only IPv4 addresses, so an interface with only IPv6 ones gives null.
                return networkInterface().inetAddresses().filter(address -> address instanceof Inet4Address)
                        .map(InetAddress::getHostAddress).findFirst().orElse(null);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
