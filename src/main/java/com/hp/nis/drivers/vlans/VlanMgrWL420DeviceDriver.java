/*
 * Configures and queries VLAN settings on a device through a telnet command-line session, reading
 * credentials and the address from a DevID. Each session-based operation rejects a missing
 * username or password first. It then builds a VlanManagerCli from login prompt patterns and
 * matching replies, and logs in. After that it writes one command, reads until one of several
 * awaited texts arrives, and treats the absence of "Invalid input" in that text as success (0) and
 * its presence as 42. Once a login succeeds, every path closes with two "exit" writes and
 * logoutFromDevice, either inline or inside readTimedOut. Query results come from private parsers
 * over the same "show" output, and the SSID and management-VLAN operations report 9 without
 * opening a session.
 */
package com.hp.nis.drivers.vlans;

import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.TracerIF;
import com.hp.nis.vlanmgr.common.VlanManagerErrorStatus;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Works on the device only through VlanManagerCli sessions built per call, so instances hold no
 * session state between operations. The ENABLED and DISABLED values are the mode codes that
 * setVlanData compares against.
 */
public class VlanMgrWL420DeviceDriver extends VlanMgrWLDevice {

  //This enables Vlan support on the device
  public static final int ENABLED = 1;

  //This will disable  Vlan support on the device
  public static final int DISABLED = 2;

  /**
   * Hands the address, both community strings and the SNMP timeout and retry counts to the
   * superclass unchanged. The telnet operations below take their address and credentials from the
   * DevID argument instead.
   */
  public VlanMgrWL420DeviceDriver(String p_ipAddress, String p_readCommunityString, String p_writeCommunityString, int p_snmp_timeout, int p_snmp_retries) {
    super(p_ipAddress, p_readCommunityString, p_writeCommunityString, p_snmp_timeout, p_snmp_retries);

  }

  /**
   * Same as the five-argument constructor, but the superclass chooses the timeout and retry
   * values.
   */
  public VlanMgrWL420DeviceDriver(String p_ipAddress, String p_readCommunityString, String p_writeCommunityString) {

    super(p_ipAddress, p_readCommunityString, p_writeCommunityString);

  }

  /**
   * No-argument form; every operation below still needs a DevID to know which device to reach.
   */
  public VlanMgrWL420DeviceDriver() {
    super();
  }

  /**
   * Turns VLAN support on by sending "vlan enable" and then confirming the device's reboot prompt
   * with "y". The returned status holds 40 or 41 for missing credentials, the login's own value if
   * login fails, 2 on a null read, 42 if the device answers "Invalid input", and 0 otherwise.
   */
  public VlanManagerErrorStatus enableVlan(DevID p_devID, TracerIF traceObj) {

    String ipAddress = p_devID.getIpAddress();
    trace(8, "In enableVlan Driver method", traceObj);
    String userName = p_devID.getUsername();
    String msg = "UserName from model :" + userName;
    trace(8, msg, traceObj);
    // An empty username is rejected with 40 before any connection is made. The password below is
    // checked only for null, so an empty password passes and is sent as a bare carriage return.
    if ((userName == null) || (userName.equals(""))) {
      trace(3, "No userName set in the model", traceObj);
      VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
      errorMsg.setErrorVal(40);
      return errorMsg;
    }

    String password = p_devID.getPassword();
    // The trace shows only whether a password exists, never its text.
    msg = "password from model :" + (password != null ? "****" : "null");
    trace(8, msg, traceObj);
    if ((password == null)) {
      trace(3, "No password set in the model", traceObj);
      VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
      errorMsg.setErrorVal(41);
      return errorMsg;
    }

    // This array and patterns1 differ only in the password pattern: this one has no trailing
    // colon. Both go to VlanManagerCli, which decides how each array is used during login.
    Pattern[] patterns = new Pattern[3];
    // patterns for tokens expected after login
    patterns[0] = Pattern.compile("[Uu]sername:"); // Username:
    patterns[1] = Pattern.compile("[Pp]assword"); // Password:
    patterns[2] = Pattern.compile(".*#");

    Pattern[] patterns1 = new Pattern[3];
    // login prompts
    patterns1[0] = Pattern.compile("[Uu]sername:"); // Username:
    patterns1[1] = Pattern.compile("[Pp]assword:"); // Password:
    patterns1[2] = Pattern.compile(".*#");

    // The replies line up by index with patterns1: username, then password, then "config" once a
    // prompt ending in "#" appears. Each reply ends in a carriage return to submit the line.
    String[] resp = new String[3];
    resp[0] = userName + "\r";
    resp[1] = password + "\r";
    resp[2] = "config" + "\r";

    VlanManagerCli vlanCli = new VlanManagerCli(p_devID, traceObj, patterns1, resp, null, patterns);

    VlanManagerErrorStatus errorMsg = vlanCli.loginForWLDevices(traceObj);
    // Even a failed login is followed by logoutFromDevice. The login status object is returned as
    // it is, so its error value reaches the caller unchanged.
    if (errorMsg.getErrorVal() != 0) {
      vlanCli.logoutFromDevice(traceObj);
      return errorMsg;
    }
    trace(8, "login was successful", traceObj);
    String cmdToExecute = "vlan enable" + "\r";
    trace(8, "execute cmd :" + cmdToExecute, traceObj);

    // pattern for tokens expected after command response
    Pattern[] patternsSuccess = new Pattern[1];

    // Only the case-sensitive text "Reboot" is awaited here, unlike the "[Rr]eboot" and "#"
    // alternatives that disableVlan accepts. A reply without it ends the read some other way.
    patternsSuccess[0] = Pattern.compile("Reboot");

    String telnetText = "";
    vlanCli.telnetWrite(cmdToExecute);

    telnetText = vlanCli.telnetRead(patternsSuccess);

    trace(8, "telnet read : " + telnetText, traceObj);

    // pattern for tokens expected after command response
    Pattern[] resultCmd = new Pattern[1];
    resultCmd[0] = Pattern.compile("Invalid input");
    // On a null read, readTimedOut has already set 2 and closed the session, so the method returns
    // at once without the exits further down.
    if (readTimedOut(telnetText, vlanCli, errorMsg, traceObj)) {
      return errorMsg;
    }
    // Success is judged only by "Invalid input" being absent from whatever text the read
    // collected. No positive confirmation text is required.
    Matcher matcher = resultCmd[0].matcher(telnetText);

    if (!matcher.find()) {
      trace(8, "Cmd execution successsful" + cmdToExecute, traceObj);
      errorMsg.setErrorVal(0);
      trace(8, "Rebooting the device after enabling VLAN support" + cmdToExecute, traceObj);
      // The "y" answers the reboot prompt. It is written straight away with no read for its
      // outcome, and the exits follow it immediately.
      vlanCli.telnetWrite("y" + "\r");
    } else {
      errorMsg.setErrorVal(42);
      trace(5, "Cmd execution failed" + cmdToExecute, traceObj);
    }
    // Two "exit" lines and then logoutFromDevice end the session. Every path past a successful
    // login in this class ends this way.
    vlanCli.telnetWrite("exit" + "\r");
    vlanCli.telnetWrite("exit" + "\r");
    vlanCli.logoutFromDevice(traceObj);
    return errorMsg;
  }

