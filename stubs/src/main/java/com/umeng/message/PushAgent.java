/* Stand-in for the Umeng push SDK's PushAgent: no push server here; the tags the app sets are kept. */
package com.umeng.message;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class PushAgent {

    public static class TagManager {
        private final Set<String> tags = new LinkedHashSet<String>();

        public synchronized void add(String... newTags) {
            for (String tag : newTags) {
                tags.add(tag);
            }
        }
    }

    private static PushAgent instance;

    private final TagManager tagManager = new TagManager();

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public TagManager getTagManager() {
        return tagManager;
    }
}
