/*
 * Configures VLAN IP addressing on a switch over SNMP, extending VlanManager802DeviceDriver and
 * using its m_snmp session and m_ftarget target. Each public operation calls init, which runs open
 * only when no session exists. It then finds the VLAN's interface index, either by walking ifAlias
 * for an exact name match or through getIfInterfaceNumForVlan. Writes go out as one SNMP set
 * combining ipv4InterfaceEnableStatus, an enterprise DHCP flag column and rows of an enterprise
 * address table. Reads walk the IP-MIB ipAddressTable and keep rows whose ifIndex matches. These
 * operations call close before returning and report problems as numeric codes on
 * VlanManagerErrorStatus.
 */
package com.hp.nis.drivers.vlans;

import com.hp.nis.discovery.common.SubnetInfo;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.TracerIF;
import com.hp.nis.vlanmgr.common.VlanManagerErrorStatus;
import com.procurve.netmgmt.core.fsnmp.AsnObj;
import com.procurve.netmgmt.core.fsnmp.Msg;
import com.procurve.netmgmt.core.fsnmp.WalkTable;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Vector;

public class VlanManagerTokraDeviceDriver extends VlanManager802DeviceDriver
{

 	/**
 	 * Columns of the enterprise address table; the prefixes that end in a dot are completed with
 	 * the interface number, then 1 and 4, then the four address octets, giving the row index.
 	 */
 	static final String hpicfIpAddressTable = ".1.3.6.1.4.1.11.2.14.11.1.10.1.1.1.1";
    static final String hpicfIpAddressEntry = ".1.3.6.1.4.1.11.2.14.11.1.10.1.1.1.1";
    static final String hpicfIpAddressPrefixLength = ".1.3.6.1.4.1.11.2.14.11.1.10.1.1.1.1.3.";
    static final String hpicfIpAddressType = ".1.3.6.1.4.1.11.2.14.11.1.10.1.1.1.1.4.";
    static final String hpicfIpAddressRowStatus = ".1.3.6.1.4.1.11.2.14.11.1.10.1.1.1.1.5.";

    /**
     * Per-interface DHCP flag column; setVlanIpAddress and setSecondaryIpAddr write its literal
     * with the interface number appended.
     */
    static final String hpicfIpv4InterfaceDhcpEnable = "1.3.6.1.4.1.11.2.14.11.1.10.1.2.1.1.1.";

    /**
     * IP-MIB ipAddressTable columns walked together, so column 0 of each walk row is the ifIndex
     * and column 2 is the prefix pointer for the same address.
     */
    static final String OID_ipAddressIfIndex = ".1.3.6.1.2.1.4.34.1.3";
    static final String OID_ipAddressTable =  ".1.3.6.1.2.1.4.34.1.4";
    static final String OID_ipAddressPrefix =  ".1.3.6.1.2.1.4.34.1.5";
    static final String OID_ipAddressOrigin =  ".1.3.6.1.2.1.4.34.1.6";

    /**
     * ipv4InterfaceEnableStatus takes ENABLE or DISABLE below, keyed by the interface number.
     */
    static final String ipv4InterfaceEnableStatus = ".1.3.6.1.2.1.4.28.1.3";

    /**
     * Standard SNMP RowStatus values written to the address table's row status column.
     */
    public static final int RS_CREATE_AND_GO = 4;
    public static final int RS_CREATE_AND_WAIT = 5;
    public static final int RS_DESTROY = 6;
    public static final int RS_ACTIVATE = 1;

    public static final int DISABLED = 0;
    public static final int DHCP = 1;
    public static final int MANUAL = 2;
    public static final int INFORM = 3;
    public static final int ENABLE = 1;
    public static final int DISABLE = 2;


