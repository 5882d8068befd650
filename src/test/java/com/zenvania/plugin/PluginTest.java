package com.zenvania.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.zenvania.appjni.AppJNIHelper;
import com.zenvania.apputils.ScriptEnvironment;
import com.zenvania.apputils.delegate.AppLifeCycleDelegate;
import com.zenvania.apputils.ingame.float_view.model.FloatViewManagerProxy;
import com.zenvania.plugin.utils.LoadPluginHelper;
import com.zenvania.testing.Host;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    @Before
    public void setUp() {
        Host.start(FloatViewManagerProxy.Mode.GLOBAL);
    }

    /** A plugin APK made by aapt whose manifest names pluginClass (none when null). */
    static String buildPlugin(String pluginClass) throws Exception {
        // Needs aapt on the PATH and framework-res.apk at the fixed path below.
        File dir = Files.createTempDirectory("plugin").toFile();
        File manifest = new File(dir, "AndroidManifest.xml");
        try (FileWriter w = new FileWriter(manifest)) {
            // The plugin class is named by the "senior_plugin" meta-data. With none, the APK has
            // no such entry.
            w.write("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"com.example.plugin\">"
                    + "<application>" + (pluginClass == null ? ""
                    : "<meta-data android:name=\"senior_plugin\" android:value=\"" + pluginClass + "\"/>")
                    + "</application></manifest>");
        }
        File apk = new File(dir, "plugin.apk");
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
        assertEquals(0, aapt.waitFor());
        return apk.getPath();
    }

    @Test
    public void loadedPluginShowsItsViewAndFollowsTheApp() throws Exception {
        // 0 means the plugin loaded. Playing it shows the plugin's view, since SamplePlugin
        // reports a UI.
        assertEquals(0, AppJNIHelper.loadSeniorScript(buildPlugin(SamplePlugin.class.getName())));
        AppJNIHelper.playSeniorScript();
        Host.until(() -> Host.findText("plugin ui") != null);

        Application app = RuntimeEnvironment.getApplication();
        // The test acts as the host app, forwarding its creation to every delegate. The loaded
        // plugin is reached this way.
        for (Object delegate : ScriptEnvironment.get().getAppLifeCycleDelegate()) {
            ((AppLifeCycleDelegate) delegate).onApplicationCreated(app);
        }
        assertSame(app, SamplePlugin.created);
    }

    @Test
    public void loadPluginTellsWhatWentWrong() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each case stops at a different check: no file, no meta-data, a class that cannot be
        // loaded, then a class that is not a SeniorPlugin.
        assertEquals(LoadPluginHelper.ERR_FILE_MISSING, LoadPluginHelper.loadPlugin(app, "/nonexistent/p.apk"));
        assertEquals(LoadPluginHelper.ERR_NO_CLASS_NAMED, LoadPluginHelper.loadPlugin(app, buildPlugin(null)));
        assertEquals(LoadPluginHelper.ERR_CLASS_NOT_LOADED, LoadPluginHelper.loadPlugin(app, buildPlugin("com.example.Missing")));
        assertEquals(LoadPluginHelper.ERR_NOT_A_PLUGIN, LoadPluginHelper.loadPlugin(app, buildPlugin("java.lang.String")));
    }
}
