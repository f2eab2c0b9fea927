/*
 * Reads VLAN state from a switch over SNMP and creates VLANs, using the standard dot1q VLAN
 * tables, a few enterprise scalars and an IP configuration table. Most public methods that take a
 * DevID open a session with open(devId), call a helper that uses the shared m_snmp and m_ftarget
 * fields to issue a get, walk or set, then call close(). In those wrappers any exception is
 * rethrown as an IOException whose message starts with the device address. Port membership arrives
 * as octet-string bitmaps in which port n is bit n-1, counted from the high bit of the first byte;
 * the static bitmap helpers near the end read and edit that layout. Walk rows are turned into VLAN
 * or port numbers through the trailing index of each row's OID.
 */
package com.hp.nis.drivers.vlans;

import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.DeviceDataIF;
import com.procurve.netmgmt.core.fsnmp.AsnObj;
import com.procurve.netmgmt.core.fsnmp.Msg;
import com.procurve.netmgmt.core.fsnmp.Pdu;
import com.procurve.netmgmt.core.fsnmp.WalkTable;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Vector;

/** This class reads and adds/deletes vlans, ports, vlan names etc for a
 *	hpSwitch like switch that only supports a subset of RFC 2674.
 */
public class HpStdVlanDevice extends VlanDevice {
	public static String NAME="HpStdVlanDevice";

	/**
	 * Prefixes ending in a dot are table columns to which a VLAN id is appended directly, e.g.
	 * OID_dot1qVlanStaticEgressPorts + 10. The others are walk roots, or scalar instances when
	 * they end in .0.
	 */
	static final String OID = ".1.3.6.1.2.1";
	static final String OID_DOT1 = OID + ".17";
	static final String OID_VLAN = OID_DOT1 + ".7.1.4";
	static final String OID_dot1dBaseNumPorts = OID_DOT1 + ".1.2.0";
	static final String OID_dot1dBasePort = OID_DOT1 + ".1.4.1.1";
	static final String OID_dot1qVlanCurrentEgressPorts = OID_VLAN + ".2.1.4";
	static final String OID_dot1qVlanCurrentUntaggedPorts = OID_VLAN + ".2.1.5";
	static final String OID_dot1qVlanStatus = OID_VLAN + ".2.1.6";
	static final String OID_dot1qVlanStaticName = OID_VLAN + ".3.1.1.";
	static final String OID_dot1qVlanStaticEgressPorts = OID_VLAN + ".3.1.2.";
	static final String OID_dot1qVlanForbidEgressPorts = OID_VLAN + ".3.1.3.";
	static final String OID_dot1qVlanStaticUntaggedPorts = OID_VLAN + ".3.1.4.";
	static final String OID_dot1qVlanStaticRowStatus = OID_VLAN + ".3.1.5.";
	static final String OID_enterprises = ".1.3.6.1.4.1";
	static final String OID_hpicfBridgeMaxVlans = OID_enterprises + ".11.2.14.11.5.1.12.1.1.1.0";
	static final String OID_hpicfBridgePrimaryVlan = OID_enterprises + ".11.2.14.11.5.1.12.1.1.3.0";
	static final String OID_hpicfBridgeVlanConfigStatus = "";
    static final String OID_dot1qMaxSupportedVlans = OID_DOT1 + ".7.1.1.3.0";
    static final String OID_dot1qNumVlans = OID_DOT1 + ".7.1.1.4.0";
    static final String OID_dot1qGvrpStatus = OID_DOT1 + ".7.1.1.5.0";
    static final String OID_dot1qPortAcceptableFrameTypes = OID_VLAN + ".5.1.2";
    static final String OID_dot1qPortIngressFiltering = OID_VLAN + ".5.1.3";
    static final String OID_dot1qPortGvrpStatus = OID_VLAN + ".5.1.4";
    static final String OID_hpicfIpConfigTable = OID_enterprises + ".11.2.14.11.1.4.8.1";
    static final String OID_hpicfIpConfigAdminStatus = OID_hpicfIpConfigTable + ".1.6.";
	static final String OID_ifDescr=".1.3.6.1.2.1.2.2.1.2";
	static final String OID_ifType = ".1.3.6.1.2.1.2.2.1.3";

	/* Row status values written to dot1qVlanStaticRowStatus. */
	static final int RS_CREATE_AND_GO = 4;
	static final int RS_DESTROY = 6;

	/**
	 * VLAN number that getDefaultVlan reports without querying the device.
	 */
	static final int DEFAULT_VLAN = 1;
	static final int INVALID_VLAN = -1;

	public HpStdVlanDevice() { super(); }

	/**
	 * Address string used to identify the device, taken straight from devId.
	 */
	public String getAddr(DevID devId) { return devId.getIpAddress(); }
	
	@Override
	public boolean myDevice(DeviceDataIF dev) {
		dev.getString(13);
		dev.getString(15);
		dev.getString(12);
		return true;
    }

	public boolean isVlanEnabled(DevID devId) throws IOException { 
	
		return true;	
	}

    /**
     * Reads the dot1qGvrpStatus scalar with one get and returns true only when it equals 1. The
     * session is closed before the response is examined.
     */
    public boolean isGvrpEnabled(DevID devId) throws IOException {
        open(devId);
        try {
            Msg req = m_snmp.createMsg(m_ftarget);
            req.getPdu().addOid(OID_dot1qGvrpStatus );
            Msg resp = m_snmp.get(m_ftarget, req);
            close();
            if (resp.isOk()) {
                Pdu pdu = resp.getPdu();    
                int type= pdu.getVal(0).asInt();
                int preferredStatus = 1; // enabled
                if ( type!= preferredStatus ) return false;
                return true;
            } else {
                logMesg( resp.getErrString() );
                // Caught just below along with any other exception and rewrapped as an IOException
                // carrying the device address.
                throw new RuntimeException("HpStdVlanDevice isGvrpEnabled failed");
            }
        } catch(Exception nse) {
            if ( m_snmp != null ) close();
            throw new IOException( devId.getIpAddress() 
                        + " " + nse.getMessage());
        }
    }

