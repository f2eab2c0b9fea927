/*
 * Reads vlan, port-membership, GVRP and subnet information from a switch over SNMP, using the
 * dot1q, interface and vendor OIDs declared as constants below. Most public methods that take a
 * DevID open a session, do their work through a protected or private helper that builds requests
 * on m_snmp and m_ftarget, then close it; the helpers assume a session is already open and do not
 * close it themselves. Vlan port sets arrive as octet-string bitmaps, which getBitInBitmap reads
 * most significant bit first, and the ifIndex list cached in m_ifIndexList chooses which bits to
 * test. getSubnets joins the ip address table with per-interface lookups to attach a vlan name to
 * each address, and getIpType builds on that result. The DevID-level add, remove and tagged-mode
 * methods do nothing, and main runs a manual test against a live device.
 */
package com.hp.nis.drivers.vlans;

import com.hp.nis.discovery.common.SubnetInfo;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.DeviceDataIF;
import com.procurve.netmgmt.core.fsnmp.AsnObj;
import com.procurve.netmgmt.core.fsnmp.Msg;
import com.procurve.netmgmt.core.fsnmp.Pdu;
import com.procurve.netmgmt.core.fsnmp.WalkTable;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/************************************************************************
 ** 
 ** NAME
 **
 ** 	Hp94xxDevice - 
 ** 
 ** DESCRIPTION
 **
 **	Gets vlan information from Hp94xx devices over SNMP.
 ************************************************************************/
public class Hp94xxDevice extends VlanDevice
{
    public static String NAME = "Hp94xxDevice";
    
    /** 
     ** Fields/Variables
     **/

    // starting oid of vlan table
    static final String OID                      = ".1.3.6.1.2.1";
    
    
    // starting oid for dot1qVlan (to get Max supported vlans and num Vlans);
    static final String OID_DOT1                 = ".1.3.6.1.2.1.17";
    
    /**
     * Constants that end in a dot are prefixes: a vlan id or ifIndex is appended to them to
     * address one instance in a single get, as in OID_dot1qVlanStaticEgressPorts + vlanid. Some,
     * such as OID_dot1qVlanStaticName and OID_ifDescr, are also walked as whole columns.
     */
    static final String OID_VLAN                 = ".1.3.6.1.2.1.17.7.1.4";
    static final String OID_dot1dBaseNumPorts    = ".1.3.6.1.2.1.17.1.2.0";
    static final String OID_dot1dBasePort        = ".1.3.6.1.2.1.17.1.4.1.1";
    static final String OID_dot1qVlanCurrentEgressPorts = ".1.3.6.1.2.1.17.7.1.4.2.1.4";
    static final String OID_dot1qVlanCurrentUntaggedPorts = ".1.3.6.1.2.1.17.7.1.4.2.1.5";
    static final String OID_dot1qVlanStatus      = ".1.3.6.1.2.1.17.7.1.4.2.1.6";
    static final String OID_dot1qVlanStaticName  = ".1.3.6.1.2.1.17.7.1.4.3.1.1.";
    static final String OID_dot1qVlanStaticEgressPorts = ".1.3.6.1.2.1.17.7.1.4.3.1.2.";
    static final String OID_dot1qVlanForbidEgressPorts = ".1.3.6.1.2.1.17.7.1.4.3.1.3";
    static final String OID_dot1qVlanStaticUntaggedPorts = ".1.3.6.1.2.1.17.7.1.4.3.1.4.";
    static final String OID_dot1qVlanStaticRowStatus = ".1.3.6.1.2.1.17.7.1.4.3.1.5";
    static final String OID_enterprises          = ".1.3.6.1.4.1";
    static final String OID_hpicfBridgeMaxVlans  = ".1.3.6.1.4.1.11.2.14.11.5.1.12.1.1.1.0";
    static final String OID_hpicfBridgePrimaryVlan = ".1.3.6.1.4.1.11.2.14.11.5.1.12.1.1.3";
    static final String OID_hpicfBridgeVlanConfigStatus = "";
    static final String OID_dot1qMaxSupportedVlans = ".1.3.6.1.2.1.17.7.1.1.3.0";
    static final String OID_dot1qNumVlans        = ".1.3.6.1.2.1.17.7.1.1.4.0";
    static final String OID_dot1qGvrpStatus      = ".1.3.6.1.2.1.17.7.1.1.5.0";
    static final String OID_dot1qPortAcceptableFrameTypes = ".1.3.6.1.2.1.17.7.1.4.5.1.2";
    static final String OID_dot1qPortIngressFiltering = ".1.3.6.1.2.1.17.7.1.4.5.1.3";
    static final String OID_dot1qPortGvrpStatus  = ".1.3.6.1.2.1.17.7.1.4.5.1.4";
    static final String OID_hpicfIpConfigTable   = ".1.3.6.1.4.1.11.2.14.11.1.4.8.1";
    static final String OID_hpicfIpConfigAdminStatus = ".1.3.6.1.4.1.11.2.14.11.1.4.8.1.1.6.";
    static final String OID_ifDescr              = ".1.3.6.1.2.1.2.2.1.2.";
    static final String OID_MaxVlansConfigured   = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.1.19.0";
    static final String OID_DefaultVlanId        = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.1.38.0";

    /*
    ** Fields for Router Interface (Default Vlan) for setting management ip address. 
    */
    // Switch Vlan tree starting OID
    static final String OID_hpSwitch = ".1.3.6.1.4.1.11.2.3.7.11.12";

    // Virtual Ethernet interface Mapping to a Vlan OID
    static final String OID_snVLanByPortCfgRouterIntf = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.2.7.1.22.";
    
    // Subnet mask for Ethernet interface OID
    static final String OID_snRtIpPortIfSubnetMask = ".1.3.6.1.4.1.11.2.3.7.11.12.2.2.18.1.3";
    
    //Vlan id of an interface OID
    static final String OID_snSwIfVlanId = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.3.5.1.24.";
    
    //Vlan Name OID
    static final String OID_snVLanByPortCfgVLanName = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.2.7.1.21.";
    
    //Virtual Ethernet interface identifier
    static final String CONST_VIRTUAL_ETHERNET_IF = "v";
    
    // SNMP Row Status Const
    static final int RS_CREATE_AND_GO = 4;
    static final int RS_DESTROY       = 6;

    // Vlan Status Consts
    static final int DEFAULT_VLAN	= 1;	
    static final int INVALID_VLAN	= -1;

    // IP configuration types
    static final int IP_DISABLE = 1;
    static final int IP_STATIC  = 2;
    static final int IP_LEARN   = 3;

    /**
     * Set by getNumPorts and fillIfIndexList from the last number of the first row's OID in their
     * walk; it is only written and printed here.
     */
    int m_firstIfIndex = 0; // first port number.
    /**
     * Holds Integer ifIndex values in walk order. It is filled once per instance by
     * fillIfIndexList and then reused by every port-bitmap decode, so it is never refreshed while
     * the object lives.
     */
    Vector m_ifIndexList = null; // stores all the ifIndices of all ports.

    public Hp94xxDevice() {
    }

    /* Returns the ip address of the device. */
    public String getAddr(DevID addr) {
        return addr.getIpAddress();
    }   

    /**
     * Accepts every device: the three getString calls run, but their results do not affect the
     * returned true.
     */
    @Override
    public boolean myDevice(DeviceDataIF dev) {
        dev.getString(13);
        dev.getString(15);
        dev.getString(12);
        return true;
    }

    /* Returns true if the vlan capability is enabled on this device */
    public boolean isVlanEnabled(DevID addr) 
      throws IOException {
        return true;
    }

