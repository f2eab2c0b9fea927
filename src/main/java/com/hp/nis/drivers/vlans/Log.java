package com.hp.nis.drivers.vlans;

/**
 * Debug output of the unit-test helpers, printed with the name of its source.
 */
class Log
{
    static void debug(Object source, String msg)
    {
        System.out.println(source + ": " + msg);
    }
}
