package com.bratanor.liewei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bratanor.liewei.modle.Account;
import com.bratanor.liewei.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import apistandin.ApiServer;

/** Starts the API stand-in once per test JVM, on the port that the proxy setting names, and helps tests talk to it. */
public final class TestServer {
    private static final AtomicInteger MOBILES = new AtomicInteger((int) (System.nanoTime() % 10000000));

    private TestServer() {
    }

    public static void start() {
        // a system property, not a static field: each Robolectric sandbox has its own statics
        if (System.getProperty("apistandin.started") == null) {
            final PrintStream out = System.out;
            final ByteArrayOutputStream seen = new ByteArrayOutputStream();
            // keeps what the stand-in prints (the SMS codes) readable to the tests
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    write(new byte[]{(byte) b}, 0, 1);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    out.write(b, off, len); // whole buffers, so that a character's bytes stay together
                    synchronized (seen) {
                        seen.write(b, off, len);
                        System.getProperties().put("apistandin.out", seen);
                    }
                }
            }, true));
            ApiServer.start(Integer.getInteger("http.proxyPort"));
            System.setProperty("apistandin.started", "true");
        }
    }

    /** Runs the main looper until the condition holds (Volley answers arrive on it), 10 s at most. */
    public static boolean idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * The page that the old shell (activity.ui.MainActivity) shows in its window, with the shell as its parent as
     * LocalActivityManager gives it (Robolectric's getParent() answers from the shadow).
     */
    public static Activity page(Activity main) {
        ViewGroup window = (ViewGroup) ((ViewGroup) main.findViewById(R.id.ll_contain)).getChildAt(0);
        Activity page = (Activity) ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0).getContext();
        shadowOf(page).setParent(main);
        return page;
    }

    /** A mobile number that no test has used yet. */
    public static String newMobile() {
        return "137" + String.format("%08d", MOBILES.incrementAndGet() % 100000000);
    }

    /** The last SMS code (and its verify_key) that the stand-in sent to this mobile: {code, key}. */
    public static String[] smsCode(String mobile) {
        Object seen = System.getProperties().get("apistandin.out");
        String text;
        synchronized (seen) {
            text = seen.toString();
        }
        Matcher m = Pattern.compile("\\[SMS to " + mobile + "\\] \\D*(\\d{6})\\D.*?verify_key=(\\w+)").matcher(text);
        String[] found = null;
        while (m.find()) {
            found = new String[]{m.group(1), m.group(2)};
        }
        return found;
    }

    /** Posts a form straight to the stand-in (through the proxy setting) and returns its answer. */
    public static JSONObject post(String path, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.app.example/app-api/api/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                b.write(buf, 0, n);
            }
        }
        return JSON.parseObject(b.toString("UTF-8"));
    }

    /** Registers a new user at the stand-in (by SMS code, password "secret1") and gives its user_info. */
    public static JSONObject newUser() throws Exception {
        start();
        String mobile = newMobile();
        post("verification/create_verification_code_before_login.json", "mobile", mobile, "verify_type", "0");
        String[] code = smsCode(mobile);
        return post("user/register_by_mobile.json", "mobile", mobile, "verify_code", code[0],
                "verify_key", code[1], "login_pwd", "secret1").getJSONObject("data").getJSONObject("user_info");
    }

    /** Registers a new user at the stand-in and logs the app in as that user. */
    public static Account logInNewUser(Context context) throws Exception {
        Account account = JSON.parseObject(newUser().toJSONString(), Account.class);
        Utility.saveAccount(context, account);
        return account;
    }
}