    /* Returns true if the gvrp capability is enabled on this device */
    public boolean isGvrpEnabled(DevID addr)
      throws IOException {
	// open is called outside the try, so a failure to open reaches the caller as is, without the
	// address prefix that the catch below adds.
	open(addr);
	int typeEnabled = 1;
        try {
	    Msg req = m_snmp.createMsg(m_ftarget);
	    req.getPdu().addOid(OID_dot1qGvrpStatus);
	    Msg resp =  m_snmp.get(m_ftarget, req);
	    close();
	    // The session is closed before the response is examined, so the error path and the value
	    // read below both work only on the already received message.
	    if (!resp.isOk()) {
		logMesg(resp.getErrString());
		throw new RuntimeException("Hp94xxDevice isGvrpEnabled failed");
	    }
	    Pdu pdu = resp.getPdu();
	    int type = pdu.getVal(0).asInt();	    	    
	    // Only a status value of exactly 1 counts as enabled; any other integer, such as 2,
	    // returns false.
	    if (type != typeEnabled)
		return false;
	    else
		return true;
		
	}  catch (Exception nse) {
            if (m_snmp != null)
                close();
            throw new IOException(addr.getIpAddress() + " " + 
                                  nse.getMessage());
        }
    }
    
    /**
     * Wrapper around the session-dependent getGvrpDisabledPorts(): any failure closes the session
     * if one exists and is rethrown as an IOException whose message starts with the device
     * address.
     */
    public int[] getGvrpDisabledPorts(DevID addr)
	throws IOException {
	int disabledPorts[];
        try {
            open(addr);
	    disabledPorts = getGvrpDisabledPorts();
            close();
        } catch (Exception nse) {
            if (m_snmp != null)
                close();
            throw new IOException(addr.getIpAddress() + " " + 
                                  nse.getMessage());
        }	
	return disabledPorts;
    }
    /* Returns the maximum number of supported VlanId  */
    public int getMaxVlansAllowed(DevID addr)
      throws IOException {
        // Reads the dot1qMaxSupportedVlans scalar with one get. A non-ok response becomes a
        // RuntimeException, which the catch turns into an IOException carrying the address.
        try {
            open(addr);
	    Msg req = m_snmp.createMsg(m_ftarget);
	    req.getPdu().addOid(OID_dot1qMaxSupportedVlans);
	    Msg resp =  m_snmp.get(m_ftarget, req);
	    close();
	    if (!resp.isOk()) {
		logMesg(resp.getErrString());
		throw new RuntimeException("Hp94xxDevice getMaxVlansAllowed failed");
	    }
	    Pdu pdu = resp.getPdu();
	    int max = pdu.getVal(0).asInt();	    
	    return max;
		
	}  catch (Exception nse) {
            if (m_snmp != null)
                close();
            throw new IOException(addr.getIpAddress() + " " + 
                                  nse.getMessage());
        }
    }

    /* Returns the maximum number of configurable vlan id */
    public int getMaxVlansConfigured(DevID addr) 
      throws IOException {
        // Reads the vendor maximum-vlans scalar and logs its OID and value. The session is closed
        // only on the success path; errors are closed in the catch.
        int maxvalue = 0;
        try {
            open(addr);
	    Msg req = m_snmp.createMsg(m_ftarget);
	    req.getPdu().addOid(OID_hpicfBridgeMaxVlans);
	    Msg resp =  m_snmp.get(m_ftarget, req);
	    if (!resp.isOk()) {
		logMesg(resp.getErrString());
		throw new RuntimeException("getMaxVlansConfigured failed");
	    }
	    Pdu pdu = resp.getPdu();    
	    logMesg("" + pdu.getOid(0).stringValue() + "]");
	    logMesg("Value: [" + pdu.getVal(0).stringValue() + "]");
	    maxvalue = pdu.getVal(0).asInt();
	    
	    close();
		
        } catch (Exception nse) {
            if (m_snmp != null)
                close();
            throw new IOException(addr.getIpAddress() + " " + 
                                  nse.getMessage());
        }
	// A stored value of 0 is treated as not configured, and the device's dot1q maximum is used
	// instead; getMaxVlansAllowed opens and closes its own session, so this runs after the first
	// session is closed.
	if (maxvalue == 0)
	    maxvalue = getMaxVlansAllowed(addr);
        return maxvalue;
    }

    /* Returns the default vlan id */
    public int getDefaultVlan(DevID addr)
      throws IOException {
        // Single get of OID_DefaultVlanId. The value is returned from inside the try, so the 0
        // initializer is never returned on success.
        int defaultVlan = 0;
        try {
            open(addr);
	    Msg req = m_snmp.createMsg(m_ftarget);
	    req.getPdu().addOid(OID_DefaultVlanId);
	    Msg resp =  m_snmp.get(m_ftarget, req);
	    if (!resp.isOk()) {
		logMesg(resp.getErrString());
		throw new RuntimeException("getDefaultVlan failed");
	    }
	    Pdu pdu = resp.getPdu();    
	    logMesg("" + pdu.getOid(0).stringValue() + "]");
	    logMesg("Value: [" + pdu.getVal(0).stringValue() + "]");
	    defaultVlan = pdu.getVal(0).asInt();
	    
	    close();
	    return defaultVlan;
		
	}  catch (Exception nse) {
            if (m_snmp != null)
                close();
            throw new IOException(addr.getIpAddress() + " " + 
                                  nse.getMessage());
        }
    }

    /**
     ** Returns the default primary vlan.
     **/
    public int getPrimaryVlan(DevID addr)
      throws IOException {
      return 0;      // no such concept
	
    }    

    /* Returns the name of the VLAN with the specified vlanId or null
       if information is not available for it.
    */
    public String getVlanName(DevID addr, int vlanId)
      throws IOException {
      
        // Stays null when the vlan id has no row in the static name table; getStaticVlanName walks
        // the whole table to find it.
        String vlanName = null;
        try {
            open(addr);
            vlanName = getStaticVlanName(vlanId);
            close();
        } catch (Exception nse) {
            if (m_snmp != null)
               close();
            throw new IOException(addr.getIpAddress() + " " + 
               nse.getMessage());
        }
        return vlanName;
    }
    
    
    /**
     * Map from Integer vlan id to static name, built by one walk in getStaticVlanNames.
     */
    public HashMap getVlanNames(DevID addr)
       throws IOException {
        
        HashMap vlanNames = null;
        try {
           open(addr);
           vlanNames = getStaticVlanNames();
           close();
        } catch (Exception nse) {
           if (m_snmp != null)
              close();
           throw new IOException(addr.getIpAddress() + " " +
              nse.getMessage());
        }
        return vlanNames;
    }
    /* Returns true if the vlan is a static vlan otherwise false */
    public boolean isStaticVlan(DevID addr, int vlanId) 
      throws IOException, IllegalArgumentException {
        // The inner isStaticVlan returns false for a missing vlan, so an IOException here signals
        // a transport or device error, not absence.
        try {
            open(addr);
            boolean isStatic = isStaticVlan(vlanId);
            close();
            return isStatic;
        } catch (Exception nse) {
            if (m_snmp != null)
                close();
            throw new IOException(addr.getIpAddress() + " " + 
                                  nse.getMessage());
        }
    }

