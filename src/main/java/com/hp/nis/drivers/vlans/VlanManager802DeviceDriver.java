/*
 * Configures VLANs on a switch, mostly over SNMP through the standard dot1q bridge tables and
 * vendor tables under the enterprises branch, and in getAllClientVlans through a CLI session. Most
 * SNMP operations follow one sequence: check the arguments locally, call init to open the
 * inherited session (m_snmp with target m_ftarget), build a Msg, do a get, set or walk, turn a
 * failed response into a numeric error value plus a timed-out flag via didOperationTimeout, and
 * call close before returning. Port membership edits read a VLAN's forbidden, untagged and egress
 * PortList octet strings. They clear or set the requested ports with masks from setPortBitMask and
 * complementBitMask, then write all three lists back in one set. The IP address operations first
 * find the VLAN's interface index by matching its name against ifDescr and then ifAlias.
 */
package com.hp.nis.drivers.vlans;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.TracerIF;
import com.hp.nis.drivers.util.GenDevice;
import com.hp.nis.vlanmgr.agent.VlanManagerAgentComponent;
import com.hp.nis.vlanmgr.common.PortDetails;
import com.hp.nis.vlanmgr.common.VlanManagerErrorStatus;
import com.procurve.netmgmt.core.fsnmp.AsnObj;
import com.procurve.netmgmt.core.fsnmp.Msg;
import com.procurve.netmgmt.core.fsnmp.Pdu;
import com.procurve.netmgmt.core.fsnmp.Snmp;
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
 * Implements VlanManagerDriverInterface on top of GenDevice, whose session fields m_snmp and
 * m_ftarget are shared by every method here. Each operation opens and closes that one session, so
 * two operations running at the same time on one instance would work on the same session object.
 */
public class VlanManager802DeviceDriver extends GenDevice implements VlanManagerDriverInterface{

    /**
     * Same prefix as OID_mib2; every other constant in this class spells out its own full path.
     */
    public static final String OID = ".1.3.6.1.2.1";

    public static final String OID_mib2	 = ".1.3.6.1.2.1";
    /**
     * Base group of the dot1q bridge scalars. Scalars are addressed with a .0 instance suffix, as
     * enableGvrpOnDevice and disableGvrpOnDevice do for OID_dot1qGvrpStatus.
     */
    public static final String OID_dot1qBase	 = OID_mib2 + ".17.7.1.1"; 
    /**
     * Parent of the dot1q VLAN tables: .2 is the current table, .3 the static table and .5 the
     * per-port table. The trailing notes on each column say whether it is indexed by a VLAN id or
     * by a port number.
     */
    public static final String OID_dot1qVlan	 = OID_mib2 + ".17.7.1.4"; 
    public static final String OID_dot1qMaxSupportedVlans = OID_dot1qBase + ".3";
    public static final String OID_dot1qNumVlans = OID_dot1qBase + ".4";
    public static final String OID_dot1qGvrpStatus = OID_dot1qBase + ".5"; //1-enabled; 2-disabled;

    /**
     * Per-port columns indexed by the bridge port number. modifyPortProperties and
     * getPortVlanAttributes append that number directly, so portId must be the bridge port number
     * rather than an interface index.
     */
    public static final String OID_dot1qPortVlanTable = OID_dot1qVlan + ".5" ;
    public static final String OID_dot1qPvid = OID_dot1qPortVlanTable + ".1.1";// <port no>
    public static final String OID_dot1qPortAcceptableFrameTypes = OID_dot1qPortVlanTable + ".1.2" ;// <port no>
    public static final String OID_dot1qPortIngressFiltering = OID_dot1qPortVlanTable + ".1.3"; // <port no>
    public static final String OID_dot1qPortGvrpStatus= OID_dot1qPortVlanTable + ".1.4" ;// <port no>

    /**
     * Static VLAN table, one row per VLAN id. The egress, forbidden and untagged columns are
     * PortList octet strings in which the most significant bit of the first octet is port 1. The
     * port edit methods read these three together, change them in memory and write all three back.
     */
    public static final String OID_dot1qVlanStaticTable = OID_dot1qVlan + ".3";//<vlan id>
    public static final String OID_dot1qVlanStaticName =  OID_dot1qVlanStaticTable + ".1.1";//<vlan id>
    public static final String OID_dot1qVlanStaticEgressPorts =  OID_dot1qVlanStaticTable  + ".1.2";//<vlan id>
    public static final String OID_dot1qVlanForbiddenEgressPorts = OID_dot1qVlanStaticTable + ".1.3";//<vlan id>
    public static final String OID_dot1qVlanStaticUntaggedPorts =  OID_dot1qVlanStaticTable + ".1.4"; //<vlan id>
    /**
     * RowStatus column of the static table. createVlan writes RS_CREATE_AND_GO here and deleteVlan
     * writes RS_DESTROY, each keyed by the VLAN id.
     */
    public static final String OID_dot1qVlanStaticRowStatus  =     OID_dot1qVlanStaticTable + ".1.5";//<vlan id>

    public static final String OID_dot1qVlanCurrentTable = OID_dot1qVlan + ".2";
    public static final String OID_dot1qVlanIndex = OID_dot1qVlanCurrentTable + ".1.2";
    public static final String OID_dot1qVlanCurrentEgressPorts = OID_dot1qVlanCurrentTable + ".1.4";//<vlan id>
    public static final String OID_dot1qVlanCurrentUntaggedPorts = OID_dot1qVlanCurrentTable + ".1.5";//<vlan id>
    public static final String OID_dot1qVlanStatus = OID_dot1qVlanCurrentTable + ".1.6"; //<vlan id>


    public static final String OID_enterprises =".1.3.6.1.4.1";
    /**
     * Vendor scalars, written with a .0 suffix by makeVlanPrimary and modifyVlanLimitOnDevice.
     */
    public static final String OID_hpicfBridgePrimaryVlan = ".1.3.6.1.4.1.11.2.14.11.5.1.12.1.1.3";
    public static final String OID_hpicfBridgeMaxVlans = ".1.3.6.1.4.1.11.2.14.11.5.1.12.1.1.1";
    /**
     * Indexed by port number; modifyPortProperties writes it in the same request as
     * OID_dot1qPortGvrpStatus for the same port.
     */
    public static final String OID_hpicfBridgeGvrpRestrictedVlanReg= ".1.3.6.1.4.1.11.2.14.11.5.1.12.1.2.1.1.1";// <port no>
    /**
     * modifyVlanLimitOnDevice writes the value 4 here in the same set as the new VLAN limit; its
     * own comment marks that write as the reboot request.
     */
    public static final String OID_hpicfReset = ".1.3.6.1.4.1.11.2.14.11.1.4.1";
    public static final String OID_hpicfIpConfigTable = ".1.3.6.1.4.1.11.2.14.11.1.4.8.1";

    // The columns of hpicfIpConfigTable are indexed by the interface number of the vlan
    public static final String OID_hpicfIpConfigAddress = OID_hpicfIpConfigTable + ".1.1";

    /**
     * The address, mask, default router and admin status columns share the interface-number index
     * that the name lookup finds. setVlanIpAddress writes them, and getPrimaryIPAddress reads the
     * address and mask.
     */
    public static final String OID_hpicfIpConfigAddrMask = OID_hpicfIpConfigTable + ".1.2";
    public static final String OID_hpicfIpConfigDefaultRouter =  OID_hpicfIpConfigTable + ".1.3";
    public static final String OID_hpicfIpConfigAdminStatus=  OID_hpicfIpConfigTable + ".1.6";

    public static final String OID_sysDescr = ".1.3.6.1.2.1.1.1.0";
    /**
     * ifDescr is walked first to find the interface whose value equals a VLAN name. ifAlias is
     * walked second, only when no ifDescr row matched.
     */
    public static final String OID_ifDescr = ".1.3.6.1.2.1.2.2.1.2";
    public static final String OID_ifAlias = ".1.3.6.1.2.1.31.1.1.1.18";//This value can be used instead of the value ifDescr (vlan Name)!

    public static final String OID_sysOid			= ".1.3.6.1.2.1.1.2.0";

    /**
     * Per-VLAN IGMP columns (state, querier, priority), each indexed by the VLAN id alone.
     */
    static final String OID_hpSwitchIgmpConfig = ".1.3.6.1.4.1.11.2.14.11.5.1.7.1.15";
    static final String OID_hpSwitchIgmpConfigTable = OID_hpSwitchIgmpConfig + ".1";
    static final String OID_hpSwitchIgmpConfigEntry = OID_hpSwitchIgmpConfigTable + ".1";
    static final String OID_hpSwitchIgmpState = OID_hpSwitchIgmpConfigEntry + ".2";
    static final String OID_hpSwitchIgmpQuerierState = OID_hpSwitchIgmpConfigEntry + ".3";
    static final String OID_hpSwitchIgmpPriorityState = OID_hpSwitchIgmpConfigEntry + ".4";

    /**
     * Per-port IGMP columns, indexed by the VLAN id followed by the port's interface index, so
     * VLAN 10 and interface 5 address the column plus .10.5.
     */
    static final String OID_hpSwitchIgmpPortConfigTable2 = OID_hpSwitchIgmpConfig + ".3";
    static final String OID_hpSwitchIgmpPortConfigEntry2 = OID_hpSwitchIgmpPortConfigTable2 + ".1";
    static final String OID_hpSwitchIgmpIpMcastState2 = OID_hpSwitchIgmpPortConfigEntry2 + ".4";
    static final String OID_hpSwitchIgmpPortForcedLeaveState = OID_hpSwitchIgmpPortConfigEntry2 + ".5";

    /**
     * Read by getPortState with the interface index appended.
     */
    static final String OID_ifOperStatus = ".1.3.6.1.2.1.2.2.1.8";
    static final String OID_hpicfIpAddrMask = ".1.3.6.1.4.1.11.2.14.11.1.4.8.2.1.2";
    static final String OID_hpicfIpAddrStatus = ".1.3.6.1.4.1.11.2.14.11.1.4.8.2.1.3";

    //row status - SNMP SET only
    public static final int RS_CREATE_AND_GO			 		   =  0x04; //CreateAndGo
    public static final int RS_CREATE_AND_WAIT			 		=  0x05; //CreateAndWait
    public static final int RS_DESTROY			  				=  0x06; //Destroy
    public static final int RS_ACTIVATE			 				=  0x1; //Activate

    /**
     * ENABLE_GVRP and DISABLE_GVRP are written to the device-wide GVRP scalar. They also serve as
     * the PortDetails gvrp codes that modifyPortProperties translates into per-port values.
     */
    public static final int ENABLE_GVRP = 1;
    public static final int DISABLE_GVRP = 2;

    /**
     * Default timeout in milliseconds and retry count, copied into the instance fields below.
     */
    public static final int s_timeOut = 2000; // Millisecond
    public static final int s_retries = 2;

    /**
     * init falls back to m_timeOut and m_retries whenever the DevID reports zero for its own
     * timeout or retry count.
     */
    protected int m_timeOut = s_timeOut,  m_retries = s_retries, m_size;

    /**
     * <p>
     * Opens the snmp session for the current device if none is open yet.
     * </p>
     * @param devId Device Identifier 
     * @param t Tracer Object
     * @return the error status; its value is 3 when the snmp session could not be opened
     */

    private VlanManagerErrorStatus init(DevID devId, TracerIF t){
        // The community names and the timeout settings are read into locals; the result depends
        // only on whether open succeeds.
        String ipAddress = null;


        String readCommunity = devId.getSnmpReadCommunityName();
        String writeCommunity = devId.getSnmpWriteCommunityName();

        int timeOut = devId.getSnmpTimeout();
        int numRetries = devId.getSnmpRetry();
        // A zero from the DevID counts as unset, so a reported timeout of 0 becomes the 2000 ms
        // default and 0 retries becomes 2.
        if (timeOut == 0) {
            timeOut = m_timeOut;
        }
        if (numRetries == 0) {
            numRetries = m_retries;
        }

        // The returned status object is keyed by the device's host address taken from its
        // InetAddress.
        ipAddress = devId.getAddress().getHostAddress();

        VlanManagerErrorStatus errorMsg ;
        errorMsg= new VlanManagerErrorStatus(ipAddress);

        if (devId.getSnmpReadCommunityName() != null) {
            readCommunity =  devId.getSnmpReadCommunityName();
        }
        if (devId.getSnmpWriteCommunityName() != null) {
            writeCommunity =  devId.getSnmpWriteCommunityName();
        }
        // open is called only when no session object exists, so a session left by an earlier call
        // is reused. Any exception from open is caught here instead of reaching the caller.
        try {
            if (m_snmp == null) open(devId);
        } catch (Exception nme) {
            // 3 is the only error value init sets. Every caller tests getErrorVal() != 0, calls
            // close and returns this same object unchanged.
            errorMsg.setErrorVal(3);
            stackTrace(5, "snmp init error",nme, t);
        }
        return errorMsg;
    }

    /**
     * Checks whether the device answers a read of its system object id. The value read is
     * discarded; the caller learns the outcome only from the error value of the returned status.
     */
    public VlanManagerErrorStatus getSysOid(DevID devId, TracerIF tracerObj) {
        String ipAddress = devId.getIpAddress();

        VlanManagerErrorStatus errorMsg = null;

        try {
            // A nonzero status from init means the session could not be opened; close is still
            // called before returning, so no half-opened session is left behind.
            errorMsg = this.init(devId, tracerObj);
            if (errorMsg.getErrorVal() != 0) {
                close();
                return errorMsg;
            }

            // only checks that the sys object id can be read; the value is not used
            getSysObjId( devId);

        } catch (Exception nme) {
            stackTrace(5, "exception in getSysOid method",nme, tracerObj);
            String errorStr = nme.toString();
            // The exception text picks the error value: 1 when it contains the no-such-name
            // phrase, 2 when it contains the timeout or no-response phrase. Any other exception
            // keeps the value that init returned.
            if (errorStr.indexOf("No such name error") != -1) {
                String content = "SysOid is not present ???"; 
                trace(8, content, tracerObj);
                errorMsg.setErrorVal(1);
            } else if ((errorStr.indexOf("Timed out index:") >0)||(errorStr.indexOf("no response") >0)) {
                errorMsg.setErrorVal(2);
            }

        }
        // close runs after both the normal path and the exception path.
        close();
        return errorMsg;
    }