	/**
	 * Returns a fresh status for the device address with error value 0, or 3 if open throws;
	 * callers must check it before touching m_snmp.
	 */
	private VlanManagerErrorStatus init(DevID devId, TracerIF tracerObj)
	{
	   String ipAddress = null;
       String readCommunity = null;
       String writeCommunity = null;
	   int timeOut = devId.getSnmpTimeout();
	   int numRetries =  devId.getSnmpRetry();
	   // A zero from the device means no per-device setting, so the driver-wide m_timeOut and
	   // m_retries are used instead.
	   if (timeOut == 0)
	   {
		  timeOut = m_timeOut;
	   }
	   if (numRetries == 0)
	   {
		  numRetries = m_retries;
	   }
    	trace(8, "timeout " + devId.getSnmpTimeout(), tracerObj);

       ipAddress = (devId.getAddress()).getHostAddress();
       VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(ipAddress);
       if (devId.getSnmpReadCommunityName() != null)
       {
           readCommunity = devId.getSnmpReadCommunityName();
       }
       if (devId.getSnmpWriteCommunityName() != null)
       {
           writeCommunity = devId.getSnmpWriteCommunityName();
       }
    	try
  	    {
          // An already open session is reused rather than reopened.
          if (m_snmp == null)
          {
    	  	  open(devId);
          }
    	}
 	    catch (Exception nme)
	    {
	  		// Closing on failure makes sure a half-opened session is not left for the next call.
	  		close();
	    	errorMsg.setErrorVal(3);
	  	  stackTrace (5,"snmp init error",nme,tracerObj);
	    }
       	return errorMsg;
	}