    /* Returns array of defined vlan ids */
    public int[] getVlans(DevID addr) 
      throws IOException, IllegalArgumentException {
        // Same pattern as the other DevID wrappers: open, call the helper that uses the open
        // session, close, and on any exception close only if m_snmp is non-null before rethrowing
        // with the address.
        try {
            open(addr);

            int[] vlans = getCurrentVlans();
            close();
            return vlans;
        } catch (Exception nse) {
            if (m_snmp != null)
                close();
            throw new IOException(addr.getIpAddress() + " " + 
                                  nse.getMessage());
        }
        
    }

    /* Returns array of defined static vlan ids */
    public int[] getStaticVlans(DevID addr)
      throws IOException, IllegalArgumentException {
        try {
            open(addr);
            int[] vlans = getStaticVlans();
            close();
            return vlans;
        } catch (Exception nse) {
            if (m_snmp != null)
                close();
            throw new IOException(addr.getIpAddress() + " " + 
                                  nse.getMessage());
        }
    }

    /* Returns array of defined dynamic vlan ids */
    public int[] getDynamicVlans(DevID addr)
      throws IOException, IllegalArgumentException {
        try {
            open(addr);
            int[] vlans = getDynamicVlans();
            close();
            return vlans;
        } catch (Exception nse) {
            if (m_snmp != null)
                close();
            throw new IOException(addr.getIpAddress() + " " + 
                                  nse.getMessage());
        }
    }

    /* Returns array of vlan ids for the given interface where
       interface index starts at 1 and ends with the max number
       of ports.
    */
    public int[] getVlans(DevID addr, int portnum) 
      throws IOException, IllegalArgumentException {
        try {
            open(addr);
            // Port numbers are 1-based here; getCurrentVlans tests bit portnum-1 of each vlan's
            // current egress bitmap.
            int[] vlans = getCurrentVlans(addr, portnum);
            close();
            return vlans;

        } catch (Exception nse) {
            if (m_snmp != null)
                close();
            throw new IOException(addr.getIpAddress() + " " + 
                                  nse.getMessage());
        }
    }

    /* Returns array of ports that belong to the vlan */
    public int[] getPorts(DevID addr, int vlanId) 
      throws IOException, IllegalArgumentException {
        try {
            open(addr);

            // The returned numbers are ifIndex values taken from m_ifIndexList, not bit positions.
            int[] ports = getCurrentPorts(vlanId);
            close();
            return ports;

        } catch (Exception nse) {
            if (m_snmp != null)
                close();
            throw new IOException(addr.getIpAddress() + " " + 
                                  nse.getMessage());
        }
    }

    /* Returns array of static ports that belong to the vlan */
    public int[] getStaticPorts(DevID addr, int vlanId) 
      throws IOException, IllegalArgumentException {
        try {
            open(addr);

            int[] ports = getStaticPorts(vlanId);
            close();
            return ports;

        } catch (Exception nse) {
            if (m_snmp != null)
                close();
            throw new IOException(addr.getIpAddress() + " " + 
                                  nse.getMessage());
        }
    }

    /* Returns array of untagged ports that belong to the vlan */
    public int[] getUntaggedPorts(DevID addr, int vlanId) 
      throws IOException, IllegalArgumentException {
        try {
            open(addr);

            // Uses a single get on the static untagged bitmap of this vlan, so an unknown vlan id
            // fails instead of returning an empty array.
            int[] ports = getStaticUntaggedPorts(vlanId);
            close();
            return ports;

        } catch (Exception nse) {
            if (m_snmp != null)
                close();
            throw new IOException(addr.getIpAddress() + " " + 
                                  nse.getMessage());
        }
    }

    /* Forbidden ports are not supported; always returns null. */
    public int[] getForbiddenPorts(DevID addr, int vlanId) 
      throws IOException, IllegalArgumentException {
        return null;
    }

    /* Not supported; always returns false. */
    public boolean contains(DevID addr, 
                            int portnum, int vlanId) 
      throws IOException, IllegalArgumentException {
        return false;
    }

    /* Not supported; does nothing. */
    public void enableTaggedMode(DevID addr, int interfaceIndex)
      throws IOException, IllegalArgumentException {
    }

    /* Not supported; does nothing. */
    public void disableTaggedMode(DevID addr, int interfaceIndex)
      throws IOException, IllegalArgumentException {
    }

    /* Tagged vlan operation mode is always reported as enabled. */
    public boolean isTaggedMode(DevID addr, int interfaceIndex)
      throws IOException, IllegalArgumentException {
        return true;
    }
    
    /* Not supported; does nothing. */
    public void addVlan(DevID addr,
                        int vlanId, String vlanName) 
      throws IOException, IllegalArgumentException {
    }

    /* Not supported; does nothing. */
    public void addVlan(DevID addr,
                        int vlanId, int port) 
      throws IOException, IllegalArgumentException {
    }
    
    /* Not supported; does nothing. */
    public void removeVlan(DevID addr, 
                           int vlanId, int portnum) 
      throws IOException, IllegalArgumentException {
    }
    
    /* Not supported; does nothing. */
    public void removeVlan(DevID addr,int vlanId) 
      throws IOException, IllegalArgumentException {
    }

    /* Returns the number of ports */
    @Override
    protected int getNumPorts() 
      throws Exception {
        // m_numPorts acts as a cache: once positive, no walk is done. fillIfIndexList also writes
        // it, so the two methods share the count.
        if (m_numPorts > 0)
            return m_numPorts;
        Msg msg = m_snmp.createMsg(m_ftarget);
        msg.getPdu().addOid(OID_ifDescr);

        WalkTable wt = m_snmp.walk(m_ftarget, msg);
        if (wt == null)
            throw new IOException("Timed out");

        if (!wt.getEndMsg().isOk()) {
            logMesg(wt.getEndMsg().getErrString());
            throw new RuntimeException("getNumPorts");
        }
        // The port count is the number of ifDescr rows, so every interface the walk returns is
        // counted, whatever its type.
        m_numPorts = wt.getNumRows();	
	String strOid = wt.getOid(0,0).asOidString();
       	// Row 0, column 0 is the first interface; its OID's last number becomes m_firstIfIndex.
       	m_firstIfIndex = getLastNumberFromOid(strOid);	
	System.out.println( " m_firstIfIndex " +  m_firstIfIndex + "" + strOid );
        return m_numPorts;

    }
    
    /**
     * Loads m_ifIndexList from a walk of OID_ifIndex; callers must have an open session, and every
     * bitmap decode calls this before reading the list.
     */
    protected void  fillIfIndexList() 
      throws Exception {
	// Non-null means already loaded, so later calls make no SNMP traffic.
	if (m_ifIndexList != null) return;
	
	for ( int i = 0 ; i <= 8 ; ++i) {
	   System.out.println(i + " mod 8 equals :" + i%8);
	}
	// The list is assigned before the walk, so if the walk throws, the list stays empty and the
	// early return above keeps it empty on later calls.
	m_ifIndexList = new Vector();
        Msg msg = m_snmp.createMsg(m_ftarget);
        msg.getPdu().addOid(OID_ifIndex);

        WalkTable wt = m_snmp.walk(m_ftarget, msg);
        if (wt == null)
            throw new IOException("Timed out");

        if (!wt.getEndMsg().isOk()) {
            logMesg(wt.getEndMsg().getErrString());
            throw new RuntimeException("");
        }

        // Overwrites the count set by getNumPorts with the number of ifIndex rows.
        m_numPorts = wt.getNumRows();	
	String strOid = wt.getOid(0,0).asOidString();
       	m_firstIfIndex = getLastNumberFromOid(strOid);	
 	for (int i=0; i < m_numPorts; i++ )
	{
	   // Each row's value, not its OID, is stored, so the list holds the ifIndex numbers the
	   // device reports.
	   int val = wt.getVal(i,0).asInt();
	   m_ifIndexList.add( new Integer(val));
	}
	System.out.println( " m_firstIfIndex " +  m_firstIfIndex + "" + strOid );
	
    }