    /**
     * Wraps the no-argument getGvrpDisabledPorts in an open/close pair; failures surface as an
     * IOException prefixed with the device address.
     */
    public int[] getGvrpDisabledPorts(DevID devId) throws IOException {
        try {
            open(devId);
            int[] disabledPorts = getGvrpDisabledPorts();
            close();
            return disabledPorts;
        } catch(Exception nse) {
            if ( m_snmp != null ) close();
            throw new IOException( devId.getIpAddress() 
                        + " " + nse.getMessage());
        }
    }

	/**
	 * Returns dot1qMaxSupportedVlans read by a single get. A non-OK response is logged, raised as
	 * a RuntimeException and ends as an IOException from the catch.
	 */
	public int getMaxVlansAllowed(DevID devId) throws IOException { 
	
		try {
			open(devId);

            Msg req = m_snmp.createMsg(m_ftarget);
            req.getPdu().addOid(OID_dot1qMaxSupportedVlans);
            Msg resp = m_snmp.get(m_ftarget, req);
            close();

            if (resp.isOk()) {
                Pdu pdu = resp.getPdu();	
                int max= pdu.getVal(0).asInt();
                return max;
            } else {
                logMesg( resp.getErrString() );
                throw new RuntimeException("HpStdVlanDevice  getMaxVlansAllowed failed");
            }
		} catch(Exception nse) {
			if ( m_snmp != null ) close();
            throw new IOException( devId.getIpAddress() 
                        + " " + nse.getMessage());
		}
	}

	/**
	 * Reads dot1qNumVlans with a single get and returns that count as is; same open, close and
	 * error path as getMaxVlansAllowed.
	 */
	public int getMaxVlansConfigured(DevID devId) throws IOException { 

		try {
			open(devId);

            Msg req = m_snmp.createMsg(m_ftarget);
            req.getPdu().addOid(OID_dot1qNumVlans );
            Msg resp = m_snmp.get(m_ftarget, req);
            close();

            if (resp.isOk()) {
                Pdu pdu = resp.getPdu();	
                int max= pdu.getVal(0).asInt();
                return max;
            } else {
                logMesg( resp.getErrString() );
                throw new RuntimeException("HpStdVlanDevice getMaxVlansConfigured failed");
            }
		} catch(Exception nse) {
			if ( m_snmp != null ) close();
            throw new IOException( devId.getIpAddress() 
                        + " " + nse.getMessage());
		}
	}

	/** @returns vlan number of the default vlan
	 */
	public int getDefaultVlan(DevID devId) throws IOException { 
	
		// Fixed value: the device is not contacted and devId is not used.
		return DEFAULT_VLAN;	 
	}	
	
	/**
	 * Reads the enterprise primary-VLAN scalar with one get; same open, close and error path as
	 * getMaxVlansAllowed.
	 */
	public int getPrimaryVlan(DevID devId) throws IOException { 

		try {
			open(devId);

            Msg req = m_snmp.createMsg(m_ftarget);
            req.getPdu().addOid(OID_hpicfBridgePrimaryVlan);
            Msg resp = m_snmp.get(m_ftarget, req);
            close();

            if (resp.isOk()) {
                Pdu pdu = resp.getPdu();	
                int primaryVlan= pdu.getVal(0).asInt();
                return primaryVlan;
            } else {
                logMesg( resp.getErrString() );
                throw new RuntimeException("HpStdVlanDevice getPrimaryVlan failed");
            }
		} catch(Exception nse) {
			if ( m_snmp != null ) close();
            throw new IOException( devId.getIpAddress() 
                        + " " + nse.getMessage());
		}
	}

	/**
	 * Opens a session, looks the name up through getStaticVlanName and closes. Returns null when
	 * no static row has that id, so callers must allow for null.
	 */
	public String getVlanName( DevID devId, int vlanId) throws IOException {
		String vlanName = null;
		try {
			open(devId);
			vlanName = getStaticVlanName(vlanId);
			close();
		} catch(Exception nse) {
			if ( m_snmp != null ) close();
            throw new IOException( devId.getIpAddress() 
                        + " " + nse.getMessage());
		}	
		return vlanName;
	}

	/**
	 * Returns a map from Integer VLAN id to name built by getStaticVlanNames; an empty static
	 * table yields an empty map.
	 */
	public HashMap getVlanNames(DevID devId) throws IOException { 
	
		HashMap vlanNames = null;
		try {
			open(devId);
			vlanNames = getStaticVlanNames();
			close();
		} catch(Exception nse) {
			if ( m_snmp != null ) close();
            throw new IOException( devId.getIpAddress() 
                        + " " + nse.getMessage());
		}	
		return vlanNames;
	}

	/**
	 * Session wrapper for isStaticVlan(int), which answers false rather than throwing when the
	 * probe meets a varbind error.
	 */
	public boolean isStaticVlan( DevID devId, int vlanId) throws IOException, IllegalArgumentException {
		try {
			open(devId);
			boolean isStatic = isStaticVlan(vlanId);
			close();
			return isStatic;
        } catch(Exception nse) {
			if ( m_snmp != null ) close();
            throw new IOException( devId.getIpAddress() 
                        + " " + nse.getMessage());
		}
	}

	/**
	 * Lists every VLAN that has a row in the current egress table, in walk order.
	 */
	public int[] getVlans(DevID devId) throws IOException, IllegalArgumentException {
		try {
			open(devId);
			int[] vlans = getCurrentVlans();
			close();
			return vlans;
        } catch(Exception nse) {
			if ( m_snmp != null ) close();
            throw new IOException( devId.getIpAddress() 
                        + " " + nse.getMessage());
		}
	}

