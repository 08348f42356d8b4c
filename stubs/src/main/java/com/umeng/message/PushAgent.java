/* Stand-in for the Umeng push SDK's PushAgent: no push server here; the tags the app sets are kept. */
package com.umeng.message;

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

    private final TagManager tagManager = new TagManager();

    public TagManager getTagManager() {
        return tagManager;
    }
}