    /**
     * Each row of the current egress ports column is one vlan; the vlan id is taken from the row
     * OID and the bitmap value is ignored. An empty walk yields an empty array.
     */
    protected int[] getCurrentVlans()
      throws IOException {
        Msg msg = m_snmp.createMsg(m_ftarget);
        msg.getPdu().addOid(OID_dot1qVlanCurrentEgressPorts);
       	
        WalkTable wt = m_snmp.walk(m_ftarget, msg);
        if (wt == null)
            throw new IOException("Timed out");

        if (!wt.getEndMsg().isOk()) {
            logMesg(wt.getEndMsg().getErrString());
            throw new RuntimeException("getCurrentVlans");
        }
        int numVlans = wt.getNumRows();	

        int[] vlans = new int[numVlans];	
        for (int i=0; i < numVlans; i++ )
	{
	    // getLastNumberFromOid turns the row OID into the vlan id, for example a row ending in .10
	    // gives vlan 10.
	    vlans[i] = getLastNumberFromOid(wt.getOid(i,0).asOidString());
        }
	return vlans;
	
    }
    /**
     * Walks the static name column and lists the vlan id of each row, so a vlan counts as static
     * exactly when it has a static name row.
     */
    public int[] getStaticVlans()
    throws IOException {
      Msg msg = m_snmp.createMsg(m_ftarget);
      msg.getPdu().addOid(OID_dot1qVlanStaticName);

      WalkTable wt = m_snmp.walk(m_ftarget, msg);
      if (wt == null)
          throw new IOException("Timed out");

      if (!wt.getEndMsg().isOk()) {
          logMesg(wt.getEndMsg().getErrString());
          throw new RuntimeException("getCurrentVlans");
      }
      int numVlans = wt.getNumRows();	

      int[] vlans = new int[numVlans];	
      for (int i=0; i < numVlans; i++ )
	{
		vlans[i] = getLastNumberFromOid(wt.getOid(i,0).asOidString());
      }
	return vlans;
	
    }
  /**
   * Two passes over one walk of dot1qVlanStatus: the first counts rows equal to dynamicGvrp, the
   * second fills an array of exactly that size.
   */
  protected int[] getDynamicVlans()
  throws IOException {
      // Rows whose status value is 3 are the ones returned; rows with any other status are
      // skipped.
      final int dynamicGvrp = 3;
      Msg msg = m_snmp.createMsg(m_ftarget);
      msg.getPdu().addOid(OID_dot1qVlanStatus);
      
      WalkTable wt = m_snmp.walk(m_ftarget, msg);
      if (wt == null)
        throw new IOException("Timed out");
      
      if (!wt.getEndMsg().isOk()) {
        logMesg(wt.getEndMsg().getErrString());
        throw new RuntimeException("getDynamicVlans");
      }
      
      int numVlans = wt.getNumRows();
      int numDynVlans = 0;
      int type = 0;
      for (int i=0; i < numVlans; i++ )
	{
	  type = wt.getVal(i,0).asInt();
	  if ( type == dynamicGvrp )
	    numDynVlans++;
      }

      // The second pass must apply the same test as the first, or idx would run past the array or
      // leave trailing zeros.
      int[] vlans = new int[numDynVlans];	
      int idx = 0;
      for (int j=0; j < numVlans; j++ )
	{
	  type = wt.getVal(j,0).asInt();
	  if ( type == dynamicGvrp ) {
	    vlans[idx++] = getLastNumberFromOid(wt.getOid(j,0).asOidString());
	  }
      }
      System.out.println("returning from getDynamicVlans" + vlans.length);
      return vlans;
    }
    /**
     * Linear search through a full walk of the static name column; returns the first row whose OID
     * ends in vlanid, or null if none matches.
     */
    protected String getStaticVlanName(int vlanid)
      throws IOException{
	
      Msg msg = m_snmp.createMsg(m_ftarget);
      msg.getPdu().addOid(OID_dot1qVlanStaticName);

      WalkTable wt = m_snmp.walk(m_ftarget, msg);
      if (wt == null)
          throw new IOException("Timed out");
      
      if (!wt.getEndMsg().isOk()) {
          logMesg(wt.getEndMsg().getErrString());
          throw new RuntimeException("getStaticVlanName");
      }
      int numVlans = wt.getNumRows();
      for (int i=0; i < numVlans; i++ )
	  {
	      if ( vlanid == getLastNumberFromOid(wt.getOid(i,0).asOidString()) ) 		{
	      
		  return wt.getVal(i,0).asString();
	      }
      }
      return null;
	
    }
  
  /**
   * Builds the map with the row count as initial capacity; a duplicate vlan id would keep the last
   * name, because put replaces earlier entries.
   */
  protected HashMap getStaticVlanNames()
    throws IOException{
    
      Msg msg = m_snmp.createMsg(m_ftarget);
      msg.getPdu().addOid(OID_dot1qVlanStaticName);
      
      WalkTable wt = m_snmp.walk(m_ftarget, msg);
      if (wt == null)
        throw new IOException("Timed out");
      
      if (!wt.getEndMsg().isOk()) {
          logMesg(wt.getEndMsg().getErrString());
          throw new RuntimeException("getStaticVlanNames");
      }
      int numVlans = wt.getNumRows();
      HashMap vlanNames = new HashMap(numVlans);
      for (int i=0; i < numVlans; i++ )
      {
              int vId = getLastNumberFromOid(wt.getOid(i,0).asOidString());
              String vName = wt.getVal(i,0).asString();
              vlanNames.put(new Integer(vId), vName);
      }
      
      return vlanNames;
}

/**
 * Answers by a single get on the static name instance for vlanid instead of a walk. Success means
 * the row exists.
 */
public boolean isStaticVlan(int vlanid)
throws IOException {

    try {
        Msg msg = m_snmp.createMsg(m_ftarget);
        msg.getPdu().addOid( OID_dot1qVlanStaticName + vlanid );
        Msg resp =  m_snmp.get(m_ftarget, msg);
        if (!resp.isOk()) {
            logMesg(resp.getErrString());
            // A varbind error, meaning no such instance, is mapped to a RuntimeException that the
            // catch turns into false; any other error is an IOException, which the catch does not
            // handle, so it reaches the caller.
            if (resp.getMsgErr() != Msg.MSG_VARBIND_ERR)
                throw new IOException(resp.getErrString());
            throw new RuntimeException("isStaticVlan failed");
        }
        
    } catch (RuntimeException nse) {
            // Also catches runtime failures from the SNMP calls themselves, so those likewise
            // yield false.
            return false;
        }
    return true;
}

/**
 * Walks current egress bitmaps of all vlans and keeps those whose bit for the port is set.
 * Exceptions become IOExceptions but the session is not closed here; the DevID wrapper closes it.
 */
public int[] getCurrentVlans(DevID addr, int portnum) 
      throws IOException, IllegalArgumentException {
        Vector vlanVect = new Vector();
        try {
	    
            Msg msg = m_snmp.createMsg(m_ftarget);
            msg.getPdu().addOid(OID_dot1qVlanCurrentEgressPorts);
            WalkTable wt = m_snmp.walk(m_ftarget, msg);
            if (wt == null)
                throw new IOException("Timed out");
            
            if (!wt.getEndMsg().isOk()) {
                logMesg(wt.getEndMsg().getErrString());
                throw new RuntimeException("getCurrentVlans");
            }
        int walkSize = wt.getNumRows();
            for (int i=0; i < walkSize; i++) {
		byte[] vlanStr =  wt.getVal(i,0).asBytes();
		// Port 1 tests bit 0, the 0x80 bit of byte 0; port 10 tests bit 9, the 0x40 bit of byte 1.
		// A port beyond the bitmap length throws ArrayIndexOutOfBoundsException, which is wrapped
		// below.
		if ( getBitInBitmap(vlanStr, portnum-1) ) {
		    vlanVect.add(new Integer(getLastNumberFromOid(wt.getOid(i,0).asOidString())));
		}
	    }
       } catch (Exception nse) {
            throw new IOException(addr.getIpAddress() + " " + 
                                  nse.getMessage());
        }
        int[] vlans = new int[vlanVect.size()];
        for (int i = 0; i < vlanVect.size(); i++)
            vlans[i] = ((Integer)vlanVect.get(i)).intValue();
        return vlans;
}  
    
/**
 * Same scan as getCurrentVlans(DevID, int) but over the static egress bitmaps.
 */
public int[] getStaticVlans(DevID addr, int portnum)         
  throws IOException, IllegalArgumentException {
    Vector vlanVect = new Vector();
    try {
        Msg msg = m_snmp.createMsg(m_ftarget);
        msg.getPdu().addOid(OID_dot1qVlanStaticEgressPorts);

        WalkTable wt = m_snmp.walk(m_ftarget, msg);
        if (wt == null)
            throw new IOException("Timed out");

        if (!wt.getEndMsg().isOk()) {
            logMesg(wt.getEndMsg().getErrString());
            throw new RuntimeException("getCurrentVlans");
        }
        int walkSize = wt.getNumRows();	
	for (int i=0; i < walkSize; i++) {
	    byte[] vlanStr =  wt.getVal(i,0).asBytes();
	    if ( getBitInBitmap(vlanStr, portnum-1) ) {
		vlanVect.add(new Integer(getLastNumberFromOid(wt.getOid(i,0).asOidString())));
	    }
	}
    } catch (Exception nse) {
        throw new IOException(addr.getIpAddress() + " " + 
                              nse.getMessage());
    }
    int[] vlans = new int[vlanVect.size()];
    for (int i = 0; i < vlanVect.size(); i++)
        vlans[i] = ((Integer)vlanVect.get(i)).intValue();
    return vlans;
}

