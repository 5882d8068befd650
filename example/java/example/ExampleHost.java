package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.zenvania.apputils.ScriptEnvironment;
import com.zenvania.apputils.ShellClient;
import com.zenvania.apputils.ShellClientEnv;
import com.zenvania.apputils.delegate.AppLifeCycleDelegate;
import com.zenvania.core.ITEngineCallback;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Keeper;

/**
 * An example host app, hosted by Robolectric. It does the host's part and no more: starts the
 * keeper (what a user does through adb on a device), inits the SDK (-Dmode=local: local overlays),
 * opens its activity and hands its lifecycle to the SDK's delegates, runs the script given as
 * -Dscript=FILE (default example/demo.script) and keeps the main looper turning until the play
 * callback arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    /** The host's one activity: a focused field that a script's inputText types into. */
    public static class HostActivity extends Activity {
        EditText field;

        @Override
        protected void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            field = new EditText(this);
            setContentView(field);
        }
    }

    @Test
    public void run() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Keeper keeper = Keeper.start(false, pkg);
        // Any value other than "local", unset included, selects global overlays.
        boolean global = !"local".equals(System.getProperty("mode"));
        System.out.println("host: keeper running = " + ShellClientEnv.init("standin.ScriptServer", null, false, global));

        // The SDK learns of the activity only through its delegates: touchInGame, inputText and
        // local overlays need these calls (init adds the local overlays' delegate).
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // inputText commits into the focused view, so without focus nothing is typed.
        activity.field.requestFocus();
        for (Object d : ScriptEnvironment.get().getAppLifeCycleDelegate()) {
            ((AppLifeCycleDelegate) d).onActivityCreated(activity, null);
            ((AppLifeCycleDelegate) d).onActivityResumed(activity);
        }

        // Only the play callback counts this down. The loop below waits on it.
        final CountDownLatch played = new CountDownLatch(1);
        ITEngineCallback initCb = (code, sub, text) -> System.out.println("host: init callback " + code + " " + sub + " " + text);
        ITEngineCallback playCb = (code, sub, text) -> {
            System.out.println("host: play callback " + code + " " + sub + " " + text);
            played.countDown();
        };
        ShellClient client = new ShellClient("example", new HashMap(), false, initCb, playCb);
        client.init(false);
        client.runLocal(new File(System.getProperty("script", "example/demo.script")).getAbsolutePath());

        // There is no timeout: a script that never reports play keeps this loop turning.
        while (played.getCount() > 0) {
            // The paused looper runs what other threads post only when it is turned; timers need
            // its clock to move on too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // The activity is paused before the client and keeper stop, the reverse of the start
        // order.
        for (Object d : ScriptEnvironment.get().getAppLifeCycleDelegate()) {
            ((AppLifeCycleDelegate) d).onActivityPaused(activity);
        }
        System.out.println("host: field text = " + activity.field.getText());
        client.stop();
        keeper.stop();
    }
}
