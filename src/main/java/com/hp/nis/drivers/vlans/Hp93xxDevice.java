/*
 * Reads VLAN membership, VLAN names and router-interface subnets from a chassis switch over SNMP,
 * using a VLAN-by-port table, a port information table and router address tables. Most public
 * queries follow one pattern: call open(devId), build a request with m_snmp for m_ftarget, then
 * walk or get, log the reply, and close(). In those queries a failed reply becomes a
 * RuntimeException, which the catch block turns into an IOException prefixed with the device
 * address. oldFirmwareVersion chooses whether port membership is read as a per-slot bit mask or as
 * a list of slot/port byte pairs. getPortIndex then maps each slot/port to an interface index;
 * both helpers use a session the caller has already opened. The inner classes model the two
 * membership encodings for getVlans(DevID, String), and the write and no-DevID methods have empty
 * or fixed-value bodies.
 */
package com.hp.nis.drivers.vlans;

import com.hp.nis.discovery.common.SubnetInfo;
import com.hp.nis.doloader.DevID;
import com.procurve.netmgmt.core.fsnmp.AsnObj;
import com.procurve.netmgmt.core.fsnmp.Msg;
import com.procurve.netmgmt.core.fsnmp.Pdu;
import com.procurve.netmgmt.core.fsnmp.Snmp;
import com.procurve.netmgmt.core.fsnmp.WalkTable;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The DevID passed to each public method picks the device. The methods reach that device through
 * the inherited m_snmp and m_ftarget, which are valid between open(devId) and close().
 */
public class Hp93xxDevice extends VlanDevice {
    /**
     * Value returned by getName. It is protected, so a subclass may assign another name.
     */
    protected String m_name = "Hp93xxDevice";
    /**
     * Set by setCommitOnWriteEnabled and true until changed.
     */
    boolean m_commitOnWrite = true;

    /**
     * commit(Snmp) polls the NVRAM status up to MAX_COMMIT_TRIES times and sleeps
     * COMMIT_TRY_TIMEOUT_MILLIS after each busy reading, so it waits about 15 seconds before
     * giving up.
     */
    static final int MAX_COMMIT_TRIES = 15;
    static final int COMMIT_TRY_TIMEOUT_MILLIS = 1000;

    static final int DEFAULT_VLAN = 1;
    static final int STP_VLAN = 4094;

    /// IP type for given VLAN
    static final int IP_DISABLE = 1;
    /**
     * getIpType returns only IP_DISABLE or IP_STATIC.
     */
    static final int IP_STATIC = 2;
    static final int IP_LEARN = 3;

    // Chassis stats
    static final int MAX_SLOTS = 8;
    /**
     * getSlotBits places a slot at octet MAX_SLOTS/2 * (slot-1). With MAX_SLOTS at 8 that gives 4
     * octets per slot, so slot 8 reads octets 28 to 31 and a full mask is 32 octets long.
     */
    static final int MAX_PORTS_PER_SLOT = 32;

    /**
     * A string of MAX_PORTS_PER_SLOT zero characters, the same 32-octet length as a mask that
     * covers MAX_SLOTS slots.
     */
    static final String EMPTY_PORT_MASK = new String(new char[MAX_PORTS_PER_SLOT]);
    static final String EMPTY_PORT_LIST = new String();

    // VLAN data
    static final String OID_VbyP                   = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.2.1.1";
    /**
     * Columns of the VLAN-by-port table. Several columns are added to one request, so each
     * WalkTable row carries one VLAN's values, with column numbers in the order the OIDs were
     * added.
     */
    static final String OID_VbyPVLanIndex          = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.2.1.1.1";
    static final String OID_VbyPVLanId             = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.2.1.1.2";
    static final String OID_VbyPQos                = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.2.1.1.4";
    static final String OID_VbyPStpMode            = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.2.1.1.5";
    static final String OID_VbyPStpPriority        = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.2.1.1.6";
    static final String OID_VbyPStpGrpMaxAge       = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.2.1.1.7";
    static final String OID_VbyPStpGrpHTime        = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.2.1.1.8";
    static final String OID_VbyPStpGrpFwdDly       = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.2.1.1.9";
    static final String OID_VbyPRowStatus          = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.2.1.1.10";
    static final String OID_VbyPVLanName           = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.2.1.1.25";
    static final String OID_VbyPRouterIntf         = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.2.1.1.26";
    /**
     * Older firmware reports membership in the chassis port mask column and newer firmware in the
     * port list column. getPorts and getVlanIndexFromDot1qID choose between them with
     * oldFirmwareVersion.
     */
    static final String OID_VbyPChassisPortMask    = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.2.1.1.27";
    static final String OID_VbyPPortList           = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.2.1.1.28";

    // Port information data
    static final String OID_PI                     = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.3.1.1";
    /**
     * The port number read here is treated by getSlotPortMap as slot/port bits: port in the low 8
     * bits, slot above them.
     */
    static final String OID_PIPortNum              = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.3.1.1.1";
    static final String OID_PITagType              = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.3.1.1.3";

    // Agent global/setable data
    static final String OID_AGWriteNVRAM           = ".1.3.6.1.4.1.11.2.3.7.11.12.1.2.1.3.0";
    static final String OID_AGGblPassword          = ".1.3.6.1.4.1.11.2.3.7.11.12.1.2.1.15.0";

    // Device information
    static final String OID_MaxVlansConfigured     = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.1.19.0";
    static final String OID_DefaultVlanId          = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.1.38.0";
    /**
     * The image version string that oldFirmwareVersion splits on dots into major and minor
     * numbers.
     */
    static final String OID_snAgImgVer             = ".1.3.6.1.4.1.11.2.3.7.11.12.1.2.1.11.0";
    
    /**
     * The same column as OID_PIPortNum.
     */
    static final String OID_IFNumber               = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.3.1.1.1";
    /**
     * getPortIndex appends a slot*256+port instance to this column to read one interface index.
     * getUntaggedPorts walks it next to the tag type column.
     */
    static final String OID_IFIndex                = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.3.1.1.38";
    
    static final String OID_portInfoTagType        = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.3.1.1.3";
    
    static final String OID_portVlanId             = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.3.1.1.50";
    
    static final String OID_IfIndexToVlanId        = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.3.4.1.2";
    
    static final String OID_ipAdEntAddr = ".1.3.6.1.2.1.4.20.1.1";       /* IP address    */
    static final String OID_ipAdEntIfIndex = ".1.3.6.1.2.1.4.20.1.2"; /* interface index    */
    
    /**
     * getSubnets appends FDRY_ROUTER_INT_BASE_NUM plus a router interface number to the address
     * and mask columns as the instance.
     */
    static final String OID_snRtIpPortAddrPortIndex = ".1.3.6.1.4.1.11.2.3.7.11.12.2.2.6.1.1";
    static final String OID_snRtIpPortAddress = ".1.3.6.1.4.1.11.2.3.7.11.12.2.2.6.1.2";
    static final String OID_snRtIpPortSubnetMask = ".1.3.6.1.4.1.11.2.3.7.11.12.2.2.6.1.3";
    
    
    /**
     * Offset added to a VLAN's router interface number to form the instance for the router address
     * and mask columns. Router interface 5 gives instance 0x10005, which is 65541 in decimal.
     */
    public static final int FDRY_ROUTER_INT_BASE_NUM = 0x10000;
    
    // chassis NVRAM status
    static final int NV_RAM_NORMAL = 1;
    /**
     * commit stops waiting on NV_RAM_NORMAL or NV_RAM_ERROR, retries on any other value, and
     * writes NV_RAM_WRITE to start the save.
     */
    static final int NV_RAM_ERROR = 2;
    static final int NV_RAM_WRITE = 3;
    static final int NV_RAM_WRITING = 4;

    // Tag type
    static final int TAG_TYPE_UNKNOWN = 0;
    /**
     * getUntaggedPorts keeps only rows whose tag type equals TAG_TYPE_UNTAGGED. A SlotPortData
     * starts at TAG_TYPE_UNKNOWN until setTagType is called.
     */
    static final int TAG_TYPE_TAGGED = 1;
    static final int TAG_TYPE_UNTAGGED = 2;
    static final int TAG_TYPE_AUTO = 3;
    static final int TAG_TYPE_DISABLED = 4;