    /**
     * A null name becomes "VLAN-" plus the id, for example "VLAN-5". The name and RS_CREATE_AND_GO
     * are sent together in one set request; a non-ok response throws and nothing is logged.
     */
    public void addVlan(int vlanId, String vlanName)
      throws Exception {
        
      if (vlanName == null)
        vlanName = "VLAN-" + vlanId;	
      String dot1qVlanStaticName = "" + vlanId;	
      String dot1qVlanStaticRowStatus = "" + vlanId;	
      Msg msg = m_snmp.createMsg(m_ftarget);	
      msg.getPdu().addVB(dot1qVlanStaticName, 
			 new AsnObj(vlanName));
      msg.getPdu().addVB(dot1qVlanStaticRowStatus, 
			 new AsnObj(RS_CREATE_AND_GO));
      Msg resp = m_snmp.set(m_ftarget, msg);
      if (!resp.isOk()) {
	throw new RuntimeException("addVlan");
      }
      logMesg(resp.getErrString());

    }
    /**
     * Finds the current egress bitmap for vlanid by walking all vlans, then returns the ifIndex of
     * each listed port whose bit is set.
     */
    public int[] getCurrentPorts(int vlanid)
    throws Exception, IllegalArgumentException {
	byte[] bitstr = null;    	    
	Msg req = m_snmp.createMsg(m_ftarget);
	req.getPdu().addOid(OID_dot1qVlanCurrentEgressPorts);
	WalkTable wt = m_snmp.walk(m_ftarget, req);
	if (wt == null)
	    throw new IOException("Timed out");
	
	if (!wt.getEndMsg().isOk()) {
	    logMesg(wt.getEndMsg().getErrString());
	    throw new RuntimeException("getCurrentPorts");
	}
	int walkSize = wt.getNumRows();	
	for ( int i=0; i < walkSize; i++ ) {
	    int vId =  getLastNumberFromOid(wt.getOid(i,0).asOidString());
	    if ( vId == vlanid  ) {
		bitstr = wt.getVal(i,0).asBytes();
		break;
	    }
	}
        // An unknown vlan id gives an empty array, not an error.
        if ( bitstr == null) 
        return new int[0];

	// Each port's ifIndex selects one bit of the port bitmap.
	int numPortsInVlan = 0;
	// Must run before the loops below, which read m_ifIndexList.
	fillIfIndexList();
	System.out.println( "m_ifIndexList[0] " +  m_ifIndexList.elementAt(0));
	for ( int i=0; i < m_ifIndexList.size(); i++ ) {
	    Integer ifIndex = (Integer)m_ifIndexList.elementAt(i);
	    // ifIndex 10 checks bit 9, i.e. byte 1 with mask 0x40; an ifIndex beyond the bitmap
	    // throws.
	    if ( getBitInBitmap(bitstr, ifIndex.intValue()-1) ) {
		numPortsInVlan++;
	    }
	}
	// Second pass repeats the same test so the array is sized exactly by the first pass.
	int ports[] = new int[numPortsInVlan];  
	int j = 0;
	for ( int i=0; i < m_ifIndexList.size(); i++ ) {
	    Integer ifIndex = (Integer)m_ifIndexList.elementAt(i);
	    if ( getBitInBitmap(bitstr, ifIndex.intValue()-1) ) {
		ports[j++] = ifIndex.intValue();
	    }
	}
	
        return ports;       
	
    }
    /**
     * Unlike getCurrentPorts, the bitmap comes from one get on the vlan's static egress instance;
     * the decode into ifIndex values is the same.
     */
    public int[] getStaticPorts(int vlanid)
    throws Exception, IllegalArgumentException {
	byte[] bitstr = null;   
	int ports[];
    	    
	Msg req = m_snmp.createMsg(m_ftarget);
	req.getPdu().addOid( OID_dot1qVlanStaticEgressPorts + vlanid );
	Msg resp =  m_snmp.get(m_ftarget, req);	
	// A missing instance or any other error throws RuntimeException here; there is no empty-array
	// result.
	if (resp.isOk()) {
	    Pdu pdu = resp.getPdu();
	    bitstr = pdu.getVal(0).asBytes();
	} else {
	    logMesg(resp.getErrString());
	    throw new RuntimeException("Hp94xxDevicegetStaticPorts failed");
	}
	int numPortsInVlan = 0;
	fillIfIndexList();
	for ( int i=0; i < m_ifIndexList.size(); i++ ) {
	    Integer ifIndex = (Integer)m_ifIndexList.elementAt(i);
	    if ( getBitInBitmap(bitstr, ifIndex.intValue()-1) ) {
		numPortsInVlan++;
	    }
	}
	ports = new int[numPortsInVlan];  
	int j = 0;
	for ( int i=0; i < m_ifIndexList.size(); i++ ) {
	    Integer ifIndex = (Integer)m_ifIndexList.elementAt(i);
	    if ( getBitInBitmap(bitstr, ifIndex.intValue()-1) ) {
		ports[j++] = ifIndex.intValue();
	    }
	}
        return ports;	
    }
    /**
     * Same decode as getStaticPorts, applied to the static untagged bitmap.
     */
    public int[] getStaticUntaggedPorts(int vlanid)
    throws Exception, IllegalArgumentException {
	byte[] bytes = null;    
	int ports[];
    	    
	Msg req = m_snmp.createMsg(m_ftarget);
	req.getPdu().addOid( OID_dot1qVlanStaticUntaggedPorts + vlanid );
	Msg resp =  m_snmp.get(m_ftarget, req);	
	if (resp.isOk()) {
	    Pdu pdu = resp.getPdu();
	    bytes = pdu.getVal(0).asBytes();
	} else {
	    logMesg(resp.getErrString());
	    throw new RuntimeException("Hp94xxDevicegetStaticUntaggedPorts failed");
	}
	int numPortsInVlan = 0;
	fillIfIndexList();
	for ( int i=0; i < m_ifIndexList.size(); i++ ) {
	    Integer ifIndex = (Integer)m_ifIndexList.elementAt(i);
	    if ( getBitInBitmap(bytes, ifIndex.intValue()-1) ) {
		numPortsInVlan++;
	    }
	}
	
	ports = new int[numPortsInVlan];  
	int j = 0;
	for ( int i=0; i < m_ifIndexList.size(); i++ ) {
	    Integer ifIndex = (Integer)m_ifIndexList.elementAt(i);
	    if ( getBitInBitmap(bytes, ifIndex.intValue()-1) ) {
		ports[j++] = ifIndex.intValue();
	    }
	}
	
        return ports;	
    }
    
