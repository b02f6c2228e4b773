/*
 * Checks each downloaded list against CSV files served by ContentServer: the languages tab, the
 * channel and trailer lists, Songslist, and the cloud tab's buttons. Each test puts file bodies
 * under request paths, builds the activity, and waits on the main looper until the adapter
 * reflects the response. It then reads rows, taps them, and inspects the last started intent. Any
 * path with no file gets a 404, which the no-body test relies on.
 */
package com.soldazo.atomvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DownloadedListsTest extends ContentServer {

    /**
     * Returns the first attached fragment of the given type, or null. The pager's fragments exist
     * only after setup() has run.
     */
    private static <T extends Fragment> T fragment(VideoPlayerActivity home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    private static void assertPlays(Intent intent, String url) {
        assertEquals(VideoPlayer.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("EXTRA_STREAM"));
    }

    @Test
    public void languagesTabStoresAndListsLanguagesAndOpensSongslist() throws Exception {
        // The blank line between the two entries must be skipped, so two rows are expected.
        files.put("/languages.csv", "English,http://x/lang/English.csv\n\nHindi,http://x/lang/Hindi.csv\n");
        VideoPlayerActivity home = Robolectric.buildActivity(VideoPlayerActivity.class).setup().get();
        final ListLanguages languages = fragment(home, ListLanguages.class);
        await(() -> languages.getListView().getAdapter() != null);

        ListView lv = languages.getListView();
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("English", lv.getAdapter().getItem(0));
        // The test expects the language name in the timestamp column and the CSV url in the url
        // column. It checks the last of the two rows.
        Cursor c = new LanguageDatabaseHelper(home).getReadableDatabase()
                .rawQuery("SELECT timestamp, url FROM language ORDER BY _id", null);
        c.moveToLast();
        assertEquals(2, c.getCount());
        assertEquals("Hindi", c.getString(0));
        assertEquals("http://x/lang/Hindi.csv", c.getString(1));

        // Tapping row 1 should open Songslist and pass the language name, "Hindi", as
        // EXTRA1_STREAM.
        tap(lv, 1);
        Intent started = lastStarted(home);
        assertEquals(Songslist.class.getName(), started.getComponent().getClassName());
        assertEquals("Hindi", started.getStringExtra("EXTRA1_STREAM"));
    }

    /** Lets the responses to the requests made so far reach the main looper and run there. */
    private void settle(int requests) throws Exception {
        // The count must equal the number of requests the test makes, or await times out. After
        // that, ten idle rounds of 20 ms each let the responses reach their callbacks.
        await(() -> server.getRequestCount() == requests);
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void listsWithoutBodyListNothing() throws Exception {
        VideoPlayerActivity home = Robolectric.buildActivity(VideoPlayerActivity.class).setup().get();
        ChannelList channels = Robolectric.buildActivity(ChannelList.class).setup().get();
        TrailerList trailers = Robolectric.buildActivity(TrailerList.class).setup().get();
        // No files are served, so all three requests get a 404. Languages and trailers then leave
        // their adapters null, while channels already has an empty adapter.
        settle(3);
        assertNull(fragment(home, ListLanguages.class).getListView().getAdapter());
        assertEquals(0, list(channels).getAdapter().getCount());
        assertNull(list(trailers).getAdapter());
    }

    @Test
    public void listsClosedBeforeTheirDownloadArrivesIgnoreIt() throws Exception {
        files.put("/channel.csv", "News,http://x/news.mp4,http://x/n.png\n");
        files.put("/urls.csv", "Trek,http://x/trek.mp4,http://x/t.png\n");
        ActivityController<ChannelList> channels = Robolectric.buildActivity(ChannelList.class).create();
        ActivityController<TrailerList> trailers = Robolectric.buildActivity(TrailerList.class).create();
        // The wait spins until both requests reach the server, so the activities are destroyed
        // while their responses are still in flight.
        while (server.getRequestCount() < 2) {
            Thread.sleep(20);
        }
        channels.destroy();
        trailers.destroy();
        // There is no assertion here. The test passes as long as the late callbacks run without
        // throwing.
        settle(2);
    }

    @Test
    public void songslistListsTitlesAndPlaysTheTappedUrl() throws Exception {
        // "%20" in the second url should come back as a space when the row is tapped.
        files.put("/lang/Hindi.csv", "Raag,http://x/raag.mp4,http://x/r.png\n\nSur,http://x/sur%20live.mp4,http://x/s.png\n");
        Intent intent = new Intent().putExtra("EXTRA1_STREAM", "Hindi");
        Songslist songs = Robolectric.buildActivity(Songslist.class, intent).setup().get();
        final ListView lv = (ListView) songs.findViewById(android.R.id.list);
        await(() -> lv.getAdapter() != null);

        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("Raag", lv.getAdapter().getItem(0));
        tap(lv, 1);
        assertPlays(lastStarted(songs), "http://x/sur live.mp4");
    }

    @Test
    public void cloudButtonsOpenChannelsTrailersHistoryAndHome() throws Exception {
        VideoPlayerActivity home = Robolectric.buildActivity(VideoPlayerActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        View cloud = fragment(home, Cloud.class).getView();
        // This drains the VideoPlayer start made by the videos tab, so each button's intent read
        // below is its own.
        lastStarted(home);

        // buttons and targets are parallel arrays: button i should start targets[i].
        int[] buttons = {R.id.songs, R.id.genres, R.id.artists, R.id.albums};
        Class<?>[] targets = {ChannelList.class, TrailerList.class, HistoryList.class, VideoPlayerActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            cloud.findViewById(buttons[i]).performClick();
            assertEquals(targets[i].getName(), lastStarted(home).getComponent().getClassName());
        }
    }

    @Test
    public void channelListShowsNewestRowFirstAndPlaysItsDecodedUrl() throws Exception {
        // "Weather" has no url field and is dropped, which leaves 2 rows. The newest row, Sport,
        // is expected at position 0.
        files.put("/channel.csv", "News,http://x/news.mp4,http://x/n.png\nWeather\nSport,http://x/sport%20hd.mp4,http://x/s.png\n");
        ChannelList channels = Robolectric.buildActivity(ChannelList.class).setup().get();
        final ListView lv = (ListView) channels.findViewById(android.R.id.list);
        await(() -> lv.getAdapter().getCount() == 2);

        assertEquals("Sport", text(lv, 0));
        assertEquals("News", text(lv, 1));
        tap(lv, 0);
        assertPlays(lastStarted(channels), "http://x/sport hd.mp4");
    }

    @Test
    public void trailerListShowsHeadingsNewestFirstAndPlaysTheUrl() throws Exception {
        files.put("/urls.csv", "Trek,http://x/trek.mp4,http://x/t.png\n\nSea,http://x/sea.mp4,http://x/s.png\n");
        TrailerList trailers = Robolectric.buildActivity(TrailerList.class).setup().get();
        final ListView lv = (ListView) trailers.findViewById(android.R.id.list);
        // The adapter is null until the download arrives, so the check tests for null before
        // reading the count.
        await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);

        assertEquals("Sea", text(lv, 0));
        assertEquals("Trek", text(lv, 1));
        tap(lv, 1);
        assertPlays(lastStarted(trailers), "http://x/trek.mp4");
    }
}
