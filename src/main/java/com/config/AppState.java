package com.config;

/**
 * App-wide state of the video call and the login.
 */
public class AppState {
    /** 1 while video calls are answered, else 0. */
    public static int answer = 0;
    /** True while a video call is under way. */
    public static boolean isVideo = false;
    public static boolean isLogin = false;
}