  /**
   * Turns VLAN support off with "no vlan". Unlike enableVlan, it writes "y" only when the reply
   * actually contains a reboot prompt. It returns the same set of error values as enableVlan.
   */
  public VlanManagerErrorStatus disableVlan(DevID p_devID, TracerIF traceObj) {

    String ipAddress = p_devID.getIpAddress();
    trace(8, "In disableVlan Driver method", traceObj);
    String userName = p_devID.getUsername();
    String msg = "UserName from model :" + userName;
    trace(8, msg, traceObj);
    if ((userName == null) || (userName.equals(""))) {
      trace(3, "No userName set in the model", traceObj);
      VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
      errorMsg.setErrorVal(40);
      return errorMsg;
    }

    String password = p_devID.getPassword();
    msg = "password from model :" + (password != null ? "****" : "null");
    trace(8, msg, traceObj);
    if ((password == null)) {
      trace(3, "No password set in the model", traceObj);
      VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
      errorMsg.setErrorVal(41);
      return errorMsg;
    }

    Pattern[] patterns = new Pattern[3];
    // patterns for tokens expected after login
    patterns[0] = Pattern.compile("[Uu]sername:"); // Username:
    patterns[1] = Pattern.compile("[Pp]assword"); // Password:
    patterns[2] = Pattern.compile(".*#");

    Pattern[] patterns1 = new Pattern[3];
    // login prompts
    patterns1[0] = Pattern.compile("[Uu]sername:"); // Username:
    patterns1[1] = Pattern.compile("[Pp]assword:"); // Password:
    patterns1[2] = Pattern.compile(".*#");

    String[] resp = new String[3];
    resp[0] = userName + "\r";
    resp[1] = password + "\r";
    resp[2] = "config" + "\r";

    VlanManagerCli vlanCli = new VlanManagerCli(p_devID, traceObj, patterns1, resp, null, patterns);

    VlanManagerErrorStatus errorMsg = vlanCli.loginForWLDevices(traceObj);
    if (errorMsg.getErrorVal() != 0) {
      vlanCli.logoutFromDevice(traceObj);
      return errorMsg;
    }
    trace(8, "login was successful", traceObj);
    String cmdToExecute = "no vlan";
    trace(8, "execute cmd :" + cmdToExecute, traceObj);

    // The command is written before the awaited patterns are built. Building them first would make
    // no difference, because nothing is read in between.
    vlanCli.telnetWrite(cmdToExecute + "\r");

    // pattern for tokens expected after command response
    Pattern[] patternsSuccess = new Pattern[3];

    // Listing three alternatives lets the read end at a reboot prompt, a "#" prompt or an "Invalid
    // input" error, whichever comes first.
    patternsSuccess[0] = Pattern.compile("[Rr]eboot");
    patternsSuccess[1] = Pattern.compile(".*#");
    patternsSuccess[2] = Pattern.compile("Invalid input");
    String telnetText = vlanCli.telnetRead(patternsSuccess);
    trace(8, telnetText, traceObj);
    // pattern for tokens expected after command response
    Pattern[] resultCmd = new Pattern[1];
    resultCmd[0] = Pattern.compile("Invalid input");
    if (readTimedOut(telnetText, vlanCli, errorMsg, traceObj)) {
      return errorMsg;
    }
    Matcher matcher = resultCmd[0].matcher(telnetText);

    if (!matcher.find()) {
      trace(8, "Cmd execution successsful", traceObj);
      errorMsg.setErrorVal(0);
      Pattern[] resultRebootmsg = new Pattern[1];
      resultRebootmsg[0] = Pattern.compile("[Rr]eboot");
      matcher = resultRebootmsg[0].matcher(telnetText);
      // A reply that ends at the "#" prompt without mentioning a reboot still counts as success
      // (0); only the confirmation step is skipped.
      if (matcher.find()) {
        trace(8, "Rebooting the device after enabling VLAN support", traceObj);
        vlanCli.telnetWrite("y" + "\r");
      } else {
        trace(8, "No reboot message from the device", traceObj);
      }
    } else {
      errorMsg.setErrorVal(42);
      trace(5, "Cmd execution failed", traceObj);
    }
    vlanCli.telnetWrite("exit" + "\r");
    vlanCli.telnetWrite("exit" + "\r");
    vlanCli.logoutFromDevice(traceObj);
    return errorMsg;
  }