	public int[] getStaticVlans(DevID devId) throws IOException, IllegalArgumentException {
		try {
			open(devId);
			int[] vlans = getStaticVlans();
			close();
			return vlans;
        } catch(Exception nse) {
			if ( m_snmp != null ) close();
            throw new IOException( devId.getIpAddress() 
                        + " " + nse.getMessage());
		}
	}

	/**
	 * VLANs whose dot1qVlanStatus marks them as created by GVRP.
	 */
	public int[] getDynamicVlans(DevID devId) throws IOException, IllegalArgumentException {
		try {
			open(devId);
			int[] vlans = getDynamicVlans();
			close();
			return vlans;
        } catch(Exception nse) {
			if ( m_snmp != null ) close();
            throw new IOException( devId.getIpAddress() 
                        + " " + nse.getMessage());
		}
	}

	/**
	 * VLANs whose current egress bitmap includes portNum. getCurrentVlans(devId, portNum) does no
	 * session handling of its own, so the open here is required.
	 */
	public int[] getVlans(DevID devId, int portNum) throws IOException, IllegalArgumentException {
		try {
			open(devId);
			int[] vlans = getCurrentVlans(devId, portNum);
			close();
			return vlans;
        } catch(Exception nse) {
			if ( m_snmp != null ) close();
            throw new IOException( devId.getIpAddress() 
                        + " " + nse.getMessage());
		}
	}

	/**
	 * Ports in the current egress set of vlanId, restricted to the ports getPortList reports; a
	 * VLAN with no row gives an empty array.
	 */
	public int[] getPorts(DevID devId, int vlanId) throws IOException, IllegalArgumentException {
		try {
			open(devId);
			int[] ports = getCurrentPorts(vlanId);
			close();
			return ports;
        } catch(Exception nse) {
			if ( m_snmp != null ) close();
            throw new IOException( devId.getIpAddress() 
                        + " " + nse.getMessage());
		}
	}

	/**
	 * Static egress ports of vlanId, read with a single indexed get; a non-OK reply ends as an
	 * IOException.
	 */
	public int[] getStaticPorts(DevID devId, int vlanId) throws IOException, IllegalArgumentException {
		try {
			open(devId);
			int[] ports = getStaticPorts(vlanId);
			close();
			return ports;
        } catch(Exception nse) {
			if ( m_snmp != null ) close();
            throw new IOException( devId.getIpAddress() 
                        + " " + nse.getMessage());
		}
	}

	/**
	 * Static untagged ports of vlanId, with the same single-get path as getStaticPorts.
	 */
	public int[] getUntaggedPorts(DevID devId, int vlanId) throws IOException, IllegalArgumentException {
		try {
			open(devId);
			int[] ports = getStaticUntaggedPorts(vlanId);
			close();
			return ports;
        } catch(Exception nse) {
			if ( m_snmp != null ) close();
            throw new IOException( devId.getIpAddress() 
                        + " " + nse.getMessage());
		}
	}

	/**
	 * Forbidden egress ports of vlanId, with the same single-get path as getStaticPorts.
	 */
	public int[] getForbiddenPorts(DevID devId, int vlanId) throws IOException, IllegalArgumentException {
		try {
			open(devId);
			int[] ports = getStaticForbiddenPorts(vlanId);
			close();
			return ports;
        } catch(Exception nse) {
			if ( m_snmp != null ) close();
            throw new IOException( devId.getIpAddress() 
                        + " " + nse.getMessage());
		}
	}

	public boolean contains(DevID devId, int portNum, int vlanId) throws IOException, IllegalArgumentException {
		return false;
	}

	public void enableTaggedMode(DevID devId, int portNum) throws IOException, IllegalArgumentException {
	}

	public void disableTaggedMode(DevID devId, int portNum) throws IOException, IllegalArgumentException {
	}

	public boolean isTaggedMode(DevID devId, int portNum) throws IOException, IllegalArgumentException {
		return true;
	}

	/**
	 * Creates a VLAN through addVlan(int, String), where a null name is replaced with a generated
	 * one.
	 */
	public void addVlan(DevID devId, int vlanId, String vlanName) throws IOException, IllegalArgumentException {
		try {
			open(devId);
			addVlan(vlanId, vlanName);
			close();
        } catch(Exception nse) {
			if ( m_snmp != null ) close();
            throw new IOException( devId.getIpAddress() 
                        + " " + nse.getMessage());
		}
	}

	public void addVlan(DevID devId, int vlanId, int portNum) throws IOException, IllegalArgumentException {
	}

	public void removeVlan(DevID devId, int vlanId, int portNum) throws IOException, IllegalArgumentException {
	}

	public void removeVlan(DevID devId, int vlanId) throws IOException, IllegalArgumentException {
	}

	/**
	 * A null walk result is treated as a timeout, and a walk that ends in error is logged and
	 * raised as a RuntimeException. Each row yields one VLAN id, so the array length equals the
	 * row count. Callers must have opened the session.
	 */
	protected int[] getCurrentVlans() throws IOException { 

		int[] vlans;

        Msg req = m_snmp.createMsg(m_ftarget);
        req.getPdu().addOid(OID_dot1qVlanCurrentEgressPorts);	
        WalkTable wt = m_snmp.walk(m_ftarget, req);
		if ( null == wt ) {
			throw new IOException( "Timed out" );
		} else if (wt.getEndMsg().isOk() == false) {
            logMesg( wt.getEndMsg().getErrString() );
            throw new RuntimeException( "getCurrentVlans" );
		}
	
		int numVlans = wt.getNumRows();
    	vlans = new int[numVlans];

		for (int i=0; i<numVlans; i++){	
			vlans[i] = getLastNumberFromOid(wt.getOid(i,0).asOidString());
		}
		return vlans;
	}
	