    /**
     * Creates VLAN vlanId named vlanName in one set that carries both the createAndGo row status
     * and the name, so the device creates and names the row in a single request.
     */
    public VlanManagerErrorStatus createVlan( int vlanId, String vlanName,DevID devId, TracerIF tracerObj){

        String ipAddress = devId.getIpAddress();

        VlanManagerErrorStatus errorMsg = null;
        //if vlan id and vlan name are not valid,
        //simply return an error code
        if ((vlanId == 0 )||(vlanName ==null)||(vlanId > 4094)) {
            errorMsg = new VlanManagerErrorStatus(ipAddress);
            errorMsg.setErrorVal(28);
            return errorMsg;
        }

        // default vlan already exists hence fail with error.
        if (vlanId == 1) {
            errorMsg = new VlanManagerErrorStatus(ipAddress);
            errorMsg.setErrorVal(27);
            return errorMsg;
        }             

        try{

            // Both validation returns above build their own status, because no session has been
            // opened at that point.
            errorMsg = this.init(devId, tracerObj);
            if (errorMsg.getErrorVal() != 0) {
                close();
                return errorMsg;
            }

            Msg req = m_snmp.createMsg(m_ftarget); //creating the messsage of the desired type
            // The row status goes first and the name second; the error-index mapping below depends
            // on this order.
            req.getPdu().addVB(OID_dot1qVlanStaticRowStatus + "." + vlanId, new AsnObj(RS_CREATE_AND_GO)); 

            req.getPdu().addVB(OID_dot1qVlanStaticName + "." + vlanId, new AsnObj(vlanName));

            Msg resp = m_snmp.set(m_ftarget, req);

            if (resp.isOk()== false) {
                trace(5,"set in createVlan method failed",tracerObj);  

                // A timeout sets both the timed-out flag and value 2 here. The other set methods
                // keep their own operation code alongside the flag.
                if ( didOperationTimeout(resp) )
                {
                    trace(5,"set in createVlan method timed out",tracerObj);
                    errorMsg.setTimedOut(true);  
                    errorMsg.setErrorVal(2);
                }
                else
                {
                    // The error index is 1-based. Index 1 means the row status was refused and
                    // gives 27, the same value as for VLAN 1. Index 2 means the name was refused
                    // and gives 18, the value setVlanName reports when a name set fails. Any other
                    // index leaves the status as init returned it.
                    int index = resp.getPdu().getErrIndex();
                    if ( index==  1)
                        errorMsg.setErrorVal(27);
                    else if ( index == 2)
                        errorMsg.setErrorVal(18);

                    trace(5,"set in createVlan method failed :errorStatus " + resp.getPdu().getErrStatus() + " : Error Index : " + resp.getPdu().getErrIndex(),tracerObj);  
                }

            }

        }
        catch (Exception nme) { 
            String errorStr = nme.toString(); 
            stackTrace(5, "exception in createVlan method",nme, tracerObj);
            // Any exception thrown while building or sending the request becomes error value 1.
            errorMsg.setErrorVal(1);

        }
        close();
        return errorMsg;
    }

    /**
     * Makes the listed ports tagged members of vlanId. It reads the forbidden, untagged and egress
     * lists, clears the ports from the first two, adds them to egress and writes all three back in
     * one set. A port therefore cannot end up both forbidden and tagged, or untagged and tagged,
     * on this VLAN.
     */
    public VlanManagerErrorStatus setTaggedPorts(int vlanId, String vlanName,  Vector taggedPortIdList, Vector argContainer, DevID devId, TracerIF tracerObj) {

        trace(1, "Start of setTaggedPorts " , tracerObj);  

        String ipAddress = devId.getIpAddress();
        VlanManagerErrorStatus errorMsg = null;
        try {
            errorMsg = this.init(devId, tracerObj);
            if (errorMsg.getErrorVal() != 0) {
                close();
                return errorMsg;
            }

            //(1) get the forbidden, untagged and egress port lists first
            Msg req = m_snmp.createMsg(m_ftarget);
            // The value positions 0, 1 and 2 used below follow the order of these addOid calls:
            // forbidden, untagged, egress.
            req.getPdu().addOid( OID_dot1qVlanForbiddenEgressPorts +"."+ String.valueOf(vlanId) ); // 3
            req.getPdu().addOid( OID_dot1qVlanStaticUntaggedPorts +"."+ String.valueOf(vlanId) ); // 4
            req.getPdu().addOid( OID_dot1qVlanStaticEgressPorts +"."+ String.valueOf(vlanId) ); // 2
            Msg getMessage = m_snmp.get(m_ftarget, req);
            Pdu getPdu = getMessage.getPdu();

            // build the port mask with the length of the device port list;
            // the mask has the requested ports cleared and all others set
            byte[] readForbidPortMask = getPdu.getVal(0).asBytes();         
            // The mask size comes from the forbidden list's octet length; 2 octets give numPorts
            // 16. A port number beyond the mask's last char makes setBitInBitmap throw, and the
            // catch reports error value 1.
            String portBitMask = setPortBitMask(taggedPortIdList,readForbidPortMask.length*8);            
            // For a 2-octet list and ports 1 and 10, this mask holds chars 0xFF7F, 0xFFBF and
            // 0xFFFF. Each char has 16 bits, but only the low byte matters once it is combined
            // with a list byte and cast back to byte.
            char[] portByteArr = portBitMask.toCharArray();

            // the complement has only the requested ports set
            String portBitMask_Cmpl = complementBitMask(portBitMask);
            // The complement of that example is 0x0080, 0x0040 and 0x0000, which has exactly ports
            // 1 and 10 set.
            char[] portByteArr_Cmpl = portBitMask_Cmpl.toCharArray();

            //remove the ports to be tagged from the current forbidden port list
            for (int i =0; i < readForbidPortMask.length; i++)
                readForbidPortMask[i] = (byte)(readForbidPortMask[i] & portByteArr[i]);


            //remove the ports to be tagged from the current untagged port list
            byte[] readUntagPortMask = getPdu.getVal(1).asBytes();
            // AND with the inverted mask clears only the listed ports. A forbidden octet 0xC0
            // ANDed with 0xFF7F keeps 0x40, removing port 1 and keeping port 2. The same holds for
            // the untagged list here.
            for (int i =0; i < readUntagPortMask.length; i++)
                readUntagPortMask[i] = (byte)(readUntagPortMask[i] & portByteArr[i]);


            //add the ports to be tagged to the current egress port list
            byte[] readTagPortMask = getPdu.getVal(2).asBytes();
            // OR with the complement adds the listed ports and keeps the existing egress members;
            // 0x00 OR 0x0080 gives 0x80, which is port 1.
            for (int i =0; i < readTagPortMask.length; i++)
                readTagPortMask[i] = (byte)(readTagPortMask[i] | portByteArr_Cmpl[i]);


            // The get message is reused for the set. Clearing its varbinds leaves only the three
            // new lists to send.
            req.getPdu().clearVBs();

            req.getPdu().addVB( OID_dot1qVlanForbiddenEgressPorts +"."+ String.valueOf(vlanId),new AsnObj(readForbidPortMask));
            req.getPdu().addVB( OID_dot1qVlanStaticUntaggedPorts +"."+ String.valueOf(vlanId),new AsnObj(readUntagPortMask));
            req.getPdu().addVB( OID_dot1qVlanStaticEgressPorts +"."+ String.valueOf(vlanId),new AsnObj(readTagPortMask));

            // The device receives the three new lists together in one request.
            Msg resp = m_snmp.set(m_ftarget, req);

            if (resp.isOk()== false) {
                trace(5,"set in setTaggedPorts method failed", tracerObj);  
                // 13 marks any failed tagged-port set. The timed-out flag separates a timeout from
                // a refusal, and a refusal is traced with its error status and index.
                errorMsg.setErrorVal(13);
                if ( didOperationTimeout(resp) )
                {
                    trace(5,"set in setTaggedPorts method timed out",tracerObj);
                    errorMsg.setTimedOut(true);                   
                }
                else
                {
                    trace(5,"set in setTaggedPorts method failed :errorStatus " + resp.getPdu().getErrStatus() + " : Error Index : " + resp.getPdu().getErrIndex(),tracerObj);  
                }
            }
        } catch (Exception nme) {
            stackTrace(5, "exception in setTaggedPorts method",nme, tracerObj);
            errorMsg.setErrorVal(1);

        }

        close();

        trace(1, "End of setTaggedPorts " , tracerObj);  
        return errorMsg;
    }

    /**
     * Makes the listed ports untagged members of vlanId. When oldVlanId is given, the same ports
     * are first removed from all three lists of that VLAN. Those writes go into the same set as
     * the new VLAN's lists, so a migration is a single set of six values.
     */
    public VlanManagerErrorStatus setUntaggedPorts(int vlanId, String vlanName,  Vector untaggedPortIdList, Vector argContainer, String oldVlanId, DevID devId, TracerIF tracerObj) {
        trace(1, "Start of setUntaggedPorts ", tracerObj);  
        VlanManagerErrorStatus errorMsg = null;

        String ipAddress = devId.getIpAddress();

        try {
            errorMsg = this.init(devId, tracerObj);
            if (errorMsg.getErrorVal() != 0) {
                close();
                return errorMsg;
            }

            Msg req = m_snmp.createMsg(m_ftarget);
            // tempReq carries each get, while req collects the set varbinds for both the old VLAN
            // and the new one.
            Msg tempReq = m_snmp.createMsg(m_ftarget);
            Msg getMessage ;
            Pdu getPdu;

            //
            // If there is a migration request pull the ports out of the previous vlan
            //
            if( oldVlanId != null)
            {

                // oldVlanId is appended as text, so it must already be the decimal VLAN id string
                // that the OID index needs.
                trace(1, " Untagging for previous vlan", tracerObj);

                // Pull out the currently set ports for this vid
                tempReq.getPdu().addOid( OID_dot1qVlanForbiddenEgressPorts +"."+ oldVlanId );       // .3
                tempReq.getPdu().addOid( OID_dot1qVlanStaticUntaggedPorts +"."+ oldVlanId );        // .4
                tempReq.getPdu().addOid( OID_dot1qVlanStaticEgressPorts +"."+ oldVlanId );          // .2
                getMessage = m_snmp.get(m_ftarget, tempReq);
                getPdu = getMessage.getPdu();

                byte[] readForbidByteArr = getPdu.getVal(0).asBytes();

                //Set the new untagged portlist
                String portBitMask = setPortBitMask(untaggedPortIdList,readForbidByteArr.length*8);
                // The mask is sized from the old VLAN's forbidden list; the new VLAN's mask is
                // built again further down from its own list.
                char[] portByteArr = portBitMask.toCharArray();

                String portBitMask_Cmpl = complementBitMask(portBitMask);
                char[] portByteArr_Cmpl = portBitMask_Cmpl.toCharArray();

                //remove the requested ports from the forbidden port list of the previous vlan
                for (int i =0; i < readForbidByteArr.length; i++)
                    readForbidByteArr[i] = (byte)(readForbidByteArr[i] & portByteArr[i]);


                //remove the requested ports from the untagged port list of the previous vlan
                byte[] readUntaggedByteArr = getPdu.getVal(1).asBytes();
                for (int i =0; i < readUntaggedByteArr.length; i++)
                    readUntaggedByteArr[i] = (byte)(readUntaggedByteArr[i] & portByteArr[i]);


                //remove the requested ports from the egress port list of the previous vlan
                byte[] readTaggedByteArr = getPdu.getVal(2).asBytes();
                // Egress is cleared for the old VLAN as well, so the ports leave it entirely
                // rather than staying as tagged members.
                for (int i =0; i < readTaggedByteArr.length; i++)
                    readTaggedByteArr[i] = (byte)(readTaggedByteArr[i] & portByteArr[i]);

                req.getPdu().addVB( OID_dot1qVlanForbiddenEgressPorts + "." + oldVlanId,new AsnObj(readForbidByteArr));
                req.getPdu().addVB( OID_dot1qVlanStaticUntaggedPorts + "." + oldVlanId,new AsnObj(readUntaggedByteArr));
                req.getPdu().addVB( OID_dot1qVlanStaticEgressPorts + "." + oldVlanId,new AsnObj(readTaggedByteArr));
            }


            // Clearing tempReq lets the same message carry the new VLAN's get, whether or not the
            // migration branch ran.
            tempReq.getPdu().clearVBs();

            //(1) get the forbidden, egress and untagged port lists
            tempReq.getPdu().addOid( OID_dot1qVlanForbiddenEgressPorts +"."+ vlanId );  
            // This read order is forbidden, egress, untagged, which differs from setTaggedPorts:
            // value 1 is egress and value 2 is untagged below.
            tempReq.getPdu().addOid( OID_dot1qVlanStaticEgressPorts +"."+ vlanId ); 
            tempReq.getPdu().addOid( OID_dot1qVlanStaticUntaggedPorts +"."+ vlanId );

            getMessage = m_snmp.get(m_ftarget, tempReq);
            getPdu = getMessage.getPdu();

            // An empty response is only traced here, and processing continues with the reads
            // below.
            if (getMessage.getPdu().getNumVBs() == 0) {
                String content = "DEBUG -- Error: PDU length is zero";
                trace(5, content, tracerObj);
            }

            byte[] readForbidByteArr = getPdu.getVal(0).asBytes();

            //adjust the length of the new vlan port list
            String portBitMask = setPortBitMask(untaggedPortIdList,readForbidByteArr.length*8);            
            // A fresh mask is built because the new VLAN's list length may differ from the old
            // one's.
            char[] portByteArr = portBitMask.toCharArray();

            //invert the new list for adding the ports to the egress and untagged port lists
            String portBitMask_Cmpl = complementBitMask(portBitMask);
            char[] portByteArr_Cmpl = portBitMask_Cmpl.toCharArray();

            //remove the requested ports from the current forbidden port list
            for (int i =0; i < readForbidByteArr.length; i++)
                readForbidByteArr[i] = (byte)(readForbidByteArr[i] & portByteArr[i]);


            //add the requested ports to the current egress port list
            byte[] readTaggedByteArr = getPdu.getVal(1).asBytes();
            // Untagged ports are ORed into egress as well, so each untagged member is also written
            // as an egress member.
            for (int i =0; i < readTaggedByteArr.length; i++)
                readTaggedByteArr[i] = (byte)(readTaggedByteArr[i] | portByteArr_Cmpl[i]);


            //add the requested ports to the current untagged port list
            byte[] readUntaggedByteArr = getPdu.getVal(2).asBytes();
            for (int i =0; i < readUntaggedByteArr.length; i++)
                readUntaggedByteArr[i] = (byte)(readUntaggedByteArr[i] | portByteArr_Cmpl[i]);

            // Varbinds are matched by OID, so this forbidden, untagged, egress write order need
            // not match the get order above.
            req.getPdu().addVB( OID_dot1qVlanForbiddenEgressPorts +"."+ String.valueOf(vlanId),new AsnObj(readForbidByteArr));
            req.getPdu().addVB( OID_dot1qVlanStaticUntaggedPorts +"."+ String.valueOf(vlanId),new AsnObj(readUntaggedByteArr));
            req.getPdu().addVB( OID_dot1qVlanStaticEgressPorts +"."+ String.valueOf(vlanId),new AsnObj(readTaggedByteArr));

            Msg resp= m_snmp.set(m_ftarget, req);

            if (resp.isOk()== false) {
                trace(5,"set in setUntaggedPorts method failed", tracerObj);  
                // 14 marks any failed untagged-port set, including a migration whose old-VLAN part
                // was refused, since both parts travel in one request.
                errorMsg.setErrorVal(14);

                if ( didOperationTimeout(resp) )
                {
                    trace(5,"set in setUntaggedPorts method timed out",tracerObj);
                    errorMsg.setTimedOut(true);
                }
                else
                {
                    trace(5,"set in setUntaggedPorts method failed :errorStatus " + resp.getPdu().getErrStatus() + " : Error Index : " + resp.getPdu().getErrIndex(),tracerObj);  
                }
            }

        } catch (Exception nme) {
            stackTrace(5 , "exception in setUntaggedPorts method",nme, tracerObj);
            errorMsg.setErrorVal(1);
        }
        close();
        trace(1, "End of setUntaggedPorts " , tracerObj);  
        return errorMsg;
    }

