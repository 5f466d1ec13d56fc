/*
 * String labels for screens and user actions. The cache screen passes the cache action labels to
 * AnalyticsService.hitAction, so each menu choice is recorded under one fixed name.
 */
package com.zennerel.mobile.optimizer;

public class Constant {
    public static final String SCREEN_FAST_OPTIMIZE = "Fast Optimize";
    public static final String SCREEN_CACHE = "Cache";
    public static final String SCREEN_PROCESSES = "Processes";
    public static final String ACTION = "Action";
    public static final String ACTION_CACHE_SELECT_ALL = "Cache select all";
    public static final String ACTION_CACHE_CLEAR = "Cache clear";
    public static final String ACTION_PROCESSES_SELECT_ALL = "Processes select all";
    public static final String ACTION_PROCESSES_STOP = "Processes stop";
    public static final String ACTION_OPTIMIZE = "Optimize";
}
