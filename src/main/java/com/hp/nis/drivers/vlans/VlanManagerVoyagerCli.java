/*
 * Drives a switch's menu-based telnet console. The constructor fills the login pattern, response
 * and error tables held in VlanManagerCli fields before any login runs. The last pattern, the VLAN
 * Support screen, then serves as the prompt sentinel. loginToDevice adds a credential check after
 * the inherited login. main chains telnetWrite and telnetRead calls to step through the menus from
 * the command line, stopping and logging out whenever a read returns null.
 */
package com.hp.nis.drivers.vlans;

import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.TracerIF;
import com.hp.nis.vlanmgr.common.VlanManagerErrorStatus;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

public class VlanManagerVoyagerCli extends VlanManagerCli {
    protected static final String STR_ENABLE = "enable";
    
    protected static final String STR_CONFIG = "configure terminal";
    
    DevID m_devid;
    
    /**
     * Copied from the DevID in the constructor and sent, followed by a carriage return, in answer
     * to the password prompt.
     */
    String m_strPassword;
    
    public VlanManagerVoyagerCli(DevID devid, TracerIF t) {
        super(devid, t);
        // m_strPassword must be set before resetPatterns runs, because the password response is
        // built from it there; built earlier, the response would hold the text null instead.
        m_strPassword = devid.getPassword();
        m_t = t;
        resetPatterns();
    }
    
    /**
     * Resets the login patterns and responses for the Voyager menu interface.
     *
     */
    private void resetPatterns() {
        if (m_t != null)  
            m_t.trace(8,
                    "In VlanManagerVoyagerCli()::resetPatterns() method start");
         // loginPattern and loginResponse are paired by position, so the two arrays must stay the
         // same length and in step. A continue prompt gets a carriage return and the password
         // prompt gets the password. Three menu descriptions get the keys 3, 5 and 6, and the
         // final VLAN Support screen gets an empty response.
         Pattern[] loginPattern = { 
                Pattern.compile("Press any key to continue"),
                Pattern.compile("[Pp]assword:"), 
                Pattern.compile("Provides the menu to display configuration, status, and counters."),
                Pattern.compile("Configures system-level information including system identification."),
                Pattern.compile("Configures traffic control and security filters."),
                Pattern.compile("VLAN Support") };
         String[] loginResponse = { "\r", 
                                    m_strPassword+"\r", 
                                    "3", 
                                    "5", 
                                    "6", 
                                    "" };
                                    
         // Screen texts that mark a failed login: the configuration file being in use, or a
         // rejected password.
         Pattern[] errorResponse = {
                 Pattern.compile("The Configuration file is in use"),
                Pattern.compile("Invalid password") 
                };
         m_loginPattern = loginPattern;
         m_loginResponse = loginResponse;
         m_errorResponse = errorResponse;
         // The VLAN Support text both ends the login sequence and becomes the sentinel that marks
         // a prompt for later reads.
         m_startOfPrompt = "VLAN Support";
         setSentinal(m_startOfPrompt);
        if (m_t != null) {
            m_t.trace(8, "In VlanManagerVoyagerCli() method end");
            m_t.trace(8, "Login Pattern " + m_loginPattern);
            m_t.trace(8, "Login Response " + m_loginResponse);
        }
    }
    
    public VlanManagerErrorStatus loginToDevice() {
        if (m_t != null)
            m_t.trace(8, "In VlanManagerVoyagerCli::login() method ");
        VlanManagerErrorStatus errorMsg = super.loginToDevice();
        // 2: timed out
        if (errorMsg.getErrorVal() == 2) {
            return errorMsg;
        }
        if (!authenticate()) {
            if (m_t != null)
                m_t
                        .trace(
                                8,
                                "VlanManagerVoyagerCli::login() failed login; disconnecting now");
            logoutFromDevice();
            // 26: authentication failed
            errorMsg.setErrorVal(26);
            return errorMsg;
        }
        return errorMsg;
    }
    
    /**
     * Replaces only the first compiled sentinel pattern and keeps the raw string beside it.
     * m_sentinalPattern must already exist with at least one slot, or the assignment throws.
     */
    public void setSentinal(String sentinal) {
        m_sentinalPattern[0] = Pattern.compile(sentinal);
        m_sentinal = sentinal;
    }

    /**
     * Needs the device address as args[0]. It builds the DevID with a null second argument and
     * passes no tracer, so every trace call inside is skipped.
     */
    public static void main(String[] args) {
        try {
            DevID devId = new
            DevID(InetAddress.getByName(args[0]), null);
            VlanManagerVoyagerCli vlanCli = new VlanManagerVoyagerCli(devId,
                    null);
            VlanManagerErrorStatus errorMsg = vlanCli.loginToDevice();
            
            // Values 2 and 26 are the timeout and authentication failures set by loginToDevice;
            // any other value carries on into the menu walk.
            if (errorMsg.getErrorVal() == 2 ||
                    errorMsg.getErrorVal() == 26) {
                vlanCli.logoutFromDevice();
                return;
            }
            // One reusable single-element pattern array: each step puts into element 0 the text
            // expected after the next keystroke.
            Pattern[] currentPattern = new Pattern[1];
            currentPattern[0] = Pattern.compile("VLAN Support");
            String res = "";
            vlanCli.telnetWrite("1");
            res = vlanCli.telnetRead(currentPattern);
            System.out.println(res);
            System.out.println("\n");
            // A null read is treated as a timeout: the status is set to 2 and marked timed out,
            // and the session is closed before returning. The same block follows the later checked
            // reads.
            if (res == null) {
                errorMsg.setErrorVal(2);
                errorMsg.setTimedOut(true);
                vlanCli.logoutFromDevice();
                return;
            }
            // The printed digits 1 to 5 only show how far the walk got.
            System.out.println("1");
            currentPattern[0] = Pattern
                    .compile("Select whether to activate support");
            vlanCli.telnetWrite("\t\r");
            res = vlanCli.telnetRead(currentPattern);
            System.out.println(res);
            System.out.println("\n");
            
            if (res == null) {
                errorMsg.setErrorVal(2);
                errorMsg.setTimedOut(true);
                vlanCli.logoutFromDevice();
                return;
            }
            System.out.println("2");
            // After "Y\r\t\r" the previous menu is awaited before "0" is sent, then the Status
            // and Counters screen.
            currentPattern[0] = Pattern.compile("Return to Previous Menu");
            vlanCli.telnetWrite("Y\r\t\r");
            res = vlanCli.telnetRead(currentPattern);
            currentPattern[0] = Pattern.compile("Status and Counters");
            vlanCli.telnetWrite("0");
            res = vlanCli.telnetRead(currentPattern);
            System.out.println(res);
            System.out.println("\n");
            
            if (res == null) {
                errorMsg.setErrorVal(2);
                errorMsg.setTimedOut(true);
                vlanCli.logoutFromDevice();
                return;
            }
            System.out.println("3");
            // Key 6 is expected to bring up a reboot confirmation, which is answered with YES and
            // a carriage return; no read follows that last write.
            currentPattern[0] = Pattern.compile("Continue Reboot of system");
            vlanCli.telnetWrite("6");
            res = vlanCli.telnetRead(currentPattern);
            System.out.println(res);
            System.out.println("\n");
            
            if (res == null) {
                errorMsg.setErrorVal(2);
                errorMsg.setTimedOut(true);
                vlanCli.logoutFromDevice();
                return;
            }
            System.out.println("4");
            vlanCli.telnetWrite("YES\r");
            System.out.println("5");
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