    /**
     * Forbids the listed ports on vlanId. It clears them from the untagged and egress lists and
     * sets them in the forbidden list, all in one set, so a forbidden port is never left as a
     * member.
     */
    public VlanManagerErrorStatus setForbiddenPorts(int vlanId,String vlanName, Vector forbiddenPortIdList, Vector argContainer, DevID devId,TracerIF tracerObj) {
        trace(1, "Start of setForbiddenPorts ", tracerObj);  
        String ipAddress = devId.getIpAddress();
        VlanManagerErrorStatus errorMsg = null;

        try {
            errorMsg = this.init(devId, tracerObj);
            if (errorMsg.getErrorVal() != 0) {
                close();
                return errorMsg;
            }


            // (1) get the untagged, egress and forbidden port lists


            Msg req = m_snmp.createMsg(m_ftarget);


            // Read order here is untagged, egress, forbidden, so value 0 is untagged and value 2
            // is forbidden below.
            req.getPdu().addOid( OID_dot1qVlanStaticUntaggedPorts +"."+ String.valueOf(vlanId) );
            req.getPdu().addOid( OID_dot1qVlanStaticEgressPorts +"."+ String.valueOf(vlanId) );  
            req.getPdu().addOid( OID_dot1qVlanForbiddenEgressPorts +"."+ String.valueOf(vlanId) ); 

            Msg getMessage = m_snmp.get(m_ftarget, req);

            Pdu getPdu = getMessage.getPdu();

            byte[] readUntaggedByteArr = getPdu.getVal(0).asBytes();


            // The mask length follows the untagged list here; for example, 3 octets give numPorts
            // 24 and a 4-char mask.
            String portBitMask = setPortBitMask(forbiddenPortIdList,readUntaggedByteArr.length*8);
            char[] portByteArr = portBitMask.toCharArray();

            String portBitMask_Cmpl = complementBitMask(portBitMask);
            char[] portByteArr_Cmpl = portBitMask_Cmpl.toCharArray();

            //remove the ports to be forbidden from the current untagged port list,
            //so that the untagged and the forbidden ports are disjoint
            for (int i =0; i < readUntaggedByteArr.length; i++)
                readUntaggedByteArr[i] = (byte)(readUntaggedByteArr[i] & portByteArr[i]);


            //remove the ports to be forbidden from the current egress port list,
            //so that the tagged and the forbidden ports are disjoint

            byte[] readTaggedByteArr = getPdu.getVal(1).asBytes();
            for (int i =0; i < readTaggedByteArr.length; i++)
                readTaggedByteArr[i] = (byte)(readTaggedByteArr[i] & portByteArr[i]);

            //add the requested ports to the current forbidden port list
            byte[] readForbidByteArr = getPdu.getVal(2).asBytes();
            // OR with the complement adds the requested ports to the forbidden list and keeps the
            // ports already forbidden.
            for (int i =0; i < readForbidByteArr.length; i++)
                readForbidByteArr[i] = (byte)(readForbidByteArr[i] | portByteArr_Cmpl[i]);

            // The get message is reused for the set, so its read varbinds are cleared first.
            req.getPdu().clearVBs();

            req.getPdu().addVB( OID_dot1qVlanStaticUntaggedPorts +"."+ String.valueOf(vlanId),new AsnObj(readUntaggedByteArr) );
            req.getPdu().addVB( OID_dot1qVlanStaticEgressPorts +"."+ String.valueOf(vlanId),new AsnObj(readTaggedByteArr));
            req.getPdu().addVB( OID_dot1qVlanForbiddenEgressPorts +"."+ String.valueOf(vlanId),new AsnObj(readForbidByteArr));

            Msg resp = m_snmp.set(m_ftarget, req);

            if (resp.isOk()== false) {
                trace(5,"set in setForbiddenPorts method failed", tracerObj);  
                // 15 marks any failed forbidden-port set.
                errorMsg.setErrorVal(15);

                if ( didOperationTimeout(resp) )
                {
                    trace(5,"set in setForbiddenPorts method timed out",tracerObj);
                    errorMsg.setTimedOut(true);
                }
                else
                {
                    trace(5,"set in setForbiddenPorts method failed :errorStatus " + resp.getPdu().getErrStatus() + " : Error Index : " + resp.getPdu().getErrIndex(),tracerObj); 
                }
            }
        }
        catch (Exception nme) { 
            stackTrace(5, "exception in setForbiddenPorts method",nme, tracerObj);
            errorMsg.setErrorVal(1);
        }
        close();
        trace(1, "End of setForbiddenPorts " , tracerObj);  
        return errorMsg;
    }


    /**
     * Removes the listed ports from vlanId altogether by clearing them in the forbidden, untagged
     * and egress lists. The ports end up neither members nor forbidden.
     */
    public VlanManagerErrorStatus setNotUsedPorts(int vlanId,String vlanName, Vector notUsedPortIdList, Vector argContainer, DevID devId, TracerIF tracerObj) {
        trace(1, "Start of setNotUsedPorts ", tracerObj);  
        String ipAddress = devId.getIpAddress();
        VlanManagerErrorStatus errorMsg = null;

        try {
            errorMsg = this.init(devId, tracerObj);
            if (errorMsg.getErrorVal() != 0) {
                close();
                return errorMsg;
            }
            // (1) get the forbidden, untagged and egress port lists
            Msg req = m_snmp.createMsg(m_ftarget);
            req.getPdu().addOid( OID_dot1qVlanForbiddenEgressPorts +"."+ String.valueOf(vlanId) );
            req.getPdu().addOid( OID_dot1qVlanStaticUntaggedPorts +"."+ String.valueOf(vlanId) );
            req.getPdu().addOid( OID_dot1qVlanStaticEgressPorts +"."+ String.valueOf(vlanId) );          

            Msg getMessage = m_snmp.get(m_ftarget, req);

            Pdu getPdu = getMessage.getPdu();

            // Mask sizing and the AND with the inverted mask work as in setTaggedPorts; 0xC0 with
            // port 1 listed becomes 0x40.
            byte[] readForbidByteArr = getPdu.getVal(0).asBytes();

            String portBitMask = setPortBitMask(notUsedPortIdList,readForbidByteArr.length*8);
            char[] portByteArr = portBitMask.toCharArray();
            String portBitMask_Cmpl = complementBitMask(portBitMask);
            char[] portByteArr_Cmpl = portBitMask_Cmpl.toCharArray();

            //remove the requested ports from the current forbidden port list
            for (int i =0; i < readForbidByteArr.length; i++)
                readForbidByteArr[i] = (byte)(readForbidByteArr[i] & portByteArr[i]); // AND operation


            byte[] readUntaggedByteArr = getPdu.getVal(1).asBytes();
            //remove the requested ports from the current untagged port list
            for (int i =0; i < readUntaggedByteArr.length; i++)
                readUntaggedByteArr[i] = (byte)(readUntaggedByteArr[i] & portByteArr[i]);

            //remove the requested ports from the current egress port list
            byte[] readTaggedByteArr = getPdu.getVal(2).asBytes();
            // Clearing egress as well is what separates this method from setForbiddenPorts, which
            // also clears egress but then marks the ports forbidden.
            for (int i =0; i < readTaggedByteArr.length; i++)
            {
            	byte before = readTaggedByteArr[i];
                readTaggedByteArr[i] = (byte)(readTaggedByteArr[i] & portByteArr[i]);
                byte after = readTaggedByteArr[i];
            }

            // Only the three rewritten lists are sent, in one request.
            req.getPdu().clearVBs();
            req.getPdu().addVB( OID_dot1qVlanStaticUntaggedPorts +"."+ String.valueOf(vlanId) ,new AsnObj(readUntaggedByteArr));
            req.getPdu().addVB( OID_dot1qVlanStaticEgressPorts +"."+ String.valueOf(vlanId) ,new AsnObj(readTaggedByteArr));
            req.getPdu().addVB( OID_dot1qVlanForbiddenEgressPorts +"."+ String.valueOf(vlanId) ,new AsnObj(readForbidByteArr));

            Msg resp = m_snmp.set(m_ftarget, req);

            if (resp.isOk()== false) {
                trace(5,"set in setNotUsedPorts method failed", tracerObj);  
                // 16 marks any failed not-used-port set.
                errorMsg.setErrorVal(16);

                if ( didOperationTimeout(resp) )
                {
                    trace(5,"set in setNotUsedPorts method timed out",tracerObj);
                    errorMsg.setTimedOut(true);
                }
                else
                {
                    trace(5,"set in setNotUsedPorts method failed :errorStatus " + resp.getPdu().getErrStatus() + " : Error Index : " + resp.getPdu().getErrIndex(),tracerObj);  
                }
            }
        }

        catch (Exception nme) {                 
            stackTrace(5, "exception in setNotUsedPorts method",nme, tracerObj);
            errorMsg.setErrorVal(1);
        }
        close();
        trace(1, "End of setNotUsedPorts " , tracerObj); 
        return errorMsg;

    }


