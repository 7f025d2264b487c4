/*
 * Keeps the latest search results as three lists held in static fields, so every Veri instance
 * reads and writes the same data; setters store the given list reference, and getters return it,
 * or null before any set.
 */
package com.melvivik.org.youtubevideoget.Data;

import java.util.ArrayList;

public class Veri{

    private static ArrayList<String> videoIDResult;
    private static ArrayList<String> videoTitleResult;
    private static ArrayList<Integer> videoThumbResult;

    public ArrayList<String> getVideoIDResult() {
        return videoIDResult;
    }


    public void setVideoIDResult(ArrayList<String> videoIDResult) {
        Veri.videoIDResult = videoIDResult;
    }

    public ArrayList<String> getVideoTitleResult() {
        return videoTitleResult;
    }

    public void setVideoTitleResult(ArrayList<String> videoTitleResult) {
        Veri.videoTitleResult = videoTitleResult;
    }

    public ArrayList<Integer> getVideoThumbResult() {
        return videoThumbResult;
    }

    public void setVideoThumbResult(ArrayList<Integer> videoThumbResult) {
        Veri.videoThumbResult = videoThumbResult;
    }
}
