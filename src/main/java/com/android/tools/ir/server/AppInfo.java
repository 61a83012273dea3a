/*
 * Holds a static long token and application id string, both publicly reassignable.
 */
package com.android.tools.ir.server;

public class AppInfo {
    public static long token = -5550967634853556090L;

    public static String applicationId = "velvavio.doggore";
}
