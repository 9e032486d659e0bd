/*
 * Tests the song request form against the test server. A full form posts its three fields to
 * requestsong and clears itself, while an empty field marks itself and posts nothing. Each test
 * first notes how many posts the shared server has logged, since earlier tests in the process may
 * have added some.
 */
package com.kh.pisey.khmermusic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.TestServer;
import com.kh.pisey.khmermusic.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RequestSongActivityTest {
    private StandInServer server;
    private RequestSongActivity activity;
    private EditText title;
    private EditText singer;
    private EditText description;

    @Before
    public void setUp() {
        server = TestServer.start();
        activity = Robolectric.setupActivity(RequestSongActivity.class);
        title = activity.findViewById(R.id.edt_title);
        singer = activity.findViewById(R.id.edt_singer);
        description = activity.findViewById(R.id.edt_description);
    }

    @Test
    public void sendsTheRequestAndClearsTheForm() {
        int sent = server.posts("requestsong").size();
        title.setText("Pka Proheam");
        singer.setText("Sinn Sisamouth");
        description.setText("The old recording, please");
        activity.findViewById(R.id.btn_request).performClick();
        // The form clears only after the reply, so waiting on the title also waits for the post.
        TestServer.until(() -> title.length() == 0);

        Map<String, String> expected = new HashMap<>();
        expected.put("music_title", "Pka Proheam");
        expected.put("singer_name", "Sinn Sisamouth");
        expected.put("description", "The old recording, please");
        assertEquals(sent + 1, server.posts("requestsong").size());
        // The new post is at index sent, after those logged before this test.
        assertEquals(expected, server.posts("requestsong").get(sent));
        // "Song request received"
        assertEquals("\u179f\u17c6\u1793\u17bc\u1798\u1796\u179a\u1794\u1791\u1785\u17c6\u179a\u17c0\u1784\u1791\u1791\u17bd\u179b\u1794\u17b6\u1793\u1787\u17c4\u1780\u1787\u17d0\u1799",
                ShadowToast.getTextOfLatestToast());
        assertEquals("", singer.getText().toString() + description.getText());
        // The button is usable again after the reply.
        assertTrue(activity.findViewById(R.id.btn_request).isEnabled());
    }

    @Test
    public void anEmptyFieldSendsNothingAndIsMarked() {
        int sent = server.posts("requestsong").size();
        title.setText("Pka Proheam");
        description.setText("Please");
        activity.findViewById(R.id.btn_request).performClick();
        // The empty singer field gets its error, and the filled title gets none.
        assertEquals("Singer", singer.getError().toString());
        assertNull(title.getError());

        singer.setText("Sinn Sisamouth");
        description.setText("");
        activity.findViewById(R.id.btn_request).performClick();
        assertEquals("Description", description.getError().toString());
        // A condition that never holds runs the looper for the full ten-odd seconds, long enough
        // for any post that was sent to arrive.
        TestServer.until(() -> false);
        assertEquals(sent, server.posts("requestsong").size());
        // The form keeps what was typed when nothing is sent.
        assertEquals("Pka Proheam", title.getText().toString());
    }
}
