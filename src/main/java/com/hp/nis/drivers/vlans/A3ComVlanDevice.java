package com.hp.nis.drivers.vlans;

import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.DeviceDataIF;
import com.procurve.netmgmt.core.fsnmp.Msg;
import com.procurve.netmgmt.core.fsnmp.Pdu;
import com.procurve.netmgmt.core.fsnmp.WalkTable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * This driver retrieves information from a given device (proxy) about the vlans
 * configured on the following devices : 3COM : HP910 3COM : HP905 Only
 * supported snmp - rfc2674 and 3com's proprietary mibs.
 */
public class A3ComVlanDevice extends VlanDevice {
    ////////////////////////////////////////////////////// Name of this class
    public static String NAME = "A3ComVlanDevice";
    //////////////////////////////////////////////////// Std Oid Definitions
    static final String OID = ".1.3.6.1.2.1";
    static final String OID_DOT1 = OID + ".17";
    /**
     * Expands to .1.3.6.1.2.1.17.7.1.4. The static table columns below append .3.1.n to it, for
     * example .3.1.2 for egress ports.
     */
    static final String OID_VLAN = OID_DOT1 + ".7.1.4";
    static final String OID_dot1dBaseNumPorts = OID_DOT1 + ".1.2.0";
    static final String OID_dot1dBasePort = OID_DOT1 + ".1.4.1.1";
    static final String OID_dot1qVlanStaticName = OID_VLAN + ".3.1.1";
    // PortList
    static final String OID_dot1qVlanStaticEgressPorts = OID_VLAN + ".3.1.2";
    // PortList
    static final String OID_dot1qVlanForbidEgressPorts = OID_VLAN + ".3.1.3";
    static final String OID_dot1qVlanStaticRowStatus = OID_VLAN + ".3.1.5";
    static final String OID_dot1qVlanStaticUntaggedPorts = OID_VLAN + ".3.1.4";
    // PortList
    static final String OID_dot1qVlanCurrentUntaggedPorts = OID_VLAN + ".2.1.5";
    //////////////////////////////////////////////////// 3COM Private Oid Definitions
    static final String OID_hwdot1qVlanStatus = ".1.3.6.1.4.1.43.45.1.2.23.1.2.1.1.1.10";
    static final String OID_hwdot1qVlanPorts = ".1.3.6.1.4.1.43.45.1.2.23.1.2.1.1.1.3";
    static final String OID_hwdot1qVlanName = ".1.3.6.1.4.1.43.45.1.2.23.1.2.1.1.1.2";
    static final String OID_hwdot1qVlanIndex = ".1.3.6.1.4.1.43.45.1.2.23.1.2.1.1.1.1";
    static final String OID_hwdot1qVlanRowStatus = ".1.3.6.1.4.1.43.45.1.2.23.1.2.1.1.1.13";
    static final String OID_hwdot1qVlanUntaggedPorts = ".1.3.6.1.4.1.43.45.1.2.23.1.2.1.1.1.18";
    static final String OID_hwVlanInterfaceIpMethod = ".1.3.6.1.4.1.43.45.1.2.23.1.2.1.2.1.8";
    static final String OID_dot1dBasePortIfIndex = OID_DOT1 + ".1.4.1.2";
    //////////////////////////////////////////////////// Enterprise Oid
    static final String OID_enterprises = ".1.3.6.1.4.1";
    //////////////////////////////////////////////////// GVRP OIDs
    static final String OID_dot1qMaxSupportedVlans = OID_DOT1 + ".7.1.1.3.0";
    static final String OID_dot1qNumVlans = OID_DOT1 + ".7.1.1.4.0";
    static final String OID_dot1qGvrpStatus = OID_DOT1 + ".7.1.1.5.0";
    static final String OID_dot1qPortGvrpStatus = OID_VLAN + ".5.1.4";
    static final String OID_ifDescr = OID + ".2.2.1.2";
    static final String OID_ifType = OID + ".2.2.1.1";
    ////////////////////////////////////////////////////////////// Other stuff
    static final int RS_CREATE_AND_GO = 4;
    static final int RS_DESTROY = 6;
    static final int DEFAULT_VLAN = 1;
    static final int INVALID_VLAN = -1;

    /**
     * Gets the IP address of the hp910 from the given DevID
     */
    public String getAddr(DevID p_id) {
        return p_id.getIpAddress();
    }

  @Override
    public boolean myDevice(DeviceDataIF dev) {
        // These three values are read and discarded. The method accepts every device.
        dev.getString(13);
        dev.getString(15);
        dev.getString(12);
        /*
         * This has to be a combination of device description, sysOID etc.
         */
        return true;
    }

    /**
     * Check to see if Vlans are Static or dynamic - returns true
     */
    public boolean isVlanEnabled(final DevID devid) throws IOException {
        // Always true; the device is not queried.
        return true;
    }

    /**
     * gvrp is not supported by this device.
     */
    public boolean isGvrpEnabled(final DevID devid) throws IOException {
        return (false);
    }

