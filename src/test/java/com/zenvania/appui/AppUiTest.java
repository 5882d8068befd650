package com.zenvania.appui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenvania.appjni.AppJNIHelper;
import com.zenvania.apputils.ingame.float_view.model.FloatViewManagerProxy;
import com.zenvania.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUiTest {
    private static TextView overlay(String text) {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setText(text);
        return view;
    }

    /**
     * In GLOBAL mode overlays show without any activity; dismissUI removes whatever is left.
     */
    @Test
    public void globalOverlaysComeAndGoAndDismissUiClearsThemAll() throws Exception {
        Host.start(FloatViewManagerProxy.Mode.GLOBAL);
        TextView one = overlay("one");
        UiViewManager.addView(one, new WindowManager.LayoutParams());
        UiViewManager.addView(overlay("two"), new WindowManager.LayoutParams());
        // Overlays appear later, so the test polls with Host.until.
        Host.until(() -> Host.findText("two") != null);
        UiViewManager.removeView(one);
        Host.until(() -> Host.findText("one") == null);
        assertNotNull(Host.findText("two"));

        AppJNIHelper.dismissUI();
        Host.until(() -> Host.findText("two") == null);
    }

    @Test
    public void localOverlaysWaitForTheActivityToResume() throws Exception {
        Host.start(FloatViewManagerProxy.Mode.LOCAL);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Paused before the add, so a LOCAL overlay has no resumed activity to go into.
        Host.activityPaused(activity);
        UiViewManager.addView(overlay("queued"), new WindowManager.LayoutParams());
        // Runs pending main-thread work, so a wrongly shown overlay would appear before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(Host.findText("queued"));

        Host.activityCreated(activity);
        Host.activityResumed(activity);
        Host.until(() -> Host.findText("queued") != null);
        // Pausing hides the overlay and resuming shows it again; it is kept, not dropped.
        Host.activityPaused(activity);
        Host.until(() -> Host.findText("queued") == null);
        Host.activityResumed(activity);
        Host.until(() -> Host.findText("queued") != null);
        AppJNIHelper.dismissUI();
        Host.until(() -> Host.findText("queued") == null);
    }

    @Test
    public void audioViewButtonOpensAndClosesItsPanel() throws Exception {
        Host.start(FloatViewManagerProxy.Mode.GLOBAL);
        // One character with one clip. Its display name shows only after the character is picked.
        AppJNIHelper.showAudioView("[{\"character\":\"Ann\",\"display_name_list\":[\"hi\"],\"path_list\":[\"/none.mp3\"]}]");
        Host.until(() -> Host.findText("Audio") != null);
        Host.findText("Audio").performClick();
        Host.until(() -> Host.findText("Ann") != null);
        Host.findText("Ann").performClick();
        assertNotNull(Host.findText("hi"));
        // A second press of Audio closes the panel.
        Host.findText("Audio").performClick();
        Host.until(() -> Host.findText("hi") == null);
        AppJNIHelper.dismissUI();
        Host.until(() -> Host.findText("Audio") == null);
    }

    @Test
    public void toastShowsItsText() throws Exception {
        Host.start(FloatViewManagerProxy.Mode.GLOBAL);
        AppJNIHelper.toast("hello there");
        Host.until(() -> Host.findText("hello there") != null);
        // The toast goes away on its own.
        Host.until(() -> Host.findText("hello there") == null);
    }

    @Test
    public void payActivityOpensTheLinkAndFinishes() {
        // WXPayEmtpyActivity starts the link from WX_PAY_PARAMS and then finishes.
        Intent intent = new Intent().putExtra("WX_PAY_PARAMS", "weixin://pay?id=1");
        Activity activity = Robolectric.buildActivity(WXPayEmtpyActivity.class, intent).setup().get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("weixin://pay?id=1", started.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDownloadThatNoAppCanViewIsDropped() {
        // checkActivities makes startActivity fail when no activity resolves the intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ConfiguredWebView web = new ConfiguredWebView(RuntimeEnvironment.getApplication());
        shadowOf(web).getDownloadListener().onDownloadStart("nothing://file", "agent", "", "x/y", 1);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void hudShowsTheTextWhereAndHowItIsAskedThenHides() throws Exception {
        Host.start(FloatViewManagerProxy.Mode.GLOBAL);
        // Id 7, the text, its color and size, an empty background, then x, y, width and height;
        // the asserts below check each.
        AppJNIHelper.showHUD(7, "score 3", 0xFFFF0000, 30, "", 40, 50, 200, 60, 2, 0);
        Host.until(() -> Host.findText("score 3") != null);
        TextView hud = Host.findText("score 3");
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) hud.getLayoutParams();
        assertEquals(0xFFFF0000, hud.getCurrentTextColor());
        assertEquals(30f, hud.getTextSize(), 0.5f);
        // The empty background string leaves color 0.
        assertEquals(0, ((ColorDrawable) hud.getBackground()).getColor());
        assertEquals("40,50 200x60", lp.x + "," + lp.y + " " + lp.width + "x" + lp.height);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, lp.gravity);

        // Hidden by the same id it was shown with.
        AppJNIHelper.hideHUD(7);
        Host.until(() -> Host.findText("score 3") == null);
    }
}