    public VlanManagerErrorStatus setVlanIpAddress(String vlanIpAddress, String vlanIpMask, String oldVlanIpAddress, String defGatewayIp,String vlanName, int vlanId, int ipType,DevID devId, TracerIF tracerObj){
        trace(1, "Start of setVlanIpAddress: vlanIpAddress = " + vlanIpAddress, tracerObj);  
        trace(1, "vlanIpMask = " + vlanIpMask, tracerObj);  
        trace(1, "oldVlanIpAddress = " + oldVlanIpAddress, tracerObj);  
        trace(1, "vlanName = " + vlanName, tracerObj);  
        trace(1, "vlanId = " + vlanId, tracerObj);                
        String ipAddress = devId.getIpAddress();


        VlanManagerErrorStatus errorMsg = null;

        // The ipType codes used below are 0 for none, 1 for static and 2 for DHCP.
        String content = "IPTYPE is :" + ipType;
        trace(8, content, tracerObj);

        // ipType: 0 - none, 1 - static, 2 - DHCP
        if ( ipType == 1 )
        {
            // A static address needs both an address and a mask. The address must also resolve
            // through InetAddress.getByName, which accepts a dotted address or a resolvable host
            // name; either failure gives 29 before any device contact.
            if ((vlanIpAddress == null) || (vlanIpMask == null)) {
                errorMsg = new VlanManagerErrorStatus(ipAddress);
                errorMsg.setErrorVal(29); //Vlan ip specification has not been done correctly.
                return errorMsg;
            }
            else
            {
                try
                {
                    InetAddress addr = InetAddress.getByName( vlanIpAddress);
                }
                catch( UnknownHostException uhe)
                {
                    errorMsg = new VlanManagerErrorStatus(ipAddress);
                    errorMsg.setErrorVal(29); //Vlan ip specification has not been done correctly.
                    return errorMsg;

                }

            }
        }
        // The name is required because the interface index is found by matching it; a null name
        // gives 28.
        if (vlanName == null ) {
            errorMsg = new VlanManagerErrorStatus(ipAddress);
            errorMsg.setErrorVal(28);
            return errorMsg;
        }

        try {

            errorMsg = this.init(devId, tracerObj);
            if (errorMsg.getErrorVal() != 0) {
                close();
                return errorMsg;
            }   		


            // get the snmp index which corresponds to the particular vlan
            Msg req = m_snmp.createMsg(m_ftarget); //creating the messsage of the desired type
            // Walks the ifDescr column and takes the first row whose value equals vlanName
            // exactly, case included.
            req.getPdu().addOid(OID_ifDescr);
            int ifNum = 0;


            WalkTable wt = m_snmp.walk(m_ftarget, req);
            
            int nRows = wt.getNumRows();

            for (int i = 0; i < nRows; i++) {
                String ifName = wt.getVal(i, 0).asString();
                if (ifName.equals(vlanName))
                {
                    String temp = wt.getOid(i,0).asOidString();
                    // The interface index is the last component of the row OID. For an OID ending
                    // in .2.2.1.2.25, lastIndexOf('.') + 1 points past the final dot, and the
                    // substring "25" parses to 25.
                    ifNum = temp.lastIndexOf(".") + 1;
                    temp = temp.substring(ifNum);
                    ifNum = Integer.parseInt(temp);
                    content = "The if index of this vlan is " + ifNum;
                    trace(8, content, tracerObj);
                    
                    break;
                    
                }
            }//for loop ends!

            // 0 doubles as the not-found marker, so the ifAlias column is walked next with the
            // same matching rule.
            if (ifNum == 0)
            {
                //get the if name with the Ifalias
                req.getPdu().clearVBs();
                // A new message replaces the cleared one; the ifAlias walk then starts from the
                // ifAlias column alone.
                req = m_snmp.createMsg(m_ftarget); //creating the messsage of the desired type
                req.getPdu().addOid(OID_ifAlias);
                wt = m_snmp.walk(m_ftarget, req);

                nRows = wt.getNumRows();

                for (int i = 0; i < nRows; i++) 
                {
                    String ifName = wt.getVal(i, 0).asString();
                    if (ifName.equals(vlanName))
                    {
                        String temp = wt.getOid(i,0).asOidString();
                        
                        ifNum = temp.lastIndexOf(".") + 1;
                        
                        temp = temp.substring(ifNum);
                        ifNum = Integer.parseInt(temp);
                        content = "The if index of this vlan is " + ifNum;
                        trace(8, content, tracerObj);
                        break;
                    }
                }
            }


            // 12 means neither column carried the name, and the session is closed before
            // returning.
            if ( ifNum == 0) //vlan not found
            {
                errorMsg.setErrorVal(12);
                close();
                return errorMsg;
            }


            // resp stays null unless the DHCP branch sends its first set; the check before the
            // final set depends on this.
            Msg resp = null;
            req.getPdu().clearVBs();


            if (("0.0.0.0".equals(vlanIpAddress) && ipType == 1 )
            		|| ipType == 0 )
            {
                req.getPdu().addVB(OID_hpicfIpConfigAdminStatus + "." + ifNum, new AsnObj(1));
            }
            else if ( ipType == 1 )
            {
                trace(5, "IP: " + vlanIpAddress, tracerObj); 
                trace(5, "MASK: " + vlanIpMask, tracerObj); 

                AsnObj ipAddrObj = new AsnObj();
                ipAddrObj.set( AsnObj.IPADDRESS, vlanIpAddress);
                // Address and mask are sent as IpAddress values typed with AsnObj.IPADDRESS,
                // indexed by the interface number found above.
                req.getPdu().addVB(OID_hpicfIpConfigAddress + "." + ifNum , ipAddrObj);

                AsnObj maskAddrObj = new AsnObj();
                maskAddrObj.set( AsnObj.IPADDRESS, vlanIpMask);
                req.getPdu().addVB(OID_hpicfIpConfigAddrMask + "." + ifNum, maskAddrObj);

                // The gateway is optional and is added only when one is given, so a static change
                // without a gateway leaves the device's default router column as it is.
                if ( defGatewayIp != null)
                {
                AsnObj  defGatewayIpObj = new AsnObj();
                defGatewayIpObj.set( AsnObj.IPADDRESS, defGatewayIp);
                req.getPdu().addVB(OID_hpicfIpConfigDefaultRouter + "." + ifNum, defGatewayIpObj);
                }

                // The admin status 2 goes in the same set as the address and mask, so the device
                // receives the mode and the values together.
                req.getPdu().addVB(OID_hpicfIpConfigAdminStatus + "." + ifNum, new AsnObj(2));
            }

            else if ( ipType == 2 )
            {
                // needs 2 sets: first the admin status 1, then the admin status 3
                req.getPdu().addVB(OID_hpicfIpConfigAdminStatus + "." + ifNum, new AsnObj(1));
                // The first DHCP set's response is kept in resp. The admin status 3 varbind then
                // replaces it in req for the final set.
                resp = m_snmp.set(m_ftarget, req);
                req.getPdu().clearVBs();
                req.getPdu().addVB(OID_hpicfIpConfigAdminStatus + "." + ifNum, new AsnObj(3));

            }

            // the final set is skipped only when the first DHCP set failed
            if (( resp== null )||(resp.isOk())) {
                trace(5, "seting the static IP address ", tracerObj);  
                // For types 0 and 1 this is the only set; for type 2 it is the second one.
                resp = m_snmp.set(m_ftarget, req);
            }

            // If the first DHCP set failed, resp is still that first response, and its failure is
            // the one reported here.
            if (resp.isOk()== false) {
                trace(5,"set in setVlanIpAddress method failed", tracerObj);
                // 17 marks any failed IP configuration set.
                errorMsg.setErrorVal(17);

                if ( didOperationTimeout(resp) )
                {
                    trace(5,"set in setVlanIpAddress method timed out",tracerObj);
                    errorMsg.setTimedOut(true);
                }
                else
                {
                    trace(5,"set in setVlanIpAddress method failed :errorStatus " + resp.getPdu().getErrStatus() + " : Error Index : " + resp.getPdu().getErrIndex(),tracerObj); 
                }            		
            }
            else
            {
                trace(5,"set in setVlanIpAddress method passed", tracerObj);  
            }
        }

        catch (Exception nme) {           

            stackTrace(5, "exception in setNotUsedPorts method",nme, tracerObj);
            errorMsg.setErrorVal(1);
        }
        close();
        trace(1, "End of setVlanIpAddress " , tracerObj);   
        return errorMsg;
    }    


    /**
     * Renames an existing VLAN by setting its static name column. The id and name checks match
     * createVlan, except that VLAN 1 is allowed here.
     */
    public VlanManagerErrorStatus setVlanName(int vlanId, String vlanName, DevID devId, TracerIF tracerObj){
        String ipAddress = devId.getIpAddress();
        VlanManagerErrorStatus errorMsg = null;

        // simply return an error code for an invalid vlan name or id
        if ((vlanName == null )||(vlanId == 0 )||(vlanId > 4094)) {
            errorMsg = new VlanManagerErrorStatus(ipAddress);
            errorMsg.setErrorVal(28);
            return errorMsg;
        }

        try {

            errorMsg = this.init(devId, tracerObj);
            if (errorMsg.getErrorVal() != 0) {
                close();
                return errorMsg;
            }   		

            // create the request object
            Msg req = m_snmp.createMsg(m_ftarget); //creating the messsage of the desired type
            // Only the name is written; a VLAN id with no static row is refused by the device and
            // reported as 18 below.
            req.getPdu().addVB(OID_dot1qVlanStaticName + "." + String.valueOf(vlanId), new AsnObj(vlanName));

            Msg resp = m_snmp.set(m_ftarget, req);

            if (resp.isOk()== false) {
                trace(5,"set in setVlanName method failed", tracerObj);  
                // 18 is also what createVlan reports when the device refuses the name varbind.
                errorMsg.setErrorVal(18);

                if ( didOperationTimeout(resp) )
                {
                    trace(5,"set in setVlanName method timed out",tracerObj);
                    errorMsg.setTimedOut(true);
                }
                else
                {
                    trace(5,"set in setVlanName method failed :errorStatus " + resp.getPdu().getErrStatus() + " : Error Index : " + resp.getPdu().getErrIndex(),tracerObj); 
                }              		
            }//if
        }

        catch (Exception nme) {                            
            stackTrace(5, "exception in setNotUsedPorts method",nme, tracerObj);
            errorMsg.setErrorVal(1);
        }
        close();

        return errorMsg;
    }

    /**
     * Reads the static name of vlanId through the inherited getString. The value is not placed in
     * the returned status, so the status only tells whether the read succeeded.
     */
    public VlanManagerErrorStatus getVlanName(int vlanId,DevID devId, TracerIF tracerObj){
        String ipAddress = devId.getIpAddress();
        VlanManagerErrorStatus errorMsg = null;

        // simply return an error code for an invalid vlan id
        if ((vlanId == 0 )||(vlanId > 4094)) {
            errorMsg = new VlanManagerErrorStatus(ipAddress);
            errorMsg.setErrorVal(28);
            return errorMsg;
        }

        try {

            errorMsg = this.init(devId, tracerObj);

            if (errorMsg.getErrorVal() != 0) {
                close();
                return errorMsg;
            }

            getString(OID_dot1qVlanStaticName + "." + String.valueOf(vlanId));

        }

        catch (Exception nme) {
            stackTrace(7, "exception in getVlanName method",nme, tracerObj);
            nme.toString();
            // Any failure of the read, including a missing VLAN row, gives 38.
            errorMsg.setErrorVal(38);
        }
        close();

        return errorMsg;
    }       	

    /**
     * Destroys the static row of vlanId by writing RowStatus destroy. VLAN 1 is refused with 11,
     * the same value used when the device refuses the set.
     */
    public VlanManagerErrorStatus deleteVlan(int vlanId, DevID devId, TracerIF tracerObj){

        trace(1, "Start of deleteVlan ", tracerObj);  
        VlanManagerErrorStatus errorMsg = null;
        String ipAddress = devId.getIpAddress();		

        try {

            // close is called on these early returns even though no session has been opened yet;
            // ids of 0 or above 4094 give 28.
            if ((vlanId == 0 )||(vlanId > 4094)) {
                close();
                errorMsg = new VlanManagerErrorStatus(ipAddress);
                errorMsg.setErrorVal(28);                
                return errorMsg;
            }

            //Delete operation on the vlan 1 always fails
            if (vlanId == 1) {
                close();
                errorMsg = new VlanManagerErrorStatus(ipAddress);
                errorMsg.setErrorVal(11);                
                return errorMsg;
            }

            errorMsg = this.init(devId, tracerObj);
            if (errorMsg.getErrorVal() != 0) {
                close();
                return errorMsg;
            } 		

            // create the request object
            Msg req = m_snmp.createMsg(m_ftarget); //creating the messsage of the desired type
            // Destroy is keyed only by the VLAN id, so its port lists and name go with the row.
            req.getPdu().addVB(OID_dot1qVlanStaticRowStatus + "." + vlanId, new AsnObj(RS_DESTROY)); 

            Msg resp = m_snmp.set(m_ftarget, req);

            if (resp.isOk()== false) {
                trace(5,"set in deleteVlan method failed", tracerObj);
                errorMsg.setErrorVal(11);
                if ( didOperationTimeout(resp) )
                {
                    trace(5,"set in deleteVlan method timed out",tracerObj);
                    errorMsg.setTimedOut(true);
                }
                else
                {
                    trace(5,"set in deleteVlan method failed :errorStatus " + resp.getPdu().getErrStatus() + " : Error Index : " + resp.getPdu().getErrIndex(),tracerObj); 
                }              		
            }
        }

        catch (Exception nme) {                            
            stackTrace(5, "exception in deleteVlan method",nme, tracerObj);
            errorMsg.setErrorVal(1);
        }
        close();

        trace(1, "End of deleteVlan " , tracerObj);    
        return errorMsg;
    }    


    /**
     * Sets the vendor primary VLAN scalar to vlanId, typed as AsnObj.GAUGE. Only id 0 is rejected
     * locally, so any other out-of-range id is left for the device to refuse.
     */
    public VlanManagerErrorStatus makeVlanPrimary(int vlanId, DevID devId, TracerIF tracerObj)
    {

        trace(1, "Start of makeVlanPrimary ", tracerObj);  
        VlanManagerErrorStatus errorMsg = null;
        String ipAddress = devId.getIpAddress();




        try {

            if (vlanId == 0) {
                errorMsg = new VlanManagerErrorStatus(ipAddress);
                errorMsg.setErrorVal(28);                
                return errorMsg;
            }

            errorMsg = this.init(devId, tracerObj);
            if (errorMsg.getErrorVal() != 0) {
                close();
                return errorMsg;
            } 		

            // create the request object
            Msg req = m_snmp.createMsg(m_ftarget); //creating the messsage of the desired type

            // (byte) 66 is the Unsigned32 type
            req.getPdu().addVB(OID_hpicfBridgePrimaryVlan + ".0",
                    new AsnObj( AsnObj.GAUGE, vlanId) );


            // The trace spells out the full OID, with the .0 instance, that this set writes.
            trace(1, "makeVlanPrimary: OID_hpicfBridgePrimaryVlan .1.3.6.1.4.1.11.2.14.11.5.1.12.1.1.3.0", tracerObj);  

            Msg resp = m_snmp.set(m_ftarget, req);

            if (resp.isOk()== false) {
                trace(5,"set in makeVlanPrimary method failed", tracerObj);
                // 19 marks any failed primary VLAN set.
                errorMsg.setErrorVal(19);
                if ( didOperationTimeout(resp) )
                {
                    trace(5,"set in makeVlanPrimary method timed out",tracerObj);
                    errorMsg.setTimedOut(true);
                }
                else
                {
                    trace(5,"set in makeVlanPrimary method failed :errorStatus " + resp.getPdu().getErrStatus() + " : Error Index : " + resp.getPdu().getErrIndex(),tracerObj); 
                }              		
            }
        }

        catch (Exception nme) {                            
            stackTrace(5, "exception in makeVlanPrimary method",nme, tracerObj);
            errorMsg.setErrorVal(1);
        }
        close();
        trace(1, "End of makeVlanPrimary ", tracerObj);  
        return errorMsg;
    }

    public VlanManagerErrorStatus makeVlanPrimary(int vlanId, DevID devId, TracerIF tracerObj,boolean cli)
    {
        // This overload returns null instead of a status object, whatever its arguments.
        return null;
    }

