package lc.com.wup;

/**
 * Resource references (ids) for resource handling
 */
public final class R {
    public static final class string {
        /**
         * Application name
         */
        public static final int app_name = 0x7f0f00d0;
    }
}