    /**
     * Walks per-port GVRP status and returns the port numbers, taken from each row OID, whose
     * status equals 2. Requires an open session.
     */
    public int[] getGvrpDisabledPorts() throws IOException {
	final int statusDisabled = 2;
	int walkSize;
	int ports[]; 
	Vector portVect = new Vector();
        Msg msg = m_snmp.createMsg(m_ftarget);
        msg.getPdu().addOid(OID_dot1qPortGvrpStatus);		
        WalkTable wt = m_snmp.walk(m_ftarget, msg);
        if (wt == null)
            throw new IOException("Timed out");
	
        if (!wt.getEndMsg().isOk()) {
            logMesg(wt.getEndMsg().getErrString());
            throw new RuntimeException("getCurrentVlans");
        }        
        walkSize = wt.getNumRows();	
	for (int i = 0; i < walkSize; i++) {
	    int status = wt.getVal(i,0).asInt();
	    if ( status == statusDisabled ) {
		portVect.add(new Integer(getLastNumberFromOid(wt.getOid(i,0).asOidString())));
	    }
	}
	ports = new int[portVect.size()];
        for (int i = 0; i < portVect.size(); i++)
	    ports[i] = ((Integer)portVect.get(i)).intValue();
        return ports;			     
    }
    
    // Converts a binary string to a string of '0'/'1' digits, grouped by byte.
    protected static String binStrToStr(String str) 
    {
	// Produces eight digits per character followed by a space, for example a one-character string
	// holding 0x40 gives "01000000 ". Only the low eight bits of each char are shown.
	StringBuffer sb = new StringBuffer();
	int binStrLen = str.length()*8;
	for (int i = 0; i < binStrLen; i++) {
	    if (getBitInBitmap(str,i))
		sb.append("1");
	    else
		sb.append("0");
	    
	    if (7 == i%8)
		sb.append(" ");
	}
	return sb.toString();
    }
    
    /**
     * Walks address, ifIndex and mask columns together, then for each row makes its own gets for
     * admin status, interface description and vlan name. This method opens and closes its own
     * session.
     */
    @Override
    public ArrayList getSubnets(DevID	addr)
    throws IOException {
	ArrayList subnets = new ArrayList();
	SubnetInfo   subnetInfo;
	open(addr);
	Msg msg = m_snmp.createMsg(m_ftarget);
	msg.getPdu().addOid(OID_ipAdEntAddr);
	msg.getPdu().addOid(OID_ipAdEntIfIndex);
	msg.getPdu().addOid(OID_ipAdEntNetMask);
	WalkTable wt =  m_snmp.walk(m_ftarget, msg);
	if (wt == null) {
	    close();
	    throw new IOException("Timed out");
	}
	if (!wt.getEndMsg().isOk()) {
            close();
	    logMesg(wt.getEndMsg().getErrString());
	    throw new RuntimeException("getSubnets failed");
	}
	// In each row, column 0 is the address, 1 the ifIndex and 2 the mask, matching the order the
	// OIDs were added above.
	for (int i=0; i < wt.getNumRows(); i++) {
	    subnetInfo = new SubnetInfo();
	    int nIfIndex = -1;
	    try {
	    subnetInfo.ipAddr = wt.getVal(i,0).asIpString();
	    nIfIndex = wt.getVal(i,1).asInt();
	    subnetInfo.subnetMask = wt.getVal(i,2).asIpString();
	    subnetInfo.ifIndex = nIfIndex;
		// Rows with an empty address string are dropped. The message object is cleared and reused
		// for each single get.
		if (!(subnetInfo.ipAddr).equalsIgnoreCase("")) {
		    String oid = OID_hpicfIpConfigAdminStatus + subnetInfo.ifIndex;
		    msg.getPdu().clearVBs();
		    msg.getPdu().addOid(oid);
		    Msg resp =  m_snmp.get(m_ftarget, msg);	
		    // If the admin status get is not ok, the row is silently left out of the result.
		    if (resp.isOk()) {
			Pdu pdu = resp.getPdu();    
			int type = pdu.getVal(0).asInt();
			// A row whose admin status value is 24 is skipped before any further lookups.
			if (type == 24) 
			    continue;
			oid = OID_ifDescr + subnetInfo.ifIndex;
			msg.getPdu().clearVBs();
			msg.getPdu().addOid(oid);
			resp =  m_snmp.get(m_ftarget, msg);	
			if (!resp.isOk()) {
			    logMesg(resp.getErrString());
			    throw new RuntimeException("getSubnets failed");
			}
			Pdu pdu1 = resp.getPdu(); 
			String strIfDescription = pdu1.getVal(0).asString().trim();
			// Any exception from the description parse, vlan lookup or name lookup is caught
			// below, closes the session and ends the whole call with a RuntimeException.
			int nVlanId = getVlanIdFromIfDescr(strIfDescription,nIfIndex);			
			subnetInfo.vlanName = getVlanNameFromVid(nVlanId);
			subnets.add(subnetInfo);
	    	   }
                 }
	     } catch (Exception ex) {
	        close();
	        throw new RuntimeException("getSubnets failed");
	    }
	}
        close();
	return subnets;
    }
    /**
     * Gets a vlan id from an interface description, or from the device when the description does
     * not name one.
     */
    private int getVlanIdFromIfDescr(String strIfDescription,int nIfIndex) 
    throws IOException {
    
	int nVlanId = -1;
	// A description such as "v20" gives vlan 20; a "v" followed by non-digits throws
	// NumberFormatException.
	if (strIfDescription.startsWith(CONST_VIRTUAL_ETHERNET_IF)) {
	    String strVlanId = strIfDescription.substring(1);
	    Integer IVlanId = new Integer(strVlanId);
	    nVlanId = IVlanId.intValue();
	}
	
	else {
	    // Other interfaces are looked up by ifIndex; a failed get throws RuntimeException.
	    Msg msg = m_snmp.createMsg(m_ftarget);
	    String oid = OID_snSwIfVlanId + nIfIndex;
	    msg.getPdu().clearVBs();
	    msg.getPdu().addOid(oid);
	    Msg resp =  m_snmp.get(m_ftarget, msg);
	    if (!resp.isOk()) {
		logMesg(resp.getErrString());
		throw new RuntimeException("getVlanIdFromIfDescr failed");
	    }
	    Pdu pdu = resp.getPdu();                	
	    nVlanId = pdu.getVal(0).asInt();
	    
	}
	return nVlanId;
    }
    