    /**
     * Returns the array of ports with GVRP Disabled.
     */
    public int[] getGvrpDisabledPorts(final DevID devid) throws IOException {
        int[] disabledPorts;
        // Each DevID method opens a session, runs the session-level call and closes it. On any
        // exception the session is closed when m_snmp is set, and the exception is rethrown as
        // IOException prefixed with the device address.
        try {
            open(devid);
            disabledPorts = getGvrpDisabledPorts();
            close();
        } catch (Exception nse) {
            if (m_snmp != null) {
                close();
            }
            throw new IOException(devid.getIpAddress() + " " + nse.getMessage());
        }
        return disabledPorts;
    }

    /**
     * Gets the Max vlan's allowed on this device.
     */
    public int getMaxVlansAllowed(DevID devid) throws IOException {
        int max = 0;
        try {
            open(devid);

            Msg req = m_snmp.createMsg(m_ftarget);
            req.getPdu().addOid(OID_dot1qMaxSupportedVlans);
            Msg resp = m_snmp.get(m_ftarget, req);
            // The session is closed as soon as the response arrives, before its status is checked.
            close();
            if (!resp.isOk()) {
                logMesg(resp.getErrString());
                throw new RuntimeException("A3ComVlanDevice  getMaxVlansAllowed failed");
            }
            Pdu pdu = resp.getPdu();
            // Only one OID was requested, so the value is at varbind index 0.
            max = pdu.getVal(0).asInt();
        } catch (Exception nse) {
            if (m_snmp != null) {
                close();
            }
            throw new IOException(devid.getIpAddress() + " " + nse.getMessage());
        }
        return max;
    }

    /**
     * Gets the max number of vlans configured on this device, not really
     * supported by this device- simply returns the maximum allowed by this
     * device.
     */
    public int getMaxVlansConfigured(DevID devid) throws IOException {
        // Returns the same value as getMaxVlansAllowed, so it costs the same SNMP GET.
        return getMaxVlansAllowed(devid);
    }

    /**
     * get default vlan. Always the default vlan 1.
     */
    public int getDefaultVlan(DevID devid) throws IOException {
        return (DEFAULT_VLAN);
    }

    /**
     * get primary vlan. Always the default vlan 1.
     */
    public int getPrimaryVlan(DevID devid) throws IOException {
        return (DEFAULT_VLAN);
    }

    /**
     * Get the name of the specified vlan. null is returned if the vlan does not
     * exist.
     */
    public String getVlanName(DevID devid, int vlan) throws IOException {
        String name = null;
        try {
            open(devid);
            name = getStaticVlanName(vlan);
            close();
        } catch (Exception nse) {
            if (m_snmp != null) {
                close();
            }
            throw new IOException(devid.getIpAddress() + " " + nse.getMessage());
        }
        return name;
    }

    /**
     * Get the ids and names of all static vlans in a device. An empty HashMap
     * is returned if the device does not have static vlans.
     */
    public HashMap<Integer, String> getVlanNames(DevID devid) throws IOException {
        HashMap<Integer, String> names = null;
        try {
            open(devid);
            names = getStaticVlanNames();
            close();
        } catch (Exception nse) {
            if (m_snmp != null) {
                close();
            }
            throw new IOException(devid.getIpAddress() + " " + nse.getMessage());
        }
        return names;
    }

    /**
     * Checks the given Vlan is static, It returns true if it is static.
     */
    public boolean isStaticVlan(final DevID devid, final int vlan) throws IOException, IllegalArgumentException {
        boolean result = false;
        try {
            open(devid);
            result = isStaticVlan(vlan);
            close();
        } catch (Exception nse) {
            if (m_snmp != null) {
                close();
            }
            throw new IOException(devid.getIpAddress() + " " + nse.getMessage());
        }
        return result;
    }

    /**
     * Get the list of all Vlans on this device.
     */
    public int[] getVlans(final DevID devid) throws IOException, IllegalArgumentException {
        int[] vlans;
        try {
            open(devid);
            vlans = getCurrentVlans();
            close();
        } catch (Exception snmpe) {
            if (m_snmp != null) {
                close();
            }
            throw new IOException(devid.getIpAddress() + " " + snmpe.getMessage());
        }
        return vlans;
    }

    /**
     * Get the list of all Static Vlans on this device.
     */
    public int[] getStaticVlans(final DevID devid) throws IOException, IllegalArgumentException {
        int[] vlans;
        try {
            open(devid);
            vlans = getStaticVlans();
            close();
        } catch (Exception snmpe) {
            if (m_snmp != null) {
                close();
            }
            throw new IOException(devid.getIpAddress() + " " + snmpe.getMessage());
        }
        return vlans;
    }

    /**
     * Get the list of all Dynamic Vlans on this device.
     */
    public int[] getDynamicVlans(final DevID devid) throws IOException, IllegalArgumentException {
        int[] vlans;
        try {
            open(devid);
            vlans = getDynamicVlans();
            close();
        } catch (Exception snmpe) {
            if (m_snmp != null) {
                close();
            }
            throw new IOException(devid.getIpAddress() + " " + snmpe.getMessage());
        }
        return vlans;
    }

    /**
     * get the list of vlans that the given port (portNum) is a member of
     */
    public int[] getVlans(final DevID devid, final int portNum) throws IOException, IllegalArgumentException {
        int[] vlans;
        try {
            open(devid);
            vlans = getCurrentVlans(devid, portNum);
            close();
        } catch (Exception nse) {
            if (m_snmp != null) {
                close();
            }
            throw new IOException(devid.getIpAddress() + " " + nse.getMessage());
        }
        return vlans;
    }

