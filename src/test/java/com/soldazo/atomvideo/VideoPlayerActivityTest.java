/*
 * Checks that the home activity shows three titled tabs, creates a view for every tab fragment,
 * and that creating the videos tab starts VideoPlayer.
 */
package com.soldazo.atomvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @Test
    public void startShowsThreeTabsAndTheFirstStartsThePlayer() {
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class).setup().get();
        // Idling lets the pager attach its fragments and create their views before they are
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Videos", pager.getAdapter().getPageTitle(0));
        assertEquals("Languages", pager.getAdapter().getPageTitle(1));
        assertEquals("Cloud", pager.getAdapter().getPageTitle(2));

        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            assertNotNull(tab.getView());
        }
        // The first started activity comes from the videos tab fragment, which starts VideoPlayer
        // when its view is created.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), started.getComponent().getClassName());
    }
}
