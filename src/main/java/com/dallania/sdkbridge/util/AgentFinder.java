/*
 * Discovers agent implementations at run time. It lists every class name in the app's dex file,
 * keeps those under the agents' package, and creates one instance of each concrete subtype of the
 * requested base. The class list is read once and cached, and BasePlayerActivity.mActivity must be
 * set before the first call.
 */
package com.dallania.sdkbridge.util;

import com.dallania.sdkbridge.BasePlayerActivity;

import dalvik.system.DexFile;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Finds the agents: the concrete classes of the agents' package, listed from the app's dex file.
 */
public class AgentFinder {
    public static final String packageName = "com.renvitix.sdk.agent";

    private static List<String> classNames;

    /**
     * The app's class names, from one scan of its dex file that serves every later lookup.
     */
    private static synchronized List<String> classNames() throws IOException {
        // Only a successful scan is cached; a failed one is retried on the next call.
        if (classNames == null) {
            DexFile dexFile = new DexFile(BasePlayerActivity.mActivity.getPackageCodePath());
            classNames = Collections.list(dexFile.entries());
            dexFile.close();
        }
        return classNames;
    }

    /**
     * One of each concrete class of the agents' package that extends base.
     */
    public static <T> ArrayList<T> getAgents(Class<T> base) {
        ArrayList<T> agents = new ArrayList<>();
        try {
            for (String name : classNames()) {
                // The trailing dot keeps out classes of packages that merely share the prefix.
                if (!name.startsWith(packageName + ".")) {
                    continue;
                }
                Class<?> clazz = Class.forName(name);
                // Abstract classes are skipped. Each match needs an accessible no-argument
                // constructor for newInstance.
                if (base.isAssignableFrom(clazz) && !Modifier.isAbstract(clazz.getModifiers())) {
                    agents.add(base.cast(clazz.newInstance()));
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            // Any failure ends the scan early and returns the agents created so far.
            LogUtil.Log("AgentFinder", "getAgents failed: " + e);
        }
        return agents;
    }
}
