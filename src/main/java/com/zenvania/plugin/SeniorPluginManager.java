/*
 * Keeps one shared registry of plugins keyed by string, plus a per-key counter, and passes three
 * application lifecycle events to every registered plugin. Each event method first stores its
 * arguments and then calls each plugin, so a plugin registered later gets the stored events
 * replayed by addSeniorPlugin in the same order: attach, create, created. Any throwable from a
 * plugin callback is printed and swallowed, so one failing plugin does not stop the others. The
 * "hot" key always tracks the last registered plugin unless setHotKey changes it.
 */
package com.zenvania.plugin;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SeniorPluginManager {
    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private static volatile SeniorPluginManager sInstance;

    private String mHotKey;
    private Map mSeniorPlugin = new HashMap();
    private Map mPlayCountMap = new HashMap();

    /**
     * These four fields remember the latest lifecycle arguments; null means that event has not
     * happened yet and will not be replayed.
     */
    private Class beforeApplicationAttach_applicationClass = null;
    private Context beforeApplicationAttach_contextImpl = null;
    private Application beforeApplicationCreate_application = null;
    private Application onApplicationCreated_application = null;

    private SeniorPluginManager() {
    }

    public static SeniorPluginManager getInstance() {
        if (sInstance == null) {
            synchronized (SeniorPluginManager.class) {
                if (sInstance == null) {
                    sInstance = new SeniorPluginManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * A missing key counts as zero, so the first call stores 1 and a second call stores 2.
     */
    public void addPlayCount(String key) {
        int count = 0;
        if (this.mPlayCountMap.containsKey(key)) {
            count = (Integer) this.mPlayCountMap.get(key);
        }
        this.mPlayCountMap.put(key, count + 1);
    }

    /**
     * Registering an existing key replaces its plugin, and the new key always becomes the hot key.
     */
    public void addSeniorPlugin(String key, SeniorPlugin plugin) {
        this.mHotKey = key;
        this.mSeniorPlugin.put(key, plugin);
        try {
            // The attach replay needs both the class and the context to have been recorded.
            if (!(this.beforeApplicationAttach_applicationClass == null || this.beforeApplicationAttach_contextImpl == null)) {
                plugin.beforeApplicationAttach(this.beforeApplicationAttach_applicationClass, this.beforeApplicationAttach_contextImpl);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // Each replay step has its own try, so a failure in attach still lets create and created
        // run.
        try {
            if (this.beforeApplicationCreate_application != null) {
                plugin.beforeApplicationCreate(this.beforeApplicationCreate_application);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        try {
            if (this.onApplicationCreated_application != null) {
                plugin.onApplicationCreated(this.onApplicationCreated_application);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public void beforeApplicationAttach(Class applicationClass, Context contextImpl) {
        this.beforeApplicationAttach_applicationClass = applicationClass;
        this.beforeApplicationAttach_contextImpl = contextImpl;
        // Iterates over a copy, so a plugin that registers another plugin during this callback
        // does not change the collection being walked; the new plugin is instead replayed through
        // the stored fields set just above.
        Iterator it = getSeniorPluginList().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            SeniorPlugin plugin = (SeniorPlugin) it.next();
            try {
                plugin.beforeApplicationAttach(applicationClass, contextImpl);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    public void beforeApplicationCreate(Application application) {
        this.beforeApplicationCreate_application = application;
        Iterator it = getSeniorPluginList().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            SeniorPlugin plugin = (SeniorPlugin) it.next();
            try {
                plugin.beforeApplicationCreate(application);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    public String getHotKey() {
        return this.mHotKey;
    }

    /**
     * Returns null when the hot key was never registered or was set to an unknown key.
     */
    public SeniorPlugin getHotSeniorPlugin() {
        return (SeniorPlugin) this.mSeniorPlugin.get(this.mHotKey);
    }

    public int getPlayCount(String key) {
        return this.mPlayCountMap.containsKey(key) ? (Integer) this.mPlayCountMap.get(key) : 0;
    }

    public SeniorPlugin getSeniorPlugin(String key) {
        return (SeniorPlugin) this.mSeniorPlugin.get(key);
    }

    /**
     * Returns a fresh snapshot; its order follows the HashMap and is not registration order.
     */
    public List getSeniorPluginList() {
        return new ArrayList(this.mSeniorPlugin.values());
    }

    public void onApplicationCreated(Application application) {
        this.onApplicationCreated_application = application;
        Iterator it = getSeniorPluginList().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            SeniorPlugin plugin = (SeniorPlugin) it.next();
            try {
                plugin.onApplicationCreated(application);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * Does not check that a plugin exists for this key.
     */
    public void setHotKey(String hotKey) {
        this.mHotKey = hotKey;
    }
}
