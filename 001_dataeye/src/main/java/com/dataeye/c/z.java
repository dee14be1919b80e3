package com.dataeye.c;

/**
 * Small helpers: cutting strings and the SDK's clock.
 */
public class z
{

    /**
     * Cuts s to at most max chars; null stays null.
     */
    public static String a(String s, int max)
    {
        if (s == null || s.length() <= max)
            return s;
        return s.substring(0, max);
    }

    /**
     * The SDK's clock, in milliseconds: event times, "seq", "errorTime", "endTime", pay time.
     */
    public static long b()
    {
        return System.currentTimeMillis();
    }

    /**
     * Free text of an error report, cut to 4096 chars.
     */
    public static String h(String text)
    {
        return a(text, 4096);
    }

    /**
     * Runs after the stored online config has been loaded.
     */
    public static void i()
    {
        s.a("DataEye SDK online config loaded");
    }

}