	@Override
	public VlanManagerErrorStatus setVlanIpAddress (String vlanIpAddress,
                                                    String vlanIpMask,
                                                    String oldVlanIpAddress,
                                                    String defGatewayIp,
                                                    String vlanName,
                                                    int vlanId,
                                                    int ipType,
	   		     		                            DevID devId, TracerIF tracerObj)
	{
		trace(1, "Tokra setVlanIpAddress: vlanIpAddress = " + vlanIpAddress, tracerObj);
		trace(1, "vlanIpMask = " + vlanIpMask, tracerObj);
		trace(1, "oldVlanIpAddress = " + oldVlanIpAddress, tracerObj);
		trace(1, "vlanName = " + vlanName, tracerObj);
		trace(1, "vlanId = " + vlanId, tracerObj);

        VlanTokDevice vlanTok = new VlanTokDevice();
		String ipAddress = devId.getIpAddress();
		VlanManagerErrorStatus errorMsg = null;

		String content = "IPTYPE is :" +ipType;
    	trace(8, content, tracerObj);

       	// Only static addressing (ipType 1) needs an address and mask, so only that path validates
       	// them.
       	if (ipType == 1)
       	{
			try
			{
				// getByName with null returns the loopback address instead of throwing, which is
				// why the explicit null check follows this lookup.
				InetAddress.getByName(vlanIpAddress);
			}
			catch (UnknownHostException uhe)
			{
				errorMsg = new VlanManagerErrorStatus(ipAddress);
				errorMsg.setErrorVal(29);
			    return errorMsg;
			}
          	if (vlanIpAddress == null || vlanIpMask == null)
          	{
          		errorMsg = new VlanManagerErrorStatus(ipAddress);
          		errorMsg.setErrorVal(29);
        	    return errorMsg;
          	}
    	}
        // The VLAN name is what locates the interface below, so every ipType needs it.
        if (vlanName == null)
        {
          	errorMsg = new VlanManagerErrorStatus(ipAddress);
          	errorMsg.setErrorVal(28);
 	        return errorMsg;
        }
  		try
  		{
    		//Initialize snmp session and create target
       		errorMsg = init(devId, tracerObj);
       		// An init failure is returned with its own error value (3) rather than being
       		// overwritten.
       		if (errorMsg.getErrorVal() != 0)
       		{
  	    		close();
    			return errorMsg;
	    	}

			// walk ifAlias to find the interface index of the VLAN by name
      		Msg req = m_snmp.createMsg(m_ftarget);
  			req.getPdu().addOid(".1.3.6.1.2.1.31.1.1.1.18");
    		WalkTable wt = m_snmp.walk(m_ftarget, req);

			if (wt == null)
			{
  	    		close();
      			throw new RuntimeException("setVlanIpAddress : Timed out");
      		}
      		if (!wt.getEndMsg().isOk())
      		{
  	    		close();
				trace(1, wt.getEndMsg().getErrString(), tracerObj);
				throw new RuntimeException("setVlanIpAddress : Failed");
			}

			// Zero doubles as "not found", since the loop only replaces it when an ifAlias value
			// equals vlanName exactly.
			int ifNum = 0;
      		int nRows = wt.getNumRows();
      		for (int i = 0; i < nRows; i++)
      		{
      			String ifName = wt.getVal(i, 0).asString();
      			if (ifName.equals(vlanName))
      			{
      				String temp = wt.getOid(i, 0).asOidString();
      				// The row OID ends with the interface index: for ".1.3.6.1.2.1.31.1.1.1.18.37"
      				// the substring after the last dot is "37", so ifNum becomes 37.
      				ifNum = temp.lastIndexOf(".") + 1;
      				temp = temp.substring(ifNum);
      				ifNum = Integer.parseInt(temp);
      				content = "The if index of this vlan is " +ifNum;
      	        	trace(8, content, tracerObj);
          			break;
          		}
           	}

			// No VLAN named vlanName was found, so the call stops with error value 12 before any
			// set is sent.
			if (ifNum == 0)
			{
				errorMsg.setErrorVal(12);
  	    		close();
  		    	return errorMsg;
			}

			// The walk's PDU still holds the ifAlias OID; clearing it lets the same message carry
			// only the set's varbinds.
			req.getPdu().clearVBs();
            Msg resp = null;
			if (("0.0.0.0".equals(vlanIpAddress) && ipType == 1) || ipType == 0)// disable the ip
			{

				// disable the ip address.
	    		trace(5, "Disabling the IP for VLAN: " + vlanId, tracerObj);

      			req.getPdu().addVB(".1.3.6.1.2.1.4.28.1.3." + ifNum, new AsnObj(DISABLE));

			}
			else if (ipType == 1)
        	{
            	trace(5, "IP: "+vlanIpAddress+"MASK: "+ vlanIpMask,tracerObj);

				// Static mode brings the interface up, turns the DHCP flag off and creates the
				// address row in the same request.
				req.getPdu().addVB(".1.3.6.1.2.1.4.28.1.3." + ifNum, new AsnObj(ENABLE));
                req.getPdu().addVB("1.3.6.1.4.1.11.2.14.11.1.10.1.2.1.1.1."+ifNum, new AsnObj(DISABLE));

                // The value from getSubNetMaskbyCID is stored as a Gauge in the prefix-length
                // column of the row indexed by ifNum, 1, 4 and the address.
                int sMask = vlanTok.getSubNetMaskbyCID(vlanIpMask);
        		AsnObj maskAddrObj = new AsnObj();
				maskAddrObj.set(AsnObj.GAUGE, sMask);
    		    req.getPdu().addVB(".1.3.6.1.4.1.11.2.14.11.1.10.1.1.1.1.3."+ifNum + ".1.4." +vlanIpAddress , maskAddrObj);

                trace(5, "OID: .1.3.6.1.4.1.11.2.14.11.1.10.1.1.1.1.3."+ifNum + ".1.4."+vlanIpAddress, tracerObj);
    			req.getPdu().addVB(".1.3.6.1.4.1.11.2.14.11.1.10.1.1.1.1.4."+ifNum + ".1.4."+vlanIpAddress, 1);
    			req.getPdu().addVB(".1.3.6.1.4.1.11.2.14.11.1.10.1.1.1.1.5."+ifNum + ".1.4."+vlanIpAddress, RS_CREATE_AND_GO);
        	}
            else if (ipType == 2)
            {
                trace(5,"Setting as DHCP/BootP",tracerObj);
				// DHCP mode only brings the interface up and sets the DHCP flag; no address row is
				// created.
				req.getPdu().addVB(".1.3.6.1.2.1.4.28.1.3." + ifNum, new AsnObj(ENABLE));
                req.getPdu().addVB("1.3.6.1.4.1.11.2.14.11.1.10.1.2.1.1.1."+ifNum, new AsnObj(ENABLE));
            }
    		trace(5, "Seting the static/DHCP IP address ", tracerObj);
    		// Any other ipType adds no varbinds, so the set is still sent with an empty PDU.
    		resp = m_snmp.set(m_ftarget, req);

    		// Check for errors

    		if (!resp.isOk())
    		{
      		    trace(5, "set in setVlanIpAddress method failed", tracerObj);
      		    // Error value 17 marks any failed set; the timed-out flag then separates an
      		    // unanswered request from an agent error.
      		    errorMsg.setErrorVal(17);
      		    if (didOperationTimeout(resp))
                {
                  trace(5, "set in setVlanIpAddress method timed out", tracerObj);
                  errorMsg.setTimedOut(true);
                }
                else
                {
        		    trace(5, "set in setVlanIpAddress method failed" +":errorStatus "+resp.getPdu().getErrStatus()+" : Error Index : "+resp.getPdu().getErrIndex(), tracerObj);
                }
       		}
       		else
       		{
      			trace(5, "set in setVlanIpAddress method passed", tracerObj);
       		}

	    }
	    catch (Exception nme)
	    {
	      	// Walk failures thrown above land here too, so both timeouts and walk errors come back
	      	// as error value 1.
	      	stackTrace (5,"exception in setVlanIpAddress method",nme,tracerObj);
            errorMsg.setErrorVal(1);
  	    }
  	    // Closed on every path that reaches the end, including after the catch.
  	    close();
	    trace(1, "End of setVlanIpAddress ", tracerObj);
        return errorMsg;
	}

