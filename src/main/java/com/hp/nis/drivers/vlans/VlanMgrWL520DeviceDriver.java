/*
 * Reads and writes VLAN and per-interface SSID settings on a wireless access point over SNMP.
 * Object identifiers are built from string constants, and requests go through the inherited m_snmp
 * session to m_ftarget. Each device operation follows one pattern: init opens a session for the
 * given DevID, one or two requests are issued, and failures are logged through the tracer helpers.
 * Failures are also recorded as a numeric code in a VlanManagerErrorStatus, and close runs before
 * the method returns. Number getters return -1 on failure and report details in a caller-supplied
 * status object. List getters append into caller-supplied Vectors, and setVlanData batches several
 * writes plus a reboot request into one SET.
 */
package com.hp.nis.drivers.vlans;

import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.TracerIF;
import com.hp.nis.vlanmgr.common.VlanManagerErrorStatus;
import com.procurve.netmgmt.core.fsnmp.AsnObj;
import com.procurve.netmgmt.core.fsnmp.Msg;
import com.procurve.netmgmt.core.fsnmp.WalkTable;

import java.net.UnknownHostException;
import java.util.Vector;

/**
 * Relies on its superclass for m_snmp, m_ftarget, open and close; this class only lays out the
 * OIDs and builds, sends and checks the requests for each operation.
 */
public class VlanMgrWL520DeviceDriver extends VlanMgrWLDevice {

	/**
	 * OIDs are dotted strings built by concatenation, so each constant extends its parent's
	 * prefix. Table column constants are completed at call time by appending "." and the index
	 * parts.
	 */
	static final String OID_enterprises = ".1.3.6.1.4.1";

	static final String OID_agere = OID_enterprises + ".11898";

	static final String OID_orinoco = OID_agere + ".2";

	// general system info
	static final String OID_orinocoSys = OID_orinoco + ".1.1";

	// reboot device
	static final String OID_oriSystemReboot = OID_orinocoSys + ".4.0";

	// Enterprise VLAN
	// --------------------------------------------------------------------------------------
	static final String OID_orinocoVLAN = OID_orinoco + ".1.30";

	/**
	 * Scalar instance (trailing ".0") holding the VLAN on/off state; it is written with ENABLE or
	 * DISABLE and read back by getVlanState and getVlanData.
	 */
	static final String OID_oriVLANStatus = OID_orinocoVLAN + ".1.0";

	/**
	 * Scalar holding the management VLAN id, written by setVlanMgmtIdentifier and setVlanData and
	 * read by getVlanMgmtIdentifier and getVlanData.
	 */
	static final String OID_oriVLANMgmtIdentifier = OID_orinocoVLAN + ".2.0";

	static final String OID_oriVLANIDTable = OID_orinocoVLAN + ".3";

	static final String OID_oriVLANIDTableEntry = OID_oriVLANIDTable + ".1";

	/**
	 * Index column of the VLAN ID table; the code never reads it and addresses rows only through
	 * the identifier column below.
	 */
	static final String OID_oriVLANIDTableIndex = OID_oriVLANIDTableEntry
			+ ".1";

	/**
	 * Identifier column of the VLAN ID table. Callers append "." plus a row index, e.g. row 2
	 * becomes this prefix followed by ".2".
	 */
	static final String OID_oriVLANIDTableIdentifier = OID_oriVLANIDTableEntry
			+ ".2";

	// Wireless Interface
	// /-----------------------------------------------------
	static final String OID_orinocoIf = OID_orinoco + ".1.2";

	static final String OID_orinocoWirelessIf = OID_orinocoIf + ".1";

	static final String OID_oriWirelessIfPropertiesTable = OID_orinocoWirelessIf
			+ ".1";

	static final String OID_oriWirelessIfPropertiesEntry = OID_oriWirelessIfPropertiesTable
			+ ".1";

	/**
	 * Index column of the wireless interface properties table; getWLInterfaceIndexList walks it to
	 * learn which ifIndex values exist.
	 */
	static final String OID_oriWirelessIfPropertiesIndex = OID_oriWirelessIfPropertiesEntry
			+ ".1";

	static final String OID_oriWirelessIfSSIDTable = OID_orinocoWirelessIf
			+ ".3";

	static final String OID_oriWirelessIfSSIDTableEntry = OID_oriWirelessIfSSIDTable
			+ ".1";

	/**
	 * SSID table columns are indexed by interface then SSID row. The setters append
	 * ".ifIndex.ssidIndex" to reach one cell, while the list getters append only ".ifIndex" and
	 * walk every SSID row of that interface.
	 */
	static final String OID_oriWirelessIfSSIDTableSSID = OID_oriWirelessIfSSIDTableEntry
			+ ".2";

	static final String OID_oriWirelessIfSSIDTableVLANID = OID_oriWirelessIfSSIDTableEntry
			+ ".3";

	static final String OID_oriWirelessIfSSIDTableStatus = OID_oriWirelessIfSSIDTableEntry
			+ ".4";

	/**
	 * Operational mode column of the interface properties table, read with ".ifIndex" appended by
	 * isMultiSSIDSupported.
	 */
	static final String OID_oriWirelessIfOperationalMode = OID_oriWirelessIfPropertiesEntry
			+ ".22";

	/**
	 * Values written to the VLAN status scalar by enableVlan and disableVlan; getVlanState returns
	 * the raw value, which is expected to be one of these.
	 */
	static final int ENABLE = 1;

	static final int DISABLE = 2;

