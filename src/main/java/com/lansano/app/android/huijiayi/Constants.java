package com.lansano.app.android.huijiayi;

import android.content.Context;

import java.io.File;

/**
 * Event codes posted as {@link Integer} on the message bus, and the paths of the bundled city
 * database. Names that publishers and listeners use for one event share one value.
 */
public class Constants {

    /** Login finished (LoginActivity, BindPhoneActivity); LoginActivity and HomeActivity react. */
    public static final Integer LOGGED_IN = 1;
    /**
     * Every alias holds its event's value, so a publisher and a listener that use different names
     * still match. All values stay within -128..127, where autoboxed Integers are cached, so one
     * value always boxes to the same object.
     */
    public static final Integer LOGIN_SUCCESS = LOGGED_IN;
    public static final Integer RX_BUS_LOGIN_SUCCESS = LOGGED_IN;

    /** Logged out (SettingsActivity); HomeActivity rebuilds its pages. */
    public static final Integer EVENT_LOGOUT = 2;
    /**
     * Giving an alias its own number would split its publishers from its listeners.
     */
    public static final Integer RX_BUS_LOGOUT = EVENT_LOGOUT;

    /** Pause playback (tap on the playing item in BuyedFragment/DownloadFragment). */
    public static final Integer STOP_PLAY = 3;
    public static final Integer STOP_PLAY_EVENT = STOP_PLAY;
    public static final Integer RX_BUS_PLAYER_CONTROL = STOP_PLAY;

    /** The doctor profile changed; MyFragment reloads the user. */
    public static final Integer EVENT_DOCTOR_INFO_SAVED = 4;
    public static final Integer EVENT_DOCTOR_INFO_EDITED = EVENT_DOCTOR_INFO_SAVED;
    public static final Integer EVENT_REFRESH_USER_INFO = EVENT_DOCTOR_INFO_SAVED;

    /** A course was saved (CreateDoctorSaidActivity); DoctorSaidManageActivity reloads. */
    public static final Integer SAID_LIST_CHANGED = 5;

    /** Courses were changed in a batch; DoctorSaidManageActivity reloads. */
    public static final Integer REFRESH_SAID_EVENT = 6;
    public static final Integer SAID_LIST_BATCH_CHANGED = REFRESH_SAID_EVENT;

    /** A bank card was saved; MyEarningsActivity reloads. */
    public static final Integer BANK_CARD_CHANGED = 7;
    public static final Integer EVENT_EARNINGS_CHANGED = BANK_CARD_CHANGED;

    /** The play list became empty; PlayListActivity shows its empty view. */
    public static final Integer EMPTY_DATA_EVENT = 8;
    public static final Integer CODE_PLAY_LIST_EMPTY = EMPTY_DATA_EVENT;

    /** WeChat Pay succeeded; PayActivity and AdmireActivity go on. */
    public static final Integer EVENT_PAY_DONE = 9;
    public static final Integer WX_PAY_SUCCESS = EVENT_PAY_DONE;

    /** PayStatusActivity closes; PayActivity finishes. */
    public static final Integer EVENT_CLOSE_PAY = 10;

    /** A tip was paid (AdmireActivity). */
    public static final Integer ADMIRE_SUCCESS = 11;

    /** Streaming asked on mobile data without "allow_mobile"; the screens ask the user. */
    public static final Integer MOBILE_NETWORK_BLOCKED = 12;
    /**
     * Three more names for one event: whichever name a screen listens for, it gets the same code.
     */
    public static final Integer NETWORK_MOBILE = MOBILE_NETWORK_BLOCKED;
    public static final Integer NO_WIFI = MOBILE_NETWORK_BLOCKED;
    public static final Integer PLAY_STATE_MOBILE_NETWORK = MOBILE_NETWORK_BLOCKED;

    /** A track finished (PlayerService); PlayerActivity resets its progress, the detail reloads. */
    public static final Integer PLAY_COMPLETED = 13;
    /**
     * Both aliases equal PLAY_COMPLETED, so a finished track triggers both the progress reset and
     * the detail reload.
     */
    public static final Integer RESET_PROGRESS = PLAY_COMPLETED;
    public static final Integer PLAY_STATE_CHANGED = PLAY_COMPLETED;

    /** A track was prepared; the course detail reloads. */
    public static final Integer PLAY_STATE_PREPARED = 14;

    /**
     * Only the file name is fixed here; the directory comes from the platform through
     * getDatabasePath.
     */
    private static final String CITY_DB_NAME = "city_v1.db";

    /** Directory that holds the copied city database: the app's database directory. */
    public static String getFileDir(Context context) {
        return context.getDatabasePath(CITY_DB_NAME).getParent();
    }

    /** Absolute path to which the raw city database is copied. */
    public static String getCityDbPath(Context context) {
        // For example, if the database directory is /x/databases, this gives
        // /x/databases/city_v1.db.
        return getFileDir(context) + File.separator + CITY_DB_NAME;
    }

    /** Name under which the city database is opened (its absolute path). */
    public static String getDatabaseName(Context context) {
        // This is the full path from getCityDbPath, so the file that is opened is the same file
        // the copy writes to.
        return getCityDbPath(context);
    }
}
