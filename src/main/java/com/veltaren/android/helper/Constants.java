/*
 * Shared keys: the UTM parameter names and the preference keys under which the visit, visitor,
 * country and current user are stored in "UserInfo".
 */
package com.veltaren.android.helper;

public class Constants {

    /** The UTM parameters that SetupVisitJob sends once and then clears. */
    public static final String[] UTM_CONSTANTS_ARRAY = {"utm_id", "utm_source", "utm_term", "utm_medium",
            "utm_content", "utm_name", "utm_matchtype"};

    /**
     * UdemyApplication reads VISIT and VISITOR at start; the interceptor reads COUNTRY on every
     * request.
     */
    public static final String VISIT = "com.veltaren.android.sa.theDosAndDontsOfSoci.visit";
    public static final String VISITOR = "com.veltaren.android.sa.theDosAndDontsOfSoci.visitor";
    public static final String COUNTRY = "com.veltaren.android.sa.theDosAndDontsOfSoci.country";
    public static final String CURRENT_USER = "com.veltaren.android.sa.theDosAndDontsOfSoci.user.current_user";
}
