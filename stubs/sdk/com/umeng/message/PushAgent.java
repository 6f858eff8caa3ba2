// Stand-in for the Umeng push SDK's PushAgent: keeps the aliases per type in memory and answers success on the main looper.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PushAgent {

    private static PushAgent sInstance;

    private final Map<String, Set<String>> aliases = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    /**
     * The real SDK registers aliases with the Umeng server and can report failure; this stub keeps
     * them in memory only and always answers success.
     */
    public void addAlias(String alias, String type, UTrack.ICallBack callBack) {
        synchronized (aliases) {
            aliasesOf(type).add(alias);
        }
        reply(callBack, "alias added");
    }

    public void addExclusiveAlias(String alias, String type, UTrack.ICallBack callBack) {
        synchronized (aliases) {
            aliasesOf(type).clear();
            aliasesOf(type).add(alias);
        }
        reply(callBack, "exclusive alias set");
    }

    public void removeAlias(String alias, String type, UTrack.ICallBack callBack) {
        synchronized (aliases) {
            aliasesOf(type).remove(alias);
        }
        reply(callBack, "alias removed");
    }

    private Set<String> aliasesOf(String type) {
        Set<String> set = aliases.get(type);
        if (set == null) {
            set = new HashSet<>();
            aliases.put(type, set);
        }
        return set;
    }

    private void reply(final UTrack.ICallBack callBack, final String message) {
        if (callBack == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onMessage(true, message);
            }
        });
    }
}
