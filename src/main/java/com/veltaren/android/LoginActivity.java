package com.veltaren.android;

import android.app.Activity;

/** Stands for the sign-in service's screen: a plain screen with its title and no sign-in logic. */
public class LoginActivity extends Activity {
}