    // Port enable state
    static final int ENABLED = 1;
    /**
     * ENABLED is compared with a single extracted bit in the bit tests, so its value 1 is also the
     * bit being tested. PortListVlanData compares against DISABLED to remove a pair.
     */
    static final int DISABLED = 0;

    // Row status
    static final int RW_STAT_OTHER = 1;
    static final int RW_STAT_VALID = 2;
    static final int RW_STAT_DELETE = 3;
    static final int RW_STAT_CREATE = 4;
    static final int RW_STAT_MODIFY = 5;

    private long m_time;

    public String getName(){
	return m_name;
    }
    
    /**
     * Returns the address held by the DevID without opening a session.
     */
    public String getAddr(DevID devId){
	return devId.getIpAddress();
    }

    /**
     * Only stores the flag; devId is not used.
     */
    public void setCommitOnWriteEnabled(DevID devId, boolean b) {
	m_commitOnWrite = b;
    }

    /**
     * Answers true without querying the device.
     */
    public boolean isVlanEnabled(DevID devId) throws IOException {
	return true;
    }

    /**
     * Walks the VLAN name column and returns true as soon as any row's name contains "GVRP_", the
     * same marker getDynamicVlans uses. An empty table yields false. Any exception closes the
     * session when m_snmp is set and is rethrown as an IOException carrying the device address.
     */
    public boolean isGvrpEnabled(DevID devId) throws IOException {
        boolean ret = false;

	try {
	    open(devId);
	    Msg req = m_snmp.createMsg(m_ftarget);
	    req.getPdu().addOid(OID_VbyPVLanName);
	    WalkTable wt = m_snmp.walk(m_ftarget, req);
	    // The end message's error string is logged whether or not the walk succeeded.
	    logMesg(wt.getEndMsg().getErrString());
	    if (!(wt.getEndMsg().isOk())){
		close();
		throw new RuntimeException("isGvrpEnabled failed");
	    }

	    logMesg(wt.toStringColRow());
	    int len = wt.getNumRows();
	    if (len>0){
		for (int i=0;i<len;i++){
		    String s = wt.getVal(i, 0).asString();
		    if (s.indexOf("GVRP_")!=-1)
			ret = true;
		}
	    }
        close();
        return ret;
	}catch (Exception nse) {
	    if (m_snmp != null)
		close();
	    throw new IOException(devId.getIpAddress()+ " " + nse.getMessage());
	}

    }

    public int getMaxVlansAllowed(DevID devId) throws IOException {
	return 4095;
    }
    
    /**
     * A single GET of a scalar object. A failed reply logs its error and throws, and the catch
     * block turns that into an IOException after closing.
     */
    public int getMaxVlansConfigured(DevID devId) throws IOException {

        int maxvalue = 0;
	try {
	    open(devId);
	    Msg req = m_snmp.createMsg(m_ftarget);
	    req.getPdu().addOid(OID_MaxVlansConfigured);
	    Msg resp = m_snmp.get(m_ftarget, req);
	    if (!(resp.isOk())){
		logMesg(resp.getErrString());
		throw new RuntimeException("getMaxVlansConfigured failed");
	    }
	    Pdu pdu = resp.getPdu();    	
	    logMesg("OID:   ["+pdu.getOid(0).stringValue()+"]");
	    logMesg("Value: ["+pdu.getVal(0).stringValue()+"]");
        
	    // The value is read as an int, so a non-numeric reply fails through asInt and is reported
	    // as an IOException.
	    maxvalue = pdu.getVal(0).asInt();
	    close();
	    return maxvalue;
	}catch (Exception nse) {
	    if (m_snmp != null)
		close();
	    throw new IOException(devId.getIpAddress()+ " " + nse.getMessage());
	}

    }

    /**
     * Same single-GET pattern as getMaxVlansConfigured, reading the device's default VLAN id
     * rather than the DEFAULT_VLAN constant.
     */
    public int getDefaultVlan(DevID devId) throws IOException {

        int defaultVlan = 0;
	try {
	    open(devId);
	    Msg req = m_snmp.createMsg(m_ftarget);
	    req.getPdu().addOid(OID_DefaultVlanId);
	    Msg resp = m_snmp.get(m_ftarget, req);
	    if (!(resp.isOk())){
		logMesg(resp.getErrString());
		throw new RuntimeException("getDefaultVlan failed");
	    }
	    Pdu pdu = resp.getPdu();
		logMesg("OID:   ["+pdu.getOid(0).stringValue()+"]");
		logMesg("Value: ["+pdu.getVal(0).stringValue()+"]");
        
	    defaultVlan = pdu.getVal(0).asInt();
	    close();
	    return defaultVlan;
	}catch (Exception nse) {
	    if (m_snmp != null)
		close();
	    throw new IOException(devId.getIpAddress()+ " " + nse.getMessage());
	}
	
    }

    public int getPrimaryVlan(DevID devId) throws IOException {
	return 0;
    }

    /**
     * Walks the id and name columns together and returns the name from the first row whose id
     * equals vlanId. It returns null when no row matches or the table is empty.
     */
    public String getVlanName(DevID devId, int vlanId) throws IOException {
	long startTime = System.currentTimeMillis();

	try {
	    open(devId);
        
	    Msg req = m_snmp.createMsg(m_ftarget);
	    req.getPdu().addOid(OID_VbyPVLanId);
	    req.getPdu().addOid(OID_VbyPVLanName);
	    WalkTable wt = m_snmp.walk(m_ftarget, req);
	    logMesg(wt.getEndMsg().getErrString());
	    if (!(wt.getEndMsg().isOk())){
		close();
		throw new RuntimeException("getVlanName failed");
	    }
        
	    logMesg(wt.toStringColRow());
	    int len = wt.getNumRows();
	    String vlanName = null;
	    if (len>0){
		for (int i=0;i<len;i++){
		    int id = wt.getVal(i, 0).asInt();
		    // Setting null on each non-matching row keeps the result null if the loop ends without
		    // a match; the break right after keeps the first match.
		    vlanName = (id==vlanId) ? wt.getVal(i, 1).asString() : null;
		    if (id==vlanId)
			break;
		}
	    }
	    close();
	    return vlanName;
	}catch (Exception nse) {
	    if (m_snmp != null)
		close();
	    throw new IOException(devId.getIpAddress()+ " " + nse.getMessage());
	}

    }

    /**
     * Maps each VLAN id, as an Integer key, to its name. An empty table gives an empty map rather
     * than null, and a repeated id keeps the name from the later row because put overwrites.
     */
    public HashMap getVlanNames(DevID devId) throws IOException {
	long startTime = System.currentTimeMillis();

	try {
	    open(devId);
        HashMap hashMap = new HashMap();
        
	    Msg req = m_snmp.createMsg(m_ftarget);
	    req.getPdu().addOid(OID_VbyPVLanId);
	    req.getPdu().addOid(OID_VbyPVLanName);
	    WalkTable wt = m_snmp.walk(m_ftarget, req);
	    logMesg(wt.getEndMsg().getErrString());
	    if (!(wt.getEndMsg().isOk())){
		close();
		throw new RuntimeException("getVlanName failed");
	    }
        
	    logMesg(wt.toStringColRow());
	    int len = wt.getNumRows();
	    String vlanName = null;
	    if (len>0){
		for (int i=0;i<len;i++){
		    int id = wt.getVal(i, 0).asInt();
		    vlanName = wt.getVal(i, 1).asString();
            hashMap.put(new Integer(id), vlanName);
		}
	    }
        
	    close();
	    return hashMap;
	}catch (Exception nse) {
	    if (m_snmp != null)
		close();
	    throw new IOException(devId.getIpAddress()+ " " + nse.getMessage());
	}

    }