    /**
     * Returns a flat Vector of strings alternating address and mask, one pair per ipAddressTable
     * row on the VLAN's interface; it is empty if init fails or the VLAN has no interface number.
     */
    @Override
    public Vector getAllSecondaryIPAddress(DevID devId, TracerIF tracerObj, String vlanName)
    {

        Vector secIpAddr = new Vector();
        ArrayList subnets = new ArrayList();
        VlanManagerErrorStatus errorMsg = null;
		devId.getIpAddress();
  		try
	  	{
            //Initialize snmp session and create target
            errorMsg = init(devId, tracerObj);
        	if (errorMsg.getErrorVal() != 0)
    	    {
                close();
    	        trace(1, "unable to initialize snmp object", tracerObj);
             	return secIpAddr;
    		}

            // getIfInterfaceNumForVlan signals an unknown VLAN with -1, which ends the call with
            // an empty result.
            int ifNum = getIfInterfaceNumForVlan(m_snmp,vlanName,tracerObj);
            if (ifNum == -1)
            {
                close();
    	        trace(1, "Could not get interface number for Vlan : "+vlanName, tracerObj);
             	return secIpAddr;
            }

            Msg req = m_snmp.createMsg(m_ftarget);
            req.getPdu().addOid(OID_ipAddressIfIndex);
            req.getPdu().addOid(OID_ipAddressTable);
            req.getPdu().addOid(OID_ipAddressPrefix);
            req.getPdu().addOid(OID_ipAddressOrigin);

            WalkTable wt = m_snmp.walk(m_ftarget,req);

            if (wt == null)
            {
                close();
                throw new RuntimeException("getSecondaryIPAddress : Timed out");
            }
            if (!wt.getEndMsg().isOk())
            {
                close();
                trace(1, wt.getEndMsg().getErrString(), tracerObj);
                throw new RuntimeException("getSecondaryIPAddress failed");
            }

            int rows = wt.getNumRows();
            int ifIndex = 0;
            for (int i = 0; i < rows; i++)
            {
                // Column 0 holds ipAddressIfIndex, so rows on other interfaces are skipped.
                ifIndex = wt.getVal(i,0).asInt();
                if (ifIndex == ifNum)
                {
                    SubnetInfo subnetInfo =  new SubnetInfo();
                    // The address comes from the row OID of column 1, not its value, because
                    // ipAddressTable carries the address in its index; getTokenData then cuts it
                    // out of that OID.
                    subnetInfo.ipAddr = wt.getOid(i,1).asOidString();
                    // ipAddressPrefix is an OID pointer, read here as a string for the mask lookup
                    // below.
                    subnetInfo.subnetMask = wt.getVal(i,2).asOidString();
                    subnets.add(subnetInfo);
                }
            }

            VlanTokDevice vlanTok = new VlanTokDevice();
            int subSize = subnets.size();
            SubnetInfo subnet;
            for (int j = 0; j < subSize; j++)
            {
                subnet = (SubnetInfo)subnets.get(j);
                subnet.ipAddr = vlanTok.getTokenData(subnet.ipAddr,".");
                secIpAddr.add(subnet.ipAddr);
                int sMask = vlanTok.getLastNumberFromOid(subnet.subnetMask);

                // The number read from the prefix pointer is a 1-based position in s_sMask, so a
                // value of 24 reads s_sMask[23]; a value of 0 would throw and be caught below.
                subnet.subnetMask=vlanTok.s_sMask[sMask-1];
                trace(1,"IP ="+subnet.ipAddr + " Mask=  "+ subnet.subnetMask,tracerObj);
                secIpAddr.add(subnet.subnetMask);

            }

	    }
	    catch (Exception nme)
	    {
	      	stackTrace (5,"exception in getAllSecondaryIPAddress method",nme,tracerObj);
            errorMsg.setErrorVal(1);
  	    }
    	close();
        return secIpAddr;
    }

