// Stand-in for the LitePal library, which no registry serves here: App only calls initialize, so
// this keeps the application context.
package org.litepal;

import android.content.Context;

public final class LitePal {
    private static Context sContext;

    private LitePal() {
    }

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }
}
