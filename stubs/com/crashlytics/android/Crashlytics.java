/*
 * Stand-in for the Crashlytics crash-reporting kit, which is not served here: it collects and
 * sends nothing.
 */
package com.crashlytics.android;

/**
 * Has no members, unlike the Crashlytics kit class, which carries crash-logging methods.
 */
public class Crashlytics {
}
