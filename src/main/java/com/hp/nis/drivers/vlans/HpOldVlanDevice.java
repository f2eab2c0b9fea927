/*
 * Reads and changes VLAN settings on one kind of switch through two channels: a menu-driven telnet
 * CLI for the VLAN enable flag and the VLAN limits, and SNMP walks, gets and sets on a vendor VLAN
 * table for everything else. Each CLI method logs in, sends menu keystrokes, reads until a prompt
 * pattern appears, scrapes the text and logs out. Most SNMP operations run through a public
 * wrapper that calls open(d), runs a protected helper on the shared m_snmp session and m_ftarget
 * target, and then calls close(). On failure the wrapper closes if m_snmp is set and rethrows with
 * the device address prefixed. VLAN rows are keyed by a table index that differs from the VLAN id,
 * so most paths first map id to index with getVlanIndex and then read or set membership cells
 * indexed by VLAN index and port.
 */
package com.hp.nis.drivers.vlans;

import com.hp.nis.discovery.common.SubnetInfo;
import com.hp.nis.doloader.DevID;
import com.hp.nis.vlanmgr.common.VlanManagerErrorStatus;
import com.procurve.netmgmt.core.fsnmp.AsnObj;
import com.procurve.netmgmt.core.fsnmp.Msg;
import com.procurve.netmgmt.core.fsnmp.Pdu;
import com.procurve.netmgmt.core.fsnmp.WalkTable;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * VLAN driver that keeps no per-device state of its own; each public call opens its session and
 * closes it before returning.
 */
public class HpOldVlanDevice extends VlanDevice {
  /**
   * Prefix for the labels built in the CLI methods.
   */
  public static String NAME = "HpOldVlanDevice";
  final static String OID_enterprises = ".1.3.6.1.4.1";
  final static String OID_hpicfBridgeMaxVlans = OID_enterprises + ".11.2.14.11.5.1.12.1.1.1.0";
  // table
  final static String OID_hpVlanIdentName = OID_enterprises + ".11.2.14.11.5.1.3.1.1.4.1.2";
  /**
   * Row status column; addVlan writes RS_CREATE_AND_GO to it and removeVlan writes RS_DESTROY,
   * both suffixed with the VLAN table index.
   */
  final static String OID_hpVlanIdentStatus = OID_enterprises + ".11.2.14.11.5.1.3.1.1.4.1.4";
  /**
   * Column holding each row's VLAN id; the last OID component of each row is that row's table
   * index, which the membership table uses as its first index.
   */
  final static String OID_hpVlanDot1QID = OID_enterprises + ".11.2.14.11.5.1.3.1.1.4.1.5";
  final static String OID_hpVlanIdentState = OID_enterprises + ".11.2.14.11.5.1.3.1.1.4.1.6";
  final static String OID_hpVlanIdentType = OID_enterprises + ".11.2.14.11.5.1.3.1.1.4.1.7";
  /**
   * Membership table indexed by VLAN index and then port; the code reads values 1 as tagged, 2 as
   * untagged, and writes 3 to remove a port.
   */
  final static String OID_hpVlanMemberTagged2 = OID_enterprises + ".11.2.14.11.5.1.3.1.1.8.1.1";
  
  final static String OID_hpVlanNumber = OID_enterprises + ".11.2.14.11.5.1.3.1.1.1.0";
  
  final static String OID_hpicfIpConfigTable = OID_enterprises + ".11.2.14.11.1.4.8.1";
  /**
   * Column read in getIpType with an interface index appended.
   */
  final static String OID_hpicfIpConfigAdminStatus = OID_hpicfIpConfigTable + ".1.6";
  
  /**
   * Standard interface description column, walked to find the interface whose description equals a
   * VLAN name.
   */
  final static String OID_ifDescr = ".1.3.6.1.2.1.2.2.1.2";
  /**
   * SNMP RowStatus codes from the standard textual conventions: createAndGo is 4 and destroy is 6.
   */
  final static int RS_CREATE_AND_GO = 4;
  final static int RS_DESTROY = 6;
  /**
   * Returned by getDefaultVlan and, through it, by getPrimaryVlan.
   */
  final static int DEFAULT_VLAN = 1;
  /**
   * Initial value of the result in getIpType.
   */
  final static int INVALID_VLAN = -1;
  
  public HpOldVlanDevice() {
  }
  
  public String getAddr(DevID d) {
    return d.getIpAddress();
  }
  
  /**
   * Opens a CLI session, enters menu item "1" and decides from the scraped screen text whether
   * VLANs are enabled; every return and throw after login is preceded by logoutFromDevice.
   */
  public boolean isVlanEnabled(DevID d) throws IOException {
	  String addr = d.getIpAddress();
	  String whoami = NAME + " isVlanEnabled for voyager device : ";
	  String error = whoami + "Cli method invoked";
	  VlanManagerErrorStatus errorMsg;
	    try {  
	      // getByName throws UnknownHostException for an unresolvable address, which is turned
	      // into an IOException before any connection is attempted.
	      InetAddress.getByName(addr);
	    } catch (UnknownHostException uhe) {
	      throw new IOException("Invalid Ip");
	    }
	    VlanManagerVoyagerCli vlanCli = new VlanManagerVoyagerCli(d, null);
	    errorMsg = vlanCli.loginToDevice();
	    // Login results 2 and 26 abort the call; any other error value lets the session continue.
	    if ((errorMsg.getErrorVal() == 2) || 
	  		  (errorMsg.getErrorVal() == 26)) {
	  	    vlanCli.logoutFromDevice();
	  	    throw new IOException("Error with CLI");
	    }
	    Pattern[] currentPattern = new Pattern[1];
	    currentPattern[0] = Pattern.compile("Cancel changes and return to previous");
	    // The keystroke selects a menu entry, and the read waits for the cancel prompt; a null
	    // result is treated as a timeout.
	    vlanCli.telnetWrite("1");
	    String res = vlanCli.telnetRead(currentPattern);
	    if (res == null) {
	    	errorMsg.setErrorVal(2);	
			errorMsg.setTimedOut(true);
		    vlanCli.logoutFromDevice();
		    throw new IOException("Timeout Occured while connecting to device using CLI");
	    }
	    // The screen shows the current value after the field label, so a literal match on Yes or
	    // No decides the result.
	    if (res.indexOf("Enable VLANs [No] : Yes") != (-1)) {
	    	
	    	logMesg ("VLAN IS ENABLED");
	    	vlanCli.logoutFromDevice();
		    return true;
	    } else if (res.indexOf("Enable VLANs [No] : No") != (-1)) {
	    	vlanCli.logoutFromDevice();
		    return false;
	    } else {
	    	// Neither text matched: the error value is set to 1 and control falls through to the
	    	// logout and throw below.
	    	errorMsg.setErrorVal(1);   		    
	    }
	    vlanCli.logoutFromDevice();
	    throw new IOException("Error with CLI");
  }
  
