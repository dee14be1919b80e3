package com.dataeye.c;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The SDK's background thread, for the network work (config fetch, periodic upload).
 */
public class n
{

    private static Handler handler;

    public static synchronized Handler b()
    {
        if (handler == null)
        {
            HandlerThread thread = new HandlerThread("DataEye");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

}