	/**
	 * Same shape as getCurrentVlans but walks the static name column, so only VLANs with a static
	 * row are listed.
	 */
	public int[] getStaticVlans() throws IOException {

		int[] vlans;

        Msg req = m_snmp.createMsg(m_ftarget);
        req.getPdu().addOid(OID_dot1qVlanStaticName); 
        WalkTable wt = m_snmp.walk(m_ftarget, req);
		if ( null == wt ) {
			throw new IOException( "Timed out" );
		} else if (wt.getEndMsg().isOk() == false) {
            logMesg( wt.getEndMsg().getErrString() );
            throw new RuntimeException( "getCurrentVlans" );
         }  
      
       	int numVlans = wt.getNumRows();
        vlans = new int[numVlans];

        for (int i=0; i<numVlans; i++){
			vlans[i] = getLastNumberFromOid(wt.getOid(i,0).asOidString());
          	}
        return vlans;
	}

	/**
	 * Two passes over the status walk. The first counts rows equal to dynamicGvrp so the array can
	 * be sized exactly, and the second fills it. Example: statuses 2, 3, 3 give an array of length
	 * 2 holding the second and third rows' ids.
	 */
	protected int[] getDynamicVlans() throws IOException {
   	
		int[] vlans;
        // Value of dot1qVlanStatus for a VLAN created by GVRP, as opposed to permanent or other
        // entries.
        int dynamicGvrp = 3;

        Msg req = m_snmp.createMsg(m_ftarget);
        req.getPdu().addOid(OID_dot1qVlanStatus);
        WalkTable wt = m_snmp.walk(m_ftarget, req);
        if ( null == wt ) {
            throw new IOException( "Timed out" );
        } else if (wt.getEndMsg().isOk() == false) {
            logMesg( wt.getEndMsg().getErrString() );
            throw new RuntimeException( "getDynamicVlans" );
        }

        int numVlans = wt.getNumRows();
        int numDynVlans = 0;
		
		int type = 0;

        for (int i=0; i<numVlans; i++){
            type = wt.getVal(i,0).asInt();
            if (type == dynamicGvrp) {
				numDynVlans++;
			}	
		}
			

		vlans = new int[numDynVlans];
		int j;
		int idx = 0;
		for (j=0; j<numVlans; j++) {
			type = wt.getVal(j,0).asInt();
            if (type == dynamicGvrp) {
                vlans[idx++] = getLastNumberFromOid(wt.getOid(j,0).asOidString());
            }
        } 
        // Debug trace written to standard output on every call.
        System.out.println("returning from getDynamicVlans" + vlans.length);
		return vlans;
	}

	/**
	 * Walks the whole static name column and scans for the row whose index equals vlanId,
	 * returning its value as a string. Falls through to null when no row matches.
	 */
	protected  String getStaticVlanName(int vlanId) throws IOException { 
	
		String vlanName = null;
		Msg req = m_snmp.createMsg(m_ftarget);
		req.getPdu().addOid(OID_dot1qVlanStaticName);	
		WalkTable wt = m_snmp.walk(m_ftarget, req);
		if ( null == wt ) {
			throw new IOException( "Timed out" );
		} else if (wt.getEndMsg().isOk() == false) {
            logMesg( wt.getEndMsg().getErrString() );
            throw new RuntimeException( "getStaticVlanName" );
		 }  
	  
		int numVlans = wt.getNumRows();
	
		for (int i=0; i<numVlans; i++){
			if ( vlanId == getLastNumberFromOid(wt.getOid(i,0).asOidString()) ) {
				 return wt.getVal(i,0).asString();
			}
		}
		return vlanName;
	}

	/**
	 * Sizes the map by the row count and fills it in one pass, keyed by Integer VLAN id. Needs an
	 * open session.
	 */
	protected  HashMap getStaticVlanNames() throws IOException {

        HashMap vlanNames = null; 
		int vId;
		String vName;
		Msg req = m_snmp.createMsg(m_ftarget);
		req.getPdu().addOid(OID_dot1qVlanStaticName);	
		WalkTable wt = m_snmp.walk(m_ftarget, req);
        if ( null == wt ) {
            throw new IOException( "Timed out" );
        } else if (wt.getEndMsg().isOk() == false) {
            logMesg( wt.getEndMsg().getErrString() );
            throw new RuntimeException( "getStaticVlanNames" );
         }	
		
		int numVlans = wt.getNumRows();
        vlanNames = new HashMap(numVlans);
	
		for (int i=0; i<numVlans; i++){
			vId = getLastNumberFromOid(wt.getOid(i,0).asOidString());
			vName = wt.getVal(i,0).asString();
			vlanNames.put( new Integer(vId), vName );
		}
		return vlanNames;
	}

	/**
	 * Probes the single name instance for vlanId with a get. A non-OK reply whose error is
	 * Msg.MSG_VARBIND_ERR gives false, as does any other RuntimeException from the SNMP calls. Any
	 * other error status is thrown as an IOException and escapes, because the catch covers only
	 * RuntimeException.
	 */
	public boolean isStaticVlan(int vlanId) throws IOException {
        try {
        	Msg req = m_snmp.createMsg(m_ftarget);
        	req.getPdu().addOid(OID_dot1qVlanStaticName+vlanId);
        	Msg resp = m_snmp.get(m_ftarget, req);
        	if (!resp.isOk()) {
                logMesg( resp.getErrString() );
                if (resp.getMsgErr() != Msg.MSG_VARBIND_ERR)
                    throw new IOException( resp.getErrString() );
                throw new RuntimeException("isStaticVlan failed");
            }
        } catch (RuntimeException nse) {
            return false;
        }
        return true;
    }