    /**
     * Applies the settings from a Vector of PortDetails in one set covering every port in the
     * list. For each port, a value of -1 leaves that property out of the request. The acceptable
     * frame type is sent as given, and the gvrp code is translated into one or two device values.
     */
    public VlanManagerErrorStatus modifyPortProperties(Vector portInfoList, DevID devId, TracerIF tracerObj){

        VlanManagerErrorStatus errorMsg = null;
        String ipAddress = devId.getIpAddress();
        
        trace(5, "inside modifyPortProperties method in the driver",tracerObj); 

        Msg req= null;
        try {
            // A null list gives 30 before any session is opened.
            if (portInfoList == null) {
                errorMsg = new VlanManagerErrorStatus(ipAddress);
                errorMsg.setErrorVal(30);
                return errorMsg;
            }

            errorMsg = this.init(devId, tracerObj);
            if (errorMsg.getErrorVal() != 0) {
                close();
                return errorMsg;
            }   	
            req = m_snmp.createMsg(m_ftarget); //creating the messsage of the desired type

            for (int i = 0; i < portInfoList.size(); i++) {
                PortDetails portObj = (PortDetails)portInfoList.elementAt(i);
                int portId = portObj.getPortId();
                // printAll is called for every port before its values are checked, including a
                // port later rejected with 30.
                portObj.printAll();

                // a property value of -1 means the property is left unchanged

                trace(5, "modifyPortProperties() : portObj.getAcceptableFrameType() " + portObj.getAcceptableFrameType(),tracerObj); 

                // The frame type value goes to the device unchanged, so it must already be the
                // dot1q column's own value.
                if (portObj.getAcceptableFrameType() != -1 ){                 
                    req.getPdu().addVB(OID_dot1qPortAcceptableFrameTypes + "." + portId, new AsnObj( portObj.getAcceptableFrameType()));
                }

                trace(5, "modifyPortProperties() : portObj.getGvrpStatus() " + portObj.getGvrpStatus(),tracerObj); 

                // gvrp code 2 (DISABLE_GVRP) sends port GVRP status 1 and restricted registration
                // 2; code 1 (ENABLE_GVRP) sends 1 and 1; code 3 sends port GVRP status 2 and
                // leaves restricted registration alone.
                if (portObj.getGvrpStatus() == DISABLE_GVRP){
                    req.getPdu().addVB(OID_dot1qPortGvrpStatus + "." + portId, new AsnObj(1));
                    req.getPdu().addVB(OID_hpicfBridgeGvrpRestrictedVlanReg + "." + portId, new AsnObj(2));
                } 
                else if (portObj.getGvrpStatus() == ENABLE_GVRP){
                    req.getPdu().addVB(OID_dot1qPortGvrpStatus + "." + portId, new AsnObj(1));
                    req.getPdu().addVB(OID_hpicfBridgeGvrpRestrictedVlanReg + "." + portId, new AsnObj(1));                 
                }

                else if ( portObj.getGvrpStatus() == 3)
                {
                    req.getPdu().addVB(OID_dot1qPortGvrpStatus + "." + portId, new AsnObj(2));
                }
                else if (portObj.getGvrpStatus() != -1) {                 
                    close();
                    errorMsg.setFailedPortId(portId);
                    errorMsg.setErrorVal(30);
                    return errorMsg;
                }
            }

            // All ports share one request, so a refusal of any varbind fails the whole call with
            // 20.
            Msg resp = m_snmp.set(m_ftarget, req);

            if (resp.isOk()== false) {
                trace(5,"set in modifyPortProperties method failed", tracerObj);
                errorMsg.setErrorVal(20);
                if ( didOperationTimeout(resp) )
                {
                    trace(5,"set in modifyPortProperties method timed out",tracerObj);
                    errorMsg.setTimedOut(true);
                }
                else
                {
                    trace(5,"set in modifyPortProperties method failed :errorStatus " + resp.getPdu().getErrStatus() + " : Error Index : " + resp.getPdu().getErrIndex(),tracerObj); 
                }             		
            }

        }

        catch (Exception nme) 
        {                            
            stackTrace(5, "exception in modifyPortProperties method",nme, tracerObj);
            errorMsg.setErrorVal(1);
        }
        close();
        return errorMsg;

    }

    //getting the values of the properties of the port

    public VlanManagerErrorStatus getPortVlanAttributes(Vector portVlanAttrib, int portId, DevID devId, TracerIF tracerObj){

        // Reads four per-port values and appends them as Integers in the order ingress filtering,
        // acceptable frame types, GVRP status and restricted VLAN registration. A null argument is
        // replaced by a local vector that the caller never sees, so results reach the caller only
        // through a vector it passes in.
        if ( portVlanAttrib == null){
            portVlanAttrib = new Vector();
        }		

        VlanManagerErrorStatus errorMsg = null;
        String ipAddress = devId.getIpAddress();

        try {

            errorMsg = this.init(devId, tracerObj);
            trace(5, "portId in getPortVlanAttributes is ----" + portId,tracerObj); 

            if (errorMsg.getErrorVal() != 0) {
                close();
                return errorMsg;
            }

            // create the message object
            Msg req = m_snmp.createMsg(m_ftarget); //creating the messsage of the desired type
            // The getVal positions 0 to 3 below follow this order of addOid calls.
            req.getPdu().addOid(OID_dot1qPortIngressFiltering + "." + portId);
            req.getPdu().addOid(OID_dot1qPortAcceptableFrameTypes + "." + portId);
            req.getPdu().addOid(OID_dot1qPortGvrpStatus + "." + portId);
            req.getPdu().addOid(OID_hpicfBridgeGvrpRestrictedVlanReg + "." + portId);

            Msg resp = m_snmp.get(m_ftarget, req);

            if (resp.isOk()) {
                int ingressFilter = resp.getPdu().getVal(0).asInt();
                int frameType = resp.getPdu().getVal(1).asInt();
                int gvrpStatus = resp.getPdu().getVal(2).asInt();
                int gvrpRestrictedVlanReg = resp.getPdu().getVal(3).asInt();

                // Values are appended after any elements already in the vector, so a reused vector
                // grows by four on each successful call.
                portVlanAttrib.add(new Integer (ingressFilter));
                portVlanAttrib.add(new Integer (frameType));
                portVlanAttrib.add(new Integer (gvrpStatus));
                portVlanAttrib.add(new Integer (gvrpRestrictedVlanReg));

                // Nothing is appended on failure; a refused or timed-out read gives error value 1.
                errorMsg.setErrorVal(0);
            }
            else {
                trace(5,"get in getPortVlanAttributes method failed",tracerObj);            		
                errorMsg.setErrorVal(1);
                if ( didOperationTimeout(resp) )
                {
                    trace(5,"get in getPortVlanAttributes method timed out",tracerObj);
                    errorMsg.setTimedOut(true);
                }
                else
                {
                    trace(5,"get in getPortVlanAttributes method failed :errorStatus " + resp.getPdu().getErrStatus() + " : Error Index : " + resp.getPdu().getErrIndex(),tracerObj); 
                }                
            }
        }

        catch (Exception nme) {                            
            stackTrace(5, "exception in getPortVlanAttributes method",nme, tracerObj);
            errorMsg.setErrorVal(1);
        }
        close();
        return errorMsg;
    }

    //Not useful for 802.1 devices!
    public VlanManagerErrorStatus getMaxVlanLimit(DevID devId, TracerIF tracerObj, Vector dataContainer){

        // Returns 9 without contacting the device. The other operations below that return 9 follow
        // the same pattern.
        String ipAddress = devId.getIpAddress();
        VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
        errorMsg.setErrorVal(9);

        String content = "METHOD_UNSUPPORTED_ERROR";
        trace(7, content, tracerObj);

        return errorMsg;
    }

    public VlanManagerErrorStatus getMaxVlansConfigured(DevID devId, TracerIF tracerObj, Vector dataContainer){

        // The configured VLAN count is not read; dataContainer is left as passed in.
        String ipAddress = devId.getIpAddress();
        VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
        errorMsg.setErrorVal(9);

        String content = "METHOD_UNSUPPORTED_ERROR";
        trace(7, content, tracerObj);

        return errorMsg;

    }

    public VlanManagerErrorStatus isVlanEnabledOnDevice(DevID devId, TracerIF tracerObj, Vector dataContainer){

        // dataContainer is left untouched, so a caller must check for error value 9 before reading
        // it.
        String ipAddress = devId.getIpAddress();
        VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
        errorMsg.setErrorVal(9);

        String content = "METHOD_UNSUPPORTED_ERROR";
        trace(7, content, tracerObj);

        return errorMsg;

    }

    public VlanManagerErrorStatus enableVlanOnDevice(DevID devId, TracerIF tracerObj){

        // Enabling and disabling VLAN support are both answered locally with 9.
        String ipAddress = devId.getIpAddress();
        VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
        errorMsg.setErrorVal(9);

        String content = "METHOD_UNSUPPORTED_ERROR";
        trace(7, content, tracerObj);

        return errorMsg;

    }

    public VlanManagerErrorStatus disableVlanOnDevice(DevID devId, TracerIF tracerObj){

        String ipAddress = devId.getIpAddress();
        VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
        errorMsg.setErrorVal(9);

        String content = "METHOD_UNSUPPORTED_ERROR";
        trace(7, content, tracerObj);

        return errorMsg;

    }

    public VlanManagerErrorStatus tagPort(Vector taggedPortIdList, DevID devId, TracerIF tracerObj){

        // Tagging and untagging by port list alone are answered locally with 9. The per-VLAN work
        // is done by setTaggedPorts and setUntaggedPorts.
        String ipAddress = devId.getIpAddress();
        VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
        errorMsg.setErrorVal(9);

        String content = "METHOD_UNSUPPORTED_ERROR";
        trace(7, content, tracerObj);

        return errorMsg;

    }

    public VlanManagerErrorStatus untagPort(Vector untaggedPortIdList, DevID devId, TracerIF tracerObj){

        String ipAddress = devId.getIpAddress();
        VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
        errorMsg.setErrorVal(9);

        String content = "METHOD_UNSUPPORTED_ERROR";
        trace(7, content, tracerObj);

        return errorMsg;

    }

    public VlanManagerErrorStatus getSlotPortNumber(Hashtable ifIndexPortNumTable,DevID devId, TracerIF tracerObj){

        // No mapping is added to ifIndexPortNumTable; it is returned to the caller as it was
        // passed.
        String ipAddress = devId.getIpAddress();
        VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
        errorMsg.setErrorVal(9);

        String content = "METHOD_UNSUPPORTED_ERROR";
        trace(7, content, tracerObj);

        return errorMsg;

    }

    public VlanManagerErrorStatus enableGvrpOnDevice(DevID devId, TracerIF tracerObj) {

        VlanManagerErrorStatus errorMsg = null;
        String ipAddress = devId.getIpAddress();

        try {

            errorMsg = this.init(devId, tracerObj);

            if (errorMsg.getErrorVal() != 0) {
                close();
                return errorMsg;
            }

            Msg req = m_snmp.createMsg(m_ftarget); //creating the messsage of the desired type
            // Device-wide GVRP is the dot1q scalar with a .0 instance; failure gives 23 and
            // disabling gives 24.
            req.getPdu().addVB(OID_dot1qGvrpStatus + ".0", new AsnObj(ENABLE_GVRP));

            Msg resp = m_snmp.set(m_ftarget, req);

            if (resp.isOk()== false) {
                trace(5,"set in enableGvrpOnDevice method failed",tracerObj);
                errorMsg.setErrorVal(23);
                if ( didOperationTimeout(resp) )
                {
                    trace(5,"set in enableGvrpOnDevice method timed out",tracerObj);
                    errorMsg.setTimedOut(true);
                }
                else
                {
                    trace(5,"set in enableGvrpOnDevice method failed :errorStatus " + resp.getPdu().getErrStatus() + " : Error Index : " + resp.getPdu().getErrIndex(),tracerObj); 
                }             		
            }
        }

        catch (Exception nme) { 
            stackTrace(5, "exception in enableGvrpOnDevice method",nme, tracerObj);
            errorMsg.setErrorVal(1);
        }
        close();
        return errorMsg;
    }

    public VlanManagerErrorStatus disableGvrpOnDevice(DevID devId, TracerIF tracerObj) {


        VlanManagerErrorStatus errorMsg = null;
        String ipAddress = devId.getIpAddress();

        try {

            errorMsg = this.init(devId, tracerObj);

            if (errorMsg.getErrorVal() != 0) {
                close();
                return errorMsg;
            }   	

            Msg req = m_snmp.createMsg(m_ftarget); //creating the messsage of the desired type
            // Writes DISABLE_GVRP to the same scalar that enableGvrpOnDevice sets.
            req.getPdu().addVB(OID_dot1qGvrpStatus + ".0", new AsnObj(DISABLE_GVRP));

            Msg resp = m_snmp.set(m_ftarget, req);

            if (resp.isOk()== false) {
                trace(5,"set in disableGvrpOnDevice  method failed",tracerObj);
                errorMsg.setErrorVal(24);
                if ( didOperationTimeout(resp) )
                {
                    trace(5,"set in disableGvrpOnDevice  method timed out",tracerObj);
                    errorMsg.setTimedOut(true);
                }
                else
                {
                    trace(5,"set in disableGvrpOnDevice  method failed :errorStatus " + resp.getPdu().getErrStatus() + " : Error Index : " + resp.getPdu().getErrIndex(),tracerObj); 
                }              		
            }
        }
        catch (Exception nme) { 
            stackTrace(5, "exception in disableGvrpOnDevice method",nme, tracerObj);
            errorMsg.setErrorVal(1);
        }
        close();
        return errorMsg;
    }

    /**
     * Sets the vendor VLAN limit and requests a reset in the same set. With waitForReboot equal to
     * 1 it then waits for the device to answer again.
     */
    public VlanManagerErrorStatus modifyVlanLimitOnDevice(int newLimit, DevID devId, TracerIF tracerObj, int waitForReboot){

        VlanManagerErrorStatus errorMsg = null;
        String ipAddress = devId.getIpAddress();

        try {

            errorMsg = this.init(devId, tracerObj);

            if (errorMsg.getErrorVal() != 0) {
                close();
                return errorMsg;
            }   	

            Msg req = m_snmp.createMsg(m_ftarget); //creating the messsage of the desired type
            // The limit and the reset value travel in one request, so the new limit is sent
            // together with the reset.
            req.getPdu().addVB(OID_hpicfBridgeMaxVlans + ".0", new AsnObj(newLimit));
            req.getPdu().addVB(OID_hpicfReset + ".0", new AsnObj(4));// reboots the device

            Msg resp = m_snmp.set(m_ftarget, req);

            if (resp.isOk()== false) {
                trace(5,"set in modifyVlanLimitOnDevice  method failed",tracerObj);
                // 25 marks a refused or timed-out set; in that case no waiting is done.
                errorMsg.setErrorVal(25);
                if ( didOperationTimeout(resp) )
                {
                    trace(5,"set in modifyVlanLimitOnDevice  method timed out",tracerObj);
                    errorMsg.setTimedOut(true);
                }
                else
                {
                    trace(5,"set in modifyVlanLimitOnDevice  method failed :errorStatus " + resp.getPdu().getErrStatus() + " : Error Index : " + resp.getPdu().getErrIndex(),tracerObj); 
                }              		
            }
            else
            {
                // Only the value 1 waits, for up to 140000 ms. A device that does not answer in
                // time is flagged as timed out while the error value stays as init left it.
                if(waitForReboot == 1)
                {
                    boolean bOk = waitForDeviceReboot( devId, 140*1000, tracerObj);
                    if( bOk == false)
                    {
                        trace(5,"set in modifyVlanLimitOnDevice  method failed to reboot and re-connect",tracerObj);
                        errorMsg.setTimedOut(true);
                    }
                }
            }
        }
        catch (Exception nme) { 
            stackTrace(5, "exception in modifyVlanLimitOnDevice method",nme, tracerObj);
            errorMsg.setErrorVal(1);
        }
        close();
        return errorMsg;
    }

