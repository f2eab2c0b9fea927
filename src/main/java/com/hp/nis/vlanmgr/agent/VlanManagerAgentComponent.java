package com.hp.nis.vlanmgr.agent;

import com.hp.nis.doloader.TracerIF;

/**
 * The VLAN manager agent's side that the drivers reach: its device tracer, used when a caller
 * passes none. It writes to standard error.
 */
public class VlanManagerAgentComponent
{
    private static final TracerIF s_devTracer = new TracerIF()
    {
        public void trace(int severity, String msg)
        {
            System.err.println("[" + severity + "] " + msg);
        }

        public void stackTrace(int severity, String msg, Throwable t)
        {
            System.err.println("[" + severity + "] " + msg + ": " + t);
        }
    };

    public static TracerIF getDevTracerObj()
    {
        return s_devTracer;
    }
}
