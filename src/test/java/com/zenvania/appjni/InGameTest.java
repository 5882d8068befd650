package com.zenvania.appjni;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;

import com.zenvania.apputils.ingame.float_view.model.FloatViewManagerProxy;
import com.zenvania.testing.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Sends touches through InGameJniHelper with a LOCAL host and checks what the activity receives.
 */
@RunWith(RobolectricTestRunner.class)
public class InGameTest {
    /** Records the touches it is handed. */
    public static class GameActivity extends Activity {
        final List<String> seen = new ArrayList<String>();

        @Override
        public boolean dispatchTouchEvent(MotionEvent e) {
            // Records masked action/pointer count@position of the acting pointer, e.g. 5/2@30,40
            // for a second finger down.
            seen.add(e.getActionMasked() + "/" + e.getPointerCount() + "@" + (int) e.getX(e.getActionIndex())
                    + "," + (int) e.getY(e.getActionIndex()));
            return super.dispatchTouchEvent(e);
        }
    }

    private GameActivity activity;
    private List<String> seen;

    @Before
    public void setUp() {
        Host.start(FloatViewManagerProxy.Mode.LOCAL);
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        seen = activity.seen;
        // Reported as created and resumed, so touches have a current activity to reach.
        Host.activityCreated(activity);
        Host.activityResumed(activity);
    }

    /**
     * Action 0 is a down, 1 an up and 2 a move, matching the MotionEvent codes seen in the
     * asserts.
     */
    private static void touch(final int action, final int idx, final int x, final int y) throws Exception {
        Host.call(() -> {
            InGameJniHelper.touchInGame(action, idx, x, y);
            return null;
        });
    }

    @Test
    public void touchesReachTheActivity() throws Exception {
        touch(0, 0, 10, 20);
        touch(2, 0, 15, 25);
        touch(1, 0, 15, 25);
        assertEquals("[0/1@10,20, 2/1@15,25, 1/1@15,25]", seen.toString());
    }

    @Test
    public void everyFingerDownTravelsInEachEvent() throws Exception {
        touch(0, 0, 10, 20);
        touch(0, 1, 30, 40);
        // Action 9 is unknown and sends nothing.
        touch(9, 1, 0, 0);
        // The up carries its own position, 31,41, and both pointers are still in the event.
        touch(1, 1, 31, 41);
        touch(1, 0, 11, 21);
        // A move for a finger already lifted is dropped.
        touch(2, 0, 1, 1);
        assertEquals("[0/1@10,20, 5/2@30,40, 6/2@31,41, 1/1@11,21]", seen.toString());
    }

    @Test
    public void inputTextGoesIntoTheFocusedField() throws Exception {
        EditText edit = new EditText(activity);
        activity.setContentView(edit);
        // Lets the layout settle before focus is requested.
        shadowOf(Looper.getMainLooper()).idle();
        edit.requestFocus();
        Host.call(() -> InGameJniHelper.inputText("typed"));
        assertEquals("typed", edit.getText().toString());
    }
}
