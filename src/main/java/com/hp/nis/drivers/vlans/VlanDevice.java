/*
 * Base for the VLAN drivers, built on the SNMP session inherited from GenDevice (m_snmp,
 * m_ftarget, open, close). It parses numbers out of OID strings and walks dot1dBasePort once,
 * caching the port count and port list. getSubnets opens its own session, walks the ipAddrTable
 * and then sends one get per row for ifType and, if needed, one for ifDescr. getNumPorts and
 * getPortList need a session that is already open, because they do not open one. Trace output goes
 * through m_tracerObj and is skipped when no tracer has been set.
 */
package com.hp.nis.drivers.vlans;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.discovery.agent.VlanDeviceIF;
import com.hp.nis.discovery.common.SubnetInfo;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.DevObjIF;
import com.hp.nis.doloader.DeviceDataIF;
import com.hp.nis.doloader.TracerIF;
import com.hp.nis.drivers.util.GenDevice;
import com.procurve.netmgmt.core.fsnmp.Msg;
import com.procurve.netmgmt.core.fsnmp.Pdu;
import com.procurve.netmgmt.core.fsnmp.WalkTable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Base class for all VLAN driver implementations ...  This class implements
 * common functionality for all devices.
 *
 */
public abstract class VlanDevice extends GenDevice implements VlanDeviceIF, DevObjIF
{
	/**
	 * Columns of the MIB-II ipAddrTable; walking all three in one request gives one row per
	 * configured address, with the three values side by side.
	 */
	static final String OID_ipAdEntAddr    = ".1.3.6.1.2.1.4.20.1.1";
	static final String OID_ipAdEntIfIndex = ".1.3.6.1.2.1.4.20.1.2";
	static final String OID_ipAdEntNetMask = ".1.3.6.1.2.1.4.20.1.3";
	/**
	 * ifTable columns; getSubnets reads ifType and ifDescr for one interface by appending "." plus
	 * the ifIndex.
	 */
	static final String OID_ifIndex        = ".1.3.6.1.2.1.2.2.1.1";
	static final String OID_ifDescr        = ".1.3.6.1.2.1.2.2.1.2";
	static final String OID_ifType         = ".1.3.6.1.2.1.2.2.1.3";
    static final String OID_DOT1           = ".1.3.6.1.2.1.17";
	/**
	 * BRIDGE-MIB dot1dBasePort column, walked by getNumPorts; each row's value is one bridge port
	 * number.
	 */
	static final String OID_dot1dBasePort  = ".1.3.6.1.2.1.17.1.4.1.1";
    
    String  m_cliPasswd   = "";
	/**
	 * Default timeout of 3000 ms and 2 retries; m_numPorts of 0 and a null m_portList mean the
	 * port list has not been fetched yet.
	 */
	int     m_timeout     = 3000; // ms
	int     m_retries     = 2;
    int     m_numPorts    = 0;
    int[]   m_portList    = null;
    TracerIF m_tracerObj;

    public void initialize(PropertyDB privData)
    {
    }

    /**
     * Accepts every device, whatever data it is given.
     */
    public boolean myDevice(DeviceDataIF dev)
    {
        return true;
    }

    public int getVersion()
    {
        return 1;
    }

    public void setTracerObj(TracerIF tracerObj)
    {
        m_tracerObj = tracerObj;
    }

    public void setCliPasswd(String cliPasswd)
    {
        m_cliPasswd = cliPasswd;
    }
    public String getCliPasswd()
    {
       return m_cliPasswd;
    }
    
    protected void openSnmp(DevID devId) throws IOException
	{
		open(devId);
	}

    /**
     * Returns the number after the last dot, e.g. ".1.3.6.1.2.1.17.1.4.1.1.12" gives 12. If there
     * are no tokens, last stays empty and Integer.valueOf throws NumberFormatException.
     */
    protected int getLastNumberFromOid(String str)
    {
        String last = "";
        StringTokenizer token = new StringTokenizer(str, ".");
        while (token.hasMoreTokens())
        {
            last = token.nextToken() ;
        }
        return Integer.valueOf(last).intValue() ;
    }

    /**
     * index is 1-based: for ".1.3.6", index 1 gives 1 and index 2 gives 3. An index past the last
     * token makes nextToken throw NoSuchElementException.
     */
    protected int getNumberFromOid(String str, int index)
    {
        StringTokenizer token = new StringTokenizer(str,".");
        for(int j=0; j<index-1;j++)
        {
            token.nextToken() ;
        }
        return Integer.valueOf(token.nextToken()).intValue();
    }
        
