// Plain stand-in for Umeng analytics (an analytics service, not rebuilt here): page events are accepted and dropped.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    /**
     * Does nothing here; Umeng records a session.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