	/**
	 * Value written to the reboot scalar in setVlanData whenever that method sends a SET.
	 */
	static final int REBOOT_TIME = 2;

	/**
	 * Operational mode values; isMultiSSIDSupported compares the device's mode against these, and
	 * only dot11g_only and dot11bg count as multi-SSID capable.
	 */
	static final int dot11b_only = 1;

	static final int dot11g_only = 2;

	static final int dot11bg = 3;

	static final int dot11a_only = 4;

	static final int dot11g_wifi = 5;

	/**
	 * Constructors pass connection settings through to the superclass; the no-argument form leaves
	 * all setup to the superclass defaults.
	 */
	public VlanMgrWL520DeviceDriver(String host, String comm, String wcomm,
			int timeout, int retries) {
		super(host, comm, wcomm, timeout, retries);
	}

	public VlanMgrWL520DeviceDriver(String host, String comm, String wcomm) {
		super(host, comm, wcomm);
	}

	public VlanMgrWL520DeviceDriver() {
	}

	/**
	 * Opens the device session for devid; every caller invokes it first inside its try block, so a
	 * failure to open is caught there and recorded as error code 1.
	 */
	private void init(DevID devid, TracerIF t) throws Exception,
			UnknownHostException {
		devid.getAddress().getHostAddress();
		open(devid);
	}

	/**
	 * All logging goes through this helper and stackTrace, which tolerate a null tracer, so every
	 * public method can be called without one.
	 */
	protected void trace(int severity, String msg, TracerIF traceObj) {
		if (traceObj != null) {
			traceObj.trace(severity, msg);
		}
	}

	protected void stackTrace(int severity, String msg, Throwable t,
			TracerIF traceObj) {

		if (traceObj != null)
			traceObj.stackTrace(severity, msg, t);
	}

	/**
	 * Enables VLAN on Wireless device
	 * 
	 * @return: log level and message Store
	 */
	public VlanManagerErrorStatus enableVlan(DevID devid, TracerIF tracerObj) {
		// Sends one SET of the status scalar to ENABLE. The returned status carries 1 for an
		// exception or rejected response, and 2 plus the timed-out flag for a timeout.
		String destIpAddr = devid.getAddress().getHostAddress();
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(destIpAddr);

		Msg resp = null;

		try {
			// Called inside the try, so an exception from opening the session lands in the catch
			// blocks instead of propagating.
			init(devid, tracerObj);

			Msg pdu = m_snmp.createMsg(m_ftarget);

			pdu.getPdu().addVB(OID_oriVLANStatus, new AsnObj(ENABLE));

			// resp is assigned only when the SET returns; any exception leaves it null, so the
			// response check below runs only for a completed request.
			resp = m_snmp.set(m_ftarget, pdu);

		} catch (java.io.IOException nse) {
			stackTrace(5, "enableVlan set error for device (520 AP): "
					+ destIpAddr, nse, tracerObj);
			errorMsg.setErrorVal(1);
		} catch (Exception e) {
			stackTrace(5, "enableVlan set error for device: " + destIpAddr, e,
					tracerObj);
			errorMsg.setErrorVal(1);
		}
		// A rejected response first records 1; when the failure is a timeout the code is
		// overwritten with 2 and the timed-out flag is set, so the timeout always wins.
		if (resp != null && resp.isOk() == false) {
			trace(5, "enableVlan method failed", tracerObj);
			errorMsg.setErrorVal(1);
			if (didOperationTimeout(resp) == true) {
				trace(5, "enableVlan timed out", tracerObj);
				errorMsg.setTimedOut(true);
				errorMsg.setErrorVal(2);
			}
		}
		// Reached on every path because the catch blocks neither rethrow nor return, so each call
		// releases its session.
		close();

		return errorMsg;
	}

	/**
	 * Disables VLAN on Wireless device
	 * 
	 * @return: log level and message Store
	 */
	public VlanManagerErrorStatus disableVlan(DevID devid, TracerIF tracerObj) {
		// Same flow as enableVlan but writes DISABLE; a rejected response records 45 rather than 1
		// unless it timed out.
		String destIpAddr = devid.getAddress().getHostAddress();
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(destIpAddr);

		Msg resp = null;

		try {
			init(devid, tracerObj);
			Msg pdu = m_snmp.createMsg(m_ftarget);

			pdu.getPdu().addVB(OID_oriVLANStatus, new AsnObj(DISABLE));
			resp = m_snmp.set(m_ftarget, pdu);

		} catch (java.io.IOException nse) {
			stackTrace(5, "disable Vlan set error for device (520 AP): "
					+ destIpAddr, nse, tracerObj);
			errorMsg.setErrorVal(1);
		} catch (Exception e) {

			stackTrace(5, "disable Vlan set error for device: " + destIpAddr, e,
					tracerObj);

			errorMsg.setErrorVal(1);
		}

		if (resp != null && resp.isOk() == false) {
			trace(5, "disable method failed", tracerObj);
			errorMsg.setErrorVal(45);
			if (didOperationTimeout(resp) == true) {
				trace(5, "enableVlan timed out", tracerObj);
				errorMsg.setTimedOut(true);
				errorMsg.setErrorVal(2);
			}
		}
		close();

		return errorMsg;
	}

