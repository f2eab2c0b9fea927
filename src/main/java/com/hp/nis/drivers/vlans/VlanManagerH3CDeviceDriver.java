/*
 * Configures VLANs on a switch over SNMP. Each working public method checks its arguments and
 * opens the inherited session through init. It then sends get, set or walk requests against
 * private and standard bridge MIB columns, indexed by VLAN id, ifIndex or port. Failures become a
 * numeric error value on a VlanManagerErrorStatus, and the session is closed before the method
 * returns. The shared state is the inherited m_snmp session and m_ftarget target, so calls on one
 * instance share one session. Port membership is changed by reading an octet-string bitmap,
 * setting one bit with hybridValue or unTaggedValue, and writing the bitmap back. Many interface
 * methods return error value 9, null, false or zero without contacting the device.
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
import java.util.Vector;

/**
 * Implements the VLAN driver interface on top of GenDevice, which supplies m_snmp, m_ftarget,
 * open, close, getString and getSysObjId as used below.
 */
public class VlanManagerH3CDeviceDriver extends GenDevice implements
		VlanManagerDriverInterface {
	
	/**
	 * Prefix of the private subtree. The constants below are built by string concatenation, and
	 * each call appends its instance suffix (VLAN id, ifIndex or port) after a dot.
	 */
	public static final String OID = ".1.3.6.1.4";
	
	public static final String OID_H3C = OID + ".1" + ".2011";  // 1.3.6.1.4.1.2011
	
	public static final String OID_lanSw = OID_H3C  + ".2.23";  // 1.3.6.1.4.1.2011.2.23
	
	public static final String OID_hwLswVlanMngObject = OID_lanSw + ".1.2.1";
	/* 
	 *  .1.3.6.1.4.1.2011.2.23.1.2.1
	 *  Branches used below:
	 *  		hwLswVlanMngEntry // .1.1
	 *  				hwdot1qVlanIndex // 1
	 *  				hwdot1qVlanName // 2
	 *  				hwdot1qVlanPorts // 3
	 *  				hwdot1qVlanType // 4
	 *  				hwdot1qVlanRowStatus // 13
	 *  		hwVlanInterfaceEntry // .2.1
	 *  				hwdot1qVlanIpAddress // 3
	 *  				hwdot1qVlanIpAddressMask // 4
	 *  				hwVlanInterfaceAdminStatus // 5
	 *  				hwInterfaceRowStatus // 7
	 *  				hwVlanInterfaceIpMethod // 8
	 */
	static final String OID_hwdot1qVlanIndex = OID_hwLswVlanMngObject + ".1.1.1";
	
	/**
	 * Name column of the VLAN table. createVlan and setVlanName write it with the VLAN id as the
	 * row index, and getVlanName reads it.
	 */
	static final String OID_hwdot1qVlanName = OID_hwLswVlanMngObject + ".1.1.2";
	
	/**
	 * Row status of the VLAN row. createVlan writes RS_CREATE_AND_GO and deleteVlan writes
	 * RS_DESTROY, the standard RowStatus createAndGo and destroy values.
	 */
	static final String OID_hwdot1qVlanRowStatus = OID_hwLswVlanMngObject + ".1.1.13";
	
	/**
	 * Row status of the VLAN interface row that shares the VLAN's index. createVlan and
	 * setVlanIpAddress create it, and setVlanIpAddress destroys it for ipType 3 or after a failed
	 * set.
	 */
	static final String OID_hwInterfaceRowStatus = OID_hwLswVlanMngObject + ".2.1.7";
	
	/**
	 * The address and mask columns take IPADDRESS-typed values built from dotted strings in
	 * setVlanIpAddress.
	 */
	static final String OID_hwdot1qVlanIpAddress = OID_hwLswVlanMngObject + ".2.1.3";
	
	static final String OID_hwdot1qVlanIpAddressMask = OID_hwLswVlanMngObject + ".2.1.4";
	
	static final String OID_hwVlanInterfaceAdminStatus = OID_hwLswVlanMngObject + ".2.1.5";

	/**
	 * setVlanIpAddress writes 1 together with a static address and 2 for ipType 2.
	 */
	static final String OID_hwVlanInterfaceIpMethod = OID_hwLswVlanMngObject + ".2.1.8";

	/* 
	 * Hybrid port VLAN lists: Low is used for VLANs 1-2048,
	 * High for VLANs 2049-4094.
	 */
	static final String OID_hwifHybridTaggedVlanListLow = OID_lanSw + ".1.1.3.1.2";
	
	static final String OID_hwifHybridTaggedVlanListHigh = OID_lanSw + ".1.1.3.1.3";
	
	static final String OID_hwifHybridUnTaggedVlanListLow = OID_lanSw + ".1.1.3.1.4";
	
	static final String OID_hwifHybridUnTaggedVlanListHigh = OID_lanSw + ".1.1.3.1.5";
	
	/**
	 * Port bitmap of a VLAN, indexed by VLAN id. setUntaggedPorts ORs one port bit into it for
	 * ports that are not hybrid.
	 */
	static final String OID_hwdot1qVlanPorts = OID_hwLswVlanMngObject + ".1.1.3";
	
	/**
	 * makeVlanPrimary writes a GAUGE-typed 4 into this column.
	 */
	static final String OID_hwdot1qVlanType = OID_hwLswVlanMngObject + ".1.1.4";

	/* 
	 * Port link type; the value 3 marks a hybrid port.
	 */
	static final String OID_hwifVLANType = OID_lanSw + ".1.1.1.1.5";
	
	
	/**
	 * Standard Q-BRIDGE port table columns, indexed by bridge port. getPortVlanAttributes reads
	 * all three in one GET.
	 */
	static final String OID_dot1qPortIngressFiltering = ".1.3.6.1.2.1.17.7.1.4.5.1.3";
	
	static final String OID_dot1qPortAcceptableFrameTypes = ".1.3.6.1.2.1.17.7.1.4.5.1.2";
	
	static final String OID_dot1qPortGvrpStatus = ".1.3.6.1.2.1.17.7.1.4.5.1.4";
	
	/**
	 * ifTable columns indexed by ifIndex. setUntaggedPorts reads the description to find a port
	 * number, and getPortState reads the operational status.
	 */
	static final String OID_ifDescr = ".1.3.6.1.2.1.2.2.1.2";
	
	static final String OID_ifOperStatus = ".1.3.6.1.2.1.2.2.1.8";
	
	/**
	 * Global GVRP scalar, always addressed with the ".0" instance suffix and written with
	 * ENABLE_GVRP or DISABLE_GVRP.
	 */
	static final String OID_dot1qGvrpStatus = ".1.3.6.1.2.1.17.7.1.1.5";
	
	/**
	 * Standard RowStatus codes written to the VLAN and interface row status columns.
	 */
	public static final int RS_CREATE_AND_GO=4;
	public static final int RS_DESTROY=6;

	/**
	 * Values written to the global GVRP scalar.
	 */
	public static final int ENABLE_GVRP = 1;
	public static final int DISABLE_GVRP = 2;

	/**
	 * Fallback SNMP settings used in init when the DevID reports zero for timeout or retries.
	 */
	public static final int s_timeOut = 2000;
	public static final int s_retries = 2;

	protected int m_timeOut = s_timeOut;
	protected int m_retries = s_retries;
	
	
    public VlanManagerH3CDeviceDriver() {
    }
    /**
     * Opens the SNMP session only when m_snmp is null. It returns a status carrying the device's
     * host address, with error value 3 when open throws. Callers test for a non-zero error value
     * before touching m_snmp.
     */
    private VlanManagerErrorStatus init(DevID devId, TracerIF t)
    {
        String ipAddress = null;
        String readCommunity = devId.getSnmpReadCommunityName();
        String writeCommunity = devId.getSnmpWriteCommunityName();
        int timeOut = devId.getSnmpTimeout();
        int numRetries = devId.getSnmpRetry();
        
        
        if(timeOut == 0)
                timeOut = m_timeOut;
        if(numRetries == 0)
                numRetries = m_retries;
        
        ipAddress = devId.getAddress().getHostAddress();
        VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
        
        String content = null;
        if(devId.getSnmpReadCommunityName() != null) 
        {
        	readCommunity = devId.getSnmpReadCommunityName();
        }
        if(devId.getSnmpWriteCommunityName() != null) 
        {
        	writeCommunity = devId.getSnmpWriteCommunityName();
        }
        
        try 
        {
                // Because open is skipped when a session already exists, a session left open by
                // getPortState after a successful read is reused by the next call to init.
                if (m_snmp == null)
                	this.open(devId);
        }
        catch(Exception nme)
        {
            // The exception is not rethrown. The caller sees only error value 3, then closes and
            // returns this status unchanged.
            errorMsg.setErrorVal(3);
            content = "snmp init error";
            stackTrace(5, content, nme, t);
            
        }
        return errorMsg;
    }    
    
	/**
	 * Creates a VLAN in one SET request that creates the VLAN row, names it and creates its
	 * interface row. VLAN ids 0 and above 4094, or a null name, give 28; VLAN 1 gives 27; both are
	 * returned before any SNMP traffic. A timeout gives 2 with the timed-out flag set. Other
	 * failures map the error index to 27, 18 or 1, and an exception gives 1.
	 */
	public VlanManagerErrorStatus createVlan(int vlanId,String vlanName, DevID devId, TracerIF tracerObj) 
	{
		String content = null;
		String ipAddress = devId.getIpAddress();
		VlanManagerErrorStatus errorMsg = null;
		try
		{
			if((vlanId == 0) || (vlanName == null)  || ( vlanId > 4094))
			{
				errorMsg = new VlanManagerErrorStatus(ipAddress);
				errorMsg.setErrorVal(28);
				return errorMsg;
			}
			if(vlanId == 1)
			{
				errorMsg = new VlanManagerErrorStatus(ipAddress);
				errorMsg.setErrorVal(27);
				return errorMsg;
			}

			errorMsg = init(devId, tracerObj);
			if(errorMsg.getErrorVal() != 0)
			{
				close();
				return  errorMsg;
			}
			
//			Set the VLAN row status as RS_CREATE_AND_GO(4) for first time set.
			Msg set = m_snmp.createMsg(m_ftarget);
			// The row status varbind must stay first and the name second, because the error-index
			// mapping below depends on this order. A failure on the third varbind, the interface
			// row, has index 3 and reports 1.
			set.getPdu().addVB(OID_hwdot1qVlanRowStatus + "." + vlanId, new AsnObj(RS_CREATE_AND_GO));
			set.getPdu().addVB(OID_hwdot1qVlanName + "." + vlanId, new AsnObj(vlanName));
			set.getPdu().addVB(OID_hwInterfaceRowStatus + "." + vlanId, new AsnObj(RS_CREATE_AND_GO));
			
			Msg resp = m_snmp.set(m_ftarget, set);

//  		verify the status of set operation 
			if (!resp.isOk())
			{
				trace(5, "VlanManagerH3C:set in createVlan method failed", tracerObj);
				// Timeout is checked before the error index, since a timed-out request carries no
				// useful index. A timeout reports 2.
				if (this.didOperationTimeout(resp)) 
				{
					errorMsg.setTimedOut(true);
					errorMsg.setErrorVal(2);
				}
				else
				{
					// The SNMP error index is the 1-based position of the failing varbind: 1 is
					// the VLAN row status (27), 2 is the name (18). Any other index gives 1.
					int index = resp.getPdu().getErrIndex();
					
					if(index == 1)
					{
						errorMsg.setErrorVal(27);
					}
					else if(index == 2)
					{
						errorMsg.setErrorVal(18);
					}
					else
					{
						errorMsg.setErrorVal(1);
					}
					content = "VlanManagerH3C: set in createVlan method failed" + " :errorStatus " + resp.getPdu().getErrStatus() + " : Error Index : " + resp.getPdu().getErrIndex();
					 trace(5, content, tracerObj);
				}			               
			}	
		}	
		catch(Exception nme)
		{
			content = "VlanManagerH3C: exception in createVlan method";
			stackTrace(5, content, nme, tracerObj);
			errorMsg.setErrorVal(1);
		}      	
		// Reached on success, on SET failure and after an exception, so the session is closed on
		// every path past init.
		close();       
		return errorMsg;
	}
	
	/**
	 * Destroys the VLAN row with a single RowStatus destroy write. The interface row with the same
	 * index is not touched. VLAN 0 or above 4094 gives 28, and VLAN 1 gives 11. Unlike createVlan,
	 * close is called before these early returns as well. Any failed SET gives 11, with the
	 * timed-out flag set on timeout; an exception gives 1.
	 */
	public VlanManagerErrorStatus deleteVlan(int vlanId, DevID devId, TracerIF tracerObj) 
	{
		String content = null;
		trace(1, "VlanManagerH3C: Start of deleteVlan ", tracerObj) ;
		VlanManagerErrorStatus errorMsg = null;
		String ipAddress = devId.getIpAddress();
		try
		{
			if((vlanId == 0) || (vlanId > 4094))
			{
				this.close();	
				errorMsg = new VlanManagerErrorStatus(ipAddress);
				errorMsg.setErrorVal(28);
				return errorMsg;
			}

			if(vlanId == 1)
			{
				this.close();	
				errorMsg = new VlanManagerErrorStatus(ipAddress);
				errorMsg.setErrorVal(11);
				return errorMsg;
			}
			
			errorMsg = init(devId, tracerObj);
			if(errorMsg.getErrorVal() != 0)
			{
				this.close();
				return errorMsg;
			}

			Msg set = m_snmp.createMsg(m_ftarget);
			set.getPdu().addVB(OID_hwdot1qVlanRowStatus + "." + vlanId, new AsnObj(RS_DESTROY));
			Msg resp = m_snmp.set(m_ftarget, set);			

            if (!resp.isOk()) 
            {
            	trace(5, "VlanManagerH3C: set in deleteVlan method failed", tracerObj);
            	errorMsg.setErrorVal(11);
            	if(this.didOperationTimeout(resp))
            	{
            		trace(5, "VlanManagerH3C: set in deleteVlan method timed out", tracerObj) ;
            		errorMsg.setTimedOut(true);
            	}
            	else
            	{
					content = "VlanManagerH3C: set in deleteVlan method failed :errorStatus "+  resp.getPdu().getErrStatus() + " : Error Index : " + resp.getPdu().getErrIndex();
					trace(5, content, tracerObj);
            	}				
            }	
		}
		catch(Exception nme)
		{
			content = "exception in deleteVlan method";
			stackTrace(5, content, nme, tracerObj);
			errorMsg.setErrorVal(1);
		}
		close();
		trace(1, "VlanManagerH3C: End of deleteVlan ", tracerObj) ;
		return errorMsg;
	}    
	
	/**
	 * The decision rests only on getMsgErr matching Msg.MSG_TIMEOUT. The error string is fetched
	 * but plays no part in the result.
	 */
	private boolean didOperationTimeout(Msg message) 
	{
		String errorString = null;
		int msgErr = 0;
		errorString = message.getErrString();
		msgErr = message.getMsgErr();
		
		if(msgErr == Msg.MSG_TIMEOUT)
		{
                return true;
		}
		return false;
	}	
	
	public VlanManagerErrorStatus setVlanIpAddress(String vlanIpAddress, String vlanIpMask, String oldVlanIpAddress,
									String defGatewayIp, String vlanName, int vlanId, int ipType, DevID devId,TracerIF tracerObj)
	{
		trace(5, "VlanManagerH3C:Start of setVlanIpAddress: vlanIpAddress = " + vlanIpAddress, tracerObj);
		trace(5, "VlanManagerH3C:vlanIpMask = " + vlanIpMask, tracerObj);
		trace(5, "VlanManagerH3C:oldVlanIpAddress = " + oldVlanIpAddress, tracerObj);
		trace(5, "VlanManagerH3C:vlanName = " + vlanName, tracerObj);
		trace(5, "VlanManagerH3C:vlanId = " + vlanId, tracerObj);
		
		String ipAddress = devId.getIpAddress();
		VlanManagerErrorStatus errorMsg = null;
		
		String content = "IPTYPE is :" + ipType;
		trace(8, content, tracerObj);
		
		// Only ipType 1 validates the address. A name that InetAddress.getByName cannot resolve
		// gives 29.
		if(ipType == 1)
		{
			try
			{
				InetAddress.getByName(vlanIpAddress);
			}
			catch (UnknownHostException uhe)
			{
				System.err.println("VlanMangerH3C:setIpAddress:UnknownHostException" + uhe);
				errorMsg = new VlanManagerErrorStatus(ipAddress);
				errorMsg.setErrorVal(29);
				return errorMsg;
			}
		
			// getByName accepts null and returns a loopback address, so this later check is what
			// rejects a null address or mask with 29.
			if((vlanIpAddress == null) || (vlanIpMask == null))
			{
				errorMsg = new VlanManagerErrorStatus(ipAddress);
				errorMsg.setErrorVal(29);
				return errorMsg;
			}
		}
		
		// This check applies to every ipType. Unlike createVlan, there is no upper bound on vlanId
		// here; an id that is not on the device is caught by the walk below.
		if((vlanId == 0) || (vlanName == null))
		{
			errorMsg = new VlanManagerErrorStatus(ipAddress);
			errorMsg.setErrorVal(28);
			return errorMsg;
		}

		try 
		{
			errorMsg = init(devId, tracerObj);
			if(errorMsg.getErrorVal() != 0)
			{
				close();
				return errorMsg;
			}

			// Walks the VLAN index column and stops at the first row whose value equals vlanId. A
			// VLAN not in the table gives error value 12.
			Msg req = m_snmp.createMsg(m_ftarget);
			req.getPdu().addOid(OID_hwdot1qVlanIndex);
				
			// The walk returns one row per VLAN on the device. Column 0 of each row holds the
			// index value compared below.
			WalkTable rsp = m_snmp.walk(m_ftarget, req);
			
			int vlanIndex = 0;
			int nRows = rsp.getNumRows();
			for(int i=0; i<nRows; i++)
			{
				vlanIndex = rsp.getVal(i,0).asInt();	
				if(vlanIndex == vlanId)
				{
					break;
				}										
			}
						
			// With no match, vlanIndex holds the last row's value, or stays 0 when the table is
			// empty. A 0 cannot equal vlanId because 0 was rejected earlier, so an empty table
			// also gives 12.
			if(vlanIndex != vlanId)
			{  
				errorMsg.setErrorVal(12);
				close();
				return errorMsg;
			}
		
			/* Update the VLAN IP Address */

			Msg resp = null;
			
			// The walk request is reused for the sets. clearVBs removes the walked OID so that
			// only the set varbinds are sent.
			req.getPdu().clearVBs();
			/* First create the VLAN interface row */
			req.getPdu().addVB(OID_hwInterfaceRowStatus + "." + vlanIndex, new AsnObj(RS_CREATE_AND_GO));
			// The response to this create is overwritten by the next set, so a failure here does
			// not by itself end the method.
			resp = m_snmp.set(m_ftarget, req);
			
			if("0.0.0.0".equals(vlanIpAddress) && ipType == 1 || ipType == 0)	
			{
				req.getPdu().clearVBs();
				req.getPdu().addVB(OID_hwVlanInterfaceAdminStatus + "." + vlanIndex, new AsnObj(2));
			}
			else if (ipType == 1) 
			{
				content = "IP: " + vlanIpAddress;
				trace(5, content, tracerObj);
				content = "MASK: " + vlanIpMask;
				trace(5, content, tracerObj);
				req.getPdu().clearVBs();
			
				AsnObj ipAddrObj = new AsnObj();
				ipAddrObj.set(AsnObj.IPADDRESS, vlanIpAddress);
				AsnObj maskAddrObj = new AsnObj();
				maskAddrObj.set(AsnObj.IPADDRESS, vlanIpMask);
	    	
				/* Set the address, mask, admin status and IP method on the VLAN interface. */
				req.getPdu().addVB(OID_hwdot1qVlanIpAddress + "." + vlanIndex, ipAddrObj);
				req.getPdu().addVB(OID_hwdot1qVlanIpAddressMask + "." + vlanIndex, maskAddrObj);
				req.getPdu().addVB(OID_hwVlanInterfaceAdminStatus + "." + vlanIndex, new AsnObj(1));
				req.getPdu().addVB(OID_hwVlanInterfaceIpMethod + "." + vlanIndex, new AsnObj(1));
	    	
	
			} 
			else if(ipType == 2)
			{
				req.getPdu().clearVBs();
				req.getPdu().addVB(OID_hwVlanInterfaceIpMethod + "." + vlanIndex, new AsnObj(2));
				req.getPdu().addVB(OID_hwVlanInterfaceAdminStatus + "." + vlanIndex, new AsnObj(1));
			}
			else if(ipType == 3)
			{
				req.getPdu().clearVBs();
				req.getPdu().addVB(OID_hwInterfaceRowStatus + "." + vlanIndex, new AsnObj(RS_DESTROY));

			}
			resp = m_snmp.set(m_ftarget, req);
			// When set returns null, a second request writes admin status 2, and its response is
			// the one checked below.
			if(resp == null) 
			{
				req.getPdu().clearVBs();
				req.getPdu().addVB(OID_hwVlanInterfaceAdminStatus + "." + vlanIndex, new AsnObj(2));
				resp = m_snmp.set(m_ftarget, req);
			}
			
		    // After a failed set, the interface row is destroyed and error value 17 is recorded.
		    // The timeout test and the logged status then use the response of that destroy
		    // request, not the response of the failed set.
		    if (!resp.isOk()) {
			trace(5, "VlanManagerH3C:setVlanIpAddress:set in setVlanIpAddress method failed", tracerObj);
			req.getPdu().clearVBs();
			req.getPdu().addVB(OID_hwInterfaceRowStatus + "." + vlanIndex, new AsnObj(RS_DESTROY));
			resp = m_snmp.set(m_ftarget, req);
			errorMsg.setErrorVal(17);
			if (this.didOperationTimeout(resp)) {
			    errorMsg.setTimedOut(true);
				}
				else
				{
					content = "VlanManagerH3C:setVlanIpAddress:set in setVlanIpAddress method failed :errorStatus " +resp.getPdu().getErrStatus()+ " : Error Index : " + resp.getPdu().getErrIndex();
					trace(5, content, tracerObj);
				}
			}
			else
			{
				trace(5, "VlanManagerH3C:set in setVlanIpAddress method passed", tracerObj);
			}
		}
		catch(Exception nme)
		{
			System.err.println("VlanManagerH3C:SetVlanIpAddress:Exception : " + nme);
			content = "exception in setNotUsedPorts method";
			stackTrace(5, content, nme, tracerObj);
			errorMsg.setErrorVal(1);
		}
		close();
		trace(5, "End of setVlanIpAddress ", tracerObj) ;
		return errorMsg;
	}     
	
	/**
	 * Writes the name column for an existing VLAN id in a single SET. A null name, VLAN 0 or VLAN
	 * above 4094 gives 28. A failed set gives 18, with the timed-out flag set on timeout.
	 */
	public VlanManagerErrorStatus setVlanName(int vlanId, String vlanName, DevID devId, TracerIF tracerObj) 
	{
		String content = null;
		trace(1, "VlanManagerH3C: setVlanName :" + vlanName, tracerObj) ;
		String ipAddress = devId.getIpAddress();
		VlanManagerErrorStatus errorMsg = null;
		if((vlanName == null) || (vlanId == 0) || ( vlanId > 4094))
		{
			errorMsg = new VlanManagerErrorStatus(ipAddress);	
			errorMsg.setErrorVal(28);
			return errorMsg;
		}

		try 
		{
			errorMsg = init(devId, tracerObj);
			if(errorMsg.getErrorVal() != 0)
			{
				close();
				return errorMsg;
			}

			Msg set = m_snmp.createMsg(m_ftarget);
			
			set.getPdu().addVB(OID_hwdot1qVlanName + "." + String.valueOf(vlanId), new AsnObj(vlanName));

			Msg resp = m_snmp.set(m_ftarget, set);

            if (!resp.isOk()) 
            {
            	trace(5, "VlanManagerH3C: set in setVlanName method failed", tracerObj);
				errorMsg.setErrorVal(18);
				if (this.didOperationTimeout(resp)) {
					trace(5, "set in setVlanName method timed out", tracerObj);
				errorMsg.setTimedOut(true);
				}
				else
				{
					content = "VlanManagerH3C: set in setVlanName method failed :errorStatus " + resp.getPdu().getErrStatus() + " : Error Index : " + resp.getPdu().getErrIndex();
					trace(5, content, tracerObj);
	            }
            }
		}	
		catch(Exception nme)
		{
			content = "VlanManagerH3C:exception in setVlanName method";
			stackTrace(5, content, nme, tracerObj);
			errorMsg.setErrorVal(1);
		}
		close();			
		return errorMsg;
	} 
		
	/**
	 * Returns only a status. It is 0 when the inherited getString read of the name column does not
	 * throw, 38 when it throws, and 28 for VLAN 0 or above 4094.
	 */
	public VlanManagerErrorStatus getVlanName(int vlanId, DevID devId, TracerIF tracerObj) 
	{
		String content = null;
		String ipAddress = devId.getIpAddress();
		VlanManagerErrorStatus errorMsg = null;
		if((vlanId == 0) || ( vlanId > 4094))
		{
			errorMsg = new VlanManagerErrorStatus(ipAddress);
			errorMsg.setErrorVal(28);
			return errorMsg;					
		}
			
		try 
		{
			errorMsg = init(devId, tracerObj);
			if(errorMsg.getErrorVal() != 0)
			{
				close();
				return errorMsg;
			}
			
    		this.getString(OID_hwdot1qVlanName + "." + String.valueOf(vlanId));		
    				
		}	
		catch(Exception nme)
		{
			content = "VlanManagerH3C: exception in getVlanName method";
			stackTrace(7, content, nme, tracerObj);
			
			nme.toString();
			
			errorMsg.setErrorVal(38);
		}		
		close();			
		return errorMsg;
	}
	
	/**
	 * Every trace in this class goes through here or stackTrace. A null tracer is allowed, and the
	 * message is then dropped.
	 */
	protected void trace(int severity, String content, TracerIF traceObj) {
		if(traceObj != null) {
			traceObj.trace(severity, content);
		}
	}
	
	protected void stackTrace(int severity, String msg, Throwable exception, TracerIF traceObj) {
		if(traceObj != null) {
			traceObj.stackTrace(severity, msg, exception);
		}
	}

	/**
	 * Writes DISABLE_GVRP to the global GVRP scalar. A failed set gives 24 and an exception gives
	 * 1.
	 */
	public VlanManagerErrorStatus disableGvrpOnDevice(DevID devId, TracerIF tracerObj)
	{
		String content = null;
		VlanManagerErrorStatus errorMsg = null;
		String ipAddress = devId.getIpAddress();

		try
		{
			errorMsg = init(devId, tracerObj);
			if(errorMsg.getErrorVal() != 0)
			{
			this.close();
			return errorMsg;
			}
			Msg set = m_snmp.createMsg(m_ftarget);
			set.getPdu().addVB(OID_dot1qGvrpStatus + ".0", new AsnObj(DISABLE_GVRP));
			Msg resp = m_snmp.set(m_ftarget, set);
			if (!resp.isOk())
			{
				trace(5, "VlanManagerH3C: set in disableGvrpOnDevice  method failed", tracerObj);
				errorMsg.setErrorVal(24);
				if (this.didOperationTimeout(resp))
				{
					trace(5, "VlanManagerH3C: set in disableGvrpOnDevice  method timed out", tracerObj);
					errorMsg.setTimedOut(true);
				}
				else
				{
					content = "VlanManagerH3C: set in disableGvrpOnDevice  method failed :errorStatus " + resp.getPdu().getErrStatus() + " : Error Index : " + resp.getPdu().getErrIndex();
					trace(5, content, tracerObj);
				}
			}
		}
		catch(Exception nme)
		{
			content = "VlanManagerH3C: exception in disableGvrpOnDevice method";
			stackTrace(5, content, nme, tracerObj);
			errorMsg.setErrorVal(1);
		}
				
		close();	
		return errorMsg;
	} 
	
	/**
	 * Does not contact the device. It always returns error value 9 and traces at severity 7.
	 */
	public VlanManagerErrorStatus disableVlanOnDevice(DevID devId, TracerIF tracerObj)
	{
		String content = null;
		String ipAddress = devId.getIpAddress();
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
		errorMsg.setErrorVal(9);
		
		content = "VlanManagerH3C:disableVlanOnDevice: METHOD_UNSUPPORTED_ERROR";
		trace(7, content, tracerObj);

		return errorMsg;
	} 
	
	/**
	 * Mirror of disableGvrpOnDevice that writes ENABLE_GVRP. A failed set gives 23 instead of 24.
	 */
	public VlanManagerErrorStatus enableGvrpOnDevice(DevID devId, TracerIF tracerObj)
	{
		String content = null;
		VlanManagerErrorStatus errorMsg = null;
		String ipAddress = devId.getIpAddress();
		try
		{
			errorMsg = init(devId, tracerObj);
			if(errorMsg.getErrorVal() != 0)
			{
			this.close();
			return errorMsg;
			}
			Msg set = m_snmp.createMsg(m_ftarget);
			set.getPdu().addVB(OID_dot1qGvrpStatus + ".0", new AsnObj(ENABLE_GVRP));
			Msg resp = m_snmp.set(m_ftarget, set);
			if (!resp.isOk())
			{
				trace(5, "VlanManagerH3C:set in enableGvrpOnDevice method failed", tracerObj);
				errorMsg.setErrorVal(23);
				if (this.didOperationTimeout(resp))
				{
					trace(5, "VlanManagerH3C:set in enableGvrpOnDevice method timed out", tracerObj);
					errorMsg.setTimedOut(true);
				}
				else
				{
				content = "VlanManagerH3C: set in enableGvrpOnDevice method failed :errorStatus " + resp.getPdu().getErrStatus() + " : Error Index : " + resp.getPdu().getErrIndex();
				trace(5, content, tracerObj);
				}
			}
		}
		catch(Exception nme)
		{
			content = "VlanManagerH3C:exception in enableGvrpOnDevice method";
			stackTrace(5, content, nme, tracerObj);
			errorMsg.setErrorVal(1);
		}
		close();
		return errorMsg;
	} 
	
	
	public VlanManagerErrorStatus enableVlanOnDevice(DevID devId, TracerIF tracerObj)
	{
		String content = null;
		String ipAddress = devId.getIpAddress();
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
		errorMsg.setErrorVal(9);
		
		content = "VlanManagerH3C: " +
				"enableVlanOnDevice:METHOD_UNSUPPORTED_ERROR"
				;
			trace(7, content, tracerObj);

		return errorMsg;
	} 


	/**
	 * Always returns an empty Vector. The status with value 9 is local, and the errMsg argument is
	 * left untouched.
	 */
	public Vector getAllClientVlans(DevID devId, TracerIF t, VlanManagerErrorStatus errMsg) {
		String content = null;
		String ipAddress = devId.getAddress().getHostAddress();
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
		errorMsg.setErrorVal(9);
		
		content = "VlanManagerH3C:" +
        		"getAllClientVlans :METHOD_UNSUPPORTED_ERROR"
				;			
			trace(8, content, t);
			return new Vector();
	}
	
	/**
	 * Returns null without contacting the device, as do the IGMP and VLAN-limit methods below; the
	 * int variants return 0.
	 */
	public Vector getAllSecondaryIPAddress(DevID devId, TracerIF tracerObj,
			String vlanName) {
		return null;
	}
	
	public PropertyDB getIGMPParameters(DevID devId, TracerIF tracerObj) {
		return null;
	}
	
	public int getIGMPPortForcedLeaveState(DevID devId, TracerIF tracerObj,
			int vlanId, int ifIndex) {
		return 0;
	}
	
	public int getIGMPPortIpMcastState(DevID devId, TracerIF tracerObj,
			int vlanId, int ifIndex) {
		return 0;
	}
	
	public int getIGMPPriority(DevID devId, TracerIF tracerObj, int vlanId) {
		return 0;
	}
	
	public int getIGMPQuerier(DevID devId, TracerIF tracerObj, int vlanId) {
		return 0;
	}
	
	public int getIGMPState(DevID devId, TracerIF tracerObj, int vlanId) {
		return 0;
	}
	
	public VlanManagerErrorStatus getMaxVlanLimit(DevID devId,
			TracerIF tracerObj, Vector dataContainer) {
		return null;
	}
	
	public VlanManagerErrorStatus getMaxVlansConfigured(DevID devId,
			TracerIF tracerObj, Vector dataContainer) {
		return null;
	}

	/**
	 * Reads ifOperStatus for one ifIndex and returns its integer value, or -1 on failure or
	 * exception. The session is opened only if none exists and is closed only on failure, so after
	 * a success it stays open for later calls. The local error status is never returned.
	 */
	public int getPortState(DevID devId, TracerIF tracerObj, int ifIndex) 
	{
		int portState = -1;
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(devId.getIpAddress());
		String ipAddress = devId.getIpAddress();
		
		try 
		{
			if (m_snmp == null) 
			{
				 errorMsg = init(devId, tracerObj);
					if (errorMsg.getErrorVal() != 0) {
						close();
						trace(1, "VlanManagerH3C:getPortState:unable to initialize snmp object", tracerObj);
						return portState;
					}
			}
			// Example: ifIndex 5 gives ".1.3.6.1.2.1.2.2.1.8.5".
			String oid = OID_ifOperStatus + "." + new Integer(ifIndex).toString();
			
			Msg req = m_snmp.createMsg(m_ftarget);
			req.getPdu().addOid(oid);
			Msg resp = m_snmp.get(m_ftarget, req);
			
			if (resp.isOk())
			{
		    	portState = resp.getPdu().getVal(0).asInt();
			} 
			else
			{
				trace(5, "VlanManagerH3C:set in getPortState  method failed", tracerObj);
				errorMsg.setErrorVal(1);
				if (this.didOperationTimeout(resp))
				{
					trace(5, "VlanManagerH3C:set in getPortState  method timed out", tracerObj);
					errorMsg.setTimedOut(true);
				}
				else
				{
			    String content = "set in getPortState  method failed :errorStatus " + resp.getPdu().getErrStatus() + " : Error Index : " + resp.getPdu().getErrIndex();
			    trace(5, content, tracerObj);
				}
				if (m_snmp != null) 
				{
				 	this.close();
				}
			} 
		    return portState;
		}	
		catch(Exception nme)
		{
			nme.printStackTrace();
			String content = "exception in getPortState method";
			stackTrace(5, content, nme, tracerObj);
			if (m_snmp != null) 
			{
			 	this.close();
			}
			errorMsg.setErrorVal(1);
			return portState;
		}
	}

	/**
	 * Reads ingress filtering, acceptable frame types and GVRP status for one port in a single GET
	 * and appends them to portVlanAttrib in that order. A null vector is replaced by a local one
	 * that the caller never sees, so callers must pass a non-null vector to receive the values. A
	 * failed get gives 1, with the timed-out flag set on timeout.
	 */
	public VlanManagerErrorStatus getPortVlanAttributes(Vector portVlanAttrib, int portId, DevID devId, TracerIF tracerObj) 
	{
		if (portVlanAttrib == null) 
		{
			portVlanAttrib = new Vector();
		}

		String content = null;
		VlanManagerErrorStatus errorMsg = null;
		String ipAddress = devId.getIpAddress();
		
		try 
		{
			errorMsg = init(devId, tracerObj);
			if(errorMsg.getErrorVal() != 0)
			{
			this.close();
			return errorMsg;
			}

			Msg req = m_snmp.createMsg(m_ftarget);
			req.getPdu().addOid(OID_dot1qPortIngressFiltering + "." + portId);
			req.getPdu().addOid(OID_dot1qPortAcceptableFrameTypes + "." + portId);
			req.getPdu().addOid(OID_dot1qPortGvrpStatus + "." + portId);
			Msg resp = m_snmp.get(m_ftarget, req);
			if (resp.isOk()) 
			{
				// Values are taken by position, so this order must match the order of the addOid
				// calls above.
				int ingressFilter = resp.getPdu().getVal(0).asInt();
				int frameType = resp.getPdu().getVal(1).asInt();
				int gvrpStatus = resp.getPdu().getVal(2).asInt();
				portVlanAttrib.add(new Integer(ingressFilter));
				portVlanAttrib.add(new Integer(frameType));
				portVlanAttrib.add(new Integer(gvrpStatus));
				errorMsg.setErrorVal(0);
	       }
		   else
			{
				 trace(5, "get in getPortVlanAttributes method failed", tracerObj);
				 errorMsg.setErrorVal(1);
				 if (this.didOperationTimeout(resp))
				 {
					 trace(5, "get in getPortVlanAttributes method timed out", tracerObj);
					 errorMsg.setTimedOut(true);
				 }
				 else
				 {
					content = "get in getPortVlanAttributes method failed :errorStatus " + resp.getPdu().getErrStatus() + " : Error Index : " + resp.getPdu().getErrIndex();
					trace(5, content, tracerObj);
				 }
			}
		}	
		catch(Exception nme)
		{
			content = "exception in getPortVlanAttributes method";
			stackTrace(5, content, nme, tracerObj);
			errorMsg.setErrorVal(1);
		}
		
		this.close();		
		return errorMsg;
	}
	
	/**
	 * Always returns an empty Vector without device access. The status with value 9 is only local.
	 */
	public Vector getPrimaryIPAddress(DevID devId, TracerIF tracerObj,
			String vlanName) {
		String content = "VlanManagerH3C:getPrimaryIPAddress:" +
				"METHOD_UNSUPPORTED_ERROR";
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(devId.getIpAddress());
		errorMsg.setErrorVal(9);		
		trace(7, content, tracerObj);
		return new Vector();
	}
	
	/**
	 * Leaves the table untouched and always returns error value 9.
	 */
	public VlanManagerErrorStatus getSlotPortNumber(
			Hashtable ifIndexPortNumTable, DevID devId, TracerIF tracerObj) {
		String content = "VlanManagerH3C:getSlotPortNumber:" +
				"METHOD_UNSUPPORTED_ERROR";
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(devId.getIpAddress());
		errorMsg.setErrorVal(9);		
		trace(7, content, tracerObj);
		return errorMsg;
	}
	
	/**
	 * Opens the session and calls the inherited getSysObjId, whose result is not kept. Exceptions
	 * are classified by their message text. "No such name error" gives 1. "Timed out index:" or
	 * "no response" found after the first character gives 2. Any other exception leaves the value
	 * that init returned.
	 */
	public VlanManagerErrorStatus getSysOid(DevID devId, TracerIF tracerObj) 
	{
		String content = null;
		
		String ipAddress = devId.getIpAddress();
		VlanManagerErrorStatus errorMsg = null;
		
		try 
		{
			errorMsg = init(devId, tracerObj);
			if(errorMsg.getErrorVal() != 0)
			{
			this.close();
			return errorMsg;
			}

			getSysObjId(devId);
		} 
		catch(Exception nme)
		{
			content = "VlanManagerH3C:exception in getSysOid method";
			stackTrace(5, content, nme, tracerObj);
			
			String errorStr = nme.toString();
			if(errorStr.indexOf("No such name error") != -1)
			{
				content = "SysOid is not present ???";
				trace(8, content, tracerObj);
				errorMsg.setErrorVal(1);
			}
			else if(errorStr.indexOf("Timed out index:") > 0 || errorStr.indexOf("no response") > 0)
			{
				errorMsg.setErrorVal(2);
			}
		}
		this.close();
		return errorMsg;
	}
	
	/**
	 * Always false, with no device access.
	 */
	public boolean isSecondaryIPSupported(DevID devId, TracerIF tracerObj) {
		trace(1,"VlanManagerH3C:H3C secondary IP is not supported :", tracerObj);
		return false;
	}
	
	public VlanManagerErrorStatus isVlanEnabledOnDevice(DevID devId,
			TracerIF tracerObj, Vector dataContainer) {
		String content = null;
		
		String ipAddress = devId.getIpAddress();
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
		errorMsg.setErrorVal(9);
		
		content = "VlanManagerH3C:isVlanEnabledOnDevice:" +
				"METHOD_UNSUPPORTED_ERROR";		
		trace(7, content, tracerObj);
		return errorMsg;
	}
	
	
	/**
	 * Writes value 4 to the VLAN type column for vlanId. Only VLAN 0 is rejected, with 28. A
	 * failed set gives 19, with the timed-out flag set on timeout.
	 */
	public VlanManagerErrorStatus makeVlanPrimary(int vlanId, DevID devId, TracerIF tracerObj) 
	{
		trace(1, "VlanManagerH3C:Start of makeVlanPrimary ", tracerObj) ;
		VlanManagerErrorStatus errorMsg = null;
		String ipAddress = devId.getIpAddress();
		String content = null;
		try
		{
			if(vlanId == 0)
			{
				errorMsg = new VlanManagerErrorStatus(ipAddress);	
				errorMsg.setErrorVal(28);				
				return errorMsg;
			}
			errorMsg = init(devId, tracerObj);
			if(errorMsg.getErrorVal() != 0)
			{
			this.close();
			return errorMsg;
			}
			Msg set = m_snmp.createMsg(m_ftarget);
			// Sent as a GAUGE-typed value, unlike the plain int AsnObj used by the other integer
			// writes in this class.
			set.getPdu().addVB(OID_hwdot1qVlanType + "." + vlanId,new AsnObj(AsnObj.GAUGE, 4L));
			trace(1, "makeVlanPrimary: OID_hwdot1qVlanType " + OID_hwdot1qVlanType + "." + vlanId, tracerObj) ;
			Msg resp = m_snmp.set(m_ftarget, set);
			if (!resp.isOk()) 
			{
				trace(5, "VlanManagerH3C:set in makeVlanPrimary method failed", tracerObj);
				errorMsg.setErrorVal(19);
				if (this.didOperationTimeout(resp))
				{
					trace(5, "VlanManagerH3C:set in makeVlanPrimary method timed out", tracerObj);
					errorMsg.setTimedOut(true);
				}
				else
				{
					content = "VlanManagerH3C:set in makeVlanPrimary method failed :errorStatus " + resp.getPdu().getErrStatus() + " : Error Index : " + resp.getPdu().getErrIndex();
					trace(5, content, tracerObj);
				}
			}
		}
		catch(Exception nme)
		{
			content = "VlanManagerH3C:exception in makeVlanPrimary method";
			stackTrace(5, content, nme, tracerObj);
			errorMsg.setErrorVal(1);
		}
			
		close();		
		trace(1, "VlanManagerH3C:End of makeVlanPrimary ", tracerObj);
		return errorMsg;
	} 
	
	/**
	 * Always returns error value 9 without device access. The first trace text does not describe
	 * this method.
	 */
	public VlanManagerErrorStatus modifyPortProperties(Vector portInfoList, DevID devId, TracerIF tracerObj) 
	{
		trace(1, "H3C secondary IP is not supported :", tracerObj);
		String ipAddress = devId.getIpAddress();
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
		errorMsg.setErrorVal(9);
		
		String content = "VlanManagerH3C:modifyPortProperties:" +
      	"METHOD_UNSUPPORTED_ERROR";
		trace(7, content, tracerObj);
		return errorMsg;
	}
	
	/**
	 * Ignores all arguments and always returns error value 9.
	 */
	public VlanManagerErrorStatus modifyVlanLimitOnDevice(int newLimit,
			DevID devId, TracerIF tracerObj, int waitForReboot) 
	{
		trace(1, "H3C modifyVlanLimitOnDevice is not supported :", tracerObj);
		String ipAddress = devId.getIpAddress();
		VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
		errorMsg.setErrorVal(9);
		
		String content = "METHOD_UNSUPPORTED_ERROR";
		trace(7, content, tracerObj);
		return errorMsg;
	}
	
	/**
	 * Returns null without device access, as do the other unsupported setters below.
	 */
	public VlanManagerErrorStatus setForbiddenPorts(int vlanId, String vlanName,
			Vector forbiddenPortIdList, Vector argContainer, DevID devId,
			TracerIF tracerObj) {
		trace(1, "VlanManagerH3C: setForbiddenPorts:Not Supported", tracerObj);
		return null;  
	}
	
	
	public VlanManagerErrorStatus setIGMPPropOnVlan(int vlanId, int igmpState,
			int igmpQuerierState, int igmpForwardPriority, DevID devId,
			TracerIF tracerObj) {
		return null;
	}
	
	public VlanManagerErrorStatus setIGMPPropOnVlanPort(int vlanId,
			int portifIndex, int ipMcast, int forcedFastLeaveState, DevID devId,
			TracerIF tracerObj) {
		return null;
	}
	
	public VlanManagerErrorStatus setNotUsedPorts(int vlanId, String vlanName,
			Vector notUsedPortIdList, Vector argContainer, DevID devId,
			TracerIF tracerObj) {
		trace(1, "VlanManagerH3C: setNotUsedPorts:Not Supported", tracerObj);
		return null;  
	}
	
	public VlanManagerErrorStatus setSecondaryIpAddr(DevID devId,
			TracerIF tracerObj, String vlanIpAddress, String vlanIpMask,
			String vlanName, boolean delete) {
		trace(1, "VlanManagerH3C:setSecondaryIpAddr:Not Supported", tracerObj);
		return null;
	}
		
	/**
	 * For each port in taggedPortIdList, the port's link type is set to 3, then the port's tagged
	 * VLAN list is read, the bit for vlanId is set and the list is written back. A failure sets
	 * error value 13 and moves on to the next port. A later success does not reset the value, so
	 * 13 means at least one port failed. An exception stops the loop and gives 1.
	 */
	public VlanManagerErrorStatus setTaggedPorts(int vlanId, String vlanName,
			Vector taggedPortIdList, Vector argContainer, DevID devId,
			TracerIF tracerObj) 
			{
			trace(1, "VlanManagerH3C:setTaggedPorts:Start", tracerObj);
			String hwifHybridTaggedVlanList = null;
			// For a vlanId outside 1..4094, no list is chosen and the OID below is built from a
			// null prefix.
			if(vlanId >= 1 && vlanId <= 2048){
			hwifHybridTaggedVlanList = OID_hwifHybridTaggedVlanListLow;
			}else if(vlanId >= 2049 && vlanId <= 4094){
			hwifHybridTaggedVlanList = OID_hwifHybridTaggedVlanListHigh;
			}
		trace(1, "VlanManagerH3C:Start of setTaggedPorts ", tracerObj);
		VlanManagerErrorStatus errorMsg = null;
		String content = null;

		try 
		{
			errorMsg = init(devId, tracerObj);
			if(errorMsg.getErrorVal() != 0)
			{
			this.close();
			return errorMsg;
			}

			Msg set = m_snmp.createMsg(m_ftarget);

//			set the each port in tagged port list as hybrid mode.
			for(Object taggedPorts: taggedPortIdList)
			{
				set.getPdu().clearVBs();
				// Each list element is turned into an instance suffix with toString, so the
				// elements must be table indexes. For example, Integer 12 addresses the link type
				// of row 12.
				set.getPdu().addVB(OID_hwifVLANType +"." +  taggedPorts.toString(), new AsnObj(3));
				Msg hybridSetMessage = m_snmp.set(m_ftarget, set);
				if (!hybridSetMessage.isOk())
				{
					System.out.println("H3C VlanManager:SET failed:setTaggedPorts:port Hybrid set:-resp PDU- " + hybridSetMessage.getPdu().getVB(0));
	            	trace(5, "VlanManagerH3C:setting port as hybrid port failed", tracerObj);
	            	// If the port cannot be made hybrid, its VLAN list is not touched and the loop
	            	// goes on to the next port.
	            	errorMsg.setErrorVal(13);
	            	continue;	            	
				}

 
				
//				get the hybrid property of each port
				set.getPdu().clearVBs();
				// The current list is read first so that only this VLAN's bit is added and the
				// port's other VLANs stay set.
				set.getPdu().addOid(hwifHybridTaggedVlanList + "." + taggedPorts.toString());
				Msg getMessage = m_snmp.get(m_ftarget, set);
				Pdu getPdu = getMessage.getPdu();
				byte return_val[] = getPdu.getVal(0).asBytes();			

// 				set the hybrid value for the VLAN.
				byte final_val[] = hybridValue(vlanId, return_val);			

				set.getPdu().clearVBs();
				// hybridValue changed return_val in place and returned the same array, so
				// final_val and return_val refer to one buffer.
				set.getPdu().addVB(hwifHybridTaggedVlanList + "." + taggedPorts.toString(), final_val );

			 
			// set the hybrid value to the port in ports tagged table.
				Msg resp = m_snmp.set(m_ftarget, set);

				if (!resp.isOk()) 
				{
					System.out.println("H3C VlanManager:SET failed:setTaggedPorts--resp PDU- " +resp.getPdu().getVB(0));
					trace(5, "VlanManagerH3C:set in setTaggedPorts method failed", tracerObj);
					errorMsg.setErrorVal(13);
					if (this.didOperationTimeout(resp)) 
					{
						trace(5, "set in setTaggedPorts method timed out", tracerObj);
            			errorMsg.setTimedOut(true);
					}
					else
					{
						content =  "set in setTaggedPorts method failed :errorStatus " + resp.getPdu().getErrStatus() + " : Error Index : " + resp.getPdu().getErrIndex();
						trace(5, content, tracerObj);
					}
				}
			}
		}
		catch(Exception nme)
		{
			content = "exception in setTaggedPorts method";
			stackTrace(5, content, nme, tracerObj);
			errorMsg.setErrorVal(1);
		}
		close(); 
		trace(1, "VlanManagerH3C:End of setTaggedPorts ", tracerObj) ;
		return errorMsg;
	}


// 			Sets the bit for vID in the given VLAN list bitmap.
	public byte[] hybridValue(int vID, byte[] currentString) 
	{
		int octet=0; 
		int r=0;
		
		int hAdd=0;
		int lAdd=0;
		
		
		// result aliases the caller's array. The bit is set in place, and the same array is also
		// returned.
		byte[] result = currentString;
		
		try {
    	// Octet index is (vID-1)/8 modulo the 256 octets of a list, written as two cases. For example,
    	// vID 8 gives 8%8 = 0 and so octet 0, while vID 9, vID 10 and vID 2049 give octet 1, 1, 0.
    	if((vID%8)!=0)
		{ 
		octet = (vID/8)%256; 
		}
		else 
		{
		octet = ((vID/8)-1)%256; 
		} 

		
        // The remainder picks one bit inside the octet: 1..4 set 0x01, 0x02, 0x04, 0x08 in the low
        // nibble, 5..7 set 0x10, 0x20, 0x40, and 0 sets 0x80. VLAN 8k+1 is therefore the lowest
        // bit of its octet, and VLAN 8k+8 is the highest.
        r = (vID%8);
        switch(r) {

			case (0):
				{
			hAdd = 8;
				break;
				}
			case (1):
				{
			lAdd = 1;
				break;
				}
			case (2):
				{
			lAdd = 2;
				break;
				}
			case (3):
				{
			lAdd = 4;
				break;
				}
			case (4):
				{
			lAdd = 8;
				break;
				}
			case (5):
				{
			hAdd = 1;
				break;
				}
			case (6):
				{
			hAdd = 2;
				break;
				}
			case (7):
				{
			hAdd = 4;
				break;
				}
			default:
				{
				break;
				}
		}
			int msb;
			int lsb;
			

		// toHexString sign-extends negative bytes; for example, byte 0x9C gives "ffffff9c".
		// Keeping the last two characters recovers "9c". A one-character result is left-padded, so
		// 5 becomes "05" and 0 becomes "00".
		String ss = Integer.toHexString(result[octet]);
		
		String hexValofOctet = "";
		if(ss.length() >= 2){hexValofOctet = ss.substring(ss.length()-2,ss.length());}
		if(ss.length() == 1){hexValofOctet = "0"+ss;}
		
        // The two hex digits are parsed back into the high nibble (msb) and the low nibble (lsb).
        msb = Integer.valueOf(hexValofOctet.charAt(0)+"",16);
        
        try{
        	 lsb = Integer.valueOf(hexValofOctet.charAt(1)+"",16);
	        }catch(StringIndexOutOfBoundsException e){
	        	lsb = msb;
				 msb = 0;	    
	        } 
				 		
		// OR adds the bit and keeps bits already set. Example: octet 0x9C with vID 10 (lAdd 2)
		// gives msb 9 and lsb c|2 = e, so the octet becomes 0x9E.
		msb = msb|hAdd;
		lsb = lsb|lAdd;

		String hex1 = Integer.toHexString(msb);     		
		String hex2 = Integer.toHexString(lsb);

		String tmp = hex1+hex2;
		
		// Each nibble is at most f, so the two strings form a two-digit hex number from 0 to 255.
		// The byte cast wraps values above 127; for example, "9e" (158) is stored as -98.
		result[octet] = (byte) Integer.parseInt(tmp, 16);
	}
		catch(Exception e){
			System.out.println("H3C VLAN Manager:HybridValue Exception-- " +e);
			}
		return result;
	}		
	
	
	
	
	/**
	 * For each port in untaggedPortIdList, the port's link type is read. A hybrid port (type 3)
	 * gets the VLAN's bit set in its own untagged list. Any other port is located by a number
	 * parsed from ifDescr, and that port's bit is set in the VLAN's port bitmap. Failed reads or
	 * sets give 13 and the loop continues. An exception, including an unparsable description,
	 * stops the loop and gives 1.
	 */
	public VlanManagerErrorStatus setUntaggedPorts(int vlanId, String vlanName,
			Vector untaggedPortIdList, Vector argContainer, String oldVlanId,
			DevID devId, TracerIF tracerObj) {
	    
	    trace(1, "VlanManagerH3C:setUntaggedPorts: Start", tracerObj);
	    // The initial value is never used, because each successful read overwrites portType before
	    // it is tested.
	    int portType=2;
	    VlanManagerErrorStatus errorMsg = null;
	    try 
	    {
	    
	    	errorMsg = init(devId, tracerObj);
	    	if(errorMsg.getErrorVal() != 0)
	    	{
	    		this.close();
	    		return errorMsg;
	    	}
		    /* Read the VLAN type of each port. */
		    Msg req = m_snmp.createMsg(m_ftarget);
		    int portNumber;
	        for(Object untaggedport: untaggedPortIdList)
	        {
	        	req.getPdu().clearVBs();
	  	        req.getPdu().addOid(OID_hwifVLANType + "." + untaggedport.toString());
			    Msg respMsg = m_snmp.get(m_ftarget, req);
			    if(!respMsg.isOk()) {
			    	trace(5, "VlanManagerH3C:setUntaggedPorts failed failed to retrieve port type", tracerObj);
			    	errorMsg.setErrorVal(13);
			    	// A port whose type cannot be read is skipped, so neither bitmap is changed
			    	// for it.
			    	continue;
			    } else {			    	
			    	portType = respMsg.getPdu().getVal(0).asInt();
			    	if(portType == 3)
					{
			    		String hwifHybridUnTaggedVlanList = null;
			    		// Same Low/High choice as in setTaggedPorts. The port's link type is not
			    		// changed here; only ports already of type 3 take this branch.
			    		if(vlanId >= 1 && vlanId <= 2048){
			    			 hwifHybridUnTaggedVlanList = OID_hwifHybridUnTaggedVlanListLow;
			    			}else if(vlanId >= 2049 && vlanId <= 4094){
			    			 hwifHybridUnTaggedVlanList = OID_hwifHybridUnTaggedVlanListHigh;
			    			}
			    		trace(1, "VlanManagerH3C:Start of setUntaggedPorts ", tracerObj);
			    		String content = null;
			    		
			    		    req.getPdu().clearVBs();
			    			req.getPdu().addOid(hwifHybridUnTaggedVlanList + "." + untaggedport.toString() );			    			
			    			Msg getMessage = m_snmp.get(m_ftarget, req);
			    			Pdu getPdu = getMessage.getPdu();
			    			byte return_val[] = getPdu.getVal(0).asBytes();			

				    				byte final_val[] = hybridValue(vlanId, return_val);
				    				req.getPdu().clearVBs();
				    				req.getPdu().addVB(hwifHybridUnTaggedVlanList + "." + untaggedport.toString(), final_val);	 
			    			// set the hybrid value to the port in ports tagged table.
			    			Msg resp = m_snmp.set(m_ftarget, req);

			    			if (!resp.isOk()) 
			    			{
			    				System.out.println("H3C VlanManager:SET failed:setUnTaggedPorts:set port as Hybrid--resp PDU- " +resp.getPdu().getVB(0));
			    				trace(5, "VlanManagerH3C:set in setUnTaggedPorts method failed", tracerObj);
			    				errorMsg.setErrorVal(13);
			    				if (this.didOperationTimeout(resp)) 
			    				{
			    					trace(5, "set in setTaggedPorts method timed out", tracerObj);
			            			errorMsg.setTimedOut(true);
			    				}
			    				else
			    				{
			    					content =  "set in setTaggedPorts method failed :errorStatus " + resp.getPdu().getErrStatus() + " : Error Index : " + resp.getPdu().getErrIndex();
			    					trace(5, content, tracerObj);
			    				}
					    	}
					}
			    	else {
						    	
					    	// Non-hybrid ports are added through the VLAN's own bitmap, indexed by
					    	// VLAN id, instead of through a per-port list.
					    	req.getPdu().clearVBs();
					    	req.getPdu().addOid(OID_ifDescr + "." + untaggedport.toString());
					    	respMsg = m_snmp.get(m_ftarget, req);
	
		
				        	/*
							 * Take the number after the last '/' in ifDescr
							 * as the port id and use it to set the port's bit.
							 */
					    	String portDesc = respMsg.getPdu().getVal(0).asString();
			    			// Example: a description ending in "1/0/12" gives 12. With no '/',
			    			// lastIndexOf returns -1, so the whole description is parsed. A
			    			// non-numeric suffix throws NumberFormatException, which is caught at
			    			// the end of the method.
			    			int indx = portDesc.lastIndexOf('/');
			    			String sub =  portDesc.substring(indx + 1);  			
			    			portNumber = Integer.parseInt( sub );
				/* Get from the device. */
					        req.getPdu().clearVBs();
					        // The VLAN's port bitmap is read and written back in two separate
					        // requests. The bit for portNumber is ORed into the value just read, so
					        // existing members are kept; this path only adds ports.
					        req.getPdu().addOid(OID_hwdot1qVlanPorts + "." + vlanId );
					        Msg getMessage = m_snmp.get(m_ftarget, req);
					
					        Pdu getPdu = getMessage.getPdu();
					        byte return_val[] = getPdu.getVal(0).asBytes();
					        // The bit position comes from the number parsed from the description,
					        // not from the ifIndex used to address this port.
					        byte final_val[] = unTaggedValue(portNumber, return_val);
					
						    	req.getPdu().clearVBs();
						    	req.getPdu().addVB(OID_hwdot1qVlanPorts+ "." + vlanId, final_val);						    	
						    	Msg resp = m_snmp.set(m_ftarget, req);
						    	if (!resp.isOk()) 
						    	{
						    		System.out.println("H3C VlanManager:SET failed:setUnTaggedPorts--resp PDU- " +resp.getPdu().getVB(0));
				            	    trace(5, "VlanManagerH3C:set in setUnTaggedPorts method failed", tracerObj);
				            	    errorMsg.setErrorVal(13);
				            	    if (this.didOperationTimeout(resp)) 
				            	    {
				            	    	trace(5, "set in setUnTaggedPorts method timed out", tracerObj);
				            	    	errorMsg.setTimedOut(true);
				            	    }
				            	    else
				            	    {
				            	    	String content = "set in setUnTaggedPorts method failed :errorStatus " +resp.getPdu().getErrStatus()+ " : Error Index : " + resp.getPdu().getErrIndex();
				            	    	trace(5, content, tracerObj);
				            	    }
						    	}
			    		}   
			    }
	        }
	    } 
	    catch(Exception nme)
	    {
	    	String content = "exception in setTaggedPorts method";
	    	stackTrace(5, content, nme, tracerObj);
	    	errorMsg.setErrorVal(1);
	    }
	    close(); 
	    trace(1, "VlanManagerH3C:End of setTaggedPorts ", tracerObj) ;
	    return errorMsg;
	}

	
	/**
	 * Uses the same nibble arithmetic and in-place update as hybridValue, but the octet is
	 * (portIndex-1)/8 with no modulo-256 wrap. Example: port 12 gives octet 1 with bit 0x08, and
	 * port 16 gives octet 1 with bit 0x80. Port 0 computes octet -1. The resulting exception is
	 * caught and printed, and the array comes back unchanged.
	 */
	public byte[] unTaggedValue(int portIndex, byte[] currentString) 
	{
		int octet=0; 
		int r=0;
		
		int hAdd=0;
		int lAdd=0;
		
		
		byte[] result = currentString;
		
		try {
    	if((portIndex%8)!=0)
		{ 
		octet = portIndex/8; 
		}
		else 
		{
		octet = (portIndex/8)-1; 
		} 

		
        r = (portIndex%8);
        switch(r) {

			case (0):
				{
			hAdd = 8;
				break;
				}
			case (1):
				{
			lAdd = 1;
				break;
				}
			case (2):
				{
			lAdd = 2;
				break;
				}
			case (3):
				{
			lAdd = 4;
				break;
				}
			case (4):
				{
			lAdd = 8;
				break;
				}
			case (5):
				{
			hAdd = 1;
				break;
				}
			case (6):
				{
			hAdd = 2;
				break;
				}
			case (7):
				{
			hAdd = 4;
				break;
				}
			default:
				{
				break;
				}
		}
			int msb;
			int lsb;
			

		String ss = Integer.toHexString(result[octet]);
		
		String hexValofOctet = "";
		if(ss.length() >= 2){hexValofOctet = ss.substring(ss.length()-2,ss.length());}
		if(ss.length() == 1){hexValofOctet = "0"+ss;}
		
        msb = Integer.valueOf(hexValofOctet.charAt(0)+"",16);
        
        try{
        	 lsb = Integer.valueOf(hexValofOctet.charAt(1)+"",16);
	        }catch(StringIndexOutOfBoundsException e){
	        	lsb = msb;
				 msb = 0;	    
	        } 
				 		
		msb = msb|hAdd;
		lsb = lsb|lAdd;

		String hex1 = Integer.toHexString(msb);     		
		String hex2 = Integer.toHexString(lsb);

		String tmp = hex1+hex2;
		
		result[octet] = (byte) Integer.parseInt(tmp, 16);
	}
		catch(Exception e){
			System.out.println("H3C VLAN Manager:UntaggValue Exception-- " +e);
			}
		return result;
	}
	
	
	
	
	/**
	 * Always false. It only traces the device address.
	 */
	public boolean supportsMultinetting(DevID devId, TracerIF tracerObj) throws IOException {
		String ipAddress = devId.getIpAddress();
		String content = "VlanManagerH3C:supportsMultinetting :" +
		ipAddress +"returning false";
		trace(5, content, tracerObj);
		return false;
	}
	
	/**
	 * Returns null without device access, as does untagPort.
	 */
	public VlanManagerErrorStatus tagPort(Vector taggedPortIdList, DevID devId, TracerIF tracerObj) {
	    trace(1, "VlanManagerH3C:tagPort: Not Supported ", tracerObj) ;
	    return null;
    }

    public VlanManagerErrorStatus untagPort(Vector untaggedPortIdList, DevID devId, TracerIF tracerObj) {
       trace(1,"VlanManagerH3C:untagPort: Not Supported ", tracerObj) ;
       return null;
    }
}
