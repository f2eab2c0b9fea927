package com.hp.nis.doloader;

/**
 * Trace sink handed to the drivers; severity runs from 1 (error) to 8 (debug).
 */
public interface TracerIF
{
    void trace(int severity, String msg);

    void stackTrace(int severity, String msg, Throwable t);
}
