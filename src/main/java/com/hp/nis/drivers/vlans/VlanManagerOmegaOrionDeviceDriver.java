/*
 * Drives VLAN configuration on one switch family through SNMP, and through a separate telnet-style
 * CLI session (VlanManagerOmegaCli) for GVRP, static port membership, IGMP routing and the VLAN
 * limit. Most SNMP operations follow one pattern: init opens the inherited m_snmp session when
 * none is open, the method issues gets, walks or sets against m_ftarget, maps any failure onto a
 * VlanManagerErrorStatus error value and timed-out flag, and calls close before returning. VLANs
 * are located by walking the VLAN table for a matching 802.1Q id, which yields the row index, the
 * current port membership and the routing interface. Membership is edited either as a fixed
 * bitmask of four bytes per slot (firmware judged old) or as a list of slot/port byte pairs, then
 * written back with a row status value. Port ids carry the slot in bits 8 to 11 and the port in
 * the low byte.
 */
package com.hp.nis.drivers.vlans;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.TracerIF;
import com.hp.nis.drivers.util.GenDevice;
import com.hp.nis.vlanmgr.common.VlanManagerErrorStatus;
import com.procurve.netmgmt.core.fsnmp.AsnObj;
import com.procurve.netmgmt.core.fsnmp.Msg;
import com.procurve.netmgmt.core.fsnmp.Pdu;
import com.procurve.netmgmt.core.fsnmp.WalkTable;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Relies on m_snmp, m_ftarget, open and close inherited from GenDevice. Because every operation
 * here works through that one m_snmp field, a method opens it through init and is expected to
 * close it on its normal exit paths; the protected helpers (createVlan, getFirmWareVersion,
 * getDefaultVlanId, getVlanIndexFromDot1qID and the two port checks) neither open nor close and
 * need an open session from their caller.
 */
public class VlanManagerOmegaOrionDeviceDriver extends GenDevice implements VlanManagerDriverInterface {

    /**
     * Base prefix for the per-interface IP address table. setVlanIpAddress appends ".2.2.6.1.", a
     * column number, the offset routing interface number and the dotted address text, so each of
     * the address's four octets becomes one OID arc.
     */
    public static final String OID_hpSwitch = ".1.3.6.1.4.1.11.2.3.7.11.12";

    // MIB OIDs - Vlan Table
    public static final String OID_vlanByPortVlanId = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.2.1.1.2";

    /**
     * Like every VLAN table column here, this is a column prefix; writers append "." and a row
     * index. createVlan uses the dot1q id itself as that index, while every modify or delete uses
     * the index returned by getVlanIndexFromDot1qID.
     */
    public static final String OID_vlanByPortVlanName = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.2.1.1.25";

    /**
     * Third column walked by getVlanIndexFromDot1qID. A value of 0 read here makes
     * setVlanIpAddress search for a free interface number before it can assign an address.
     */
    public static final String OID_vlanByPortRoutingInterface = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.2.1.1.26";

    /**
     * Membership column used when isOldFirmWareVersion returns true. Its value is a bitmask of
     * four bytes per slot, built and edited by setSlotPortMask and getPerSlotPortMask.
     */
    public static final String OID_vlanByPortChassisPortMask =
                                                               ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.2.1.1.27";

    /**
     * Membership column for newer firmware. Its value is a sequence of byte pairs, slot then port,
     * built and edited by setSlotPortInList.
     */
    public static final String OID_vlanByPortVlanPortList = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.2.1.1.28";

    /**
     * Receives RS_CREATE, RS_MODIFY or RS_DELETE. Each set request in this class adds the row
     * status varbind after the data columns, so error indexes 1 and 2 keep pointing at the id and
     * name varbinds in createVlan.
     */
    public static final String OID_vlanByPortRowStatus = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.2.1.1.10";

    /**
     * createVlan writes 0 to this column and to the StpMode column below for every new VLAN.
     */
    public static final String OID_vlanByPortQos = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.2.1.1.4";

    public static final String OID_vlanByPortStpMode = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.2.1.1.5";

    // Globals - SwGroup
    public static final String OID_8021qTagMode = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.1.13";

    /**
     * The boolean overload of enableVlanOnDevice writes 2 to this scalar.
     */
    public static final String OID_SwGroupOperMode = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.1.1";

    /**
     * Column prefix: the boolean overload of modifyVlanLimitOnDevice appends ".0" to address the
     * scalar instance before writing the new limit.
     */
    public static final String OID_VLanGroupVlanMaxEntry = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.1.19";

    /**
     * Already ends in ".0", so getDefaultVlanId can get it directly. Its value is compared against
     * vlan ids in deleteVlan and in both port checks.
     */
    public static final String OID_snSwDefaultVLanId = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.1.38.0";

    // Port Info

    public static final String OID_PortInfo = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.3.1.1";

    public static final String OID_PIPortNum = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.3.1.1.1";

    /**
     * Indexed by port number. tagPort writes 1 and untagPort writes 2 for each listed port, in one
     * set request.
     */
    public static final String OID_PITagType = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.3.1.1.3";

    /**
     * Walked by getSlotPortNumber: the last arc of each row OID is the port number and the value
     * is that port's ifIndex.
     */
    public static final String OID_PIIfIndex = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.3.1.1.38";

    /**
     * Indexed by port number and read by isAnyPortUntagged and isAnyPortTaggedOrAlreadyUntagged
     * before a tag type is changed.
     */
    public static final String OID_PIUntaggedVlanId = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.3.1.1.50";

    /**
     * Written with 3 in the same request as the global password object, by the boolean overload of
     * modifyVlanLimitOnDevice after the new limit is set.
     */
    public static final String OID_AGWriteNVRAM = ".1.3.6.1.4.1.11.2.3.7.11.12.1.2.1.3.0";

    public static final String OID_AGGblPassword = ".1.3.6.1.4.1.11.2.3.7.11.12.1.2.1.15.0";

    /**
     * Read by getSysOid, which only reports whether the read worked.
     */
    public static final String OID_sysOid = ".1.3.6.1.2.1.1.2.0";

    /**
     * Holds the firmware version string read by getFirmWareVersion; isOldFirmWareVersion parses it
     * to choose the membership format.
     */
    public static final String OID_snAgImgVer = ".1.3.6.1.4.1.11.2.3.7.11.12.1.2.1.11.0";

    /****************** Miscellaneous OID definitions Start ********************************/
    static final String OID_snSwInfo = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.1";

    /**
     * Scalar read by getIGMPState and returned as a raw integer.
     */
    static final String OID_snSwGroupIpMcastMode =
                                                   OID_snSwInfo + ".3.0"; // 1.3.6.1.4.1.11.2.3.7.11.12.1.3.1.3.0

    /**
     * Scalar read by getIGMPQuerier and returned as a raw integer.
     */
    static final String OID_snSwIpMcastQuerierMode =
                                                     OID_snSwInfo + ".15.0"; // 1.3.6.1.4.1.11.2.3.7.11.12.1.3.1.15.0

    /**
     * Read by getIGMPParameters, written back there as a probe, and written by setIGMPPropOnVlan
     * unless its interval argument is -1.
     */
    static final String OID_snIgmpQueryInterval = ".1.3.6.1.4.1.11.2.3.7.11.12.2.6.1.1.0";

    /**
     * Read by getIGMPParameters and written by setIGMPPropOnVlan unless its membership-time
     * argument is -1.
     */
    static final String OID_snIgmpGroupMembershipTime = ".1.3.6.1.4.1.11.2.3.7.11.12.2.6.1.2.0";

    /**
     * Column prefix; getPortState appends the caller's ifIndex and returns the raw status value.
     */
    static final String OID_ifOperStatus = ".1.3.6.1.2.1.2.2.1.8";

    /**
     * Read by getSysName; its value is returned as a string or null.
     */
    static final String OID_sysName = ".1.3.6.1.2.1.1.5.0";

    /****************** Miscellaneous OID definitions End ********************************/

    public static final int RS_DELETE = 3;

    /**
     * Row status values put last in the VLAN table set requests: RS_CREATE by createVlan,
     * RS_MODIFY by the port, name and IP methods, RS_DELETE by deleteVlan.
     */
    public static final int RS_CREATE = 4;

    public static final int RS_MODIFY = 5;

    /**
     * UNTAGGED and TAGGED are selectors passed to makeStatic to choose the CLI keyword; they are
     * never sent to the device. makeStatic treats any value other than TAGGED as untagged.
     */
    public static final int UNTAGGED = 10;

    public static final int TAGGED = 11;

    /**
     * 64 * 1024 = 65536. setVlanIpAddress adds it to the routing interface number before using it
     * as an index in the interface IP table, so interface 3 becomes 65539.
     */
    public static final int FDRY_ROUTER_INT_BASE_NUM = 64 * 1024;

    public static final int s_timeOut = 3000;

    public static final int s_retries = 3;

    public static final String s_readCommunity = "public";

    public static final String s_writeCommunity = "public";

    /**
     * With eight slots of 32 ports each, the old-format mask holds 8 * 32 / 8 = 32 bytes, four per
     * slot, matching the 4 * (slot - 1) offsets used by setSlotPortMask and getPerSlotPortMask.
     */
    public static final int MAX_SLOTS_OLDER_VERSION = 8;

    public static final int MAX_PORTS_PER_SLOT_OLDER_VERSION = 32;

    public static final String EMPTY_PORT_MASK = new String(new char[4 * MAX_SLOTS_OLDER_VERSION]);

    protected static final String STR_ENABLE = "enable";
    protected static final String STR_CONFIG = "configure terminal";

    /**
     * Fallbacks init takes when the DevID reports a timeout or retry count of 0.
     */
    protected int m_timeOut = 3000;

    protected int m_retries = 3;

    protected int m_size;

    /*
     * constructor of class
     */
    public VlanManagerOmegaOrionDeviceDriver() {
    }

    /*
     *@param ifIndexPortNumTable filled with ifIndex to port number entries
     *@param devId identifies the device on which the operation is to be done
     *@param tracerObj object for tracing operations - can be null
     *@return vlan status containing information about error and status of the vlan
     */
    @Override
    public VlanManagerErrorStatus getSlotPortNumber(Hashtable ifIndexPortNumTable, DevID devId,
                                                    TracerIF tracerObj) {
        // Fills the caller's table with ifIndex to port number pairs by walking one column, and
        // returns a status that stays 0 on success.
        String ipAddress = devId.getIpAddress();
        String content = null;
        VlanManagerErrorStatus errorMsg = null;
        try {
            // init returns 3 if the session cannot be opened; closing before returning keeps the
            // shared session state consistent for the next call.
            errorMsg = init(devId, tracerObj); // initialisation
            if (errorMsg.getErrorVal() != 0) {
                close();
                return errorMsg;
            }
            // A single-column walk: row i, column 0 carries one port, so no column bookkeeping is
            // needed below.
            Msg req = m_snmp.createMsg(m_ftarget);
            req.getPdu().addOid(OID_PIIfIndex);
            WalkTable wt = m_snmp.walk(m_ftarget, req);
            // A bad end message records 2 for a timeout or 39 otherwise but does not return; rows
            // already collected are still copied, and the zero-row check below decides whether to
            // stop.
            if (!wt.getEndMsg().isOk()) {
                Msg resp = wt.getEndMsg();
                content = "failed in getSlotPortNumber";
                trace(5, content, tracerObj);
                if (didOperationTimeout(resp)) {
                    content = "get in getSlotPortNumber method timed out";
                    trace(5, content, tracerObj);
                    errorMsg.setTimedOut(true);
                    errorMsg.setErrorVal(2);
                } else
                    errorMsg.setErrorVal(39);
                content = "failed in getSlotPortNumber :errorStatus " +
                    resp.getPdu().getErrStatus() + " : Error Index : " +
                    resp.getPdu().getErrIndex();
                trace(5, content, tracerObj);
            }
            String oid = null;
            // An empty walk gives 39 whatever the end message said, so a caller sees a failure
            // even when the device answered without error.
            if (wt.getNumRows() == 0) {
                content = "getSlotPortNumber failed on " + ipAddress;
                trace(5, content, tracerObj);
                errorMsg.setErrorVal(39);
                close();
                return errorMsg;
            }
            for (int i = 0; i < wt.getNumRows(); i++) {
                // The value is the ifIndex and the last OID arc is the port row index. For a row
                // OID ending ".773" with value 12, the table gets 12 mapped to 773. A repeated
                // ifIndex replaces the earlier entry, as Hashtable.put does.
                int ifIndex = (int) wt.getVal(i, 0).asLong();
                oid = wt.getOid(i, 0).asOidString();
                oid = oid.substring(oid.lastIndexOf(".") + 1);
                // new Integer(String) parses decimal text; a non-numeric last arc throws
                // NumberFormatException, which the catch below turns into 39.
                ifIndexPortNumTable.put(new Integer(ifIndex), new Integer(oid));
                content = "The ifIndex is " + ifIndex + " ==> portNum is " + oid;
                trace(8, content, tracerObj);
            }
        }
        catch (Exception nme) {
            // Any exception gives 39. The only extra signals read are substrings of the
            // exception's toString(): a "No such name error" is traced, and timeout or no-response
            // text sets the timed-out flag.
            stackTrace(5, "exception in getSlotPortNumber method", nme, tracerObj);
            String errorStr = nme.toString();
            errorMsg.setErrorVal(39);
            if (errorStr.indexOf("No such name error") != -1) {
                content = "snSwPortInfoTable entry not found ???";
                trace(7, content, tracerObj);
            }
            if ((errorStr.indexOf("Timed out index:") > 0) ||
                (errorStr.indexOf("no response") > 0))
                errorMsg.setTimedOut(true);
        }
        // Reached on both the normal path and the caught-exception path, so the session is closed
        // either way.
        close();
        return errorMsg;
    }

    /*
     *@param devId identifies the device to open the SNMP session for
     *@return vlan status carrying an SNMP init error if opening failed
     *
     */
    private VlanManagerErrorStatus init(DevID devId, TracerIF t) {

        // The status carries the device's textual address from its InetAddress, so every status
        // returned by callers of init names the same address.
        String ipAddress = null;
        ipAddress = devId.getAddress().getHostAddress();
        VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
        try {
            // Opens only when no session exists, so a session left open by an earlier call, such
            // as getPortState on success, is reused here.
            if (m_snmp == null)
                open(devId); // open device Id
        }
        catch (Exception nme) {
            // Open failure sets 3 but still returns a status object; every caller tests
            // getErrorVal() != 0 and closes before returning it.
            errorMsg.setErrorVal(3);
            stackTrace(5, "snmp init error", nme, t);
        }
        int timeOut = devId.getSnmpTimeout();
        int numRetries = devId.getSnmpRetry();

        if (timeOut == 0)
            timeOut = m_timeOut;

        if (numRetries == 0)
            numRetries = m_retries;

        return errorMsg;
    }

    /*
     *@param vlanId vlan idenifier
     *@param vlanName name of the client vlan
     *@param devId identifies the device on which the operation is to be done
     *@param tracerObj object for tracing operations - can be null
     *@return vlan status containing information about error and status of the vlan
     */
    @Override
    public VlanManagerErrorStatus createVlan(int vlanId, String vlanName, DevID devId,
                                             TracerIF tracerObj) {
        // Refuses the interface call with 9 and no device access. VLANs are actually created over
        // SNMP by the protected overload, reached from setTaggedPorts and setUntaggedPorts when
        // their operation code is 1.
        String ipAddress = devId.getIpAddress();
        VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
        errorMsg.setErrorVal(9);
        String content = "METHOD_UNSUPPORTED_ERROR";
        trace(7, content, tracerObj);
        return errorMsg;
    }

    /**
     * Returns 9 and traces the unsupported message without contacting the device; the two methods
     * after it behave the same way.
     */
    @Override
    public VlanManagerErrorStatus getMaxVlanLimit(DevID devId, TracerIF tracerObj, Vector dataContainer) {
        String ipAddress = devId.getIpAddress();
        VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
        errorMsg.setErrorVal(9);
        String content = "METHOD_UNSUPPORTED_ERROR";
        trace(7, content, tracerObj);
        return errorMsg;
    }

    @Override
    public VlanManagerErrorStatus getMaxVlansConfigured(DevID devId, TracerIF tracerObj, Vector dataContainer) {
        String ipAddress = devId.getIpAddress();
        VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
        errorMsg.setErrorVal(9);
        String content = "METHOD_UNSUPPORTED_ERROR";
        trace(7, content, tracerObj);
        return errorMsg;
    }

    @Override
    public VlanManagerErrorStatus isVlanEnabledOnDevice(DevID devId, TracerIF tracerObj, Vector dataContainer) {
        String ipAddress = devId.getIpAddress();
        VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
        errorMsg.setErrorVal(9);
        String content = "METHOD_UNSUPPORTED_ERROR";
        trace(7, content, tracerObj);
        return errorMsg;
    }