  public boolean isGvrpEnabled(DevID d) throws IOException {
    return false;
  }

  public int[] getGvrpDisabledPorts(DevID d) throws IOException {
    return new int[0];
  }
  
  /**
   * Walks the same CLI menu as isVlanEnabled, then moves to the next field and parses the limit
   * from its prompt text.
   */
  public int getMaxVlansAllowed(DevID d) throws IOException {	  
      int ret = 30;
	  String addr = d.getIpAddress();
	  String whoami = NAME + " isVlanEnabled for voyager device : ";
	  String error = whoami + "Cli method invoked";
	  VlanManagerErrorStatus errorMsg;
	    try {  
	      InetAddress.getByName(addr);
	    } catch (UnknownHostException uhe) {
	      throw new IOException("Invalid Ip");
	    }
	    VlanManagerVoyagerCli vlanCli = new VlanManagerVoyagerCli(d, null);
	    errorMsg = vlanCli.loginToDevice();
	    if ((errorMsg.getErrorVal() == 2) || 
	  		  (errorMsg.getErrorVal() == 26)) {
	  	    vlanCli.logoutFromDevice();
	  	    throw new IOException("Error with CLI");
	    }
	    Pattern[] currentPattern = new Pattern[1];
	    currentPattern[0] = Pattern.compile("Cancel changes and return to previous");
	    vlanCli.telnetWrite("1");
	    String res = vlanCli.telnetRead(currentPattern);
	    if (res == null) {
	    	errorMsg.setErrorVal(2);	
			errorMsg.setTimedOut(true);
		    vlanCli.logoutFromDevice();
		    throw new IOException("Timeout Occured while connecting to device using CLI");
	    }
	    currentPattern[0] = Pattern.compile("for the switch to support");
	    // Tab, carriage return, tab moves the cursor so the maximum-VLANs prompt is printed, and
	    // the read waits for its trailing text.
	    vlanCli.telnetWrite("\t\r\t");
	    res = vlanCli.telnetRead(currentPattern);
	    if (res == null) {
	    	errorMsg.setErrorVal(2);	
			errorMsg.setTimedOut(true);
		    vlanCli.logoutFromDevice();
		    throw new IOException("Timeout Occured while connecting to device using CLI");
	    }
	    int index = res.indexOf("Enter the maximum number of VLANs");
	    if (index == -1) {
	    	errorMsg.setErrorVal(1);
	    	vlanCli.logoutFromDevice();
	    	throw new IOException("Error Occured while connecting to device using CLI");
	    }
	    // Cuts from the prompt start to ", for the switch to support", then skips "up to " (six
	    // characters); text ending "...up to 30" before the comma yields 30.
	    int idx = res.indexOf(", for the switch to support");
	    res = res.substring(index,idx);
	    index = res.indexOf("up to");	  
	    res = res.substring(index+6);
	    // A remainder that is not digits alone makes new Integer throw NumberFormatException,
	    // which is unchecked and propagates as is.
	    ret = new Integer(res);  	
	    vlanCli.logoutFromDevice();
	    return ret;
  }
  
  /**
   * Reads the count of configured VLANs from the same screen isVlanEnabled parses.
   */
  public int getMaxVlansConfigured(DevID d) throws IOException {
	  
	  int ret = 8;
	  String addr = d.getIpAddress();
	  String whoami = NAME + " getMaxVlansConfigured for voyager device : ";
	  String error = whoami + "Cli method invoked";
	  VlanManagerErrorStatus errorMsg;
	    try {  
	      InetAddress.getByName(addr);
	    } catch (UnknownHostException uhe) {
	      throw new IOException("Invalid Ip");
	    }
	    VlanManagerVoyagerCli vlanCli = new VlanManagerVoyagerCli(d, null);
	    errorMsg = vlanCli.loginToDevice();
	    if ((errorMsg.getErrorVal() == 2) || 
	  		  (errorMsg.getErrorVal() == 26)) {
	  	    vlanCli.logoutFromDevice();
	  	    throw new IOException("Error with CLI");
	    }
	    Pattern[] currentPattern = new Pattern[1];
	    currentPattern[0] = Pattern.compile("Cancel changes and return to previous");
	    vlanCli.telnetWrite("1");
	    String res = vlanCli.telnetRead(currentPattern);
	    if (res == null) {
	    	errorMsg.setErrorVal(2);	
			errorMsg.setTimedOut(true);
		    vlanCli.logoutFromDevice();
		    throw new IOException("Timeout Occured while connecting to device using CLI");
	    }
	    int index = res.indexOf("Total Number of VLANs");
	    if (index == -1) {
	    	errorMsg.setErrorVal(1);
	    	vlanCli.logoutFromDevice();
	    	throw new IOException("Error Occured while connecting to device using CLI");
	    }
	    // The value lies between "Total Number of VLANs" and "Actions"; after the colon two
	    // characters are skipped, so ": 8" directly followed by "Actions" parses to 8.
	    int idx = res.indexOf("Actions");
	    res = res.substring(index,idx);
	    index = res.indexOf(":");	  
	    res = res.substring(index+2);
	    ret = new Integer(res);  
	    
	    vlanCli.logoutFromDevice();
	    return ret;
	}
  