  /**
   * Sets the native VLAN id with "native-vlanid <vlanid>". For example, vlanid 10 sends
   * "native-vlanid 10", while 0 or 65 is refused with 28 before any connection.
   */
  public VlanManagerErrorStatus setNativeVlanId(int index, int vlanid, DevID p_devID, TracerIF traceObj) {
    String ipAddress = p_devID.getIpAddress();
    trace(8, "In setNativeVlanId Driver method", traceObj);
    String userName = p_devID.getUsername();
    String msg = "UserName from model :" + userName;
    trace(8, msg, traceObj);
    if ((userName == null) || (userName.equals(""))) {
      trace(3, "No userName set in the model", traceObj);
      VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
      errorMsg.setErrorVal(40);
      return errorMsg;
    }

    String password = p_devID.getPassword();
    msg = "password from model :" + (password != null ? "****" : "null");
    trace(8, msg, traceObj);
    if ((password == null)) {
      trace(3, "No password set in the model", traceObj);
      VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
      errorMsg.setErrorVal(41);
      return errorMsg;
    }

    // The range check runs after the credential checks. A missing username therefore yields 40
    // even when vlanid is also out of range.
    if (vlanid < 1 || vlanid > 64) {
      VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
      errorMsg.setErrorVal(28);
      return errorMsg;
    }

    Pattern[] patterns = new Pattern[3];
    // patterns for tokens expected after login
    patterns[0] = Pattern.compile("[Uu]sername:"); // Username:
    patterns[1] = Pattern.compile("[Pp]assword"); // Password:
    patterns[2] = Pattern.compile(".*#");

    Pattern[] patterns1 = new Pattern[3];
    // login prompts
    patterns1[0] = Pattern.compile("[Uu]sername:"); // Username:
    patterns1[1] = Pattern.compile("[Pp]assword:"); // Password:
    patterns1[2] = Pattern.compile(".*#");

    String[] resp = new String[3];
    resp[0] = userName + "\r";
    resp[1] = password + "\r";
    resp[2] = "config" + "\r";

    VlanManagerCli vlanCli = new VlanManagerCli(p_devID, traceObj, patterns1, resp, null, patterns);

    VlanManagerErrorStatus errorMsg = vlanCli.loginForWLDevices(traceObj);
    if (errorMsg.getErrorVal() != 0) {
      vlanCli.logoutFromDevice(traceObj);
      return errorMsg;
    }
    trace(8, "login was successful", traceObj);
    // The id is formatted as a decimal integer and appended after one space.
    String cmdToExecute = "native-vlanid " + vlanid;
    trace(8, "execute cmd :" + cmdToExecute, traceObj);
    vlanCli.telnetWrite(cmdToExecute + "\r");

    // pattern for tokens expected after command response
    Pattern[] patternsSuccess = new Pattern[2];
    // This error pattern requires the "% " prefix. A bare "Invalid input" without it does not end
    // the read early, and it does not count as failure below.
    patternsSuccess[0] = Pattern.compile(".*% Invalid input.*");
    patternsSuccess[1] = Pattern.compile(".*#");

    String telnetText = vlanCli.telnetRead(patternsSuccess);

    // pattern for tokens expected after command response
    Pattern[] resultCmd = new Pattern[1];
    resultCmd[0] = Pattern.compile(".*% Invalid input.*");
    if (readTimedOut(telnetText, vlanCli, errorMsg, traceObj)) {
      return errorMsg;
    }
    Matcher matcher = resultCmd[0].matcher(telnetText);

    matcher.reset();
    if (!matcher.find()) {
      errorMsg.setErrorVal(0);
      trace(8, "Cmd execution successsful", traceObj);
    } else {
      errorMsg.setErrorVal(42);
      trace(8, "Cmd execution failed", traceObj);
    }
    vlanCli.telnetWrite("exit" + "\r");
    vlanCli.telnetWrite("exit" + "\r");
    vlanCli.logoutFromDevice(traceObj);
    return errorMsg;
  }

