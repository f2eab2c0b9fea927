/*
 * Holds per-device settings as plain fields with getters and setters and no checks; the defaults
 * are community "public", SNMP timeout and retry 0, a null CLI user name and password, and empty
 * operator and manager accounts.
 */
package com.hp.nis.doloader;

import java.net.InetAddress;

/**
 * Identifies a managed device for the drivers: its address and label, the SNMP communities,
 * timeout and retry count, and the command-line accounts. The loader fills it in.
 */
public class DevID
{
    private InetAddress m_address;
    private String m_label;
    private String m_readCommunity = "public";
    private String m_writeCommunity = "public";
    /**
     * 0 leaves the choice to the driver: GenDevice.open turns a timeout of 0 into 2000 ms and a
     * retry count of 0 into 2.
     */
    private int m_timeout = 0;
    private int m_retry = 0;
    private String m_username = null;
    private String m_password = null;
    /**
     * Cli.loginSsh calls length() on both operator strings and, when both are empty, logs in with
     * the manager account instead.
     */
    private String m_opUsername = "";
    private String m_opPassword = "";
    private String m_mgrUsername = "";
    private String m_mgrPassword = "";
    private boolean m_cliModeSSH = false;

    public DevID(InetAddress address, String label)
    {
        m_address = address;
        m_label = label;
    }

    public InetAddress getAddress() { return m_address; }
    /**
     * Throws NullPointerException when the constructor got a null address.
     */
    public String getIpAddress() { return m_address.getHostAddress(); }

    public String getSnmpReadCommunityName() { return m_readCommunity; }
    public String getSnmpWriteCommunityName() { return m_writeCommunity; }
    public void setSnmpReadCommName(String name) { m_readCommunity = name; }
    public void setSnmpWriteCommName(String name) { m_writeCommunity = name; }

    public int getSnmpTimeout() { return m_timeout; }
    public void setSnmpTimeout(int timeout) { m_timeout = timeout; }
    public int getSnmpRetry() { return m_retry; }
    public void setSnmpRetry(int retry) { m_retry = retry; }

    public String getUsername() { return m_username; }
    public void setUsername(String username) { m_username = username; }
    public String getPassword() { return m_password; }
    public void setPassword(String password) { m_password = password; }

    public String getOpUsername() { return m_opUsername; }
    public String getOpPassword() { return m_opPassword; }
    public void setOpAccount(String username, String password) { m_opUsername = username; m_opPassword = password; }
    public String getMgrUsername() { return m_mgrUsername; }
    public String getMgrPassword() { return m_mgrPassword; }
    public void setMgrAccount(String username, String password) { m_mgrUsername = username; m_mgrPassword = password; }

    /**
     * True makes Cli.login open an SSH shell on port 22 instead of telnet on port 23.
     */
    public boolean isManagementCliModeSSH() { return m_cliModeSSH; }
    public void setManagementCliModeSSH(boolean ssh) { m_cliModeSSH = ssh; }
}