	/**
	 * Get VLAN status
	 * 
	 * @return: VLAN status value of the present device, or -1 on failure
	 */
	public int getVlanState(DevID devid, TracerIF tracerObj,
			VlanManagerErrorStatus errorMsg) {
		// Starts at -1 so any failure returns -1. errorMsg is supplied by the caller and must be
		// non-null, since both the catch blocks and the response check write to it.
		int state = -1;
		String destIpAddr = devid.getAddress().getHostAddress();
		Msg resp = null;

		try {
			init(devid, tracerObj);

			Msg pdu = m_snmp.createMsg(m_ftarget);

			// addOid adds the OID without a value, as a GET needs; the set methods use addVB with
			// an AsnObj value instead.
			pdu.getPdu().addOid(OID_oriVLANStatus);

			resp = m_snmp.get(m_ftarget, pdu);

		} catch (java.io.IOException nse) {
			stackTrace(5, "get vlan state error for device (520 AP): "
					+ destIpAddr, nse, tracerObj);
			errorMsg.setErrorVal(1);
		} catch (Exception e) {
			stackTrace(5, "get vlan state error for device (520 AP): "
					+ destIpAddr, e, tracerObj);
			errorMsg.setErrorVal(1);
		}

		if (resp != null && resp.isOk() == true) {
			// The GET carried a single OID, so the value sits at position 0.
			state = resp.getPdu().getVal(0).asInt();
		} else if (resp != null) {
			trace(5, "get vlan state error for device (520 AP)", tracerObj);
			// Code 47 marks a device-rejected read; it is overwritten with 2 on timeout, and state
			// stays -1 either way.
			errorMsg.setErrorVal(47);
			
			if (didOperationTimeout(resp) == true) {
				trace(5, "getVlanState timed out", tracerObj);
				errorMsg.setTimedOut(true);
				errorMsg.setErrorVal(2);
			}
		}
		close();

		return state;
	}

	/**
	 * Set the VLAN id of an entry in the VLAN id table
	 * 
	 * @param ifIndex-
	 *            VLAN id table index
	 * @param vlanId-
	 *            vlan Id to set
	 * @return: log level and message Store
	 */
	public VlanManagerErrorStatus setNativeVlanId(int ifIndex, int vlanId,
			DevID devid, TracerIF tracerObj) {
		// Writes one row of the VLAN ID table. Example: ifIndex 3 and vlanId 10 send a SET of the
		// identifier column with ".3" appended to the value 10.
		String destIpAddr = devid.getAddress().getHostAddress();
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(destIpAddr);
		Msg resp = null;
		try {
			init(devid, tracerObj);
			String oid = OID_oriVLANIDTableIdentifier + "." + ifIndex;

			Msg pdu = m_snmp.createMsg(m_ftarget);

			pdu.getPdu().addVB(oid, new AsnObj(vlanId));

			resp = m_snmp.set(m_ftarget, pdu);

		} catch (java.io.IOException nse) {
			stackTrace(5, "set Native Vlan Id error for device (520 AP): "
					+ destIpAddr, nse, tracerObj);
			errorMsg.setErrorVal(1);
		} catch (Exception e) {
			stackTrace(5, "set Native Vlan Id error for device (520 AP): "
					+ destIpAddr, e, tracerObj);
			errorMsg.setErrorVal(1);
		}
		if (resp != null && resp.isOk() == false) {
			trace(5, "set Native Vlan Id error for device (520 AP)", tracerObj);
			// Code 43 marks a rejected write, replaced by 2 on timeout.
			errorMsg.setErrorVal(43);
			if (didOperationTimeout(resp) == true) {
				trace(5, "setNativeVlanId timed out", tracerObj);
				errorMsg.setTimedOut(true);
				errorMsg.setErrorVal(2);
			}
		}
		close();

		return errorMsg;
	}

	/**
	 * Get the VLAN id of an entry in the VLAN id table, or -1 on failure.
	 * 
	 * @return VLAN id
	 */
	public int getNativeVlanId(int ifIndex, DevID devid, TracerIF tracerObj,
			VlanManagerErrorStatus errorMsg) {
		// Reads one row of the VLAN ID table; -1 is returned on any failure, with the reason
		// recorded in the caller's errorMsg.
		int nativeVlanId = -1;
		String destIpAddr = devid.getAddress().getHostAddress();
		Msg resp = null;
		try {
			init(devid, tracerObj);

			String oid = OID_oriVLANIDTableIdentifier + "." + ifIndex;

			Msg pdu = m_snmp.createMsg(m_ftarget);

			pdu.getPdu().addOid(oid);

			resp = m_snmp.get(m_ftarget, pdu);

		} catch (java.io.IOException nse) {
			stackTrace(5, "get Native Vlan Id error for device (520 AP): "
					+ destIpAddr, nse, tracerObj);
			errorMsg.setErrorVal(1);
		} catch (Exception e) {
			stackTrace(5, "get Native Vlan Id error for device (520 AP): "
					+ destIpAddr, e, tracerObj);
			errorMsg.setErrorVal(1);
		}

		if (resp != null && resp.isOk() == true) {
			nativeVlanId = resp.getPdu().getVal(0).asInt();
		} else if (resp != null) {
			trace(5, "get Native Vlan Id error for device (520 AP)", tracerObj);
			// Code 48 marks a rejected read, replaced by 2 on timeout.
			errorMsg.setErrorVal(48);
			if (didOperationTimeout(resp) == true) {
				trace(5, "setNativeVlanId timed out", tracerObj);
				errorMsg.setTimedOut(true);
				errorMsg.setErrorVal(2);
			}
		}
		close();
		return nativeVlanId;
	}