	/**
	 * Walks the current egress bitmaps and keeps each VLAN whose bitmap has bit portNum-1 set; for
	 * port 9 that is byte 1, mask 0x40. The bitmap is read as a string and tested through
	 * getBitInBitmap(String, int). Neither opens nor closes the session, and wraps any failure in
	 * an IOException with the device address.
	 */
	public int[] getCurrentVlans( DevID devId, int portNum) throws IOException, IllegalArgumentException {

		int[] vlans;
		String vlanStr;
		Vector vlanVect = new Vector();
		try {
			Msg req = m_snmp.createMsg(m_ftarget);
			req.getPdu().addOid(OID_dot1qVlanCurrentEgressPorts);

			WalkTable wt = m_snmp.walk(m_ftarget, req);
        	if ( null == wt ) {
            	throw new IOException( "Timed out" );
        	} else if (wt.getEndMsg().isOk() == false) {
            	logMesg( wt.getEndMsg().getErrString() );
            	throw new RuntimeException( "getCurrentVlans" );
         	}

			int walkSize = wt.getNumRows();

			for (int i=0; i<walkSize; i++) {
				vlanStr = wt.getVal(i,0).asString();
				if ( getBitInBitmap( vlanStr, portNum - 1 ) ) {
					vlanVect.add(new Integer(getLastNumberFromOid(wt.getOid(i,0).asOidString())));
				}
			}

		} catch(Exception nse) {
			throw new IOException( devId.getIpAddress() 
							+ " " + nse.getMessage());
		}
		// Copies the collected Integers into an int array in walk order.
		vlans = new int[vlanVect.size()];
        for (int i=0; i<vlanVect.size(); i++) vlans[i] = ((Integer)vlanVect.get(i)).intValue();
		return vlans;
	}
	
	/**
	 * Static egress counterpart of getCurrentVlans(DevID, int), with the same bit test, the same
	 * error wrapping and no session handling of its own.
	 */
	public int[] getStaticVlans( DevID devId, int portNum) throws IOException, IllegalArgumentException {

        int[] vlans;
        String vlanStr;
        Vector vlanVect = new Vector();
        try {
            Msg req = m_snmp.createMsg(m_ftarget);
            req.getPdu().addOid(OID_dot1qVlanStaticEgressPorts);

            WalkTable wt = m_snmp.walk(m_ftarget, req);
            if ( null == wt ) {
                throw new IOException( "Timed out" );
            } else if (wt.getEndMsg().isOk() == false) {
                logMesg( wt.getEndMsg().getErrString() );
                throw new RuntimeException( "getCurrentVlans" );
            }
            
            	int walkSize = wt.getNumRows();

            	for (int i=0; i<walkSize; i++) {
              		vlanStr = wt.getVal(i,0).asString();
                	if ( getBitInBitmap( vlanStr, portNum - 1 ) ) {
                    	vlanVect.add(new Integer(getLastNumberFromOid(wt.getOid(i,0).asOidString())));
                	}
            	}
        } catch(Exception nse) {
            throw new IOException( devId.getIpAddress()
                            + " " + nse.getMessage());
        }
		vlans = new int[vlanVect.size()];
        for (int i=0; i<vlanVect.size(); i++) vlans[i] = ((Integer)vlanVect.get(i)).intValue();
        return vlans;
    }


	/**
	 * Creates the VLAN with one SET carrying both the static name and RowStatus createAndGo(4) for
	 * index vlanId, so the row is created and named in a single request. A non-OK reply raises a
	 * RuntimeException without logging.
	 */
	public void addVlan(int vlanId, String vlanName) throws Exception {

		// A missing name becomes VLAN-<id>; e.g. vlanId 10 gives VLAN-10.
		if ( vlanName == null )
			vlanName = "VLAN-"+vlanId;

		String dot1qVlanStaticName = OID_dot1qVlanStaticName +""+ vlanId; 
        String dot1qVlanStaticRowStatus = OID_dot1qVlanStaticRowStatus + "" + vlanId; 
		
		Msg req = m_snmp.createMsg( m_ftarget );
		req.getPdu().addVB( dot1qVlanStaticName, new AsnObj(vlanName) );	
		req.getPdu().addVB( dot1qVlanStaticRowStatus, new AsnObj(RS_CREATE_AND_GO) );
		Msg resp = m_snmp.set( m_ftarget, req );
		
		if ( !resp.isOk() ) {
            throw new RuntimeException( "addVlan" );
         }
			
		logMesg( resp.getErrString() );
	}

	/**
	 * Finds the row for vlanId in a full walk of the current egress column and keeps its raw
	 * bytes. If no row matches, it returns an empty array before getPortList is called.
	 */
	public int[] getCurrentPorts( int vlanId) throws Exception, IllegalArgumentException {

		int[] ports;
		byte[] bytes=null;
		Msg req = m_snmp.createMsg(m_ftarget);
		req.getPdu().addOid(OID_dot1qVlanCurrentEgressPorts);
		WalkTable wt = m_snmp.walk(m_ftarget, req);
		if ( null == wt ) {
		    throw new IOException( "Timed out" );
		} else if (wt.getEndMsg().isOk() == false) {
            logMesg( wt.getEndMsg().getErrString() );
            throw new RuntimeException( "getCurrentPorts" );
         }
		int vId;

		int walkSize =  wt.getNumRows();
		for (int i=0;i<walkSize;i++) {
			vId= getLastNumberFromOid(wt.getOid(i,0).asOidString());
			if ( vId == vlanId ) {
				bytes = wt.getVal(i,0).asBytes();
				break;
			}
		}
		if ( bytes == null )
			return new int[0];

		// Only ports listed by getPortList are tested, so bitmap bits beyond those ports are
		// ignored; port p is bit p-1.
		int[] portIdx = getPortList();
		int size = portIdx.length;
	
		// Counting first lets the result array be sized exactly; the second loop fills it in
		// getPortList order.
		int numPortsInVlan = 0;
		for ( int i=0; i<size; i++ ) {
        	if ( getBitInBitmap( bytes, portIdx[i]-1 ) ) {
				numPortsInVlan++;        	
			}
		}
		ports = new int[numPortsInVlan];
		int j=0;
		for ( int i=0; i<size; i++ ) {
            if ( getBitInBitmap( bytes, portIdx[i]-1 ) ) {
				ports[j++] = portIdx[i];
            }
        }

		return ports;
	}
	