    /**
     * Builds and sends a row creation for a new VLAN. It rejects 0, ids above 4094 and a null name
     * with 28, and needs a non-null slotPortList because its bytes are sent. It uses the open
     * session from its caller and neither opens nor closes it.
     */
    protected VlanManagerErrorStatus createVlan(int vlanId, String vlanName, String slotPortList,
                                                VlanManagerErrorStatus errorMsg,
                                                boolean olderVersion, TracerIF t) {
        if ((vlanId == 0) || (vlanName == null) || (vlanId > 4094)) {
            errorMsg.setErrorVal(28);
            return errorMsg;
        }
        // Varbind order matters: the device's error index is the 1-based position of the failing
        // varbind, so index 1 is the id and index 2 the name. The row index is the dot1q id
        // itself.
        Msg req = m_snmp.createMsg(m_ftarget);
        req.getPdu().addVB(OID_vlanByPortVlanId + "." + vlanId, new AsnObj(vlanId));
        req.getPdu().addVB(OID_vlanByPortVlanName + "." + vlanId, new AsnObj(vlanName));
        // olderVersion picks the column, and slotPortList must already be in that column's format:
        // a 32-byte mask for old firmware, slot/port pairs otherwise.
        if (olderVersion)
            req.getPdu().addVB(OID_vlanByPortChassisPortMask + "." + vlanId,
                               new AsnObj(slotPortList.getBytes()));
        else
            req.getPdu().addVB(OID_vlanByPortVlanPortList + "." + vlanId,
                               new AsnObj(slotPortList.getBytes()));

        // QoS and STP mode are fixed at 0, and RS_CREATE goes last so the row status sits after
        // every data column in the request.
        req.getPdu().addVB(OID_vlanByPortQos + "." + vlanId, new AsnObj(0));
        req.getPdu().addVB(OID_vlanByPortStpMode + "." + vlanId, new AsnObj(0));
        req.getPdu().addVB(OID_vlanByPortRowStatus + "." + vlanId, new AsnObj(RS_CREATE));

        try {
            // A response that is not ok gives 2 with the timed-out flag for a timeout; otherwise
            // the error index maps 1 to 27, 2 to 18 and anything else to 1.
            Msg resp = m_snmp.set(m_ftarget, req);
            if (!resp.isOk()) {
                String content = "set in createVlan method failed";
                trace(5, content, t);
                if (didOperationTimeout(resp)) {
                    content = "set in createVlan method timed out";
                    trace(5, content, t);
                    errorMsg.setTimedOut(true);
                    errorMsg.setErrorVal(2);
                } else {
                    int index = resp.getPdu().getErrIndex();
                    if (index == 1)
                        errorMsg.setErrorVal(27);
                    else if (index == 2)
                        errorMsg.setErrorVal(18);
                    else
                        errorMsg.setErrorVal(1);

                    content = "set in createVlan method failed :errorStatus " +
                        resp.getPdu().getErrStatus() + " : Error Index : " +
                        resp.getPdu().getErrIndex();
                    trace(5, content, t);
                }
            }
        }
        catch(Exception e) {
            // Some failures arrive as exceptions whose text ends with the failing index. "Timed
            // out index: 0" found past position 0 means a timeout; otherwise the number after the
            // last " index: " (eight characters, hence + 8) is parsed, so text ending "index: 2"
            // gives 2 and then 18.
            stackTrace(5, "exception in createVlan method", e, t);
            String errorStr = e.toString();
            if (errorStr.indexOf("Timed out index: 0") > 0) {
                errorMsg.setTimedOut(true);
                errorMsg.setErrorVal(2);
            } else {
                int index = Integer.parseInt(errorStr.substring(errorStr.lastIndexOf(" index: ") +
                                                                8));
                String content = "The index is " + index;
                trace(8, content, t);
                if (index == 1)
                    errorMsg.setErrorVal(27);
                else if (index == 2)
                    errorMsg.setErrorVal(18);
                else
                    errorMsg.setErrorVal(1);
            }
        }
        // Returns the same status object it was given, so callers can either reassign or keep
        // their reference.
        return errorMsg;
    }

    /**
     * Gets the firmware version with one request. Callers treat a null result as the signal to
     * stop, by which time errorMsg holds 2 (timeout) or 34.
     */
    protected String getFirmWareVersion(VlanManagerErrorStatus errorMsg, TracerIF t) {
        String firmwareVersion = null;
        try {
            Msg req = m_snmp.createMsg(m_ftarget);
            req.getPdu().addOid(OID_snAgImgVer);
            Msg resp = m_snmp.get(m_ftarget, req);
            if (resp.isOk()) {
                Pdu pdu = resp.getPdu();
                firmwareVersion = pdu.getVal(0).asString();
            } else {
                String content = "failed in getFirmWareVersion";
                trace(5, content, t);
                if (didOperationTimeout(resp)) {
                    content = "get in getFirmWareVersion method timed out";
                    trace(5, content, t);
                    errorMsg.setTimedOut(true);
                    errorMsg.setErrorVal(2);
                } else
                    errorMsg.setErrorVal(34);
                content = "failed in getFirmWareVersion :errorStatus " +
                    resp.getPdu().getErrStatus() + " : Error Index : " +
                    resp.getPdu().getErrIndex();
                trace(5, content, t);
            }
        }
        catch (Exception nme) {
            // Any exception sets 34, and timeout or no-response text in the message also sets the
            // timed-out flag; the return value stays null.
            stackTrace(5, "exception in getFirmWareVersion method", nme, t);
            String errorStr = nme.toString();
            errorMsg.setErrorVal(34);
            if (errorStr.indexOf("No such name error") != -1) {
                String content = "Firmware version is not present ???";
                trace(5, content, t);
            }
            if ((errorStr.indexOf("Timed out index:") > 0) ||
                (errorStr.indexOf("no response") > 0))
                errorMsg.setTimedOut(true);
        }
        return firmwareVersion;
    }

    /**
     * Returns the default VLAN id, or 0 on any failure with errorMsg set to 2 or 35. Callers read
     * 0 as failure, so a device that reports 0 is handled the same way.
     */
    protected int getDefaultVlanId(VlanManagerErrorStatus errorMsg, TracerIF t) {
        int vlanId = 0;
        try {
            Msg req = m_snmp.createMsg(m_ftarget);
            req.getPdu().addOid(OID_snSwDefaultVLanId);
            Msg resp = m_snmp.get(m_ftarget, req);
            if (resp.isOk()) {
                Pdu pdu = resp.getPdu();
                vlanId = pdu.getVal(0).asInt();
            } else {
                String content = "getDefaultVlanId method failed";
                trace(5, content, t);
                if (didOperationTimeout(resp)) {
                    content = "getDefaultVlanId method timed out";
                    trace(5, content, t);
                    errorMsg.setTimedOut(true);
                    errorMsg.setErrorVal(2);
                } else {
                    errorMsg.setErrorVal(35);
                    content = "getDefaultVlanId method failed :errorStatus " +
                        resp.getPdu().getErrStatus() + " : Error Index : " +
                        resp.getPdu().getErrIndex();
                    trace(5, content, t);
                }
            }
        }
        catch (Exception nme) {
            stackTrace(5, "exception in getDefaultVlanId method", nme, t);
            String errorStr = nme.toString();
            errorMsg.setErrorVal(35);
            if (errorStr.indexOf("No such name error") != -1) {
                String content = "Default vlanId not present ???";
                trace(5, content, t);
            }
            if ((errorStr.indexOf("Timed out index:") > 0) ||
                (errorStr.indexOf("no response") > 0))
                errorMsg.setTimedOut(true);
        }
        return vlanId;
    }


    /*
     *@param taggedPortIdList list of ports to be tagged
     *@param devId identifies the device on which the operation is to be done
     *@param tracerObj object for tracing operations - can be null
     *@return vlan status containing information about error and status of the vlan
     */
    @Override
    public VlanManagerErrorStatus tagPort(Vector taggedPortIdList,
                                          DevID devId, TracerIF tracerObj) {
        // Marks the listed ports tagged. It first reads the default VLAN and checks that no port
        // is untagged in another VLAN, then sends one set request with a varbind per port.
        String ipAddress = devId.getIpAddress();
        String content = null;
        VlanManagerErrorStatus errorMsg = null;
        Msg req = null;
        try {
            errorMsg = init(devId, tracerObj); // initialisation
            if (errorMsg.getErrorVal() != 0) {
                close();
                return errorMsg;
            }
            // The default VLAN id is needed by the check below. A result of 0 returns with the
            // code getDefaultVlanId already set (2 or 35).
            int defaultVlanId = getDefaultVlanId(errorMsg, tracerObj);
            if (defaultVlanId == 0) {
                close();
                return errorMsg;
            }

            // isAnyPortUntagged returns true both for a conflict (13) and for its own failures (2
            // or 14), having already set the code, so returning here is enough.
            if (isAnyPortUntagged(taggedPortIdList, errorMsg, defaultVlanId, tracerObj)) {
                close();
                return errorMsg;
            }

            Integer portNum_Int = null;
            int portNum = 0;
            // One varbind per port, with the port number as the index and value 1, in list order.
            // That order is what lets the catch map an error index back to a port.
            req = m_snmp.createMsg(m_ftarget);
            for (int i = 0; i < taggedPortIdList.size(); i++) {
                portNum_Int = (Integer)taggedPortIdList.get(i);
                portNum = portNum_Int.intValue();
                req.getPdu().addVB(OID_PITagType + "." + portNum, new AsnObj(1));
            }
            // A failed response gives 2 for a timeout or 13 otherwise; no failed port is
            // identified on this path.
            Msg resp = m_snmp.set(m_ftarget, req);
            if (!resp.isOk()) {
                content = "tagPort method failed";
                trace(5, content, tracerObj);
                if (didOperationTimeout(resp)) {
                    content = "tagPort method timed out";
                    trace(5, content, tracerObj);
                    errorMsg.setTimedOut(true);
                    errorMsg.setErrorVal(2);
                } else {
                    errorMsg.setErrorVal(13);
                    content = "tagPort method failed :errorStatus " +
                        resp.getPdu().getErrStatus() + " : Error Index : " +
                        resp.getPdu().getErrIndex();
                    trace(5, content, tracerObj);
                }
            }
        }
        catch (Exception nme) {
            // Sets 13. Timeout or no-response text only sets the flag. Otherwise the index in the
            // message points at varbind index - 1, whose last OID arc is the port: for ports [773,
            // 774] and text ending "index: 2", varbind 1 ends ".774" and failedPortId becomes 774.
            // req is null if the failure came before the request was created.
            stackTrace(5, "exception in tagport method", nme, tracerObj);
            String errorStr = nme.toString();
            errorMsg.setErrorVal(13);
            if ((errorStr.indexOf("Timed out index: 0") > 0) ||
                (errorStr.indexOf("no response") > 0)) {
                errorMsg.setTimedOut(true);
            } else if (req != null && errorStr.lastIndexOf(" index: ") > 0) {
                int index = Integer.parseInt(errorStr.substring(errorStr.lastIndexOf(" index: ") +
                                                                8));
                content = "The index is " + index;
                trace(8, content, tracerObj);
                String oid = req.getPdu().getOid(index - 1).asString();
                oid = oid.substring(oid.lastIndexOf(".") + 1);
                errorMsg.setFailedPortId(Integer.parseInt(oid));
            }
        }
        close();
        return errorMsg;
    }

    /*
     *@param vlanId vlan idenifier
     *@param vlanName name of the client vlan
     *@param taggedPortIdList list of ports to be assigned to the vlan
     *@param argContainer contains the operation code as first element
     *@param devId the device on which the operation is to be performed
     *@param tracerObj object for tracing operations - can be null
     *@return vlan status, or null for an unknown operation code
     */
    @Override
    public VlanManagerErrorStatus setTaggedPorts(int vlanId, String vlanName,
                                                 Vector taggedPortIdList,
                                                 Vector argContainer, DevID devId,
                                                 TracerIF tracerObj) {
        // argContainer must hold an Integer operation code at index 0. Codes 1 (create with
        // ports), 3 (add through the CLI) and 2 (add through SNMP) are handled.
        Integer op = (Integer) argContainer.get(0);
        String ipAddress = devId.getIpAddress();
        String content = null;
        VlanManagerErrorStatus errorMsg = null;
        try {
            errorMsg = init(devId, tracerObj);
            if (errorMsg.getErrorVal() != 0) {
                close();
                return errorMsg;
            }
            // The firmware version chooses the membership format. A null version returns with 2 or
            // 34 already set by getFirmWareVersion.
            String firmwareVersion = getFirmWareVersion(errorMsg, tracerObj);
            content = "Fw " + firmwareVersion;
            trace(8, content, tracerObj);

            if (firmwareVersion == null) {
                close();
                return errorMsg;
            }
            boolean olderVersion = isOldFirmWareVersion(firmwareVersion, tracerObj);
            content = "Fw is OlderVersion? " + olderVersion;
            trace(8, content, tracerObj);

            Integer portNum_Int = null;
            int portNum = 0;
            Vector slotPortListContainer = new Vector();
            // When the VLAN exists, the lookup appends the current membership string and the
            // routing interface to slotPortListContainer; a null index with the timed-out flag
            // means the lookup itself timed out.
            String vlanIndex = getVlanIndexFromDot1qID(vlanId, errorMsg, slotPortListContainer,
                                                       olderVersion, tracerObj);

            // Create: an existing row gives 27, and a timed-out lookup gives 13 rather than
            // risking a duplicate creation.
            if (op.intValue() == 1) {
                if (vlanIndex != null) {
                    close();
                    errorMsg.setErrorVal(27);
                    return errorMsg;
                }
                if (errorMsg.isTimedOut()) {
                    errorMsg.setErrorVal(13);
                    close();
                    return errorMsg;
                }
                // Starting value: old firmware needs a 32-character mask of NUL characters (8
                // slots * 32 ports / 8 bits), newer firmware an empty pair list.
                String slotPortData = null;
                if (olderVersion)
                    slotPortData = new String(new char[MAX_SLOTS_OLDER_VERSION *
                                                      MAX_PORTS_PER_SLOT_OLDER_VERSION / 8]); // 8 bits per byte
                else
                    slotPortData = new String();
                for (int i = 0; i < taggedPortIdList.size(); i++) {
                    portNum_Int = (Integer)taggedPortIdList.get(i);
                    portNum = portNum_Int.intValue();
                    // Decodes a port id: 0x0305 (773) gives port 5 in slot 3. Bits above bit 11
                    // are dropped.
                    int port = 0xFF & portNum;
                    int slot = (0xF00 & portNum) >> 8;
                    if (olderVersion)
                        slotPortData = setSlotPortMask(slotPortData, slot, port, true);
                    else
                        slotPortData = setSlotPortInList(slotPortData, slot, port, true);
                }

                // The protected createVlan does not close the session, so the close happens here.
                errorMsg =
                        createVlan(vlanId, vlanName, slotPortData, errorMsg, olderVersion, tracerObj);
                close();
                return errorMsg;
            } else if (op.intValue() == 3) {
                if (vlanIndex != null)
                    errorMsg =
                            makeStatic(vlanId, vlanName, taggedPortIdList, TAGGED, devId, tracerObj,
                                       olderVersion);
                else if (errorMsg.isTimedOut()) {
                    errorMsg.setErrorVal(13);
                    close();
                    return errorMsg;
                } else {
                    errorMsg.setErrorVal(12);
                    close();
                    return errorMsg;
                }
                close();
                return errorMsg;
            } else if (op.intValue() == 2) {
                if (vlanIndex == null) {
                    if (errorMsg.isTimedOut()) {
                        errorMsg.setErrorVal(13);
                        close();
                        return errorMsg;
                    } else {
                        errorMsg.setErrorVal(12);
                        close();
                        return errorMsg;
                    }
                }

                String slotPortList = (String)slotPortListContainer.get(0);
                for (int i = 0; i < taggedPortIdList.size(); i++) {
                    portNum_Int = (Integer)taggedPortIdList.get(i);
                    portNum = portNum_Int.intValue();
                    int port = 0xFF & portNum;
                    int slot = (0xF00 & portNum) >> 8;
                    if (olderVersion)
                        slotPortList = setSlotPortMask(slotPortList, slot, port, true);
                    else
                        slotPortList = setSlotPortInList(slotPortList, slot, port, true);
                }
                // Modify request: id, name, membership and then RS_MODIFY. The name column is
                // rewritten with the vlanName argument each time.
                Msg req = m_snmp.createMsg(m_ftarget);
                req.getPdu().addVB(OID_vlanByPortVlanId + "." + vlanIndex, new AsnObj(vlanId));
                req.getPdu().addVB(OID_vlanByPortVlanName + "." + vlanIndex, new AsnObj(vlanName));
                if (olderVersion)
                    req.getPdu().addVB(OID_vlanByPortChassisPortMask + "." + vlanIndex,
                                       new AsnObj(slotPortList.getBytes()));
                else
                    req.getPdu().addVB(OID_vlanByPortVlanPortList + "." + vlanIndex,
                                       new AsnObj(slotPortList.getBytes()));
                req.getPdu().addVB(OID_vlanByPortRowStatus + "." + vlanIndex, new AsnObj(RS_MODIFY));
                // A failed set gives 2 for a timeout or 13 otherwise.
                Msg resp = m_snmp.set(m_ftarget, req);
                if (!resp.isOk()) {
                    content = "setTaggedPorts method failed";
                    trace(5, content, tracerObj);
                    if (didOperationTimeout(resp)) {
                        content = "setTaggedPorts  method timed out";
                        trace(5, content, tracerObj);
                        errorMsg.setTimedOut(true);
                        errorMsg.setErrorVal(2);
                    } else {
                        errorMsg.setErrorVal(13);
                        content = "setTaggedPorts method failed :errorStatus " +
                            resp.getPdu().getErrStatus() + " : Error Index : " +
                            resp.getPdu().getErrIndex();
                        trace(5, content, tracerObj);
                    }
                }
                close();
                return errorMsg;
            }
        }
        catch (Exception nme) {
            // Any exception gives 13 with failedPortId -1, because this path has no
            // varbind-to-port mapping; the flag is set only for "Timed out index: 0".
            stackTrace(5, "exception in setTaggedPorts method", nme, tracerObj);
            String errorStr = nme.toString();
            errorMsg.setErrorVal(13);
            errorMsg.setFailedPortId(-1);
            if (errorStr.indexOf("Timed out index: 0") > 0) {
                errorMsg.setTimedOut(true);
            }
            return errorMsg;
        }
        // Reached only when the operation code is not 1, 2 or 3.
        return null;
    }

