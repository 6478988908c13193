// Stand-in for the Umeng SDK (not served): push tags. With no push server the tags are kept in this process,
// so a later getTags returns what was added.
package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TagManager implements ITagManager {

    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    public interface TagListCallBack {
        void onMessage(boolean isSuccess, List<String> tags);
    }

    private final Set<String> tags = new LinkedHashSet<String>();

    public void addTags(TCallBack callBack, String... added) {
        synchronized (tags) {
            tags.addAll(Arrays.asList(added));
        }
        if (callBack != null) {
            callBack.onMessage(true, new ITagManager.Result("ok", "{\"success\":\"ok\"}"));
        }
    }

    public void deleteTags(TCallBack callBack, String... deleted) {
        synchronized (tags) {
            tags.removeAll(Arrays.asList(deleted));
        }
        if (callBack != null) {
            callBack.onMessage(true, new ITagManager.Result("ok", "{\"success\":\"ok\"}"));
        }
    }

    public void getTags(TagListCallBack callBack) {
        List<String> list;
        synchronized (tags) {
            list = new ArrayList<String>(tags);
        }
        if (callBack != null) {
            callBack.onMessage(true, list);
        }
    }
}
