/*
 * Reads VLAN data from a wireless services module over SNMP, using the session fields and helpers
 * of HpStdVlanDevice. Each public DevID method opens a session, calls a session-level helper that
 * walks or gets one OID column, then closes the session. On any exception it closes the session
 * when m_snmp is set and rethrows an IOException prefixed with the device address. VLAN ids come
 * from the row OIDs of the name column, and names are built from those ids. Capacity, GVRP,
 * tagging and change operations answer with fixed values or do nothing.
 */
package com.hp.nis.drivers.vlans;

import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.DeviceDataIF;
import com.procurve.netmgmt.core.fsnmp.Msg;
import com.procurve.netmgmt.core.fsnmp.Pdu;
import com.procurve.netmgmt.core.fsnmp.WalkTable;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <B>Description:</B>  Reads VLAN information of the wireless services
 * module over SNMP.
 *
 */

public class VlanToksterMod extends HpStdVlanDevice {
    public static String NAME = "VlanToksterMod";
    
    /**
     * Column read with a single get in getStaticPorts, indexed by VLAN id; its value is compared
     * with uplink and dnlink.
     */
    static final String hpicfWesmWsInfraModuleVlanIncomingPort =
            "1.3.6.1.4.1.11.2.3.7.11.50.14.2.3.1.1.2";
    
    /**
     * Column walked by getStaticVlanName, getStaticVlanNames and getStaticVlans. Its row OIDs
     * supply the VLAN ids and its values the raw names; unlike the other constant, it starts with
     * a dot.
     */
    static final String hpicfWesmWsInfraModuleVlanChassisPortOrVLANName =
            ".1.3.6.1.4.1.11.2.3.7.11.50.14.2.3.1.1.3";
    
    public String getAddr(DevID devId) {
        return devId.getIpAddress();
    }
    
    /**
     * Claims every device it is offered.
     */
    public boolean myDevice(DeviceDataIF dev) {
        return true;
    }
    
    // Always enabled?
    public boolean isVlanEnabled(DevID devId) throws IOException {
        return true;
    }
    
    /**
     * GVRP is reported off without querying the device.
     */
    public boolean isGvrpEnabled(DevID devId) throws IOException {
        return false;
    }
    
    /**
     * Returns null rather than an empty array, unlike the port getters below, so callers must
     * check for null.
     */
    public int[] getGvrpDisabledPorts(DevID devId) throws IOException {
        return null;
    }
    
    public int getMaxVlansAllowed(DevID devId) throws IOException {
        // Return 10 statically
        return 10;
    }
    
    public int getMaxVlansConfigured(DevID devId) throws IOException {
        // Return 10 statically
        return 10;
    }
    
    /**
     * Default and primary VLAN are both fixed at 1, the id that the name lookups below may call
     * DEFAULT_VLAN.
     */
    public int getDefaultVlan(DevID devId) throws IOException {
        //  Pick VLAN 1
        return 1;
    }
    
    public int getPrimaryVlan(DevID devId) throws IOException {
        //  Pick VLAN 1
        return 1;
    }
    
    /**
     * Opens a session for this one lookup and returns null when no row matches. Both the
     * IOException and the RuntimeException the helper can raise come out as an IOException
     * carrying the address.
     */
    public String getVlanName(DevID devId, int vlanId) throws IOException {
        String vlanName = null;
        
        try {
            open(devId);
            vlanName = getStaticVlanName(vlanId);
            close();
        } catch (Exception nse) {
            // close runs only when a session object exists.
            if (m_snmp != null) {
                close();
            }
            throw new IOException(devId.getIpAddress() + " " + nse.getMessage());
        }
        
        return vlanName;
    }
    
    /**
     * Requires an open session. It walks the name column and returns the name of the first row
     * whose trailing OID number, as read by getLastNumberFromOid, equals vlanId, or null if none
     * does.
     */
    protected String getStaticVlanName(int vlanId) throws IOException {
        //Get the vlan Name
        Msg req = m_snmp.createMsg(m_ftarget);
        req.getPdu().addOid(hpicfWesmWsInfraModuleVlanChassisPortOrVLANName);
        WalkTable wt = m_snmp.walk(m_ftarget, req);
        // A null table is reported as a timeout. A non-OK end message becomes a RuntimeException,
        // which the public wrapper turns into an IOException.
        if (wt == null) {
            System.out.println("WT is null --walk failed");
            throw new IOException("Timed out");
        }
        String errorMsg = wt.getEndMsg().getVarBindErrName();
        if (!errorMsg.equals("VARBIND_OK")) {
            System.out.println(wt.getEndMsg().getErrString());
            throw new RuntimeException("getStaticVlanNames");
        }
        int numVlans = wt.getNumRows();
        for (int i = 0; i < numVlans; i++) {
            if (vlanId == getLastNumberFromOid(wt.getOid(i, 0).asOidString())) {
                String vName = wt.getVal(i, 0).asString();
                // The device's own name is kept only for VLANs 1 and 2100, and only when it is
                // non-null and has no character code 44. Otherwise 1 becomes DEFAULT_VLAN and 2100
                // becomes VLAN2100. Every other id is named VLAN plus its number, so 35 gives
                // VLAN35.
                if (vlanId == 1) {
                    if (vName == null || vName.lastIndexOf(44) != -1) {
                        vName = "DEFAULT_VLAN";
                    }
                } else if (vlanId == 2100) {
                    if (vName == null || vName.lastIndexOf(44) != -1) {
                        vName = "VLAN2100";
                    }
                } else {
                    vName = "VLAN" + vlanId;
                }
                System.out.println("Vlan name is : " + vName);
                return vName;
            }
        }
        
        return null;
    }
    