  /**
   * Reads the native VLAN id through "show". The id is the return value, and the status goes into
   * the caller's errorMsg, which must be non-null. Every failure returns -1 with errorMsg set to
   * 40, 41, the login value, 2 or 42.
   */
  public int getNativeVlanId(int index, DevID p_devID, TracerIF traceObj, VlanManagerErrorStatus errorMsg) {

    // -1 stays the result unless the "show" output parses, so every early return reports -1.
    Integer nativevlanId = new Integer(-1);
    p_devID.getIpAddress();

    trace(8, "In getNativeVlanId Driver method", traceObj);
    String userName = p_devID.getUsername();
    String msg = "UserName from model :" + userName;
    trace(8, msg, traceObj);
    if ((userName == null) || (userName.equals(""))) {
      trace(3, "No userName set in the model", traceObj);
      errorMsg.setErrorVal(40);
      return nativevlanId.intValue();
    }

    String password = p_devID.getPassword();
    msg = "password from model :" + (password != null ? "****" : "null");
    trace(8, msg, traceObj);
    if ((password == null)) {
      trace(3, "No password set in the model", traceObj);
      errorMsg.setErrorVal(41);
      return nativevlanId.intValue();
    }

    Pattern[] patterns = new Pattern[3];
    // patterns for tokens expected after login
    patterns[0] = Pattern.compile("[Uu]sername:"); // User:
    patterns[1] = Pattern.compile("[Pp]assword"); // Password:
    patterns[2] = Pattern.compile(".*#"); // #

    Pattern[] patterns1 = new Pattern[3];
    // login prompts
    patterns1[0] = Pattern.compile("[Uu]sername:"); // User:
    patterns1[1] = Pattern.compile("[Pp]assword:"); // Password:
    patterns1[2] = Pattern.compile(".*#"); // #

    String[] resp = new String[3];
    resp[0] = userName + "\r";
    resp[1] = password + "\r";
    resp[2] = "config" + "\r";

    VlanManagerCli vlanCli = new VlanManagerCli(p_devID, traceObj, patterns1, resp, null, patterns);

    VlanManagerErrorStatus loginMsg = vlanCli.loginForWLDevices(traceObj);
    // The login status is copied into the caller's object because that object, not the one login
    // returned, is what the caller inspects.
    errorMsg.setErrorVal(loginMsg.getErrorVal());
    if (errorMsg.getErrorVal() != 0) {
      trace(5, "login failed", traceObj);
      vlanCli.logoutFromDevice(traceObj);
      return nativevlanId.intValue();
    }
    trace(8, "login was successful", traceObj);
    String cmdToExecute = "show";
    trace(8, "execute cmd :" + cmdToExecute, traceObj);
    vlanCli.telnetWrite(cmdToExecute + "\r");

    // pattern for tokens expected after command response
    Pattern[] patternsSuccess = new Pattern[3];

    // Reading stops at the first of these texts. Whatever arrived up to that point is handed to
    // readVlanNativeId.
    patternsSuccess[0] = Pattern.compile("Native VLAN ID");
    patternsSuccess[1] = Pattern.compile(".*#");
    patternsSuccess[2] = Pattern.compile("Invalid input");
    String telnetText = vlanCli.telnetRead(patternsSuccess);

    trace(8, telnetText, traceObj);

    // pattern for tokens expected after command response
    Pattern[] resultCmd = new Pattern[1];
    resultCmd[0] = Pattern.compile("Invalid input");
    if (readTimedOut(telnetText, vlanCli, errorMsg, traceObj)) {
      return nativevlanId.intValue();
    }
    Matcher matcher = resultCmd[0].matcher(telnetText);

    if (!matcher.find()) {
      trace(8, "Cmd execution successsful", traceObj);
      errorMsg.setErrorVal(0);
      // errorMsg is already 0 before parsing. An unparsable reply therefore still reports success
      // while returning -1.
      nativevlanId = readVlanNativeId(telnetText, traceObj);

    } else {
      errorMsg.setErrorVal(42);
      trace(8, "Cmd execution failed", traceObj);
    }
    vlanCli.telnetWrite("exit" + "\r");
    vlanCli.telnetWrite("exit" + "\r");
    vlanCli.logoutFromDevice(traceObj);
    return nativevlanId.intValue();
  }

  /**
   * Reads the VLAN state through "show" and returns 1 for enabled, 0 for disabled, or -1 when the
   * state is unknown or any step fails. The status goes into the caller's non-null errorMsg, as in
   * getNativeVlanId.
   */
  public int getVlanState(DevID p_devID, TracerIF traceObj, VlanManagerErrorStatus errorMsg) {

    Integer vlanState = new Integer(-1);
    p_devID.getIpAddress();

    String msg = "In getVlanState Driver method";
    trace(8, msg, traceObj);
    String userName = p_devID.getUsername();
    msg = "UserName from model :" + userName;
    trace(8, msg, traceObj);
    if ((userName == null) || (userName.equals(""))) {
      msg = "No userName set in the model";
      trace(3, msg, traceObj);
      errorMsg.setErrorVal(40);
      return vlanState.intValue();
    }

    String password = p_devID.getPassword();
    msg = "password from model :" + (password != null ? "****" : "null");
    trace(8, msg, traceObj);
    if ((password == null)) {
      msg = "No password set in the model";
      trace(3, msg, traceObj);
      errorMsg.setErrorVal(41);
      return vlanState.intValue();
    }

    Pattern[] patterns = new Pattern[3];
    // patterns for tokens expected after login
    patterns[0] = Pattern.compile("[Uu]sername:"); // User:
    patterns[1] = Pattern.compile("[Pp]assword"); // Password:
    patterns[2] = Pattern.compile(".*#"); // #

    Pattern[] patterns1 = new Pattern[3];
    // login prompts
    patterns1[0] = Pattern.compile("[Uu]sername:"); // User:
    patterns1[1] = Pattern.compile("[Pp]assword:"); // Password:
    patterns1[2] = Pattern.compile(".*#"); // #

    String[] resp = new String[3];
    resp[0] = userName + "\r";
    resp[1] = password + "\r";
    resp[2] = "config" + "\r";

    VlanManagerCli vlanCli = new VlanManagerCli(p_devID, traceObj, patterns1, resp, null, patterns);

    VlanManagerErrorStatus loginMsg = vlanCli.loginForWLDevices(traceObj);
    // The login result is carried into the caller's errorMsg. A nonzero value there is what the
    // caller sees on this early return.
    errorMsg.setErrorVal(loginMsg.getErrorVal());
    if (errorMsg.getErrorVal() != 0) {
      msg = "login failed";
      trace(5, msg, traceObj);
      vlanCli.logoutFromDevice(traceObj);
      return vlanState.intValue();
    }
    msg = "login was successful";
    trace(8, msg, traceObj);
    String cmdToExecute = "show";
    msg = "execute cmd :" + cmdToExecute;
    trace(8, msg, traceObj);
    vlanCli.telnetWrite(cmdToExecute + "\r");

    Pattern[] patternsSuccess = new Pattern[3];

    patternsSuccess[0] = Pattern.compile("VLAN State");
    patternsSuccess[1] = Pattern.compile(".*#");
    patternsSuccess[2] = Pattern.compile("Invalid input");
    String telnetText = vlanCli.telnetRead(patternsSuccess);
    trace(8, telnetText, traceObj);

    // pattern for tokens expected after command response
    Pattern[] resultCmd = new Pattern[1];
    resultCmd[0] = Pattern.compile("Invalid input");
    if (readTimedOut(telnetText, vlanCli, errorMsg, traceObj)) {
      return vlanState.intValue();
    }
    Matcher matcher = resultCmd[0].matcher(telnetText);

    if (!matcher.find()) {
      msg = "Cmd execution successsful";
      trace(8, msg, traceObj);
      errorMsg.setErrorVal(0);
      // readVlanState returns -1 when the reply lacks a parsable "VLAN State" line. That -1 comes
      // with status 0, just as in getNativeVlanId.
      vlanState = readVlanState(telnetText, traceObj);
    } else {
      errorMsg.setErrorVal(42);
      msg = "Cmd execution failed";
      trace(5, msg, traceObj);
    }
    vlanCli.telnetWrite("exit" + "\r");
    vlanCli.telnetWrite("exit" + "\r");
    vlanCli.logoutFromDevice(traceObj);
    return vlanState.intValue();
  }

