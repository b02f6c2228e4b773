/*
 * Shows the Cast framework's full-screen controller, letting the superclass inflate its menu and
 * returning true so it is displayed.
 */
package com.soldazo.atomvideo;

import android.view.Menu;

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

public class ExpandedControlsActivity extends ExpandedControllerActivity {
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);

        return true;

    }
}