  public int getDefaultVlan(DevID d) throws IOException {
    return DEFAULT_VLAN;
  }
  
  public int getPrimaryVlan(DevID d) throws IOException {
    return getDefaultVlan(d);
  }
  
  /**
   * Returns null when no row carries this VLAN id; any failure is rethrown as IOException carrying
   * the device address.
   */
  public String getVlanName(DevID d, int vlanId) throws IOException { 
    String vlanName = null;
    try {
      open(d);
      vlanName = getStaticVlanName(vlanId);
      close();
      
      return vlanName;
    } catch (Exception nse) {
      // close is called only when a session field is set, since open may fail before creating one.
      if (m_snmp != null)
	close();
      throw new IOException(d.getIpAddress() + " " + nse.getMessage());
    }
  }
  
  /**
   * Returns a map from Integer VLAN id to name, built from one walk of the name and id columns.
   */
  public HashMap getVlanNames(DevID d) throws IOException {
	  HashMap vlanNames = null;
	  try {
	      open(d);
	      vlanNames = getStaticVlanNames();
	      close();
	      return vlanNames;
	    } catch (Exception nse) {
	      if (m_snmp != null)
		close();
	      throw new IOException(d.getIpAddress() + " " + nse.getMessage());
	    }
  }

  /**
   * Every VLAN on this device is reported as static, which matches getDynamicVlans returning an
   * empty array.
   */
  public boolean isStaticVlan(DevID d, int vlanId) 
    throws IOException, IllegalArgumentException {
    return true;
  }
  
  /**
   * Returns the VLAN ids in the order the walk returns them.
   */
  public int[] getVlans(DevID d) throws IOException, IllegalArgumentException {
    try {
      open(d);
      int [] vlans = getStaticVlans();
      close();
      return vlans;
    } catch (Exception nse) {
      if (m_snmp != null)
	close();
      throw new IOException(d.getIpAddress() + " " + nse.getMessage());
    }
  }
  
  public int[] getStaticVlans(DevID d) 
    throws IOException, IllegalArgumentException {
    try {
      open(d);
      int [] vlans = getStaticVlans();
      close();
      return vlans;
    } catch (Exception nse) {
      if (m_snmp != null)
	close();
      throw new IOException(d.getIpAddress() + " " + nse.getMessage());
    }
  }
  
  public int[] getDynamicVlans(DevID d) 
    throws IOException, IllegalArgumentException {
    return new int[0];
  }
  
  /**
   * getStaticVlans(d, portNum) opens and closes its own session; the close in this catch runs only
   * when m_snmp is set.
   */
  public int[] getVlans(DevID d, int portNum) 
    throws IOException, IllegalArgumentException {
    try {      
      return getStaticVlans(d, portNum);
    } catch (Exception nse) {
      if (m_snmp != null)
	close();
      throw new IOException(d.getIpAddress() + " " + nse.getMessage());
    }
  }

  /**
   * Returns tagged and untagged member ports; an unknown VLAN id gives an empty array.
   */
  public int[] getPorts(DevID d, int vlanId) 
    throws IOException, IllegalArgumentException {
    try {
      open(d);
      int [] vlanPorts = getStaticPorts(vlanId);
      close();
      return vlanPorts;
    } catch (Exception nse) {
      if (m_snmp != null)
	close();
      throw new IOException(d.getIpAddress() + " " + nse.getMessage());
    }
  }
  
  /**
   * getStaticPorts
   * specify static tagged & untagged ports,
   * don't care if it is enabled or disabled
   *
   * @param d DevID
   * @param vlanId int
   * @return int[]
   */
  public int[] getStaticPorts(DevID d, int vlanId) 
    throws IOException, IllegalArgumentException {
    return getPorts(d, vlanId);
  }

  /**
   * Same as getPorts but keeps only ports whose membership value is untagged.
   */
  public int[] getUntaggedPorts(DevID d, int vlanId) 
    throws IOException, IllegalArgumentException {
    try {
      open(d);
      int [] vlanPorts = getStaticUntaggedPorts(vlanId);
      close();
      return vlanPorts;
    } catch (Exception nse) {
      if (m_snmp != null)
	close();
      throw new IOException(d.getIpAddress() + " " + nse.getMessage());
    }
  }
  
  public int[] getForbiddenPorts(DevID d, int vlanId) 
    throws IOException, IllegalArgumentException {
    return new int[0];
  }
  
  /**
   * contains
   * check whether the port is a tagged or untagged member
   * of the vlan
   * @param d DevID
   * @param portNum int
   * @param vlanId int
   * @return boolean
   */
  public boolean contains(DevID d, int portNum, int vlanId) 
    throws IOException, IllegalArgumentException {
    // Tests membership by listing the VLAN's tagged and untagged ports and scanning them linearly.
    try {
      open(d);
      //look up the table index of the vlan id
      int vlanIdx = getVlanIndex(vlanId);
      int[] ports = getVlanPorts(vlanIdx);
      close();
      for (int i=0; i<ports.length; ++i)
	if (ports[i] == portNum) return true;
      return false;
    } catch (Exception nse) {
      if (m_snmp != null)
	close();	
      // Unlike the other wrappers, failures surface as IllegalArgumentException with a fixed text
      // rather than the cause's message.
      throw new IllegalArgumentException(d.getIpAddress() + 
				 " Unable to get ports for vlan: " + vlanId);
    }
  }
  