    /**
     * Polls the device until a read of its system object id succeeds or timeout milliseconds pass,
     * and returns whether it answered.
     */
    private boolean waitForDeviceReboot( DevID devid, long timeout, TracerIF tracerObj)
    {
        int loop = 0;
        boolean bDevReady = false;
        long t1, t2, elapsed;

        // Wait a bit before trying for the first time
        // This allows the device to take down it's snmp agent
        try{ Thread.sleep(10*1000);}catch(InterruptedException ie) {}

        // The first poll comes only after a fixed 10 s pause.
        String content = "ValnManager802DeviceDriver::waitForDeviceReboot devid=" + devid.toString() + " \ttimeout=" + timeout;
        trace( 7, content, tracerObj);

        // The clock starts after that pause, so with timeout 140000 the whole wait can reach about
        // 151 s: 10 s of pause, 140 s of polling and one more 1 s sleep.
        t1 = System.currentTimeMillis();
        t2 = System.currentTimeMillis();
        elapsed = t2-t1;
        while( bDevReady == false && elapsed < timeout)
        {
            loop ++;
            try
            {
                // Only IOException counts as not ready yet. Any other exception leaves this method
                // and reaches the caller's catch, which reports error value 1.
                getSysObjId( devid);
                trace(5, "ValnManager802DeviceDriver::waitForDeviceReboot returned ",tracerObj); 
                bDevReady = true;
            }
            catch(IOException e)
            {
                trace( 8, "ValnManager802DeviceDriver::waitForDeviceReboot waiting for reboot: attempt=" + loop + " Elapsed=" + elapsed, tracerObj);
            }

            // The TRY_PERIOD sleep follows every attempt, including the successful one, before the
            // loop condition is checked again.
            try{Thread.sleep( TRY_PERIOD);}catch(InterruptedException ie) {}
            t2 = System.currentTimeMillis();
            elapsed = t2-t1;
        }
        trace( 7, "ValnManager802DeviceDriver::waitForDeviceReboot Complete bDevRead=" + bDevReady + " \tElapsed=" + elapsed, tracerObj);
        return bDevReady;
    }

    /**
     * Pause between reboot polls, in milliseconds.
     */
    private static final int TRY_PERIOD = 1000; // 1 second

    /**
     * Writes up to three IGMP settings for vlanId in one set. An argument of -1 is left out, so
     * passing -1 for all three sends a set with no varbinds.
     */
    public VlanManagerErrorStatus setIGMPPropOnVlan(int vlanId, int igmpState, int igmpQuerierState,int igmpForwardPriority, DevID devId, TracerIF tracerObj) {

        VlanManagerErrorStatus errorMsg = null;
        String ipAddress = devId.getIpAddress();

        // Ids of 0 or above 4094 give 28 before any session is opened.
        if ((vlanId == 0 )||(vlanId > 4094)){
            errorMsg = new VlanManagerErrorStatus(ipAddress);
            errorMsg.setErrorVal(28);
            return errorMsg;
        }
        try {
            errorMsg = this.init(devId, tracerObj);

            if (errorMsg.getErrorVal() != 0) {
                close();
                return errorMsg;
            }

            Msg req = m_snmp.createMsg(m_ftarget); //creating the messsage of the desired type
            // Each setting goes to its own column under the same VLAN index.
            if(igmpState != -1){
                String oid = OID_hpSwitchIgmpState+"." + vlanId;
                req.getPdu().addVB(oid, new AsnObj(igmpState));
            }
            if(igmpForwardPriority != -1){
                String oid = OID_hpSwitchIgmpPriorityState+"." + vlanId;
                req.getPdu().addVB(oid, new AsnObj(igmpForwardPriority));
            }
            if(igmpQuerierState != -1){
                String oid = OID_hpSwitchIgmpQuerierState+"." + vlanId;
                req.getPdu().addVB(oid, new AsnObj(igmpQuerierState));
            }

            Msg resp = m_snmp.set(m_ftarget, req);

            if (resp.isOk()== false) {
                trace(5,"set in setIGMPPropOnVlan  method failed",tracerObj);
                // 51 marks a failed IGMP set; setIGMPPropOnVlanPort reports the same value.
                errorMsg.setErrorVal(51);

                if ( didOperationTimeout(resp) )
                {
                    trace(5,"set in setIGMPPropOnVlan  method timed out",tracerObj);
                    errorMsg.setTimedOut(true);
                }
                else
                {
                    trace(5,"set in setIGMPPropOnVlan  method failed :errorStatus " + resp.getPdu().getErrStatus() + " : Error Index : " + resp.getPdu().getErrIndex(),tracerObj); 
                }              		
            }
        } catch (Exception nme) { 
            stackTrace(5, "exception in setIGMPPropOnVlan method",nme, tracerObj);
            errorMsg.setErrorVal(1);
        }
        // close is called only when a session object exists.
        if (m_snmp != null) {
            close();
        }
        return errorMsg;
    }


    /**
     * Writes the per-port IGMP multicast state and forced fast-leave state for one port of vlanId
     * in one set; a value of -1 leaves that column out.
     */
    public VlanManagerErrorStatus setIGMPPropOnVlanPort(int vlanId, int portifIndex, int ipMcast, int forcedFastLeaveState, DevID devId , TracerIF tracerObj) {
        VlanManagerErrorStatus errorMsg = null;
        String ipAddress = devId.getIpAddress();

        if ((vlanId == 0 )||(vlanId > 4094)) {
            errorMsg = new VlanManagerErrorStatus(ipAddress);
            errorMsg.setErrorVal(28);
            return errorMsg;
        }
        try {
            errorMsg = this.init(devId, tracerObj);

            if (errorMsg.getErrorVal() != 0) {
                close();
                return errorMsg;
            }

            Msg req = m_snmp.createMsg(m_ftarget);
            if (ipMcast != -1){
                // The index is the VLAN id followed by the port's interface index, so VLAN 10 and
                // interface 5 give the column plus .10.5.
                String oid = OID_hpSwitchIgmpIpMcastState2 + "." + vlanId+ "." + portifIndex;
                req.getPdu().addVB(oid, new AsnObj(ipMcast));
            }
            if (forcedFastLeaveState != -1){
                String oid = OID_hpSwitchIgmpPortForcedLeaveState + "." + vlanId+ "." + portifIndex;
                req.getPdu().addVB(oid, new AsnObj(forcedFastLeaveState));
            }

            Msg resp = m_snmp.set(m_ftarget, req);

            if (resp.isOk()== false) {
                trace(5,"set in setIGMPPropOnVlanPort  method failed",tracerObj);
                errorMsg.setErrorVal(51);

                if ( didOperationTimeout(resp) )
                {
                    trace(5,"set in setIGMPPropOnVlanPort  method timed out",tracerObj);
                    errorMsg.setTimedOut(true);
                }
                else
                {
                    trace(5,"set in setIGMPPropOnVlanPort  method failed :errorStatus " + resp.getPdu().getErrStatus() + " : Error Index : " + resp.getPdu().getErrIndex(),tracerObj); 
                }              		
            }

        } catch (Exception nme) { 
            stackTrace(5, "exception in setIGMPPropOnVlanPort method",nme, tracerObj);
            errorMsg.setErrorVal(1);
        }
        if (m_snmp != null) {
            close();
        }
        return errorMsg;	 
    }

    /**
     * Returns the IGMP state of vlanId, or -1 when the id is out of range, the session cannot be
     * opened or the read fails. The status object stays local, so -1 is the only failure signal
     * the caller receives.
     */
    public int getIGMPState(DevID devId , TracerIF tracerObj, int vlanId){
        int igmpState = -1;

        VlanManagerErrorStatus errorMsg = null;
        String ipAddress = devId.getIpAddress();

        if ((vlanId == 0 )||(vlanId > 4094)) {
            errorMsg = new VlanManagerErrorStatus(ipAddress);
            errorMsg.setErrorVal(28);
            return igmpState;
        }	

        try{
            errorMsg = this.init(devId, tracerObj);

            if (errorMsg.getErrorVal() != 0) {
                close();
                trace(1,"unable to initialize snmp object",tracerObj);
                return igmpState;
            }
            String oid = OID_hpSwitchIgmpState + "." + vlanId;
            Msg req = m_snmp.createMsg(m_ftarget);
            req.getPdu().addOid(oid);
            Msg resp = m_snmp.get(m_ftarget, req);

            // Only a successful response replaces the -1 default.
            if (resp.isOk()) {
                igmpState = resp.getPdu().getVal(0).asInt();
            }
            else {
                errorMsg.setErrorVal(1);

                if ( didOperationTimeout(resp) )
                {
                    errorMsg.setTimedOut(true);
                }
                else
                {
                    trace(5,"set in getIGMPState  method failed :errorStatus " + resp.getPdu().getErrStatus() + " : Error Index : " + resp.getPdu().getErrIndex(),tracerObj); 
                }            		   		            		
            }
        }catch (Exception nme) { 
            stackTrace(5, "exception in getIGMPState method",nme, tracerObj);
            errorMsg.setErrorVal(1);
        }
        if (m_snmp != null) {
            close();
        }
        return igmpState;
    }


    /**
     * Same pattern as getIGMPState, reading the priority column; -1 marks every failure.
     */
    public int getIGMPPriority(DevID devId , TracerIF tracerObj, int vlanId){
        int igmpPriority = -1;
        VlanManagerErrorStatus errorMsg = null;
        String ipAddress = devId.getIpAddress();

        if ((vlanId == 0 )||(vlanId > 4094)){
            errorMsg = new VlanManagerErrorStatus(ipAddress);
            errorMsg.setErrorVal(28);
            trace(1, "invalid vlan id : " + vlanId, tracerObj);
            return igmpPriority;
        }	
        try{
            errorMsg = this.init(devId, tracerObj);

            if (errorMsg.getErrorVal() != 0) {
                close();
                trace(1,"unable to initialize snmp object",tracerObj);
                return igmpPriority;
            }

            String oid = OID_hpSwitchIgmpPriorityState+ "." + vlanId;

            Msg req = m_snmp.createMsg(m_ftarget);
            req.getPdu().addOid(oid);

            Msg resp = m_snmp.get(m_ftarget, req);

            if (resp.isOk()) {
                igmpPriority = resp.getPdu().getVal(0).asInt();
            }
            else{

                trace(5,"set in getIGMPPriority  method failed",tracerObj);
                errorMsg.setErrorVal(1);

                if ( didOperationTimeout(resp) )
                {
                    trace(5,"set in getIGMPPriority  method timed out",tracerObj);
                    errorMsg.setTimedOut(true);
                }
                else
                {
                    trace(5,"set in getIGMPPriority  method failed :errorStatus " + resp.getPdu().getErrStatus() + " : Error Index : " + resp.getPdu().getErrIndex(),tracerObj); 
                 }              		
            }
        }catch (Exception nme) { 
            stackTrace(5, "exception in getIGMPPriority method",nme, tracerObj);
            errorMsg.setErrorVal(1);
        }
        if (m_snmp != null) {
            close();
        }

        return igmpPriority;
    }


    /**
     * Same pattern as getIGMPState, reading the querier column; -1 marks every failure.
     */
    public int getIGMPQuerier(DevID devId , TracerIF tracerObj, int vlanId){

        int igmpQuerier = -1;

        VlanManagerErrorStatus errorMsg = null;
        String ipAddress = devId.getIpAddress();

        if ((vlanId == 0 )||(vlanId > 4094)) {
            errorMsg = new VlanManagerErrorStatus(ipAddress);
            errorMsg.setErrorVal(28);
            trace(4, "invalid vlan id : " + vlanId, tracerObj);
            return igmpQuerier;
        }	

        try{
            errorMsg = this.init(devId, tracerObj);

            if (errorMsg.getErrorVal() != 0) {
                close();
                trace(1,"unable to initialize snmp object",tracerObj);
                return igmpQuerier;
            }

            String oid = OID_hpSwitchIgmpQuerierState+ "." + vlanId;
            Msg req = m_snmp.createMsg(m_ftarget);
            req.getPdu().addOid(oid);

            Msg resp = m_snmp.get(m_ftarget, req);

            if (resp.isOk()) {
                igmpQuerier = resp.getPdu().getVal(0).asInt();
            }
            else{

                trace(5,"set in getIGMPQuerier  method failed",tracerObj);
                errorMsg.setErrorVal(1);

                if ( didOperationTimeout(resp) )
                {
                    trace(5,"set in getIGMPQuerier  method timed out",tracerObj);
                    errorMsg.setTimedOut(true);
                }
                else
                {
                    trace(5,"set in getIGMPQuerier  method failed :errorStatus " + resp.getPdu().getErrStatus() + " : Error Index : " + resp.getPdu().getErrIndex(),tracerObj); 
                }              		
            }
        }catch (Exception nme) { 
            stackTrace(5, "exception in getIGMPQuerier method",nme, tracerObj);
            errorMsg.setErrorVal(1);
        }
        if (m_snmp != null) {
            close();
        }
        return igmpQuerier;
    }


    /**
     * Reads the per-port multicast state indexed by VLAN id and interface index; -1 marks every
     * failure.
     */
    public int getIGMPPortIpMcastState(DevID devId , TracerIF tracerObj, int vlanId, int ifIndex){

        int igmpPortMcastState = -1;

        VlanManagerErrorStatus errorMsg = null;
        String ipAddress = devId.getIpAddress();

        if ((vlanId == 0 )||(vlanId > 4094)) {
            errorMsg = new VlanManagerErrorStatus(ipAddress);
            errorMsg.setErrorVal(28);
            trace(4, "invalid vlan id : " + vlanId, tracerObj);
            return igmpPortMcastState;
        }	

        try{
            errorMsg = this.init(devId, tracerObj);

            if (errorMsg.getErrorVal() != 0) {
                close();
                trace(1,"unable to initialize snmp object",tracerObj);
                return igmpPortMcastState;
            }

            String oid = OID_hpSwitchIgmpIpMcastState2+ "." + vlanId+ "." + ifIndex;
            Msg req = m_snmp.createMsg(m_ftarget);
            req.getPdu().addOid(oid);

            Msg resp = m_snmp.get(m_ftarget, req);

            if (resp.isOk()) {
                igmpPortMcastState = resp.getPdu().getVal(0).asInt();
            }
            else{

                trace(5,"set in getIGMPPortIpMcastState  method failed",tracerObj);
                errorMsg.setErrorVal(1);

                if ( didOperationTimeout(resp) )
                {
                    trace(5,"set in getIGMPPortIpMcastState  method timed out",tracerObj);
                    errorMsg.setTimedOut(true);
                }
                else
                {
                    trace(5,"set in getIGMPPortIpMcastState  method failed :errorStatus " + resp.getPdu().getErrStatus() + " : Error Index : " + resp.getPdu().getErrIndex(),tracerObj); 
                }              		
            }
        }catch (Exception nme) { 
            stackTrace(5, "exception in getIGMPPortIpMcastState method",nme, tracerObj);
            errorMsg.setErrorVal(1);
        }
        if (m_snmp != null) {
            close();
        }
        return igmpPortMcastState;
    }