    /**
     * Returns the address and mask of the first ipAddressTable row, in walk order, that belongs to
     * the VLAN's interface, as a two-element Vector; it is empty if there is none.
     */
    @Override
    public Vector getPrimaryIPAddress(DevID devId, TracerIF tracerObj,
						String vlanName)
    {
        trace(1,"Start of getPrimaryIPAddress ",tracerObj);
        Vector primaryIpAddr = new Vector();
        VlanManagerErrorStatus errorMsg = null;
		devId.getIpAddress();
        String ipAddr = new String();
        String subMask = new String();
  		try
	  	{
            //Initialize snmp session and create target
            errorMsg = init(devId, tracerObj);
        	if (errorMsg.getErrorVal() != 0)
    	    {
                close();
    	        trace(1, "unable to initialize snmp object", tracerObj);
             	return primaryIpAddr;
    		}

            int ifNum = getIfInterfaceNumForVlan(m_snmp,vlanName,tracerObj);
            if (ifNum == -1)
            {
                // Guards close because getIfInterfaceNumForVlan receives the session and its
                // effect on it is not visible here.
                if (m_snmp != null)
                    close();
    	        trace(1, "Could not get interface number for Vlan : "+vlanName, tracerObj);
             	return primaryIpAddr;
            }

            Msg req = m_snmp.createMsg(m_ftarget);
            req.getPdu().addOid(OID_ipAddressIfIndex);
            req.getPdu().addOid(OID_ipAddressTable);
            req.getPdu().addOid(OID_ipAddressPrefix);
            req.getPdu().addOid(OID_ipAddressOrigin);

            WalkTable wt = m_snmp.walk(m_ftarget,req);
            if (wt == null)
            {
                close();
                throw new RuntimeException("getPrimaryIPAddress : Timed out");
            }
            if (!wt.getEndMsg().isOk())
            {
                close();
                trace(1,"Failed" +wt.getEndMsg().getErrString(),tracerObj);
                throw new RuntimeException("getPrimaryIPAddress failed");
            }

            int rows = wt.getNumRows();
            int ifIndex = 0;

            for (int i = 0; i < rows; i++)
            {
                ifIndex = wt.getVal(i,0).asInt();
                if (ifIndex == ifNum)
                {
                    // Same decoding as getAllSecondaryIPAddress: address from the row OID, mask
                    // from s_sMask by the prefix number.
                    ipAddr = wt.getOid(i,1).asOidString();
                    subMask = wt.getVal(i,2).asOidString();
                    VlanTokDevice vlanTok = new VlanTokDevice();
                    String temp = vlanTok.getTokenData(ipAddr,".");
                    int sMask = vlanTok.getLastNumberFromOid(subMask);
                    String mask=vlanTok.s_sMask[sMask-1];
                    trace(1,"PrimaryIP :: ip = " +temp + " Mask = " +mask,tracerObj);
                    primaryIpAddr.add(temp);
                    primaryIpAddr.add(mask);
                    // Stops at the first match, so later addresses on the same interface are never
                    // returned.
                    break;
                }
            }
	    }
	    catch (Exception nme)
	    {
	      	stackTrace (5,"exception in getPrimaryIPAddress method",nme,tracerObj);
            errorMsg.setErrorVal(1);
  	    }
    	close();
 	    trace(1, "End of getPrimaryIPAddress "+primaryIpAddr, tracerObj);
	    return primaryIpAddr;
    }