  /**
   * True when the port is a tagged member of at least one VLAN, checked across the whole
   * membership table.
   */
  public boolean isTaggedMode(DevID d, int portNum) 
    throws IOException, IllegalArgumentException {
    boolean isTaggedMode = false;
    try {
      open(d);
      isTaggedMode = checkIfAnyTaggedVlans(portNum);
      close(); 
      return isTaggedMode;
    } catch (Exception nse) {
      if (m_snmp != null)
	close();
      throw new IOException(d.getIpAddress() + " " + nse.getMessage());
    }
  }
  
  /**
   * Tagging is set per VLAN membership on this device, so there is no per-port mode to switch.
   */
  public void enableTaggedMode(DevID d, int portNum) 
    throws IOException, IllegalArgumentException {
    // nothing to do for this device
    return;
  }
  
  public void disableTaggedMode(DevID d, int portNum) 
    throws IOException, IllegalArgumentException {
    // nothing to do for this device
    return;
  }
  
  /**
   * Creates the VLAN only when its id is absent; an existing VLAN keeps its current name.
   */
  public void addVlan(DevID d, int vlanId, String vlanName) 
    throws IOException, IllegalArgumentException {
    try {
      open(d);
      checkAddVlan(vlanId, vlanName);
      close();
    } catch (Exception nse) {
      if (m_snmp != null)
	close();
      throw new IOException(d.getIpAddress() + " " + nse.getMessage());
    }  
  }

  /**
   * Ensures the VLAN exists, with a generated name if new, then writes the port's membership cell
   * as tagged.
   */
  public void addVlan(DevID d, int vlanId, int portNum) 
    throws IOException, IllegalArgumentException {
    try {
      open(d);
      //add the vlan if it does not exist yet
      checkAddVlan(vlanId, null);
      //look up the table index of the vlan
      int vlanIdx = getVlanIndex(vlanId);
      // Index 0 means the id was not found, since valid indexes start at 1 in getNextVlanIndex;
      // the IOException thrown here is caught and rewrapped below.
      if (vlanIdx == 0) {
        close();
        throw new IOException(d.getIpAddress() + 
				", unable to get vlan index for " + vlanId);
      }
      addTaggedPort(portNum, vlanId, vlanIdx);
      close();
    } catch (Exception nse) {
      if (m_snmp != null)
	close();
      throw new IOException(d.getIpAddress() + " " + nse.getMessage());
    }
  }
  
  /**
   * Removes the port from the VLAN whether it was a tagged or an untagged member.
   */
  public void removeVlan(DevID d, int vlanId, int portNum) 
    throws IOException, IllegalArgumentException {  
    try {
      open(d);
      //look up the table index of the vlan
      int vlanIdx = getVlanIndex(vlanId);
      if (vlanIdx == 0) {
        close();
        throw new IOException(d.getIpAddress() + 
				", unable to get vlan index for " + vlanId);
      }
      removeTaggedPort(portNum, vlanId, vlanIdx);
      close();
    } catch (Exception nse) {
      if (m_snmp != null)
	close();
      throw new IOException(d.getIpAddress() + " " + nse.getMessage());
    }  
  }

  /**
   * Deletes the VLAN row only when it has no member ports left; otherwise returns without changing
   * anything.
   */
  public void removeVlan(DevID d, int vlanId) 
    throws IOException, IllegalArgumentException {  
    try {
      open(d);
      //look up the table index of the vlan
      int vlanIdx = getVlanIndex(vlanId);
      if (vlanIdx == 0) {
        close();
        throw new IOException(d.getIpAddress() + 
				", unable to get vlan index for " + vlanId);
      }
      checkRemoveVlan(vlanId, vlanIdx);
      close();
    } catch (Exception nse) {
      if (m_snmp != null)
	close();
      throw new IOException(d.getIpAddress() + " " + nse.getMessage());
    }  
  }

  /**
   * Requires an open session; walks the name and id columns together, so column 0 is the name and
   * column 1 the id of each row, and returns the first matching name.
   */
  protected String getStaticVlanName(int vlanId) 
    throws Exception {
    String vname = null;
    Msg req = m_snmp.createMsg(m_ftarget);
    req.getPdu().addOid(OID_hpVlanIdentName);
    req.getPdu().addOid(OID_hpVlanDot1QID);
    WalkTable wt = m_snmp.walk(m_ftarget,req);
    if (!wt.getEndMsg().isOk()) {
      // The helper closes the session itself before throwing, so its caller's catch may call close
      // a second time.
      close();
      logMesg(wt.getEndMsg().getErrString());
      throw new RuntimeException("getStaticVlanName failed");
    }

    int id = 0;
    int len = wt.getNumRows();

    if (len > 0) {
      for (int i=0; i<len; i++) {
	id = wt.getVal(i,1).asInt();
	if (id == vlanId) {
	  vname = wt.getVal(i,0).asString();
	  return vname;
	}
      }
    }
    return vname;
  }
  
  /**
   * Requires an open session; if two rows carry the same id, the later row's name replaces the
   * earlier one in the map.
   */
  protected HashMap getStaticVlanNames()
	throws Exception {
	Msg req = m_snmp.createMsg(m_ftarget);
	req.getPdu().addOid(OID_hpVlanIdentName);
	req.getPdu().addOid(OID_hpVlanDot1QID);
	WalkTable wt = m_snmp.walk(m_ftarget,req);
	if (!wt.getEndMsg().isOk()) {
		close();
		logMesg(wt.getEndMsg().getErrString());
		throw new RuntimeException("getStaticVlanNames failed");
	}
	
	int len = wt.getNumRows();
	HashMap vlanNames = new HashMap(len);
	
	if (len > 0) {
		for (int i=0; i<len; i++) {
			String vName = wt.getVal(i,0).asString();
			int vId = wt.getVal(i,1).asInt();
			vlanNames.put(new Integer(vId),vName);
		}
	}
	return vlanNames;
  }

