// Stand-in for Umeng's common SDK, whose served build fails the JVM's bytecode verifier here: an
// analytics service, so this keeps what it is told and sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static Context sContext;
    private static String sAppKey;
    private static String sChannel;
    private static int sDeviceType;
    private static String sPushSecret;
    private static boolean sInitialized;

    private UMConfigure() {
    }

    public static void preInit(Context context, String appKey, String channel) {
        sContext = context.getApplicationContext();
        sAppKey = appKey;
        sChannel = channel;
    }

    /**
     * Only stores its arguments, while Umeng's init starts the SDK.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        preInit(context, appKey, channel);
        sDeviceType = deviceType;
        sPushSecret = pushSecret;
        sInitialized = true;
    }
}
