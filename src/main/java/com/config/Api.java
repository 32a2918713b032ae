package com.config;

/**
 * Backend addresses. They point at this machine; set them before the first request to use
 * another backend.
 */
public class Api {
    /** Backend root, ending in "/". */
    public static String baseurl = "http://127.0.0.1:8080/";
    /** The H5 pages' entry page. */
    public static String h5Url = "http://127.0.0.1:8080/h5/index.html";
    /** The test page's address. */
    public static String testUrl = "https://127.0.0.1:3000/#/login";
}
