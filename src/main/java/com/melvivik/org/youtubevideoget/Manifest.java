/*
 * Holds the app's custom permission name as a string constant for code references.
 */
package com.melvivik.org.youtubevideoget;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.melvivik.org.youtubevideoget.permission.C2D_MESSAGE";
    }
}