    /**
     * Adds or removes one address row on the VLAN's interface in a single SNMP set; error value 55
     * means the VLAN had no interface number and 52 means the set failed.
     */
    @Override
    public VlanManagerErrorStatus setSecondaryIpAddr(DevID devId, TracerIF tracerObj,
							String vlanIpAddress, String vlanIpMask, String vlanName,
									    boolean delete)
    {
        VlanTokDevice vlanTok = new VlanTokDevice();
        trace(8,"In setSecondaryIpAddr() :" +vlanIpAddress,tracerObj);
  		VlanManagerErrorStatus errorMsg = null;

  		try
	  	{
            //Initialize snmp session and create target
            errorMsg = init(devId, tracerObj);
    		if (errorMsg.getErrorVal() != 0)
  		    {
                close();
                trace(1, "unable to initialize snmp object", tracerObj);
    			return errorMsg;
  		  	}

    		Msg req;
            String ipAddrStatus;

            int ifNum = getIfInterfaceNumForVlan(m_snmp,vlanName,tracerObj);
            if (ifNum == -1)
            {
                if (m_snmp != null)
                    close();
                trace(8, "Could not get interface number for Vlan : "+vlanName, tracerObj);
                errorMsg.setErrorVal(55);
             	return errorMsg;
            }
            req = m_snmp.createMsg(m_ftarget);
            // Deletion only needs the row's status set to destroy, so the mask is not used on this
            // path.
            if (delete)
            {
                ipAddrStatus = ".1.3.6.1.4.1.11.2.14.11.1.10.1.1.1.1.5."+ifNum + ".1.4."+vlanIpAddress;
                trace(8,"Deleted IP Address :" +vlanIpAddress,tracerObj);
                req.getPdu().addVB(ipAddrStatus, new AsnObj(RS_DESTROY));
            }
            else
            {
                trace(8,"IP: "+vlanIpAddress+"MASK: "+ vlanIpMask,tracerObj);
	         	// Adding writes the same varbinds as static mode in setVlanIpAddress: interface
	         	// up, DHCP flag off, prefix length, type 1 and createAndGo.
	         	req.getPdu().addVB(".1.3.6.1.2.1.4.28.1.3." + ifNum, new AsnObj(ENABLE));
                req.getPdu().addVB("1.3.6.1.4.1.11.2.14.11.1.10.1.2.1.1.1."+ifNum, new AsnObj(DISABLE));
                trace(8,"Secondary: Tokra::IF status Oid: .1.3.6.1.2.1.4.28.1.3." +ifNum,tracerObj);
                int sMask = vlanTok.getSubNetMaskbyCID(vlanIpMask);

            	AsnObj maskAddrObj = new AsnObj();
                maskAddrObj.set(AsnObj.GAUGE, sMask);

    	        req.getPdu().addVB(".1.3.6.1.4.1.11.2.14.11.1.10.1.1.1.1.3."+ifNum + ".1.4." +vlanIpAddress , maskAddrObj);
     			req.getPdu().addVB(".1.3.6.1.4.1.11.2.14.11.1.10.1.1.1.1.4."+ifNum + ".1.4."+vlanIpAddress, 1);
    	    	req.getPdu().addVB(".1.3.6.1.4.1.11.2.14.11.1.10.1.1.1.1.5."+ifNum + ".1.4."+vlanIpAddress, RS_CREATE_AND_GO);
            }

     		Msg resp = m_snmp.set(m_ftarget, req);

       		if (!resp.isOk())
       		{
          		trace(5, "setSecondaryIpAddr method failed", tracerObj);
      	  		errorMsg.setErrorVal(52);
      	  		// A timeout also sets the timed-out flag, so callers can tell it apart from an
      	  		// agent-reported error.
      	  		if (didOperationTimeout(resp))
                {
                    trace(5, "setSecondaryIpAddr  method timed out", tracerObj);
                    errorMsg.setTimedOut(true);
                }
                else
                {
            	    trace(5, "setSecondaryIpAddr  method failed"+":errorStatus "+resp.getPdu().getErrStatus()+" : Error Index : "+resp.getPdu().getErrIndex(), tracerObj);
                }
      		}
        }
        catch (Exception nme)
        {
            stackTrace (5,"exception in setSecondaryIpAddr method",nme,tracerObj);
            errorMsg.setErrorVal(1);
        }
        close();
 	     return errorMsg;
    }

