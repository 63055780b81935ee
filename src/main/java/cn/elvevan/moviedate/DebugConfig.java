package cn.elvevan.moviedate;

/**
 * Config file to set debug mode
 */
public final class DebugConfig {

    /**
     * Compile-time constant, so code guarded by it is fixed when building rather than switched at
     * runtime.
     */
    public static final boolean DEBUG = false;
}
