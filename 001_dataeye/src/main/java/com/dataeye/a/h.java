package com.dataeye.a;

import java.util.Map;

/**
 * An event: id, duration, parameters, start and end time.
 */
public class h
{

    /** id */
    public String a;
    /** duration */
    public long b;
    /** parameters (String to String) */
    public Map c;
    /** start time */
    public long e;
    /** end time */
    public long f;

}
