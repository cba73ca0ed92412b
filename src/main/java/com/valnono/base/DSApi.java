package com.valnono.base;

/**
 * The platform server's addresses. SERVER is read from the system property "dsapi.server", so a
 * run points the app at the server of its choice; it defaults to this machine.
 */
public class DSApi {

    /**
     * SERVER is read once, when the class loads, so a property set later doesn't change these
     * addresses.
     */
    public static final String SERVER = System.getProperty("dsapi.server", "http://127.0.0.1:8080/");
    /**
     * Every path is appended to SERVER, which has to end with a slash.
     */
    public static final String IMAGE_DOWNLOAD = SERVER + "file/";

    public static final String URL_MINE_SCHEDULE = SERVER + "appointment/list";
    public static final String URL_APPOINTMENT_FINISH = SERVER + "appointment/finish";
    public static final String URL_APPOINTMENT_ABORT = SERVER + "appointment/abort";
    public static final String URL_APPOINTMENT_UPDATE = SERVER + "appointment/update";
    public static final String URL_MINE_AREA = SERVER + "base/city";
    public static final String URL_MINE_COLLECTION = SERVER + "house/collectList";
    public static final String URL_MINE_COLLECTION_CANCLE = SERVER + "house/collect";
    public static final String URL_MINE_USERINFO_UPDATE = SERVER + "owner/update";
}