  /**
   * Requires an open session; one id per table row, in walk order.
   */
  protected int[] getStaticVlans() 
    throws Exception {
    Msg req = m_snmp.createMsg(m_ftarget);
    req.getPdu().addOid(OID_hpVlanDot1QID);
    WalkTable wt = m_snmp.walk(m_ftarget,req);
    if (!wt.getEndMsg().isOk()) {
      close();
      logMesg(wt.getEndMsg().getErrString());
      throw new RuntimeException("getStaticVlans failed");
    }

    int len = wt.getNumRows();
    int[] vlans = new int[len];
    if (len > 0) {
      for (int i=0; i<len; i++) {
	vlans[i] = wt.getVal(i,0).asInt();
      }
    }
    return vlans;
  }

  /**
   * Uses two walks: the first finds VLAN indexes where the port is a tagged or untagged member,
   * and the second maps each index to its VLAN id through the id column.
   */
  public int[] getStaticVlans(DevID d, int portNum) 
    throws IOException, IllegalArgumentException {
    int modeTagged = 1;
    int modeUntagged = 2;
    int idx = 0;
    Vector vlanVect = new Vector();
    try {
      open(d);
      Msg req = m_snmp.createMsg(m_ftarget);
      req.getPdu().addOid(OID_hpVlanMemberTagged2);
      WalkTable wt = m_snmp.walk(m_ftarget, req);
      if (!wt.getEndMsg().isOk()) {
	close();
	logMesg(wt.getEndMsg().getErrString());
	throw new RuntimeException("getStaticVlans failed");
      }
      
      int len = wt.getNumRows();
      for (int i=0; i<len; i++) {
	    // A membership OID ends in VLAN index then port, e.g. ...8.1.1.3.9 with value 1 means port
	    // 9 is tagged in the VLAN at index 3.
	    int portNumber = getLastNumberFromOid(wt.getOid(i,0).asOidString());
	    int mode = wt.getVal(i,0).asInt();
	    if (portNumber == portNum && 
		    (mode == modeTagged || mode == modeUntagged)) {
	    	//get vlan index, second to last number
		    String oidStr = wt.getOid(i,0).asOidString();
		    // getNumberFromOid counts from 1, so asking for token cnt-1 returns the second-to-last
		    // component, the VLAN index.
		    int cnt = getNumberOfOidItems(oidStr);
		    vlanVect.add(new Integer(getNumberFromOid(oidStr,
	    		cnt-1)));
	    }
      }
      
      // The same message object is reused, so its varbinds are cleared before the id column is
      // added.
      req.getPdu().clearVBs();
      req.getPdu().addOid(OID_hpVlanDot1QID);
      wt = m_snmp.walk(m_ftarget, req);
      if (!wt.getEndMsg().isOk()) {
	close();
	logMesg(wt.getEndMsg().getErrString());
	throw new RuntimeException("getStaticVlans failed again");
      }
      int numVlans = wt.getNumRows();
      idx = 0;
      // The result has one slot per matching membership row; an index with no row in the id column
      // leaves 0 in its slot.
      int[] vlans = new int[vlanVect.size()];

      for (int i=0; i<vlanVect.size(); i++) {
	    int idx2 = 0;
	    int j = 0;
	    idx = ((Integer)vlanVect.get(i)).intValue();
	    for (j=0; j<numVlans; j++) {
	    	// Row OID ...1.5.3 with value 20 maps index 3 to VLAN 20.
	    	idx2 = getLastNumberFromOid(wt.getOid(j,0).asOidString());
	    	if (idx2 == idx) {
	    		vlans[i] = wt.getVal(j,0).asInt();
	    		break;
	    	}
	    }
      }
      
      close();
      return vlans;
    } catch (Exception nse) {
      // Unlike the other wrappers, this catch closes without checking m_snmp.
      close();
      throw new IOException(d.getIpAddress() + " " + nse.getMessage());
    }
  }

  /**
   * Requires an open session; scans the id column and returns the last OID component of the first
   * row whose value matches, e.g. row ...1.5.5 holding 20 gives index 5 for VLAN 20, and returns 0
   * when no row matches.
   */
  protected int getVlanIndex(int vlanId) 
    throws Exception {
    Msg req = m_snmp.createMsg(m_ftarget);
    req.getPdu().addOid(OID_hpVlanDot1QID);
    WalkTable wt = m_snmp.walk(m_ftarget, req);
    if (!wt.getEndMsg().isOk()) {
      close();
      logMesg(wt.getEndMsg().getErrString());
      throw new RuntimeException("getStaticVlans failed");
    }
    int numVlans = wt.getNumRows();
    for (int i=0; i<numVlans; i++) {
      int id = wt.getVal(i,0).asInt();
      if (id == vlanId) {
    	  return getLastNumberFromOid(wt.getOid(i,0).asOidString());
      }
    }
    return 0;
  }
  
  /**
   * Returns an empty array for an unknown id instead of walking the table under index 0.
   */
  protected int[] getStaticPorts(int vlanId) 
    throws Exception, IllegalArgumentException {
    int vlanIdx = getVlanIndex(vlanId);
    if (vlanIdx == 0) return new int[0];
    return getVlanPorts(vlanIdx);
  }
  
  protected int[] getStaticUntaggedPorts(int vlanId) 
    throws Exception, IllegalArgumentException {
    int vlanIdx = getVlanIndex(vlanId);
    if (vlanIdx == 0) return new int[0];
    return getVlanUntaggedPorts(vlanIdx);
  }
  