    /**
     * Get the list of ports in the given vlan.
     * Returns int[] containing port numbers.
     */
    public int[] getPorts(final DevID devid, final int vlanId) throws IOException, IllegalArgumentException {
        int[] ports;
        try {
            open(devid);
            ports = getCurrentPorts(vlanId);
            close();
        } catch (Exception nse) {
            if (m_snmp != null) {
                close();
            }
            throw new IOException(devid.getIpAddress() + " " + nse.getMessage());
        }
        return ports;
    }

    /**
     * Get a list of static ports associated to the given Vlan -
     * dot1qStaticVlan.
     */
    public int[] getStaticPorts(final DevID devid, final int vlanId) throws IOException, IllegalArgumentException {
        int[] ports;
        try {
            open(devid);
            ports = getStaticPorts(vlanId);
            close();
        } catch (Exception nse) {
            if (m_snmp != null) {
                close();
            }
            throw new IOException(devid.getIpAddress() + " " + nse.getMessage());
        }
        return ports;
    }

    /**
     * Get the interface indexes of the static, untagged ports associated to the
     * given Vlan. Errors are printed and not thrown.
     */
    public int[] getUntaggedPorts(final DevID devid, final int vlanId) throws IOException, IllegalArgumentException {
        int[] ports = null;
        try {
            open(devid);
            Msg req = m_snmp.createMsg(m_ftarget);
            // These are bridge port numbers from the untagged bitmap. Each one is mapped to its
            // ifIndex through dot1dBasePortIfIndex.
            int[] portList = getStaticUntaggedPorts(vlanId,devid);
            ports = new int[portList.length];
            for (int i = 0; i < portList.length; i++) {
                // The same request is reused for every port. Clearing it keeps each GET at one
                // varbind, so the answer is always at index 0.
                req.getPdu().clearVBs();
                req.getPdu().addOid(OID_dot1dBasePortIfIndex + "." + portList[i]);
                Msg resp = m_snmp.get(m_ftarget, req);
                // A failed GET leaves that entry at 0 instead of dropping it, so the result stays
                // aligned with portList.
                if (resp.isOk()) {
                    ports[i] = resp.getPdu().getVal(0).asInt();
                }
            }
            close();
        } catch (Exception nse) {
            if (m_snmp != null) {
                close();
            }
            // Errors are only printed. ports is then null if the failure came before allocation,
            // otherwise partly filled.
            System.out.println("Exception = " + nse);
        }
        return ports;
    }

    /**
     * Get a list of static, forbidden ports associated to the given Vlan.
     * Always returns an empty list.
     */
    public int[] getForbiddenPorts(final DevID devid, final int vlanId) throws IOException, IllegalArgumentException {
        //TODO - 3COM Implementation not supported
        int[] ports = new int[0];
        return (ports);
    }

    /**
     * Checks to see if the given port is a member of the given vlan.
     * Always returns false.
     */
    public boolean contains(final DevID devid, final int portIndex, final int vlanId)
    throws IOException, IllegalArgumentException {
        //TODO - 3COM Implementation not supported
        return (false);
    }

    /**
     * Enables a tagged mode of a given port.
     */
    public void enableTaggedMode(final DevID devid, final int portIndex) throws IOException, IllegalArgumentException {
        //TODO - Not implemented
    }

    /**
     * Disables a tagged mode of given port.
     */
    public void disableTaggedMode(final DevID devid, final int portIndex) throws IOException, IllegalArgumentException {
        //TODO - Not implemented
    }

    /**
     * Checks to see if the given port is in tagging mode or not. Always
     * returns true.
     */
    public boolean isTaggedMode(final DevID devid, final int portIndex) throws IOException, IllegalArgumentException {
        // The default is ALWAYS tagged, you can't turn it off !!
        return (true);
    }

    /**
     * Adds the given vlan to the device. No ports are assigned this vlan.
     */
    public void addVlan(final DevID devid, final int vlan, String name) throws IOException, IllegalArgumentException {
        //TODO - Not implemented
    }

    /**
     * Adds the given vlan to the device and assigned the given port to the vlan.
     */
    public void addVlan(final DevID devid, final int vlan, final int port) throws IOException, IllegalArgumentException {
        //TODO - Not implemented
    }

    /**
     * Removes the given vlan from the given port.
     */
    public void removeVlan(final DevID devid, final int vlan, final int port) throws IOException, IllegalArgumentException {
        //TODO - Not implemented
    }

    /**
     * Removes the given vlan from the device.
     */
    public void removeVlan(final DevID devid, final int vlan) throws IOException, IllegalArgumentException {
        //TODO - Not implemented
    }

    /**
     * This method walks OID_hwdot1qVlanStatus to retrieve the
     * current VLANs configured. The vlans int array is filled in and returned.
     * VLAN.length(), if zero, indicates no VLANs were found.
     * 
     * @exception IOException
     *                if Timeout occurs or access is denied
     * @exception RuntimeException
     *                - SNMP object in bad state-turn on debugging to determine
     *                exception code
     */
    protected int[] getCurrentVlans() throws IOException {
        Msg req = m_snmp.createMsg(m_ftarget);
        req.getPdu().addOid(OID_hwdot1qVlanStatus);
        // A null walk table means the walk timed out. An error status in the final message means
        // the walk ended on an SNMP error.
        WalkTable wt = m_snmp.walk(m_ftarget, req);
        if (wt == null) {
            throw new IOException("Timed out");
        }
        if (!wt.getEndMsg().isOk()) {
            logMesg(wt.getEndMsg().getErrString());
            throw new RuntimeException("getCurrentVlans");
        }
        // One VLAN per row, in walk order. Zero rows gives an empty array.
        int numVlans = wt.getNumRows();
        int vlans[] = new int[numVlans];
        for (int i = 0; i < numVlans; i++)
            vlans[i] = getLastNumberFromOid(wt.getOid(i, 0).asOidString());
        return (vlans);
    }