    /**
     * Returns false only when the row for vlanId has a name containing "GVRP_". An id that is
     * missing from the table, or an empty table, returns true. For example, a VLAN named "GVRP_10"
     * is reported as not static.
     */
    public boolean isStaticVlan(DevID devId, int vlanId) throws IOException {
	long startTime = System.currentTimeMillis();
	try {
	    open(devId);
        HashMap hashMap = new HashMap();
        
	    Msg req = m_snmp.createMsg(m_ftarget);
	    req.getPdu().addOid(OID_VbyPVLanId);
	    req.getPdu().addOid(OID_VbyPVLanName);
	    WalkTable wt = m_snmp.walk(m_ftarget, req);
	    logMesg(wt.getEndMsg().getErrString());
	    if (!(wt.getEndMsg().isOk())){
		close();
		throw new RuntimeException("getVlanName failed");
	    }
        
	    logMesg(wt.toStringColRow());
	    int len = wt.getNumRows();
	    String vlanName = null;
	    if (len>0){
		for (int i=0;i<len;i++){
            // The id is read as a long and compared with the widened int vlanId, so ids in int
            // range compare the same as with asInt.
            long id = wt.getVal(i, 0).asLong();
		    if (id==vlanId){
			vlanName = wt.getVal(i, 1).asString();
			if (vlanName.indexOf("GVRP_")!=-1) {
			    close();
    		        return false;
			}
		    }
        	}
	    }
        close();
    	return true;
	}catch (Exception nse) {
	    if (m_snmp != null)
		close();
	    throw new IOException(devId.getIpAddress()+ " " + nse.getMessage());
	}
    }

    /**
     * Lists every VLAN id in walk order. When the walk returns no rows the array is never
     * allocated and null is returned instead of an empty array.
     */
    public int[] getVlans(DevID devId) throws IOException {
	long startTime = System.currentTimeMillis();
	int vlans[] = null;
        ArrayList vlanList = new ArrayList();

	try {
	    open(devId);
        
	    Msg req = m_snmp.createMsg(m_ftarget);
	    req.getPdu().addOid(OID_VbyPVLanId);
	    WalkTable wt = m_snmp.walk(m_ftarget, req);
	    logMesg(wt.getEndMsg().getErrString());
	    if (!(wt.getEndMsg().isOk())){
		close();
		throw new RuntimeException("getVlanName failed");
	    }
        
	    logMesg(wt.toStringColRow());
	    int len = wt.getNumRows();
	    String vlanName = null;
	    if (len>0){
		for (int i=0;i<len;i++){
		    int id = wt.getVal(i, 0).asInt();
            vlanList.add(new Integer(id));            
		}
        
               vlans = new int[vlanList.size()];
               
               for (int i=0;i<vlanList.size();i++)
                    vlans[i] = ((Integer)vlanList.get(i)).intValue(); 
	    }
        
	    close();
	    return vlans;
	}catch (Exception nse) {
	    if (m_snmp != null)
		close();
	    throw new IOException(devId.getIpAddress()+ " " + nse.getMessage());
	}

    }

    /**
     * Keeps the ids whose names lack "GVRP_". It returns null for an empty table, and an empty
     * array when rows exist but every name carries the marker. Together with getDynamicVlans it
     * splits the ids that getVlans reports.
     */
    public int[] getStaticVlans(DevID devId) throws IOException {
	long startTime = System.currentTimeMillis();
	int vlans[] = null;


        ArrayList vlanList = new ArrayList();
	try {
	    open(devId);
        
	    Msg req = m_snmp.createMsg(m_ftarget);
	    req.getPdu().addOid(OID_VbyPVLanId);
	    req.getPdu().addOid(OID_VbyPVLanName);
	    WalkTable wt = m_snmp.walk(m_ftarget, req);
	    logMesg(wt.getEndMsg().getErrString());
	    if (!(wt.getEndMsg().isOk())){
		close();
		throw new RuntimeException("getVlanName failed");
	    }
        
	    logMesg(wt.toStringColRow());
	    int len = wt.getNumRows();
	    String vlanName = null;
	    if (len>0){
		for (int i=0;i<len;i++){
		    long id = wt.getVal(i, 0).asLong();
		    vlanName = wt.getVal(i, 1).asString();
                    // The long id is narrowed to int before boxing; ids in the 1 to 4095 range are
                    // unaffected.
                    if (vlanName.indexOf("GVRP_")==-1)
            		vlanList.add(new Integer((int)id));            
		}
        
               vlans = new int[vlanList.size()];
               
               for (int i=0;i<vlanList.size();i++)
                    vlans[i] = ((Integer)vlanList.get(i)).intValue(); 
	    }
	    close();
	    return vlans;
	}catch (Exception nse) {
	    if (m_snmp != null)
		close();
	    throw new IOException(devId.getIpAddress()+ " " + nse.getMessage());
	}

    }

    /**
     * The mirror of getStaticVlans: keeps the ids whose names contain "GVRP_", with the same
     * null-on-empty-table behaviour.
     */
    public int[] getDynamicVlans(DevID devId) throws IOException {
	long startTime = System.currentTimeMillis();
	int vlans[] = null;


	try {
	    open(devId);
        ArrayList vlanList = new ArrayList();
        
	    Msg req = m_snmp.createMsg(m_ftarget);
	    req.getPdu().addOid(OID_VbyPVLanId);
	    req.getPdu().addOid(OID_VbyPVLanName);
	    WalkTable wt = m_snmp.walk(m_ftarget, req);
	    logMesg(wt.getEndMsg().getErrString());
	    if (!(wt.getEndMsg().isOk())){
		close();
		throw new RuntimeException("getVlanName failed");
	    }
        
	    logMesg(wt.toStringColRow());
	    int len = wt.getNumRows();
	    String vlanName = null;
	    if (len>0){
		for (int i=0;i<len;i++){
            long id = wt.getVal(i, 0).asLong();
		    vlanName = wt.getVal(i, 1).asString();
            if (vlanName.indexOf("GVRP_")!=-1)
	            vlanList.add(new Integer((int)id));            
		}
        
	   vlans = new int[vlanList.size()];
               
           for (int i=0;i<vlanList.size();i++)
	        vlans[i] = ((Integer)vlanList.get(i)).intValue(); 
	    }
	    close();
	    return vlans;
	}catch (Exception nse) {
	    if (m_snmp != null)
		close();
	    throw new IOException(devId.getIpAddress()+ " " + nse.getMessage());
	}

    }

    public int[] getVlans(DevID devId, int portNum) throws IOException {
	return new int[0];
    }

    // Returns list of ports associated with vlanId
    public int[] getPorts(DevID devId, int vlanId) throws IOException {
	int ports[] = null;
    try {
        open(devId);
        ArrayList list = new ArrayList();

	    // Must run after open(devId), because oldFirmwareVersion sends its GET on m_snmp without
	    // opening a session.
	    boolean oldversion = oldFirmwareVersion(); //check for version
        
        Msg req = m_snmp.createMsg(m_ftarget);
        req.getPdu().addOid(OID_VbyPVLanId);
        if (oldversion){
		    req.getPdu().addOid(OID_VbyPChassisPortMask);
            	    WalkTable wt = m_snmp.walk(m_ftarget, req);
	                logMesg(wt.getEndMsg().getErrString());
	                if (!(wt.getEndMsg().isOk())){
		            close();
		            throw new RuntimeException("getVlanName failed");
	                }
        
	                logMesg(wt.toStringColRow());
	                int len = wt.getNumRows();
	                String portMask = null;
                    int slotBase = 256;
	                if (len>0){
		            for (int i=0;i<len;i++){
		                int id = wt.getVal(i, 0).asInt();
                        if (id==vlanId){
			                portMask = wt.getVal(i, 1).asString();
                            break;
                        }
		            }
                    if (portMask!=null){
                    
                    	// The mask is read in 4-octet groups, one per slot, so a 32-octet mask
                    	// yields 8 slots. Octets left over past a multiple of four are dropped by
                    	// the integer division.
                    	int numSlots = portMask.toCharArray().length/4;
                    	
                    	//for each slot
                    	for (int ii=0;ii<numSlots;ii++){
                        	// find its bit in the port mask and report out its ports in the order they appear
                        	int slotBit = getSlotBitsFromMask(ii+1, portMask);
                        	
                        	// for each port
                        	for (int jj=0;jj<MAX_PORTS_PER_SLOT;jj++){
                            	// Ports are numbered from 1 within a slot and combined as
                            	// 256*slot+port. For example, bit 2 (port 3) of slot 2 gives 515
                            	// before the interface index lookup.
                            	if (isSlotPortBitSet(slotBit, jj+1)){
                        		int portNum = 256*(ii+1);
                                    portNum += (jj+1);
                        		// Runs one GET per member port on the session opened above, so
                        		// large VLANs cost one round trip per port.
                        		int portIndex = getPortIndex(portNum);
            		                list.add(new Integer(portIndex));
                                }
                        	}
                    	}
                       
                       ports = new int[list.size()];
               
                       for (int i=0;i<list.size();i++)
                            ports[i] = ((Integer)list.get(i)).intValue(); 
                    }else{
                        logMesg("portMask is null.");
                        close();
                        return new int[0];
                    }
                   
	            }else{
	                close();
	                return new int[0];
	            }
        

        }else{
		    req.getPdu().addOid(OID_VbyPPortList);

	        WalkTable wt = m_snmp.walk(m_ftarget, req);
	        logMesg(wt.getEndMsg().getErrString());
	        if (!(wt.getEndMsg().isOk())){
		        close();
		    throw new RuntimeException("getVlanName failed");
	        }

	        logMesg(wt.toStringColRow());
	        int len = wt.getNumRows();
	        String portList = null;
            int slotBase = 256;
	        if (len>0){
		    for (int i=0;i<len;i++){
		        int id = wt.getVal(i, 0).asInt();
                if (id==vlanId){
			        portList = wt.getVal(i, 1).asString();
			        break;
                }
		    }
            if (portList==null)
                logMesg("portList is:"+portList);

           if (portList!=null) {
                // port list holds (slot, port) byte pairs
                byte[] arr = portList.getBytes();
                for (int i = 0 ; i < arr.length ; i++){
            		// Each pair combines as slotBase*slot+port, so bytes (1, 5) give 261. Together
            		// with the loop header, the i++ below advances two bytes per pair.
            		int id = (slotBase * arr[i]);
                    id += arr[i+1];
                    i++;
            		int portIndex = getPortIndex(id);
		            list.add(new Integer(portIndex));
                }
                ports = new int[list.size()];
               
               StringBuffer st = new StringBuffer("PORTS : ");
               for (int i=0;i<list.size();i++){
                    ports[i] = ((Integer)list.get(i)).intValue(); 
                    st.append(", "); st.append(ports[i]);
               }
	        }else{
		            close();
		            return ports;
	            }
            }
            else{
            	logMesg("returning empty array");
            	close();
            	return new int[0]; 
            }
        }
        
        // The session is closed once here on success; the early returns above close before
        // leaving.
        close();
    }catch (Exception nse) {
        if (m_snmp != null)
	        close();
        throw new IOException(devId.getIpAddress()+ " " + nse.getMessage());
    }
	return ports;
    }
    
