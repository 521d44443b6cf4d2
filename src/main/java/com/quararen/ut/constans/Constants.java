package com.quararen.ut.constans;

public class Constants {

    /** Set at start from the app's debuggable flag. */
    public static boolean DEBUG = false;
}