  /**
   * Gathers VLAN settings in one session. otherData gets three entries: the state Integer, a fixed
   * Integer -1, then the type String. interfaceIdValues gets the native id Integer. Both vectors
   * are appended to, never cleared, so entries already in them stay ahead of the new ones.
   */
  public VlanManagerErrorStatus getVlanData(Vector interfaceIdValues, Vector otherData, DevID p_devID, TracerIF traceObj) {

    // Stays null until a return path assigns it, so every return below hands back a constructed
    // status.
    VlanManagerErrorStatus errorMsg = null;
    String ipAddress = p_devID.getIpAddress();
    String msg = "In getVlanData Driver method";
    trace(8, msg, traceObj);
    String userName = p_devID.getUsername();
    msg = "UserName from model :" + userName;
    trace(8, msg, traceObj);
    if ((userName == null) || (userName.equals(""))) {
      msg = "No userName set in the model";
      trace(3, msg, traceObj);
      errorMsg = new VlanManagerErrorStatus(ipAddress);
      errorMsg.setErrorVal(40);
      return errorMsg;
    }

    String password = p_devID.getPassword();
    msg = "password from model :" + password;
    if ((password == null)) {
      msg = "No password set in the model";
      trace(3, msg, traceObj);
      errorMsg = new VlanManagerErrorStatus(ipAddress);
      errorMsg.setErrorVal(41);
      return errorMsg;
    }

    Pattern[] patterns = new Pattern[3];
    // patterns for tokens expected after login
    patterns[0] = Pattern.compile("[Uu]sername:"); // User:
    patterns[1] = Pattern.compile("[Pp]assword"); // Password:
    patterns[2] = Pattern.compile(".*#"); // #

    Pattern[] patterns1 = new Pattern[3];
    // login prompts
    patterns1[0] = Pattern.compile("[Uu]sername:"); // User:
    patterns1[1] = Pattern.compile("[Pp]assword:"); // Password:
    patterns1[2] = Pattern.compile(".*#"); // #

    String[] resp = new String[3];
    resp[0] = userName + "\r";
    resp[1] = password + "\r";
    resp[2] = "config" + "\r";

    VlanManagerCli vlanCli = new VlanManagerCli(p_devID, traceObj, patterns1, resp, null, patterns);

    // The status from login is the one that is updated and returned, so its address and any extra
    // fields set during login are kept.
    errorMsg = vlanCli.loginForWLDevices(traceObj);
    if (errorMsg.getErrorVal() != 0) {
      msg = "login failed";
      trace(3, msg, traceObj);
      vlanCli.logoutFromDevice(traceObj);
      return errorMsg;
    }
    msg = "login was successful";
    trace(8, msg, traceObj);
    String cmdToExecute = "show";
    msg = "execute cmd :" + cmdToExecute;
    trace(8, msg, traceObj);
    vlanCli.telnetWrite(cmdToExecute + "\r");

    Pattern[] patternsSuccess = new Pattern[3];

    patternsSuccess[0] = Pattern.compile("VLAN State");
    patternsSuccess[1] = Pattern.compile(".*#");
    patternsSuccess[2] = Pattern.compile("Invalid input");
    String telnetText = vlanCli.telnetRead(patternsSuccess);
    trace(8, telnetText, traceObj);

    // pattern for tokens expected after command response
    Pattern[] resultCmd = new Pattern[1];
    resultCmd[0] = Pattern.compile("Invalid input");
    if (readTimedOut(telnetText, vlanCli, errorMsg, traceObj)) {
      return errorMsg;
    }
    Matcher matcher = resultCmd[0].matcher(telnetText);

    if (!matcher.find()) {
      msg = "Cmd execution successsful";
      trace(8, msg, traceObj);
      errorMsg.setErrorVal(0);
      // Consumers read otherData by position, so this order of state, -1 and type must match the
      // "show system" branch below. The "-1" appears in both.
      otherData.add(readVlanState(telnetText, traceObj));
      otherData.add(new Integer(-1));
      otherData.add(readVlanType(telnetText, traceObj));
      interfaceIdValues.add(readVlanNativeId(telnetText, traceObj));
    } else {
      // "show" was rejected, retry with "show system"
      cmdToExecute = "show system";
      msg = "execute cmd :" + cmdToExecute;
      trace(8, msg, traceObj);
      // The retry uses the session that is still open after the rejected "show", with no new
      // login.
      vlanCli.telnetWrite(cmdToExecute + "\r");

      Pattern[] patternsSuccess1 = new Pattern[3];

      patternsSuccess1[0] = Pattern.compile("VLAN State");
      patternsSuccess1[1] = Pattern.compile(".*#");
      patternsSuccess1[2] = Pattern.compile("Invalid input");
      telnetText = vlanCli.telnetRead(patternsSuccess1);
      trace(8, telnetText, traceObj);

      // pattern for tokens expected after command response
      Pattern[] resultCmd1 = new Pattern[1];
      resultCmd1[0] = Pattern.compile("Invalid input");
      if (readTimedOut(telnetText, vlanCli, errorMsg, traceObj)) {
        return errorMsg;
      }
      matcher = resultCmd1[0].matcher(telnetText);

      if (!matcher.find()) {
        msg = "Cmd execution successsful";
        trace(8, msg, traceObj);
        errorMsg.setErrorVal(0);
        // Same four additions as the first branch, this time parsed from the "show system" reply.
        otherData.add(readVlanState(telnetText, traceObj));
        otherData.add(new Integer(-1));
        otherData.add(readVlanType(telnetText, traceObj));
        interfaceIdValues.add(readVlanNativeId(telnetText, traceObj));
      } else {
        errorMsg.setErrorVal(42);
        msg = "Cmd execution failed";
        trace(4, msg, traceObj);
      }
    }

    // otherData is attached to the status on every path that got an answer after login, so after a
    // rejection it carries whatever the caller passed in.
    trace(4, " otherData --" + otherData.size(), traceObj);
    errorMsg.setWirelessInterfaceOtherData(otherData);
    vlanCli.telnetWrite("exit" + "\r");
    vlanCli.telnetWrite("exit" + "\r");
    vlanCli.logoutFromDevice(traceObj);
    return errorMsg;
  }