    /**
     * Single get of the vlan name by vlan id; any error response throws rather than returning
     * null.
     */
    private String getVlanNameFromVid(int nVlanId) 
    throws IOException {
	String strVlanName = null;
	Msg msg = m_snmp.createMsg(m_ftarget);
	String oid = OID_snVLanByPortCfgVLanName + nVlanId;
	msg.getPdu().clearVBs();
	msg.getPdu().addOid(oid);
	Msg resp = m_snmp.get(m_ftarget, msg);
	if (resp.isOk()) {
	    Pdu pdu = resp.getPdu();    
	    strVlanName = pdu.getVal(0).asString();
	} else {
	    logMesg(resp.getErrString());
	    throw new RuntimeException("getVlanIdFromIfDescr failed");
	}                
	return strVlanName;
    }
    /**
     * Returns IP_STATIC if any subnet from getSubnets carries the same vlan name as vlanId,
     * otherwise IP_DISABLE.
     */
    public int getIpType(DevID addr, int vlanId)
	throws IOException {
	ArrayList subnets = getSubnets(addr);
	Iterator iter = subnets.iterator();
	SubnetInfo s;
	int ipType = IP_DISABLE;
	try {
	    // getSubnets already closed its own session, so a new one is opened for the name lookup.
	    open(addr);
	    String vName = getVlanNameFromVid(vlanId);
	    while (iter.hasNext()) {
		s = (SubnetInfo)iter.next();
		// A subnet whose vlanName is null raises NullPointerException, which the catch turns into
		// a RuntimeException.
		if (s.vlanName.equals(vName)) {
		    ipType = IP_STATIC;
		    break;
		}
	    }
	 } catch (Exception e) {
	    close();
	    throw new RuntimeException("getIpType failed");
	}
	close();
	return ipType;
    }
    /**
     * Same open, call, close wrapper as the public methods, for getVeRouterInterface.
     */
    private String getVeRouterIf(DevID addr, int nVlanId)
                throws IOException {

            String strVeIf = null;
            try {
                open(addr);
                strVeIf = getVeRouterInterface(addr,nVlanId);
                close();
            } catch (Exception nse) {
                if (m_snmp != null)
                    close();
                throw new IOException(addr.getIpAddress() + " " +
                    nse.getMessage());
            }
            return strVeIf;
    }
    
    /**
     * Reads the router interface for the vlan; when the read succeeds it returns "v" plus the vlan
     * id, for example "v10", while the integer read is not used in the string.
     */
    private String getVeRouterInterface(DevID addr,int nVlanId) 
    		throws IOException {
    
    int routerInterface = -1;
	String strVeIf = null;
	try {
	    Msg msg = m_snmp.createMsg(m_ftarget);
	    msg.getPdu().addOid(OID_snVLanByPortCfgRouterIntf + nVlanId);
	    Msg resp = m_snmp.get(m_ftarget, msg);
	    if (!resp.isOk()) {
		logMesg("getRouterInterface method failed");
		// Timeouts and other errors are logged differently, but both end in a RuntimeException
		// that the catch converts to an IOException.
		if (didOperationTimeout(resp)) {
		    logMesg("getRouterInterface method timed out");
		    throw new RuntimeException("Hp94xxDevice getRouterInterface timed out");
		} else {
	            logMesg("getRouterInterface method failed :" +
	                                 "errorStatus "  + resp.getPdu().getErrStatus() +
	                                 " : Error Index : " + resp.getPdu().getErrIndex());	
	           throw new RuntimeException("Hp94xxDevice getRouterInterface failed");		
		}
	    }
	    routerInterface = resp.getPdu().getVal(0).asInt();
	    Integer nRouterIf = new Integer(routerInterface);
	    String strRouterIf = nRouterIf.toString().trim();
	    Integer nVlanID = new Integer(nVlanId);
	    String strVlanId = nVlanID.toString().trim();
	    strVeIf = CONST_VIRTUAL_ETHERNET_IF + strVlanId;	    			
	} catch (Exception nme) {
	    String errorStr = nme.toString();
	    // The catch matches the exception text, not its type, to add this log line.
	    if (errorStr.indexOf("No such name error") != -1) {
		String content = "Default vlanId not present ???";
		logMesg(content);
	    }
	    throw new IOException(addr.getIpAddress() + " " +
                nme.getMessage());
	}
	return strVeIf;

    }

  /**
   * Returns true only when the message error code equals Msg.MSG_TIMEOUT.
   */
  private boolean didOperationTimeout(Msg message) {
      String  errString = message.getErrString();
      // error code 4 defines readTimeout.
      int msgError = message.getMsgErr();
      if (msgError == Msg.MSG_TIMEOUT)
          return true;
      else
          return false;
  }

    
    

    /*********************
    ** 
    ** Class specific methods
    **
    *********************/

    // Returns the boolean information of the corresponding numth bit.
    protected static boolean getBitInBitmap(String str, int num) {
	// Bits run most significant first: num 1 gives chr 0, bit 6, mask 64, so a first char of 0x40
	// returns true. num/8 past the string end throws StringIndexOutOfBoundsException.
	int chr = num/8;
	int byt = str.charAt(chr);
	int bit = 7-num%8;
	return (0 != ((byt) & ((int)Math.pow(2.0,bit))));
    }

    /**
     * bytes[chr] is sign-extended, but masks are at most 128, so a byte 0xC0 (-64) still tests
     * true for bit 7. Out-of-range num throws ArrayIndexOutOfBoundsException.
     */
    protected static boolean getBitInBitmap(byte[] bytes, int num) {
	int chr = num/8;
	int byt = bytes[chr];
	int bit = 7-num%8;
	return (0 != ((byt) & ((int)Math.pow(2.0,bit))));
    }

    // Sets the bit specified by (num) in the string (str).
    // Note that operations on the string begin with offset of 0 and not 1.
    protected static String setBitInBitmap(String str, int num) {
	// Rebuilds the string as the chars before chr, the changed char, and the chars after it; num 0
	// ORs 128 into char 0.
	String s1 = "";
	String s2 = "";
	int chr = num/8;
	int byt = str.charAt(chr);
	int bit = 7-num%8;

	if (0 != chr)
	    s1 = str.substring(0, chr);
	if (str.length() != chr + 1)
	    s2 = str.substring(chr+1);
	
	// Only the selected bit changes, so setting a bit that is already set returns an equal string.
	byt = byt | ((int)Math.pow(2.0,bit));
	char temp[]  = new char[1];
	temp[0] = (char)byt;
	return (s1 + new String(temp) + s2);
    }

    // Resets the bit specified by (num) in the string (str).
    // Note that operations on the string begin with offset of 0 and not 1.
    protected static String resetBitInBitmap(String str, int num) {
	// Same split and rebuild as setBitInBitmap, clearing instead of setting.
	String s1 = "";
	String s2 = "";
	int chr = num/8;
	int byt = str.charAt(chr);
	int bit = 7-num%8;

	if (0 != chr)
	    s1 = str.substring(0, chr);
	if (str.length() != chr + 1)
	    s2 = str.substring(chr+1);
	
	// Clearing an already clear bit leaves the char unchanged.
	byt = byt & ~((int)Math.pow(2.0,bit));
	char temp[]  = new char[1];
	temp[0] = (char)byt;
	return (s1 + new String(temp) + s2);
    }


