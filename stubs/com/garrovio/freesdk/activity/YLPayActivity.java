package com.garrovio.freesdk.activity;

import android.app.Activity;

/**
 * TEMPORARY build placeholder, not a stand-in: FreePlatform.pay names YLPayActivity, whose real
 * copy (005_freesdk) waits in the pom's "not yet: freesdk" list for FenteNix to compile. Delete
 * this file in the same step that takes that line out of the pom.
 */
public class YLPayActivity extends Activity {
}