  /**
   * Applies the native VLAN id, then the VLAN mode, in one session. The native id step runs only
   * when interfaceIdList is non-empty. A mode of 2 sends "no vlan", 1 sends "vlan enable " plus
   * any suffix, and any other value stops after the native id step with the login status
   * unchanged.
   */
  public VlanManagerErrorStatus setVlanData(Vector interfaceIdList, Vector interfaceValueList, Integer mode, Integer mgmtVlanId, DevID p_devID, TracerIF traceObj, String suffix) {

    String ipAddress = p_devID.getIpAddress();
    String msg = "In setVlanData Driver method";
    trace(8, msg, traceObj);
    String userName = p_devID.getUsername();
    msg = "UserName from model :" + userName;
    trace(8, msg, traceObj);
    if ((userName == null) || (userName.equals(""))) {
      msg = "No userName set in the model";
      trace(3, msg, traceObj);
      VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
      errorMsg.setErrorVal(40);
      return errorMsg;
    }

    String password = p_devID.getPassword();
    msg = "password from model :" + password;
    if ((password == null)) {
      msg = "No password set in the model";
      trace(3, msg, traceObj);
      VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
      errorMsg.setErrorVal(41);
      return errorMsg;
    }

    Pattern[] patterns = new Pattern[3];
    // patterns for tokens expected after login
    patterns[0] = Pattern.compile("[Uu]sername:"); // User:
    patterns[1] = Pattern.compile("[Pp]assword"); // Password:
    patterns[2] = Pattern.compile(".*#"); // #

    Pattern[] patterns1 = new Pattern[3];
    // login prompts
    patterns1[0] = Pattern.compile("[Uu]sername:"); // User:
    patterns1[1] = Pattern.compile("[Pp]assword:"); // Password:
    patterns1[2] = Pattern.compile(".*#"); // #

    String[] resp = new String[3];
    resp[0] = userName + "\r";
    resp[1] = password + "\r";
    resp[2] = "config" + "\r";

    VlanManagerCli vlanCli = new VlanManagerCli(p_devID, traceObj, patterns1, resp, null, patterns);

    VlanManagerErrorStatus errorMsg = vlanCli.loginForWLDevices(traceObj);
    if (errorMsg.getErrorVal() != 0) {
      msg = "login failed";
      trace(3, msg, traceObj);
      vlanCli.logoutFromDevice(traceObj);
      return errorMsg;
    }
    msg = "login was successful";
    trace(8, msg, traceObj);
    // Only the size of interfaceIdList is checked, while the id value comes from
    // interfaceValueList. That list must then hold at least one Integer at index 0, or Vector.get
    // throws.
    if (interfaceIdList.size() != 0) {
      // The cast requires an Integer element. There is no 1 to 64 check here, unlike in
      // setNativeVlanId, so any value is sent.
      Integer vlanid = (Integer) interfaceValueList.get(0);
      // first set the native id

      String cmdToExecute = "native-vlanid " + vlanid;
      msg = "execute cmd :" + cmdToExecute;
      trace(8, msg, traceObj);
      vlanCli.telnetWrite(cmdToExecute + "\r");

      // pattern for tokens expected after command response
      Pattern[] patternsSuccess = new Pattern[2];
      patternsSuccess[0] = Pattern.compile(".*#");
      patternsSuccess[1] = Pattern.compile("Invalid input");

      String telnetText = vlanCli.telnetRead(patternsSuccess);
      trace(8, telnetText, traceObj);

      // pattern for tokens expected after command response
      Pattern[] resultCmd = new Pattern[1];
      resultCmd[0] = Pattern.compile("Invalid input");
      if (readTimedOut(telnetText, vlanCli, errorMsg, traceObj)) {
        return errorMsg;
      }
      Matcher matcher = resultCmd[0].matcher(telnetText);

      // A rejected native id aborts the whole operation with 42 before the mode command, so VLAN
      // mode is left as it was.
      if (matcher.find()) {
        errorMsg.setErrorVal(42);
        msg = "Cmd execution failed for native id";
        trace(4, msg, traceObj);
        vlanCli.telnetWrite("exit" + "\r");
        vlanCli.telnetWrite("exit" + "\r");
        vlanCli.logoutFromDevice(traceObj);
        return errorMsg;
      } else {
        msg = "Cmd execution successful for native id";
        trace(8, msg, traceObj);
      }
    }

    String cmd;
    // mode is unboxed here, so a null mode throws a NullPointerException. This happens after login
    // and possibly after the native id has already been sent.
    if (mode.intValue() == DISABLED) {
      cmd = "no vlan";
    } else if (mode.intValue() == ENABLED) {
      cmd = "vlan enable ";
    } else {
      // No vlan config needed - returning

      vlanCli.telnetWrite("exit" + "\r");
      vlanCli.telnetWrite("exit" + "\r");
      vlanCli.logoutFromDevice(traceObj);
      return errorMsg;
    }

    // The suffix is appended as given. For example, mode 1 with suffix "x" sends "vlan enable x",
    // because the command already ends in a space. A null suffix sends "vlan enable " alone.
    if (suffix != null) {
      cmd = cmd + suffix;
    }

    msg = "execute cmd :" + cmd;
    trace(8, msg, traceObj);
    vlanCli.telnetWrite(cmd + "\r");

    Pattern[] patternsSuccess = new Pattern[3];

    patternsSuccess[0] = Pattern.compile("[Rr]eboot");
    patternsSuccess[1] = Pattern.compile(".*#");
    patternsSuccess[2] = Pattern.compile("Invalid input");
    String telnetText = vlanCli.telnetRead(patternsSuccess);
    trace(8, telnetText, traceObj);

    // pattern for tokens expected after command response
    Pattern[] resultCmd = new Pattern[1];
    resultCmd[0] = Pattern.compile("Invalid input");
    if (readTimedOut(telnetText, vlanCli, errorMsg, traceObj)) {
      return errorMsg;
    }
    Matcher matcher = resultCmd[0].matcher(telnetText);

    if (!matcher.find()) {
      msg = "Cmd execution successful for vlan support";
      trace(8, msg, traceObj);
      errorMsg.setErrorVal(0);
      Pattern[] resultRebootmsg = new Pattern[1];
      resultRebootmsg[0] = Pattern.compile("[Rr]eboot");
      matcher = resultRebootmsg[0].matcher(telnetText);
      // Only a reply that mentions a reboot gets the "y" confirmation. The trace text is the same
      // whether VLANs were being enabled or disabled.
      if (matcher.find()) {
        msg = "Rebooting the device after enabling VLAN support";
        trace(5, msg, traceObj);
        vlanCli.telnetWrite("y" + "\r");
      } else {
        msg = "No reboot message from the device";
        trace(7, msg, traceObj);
      }
    } else {
      errorMsg.setErrorVal(42);
      msg = "Cmd execution failed";
      trace(5, msg, traceObj);
    }
    vlanCli.telnetWrite("exit" + "\r");
    vlanCli.telnetWrite("exit" + "\r");
    vlanCli.logoutFromDevice(traceObj);
    return errorMsg;
  }