  /**
   * Walks only the subtree under one VLAN index, so the last OID component of each row is a port;
   * ports come back in walk order.
   */
  protected int[] getVlanPorts(int vlanIndex) 
    throws Exception {
    int modeTagged = 1;
    int modeUntagged = 2;
    Vector portVect = new Vector();
    String oidAndIndex = OID_hpVlanMemberTagged2 + "." + vlanIndex;
    Msg req = m_snmp.createMsg(m_ftarget);
    req.getPdu().addOid(oidAndIndex);
    WalkTable wt = m_snmp.walk(m_ftarget, req);
    if (!wt.getEndMsg().isOk()) {
      close();
      logMesg(wt.getEndMsg().getErrString());
      throw new RuntimeException("getVlanPorts failed");
    }
    int walkSize = wt.getNumRows();
    for (int i=0; i<walkSize; i++) {
      int mode = wt.getVal(i,0).asInt();
      if ((mode == modeTagged) || (mode == modeUntagged)) {
		portVect.add(new Integer(getLastNumberFromOid(wt.getOid(i,0).asOidString())));
      }
    }
    int numPortsInVlan = portVect.size();
    int[] ports = new int[numPortsInVlan];
    for (int j=0; j<numPortsInVlan; j++) {
      ports[j] = ((Integer)portVect.get(j)).intValue();
    }
    return ports;
  } 
  
  /**
   * Same walk as getVlanPorts, keeping only untagged members.
   */
  protected int[] getVlanUntaggedPorts(int vlanIndex) 
    throws Exception {
    int modeTagged = 1;
    int modeUntagged = 2;
    Vector portVect = new Vector();
    String oidAndIndex = OID_hpVlanMemberTagged2 + "." + vlanIndex;
    Msg req = m_snmp.createMsg(m_ftarget);
    req.getPdu().addOid(oidAndIndex);
    WalkTable wt = m_snmp.walk(m_ftarget, req);
    if (!wt.getEndMsg().isOk()) {
      close();
      logMesg(wt.getEndMsg().getErrString());
      throw new RuntimeException("getStaticVlans failed");
    }
    int walkSize = wt.getNumRows();
    for (int i=0; i<walkSize; i++) {
      int mode = wt.getVal(i,0).asInt();
      if (mode == modeUntagged) {
		portVect.add(new Integer(getLastNumberFromOid(wt.getOid(i,0).asOidString())));
      }
    }
    int numPortsInVlan = portVect.size();
    int[] ports = new int[numPortsInVlan];
    for (int j=0; j<numPortsInVlan; j++) {
      ports[j] = ((Integer)portVect.get(j)).intValue();
    }
    return ports;
  }

  /**
   * checkIfAnyTaggedVlans
   * If no tagged vlans exist in the specifed port return 'false'
   * return 'true' if any vlan is in tagged mode for that port
   *
   * @param portNum int
   * @throws Exception
   * @throws IllegalArgumentException
   * @return boolean
   */
  protected boolean checkIfAnyTaggedVlans(int portNum) 
    throws Exception, IllegalArgumentException {
    int modeTagged = 1;
    Msg req = m_snmp.createMsg(m_ftarget);
    req.getPdu().addOid(OID_hpVlanMemberTagged2);
    WalkTable wt = m_snmp.walk(m_ftarget, req);
    if (!wt.getEndMsg().isOk()) {
      close();
      logMesg(wt.getEndMsg().getErrString());
      throw new RuntimeException("getStaticVlans failed");
    }
    int walkSize = wt.getNumRows();
    for (int i=0; i<walkSize; i++) {
      int portNumber = getLastNumberFromOid(wt.getOid(i,0).asOidString());
      int mode = wt.getVal(i,0).asInt();
      if ((portNumber == portNum) && (mode == modeTagged)) {
			return true;
      }
    }
    return false;
  }

  /**
   * One set on the cell for this VLAN index and port; the write replaces whatever membership value
   * the cell held, including untagged.
   */
  protected void addTaggedPort(int portNum, int vlanId, int vlanIdx) 
    throws Exception, IllegalArgumentException {
    int modeTagged = 1;
    int modeUntagged = 2;
    //create oid, index is vlan index and portNum
    String oid = OID_hpVlanMemberTagged2 + "." + vlanIdx + "." + portNum;
    Msg req = m_snmp.createMsg(m_ftarget);
    req.getPdu().addVB(oid, new AsnObj(modeTagged));
    Msg resp = m_snmp.set(m_ftarget, req);
    if (!resp.isOk()) {
      logMesg(resp.getErrString());
      throw new RuntimeException("addTaggedPort");
    }
  }
  
  /**
   * Writes 3 into the membership cell, which removes the port from this VLAN whether it was tagged
   * or untagged.
   */
  protected void removeTaggedPort(int portNum, int vlanId, int vlanIdx) 
    throws Exception, IllegalArgumentException {
    int modeTagged = 1;
    int modeUntagged = 2;
    int modeNo = 3;
    //create oid, index is vlan index and portNum
    String oid = OID_hpVlanMemberTagged2 + "." + vlanIdx + "." + portNum;
    Msg req = m_snmp.createMsg(m_ftarget);
    req.getPdu().addVB(oid, new AsnObj(modeNo));
    Msg resp = m_snmp.set(m_ftarget, req);
    if (!resp.isOk()) {
      logMesg(resp.getErrString());
      throw new RuntimeException("removeTaggedPort");
    }
  }
  
  /**
   * getStaticPorts repeats the id-to-index lookup and returns empty only when neither tagged nor
   * untagged members remain.
   */
  protected void checkRemoveVlan(int vlanId, int vlanIdx) 
    throws Exception, IllegalArgumentException {
    //chck if there is any tagged or untagged port on this
    //vlan
    int[] portList = getStaticPorts(vlanId);
    if (0 != portList.length) 
      return;
    //remove the vlan
    removeVlan(vlanId, vlanIdx);
  }
 
  /**
   * Linear search over all VLAN ids fetched by a fresh walk.
   */
  protected boolean findVlan(int vlanId) 
    throws Exception {
    int [] vlanList = getStaticVlans();
    for (int i=0; i<vlanList.length; ++i) 
      if (vlanList[i] == vlanId) return true;
    return false;
  }
  
