/*
 * Drives VLAN configuration on one family of switches over SNMP, and for two operations over a
 * telnet CLI session. Each SNMP operation calls init, which opens the session held in m_snmp and
 * m_ftarget only when none is open. It then issues get, walk or set requests and calls close
 * before returning. Results come back in a VlanManagerErrorStatus whose integer code and timed-out
 * flag callers inspect. Port membership changes read a VLAN's port masks, combine them bytewise
 * with a mask string built from the requested ports, and write them back in one set. IP address
 * work chains lookups: VLAN name to id, id to router interface number, "v<n>" interface name to
 * ifIndex, then rows keyed by ifIndex and address.
 */
package com.hp.nis.drivers.vlans;

import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.TracerIF;
import com.hp.nis.vlanmgr.common.VlanManagerErrorStatus;
import com.procurve.netmgmt.core.fsnmp.AsnObj;
import com.procurve.netmgmt.core.fsnmp.Msg;
import com.procurve.netmgmt.core.fsnmp.Pdu;
import com.procurve.netmgmt.core.fsnmp.WalkTable;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds on VlanManager802DeviceDriver and uses its inherited members throughout: m_snmp and
 * m_ftarget for the SNMP session, open and close for its lifetime, trace and stackTrace for
 * logging, and setPortBitMask and complementBitMask for building port masks. The session lives in
 * instance fields rather than locals, so every operation running on one instance works on the same
 * m_snmp.
 */
public class VlanManagerWhiskyDeviceDriver extends VlanManager802DeviceDriver {

	/**
	 * Prepares the SNMP session for one operation and returns a new status keyed by the device's
	 * textual host address. open is called only while m_snmp is null, so a session that is already
	 * open is reused. If open throws, the status gets code 3 and the stack trace is logged. Every
	 * caller treats a nonzero code as a reason to close and return at once.
	 */
	private VlanManagerErrorStatus init(DevID devId, TracerIF t) {

		String ipAddress = null;
		String snmpReadCName = devId.getSnmpReadCommunityName();
		String snmpWriteCName = devId.getSnmpWriteCommunityName();
		int timeOut = devId.getSnmpTimeout();
		int numRetries = devId.getSnmpRetry();
		if (timeOut == 0)
			timeOut = m_timeOut;
		if (numRetries == 0)
			numRetries = m_retries;
		trace(8, "timeout " + devId.getSnmpTimeout(), t);
		ipAddress = devId.getAddress().getHostAddress();
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);

		try {

			if (null == m_snmp) {
				open(devId);

			}
		}
		catch (Exception nme) {
			errorMsg.setErrorVal(3);
			stackTrace(
					5,
					"snmp init error",
					nme, t);
		}