  /**
   * Like every operation below that sets 9, this builds a status for the address and returns it
   * without opening a session or using the other arguments.
   */
  public VlanManagerErrorStatus setVlanMgmtIdentifier(int mgmtVlanId, DevID p_devID, TracerIF traceObj) {

    String ipAddress = p_devID.getIpAddress();
    VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
    errorMsg.setErrorVal(9);
    return errorMsg;
  }

  /**
   * Reports 9 through the caller's errorMsg and returns -1 as the identifier, so errorMsg must be
   * non-null.
   */
  public int getVlanMgmtIdentifier(DevID p_devID, TracerIF traceObj, VlanManagerErrorStatus errorMsg) {
    errorMsg.setErrorVal(9);
    return -1;
  }

  /**
   * Leaves ifIndexList untouched and returns status 9.
   */
  public VlanManagerErrorStatus getWLInterfaceIndexList(Vector ifIndexList, DevID p_devID, TracerIF traceObj) {

    String ipAddress = p_devID.getIpAddress();
    VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
    errorMsg.setErrorVal(9);
    return errorMsg;
  }

  public VlanManagerErrorStatus getWlSsidList(int ifIndex, Vector ssidIndexList, DevID p_devID, TracerIF traceObj) {

    String ipAddress = p_devID.getIpAddress();
    VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
    errorMsg.setErrorVal(9);
    return errorMsg;
  }

  public VlanManagerErrorStatus getWlSsidToVidList(int ifIndex, Vector vlanId, DevID p_devID, TracerIF traceObj) {

    String ipAddress = p_devID.getIpAddress();
    VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
    errorMsg.setErrorVal(9);
    return errorMsg;
  }

  public VlanManagerErrorStatus getWlSsidStatusList(int ifIndex, Vector status, DevID p_devID, TracerIF traceObj) {

    String ipAddress = p_devID.getIpAddress();
    VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
    errorMsg.setErrorVal(9);
    return errorMsg;
  }

  /**
   * Returns -1 with 9 written into the caller's errorMsg; no device query happens.
   */
  public int isMultiSSIDSupported(DevID p_devID, TracerIF traceObj, VlanManagerErrorStatus errorMsg, int ifIndex) {

    errorMsg.setErrorVal(9);
    return -1;
  }

  public VlanManagerErrorStatus setSSIDStatus(int ifIndex, int index, int status, DevID p_devID, TracerIF traceObj) {

    String ipAddress = p_devID.getIpAddress();
    VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
    errorMsg.setErrorVal(9);
    return errorMsg;
  }

  public VlanManagerErrorStatus setSSIDString(int ifIndex, int index, String ssidString, DevID p_devID, TracerIF traceObj) {

    String ipAddress = p_devID.getIpAddress();
    VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
    errorMsg.setErrorVal(9);
    return errorMsg;
  }

  public VlanManagerErrorStatus setSSIDVlanId(int ifIndex, int index, int vlanId, DevID p_devID, TracerIF traceObj) {

    String ipAddress = p_devID.getIpAddress();
    VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
    errorMsg.setErrorVal(9);
    return errorMsg;
  }