  /**
   * Returns the smallest index from 1 to the row count that is not in use; with indexes 1, 2 and 4
   * there are three rows, 3 is missing and is returned, while with 1, 2 and 3 the result is 4.
   */
  protected int getNextVlanIndex() 
    throws Exception {
    //find the next availabel index for vlan table
    //check for gaps in vlan indexes, if gap exists,
    //return the gap index. if not, return the number
    //of vlans plus one
    Msg req = m_snmp.createMsg(m_ftarget);
    req.getPdu().addOid(OID_hpVlanDot1QID);
    WalkTable wt = m_snmp.walk(m_ftarget, req);
    if (!wt.getEndMsg().isOk()) {
      close();
      logMesg(wt.getEndMsg().getErrString());
      throw new RuntimeException("getStaticVlans failed");
    }
    int numVlans = wt.getNumRows();
    int idx = 0;
    boolean idxFound = false;
    // Each candidate is checked against every row, so the cost grows with the square of the row
    // count.
    for (int availIdx=1; availIdx<=numVlans; availIdx++) {
      idxFound = false;
      for (int i=0; i<numVlans; i++) {
		idx = getLastNumberFromOid(wt.getOid(i,0).asOidString());
		if (availIdx == idx) {
	  		idxFound = true;
	  		break;
		}
      }
      if (idxFound == false) return availIdx;
    }
    return (numVlans + 1);
  }
  
  /**
   * Creates the row in one set request carrying name, row status, VLAN id and type together; a
   * null name becomes "VLAN-" plus the id, e.g. "VLAN-23".
   */
  protected void addVlan(int vlanId, String vlanName, int vlanIdx) 
    throws Exception {
    //create a vlan using snmp
    if (vlanName == null) vlanName = "VLAN-" + vlanId;
    int typeStatic = 1;
    String hpVlanIdentName = OID_hpVlanIdentName + "." + vlanIdx;
    String hpVlanIdentStatus = OID_hpVlanIdentStatus + "." + vlanIdx;
    String hpVlanDot1QID = OID_hpVlanDot1QID + "." + vlanIdx;
    String hpVlanIdentType = OID_hpVlanIdentType + "." + vlanIdx;
    try {
      Msg req = m_snmp.createMsg(m_ftarget);
      req.getPdu().addVB(hpVlanIdentName, new AsnObj(vlanName));
      req.getPdu().addVB(hpVlanIdentStatus, new AsnObj(RS_CREATE_AND_GO));
      req.getPdu().addVB(hpVlanDot1QID, new AsnObj(vlanId));
      req.getPdu().addVB(hpVlanIdentType, new AsnObj(typeStatic));
      Msg resp = m_snmp.set(m_ftarget, req);
      if (!resp.isOk()) {
	    logMesg(resp.getErrString());
	    throw new RuntimeException("addVlan");
      }
    } catch (Exception nmex) {
      // Any failure, including the one thrown just above, is rethrown with the VLAN id and index
      // added to the message.
      String errMsg = "addVlan failed for vlan Id " + vlanId + ", index " + vlanIdx + "; " + nmex.getMessage();
      throw new Exception(errMsg);
    }
  }
  
  /**
   * Deletes the whole row at this index by setting its row status to destroy.
   */
  protected void removeVlan(int vlanId, int vlanIdx) 
    throws Exception {
    //destroy the vlan table row
    String oid = OID_hpVlanIdentStatus + "." + vlanIdx;
    Msg req = m_snmp.createMsg(m_ftarget);
    req.getPdu().addVB(oid, new AsnObj(RS_DESTROY));
    Msg resp = m_snmp.set(m_ftarget, req);
    if (!resp.isOk()) {
      logMesg(resp.getErrString());
      throw new RuntimeException("removeVlan");
    }
  }
  
  /**
   * The existence check, the index search and the create are separate SNMP requests run in that
   * order on the open session.
   */
  protected void checkAddVlan(int vlanId, String vlanName) 
    throws Exception {
    if (!findVlan(vlanId)) {
      //if doesn't exist get next available index and add vlan
      int nextIndex = getNextVlanIndex();
      addVlan(vlanId, vlanName, nextIndex);
    }
  }
  
  /**
   * Returns the index-th dot-separated component counted from 1; StringTokenizer skips the leading
   * dot, so ".1.3.6" with index 2 gives 3, and any index of 1 or less gives the first component.
   */
  @Override
  protected int getNumberFromOid(String str, int index) {
	StringTokenizer token = new StringTokenizer(str,".");
	int j = 0;
	for (j=0; j<index-1; j++) token.nextToken();
	return Integer.valueOf(token.nextToken()).intValue();
  }
  
  /**
   * Counts dot-separated components, e.g. ".1.3.6" gives 3.
   */
  protected int getNumberOfOidItems(String str) {
	String item = "";
	int count = 0;
	StringTokenizer token = new StringTokenizer(str,".");
    while (token.hasMoreTokens()) {
    	count++;
    	item = token.nextToken();
    }
    return count;
  }

