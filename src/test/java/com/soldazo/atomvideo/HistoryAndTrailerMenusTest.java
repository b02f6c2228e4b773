/*
 * Checks the history and trailer screens' tap, context-menu and options-menu actions against their
 * SQLite tables. History rows are inserted through HistoryDatabaseHelper before HistoryList is
 * built. Trailer rows come from /urls.csv served by ContentServer. The tests count rows through
 * the matching helper, drive dialogs through Robolectric's latest alert dialog, and check the
 * started intents and whether the activity is finishing.
 */
package com.soldazo.atomvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HistoryAndTrailerMenusTest extends ContentServer {

    /**
     * Two trailer rows, so deleting one of them should leave a count of 1.
     */
    private static final String TRAILERS = "Trek,http://x/trek.mp4,http://x/t.png\nSea,http://x/sea.mp4,http://x/s.png\n";

    /** Long-presses a row and picks an item of the context menu that opens. */
    private static void longPress(ListView lv, int position, int menuItem) {
        ListAdapter adapter = lv.getAdapter();
        // The long-click listener is called directly with a built row. The first idle shows the
        // context menu dialog, clickOnItem picks an entry by index, and the second idle runs what
        // that entry does.
        lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, position), position, adapter.getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(menuItem);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void answer(int button) {
        // Presses the given button on the most recent dialog, such as the confirmation opened by a
        // menu item.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The URLs are inserted in argument order before the activity is built, so HistoryList reads
     * them when it is created.
     */
    private static HistoryList history(String... played) {
        HistoryDatabaseHelper db = new HistoryDatabaseHelper(RuntimeEnvironment.getApplication());
        for (String url : played) {
            db.insertUrl(url);
        }
        return Robolectric.buildActivity(HistoryList.class).setup().get();
    }

    @Test
    public void historyTapPlaysAndMovesTheRowToTheTopAndTheMenuGoesHome() {
        HistoryList history = history("http://x/old%20one.mp4", "http://x/new.mp4");
        ListView lv = list(history);
        assertEquals(2, lv.getAdapter().getCount());
        // The row order is not assumed. The old row is found by its decoded text, while its intent
        // should still carry the encoded URL.
        int old = text(lv, 0).equals("http://x/old one.mp4") ? 0 : 1;

        tap(lv, old);
        Intent started = lastStarted(history);
        assertEquals(VideoPlayer.class.getName(), started.getComponent().getClassName());
        assertEquals("http://x/old%20one.mp4", started.getStringExtra("EXTRA_STREAM"));
        // A fresh HistoryList with no new inserts should now show the URL that was just played at
        // the top.
        assertEquals("http://x/old one.mp4", text(list(history()), 0));

        shadowOf(history).clickMenuItem(R.id.history_menu);
        assertEquals(VideoPlayerActivity.class.getName(), lastStarted(history).getComponent().getClassName());
    }

    private static int rows(String table) {
        // "trending" is opened through TrailerDatabaseHelper; any other name goes through
        // HistoryDatabaseHelper.
        SQLiteDatabase db = table.equals("trending")
                ? new TrailerDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                : new HistoryDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        return (int) android.database.DatabaseUtils.queryNumEntries(db, table);
    }

    @Test
    public void historyContextMenuPlaysAndDeletesTheRow() {
        HistoryList history = history("http://x/a.mp4", "http://x/b.mp4");
        // Menu entry 0 plays the row and entry 1 deletes it; deleting leaves one of the two rows.
        longPress(list(history), 0, 0);
        assertEquals(VideoPlayer.class.getName(), lastStarted(history).getComponent().getClassName());

        longPress(list(history), 0, 1);
        assertEquals(1, rows("table_history"));
        assertEquals(1, list(history).getAdapter().getCount());
    }

    @Test
    public void clearHistoryAsksAndYesDropsTheTableAndGoesHome() {
        HistoryList history = history("http://x/a.mp4");
        // history_menu1 only opens the confirmation, so the row is still there until the dialog is
        // answered.
        shadowOf(history).clickMenuItem(R.id.history_menu1);
        assertEquals(1, rows("table_history"));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rows("table_history"));
        assertEquals(VideoPlayerActivity.class.getName(), lastStarted(history).getComponent().getClassName());
        assertTrue(history.isFinishing());
    }

    @Test
    public void clearHistoryNoKeepsTheTable() {
        HistoryList history = history("http://x/a.mp4");
        shadowOf(history).clickMenuItem(R.id.history_menu1);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, rows("table_history"));
        // Answering no starts nothing and keeps the table.
        assertEquals(null, shadowOf(history).getNextStartedActivity());
    }

    @Test
    public void trailerMenusClearWithConfirmationAndRowMenuDeletes() throws Exception {
        files.put("/urls.csv", TRAILERS);
        TrailerList trailers = Robolectric.buildActivity(TrailerList.class).setup().get();
        ListView lv = list(trailers);
        await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);

        // Deleting one of the two trailers through the row menu should leave 1 row in trending.
        longPress(lv, 0, 1);
        assertEquals(1, rows("trending"));
        shadowOf(trailers).clickMenuItem(R.id.history_menu1);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, rows("trending"));
        shadowOf(trailers).clickMenuItem(R.id.history_menu1);
        answer(DialogInterface.BUTTON_POSITIVE);
        // The count can be read after the table is dropped because TrailerDatabaseHelper recreates
        // an empty trending table on each open.
        assertEquals(0, rows("trending"));
        assertEquals(VideoPlayerActivity.class.getName(), lastStarted(trailers).getComponent().getClassName());
        assertTrue(trailers.isFinishing());
        // The home menu item still starts VideoPlayerActivity after the clear has finished the
        // activity.
        shadowOf(trailers).clickMenuItem(R.id.history_menu);
        assertEquals(VideoPlayerActivity.class.getName(), lastStarted(trailers).getComponent().getClassName());
    }
}