	/**
	 * Set VLAN management vlan id
	 * 
	 * 
	 * @param vlanID -
	 *            vlan ID
	 * @param devid
	 * @param tracerObj
	 * @return log level and message Store
	 */
	public VlanManagerErrorStatus setVlanMgmtIdentifier(int vlanID,
			DevID devid, TracerIF tracerObj) {

		// Writes the management VLAN id scalar in a single SET.
		String destIpAddr = devid.getAddress().getHostAddress();
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(destIpAddr);
		Msg resp = null;

		try {
			init(devid, tracerObj);
			Msg pdu = m_snmp.createMsg(m_ftarget);

			pdu.getPdu().addVB(OID_oriVLANMgmtIdentifier, new AsnObj(vlanID));
			resp = m_snmp.set(m_ftarget, pdu);
		} catch (java.io.IOException nse) {
			stackTrace(5, "set Vlan Mgmt id error for device (520 AP): "
					+ destIpAddr, nse, tracerObj);
			errorMsg.setErrorVal(1);

		} catch (Exception e) {
			stackTrace(5, "set Vlan Mgmt id  error for device (520 AP): "
					+ destIpAddr, e, tracerObj);
			errorMsg.setErrorVal(1);

		}
		if (resp != null && resp.isOk() == false) {
			trace(5, "set Vlan Mgmt id  error for device (520 AP)", tracerObj);
			// Code 44 marks a rejected write, replaced by 2 on timeout.
			errorMsg.setErrorVal(44);
			if (didOperationTimeout(resp) == true) {
				trace(5, "setNativeVlanId timed out", tracerObj);
				errorMsg.setTimedOut(true);
				errorMsg.setErrorVal(2);
			}
		}
		close();

		return errorMsg;
	}

	/**
	 * Get VLAN management vlan id
	 * 
	 * 
	 * @return VLAN ID, or -1 on failure
	 */
	public int getVlanMgmtIdentifier(DevID devid, TracerIF tracerObj,
			VlanManagerErrorStatus errorMsg) {
		// Returns -1 unless the GET succeeds; the caller's errorMsg receives 1 for exceptions, 46
		// for a rejected read, or 2 on timeout.
		int vlanId = -1;
		String destIpAddr = devid.getAddress().getHostAddress();
		Msg resp = null;

		try {
			init(devid, tracerObj);

			Msg pdu = m_snmp.createMsg(m_ftarget);

			pdu.getPdu().addOid(OID_oriVLANMgmtIdentifier);

			resp = m_snmp.get(m_ftarget, pdu);

		} catch (java.io.IOException nse) {
			stackTrace(5, "get vlan management Id error for device (520 AP): "
					+ destIpAddr, nse, tracerObj);
			errorMsg.setErrorVal(1);

		} catch (Exception e) {
			stackTrace(5, "get vlan management Id error for device (520 AP): "
					+ destIpAddr, e, tracerObj);
			errorMsg.setErrorVal(1);
		}

		if (resp != null && resp.isOk() == true) {
			vlanId = resp.getPdu().getVal(0).asInt();
		} else if (resp != null) {
			trace(5, "get vlan management Id error for device (520 AP)",
					tracerObj);
			errorMsg.setErrorVal(46);
			
			if (didOperationTimeout(resp) == true) {
				trace(5, "setNativeVlanId timed out", tracerObj);
				errorMsg.setTimedOut(true);
				errorMsg.setErrorVal(2);
			}
		}
		close();

		return vlanId;
	}

	/**
	 * Get VLAN info for present device
	 * 
	 * @param vidList -
	 *            list of VID
	 * @param otherData -  
	 *              other data: vlan state and management vlan id
	 * @param devid -  DevID object
	 * @param tracerObj- 
	 *            Tracer Objet
	 * @return log level and message Store
	 */
	public VlanManagerErrorStatus getVlanData(Vector vidList, Vector otherData,
			DevID devid, TracerIF tracerObj) {

		// Fills two caller-supplied Vectors in two GETs: otherData receives the VLAN state then
		// the management VLAN id, and vidList receives VLAN ID table rows 1 and 2.
		String destIpAddr = devid.getAddress().getHostAddress();
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(destIpAddr);

		Msg resp = null;

		try {
			init(devid, tracerObj);

			Msg pdu = m_snmp.createMsg(m_ftarget);

			// The order of these two OIDs fixes the response positions: value 0 is the state and
			// value 1 is the management id.
			pdu.getPdu().addOid(OID_oriVLANStatus);
			pdu.getPdu().addOid(OID_oriVLANMgmtIdentifier);

			resp = m_snmp.get(m_ftarget, pdu);

			// A rejected response records 49 and stops before the second GET. This method does not
			// distinguish timeouts.
			if (resp.isOk() == false) {
				errorMsg.setErrorVal(49);
			} else {

				// Entries are appended, so a Vector that is not empty on entry keeps its old
				// contents ahead of the new ones.
				otherData.add(new Integer(resp.getPdu().getVal(0).asInt()));

				otherData.add(new Integer(resp.getPdu().getVal(1).asInt()));

				Msg pdu2 = m_snmp.createMsg(m_ftarget);

				// Only rows 1 and 2 of the VLAN ID table are requested; other rows are not read
				// here.
				pdu2.getPdu().addOid(OID_oriVLANIDTableIdentifier + ".1");

				pdu2.getPdu().addOid(OID_oriVLANIDTableIdentifier + ".2");

				resp = m_snmp.get(m_ftarget, pdu2);

				// If this second GET fails, otherData already holds both values while vidList
				// stays empty, and the status shows 49.
				if (resp.isOk() == false) {
					errorMsg.setErrorVal(49);
				} else {
					// The loop bound comes from the response's item count, so it appends one
					// Integer per returned value, normally two.
					for (int i = 0; i < resp.getNumSeqItems(); i++) {
						vidList.add(new Integer(resp.getPdu().getVal(i).asInt()));
					}
				}
			}
		}

		catch (java.io.IOException nse) {
			stackTrace(5, "get Vlan Properties error for device (520 AP): "
					+ destIpAddr, nse, tracerObj);
			errorMsg.setErrorVal(1);
		} catch (Exception e) {
			stackTrace(5, "get Vlan Properties error for device (520 AP): "
					+ destIpAddr, e, tracerObj);
			errorMsg.setErrorVal(1);
		}
		close();

		return errorMsg;
	}

