// Stand-in for Google Cast's expanded controller screen (a device's remote, not rebuilt here):
// an empty AppCompat activity.
package com.google.android.gms.cast.framework.media.widget;

import android.support.v7.app.AppCompatActivity;

public class ExpandedControllerActivity extends AppCompatActivity {
}
