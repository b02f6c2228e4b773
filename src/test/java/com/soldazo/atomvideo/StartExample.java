/*
 * Builds the home activity, waits up to about five seconds for the languages list to download,
 * prints the tab titles and language rows, and saves a PNG of the window.
 */
package com.soldazo.atomvideo;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app's launcher activity under Robolectric against the content server set by
 * start.sh, prints what it shows and writes a screenshot. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartExample {

    @Test
    public void start() throws Exception {
        VideoPlayerActivity home = Robolectric.buildActivity(VideoPlayerActivity.class).setup().get();
        ListLanguages languages = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ListLanguages) languages = (ListLanguages) f;
        }
        // Idles the main looper up to 100 times, 50 ms apart. If the adapter is still null, it
        // carries on without failing.
        for (int i = 0; i < 100 && languages.getListView().getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println("tab: " + pager.getAdapter().getPageTitle(i));
        }
        ListAdapter rows = languages.getListView().getAdapter();
        // The null check means nothing is printed for languages when the download never arrived.
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            System.out.println("Languages row: " + rows.getItem(i));
        }

        View decor = home.getWindow().getDecorView();
        // The bitmap takes the size of the decor view, set by the Config qualifiers. Native
        // graphics mode makes draw() produce real pixels.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        // The path is relative to the working directory, under target.
        File png = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }
}