    /**
     * Packs a slot's four octets into an int with the first octet highest. Slot 1 uses octets 0 to
     * 3 and slot 2 uses octets 4 to 7. Octets 0x00, 0x00, 0x01, 0x05 give 0x105, which marks ports
     * 1, 3 and 9.
     */
    protected int getSlotBitsFromMask(int slot, String slotPortMask) {
        int octetIdx = MAX_SLOTS/2 * (slot-1);
        char[] slotPortMaskArr = slotPortMask.toCharArray();
        byte b0 = (byte)slotPortMaskArr[octetIdx];
        byte b1 = (byte)slotPortMaskArr[octetIdx+1];
        byte b2 = (byte)slotPortMaskArr[octetIdx+2];
        byte b3 = (byte)slotPortMaskArr[octetIdx+3];
        
        // The byte casts sign-extend values above 127. Each mask keeps only that octet's own 8
        // bits, so a set high bit in b1..b3 does not spread into the bytes above it.
        int slotBits =   (0xff000000 & (b0<<24)) 
                       | (0x00ff0000 & (b1<<16)) 
                       | (0x0000ff00 & (b2<<8)) 
                       | (0x000000ff & b3);
        return slotBits;
    }

    /**
     * Port n maps to bit n-1 counted from the least significant end. Port 32 reads the sign bit,
     * which the shift followed by &1 still isolates.
     */
    protected boolean isSlotPortBitSet(int slotBits, int port) {
        return ENABLED == (1 & (slotBits>>(port-1)));
    }        

    /**
     * Delegates to getPorts, so it returns interface indexes and shares getPorts' empty and null
     * cases.
     */
    public int[] getStaticPorts(DevID devId, int vlanId) throws IOException {
	return getPorts(devId, vlanId);
    }

    /**
     * Intersects the ports of vlanId from getPorts with the port-info rows tagged
     * TAG_TYPE_UNTAGGED. It matches on the interface index column, so both sides hold interface
     * indexes. A null from getPorts becomes an empty array.
     */
    public int[] getUntaggedPorts(DevID devId, int vlanId) throws IOException {

	try {
        open(devId);
        Msg req = m_snmp.createMsg(m_ftarget);
        req.getPdu().addOid(OID_portInfoTagType);
        req.getPdu().addOid(OID_IFIndex);
        int ports[] = null;
         
        int[] staticPorts = getPorts(devId,vlanId);
        if (staticPorts==null){
            return new int[0];
        }
        // getPorts opens and closes its own session, so the session is opened again before the
        // walk. The request built before the getPorts call is the one walked.
        open(devId);

        ArrayList staticPortList = new ArrayList();
        for(int i=0;i<staticPorts.length;i++)
            staticPortList.add(new Integer(staticPorts[i]));   
	      
        ArrayList list = new ArrayList();

        WalkTable wt = m_snmp.walk(m_ftarget, req);
        logMesg(wt.getEndMsg().getErrString());
        if (!(wt.getEndMsg().isOk())){
		close();
	    	throw new RuntimeException("getVlanName failed");
        }

        logMesg(wt.toStringColRow());
        int len = wt.getNumRows();
        
        for (int i=0;i<len;i++){
	    // Column 0 is the tag type and column 1 the interface index, in the order the OIDs were
	    // added to the request.
	    int tagType = wt.getVal(i,0).asInt();
	    if (tagType == TAG_TYPE_UNTAGGED){
            	int idx = wt.getVal(i,1).asInt();
            	Integer indx = new Integer(idx);
            	// ArrayList.contains compares Integer values with equals, and each check scans the
            	// whole static port list.
            	if (staticPortList.contains(indx)){
                    list.add(indx);
            	}
            } 
        }
        
        ports = new int[list.size()];
        
        StringBuffer st = new StringBuffer("Untagged Ports: ");
        for (int i=0;i<list.size();i++){
       	    ports[i] = ((Integer)list.get(i)).intValue(); 
       	    st.append(", ");st.append(ports[i]);
        }
	close();
	return ports;
    }catch (Exception nse) {
	if (m_snmp != null)
	    close();
	throw new IOException(devId.getIpAddress()+ " " + nse.getMessage());
    }

    }

    public int[] getForbiddenPorts(DevID devId, int vlanId) throws IOException {
	return new int[0];
    }

    public boolean contains(DevID devId, int portNum, int vlanId) throws IOException {
	return false;
    }

    /**
     * One port held as slot and port numbers plus its "slot/port" text. That text is the key in
     * getSlotPortMap and the argument form of containsSlotPort. The row index and tag type are
     * filled in afterwards through the setters.
     */
    class SlotPortData {
	// (slot/port) strings like "1/47"
	String m_slotPortStr;
	int m_slot;
	int m_port;

	int m_rowIndex = 0, m_tagType = TAG_TYPE_UNKNOWN;

        /**
         * Parses "slot/port" text such as "1/47". Text without a "/" or with non-numeric parts
         * throws from nextToken or parseInt.
         */
        public SlotPortData(String slotPortStr) {
	    m_slotPortStr = slotPortStr;
	    StringTokenizer st = new StringTokenizer(slotPortStr, "/");
	    m_slot = Integer.parseInt(st.nextToken());
	    m_port = Integer.parseInt(st.nextToken());
	}

	/**
	 * Keeps the numeric fields and the text form in step for the numeric constructors.
	 */
	protected void init(int slot, int port) {
	    m_slot = slot;
	    m_port = port;
	    StringBuffer sb = new StringBuffer();
	    sb.append(slot);
	    sb.append("/");
	    sb.append(port);
	    m_slotPortStr = sb.toString();
	}

	public SlotPortData(int slot, int port) {
	    init(slot, port);
	}

	// port is the 8 LSBs, slot the next 4 bits of slotPortBits
	public SlotPortData(int slotPortBits) {
	    // For 0x205 (517) this yields port 5 and slot 2. Bits above bit 11 are discarded.
	    int port = 0x0000000ff & slotPortBits;
	    int slot = (0x000000f00 & slotPortBits)>>8;
	    init(slot, port);
	}