    /**
     * 
     * Gets all the Static Vlans configured on this device
     */
    public int[] getStaticVlans() throws IOException {
        Msg req = m_snmp.createMsg(m_ftarget);
        // A VLAN counts as static when it has a row in the private name column.
        req.getPdu().addOid(OID_hwdot1qVlanName);
        WalkTable wt = m_snmp.walk(m_ftarget, req);
        if (wt == null) {
            throw new IOException("Timed out");
        }
        if (!wt.getEndMsg().isOk()) {
            logMesg(wt.getEndMsg().getErrString());
            throw new RuntimeException("getCurrentVlans");
        }
        int numVlans = wt.getNumRows();
        int vlans[] = new int[numVlans];
        for (int i = 0; i < numVlans; i++)
            vlans[i] = getLastNumberFromOid(wt.getOid(i, 0).asOidString());
        return (vlans);
    }

    /**
     * Get the list of Dynamic Vlans.
     * The vlans int array is filled in and returned.
     * VLAN.length(), if zero, indicates no VLANs were found.
     * 
     */
    protected int[] getDynamicVlans() throws IOException {
        // Only rows whose OID_hwdot1qVlanStatus value is dynamic(3) are collected.
        int dynamicGvrp = 3;
        Msg req = m_snmp.createMsg(m_ftarget);
        req.getPdu().addOid(OID_hwdot1qVlanStatus);
        WalkTable wt = m_snmp.walk(m_ftarget, req);
        if (wt == null) {
            throw new IOException("Timed out");
        }
        if (!wt.getEndMsg().isOk()) {
            logMesg(wt.getEndMsg().getErrString());
            throw new RuntimeException("getDynamicVlans");
        }
        int numVlans = wt.getNumRows();
        int numDynVlans = 0;
        int type = 0;
        // The first pass counts matches so that the second pass can fill an array of exact size.
        for (int i = 0; i < numVlans; i++) {
            type = wt.getVal(i, 0).asInt();
            if (type == dynamicGvrp) {
                numDynVlans++;
            }
        }
        int vlans[] = new int[numDynVlans];
        int idx = 0;
        for (int j = 0; j < numVlans; j++) {
            type = wt.getVal(j, 0).asInt();
            if (type == dynamicGvrp) {
                vlans[idx++] = getLastNumberFromOid(wt.getOid(j, 0).asOidString());
            }
        }
        return (vlans);
    }

    /**
     * Given a Vlan Id, this method return the Vlan name configured on 
     * this device.
     */
    protected String getStaticVlanName(int vid) throws IOException {
        Msg req = m_snmp.createMsg(m_ftarget);
        req.getPdu().addOid(OID_hwdot1qVlanName);
        WalkTable wt = m_snmp.walk(m_ftarget, req);
        if (wt == null) {
            throw new IOException("Timed out");
        }
        if (!wt.getEndMsg().isOk()) {
            logMesg(wt.getEndMsg().getErrString());
            throw new RuntimeException("getStaticVlanName");
        }
        int numVlans = wt.getNumRows();
        // Linear scan of the walk. Returns null when no row's last OID number equals vid.
        for (int i = 0; i < numVlans; i++)
            if (vid == getLastNumberFromOid(wt.getOid(i, 0).asOidString()))
                return wt.getVal(i, 0).asString();
        return null;
    }

    /**
     * This method gets the list of static vlans configured on the device.
     * Each map element's keys represent a vlan_ID and the values represent the vlan_name
     */
    protected HashMap<Integer, String> getStaticVlanNames() throws IOException {
        Msg req = m_snmp.createMsg(m_ftarget);
        req.getPdu().addOid(OID_hwdot1qVlanName);
        WalkTable wt = m_snmp.walk(m_ftarget, req);
        if (wt == null) {
            throw new IOException("Timed out");
        }
        if (!wt.getEndMsg().isOk()) {
            logMesg(wt.getEndMsg().getErrString());
            throw new RuntimeException("getStaticVlanNames");
        }
        int numVlans = wt.getNumRows();
        // Keyed by each row's last OID number. An empty walk gives an empty map.
        HashMap<Integer,String> vlanNames = new HashMap<Integer,String>(numVlans);
        for (int i = 0; i < numVlans; i++) {
            int vId = getLastNumberFromOid(wt.getOid(i,0).asOidString());
            String vName = wt.getVal(i,0).asString();
            vlanNames.put(new Integer(vId), vName);
        }
        return vlanNames;
    }

