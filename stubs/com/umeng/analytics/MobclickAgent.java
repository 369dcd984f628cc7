// Stand-in for Umeng's analytics SDK, whose served build fails the JVM's bytecode verifier here:
// keeps the page collection mode it is told and sends nothing.
package com.umeng.analytics;

public final class MobclickAgent {
    private static PageMode sPageMode;

    private MobclickAgent() {
    }

    public static void setPageCollectionMode(PageMode mode) {
        sPageMode = mode;
    }

    public enum PageMode {
        /**
         * Umeng's PageMode also has manual and legacy modes, but only AUTO exists here.
         */
        AUTO
    }
}