	public void setRowIndex(int rowIndex) {
	    m_rowIndex = rowIndex;
	}

	public void setTagType(int tagType) {
	    m_tagType = tagType;
	}

	public int getSlot() {
	    return m_slot;
	}

	public int getPort() {
	    return m_port;
	}

	public String getSlotPort() {
	    return m_slotPortStr;
	}

	public int getRowIndex() {
	    return m_rowIndex;
	}

	public int getTagType() {
	    return m_tagType;
	}
    }

    /**
     * Base for one VLAN row built by getVlanDataVect, holding the row index and VLAN id.
     * Subclasses keep the member ports in one of the two encodings and answer membership,
     * emptiness and listing queries from it.
     */
    abstract class VlanData {
	int m_rowIndex, m_id;

	public VlanData(int rowIndex, int id) {
	    m_rowIndex = rowIndex;
	    m_id = id;
	}

	public String toString() {
	    StringBuffer sb = new StringBuffer();
	    sb.append("VLAN ID: ");
	    sb.append(m_id);
	    sb.append("\n");

	    sb.append("Row index: ");
	    sb.append(m_rowIndex);
	    sb.append("\n");

	    return sb.toString();
	}

	public int getRowIndex() {
	    return m_rowIndex;
	}

	public int getId() {
	    return m_id;
	}

	public abstract void setSlotPort(int slot, int port, int enabled);

	/**
	 * Parses the same "slot/port" text as SlotPortData and forwards to the encoding-specific
	 * setter.
	 */
	public void setSlotPort(String slotPort, int enabled) {
	    SlotPortData spd = new SlotPortData(slotPort);
	    setSlotPort(spd.getSlot(), spd.getPort(), enabled);
	}

	public abstract boolean containsSlotPort(String slotPort);

	public abstract boolean isEmpty();

	public abstract Vector getSlotPortVect();
    }

    /**
     * Membership kept as the chassis port mask, one octet per char, read and edited four octets
     * per slot.
     */
    class PortMaskVlanData extends VlanData {
	char[] m_slotPortMask;

	public PortMaskVlanData(int rowIndex, int id,
				String slotPortMask) {
	    super(rowIndex, id);
	    m_slotPortMask = slotPortMask.toCharArray();
	}

	/**
	 * Appends the first MAX_PORTS_PER_SLOT mask octets as decimal numbers after the id and row
	 * index.
	 */
	public String toString() {
	    StringBuffer sb = new StringBuffer(super.toString());
	    for (int i = 0; i < MAX_PORTS_PER_SLOT; i++) {
		sb.append((int)m_slotPortMask[i]);
		sb.append(" ");
	    }
	    return sb.toString();
	}

	/**
	 * Builds a fresh String from the array, so it reflects any edits made by setSlotPort.
	 */
	public String getSlotPortMask() {
	    return new String(m_slotPortMask);
	}

	protected int getSlotBits(int slot) {
	    // each slot turns into 32 bits (i.e. 4 octets) long
	    // such that the least significant bit (LSB of last octet) 
	    // corresponds to port 1 and the most significant bit 
	    // (MSB of first octet) corresponds to the 32nd port
	    int octetIdx = MAX_SLOTS/2 * (slot-1);
	    byte b0 = (byte)m_slotPortMask[octetIdx];
	    byte b1 = (byte)m_slotPortMask[octetIdx+1];
	    byte b2 = (byte)m_slotPortMask[octetIdx+2];
	    byte b3 = (byte)m_slotPortMask[octetIdx+3];
	    
	    int slotBits =   (0xff000000 & (b0<<24)) 
		           | (0x00ff0000 & (b1<<16)) 
		           | (0x0000ff00 & (b2<<8)) 
		           | (0x000000ff & b3);
	    return slotBits;
	}

	protected boolean isPortBitSet(int slotBits, int port) {
	    return ENABLED == (1 & (slotBits>>(port-1)));
	}
	
        /**
         * Reads the slot's 32 bits, sets or clears the port's bit, and writes the four octets back
         * highest byte first, the reverse of getSlotBits. Enabling port 3 of slot 1 in a zeroed
         * mask leaves octets 0 to 3 as 0, 0, 0, 4. Any enabled value other than ENABLED clears the
         * bit.
         */
        public void setSlotPort(int slot, int port, int enabled) {
	    int slotBits = getSlotBits(slot);
	    int portBit = 1 << (port - 1);

	    if (ENABLED == enabled) {
		slotBits |= portBit;
	    } else {
		slotBits &= ~portBit;
	    }

	    // each slot turns into 32 bits (i.e. 4 octets) long
	    // such that the least significant bit (LSB of last octet) 
	    // corresponds to port 1 and the most significant bit 
	    // (MSB of first octet) corresponds to the 32nd port
	    int octetIdx = MAX_SLOTS/2 * (slot-1);
	    m_slotPortMask[octetIdx] = (char)(0x000000ff & slotBits>>24);
	    m_slotPortMask[octetIdx+1] = (char)(0x000000ff & slotBits>>16);
	    m_slotPortMask[octetIdx+2] = (char)(0x000000ff & slotBits>>8);
	    m_slotPortMask[octetIdx+3] = (char)(0x000000ff & slotBits);
	}

	/**
	 * Parses the text, then tests the port's bit in that slot's 32 bits.
	 */
	public boolean containsSlotPort(String slotPort) {
	    SlotPortData spd = new SlotPortData(slotPort);
	    int slotBits = getSlotBits(spd.getSlot());
	    return isPortBitSet(slotBits, spd.getPort());
	}

	/**
	 * Reports empty when the first MAX_PORTS_PER_SLOT octets are all zero.
	 */
	public boolean isEmpty() {
	    for (int i = 0; i < MAX_PORTS_PER_SLOT; i++) {
		if (0 != m_slotPortMask[i]) {
		    return false;
		}
	    }
	    return true;
	}

	/**
	 * Scans slots 1 to MAX_SLOTS and ports 1 to 32 in that order, so the Vector is ordered by slot
	 * first and then by port. It reads every slot, so the mask must be at least MAX_SLOTS*4 octets
	 * long.
	 */
	public Vector getSlotPortVect() {
	    Vector slotPortVect = new Vector();

	    for (int slot = 1; slot <= MAX_SLOTS; slot++) {
		int slotBits = getSlotBits(slot);
		for (int port = 1; port <= MAX_PORTS_PER_SLOT; port++) {
		    if (isPortBitSet(slotBits, port)) {
			slotPortVect.add(new SlotPortData(slot, port));
		    }
		}
	    }
	    return slotPortVect;
	}
    }

    /**
     * Membership kept as consecutive (slot, port) char pairs. setSlotPort adds and removes two
     * chars at a time, so an even-length list stays even.
     */
    class PortListVlanData extends VlanData {
	char[] m_portList;

	public PortListVlanData(int rowIndex, int id,
				String portList) {
	    super(rowIndex, id);
	    m_portList = portList.toCharArray();
	}

	public String toString() {
	    StringBuffer sb = new StringBuffer(super.toString());
	    for (int i = 0; i < m_portList.length; i+=2) {
		sb.append((int)m_portList[i]);
		sb.append("/");
		sb.append((int)m_portList[i+1]);
	    }
	    return sb.toString();
	}

	public String getPortList() {
	    return new String(m_portList);
	}

	/**
	 * A linear scan of the pairs; the first match returns true.
	 */
	protected boolean containsSlotPort(int slot, int port) {
	    for (int i = 0; i < m_portList.length; i+=2) {
		if (slot == m_portList[i] && 
		    port == m_portList[i+1]){
		    return true;
		}
	    }
	    return false;
	}