  // This method will parse the VLAN State output from the device
  private Integer readVlanState(String telnetText, TracerIF traceObj) {

    // -1 is also the result when telnetText is null, because that case skips parsing altogether.
    int vlanState = -1;
    try {
      if (telnetText != null) {
        String searchStr = new String(telnetText);
        // The state is the text between the first colon after "VLAN State" and the next carriage
        // return, trimmed. "VLAN State : ENABLED\r" yields "ENABLED", which getIntFromString maps to
        // 1. A missing label or carriage return throws, and the catch below leaves -1.
        int start = searchStr.indexOf("VLAN State");
        String temp = searchStr.substring(start);
        searchStr = new String(temp);
        start = searchStr.indexOf(":");
        // Both indexes are searched from the "VLAN State" label onward. A colon that appears only
        // after the first carriage return makes the begin index larger than the end, so substring
        // throws and -1 is kept. With no colon at all, the slice starts at the label itself.
        int end = searchStr.indexOf("\r");
        temp = searchStr.substring(start + 1, end);
        trace(8, temp.trim(), traceObj);
        vlanState = getIntFromString(temp.trim());
        trace(8, "In driver readVlanState method: " + vlanState, traceObj);

      }
    } catch (Exception e) {
    }
    return (new Integer(vlanState));
  }

  // This method will parse the VLAN type (Static/Dynamic) from the VLAN State output of the device
  private String readVlanType(String telnetText, TracerIF traceObj) {

    // "Static" is returned both when the line says so and when no type can be found, including on
    // parse exceptions or a null input.
    String vlanType = "Static";

    try {
      if (telnetText != null) {
        String searchStr = new String(telnetText);
        int start = searchStr.indexOf("VLAN State");
        String temp = searchStr.substring(start);
        searchStr = new String(temp);
        start = searchStr.indexOf(":");
        int end = searchStr.indexOf("\r");
        // The type is located on the same "VLAN State" line as the state. For example, ": ENABLED
        // (Dynamic)\r" yields "Dynamic", while a line that names neither type yields "Static".
        temp = searchStr.substring(start + 1, end);
        trace(8, temp.trim(), traceObj);
        // "Static" is tested before "Dynamic", so a line containing both reports "Static".
        if (temp.indexOf("Static") != -1) {
          vlanType = "Static";
        } else if (temp.indexOf("Dynamic") != -1) {
          vlanType = "Dynamic";
        }
        trace(8, "In driver readVlanType method: " + vlanType, traceObj);
      }
    } catch (Exception e) {
    }
    return (vlanType);
  }

  // This method will parse the VLAN Native Id from the device
  private Integer readVlanNativeId(String telnetText, TracerIF traceObj) {

    // -1 means no id could be read, whether the input is null, a label is missing or the value is
    // not numeric.
    int vid = -1;

    try {
      if (telnetText != null) {
        String searchStr = new String(telnetText);
        int start = searchStr.indexOf("Native VLAN ID");
        String temp = searchStr.substring(start);
        searchStr = new String(temp);
        start = searchStr.indexOf(":");
        // The value runs from the first colon after "Native VLAN ID" up to the "IAPP State" label,
        // so the text between can span line breaks that trim removes. For example, "Native VLAN ID
        // : 5\r\nIAPP State" gives 5. Without that label, end is -1 and substring throws.
        int end = searchStr.indexOf("IAPP State");
        temp = searchStr.substring(start + 1, end);
        // A non-numeric value makes parseInt throw a NumberFormatException, which the catch turns
        // into -1.
        vid = Integer.parseInt(temp.trim());
        trace(8, "In driver readVlanNativeId method: " + vid, traceObj);

      }
    } catch (Exception e) {
      return (new Integer(-1));
    }
    return (new Integer(vid));
  }

  // A null read means the device sent none of the awaited texts before the read's timeout. That
  // is reported as 2 with the timed-out flag, and the session is left as after a command.
  private boolean readTimedOut(String telnetText, VlanManagerCli vlanCli, VlanManagerErrorStatus errorMsg, TracerIF traceObj) {
    // Any non-null text, even an empty string, counts as an answer. The caller then judges it by
    // its own patterns.
    if (telnetText != null) {
      return false;
    }
    trace(5, "timeout during telnet read", traceObj);
    errorMsg.setErrorVal(2);
    errorMsg.setTimedOut(true);
    // The session is closed here, so a caller that sees true must return without writing further
    // commands.
    vlanCli.telnetWrite("exit" + "\r");
    vlanCli.telnetWrite("exit" + "\r");
    vlanCli.logoutFromDevice(traceObj);
    return true;
  }

  private int getIntFromString(String str) {
    // A string starting with "DISABLED" maps to 0. Any other string containing "ENABLED" maps to
    // 1, so "ENABLED (Static)" also gives 1. Anything else gives -1.
    int val = -1;
    // The checks are case-sensitive, so "Enabled" or "disabled" gives -1. "DISABLED" is tested
    // first, so a string like "DISABLED ... ENABLED" gives 0.
    if (str.startsWith("DISABLED")) {
      val = 0;
    } else if (str.indexOf("ENABLED") != -1) {
      val = 1;
    }
    return val;
  }

  /**
   * With no tracer, the level is ignored and every message goes to standard output, including the
   * level-8 detail traces.
   */
  protected void trace(int level, String str, TracerIF traceObj) {
    if (traceObj != null) {
      traceObj.trace(level, str);
    } else {
      System.out.println(str);
    }
  }

  /**
   * Unlike trace, this has no fallback: with a null tracer the throwable is not reported anywhere.
   */
  protected void stackTrace(int level, String str, Throwable t, TracerIF traceObj) {
    if (traceObj != null) {
      traceObj.stackTrace(level, str, t);
    }
  }

}