    /**
     * Checks a given Vlan Id, returns true if it is a static vlan.
     *  
     */
    public boolean isStaticVlan(final int vlanId) throws IOException {
        // Any failure, including a timeout or an SNMP error status, reads as not static instead of
        // being thrown.
        try {
            // Let's attempt to get the vlan specific entry
            Msg req = m_snmp.createMsg(m_ftarget);
            // A successful GET on this id's row in the private name column is taken as proof that
            // the VLAN exists.
            req.getPdu().addOid(OID_hwdot1qVlanName + "." + vlanId);
            Msg resp = m_snmp.get(m_ftarget, req);
            if (!resp.isOk()) {
                logMesg(resp.getErrString());
                throw new RuntimeException("isStaticVlan failed");
            }
            // Bingo - it obviously ran successfully so it must be there
            return (true);
        } catch (Exception nse) {
            return (false);
        }
    }

    /**
     * Get the array of vlan's that a given port is a member of.
     */
    public int[] getCurrentVlans(final DevID devid, final int portIndex) throws IOException, IllegalArgumentException {
        // This needs an already open session and neither opens nor closes one. Any failure,
        // including the timeout below, is rethrown as IOException prefixed with the device
        // address.
        Vector<Integer> vlanVect = new Vector<Integer>();
        try {
            Msg req = m_snmp.createMsg(m_ftarget);
            req.getPdu().addOid(OID_hwdot1qVlanPorts);
            WalkTable wt = m_snmp.walk(m_ftarget, req);
            if (wt == null) {
                throw new IOException("Timed out");
            }
            if (!wt.getEndMsg().isOk()) {
                logMesg(wt.getEndMsg().getErrString());
                throw new RuntimeException("getCurrentVlans");
            }
            int walkSize = wt.getNumRows();
            for (int i = 0; i < walkSize; i++) {
                String vlanStr = wt.getVal(i, 0).asString();
                // portIndex is 1-based, so port 1 is the most significant bit of the first byte in
                // each row's bitmap.
                if (getBitInBitmap(vlanStr, portIndex - 1)) {
                    vlanVect.add(new Integer(getLastNumberFromOid(wt.getOid(i, 0).asOidString())));
                }
            }
        } catch (Exception nse) {
            throw new IOException(devid.getIpAddress() + " " + nse.getMessage());
        }
        // VLANs are returned in walk order.
        int[] vlans = new int[vlanVect.size()];
        for (int i = 0; i < vlanVect.size(); i++)
            vlans[i] = vlanVect.get(i).intValue();
        return (vlans);
    }

    /**
     * 
     * This method gets all the static vlans associated with a given port 
     */
    public int[] getStaticVlans(final DevID devid, final int portIndex) throws IOException, IllegalArgumentException {
        Vector<Integer> vlanVect = new Vector<Integer>();
        try {
            Msg req = m_snmp.createMsg(m_ftarget);
            // Reads the standard static egress table, not the private port column used by
            // getCurrentVlans(DevID, int).
            req.getPdu().addOid(OID_dot1qVlanStaticEgressPorts);
            WalkTable wt = m_snmp.walk(m_ftarget, req);
            if (wt == null) {
                throw new IOException("Timed out");
            }
            if (!wt.getEndMsg().isOk()) {
                logMesg(wt.getEndMsg().getErrString());
                throw new RuntimeException("getCurrentVlans");
            }
            int walkSize = wt.getNumRows();
            for (int i = 0; i < walkSize; i++) {
                String vlanStr = wt.getVal(i, 0).asString();
                if (getBitInBitmap(vlanStr, portIndex - 1)) {
                    vlanVect.add(new Integer(getLastNumberFromOid(wt.getOid(i, 0).asOidString())));
                }
            }
        } catch (Exception nse) {
            throw new IOException(devid.getIpAddress() + " " + nse.getMessage());
        }
        int[] vlans = new int[vlanVect.size()];
        for (int i = 0; i < vlanVect.size(); i++)
            vlans[i] = vlanVect.get(i).intValue();
        return (vlans);
    }

    /**
     * Adding a VLAN is not implemented for this device.
     */
    public void addVlan(int vlanId, String vlanName) throws Exception {
    }

    /**
     * Get the list of ports in the given vlan.
     * Returns int[] containing port numbers.
     */
    public int[] getCurrentPorts(final int vlanId) throws Exception, IllegalArgumentException {
        byte[] bytes = null;
        Msg req = m_snmp.createMsg(m_ftarget);
        // Walks the whole private port column and keeps only the row whose last OID number equals
        // vlanId. The first match wins.
        req.getPdu().addOid(OID_hwdot1qVlanPorts);
        WalkTable wt = m_snmp.walk(m_ftarget, req);
        if (wt == null) {
            throw new IOException("Timed out");
        }
        if (!wt.getEndMsg().isOk()) {
            logMesg(wt.getEndMsg().getErrString());
            throw new RuntimeException("getCurrentPorts");
        }
        int walkSize = wt.getNumRows();
        for (int i = 0; i < walkSize; i++) {
            int vId = getLastNumberFromOid(wt.getOid(i, 0).asOidString());
            if (vId == vlanId) {
                bytes = wt.getVal(i, 0).asBytes();
                break;
            }
        }
        if (bytes == null) {
            throw new IOException("No such Vlan Name/Id");
        }

        // Only positions returned by getPortList are tested, so bits for other positions are
        // ignored.
        int[] portIdx = getPortList();

        int size = portIdx.length;
        int numPortsInVlan = 0;

        // Two passes over the same bitmap: the first sizes the array exactly, the second fills it
        // in getPortList order.
        for (int i = 0; i < size; i++) {
            // Port n is bit n-1, counted from the most significant bit of byte 0.
            if (getBitInBitmap(bytes, portIdx[i] - 1))
                numPortsInVlan++;
        }

        int[] ports = new int[numPortsInVlan];
        int j = 0;
        for (int i = 0; i < size; i++) {
            if (getBitInBitmap(bytes, portIdx[i] - 1))
                ports[j++] = portIdx[i];
        }
        return (ports);
    }

