package com.dataeye.c;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the calls of the public API, by name; the counts go out with the next upload.
 */
public class r
{

    private static final Map<String, Integer> counts = new HashMap<String, Integer>();

    public static void a(String apiName)
    {
        synchronized (counts)
        {
            Integer n = counts.get(apiName);
            counts.put(apiName, n == null ? 1 : n + 1);
        }
    }

    /**
     * Takes the counts made since the last call.
     */
    static Map<String, Integer> b()
    {
        synchronized (counts)
        {
            Map<String, Integer> taken = new HashMap<String, Integer>(counts);
            counts.clear();
            return taken;
        }
    }

}
