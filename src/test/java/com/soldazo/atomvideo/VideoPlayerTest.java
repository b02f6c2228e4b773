/*
 * Exercises VideoPlayer against Robolectric's fake MediaPlayer and surface. The @Before method
 * registers media for three URLs: one of fixed length, one live stream with no duration, and one
 * whose data source throws. Each test builds the activity with an EXTRA_STREAM or VIEW intent and
 * fires the surface callbacks itself. It then reads the private mediaPlayer field, the views and
 * the history table, and also drives the cast button, touch, the seek bar and buffering info
 * events.
 */
package com.soldazo.atomvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    /**
     * The URL holds both %20 and +, so the tests can check that it reaches the decoder and the
     * history table exactly as given.
     */
    private static final String URL = "http://localhost/video/clip%20one.mp4?t=a+b";
    private static final String LIVE = "http://localhost/cdn-live/news.m3u8";
    private static final String BROKEN = "http://localhost/video/broken.mp4";

    @Before
    public void decoder() {
        // MediaInfo(125000, 0) gives a 125000 ms duration, shown as 00:02:05, with no preparation
        // delay. LIVE reports -1, and BROKEN throws an IOException when its data source is set.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(125000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LIVE), new ShadowMediaPlayer.MediaInfo(-1, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource(BROKEN), new IOException("no decoder"));
    }

    private static VideoPlayer start(Intent intent) {
        VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, intent).setup().get();
        // setup() does not create the surface, so surfaceCreated is fired here, after the activity
        // exists, before the tests look for a decoder.
        surface(player, true);
        return player;
    }

    private static VideoPlayer player() {
        return Robolectric.buildActivity(VideoPlayer.class).setup().get();
    }

    private static VideoPlayer play(String url) {
        return start(new Intent().putExtra("EXTRA_STREAM", url));
    }

    /** The window's part: the surface is created or destroyed. */
    private static void surface(VideoPlayer player, boolean created) {
        ShadowSurfaceView.FakeSurfaceHolder h =
                shadowOf((SurfaceView) player.findViewById(R.id.surface)).getFakeSurfaceHolder();
        // Every callback the player registered on the fake holder is called directly, followed by
        // an idle so any posted work runs.
        for (SurfaceHolder.Callback cb : h.getCallbacks()) {
            if (created) cb.surfaceCreated(h); else cb.surfaceDestroyed(h);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MediaPlayer decoder(VideoPlayer player) {
        // Reads the private mediaPlayer field by reflection; it is null when there is no decoder.
        return ReflectionHelpers.getField(player, "mediaPlayer");
    }

    private static String text(VideoPlayer player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private static int visibility(VideoPlayer player, int id) {
        return player.findViewById(id).getVisibility();
    }

    private static int background(View view) {
        // getCurrent() picks the drawable for the view's current state, so on and off colours can
        // be compared.
        return ((ColorDrawable) view.getBackground().getCurrent()).getColor();
    }

    private static RemoteMediaClient remote(VideoPlayer player) {
        // Expects a cast session to be current, which is true once the cast button has been
        // clicked.
        CastSession session = CastContext.getSharedInstance(player).getSessionManager().getCurrentCastSession();
        return session.getRemoteMediaClient();
    }

    @Test
    public void playsTheExtraShowsProgressRecordsHistoryAndResetsOnDestroy() throws Exception {
        VideoPlayer player = play(URL);
        MediaPlayer mp = decoder(player);
        assertEquals(DataSource.toDataSource(URL), shadowOf(mp).getDataSource());
        assertTrue(mp.isPlaying());

        // The size callback fills in the total time, so 125000 ms reads as 00:02:05.
        player.onVideoSizeChanged(mp, 640, 360);
        assertEquals("00:02:05", text(player, R.id.videoTotalTime));
        // Advancing the clock by 7 s should hide the bottom panel and show 00:00:07. The seek bar
        // holds milliseconds, so its progress divided by 1000 is 7.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        ContentServer.await(() -> visibility(player, R.id.bottom_panel) == View.GONE
                && text(player, R.id.videoCurrentTime).equals("00:00:07"));
        assertEquals(7, ((SeekBar) player.findViewById(R.id.timeline)).getProgress() / 1000);

        // Playing a source stores its URL, still encoded, in table_history.
        Cursor c = new HistoryDatabaseHelper(player).getReadableDatabase()
                .rawQuery("SELECT url FROM table_history", null);
        assertTrue(c.moveToFirst());
        assertEquals(URL, c.getString(0));

        // Destroying the surface should drop the decoder and reset both time labels to 00:00:00.
        surface(player, false);
        assertNull(decoder(player));
        assertEquals("00:00:00", text(player, R.id.videoCurrentTime));
        assertEquals("00:00:00", text(player, R.id.videoTotalTime));
    }

    @Test
    public void playsTheDataOfAViewIntentFromAnotherApp() {
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(URL), "video/mp4");
        // The manifest must route an ACTION_VIEW with type video/mp4 to VideoPlayer, which then
        // plays the intent's data URI.
        assertEquals(VideoPlayer.class.getName(),
                player().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        assertEquals(DataSource.toDataSource(URL), shadowOf(decoder(start(view))).getDataSource());
    }

    @Test
    public void liveStreamDisablesTheTimelineAndShowsLive() {
        VideoPlayer player = play(LIVE);
        // A duration of -1 should disable the timeline and show LIVE in place of the total time.
        player.onVideoSizeChanged(decoder(player), 640, 360);
        assertFalse(player.findViewById(R.id.timeline).isEnabled());
        assertEquals("LIVE", text(player, R.id.videoTotalTime));
        surface(player, false);
    }

    @Test
    public void failingSourceShowsTheError() {
        VideoPlayer player = play(BROKEN);
        // The IOException from the data source should reveal errorBox with the fixed message.
        assertEquals(View.VISIBLE, visibility(player, R.id.errorBox));
        assertEquals("An error has occured. This video cannot be played.", text(player, R.id.errorBox));
    }

    @Test
    public void noSourcePlaysAndRecordsNothing() {
        // Without EXTRA_STREAM or data, creating the surface makes no decoder and writes no
        // history row.
        VideoPlayer player = player();
        surface(player, true);
        assertNull(decoder(player));
        Cursor c = new HistoryDatabaseHelper(player).getReadableDatabase()
                .rawQuery("SELECT url FROM table_history", null);
        assertEquals(0, c.getCount());
    }

    @Test
    public void mediaButtonTouchTimelineAndBufferingControlPlayback() {
        VideoPlayer player = play(URL);
        MediaPlayer mp = decoder(player);
        ImageButton media = (ImageButton) player.findViewById(R.id.media);

        // The first click pauses playback, shows pauseImage and switches the button icon to
        // play_nocircle_sm.
        media.performClick();
        assertFalse(mp.isPlaying());
        assertEquals(View.VISIBLE, visibility(player, R.id.pauseImage));
        assertEquals(R.drawable.play_nocircle_sm, shadowOf(media.getDrawable()).getCreatedFromResId());
        long now = SystemClock.uptimeMillis();
        // An ACTION_DOWN touch anywhere on the activity resumes playback and hides pauseImage
        // again.
        player.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(mp.isPlaying());
        assertEquals(View.INVISIBLE, visibility(player, R.id.pauseImage));

        SeekBar timeline = (SeekBar) player.findViewById(R.id.timeline);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(timeline).getOnSeekBarChangeListener();
        // Starting a drag pauses playback. Setting the progress to 50 ms and releasing should seek
        // there and resume, so the position is at least 50 but under one second.
        drag.onStartTrackingTouch(timeline);
        assertFalse(mp.isPlaying());
        timeline.setProgress(50);
        drag.onStopTrackingTouch(timeline);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mp.isPlaying());
        assertEquals(0, mp.getCurrentPosition() / 1000);
        assertTrue(mp.getCurrentPosition() >= 50);

        // 701 and 702 are MediaPlayer's buffering-start and buffering-end info codes; they should
        // show and then hide the buffering bar.
        shadowOf(mp).invokeInfoListener(701, 0);
        assertEquals(View.VISIBLE, visibility(player, R.id.bufferingBar));
        shadowOf(mp).invokeInfoListener(702, 0);
        assertEquals(View.INVISIBLE, visibility(player, R.id.bufferingBar));
    }

    @Test
    public void settingButtonOpensHomeWithTheUrl() {
        VideoPlayer player = play(URL);
        // The settings button should open the home screen and hand it the current URL as
        // EXTRA_STREAM.
        player.findViewById(R.id.settingButton).performClick();
        Intent started = shadowOf(player).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(URL, started.getStringExtra("EXTRA_STREAM"));
    }

    @Test
    public void castSessionLoadsTheUrlAndEndingItStopsTheReceiver() {
        VideoPlayer player = play(URL);
        TextView route = player.findViewById(R.id.media_route_button);
        assertEquals("Cast", route.getText().toString());
        // The button's background colour before casting is kept as the off state.
        int off = background(route);

        // The first click starts a session. The remote client should load the URL with autoplay
        // from position 0, and the button colour should change.
        route.performClick();
        RemoteMediaClient client = remote(player);
        assertEquals(URL, client.getMediaInfo().getContentId());
        assertTrue(client.getLoadOptions().getAutoplay());
        assertEquals(0, client.getLoadOptions().getPlayPosition());
        assertNotEquals(off, background(route));

        // The second click ends the session. It should stop the receiver, clear castSource and
        // restore the off colour.
        route.performClick();
        assertTrue(client.isStopped());
        assertNull(player.castSource);
        assertEquals(off, background(route));
    }

    @Test
    public void aClosedPlayerNoLongerHearsCastSessions() {
        ActivityController<VideoPlayer> closed =
                Robolectric.buildActivity(VideoPlayer.class, new Intent().putExtra("EXTRA_STREAM", URL)).setup();
        // The destroyed player must not react to a session started later. Only the new player
        // loads LIVE, and the closed one's remoteMediaClient stays null.
        closed.destroy();
        VideoPlayer player = play(LIVE);
        player.findViewById(R.id.media_route_button).performClick();
        assertEquals(LIVE, remote(player).getMediaInfo().getContentId());
        assertNull(closed.get().remoteMediaClient);
    }

    @Test
    public void browserLaunchReleasesThePlayersThatOnlyReadTheSize() {
        List<ShadowMediaPlayer> created = new ArrayList<ShadowMediaPlayer>();
        // Every MediaPlayer created during the test is recorded. With callingActivityname set to
        // Browser, three are expected, and each one except the playing decoder must end in the END
        // state.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> created.add(shadow));
        VideoPlayer player = start(new Intent().putExtra("EXTRA_STREAM", URL)
                .putExtra("callingActivityname", "Browser"));
        assertEquals(3, created.size());
        for (ShadowMediaPlayer shadow : created) {
            if (shadow != shadowOf(decoder(player))) {
                assertEquals(ShadowMediaPlayer.State.END, shadow.getState());
            }
        }
    }

    @Test
    public void castSessionWithoutSourceLoadsNothing() {
        VideoPlayer player = player();
        // Without a source, the session starts but no media is loaded on the receiver.
        player.findViewById(R.id.media_route_button).performClick();
        assertNull(remote(player).getMediaInfo());
    }

    @Test
    public void expandedControlsStartWithTheirOptionsMenu() {
        ExpandedControlsActivity controls = Robolectric.buildActivity(ExpandedControlsActivity.class).setup().get();
        // The options menu should already exist after setup().
        assertNotNull(shadowOf(controls).getOptionsMenu());
    }
}
