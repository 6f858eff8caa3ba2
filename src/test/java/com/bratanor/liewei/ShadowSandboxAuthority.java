package com.bratanor.liewei;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-side shadow: Robolectric's ActivityThread cannot answer Android 35's SDK-sandbox check
 * (no system context, no getSdkSandboxPackageName), which LocalActivityManager.startActivity runs;
 * no activity here is a sandbox activity. With it MainActivity can host PublishMain as the app does.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSandboxAuthority {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
