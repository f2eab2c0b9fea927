/*
 * Prints messages to standard output only when built with a null string; any non-null string makes
 * it print nothing.
 */
package com.hp.nis.drivers.vlans;

class Logger
{
    private String m_string;

    public Logger(String string)
    {
        m_string = string;
    }

    public void printLog(String str)
    {
        if(m_string == null) {
            System.out.println(str);
        }
    }
}