		return errorMsg;
	}

	public static final String OID_hpSwitch = ".1.3.6.1.4.1.11.2.3.7.11.12";
	/**
	 * A scalar read by getDefaultVlanId; the trailing .0 selects its single instance.
	 */
	public static final String OID_snSwDefaultVLanId = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.1.38.0";
	/**
	 * A column base without an instance; modifyVlanLimitOnDevice appends ".0" before writing the
	 * new limit to it.
	 */
	public static final String OID_VLanGroupVlanMaxEntry = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.1.19";
	public static final String OID_PortInfo = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.3.1.1";
	public static final String OID_PIPortNum = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.3.1.1.1";
	public static final String OID_PIIfIndex = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.3.1.1.38";
	/**
	 * Written with the integer 3 in the second set of modifyVlanLimitOnDevice, which is sent only
	 * after the limit itself has been accepted.
	 */
	public static final String OID_AGWriteNVRAM = ".1.3.6.1.4.1.11.2.3.7.11.12.1.2.1.3.0";
	/**
	 * Sent in the same request as OID_AGWriteNVRAM, and placed ahead of it in the varbind list.
	 */
	public static final String OID_AGGblPassword = ".1.3.6.1.4.1.11.2.3.7.11.12.1.2.1.15.0";
	public static final String OID_sysOid = ".1.3.6.1.2.1.1.2.0";
	public static final String OID_snAgImgVer = ".1.3.6.1.4.1.11.2.3.7.11.12.1.2.1.11.0";

	/**
	 * Walked together with OID_ifDescr by getSlotPortNumber. That method pairs the two columns by
	 * row position in the walk, not by a shared index, and takes the last sub-identifier of this
	 * column's OID as the port number.
	 */
	static final String OID_snSwIfDescr = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.3.5.1.18";
	/**
	 * The standard interface description column. Its rows are indexed by ifIndex, so the last
	 * sub-identifier of a matching row's OID is the ifIndex wanted by getVeIfIndex and
	 * getSlotPortNumber.
	 */
	static final String OID_ifDescr = ".1.3.6.1.2.1.2.2.1.2";

	// For port / VLAN association
	static final String OID_snSwProtocolVLanMode = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.1.31";
	static final String OID_snVLanByPortMemberTagMode = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.2.6.1.4";
	static final String OID_snSwIfVlanId = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.3.5.1.24";

	// OIDs for VlanIPAddress modification
	static final String OID_snVLanByPortCfgRouterIntf = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.2.7.1.22";
	/**
	 * The rows are indexed by ifIndex followed by the four octets of an address. setVlanIpAddress,
	 * deleteVlanIpAddress and isVlanIpAddressExists build that suffix from strings, and
	 * getAllSecondaryIpAddr reads the address back out of it.
	 */
	static final String OID_snRtIpPortIfSubnetMask = ".1.3.6.1.4.1.11.2.3.7.11.12.2.2.18.1.3";
	/**
	 * The prefix of the virtual interface names matched against ifDescr; router interface 3 is
	 * looked up as "v3".
	 */
	static final String CONST_VIRTUAL_ETHERNET_IF = "v";
	/**
	 * setVlanIpAddress writes 4 to this column to add a row, and deleteVlanIpAddress writes 3 to
	 * remove one.
	 */
	static final String OID_snRtIpPortIfRowStatus = ".1.3.6.1.4.1.11.2.3.7.11.12.2.2.18.1.5";
	/**
	 * Written as the integer 1 alongside the mask and row status when an address row is created.
	 */
	static final String OID_snRtIpPortIfAddrType = ".1.3.6.1.4.1.11.2.3.7.11.12.2.2.18.1.4";

	// For VlanName lookups
	static final String OID_snVLanByPortMemberRowStatus = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.2.6.1.3";
	/**
	 * Walked by getVlanIdFromName; each row's value is a VLAN name and the last sub-identifier of
	 * its OID is the VLAN id.
	 */
	static final String OID_snVLanByPortCfgVLanName = ".1.3.6.1.4.1.11.2.3.7.11.12.1.3.2.7.1.21";

	/**
	 * Adds the listed ports to vlanId's tagged membership. One get reads columns 3, 4 and 2 of the
	 * VLAN's row (positions 0, 1 and 2). A mask string sized to the position-2 mask is built. The
	 * untagged mask is ANDed bytewise with that string and the tagged mask is ORed with its
	 * complement. One set then writes columns 4 and 2 back. Codes are 13 when the get or the set
	 * fails, with the timed-out flag on a timeout, and 1 for any exception.
	 */
	public VlanManagerErrorStatus setTaggedPorts(int vlanId, String vlanName,
			Vector taggedPortIdList, Vector argContainer, DevID devId,
			TracerIF tracerObj) {

		Msg req = null;
		trace(1, "Start of setTaggedPorts ", tracerObj);
		String ipAddress = devId.getIpAddress();
		VlanManagerErrorStatus errorMsg = null;
		try {

			errorMsg = init(devId, tracerObj);
			// A nonzero code here comes from init failing to open the session; close still runs
			// before returning, as on every other exit.
			if (0 != errorMsg.getErrorVal()) {
				close();
				return errorMsg;
			}
			// The same request object serves twice: first for the get, then, after clearVBs, for
			// the set.
			req = m_snmp.createMsg(m_ftarget);

			Msg getMessage = null;

			// FIRST, get the existing values ....................
			req.getPdu().addOid(".1.3.6.1.2.1.17.7.1.4.3.1.3." + String.valueOf(vlanId));
			req.getPdu().addOid(".1.3.6.1.2.1.17.7.1.4.3.1.4." + String.valueOf(vlanId));
			req.getPdu().addOid(".1.3.6.1.2.1.17.7.1.4.3.1.2." + String.valueOf(vlanId));
			// The addOid order fixes the positions read below: getVal(0) is column 3, getVal(1) is
			// column 4 (read as the untagged mask) and getVal(2) is column 2 (read as the tagged
			// mask).
			getMessage = m_snmp.get(m_ftarget, req); // Response will include
														// tag and untag
														// portmasks
			if (!getMessage.isOk()) {
				trace(5,
						"set in setTaggedPorts method failed",
						tracerObj);
				// A failed get records code 13, plus the timed-out flag for a timeout, but the
				// method does not return here. The masks below are still read from the PDU that
				// came back, and an exception while reading them replaces the code with 1.
				errorMsg.setErrorVal(13);
				if (didOperationTimeout(getMessage)) {
					trace(5,
							"set in setTaggedPorts method timed out",
							tracerObj);
					errorMsg.setTimedOut(true);
				} else {
					trace(5,
							"set in setTaggedPorts method failed :errorStatus "
									+ getMessage.getPdu().getErrStatus()
									+ " : Error Index : "
									+ getMessage.getPdu().getErrIndex(),
							tracerObj);
				}
			}
			
			Pdu getPdu = getMessage.getPdu();

			// The port bit mask is sized to the mask read from the device
			byte[] readTaggedPortMask = getPdu.getVal(2).asBytes();
			System.out.println("readTaggedPortMask.length: " + readTaggedPortMask.length);

			// The bit count passed to setPortBitMask is eight times the byte length of the
			// device's tagged mask, so a 6-byte mask yields a 48-bit request. The loops below
			// index the resulting string by byte position, so it must hold at least as many
			// characters as each mask has bytes; a shorter string throws, and the catch turns that
			// into code 1.
			String portBitMask = setPortBitMask(taggedPortIdList, readTaggedPortMask.length * 8);
			char[] portByteArr = portBitMask.toCharArray();
			String  portBitMask_Cmpl = complementBitMask(portBitMask);
			char[] portByteArr_Cmpl =  portBitMask_Cmpl.toCharArray();

			getPdu.getVal(0).asBytes();
			byte[] readUntagPortMask = getPdu.getVal(1).asBytes();

			// Lets REMOVE the requested Tagged Ports from the existing Untagged ports
			for (int i=0; i<readUntagPortMask.length; i++) {
				// Each untagged byte is ANDed with the char at the same index, widened to int. The
				// cast back to byte keeps only the low 8 bits of the result.
				readUntagPortMask[i] = (byte) (readUntagPortMask[i]  & portByteArr[i]);
			}

			byte[] readTagPortMask = getPdu.getVal(2).asBytes();

			for (int i=0; i<readTagPortMask.length; i++) {
				
				// Each tagged byte is ORed with the complement char at the same index; as above,
				// the cast keeps only the low 8 bits.
				readTagPortMask[i] = (byte) (readTagPortMask[i]  | portByteArr_Cmpl[i]);
				}

			// clearVBs drops the three get OIDs so the set carries only the two columns being
			// written; column 3 is read but never written back.
			req.getPdu().clearVBs();
			req.getPdu().addVB(".1.3.6.1.2.1.17.7.1.4.3.1.4." + String.valueOf(vlanId), new AsnObj(readUntagPortMask));
			req.getPdu().addVB(".1.3.6.1.2.1.17.7.1.4.3.1.2." + String.valueOf(vlanId), new AsnObj(readTagPortMask));
		
			// Both columns go in one set request, so under SNMP set semantics the agent applies
			// them together or rejects them together. A rejection leaves code 13, and the error
			// status and index are traced.
			Msg resp = m_snmp.set(m_ftarget, req);
			if (!resp.isOk()) {
				trace(5,
						"set in setTaggedPorts method failed",
						tracerObj);
				errorMsg.setErrorVal(13);
				if (didOperationTimeout(resp)) {
					trace(5,
							"set in setTaggedPorts method timed out",
							tracerObj);
					errorMsg.setTimedOut(true);
				} else {
					trace(5,
							"set in setTaggedPorts method failed :errorStatus "
									+ resp.getPdu().getErrStatus()
									+ " : Error Index : "
									+ resp.getPdu().getErrIndex(),
							tracerObj);
				}
			}

		} catch (Exception nme) {

			stackTrace(5,
					"exception in setTaggedPorts method",
					nme, tracerObj);

			// Any exception ends as code 1, including failures to read masks from a failed get;
			// close below still runs.
			errorMsg.setErrorVal(1);

		}

		// close runs on every path that got past init, whether the set succeeded or not.
		close();

		trace(1, "End of setTaggedPorts ", tracerObj);
		return errorMsg;
	}

	/**
	 * Makes the listed ports untagged members of vlanId. When oldVlanId is given and differs from
	 * the device's default VLAN, the ports are first taken out of both masks of that old VLAN. The
	 * writes for both VLANs are queued in req and sent in a single set at the end. Codes are 14
	 * for a failed set and 1 for any exception; when the default VLAN id reads as 0, the status
	 * comes from getDefaultVlanId.
	 */
	public VlanManagerErrorStatus setUntaggedPorts(int vlanId, String vlanName,
			Vector untaggedPortIdList, Vector argContainer, String oldVlanId,
			DevID devId, TracerIF tracerObj) {

		trace(1, "Start of setUntaggedPorts ", tracerObj);
		VlanManagerErrorStatus errorMsg = null;
		String ipAddress = devId.getIpAddress();
		try {

			errorMsg = init(devId, tracerObj);

			if (0 != errorMsg.getErrorVal()) {
				close();
				return errorMsg;
			}

			Msg req = m_snmp.createMsg(m_ftarget);
			// req collects only the varbinds to write, while tempReq carries the gets. This keeps
			// the reads for the old and new VLAN out of the final set.
			Msg tempReq = m_snmp.createMsg(m_ftarget);
			Msg getMessage = null;
			
			Pdu getPdu = null;
			
			trace(1, " setUntaggedPorts, oldVlanId: "
			+ oldVlanId, tracerObj);
	
			// 0 is what getDefaultVlanId returns when it fails, after storing code 2 or 35 in
			// errorMsg; that status is returned unchanged.
			int defaultVlanId = getDefaultVlanId (errorMsg, tracerObj);
			if (defaultVlanId == 0) //Default Vlan Id = 0
			{
				
				close();
				return errorMsg;
			}
			if (oldVlanId != null)
			{
				// oldVlanId must be a decimal string, or the Integer constructor throws
				// NumberFormatException and the method ends with code 1. For example, "1" against
				// a default id of 1 skips the old-VLAN step.
				Integer nOldVid = new Integer(oldVlanId);
				int nOldVlanId = nOldVid.intValue();				
				if (defaultVlanId != nOldVlanId)
				{
					trace(1, " Untagging for previous vlan", tracerObj);
					
					// oldVlanId is appended as text, so "5" gives the OID
					// ".1.3.6.1.2.1.17.7.1.4.3.1.3.5".
					tempReq.getPdu().addOid(".1.3.6.1.2.1.17.7.1.4.3.1.3." + oldVlanId);
					tempReq.getPdu().addOid(".1.3.6.1.2.1.17.7.1.4.3.1.4." + oldVlanId);
					tempReq.getPdu().addOid(".1.3.6.1.2.1.17.7.1.4.3.1.2." + oldVlanId);
					getMessage  = m_snmp.get(m_ftarget, tempReq); // Response will include tag and untag portmasks		
					 getPdu = getMessage.getPdu();
					
					byte[] readUntaggedByteArr = getPdu.getVal(1).asBytes();
	

					// For the old VLAN, the bit count is eight times the byte length of the mask
					// at position 1 (column 4).
					String portBitMask = setPortBitMask(untaggedPortIdList, readUntaggedByteArr.length * 8);
					char[] portByteArr = portBitMask.toCharArray();
					String  portBitMask_Cmpl = complementBitMask(portBitMask);
					char[] portByteArr_Cmpl =  portBitMask_Cmpl.toCharArray();
					
					// REMOVE the ports from the previous vlan
					readUntaggedByteArr = getPdu.getVal(1).asBytes();
					for (int i=0; i<readUntaggedByteArr.length; i++) {
						// Both of the old VLAN's masks are ANDed with portByteArr itself. The new
						// VLAN's masks below get an OR with the complement instead.
						readUntaggedByteArr[i] = (byte) (readUntaggedByteArr[i]  & portByteArr[i]);
					}
					byte[] readTaggedByteArr = getPdu.getVal(2).asBytes();
					for (int i=0; i<readTaggedByteArr.length; i++) {
						readTaggedByteArr[i] = (byte) (readTaggedByteArr[i]  & portByteArr[i]);
					}			
					
					// The old VLAN's columns are queued first. req is not cleared afterwards, so
					// they go out in the same set as the new VLAN's columns.
					req.getPdu().addVB(".1.3.6.1.2.1.17.7.1.4.3.1.4." + oldVlanId, new AsnObj(readUntaggedByteArr));
					req.getPdu().addVB(".1.3.6.1.2.1.17.7.1.4.3.1.2." + oldVlanId, new AsnObj(readTaggedByteArr));	
					
				}
			}
	
			
			// Removes the old-VLAN OIDs from tempReq so only the new VLAN's three columns are
			// requested.
			tempReq.getPdu().clearVBs();
			// This get uses a different order from the old-VLAN get: position 1 is now column 2
			// (tagged) and position 2 is column 4 (untagged). That is why the reads below take
			// untagged from getVal(2) and tagged from getVal(1).
			tempReq.getPdu().addOid(".1.3.6.1.2.1.17.7.1.4.3.1.3." + vlanId);
			tempReq.getPdu().addOid(".1.3.6.1.2.1.17.7.1.4.3.1.2." + vlanId);
			tempReq.getPdu().addOid(".1.3.6.1.2.1.17.7.1.4.3.1.4." + vlanId);
			getMessage  = m_snmp.get(m_ftarget, tempReq); // Response will include tag and untag portmasks		
			 getPdu = getMessage.getPdu();
			
			//  get untaggedByteArr
			byte[] readUntaggedByteArr = null;

			if (getMessage.getPdu().getNumVBs() == 0)
			{
				String content="DEBUG -- Error: PDU length is zero";
				// An empty response is only traced. The getVal(2) call that follows then throws,
				// and the catch sets code 1.
				trace(5, content, tracerObj);
	
			}
			readUntaggedByteArr = getPdu.getVal(2).asBytes();

		
			// Here the bit count comes from the untagged mask at position 2; a 4-byte mask gives
			// 32.
			String portBitMask = setPortBitMask(untaggedPortIdList, readUntaggedByteArr.length * 8);
			char[] portByteArr = portBitMask.toCharArray();
			String  portBitMask_Cmpl = complementBitMask(portBitMask);
			char[] portByteArr_Cmpl =  portBitMask_Cmpl.toCharArray();
			
			byte[] readTaggedByteArr = getPdu.getVal(1).asBytes();
				
			
			for (int i=0; i<readTaggedByteArr.length; i++) {
				
				// Each tagged byte is ORed with the complement char at the same index; the cast
				// keeps the low 8 bits.
				readTaggedByteArr[i] = (byte) (readTaggedByteArr[i]  | portByteArr_Cmpl[i]);
				}
			
			readUntaggedByteArr = getPdu.getVal(2).asBytes();
			
			for (int i=0; i<readUntaggedByteArr.length; i++) {
				// The untagged mask gets the same OR with the complement as the tagged mask above.
				readUntaggedByteArr[i] = (byte) (readUntaggedByteArr[i]  | portByteArr_Cmpl[i]);
				}
			
			
			// Column 4 (untagged) is queued before column 2 (tagged), the same order used for the
			// old VLAN.
			req.getPdu().addVB(".1.3.6.1.2.1.17.7.1.4.3.1.4." + String.valueOf(vlanId), new AsnObj(readUntaggedByteArr));
			req.getPdu().addVB(".1.3.6.1.2.1.17.7.1.4.3.1.2." + String.valueOf(vlanId), new AsnObj(readTaggedByteArr));
			
			// The set carries two varbinds for vlanId, and two more for the old VLAN when that
			// step ran.
			Msg resp = m_snmp.set(m_ftarget, req); 
			if (!resp.isOk()) {
				trace(5,
						"set in setUntaggedPorts method failed",
						tracerObj);
				errorMsg
						.setErrorVal(14);
				if (didOperationTimeout(resp)) {
					trace(5,
							"set in setUntaggedPorts method timed out",
							tracerObj);
					errorMsg.setTimedOut(true);
				} else {
					trace(5,
							"set in setUntaggedPorts method failed :errorStatus "
									+ resp.getPdu().getErrStatus()
									+ " : Error Index : "
									+ resp.getPdu().getErrIndex(),
							tracerObj);
				}
			}
		} catch (Exception nme) {
			// The stack trace goes straight to tracerObj here, and only when it is non-null; the
			// other methods go through stackTrace.
			if (null != tracerObj)
				tracerObj.stackTrace(1, "exception", nme);
			errorMsg.setErrorVal(1);

		}

		close();

		trace(1, "End of setUntaggedPorts ", tracerObj);
	
		return errorMsg;
	}

	public VlanManagerErrorStatus setForbiddenPorts(int vlanId,
			String vlanName, Vector forbiddenPortIdList, Vector argContainer,
			DevID devId, TracerIF tracerObj) {

		String ipAddress = devId.getIpAddress();
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);

		// The status-returning methods in this class that do no work all use code 9 and send
		// nothing to the device.
		errorMsg.setErrorVal(9);
		String content="METHOD_UNSUPPORTED_ERROR";
		trace(7, content, tracerObj);
		return errorMsg;
	}

	/**
	 * Removes the listed ports from both the untagged and tagged masks of vlanId. One get reads
	 * columns 3, 4 and 2 (positions 0, 1 and 2). Both masks are ANDed bytewise with the mask
	 * string, and one set writes columns 4 and 2. Codes are 13 when the get fails (execution
	 * continues), 16 when the set fails, and 1 for any exception.
	 */
	public VlanManagerErrorStatus setNotUsedPorts(int vlanId, String vlanName,
			Vector notUsedPortIdList, Vector argContainer, DevID devId,
			TracerIF tracerObj) {
		trace(1, "Start of setNotUsedPorts ", tracerObj);
		String ipAddress = devId.getIpAddress();

		Msg req = null;
		Msg getMessage = null;
		
		VlanManagerErrorStatus errorMsg = null;
		
		try {
			errorMsg = init(devId, tracerObj);

			if (0 != errorMsg.getErrorVal()) {
				close();
				return errorMsg;
			}

			Pdu getPdu = null;			
			req = m_snmp.createMsg(m_ftarget);

			// FIRST, get the existing values ....................
			req.getPdu().addOid(".1.3.6.1.2.1.17.7.1.4.3.1.3." + String.valueOf(vlanId));
			req.getPdu().addOid(".1.3.6.1.2.1.17.7.1.4.3.1.4." + String.valueOf(vlanId));
			req.getPdu().addOid(".1.3.6.1.2.1.17.7.1.4.3.1.2." + String.valueOf(vlanId));
			getMessage = m_snmp.get(m_ftarget, req);
			if (!getMessage.isOk()) {
				trace(5,
						"set in setTaggedPorts method failed",
						tracerObj);
				errorMsg.setErrorVal(13);
				if (didOperationTimeout(getMessage)) {
					trace(5,
							"set in setTaggedPorts method timed out",
							tracerObj);
					errorMsg.setTimedOut(true);
				} else {
					trace(5,
							"set in setTaggedPorts method failed :errorStatus "
									+ getMessage.getPdu().getErrStatus()
									+ " : Error Index : "
									+ getMessage.getPdu().getErrIndex(),
							tracerObj);
				}
			}

			getPdu = getMessage.getPdu();
			
			byte[] readUntaggedByteArr = getPdu.getVal(1).asBytes();
	

			// The bit count is eight times the byte length of the untagged mask at position 1; for
			// example, a 4-byte mask gives 32.
			String portBitMask = setPortBitMask(notUsedPortIdList, readUntaggedByteArr.length * 8);
			char[] portByteArr = portBitMask.toCharArray();
			String  portBitMask_Cmpl = complementBitMask(portBitMask);
			char[] portByteArr_Cmpl =  portBitMask_Cmpl.toCharArray();
			
			// REMOVE the the desired NOT_USED PORTs from tagged and untagged 
			
			
			readUntaggedByteArr = getPdu.getVal(1).asBytes();
			for (int i=0; i<readUntaggedByteArr.length; i++) {
				// Each untagged byte is ANDed with the char at the same index; the string must be
				// at least as long as the mask in bytes.
				readUntaggedByteArr[i] = (byte) (readUntaggedByteArr[i]  & portByteArr[i]);
			}
			byte[] readTaggedByteArr = getPdu.getVal(2).asBytes();
			for (int i=0; i<readTaggedByteArr.length; i++) {
				byte old = readTaggedByteArr[i];
				readTaggedByteArr[i] = (byte) (readTaggedByteArr[i]  & portByteArr[i]);
				old = readTaggedByteArr[i];
			}			
			
			// clearVBs removes the three get OIDs so the set sends only the two masks being
			// written.
			req.getPdu().clearVBs();
			req.getPdu().addVB(".1.3.6.1.2.1.17.7.1.4.3.1.4." + String.valueOf(vlanId), new AsnObj(readUntaggedByteArr));
			req.getPdu().addVB(".1.3.6.1.2.1.17.7.1.4.3.1.2." + String.valueOf(vlanId), new AsnObj(readTaggedByteArr));
		
			Msg resp = m_snmp.set(m_ftarget, req);
			if (!resp.isOk()) {
				trace(5,
						"set in setNotUsedPorts method failed",
						tracerObj);
				errorMsg
						.setErrorVal(16);
				if (didOperationTimeout(resp)) {
					trace(5,
							"set in setNotUsedPorts method timed out",
							tracerObj);
					errorMsg.setTimedOut(true);
				} else {
					trace(5,
							"set in setNotUsedPorts method failed :errorStatus "
									+ resp.getPdu().getErrStatus()
									+ " : Error Index : "
									+ resp.getPdu().getErrIndex(),
							tracerObj);
				}
			}
		} catch (Exception nme) {
			stackTrace(5,
					"exception in setNotUsedPorts method",
					nme, tracerObj);
			errorMsg.setErrorVal(1);
		}
		close();
		trace(1, "End of setNotUsedPorts ",
				tracerObj);
		return errorMsg;
	}

	/**
	 * Assigns vlanIpAddress and vlanIpMask to the router interface of VLAN nVlanId, creating that
	 * interface first when the VLAN has none. The steps run in a fixed order, each using the
	 * previous result: router interface number, interface name, ifIndex, removal of the old or
	 * already present address, then creation of the new one. After init, each failure is reported
	 * as 17 when the timed-out flag is set and as 12 otherwise.
	 */
	public VlanManagerErrorStatus setVlanIpAddress(String vlanIpAddress,
			String vlanIpMask, String oldVlanIpAddress, String defGatewayIp,
			String vlanName, int nVlanId, int ipType, DevID devId,
			TracerIF tracerObj) {

		trace(1, "Start of setVlanIpAddress ", tracerObj);
		System.out.println("Start of setVlanIpAddress ");

		String ipAddress = devId.getIpAddress();

		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
		// Only ipType 1 is validated. Both strings must be present, and vlanIpAddress must pass
		// InetAddress.getByName, which parses a literal address and looks up anything else as a
		// host name. A failure gives code 29 before any SNMP traffic.
		if (ipType == 1) {
			if (vlanIpAddress == null || vlanIpMask == null) {
				errorMsg = new VlanManagerErrorStatus(ipAddress);
				errorMsg
						.setErrorVal(29);
				return errorMsg;
			}
			try {
				InetAddress.getByName(vlanIpAddress);
			} catch (UnknownHostException uhe) {
				errorMsg = new VlanManagerErrorStatus(ipAddress);
				errorMsg
						.setErrorVal(29);
				return errorMsg;
			}
		}
		if (vlanName == null) {
			errorMsg = new VlanManagerErrorStatus(ipAddress);
			// Code 28 is returned before init, so no session is opened for a missing name.
			errorMsg.setErrorVal(28);
			return errorMsg;
		}

		// errorMsg is replaced by init's status; the status built above is dropped.
		errorMsg = init(devId, tracerObj);

		if (0 != errorMsg.getErrorVal()) {
			close();
			return errorMsg;
		}

		// Get the Router Interface and proceed for getting respective Ifindex
		int nRouterInterface = getRouterInterface(errorMsg, nVlanId,
				tracerObj);
		System.out.println("nRouterInterface: " + nRouterInterface);
		// -1 is getRouterInterface's failure value. 0 is a valid answer meaning the VLAN has no
		// router interface, and is handled below.
		if (nRouterInterface == -1) {
			if (errorMsg.isTimedOut())
				errorMsg.setErrorVal(17);
			else
				errorMsg.setErrorVal(12);
			close();
			return errorMsg;
		}

		Integer nVlanID = new Integer(nVlanId);
		String strVlanId = nVlanID.toString().trim();
		// The virtual interface name is "v" followed by the router interface number; one created
		// below takes the vlan id, so vlan 20 without one gives "v20".
		String strVeIf = CONST_VIRTUAL_ETHERNET_IF + (nRouterInterface == 0 ? strVlanId : String.valueOf(nRouterInterface));
		System.out.println("strVeIf: " + strVeIf);

		// if the value returned is 0, create router interface on the specified
		// vlanId
		if (nRouterInterface == 0) {
			// createRouterInterface resets the code to 0 on entry and leaves it there on success,
			// so any nonzero code here is its own failure.
			createRouterInterface(errorMsg, nVlanId, tracerObj);
			System.out.println("After createRouterInterface");
			if (0 != errorMsg.getErrorVal()) {
				if (errorMsg.isTimedOut())
					errorMsg
							.setErrorVal(17);
				else
					errorMsg.setErrorVal(12);
				close();
				return errorMsg;
			}
		}

		// v<router interface> - used to retrieve nIfIndex for that Virtual
		// Ethernet Interface
		int nIfIndex = getVeIfIndex(errorMsg, strVeIf, tracerObj);
		System.out.println("nIfIndex: " + nIfIndex);

		System.out.println("After ending... : " + errorMsg.getErrorVal());
		if (0 != errorMsg.getErrorVal()) {
			if (errorMsg.isTimedOut())
				errorMsg.setErrorVal(17);
			else
				errorMsg.setErrorVal(12);
			close();
			return errorMsg;
		}

		// If oldVlanIpAddress is not null then specify value of oldVlanIpAddress
		// as vlan IpAddress to be deleted, else, check for the existance of
		// vlan IP address. If it is existing then delete it.
		if (oldVlanIpAddress != null) {
			deleteVlanIpAddress(nIfIndex, oldVlanIpAddress, vlanIpMask,
					errorMsg, tracerObj);
			if (0 != errorMsg.getErrorVal()) {
				errorMsg.setErrorVal(errorMsg.isTimedOut() ? 17 : 12);
				close();
				return errorMsg;
			}
		} else {
			boolean bIsVlanIpExists = isVlanIpAddressExists(nIfIndex,
					vlanIpAddress, tracerObj);
			if (bIsVlanIpExists) {
				System.out.println("vlanIP addr is already exists, deleting it...");
				deleteVlanIpAddress(nIfIndex, vlanIpAddress, vlanIpMask,
						errorMsg, tracerObj);
				if (0 != errorMsg.getErrorVal()) {
					if (errorMsg.isTimedOut())
						errorMsg
								.setErrorVal(17);
					else
						errorMsg.setErrorVal(12);
					close();
					return errorMsg;
				}
			}
		}

		// Set the new vlan IP address
		if ((vlanIpAddress != null) && (vlanIpAddress.length() != 0)) {
			setVlanIpAddress(nIfIndex, vlanIpAddress, vlanIpMask, errorMsg,
					tracerObj);
			if (0 != errorMsg.getErrorVal()) {
				if (errorMsg.isTimedOut())
					errorMsg.setErrorVal(17);
				else
					errorMsg.setErrorVal(12);
			}
		}

		close();
		return errorMsg;
	}

	/**
	 * Probes the row keyed by ifIndex and address by getting its subnet-mask column. An OK
	 * response counts as existing; an error response, a timeout or an exception all count as
	 * absent. No status object is touched, so a timeout here is only traced.
	 */
	private boolean isVlanIpAddressExists(int nIfIndex, String strIpAddress,
			TracerIF tracerObj) {
		System.out.println("Starting isVlanIpAddressExists...");
		boolean isVlanIpAddrExists = false;
		try {

			// Creating Msg object req based on the target
			Msg req = m_snmp.createMsg(m_ftarget);

			req.getPdu().addOid(
					OID_snRtIpPortIfSubnetMask + "." + nIfIndex + "."
							+ strIpAddress);

			// Get the response
			Msg resp = m_snmp.get(m_ftarget, req);

			if (!resp.isOk()) {
				trace(5,
						"isVlanIpAddressExists method failed",
						tracerObj);

				if (didOperationTimeout(resp)) {
					trace(5,
							"isVlanIpAddressExists method timed out",
							tracerObj);
				} else {
					trace(5,
							"isVlanIpAddressExists method failed :errorStatus"
									+ resp.getPdu().getErrStatus()
									+ " : Error Index : "
									+ resp.getPdu().getErrIndex(), tracerObj);
				}
				isVlanIpAddrExists = false;
			} else {
				isVlanIpAddrExists = true;
			}

		} catch (Exception nme) {
			isVlanIpAddrExists = false;
		}
		return isVlanIpAddrExists;
	}

	/**
	 * Creates the address row for strIpAddress on ifIndex nIfIndex with one set of three columns:
	 * the mask, address type 1 and row status 4. The code is reset to 0 first so the caller can
	 * read the outcome from it. A failed set gives 2 with the timed-out flag, or 55; an exception
	 * gives 55.
	 */
	private void setVlanIpAddress(int nIfIndex, String strIpAddress,
			String strSubnetMask, VlanManagerErrorStatus errorMsg,
			TracerIF tracerObj) {
		System.out.println("Creating Vlan Ip address...");
		errorMsg.setErrorVal(0);

		// If the Ip address value given is 0.0.0.0 then we are simply ignoring
		// the set operation and returning.
		if (strIpAddress.equals("0.0.0.0")) {
			return;
		}

		// Setting the Value
		try {
			// Creating Msg object req based on the target
			Msg req = m_snmp.createMsg(m_ftarget);
			Integer nIfIdx = new Integer(nIfIndex);
			String strIfIdx = nIfIdx.toString();

			// strSubnetMask is the value that needs to be set for the given OID
			AsnObj snSubnetMaskObj = new AsnObj();
			snSubnetMaskObj.set(AsnObj.IPADDRESS, strSubnetMask);

			System.out.println(OID_snRtIpPortIfSubnetMask + "." + strIfIdx
					+ "." + strIpAddress);
			req.getPdu().addVB(
					OID_snRtIpPortIfSubnetMask + "." + strIfIdx + "." + strIpAddress,
					snSubnetMaskObj);
			// All three varbinds share the same ".ifIndex.address" suffix, so they address one row
			// and are sent in one set.
			req.getPdu().addVB(
					OID_snRtIpPortIfAddrType + "." + strIfIdx + "." + strIpAddress,
					new AsnObj(1));
			req.getPdu().addVB(
					OID_snRtIpPortIfRowStatus + "." + strIfIdx + "." + strIpAddress,
					new AsnObj(4));
			
			Msg resp = m_snmp.set(m_ftarget, req);

			if (!resp.isOk()) {
				trace(5, "setVlanIpAddress method failed",
						tracerObj);
				if (didOperationTimeout(resp)) {
					trace(5, "setVlanIpAddress method timed out",
							tracerObj);
					errorMsg.setTimedOut(true);
					errorMsg
							.setErrorVal(2);
				} else {
					errorMsg.setErrorVal(55);
					trace(5,
							"setVlanIpAddress method failed :errorStatus "
									+ resp.getPdu().getErrStatus()
									+ " : Error Index : "
									+ resp.getPdu().getErrIndex(), tracerObj);
				}
			}

		} catch (Exception nme) {
			stackTrace(5,
					"exception in setVlanIpAddress method",
					nme, tracerObj);
			String errorStr = nme.toString();
			errorMsg.setErrorVal(55);
			if (errorStr.indexOf("No such name error") != -1) {
				String content="Default vlanId not present ???";
				trace(5, content, tracerObj);
			}
			// Exceptions are classified by their text. "No such name error" is only traced. "Timed
			// out index:" or "no response" sets the timed-out flag, but only when the phrase
			// appears after the first character of toString().
			if ((errorStr.indexOf("Timed out index:") > 0)
					|| (errorStr.indexOf("no response") > 0)) {
				errorMsg.setTimedOut(true);
			}
		}
	}

	private void deleteVlanIpAddress(int nIfIndex, String strIpAddress,
			String strSubnetMask, VlanManagerErrorStatus errorMsg,
			TracerIF tracerObj) {
		System.out.println("Starting deleteVlanIpAddress...");
		errorMsg.setErrorVal(0);

		// If the Ip address value given is 0.0.0.0 then we are simply ignoring
		// the set operation and returning.
		if (strIpAddress.equals("0.0.0.0")) {
			return;
		}

		// Setting the Value
		try {
			// Creating Msg object req based on the target
			Msg req = m_snmp.createMsg(m_ftarget);
			Integer nIfIdx = new Integer(nIfIndex);
			String strIfIdx = nIfIdx.toString();

			System.out.println(OID_snRtIpPortIfRowStatus + "." + strIfIdx + "."
					+ strIpAddress);
			req.getPdu().addVB(
					OID_snRtIpPortIfRowStatus + "." + strIfIdx + "." + strIpAddress,
					new AsnObj(3));

			Msg resp = m_snmp.set(m_ftarget, req);

			if (!resp.isOk()) {
				trace(5, "deleteVlanIpAddress method failed",
						tracerObj);
				if (didOperationTimeout(resp)) {
					trace(5, "deleteVlanIpAddress method timed out",
							tracerObj);
					errorMsg.setTimedOut(true);
					errorMsg
							.setErrorVal(2);
				} else {
					errorMsg.setErrorVal(55);
					trace(5,
							"deleteVlanIpAddress method failed :errorStatus "
									+ resp.getPdu().getErrStatus()
									+ " : Error Index : "
									+ resp.getPdu().getErrIndex(), tracerObj);
				}
			}

		} catch (Exception nme) {
			stackTrace(5,
					"exception in deleteVlanIpAddress method",
					nme, tracerObj);
			String errorStr = nme.toString();
			errorMsg.setErrorVal(55);
			if (errorStr.indexOf("No such name error") != -1) {
				String content="Default vlanId not present ???";
				trace(5, content, tracerObj);
			}
			if ((errorStr.indexOf("Timed out index:") > 0)
					|| (errorStr.indexOf("no response") > 0)) {
				errorMsg.setTimedOut(true);
			}
		}
	}

	/**
	 * Reads the router interface number configured for VLAN nVlanId with one get indexed by the
	 * VLAN id. It returns that value, which callers read as "no interface" when it is 0, or -1 on
	 * any failure. A timeout sets code 2 and the timed-out flag; other errors and exceptions set
	 * 55.
	 */
	private int getRouterInterface(VlanManagerErrorStatus errorMsg, int nVlanId,
			TracerIF tracerObj) {
		System.out.println("getRouterInterface");
		errorMsg.setErrorVal(0);
		int routerInterface = -1;

		try {

			// Creating Msg object req based on the target
			Msg req = m_snmp.createMsg(m_ftarget);

			req.getPdu().addOid(OID_snVLanByPortCfgRouterIntf + "." + nVlanId);

			// Get the response
			Msg resp = m_snmp.get(m_ftarget, req);

			if (!resp.isOk()) {
				trace(5, "getRouterInterface method failed",
						tracerObj);
				if (didOperationTimeout(resp)) {
					trace(5, "getRouterInterface method timed out",
							tracerObj);
					errorMsg.setTimedOut(true);
					errorMsg
							.setErrorVal(2);
					return -1;
				} else {
					errorMsg.setErrorVal(55);
					trace(5,
							"getRouterInterface method failed :errorStatus "
									+ resp.getPdu().getErrStatus()
									+ " : Error Index : "
									+ resp.getPdu().getErrIndex(), tracerObj);
					return -1;
				}
			} else {
				// A value of 3 here makes callers look for an interface named "v3".
				routerInterface = resp.getPdu().getVal(0).asInt();
			}
			return routerInterface;

		}

		catch (Exception nme) {
			stackTrace(5,
					"exception in getRouterInterface method",
					nme, tracerObj);
			String errorStr = nme.toString();
			errorMsg.setErrorVal(55);
			if (errorStr.indexOf("No such name error") != -1) {
				String content="Default vlanId not present ???";
				trace(5, content, tracerObj);
			}
			if ((errorStr.indexOf("Timed out index:") > 0)
					|| (errorStr.indexOf("no response") > 0)) {
				errorMsg.setTimedOut(true);
			}
			return -1;
		}
	}
	
	/**
	 * Writes nVlanId as the router interface value, so the interface created here is named "v" +
	 * vlan id, where setVlanIpAddress and the getters look for it.
	 */
	private void createRouterInterface(VlanManagerErrorStatus errorMsg,
			int nVlanId, TracerIF tracerObj) {
		errorMsg.setErrorVal(0);

		// Creating Msg object req based on the target
		try {
			Msg req = m_snmp.createMsg(m_ftarget);
			req.getPdu().addVB(
					OID_snVLanByPortCfgRouterIntf + "." + nVlanId,
					new AsnObj(nVlanId));

			// Get the response
			Msg resp = m_snmp.set(m_ftarget, req);

			if (!resp.isOk()) {
				trace(5, "createRouterInterface method failed",
						tracerObj);

				// As elsewhere, a timeout gives 2 with the flag and other errors give 55. Success
				// keeps the 0 set on entry, which setVlanIpAddress relies on.
				if (didOperationTimeout(resp)) {
					trace(5,
							"createRouterInterface method timed out",
							tracerObj);
					errorMsg.setTimedOut(true);
					errorMsg
							.setErrorVal(2);
				} else {
					errorMsg.setErrorVal(55);
					trace(5,
							"createRouterInterface method failed :errorStatus "
									+ resp.getPdu().getErrStatus()
									+ " : Error Index : "
									+ resp.getPdu().getErrIndex(), tracerObj);
				}
			}
		} catch (Exception nme) {
			stackTrace(5,
					"exception in createRouterInterface method",
					nme, tracerObj);
			String errorStr = nme.toString();
			errorMsg.setErrorVal(55);

			if (errorStr.indexOf("No such name error") != -1) {
				String content="Default vlanId not present ???";
				trace(5, content, tracerObj);
			}
			if ((errorStr.indexOf("Timed out index:") > 0)
					|| (errorStr.indexOf("no response") > 0)) {
				errorMsg.setTimedOut(true);
			}
		}
	}
	
	/**
	 * Finds the ifIndex of the interface whose description equals strVeIf by walking the whole
	 * ifDescr column and stopping at the first match. For example, a row at OID_ifDescr + ".37"
	 * holding "v20" gives 37 for "v20". The method returns -1 when nothing matches. Walk errors
	 * set 2 with the timed-out flag, or 39; an empty walk or an exception sets 39.
	 */
	private int getVeIfIndex(VlanManagerErrorStatus errorMsg, String strVeIf,
			TracerIF tracerObj) {

		System.out.println("Starting getVeIfIndex....");

		errorMsg.setErrorVal(0);
		String ifDescr = null;
		int nIfIndex = -1;
	
		try {

			// Creating Msg object req based on the target
			Msg req = m_snmp.createMsg(m_ftarget);

			req.getPdu().addOid(OID_ifDescr);

			// Get the response
			WalkTable wt = m_snmp.walk(m_ftarget, req);
			
			// A failed end message only records a code. Rows collected before the failure are
			// still searched, so a match can be returned while the code stays nonzero.
			if (!wt.getEndMsg().isOk()) {
				System.out.println("1\n");
				Msg resp = wt.getEndMsg();
			

				trace(5, "failed in getVeIfIndex", tracerObj);
				if (didOperationTimeout(resp)) {
					trace(
							5,
							"get in getVeIfIndex method timed out",
							tracerObj);

					errorMsg.setTimedOut(true);
					errorMsg
							.setErrorVal(2);
				} else {
					errorMsg.setErrorVal(39);
				}
				trace(
						5,
						"failed in getVeIfIndex :errorStatus "
								+ resp.getPdu().getErrStatus()
								+ " : Error Index : "
								+ resp.getPdu().getErrIndex(), tracerObj);
			}
			
			String ifIndexOid = null;

			int nWalkTableRows = 0;
			nWalkTableRows = wt.getNumRows();
			

			if (nWalkTableRows == 0) {
				System.out.println("2\n");
				String content="getVeIfIndex failed ";
				trace(5, content, tracerObj);
				// An empty table returns -1 with code 39 and leaves closing to the caller.
				errorMsg.setErrorVal(39);
				return nIfIndex;
			}
			
			System.out.println("No. of table rows: " + nWalkTableRows);								
			for (int i = 0; i < nWalkTableRows; i++) {

				ifDescr = wt.getVal(i, 0).asString().trim();							
	
				// The device's text is trimmed and the comparison is exact and case-sensitive, so
				// "v2" does not match "v20".
				if ((ifDescr != null) && (ifDescr.length() != 0) && (ifDescr.compareTo(strVeIf.trim()) == 0)) {
					// Found VE interface. get it's index
					ifIndexOid = wt.getOid(i, 0).asOidString();
					// The substring after the last dot is the ifIndex; "...2.2.1.2.37" gives "37".
					ifIndexOid = ifIndexOid.substring(ifIndexOid.lastIndexOf(".") + 1 );
		
					Integer ifInt = new Integer(ifIndexOid);
					nIfIndex = ifInt.intValue();

					String content="The ifIndex is: " + ifIndexOid;
					trace(8, content, tracerObj);
					System.out.println(content);
					System.out.println("Break the loop: " + errorMsg.getErrorVal());
					break;
 				}
			}
			}
		 catch (Exception nme) {
			System.out.println("3\n");
			stackTrace(5,
					"exception in getVeIfIndex method",
					nme, tracerObj);
			String errorStr = nme.toString();
			errorMsg.setErrorVal(39);
			if (errorStr.indexOf("No such name error") != -1) {
				String content="getVeIfIndex entry not found ???";
				trace(7, content, tracerObj);
			}
			if ((errorStr.indexOf("Timed out index:") > 0)
					|| (errorStr.indexOf("no response") > 0)) {
				errorMsg.setTimedOut(true);
			}
		}

		System.out.println("Before ending... : " + errorMsg.getErrorVal());
		return nIfIndex;

	}

	/**
	 * Not supported on this device.
	 */
	public VlanManagerErrorStatus makeVlanPrimary(int vlanId, DevID devId,
			TracerIF tracerObj) {
		String ipAddress = devId.getIpAddress();

		
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);

		// Code 9 is the only result, and no session is opened.
		errorMsg.setErrorVal(9);
		String content="METHOD_UNSUPPORTED_ERROR";
		trace(7, content, tracerObj);
		return errorMsg;
	}

	/**
	 * Not supported on this device.
	 */
	public VlanManagerErrorStatus modifyPortProperties(Vector portInfoList,
			DevID devId, TracerIF tracerObj) {

		String ipAddress = devId.getIpAddress();

		
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);

		errorMsg.setErrorVal(9);
		String content="METHOD_UNSUPPORTED_ERROR";
		trace(7, content, tracerObj);
		return errorMsg;
	}

	/**
	 * Not supported on this device.
	 */
	public VlanManagerErrorStatus getPortVlanAttributes(Vector portVlanAttrib,
			int portId, DevID devId, TracerIF tracerObj) {

		String ipAddress = devId.getIpAddress();

		
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);

		errorMsg.setErrorVal(9);
		String content="METHOD_UNSUPPORTED_ERROR";
		trace(7, content, tracerObj);
		return errorMsg;
	}

	/**
	 * Not supported on this device.
	 */
	public VlanManagerErrorStatus getMaxVlanLimit(DevID devId, TracerIF tracerObj,
			Vector dataContainer) {

		String ipAddress = devId.getIpAddress();

		
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);

		// dataContainer is not filled; the caller gets only code 9.
		errorMsg.setErrorVal(9);

		String content="METHOD_UNSUPPORTED_ERROR";
		trace(7, content, tracerObj);
		return errorMsg;

	}

	/**
	 * Not supported on this device.
	 */
	public VlanManagerErrorStatus getMaxVlansConfigured(DevID devId,
			TracerIF tracerObj, Vector dataContainer) {

		String ipAddress = devId.getIpAddress();

		
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);

		errorMsg.setErrorVal(9);
		String content="METHOD_UNSUPPORTED_ERROR";
		trace(7, content, tracerObj);

		return errorMsg;

	}

	/**
	 * Not supported on this device.
	 */
	public VlanManagerErrorStatus isVlanEnabledOnDevice(DevID devId,
			TracerIF tracerObj, Vector dataContainer) {

		String ipAddress = devId.getIpAddress();

		
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);

		errorMsg.setErrorVal(9);
		String content="METHOD_UNSUPPORTED_ERROR";
		trace(7, content, tracerObj);

		return errorMsg;

	}

	/**
	 * Not supported on this device.
	 */
	public VlanManagerErrorStatus enableVlanOnDevice(DevID devId, TracerIF tracerObj) {

		String ipAddress = devId.getIpAddress();

		
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);

		errorMsg.setErrorVal(9);
		String content="METHOD_UNSUPPORTED_ERROR";
		trace(7, content, tracerObj);

		return errorMsg;

	}

	/**
	 * Not supported on this device.
	 */
	public VlanManagerErrorStatus disableVlanOnDevice(DevID devId,
			TracerIF tracerObj) {

		String ipAddress = devId.getIpAddress();

		
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);

		errorMsg.setErrorVal(9);
		String content="METHOD_UNSUPPORTED_ERROR";
		trace(7, content, tracerObj);

		return errorMsg;

	}
	
	
	/**
	 * Fills ifIndexPortNumTable with ifIndex ==> portNum entries.
	 * 
	 * @param ifIndexPortNumTable
	 * @param devId
	 * @param tracerObj
	 * @return errorStatus of type VlanManagerErrorStatus
	 */
	public VlanManagerErrorStatus getSlotPortNumber(Hashtable ifIndexPortNumTable,
			DevID devId, TracerIF tracerObj) {

		// Fills the table with ifIndex-to-port-number entries taken from a joint walk of the two
		// description columns. Rows whose switch description is empty are passed over. A walk
		// failure records 2 or 39, and an exception records 39.
		String ipAddress = devId.getIpAddress();
		VlanManagerErrorStatus errorMsg = null;

		try {

			errorMsg = init(devId, tracerObj);
			if (0 != errorMsg.getErrorVal()) {
				close();
				return errorMsg;
			}

			Msg req = m_snmp.createMsg(m_ftarget);

			// The two columns are walked together, so row i holds the i-th entry of OID_ifDescr
			// (indexed by ifIndex) and the i-th entry of OID_snSwIfDescr (indexed by port number).
			// They are paired by walk position alone.
			req.getPdu().addOid(OID_ifDescr);
			req.getPdu().addOid(OID_snSwIfDescr);		

			WalkTable wt = m_snmp.walk(m_ftarget, req);

			// Checking whether the command works or not
			if (!wt.getEndMsg().isOk()) {
				// A failed walk sets a code, but rows returned before the failure are still
				// processed. The method then returns that nonzero status with a partly filled
				// table.
				Msg resp = wt.getEndMsg();
				trace(5, "failed in getSlotPortNumber", tracerObj);
				if (didOperationTimeout(resp)) {
					trace(
							5,
							"get in getSlotPortNumber method timed out",
							tracerObj);

					errorMsg.setTimedOut(true);
					errorMsg
							.setErrorVal(2);
				} else {
					errorMsg.setErrorVal(39);
				}
				trace(
						5,
						"failed in getSlotPortNumber :errorStatus "
								+ resp.getPdu().getErrStatus()
								+ " : Error Index : "
								+ resp.getPdu().getErrIndex(), tracerObj);
			}

			String ifDescr = null;
			String snSwIfDescr = null;
			String ifIndexOid = null;
			String oid = null;

			int nWalkTableRows = wt.getNumRows();

			if (nWalkTableRows == 0) {
				String content="getSlotPortNumber failed on " + ipAddress;
				trace(5, content, tracerObj);

				// An empty table, unlike a walk failure, closes the session and returns at once
				// with code 39.
				errorMsg.setErrorVal(39);
				close();
				return errorMsg;
			} 
						
			// make the walkTable walk thru all the rows and get the required fields
			for (int i = 0; i < wt.getNumRows(); i++) {						
						
				ifDescr = wt.getVal(i, 0).asString().trim();
				snSwIfDescr = wt.getVal(i, 1).asString().trim();			
											
   						 
				// If snSwIfDescr is null or empty, skip it
				if ((snSwIfDescr != null) && (snSwIfDescr.length() != 0) ) 
				{							
					// Check if ifDescr ends with snSwIfDescr (the slot/port part)
					if (ifDescr.endsWith(snSwIfDescr))					
					{
						// Found the slot/port number of this interface; save both in the hash table
						ifIndexOid = wt.getOid(i,0).asOidString();
						// For example, ifDescr "ethernet 1/3" at ".5" and snSwIfDescr "1/3" at
						// ".3" store the entry 5 -> 3.
						ifIndexOid = ifIndexOid.substring(ifIndexOid.lastIndexOf(".") + 1 );
						
						oid = wt.getOid(i,1).asOidString();
						oid = oid.substring(oid.lastIndexOf(".") + 1);
												
						// Keys and values are Integers parsed from the OID suffixes. A repeated
						// ifIndex replaces the earlier entry, as Hashtable.put does.
						ifIndexPortNumTable.put(new Integer(ifIndexOid), new Integer(oid));						
						String content="The ifIndex is " + ifIndexOid + " ==> portNum is " + oid;
						trace(8, content, tracerObj);
						System.out.println(content);
					}
				}				
			}			
		}			
		 catch (Exception nme) {			
			stackTrace(5,
					"exception in getSlotPortNumber method",
					nme, tracerObj);
			String errorStr = nme.toString();
			errorMsg.setErrorVal(39);
			if (errorStr.indexOf("No such name error") != -1) {
				String content="snSwPortInfoTable entry not found ???";
				trace(7, content, tracerObj);
			}
			if ((errorStr.indexOf("Timed out index:") > 0)
					|| (errorStr.indexOf("no response") > 0)) {
				errorMsg.setTimedOut(true);
			}
		}
		close();
		return errorMsg;
	}

	/*****************************************************************
	 * Setting the Maximum Number of vlan allowed over SNMP, returns the
	 * error status
	 **************************************************************************/
	public VlanManagerErrorStatus modifyVlanLimitOnDevice(int newLimit, DevID devId,
			TracerIF tracerObj, boolean mode) {
		Msg req = null;
		VlanManagerErrorStatus errorMsg = null;
		String ipAddress = devId.getIpAddress();

		try {

			errorMsg = init(devId, tracerObj);
			if (0 != errorMsg.getErrorVal()) {
				close();
				return errorMsg;
			}

			req = m_snmp.createMsg(m_ftarget);

			Msg resp = null;

			// The limit is written to the .0 instance as an integer; newLimit 64 writes 64.
			req.getPdu().addVB(OID_VLanGroupVlanMaxEntry + ".0",
					new AsnObj(newLimit));

			// A failed first set is the returned status, and the write to NVRAM below is then not
			// sent.
			resp = m_snmp.set(m_ftarget, req);
			// req is reused for the second set after clearSeqItems.
			req.clearSeqItems();
			

			try {
				// A fixed five-second pause separates the limit write from the NVRAM write. Any
				// exception thrown by sleep is ignored.
				Thread.sleep(5000);
			} catch (Exception e) {
				///do nothing, just wait for a while
			}

			// Setting AccessLevel for writting configuration to NVRAM
			req.getPdu().addVB(OID_AGGblPassword,
					new AsnObj("public"));

			// Writting configuration to NVRAM
			req.getPdu().addVB(OID_AGWriteNVRAM,
					new AsnObj(3));

			if (resp.isOk())
				resp = m_snmp.set(m_ftarget, req);
			// resp holds the first set's response when that set failed, otherwise the second
			// one's. The resulting 2 or 25 therefore reflects whichever set failed.
			if (!resp.isOk()) {
				trace(5,
						"modifyVlanLimitOnDevice method failed",
						tracerObj);
				if (didOperationTimeout(resp)) {
					trace(
							5,
							"modifyVlanLimitOnDevice method timed out",
							tracerObj);
					errorMsg.setTimedOut(true);
					errorMsg
							.setErrorVal(2);
				} else {
					errorMsg.setErrorVal(25);

					trace(
							5,
							"modifyVlanLimitOnDevice method failed :errorStatus "
									+ resp.getPdu().getErrStatus()
									+ " : Error Index : "
									+ resp.getPdu().getErrIndex(), tracerObj);
				}
			}
		}
		catch (Exception nme) {
			errorMsg.setErrorVal(25);
			stackTrace(
					5,
					"exception in modifyVlanLimitOnDevice method: "
							+ "set error", nme, tracerObj);
			String errorStr = nme.toString();
			// Only the text "Timed out index: 0" sets the flag here, a narrower check than in the
			// other methods.
			if (errorStr.indexOf("Timed out index: 0") > 0) {
				errorMsg.setTimedOut(true);
			}
		}
		close();
		return errorMsg;

	}

	/*** Omega **************************************************
	 * Setting the Maximum Number of vlan allowed over the CLI, returns the
	 * error status
	 **************************************************************************/
	
	public VlanManagerErrorStatus modifyVlanLimitOnDevice(
			int newLimit, DevID devId, TracerIF tracerObj, int waitForReboot) {

		// Changes the VLAN limit through a CLI session and then reloads the device. Each command
		// is written, and telnetRead then waits for one of the given patterns. A null read is
		// reported as code 2 with the timed-out flag, after logging out. The commands run in
		// order: set the limit, save with "wr mem", leave configuration mode with "exit", then
		// "reload" confirmed with "y".
		String ipAddress = devId.getIpAddress();
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(devId
				.getIpAddress());
		String content="modifyVlanLimitOnDevice for omega device : Cli method invoked";
		trace(8, content, tracerObj);
		VlanManagerOmegaCli vlanCli = null;
		try {
			vlanCli = new VlanManagerOmegaCli(devId, tracerObj);
			errorMsg = vlanCli.loginToDevice(); // logs in to the device
			// Codes 2 and 26 from loginToDevice end the method without a logout. Any other code
			// goes on to the commands.
			if ((errorMsg.getErrorVal() == 2)
					|| (errorMsg.getErrorVal() == 26)) {
				return errorMsg;
			} else {
				trace(8, "successfully logged in ",
						tracerObj);
				// Any of four texts ends the read: two device error messages, a reload reminder or
				// the config prompt text. Only the two error messages are then checked, each
				// giving code 25.
				Pattern[] currentPattern = new Pattern[4];
				currentPattern[0] = Pattern
						.compile("Error - Max VLANs cannot be less");
				currentPattern[1] = Pattern
						.compile("Error - Parameter vlan should be between");
				currentPattern[2] = Pattern
						.compile("Please save configuration and reload");
				currentPattern[3] = Pattern.compile("config");
				vlanCli.telnetWrite("system-max vlan " + newLimit + "\r");
				String res = vlanCli.telnetRead(currentPattern);
				if (res == null) {
					errorMsg
							.setErrorVal(2);
					errorMsg.setTimedOut(true);
					vlanCli.logoutFromDevice();
					return errorMsg;
				}
				Matcher matcher = currentPattern[0].matcher(res);
				if (matcher.find()) {
					errorMsg
							.setErrorVal(25);
					vlanCli.logoutFromDevice();
					return errorMsg;
				}
				matcher = currentPattern[1].matcher(res);
				if (matcher.find()) {
					errorMsg
							.setErrorVal(25);
					vlanCli.logoutFromDevice();
					return errorMsg;
				}
				content=res;
				trace(7, content,
						tracerObj);
				currentPattern = new Pattern[1];
				currentPattern[0] = Pattern.compile("Write startup-config done");
				// The save must finish before the reload so that the new limit is in the startup
				// configuration the device boots from.
				vlanCli.telnetWrite("wr mem\r");
				res = vlanCli.telnetRead(currentPattern);
				if (res == null) {
					errorMsg
							.setErrorVal(2);
					errorMsg.setTimedOut(true);
					vlanCli.logoutFromDevice();
					return errorMsg;
				}
				currentPattern = new Pattern[1];
				// The read waits for the prompt start text held by the CLI object, which marks
				// that "exit" has completed.
				currentPattern[0] = Pattern.compile(vlanCli.m_startOfPrompt);
				vlanCli.telnetWrite("exit\r");
				res = vlanCli.telnetRead(currentPattern);
				if (res == null) {
					errorMsg
							.setErrorVal(2);
					errorMsg.setTimedOut(true);
					vlanCli.logoutFromDevice();
					return errorMsg;
				}
				content=res;
				trace(7,
						content,
						tracerObj);
	
				currentPattern = new Pattern[1];
				currentPattern[0] = Pattern.compile("Are you sure");
				vlanCli.telnetWrite("reload\r");
				res = vlanCli.telnetRead(currentPattern);
				if (res == null) {

					errorMsg.setErrorVal(2);
					errorMsg.setTimedOut(true);
					vlanCli.logoutFromDevice();
					return errorMsg;

				}
				content=res;
				trace(7, content, tracerObj);
				currentPattern = new Pattern[1];
				
				currentPattern[0] = Pattern.compile("Halt and reboot");
				// The confirmation is written without reading any reply, and logout follows at
				// once. The returned status is the one produced by loginToDevice.
				vlanCli.telnetWrite("y\r");
			
				vlanCli.logoutFromDevice();
	
	
			} // end of else block
		} catch (NullPointerException ne) {
			content="Null pointer exception caught: There was something wrong with the CLI flow.. please check with CLI"	;
			trace(5, content,	tracerObj);
			trace(5, ne.toString(), tracerObj);
			// Both catch blocks set code 1 and log out through vlanCli.
			errorMsg.setErrorVal(1);
			vlanCli.logoutFromDevice();
		} catch (Exception e) {
			errorMsg.setErrorVal(1);
			stackTrace(5, e.getMessage(), e, tracerObj);
			vlanCli.logoutFromDevice();
		}
		return errorMsg;
	}
	
	/**
	 * Not supported on this device.
	 */
	public VlanManagerErrorStatus setIGMPPropOnVlan(int vlanId , int igmpState,
			int igmpQueryInterval, int igmpGroupMembershipTime, DevID devId,
			TracerIF tracerObj) {
		String ipAddress = devId.getIpAddress();

		
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
		errorMsg.setErrorVal(9);
		String content="setIGMPPropOnVlan : METHOD_UNSUPPORTED_ERROR";
		trace(7, content, tracerObj);
		return errorMsg;
	}

	// Enables or disables ip multicast-routing over the CLI
	private VlanManagerErrorStatus setIgmpState(int igmpState, DevID devId, TracerIF tracerObj) {
		String ipAddress = devId.getIpAddress();
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(devId
				.getIpAddress());
		String content="setIgmpState for omega device : Cli method invoked";
		trace(8, content, tracerObj);
		try {
			// Works like the CLI method above: log in, write one command, wait for a pattern, log
			// out. Codes 2 and 26 from login are returned at once.
			VlanManagerOmegaCli vlanCli = new VlanManagerOmegaCli(devId, tracerObj);
			errorMsg = vlanCli.loginToDevice(); // logs in to the device
			if ((errorMsg.getErrorVal() == 2)
					|| (errorMsg.getErrorVal() == 26)) {
				return errorMsg;
			} else {
				trace(8, "successfully logged in ",
						tracerObj);
				Pattern[] currentPattern = new Pattern[1];
				// The read ends when the output contains "telnet"; a null read gives code 2 with
				// the timed-out flag.
				currentPattern[0] = Pattern.compile("telnet");
				// Any igmpState other than 1 sends the negated command.
				if (igmpState == 1)
				{
					trace(8, "sending ip multicast-routing", tracerObj);
					vlanCli.telnetWrite("ip multicast-routing\r");
				}
				else
				{
					trace(8, "no sending ip multicast-routing", tracerObj);
					vlanCli.telnetWrite("no ip multicast-routing\r");
				}
				
				String res = vlanCli.telnetRead(currentPattern);
				if (res == null) {
					errorMsg
							.setErrorVal(2);
					errorMsg.setTimedOut(true);
					vlanCli.logoutFromDevice();
					return errorMsg;
				}
				trace(8, res, tracerObj);
				vlanCli.logoutFromDevice();
			} // end of else block
		} catch (NullPointerException ne) {
			content="Null pointer exception caught: There was something wrong with the CLI flow.. please check with CLI"	;
			trace(5, content,	tracerObj);
			trace(5, ne.toString(), tracerObj);
			// Neither catch block here logs out, unlike the CLI method above.
			errorMsg.setErrorVal(1);
		} catch (Exception e) {
			errorMsg.setErrorVal(1);
			stackTrace(5, e.getMessage(), e, tracerObj);
		}
		return errorMsg;
	}

	/**
	 * Not supported on this device.
	 */
	public VlanManagerErrorStatus setIGMPPropOnVlanPort(int vlanId, int portifIndex, int ipMcast ,int forcedFastLeaveState , DevID devId, TracerIF tracerObj)
	{
		String ipAddress = devId.getIpAddress();

		
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
		errorMsg.setErrorVal(9);

		String content="setIGMPPropOnVlanPort : METHOD_UNSUPPORTED_ERROR";
		trace(7, content, tracerObj);
		return errorMsg;
	}

	public int getIGMPState(DevID devId, TracerIF tracerObj, int vlanId)
	{
		String ipAddress = devId.getIpAddress();
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
		errorMsg.setErrorVal(9);

		String content="getIGMPState : METHOD_UNSUPPORTED_ERROR";
		trace(7, content, tracerObj);
		// -1 is the unsupported value for the int-returning IGMP getters; the status with code 9
		// stays local.
		return (-1);
	}

	public int getIGMPPriority(DevID devId, TracerIF tracerObj, int vlanId)
	{
		String ipAddress = devId.getIpAddress();
		String content="getIGMPPriority on omega : METHOD_UNSUPPORTED_ERROR";
		trace(7, content, tracerObj);
		return (-1);
	}

	public int getIGMPQuerier(DevID devId, TracerIF tracerObj, int vlanId)
	{
		String ipAddress = devId.getIpAddress();
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);

		errorMsg.setErrorVal(9);
		String content="getIGMPQuerier : METHOD_UNSUPPORTED_ERROR";
		trace(7, content, tracerObj);
		return (-1);
	}
	
	public int getIGMPPortIpMcastState(DevID devId, TracerIF tracerObj, int vlanId, int ifIndex)
	{
		String ipAddress = devId.getIpAddress();
		String content="getIGMPPortIpMcastState on omega : METHOD_UNSUPPORTED_ERROR";
		trace(7, content, tracerObj);
		return (-1);
	}

	public int getIGMPPortForcedLeaveState(DevID devId, TracerIF tracerObj, int vlanId, int ifIndex)
	{
		String ipAddress = devId.getIpAddress();
		String content="getIGMPPortForcedLeaveState on omega :"+"METHOD_UNSUPPORTED_ERROR";
		trace(7, content, tracerObj);
		return (-1);
	}

	// Returns the IP addresses and masks configured on the router interface
	// of the named vlan
	public Vector getAllSecondaryIPAddress(DevID devId, TracerIF tracerObj,
			String vlanName) {
		// Chains getVlanIdFromName, getRouterInterface and getVeIfIndex to reach the ifIndex, then
		// collects the rows from getAllSecondaryIpAddr. errorMsg is local, so the codes set along
		// the way reach no caller. An empty vector is the only sign of an early failure, and a
		// VLAN whose router interface value is 0 also gives an empty vector.
		String ipAddress = devId.getIpAddress();
		Vector secIpAddr = new Vector();
		VlanManagerErrorStatus errorMsg = null;

		try {
			errorMsg = init(devId, tracerObj);
			if (0 != errorMsg.getErrorVal()) {
				close();
				trace(1, "unable to initialize snmp object", tracerObj);
				return secIpAddr;
			}

			int nVlanId = getVlanIdFromName(vlanName, errorMsg, tracerObj);
			if (nVlanId == -1) {
				if (errorMsg.isTimedOut())
					errorMsg.setErrorVal(17);
				else
					errorMsg.setErrorVal(12);
				close();
				return secIpAddr;
			}

			// Get the Router Interface and proceed for getting respective Ifindex
			int nRouterInterface = getRouterInterface(errorMsg, nVlanId,
					tracerObj);
			System.out.println("nRouterInterface: " + nRouterInterface);
			if (nRouterInterface == -1) {
				if (errorMsg.isTimedOut())
					errorMsg
							.setErrorVal(17);
				else
					errorMsg.setErrorVal(12);
				close();
				return secIpAddr;
			}
			// if the value returned is 0, there is no router interface on the
			// specified vlan.
			if (nRouterInterface == 0) {
				close();
				return secIpAddr;
			}

			// v<nRouterInterface> - used to retrieve nIfIndex for that Virtual
			// Ethernet Interface
			Integer nRouterIf = new Integer(nRouterInterface);
			String strRouterInterface = nRouterIf.toString().trim();
			// Router interface 3 becomes the name "v3".
			String strVeIf = CONST_VIRTUAL_ETHERNET_IF + strRouterInterface;
			int nIfIndex = getVeIfIndex(errorMsg, strVeIf, tracerObj);
			System.out.println("nIfIndex: " + nIfIndex);

			System.out.println("After ending... : " + errorMsg.getErrorVal());
			if (0 != errorMsg.getErrorVal()) {
				if (errorMsg.isTimedOut())
					errorMsg
							.setErrorVal(17);
				else
					errorMsg.setErrorVal(12);
				close();
				return secIpAddr;
			}

			// Now get all secondary IP addresses for this Vlan which has the
			// If-Index as nIfIndex
			secIpAddr = getAllSecondaryIpAddr(nIfIndex, tracerObj, errorMsg);
			if (0 != errorMsg.getErrorVal()) {
				if (errorMsg.isTimedOut())
					errorMsg
							.setErrorVal(17);
				else
					errorMsg.setErrorVal(12);
				close();
				return secIpAddr;
			}

		} catch (Exception nme) {
			stackTrace(5,
					"exception in getAllSecondaryIpAddr method",
					nme, tracerObj);
			String errorStr = nme.toString();
			errorMsg.setErrorVal(55);
			if (errorStr.indexOf("No such name error") != -1) {
				String content="Default vlanId not present ???";
				trace(5, content, tracerObj);
			}
			if ((errorStr.indexOf("Timed out index:") > 0)
					|| (errorStr.indexOf("no response") > 0)) {
				errorMsg.setTimedOut(true);
			}
		}

		// The final close is guarded by a null check on m_snmp; the early-return paths above call
		// close without one.
		if (m_snmp != null)
			close();
		return secIpAddr;
	}

	private int getVlanIdFromName(String vlanName, VlanManagerErrorStatus errorMsg, TracerIF tracerObj)
	{
		// Walks the VLAN name column and returns the id of the first row whose trimmed name equals
		// vlanName, taken from the last OID sub-identifier. For example, a row at
		// OID_snVLanByPortCfgVLanName + ".20" named "sales" gives 20. The method returns -1 when
		// nothing matches, leaving the code at 0 if the walk worked. An empty walk sets 39 and
		// closes the session itself.
		errorMsg.setErrorVal(0);

		int vlanId = -1;

		try {

			// Creating Msg object req based on the target
			Msg req = m_snmp.createMsg(m_ftarget);

			req.getPdu().addOid(OID_snVLanByPortCfgVLanName);

			// Get the response
			WalkTable wt = m_snmp.walk(m_ftarget, req);

			if (!wt.getEndMsg().isOk()) {
				System.out.println("1\n");
				Msg resp = wt.getEndMsg();
				trace(5, "failed in getVlanIdFromName", tracerObj);
				if (didOperationTimeout(resp)) {
					trace(
							5,
							"get in getVlanIdFromName method timed out",
							tracerObj);

					errorMsg.setTimedOut(true);
					errorMsg
							.setErrorVal(2);
				} else {
					errorMsg.setErrorVal(39);
				}
				trace(
						5,
						"failed in getVlanIdFromName :errorStatus "
								+ resp.getPdu().getErrStatus()
								+ " : Error Index : "
								+ resp.getPdu().getErrIndex(), tracerObj);
			}

			int nWalkTableRows = 0;
			nWalkTableRows = wt.getNumRows();


			if (nWalkTableRows == 0) {
				System.out.println("2\n");
				String content="getVlanIdFromName failed ";
				trace(5, content, tracerObj);
				errorMsg.setErrorVal(39);
				close();
				return vlanId;
			}
			System.out.println("No. of table rows: " + nWalkTableRows);

			String strVlanId;
			for (int i = 0; i < nWalkTableRows; i++) {

				String strVlanName = wt.getVal(i, 0).asString().trim();
				// Only the device's text is trimmed; vlanName is compared as given, so a trailing
				// space in it prevents a match.
				if ((strVlanName != null) && (strVlanName.equals(vlanName))) {
					strVlanId = wt.getOid(i, 0).asOidString();
					strVlanId = strVlanId.substring(strVlanId.lastIndexOf(".") + 1);
					Integer ivlanId = new Integer(strVlanId);
					vlanId = ivlanId.intValue();
					return vlanId;
				}
			}
		}

		catch (Exception nme) {
			stackTrace(5,
					"exception in getVlanIdFromName method",
					nme, tracerObj);
			String errorStr = nme.toString();
			errorMsg.setErrorVal(55);
			if (errorStr.indexOf("No such name error") != -1) {
				String content="Default vlanId not present ???";
				trace(5, content, tracerObj);
			}
			if ((errorStr.indexOf("Timed out index:") > 0)
					|| (errorStr.indexOf("no response") > 0)) {
				errorMsg.setTimedOut(true);
			}
			return vlanId;
		}
		return vlanId;

	}

	private Vector getAllSecondaryIpAddr(int nIfIdx, TracerIF tracerObj, VlanManagerErrorStatus errorMsg) {
		System.out.println("getAllSecondaryIp address...");
		Vector secIpAddr = new Vector();
		errorMsg.setErrorVal(0);

		try {

			// Creating Msg object req based on the target
			Msg req = m_snmp.createMsg(m_ftarget);

			Integer IIfIdx = new Integer(nIfIdx);
			String strIfIdx = IIfIdx.toString();
			req.getPdu().addOid(OID_snRtIpPortIfSubnetMask + "." + strIfIdx);

			// Get the response
			WalkTable wt = m_snmp.walk(m_ftarget, req);

			if (!wt.getEndMsg().isOk()) {
				System.out.println("1\n");
				Msg resp = wt.getEndMsg();
				trace(5, "failed in getAllSecondaryIpAddr", tracerObj);
				if (didOperationTimeout(resp)) {
					trace(
							5,
							"get in getAllSecondaryIpAddr method timed out",
							tracerObj);

					errorMsg.setTimedOut(true);
					errorMsg
							.setErrorVal(2);
				} else {
					errorMsg.setErrorVal(39);
				}
				trace(
						5,
						"failed in getAllSecondaryIpAddr :errorStatus "
								+ resp.getPdu().getErrStatus()
								+ " : Error Index : "
								+ resp.getPdu().getErrIndex(), tracerObj);
			}

			if (wt.getNumRows() == 0) {
				System.out.println("2\n");
				String content="getAllSecondaryIpAddr failed ";
				trace(5, content, tracerObj);
				// An empty walk sets 39 and closes the session here before returning the empty
				// vector.
				errorMsg.setErrorVal(39);
				close();
				return secIpAddr;
			}
			
			int nWalkTableRows = wt.getNumRows();
			System.out.println("No. of table rows: " + nWalkTableRows);				
	
			
			for (int i = 0; i < nWalkTableRows; i++) {			
	
				String strIpMask = wt.getVal(i, 0).asIpString();
				System.out.println("strIpMask: " + strIpMask);

				// The last four sub-identifiers of the OID are the IP address
				ArrayList respOidList = wt.getOid(i, 0).asOidList();
				int nSize = respOidList.size();
				System.out.println("nSize: " + nSize);

				// The size test guards the four reads counted back from the end of the
				// sub-identifier list.
				if (nSize > 5 ) {					

					// Sub-identifiers come back as Long objects and are narrowed to int, which
					// holds any octet from 0 to 255.
					int ip1 = ((Long) respOidList.get(nSize - 4)).intValue();
					int ip2 = ((Long) respOidList.get(nSize - 3)).intValue();
					int ip3 = ((Long) respOidList.get(nSize - 2)).intValue();
					int ip4 = ((Long) respOidList.get(nSize - 1)).intValue();
					
					Integer Ip1 = new Integer(ip1);
					Integer Ip2 = new Integer(ip2);
					Integer Ip3 = new Integer(ip3);
					Integer Ip4 = new Integer(ip4);
					String strIpAddress = Ip1.toString() + "." +
										  Ip2.toString() + "." + 
										  Ip3.toString() + "." + 
										  Ip4.toString();
										  
					System.out.println("strIpAddress: " + strIpAddress);
					secIpAddr.add(strIpAddress);
					secIpAddr.add(strIpMask);
				}
			}
		}

		catch (Exception nme) {
			stackTrace(5,
					"exception in getAllSecondaryIpAddr method",
					nme, tracerObj);
			String errorStr = nme.toString();
			errorMsg.setErrorVal(55);
			if (errorStr.indexOf("No such name error") != -1) {
				String content="Default vlanId not present ???";
				trace(5, content, tracerObj);
			}
			if ((errorStr.indexOf("Timed out index:") > 0)
					|| (errorStr.indexOf("no response") > 0)) {
				errorMsg.setTimedOut(true);
			}
		}
		return secIpAddr;
	}

	// Returns the IP addresses and masks configured on the router interface
	// of the named vlan
	public Vector getPrimaryIPAddress(DevID devId, TracerIF tracerObj,
			String vlanName) {
		trace(1, "Inside getPrimaryIPAddress()", tracerObj);
		// Runs the same chain as getAllSecondaryIPAddress and returns the same vector, so every
		// address row on the interface is included, in walk order. Codes set along the way stay in
		// the local errorMsg.
		String ipAddress = devId.getIpAddress();
		Vector secIpAddr = new Vector();
		VlanManagerErrorStatus errorMsg = null;

		try {
			errorMsg = init(devId, tracerObj);
			if (0 != errorMsg.getErrorVal()) {
				close();
				trace(1, "unable to initialize snmp object", tracerObj);
				return secIpAddr;
			}

			int nVlanId = getVlanIdFromName(vlanName, errorMsg, tracerObj);
			if (nVlanId == -1) {
				if (errorMsg.isTimedOut())
					errorMsg.setErrorVal(17);
				else
					errorMsg.setErrorVal(12);
				close();
				return secIpAddr;
			}

			// Get the Router Interface and proceed for getting respective Ifindex
			int nRouterInterface = getRouterInterface(errorMsg, nVlanId,
					tracerObj);
			System.out.println("nRouterInterface: " + nRouterInterface);
			if (nRouterInterface == -1) {
				if (errorMsg.isTimedOut())
					errorMsg
							.setErrorVal(17);
				else
					errorMsg.setErrorVal(12);
				close();
				return secIpAddr;
			}
			// if the value returned is 0, there is no router interface on the
			// specified vlan.
			if (nRouterInterface == 0) {
				close();
				return secIpAddr;
			}

			// v<nRouterInterface> - used to retrieve nIfIndex for that Virtual
			// Ethernet Interface
			Integer nRouterIf = new Integer(nRouterInterface);
			String strRouterInterface = nRouterIf.toString().trim();
			String strVeIf = CONST_VIRTUAL_ETHERNET_IF + strRouterInterface;
			int nIfIndex = getVeIfIndex(errorMsg, strVeIf, tracerObj);
			System.out.println("nIfIndex: " + nIfIndex);

			System.out.println("After ending... : " + errorMsg.getErrorVal());
			if (0 != errorMsg.getErrorVal()) {
				if (errorMsg.isTimedOut())
					errorMsg
							.setErrorVal(17);
				else
					errorMsg.setErrorVal(12);
				close();
				return secIpAddr;
			}

			// Get all the secondary IP addr for this particular VE If index
			secIpAddr = getAllSecondaryIpAddr(nIfIndex, tracerObj, errorMsg);
			if (0 != errorMsg.getErrorVal()) {
				if (errorMsg.isTimedOut())
					errorMsg
							.setErrorVal(17);
				else
					errorMsg.setErrorVal(12);
				close();
				return secIpAddr;
			}			
		} catch (Exception nme) {
			stackTrace(5,
					"exception in getPrimaryIPAddress method",
					nme, tracerObj);
			String errorStr = nme.toString();
			errorMsg.setErrorVal(55);
			if (errorStr.indexOf("No such name error") != -1) {
				String content="Default vlanId not present ???";
				trace(5, content, tracerObj);
			}
			if ((errorStr.indexOf("Timed out index:") > 0)
					|| (errorStr.indexOf("no response") > 0)) {
				errorMsg.setTimedOut(true);
			}
		}
		if (m_snmp != null)
			close();
		return secIpAddr;
	}
	

	/*
	 * Not supported on this device.
	 */
	public VlanManagerErrorStatus setSecondaryIpAddr(DevID devId, TracerIF tracerObj,
			String vlanIpAddress, String vlanIpMask, String vlanName,
			boolean delete) {
		String ipAddress = devId.getIpAddress();

		
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
		errorMsg.setErrorVal(9);

		String content="setSecondaryIpAddr on onega :"+"METHOD_UNSUPPORTED_ERROR";
		trace(7, content, tracerObj);
		return errorMsg;
	}

	/**
	 * Not supported on this device; returns an empty vector.
	 */
	public Vector getAllClientVlans(DevID devId, TracerIF t, VlanManagerErrorStatus errMsg)

	{

		// The caller's errMsg is left unchanged; code 9 is stored only in a local status, and the
		// result is always a new, empty Vector.
		String ipAddress = devId.getAddress().getHostAddress();
		
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);

		errorMsg.setErrorVal(9);
		String content="METHOD_UNSUPPORTED_ERROR";
		trace(8, content, t);
		return new Vector();

	}

	public boolean supportsMultinetting(DevID  devId, TracerIF tracerObj)
			throws IOException {
		String ipAddress = devId.getIpAddress();
		trace(1, "Omega: supportsMultinetting :" + ipAddress
				+ "returning true", tracerObj);
		// Returns false without contacting the device.
		return false;
	}

	public boolean isSecondaryIPSupported(DevID devId, TracerIF tracerObj) {
		trace(1, "Omeaga: secondary IP is not supported :", tracerObj);
		return false;
	}

	// Helper to get the default vlan Id
	protected int getDefaultVlanId (VlanManagerErrorStatus errorMsg, TracerIF t) {
		// Starts at 0, so every failure path returns 0, which setUntaggedPorts treats as unusable.
		// On failure the code is 2 with the timed-out flag for a timeout, otherwise 35. The method
		// uses the session its caller opened and does not close it.
		int vlanId = 0;
		try {

			// Creating Msg object req based on the target
			Msg req = m_snmp.createMsg(m_ftarget);

			req.getPdu().addOid(OID_snSwDefaultVLanId);
			
			Msg resp = m_snmp.get(m_ftarget, req);
			
			if (resp.isOk()) {
				
				Pdu pdu = resp.getPdu();
				vlanId = pdu.getVal(0).asInt();
				
			} else {
				trace(5, "getDefaultVlanId method failed",
						t);

				if (didOperationTimeout(resp)) {
					trace(5, "getDefaultVlanId method timed out",
							t);
					errorMsg.setTimedOut(true);
					errorMsg.setErrorVal(2);
				} else {
					errorMsg.setErrorVal(35);
					trace(5,
							"getDefaultVlanId method failed :errorStatus "
									+ resp.getPdu().getErrStatus()
									+ " : Error Index : "
									+ resp.getPdu().getErrIndex(),
							t);
				}
			}

		} catch (Exception nme) {
			stackTrace(5,
					"exception in getDefaultVlanId method",
					nme, t);
			String errorStr = nme.toString();
			errorMsg.setErrorVal(35);
			if (errorStr.indexOf("No such name error") != -1) {
				String content="Default vlanId not present ???";
				trace(5, content, t);
			}
			if ((errorStr.indexOf("Timed out index:") > 0)
					|| (errorStr.indexOf("no response") > 0)) {
				errorMsg.setTimedOut(true);
			}
		}
		return vlanId;
	}
	
	/**
	 * True only for the library's MSG_TIMEOUT error; every other failure, including an error
	 * response from the agent, counts as not timed out.
	 */
	private boolean didOperationTimeout(Msg message) {
		String errstr =	message.getErrString();	
		if (message.getMsgErr() == Msg.MSG_TIMEOUT){
			return true;
		}
		return false;
	}

	public static void main(String args[]) throws Exception {
		VlanManagerWhiskyDeviceDriver devObj = new VlanManagerWhiskyDeviceDriver();
		// A command-line entry point: args[0] is the device address and args[1] must parse as an
		// int, or parseInt throws before any request.
		String  ipAddr = args[0];
		InetAddress addr = InetAddress.getByName(ipAddr);
		DevID devId = new DevID(addr, "addr");
		int vlanId =  Integer.parseInt(args[1]);
		VlanManagerErrorStatus statusReturn = new VlanManagerErrorStatus(ipAddr);
		Vector argContainer = new Vector();
		// Lists the addresses of the VLAN named "vlan4" with no tracer and prints the vector size,
		// which counts two entries per address.
		Vector secIpAddr = devObj.getAllSecondaryIPAddress(devId, null, "vlan4");
		System.out.println("Err: " + secIpAddr.size());
	} // of main


} // of class
