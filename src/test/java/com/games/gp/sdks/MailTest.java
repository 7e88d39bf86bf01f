/*
 * Tests the mail box. After init the unread count reaches three. Opening the mail titled A gift
 * for you and pressing its button twice sends the reward once and lowers the count by one. The
 * box's first button then clears all mail and reports a count of zero. The file also holds view
 * search helpers that other tests reuse.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.games.gp.sdks.account.Mail;
import com.games.gp.sdks.account.MailDetailDialog;
import com.games.gp.sdks.account.MailDialog;
import com.games.gp.sdks.account.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MailTest {
    /**
     * Adds every view of type, root included, to found in depth-first order, and returns that same
     * list.
     */
    static <T extends View> List<T> find(View v, Class<T> type, List<T> found) {
        if (type.isInstance(v)) found.add(type.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), type, found);
        return found;
    }

    /**
     * Returns the first match in the dialog's decor view; get(0) throws IndexOutOfBoundsException
     * when there is none.
     */
    static <T extends View> T first(Dialog d, Class<T> type) {
        return find(d.getWindow().getDecorView(), type, new ArrayList<T>()).get(0);
    }

    private int unread(Game game) throws Exception {
        return (Integer) game.call("GPSDK", "getNeverReadMailNum");
    }

    /** Opens the mail box and taps the mail titled title; returns the detail dialog. */
    private Dialog open(Game game, String title) throws Exception {
        game.call("GPSDK", "showMailDialog", "null");
        Dialog box = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(box), box instanceof MailDialog && box.isShowing());
        ListView list = first(box, ListView.class);
        // Rows are clicked through the list with a null view and an id equal to the position, and
        // every row with a matching title is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Mail) list.getAdapter().getItem(i)).title.equals(title)) list.performItemClick(null, i, i);
        }
        game.waitFor(100);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(detail), detail instanceof MailDetailDialog && detail.isShowing());
        return detail;
    }

    @Test
    public void mailBoxListsReadsRewardsOnceAndClears() throws Exception {
        Game game = new Game();
        game.call("GPSDK", "initAPI", "activity", "false", "null", "Game");
        // Polls for up to about five seconds until mail has loaded and the count is non-zero.
        for (int t = 0; t < 100 && unread(game) == 0; t++) game.waitFor(50);
        assertEquals(3, unread(game));

        first(open(game, "A gift for you"), Button.class).performClick();
        game.waitFor(100);
        // The same mail is opened and its button pressed a second time; the reward must still be
        // sent only once.
        first(open(game, "A gift for you"), Button.class).performClick();
        game.waitFor(100);
        List<String> rewards = new ArrayList<String>();
        for (String m : game.messages()) if (m.startsWith("Game.giveUserReward")) rewards.add(m);
        assertEquals("[Game.giveUserReward [{\"id\":101,\"num\":200}]]", rewards.toString());
        // Reading the mail lowers the unread count from 3 to 2.
        assertEquals(2, unread(game));

        game.call("GPSDK", "showMailDialog", "null");
        Dialog box = ShadowDialog.getLatestDialog();
        find(box.getWindow().getDecorView(), Button.class, new ArrayList<Button>()).get(0).performClick();
        game.waitFor(100);
        // Clearing empties the box's list view, the count drops to 0, and the last game message
        // reports the new count.
        assertEquals("mails still shown", 0, first(box, ListView.class).getChildCount());
        assertEquals(0, unread(game));
        List<String> m = game.messages();
        assertEquals("Game.onMailCountChanged 0", m.get(m.size() - 1));

        Tools.openApp("com.example.absent", game.activity); // no launch intent: nothing to start
    }
}