    /*
     *@param vlanId vlan idenifier
     *@param vlanName name of the client vlan
     *@param untaggedPortIdList list of ports to be assigned to the vlan
     *@param argContainer contains the operation code as first element
     *@param devId the device on which the operation is to be performed
     *@param tracerObj object for tracing operations - can be null
     *@return vlan status, or null for an unknown operation code
     */
    @Override
    public VlanManagerErrorStatus setUntaggedPorts(int vlanId, String vlanName,
                                                   Vector untaggedPortIdList,
                                                   Vector argContainer, String oldVlanId,
                                                   DevID devId, TracerIF tracerObj) {
        // Follows the same three operation codes and checks as setTaggedPorts, with 14 in place of
        // 13 and UNTAGGED passed to makeStatic.
        Integer op = (Integer) argContainer.get(0);
        String ipAddress = devId.getIpAddress();
        String content = null;
        VlanManagerErrorStatus errorMsg = null;
        try {
            errorMsg = init(devId, tracerObj);
            if (errorMsg.getErrorVal() != 0) {
                close();
                return errorMsg;
            }
            String firmwareVersion = getFirmWareVersion(errorMsg, tracerObj);
            content = "Fw " + firmwareVersion;
            trace(8, content, tracerObj);
            if (firmwareVersion == null) {
                close();
                return errorMsg;
            }
            boolean olderVersion = isOldFirmWareVersion(firmwareVersion, tracerObj);
            content = "Older Version ? " + olderVersion;
            trace(5, content, tracerObj);

            Integer portNum_Int = null;
            int portNum = 0;
            Vector slotPortListContainer = new Vector();
            String vlanIndex = getVlanIndexFromDot1qID(vlanId, errorMsg, slotPortListContainer,
                                                       olderVersion, tracerObj);


            // Create: an existing row gives 27, and a timed-out lookup gives 14.
            if (op.intValue() == 1) {
                if (vlanIndex != null) {
                    errorMsg.setErrorVal(27);
                    close();
                    return errorMsg;
                }
                if (errorMsg.isTimedOut()) {
                    errorMsg.setErrorVal(14);
                    close();
                    return errorMsg;
                }
                String slotPortData = null;
                if (olderVersion)
                    slotPortData = new String(new char[MAX_SLOTS_OLDER_VERSION *
                                                      MAX_PORTS_PER_SLOT_OLDER_VERSION / 8]); // 8 bits per byte
                else
                    slotPortData = new String();
                // Same slot/port decoding as for tagged ports: 0x0102 gives slot 1, port 2.
                for (int i = 0; i < untaggedPortIdList.size(); i++) {
                    portNum_Int = (Integer)untaggedPortIdList.get(i);
                    portNum = portNum_Int.intValue();
                    int port = 0xFF & portNum;
                    int slot = ((0xF00 & portNum) >> 8);
                    if (olderVersion)
                        slotPortData = setSlotPortMask(slotPortData, slot, port, true);
                    else
                        slotPortData = setSlotPortInList(slotPortData, slot, port, true);
                }

                errorMsg =
                        createVlan(vlanId, vlanName, slotPortData, errorMsg, olderVersion, tracerObj);
                close();
                return errorMsg;
            } else if (op.intValue() == 3) {
                if (vlanIndex != null)
                    errorMsg =
                            makeStatic(vlanId, vlanName, untaggedPortIdList, UNTAGGED, devId,
                                       tracerObj, olderVersion);
                else if (errorMsg.isTimedOut()) {
                    errorMsg.setErrorVal(14);
                    close();
                    return errorMsg;
                } else {
                    errorMsg.setErrorVal(12);
                    close();
                    return errorMsg;
                }

                close();
                return errorMsg;
            } else if (op.intValue() == 2) {
                if (vlanIndex == null) {
                    if (errorMsg.isTimedOut()) {
                        errorMsg.setErrorVal(14);
                        close();
                        return errorMsg;
                    } else {
                        errorMsg.setErrorVal(12);
                        close();
                        return errorMsg;
                    }
                }

                String slotPortList = (String)slotPortListContainer.get(0);
                for (int i = 0; i < untaggedPortIdList.size(); i++) {
                    portNum_Int = (Integer)untaggedPortIdList.get(i);
                    portNum = portNum_Int.intValue();
                    int port = 0xFF & portNum;
                    int slot = (0xF00 & portNum) >> 8;
                    if (olderVersion)
                        slotPortList = setSlotPortMask(slotPortList, slot, port, true);
                    else
                        slotPortList = setSlotPortInList(slotPortList, slot, port, true);
                }
                // Modify request with id, name, the edited membership and RS_MODIFY last; failures
                // give 2 for a timeout or 14 otherwise.
                Msg req = m_snmp.createMsg(m_ftarget);
                req.getPdu().addVB(OID_vlanByPortVlanId + "." + vlanIndex, new AsnObj(vlanId));
                req.getPdu().addVB(OID_vlanByPortVlanName + "." + vlanIndex, new AsnObj(vlanName));
                if (olderVersion)
                    req.getPdu().addVB(OID_vlanByPortChassisPortMask + "." + vlanIndex,
                                       new AsnObj(slotPortList.getBytes()));
                else
                    req.getPdu().addVB(OID_vlanByPortVlanPortList + "." + vlanIndex,
                                       new AsnObj(slotPortList.getBytes()));
                req.getPdu().addVB(OID_vlanByPortRowStatus + "." + vlanIndex, new AsnObj(RS_MODIFY));
                Msg resp = m_snmp.set(m_ftarget, req);
                if (!resp.isOk()) {
                    content = "setUntaggedPorts method failed";
                    trace(5, content, tracerObj);
                    if (didOperationTimeout(resp)) {
                        content = "setUntaggedPorts  method timed out";
                        trace(5, content, tracerObj);
                        errorMsg.setTimedOut(true);
                        errorMsg.setErrorVal(2);

                    } else {
                        errorMsg.setErrorVal(14);
                        content = "setUntaggedPorts method failed :errorStatus " +
                            resp.getPdu().getErrStatus() + " : Error Index : " +
                            resp.getPdu().getErrIndex();
                        trace(5, content, tracerObj);
                    }
                }
                close();
                return errorMsg;
            }
        }
        catch (Exception nme) {
            // Any exception gives 14 with failedPortId -1, and the flag is set only for "Timed out
            // index: 0".
            stackTrace(5, "exception in setUntaggedPorts method", nme, tracerObj);
            String errorStr = nme.toString();
            errorMsg.setErrorVal(14);
            errorMsg.setFailedPortId(-1);
            if (errorStr.indexOf("Timed out index: 0") > 0) {
                errorMsg.setTimedOut(true);
            }
            return errorMsg;
        }
        return null;
    }

    /*
     * Omega does not support forbidden ports
     *@param vlanId vlan idenifer
     *@param vlanName name of the vlan
     *@return vlan status containing information about error and status of the vlan
     *
     */
    @Override
    public VlanManagerErrorStatus setForbiddenPorts(int vlanId, String vlanName,
                                                    Vector forbiddenPortIdList,
                                                    Vector dataContainer, DevID devId,
                                                    TracerIF tracerObj) {
        // Returns 9 without contacting the device, as the Javadoc says.
        String ipAddress = devId.getIpAddress();
        VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
        errorMsg.setErrorVal(9);
        String content = "METHOD_UNSUPPORTED_ERROR";
        trace(7, content, tracerObj);
        return errorMsg;
    }

    /*
     *@param vlanId vlan idenifer
     *@param vlanName name of the client vlan
     *@param notUsedPortIdList list of ports to be removed from the vlan
     *@param dataContainer receives a flag telling whether the vlan was deleted
     *@param devId the device on which the operation is to be performed
     *@param tracerObj object for tracing operations - can be null
     *@return vlan status containing information about error and status of the vlan
     *
     */
    @Override
    public VlanManagerErrorStatus setNotUsedPorts(int vlanId, String vlanName,
                                                  Vector notUsedPortIdList, Vector dataContainer,
                                                  DevID devId, TracerIF tracerObj) {
        // Removes the listed ports from an existing VLAN's membership and writes the result back
        // with RS_MODIFY. Ports not already members leave the membership unchanged.
        String ipAddress = devId.getIpAddress();
        String content = null;
        VlanManagerErrorStatus errorMsg = null;
        try {
            // This Boolean false is the value appended to dataContainer on both branches below.
            Boolean deletedVlan = new Boolean(false);
            errorMsg = init(devId, tracerObj); // initialisation
            if (errorMsg.getErrorVal() != 0) {
                close();
                return errorMsg;
            }
            String firmwareVersion = getFirmWareVersion(errorMsg, tracerObj);
            if (firmwareVersion == null) {
                close();
                return errorMsg;
            }
            boolean olderVersion = isOldFirmWareVersion(firmwareVersion, tracerObj);

            Vector slotPortListContainer = new Vector();
            String vlanIndex = getVlanIndexFromDot1qID(vlanId, errorMsg, slotPortListContainer,
                                                       olderVersion, tracerObj);
            // A missing VLAN gives 16 if the lookup timed out, otherwise 12.
            if (vlanIndex == null) {
                if (errorMsg.isTimedOut())
                    errorMsg.setErrorVal(16);
                else
                    errorMsg.setErrorVal(12);
                close();
                return errorMsg;
            }

            String slotPortList = (String)slotPortListContainer.get(0);

            // Removal: setSlotPortMask clears the port's bit, and setSlotPortInList drops the
            // slot/port pair when it is present.
            for (int i = 0; i < notUsedPortIdList.size(); i++) {
                Integer portNum_Int = (Integer)notUsedPortIdList.get(i);
                int portNum = portNum_Int.intValue();
                int port = 0xFF & portNum;
                int slot = (0xF00 & portNum) >> 8;
                if (olderVersion)
                    slotPortList = setSlotPortMask(slotPortList, slot, port, false);
                else
                    slotPortList = setSlotPortInList(slotPortList, slot, port, false);
            }
            // Only a membership string of length zero counts as empty here.
            boolean isEmpty = false;
            char[] chArr = slotPortList.toCharArray();
            if (chArr.length == 0)
                isEmpty = true;
            // Every request starts with the id varbind, so the row stays identified whichever
            // branch follows.
            Msg req = m_snmp.createMsg(m_ftarget);
            req.getPdu().addVB(OID_vlanByPortVlanId + "." + vlanIndex, new AsnObj(vlanId));

            // With ports left, the membership column is written followed by RS_MODIFY; with none
            // left, only RS_MODIFY is sent and the membership column is not written.
            if (!isEmpty) {
                if (olderVersion)
                    req.getPdu().addVB(OID_vlanByPortChassisPortMask + "." + vlanIndex,
                                       new AsnObj(slotPortList.getBytes()));
                else
                    req.getPdu().addVB(OID_vlanByPortVlanPortList + "." + vlanIndex,
                                       new AsnObj(slotPortList.getBytes()));
                req.getPdu().addVB(OID_vlanByPortRowStatus + "." + vlanIndex, new AsnObj(RS_MODIFY));
                dataContainer.add(deletedVlan);
            } else {
                req.getPdu().addVB(OID_vlanByPortRowStatus + "." + vlanIndex, new AsnObj(RS_MODIFY));
                dataContainer.add(deletedVlan);

            }
            Msg resp = m_snmp.set(m_ftarget, req);
            if (!resp.isOk()) {
                content = "setNotUsedPorts method failed";
                trace(5, content, tracerObj);
                if (didOperationTimeout(resp)) {
                    content = "setNotUsedPorts  method timed out";
                    trace(5, content, tracerObj);
                    errorMsg.setTimedOut(true);
                    errorMsg.setErrorVal(2);

                } else {
                    errorMsg.setErrorVal(16);
                    content = "setNotUsedPorts method failed :errorStatus " +
                        resp.getPdu().getErrStatus() + " : Error Index : " +
                        resp.getPdu().getErrIndex();
                    trace(5, content, tracerObj);
                }
            }
        }
        catch (Exception nme) {
            // Any exception gives 16 with failedPortId -1 and falls through to close.
            stackTrace(5, "exception in setNotUsedPorts method", nme, tracerObj);
            String errorStr = nme.toString();
            errorMsg.setErrorVal(16);
            errorMsg.setFailedPortId(-1);
            if (errorStr.indexOf("Timed out index: 0") > 0) {
                errorMsg.setTimedOut(true);
            }
        }
        close();
        return errorMsg;
    }

    @Override
    public VlanManagerErrorStatus untagPort(Vector untaggedPortIdList, DevID devId,
                                            TracerIF tracerObj) {
        // Mirrors tagPort, writing 2 to each port's tag-type entry after checking that every
        // listed port is currently untagged only in the default VLAN.
        String ipAddress = devId.getIpAddress();
        VlanManagerErrorStatus errorMsg = null;
        String content = "";
        int portNum = 0;
        Msg req = null;
        try {
            errorMsg = init(devId, tracerObj); // initialisation
            if (errorMsg.getErrorVal() != 0) {
                close();
                return errorMsg;
            }
            // 0 means the read failed; the status already holds 2 or 35.
            int defaultVlanId = getDefaultVlanId(errorMsg, tracerObj);

            content = "The default VlanId is" + defaultVlanId;
            trace(8, content, tracerObj);
            if (defaultVlanId == 0) {
                close();
                return errorMsg;
            }
            // Returns true on a conflict (14) and on its own failures (2 or 14), having set the
            // code already.
            if (isAnyPortTaggedOrAlreadyUntagged(untaggedPortIdList, errorMsg, defaultVlanId,
                                                 tracerObj)) {
                close();
                return errorMsg;
            }
            Integer portNum_Int = null;
            // One varbind per port with value 2, in list order, so an error index maps back to a
            // port in the catch.
            req = m_snmp.createMsg(m_ftarget);
            for (int i = 0; i < untaggedPortIdList.size(); i++) {
                portNum_Int = (Integer)untaggedPortIdList.get(i);
                portNum = portNum_Int.intValue();
                req.getPdu().addVB(OID_PITagType + "." + portNum, new AsnObj(2));
            }
            Msg resp = m_snmp.set(m_ftarget, req);
            if (!resp.isOk()) {
                content = "untagPort method failed";
                trace(5, content, tracerObj);
                if (didOperationTimeout(resp)) {
                    content = "untagPort  method timed out";
                    trace(5, content, tracerObj);
                    errorMsg.setTimedOut(true);
                    errorMsg.setErrorVal(2);
                } else {
                    errorMsg.setErrorVal(14);
                    content = "untagPort method failed :errorStatus " +
                        resp.getPdu().getErrStatus() + " : Error Index : " +
                        resp.getPdu().getErrIndex();
                    trace(5, content, tracerObj);
                }
            }

        }
        catch (Exception nme) {
            // Sets 14. On timeout text, failedPortId becomes portNum, which holds the last port
            // added to the request (0 if the list was empty). Otherwise the error index names
            // varbind index - 1, whose last OID arc is the failed port.
            stackTrace(5, "exception in untagPort", nme, tracerObj);
            String errorStr = nme.toString();
            errorMsg.setErrorVal(14);
            if ((errorStr.indexOf("Timed out index: 0") > 0) ||
                (errorStr.indexOf("no response") > 0)) {
                errorMsg.setTimedOut(true);
                errorMsg.setFailedPortId(portNum);
            } else if (req != null && errorStr.lastIndexOf(" index: ") > 0) {
                int index = Integer.parseInt(errorStr.substring(errorStr.lastIndexOf(" index: ") +
                                                                8));
                content = "The index is " + index;
                trace(8, content, tracerObj);
                String oid = req.getPdu().getOid(index - 1).asString();
                oid = oid.substring(oid.lastIndexOf(".") + 1);
                errorMsg.setFailedPortId(Integer.parseInt(oid));
            }
        }
        close();
        return errorMsg;
    }

