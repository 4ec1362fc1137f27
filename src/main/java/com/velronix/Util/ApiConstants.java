package com.velronix.Util;

import java.util.ArrayList;
import java.util.List;

import app.core.model.AppInfo;
import app.models.Book;

/**
 * The server addresses, and the data that several screens share.
 */
public class ApiConstants {

    public static final String API_URL = "https://api.reader-app.example/";
    /** Ends ready to take the e-mail; the other values follow as query parameters. */
    public static final String formBaseUrl = API_URL + "?volunteer&email=";
    public static final String testimonyUrl = API_URL + "?testimony";
    public static final String prayerRequestUrl = API_URL + "?prayer_request";
    public static final String appDetailsUrl = API_URL + "?app_details";
    public static final String homeUrl = API_URL + "?home";
    public static final String IMAGE_URL = API_URL + "images/";
    public static final String adLink = API_URL + "?ad&status=";

    /** The books of the last books response (HomeFragment.loadBooks). */
    public static List<Book> allBooks = new ArrayList<>();
    /** The app details of the last app details response (MainActivity.fetchAppInfo). */
    public static AppInfo appInfo;
}