        /**
         * Adding copies the pairs into an array two chars longer and appends the new pair.
         * Removing copies every other pair into an array two chars shorter. Adding a pair already
         * present, or removing one that is absent, leaves the list unchanged. For example,
         * (1,5),(2,3) with setSlotPort(1,5,DISABLED) becomes (2,3).
         */
        public void setSlotPort(int slot, int port, int enabled) {
	    boolean containsSlotPort = containsSlotPort(slot, port);
	    if (ENABLED == enabled && !containsSlotPort) {
		char[] newPortList = new char[m_portList.length+2];
		for (int i = 0; i < m_portList.length; i+=2) {
		    newPortList[i] = m_portList[i];
		    newPortList[i+1] = m_portList[i+1];
		}
		newPortList[m_portList.length] = (char)slot;
		newPortList[m_portList.length+1] = (char)port;
		m_portList = newPortList;

	    } else if (DISABLED == enabled && containsSlotPort){
		char[] newPortList = new char[m_portList.length-2];
		int j = 0;
		for (int i = 0; 
		     i < m_portList.length && j < newPortList.length; i+=2) {
		    if (slot != m_portList[i] || 
			port != m_portList[i+1]) {
			newPortList[j] = m_portList[i];
			newPortList[j+1] = m_portList[i+1];
			j+=2;
		    }
		}
		m_portList = newPortList;
	    }
	}

        public boolean containsSlotPort(String slotPort) {
	    SlotPortData spd = new SlotPortData(slotPort);
	    return containsSlotPort(spd.getSlot(), spd.getPort());
	}

	public boolean isEmpty() {
	    return 0 == m_portList.length;
	}

	/**
	 * Returns the pairs in stored order, not sorted.
	 */
	public Vector getSlotPortVect() {
	    Vector slotPortVect = new Vector();
	    for (int i = 0; i < m_portList.length; i+=2) {
		slotPortVect.add(new SlotPortData(m_portList[i],
						  m_portList[i+1]));
	    }
	    return slotPortVect;
	}
    }

    /**
     * Walks port number and tag type together and keys each SlotPortData by its "slot/port" text.
     * The raw port number is kept as the row index, so setPortTagType can address the same table
     * row. When two rows decode to the same slot/port, the later row wins.
     */
    protected HashMap getSlotPortMap(Snmp snmp) throws IOException {
	// Get tag type for each port
	Msg req = snmp.createMsg(m_ftarget);
       	req.getPdu().addOid(OID_PIPortNum);
       	req.getPdu().addOid(OID_PITagType);
        WalkTable wt = snmp.walk(m_ftarget, req);
	logMesg(wt.getEndMsg().getErrString());
	if (wt.getEndMsg().isOk()){
	    logMesg(wt.toStringColRow());
	} else {
	    close();
	    throw new RuntimeException("getVlanName failed");
	}

	// 0 is slot port bits; 1, tag type
	int pduLen = wt.getNumRows();
	HashMap map = new HashMap();
	for(int pi = 0; pi < pduLen; pi++) {
	    int slotPortBits = wt.getVal(pi, 0).asInt();
	    int tagType = wt.getVal(pi, 1).asInt();

	    // add slot info
	    SlotPortData spd = new SlotPortData(slotPortBits);
	    spd.setTagType(tagType);
	    spd.setRowIndex(slotPortBits);
	    
	    // add tag type information
	    map.put(spd.getSlotPort(), spd);
	}
	
	return map;	
    }

    /**
     * Builds the instance OID from OID_PITagType plus the row index kept by getSlotPortMap; row
     * 517 addresses OID_PITagType + ".517". It then sets that object to tagType. A failed set
     * throws without closing, so closing is left to the caller.
     */
    protected void setPortTagType(Snmp snmp, SlotPortData spd, 
				  int tagType) throws IOException {
	StringBuffer sb = new StringBuffer();
	sb.append(OID_PITagType);
	sb.append(".");
	sb.append(spd.getRowIndex());
	    
	Msg req = snmp.createMsg(m_ftarget);
	req.getPdu().addVB(sb.toString(), new AsnObj(tagType));
	Msg resp = snmp.set(m_ftarget, req);
	
	if (!(resp.isOk())){
	    throw new RuntimeException("setPortTagType failed");
	}
	logMesg(resp.getErrString());
    }

    /**
     * Walks row index, VLAN id, chassis port mask and port list in one request and builds one
     * VlanData per row. A row with an empty mask becomes a PortListVlanData from column 3; any
     * non-empty mask becomes a PortMaskVlanData. The encoding is therefore chosen per row, not by
     * firmware version.
     */
    protected Vector getVlanDataVect(Snmp snmp) throws IOException {

	Msg req = snmp.createMsg(m_ftarget);
	req.getPdu().addOid(OID_VbyPVLanIndex);
	req.getPdu().addOid(OID_VbyPVLanId);
	req.getPdu().addOid(OID_VbyPChassisPortMask);
	req.getPdu().addOid(OID_VbyPPortList);
	WalkTable wt = snmp.walk(m_ftarget, req);
	logMesg(wt.getEndMsg().getErrString());
        
	if (wt.getEndMsg().isOk()){
	    logMesg(wt.toStringColRow());
	} else {
	    close();
	    throw new RuntimeException("getVlanName failed");
	}
	
	// (0)row index, (1)VLAN id, (2)port mask (3) port list
	int pduLen = wt.getNumRows();
	Vector vlanDataVect = new Vector();
	for(int pi = 0; pi < pduLen; pi++) {
	    VlanData vlanData = null;

	    String slotPortMask = wt.getVal(pi,2).asString();
	    if (0 == slotPortMask.length()) {
		vlanData = new PortListVlanData(wt.getVal(pi,0).asInt(),
						wt.getVal(pi,1).asInt(),
						wt.getVal(pi,3).asString());
	    } else {
		vlanData = new PortMaskVlanData(wt.getVal(pi,0).asInt(),
						wt.getVal(pi,1).asInt(),
						slotPortMask);
	    }
	    vlanDataVect.add(vlanData);
        }
	return vlanDataVect;	
    }

    // Return VlanData associated with vlanId
    protected VlanData getVlanData(Vector vlanDataVect,
				   int vlanId) {
	// Linear search in Vector order; the first matching id wins, and null means no match.
	Iterator iter = vlanDataVect.iterator();
	while (iter.hasNext()){
	    VlanData vlanData = (VlanData)iter.next();
	    if (vlanId == vlanData.getId()) {
		return vlanData;
	    }
	}
	return null;
    }

    public int[] getGvrpDisabledPorts(DevID devId) throws IOException {
        return new int[0];
    }

    /**
     * Reads all rows with getVlanDataVect and closes the session, then tests membership locally
     * with each row's containsSlotPort. The text is parsed again for every row. A slotPort without
     * a "/" or with non-numeric parts fails with an unchecked exception from SlotPortData, because
     * the loop runs outside the try.
     */
    public int[] getVlans(DevID devId, String slotPort) throws IOException {
	Vector vlanDataVect;

	try {
	    open(devId);

	    vlanDataVect = getVlanDataVect(m_snmp);

            close();

	}catch (Exception nse) {
	    throw new IOException(devId.getIpAddress()+ " " + nse.getMessage());
	}

        // return VLANs assoc with slotPort
	Vector intVect = new Vector();
	Iterator iter = vlanDataVect.iterator();
	while(iter.hasNext()) {
	    VlanData vlanData = (VlanData)iter.next();
	    if (vlanData.containsSlotPort(slotPort)){
		intVect.add(new Integer(vlanData.getId()));
	    }
	}

	// convert to integer array
	int[] vlans = new int[intVect.size()];
	for(int i = 0; i < vlans.length; i++) {
	    vlans[i] = ((Integer)intVect.get(i)).intValue();
	}

	return vlans;
    }

    /**
     * Has an empty body and sends nothing to the device. The same holds for disableTaggedMode and
     * the addVlan and removeVlan overloads below.
     */
    public void enableTaggedMode(DevID devId, int portNum) throws IOException, IllegalArgumentException {
	
    }

    public void disableTaggedMode(DevID devId, int portNum) throws IOException, IllegalArgumentException {

    }

    public boolean isTaggedMode(DevID devId, int portNum) throws IOException {
	return false;
    }

    public void addVlan(DevID devId, int vlanId, String vlanName) throws IOException, IllegalArgumentException {
	
    }

    public void addVlan(DevID devId, int vlanId, int portNum) throws IOException, IllegalArgumentException {
    }

    public void removeVlan(DevID devId, int vlanId, int portNum) throws IOException, IllegalArgumentException {
    }

    public void removeVlan(DevID devId, int vlanId) throws IOException, IllegalArgumentException {
    }

