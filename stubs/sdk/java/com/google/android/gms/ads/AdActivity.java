// Stand-in for the Google Mobile Ads full-screen activity; the stand-in ads never start it.
package com.google.android.gms.ads;

import android.app.Activity;

public final class AdActivity extends Activity {
}