    protected int getNumPorts() throws Exception
    {
    	// The cache is used only when the count is positive, so a device that reports zero ports
    	// is walked again on every call.
    	if(m_numPorts > 0)
    		return m_numPorts;

		// get the port list
		Msg req = m_snmp.createMsg(m_ftarget);
		req.getPdu().addOid(OID_dot1dBasePort);	

		WalkTable wt = m_snmp.walk(m_ftarget, req);

		// A null walk result is reported as a timeout.
		if(wt == null) {
			throw new IOException("Timed out");
		}

		// On an error end message the cached count and list stay unchanged.
		if(!wt.getEndMsg().isOk()) 	{
			logMesg(wt.getEndMsg().getErrString());
			throw new RuntimeException("getNumPorts");
		}
    
		// One row per bridge port: rows with values 1, 2 and 5 give m_numPorts 3 and m_portList
		// {1,2,5}.
		m_numPorts = wt.getNumRows();
        m_portList = new int[m_numPorts];
        for(int i=0; i<m_numPorts; i++)
        {
            m_portList[i] = wt.getVal(i,0).asInt();
        }
		
        return m_numPorts;
    }
    
    protected int[] getPortList() throws Exception
    {
        // Runs getNumPorts only to fill m_portList, then returns that same array, not a copy, so
        // changes made by a caller alter the cache.
        getNumPorts();
        return m_portList;
    }    

    /*Gets the subnets (ip address, ifIndex, mask and interface name) of the device*/
    public ArrayList getSubnets(DevID devId) throws IOException
    {
        ArrayList subnets = new ArrayList();

        //open connection
        open(devId);

        Msg req = m_snmp.createMsg(m_ftarget);
        req.getPdu().addOid(OID_ipAdEntAddr);
        req.getPdu().addOid(OID_ipAdEntIfIndex);
        req.getPdu().addOid(OID_ipAdEntNetMask);
       
        WalkTable wt = m_snmp.walk(m_ftarget, req);
        // The session is closed before each throw, so no exit path leaves it open.
        if(wt == null) {
			close();
            throw new IOException("Timed out");
        }
        if(!wt.getEndMsg().isOk()) {
			close();
            logMesg(wt.getEndMsg().getErrString());
            throw new RuntimeException("getSubnets failed");
        }

        // Row i holds the address, ifIndex and mask in columns 0, 1 and 2, in the order the OIDs
        // were added.
        for(int i=0; i<wt.getNumRows(); i++)
        {
            SubnetInfo subnetInfo = new SubnetInfo();
            
            //set ip address
            subnetInfo.ipAddr = wt.getVal(i,0).asIpString();
            //set ifIndex
            subnetInfo.ifIndex = wt.getVal(i,1).asInt();
            //set subnet mask
            subnetInfo.subnetMask = wt.getVal(i,2).asIpString();
            
            // Any exception from the per-row gets, including the ifDescr failure below, closes the
            // session and becomes a plain RuntimeException with no cause attached.
            try
            {
                //If the ip address is 127.0.0.1, ignore it.
                if(!subnetInfo.ipAddr.equalsIgnoreCase("127.0.0.1"))
                {
                    //get ifType
                    String oid = OID_ifType + "." + subnetInfo.ifIndex;
                    // The walk request is reused for single gets, so its three walk OIDs are
                    // cleared first; otherwise they would be sent too.
                    req.getPdu().clearVBs();
                    req.getPdu().addOid(oid);
                    Msg resp = m_snmp.get(m_ftarget, req);
                    // If the ifType get fails, the row is dropped without an error.
                    if(resp.isOk()){
                        	Pdu pdu = resp.getPdu();
                        	int type = pdu.getVal(0).asInt();
                        	// ifType 24 is softwareLoopback in the IANA ifType list. For ifIndex 5
                        	// with type 6, the code then reads ifDescr.5 as the name.
                        	if(type == 24)
                        	{
                       		//skip the loop back intf
                        	}
                        	else
                        	{
                        			//set vlanName
                        			oid = OID_ifDescr + "." + subnetInfo.ifIndex;
                        			req.getPdu().clearVBs();
                        			req.getPdu().addOid(oid);
                        			resp = m_snmp.get(m_ftarget, req);
                        			if(!resp.isOk()){
                            			logMesg(resp.getErrString());
                            			throw new RuntimeException("getSubnets failed");
                        			}
                        			Pdu pdu1 = resp.getPdu();
                        			subnetInfo.vlanName = pdu1.getVal(0).asString();
                      
									subnets.add(subnetInfo);
                        	}
                     } 
                 }
			}
            catch(Exception ex)
            {
				close();
				throw new RuntimeException("getSubnets failed");
            }
        }

        // Closes the session on the success path too.
        close();
        return subnets;
    }

    public void logMesg(String mesg)
    {
        if (m_tracerObj!=null)
            m_tracerObj.trace(4,mesg);
    }

    public void logError(String mesg)
    {
        if (m_tracerObj!=null)
            m_tracerObj.trace(1,mesg);
    }

	public void setOpened(boolean flg) {
		super.setOpened(flg);
	}
	
	/**
	 * Records flg as the opened state through GenDevice, then closes the session.
	 */
	public void closeSnmp(boolean flg) {
		super.setOpened(flg);
		super.close();
	}
}