    @Override
    public VlanManagerErrorStatus setVlanIpAddress(String vlanIpAddress, String vlanIpMask,
                                                   String oldVlanIpAddress, String gateWayIpAddress,
                                                   String vlanName, int vlanId, int ipType,
                                                   DevID devId, TracerIF tracerObj) {
        // Assigns or replaces the IP address of a VLAN's routing interface. If the VLAN has no
        // interface, it first finds a free interface number by trial sets, then writes address,
        // mask and status columns keyed by interface + 65536 and the address.
        String ipAddress = devId.getIpAddress();
        // Only ipType 1 validates the new address and mask. Other values skip validation, and
        // further down they only allow the old address to be removed.
        if (ipType == 1) {
            try {
                // getByName parses a literal address or may look up a host name; an unknown host
                // gives 29. A null host returns the loopback address instead of throwing, so the
                // null check that follows is what rejects null.
                InetAddress.getByName(vlanIpAddress);
            }
            catch (UnknownHostException uhe) {
                VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
                errorMsg.setErrorVal(29);
                return errorMsg;
            }

            if ((vlanIpAddress == null) || (vlanIpMask == null)) {
                VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
                errorMsg.setErrorVal(29);
                return errorMsg;
            }
        }
        // A null name gives 28 before any device access.
        if (vlanName == null) {
            VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
            errorMsg.setErrorVal(28);
            return errorMsg;
        }
        VlanManagerErrorStatus errorMsg = init(devId, tracerObj);
        if (errorMsg.getErrorVal() != 0) {
            close();
            return errorMsg;
        }
        // A null firmware version gives 17 here, replacing the 2 or 34 set by getFirmWareVersion.
        String firmwareVersion = getFirmWareVersion(errorMsg, tracerObj);
        if (firmwareVersion == null) {
            close();
            errorMsg.setErrorVal(17);
            return errorMsg;
        }
        boolean olderVersion = isOldFirmWareVersion(firmwareVersion, tracerObj);

        Vector dataContainer = new Vector();
        // On success dataContainer holds the membership string at index 0 and the routing
        // interface Integer at index 1.
        String vlanIndex = getVlanIndexFromDot1qID(vlanId, errorMsg, dataContainer, olderVersion,
                                                   tracerObj);
        // A missing VLAN gives 17 if the lookup timed out, otherwise 12.
        if (vlanIndex == null) {
            if (errorMsg.isTimedOut())
                errorMsg.setErrorVal(17);
            else
                errorMsg.setErrorVal(12);
            close();
            return errorMsg;
        }
        int routeIf = ((Integer)dataContainer.get(1)).intValue();
        String slotPortList = (String)dataContainer.get(0);
        String content = "The routerIf is " + routeIf;
        trace(8, content, tracerObj);

        boolean createRouteIf = false;
        int routeIfVal = 0;
        // A routing interface of 0 means none is bound, so candidates 1 to 65535 are tried in
        // order. Each try rewrites the row with its current membership, the candidate and
        // RS_MODIFY, and the first candidate the device accepts is kept.
        if (routeIf == 0) {
            createRouteIf = true;
            routeIfVal = 1;

            Msg req = m_snmp.createMsg(m_ftarget);
            for (; routeIfVal < 65536; routeIfVal++) {
                content = "RouteIfVal is " + routeIfVal + " vlanId is " + vlanId;
                trace(8, content, tracerObj);
                // Clearing the varbinds each round makes only the current candidate's four
                // varbinds go out.
                req.getPdu().clearVBs();
                req.getPdu().addVB(OID_vlanByPortVlanId + "." + vlanIndex, new AsnObj(vlanId));
                if (olderVersion)
                    req.getPdu().addVB(OID_vlanByPortChassisPortMask + "." + vlanIndex,
                                       new AsnObj(slotPortList.getBytes()));
                else
                    req.getPdu().addVB(OID_vlanByPortVlanPortList + "." + vlanIndex,
                                       new AsnObj(slotPortList.getBytes()));
                req.getPdu().addVB(OID_vlanByPortRoutingInterface + "." + vlanIndex, new AsnObj(routeIfVal));
                req.getPdu().addVB(OID_vlanByPortRowStatus + "." + vlanIndex, new AsnObj(RS_MODIFY));
                try {
                    Msg resp = m_snmp.set(m_ftarget, req);
                    // Rejections and exceptions below 0xFFFF are ignored and the next number is
                    // tried. Only failure at the last candidate returns, with 2 or 17, so the
                    // worst case is 65535 set requests, each bounded by the SNMP timeout and
                    // retries.
                    if (resp.isOk())
                        break;
                    else if (routeIfVal == 0xFFFF) {
                        content = "SetVlanIpAddress method failed";
                        trace(5, content, tracerObj);
                        if (didOperationTimeout(resp)) {
                            content = "SetVlanIpAddress method timed out";
                            trace(5, content, tracerObj);
                            errorMsg.setTimedOut(true);
                            errorMsg.setErrorVal(2);

                        } else {
                            errorMsg.setErrorVal(17);
                            content = "SetVlanIpAddress method failed :errorStatus " +
                                resp.getPdu().getErrStatus() + " : Error Index : " +
                                resp.getPdu().getErrIndex();
                            trace(5, content, tracerObj);
                        }
                        close();
                        return errorMsg;
                    }
                }
                catch (Exception nme) {
                    if (routeIfVal == 0xFFFF) {
                        stackTrace(5,
                                   "exception in setVlanIpAddress method: Creating router Interface",
                                   nme, tracerObj);
                        errorMsg.setErrorVal(17);
                        String errorStr = nme.toString();
                        if ((errorStr.indexOf("Timed out index: 0") > 0) ||
                            (errorStr.indexOf("no response") > 0)) {
                            errorMsg.setTimedOut(true);
                        }
                        close();
                        return errorMsg;
                    }
                }
            }
        } else
            routeIfVal = routeIf;

        content = "The configured routeIf for " + vlanId + " is " + routeIfVal;
        trace(8, content, tracerObj);
        // Now set the ip address of the interface

        routeIfVal += FDRY_ROUTER_INT_BASE_NUM;
        Msg req = m_snmp.createMsg(m_ftarget);
        // A new interface has no address yet: columns 5, 3 (the mask, typed as IpAddress) and 4
        // are written for the new address in one request.
        if (createRouteIf) {
            try {
                req.getPdu().addVB(OID_hpSwitch + ".2" + ".2.6.1.5." + routeIfVal + "." +
                                   vlanIpAddress, new AsnObj(4));
                AsnObj vlanIpMaskAsnObj = new AsnObj();
                vlanIpMaskAsnObj.set(AsnObj.IPADDRESS, vlanIpMask);
                req.getPdu().addVB(OID_hpSwitch + ".2" + ".2.6.1.3." + routeIfVal + "." +
                                   vlanIpAddress, vlanIpMaskAsnObj);
                req.getPdu().addVB(OID_hpSwitch + ".2" + ".2.6.1.4." + routeIfVal + "." +
                                   vlanIpAddress, new AsnObj(1));

                Msg resp = m_snmp.set(m_ftarget, req);
                if (!resp.isOk()) {
                    content = "SetVlanIpAddress method failed";
                    trace(5, content, tracerObj);
                    if (didOperationTimeout(resp)) {
                        content = "SetVlanIpAddress method timed out";
                        trace(5, content, tracerObj);
                        errorMsg.setTimedOut(true);
                        errorMsg.setErrorVal(2);

                    } else {
                        errorMsg.setErrorVal(17);
                        content = "SetVlanIpAddress method failed :errorStatus " +
                            resp.getPdu().getErrStatus() + " : Error Index : " +
                            resp.getPdu().getErrIndex();
                        trace(5, content, tracerObj);
                    }
                }
            }
            catch (Exception nme) {
                // An exception gives 17, with the timed-out flag for timeout or no-response text;
                // the method still reaches the final close.
                stackTrace(5,
                           "exception in setVlanIpAddress method: snmp ipaddr set error with new routerif",
                           nme, tracerObj);
                errorMsg.setErrorVal(17);
                String errorStr = nme.toString();
                if ((errorStr.indexOf("Timed out index: 0") > 0) ||
                    (errorStr.indexOf("no response") > 0)) {
                    errorMsg.setTimedOut(true);
                }
            }
        } else {
            // An existing interface may already carry an address. Column 2 is walked across every
            // row of the table, and each value's bytes are turned into dotted text by
            // getIpAddress, for comparison with oldVlanIpAddress.
            try {
                req = m_snmp.createMsg(m_ftarget);
                req.getPdu().addOid(OID_hpSwitch + ".2" + ".2.6.1.2");
                WalkTable walkPdu = m_snmp.walk(m_ftarget, req);
                boolean ipAddrExists = false;
                for (int i = 0; i < walkPdu.getNumRows(); i++) {
                    String devVlanIpAddress = walkPdu.getVal(i, 0).asString();
                    devVlanIpAddress = getIpAddress(devVlanIpAddress.getBytes());

                    // Only an exact text match with a non-null oldVlanIpAddress counts; the first
                    // match ends the scan.
                    if (oldVlanIpAddress != null && devVlanIpAddress.equals(oldVlanIpAddress)) {
                        // want to modify the existing ip address
                        ipAddrExists = true;
                        break;
                    }
                }
                req = m_snmp.createMsg(m_ftarget);
                // In one request, the old address's column 5 entry is written with 3, and for
                // ipType 1 the new address's columns 5, 3 and 4 are added after it.
                if (ipAddrExists) {
                    // IP address already exists
                    //Deleting old ipaddress on device
                    req.getPdu().addVB(OID_hpSwitch + ".2" + ".2.6.1.5." + routeIfVal + "." +
                                       oldVlanIpAddress, new AsnObj(3));

                    if (ipType == 1) {
                        // Adding new Ip address on the device
                        req.getPdu().addVB(OID_hpSwitch + ".2" + ".2.6.1.5." + routeIfVal + "." +
                                           vlanIpAddress, new AsnObj(4));
                        AsnObj vlanIpMaskAsnObj = new AsnObj();
                        vlanIpMaskAsnObj.set(AsnObj.IPADDRESS, vlanIpMask);
                        req.getPdu().addVB(OID_hpSwitch + ".2" + ".2.6.1.3." + routeIfVal + "." +
                                           vlanIpAddress, vlanIpMaskAsnObj);
                        req.getPdu().addVB(OID_hpSwitch + ".2" + ".2.6.1.4." + routeIfVal + "." +
                                           vlanIpAddress, new AsnObj(1));
                    }
                } else if ((oldVlanIpAddress == null || oldVlanIpAddress.equals("0.0.0.0")) &&
                           ipType == 1) {
                    // must be fresh device - IP address does not exist on device
                    req.getPdu().addVB(OID_hpSwitch + ".2" + ".2.6.1.5." + routeIfVal + "." +
                                       vlanIpAddress, new AsnObj(4));
                    AsnObj vlanIpMaskAsnObj = new AsnObj();
                    vlanIpMaskAsnObj.set(AsnObj.IPADDRESS, vlanIpMask);
                    req.getPdu().addVB(OID_hpSwitch + ".2" + ".2.6.1.3." + routeIfVal + "." +
                                       vlanIpAddress, vlanIpMaskAsnObj);
                    req.getPdu().addVB(OID_hpSwitch + ".2" + ".2.6.1.4." + routeIfVal + "." +
                                       vlanIpAddress, new AsnObj(1)); // Making it valid
                }
                // If neither branch added varbinds, for example when an old address was given but
                // not found, the set goes out with no varbinds.
                Msg resp = m_snmp.set(m_ftarget, req);
                if (!resp.isOk()) {
                    content = "SetVlanIpAddress method failed";
                    trace(5, content, tracerObj);
                    if (didOperationTimeout(resp)) {
                        content = "SetVlanIpAddress method timed out";
                        trace(5, content, tracerObj);
                        errorMsg.setTimedOut(true);
                        errorMsg.setErrorVal(2);
                    } else {
                        errorMsg.setErrorVal(17);
                        content = "SetVlanIpAddress method failed :errorStatus " +
                            resp.getPdu().getErrStatus() + " : Error Index : " +
                            resp.getPdu().getErrIndex();
                        trace(5, content, tracerObj);
                    }
                }
            }
            catch (Exception nme) {
                // An exception gives 17, with the timed-out flag for timeout or no-response text.
                stackTrace(5,
                           "exception in setVlanIPAddress : set ipaddr failed for existing routerif",
                           nme, tracerObj);
                errorMsg.setErrorVal(17);
                String errorStr = nme.toString();
                if ((errorStr.indexOf("Timed out index: 0") > 0) ||
                    (errorStr.indexOf("no response") > 0)) {
                    errorMsg.setTimedOut(true);
                }
            }
        }
        close();
        return errorMsg;
    }

    protected String getIpAddressString(String temp) {
        char[] ch = temp.toCharArray();
        return "" + ((int)ch[0]) + "." + ((int)ch[1]) + "." + ((int)ch[2]) + "." + ((int)ch[3]);
    }


    /**
     * Validates like setVlanIpAddress with ipType 1, opens the session and looks the VLAN up in
     * the port-list column, but writes nothing to the device. Its result only reports validation,
     * session or lookup outcome.
     */
    public VlanManagerErrorStatus setVlanIpAddress_Old(String vlanIpAddress, String vlanIpMask,
                                                       String gateWayIpAddress, String vlanName,
                                                       int vlanId, DevID devId, TracerIF tracerObj) {
        String ipAddress = devId.getIpAddress();
        try {
            InetAddress.getByName(vlanIpAddress);
        }
        catch (UnknownHostException uhe) {
            VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
            errorMsg.setErrorVal(29);
            return errorMsg;
        }
        if (vlanIpAddress == null || vlanIpMask == null) {
            VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
            errorMsg.setErrorVal(29);
            return errorMsg;
        }
        if (vlanName == null) {
            VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
            errorMsg.setErrorVal(28);
            return errorMsg;
        }
        VlanManagerErrorStatus errorMsg = init(devId, tracerObj);
        if (errorMsg.getErrorVal() != 0) {
            close();
            return errorMsg;
        }
        boolean olderVersion = false;
        Vector dataContainer = new Vector();
        String vlanIndex = getVlanIndexFromDot1qID(vlanId, errorMsg, dataContainer, olderVersion,
                                                   tracerObj);
        // A timed-out lookup gives 17 with failed port id and index -1; a missing VLAN gives 12.
        if (vlanIndex == null) {
            if (errorMsg.isTimedOut()) {
                errorMsg.setErrorVal(17);
                errorMsg.setFailedPortId(-1);
                errorMsg.setFailedPortIndex(-1);
            } else
                errorMsg.setErrorVal(12);

            close();
            return errorMsg;
        }
        String slotPortList = (String)dataContainer.get(0);
        int routeIf = ((Integer)dataContainer.get(1)).intValue();
        String content = "The routerIf is " + routeIf;
        trace(8, content, tracerObj);

        boolean createRouteIf = false;
        if (routeIf == 0) {
            createRouteIf = true;
        }

        close();
        return errorMsg;
    }

    /*
     *@param devId identifies the device on which the operation is to be performed
     *@param tracerObj object for tracing operations - can be null
     *@return vlan status containing information about error and status of the vlan
     *
     */
    @Override
    public VlanManagerErrorStatus enableGvrpOnDevice(DevID devId, TracerIF tracerObj) {
        // Enables GVRP through the CLI: sends gvrp-enable, rejects the two failure replies with
        // 23, sends "enable all", then saves with "wr mem".
        String ipAddress = devId.getIpAddress();
        VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(devId.getIpAddress());
        String content = "enableGvrpOnDevice for omega device : Cli method invoked";
        trace(8, content, tracerObj);
        try {
            // The CLI session is separate from the SNMP one. The login status replaces the status
            // built above and is the object returned on success. Only 2 and 26 from login stop the
            // flow here.
            VlanManagerOmegaCli vlanCli = new VlanManagerOmegaCli(devId, tracerObj);
            errorMsg = vlanCli.loginToDevice();
            if (errorMsg.getErrorVal() == 2 ||
                errorMsg.getErrorVal() == 26)
                return errorMsg;
            trace(8, "successfully logged in ", tracerObj);
            // telnetRead is given every reply that should end the wait. A null result is treated
            // as a timeout: 2 with the flag, after logging out.
            Pattern[] currentPattern = new Pattern[4];
            currentPattern[0] = Pattern.compile("Please enable GVRP in 'Single Spanning Tree'");
            currentPattern[1] = Pattern.compile("Error - GVRP could not be enabled");
            currentPattern[2] = Pattern.compile("GVRP successfully enabled on device");
            currentPattern[3] = Pattern.compile("config-gvrp");

            vlanCli.telnetWrite("gvrp-enable" + '\r');
            String res = vlanCli.telnetRead(currentPattern);
            if (res == null) {
                errorMsg.setErrorVal(2);
                errorMsg.setTimedOut(true);
                vlanCli.logoutFromDevice();
                return errorMsg;
            }
            // the first two patterns are failure messages
            for (int i = 0; i < 2; i++) {
                Matcher matcher = currentPattern[i].matcher(res);
                if (matcher.find()) {
                    errorMsg.setErrorVal(23);
                    vlanCli.logoutFromDevice();
                    return errorMsg;
                }
            }
            // The reply to "enable all" is only traced; matching either pattern just ends the
            // read.
            currentPattern = new Pattern[2];
            currentPattern[0] = Pattern.compile("GVRP could not be enabled");
            currentPattern[1] = Pattern.compile("config-gvrp");
            vlanCli.telnetWrite("enable all" + '\r');
            res = vlanCli.telnetRead(currentPattern);
            if (res == null) {
                errorMsg.setErrorVal(2);
                errorMsg.setTimedOut(true);
                vlanCli.logoutFromDevice();
                return errorMsg;
            }
            content = res;
            trace(8, content, tracerObj);

            // "wr mem" must answer "Write startup-config done", or a null read is treated as a
            // timeout.
            currentPattern = new Pattern[1];
            currentPattern[0] = Pattern.compile("Write startup-config done");
            vlanCli.telnetWrite("wr mem" + '\r');
            res = vlanCli.telnetRead(currentPattern);
            if (res == null) {
                errorMsg.setErrorVal(2);
                errorMsg.setTimedOut(true);
                vlanCli.logoutFromDevice();
                return errorMsg;
            }

            vlanCli.logoutFromDevice();
        }
        catch (NullPointerException ne) {
            // A NullPointerException during the dialogue gives 1, as any other exception does;
            // only the trace text differs.
            content =
                    "Null pointer exception caught: There was something wrong with the CLI flow.. please check with CLI";
            trace(5, content, tracerObj);
            trace(5, ne.toString(), tracerObj);
            errorMsg.setErrorVal(1);
        }
        catch (Exception e) {
            errorMsg.setErrorVal(1);
            stackTrace(5, e.getMessage(), e, tracerObj);
        }
        return errorMsg;
    }

