package com.hp.nis.cli;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.doloader.CfgMgrException;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.TracerIF;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.telnet.TelnetClient;
import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.channel.ChannelShell;
import org.apache.sshd.client.keyverifier.AcceptAllServerKeyVerifier;
import org.apache.sshd.client.session.ClientSession;

/**
 * A command-line session with a device: login() opens it and sets m_is and m_os, the subclasses
 * read the prompts and write the commands, logout() closes it.
 */
public class Cli
{
    protected static final int CLI_PORT = 23;
    protected static final int SSH_PORT = 22;
    protected static final int CONNECT_TIMEOUT = 10000;
    /** Code of the CfgMgrException thrown when no session can be opened. */
    protected static final int ERR_CONNECT = 22;

    protected InputStream m_is;
    protected OutputStream m_os;
    private DevID m_cliDevId;
    private TracerIF m_cliTracer;
    private TelnetClient m_telnet;
    private SshClient m_ssh;
    private ClientSession m_sshSession;

    public Cli(DevID devId, TracerIF t, PropertyDB privateData)
    {
        m_cliDevId = devId;
        m_cliTracer = t;
    }

    /**
     * Opens a telnet session to port 23 of the device, or, for a device set to SSH management, an
     * SSH shell on port 22, and sets m_is and m_os; it reads no prompt.
     */
    public void login() throws CfgMgrException
    {
        if (m_cliDevId.isManagementCliModeSSH())
        {
            loginSsh();
            return;
        }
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
     * Logs in with a password: the account that VlanManagerOmegaCli answers the login prompts
     * with, the operator's, or the manager's when the operator's is empty. The host key is not
     * checked.
     */
    private void loginSsh() throws CfgMgrException
    {
        String user = m_cliDevId.getOpUsername();
        String password = m_cliDevId.getOpPassword();
        if (user.length() == 0 && password.length() == 0)
        {
            user = m_cliDevId.getMgrUsername();
            password = m_cliDevId.getMgrPassword();
        }
        SshClient ssh = SshClient.setUpDefaultClient();
        ssh.setServerKeyVerifier(AcceptAllServerKeyVerifier.INSTANCE);
        ssh.start();
        try
        {
            ClientSession session = ssh.connect(user, m_cliDevId.getIpAddress(), SSH_PORT)
                    .verify(CONNECT_TIMEOUT).getSession();
            session.addPasswordIdentity(password);
            session.auth().verify(CONNECT_TIMEOUT);
            ChannelShell shell = session.createShellChannel();
            shell.open().verify(CONNECT_TIMEOUT);
            m_sshSession = session;
            m_is = shell.getInvertedOut();
            m_os = shell.getInvertedIn();
        }
        catch (IOException e)
        {
            ssh.stop();
            throw new CfgMgrException(ERR_CONNECT, "SSH to " + m_cliDevId.getIpAddress() + " failed: " + e);
        }
        m_ssh = ssh;
    }

    /**
     * Closes the session; 0 when it is closed (also when it was not open).
     */
    public int logout() throws CfgMgrException
    {
        if (m_ssh != null)
        {
            try
            {
                // lets what was written go out before the session closes
                m_sshSession.close(false).await(CONNECT_TIMEOUT);
            }
            catch (IOException e)
            {
                if (m_cliTracer != null)
                    m_cliTracer.stackTrace(1, "SSH disconnect", e);
                return 1;
            }
            finally
            {
                m_ssh.stop();
                m_ssh = null;
                m_sshSession = null;
                m_is = null;
                m_os = null;
            }
            return 0;
        }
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
