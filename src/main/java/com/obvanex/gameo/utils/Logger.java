package com.obvanex.gameo.utils;

import android.util.Log;

/**
 * Writes to android.util.Log under one tag, each line prefixed with the calling class and method.
 * Every area of the app logs under its own flag bit (for example 8 init, 16 remote config, 32
 * install tracking, 128 ad redirects, 512 sound, 2048 notifications), and flagged output is
 * written only while that bit is enabled and the tag is loggable at the line's priority.
 */
public class Logger {

    private static final String TAG = "Gameo";

    /**
     * Flag bits whose output is written: all areas.
     */
    private static final int ENABLED_FLAGS = 0xFFFFFFFF;

    public static boolean isLoggable(int flag) {
        return isEnabled(flag, Log.DEBUG);
    }

    public static void log(String message) {
        write(Log.DEBUG, message);
    }

    public static void log(String message, int flag) {
        if (isEnabled(flag, Log.DEBUG)) {
            write(Log.DEBUG, message);
        }
    }

    public static void log(int priority, String message) {
        write(priority, message);
    }

    public static void log(int priority, String message, int flag) {
        if (isEnabled(flag, priority)) {
            write(priority, message);
        }
    }

    /**
     * Logs that the calling method was entered.
     */
    public static void logEntry() {
        write(Log.DEBUG, "entry");
    }

    public static void logEntry(int flag) {
        if (isEnabled(flag, Log.DEBUG)) {
            write(Log.DEBUG, "entry");
        }
    }

    /**
     * Logs the calling method's name alone.
     */
    public static void logMethod() {
        write(Log.DEBUG, "");
    }

    public static void logMethod(int flag) {
        if (isEnabled(flag, Log.DEBUG)) {
            write(Log.DEBUG, "");
        }
    }

    /**
     * Logs the calling method with its source file and line.
     */
    public static void trace() {
        write(Log.DEBUG, location(callerFrame(0)));
    }

    public static void trace(int flag) {
        if (isEnabled(flag, Log.DEBUG)) {
            write(Log.DEBUG, location(callerFrame(0)));
        }
    }

    /**
     * Logs which method called the calling method.
     */
    public static void logCaller() {
        write(Log.DEBUG, "called from " + name(callerFrame(1)));
    }

    /**
     * Logs that the calling method sends a request.
     */
    public static void logRequest(int flag) {
        if (isEnabled(flag, Log.DEBUG)) {
            write(Log.DEBUG, "request");
        }
    }

    private static boolean isEnabled(int flag, int priority) {
        return (ENABLED_FLAGS & flag) != 0 && Log.isLoggable(TAG, priority);
    }

    private static void write(int priority, String message) {
        Log.println(priority, TAG, name(callerFrame(0)) + ": " + message);
    }

    /**
     * The stack frame depth steps above the first frame outside this class, so 0 is the method
     * that called Logger and 1 is its caller.
     */
    private static StackTraceElement callerFrame(int depth) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        String loggerClass = Logger.class.getName();
        int i = 0;
        while (i < stack.length && !stack[i].getClassName().equals(loggerClass)) {
            i++;
        }
        while (i < stack.length && stack[i].getClassName().equals(loggerClass)) {
            i++;
        }
        return stack[i + depth];
    }

    private static String name(StackTraceElement frame) {
        String className = frame.getClassName();
        return className.substring(className.lastIndexOf('.') + 1) + "." + frame.getMethodName();
    }

    private static String location(StackTraceElement frame) {
        return "(" + frame.getFileName() + ":" + frame.getLineNumber() + ")";
    }
}