	/**
	 * Set the Vlan Settings to configure the wireless card
	 * 
	 * @param ifIndxs- : VLAN id table indexes
	 * @param vids-  : VLAN IDs
	 * @param vlanState- : 1- enabled, 2- disabled, -1- unchanged
	 * @param vlanMgmtId- : management VLAN id, -1- unchanged
	 * @param devid-: DevID object
	 * @param tracerObj- Tracer Object
	 * @return log level and message Store
	 */
	public VlanManagerErrorStatus setVlanData(Vector ifIndxs, Vector vids,
			Integer vlanState, Integer vlanMgmtId, DevID devid,
			TracerIF tracerObj, String driverName) {
		// The two Integer arguments use -1 to mean "leave unchanged". The two Vectors are
		// parallel: ifIndxs[i] names a VLAN ID table row and vids[i] is the id written to it.
		String destIpAddr = devid.getAddress().getHostAddress();
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(destIpAddr);
		Msg resp = null;
		try {
			init(devid, tracerObj);
			Msg pdu = m_snmp.createMsg(m_ftarget);

			// intValue is called directly, so vlanState and vlanMgmtId must be non-null; a null
			// ends up in the generic catch as code 1 before anything is sent.
			if (vlanState.intValue() != -1) {

				pdu.getPdu().addVB(OID_oriVLANStatus, new AsnObj(vlanState.intValue()));
				
				String msg = "adding vlan state pdu to pdulist";
				trace(5, msg, tracerObj);
			}

			if (vlanMgmtId.intValue() != -1) {

				pdu.getPdu().addVB(OID_oriVLANMgmtIdentifier, new AsnObj(vlanMgmtId.intValue()));
				
				String msg = "adding management vlan id pdu to pdulist";
				trace(5, msg, tracerObj);
			}

			// vids must have at least as many elements as ifIndxs, and both must hold Integers;
			// otherwise the get or cast throws, the catch records 1, and no SET is sent because
			// the send happens after the loop.
			for (int num = 0; num < ifIndxs.size(); num++) {

				Integer idx = (Integer) ifIndxs.get(num);

				Integer vid = (Integer) vids.get(num);
				String oid = OID_oriVLANIDTableIdentifier + "." + idx;
				
				String msg = "adding oid for interface id: " + idx + " in setVlanData method: " + oid;
				trace(5, msg, tracerObj);
				
				msg = "set value is : " + vid;
				trace(8, msg, tracerObj);

				pdu.getPdu().addVB(oid, new AsnObj(vid.intValue()));

			}
			// Example: vlanState 1, vlanMgmtId -1, ifIndxs [1,2] and vids [10,20] add three
			// bindings, so the reboot binding becomes the fourth and all go out in one SET. With
			// nothing to write, no request is made, resp stays null and the status is left
			// untouched.
			if (pdu.getNumSeqItems() > 0) {
				// the card applies the new settings only after a reboot
				AsnObj irebootAsnObj = new AsnObj(REBOOT_TIME);

				pdu.getPdu()
						.addVB(OID_oriSystemReboot, irebootAsnObj);

				resp = m_snmp.set(m_ftarget, pdu);
			}

		} catch (java.io.IOException nse) {
			stackTrace(5, "set Vlan Properties error for device (520 AP): "
					+ destIpAddr, nse, tracerObj);
			errorMsg.setErrorVal(1);
		} catch (Exception e) {
			stackTrace(5, "set Vlan Properties error for device (520 AP): "
					+ destIpAddr, e, tracerObj);
			errorMsg.setErrorVal(1);
		}
		if (resp != null && resp.isOk() == false) {
			trace(5, "set Vlan Properties rror for device (520 AP)", tracerObj);
			// Code 50 marks a rejected combined SET, replaced by 2 on timeout.
			errorMsg.setErrorVal(50);
			if (didOperationTimeout(resp) == true) {
				trace(5, "setNativeVlanId timed out", tracerObj);
				errorMsg.setTimedOut(true);
				errorMsg.setErrorVal(2);
			}
		}
		close();

		return errorMsg;
	}