    /*
     *@param devId identifies the device on which the requried operation is to be done
     *@return vlan status containing information about error and status of the vlan
     *
     */
    @Override
    public VlanManagerErrorStatus disableGvrpOnDevice(DevID devId, TracerIF tracerObj) {
        // Disables GVRP through the CLI with "no gvrp-enable", then saves with "wr mem".
        String ipAddress = devId.getIpAddress();
        VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(devId.getIpAddress());
        String content = "disableGvrpOnDevice for omega device : Cli method invoked";
        trace(8, content, tracerObj);
        try {
            VlanManagerOmegaCli vlanCli = new VlanManagerOmegaCli(devId, tracerObj);
            errorMsg = vlanCli.loginToDevice();
            if (errorMsg.getErrorVal() == 2 ||
                errorMsg.getErrorVal() == 26)
                return errorMsg;
            trace(8, "successfully logged in ", tracerObj);
            // Any of the three replies ends the read. The reply is traced but not tested, so the
            // flow goes on to save whichever pattern matched.
            Pattern currentPattern[] = new Pattern[3];
            currentPattern[0] = Pattern.compile("GVRP disabled on device");
            currentPattern[1] = Pattern.compile("Error - GVRP is not enabled");
            currentPattern[2] = Pattern.compile("config");

            vlanCli.telnetWrite("no gvrp-enable" + '\r');
            String res = vlanCli.telnetRead(currentPattern);
            if (res == null) {
                errorMsg.setErrorVal(2);
                errorMsg.setTimedOut(true);
                vlanCli.logoutFromDevice();
                return errorMsg;
            }

            content = res;
            trace(8, content, tracerObj);
            currentPattern = new Pattern[1];
            currentPattern[0] = Pattern.compile("Write startup-config done");
            vlanCli.telnetWrite("wr mem" + '\r');
            res = vlanCli.telnetRead(currentPattern);
            if (res == null) {
                errorMsg.setErrorVal(2);
                errorMsg.setTimedOut(true);
                vlanCli.logoutFromDevice();
                return errorMsg;
            }

            vlanCli.logoutFromDevice();
        }
        catch (NullPointerException ne) {
            content =
                    "Null pointer exception caught: There was something wrong with the CLI flow.. please check with CLI";
            trace(5, content, tracerObj);
            trace(5, ne.toString(), tracerObj);
            errorMsg.setErrorVal(1);
        }
        catch (Exception e) {
            errorMsg.setErrorVal(1);
            stackTrace(5, e.getMessage(), e, tracerObj);
        }
        return errorMsg;
    }

    /*
     *@param vlanId vlan id
     *@param devId identifies the device on which the operation is to be performed
     *@param tracerObj object for tracing operations - can be null
     *@return vlan status containing information about error and status of the vlan
     */
    @Override
    public VlanManagerErrorStatus deleteVlan(int vlanId, DevID devId, TracerIF tracerObj) {
        // Deletes a VLAN row by id with RS_DELETE. vlanId must be 1 to 4094. The default VLAN is
        // refused with 11; if the default cannot be read it is 0, never matches, and its failure is
        // not returned. A VLAN not found gives 12. The firmware version only chooses which port
        // column the lookup walks; the row index found names the row deleted.
        String ipAddress = devId.getIpAddress();
        VlanManagerErrorStatus errorMsg = null;
        if ((vlanId == 0) || (vlanId > 4094)) {
            errorMsg = new VlanManagerErrorStatus(ipAddress);
            errorMsg.setErrorVal(28);
            return errorMsg;
        }
        try {
            errorMsg = init(devId, tracerObj);
            if (errorMsg.getErrorVal() != 0) {
                close();
                return errorMsg;
            }
            // The request is created before the default VLAN check; varbinds are added to it only
            // once the row index is known.
            Msg req = m_snmp.createMsg(m_ftarget);
            int defaultVlanId = getDefaultVlanId(new VlanManagerErrorStatus(ipAddress), tracerObj);
            if (defaultVlanId == vlanId) {
                close();
                errorMsg.setErrorVal(11);
                return errorMsg;
            }
            String firmwareVersion = getFirmWareVersion(errorMsg, tracerObj);
            boolean olderVersion = isOldFirmWareVersion(firmwareVersion, tracerObj);

            String vlanIndex = null;
            // A null container is enough here because only the row index is needed.
            vlanIndex = getVlanIndexFromDot1qID(vlanId, errorMsg, null, olderVersion, tracerObj);
            if (vlanIndex != null) {
                // The id varbind goes with RS_DELETE in one request; a failed set gives 2 for a
                // timeout or 11 otherwise.
                req.getPdu().addVB(OID_vlanByPortVlanId + "." + vlanIndex, new AsnObj(vlanId));
                req.getPdu().addVB(OID_vlanByPortRowStatus + "." + vlanIndex, new AsnObj(RS_DELETE));

                Msg resp = m_snmp.set(m_ftarget, req);
                if (!resp.isOk()) {
                    String content = "SetVlanIpAddress method failed";
                    trace(5, content, tracerObj);
                    if (didOperationTimeout(resp)) {
                        content = "SetVlanIpAddress method timed out";
                        trace(5, content, tracerObj);
                        errorMsg.setTimedOut(true);
                        errorMsg.setErrorVal(2);

                    } else {
                        errorMsg.setErrorVal(11);
                        content = "SetVlanIpAddress method failed :errorStatus " +
                            resp.getPdu().getErrStatus() + " : Error Index : " +
                            resp.getPdu().getErrIndex();
                        trace(5, content, tracerObj);
                    }
                }
            } else {
                // A null index gives 12 even when the lookup timed out.
                errorMsg.setErrorVal(12);
            }
        }
        catch (Exception nme) {
            // Any exception gives 11, with the flag for timeout or no-response text.
            errorMsg.setErrorVal(11);
            stackTrace(5, "exception in deleteVlan method: rowstatus set error", nme,
                       tracerObj);
            String errorStr = nme.toString();
            if ((errorStr.indexOf("Timed out index: 0") > 0) ||
                (errorStr.indexOf("no response") > 0)) {
                errorMsg.setTimedOut(true);
            }
        }
        close();
        return errorMsg;
    }

    @Override
    public VlanManagerErrorStatus makeVlanPrimary(int vlanId, DevID devId, TracerIF tracerObj) {
        // Returns 9 without device access; the next four methods behave the same way.
        String ipAddress = devId.getIpAddress();
        VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
        errorMsg.setErrorVal(9);
        String content = "METHOD_UNSUPPORTED_ERROR";
        trace(7, content, tracerObj);
        return errorMsg;
    }

    @Override
    public VlanManagerErrorStatus modifyPortProperties(Vector portInfoList, DevID devId,
                                                       TracerIF tracerObj) {
        String ipAddress = devId.getIpAddress();
        VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
        errorMsg.setErrorVal(9);
        String content = "METHOD_UNSUPPORTED_ERROR";
        trace(7, content, tracerObj);
        return errorMsg;
    }

    @Override
    public VlanManagerErrorStatus getPortVlanAttributes(Vector portVlanAttrib, int portId,
                                                        DevID devId, TracerIF tracerObj) {
        String ipAddress = devId.getIpAddress();
        VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
        errorMsg.setErrorVal(9);
        String content = "METHOD_UNSUPPORTED_ERROR";
        trace(7, content, tracerObj);
        return errorMsg;
    }

    /*
     *@param devId identifies the device on which the operation is to be performed
     *@param tracerObj object for tracing operations - can be null
     *@return vlan status containing information about error and status of the vlan
     *
     */
    @Override
    public VlanManagerErrorStatus enableVlanOnDevice(DevID devId, TracerIF tracerObj) {
        String ipAddress = devId.getIpAddress();
        VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
        errorMsg.setErrorVal(9);
        String content = "METHOD_UNSUPPORTED_ERROR";
        trace(7, content, tracerObj);
        return errorMsg;
    }

    /*
     *@param devId identifies the device on which the operation is to be performed
     *@param tracerObj object for tracing operations - can be null
     *@return vlan status containing information about error and status of the vlan
     *
     */
    @Override
    public VlanManagerErrorStatus disableVlanOnDevice(DevID devId, TracerIF tracerObj) {
        String ipAddress = devId.getIpAddress();
        VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
        errorMsg.setErrorVal(9);
        String content = "METHOD_UNSUPPORTED_ERROR";
        trace(7, content, tracerObj);
        return errorMsg;
    }

    /**
     * The boolean overload does the SNMP work the interface method refuses: it writes 2 to
     * SwGroupOperMode, and a failure gives 2 for a timeout or 22 otherwise.
     */
    public VlanManagerErrorStatus enableVlanOnDevice(DevID devId, TracerIF tracerObj, boolean temp) {
        String ipAddress = devId.getIpAddress();
        VlanManagerErrorStatus errorMsg = null;
        try {
            errorMsg = init(devId, tracerObj);
            if (errorMsg.getErrorVal() != 0) {
                close();
                return errorMsg;
            }
            Msg req = m_snmp.createMsg(m_ftarget);
            req.getPdu().addVB(OID_SwGroupOperMode, new AsnObj(2));
            Msg resp = m_snmp.set(m_ftarget, req);
            if (!resp.isOk()) {
                String content = "enableVlanOnDevice method failed";
                trace(5, content, tracerObj);
                if (didOperationTimeout(resp)) {
                    content = "enableVlanOnDevice method timed out";
                    trace(5, content, tracerObj);
                    errorMsg.setTimedOut(true);
                    errorMsg.setErrorVal(2);
                } else {
                    errorMsg.setErrorVal(22);
                    content = "enableVlanOnDevice method failed :errorStatus " +
                        resp.getPdu().getErrStatus() + " : Error Index : " +
                        resp.getPdu().getErrIndex();
                    trace(5, content, tracerObj);
                }
            }
        }
        catch (Exception nme) {
            errorMsg.setErrorVal(22);
            stackTrace(5, "exception in enableVlanOnDevice method: set error", nme,
                       tracerObj);
            String errorStr = nme.toString();
            if (errorStr.indexOf("Timed out index: 0") > 0) {
                errorMsg.setTimedOut(true);
            }
        }
        close();
        return errorMsg;
    }

    /*
     *@param newLimit limit of the number of vlans
     *@param devId identifies the device on which the operation is to be performed
     *@param tracerObj object for tracing operations - can be null
     *@param mode unused
     *@return vlan status containing information about error and status of the vlan
     */
    public VlanManagerErrorStatus modifyVlanLimitOnDevice(int newLimit, DevID devId,
                                                          TracerIF tracerObj, boolean mode) {
        // Sets the VLAN limit over SNMP, pauses five seconds, then sends a second request that
        // writes the global password object and 3 to the NVRAM write object. Only the second
        // response decides the status, because the first is replaced before it is checked.
        VlanManagerErrorStatus errorMsg = null;
        String ipAddress = devId.getIpAddress();
        try {
            errorMsg = init(devId, tracerObj);
            if (errorMsg.getErrorVal() != 0) {
                close();
                return errorMsg;
            }
            Msg req = m_snmp.createMsg(m_ftarget);
            req.getPdu().addVB(OID_VLanGroupVlanMaxEntry + ".0", new AsnObj(newLimit));
            Msg resp = m_snmp.set(m_ftarget, req);
            req.clearSeqItems();
            try {
                // An interrupted sleep is swallowed, and the save request goes out anyway.
                Thread.sleep(5000);
            }
            catch (Exception e) {}
            req.getPdu().addVB(OID_AGGblPassword, new AsnObj("public"));
            req.getPdu().addVB(OID_AGWriteNVRAM, new AsnObj(3));

            resp = m_snmp.set(m_ftarget, req);
            if (!resp.isOk()) {
                String content = "modifyVlanLimitOnDevice method failed";
                trace(5, content, tracerObj);
                if (didOperationTimeout(resp)) {
                    content = "modifyVlanLimitOnDevice method timed out";
                    trace(5, content, tracerObj);
                    errorMsg.setTimedOut(true);
                    errorMsg.setErrorVal(2);
                } else {
                    // A failed save gives 2 for a timeout or 25 otherwise; an exception also gives
                    // 25.
                    errorMsg.setErrorVal(25);
                    content = "modifyVlanLimitOnDevice method failed :errorStatus " +
                        resp.getPdu().getErrStatus() + " : Error Index : " +
                        resp.getPdu().getErrIndex();
                    trace(5, content, tracerObj);
                }
            }


        }
        catch (Exception nme) {
            errorMsg.setErrorVal(25);
            stackTrace(5, "exception in modifyVlanLimitOnDevice method: set error",
                       nme, tracerObj);
            String errorStr = nme.toString();
            if (errorStr.indexOf("Timed out index: 0") > 0) {
                errorMsg.setTimedOut(true);
            }
        }
        close();
        return errorMsg;
    }

    /*
     *@param newLimit limit of the number of vlans
     *@param devId identifies the device on which the operation is to be performed
     *@param tracerObj object for tracing operations - can be null
     *@param waitForReboot if it should wait for reboot
     *@return vlan status containing information about error and status of the vlan
     *
     */
    @Override
    public VlanManagerErrorStatus modifyVlanLimitOnDevice(int newLimit, DevID devId,
                                                          TracerIF tracerObj, int waitForReboot) {
        // Sets the VLAN limit through the CLI and reloads the device: "system-max vlan", "wr mem",
        // "exit" back to the prompt, "reload", then "y" to confirm. The login status is returned
        // on success.
        String ipAddress = devId.getIpAddress();
        VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(devId.getIpAddress());
        String content = "modifyVlanLimitOnDevice for omega device : Cli method invoked";
        trace(8, content, tracerObj);
        try {
            VlanManagerOmegaCli vlanCli = new VlanManagerOmegaCli(devId, tracerObj);
            errorMsg = vlanCli.loginToDevice();
            if (errorMsg.getErrorVal() == 2 ||
                errorMsg.getErrorVal() == 26)
                return errorMsg;
            trace(8, "successfully logged in ", tracerObj);
            Pattern currentPattern[] = new Pattern[4];
            currentPattern[0] = Pattern.compile("Error - Max VLANs cannot be less");
            currentPattern[1] = Pattern.compile("Error - Parameter vlan should be between");
            currentPattern[2] = Pattern.compile("Please save configuration and reload");
            currentPattern[3] = Pattern.compile("config");

            // The first two patterns are range errors and give 25. The save-and-reload notice or
            // the config prompt lets the flow continue.
            vlanCli.telnetWrite("system-max vlan " + newLimit + '\r');
            String res = vlanCli.telnetRead(currentPattern);
            if (res == null) {
                errorMsg.setErrorVal(2);
                errorMsg.setTimedOut(true);
                vlanCli.logoutFromDevice();
                return errorMsg;
            }
            Matcher matcher = currentPattern[0].matcher(res);
            if (matcher.find()) {
                errorMsg.setErrorVal(25);
                vlanCli.logoutFromDevice();
                return errorMsg;
            }
            matcher = currentPattern[1].matcher(res);
            if (matcher.find()) {
                errorMsg.setErrorVal(25);
                vlanCli.logoutFromDevice();
                return errorMsg;
            }
            content = res;
            trace(7, content, tracerObj);

            currentPattern = new Pattern[1];
            currentPattern[0] = Pattern.compile("Write startup-config done");
            vlanCli.telnetWrite("wr mem" + '\r');
            res = vlanCli.telnetRead(currentPattern);
            if (res == null) {
                errorMsg.setErrorVal(2);
                errorMsg.setTimedOut(true);
                vlanCli.logoutFromDevice();
                return errorMsg;
            }
            // m_startOfPrompt from the CLI object is compiled as a regex, so "exit" waits until
            // the prompt text appears.
            currentPattern = new Pattern[1];
            currentPattern[0] = Pattern.compile(vlanCli.m_startOfPrompt);
            vlanCli.telnetWrite("exit" + '\r');
            res = vlanCli.telnetRead(currentPattern);
            if (res == null) {
                errorMsg.setErrorVal(2);
                errorMsg.setTimedOut(true);
                vlanCli.logoutFromDevice();
                return errorMsg;
            }

            content = res;
            trace(7, content, tracerObj);
            currentPattern = new Pattern[1];
            currentPattern[0] = Pattern.compile("Are you sure");
            // "reload" must be answered with "Are you sure"; the confirmation "y" is then written
            // and the session logged out without reading a reply.
            vlanCli.telnetWrite("reload" + '\r');
            res = vlanCli.telnetRead(currentPattern);
            if (res == null) {
                errorMsg.setErrorVal(2);
                errorMsg.setTimedOut(true);
                vlanCli.logoutFromDevice();
                return errorMsg;
            }
            content = res;
            trace(7, content, tracerObj);

            currentPattern = new Pattern[1];
            currentPattern[0] = Pattern.compile("Halt and reboot");
            vlanCli.telnetWrite("y" + '\r');

            vlanCli.logoutFromDevice();
        }
        catch (NullPointerException ne) {
            content =
                    "Null pointer exception caught: There was something wrong with the CLI flow.. please check with CLI";
            trace(5, content, tracerObj);
            trace(5, ne.toString(), tracerObj);
            errorMsg.setErrorVal(1);
        }
        catch (Exception e) {
            errorMsg.setErrorVal(1);
            stackTrace(5, e.getMessage(), e, tracerObj);
        }
        return errorMsg;
    }

