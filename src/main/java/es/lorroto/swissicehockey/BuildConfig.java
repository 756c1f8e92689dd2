package es.lorroto.swissicehockey;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "es.lorroto.swissicehockey.scltigers";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "whiteSclTigers";
    public static final int VERSION_CODE = 118;
    public static final String VERSION_NAME = "1.23 (118)";
    public static final boolean IS_RELEASE = true;
    public static final boolean REPORT_CRASHES = true;
    public static final boolean apk_server = false;
}
