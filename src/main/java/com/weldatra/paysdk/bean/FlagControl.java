/*
 * Process-wide static flags shared across the SDK; any class can read or write them, without
 * synchronization.
 */
package com.weldatra.paysdk.bean;

public class FlagControl {
    public static boolean flag = true;

    public static boolean isLogin = false;

    public static boolean isStart = false;

    public static boolean isJump = false;

    public static boolean isJump2 = false;

    public static boolean IsCertification = false;

    public static boolean isJumpFromBaseToBase = false;
}