	/**
	 * Get the WLAN interface index List.
	 * 
	 * @param -
	 *            devid
	 * @param -
	 *            tracerObj
	 * @param - ifIndxList
	 * @return log level and message Store
	 */
	public VlanManagerErrorStatus getWLInterfaceIndexList(Vector ifIndxList,
			DevID devid, TracerIF tracerObj) {

		// Walks the interface properties index column and appends each index found to ifIndxList;
		// these are the ifIndex values the other per-interface methods expect.
		String destIpAddr = devid.getAddress().getHostAddress();
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(destIpAddr);

		try {
			init(devid, tracerObj);

			Msg pdu = m_snmp.createMsg(m_ftarget);

			pdu.getPdu().addOid(OID_oriWirelessIfPropertiesIndex);

			// The walk starts from the column prefix and collects rows under it; only the end
			// message's status decides success.
			WalkTable walkPdu = m_snmp.walk(m_ftarget, pdu);

			Integer IfIndex;

			if (walkPdu.getEndMsg().isOk()) {
				for (int i = 0; i < walkPdu.getNumRows(); i++) {
					// A single-column walk, so each row's value is at column 0.
					IfIndex = new Integer(walkPdu.getVal(i, 0).asInt());
					ifIndxList.add(IfIndex);
					String msg = "WL-520 AP If Index : " + IfIndex;
					trace(5, msg, tracerObj);
				}
			}

			else {
				trace(5, "get Interface/slot Index error for device (520 AP)",
						tracerObj);
				// Code 58 marks a failed walk; ifIndxList then receives nothing.
				errorMsg.setErrorVal(58);
			}

		} catch (java.io.IOException nse) {
			stackTrace(5,
					"get Interface/slot Index error for device (520 AP): "
							+ destIpAddr, nse, tracerObj);
			errorMsg.setErrorVal(1);

		} catch (Exception e) {
			stackTrace(5,
					"get Interface/slot Index error for device (520 AP): "
							+ destIpAddr, e, tracerObj);
			errorMsg.setErrorVal(1);
		}
		close();

		return errorMsg;
	}

	/**
	 * Get the SSID list available on the card
	 * 
	 * @param -
	 *            devid
	 * @param -
	 *            tracerObj
	 * @param - ssidList
	 * @return log level and message Store
	 */
	public VlanManagerErrorStatus getWlSsidList(int ifIndex, Vector ssidList,
			DevID devid, TracerIF tracerObj) {
		// Walks the SSID column under ".ifIndex", so only SSID rows of that interface are appended
		// to ssidList, in walk order.
		String destIpAddr = devid.getAddress().getHostAddress();
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(destIpAddr);

		try {

			init(devid, tracerObj);

			Msg pdu = m_snmp.createMsg(m_ftarget);

			pdu.getPdu().addOid(OID_oriWirelessIfSSIDTableSSID + "." + ifIndex); 
			WalkTable walkPdu = m_snmp.walk(m_ftarget, pdu);

			if (walkPdu.getEndMsg().isOk()) {
				for (int i = 0; i < walkPdu.getNumRows(); i++) {
					// Each value is read as a string and appended; the Vector is not cleared
					// first.
					String ssid = new String(walkPdu.getVal(i, 0).asString());
					ssidList.add(ssid); 
					String msg = "SSID : " + ssid;
					trace(5, msg, tracerObj);
				}
			} else {
				trace(5, "get ssid error for device (520 AP)", tracerObj);
				// Code 59 marks a failed walk; walks here set no timed-out flag.
				errorMsg.setErrorVal(59);

			}

		} catch (java.io.IOException nse) {
			stackTrace(5, "get ssid error for device (520 AP): " + destIpAddr,
					nse, tracerObj);
			errorMsg.setErrorVal(1); 

		} catch (Exception e) {
			stackTrace(5, "get ssid error for device (520 AP): " + destIpAddr,
					e, tracerObj);
			errorMsg.setErrorVal(1);
		}
		close();

		return errorMsg;
	}

	/**
	 * Get the Vlan Id associated with the SSID
	 * 
	 * @param -
	 *            devid
	 * @param -
	 *            tracerObj
	 * @param - vidList
	 * @return log level and message Store
	 */
	public VlanManagerErrorStatus getWlSsidToVidList(int ifIndex,
			Vector vidList, DevID devid, TracerIF tracerObj) {
		// Walks the SSID VLAN id column under ".ifIndex" and appends one Integer per SSID row of
		// that interface to vidList.
		String destIpAddr = devid.getAddress().getHostAddress();
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(destIpAddr);

		try {
			init(devid, tracerObj);

			Msg pdu = m_snmp.createMsg(m_ftarget);

			pdu.getPdu().addOid(OID_oriWirelessIfSSIDTableVLANID + "." + ifIndex); 

			WalkTable walkPdu = m_snmp.walk(m_ftarget, pdu);


			if (walkPdu.getEndMsg().isOk()) {
				for (int i = 0; i < walkPdu.getNumRows(); i++) {
					Integer vid = new Integer(walkPdu.getVal(i, 0).asInt()); 
					vidList.add(vid); 
					
					String str = "vid (in ssid table) : " + vid;
					trace(5, str, tracerObj);
				}
			} else {
				trace(5, "getWlSsidToVidList error for device (520 AP)",
						tracerObj);
				// Code 60 marks a failed walk.
				errorMsg.setErrorVal(60);

			}

		} catch (java.io.IOException nse) {
			stackTrace(5, "getWlSsidToVidList error for device (520 AP): "
					+ destIpAddr, nse, tracerObj);
			errorMsg.setErrorVal(1); 

		} catch (Exception e) {
			stackTrace(5, "getWlSsidToVidList error for device (520 AP): "
					+ destIpAddr, e, tracerObj);
			errorMsg.setErrorVal(1); 

		}
		close();

		return errorMsg;
	}