    /**
     * Reads the per-port forced fast-leave state indexed by VLAN id and interface index; -1 marks
     * every failure.
     */
    public int getIGMPPortForcedLeaveState(DevID devId , TracerIF tracerObj, int vlanId, int ifIndex){

        int forcedLeaveState = -1;
        VlanManagerErrorStatus errorMsg = null;
        String ipAddress = devId.getIpAddress();

        if ((vlanId == 0 )||(vlanId > 4094)) {
            errorMsg = new VlanManagerErrorStatus(ipAddress);
            errorMsg.setErrorVal(28);
            trace(4, "invalid vlan id : " + vlanId, tracerObj);
            return forcedLeaveState;
        }	

        try{
            errorMsg = this.init(devId, tracerObj);

            if (errorMsg.getErrorVal() != 0) {
                close();
                trace(1,"unable to initialize snmp object",tracerObj);
                return forcedLeaveState;
            }

            String oid = OID_hpSwitchIgmpPortForcedLeaveState+ "." + vlanId+ "." + ifIndex;
            Msg req = m_snmp.createMsg(m_ftarget);
            req.getPdu().addOid(oid);

            Msg resp = m_snmp.get(m_ftarget, req);

            if (resp.isOk()) {
                forcedLeaveState = resp.getPdu().getVal(0).asInt();
            }
            else{

                trace(5,"set in getIGMPPortForcedLeaveState  method failed",tracerObj);
                errorMsg.setErrorVal(1);

                if ( didOperationTimeout(resp) )
                {
                    trace(5,"set in getIGMPPortForcedLeaveState  method timed out",tracerObj);
                    errorMsg.setTimedOut(true);
                }
                else
                {
                    trace(5,"set in getIGMPPortForcedLeaveState  method failed :errorStatus " + resp.getPdu().getErrStatus() + " : Error Index : " + resp.getPdu().getErrIndex(),tracerObj); 
                }              		
            }
        }catch (Exception nme) { 
            stackTrace(5, "exception in getIGMPPortForcedLeaveState method",nme, tracerObj);
            errorMsg.setErrorVal(1);
        }
        if (m_snmp != null) {
            close();
        }
        return forcedLeaveState;
    }

    /**
     * Reads ifOperStatus for ifIndex and returns it, or -1 on failure.
     */
    public int getPortState(DevID devId, TracerIF tracerObj, int ifIndex)
    {
        int portState = -1;
        String ipAddress = devId.getIpAddress();
        // the session may already be open, in which case init is skipped
        VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
        
        try
        {
           
        	// init runs only when no session object exists, so a session opened earlier is reused.
        	// On success the session is not closed and stays open for later calls; only the
        	// failure paths close it.
        	if (m_snmp == null) 
        	{
	            errorMsg = this.init(devId, tracerObj);
	            
	            if (errorMsg.getErrorVal() != 0) 
	            {
	                close();
	                trace(1,"unable to initialize snmp object",tracerObj);
	                return portState;
	            }
        	}

            // The interface index is appended in decimal, e.g. 12 gives the ifOperStatus column
            // plus .12.
            String oid = OID_ifOperStatus + "." + (new Integer(ifIndex)).toString();
            Msg req = m_snmp.createMsg(m_ftarget);
            req.getPdu().addOid(oid);
            
            Msg resp = m_snmp.get(m_ftarget, req);

            if (resp.isOk())
            	portState = resp.getPdu().getVal(0).asInt();
            else
            {
            	trace(5,"set in getPortState  method failed",tracerObj);
                errorMsg.setErrorVal(1);

                if ( didOperationTimeout(resp) )
                {
                	trace(5,"set in getPortState  method timed out",tracerObj);
                    errorMsg.setTimedOut(true);
                }
                else
                {
                    trace(5,"set in getPortState  method failed :errorStatus " + resp.getPdu().getErrStatus() + " : Error Index : " + resp.getPdu().getErrIndex(),tracerObj); 
                }              		
                
                // A refused or timed-out read closes the session here, unlike the successful path.
                if (m_snmp != null) 
                {
                    close();
                }
            }
        }
        catch (Exception nme)
        {
        	nme.printStackTrace();
        	stackTrace(5, "exception in getPortState method",nme, tracerObj);
        	if (m_snmp != null) 
            {
                close();
            }
            errorMsg.setErrorVal(1);
        }
        return portState;
    }
    
    
    
    /**
     * Lists the secondary addresses of the VLAN named vlanName as alternating address and mask
     * strings: [ip1, mask1, ip2, mask2, ...]. The status object stays local, so a failure reaches
     * the caller only as an empty vector, or as a shorter one if an exception cut the loop off.
     */
    public Vector getAllSecondaryIPAddress(DevID devId, TracerIF tracerObj, String vlanName)
	{
	    Vector secIpAddr = new Vector();
	    VlanManagerErrorStatus errorMsg = null;
	    String ipAddress = devId.getIpAddress();
	    
	    try
	    {
	        errorMsg = this.init(devId, tracerObj);
	        
	        if (errorMsg.getErrorVal() != 0) 
	        {
	            close();
	            trace(1,"unable to initialize snmp object",tracerObj);
	            return secIpAddr;
	        }
	        
	        // The open session is passed in; the lookup walks ifDescr and then ifAlias and returns
	        // -1 when neither matches.
	        int ifNum = getIfInterfaceNumForVlan(m_snmp, vlanName, tracerObj);
	        if(ifNum == -1)
	        {
	            if (m_snmp != null) 
	            {
	                close();
	            }
	            trace(1,"Could not get interface number for Vlan : " + vlanName,tracerObj);
	            return secIpAddr;
	        }
	        
	        // The mask column is prefixed with the interface number, so the walk returns only rows
	        // of this interface.
	        String oid = OID_hpicfIpAddrMask + "." + ifNum;
	        
	        Msg req = m_snmp.createMsg(m_ftarget); // creating the snmp msg of desired type
	        req.getPdu().addOid(oid);
	        int nRows;
	        WalkTable wt = m_snmp.walk(m_ftarget, req);
	        // Rows are read only when the walk's end message is ok.
	        if (wt.getEndMsg().isOk()) {
	            
	            nRows = wt.getNumRows();
	            for (int i = 0; i < nRows; i++) {
	                // The mask is taken as an IP string from the row value, while the address
	                // comes from the row OID.
	                String mask = wt.getVal(i, 0).asIpString();
	                trace(1,"mask is : " + mask,tracerObj);
	                String retOid = wt.getOid(i,0).asOidString();
	                trace(1,"ret oid is : " + retOid,tracerObj);
	                // the ip address is the part of the oid after the column and the interface number
	                String ipAddr = retOid.substring(oid.length() + 1);
	                secIpAddr.add(ipAddr);
	                secIpAddr.add(mask);
	                trace(1,"ipaddr is : " + ipAddr,tracerObj);
	            }//for
	        }
	        else 
	        {
	            trace(5,"set in getPortState  method failed",tracerObj);
	            errorMsg.setErrorVal(1);
	        }
	    }
	    catch (Exception nme) 
	    {
	    	stackTrace(5, "exception in getPortState method",nme, tracerObj);
	        errorMsg.setErrorVal(1);
	    }
	    if (m_snmp != null) 
	    {
	        close();
	    }
	    
	    return secIpAddr;
	}

    
    /**
     * Returns the primary address and mask of the VLAN named vlanName as a two-element vector,
     * address first. An empty vector means the lookup or the read failed.
     */
    public Vector getPrimaryIPAddress(DevID devId, TracerIF tracerObj, String vlanName){
        trace(1, "Start of getPrimaryIPAddress ", tracerObj);
        Vector primaryIpAddr = new Vector();
        VlanManagerErrorStatus errorMsg = null;
        Pdu getPdu;

        String ipAddress = devId.getIpAddress();

        try
        {

            errorMsg = this.init(devId, tracerObj);

            if (errorMsg.getErrorVal() != 0) 
            {
                close();
                trace(1,"unable to initialize snmp object",tracerObj);
                return primaryIpAddr;
            }

            int ifNum = getIfInterfaceNumForVlan(m_snmp, vlanName, tracerObj);
            if (ifNum == -1)
            {
                if (m_snmp != null) 
                {
                    close();
                }
                trace(1,"Could not get interface number for Vlan : " + vlanName,tracerObj);
                return primaryIpAddr;
            }

            // Both columns are indexed by the interface number that the name lookup found.
            String oid = OID_hpicfIpConfigAddress + "." + ifNum;

            Msg req = m_snmp.createMsg(m_ftarget); // creating the snmp msg of desired type
            req.getPdu().addOid(oid);

            oid = OID_hpicfIpConfigAddrMask + "." + ifNum;
            req.getPdu().addOid(oid);

            Msg getMessage = m_snmp.get(m_ftarget, req);
            if (getMessage.isOk()) 
            {
                getPdu = getMessage.getPdu();

                // The number of varbinds equals the two OIDs requested, so the vector holds the
                // address and then the mask.
                int nRows = getPdu.getNumVBs();
                for (int i = 0; i < nRows; i++) {
                    primaryIpAddr.add(getPdu.getVal(i).asIpString());
                }// for
            }
            else 
            {
                trace(5,"getPrimaryIPAddress method failed",tracerObj);
                errorMsg.setErrorVal(1);

                if ( didOperationTimeout(getMessage) )
                {
                    trace(5,"getPrimaryIPAddress  method timed out",tracerObj);
                    errorMsg.setTimedOut(true);
                }
                else
                {
                    trace(5,"getPrimaryIPAddress  method failed :errorStatus " + getMessage.getPdu().getErrStatus() + " : Error Index : " + getMessage.getPdu().getErrIndex(),tracerObj); 
                }
            }
        }//try block
        catch (Exception nme) 
        {
            stackTrace(5, "exception in getPrimaryIPAddress method",nme, tracerObj);
            errorMsg.setErrorVal(1);
        }
        if (m_snmp != null) 
        {
            close();
        }
        trace(1, "End of getPrimaryIPAddress " + primaryIpAddr, tracerObj);
        return primaryIpAddr;



    }
    
    
    
    /**
     * Adds or removes one secondary address on the VLAN named vlanName. Deletion writes RowStatus
     * destroy to the address's status column. Creation writes createAndGo and the mask in one set.
     */
    public VlanManagerErrorStatus setSecondaryIpAddr(DevID devId, TracerIF tracerObj, String vlanIpAddress, String vlanIpMask, String vlanName, boolean delete)
	{
	    trace(1, "setSecondaryIpAddr :" + vlanIpAddress, tracerObj);
	    VlanManagerErrorStatus errorMsg = null;
	    
	    try
	    {
	        errorMsg = this.init( devId, tracerObj);
	        if (errorMsg.getErrorVal() != 0) 
	        {
	            close();
	            trace(1,"unable to initialize snmp object",tracerObj);
	            return errorMsg;
	        }           
	        
	        
	        int ifNum = getIfInterfaceNumForVlan(m_snmp,vlanName,tracerObj);
	        if(ifNum == -1) 
	        {
	            if (m_snmp != null) 
	            {
	                close();
	            }
	            
	            trace(1,"Could not get interface number for Vlan : " + vlanName,tracerObj);
	            // 55 means no interface carries the VLAN name; the session is closed before
	            // returning.
	            errorMsg.setErrorVal(55);
	            return errorMsg;
	        }
	        
	        Msg req = m_snmp.createMsg(m_ftarget); // creating the snmp msg of desired type	
	        if( delete) {
	            
		        // The row index is the interface number followed by the dotted address, so
		        // vlanIpAddress must be in dotted decimal form.
		        String ipAddrStatus = OID_hpicfIpAddrStatus + "."+ ifNum +"."+ vlanIpAddress ;
		        trace(1, "ipAddrStatus :" + ipAddrStatus, tracerObj);
		        req.getPdu().addVB(ipAddrStatus, new AsnObj(RS_DESTROY)); 
	        }
	        else
	        {
	            String ipAddrStatus = OID_hpicfIpAddrStatus + "."+ ifNum +"."+ vlanIpAddress ;
		        // The status and the mask go in one request, so the row is created with its mask
		        // already set.
		        req.getPdu().addVB( ipAddrStatus, new AsnObj( RS_CREATE_AND_GO));
		        
		        String ipAddrOid = OID_hpicfIpAddrMask + "." + ifNum +"."+ vlanIpAddress ;
		        AsnObj maskObj = new AsnObj();
		        maskObj.set( AsnObj.IPADDRESS, vlanIpMask);
		        req.getPdu().addVB(ipAddrOid, maskObj);
	        }
	        
	        Msg resp = m_snmp.set(m_ftarget, req);
	        
	        if (resp.isOk()== false) 
	        {
	            trace(5,"setSecondaryIpAddr method failed", tracerObj);
	            // 52 marks a refused or timed-out secondary address set.
	            errorMsg.setErrorVal(52);
	            if ( didOperationTimeout(resp) )
	            {
	                trace(5,"setSecondaryIpAddr  method timed out",tracerObj);
	                errorMsg.setTimedOut(true);
	            }
	            else
	            {
	                trace(5,"setSecondaryIpAddr  method failed :errorStatus " + resp.getPdu().getErrStatus() + " : Error Index : " + resp.getPdu().getErrIndex(),tracerObj); 
	            }
	        }
	        
	    }
	    catch (Exception nme) 
	    {
	    	stackTrace(5, "exception in setSecondaryIpAddr method",nme, tracerObj);
	        errorMsg.setErrorVal(1);
	    }
	    if (m_snmp != null) 
	    {
	        close();
	    }
	    return errorMsg;
	}


    public PropertyDB getIGMPParameters(DevID devId , TracerIF tracerObj){
        // Returns a new PropertyDB built with the name "VlanManager", without contacting the
        // device.
        return new PropertyDB("VlanManager");
    }

