package com.zenvania.appui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvania.appjni.AppJNIHelper;
import com.zenvania.apputils.ingame.float_view.model.FloatViewManagerProxy;
import com.zenvania.testing.Host;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FormDialogTest {
    /**
     * One page with one control of each kind. The "select" values are start indexes: RadioGroup
     * "a", CheckBoxGroup "y" (index 1), ComboBox "p".
     */
    private static final String FORM = "{\"okname\":\"Go\",\"cancelname\":\"Stop\",\"pages\":[{\"title\":\"P1\",\"views\":["
            + "{\"type\":\"Label\",\"text\":\"Hello\"},"
            + "{\"type\":\"Edit\",\"id\":\"name\",\"prompt\":\"who\",\"text\":\"Bob\"},"
            + "{\"type\":\"RadioGroup\",\"id\":\"mode\",\"list\":\"a,b,c\",\"select\":\"0\"},"
            + "{\"type\":\"CheckBoxGroup\",\"id\":\"opts\",\"list\":\"x,y,z\",\"select\":\"1\"},"
            + "{\"type\":\"ComboBox\",\"id\":\"pick\",\"list\":\"p,q,r\",\"select\":\"0\"}]}]}";

    @Before
    public void setUp() {
        Host.start(FloatViewManagerProxy.Mode.GLOBAL);
    }

    /**
     * showUI blocks until the dialog closes, so it runs on its own thread while the test thread
     * turns the main looper through Host.until.
     */
    private static FutureTask<String> show(final String form, final Map strs) {
        FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() {
                return AppJNIHelper.showUI("Title", form, strs);
            }
        });
        new Thread(task).start();
        return task;
    }

    private static String finish(FutureTask<String> task) throws Exception {
        Host.until(task::isDone);
        return task.get();
    }

    @Test
    public void okReturnsEveryControlsValue() throws Exception {
        // Values passed in by control id replace the form's own: the edit shows "Ann" rather than
        // "Bob", and the radio group starts on index 1.
        Map strs = new HashMap();
        strs.put("name", "Ann");
        strs.put("mode", "1");
        FutureTask<String> task = show(FORM, strs);
        Host.until(() -> Host.findText("Go") != null);

        EditText name = (EditText) Host.findText("Ann");
        name.setText("Ann");
        // "y" starts checked, so clicking z, x and y leaves x and z checked. Their indexes give
        // "0@2".
        Host.findText("z").performClick();
        Host.findText("x").performClick();
        Host.findText("y").performClick();
        ((View) Host.findText("p").getParent()).performClick();
        // The combo's list opens as a separate step, so wait for its row "r" to appear.
        Host.until(() -> Host.findText("r") != null);
        TextView row = Host.findText("r");
        ((ListView) row.getParent()).performItemClick(row, 2, 2);
        Host.findText("Go").performClick();

        JSONObject result = new JSONObject(finish(task));
        assertEquals(1, result.getInt("result"));
        assertEquals("Ann", result.getString("name"));
        assertEquals("1", result.getString("mode"));
        assertEquals("0@2", result.getString("opts"));
        assertEquals("2", result.getString("pick"));
    }

    @Test
    public void groupItemsStartAtTheGroupsOwnLeftEdge() throws Exception {
        // The same checks run with "style":"custom" put first in the form. Both variants must give
        // the same layout.
        for (String form : new String[]{FORM, FORM.replace("{\"okname\"", "{\"style\":\"custom\",\"okname\"")}) {
            FutureTask<String> task = show(form, null);
            Host.until(() -> Host.findText("Go") != null);
            // The page's padding puts each group right of the page's edge.
            assertEquals(0, Host.findText("a").getLeft());
            // Check boxes follow the same rule as radio items.
            assertEquals(0, Host.findText("x").getLeft());
            Host.findText("Stop").performClick();
            finish(task);
            // Wait for the old dialog to go, or the next round's search for "Go" could find it
            // instead of the new one.
            Host.until(() -> Host.findText("Go") == null);
        }
    }

    @Test
    public void cancelOfAFormThatIsNotJsonReportsOnlyTheResult() throws Exception {
        // Text that does not parse as a form still shows a dialog, with the default "Cancel"
        // label.
        FutureTask<String> task = show("not json", null);
        Host.until(() -> Host.findText("Cancel") != null);
        Host.findText("Cancel").performClick();

        JSONObject result = new JSONObject(finish(task));
        assertEquals(0, result.getInt("result"));
        // The result holds only "result":0, with no control values.
        assertEquals(1, result.length());
    }

    @Test
    public void timerClicksOkWhenItRunsOut() throws Exception {
        // "timer":2 counts down in seconds on the OK button.
        FutureTask<String> task = show("{\"timer\":2,\"pages\":[{\"views\":[{\"type\":\"Edit\",\"id\":\"e\",\"text\":\"v\"}]}]}", null);
        Host.until(() -> Host.findText("v") != null);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After 1 s of the 2, the button reads "OK(1)", the seconds left.
        assertNotNull(Host.findText("OK(1)"));
        // Running past the end presses OK itself, so the result is 1 with the edit's value.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("{\"result\":1,\"e\":\"v\"}", finish(task));
    }

    @Test
    public void pagesSwitchByTab() throws Exception {
        FutureTask<String> task = show("{\"pages\":[{\"title\":\"One\",\"views\":[{\"type\":\"Label\",\"text\":\"first\"}]},"
                + "{\"title\":\"Two\",\"views\":[{\"type\":\"Edit\",\"id\":\"e\",\"text\":\"second\"}]}]}", null);
        Host.until(() -> Host.findText("first") != null);
        // Only the shown page's views are in the window tree.
        assertNull(Host.findText("second"));

        ((View) Host.findText("Two").getParent()).performClick();
        Host.until(() -> Host.findText("second") != null);
        assertNull(Host.findText("first"));
        Host.findText("OK").performClick();
        assertEquals("{\"result\":1,\"e\":\"second\"}", finish(task));
    }

    @Test
    public void aLinkLabelOpensItsUrlAfterTheAlertsOk() throws Exception {
        FutureTask<String> task = show("{\"okname\":\"Yes\",\"pages\":[{\"views\":[{\"type\":\"Label\",\"text\":\"site\","
                + "\"link\":\"https://example.com/a\"}]}]}", null);
        Host.until(() -> Host.findText("site") != null);
        TextView label = Host.findText("site");
        ((Spanned) label.getText()).getSpans(0, 4, ClickableSpan.class)[0].onClick(label);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the alert's OK posted to the main looper before the started activity is
        // checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/a", opened.getDataString());
        // The form stays open after the link, so it is closed here to let the showUI thread end.
        Host.findText("Yes").performClick();
        finish(task);
    }
}
