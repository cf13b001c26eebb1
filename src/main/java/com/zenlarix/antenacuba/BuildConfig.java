package com.zenlarix.antenacuba;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig
{
    public final static boolean DEBUG = false;
    public final static String APPLICATION_ID = "com.zenlarix.antenacuba";
    public final static String BUILD_TYPE = "release";
    public final static int VERSION_CODE = 61;
    public final static String VERSION_NAME = "1.51";
    public final static String OPENCELLID_API_KEY = "YOUR_OPENCELLID_API_KEY";
    public final static String OPENCELLID_API_KEY_RESPALDO = "YOUR_OPENCELLID_API_KEY_BACKUP";
    public final static String OPENCELLID_API_KEY_RESPALDO2 = "YOUR_OPENCELLID_API_KEY_BACKUP_2";
    public final static String OPENCELLID_API_KEY_RESPALDO3 = "YOUR_OPENCELLID_API_KEY_BACKUP_3";
    public final static String RADIOBASES_COMUNIDAD_API_URL = "https://script.google.com/macros/s/YOUR_BASE_STATIONS_DEPLOYMENT_ID/exec";
    public final static String RANKING_API_URL = "https://script.google.com/macros/s/YOUR_RANKING_DEPLOYMENT_ID/exec";
    public final static String TELEGRAM_GRUPO_URL = "https://t.me/example_group";
}