	/**
	 * Reads one static egress bitmap by appending vlanId to the column prefix, then filters
	 * getPortList the same way getCurrentPorts does. A non-OK reply is logged and thrown as a
	 * RuntimeException.
	 */
	public int[] getStaticPorts( int vlanId) throws Exception, IllegalArgumentException {

		Msg req = m_snmp.createMsg( m_ftarget );
		req.getPdu().addOid( OID_dot1qVlanStaticEgressPorts + vlanId);
		Msg resp = m_snmp.get( m_ftarget, req);
		if ( resp.isOk() ) {
			Pdu pdu = resp.getPdu();
			pdu.getVal(0).asString();
			byte[] bytes = pdu.getVal(0).asBytes();
			int[] portIdx = getPortList();
	        int size = portIdx.length;
			int numPortsInVlan = 0;
            for ( int i=0; i<size; i++ ) {
                if ( getBitInBitmap( bytes, portIdx[i]-1 ) ) 
                    numPortsInVlan++;
            }
            int[] ports = new int[numPortsInVlan];
            int j=0;
            for ( int i=0; i<size; i++ ) {
                if ( getBitInBitmap( bytes, portIdx[i]-1 ) ) 
                    ports[j++] = portIdx[i];
            }
			return ports;
		} else {
			logMesg( resp.getErrString() );
			throw new RuntimeException("HpStdVlanDevice getStaticPorts failed");
		}
	}
	
	/**
	 * Same decoding as getStaticPorts, applied to the static untagged bitmap.
	 */
	public int[] getStaticUntaggedPorts( int vlanId) throws Exception, IllegalArgumentException {

        Msg req = m_snmp.createMsg( m_ftarget );
        req.getPdu().addOid( OID_dot1qVlanStaticUntaggedPorts + vlanId);
        Msg resp = m_snmp.get( m_ftarget, req);
        if ( resp.isOk() ) {
            Pdu pdu = resp.getPdu();
            byte[] bytes = pdu.getVal(0).asBytes();
            int[] portIdx = getPortList();
            int size = portIdx.length;
            int numPortsInVlan = 0;
            for ( int i=0; i<size; i++ ) {
                if ( getBitInBitmap( bytes, portIdx[i]-1 ) )
                    numPortsInVlan++;
            }
            int[] ports = new int[numPortsInVlan];
            int j=0;
            for ( int i=0; i<size; i++ ) {
                if ( getBitInBitmap( bytes, portIdx[i]-1 ) )
                    ports[j++] = portIdx[i];
            }
            return ports;
        } else {
            logMesg( resp.getErrString() );
            throw new RuntimeException("HpStdVlanDevice getStaticUntaggedPorts failed");
        }
    }

	/**
	 * Same decoding as getStaticPorts, applied to the forbidden egress bitmap.
	 */
	public int[] getStaticForbiddenPorts( int vlanId) throws Exception, IllegalArgumentException {

        Msg req = m_snmp.createMsg( m_ftarget );
        req.getPdu().addOid( OID_dot1qVlanForbidEgressPorts + vlanId);
        Msg resp = m_snmp.get( m_ftarget, req);
        if ( resp.isOk() ) {
            Pdu pdu = resp.getPdu();
            pdu.getVal(0).asString();
			byte[] bytes = pdu.getVal(0).asBytes();
            int[] portIdx = getPortList();
            int size = portIdx.length;
            int numPortsInVlan = 0;
            for ( int i=0; i<size; i++ ) {
                if ( getBitInBitmap( bytes, portIdx[i]-1 ) ) 
                    numPortsInVlan++;
            }
            int[] ports = new int[numPortsInVlan];
            int j=0;
            for ( int i=0; i<size; i++ ) {
                if ( getBitInBitmap( bytes, portIdx[i]-1 ) ) 
                    ports[j++] = portIdx[i];
            }
            return ports;
        } else {
            logMesg( resp.getErrString() );
            throw new RuntimeException("HpStdVlanDevice getStaticForbiddenPorts failed");
        }
    }

    /**
     * Walks the per-port GVRP status column and collects the index, that is the port number, of
     * every row whose value is 2. Requires an open session.
     */
    public int[] getGvrpDisabledPorts() throws IOException {

        Vector portVect = new Vector();
        // dot1qPortGvrpStatus: enabled(1), disabled(2)
        int statusDisabled = 2;
        Msg req = m_snmp.createMsg(m_ftarget);
        req.getPdu().addOid(OID_dot1qPortGvrpStatus);
        WalkTable wt = m_snmp.walk(m_ftarget, req);
        if ( null == wt ) { 
			throw new IOException( "Timed out" );
		} else if (wt.getEndMsg().isOk() == false) {
            logMesg( wt.getEndMsg().getErrString() );
            throw new RuntimeException( "getCurrentVlans" );
        }
        int walkSize =  wt.getNumRows();
		for (int i=0;i<walkSize;i++) {
            int status = wt.getVal(i,0).asInt();
            if ( status == statusDisabled ) 
                portVect.add(new Integer(getLastNumberFromOid(wt.getOid(i,0).asOidString())));
        } 
        int[] ports = new int[portVect.size()];
        for (int i=0; i<portVect.size();i++)  ports[i] = ((Integer)portVect.get(i)).intValue();
        return ports;
    }


	/**
	 * Renders a bitmap string as binary digits, eight per character, high bit first, with a space
	 * after each group; one character 0x40 becomes "01000000 ". Used to show the bitmap in
	 * unitTest1 failure messages.
	 */
	protected static String binStrToStr(String binStr) {

		StringBuffer sb = new StringBuffer();
		int binStrLen = binStr.length()*8;
		for (int i=0; i<binStrLen; i++) {
			if (getBitInBitmap(binStr, i)) {	
				sb = sb.append("1");
			} else {
			
				sb = sb.append("0");
			}
			if (7 == i%8) 
				sb = sb.append(" ");
		}
		return (sb.toString());
	}

