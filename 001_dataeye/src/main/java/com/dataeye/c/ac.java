/*
 * Runs b.o() every minute on the SDK's background handler. The running flag makes repeated starts
 * or stops harmless.
 */
package com.dataeye.c;

/**
 * The periodic upload, from resume (b) until exit (c).
 */
public class ac
{

    private static final long PERIOD = 60 * 1000;

    private static final Runnable task = new Runnable()
    {
        public void run()
        {
            b.o();
            // The task re-posts itself after each upload, so the next run starts a full period
            // after this one ends.
            n.b().postDelayed(this, PERIOD);
        }
    };

    private static boolean running = false;

    public static synchronized void b()
    {
        if (running)
            return;
        running = true;
        n.b().postDelayed(task, PERIOD);
    }

    public static synchronized void c()
    {
        if (!running)
            return;
        running = false;
        n.b().removeCallbacks(task);
    }

}
