package com.hp.nis.cli;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.doloader.CfgMgrException;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.TracerIF;
import com.hp.nis.drivers.vlans.Vt100Filter;

import java.io.IOException;
import java.util.regex.Pattern;

/**
 * The access controller's command line: logs in with the DevID's user name and password and sends
 * one command a line, reading its output up to the next prompt.
 */
public abstract class AbstractCliAlphinity extends Cli
{
    protected static final int CLI_TIMEOUT = 10000;
    /** Code of the CfgMgrException thrown when the device refuses the login or gives no prompt. */
    protected static final int ERR_LOGIN = 27;

    private static final Pattern USERNAME = Pattern.compile("[Uu]sername:|[Ll]ogin:");
    private static final Pattern PASSWORD = Pattern.compile("[Pp]assword:");
    private static final Pattern PROMPT = Pattern.compile("[>#] ?$");

    private DevID m_cliDevId;
    private TracerIF m_cliTracer;
    private Vt100Filter m_filter = new Vt100Filter();

    public AbstractCliAlphinity()
    {
        this(null, null, null);
    }

    public AbstractCliAlphinity(DevID devId, TracerIF t, PropertyDB privateData)
    {
        super(devId, t, privateData);
        m_cliDevId = devId;
        m_cliTracer = t;
    }

    /**
     * Connects and answers the user name and password prompts until the command prompt shows.
     * A prompt asked a second time, or no prompt at all, is a refused login.
     */
    public void loginAuthenticate() throws CfgMgrException
    {
        login();
        boolean userSent = false;
        boolean passwordSent = false;
        while (true)
        {
            String text = m_filter.filterStream(m_is, CLI_TIMEOUT,
                    new Pattern[] {USERNAME, PASSWORD, PROMPT}, null, CLI_TIMEOUT);
            if (text != null && USERNAME.matcher(text).find() && !userSent)
            {
                userSent = true;
                write(m_cliDevId.getUsername() + "\r");
            }
            else if (text != null && PASSWORD.matcher(text).find() && !passwordSent)
            {
                passwordSent = true;
                write(m_cliDevId.getPassword() + "\r");
            }
            else if (text != null && PROMPT.matcher(text).find())
                return;
            else
            {
                logout();
                throw new CfgMgrException(ERR_LOGIN, "login to " + m_cliDevId.getIpAddress() + " refused");
            }
        }
    }

    /**
     * Sends one command line; returns the output up to the next prompt, null on timeout.
     */
    public String sendCLICommand(String cmd)
    {
        if (!write(cmd + "\r"))
            return null;
        return m_filter.filterStream(m_is, CLI_TIMEOUT, new Pattern[] {PROMPT}, null, CLI_TIMEOUT);
    }

    private boolean write(String line)
    {
        try
        {
            m_os.write(line.getBytes());
            m_os.flush();
            return true;
        }
        catch (IOException e)
        {
            if (m_cliTracer != null)
                m_cliTracer.stackTrace(1, "telnet write", e);
            return false;
        }
    }
}