    /*
     *@param vlanId vlan id
     *@param vlanName new name of the vlan
     *@param devId identifies the device on which the operation is to be performed
     *@param tracerObj object for tracing operations - can be null
     *@return vlan status containing information about error and status of the vlan
     *
     */
    @Override
    public VlanManagerErrorStatus setVlanName(int vlanId, String vlanName, DevID devId,
                                              TracerIF tracerObj) {
        // Renames a VLAN by rewriting its row. The lookup always uses the port-list column
        // (olderVersion false), and that membership is sent back unchanged with the new name and
        // RS_MODIFY.
        String ipAddress = devId.getIpAddress();
        VlanManagerErrorStatus errorMsg = null;
        if ((vlanName == null) || (vlanId == 0) || (vlanId > 4094)) {
            errorMsg = new VlanManagerErrorStatus(ipAddress);
            errorMsg.setErrorVal(28);
            return errorMsg;
        }
        try {
            errorMsg = init(devId, tracerObj);
            if (errorMsg.getErrorVal() != 0) {
                close();
                return errorMsg;
            }
            boolean olderVersion = false;
            Vector portList = new Vector();
            String vlanIndex = getVlanIndexFromDot1qID(vlanId, errorMsg, portList, olderVersion,
                                                      tracerObj);
            // A null index gives 12, including when the lookup timed out.
            if (vlanIndex == null) {
                errorMsg.setErrorVal(12);
                close();
                return errorMsg;
            }
            Msg req = m_snmp.createMsg(m_ftarget);
            req.clearSeqItems();
            req.getPdu().addVB(OID_vlanByPortVlanId + "." + vlanIndex, new AsnObj(vlanId));
            req.getPdu().addVB(OID_vlanByPortVlanName + "." + vlanIndex, new AsnObj(vlanName));
            // portList holds the membership string at index 0 after a successful lookup, so the
            // row's members are rewritten as read.
            req.getPdu().addVB(OID_vlanByPortVlanPortList + "." + vlanIndex,
                               new AsnObj(((String)portList.get(0)).getBytes()));
            req.getPdu().addVB(OID_vlanByPortRowStatus + "." + vlanIndex, new AsnObj(RS_MODIFY));
            Msg resp = m_snmp.set(m_ftarget, req);
            if (!resp.isOk()) {
                String content = "setVlanName method failed";
                trace(5, content, tracerObj);
                if (didOperationTimeout(resp)) {
                    content = "setVlanName method timed out";
                    trace(5, content, tracerObj);
                    errorMsg.setTimedOut(true);
                    errorMsg.setErrorVal(2);
                } else {
                    // A failed set gives 2 for a timeout or 18 otherwise; an exception also gives
                    // 18.
                    errorMsg.setErrorVal(18);
                    content = "setVlanName method failed :errorStatus " +
                        resp.getPdu().getErrStatus() + " : Error Index : " +
                        resp.getPdu().getErrIndex();
                    trace(5, content, tracerObj);
                }
            }
        }
        catch (Exception nme) {
            String content = "exception in setVlanName method ";
            stackTrace(5, content, nme, tracerObj);
            errorMsg.setErrorVal(18);
            String errorStr = nme.toString();
            if ((errorStr.indexOf("Timed out index: 0") > 0) ||
                (errorStr.indexOf("no response") > 0))
                errorMsg.setTimedOut(true);
        }
        close();
        return errorMsg;
    }

    /*
     *@param vlanId vlan id
     *@param devId identifies the device on which the operation is to be performed
     *@param tracerObj object for tracing operations - can be null
     *@return vlan status containing information about error and status of the vlan
     *
     */

    @Override
    public VlanManagerErrorStatus getVlanName(int vlanId, DevID devId, TracerIF tracerObj) {
        // Validates the id, then only checks that the VLAN exists in the port-list column; no name
        // is read or returned. A timed-out lookup gives 38, absence 12, and success returns the
        // status from init.
        String ipAddress = devId.getIpAddress();
        VlanManagerErrorStatus errorMsg = null;
        if ((vlanId == 0) || (vlanId > 4094)) {
            errorMsg = new VlanManagerErrorStatus(ipAddress);
            errorMsg.setErrorVal(28);
            return errorMsg;
        }
        errorMsg = init(devId, tracerObj);
        if (errorMsg.getErrorVal() != 0) {
            close();
            return errorMsg;
        }
        boolean olderVersion = false;
        Vector portList = new Vector();
        String vlanIndex = getVlanIndexFromDot1qID(vlanId, errorMsg, portList, olderVersion,
                                                  tracerObj);
        if (vlanIndex == null) {
            if (errorMsg.isTimedOut()) {
                errorMsg.setErrorVal(38);
            } else
                errorMsg.setErrorVal(12);
        }
        close();
        return errorMsg;
    }

    /*
    * @param vlanId vlan dot1q id
    * @param devId identifies the device on which the operation is to be performed
    * @return vlan status carrying an error code if the vlan is not present
    */
    public VlanManagerErrorStatus isVlanPresent(int vlanId, DevID devId, TracerIF tracerObj) {

        // Has no id range check. Both a timed-out lookup and absence give 12, so callers cannot
        // tell them apart; otherwise the status from init is returned unchanged.
        String ipAddress = devId.getIpAddress();
        VlanManagerErrorStatus errorMsg = init(devId, tracerObj);
        if (errorMsg.getErrorVal() != 0) {
            close();
            return errorMsg;
        }
        boolean olderVersion = false;
        String vlanIndex = getVlanIndexFromDot1qID(vlanId, errorMsg, null, olderVersion, tracerObj);
        if (errorMsg.isTimedOut()) {
            close();
            errorMsg.setErrorVal(12);
            return errorMsg;
        }
        if (vlanIndex == null) {
            close();
            errorMsg.setErrorVal(12);
            return errorMsg;
        }
        close();
        return errorMsg;
    }

    protected VlanManagerErrorStatus makeStatic(int vlanId, String vlanName, Vector portIdList,
                                                int tagType, DevID devId, TracerIF tracerObj,
                                                boolean olderVersion) {
        // Adds ports to an existing VLAN through the CLI: enters "vlan N", sends "tagged" or
        // "untagged" with the port list, checks the reply for "error", then saves with "wr mem".
        String ipAddress = devId.getIpAddress();
        VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(devId.getIpAddress());
        String content = "makeStatic for omega device : Cli method invoked";
        trace(8, content, tracerObj);
        try {
            VlanManagerOmegaCli vlanCli = new VlanManagerOmegaCli(devId, tracerObj);
            errorMsg = vlanCli.loginToDevice();
            if (errorMsg.getErrorVal() == 2 ||
                errorMsg.getErrorVal() == 26)
                return errorMsg;
            trace(8, "successfully logged in ", tracerObj);
            Pattern currentPattern[] = new Pattern[1];
            // The VLAN configuration prompt contains "config-vlan-" and the id, so the read waits
            // for the device to enter that VLAN's context.
            currentPattern[0] = Pattern.compile("config-vlan-" + vlanId);
            vlanCli.telnetWrite("vlan " + vlanId + '\r');
            String res = vlanCli.telnetRead(currentPattern);
            if (res == null) {
                errorMsg.setErrorVal(2);
                errorMsg.setTimedOut(true);
                vlanCli.logoutFromDevice();
                return errorMsg;
            }
            content = res;
            trace(8, content, tracerObj);
            // Each port id becomes "slot/port" with "ethernet" before it: [773, 1025] gives
            // "ethernet 3/5 ethernet 4/1". An empty list leaves just "ethernet ".
            String portListStr = new String("ethernet ");
            for (int i = 0; i < portIdList.size(); i++) {
                Integer portNum_Int = (Integer)portIdList.get(i);
                int portNum = portNum_Int.intValue();
                int port = 0xFF & portNum;
                int slot = (0xF00 & portNum) >> 8;
                String slotPort = new String(slot + "/" + port);
                portListStr += slotPort;
                if (i != portIdList.size() - 1)
                    portListStr += " ethernet ";
            }
            content = "The PortList is " + portListStr;
            trace(8, content, tracerObj);

            // TAGGED sends "tagged"; any other tagType sends "untagged".
            if (tagType == TAGGED) {
                currentPattern = new Pattern[3];
                currentPattern[0] = Pattern.compile("added tagged port ethe");
                currentPattern[1] = Pattern.compile("error");
                currentPattern[2] = Pattern.compile("config-vlan-" + vlanId);
                vlanCli.telnetWrite("tagged " + portListStr + '\r');
                res = vlanCli.telnetRead(currentPattern);
                if (res == null) {
                    errorMsg.setErrorVal(2);
                    errorMsg.setTimedOut(true);
                    vlanCli.logoutFromDevice();
                    return errorMsg;
                }
                // A reply containing lowercase "error" anywhere gives 13 for tagged and 14 for
                // untagged, after logging out.
                Matcher matcher = currentPattern[1].matcher(res);
                if (matcher.find()) {
                    errorMsg.setErrorVal(13);
                    vlanCli.logoutFromDevice();
                    return errorMsg;
                }
                content = res;
                trace(8, content, tracerObj);
            } else {
                currentPattern = new Pattern[3];
                currentPattern[0] = Pattern.compile("added untagged port ethe");
                currentPattern[1] = Pattern.compile("error");
                currentPattern[2] = Pattern.compile("config-vlan-" + vlanId);
                vlanCli.telnetWrite("untagged " + portListStr + '\r');
                res = vlanCli.telnetRead(currentPattern);
                if (res == null) {
                    errorMsg.setErrorVal(2);
                    errorMsg.setTimedOut(true);
                    vlanCli.logoutFromDevice();
                    return errorMsg;
                }
                Matcher matcher = currentPattern[1].matcher(res);
                if (matcher.find()) {
                    errorMsg.setErrorVal(14);
                    vlanCli.logoutFromDevice();
                    return errorMsg;
                }
                content = res;
                trace(8, content, tracerObj);
            }
            // Saving must answer "Write startup-config done"; a null read is treated as a timeout.
            currentPattern = new Pattern[1];
            currentPattern[0] = Pattern.compile("Write startup-config done");
            vlanCli.telnetWrite("wr mem" + '\r');
            res = vlanCli.telnetRead(currentPattern);
            if (res == null) {
                errorMsg.setErrorVal(2);
                errorMsg.setTimedOut(true);
                vlanCli.logoutFromDevice();
                return errorMsg;
            }

            vlanCli.logoutFromDevice();
        }
        catch (NullPointerException ne) {
            content =
                    "Null pointer exception caught: There was something wrong with the CLI flow.. please check with CLI";
            trace(5, content, tracerObj);
            trace(5, ne.toString(), tracerObj);
            errorMsg.setErrorVal(1);
        }
        catch (Exception e) {
            errorMsg.setErrorVal(1);
            stackTrace(5, e.getMessage(), e, tracerObj);
        }
        return errorMsg;
    }

    private VlanManagerErrorStatus setIgmpState(int igmpState, DevID devId, TracerIF tracerObj) {
        // Sends "ip multicast-routing" when igmpState is 1 and "no ip multicast-routing" for any
        // other value, then waits for the session's prompt (telnet@, or SSH@ over SSH).
        String ipAddress = devId.getIpAddress();
        VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(devId.getIpAddress());
        String content = "setIgmpState for omega device : Cli method invoked";
        trace(8, content, tracerObj);
        try {
            VlanManagerOmegaCli vlanCli = new VlanManagerOmegaCli(devId, tracerObj);
            // Only 2 and 26 from login end the call early; the login status is returned on
            // success.
            errorMsg = vlanCli.loginToDevice();
            if (errorMsg.getErrorVal() == 2 ||
                errorMsg.getErrorVal() == 26)
                return errorMsg;
            trace(8, "successfully logged in ", tracerObj);
            Pattern currentPattern[] = new Pattern[1];
            currentPattern[0] = Pattern.compile(vlanCli.m_startOfPrompt);
            String res;
            if (igmpState == 1) {
                trace(8, "sending ip multicast-routing", tracerObj);
                vlanCli.telnetWrite("ip multicast-routing" + '\r');
            } else {
                trace(8, "no sending ip multicast-routing", tracerObj);
                vlanCli.telnetWrite("no ip multicast-routing" + '\r');
            }
            res = vlanCli.telnetRead(currentPattern);
            if (res == null) {
                errorMsg.setErrorVal(2);
                errorMsg.setTimedOut(true);
                vlanCli.logoutFromDevice();
                return errorMsg;
            }
            trace(8, res, tracerObj);
            vlanCli.logoutFromDevice();
        }
        catch (NullPointerException ne) {
            content =
                    "Null pointer exception caught: There was something wrong with the CLI flow.. please check with CLI";
            trace(5, content, tracerObj);
            trace(5, ne.toString(), tracerObj);
            errorMsg.setErrorVal(1);
        }
        catch (Exception e) {
            errorMsg.setErrorVal(1);
            stackTrace(5, e.getMessage(), e, tracerObj);
        }
        return errorMsg;
    }

    @Override
    public VlanManagerErrorStatus setIGMPPropOnVlan(int vlanId, int igmpState,
                                                    int igmpQueryInterval,
                                                    int igmpGroupMembershipTime, DevID devId,
                                                    TracerIF tracerObj) {
        // -1 means leave unchanged for each of igmpState, igmpQueryInterval and
        // igmpGroupMembershipTime. The CLI step runs first, and its failure returns before any
        // SNMP work.
        VlanManagerErrorStatus errorMsg = null;
        String ipAddress = devId.getIpAddress();
        if (igmpState != -1) {
            trace(8, "setting igmp state - using cli", tracerObj);
            errorMsg = setIgmpState(igmpState, devId, tracerObj);
            if (errorMsg.getErrorVal() != 0)
                return errorMsg;
        }
        try {
            // The status from init replaces the one from the CLI step, so a success here is
            // reported through the new object.
            errorMsg = init(devId, tracerObj);
            if (errorMsg.getErrorVal() != 0) {
                close();
                return errorMsg;
            }
            trace(8, "setting other igmp properties - using snmp", tracerObj);

            Msg req = m_snmp.createMsg(m_ftarget);
            // The query interval and membership time go in one request; if both are -1 the set is
            // sent with no varbinds.
            if (igmpQueryInterval != -1)
                req.getPdu().addVB(OID_snIgmpQueryInterval, new AsnObj(igmpQueryInterval));
            if (igmpGroupMembershipTime != -1)
                req.getPdu().addVB(OID_snIgmpGroupMembershipTime,
                                   new AsnObj(igmpGroupMembershipTime));

            Msg resp = m_snmp.set(m_ftarget, req);
            if (!resp.isOk()) {
                String content = "setIGMPPropOnVlan method failed";
                trace(5, content, tracerObj);
                if (didOperationTimeout(resp)) {
                    content = "setIGMPPropOnVlan method timed out";
                    trace(5, content, tracerObj);
                    errorMsg.setTimedOut(true);
                    errorMsg.setErrorVal(2);
                } else {
                    // A failed set gives 2 for a timeout or 51 otherwise.
                    errorMsg.setErrorVal(51);
                    content = "setIGMPPropOnVlan method failed :errorStatus " +
                        resp.getPdu().getErrStatus() + " : Error Index : " +
                        resp.getPdu().getErrIndex();
                    trace(5, content, tracerObj);
                }
            }
        }
        catch (Exception nse) {
            // Exception text decides the code: timeout or no-response keeps 51 and sets the flag,
            // "Bad Value error index" gives 57, and "No such name error index" gives 56. Matches
            // are accepted only past position 0 of the text.
            if (m_snmp != null)
                close();
            stackTrace(1, ipAddress + " " + nse.getMessage(), nse, tracerObj);
            errorMsg.setErrorVal(51);
            String errorStr = nse.toString();
            if ((errorStr.indexOf("Timed out index: 0") > 0) ||
                (errorStr.indexOf("no response") > 0))
                errorMsg.setTimedOut(true);
            else if (errorStr.indexOf("Bad Value error index") > 0) {
                errorMsg.setErrorVal(57);
                return errorMsg;
            } else if (errorStr.indexOf("No such name error index") > 0) {
                errorMsg.setErrorVal(56);
                return errorMsg;
            }
            return errorMsg;
        }
        if (m_snmp != null)
            close();
        return errorMsg;
    }