    /**
     * Get a list of static ports associated to the given Vlan -
     * dot1qStaticVlan. Throws RuntimeException if the SNMP get fails.
     */
    public int[] getStaticPorts(final int vlanId) throws Exception, IllegalArgumentException {
        Msg req = m_snmp.createMsg(m_ftarget);
        // A single GET on the vlanId row of the standard static egress table; no walk is needed
        // here.
        req.getPdu().addOid(OID_dot1qVlanStaticEgressPorts + "." + vlanId);
        Msg resp = m_snmp.get(m_ftarget, req);
        if (resp.isOk()) {
            Pdu pdu = resp.getPdu();
            byte[] bytes = pdu.getVal(0).asBytes();
            int[] portIdx = getPortList();
            int size = portIdx.length;
            int numPortsInVlan = 0;
            for (int i = 0; i < size; i++) {
                if (getBitInBitmap(bytes, portIdx[i] - 1))
                    numPortsInVlan++;
            }

            int[] ports = new int[numPortsInVlan];
            int j = 0;
            for (int i = 0; i < size; i++) {
                if (getBitInBitmap(bytes, portIdx[i] - 1))
                    ports[j++] = portIdx[i];
            }
            return (ports);
        } else {
            logMesg(resp.getErrString());
            throw new RuntimeException("A3ComVlanDevice getStaticPorts failed");
        }
    }

    /**
     * Get a list of static, untagged ports associated to the given Vlan.
     * The 3COM private untagged ports table is tried first, then
     * dot1qVlanStaticUntaggedPorts.
     */
    public int[] getStaticUntaggedPorts(final int vlanId, DevID devid) throws Exception, IllegalArgumentException {
        int[] ports = null;
        Msg req = m_snmp.createMsg(m_ftarget);

        // The private column is tried first. A failed GET here is not an error; it only switches
        // to the standard table.
        req.getPdu().addOid(OID_hwdot1qVlanUntaggedPorts + "." + vlanId);
        Msg resp = m_snmp.get(m_ftarget, req);
        if (resp.isOk()) {
            Pdu pdu = resp.getPdu();
            byte[] bytes = pdu.getVal(0).asBytes();
            try {
                // A decoding failure is printed, and null is returned instead of throwing.
                ports = this.getPorts(bytes);
            } catch (Exception e) {
                System.out.println("A3ComVlanDevice:getPorts(byte [])--" + e + "for device -" + devid.getIpAddress());
            }
            return ports;
        } else {
            // The request is reused with its varbind cleared, so only the standard OID is asked
            // for.
            req.getPdu().clearVBs();
            req.getPdu().addOid(OID_dot1qVlanStaticUntaggedPorts + "." + vlanId);
            Msg resps = m_snmp.get(m_ftarget, req);
            if (resps.isOk()) {
                Pdu pdu = resps.getPdu();
                byte[] bytes = pdu.getVal(0).asBytes();
                try {
                    ports = this.getPorts(bytes);
                } catch (Exception e) {
                    System.out.println("A3ComVlanDevice:getPorts(byte [])--" + e + "for device -" + devid.getIpAddress());
                }
                return ports;
            } else {
                String ipAddress =  devid.getIpAddress(); 
                System.out.println("A3ComVlanDevice:getStaticUntaggedPorts:Failed-Worong oid--for device IP-"+ipAddress+"  "+"vlanId-"+vlanId+resp.getErrString());
                // Reached only when both tables fail.
                throw new RuntimeException("A3ComVlanDevice: getStaticUntaggedPorts failed");
            }
        }
    }