	/**
	 * Resolves the VLAN's name first, with its own open and close. It then walks the IP
	 * configuration table for a row whose value equals that name, takes that row's last OID
	 * component as the interface index and reads the admin status column at that index, parsed as
	 * an int.
	 */
	public int getIpType(DevID devId, int vlanId)
                 throws IOException {
        int ipType = -1;
        String vlanName = null;
	// A null name means no static VLAN with this id, and it stops the lookup before any walk.
	vlanName = getVlanName(devId, vlanId);

        logMesg("Vlan name:"+vlanName);
	if (vlanName == null)
	{
		throw new IOException( devId.getIpAddress() +" "+"Vlan Name is null");
	}
		
	try
        {
                open(devId);
		Msg req = m_snmp.createMsg(m_ftarget);
        	req.getPdu().addOid(OID_hpicfIpConfigTable);
        	WalkTable wt = m_snmp.walk(m_ftarget, req);

                if ( null == wt ) {
                        throw new IOException( "Timed out" );
                } else if (wt.getEndMsg().isOk() == false) {
                logMesg( wt.getEndMsg().getErrString() );
                throw new RuntimeException( "getCurrentVlans" );
                }

                int size = wt.getNumRows();
		
		int ifNum = 0;
		for (int i=0;i<size;i++)
		{
			String ifName = wt.getVal(i,0).asString();
			if (ifName.equals(vlanName))
			{
				String temp = wt.getOid(i,0).asOidString();
				// Index just after the last dot; for an OID ending in .37 the parsed number is 37.
				ifNum = temp.lastIndexOf(".")+1;
				temp = temp.substring(ifNum);
				ifNum = Integer.parseInt(temp);
				break;
			}	
		}
		// ifNum stays 0 when no row's value matched the name, which is reported as an unknown
		// VLAN.
		if (ifNum == 0)
			throw new IOException( devId.getIpAddress() +" "+"No such Vlan Name/Id");
		// getSnmpValString returns the value's string form, so a non-numeric value fails in
		// parsing and ends in the catch below.
		ipType = new Integer(getSnmpValString(OID_hpicfIpConfigAdminStatus+ifNum)).intValue();
        } catch(Exception nme){
                        if ( m_snmp != null )
                                close();
                        throw new IOException( devId.getIpAddress()
                                + " " + nme.getMessage());
        }

   	// Closes only on the success path; on errors the catch has already closed the session.
   	close();

	return ipType;
  }				


	/**
	 * Tests bit num of a bitmap held one byte per character: character num/8 with mask 2^(7 -
	 * num%8). Bit 0 is the high bit of the first character, and bit 25 is mask 0x40 of the fourth.
	 * An index past the end throws an IndexOutOfBoundsException subclass, which the second test in
	 * unitTest1 expects.
	 */
	protected static boolean getBitInBitmap( String str, int num ) {
		
		int chr = num/8;
		byte[] bytes = str.getBytes();
		int byt = (int)str.charAt(chr);
		int bit = 7-num%8;
		int byt1 = bytes[chr];
		return (0 != (byt & (int)Math.pow( 2, bit )));
	}

	/**
	 * Same bit addressing on a raw byte array. The byte is sign-extended to int, which does not
	 * change the tested bit for masks up to 0x80.
	 */
	protected static boolean getBitInBitmap( byte[] bytes, int num ) {

        int chr = num/8;
        int byt = bytes[chr];
        int bit = 7-num%8;
        return (0 != (byt & (int)Math.pow( 2, bit )));
	}

	/**
	 * Returns a new string with bit num set. The prefix before character num/8 and the suffix
	 * after it are kept, and that character is rebuilt with the mask ORed in. Setting bit 0 of
	 * 0x40 gives 0xC0, and setting a bit that is already set leaves the string unchanged.
	 */
	protected static String setBitInBitmap( String str, int num ) {

		String s1="";
		String s2="";
		int chr = num/8;
		int byt = (int)str.charAt(chr);
		int bit = 7-num%8;
		if (0 != chr ) s1 = str.substring(0,chr);
		if ( str.length() != chr+1 ) s2 = str.substring( chr+1 );
		byt |= (int)Math.pow( 2, bit );  
		char[] temp = new char[1];
		temp[0] = (char)byt;
		return (s1 + (new String(temp)) + s2);
	}

	/**
	 * Counterpart of setBitInBitmap that clears the bit by ANDing with the inverted mask; clearing
	 * bit 24 of 0xC0 in the fourth character gives 0x40.
	 */
	protected static String resetBitInBitmap( String str, int num ) {
        
		String s1="";
		String s2="";
		int chr = num/8;
		int byt = (int)str.charAt(chr);
		int bit = 7-num%8;
		if (0 != chr ) s1 = str.substring(0,chr);
		if ( str.length() != chr+1 ) s2 = str.substring( chr+1 );
		byt &= (~(int)Math.pow( 2, bit ));
		char[] temp = new char[1];
		temp[0] = (char)byt;
		return (s1 + (new String(temp)) + s2);
	}	
					

	/** Logs the message and exits the process. */
	public static void fail(String s) {
		Object obj = new Object();
		Log.debug(obj, s);
		// Ends the JVM with status -1, so the first failing check in unitTest1 stops all later
		// checks.
		System.exit(-1);
	}