    /**
     * Same open, call, close and wrap steps as getVlanName, for the whole column.
     */
    public HashMap getVlanNames(DevID devId) throws IOException {
        HashMap vlanNames = null;
        
        try {
            open(devId);
            vlanNames = getStaticVlanNames();
            close();
        } catch (Exception nse) {
            if (m_snmp != null) {
                close();
            }
            throw new IOException(devId.getIpAddress() + " " + nse.getMessage());
        }
        
        return vlanNames;
    }
    
    /**
     *  Queries the device for static VLAN names
     *   from the snmp agent session
     *
     *  @return hashmap of integer vid, name
     *
     *  @exception IOException there was a problem getting the current VLAN names
     */
    protected HashMap getStaticVlanNames() throws IOException {
        //Get the vlan Name
        Msg req = m_snmp.createMsg(m_ftarget);
        req.getPdu().addOid(hpicfWesmWsInfraModuleVlanChassisPortOrVLANName);
        WalkTable wt = m_snmp.walk(m_ftarget, req);
        if (wt == null) {
            System.out.println("WT is null --walk failed");
            throw new IOException("Timed out");
        }
        String errorMsg = wt.getEndMsg().getVarBindErrName();
        if (!errorMsg.equals("VARBIND_OK")) {
            System.out.println(wt.getEndMsg().getErrString());
            throw new RuntimeException("getStaticVlanNames");
        }
        int numVlans = wt.getNumRows();
        // Keys are Integer VLAN ids. If two rows yield the same id, the later row's name replaces
        // the earlier one.
        HashMap vlanNames = new HashMap(numVlans);
        for (int i = 0; i < numVlans; i++) {
            int vId = getLastNumberFromOid(wt.getOid(i, 0).asOidString());
            String vName = wt.getVal(i, 0).asString();
            // The naming here differs slightly from getStaticVlanName. VLAN 1 also falls back to
            // DEFAULT_VLAN when the name is empty, and 2100 is always VLAN2100 whatever the device
            // reports. A row whose id is 7 maps 7 to VLAN7.
            if (vId == 1) {
                if (vName == null || vName.lastIndexOf(',') != -1 || vName.length() == 0) {
                    vName = "DEFAULT_VLAN";
                }
            } else if (vId == 2100) {
                vName = "VLAN2100";
            } else {
                vName = "VLAN" + vId;
            }
            vlanNames.put(new Integer(vId), vName);
        }
        return vlanNames;
    }
    
    public boolean isStaticVlan(DevID devId, int vlanId) throws IOException,
            IllegalArgumentException {
        return false;
    }
    
    /**
     * Wraps the session-level getStaticVlans below, with the same cleanup and IOException
     * wrapping.
     */
    public int[] getStaticVlans(DevID devId) throws IOException,
            IllegalArgumentException {
        int[] vlans = null;
        
        try {
            open(devId);
            vlans = getStaticVlans();
            close();
        } catch (Exception nse) {
            if (m_snmp != null) {
                close();
            }
            throw new IOException(devId.getIpAddress() + " " + nse.getMessage());
        }
        
        return vlans;
    }
    
    /**
     *  Queries the device for static VLANs
     *
     *  @return array of integer static VLAN IDs
     *
     *  @exception IOException there was a problem getting the current VLANs
     */
    public int[] getStaticVlans() throws IOException {
        //Get the vlan ids
        Msg req = m_snmp.createMsg(m_ftarget);
        // Walks the same column as the name lookups, so the VLAN list and the name map come from
        // the same rows.
        req.getPdu().addOid(hpicfWesmWsInfraModuleVlanChassisPortOrVLANName);
        WalkTable wt = m_snmp.walk(m_ftarget, req);
        if (wt == null) {
            System.out.println("WT is null --walk failed");
            throw new IOException("Timed out");
        }
        String errorMsg = wt.getEndMsg().getVarBindErrName();
        if (!errorMsg.equals("VARBIND_OK")) {
            System.out.println(wt.getEndMsg().getErrString());
            throw new RuntimeException("getStaticVlans");
        }
        int numVlans = wt.getNumRows();
        // Ids come out in walk row order, one per row; a walk with no rows gives an empty array.
        int[] vlans = new int[ numVlans ];
        for (int i = 0; i < numVlans; i++) {
            vlans[ i ] = getLastNumberFromOid(wt.getOid(i, 0).asOidString());
        }
        return vlans;
    }
    