  /**
   * Decodes a port bitmap into 1-based port numbers. Bit 7 (most significant) of byte i gives
   * port i*8+1 and bit 0 gives port i*8+8, the bit order used by getBitInBitmap. For example
   * {(byte)0xa0, 0x01} yields ports 1, 3 and 16. An empty array yields no ports.
   */
  int[] getPorts(byte[] b) {
          String sub = "";
          String ss = "";
          StringBuffer sb = new StringBuffer();
          for(int i=0;i<b.length;i++){
             // Negative bytes sign-extend, so toHexString of (byte)0x80 is "ffffff80". Keeping
             // only the last two characters recovers "80".
             ss = Integer.toHexString((int)b[i]);
             if(ss.length()>=2){
                sub = ss.substring(ss.length()-2 ,ss.length());
             }
             // Single-digit values such as 0x5 are padded to "05", so every byte contributes
             // exactly one token to the split below.
             if(ss.length()==1){
                sub = "0" + ss;
              } 
             sb.append(sub);
             sb.append(" ");
          }
          ArrayList<Integer> portList = new ArrayList<Integer>();
          int k=0,p = 0,m=0;
          // There is one token per input byte, so token index i is the byte offset used in the
          // port number.
          String[] s = sb.toString().split(" ");
          for(int i =0;i<b.length;i++){
                int binaryVlaue = 0;
                // The eight binary digits are reversed, so 0xa0 becomes "00000101" and the most
                // significant bit is peeled off first below.
                String binaryString = new StringBuffer(Integer.toBinaryString(Integer.parseInt(s[i], 16) | 256).substring(1)).reverse().toString(); 
                // The binary digits are read back as a decimal number so that %10 and /10 peel
                // them off from the least significant end. The largest case, "11111111" read as
                // decimal, is 11111111, which still fits in an int.
                binaryVlaue = Integer.valueOf(binaryString);
                for(int j=0;j<binaryString.length();j++){
                // 1.3.6.1.4.1.43.45.1.2.23.1.2.1.1.1.18 - Untagged pots ie .18
                // 1.3.6.1.2.1.17.7.1.4.3.1.4 - Static untagged ports. ie .4
                 p = binaryVlaue%10;
                 if(p==1){
                    // k always equals the list size here, so this appends, and ports come out in
                    // ascending order.
                    portList.add(k,j+1+(i*8));
                    k++;
                   }
                 binaryVlaue /= 10;
                }
             
          }
          int ports[] = new int[portList.size()];
          // Copies the list into the array in list order.
          for(Iterator iterator = portList.iterator();iterator.hasNext();){
              Integer l = (Integer)iterator.next();
              ports[m] = portList.get(m);
              m++;
          }
          return ports;
  }
  /**
     * Get a list of static, forbidden ports associated to the given Vlan -
     * dot1qStaticVlan. Throws RuntimeException if the SNMP get fails.
     */
    public int[] getStaticForbiddenPorts(final int vlanId) throws Exception, IllegalArgumentException {
        Msg req = m_snmp.createMsg(m_ftarget);
        // A single GET on the vlanId row. It is decoded with the same two-pass count-then-fill as
        // getStaticPorts.
        req.getPdu().addOid(OID_dot1qVlanForbidEgressPorts + "." + vlanId);
        Msg resp = m_snmp.get(m_ftarget, req);
        if (resp.isOk()) {
            Pdu pdu = resp.getPdu();
            byte[] bytes = pdu.getVal(0).asBytes();

            int[] portIdx = getPortList();

            int size = portIdx.length;
            int numPortsInVlan = 0;

            for (int i = 0; i < size; i++) {
                if (getBitInBitmap(bytes, portIdx[i] - 1))
                    numPortsInVlan++;
            }

            int[] ports = new int[numPortsInVlan];
            int j = 0;
            for (int i = 0; i < size; i++) {
                if (getBitInBitmap(bytes, portIdx[i] - 1))
                    ports[j++] = portIdx[i];
            }
            return (ports);
        } else {
            logMesg(resp.getErrString());
            throw new RuntimeException("HpStdVlanDevice getStaticForbiddenPorts failed");
        }
    }

    /**
     * Checks the table - dot1qGvrp Returns the array fo device ports for which
     * GVRP is disabled.
     */
    public int[] getGvrpDisabledPorts() throws IOException {
        int statusDisabled = 2;
        Vector<Integer> portVect = new Vector<Integer>();
        Msg req = m_snmp.createMsg(m_ftarget);
        req.getPdu().addOid(OID_dot1qPortGvrpStatus);
        WalkTable wt = m_snmp.walk(m_ftarget, req);
        if (wt == null) {
            throw new IOException("Timed out");
        }
        if (!wt.getEndMsg().isOk()) {
            logMesg(wt.getEndMsg().getErrString());
            throw new RuntimeException("getCurrentVlans");
        }
        int walkSize = wt.getNumRows();
        // Rows whose status is 2 are collected, and the port number is taken from the row OID by
        // getLastNumberFromOid.
        for (int i = 0; i < walkSize; i++) {
            int status = wt.getVal(i, 0).asInt();
            if (status == statusDisabled) {
                portVect.add(new Integer(getLastNumberFromOid(wt.getOid(i, 0).asOidString())));
            }
        }
        int[] ports = new int[portVect.size()];
        for (int i = 0; i < portVect.size(); i++)
            ports[i] = portVect.get(i).intValue();
        return (ports);
    }

    ///////////////////////////////////////////////////////////////////////
    // bitmap manipulation routines
    ///////////////////////////////////////////////////////////////////////
    /**
     * This method prints out the binary string binStr as a series of 1's and
     * 0's, eight to the byte, with a space after each byte.
     */
    protected static String binStrToStr(String binStr) {
        StringBuffer sb = new StringBuffer();
        // Eight output digits per char, so a two-char string prints 16 digits in two groups.
        int binStrLen = binStr.length() * 8;
        for (int i = 0; i < binStrLen; i++) {
            if (getBitInBitmap(binStr, i))
                sb.append("1");
            else
                sb.append("0");
            // A space follows bits 7, 15, 23 and so on, so each byte prints as one group,
            // including a trailing space after the last one.
            if (7 == i % 8)
                sb.append(" ");
        }
        return (sb.toString());
    }

