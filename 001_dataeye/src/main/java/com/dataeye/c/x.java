package com.dataeye.c;

/**
 * The SDK's own listener for online config updates (DCConfigParams.setDCUpdateListener).
 */
public interface x
{

    /** Called after a new online config has been stored. */
    void a();

}
