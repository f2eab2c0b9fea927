package com.hp.nis.cli;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.doloader.CfgMgrException;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.TracerIF;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.telnet.TelnetClient;

/**
 * A command-line session with a device: login() opens it and sets m_is and m_os, the subclasses
 * read the prompts and write the commands, logout() closes it.
 */
public class Cli
{
    protected static final int CLI_PORT = 23;
    protected static final int CONNECT_TIMEOUT = 10000;
    /** Code of the CfgMgrException thrown when no session can be opened. */
    protected static final int ERR_CONNECT = 22;

    protected InputStream m_is;
    protected OutputStream m_os;
    private DevID m_cliDevId;
    private TracerIF m_cliTracer;
    private TelnetClient m_telnet;

    public Cli(DevID devId, TracerIF t, PropertyDB privateData)
    {
        m_cliDevId = devId;
        m_cliTracer = t;
    }

    /**
     * Opens a telnet session to port 23 of the device and sets m_is and m_os; it reads no prompt.
     */
    public void login() throws CfgMgrException
    {
        TelnetClient telnet = new TelnetClient();
        telnet.setConnectTimeout(CONNECT_TIMEOUT);
        try
        {
            telnet.connect(m_cliDevId.getAddress(), CLI_PORT);
        }
        catch (IOException e)
        {
            throw new CfgMgrException(ERR_CONNECT, "telnet to " + m_cliDevId.getIpAddress() + " failed: " + e);
        }
        m_telnet = telnet;
        m_is = telnet.getInputStream();
        m_os = telnet.getOutputStream();
    }

    /**
     * Closes the session; 0 when it is closed (also when it was not open).
     */
    public int logout() throws CfgMgrException
    {
        if (m_telnet == null)
            return 0;
        try
        {
            m_telnet.disconnect();
        }
        catch (IOException e)
        {
            if (m_cliTracer != null)
                m_cliTracer.stackTrace(1, "telnet disconnect", e);
            return 1;
        }
        finally
        {
            m_telnet = null;
            m_is = null;
            m_os = null;
        }
        return 0;
    }
}