    // Commit 'write mem' and wait 15 seconds for NVRAM not busy
    protected void commit(Snmp snmp) throws IOException {

	// wait for NVRAM not busy
	Msg req = snmp.createMsg(m_ftarget);
        req.getPdu().addOid(OID_AGWriteNVRAM);
	int tries;
	// Polls the NVRAM status. NV_RAM_NORMAL or NV_RAM_ERROR ends the wait; any other status sleeps
	// and retries, and an interrupt during the sleep is swallowed. break comes before the
	// decrement, so a ready reading on the fifteenth poll leaves tries at 1. Only fifteen busy
	// readings leave it at 0 and throw.
	for(tries = MAX_COMMIT_TRIES; tries > 0; tries--) {
	    Msg resp = snmp.get(m_ftarget, req);
	    
            if (!(resp.isOk())){
        	logMesg(resp.getErrString());
        	throw new RuntimeException("GenDevice open failed");
            }
    	    
            Pdu pdu = resp.getPdu();    	
    	    logMesg("OID:   ["+pdu.getOid(0).stringValue()+"]");
    	    logMesg("Value: ["+pdu.getVal(0).stringValue()+"]");
        
    	    int nvRamStatus = pdu.getVal(0).asInt();
	    if (NV_RAM_NORMAL == nvRamStatus ||
		NV_RAM_ERROR == nvRamStatus) {
		break;
	    }
	    
	    // wait a bit
	    try {
		Thread.sleep(COMMIT_TRY_TIMEOUT_MILLIS);
	    } catch(InterruptedException ie) {
	    }
	}
	if (0 == tries){
	    throw(new IOException(m_ftarget.getHost() + 
				  " invalid RAM status for write mem"));
	}

        // Initiate commit
	req.clearSeqItems();
        // The save is one set that carries the write community name as the password value together
        // with NV_RAM_WRITE. It is sent even when the wait ended on NV_RAM_ERROR.
        req.getPdu().addVB(OID_AGGblPassword, 
			   new AsnObj(m_ftarget.getWriteCommName()));
        req.getPdu().addVB(OID_AGWriteNVRAM, new AsnObj(NV_RAM_WRITE));
        Msg resp = snmp.set(m_ftarget, req);
        if (!(resp.isOk())){
	    throw new RuntimeException("setTrapReceivers");
	}
        logMesg(resp.getErrString());
    }

    /**
     * Opens the session, runs commit(Snmp) on it and closes. Any exception closes the session when
     * m_snmp is set and is rethrown as an IOException with the device address.
     */
    public void commit(DevID devId) throws IOException {
	try {
	    open(devId);
	    commit(m_snmp);
	    close();
	}catch (Exception nse) {
	    if (m_snmp != null)
		close();
	    throw new IOException(devId.getIpAddress()+ " " + nse.getMessage());
	}	
    }
    
    /**
     * This method checks for the old version of firmware.
     * It uses the already opened snmp session and does not call
     * <code>open(dev)</code> itself.
     *  
     * @return - true for firmware older than 7.2
     *           false for newer firmware
     * @throws IOException 
     */
    public boolean oldFirmwareVersion() throws IOException{
	Snmp snmp=null;
	try{

        	Msg req = m_snmp.createMsg(m_ftarget);
        	req.getPdu().addOid(OID_snAgImgVer);
        	Msg resp = m_snmp.get(m_ftarget, req);
	String version="";
        	if (!(resp.isOk())){
        		logMesg(resp.getErrString());
        		throw new RuntimeException("oldFirmwareVersion failed");
        	}
    	    
                Pdu pdu = resp.getPdu();    	
        	version=pdu.getVal(0).asString();
		// Takes the first two dot-separated fields as major and minor numbers. "7.2.0" gives 7 and
		// 2 and so returns false, "7.1" returns true, and "8.0" returns false. A version with no
		// second field or a non-numeric field throws, and that throw is reported as an
		// IOException.
		StringTokenizer st = new StringTokenizer(version,".");
		int major = 0;
		int minor = 0;
		if (st.hasMoreTokens()){
			String s = st.nextToken();
			major = Integer.parseInt(s);
			s = st.nextToken();
			minor  = Integer.parseInt(s);
		}	
		if (major>7)
			return false;
		else if (major==7 && minor >=2)
			return false;
	}catch (Exception nse) {
		throw new IOException(m_ftarget.getHost() + " " + nse.getMessage());
	}
	return true;
    }
    
    /**
     * Looks up the interface index of a port using the already opened
     * snmp session.
     * 
     * @param id -- the port number (slot * 256 + port)
     * @return -- the interface index of the port
     * @throws IOException 
     */
    private int getPortIndex(int id) throws IOException{
    	Snmp snmp=null;
    	int index=0;
    	try{
		// The instance is the decimal port number appended to OID_IFIndex; slot 1 port 5 reads
		// OID_IFIndex + ".261". A failed reply becomes an IOException carrying m_ftarget's host.
		StringBuffer ifOid = new StringBuffer(OID_IFIndex);
		ifOid.append(".");
		ifOid.append(new Integer(id).toString());
        	Msg req = m_snmp.createMsg(m_ftarget);
		req.getPdu().addOid(ifOid.toString());
        	Msg resp = m_snmp.get(m_ftarget, req);
        	if (!(resp.isOk())){
        		logMesg(resp.getErrString());
        		throw new RuntimeException("getPortIndex failed");
        	}
    	        Pdu pdu = resp.getPdu();    	
                index = pdu.getVal(0).asInt();
        }catch (Exception nse) {
		throw new IOException(m_ftarget.getHost() + " " + nse.getMessage());
        }
        return index;
    }

   /**
     * Returns list of subnets associated with this device
     * @return list of {@link SubnetInfo} objects
     */	
    @Override
    public ArrayList getSubnets(DevID devId) throws IOException {
    	Snmp snmp=null;
	ArrayList subnets = new ArrayList();
	Iterator iter = subnets.iterator();
        int[] vlans = getVlans(devId);
        int[] routerIntf = new int[vlans.length];
    	try{
	
	open(devId);
	        
	        String mask = null;
	        String ip = null;
            
	        for (int i=0;i < vlans.length;i++){
                        
		// Runs on the session opened above; it also calls oldFirmwareVersion on m_snmp for every
		// VLAN.
		routerIntf[i] = getVlanIndexFromDot1qID(vlans[i],m_snmp);
 		if (routerIntf[i] != 0){
			int idx = FDRY_ROUTER_INT_BASE_NUM+ routerIntf[i]; 	
			Msg req = m_snmp.createMsg(m_ftarget);
			req.getPdu().addOid(OID_snRtIpPortAddress+"."+idx);
		        WalkTable wt = m_snmp.walk(m_ftarget, req);
			logMesg(wt.getEndMsg().getErrString());
		    	if (!(wt.getEndMsg().isOk())){
				close();
			    throw new RuntimeException("getVlanName failed");
		    	}

			logMesg(wt.toStringColRow());
		        int pduLen = wt.getNumRows();
			// Only the first row of each walk is used; no rows leaves ip or mask null, and that
			// VLAN then adds nothing.
			if (pduLen>0)
		      		ip = wt.getVal(0,0).asIpString();
			else 
				ip = null;

                        // The same request is reused for the mask walk after its variable bindings
                        // are cleared.
                        req.getPdu().clearVBs();
			req.getPdu().addOid(OID_snRtIpPortSubnetMask+"."+idx);
		        wt = m_snmp.walk(m_ftarget, req);
			logMesg(wt.getEndMsg().getErrString());
		    	if (!(wt.getEndMsg().isOk())){
				close();
			    throw new RuntimeException("getVlanName failed");
		    	}

			logMesg(wt.toStringColRow());
		        pduLen = wt.getNumRows();
                        if (pduLen>0)
                                mask = wt.getVal(0,0).asIpString();
			else 
				mask=null;
			if (ip != null && mask != null){
				SubnetInfo s = new SubnetInfo();
				s.ipAddr=ip;
                        
                        s.subnetMask=mask;
				// getVlanName opens and closes its own session, so the session is opened again
				// before the next VLAN's requests.
				s.vlanName=getVlanName(devId,vlans[i]);
				open(devId);
				subnets.add(s);
			} 
		}
               
	    }
        
        close();
    	}catch (Exception nse) {
		if (m_snmp != null)
	    		close();
    	}
	return subnets;
    }