	/**
	 * Always answers true without contacting the device.
	 */
	@Override
	public boolean supportsMultinetting(DevID devId, TracerIF tracerObj) throws IOException
	{
    	trace(1,"Tokra supports Multinetting :",tracerObj);

        return true;
	}

	/**
	 * Always answers false without contacting the device.
	 */
	@Override
	public boolean isSecondaryIPSupported(DevID devId, TracerIF tracerObj)
	{
    	trace(1,"Tokra Secondary IP not supported :",tracerObj);
        return false;
	}
       	/**
       	 * True only when the message error equals Msg.MSG_TIMEOUT; agent errors and success both
       	 * give false.
       	 */
       	private boolean didOperationTimeout(Msg message)
	{
	   message.getErrString();
	   int errnum = message.getMsgErr();
	   if (errnum == Msg.MSG_TIMEOUT)
	     { return true;
	     }
	return false;
	}


    /**
     * Command-line check: args[0] is the switch address, args[1] the VLAN id and args[2] the VLAN
     * name, so all three must be given.
     */
    public static void main (String args[]) throws Exception
    {
        //pass all three paramters here.
        VlanManagerTokraDeviceDriver devObj = new VlanManagerTokraDeviceDriver();
        String ipAddr = args[0];

        InetAddress addr = InetAddress.getByName("203.0.113.118");
        System.out.println("IPADDR = " +addr);
        DevID devId = new DevID(InetAddress.getByName(ipAddr), "802.1q");
     	int vlanId = Integer.parseInt(args[1]);
        // Creates the VLAN first so that its name can be found through ifAlias when the static
        // address is set next.
        VlanManagerErrorStatus errorMsg = devObj.createVlan(vlanId,args[2],devId, null);
	  	// Uses ipType 1 with a fixed address and mask, then prints each field of the returned
	  	// status.
	  	errorMsg = devObj.setVlanIpAddress("172.16.100.19", "255.255.255.240",null, null, args[2],vlanId,1, devId, null);
  			System.out.println("getErrorVal = " +errorMsg.getErrorVal());
			System.out.println("isTimedOut = " +errorMsg.isTimedOut());
			System.out.println("getUndoResult = " +errorMsg.getUndoResult());
			System.out.println("getDevIpAddr = " +errorMsg.getDevIpAddr());
    }
}