	/** Tests the bitmap get/set/reset helpers.
	 */
	public void unitTest1() {

		Object obj = new Object();
		
		Log.debug(obj, "Unit test bit methods.");

		// Test 1: an all-zero four-character bitmap must report every bit from 0 to 25 clear.
		char[] charArray = { 0x00, 0x00, 0x00, 0x00 };
		String s = new String(charArray);
		for ( int i = 0; i < 26; i++ ) {
			if (getBitInBitmap(s,i)) {
				fail(((this.binStrToStr(s)))+""+i);
			}
		}

		Log.debug(obj, "Passed Test 1");

		// Test 2: with only two characters, bits 16 to 25 fall past the end; the expected
		// IndexOutOfBoundsException is ignored, while any other exception fails.
		charArray = new char[] { 0x00, 0x00 };
		s = new String(charArray);
		for ( int i = 0; i < 26; i++ ) {
			try {
				if (getBitInBitmap(s,i)) {
					fail(((this.binStrToStr(s)))+""+i);
				}
			} catch (IndexOutOfBoundsException e) {
			} catch (Exception e) {
				fail(((this.binStrToStr(s)))+""+i);
			}
		}

		Log.debug(obj, "Passed Test 2");

 	
		// Test 3: 0x40 in the first character is bit 1 and 0xC0 in the fourth is bits 24 and 25,
		// so exactly those three must read as set.
		charArray = new char[] { 0x40, 0x00, 0x00, 0xC0 };
       	s = new String(charArray);
		for ( int i=0; i <26; i++){
			if (        1==i    
							||     24==i
                        ||     25==i
          	) {
				if (!getBitInBitmap(s,i)) {
					fail(((this.binStrToStr(s)))+""+i);
				}  
		 	} else {
				if (getBitInBitmap(s,i)) {
					fail(((this.binStrToStr(s)))+""+i);
				}
			}
		}

		Log.debug(obj, "Passed Test 3");

		// Setting bit 0 makes the first character 0xC0, and clearing bit 24 leaves 0x40 in the
		// fourth, so bits 0, 1 and 25 remain set.
		s = setBitInBitmap(s,0);
		s = resetBitInBitmap(s,24);

		for ( int i=0; i <26; i++){
			if (        0==i
       				||  1==i
                       ||  25==i
          	) {
               	if (!getBitInBitmap(s,i)) {
              	   fail(((this.binStrToStr(s)))+""+i);
				}
			} else {
               	if (getBitInBitmap(s,i)) {
                   fail(((this.binStrToStr(s)))+""+i);
            	}
        	}
		}

		Log.debug(obj, "Passed Test 4");
		// Clearing bits 0 and 1 and swapping 25 for 24 leaves bit 24 alone set.
		s = resetBitInBitmap(s,0);
		s = resetBitInBitmap(s,1);
		s = setBitInBitmap(s,24);
        s = resetBitInBitmap(s,25);
			
		for ( int i = 0; i < 26; i++ ) {
			if (24 == i) {
				if (!getBitInBitmap(s,i)) {
					fail(((this.binStrToStr(s)))+""+i);
				}
			} else {
				if (getBitInBitmap(s,i)) {
					fail(((this.binStrToStr(s)))+""+i);
				}
			}
		}

		Log.debug(obj, "Passed Test 5");
		// Setting bit 25 again gives bits 24 and 25.
		s = setBitInBitmap(s,25);
		for ( int i = 0; i < 26; i++ ) {
			if ( 24==i
         		|| 25==i
       		) {
           		if (!getBitInBitmap(s,i)) {
               		fail(((this.binStrToStr(s)))+""+i);
				}
        	} else {
           		if (getBitInBitmap(s,i)) {
               		fail(((this.binStrToStr(s)))+""+i);
            	}
        	}
    	}

		Log.debug(obj, "Passed Test 6");
    	// Setting bits that are already set must leave the bitmap unchanged.
    	s = setBitInBitmap(s,24);
    	s = setBitInBitmap(s,25);
    	for ( int i = 0; i < 26; i++ ) {
       		if ( 24==i
         		|| 25==i
       		) {
            	
				if (!getBitInBitmap(s,i)) {
               		fail(((this.binStrToStr(s)))+""+i);
					
            	}
        	} else {
            	
				if (getBitInBitmap(s,i)) {
                	fail(((this.binStrToStr(s)))+""+i);
            	}
        	}
    	}

		Log.debug(obj, "Passed Test 7");

	}

	/**
	 * Manual check against a live device: prints the current egress ports of VLANs 1 and 26, each
	 * through getPorts with its own open and close. Exceptions are printed, not rethrown.
	 */
	public void unitTest3(DevID devId) {
	
		int[] ports;
		try {
		
		System.out.println("*** Get all ports for vlan 1");
        ports = getPorts(devId, 1);
        for (int i=0; i<ports.length; i++){
            System.out.print(ports[i]+",");
        }
        System.out.println("");

		int[] dynPorts;	
		System.out.println("*** Get all ports for vlan 26");
        dynPorts = getPorts(devId, 26);
        for (int i=0; i<dynPorts.length; i++){
            System.out.print(dynPorts[i]+",");
        }
        System.out.println("");
	
		System.out.println("*** Done");

		} catch (Exception ex) {
			ex.printStackTrace();
        }
	}

	/**
	 * Single get of one OID, returning the value's string form. Requires an open session and
	 * raises a RuntimeException on a non-OK reply.
	 */
	private String getSnmpValString( String oid ) throws IOException {
		Msg req = m_snmp.createMsg( m_ftarget );
		req.getPdu().addOid( oid );
		Msg resp = m_snmp.get( m_ftarget, req);
		String value = "";

		if ( resp.isOk() ) {
			Pdu pdu = resp.getPdu();
			
			value = pdu.getVal(0).stringValue();
				
			return value;
		} else {
			logMesg( resp.getErrString() );
			throw new RuntimeException( "getSnmpValString failed" );
		}
	}

	/**
	 * Command-line entry that runs unitTest3 against the address given as the first argument. With
	 * two or more arguments, the second is read as the community string.
	 */
	public static void main(String[] args) {
		String ipAddr="";
		String commStr="public";
		if ( args.length >= 2 ) {
			ipAddr = args[0];
			commStr = args[1];		
		}

		try {
			HpStdVlanDevice dev = new HpStdVlanDevice();
			DevID id = new DevID(InetAddress.getByName(ipAddr), "");
			dev.unitTest3(id);
		} catch (Exception ex) {
			System.out.println("Failed: " + ex.getMessage());
			ex.printStackTrace();
		}
	}

	public void setSnmpInfo(String ipAddr, String readComName, String writeComName)
	{

	}
}
