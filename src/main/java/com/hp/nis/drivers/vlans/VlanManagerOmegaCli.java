/*
 * Sets up and runs a CLI login for a switch reached over telnet or SSH. The constructor builds the
 * login prompt patterns, the reply sent for each prompt, the error patterns and the prompt
 * sentinel from the device's credentials and CLI mode. loginToDevice runs the inherited connection
 * step and then authenticates. It then switches the replies to the manager account and sends
 * "enable" and "configure terminal", authenticating after each. Any failed authentication logs out
 * and returns error value 26.
 */
package com.hp.nis.drivers.vlans;

import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.TracerIF;
import com.hp.nis.vlanmgr.common.VlanManagerErrorStatus;

import java.util.regex.Pattern;

public class VlanManagerOmegaCli
  extends VlanManagerCli
{
    /**
     * Kept here so resetPatterns and resetMgrPatterns can read credentials and the CLI mode.
     */
    DevID m_devid;


    protected static final String STR_ENABLE = "enable";
    protected static final String STR_CONFIG = "configure terminal";

    public VlanManagerOmegaCli(DevID devid, TracerIF t)
    {
        super(devid,t);
        m_devid = devid;
        m_t = t;

        resetPatterns();
     }

    private void resetPatterns()
    {
        m_t.trace(8, "In VlanManagerOmegaCli()::resetPatterns() method start");

        // The five patterns line up by position with the five loginResponse entries, so the two
        // prompt banners map to empty replies.
        Pattern[] loginPattern = new Pattern[]
          {
            Pattern.compile("[Uu]sername:"), Pattern.compile(
            "[Ll]ogin [Nn]ame:"), Pattern.compile("[Pp]assword:"),
            Pattern.compile("telnet@"), Pattern.compile("SSH@")};
        String strUsername = "";
        String strPassword = "";
        // Fall back to the manager account when no operator credentials are set
        if (m_devid.getOpUsername().length() == 0 &&
            m_devid.getOpPassword().length() == 0) {
            strUsername = m_devid.getMgrUsername();
            strPassword = m_devid.getMgrPassword();
        }
        else {
            strUsername = m_devid.getOpUsername();
            strPassword = m_devid.getOpPassword();
        }

        String[] loginResponse = new String[]
          {strUsername + "\r", strUsername + "\r",
          strPassword + "\r", "", ""};
        // The prompt start tracks the transport, so an SSH session waits for "SSH@" rather than
        // "telnet@".
        String startOfPrompt = "telnet@";
        if (m_devid.isManagementCliModeSSH()) {
            startOfPrompt = "SSH@";
        }
        String[] loginCmds = new String[] {STR_ENABLE, STR_CONFIG};
        Pattern[] errorResponse = new Pattern[]
          {Pattern.compile("[Ee]rror"),
          Pattern.compile("[Ii]ncorrect"), Pattern.compile("[Ff]ailure")};

        m_loginCmds = loginCmds;
        m_loginPattern = loginPattern;
        m_loginResponse = loginResponse;
        m_errorResponse = errorResponse;
        m_startOfPrompt = startOfPrompt;

        // Replaces the sentinel with the chosen prompt start, so prompt matching follows the
        // transport.
        setSentinal(startOfPrompt);
        m_t.trace(8, "In VlanManagerOmegaCli() method end");
        m_t.trace(8, "Login Pattern " + m_loginPattern);
        m_t.trace(8, "Login Response " + m_loginResponse);
        m_t.trace(8, "Login Command " + m_loginCmds);
    }

    private void resetMgrPatterns()
    {
        // Same layout as in resetPatterns but always with manager credentials, so prompts raised
        // by enable or configure terminal get the manager password.
        String[] loginResponse = new String[]
              {m_devid.getMgrUsername() + "\r", m_devid.getMgrUsername() + "\r",
              m_devid.getMgrPassword() + "\r", "", ""};
        m_loginResponse = loginResponse;
    }

    @Override
    public VlanManagerErrorStatus loginToDevice()
    {
        m_t.trace (8, "In VlanManagerOmegaCli::login() method ");

        VlanManagerErrorStatus errorMsg = super.loginToDevice();
        // A base result of 2 ends the login before any prompt handling or logout.
        if(errorMsg.getErrorVal() == 2)
        {
          return errorMsg;
        }

        // Log in to the device
        if (!authenticate())
        {
            trace(8,"VlanManagerOmegaCli::login failed login; disconnecting now", m_t);
            logoutFromDevice();
            errorMsg.setErrorVal(26);
            return errorMsg;
        }

        // We switch to the manager account.
        resetMgrPatterns();

        // Log into the enable mode.
        for (int i=0; i<m_loginCmds.length; i++) {
            telnetWrite(m_loginCmds[i]+"\r");
            if (!authenticate()) {
                m_t.trace(8, "VlanManagerOmegaCli::login() failed login; disconnecting now");
                logoutFromDevice();
                errorMsg.setErrorVal(26);
                return errorMsg;
            } else {
              m_t.trace(8, "DEBUG: sending loginCmd={" + m_loginCmds[i] + "}");
            }
        }

        return errorMsg;
    } // end of loginToDevice() method

   public void setSentinal(String sentinal) {
        // Only the first slot of the inherited pattern array is replaced.
        m_sentinalPattern[0] = Pattern.compile(sentinal);
        m_sentinal = sentinal;
    }
} // end of VlanManagerOmegaCli class