    @Override
    public VlanManagerErrorStatus setIGMPPropOnVlanPort(int vlanId, int portifIndex, int ipMcast,
                                                        int forcedFastLeaveState, DevID devId,
                                                        TracerIF tracerObj) {
        String ipAddress = devId.getIpAddress();
        VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
        errorMsg.setErrorVal(9);
        String content = "METHOD_UNSUPPORTED_ERROR";
        trace(7, content, tracerObj);
        return errorMsg;
    }

    @Override
    public int getIGMPState(DevID devId, TracerIF tracerObj, int vlanId) {
        // Reads one scalar, so vlanId does not change what is read. Returns the raw value, -1 on
        // any failure, or -3 when the exception text contains "No such name error index".
        int igmpState = -1;
        VlanManagerErrorStatus errorMsg = null;
        String ipAddress = devId.getIpAddress();
        try {
            errorMsg = init(devId, tracerObj);
            if (errorMsg.getErrorVal() != 0) {
                close();
                trace(1, "unable to initialize snmp object", tracerObj);
                return igmpState;
            }
            Msg req = m_snmp.createMsg(m_ftarget);
            req.getPdu().addOid(OID_snSwGroupIpMcastMode);
            Msg resp = m_snmp.get(m_ftarget, req);
            if (!resp.isOk()) {
                String content = "getIGMPState method failed";
                trace(5, content, tracerObj);
                if (didOperationTimeout(resp)) {
                    content = "getIGMPState method timed out";
                    trace(5, content, tracerObj);
                    errorMsg.setTimedOut(true);
                    errorMsg.setErrorVal(2);
                } else {
                    content = "getIGMPState method failed :errorStatus " +
                        resp.getPdu().getErrStatus() + " : Error Index : " +
                        resp.getPdu().getErrIndex();
                    trace(5, content, tracerObj);
                }
            } else {
                igmpState = resp.getPdu().getVal(0).asInt();
            }

        }
        catch (Exception nse) {
            if (m_snmp != null)
                close();
            stackTrace(1, ipAddress + " " + nse.getMessage(), nse, tracerObj);
            String errorStr = nse.toString();
            if (errorStr.indexOf("No such name error index") > 0) {
                return -3;
            }
            return igmpState;
        }
        if (m_snmp != null)
            close();
        return igmpState;
    }

    @Override
    public int getIGMPQuerier(DevID devId, TracerIF tracerObj, int vlanId) {
        // Same pattern as getIGMPState for the querier scalar: the raw value, -1 on failure, -3
        // for a "No such name" exception.
        int igmpQuerier = -1;
        VlanManagerErrorStatus errorMsg = null;
        String ipAddress = devId.getIpAddress();
        try {
            errorMsg = init(devId, tracerObj);
            if (errorMsg.getErrorVal() != 0) {
                close();
                trace(1, "unable to initialize snmp object", tracerObj);
                return igmpQuerier;
            }
            Msg req = m_snmp.createMsg(m_ftarget);
            req.getPdu().addOid(OID_snSwIpMcastQuerierMode);
            Msg resp = m_snmp.get(m_ftarget, req);
            if (!resp.isOk()) {
                String content = "getIGMPQuerier method failed";
                trace(5, content, tracerObj);
                if (didOperationTimeout(resp)) {
                    content = "getIGMPQuerier method timed out";
                    trace(5, content, tracerObj);
                    errorMsg.setTimedOut(true);
                    errorMsg.setErrorVal(2);
                } else {
                    content = "getIGMPQuerier method failed :errorStatus " +
                        resp.getPdu().getErrStatus() + " : Error Index : " +
                        resp.getPdu().getErrIndex();
                    trace(5, content, tracerObj);
                }
            } else {
                igmpQuerier = resp.getPdu().getVal(0).asInt();
            }

        }
        catch (Exception nse) {
            if (m_snmp != null)
                close();
            stackTrace(1, ipAddress + " " + nse.getMessage(), nse, tracerObj);
            String errorStr = nse.toString();
            if (errorStr.indexOf("No such name error index") > 0) {
                return -3;
            }
            return igmpQuerier;
        }
        if (m_snmp != null)
            close();
        return igmpQuerier;
    }

    @Override
    public int getIGMPPriority(DevID devId, TracerIF tracerObj, int vlanId) {
        // Returns -1 without device access, as do the two methods after it.
        String ipAddress = devId.getIpAddress();
        String content = "getIGMPPriority on omega : METHOD_UNSUPPORTED_ERROR";
        trace(7, content, tracerObj);
        return -1;

    }

    @Override
    public int getIGMPPortIpMcastState(DevID devId, TracerIF tracerObj, int vlanId, int ifIndex) {
        String ipAddress = devId.getIpAddress();
        String content = "getIGMPPortIpMcastState on omega : METHOD_UNSUPPORTED_ERROR";
        trace(7, content, tracerObj);
        return -1;

    }

    @Override
    public int getIGMPPortForcedLeaveState(DevID devId, TracerIF tracerObj, int vlanId, int ifIndex) {
        String ipAddress = devId.getIpAddress();
        String content = "getIGMPPortForcedLeaveState on omega :METHOD_UNSUPPORTED_ERROR";
        trace(7, content, tracerObj);
        return -1;
    }

    @Override
    public Vector getAllSecondaryIPAddress(DevID devId, TracerIF tracerObj, String vlanName) {
        // Returns an empty Vector without device access, as does getPrimaryIPAddress.
        String ipAddress = devId.getIpAddress();
        String content = "getAllSecondaryIPAddress on omega :METHOD_UNSUPPORTED_ERROR";
        trace(7, content, tracerObj);
        return new Vector();
    }

    @Override
    public Vector getPrimaryIPAddress(DevID devId, TracerIF tracerObj, String vlanName) {
        String ipAddress = devId.getIpAddress();
        String content = "getPrimaryIPAddress on omega :METHOD_UNSUPPORTED_ERROR";
        trace(7, content, tracerObj);
        return new Vector();
    }

    @Override
    public VlanManagerErrorStatus setSecondaryIpAddr(DevID devId, TracerIF tracerObj,
                                                     String vlanIpAddress, String vlanIpMask,
                                                     String vlanName, boolean delete) {
        // Returns 9 without device access.
        String ipAddress = devId.getIpAddress();
        VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
        errorMsg.setErrorVal(9);
        String content = "setSecondaryIpAddr on onega :METHOD_UNSUPPORTED_ERROR";
        trace(7, content, tracerObj);
        return errorMsg;

    }

    @Override
    public PropertyDB getIGMPParameters(DevID devId, TracerIF tracerObj) {
        // Keys set on the result are "igmpstate", "igmpqueryinterval" and "igmpmembershiptime". If
        // init fails the PropertyDB comes back with none of them set.
        PropertyDB pdb = new PropertyDB("VlanManager");
        VlanManagerErrorStatus errorMsg = null;
        int igmpInterval = 0;
        String ipAddress = devId.getIpAddress();
        try {
            // Each of the three steps has its own try, so a failure leaves that step's default (0
            // or false) and the next step still runs.
            errorMsg = init(devId, tracerObj);
            if (errorMsg.getErrorVal() != 0) {
                close();
                trace(1, "unable to initialize snmp object", tracerObj);
                return pdb;
            }
            Msg req = m_snmp.createMsg(m_ftarget);
            req.getPdu().addOid(OID_snIgmpQueryInterval);
            Msg resp = m_snmp.get(m_ftarget, req);
            if (!resp.isOk()) {
                String content = "getIGMPParameters method failed(igmpInterval)";
                trace(5, content, tracerObj);
                if (didOperationTimeout(resp)) {
                    content = "getIGMPParameters method timed out";
                    trace(5, content, tracerObj);
                    errorMsg.setTimedOut(true);
                    errorMsg.setErrorVal(2);
                } else {
                    content = "getIGMPParameters method failed :errorStatus " +
                        resp.getPdu().getErrStatus() + " : Error Index : " +
                        resp.getPdu().getErrIndex();
                    trace(5, content, tracerObj);
                }
            } else {
                igmpInterval = resp.getPdu().getVal(0).asInt();
            }

        }
        catch (Exception nse) {
            stackTrace(1, nse.getMessage(), nse, tracerObj);
        }
        int membershipTime = 0;
        try {
            Msg req = m_snmp.createMsg(m_ftarget);
            req.getPdu().addOid(OID_snIgmpGroupMembershipTime);
            Msg resp = m_snmp.get(m_ftarget, req);
            if (!resp.isOk()) {
                String content = "getIGMPParameters method failed(membershipTime)";
                trace(5, content, tracerObj);
                if (didOperationTimeout(resp)) {
                    content = "getIGMPParameters method timed out";
                    trace(5, content, tracerObj);
                    errorMsg.setTimedOut(true);
                    errorMsg.setErrorVal(2);
                } else {
                    content = "getIGMPParameters method failed :errorStatus " +
                        resp.getPdu().getErrStatus() + " : Error Index : " +
                        resp.getPdu().getErrIndex();
                    trace(5, content, tracerObj);
                }
            } else {
                membershipTime = resp.getPdu().getVal(0).asInt();
            }

        }
        catch (Exception nse) {
            stackTrace(1, nse.getMessage(), nse, tracerObj);
        }
        // IGMP is considered enabled if the query interval can be written back
        boolean igmpState = false;
        try {
            Msg req = m_snmp.createMsg(m_ftarget);
            // The value written back is the interval just read, or 0 if that read failed.
            req.getPdu().addVB(OID_snIgmpQueryInterval, new AsnObj(igmpInterval));

            Msg resp = m_snmp.set(m_ftarget, req);
            if (!resp.isOk()) {
                String content = "getIGMPParameters method failed(set igmpInterval)";
                trace(5, content, tracerObj);
                if (didOperationTimeout(resp)) {
                    content = "getIGMPParameters method timed out";
                    trace(5, content, tracerObj);
                    errorMsg.setTimedOut(true);
                    errorMsg.setErrorVal(2);
                } else {
                    content = "getIGMPParameters method failed :errorStatus " +
                        resp.getPdu().getErrStatus() + " : Error Index : " +
                        resp.getPdu().getErrIndex();
                    trace(5, content, tracerObj);
                }
            } else {
                igmpState = true;
            }

        }
        catch (Exception nse) {
            trace(8, "set failed : ", tracerObj);
        }
        // The session is closed before the results are stored, and all three keys are set whatever
        // the individual steps returned.
        close();
        pdb.setBoolean(null, "igmpstate", igmpState);
        pdb.setInteger(null, "igmpqueryinterval", igmpInterval);
        pdb.setInteger(null, "igmpmembershiptime", membershipTime);
        return pdb;
    }

    /*
     *@param devId identifies the device on which the requried operation is to be done
     *@param tracerObj object for tracing operations - can be null
     *@param ifIndex port Number
     *@return int containing the value of the port State
     */
    @Override
    public int getPortState(DevID devId, TracerIF tracerObj, int ifIndex) {
        // Returns the raw operational status for the given ifIndex, or -1 on failure. It opens a
        // session only if none exists, and closes it on the failure and exception paths; on
        // success the session stays open for the next caller.
        int portState = -1;
        VlanManagerErrorStatus errorMsg = null;
        String ipAddress = devId.getIpAddress();
        try {
            if (m_snmp == null) {
                errorMsg = init(devId, tracerObj);
                if (errorMsg.getErrorVal() != 0) {
                    close();
                    trace(1, "unable to initialize snmp object", tracerObj);
                    return portState;
                }
            }
            // ifIndex is appended as the instance arc, so ifIndex 12 reads
            // ".1.3.6.1.2.1.2.2.1.8.12".
            String oid = OID_ifOperStatus + "." +
                (new Integer(ifIndex)).toString();
            Msg req = m_snmp.createMsg(m_ftarget);
            req.getPdu().addOid(oid);
            Msg resp = m_snmp.get(m_ftarget, req);
            if (!resp.isOk()) {
                String content = "getPortState method failed";
                trace(5, content, tracerObj);
                if (didOperationTimeout(resp)) {
                    content = "getPortState method timed out";
                    trace(5, content, tracerObj);
                    errorMsg.setTimedOut(true);
                    errorMsg.setErrorVal(2);
                } else {
                    content = "getPortState method failed :errorStatus " +
                        resp.getPdu().getErrStatus() + " : Error Index : " +
                        resp.getPdu().getErrIndex();
                    trace(5, content, tracerObj);
                }
                if (m_snmp != null)
                    close();
            } else {
                portState = resp.getPdu().getVal(0).asInt();
            }
        }
        catch (Exception nse) {
            if (m_snmp != null)
                close();
            stackTrace(1, ipAddress + " " + nse.getMessage(), nse, tracerObj);
            return portState;
        }
        return portState;
    }

    /*
     *@param devId identifies the device on which the operation is to be performed
     *@param t TracerIF
     *@param errMsg error msg of the requried operation
     *@return empty Vector, the operation is not supported
     */
    @Override
    public Vector getAllClientVlans(DevID devId, TracerIF t, VlanManagerErrorStatus errMsg) {
        // Builds a status with 9 only for local use: the caller's errMsg is not changed, and the
        // result is an empty Vector.
        String ipAddress = devId.getAddress().getHostAddress();
        VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
        errorMsg.setErrorVal(9);
        String content = "METHOD_UNSUPPORTED_ERROR";
        trace(8, content, t);
        return new Vector();
    }

    /*
     *@param devId identifes the device
     *@return true if supports multinetting
     */
    @Override
    public boolean supportsMultinetting(DevID devId, TracerIF tracerObj) throws IOException {
        // Returns true without contacting the device.
        String ipAddress = devId.getIpAddress();
        trace(1, "supportsMultinetting :" + ipAddress + "returning true", tracerObj);
        return true;
    }

    @Override
    public boolean isSecondaryIPSupported(DevID devId, TracerIF tracerObj) {
        trace(1, "Omeaga: secondary IP is not supported :", tracerObj);
        return false;
    }

    protected void printPortList(String temp) {
        char[] ch = temp.toCharArray();
        for (int i = 0; i < ch.length; i++) {
        }
    }

    protected void printIpAddress(String temp) {
        char[] ch = temp.toCharArray();
    }


    /**
     * Treats each byte as unsigned and joins them with dots: bytes {10, -64, 1} give "10.192.1".
     * It is not limited to four bytes, and an empty array gives "".
     */
    protected String getIpAddress(byte[] addr) {
        String address = new String();
        int num = 0;
        for (int i = 0; i < addr.length; i++) {
            num = addr[i];
            if (num < 0) {
                num = 256 + num;
            }
            if (address.length() > 0) {
                address += ".";
            }
            address += (new Integer(num)).toString();
        }
        return address;
    }

    protected String ipAddressToBytes(String ipAddr) {
        char[] bytes = new char[4];
        int cnt = 0;
        for (StringTokenizer st = new StringTokenizer(ipAddr, "."); st.
                hasMoreTokens(); ) {
            bytes[cnt++] = (char)Integer.parseInt(st.nextToken());
        }
        return new String(bytes);
    }

    /**
     * Finds the row whose dot1q id equals vlanId and returns its row index as text, or null. On a
     * match it appends the membership string and the routing interface Integer to dataContainer
     * when that is non-null.
     */
    protected String getVlanIndexFromDot1qID(int vlanId, VlanManagerErrorStatus errorMsg,
                                             Vector dataContainer, boolean olderVersion,
                                             TracerIF tracerObj) {
        String vlanIndex = null;
        String vlanName = null;
        try {
            Msg req = m_snmp.createMsg(m_ftarget);
            // Three columns walked together give row i the id at column 0, the membership at
            // column 1 and the routing interface at column 2, all for the same row index.
            req.getPdu().addOid(OID_vlanByPortVlanId);
            if (olderVersion)
                req.getPdu().addOid(OID_vlanByPortChassisPortMask);
            else
                req.getPdu().addOid(OID_vlanByPortVlanPortList);
            req.getPdu().addOid(OID_vlanByPortRoutingInterface);
            WalkTable walkPdu = m_snmp.walk(m_ftarget, req);
            // A failed walk returns null without setting the timed-out flag, so callers report it
            // as an absent VLAN (12).
            if (!walkPdu.getEndMsg().isOk()) {
                String content = "getVlanIndexFromDot1qID method failed";
                trace(5, content, tracerObj);
                return null;
            }
            int len = walkPdu.getNumRows();
            for (int i = 0; i < len; i++) {
                // The first matching row wins. A row OID ending ".57" whose value is 100, searched
                // with vlanId 100, returns "57".
                int vid = (int)walkPdu.getVal(i, 0).asLong();
                if (vid == vlanId) {
                    vlanIndex = walkPdu.getOid(i, 0).asOidString();
                    vlanIndex = vlanIndex.substring(vlanIndex.lastIndexOf(".") + 1);
                    // The membership value is returned as a String: the 32-byte mask for old
                    // firmware, the slot/port pair list otherwise. The setters later convert it
                    // back with getBytes().
                    String slotPortList = walkPdu.getVal(i, 1).asString();
                    int routeIf = (int)walkPdu.getVal(i, 2).asLong();
                    // Values are appended, not replaced, so callers pass a fresh Vector and read
                    // indexes 0 and 1.
                    if (dataContainer != null) {
                        dataContainer.add(slotPortList);
                        dataContainer.add(new Integer(routeIf));
                    }
                    return vlanIndex;
                }
            }
        }
        catch (Exception nme) {
            // Only "Timed out index: 0" in the exception text sets the flag; any other exception
            // gives a plain null.
            stackTrace(5, "exception in getVlanIndexFromDot1qID method", nme, tracerObj);
            String errorStr = nme.toString();
            if ((errorStr.indexOf("Timed out index: 0") > 0)) {
                errorMsg.setTimedOut(true);
            }
        }
        return null;
    }