    /*********************
    ** 
    ** Helper methods
    **
    *********************/
    public static void fail(String errMsg) 
    {
	// Logs the message and ends the whole JVM with status -1, so it is only for the test methods
	// below.
	Object api = new Object();

	Log.debug(api,errMsg);
	System.exit(-1);
    }

    /**
     * Checks the string bitmap helpers without a device; the first failing check calls fail and
     * exits.
     */
    public void unitTest1() 
    {
	Object api = new Object();
	String s;
	int i;

	Log.debug(api,"Unit test bit methods.");
    
	
	// Test 1.
	char chrs[] = {0x00, 0x00, 0x00, 0x00};
	s = new String(chrs);
	for (i = 0; i < 26; i++) {
	    if (getBitInBitmap(s, i))
		fail(binStrToStr(s) + "" + i);
	}

	Log.debug(api,"Passed Test 1");

	// Test 2.
	chrs = new char[] {0x00, 0x00};
	s = new String(chrs);
	// With only two chars, indices 16 and up throw IndexOutOfBoundsException, which this test
	// accepts; any other exception fails.
	for (i = 0; i < 26; i++) {
	    try {
		if (getBitInBitmap(s, i))
		    fail(binStrToStr(s) + "" + i);
	    } catch (IndexOutOfBoundsException e) {}
	    catch (Exception e) {
		fail(binStrToStr(s) + "" + i);
	    }
	}

	Log.debug(api,"Passed Test 2");

	// Test 3.
	chrs = new char[] {0x40, 0x00, 0x00, 0xc0};
	s = new String(chrs);
	for (i = 0; i < 26; i++) {
	    // {0x40, 0, 0, 0xc0} has bits 1, 24 and 25 set, since 0x40 is the second bit of byte 0 and
	    // 0xc0 the top two bits of byte 3.
	    if (1 == i || 24 == i || 25 == i) {		
		if (!getBitInBitmap(s, i))
		    fail(binStrToStr(s) + "" + i);
	    } else {
		if (getBitInBitmap(s, i))
		    fail(binStrToStr(s) + "" + i);
	    }
	}

	Log.debug(api,"Passed Test 3");
	
	// Test 4.
    
	s = setBitInBitmap(s, 0);
	// Setting bit 0 and clearing bit 24 leaves bits 0, 1 and 25, as checked below.
	s = resetBitInBitmap(s, 24);
	for (i = 0; i < 26; i++) {
	    if (0 == i || 1 == i || 25 == i) {		
		if (!getBitInBitmap(s, i))
		    fail(binStrToStr(s) + "" + i);
	    } else {
		if (getBitInBitmap(s, i))
		    fail(binStrToStr(s) + "" + i);
	    }
	}
	
	Log.debug(api,"Passed Test 4");
	
	// Test 5.    
	s = resetBitInBitmap(s, 0);
	s = resetBitInBitmap(s, 1);
	s = setBitInBitmap(s, 24);
	s = resetBitInBitmap(s, 25);
	// After clearing 0, 1 and 25 and setting 24, only bit 24 should remain.
	for (i = 0; i < 26; i++) {
	    if (24 == i) {		
		if (!getBitInBitmap(s, i))
		    fail(binStrToStr(s) + "" + i);
	    } else {
		if (getBitInBitmap(s, i))
		    fail(binStrToStr(s) + "" + i);
	    }
	}

	Log.debug(api,"Passed Test 5");
	
	// Test 6.
	
	s = setBitInBitmap(s, 25);
	for (i = 0; i < 26; i++) {
	    if (24 == i || 25 == i) {		
		if (!getBitInBitmap(s, i))
		    fail(binStrToStr(s) + "" + i);
	    } else {
		if (getBitInBitmap(s, i))
		    fail(binStrToStr(s) + "" + i);
	    }
	}

	Log.debug(api,"Passed Test 6");

	// Test 7.
	s = setBitInBitmap(s, 24);
	s = setBitInBitmap(s, 25);
	// Setting bits 24 and 25 again leaves the bitmap unchanged, which these checks confirm.
	for (i = 0; i < 26; i++) {
	    if (24 == i || 25 == i) {		
		if (!getBitInBitmap(s, i))
		    fail(binStrToStr(s) + "" + i);
	    } else {
		if (getBitInBitmap(s, i))
		    fail(binStrToStr(s) + "" + i);
	    }
	}

	Log.debug(api,"Passed Test 7");

	
	
    }
    /**
     * Manual check against a live device: prints subnets, the ip type of each current vlan, and
     * the untagged ports of vlan 10; exceptions are printed, not rethrown.
     */
    public void unitTest3(DevID    addr) {
	try {
	    ArrayList lst = getSubnets(addr);
	    System.out.println("getSubnets: " + lst.size());
	    Iterator iter = lst.iterator();
	    while (iter.hasNext()) {
		SubnetInfo si = (SubnetInfo)iter.next();
		System.out.println(si.ipAddr + ":" + si.subnetMask);
	    }
	    int[] vlans = getVlans(addr);
	    for (int i = 0; i < vlans.length; i++) {
	      System.out.println("vlans[" + vlans[i] + "]:" + getIpType(addr,vlans[i]));
	    }

	
	    System.out.println("*** Get all ports for vlan 1");
	    int[] ports = getUntaggedPorts(addr, 10);
	    for (int i = 0; i < ports.length; i++) {
		System.out.print(ports[i] + ",");
	    }
	    System.out.println("");

	    System.out.println("*** Done");
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }
    

    /**
     * Single get returning the value's string form; a non-ok response throws RuntimeException, so
     * the empty initial value is returned only if never replaced.
     */
    private String getSnmpValString(String oid) 
	throws IOException {
	Msg msg = m_snmp.createMsg(m_ftarget);
	msg.getPdu().addOid(oid);
	Msg resp = m_snmp.get(m_ftarget, msg);
	String value ="";
	if (resp.isOk()) {
	    Pdu pdu = resp.getPdu();    
	    value = pdu.getVal(0).stringValue();
	} else {
	    logMesg(resp.getErrString());
	    throw new RuntimeException("getSnmpValString failed");
	}
	return value;
    }
    /**********************
     ***
     ***  TEST HARNESS
     ***
     **********************/
    /**

	USAGE:
	    $ java   Hp94xxDevice    ip-address    read-community    write-community


	OUTPUT:
	    getSubNets shows the subnets configured on the device in the form:
	    <ipaddress>:<subnetmask>.
	
	**/

    public void setSnmpInfo (String ipAddr, String readComName, String writeComName)
   	{
   	}  
  
    /**
     * Takes the ip address and read community from the first two arguments; with fewer than two,
     * the address stays empty and "public" is used.
     */
    public static void main(String[] args) {
        // init fields
        String ipAddr   = "";
        String commStr  = "public";

        // set fields using the command line arguments
        if (args.length >= 2) {
            ipAddr   = args[0];
            commStr  = args[1];
        }

        // Initialize the test harness.
        try {
            Hp94xxDevice	dev = new Hp94xxDevice();
            DevID	id = new DevID(InetAddress.getByName(ipAddr),"");
            id.setSnmpReadCommName(commStr);
            // A third argument sets the write community; without it the read community is reused.
            id.setSnmpWriteCommName(args.length > 2 ? args[2] : commStr);
            id.setSnmpTimeout(8000);
            
	    dev.unitTest3(id);
	} catch (Exception ex) {
	    System.out.println("Failed: " + ex.getMessage());
	    ex.printStackTrace();
	}

    }
    
    
}