    /**
     * Dynamic VLANs are not read; the result is always empty.
     */
    public int[] getDynamicVlans(DevID devId) throws IOException,
            IllegalArgumentException {
        int[] vlans = new int[0];
        return vlans;
    }
    
    /**
     * Looks up the VLAN's interface by matching ifDescr against the text vlan followed by the id,
     * so 20 gives vlan20. It throws an IOException when no row matches and returns 2 when one
     * does.
     */
    public int getIpType(DevID devId, int vlanId) throws IOException {
        String temp;
        int ifNum = 0;
        int ipType = -1;
        String vlanName = "vlan";
        Integer vid = new Integer(vlanId);
        vlanName = vlanName.concat(vid.toString());
        if (vlanName == null) {
            throw new IOException(devId.getIpAddress() + " " +
                    "Vlan Name is null");
        }
        
        try {
            open(devId);
            Msg req = m_snmp.createMsg(m_ftarget);
            // ifDescr
            req.getPdu().addOid(OID_ifDescr);
            WalkTable wt = m_snmp.walk(m_ftarget, req);
            if (wt == null) {
                throw new IOException("Timed out");
            }
            // This walk is checked with isOk on the end message, whereas the name-column walks
            // compare the varbind error name.
            if (!wt.getEndMsg().isOk()) {
                System.out.println(wt.getEndMsg().getErrString());
                throw new RuntimeException("getCurrentVlans");
            }
            
            {
                int i = 0, size = wt.getNumRows();
                String ifName;
                /*
                 Finds the interface whose ifDescr value matches the vlan
                 name and takes the interface index from the end of its oid.
                 */
                
                while (i < size) {
                    
                    // The match is an exact, case-sensitive string comparison, so an ifDescr of
                    // VLAN20 does not match vlan20.
                    ifName = wt.getVal(i, 0).asString();
                    
                    if (ifName.equals(vlanName)) {
                        temp = wt.getOid(i, 0).asOidString();
                        // The interface index is the text after the last dot of the row OID: an
                        // OID ending in .20 gives 20.
                        ifNum = temp.lastIndexOf(".") + 1;
                        temp = temp.substring(ifNum);
                        ifNum = Integer.parseInt(temp);
                        break;
                    }
                    ++i;
                }
                
                // ifNum stays 0 when no row matched, so a matched interface index of 0 is also
                // treated as not found.
                if (ifNum == 0) {
                    throw new IOException(devId.getIpAddress() + " " +
                            "No such Vlan Name/Id");
                }
            }
        } catch (Exception nme) {
            if (m_snmp != null) {
                close();
            }
            throw new IOException(devId.getIpAddress() + " " + nme.getMessage());
        }
        
        // On success the type is always 2, and the session opened above is closed here rather than
        // inside the try.
        ipType = 2;
        close();
        return ipType;
    }
    
    public int[] getPorts(DevID devId, int vlanId) throws IOException,
            IllegalArgumentException {
        // Tagged/untagged membership is not read; return an empty array
        int[] ports = new int[0];
        return ports;
    }
    
    /**
     * Opens a session around getStaticPorts(int) and wraps any failure, including its
     * RuntimeException, in an IOException carrying the address.
     */
    public int[] getStaticPorts(DevID devId, int vlanId) throws IOException,
            IllegalArgumentException {
        int[] ports = null;
        
        try {
            open(devId);
            ports = getStaticPorts(vlanId);
            close();
        } catch (Exception nse) {
            if (m_snmp != null) {
                close();
            }
            throw new IOException(devId.getIpAddress() + " " + nse.getMessage());
        }
        
        return ports;
    }
    