  /**
     * Returns the IP type of the given VLAN
     * @return ipType: IP_STATIC if the VLAN has a subnet, otherwise IP_DISABLE
     */
    public int getIpType(DevID devId,int vlanId) throws IOException {
	    ArrayList subnets = getSubnets(devId);
	    Iterator iter = subnets.iterator();
	    // Matching is by VLAN name, not id. Two VLANs sharing a name are both reported as
	    // IP_STATIC when either has a subnet. Each call runs getSubnets in full, plus one more
	    // name walk.
	    String vName = getVlanName(devId,vlanId);
	    int ipType = IP_DISABLE;
	    while (iter.hasNext()){
		SubnetInfo s = (SubnetInfo)iter.next();
		if (s.vlanName.equals(vName)){
			ipType=IP_STATIC;
			break;
		}
	    }
	    return ipType;
    }
    
   /**
     * Returns the router interface of the VLAN with the given id,
     * or -1 if it is not found or the lookup fails
     */
	protected int getVlanIndexFromDot1qID(int vlanId, Snmp snmp) {
        
		String vlanIndex=null;
        String vlanName = null;
		int routeIf = -1;
		
         boolean olderVersion=false;
             try{
                 olderVersion = oldFirmwareVersion();
             }catch(Exception e){
                  return -1;
             }
		  try { 
            
	  	Msg req = snmp.createMsg(m_ftarget);
        req.getPdu().addOid(OID_VbyPVLanId);

        // Older firmware walks the chassis port mask column and newer firmware the port list
        // column. Either way the router interface stays in the third column.
        if(olderVersion){	
        	    req.getPdu().addOid(OID_VbyPChassisPortMask);
        }else{

            req.getPdu().addOid(OID_VbyPPortList);
        }
	req.getPdu().addOid(OID_VbyPRouterIntf);
        	
	WalkTable wt = snmp.walk(m_ftarget, req);
	logMesg(wt.getEndMsg().getErrString());
    	if (wt.getEndMsg().isOk()){
            logMesg(wt.toStringColRow());
            
            
            int len = wt.getNumRows();
            for (int i=0;i<len;i++){
                // Column 0 is the VLAN id and column 2 the router interface. The first row with a
                // matching id decides the result, and no match leaves -1.
                int vid = wt.getVal(i,0).asInt();
                if (vid==vlanId){
                    vlanIndex = wt.getVal(i,0).asString();
                    vlanIndex = vlanIndex.substring(vlanIndex.lastIndexOf(".")+1);
                    vlanName = wt.getVal(i,1).asString();
                    routeIf = wt.getVal(i,2).asInt();
                    return routeIf;
                }
            } 
             
             return routeIf;
        }else 
		throw new RuntimeException("getVlanName failed");

		  }catch(Exception nme){
                     return -1;
		  }
    }
    /**
     * A command-line check: args[0] is the device host and args[1] a VLAN id. It runs the read
     * queries in sequence, each opening its own session, and prints the results. An IOException,
     * including a host that does not resolve, is printed instead of rethrown.
     */
    public static void main(String args[]){
	Hp93xxDevice dev = new Hp93xxDevice();
    	try{
        	DevID id = new DevID(InetAddress.getByName(args[0]),"fdry");
        	id.setSnmpReadCommName("public");
        	id.setSnmpWriteCommName("public");
        	id.setSnmpTimeout(8000);
		
		int vlans[] = dev.getVlans(id);
		System.out.println("getVlans:"+vlans.length);
		for (int i=0;i<vlans.length;i++)
			System.out.println("vlan:" + vlans[i]);
		
		int defaultVlan = dev.getDefaultVlan(id);
		System.out.println("getDefaultVlan: " +defaultVlan);
		int[] lst = dev.getStaticVlans(id);
		System.out.println("getStaticVlans:"+lst.length);
		for (int i=0;i<lst.length;i++)
			System.out.println("vlan:" + lst[i]);
		
		lst = dev.getDynamicVlans(id);
		System.out.println("getDynamicVlans:"+lst.length);
		for (int i=0;i<lst.length;i++)
			System.out.println("vlan:" + lst[i]);
	
		
		HashMap hm = dev.getVlanNames(id);
		Iterator iter = hm.values().iterator();
		System.out.println("getVlanNames:"+hm.size());
		while (iter.hasNext())
			System.out.println("vlan:" + iter.next());
		
		System.out.println("isGvrpEnabled: " + dev.isGvrpEnabled(id));
        
		System.out.println("ipType for vlan:"+args[1]+" is : "+ dev.getIpType(id,(new Integer(args[1])).intValue()));

		System.out.println("getMaxVlansConfigured " +dev.getMaxVlansConfigured(id));
            
        
        lst = dev.getPorts(id,(new Integer(args[1])).intValue());
        System.out.println("getPorts for vlan :" + args[1] +","+lst.length);
        StringBuffer sbr = new StringBuffer();
        sbr.append("Ports: [");
        for (int i=0;i<lst.length;i++)
            sbr.append(lst[i]+ "," );
        sbr.append("]");
        System.out.println(sbr.toString());
		sbr.delete(0,sbr.length());

        lst = dev.getUntaggedPorts(id,(new Integer(args[1])).intValue());
        System.out.println("getUntaggedPorts for vlan :" +args[1] +","+lst.length);
		sbr.append("Ports: [");
		for (int i=0;i<lst.length;i++)
			sbr.append(lst[i]+ "," );
		sbr.append("]");
		System.out.println(sbr.toString());
        sbr.delete(0,sbr.length());
		for (int i=0;i<vlans.length;i++){
			System.out.println("isStatic Vlan: "+dev.isStaticVlan(id,vlans[i]));
			System.out.println("getVlanName: "+dev.getVlanName(id,vlans[i]));	
		}
		iter = dev.getSubnets(id).iterator();
		System.out.println("Subnets:");
		while (iter.hasNext()){
			System.out.println("Snet:" + iter.next());
		}
    	}catch (IOException ioe){
		ioe.printStackTrace();
    	}	
    }


	/**
	 * The methods from here to the end take no DevID. They ignore their arguments, contact no
	 * device, and either do nothing or return a fixed 0, false, "" or null.
	 */
	public void setSnmpInfo(String ipAddr, String readComName, String writeComName) {
	}

 	public String getAddr() throws IOException {
		return "";
	}

	public int getIpType(int vlanId) throws IOException {
		return 0;
	}

	public boolean isVlanEnabled() throws IOException {
		return false;
	}

	public boolean isGvrpEnabled() throws IOException {
		return false;
	}

	public int[] getGvrpDisabledPorts() throws IOException {
		return null;
	}

	public int getMaxVlansAllowed() throws IOException {	
        return 0;
	}

	public int getMaxVlansConfigured() throws IOException {
		return 0;
	}

	public int getDefaultVlan() throws IOException {
		return 0;
	}

	public int getPrimaryVlan() throws IOException {
		return 0;
	}

	public String getVlanName(int vlanId) throws IOException {
		return "";
	}

	public HashMap getVlanNames() throws IOException {
		return null;
	}

	public boolean isStaticVlan(int vlanId) throws IOException {
		return false;
	}

	public int[] getVlans() throws IOException {
		return null;
	}

	public int[] getStaticVlans() throws IOException {
		return null;
	}

	public int[] getDynamicVlans() throws IOException {
		return null;
	}

	public int[] getVlans(int portNum) throws IOException {
		return null;
	}

	public int[] getPorts(int vlanId) throws IOException {
		return null;
	}

	public int[] getStaticPorts(int vlanId) throws IOException {
		return null;
	}

	public int[] getUntaggedPorts(int vlanId) throws IOException {
		return null;
	}

	public int[] getForbiddenPorts(int vlanId) throws IOException {
		return null;
	}

	public boolean contains(int portNum, int vlanId) throws IOException {
		return false;
	}

	public void enableTaggedMode(int portNum) throws IOException, IllegalArgumentException {

	}

	public void disableTaggedMode(int portNum) throws IOException, IllegalArgumentException {

	}

	public boolean isTaggedMode(int portNum) throws IOException {
		return false;
	}

	public void addVlan(int vlanId, String vlanName) throws IOException, IllegalArgumentException {

	}

	public void addVlan(int vlanId, int portNum) throws IOException, IllegalArgumentException {

	}

	public void removeVlan(int vlanId, int portNum) throws IOException, IllegalArgumentException {

	}

	public void removeVlan(int vlanId) throws IOException, IllegalArgumentException {

	}
}