	/**
	 * Get the SSID status list
	 * 
	 * @param ifIndex -
	 *            interface index
	 * @param ssidStatusList -
	 *            SSID status
	 * @param devid -
	 *            dev id
	 * @param tracerObj -
	 *            trace obj
	 * @return log level and message Store
	 */
	public VlanManagerErrorStatus getWlSsidStatusList(int ifIndex,
			Vector ssidStatusList, DevID devid, TracerIF tracerObj) {
		// Walks the SSID status column under ".ifIndex" and appends one Integer per SSID row to
		// ssidStatusList.
		String destIpAddr = devid.getAddress().getHostAddress();
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(destIpAddr);


		try {
			init(devid, tracerObj);

			Msg pdu = m_snmp.createMsg(m_ftarget);

			pdu.getPdu().addOid(OID_oriWirelessIfSSIDTableStatus + "." + ifIndex); 

			WalkTable walkPdu = m_snmp.walk(m_ftarget, pdu);

			if (walkPdu.getEndMsg().isOk()) {
				for (int i = 0; i < walkPdu.getNumRows(); i++) {
					Integer status = new Integer(walkPdu.getVal(i, 0).asInt()); 
					ssidStatusList.add(status);
					
					String str = "ssidstatus : " + status;
					trace(5, str, tracerObj);
				}
			} else {
				trace(5, "getWlSsidStatusList error for device (520 AP)",
						tracerObj);
				// Code 61 marks a failed walk.
				errorMsg.setErrorVal(61); 
			}

		} catch (java.io.IOException nse) {
			stackTrace(5, "getWlSsidStatusList error for device (520 AP): "
					+ destIpAddr, nse, tracerObj);
			errorMsg.setErrorVal(1);
		} catch (Exception e) {
			stackTrace(5, "getWlSsidStatusList error for device (520 AP): "
					+ destIpAddr, e, tracerObj);
			errorMsg.setErrorVal(1); 
		}

		close();

		return errorMsg;
	}

	/**
	 * Checks from the operational mode of the card whether multiple SSIDs
	 * are supported
	 * 
	 * @param devid -
	 *            DevID object
	 * @param tracerObj -
	 *            Tracer Objet
	 * @param errorMsg -
	 *            log level and message Storer
	 * @param ifIndex -
	 *            interface index
	 * @return : Integer: 0- not multi ssid supported 1- multi ssid supported,
	 *         -1- on failure
	 */
	public int isMultiSSIDSupported(DevID devid, TracerIF tracerObj,
			VlanManagerErrorStatus errorMsg, int ifIndex) {

		Msg resp = null;
		// Result stays -1 on an exception or a rejected response; 1 and 0 are set only from a
		// successful read.
		int ms = -1;
		String destIpAddr = devid.getAddress().getHostAddress();

		try {
			init(devid, tracerObj);

			Msg pdu = m_snmp.createMsg(m_ftarget);

			// Reads the operational mode of the one interface given by ifIndex.
			pdu.getPdu().addOid(OID_oriWirelessIfOperationalMode + "." + ifIndex);

			resp = m_snmp.get(m_ftarget, pdu);

			if (resp.isOk() == true) {
				int val = resp.getPdu().getVal(0).asInt(); 

				// Example: mode 3 (dot11bg) yields 1, while mode 1 (dot11b_only) or 4
				// (dot11a_only) yields 0.
				if ((val == dot11g_only) || (val == dot11bg)) {
					ms = 1; 
				} else {
					ms = 0;
				}
			}

			else {
				trace(5, "isMultiSSIDSupported error for device (520 AP)",
						tracerObj);

				// Code 67 marks a rejected read, replaced by 2 on timeout.
				errorMsg.setErrorVal(67);
				if (didOperationTimeout(resp) == true) {
					trace(5, "isMultiSSIDSupported timed out", tracerObj);
					errorMsg.setTimedOut(true);
					errorMsg.setErrorVal(2);
				}

			}

		} catch (java.io.IOException nse) {
			stackTrace(5, "isMultiSSIDSupported error for device (520 AP): "
					+ destIpAddr, nse, tracerObj);
			errorMsg.setErrorVal(1);

		} catch (Exception e) {
			stackTrace(5, "isMultiSSIDSupported error for device (520 AP): "
					+ destIpAddr, e, tracerObj);
			errorMsg.setErrorVal(1);

		}

		close();

		return ms;
	}

	/**
	 * Set the SSID active status
	 * 
	 * @param ifIndex -
	 *            interface index
	 * @param ssidIndex -
	 *            index of the ssid table
	 * @param status -
	 *            SSID status
	 * @param devid -
	 *            dev id
	 * @param tracerObj -
	 *            trace object
	 * @return log level and message Store
	 */
	public VlanManagerErrorStatus setSSIDStatus(int ifIndex, int ssidIndex,
			int status, DevID devid, TracerIF tracerObj) {
		String destIpAddr = devid.getAddress().getHostAddress();
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(destIpAddr);
		Msg resp = null;
		try {
			init(devid, tracerObj);

			// Addresses one cell by both indexes; e.g. ifIndex 1 and ssidIndex 2 append ".1.2" to
			// the status column.
			String oid = OID_oriWirelessIfSSIDTableStatus + "." + ifIndex + "."
					+ ssidIndex;

			Msg pdu = m_snmp.createMsg(m_ftarget);

			pdu.getPdu().addVB(oid, new AsnObj(status));

			resp = m_snmp.set(m_ftarget, pdu);

		} catch (java.io.IOException nse) {
			stackTrace(5, "setSSIDStatus error for device (520 AP): "
					+ destIpAddr, nse, tracerObj);
			errorMsg.setErrorVal(1);
		} catch (Exception e) {
			stackTrace(5, "setSSIDStatus error for device (520 AP): "
					+ destIpAddr, e, tracerObj);
			errorMsg.setErrorVal(1);
		
		}
		if (resp != null && resp.isOk() == false) {
			trace(5, "setSSIDStatus error for device (520 AP)", tracerObj);
			// Code 64 marks a rejected write, replaced by 2 on timeout.
			errorMsg.setErrorVal(64);
			
			if (didOperationTimeout(resp) == true) {
				trace(5, "setSSIDStatus timed out", tracerObj);
				errorMsg.setTimedOut(true);
				errorMsg.setErrorVal(2);
			}
		}
		close();

		return errorMsg;
	}