    /**
     * Requires an open session. It issues one SNMP get on the incoming-port column with the VLAN
     * id appended, so VLAN 10 reads the column OID followed by .10, and returns a one-element
     * array.
     */
    public int[] getStaticPorts(int vlanId) throws Exception,
            IllegalArgumentException {
        Msg req = m_snmp.createMsg(m_ftarget);
        req.getPdu().addOid(
                hpicfWesmWsInfraModuleVlanIncomingPort + "." + vlanId);
        Msg resp = m_snmp.get(m_ftarget, req);
        if (resp.isOk()) {
            Pdu pdu = resp.getPdu();
            
            String bitstr = pdu.getVal(0).asString();
            System.out.println("uplink OR dnlink  :::" + bitstr +
                    " is tagged to vlanid " + vlanId);
            // The array always has one slot; if the value is neither uplink nor dnlink, the slot
            // keeps its default 0.
            int portIdx[] = new int[1];
            
            System.out.println("Size - getStaticPorts  :::" + portIdx.length);
            
            // uplink maps to port 2001, dnlink to port 2002
            if (bitstr.equals("uplink")) {
                portIdx[ 0 ] = 2001;
                System.out.println("up");
            }
            if (bitstr.equals("dnlink")) {
                portIdx[ 0 ] = 2002;
                System.out.println("Down:");
            }
            
            return portIdx;
            
        } else {
            // A failed response is logged and turned into a RuntimeException; the DevID wrapper
            // converts it to an IOException.
            logMesg(resp.getErrString());
            throw new RuntimeException("VlanToksterMod: getStaticPorts failed");
        }
    }
    
    public int[] getUntaggedPorts(DevID devId, int vlanId) throws IOException,
            IllegalArgumentException {
        // Tagged/untagged membership is not read; return an empty array
        int[] ports = new int[0];
        return ports;
    }
    
    public int[] getForbiddenPorts(DevID devId, int vlanId) throws IOException,
            IllegalArgumentException {
        int[] ports = new int[0];
        return ports;
    }
    
    /**
     * Tagging and VLAN add and remove requests are accepted and ignored, and isTaggedMode reports
     * true for every port.
     */
    public void enableTaggedMode(DevID devId, int portNum) throws IOException,
            IllegalArgumentException {
    }
    
    public void disableTaggedMode(DevID devId, int portNum) throws IOException,
            IllegalArgumentException {
    }
    
    public boolean isTaggedMode(DevID devId, int portNum) throws IOException,
            IllegalArgumentException {
        return true;
    }
    
    public void addVlan(DevID devId, int vlanId, String vlanName)
            throws IOException, IllegalArgumentException {
    }
    
    public void addVlan(DevID devId, int vlanId, int portNum)
            throws IOException, IllegalArgumentException {
    }
    
    public void removeVlan(DevID devId, int vlanId, int portNum)
            throws IOException, IllegalArgumentException {
    }
    
    public void removeVlan(DevID devId, int vlanId) throws IOException,
            IllegalArgumentException {
    }
    
    /**
     * Fixed at two, the same count as the two port numbers getStaticPorts can return.
     */
    protected int getNumPorts() throws Exception {
        return 2;
    }
    
    /**
     * Prints every id and name from getVlanNames; exceptions are printed, not rethrown.
     */
    public void unitTest3(DevID devId) {
        try {
            System.out.println("get all vlan names");
            HashMap vlanNames = getVlanNames(devId);
            Iterator iter = vlanNames.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry mapEnt = (Map.Entry) iter.next();
                int vId = ((Integer) mapEnt.getKey()).intValue();
                String vName = (String) mapEnt.getValue();
                System.out.println("Vid: " + vId + ", Name: " + vName);
            }
            System.out.println("*** Done");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * For each static VLAN, prints its name, IP type and static ports. Each of these calls opens
     * and closes its own session, so there are three sessions per VLAN after the one that fetches
     * the list. The first exception ends the loop.
     */
    public void unitTest4(DevID devId) {
        try {
            System.out.println("");
            int[] statVlans = getStaticVlans(devId);
            for (int i = 0; i < statVlans.length; i++) {
                System.out.println("");
                System.out.println("Vlan id: " + statVlans[ i ]);
                System.out.println("Vlan name:::: " +
                        getVlanName(devId, statVlans[ i ]) + ", ip type: " +
                        getIpType(devId, statVlans[ i ]));
                System.out.println("*** Get all static ports for vlan " +
                        statVlans[ i ]);
                int[] statPorts = getStaticPorts(devId, statVlans[ i ]);
                for (int j = 0; j < statPorts.length; j++) {
                    System.out.print(statPorts[ j ] + ",");
                }
                System.out.println("*** Done");
                System.out.println("");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Takes the address and community string from the first two arguments when both are given;
     * otherwise the built-in values stay. Only unitTest4 runs, against a DevID created with 802.1q
     * as its second argument.
     */
    public static void main(String[] args) {
        String ipAddr = "192.168.100.27";
        String commStr = "public";
        if (args.length >= 2) {
            ipAddr = args[ 0 ];
            commStr = args[ 1 ];
        }
        
        try {
            VlanToksterMod dev = new VlanToksterMod();
            
            DevID id = new DevID(InetAddress.getByName(ipAddr), "802.1q");
            
            dev.unitTest4(id);
        } catch (Exception ex) {
            System.out.println("Failed: " + ex.getMessage());
            ex.printStackTrace();
        }
    }
    
}
