package com.hp.nis.doloader;

/**
 * Failure of a configuration session with a device, carrying its code.
 */
public class CfgMgrException extends Exception
{
    private int m_code;

    public CfgMgrException(int code, String msg)
    {
        super(msg);
        m_code = code;
    }

    public int getExceptionCode()
    {
        return m_code;
    }
}