    /*
     * implements a portion of the interface method
     */
    public int getIpType(DevID devid , final int vlanId) throws IOException{
        int ipType = 1;
        try{
            open(devid);
            Msg req = m_snmp.createMsg(m_ftarget);
            req.getPdu().addOid(OID_hwVlanInterfaceIpMethod);
            WalkTable wt = m_snmp.walk(m_ftarget, req);
            if(wt == null){
                throw new IOException("Timed out");
            }
            if(!wt.getEndMsg().isOk()){
                logMesg(wt.getEndMsg().getErrString());
                throw new RuntimeException("getCurrentVlans");
            }
            int size = wt.getNumRows();
            int type = 0 ;
            int ifNum=0;
            // Only the VLAN's own row is read: value 1 gives 2, and value 2 or 3 gives 3. A VLAN
            // with no row leaves ifNum 0.
            for(int i=0;i<size;i++){
                if(getLastNumberFromOid(wt.getOid(i,0).asOidString()) != vlanId)
                    continue;
                ifNum = vlanId;
                type = wt.getVal(i,0).asInt();
                if(type ==1){
                    ipType = 2;
                    break;
                }
                if((type==2)||(type==3)){
                    ipType = 3;
                    break;
                }    
            }
            if(ifNum == 0){
                throw new IOException(devid.getIpAddress()+ " " + "No such Vlan Name/Id");
            }
        } catch (Exception nme){
            if(m_snmp != null) {
                close();  
            }
            throw new IOException(devid.getIpAddress()+ " " + nme.getMessage());
        }
        close();
        return ipType;
    }
    /**
     * This function returns true if the bit represented by
     * 'num' is set in str.  The bits are indexed
     * left to right, in each successive byte, with the bit most to the left in
     * the leftmost byte being index 0. gets the bit in str. the bitstring will
     * be: [-------x][--------][--------] the return code would be true if
     * getBitInStr(str,7) was called. This code:[x-------][--------][--------]
     * would return true if getBitInStr(str,0) were called.
     */
    protected static boolean getBitInBitmap(String str, int num) {
        // chr = msb byte, bit = bit within the chr byte
        // index 0 in chr = left most bit
        int chr = num / 8;
        // Each char stands for one byte of the bitmap. num must be below 8 times the string
        // length, or charAt throws.
        int byt = str.charAt(chr);
        // Index 0 is the most significant bit of a byte. For example num 9 gives chr 1 and bit 6,
        // so mask 64.
        int bit = 7 - (num % 8);
        return (0 != (byt & (int) Math.pow(2, bit)));
    }

    /**
     * The OCTET STRING is a vector of bytes, that are either 0 for bit unset,
     * else is set This function returns true if the bit represented by 'num' is
     * set in str
     */
    protected static boolean getBitInBitmap(byte[] bytes, int num) {
        // chr = msb byte, bit = bit within the chr byte
        // index 0 in chr = left most bit
        int chr = num / 8;
        // The byte sign-extends to int, but the mask below is at most 128, so only the low eight
        // bits are ever tested.
        int byt = bytes[chr];
        // Same layout as the String version: num 0 tests mask 128 of byte 0, and num 9 tests mask
        // 64 of byte 1.
        int bit = 7 - (num % 8);
        return (0 != (byt & (int) Math.pow(2, bit)));
    }

    /**
     * Returns string with the bit in idx'th position set.
     * The bits are counted from msb of the most-left byte.
     * first : [x-------][--------][--------] second: [-x------][--------]...
     */
    protected static String setBitInBitmap(String str, int num) {
        String s1 = "";
        String s2 = "";
        int chr = num / 8;
        int byt = str.charAt(chr);
        // For example num 10 gives chr 1 and bit 5, so mask 32 is ORed in. Strings are immutable,
        // so the result is rebuilt from the part before, the changed char and the part after.
        int bit = 7 - (num % 8);

        if (0 != chr)
            s1 = str.substring(0, chr);
        // When chr is the last index, s2 stays empty and only the prefix and the changed char are
        // joined.
        if (str.length() != chr + 1) // if not last chr (byte)
            s2 = str.substring(chr + 1);
        // set the bit
        byt |= (int) Math.pow(2, bit);
        char[] temp = new char[1];
        temp[0] = (char) byt;
        return s1 + new String(temp) + s2;
    }

    /**
     * 
     * Resets the bit in idx'th position in the bitmap. The bits are counted from
     * msb of the most-left byte. first : [x-------][--------][--------] second:
     * [-x------][--------]...
     */
    protected static String resetBitInBitmap(String str, int num) {
        String s1 = "";
        String s2 = "";
        int chr = num / 8;
        int byt = str.charAt(chr);
        // The bit is cleared with the complement of the mask, for example num 10 clears 32 in char
        // 1. All other bits and chars are kept.
        int bit = 7 - (num % 8);

        if (0 != chr)
            s1 = str.substring(0, chr);
        if (str.length() != chr + 1) // if not last chr (byte)
            s2 = str.substring(chr + 1);
        // reset the bit
        byt &= ~(int) Math.pow(2, bit);
        char[] temp = new char[1];
        temp[0] = (char) byt;
        return s1 + new String(temp) + s2;
    }

    /**
     * Logs the message and exits the process.
     */
    public static void fail(final String s) {
        Log.debug(new Object(), s);
        // Ends the whole JVM with status -1, not just this driver.
        System.exit(-1);
    }

    public void setSnmpInfo(final String ipAddr, final String readComName, final String writeComName) {
    }
}