    /**
     * Finds the interface index whose ifDescr, or else ifAlias, equals vlanName exactly, and
     * returns -1 when neither matches. The walks use the Snmp argument, while the target comes
     * from the inherited m_ftarget field.
     */
    public int getIfInterfaceNumForVlan(Snmp m_snmp, String vlanName, TracerIF tracerObj)
    {
        int ifNum = -1;
        Msg req = m_snmp.createMsg(m_ftarget);
        req.getPdu().addOid(OID_ifDescr);
        int nRows;
        try 
        {
            WalkTable wt = m_snmp.walk(m_ftarget, req);
            // The ifDescr rows are searched only when the walk's end message is ok; otherwise -1
            // is returned after a trace.
            if (wt.getEndMsg().isOk()) 
            {
                nRows = wt.getNumRows();

                for (int i = 0; i < nRows; i++) 
                {
                    String ifName = wt.getVal(i, 0).asString();
                    if (ifName.equals(vlanName))
                    {
                        trace(4,"The vlan name is : " + ifName,tracerObj);
                        String temp = wt.getOid(i,0).asOidString();
                        trace(4,"Temp is : " + temp,tracerObj);
                        // This first value is a string position, not the index; for an OID ending
                        // .2.2.1.2.25 the substring after it is "25", which parseInt turns into
                        // 25.
                        ifNum = temp.lastIndexOf(".") + 1;
                        trace(4,"IfNum is : " + ifNum,tracerObj);
                        temp = temp.substring(ifNum);
                        ifNum = Integer.parseInt(temp);
                        trace(4,"The if index of this vlan is : " + ifNum,tracerObj);
                        break;
                    } //if ends
                }//for loop ends!
                
                // -1 still means no ifDescr row matched, so the ifAlias column is walked with the
                // same matching rule.
                if (ifNum == -1)
                {
                    //get the if name with the Ifalias 
                    req.getPdu().clearVBs();
                    req = m_snmp.createMsg(m_ftarget); //creating the messsage of the desired type
                    req.getPdu().addOid(OID_ifAlias);
                    wt = m_snmp.walk(m_ftarget, req);
                    
                    nRows = wt.getNumRows();
                    for (int i1 = 0; i1 < nRows; i1++) 
                    {
                        String ifName = wt.getVal(i1, 0).asString();
                        if (ifName.equals(vlanName))
                        {
                            String temp = wt.getOid(i1,0).asOidString();
                            ifNum = temp.lastIndexOf(".") + 1;
                            temp = temp.substring(ifNum);
                            ifNum = Integer.parseInt(temp);
                            String content = "The if index of this vlan is " + ifNum;
                            trace(8, content, tracerObj);
                            // The first matching alias row wins, and its index is returned
                            // directly.
                            return ifNum;
                        }
                    }
                }
                
                return ifNum;
            }
            trace(5,"getIfInterfaceNumForVlan method failed",tracerObj);
        }
        catch (Exception nme) 
        {
            // On an exception the shared session is closed here and -1 is returned, so callers see
            // the same result as for a name that was not found.
            if (m_snmp != null)
            {
                close();
            }
            stackTrace(5, "exception in getIfInterfaceNumForVlan method",nme, tracerObj);
        }
        return ifNum;
    }

    /**
     * Lists the client VLAN ids shown by a CLI command, by logging in, sending the command and
     * parsing its text output. The errMsg argument is left as passed; failures reach the caller
     * only as an empty or shorter vector.
     */
    public Vector getAllClientVlans(DevID devId,TracerIF t, VlanManagerErrorStatus errMsg){


        VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(devId.getIpAddress());
        Vector clientVlans = new Vector();
        String ipAddress = devId.getIpAddress();
        String content = "getAllClientVlans for 802.1q device : Cli method invoked"; 
        trace(4, content, t);

        VlanMgrAlphinityCli vlanCli = null;

        try
        {
            // The CLI helper gets a null PropertyDB; its login status replaces the local status.
            vlanCli = new VlanMgrAlphinityCli(devId,t,(PropertyDB)null);
            errorMsg = vlanCli.loginToDevice();

            // A failed login still calls logoutFromDevice before returning the empty vector.
            if (errorMsg.getErrorVal() != 0){
                trace(4,"GetClientVlans: Login Fails!"+errorMsg.getErrorVal(), t);
                vlanCli.logoutFromDevice(t);
                return clientVlans;
            }

            trace(4,"GetClientVlans: executing cmd: show access-controller vlans : !"+errorMsg.getErrorVal(), t);
            String res = vlanCli.sendCLICommand("show access-controller vlans ");
            // No output at all is treated as a timeout: value 2 with the timed-out flag, followed
            // by logout.
            if(res == null)
            {
                errorMsg.setErrorVal(2);
                errorMsg.setTimedOut(true);
                vlanCli.logoutFromDevice(t);
                return clientVlans;
            }

            Pattern currentPattern[] = new Pattern[2];
            currentPattern[0] = Pattern.compile("tdtftp");
            currentPattern[1] = Pattern.compile("Invalid input:");
            // Output containing "Invalid input:" counts as a refused command and gives error value
            // 1.
            Matcher matcher = currentPattern[1].matcher(res);
            if(matcher.find()){

                errorMsg.setErrorVal(1);
                vlanCli.logoutFromDevice(t);
                return clientVlans;
            }

            content = res; 
            String[] strArr = res.split("\\n");

            //The vlan rows start two lines after the line containing "802.1Q"
            int startArrIndex = 0;
            for (int i=0; i<strArr.length; i++){
                if (strArr[i].contains("802.1Q")){
                    startArrIndex = i + 2;
                    break;
                }
            }
            // A line is a candidate row when it contains at least one digit anywhere.
            Pattern regexp = Pattern.compile("\\p{Digit}++");
            for (int j = startArrIndex ; j < strArr.length ; j++){
                String line = strArr[j];
                line.trim();
                Matcher lineMatcher =  regexp.matcher(line);
                if(lineMatcher.find())
                {
                    // StringTokenizer skips leading whitespace, so a line "  20   guest" gives
                    // "20" as its first token.
                    StringTokenizer st = new StringTokenizer(line);
                    String firstWord = st.nextToken();
                    
                    try 
                    {
                        // The first token must parse as an int; a line that starts with text, such
                        // as a separator or a header, is dropped by the catch and only traced.
                        Integer firstNumber = new Integer (Integer.parseInt( firstWord));
                        clientVlans.add(firstNumber);
                    }
                    catch ( Exception exp)
                    {
                        trace(8, exp.getMessage(), t);
                    }

                }
            }
            // Logout also runs on this successful path, so every path that logged in logs out.
            trace(1,"size of client vlan vector: " + clientVlans.size(),t);
            vlanCli.logoutFromDevice(t);
        }
        catch ( NullPointerException ne)
        {
            // A NullPointerException anywhere in the CLI flow is reported as error value 1, with a
            // logout if the helper was created.
            content = "Null pointer exception caught: There was something wrong with the CLI flow.. please check with CLI";
            trace(1, content, t); 
            trace(1,ne.toString(), t);
            errorMsg.setErrorVal(1);
            if ( vlanCli != null)
            {
                vlanCli.logoutFromDevice(t);
            }
        }
        catch(Exception e)
        {
            errorMsg.setErrorVal(1);
            stackTrace(1, e.getMessage(), e, t); 
            if ( vlanCli != null)
            {
                vlanCli.logoutFromDevice(t);
            }
        }

        return clientVlans;
    }

    /**
     * Opens a session, reads the secondary address mask column with no instance suffix, closes,
     * and decides from the response's error codes alone. It returns true only when getMsgErr() is
     * 8 and getVarBindErr() is -127; every other outcome, including a successful read, returns
     * false.
     */
    public boolean supportsMultinetting( DevID devId, TracerIF tracerObj) throws java.io.IOException
	{
	
	    String ipAddress = devId.getIpAddress();
	    trace(1, "supportsMultinetting :" + ipAddress, tracerObj);
	    
	    try 
	    {
	        // Unlike init, open is called here whether or not a session already exists, and its
	        // IOException is rethrown to the caller after closing.
	        open(devId);
	    }
	    catch( IOException ioex)
	    {
	        if (m_snmp != null) 
	        {
	            close();
	        }
	        stackTrace(5, "exception in supportsMultinetting method",ioex, tracerObj);
	        throw ( ioex);
	    }
	    
		Msg req = m_snmp.createMsg(m_ftarget);
	    req.getPdu().addOid(OID_hpicfIpAddrMask);
	    Msg resp = m_snmp.get(m_ftarget, req);
	    
	     // The response has already been received, so closing before examining it loses nothing.
	     if (m_snmp != null) 
	     {
	     	close();
	     }
	    
	   
	     if( 8 == resp.getMsgErr())
	     {
	     	if( -127 == resp.getVarBindErr()){
	     
	     	    trace(1, "Multinetting NOT supported: ", tracerObj);
	     	    trace(1, "supportsMultinetting :true", tracerObj);
	     		return true;
	     	}
	     	else
	     	{
	     	    trace(1, "Multinetting NOT supported: false", tracerObj);
	     	    return false;
	     	}
	     }
	     else
	     {
	     	return false;
	     }
	}

    //Right now isSecondaryIPSupported is set to true for all devices
    public boolean isSecondaryIPSupported(DevID devId, TracerIF tracerObj){
        // Returns true without contacting the device.
        trace(1, "Below - Tokra Secondary IP is supported :", tracerObj);
        return true;
    }

    // returns the inverted port bitmap: the listed ports cleared, all others set
    protected String setPortBitMask(Vector list,int numPorts){

        // Prints numPorts to standard output on every call.
        System.out.println("setPortBitMask::numPorts = "+numPorts);
        // numPorts/8 + 1 chars are allocated, one more than the PortList needs; 16 ports give 3
        // chars. They start as '\0', so only the listed bits get set.
        char[] byteArr = new char[(numPorts/8)+1];
        String ports = new String(byteArr);
        ports = getBitmap(ports, list);
        char[] tempByteArr = ports.toCharArray();
        // Each char is XORed with all ones and truncated to 16 bits, so 0x80 becomes 0xFF7F and
        // 0x00 becomes 0xFFFF. Callers combine each char with a byte and keep only the low 8 bits.
        for(int i=0; i < tempByteArr.length; i++ )
            tempByteArr[i] = (char)(tempByteArr[i]^0xFFFFFFFF );
        ports = new String (tempByteArr);
        return ports;
    }
    

    /**
     * Tests bit num, counted from the top bit of each char, as in the PortList layout; num 9 looks
     * at char 1 with mask 2^6 = 64.
     */
    protected static boolean getBitInBitmap(String str, int num)
    {
        int chr = num/8;
        int byt = str.charAt(chr);
        // Bits run from the most significant down: num 0 is bit 7 (0x80) and num 7 is bit 0
        // (0x01).
        int bit = 7 - (num%8);

        return (0 != (byt & (int)Math.pow( 2, bit )));
    }

    /**
     * Returns a new string with bit num set and every other bit unchanged. num 0 sets 0x80 in char
     * 0 and num 9 sets 0x40 in char 1. A num past the end of the string makes charAt throw.
     */
    protected static String setBitInBitmap(String str, int num)
    {
        String s1="", s2="";
        int chr = num/8;
        int byt = str.charAt(chr);
        int bit = 7 - (num%8);
        
        // The string is rebuilt from the chars before chr, the changed char and the chars after
        // it; the empty-string guards handle the first and last positions.
        if (0 != chr) s1 = str.substring( 0, chr);
        if (str.length() != (chr+1)) s2 = str.substring( chr+1);
        
        // Setting a bit that is already set changes nothing, so duplicate ports in a list are
        // harmless.
        byt = byt | (int)Math.pow( 2, bit );
        char[] temp = new char[1];
        temp[0] = (char) byt;
        return s1 + new String( temp) + s2;
    }

    /**
     * Flips all 16 bits of each char. Applied to setPortBitMask's result, it gives back only the
     * listed ports, e.g. 0xFF7F becomes 0x0080.
     */
    public String complementBitMask(String bitString){
        char[] tempByteArr = bitString.toCharArray();
        for(int i=0; i < tempByteArr.length; i++)
            tempByteArr[i] = (char)(tempByteArr[i]^0xFFFFFFFF );
        return new String (tempByteArr);
    }

    private String ipAddressToBytes(String ipAddr)
    {
        char [] bytes = new char[4];
        StringTokenizer st = new StringTokenizer(ipAddr, ".");
        int cnt = 0;

        while (st.hasMoreTokens()){
            String token = st.nextToken();
            bytes[cnt++] = (char)Integer.parseInt(token);
        }
        return new String (bytes);
    }

    // sets the bit of every port (1-based) in the list
    protected String getBitmap(String bitmap, Vector list)
    {
        // Ports are numbered from 1, so each port sets bit port - 1: port 1 is the top bit of char
        // 0. A null list returns an unchanged copy. An element that is not an Integer makes the
        // cast throw, and the calling operation reports error value 1.
        int size = 0;
        int bit = 0;
        String local = new String(bitmap);

        if (list == null) return local;

        size = list.size();
        for (int i = 0; i < size; i++) 
        {
            Integer temp = (Integer) list.elementAt(i);
            bit = temp.intValue();
            // Each call returns a new string, so local is reassigned for every port.
            local = setBitInBitmap(local, bit - 1);
        }
        bitmap = local;
        return local;
    }

    /**
     * A null tracer falls back to the agent component's device tracer, so callers may pass null.
     */
    protected void trace(int severity, String content, TracerIF traceObj){
        if ( traceObj != null )
        {
            traceObj.trace( severity, content );
        }
        else
        {
            traceObj = VlanManagerAgentComponent.getDevTracerObj();
            traceObj.trace( severity, content );
        }
    }

    /**
     * Same fallback as trace, for messages that carry an exception.
     */
    protected void stackTrace( int severity, String msg, Throwable exception, TracerIF traceObj){
        if ( traceObj != null )
        {
            traceObj.stackTrace( severity,msg, exception);
        }
        else
        {
            traceObj = VlanManagerAgentComponent.getDevTracerObj();
            traceObj.stackTrace( severity, msg, exception);
        }
    }

    /**
     * Treats message error code 4 as a timeout; every other code, including 0, returns false. The
     * set and get methods use this to choose between setting the timed-out flag and tracing the
     * error status and index.
     */
    private boolean didOperationTimeout( Msg message ) {

        int timeout =  4;
        String errMsg = message.getErrString();
        long error = 0;

        // The following flags the operation has having timed out.
        error = message.getMsgErr();
        if (error ==  timeout) return true;
        return false;
    }
    }