	/**
	 * Set SSID string
	 * 
	 * @param ifIndex -
	 *            interface index
	 * @param ssidIndex -
	 *            index of the ssid table
	 * @param ssid -
	 *            ssid string
	 * @param devid -
	 *            dev id
	 * @param tracerObj -
	 *            trace Object
	 * @return log level and message Store
	 */
	public VlanManagerErrorStatus setSSIDString(int ifIndex, int ssidIndex,
			String ssid, DevID devid, TracerIF tracerObj) {
		String destIpAddr = devid.getAddress().getHostAddress();
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(destIpAddr);
		Msg resp = null;
		try {
			init(devid, tracerObj);

			String oid = OID_oriWirelessIfSSIDTableSSID + "." + ifIndex + "."
					+ ssidIndex;

			Msg pdu = m_snmp.createMsg(m_ftarget);

			// The SSID is sent as a string-valued AsnObj, unlike the integer writes in the other
			// setters.
			pdu.getPdu().addVB(oid, new AsnObj(ssid));

			resp = m_snmp.set(m_ftarget, pdu);

		} catch (java.io.IOException nse) {
			stackTrace(5, "setSSIDString error for device (520 AP): "
					+ destIpAddr, nse, tracerObj);
			errorMsg.setErrorVal(1);
		} catch (Exception e) {
			stackTrace(5, "setSSIDString error for device (520 AP): "
					+ destIpAddr, e, tracerObj);
			errorMsg.setErrorVal(1);
		
		}
		if (resp != null && resp.isOk() == false) {
			trace(5, "setSSIDString error for device (520 AP)", tracerObj);
			// Code 62 marks a rejected write, replaced by 2 on timeout.
			errorMsg.setErrorVal(62); 
			
			if (didOperationTimeout(resp) == true) {
				trace(5, "setSSIDStatus timed out", tracerObj);
				errorMsg.setTimedOut(true);
				errorMsg.setErrorVal(2);
			}
		}

		close();

		return errorMsg;

	}

	/**
	 * set the SSID Vlan Id
	 * 
	 * @param ifIndex -
	 *            interface index
	 * @param ssidIndex -
	 *            index of the ssid table
	 * @param vlan -
	 *            VlanId
	 * @param devid -
	 *            dev id
	 * @param tracerObj -
	 *            trace Object
	 * @return log level and message Store
	 */
	public VlanManagerErrorStatus setSSIDVlanId(int ifIndex, int ssidIndex,
			int vlan, DevID devid, TracerIF tracerObj) {
		String destIpAddr = devid.getAddress().getHostAddress();
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(destIpAddr);
		Msg resp = null;
		try {
			init(devid, tracerObj);

			String oid = OID_oriWirelessIfSSIDTableVLANID + "." + ifIndex + "."
					+ ssidIndex;

			Msg pdu = m_snmp.createMsg(m_ftarget);
			// Writes the VLAN id for one SSID row of one interface, addressed by the same
			// ".ifIndex.ssidIndex" suffix as the other SSID setters.
			pdu.getPdu().addVB(oid, new AsnObj(vlan));

			resp = m_snmp.set(m_ftarget, pdu);

		} catch (java.io.IOException nse) {
			stackTrace(5, "setSSIDVlanId error for device (520 AP): "
					+ destIpAddr, nse, tracerObj);
			errorMsg.setErrorVal(1);
		} catch (Exception e) {
			stackTrace(5, "setSSIDVlanId error for device (520 AP): "
					+ destIpAddr, e, tracerObj);
			errorMsg.setErrorVal(1);
		
		}
		if (resp != null && resp.isOk() == false) {
			trace(5, "setSSIDVlanId error for device (520 AP)", tracerObj);
			// Code 62 is recorded for a rejected write here as well, replaced by 2 on timeout.
			errorMsg.setErrorVal(62); 
			
			if (didOperationTimeout(resp) == true) {
				trace(5, "setSSIDVlanId timed out", tracerObj);
				errorMsg.setTimedOut(true);
				errorMsg.setErrorVal(2);
			}
		}

		close();

		return errorMsg;

	}

	/**
	 * Return true if the message error value of the given message signals
	 * that the SNMP operation timed out. Return false otherwise.
	 * 
	 * @param resp
	 * @return
	 */
	private boolean didOperationTimeout(Msg resp) {

		resp.getErrString();
		// Compares the message's error code with Msg.MSG_TIMEOUT; callers pass only responses that
		// have already proved non-null.
		int errorVal = resp.getMsgErr();

		if (errorVal == Msg.MSG_TIMEOUT)
			return true;

		return false;

	}

}