  /**
   * getIpType
   *
   * @param d DevID
   * @param vlanId int
   * @return int
   * @throws IOException
   */
  public int getIpType(DevID d, int vlanId) throws IOException {
     int ipType = INVALID_VLAN;
     String vlanName = null;
     // getVlanName opens and closes its own session, so this method opens a second one below.
     vlanName = getVlanName(d,vlanId);
     logMesg("Vlan name:"+vlanName);
     if (vlanName == null) {
         throw new IOException(d.getIpAddress() + " " + 
				   "Vlan Name is null");
     }    
     try {
         open(d);
         Msg req = m_snmp.createMsg(m_ftarget);
         req.getPdu().addOid(OID_ifDescr);
         WalkTable wt = m_snmp.walk(m_ftarget, req);
         if (!wt.getEndMsg().isOk()) {
        	close();
        	logMesg(wt.getEndMsg().getErrString());
        	throw new RuntimeException("getStaticVlans failed");
         } 
         //find the interface whose description is the vlan name
         int len = wt.getNumRows();
         int ifNum = 0;
         for(int i=0; i<len; i++) {
             String ifName = wt.getVal(i,0).asString();
             if (ifName.equals(vlanName)) {
                 String temp = wt.getOid(i,0).asOidString();
                 // The text after the last dot is the interface index, e.g. a row ending ".1005"
                 // gives 1005.
                 ifNum = temp.lastIndexOf(".")+1;
                 temp = temp.substring(ifNum);
                 ifNum = Integer.parseInt(temp);
                 break;
             }
         }
         // ifNum stays 0 when no description matched; the IOException is caught below and rethrown
         // with the address added again.
         if(ifNum==0) {
            throw new IOException(d.getIpAddress() + " " + 
				   "No such Vlan Name/Id");
         }
         // getSnmpValString returns the value as text, so it is parsed back into an int.
         ipType = new Integer(getSnmpValString(OID_hpicfIpConfigAdminStatus+"."+ifNum)).intValue();
     } catch (Exception nme) {
    	if (m_snmp != null)
     		close();
     	throw new IOException(d.getIpAddress() + " " + nme.getMessage());
     }
     // close runs here only on success, because the catch already closed on failure.
     close();
     return ipType;
  }
  
  /**
   * Has an empty body; the session comes from open(d), not from these values.
   */
  public void setSnmpInfo(String ipAddr, String readComName , String writeComName){}
  
  /**
   * Prints read results to standard output and then writes to the device: it creates VLAN 23 and
   * adds port 9 to it as tagged.
   */
  public void unitTest1(DevID d) {
      try {
		System.out.print("Get all subnets: ");
		ArrayList subnets = getSubnets(d);
		for (int i = 0; i < subnets.size(); i++) {
	  		SubnetInfo subnet = (SubnetInfo)subnets.get(i);
	  		System.out.println("Subnet info: " + subnet.ipAddr + "," + 
			     subnet.ifIndex + "," + subnet.subnetMask + "," +
			     subnet.vlanName);
		}
		System.out.println("*** Get all vlans on a device");
		int[] vlans = this.getVlans(d);
		for (int i = 0; i < vlans.length; i++) {
	    	System.out.println("Vlan id: " + vlans[i] + "," + getVlanName(d,vlans[i]) + 
		    		", isStatic: " + isStaticVlan(d,vlans[i])  + ", ip type: " +
		     		getIpType(d,vlans[i]));
		}
		System.out.println("*** Get all vlans on port 43");
		int[] vlans2 = getVlans(d,1);
		for (int i = 0; i < vlans2.length; i++) {
	    	System.out.println("Vlan id: " + vlans2[i] + "," +
		      getVlanName(d,vlans2[i]) + ", isStatic: " +
		      isStaticVlan(d,vlans2[i]));
		}
		System.out.println("*** Get all ports for vlan 1");
		int[] ports = getPorts(d,1);
		for (int i = 0; i < ports.length; i++) {
	    	System.out.print(ports[i] + ",");
		}
		System.out.println("");
		System.out.println("*** Get all untagged ports for vlan 2");
		int[] ports2 = getUntaggedPorts(d,2);
		for (int i = 0; i < ports2.length; i++) {
	    	System.out.print(ports2[i] + ",");
		}
		System.out.println("");
		System.out.println("*** test contain");
		System.out.println("is port 1 in vlan 15? " + contains(d,1,15));
		System.out.println("is port 9 in vlan 15? " + contains(d,9,15));
		System.out.println("*** check tagged port");
		System.out.println("is port 1 tagged mode? " + isTaggedMode(d,1));
		System.out.println("is port 9 tagged mode? " + isTaggedMode(d,9));
		System.out.println("add vlan 23 on port 9");
		// Creates VLAN 23 if absent, then sets port 9 as a tagged member.
		addVlan(d,23,"vlan-23");
		addVlan(d,23,9);
		System.out.println("get all vlan names");
		HashMap vlanNames = getVlanNames(d);
		for (Iterator iter = vlanNames.entrySet().iterator(); iter.hasNext();) 
		{
			Map.Entry mapEnt = (Map.Entry)iter.next();
			int vId = ((Integer)mapEnt.getKey()).intValue();
			String vName = (String)mapEnt.getValue();
			System.out.println("Vid: " + vId + ", Name: " + vName);
		  }
		System.out.println("Done!!!");
      } catch(Exception ex) {
		ex.printStackTrace();
      }
  }
  
  /**
   * Requires an open session; issues one get and returns the first varbind's value as a string,
   * throwing a RuntimeException after logging on error.
   */
  private String getSnmpValString(String oid) 
    throws IOException {
      Msg req = m_snmp.createMsg(m_ftarget);
      req.getPdu().addOid(oid);
      Msg resp = m_snmp.get(m_ftarget, req);
      String value = "";
      if (resp.isOk()) {
    	    Pdu pdu = resp.getPdu();
            value = pdu.getVal(0).stringValue();
            return value;
      }
      logMesg(resp.getErrString());
      throw new RuntimeException("getSnmpValString failed");
  }
  
  /**
   * With three or more arguments the first replaces the default address; a DevID is built from the
   * resolved address and passed to unitTest1, which changes the device.
   */
  public static void main(String[] args) {
      String ipAddr = "203.0.113.30 ";
      String commStr = "public";
      String password = "<password>";
      if(args.length>=3) {
	  ipAddr = args[0];
	  commStr = args[1];
	  password = args[2];
      }
	try {
	    HpOldVlanDevice dev= new HpOldVlanDevice();
	    DevID id = new DevID(InetAddress.getByName(ipAddr), "Voyager");
	    dev.unitTest1(id);
	} catch(Exception ex) {
	    System.out.println("Failed: " + ex.getMessage());
	    ex.printStackTrace();
	}
    }
}