    /**
     * Works on a list of character pairs, slot then port. Adding (1, 3) to "" gives {1, 3}; adding
     * it again changes nothing; removing (1, 3) from {1, 3, 2, 5} gives {2, 5}. Removing an absent
     * pair returns the input unchanged.
     */
    protected String setSlotPortInList(String slotPortList, int slot, int port, boolean toAdd) {
        char[] portList = slotPortList.toCharArray();

        String newSlotPortList = slotPortList;
        boolean entryExists = slotPortExistsInList(slotPortList, slot, port);
        if (toAdd && (!entryExists)) {
            // The new array is two longer, the old pairs are copied in order, and the new pair
            // goes at the end.
            char[] newPortList = new char[portList.length + 2];
            for (int i = 0; i < portList.length; i++) {
                newPortList[i] = portList[i];
            }
            newPortList[portList.length] = (char)slot;
            newPortList[portList.length + 1] = (char)port;
            newSlotPortList = new String(newPortList);
        } else if ((!toAdd) && entryExists) {
            // The new array is exactly two shorter, so the loop copies every pair that differs
            // from (slot, port) and stops when the array is full.
            char[] newPortList = new char[portList.length - 2];
            for (int i = 0, j = 0; i < portList.length && j < newPortList.length; i += 2) {
                if (slot != portList[i] || port != portList[i + 1]) {
                    newPortList[j] = portList[i];
                    newPortList[j + 1] = portList[i + 1];
                    j += 2;
                }
            }
            newSlotPortList = new String(newPortList);
        }
        return newSlotPortList;
    }

    /**
     * Sets or clears one port bit in the slot's 32-bit big-endian word. Slot 2, port 5 gives mask
     * 1 << 4 = 0x10 at offset 4, so bytes 4 to 7 become 00 00 00 10. slot must be 1 or more and
     * port 1 to 32.
     */
    protected String setSlotPortMask(String slotPortMask, int slot, int port, boolean toAdd) {
        int perSlotPortMask = getPerSlotPortMask(slotPortMask, slot);
        byte[] slotPortMaskArr = slotPortMask.getBytes();

        // Port 32 uses bit 31, the sign bit; the masked shifts below still store 0x80 in the first
        // byte of that slot's word.
        int perPortMask = 1 << (port - 1);

        if (toAdd)
            perSlotPortMask |= perPortMask;
        else
            perSlotPortMask &= (~perPortMask);

        int arrIndex = 4 * (slot - 1);
        // Bytes are written most significant first, the order getPerSlotPortMask reads them back
        // in.
        slotPortMaskArr[arrIndex] = (byte)((0xFF & (perSlotPortMask >> 24)));
        slotPortMaskArr[arrIndex + 1] = (byte)((0xFF & (perSlotPortMask >> 16)));
        slotPortMaskArr[arrIndex + 2] = (byte)((0xFF & (perSlotPortMask >> 8)));
        slotPortMaskArr[arrIndex + 3] = (byte)(0xFF & perSlotPortMask);

        slotPortMask = new String(slotPortMaskArr);
        return slotPortMask;
    }

    /**
     * Rebuilds a slot's 32-bit word from four bytes, most significant first; masking each shifted
     * byte removes sign extension, so bytes 00 00 00 90 give 0x90 (144), not a negative value.
     * Slot 0 reads the same word as slot 1.
     */
    protected int getPerSlotPortMask(String slotPortMask, int slot) {
        byte[] slotPortMaskArr = slotPortMask.getBytes();
        int arrIndex = 0;
        if (slot > 0)
            arrIndex = 4 * (slot - 1);
        byte b1 = slotPortMaskArr[arrIndex];
        byte b2 = slotPortMaskArr[arrIndex + 1];
        byte b3 = slotPortMaskArr[arrIndex + 2];
        byte b4 = slotPortMaskArr[arrIndex + 3];
        int perSlotPortMask = (((b1 << 24) & 0xFF000000) | ((b2 << 16) & 0xFF0000) |
                               ((b3 << 8) & 0xFF00) | (b4 & 0xFF));
        return perSlotPortMask;
    }

    /**
     * Returns true at the first loop index whose word read through getPerSlotPortMask is nonzero,
     * looping over MAX_SLOTS_OLDER_VERSION indexes starting at 0.
     */
    protected boolean isAnyPortInMask(String slotPortMask) {
        boolean somePortExists = false;
        for (int i = 0; i < MAX_SLOTS_OLDER_VERSION; i++) {
            int perSlotPortMask = getPerSlotPortMask(slotPortMask, i);
            if (perSlotPortMask != 0) {
                somePortExists = true;
                break;
            }
        }
        return somePortExists;
    }

    /**
     * Concatenates major, minor and the leading non-letter characters of the third token into one
     * integer and compares it with 7100. "7.1.00b" gives "7100", which counts as old, while
     * "8.0.01" gives "8001", which counts as newer. Fewer than three tokens or a non-numeric major
     * or minor throws.
     */
    protected boolean isOldFirmWareVersion(String fwVersion, TracerIF tracerObj) {
        fwVersion = fwVersion + ".";
        StringTokenizer st = new StringTokenizer(fwVersion, ".");
        int major = Integer.parseInt(st.nextToken());
        int minor = Integer.parseInt(st.nextToken());
        String mainStr = st.nextToken();
        int cnt = 0;
        char[] mainArr = mainStr.toCharArray();
        char[] mainValArr = new char[mainArr.length];
        // The third token is cut at its first letter, so "00b" contributes "00".
        for (int i = 0; i < mainArr.length; i++) {
            if (!Character.isLetter(mainArr[i]))
                mainValArr[cnt++] = mainArr[i];
            else
                break;
        }
        char[] maintenanceArr = new char[cnt];
        for (int i = 0; i < cnt; i++) {
            maintenanceArr[i] = mainValArr[i];
        }
        String fwVerStr = "" + major + minor + new String(maintenanceArr);
        int fwVer = Integer.parseInt(fwVerStr);
        String content = "Fw Integer" + fwVer;
        trace(8, content, tracerObj);
        if (fwVer <= 7100)
            return true;
        return false;
    }

    /**
     * Scans the pair list two characters at a time, comparing the slot and port as character
     * codes; for the list {1, 3, 2, 5}, slot 2 and port 5 return true.
     */
    protected boolean slotPortExistsInList(String slotPortList, int slot, int port) {
        char[] portList = slotPortList.toCharArray();

        for (int i = 0; i < portList.length; i += 2) {
            if (slot == portList[i] && port == portList[i + 1]) {
                return true;
            }
        }
        return false;
    }

    protected boolean isAnyPortUntagged(Vector taggedPortIdList, VlanManagerErrorStatus errorMsg,
                                        int defaultVlanId, TracerIF tracerObj) {
        // Reads every port's untagged VLAN id in one get request. A port whose id is not 0, not
        // the default VLAN and not 4094 counts as untagged elsewhere; that sets 13 and returns
        // true. Every failure also returns true, so the caller stops. A timed-out response sets 2,
        // and any other failed read or an exception sets 14.
        Msg req = m_snmp.createMsg(m_ftarget);
        boolean untagged = false;
        for (int i = 0; i < taggedPortIdList.size(); i++) {
            Integer portNum_Int = (Integer)taggedPortIdList.get(i);
            int portNum = portNum_Int.intValue();
            // One OID per port in list order, so response varbind i belongs to the i-th listed
            // port.
            req.getPdu().addOid(OID_PIUntaggedVlanId + "." + portNum);
        }
        try {
            Msg msg = m_snmp.get(m_ftarget, req);
            if (!msg.isOk()) {
                String content = "isAnyPortUntagged method failed";
                trace(5, content, tracerObj);
                if (didOperationTimeout(msg)) {
                    content = "isAnyPortUntagged method timed out";
                    trace(5, content, tracerObj);
                    errorMsg.setTimedOut(true);
                    errorMsg.setErrorVal(2);
                    return true;
                } else {
                    content = "isAnyPortUntagged method failed :errorStatus " +
                        msg.getPdu().getErrStatus() + " : Error Index : " +
                        msg.getPdu().getErrIndex();
                    trace(5, content, tracerObj);
                    errorMsg.setErrorVal(14);
                }
                return true;
            }


            Pdu pdu = msg.getPdu();
            for (int i = 0; i < pdu.getNumVBs(); i++) {
                int untaggedVlanId = (int)pdu.getVal(i).asLong();
                if (untaggedVlanId == 0 || untaggedVlanId == defaultVlanId ||
                    untaggedVlanId == 4094)
                    continue;
                else {
                    untagged = true;
                    break;
                }
            }
            if (untagged)
                errorMsg.setErrorVal(13);
            return untagged;
        }
        catch (Exception nme) {
            stackTrace(5, "exception in isAnyPortUntagged method", nme, tracerObj);
            String errorStr = nme.toString();
            if ((errorStr.indexOf("Timed out index:") > 0) ||
                (errorStr.indexOf("no response") > 0))
                errorMsg.setTimedOut(true);
            errorMsg.setErrorVal(14);
            return true;
        }
    }

    protected boolean isAnyPortTaggedOrAlreadyUntagged(Vector untaggedPortIdList,
                                                       VlanManagerErrorStatus errorMsg,
                                                       int defaultVlanId, TracerIF tracerObj) {
        // Returns true, with 14 set, as soon as any listed port's untagged VLAN differs from the
        // default VLAN. With default 1 and values 1, 1, 5, the third port stops the scan. Failures
        // also return true: 2 for a timed-out response, 14 otherwise.
        Msg req = m_snmp.createMsg(m_ftarget);
        boolean tagged = false;
        for (int i = 0; i < untaggedPortIdList.size(); i++) {
            Integer portNum_Int = (Integer)untaggedPortIdList.get(i);
            int portNum = portNum_Int.intValue();
            req.getPdu().addOid(OID_PIUntaggedVlanId + "." + portNum);
        }
        try {
            Msg msg = m_snmp.get(m_ftarget, req);
            if (!msg.isOk()) {
                String content = "isAnyPortTaggedOrAlreadyUntagged method failed";
                trace(5, content, tracerObj);
                if (didOperationTimeout(msg)) {
                    content = "isAnyPortTaggedOrAlreadyUntagged method timed out";
                    trace(5, content, tracerObj);
                    errorMsg.setTimedOut(true);
                    errorMsg.setErrorVal(2);
                    return true;
                } else {
                    content = "isAnyPortTaggedOrAlreadyUntagged method failed :errorStatus " +
                        msg.getPdu().getErrStatus() + " : Error Index : " +
                        msg.getPdu().getErrIndex();
                    trace(5, content, tracerObj);
                    errorMsg.setErrorVal(14);
                }
                return true;
            }

            Pdu pdu = msg.getPdu();
            for (int i = 0; i < pdu.getNumVBs(); i++) {
                int untaggedVlanId = (int)pdu.getVal(i).asLong();
                if (untaggedVlanId == defaultVlanId)
                    continue;
                else {
                    tagged = true;
                    break;
                }
            }
            if (tagged)
                errorMsg.setErrorVal(14);
            return tagged;
        }
        catch (Exception nme) {
            stackTrace(5, "exception in isAnyPortTaggedOrAlreadyUntagged method", nme,
                       tracerObj);
            String errorStr = nme.toString();
            if ((errorStr.indexOf("Timed out index:") > 0) ||
                (errorStr.indexOf("no response") > 0))
                errorMsg.setTimedOut(true);
            errorMsg.setErrorVal(14);
            return true;
        }
    }

    @Override
    public VlanManagerErrorStatus getSysOid(DevID devId, TracerIF tracerObj) {
        // Only checks that the system object id can be read; the value is not returned. A failed
        // read gives 1, or 2 for a timeout, and success returns the status from init.
        String ipAddress = devId.getIpAddress();
        VlanManagerErrorStatus errorMsg = null;
        try {
            errorMsg = init(devId, tracerObj);
            if (errorMsg.getErrorVal() != 0) {
                close();
                return errorMsg;
            }
            Msg req = m_snmp.createMsg(m_ftarget);
            req.getPdu().addOid(OID_sysOid);
            Msg msg = m_snmp.get(m_ftarget, req);
            if (!msg.isOk()) {
                String content = "getSysOid method failed";
                trace(5, content, tracerObj);
                errorMsg.setErrorVal(1);
                if (didOperationTimeout(msg)) {
                    content = "getSysOid method timed out";
                    trace(5, content, tracerObj);
                    errorMsg.setTimedOut(true);
                    errorMsg.setErrorVal(2);
                } else {
                    content = "getSysOid method failed :errorStatus " +
                        msg.getPdu().getErrStatus() + " : Error Index : " + msg.getPdu().getErrIndex();
                    trace(5, content, tracerObj);
                }
                close();
                return errorMsg;
            }
        }
        catch (Exception nme) {
            // An exception gives 1, replaced by 2 when the text shows a timeout or no response; a
            // "No such name" text is only traced.
            stackTrace(5, "exception in getSysOid method", nme, tracerObj);
            String errorStr = nme.toString();
            errorMsg.setErrorVal(1);
            if (errorStr.indexOf("No such name error") != -1) {
                String content = "SysOid is not present ???";
                trace(5, content, tracerObj);
            } else if ((errorStr.indexOf("Timed out index:") > 0) ||
                       (errorStr.indexOf("no response") > 0))
                errorMsg.setErrorVal(2);
        }
        close();
        return errorMsg;
    }

    /**
     * Returns the system name or null. Each exit closes the session when one is open, so callers
     * need not close it afterwards.
     */
    private String getSysName(DevID devId, TracerIF tracerObj) {
        String sysName = null;
        String ipAddress = devId.getIpAddress();
        VlanManagerErrorStatus errorMsg = null;
        try {
            errorMsg = init(devId, tracerObj);
            if (errorMsg.getErrorVal() != 0) {
                if (m_snmp != null)
                    close();
                return sysName;
            }

            Msg req = m_snmp.createMsg(m_ftarget);
            req.getPdu().addOid(OID_sysName);
            Msg resp = m_snmp.get(m_ftarget, req);

            if (!resp.isOk()) {
                String content = "getSysName method failed";
                trace(5, content, tracerObj);
                errorMsg.setErrorVal(1);
                if (didOperationTimeout(resp)) {
                    content = "getSysName method timed out";
                    trace(5, content, tracerObj);
                    errorMsg.setTimedOut(true);
                    errorMsg.setErrorVal(2);
                } else {
                    content = "getSysName method failed :errorStatus " +
                        resp.getPdu().getErrStatus() + " : Error Index : " +
                        resp.getPdu().getErrIndex();
                    trace(5, content, tracerObj);
                }
                close();
                return sysName;
            } else
                sysName = resp.getPdu().getVal(0).asString();
        }
        catch (Exception nme) {
            stackTrace(5, "exception in getSysName method", nme, tracerObj);
            String errorStr = nme.toString();
            if (errorStr.indexOf("No such name error") != -1) {
                String content = "SysName is not present ???";
                trace(5, content, tracerObj);
            } else if ((errorStr.indexOf("Timed out index:") > 0) ||
                       (errorStr.indexOf("no response") > 0))
                trace(5, "time out error", tracerObj);
        }
        if (m_snmp != null)
            close();
        return sysName;
    }

    /**
     * Only MSG_TIMEOUT counts as a timeout. Every other failure returns false, and callers then
     * apply their own error value.
     */
    private boolean didOperationTimeout(Msg message) {
        String errorString = message.getErrString();
        if (message.getMsgErr() == Msg.MSG_TIMEOUT)
            return true;
        return false;
    }

    /**
     * A null tracer silently drops the message, which is why every caller may pass a null
     * TracerIF.
     */
    protected void trace(int severity, String content, TracerIF traceObj) {
        if (traceObj != null) {
            traceObj.trace(severity, content);
        }
    }

    /**
     * Same null guard for stack traces; the severity is passed through unchanged.
     */
    protected void stackTrace(int severity, String msg, Throwable exception, TracerIF traceObj) {
        if (traceObj != null) {
            traceObj.stackTrace(severity, msg, exception);
        }
    }

} // end of class
