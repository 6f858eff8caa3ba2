package com.bratanor.liewei.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.message.PushAgent;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/** What the login tests share: typing, tapping, following the navigation, and what the user is shown. */
final class Screens {
    private Screens() {
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** The screen that this one started next, which must be of the given class. */
    static Intent next(Activity screen, Class<?> expected) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A private field of a screen (e.g. the verify_key that an SMS answer left). */
    static Object field(Object screen, String name) throws Exception {
        Field f = screen.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(screen);
    }

    /** The push aliases of type "lieweiapp" that the Umeng stand-in holds. */
    @SuppressWarnings("unchecked")
    static Set<String> aliases(Activity screen) throws Exception {
        Map<String, Set<String>> all = (Map<String, Set<String>>) field(PushAgent.getInstance(screen), "aliases");
        synchronized (all) {
            Set<String> set = all.get("lieweiapp");
            return set == null ? Collections.<String>emptySet() : set;
        }
    }

    /** Every text that a dialog shows, joined. */
    static String text(Dialog dialog) {
        StringBuilder b = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }
}
