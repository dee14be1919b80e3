package com.dataeye.c;

import android.content.Context;

/**
 * After a pause: uploads the queued records, off the UI thread.
 */
public class y extends Thread
{

    public y(Context context)
    {
        super("DataEye-upload");
    }

    @Override
    public void run()
    {
        b.o();
    }

}
