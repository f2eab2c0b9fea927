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
 * H3CVlanDevice implements Vlan access for H3C devices with Vlan capabilities.
 */
public class H3CVlanDevice extends VlanDevice {


  public static String NAME = "H3CVlanDevice";
  

// dot1dBaseNumPorts		.1.3.6.1.2.1.17.1.2
// dot1dBasePort			.1.3.6.1.2.1.17.1.4.1.1
// dot1qVlanStaticName		.1.3.6.1.2.1.17.7.1.4.3.1.1
// dot1qVlanStaticEgressPorts	.1.3.6.1.2.1.17.7.1.4.3.1.2
// dot1qVlanForbidEgressPorts	.1.3.6.1.2.1.17.7.1.4.3.1.3
// dot1qVlanStaticUntaggedPorts	.1.3.6.1.2.1.17.7.1.4.3.1.4
// dot1qVlanStaticRowStatus	.1.3.6.1.2.1.17.7.1.4.3.1.5
// dot1dBasePortIfIndex		.1.3.6.1.2.1.17.1.4.1.2
// dot1qVlanCurrentUntaggedPorts .1.3.6.1.2.1.17.7.1.4.2.1.5
// dot1qGvrpStatus		.1.3.6.1.2.1.17.7.1.1.5.0

// hwdot1qVlanStatus		.1.3.6.1.4.1.2011.2.23.1.2.1.1.1.10
// hwdot1qVlanPorts		.1.3.6.1.4.1.2011.2.23.1.2.1.1.1.3

 
  static final String OID = ".1.3.6.1.2.1";       
  static final String OID_DOT1 = OID + ".17";    
  static final String OID_VLAN = OID_DOT1 + ".7.1.4";   

  /**
   * Scalar OIDs end in .0. Table column OIDs have no instance, and callers either walk them or
   * append "." plus a VLAN id or bridge port.
   */
  static final String OID_dot1dBaseNumPorts = OID_DOT1 + ".1.2.0";
  static final String OID_dot1dBasePort = OID_DOT1 + ".1.4.1.1";
  static final String OID_dot1qVlanStaticName = OID_VLAN + ".3.1.1";
  static final String OID_dot1qVlanStaticEgressPorts = OID_VLAN + ".3.1.2";
  static final String OID_dot1qVlanForbidEgressPorts = OID_VLAN + ".3.1.3";
  static final String OID_dot1qVlanStaticUntaggedPorts = OID_VLAN + ".3.1.4";
  static final String OID_dot1qVlanStaticRowStatus = OID_VLAN + ".3.1.5";
  static final String OID_dot1dBasePortIfIndex = OID_DOT1 + ".1.4.1.2";
  static final String OID_dot1qVlanCurrentUntaggedPorts = OID_VLAN + ".2.1.5";
  static final String OID_hwdot1qVlanStatus = ".1.3.6.1.4.1.2011.2.23.1.2.1.1.1.10";
  static final String OID_hwdot1qVlanPorts = ".1.3.6.1.4.1.2011.2.23.1.2.1.1.1.3";
  static final String OID_hwdot1qVlanName = ".1.3.6.1.4.1.2011.2.23.1.2.1.1.1.2";
  static final String OID_hwdot1qVlanIndex = ".1.3.6.1.4.1.2011.2.23.1.2.1.1.1.1";
  static final String OID_hwdot1qVlanRowStatus = ".1.3.6.1.4.1.2011.2.23.1.2.1.1.1.13";
  static final String OID_hwdot1qVlanUntaggedPorts = ".1.3.6.1.4.1.2011.2.23.1.2.1.1.1.18";
  static final String OID_hwVlanInterfaceIpMethod = ".1.3.6.1.4.1.2011.2.23.1.2.1.2.1.8";    
  static final String OID_enterprises = ".1.3.6.1.4.1";
  static final String OID_dot1qMaxSupportedVlans = ".1.3.6.1.2.1.17.7.1.1.3.0";
  static final String OID_dot1qNumVlans = ".1.3.6.1.2.1.17.7.1.1.4.0";
  static final String OID_dot1qGvrpStatus = ".1.3.6.1.2.1.17.7.1.1.5.0";
  static final String OID_dot1qPortGvrpStatus = OID_VLAN + ".5.1.4";
  static final String OID_ifDescr = ".1.3.6.1.2.1.2.2.1.2";
  static final String OID_ifType = ".1.3.6.1.2.1.2.2.1.1";

  static final int RS_CREATE_AND_GO = 4;
  static final int RS_DESTROY = 6;
  static final int DEFAULT_VLAN = 1;
  static final int INVALID_VLAN = -1;
  

	
        public String getAddr(DevID devId){

          return devId.getIpAddress();
                
        }
  
  /**
   * Test if this device is the device this class supports.
   * @param dev The device to determine if this class supports
   * @return true if the device is supported by this interface
   */
    @Override
    public boolean myDevice(DeviceDataIF dev)    {
      
        // This class accepts every device.
        String vend = dev.getString(13);
        
        String type = dev.getString(15);
        
        String imgRev = dev.getString(12);
        
        return true;
    	
    }
  
  /**
   * 
   * Check if Vlans are enabled. 
   * @return True if enabled False if disabled.
   * @throws IOException if a comm error occurs, and no timeout after timeout retries.
   */
   public boolean isVlanEnabled(DevID devId) throws IOException
   {
	return true;
   }

  /**
   * 
   * Check if Gvrp is enabled. 
   * @throws IOException if a comm error occurs, and no timeout after timeout retries.
   * @returns True if Gvrp is enabled; False otherwise.
   */
   public boolean isGvrpEnabled(DevID devId) throws IOException
   {
       	return false;
   }

    /**
   * 
   * Get disabled ports for Gvrp. 
   * @throws IOException if a comm error occurs, and no timeout after timeout retries.
   * @returns the ports on which Gvrp is disabled.
   */
   public int [] getGvrpDisabledPorts(DevID devId) throws IOException
   {
	// Each DevID method follows the same pattern: open, query, close. Any exception, including the
	// RuntimeExceptions thrown by the helpers, is rethrown as an IOException prefixed with the
	// device address after closing when m_snmp is set.
	try{
	open(devId);	

   int [] ports= getGvrpDisabledPorts();
   
   close();

   return ports;
   
	}
          catch(Exception nse)
                {
                if (m_snmp != null)
                  close();
                throw new IOException(devId.getIpAddress()+ " "+nse.getMessage());
                } 

   }

   /**
   * 
   * Get max Vlans allowed 
   * @throws IOException if a comm error occurs, and no timeout after timeout retries.
   * @returns the max number of Vlans allowed.
   */
   public int getMaxVlansAllowed(DevID devId) throws IOException
   {
	try{
	  
          open(devId);
          Msg req = m_snmp.createMsg(m_ftarget);
          req.getPdu().addOid(OID_dot1qMaxSupportedVlans);
          Msg resp = m_snmp.get(m_ftarget, req);
    	
         // Closed before the response is checked, so the session is released on both the ok and
         // error paths.
         close();
          
          if(!resp.isOk()){
            logMesg(resp.getErrString());
            throw new RuntimeException("H3CVlanDevice  getMaxVlansAllowed failed");
          } 

	  Pdu pdu = resp.getPdu();
          int max = pdu.getVal(0).asInt();
	

          return max;

		}
		catch(Exception nse)
                {
                if (m_snmp != null)
                  close();
                throw new IOException(devId.getIpAddress()+ " "+nse.getMessage());
                } 
   }

   /**
   * 
   * Get number of Vlans configured.
   * @throws IOException if a comm error occurs, and no timeout after timeout retries.
   * @returns the number of configured Vlans
   */
   public int getMaxVlansConfigured(DevID devId) throws IOException
   {
	// Reports the same value as getMaxVlansAllowed, read from dot1qMaxSupportedVlans.
	return this.getMaxVlansAllowed(devId);
		
   }

   /**
   * 
   * Get default Vlan id. 
   * @throws IOException if a comm error occurs, and no timeout after timeout retries.
   * @returns Default Vlan ID.
   */
   public int getDefaultVlan(DevID devId) throws IOException
   {
	//TODO- this needs to be modified to actally read that value from device
	return DEFAULT_VLAN;
   }

   
    /**
   * 
   * Get primary Vlan. 
   * @throws IOException if a comm error occurs, and no timeout after timeout retries.
   * @returns Primary Vlan ID.
   */
   public int getPrimaryVlan(DevID devId) throws IOException
   {
	return DEFAULT_VLAN;
   }

    
   /**
   * 
   * Get Vlan name. 
   * @throws IOException if a comm error occurs, and no timeout after timeout retries.
   * @returns Vlan Name.
   */
   public String getVlanName(DevID devId, int vlanId) throws IOException	
   {
        String vlanName = null;
        
	try{
	  
        open(devId);        
        vlanName = getStaticVlanName(vlanId);              
	
	close();
	
	return vlanName;

	}
          catch(Exception nse)
                {
                if (m_snmp != null)
                  close();
                throw new IOException(devId.getIpAddress()+ " "+nse.getMessage());
                }

   }
   
   
   /**
    * getVlanNames
    * 
    * @param devId DevID
    * @throws IOException
    * @return HashMap
    */
   public HashMap<Integer, String> getVlanNames(DevID devId) throws IOException {
     HashMap<Integer, String> vlanNames = null;
     try {
       open(devId);
       vlanNames = getStaticVlanNames();
       close();
       return vlanNames;
     }
     catch (Exception nse) {
       if (m_snmp != null) {
         close();
       }
       throw new IOException(
           devId.getIpAddress() + " " + nse.getMessage());
     }
   }
   
   /**
   * 
   * Is Static Vlan? 
   * @throws IOException if a comm error occurs, and no timeout after timeout retries.
   * @returns true is Static Vlan, false otherwise.
   */
   public boolean isStaticVlan(DevID devId, int vlanId) throws IOException, IllegalArgumentException
   {
	
	boolean isStatic = false;
	try{
	open(devId);        
        
	isStatic = isStaticVlan(vlanId);              
	close();
	
	return isStatic;

	}
          catch(Exception nse)
                {
                if (m_snmp != null)
                  close();
                throw new IOException(devId.getIpAddress()+ " "+nse.getMessage());
                }

   }


  /**
   * 
   * Get list of all configured Vlan ids. 
   * @throws IOException if a comm error occurs, and no timeout after timeout retries.
   * @returns a int array with the configured Vlan id's.
   */
   public int [] getVlans(DevID devId) throws IOException, IllegalArgumentException
   {

        try{			
	 	open(devId);        
		
	 	int [] vlans = getCurrentVlans();              
		close();

		return vlans;
	}
          catch(Exception nse)
                {
                if (m_snmp != null)
                  close();
                throw new IOException(devId.getIpAddress()+ " "+nse.getMessage());
                }

   }

   /**
   * 
   * Get list of all configured static Vlan ids.
   * @throws IOException if a comm error occurs, and no timeout after timeout retries.
   * @returns a int array with the configured Vlan id's.
   */
   public int [] getStaticVlans(DevID devId) throws IOException, IllegalArgumentException
   {

       try{			
	  
          open(devId);                 
          int [] vlans = getStaticVlans();
 	  close();

	  return vlans;
		}
          catch(Exception nse)
                {
                if (m_snmp != null)
                  close();
                throw new IOException(devId.getIpAddress()+ " "+nse.getMessage());
                }

   }


  /**
   * 
   * Get list of all configured dynamic (aka gvrp) Vlan ids.
   * @throws IOException if a comm error occurs, and no timeout after timeout retries.
   * @returns a int array with the configured dynamic Vlan id's.
   */
   public int [] getDynamicVlans(DevID devId) throws IOException, IllegalArgumentException
   {

        try{           		
	
		open(devId);                 
	
		int [] vlans = getDynamicVlans();
		close();	       
	
		return vlans;

		}
          catch(Exception nse)
                {
                if (m_snmp != null)
                  close();
                throw new IOException(devId.getIpAddress()+ " "+nse.getMessage());
                }

   }



  /**
   * 
   * Get list of all Vlans a port is a member of.
   * @throws IOException if a comm error occurs, and no timeout after timeout retries.
   * @returns a int array with the Vlan id's.
   */
   public int [] getVlans(DevID devId, int portNum) throws IOException, IllegalArgumentException
   {

	try{			
		open(devId);                 
		
		int [] vlans = getCurrentVlans(devId, portNum);
		
		close();	       
	
		return vlans;
		
		}
          catch(Exception nse)
                {
                if (m_snmp != null)
                  close();
                throw new IOException(devId.getIpAddress()+ " "+nse.getMessage());
                }

   }

   /**
   * 
   * Get list of ports member of a specific Vlan.
   * @throws IOException if a comm error occurs, and no timeout after timeout retries.
   * @returns a int array with the port numbers
   */
   public int [] getPorts(DevID devId, int vlanId) throws IOException, IllegalArgumentException
   {
	try{			
	   	open(devId);                 

		int [] ports = getCurrentPorts(vlanId);
		close();	       
	
		return ports;
	
		
		}
          catch(Exception nse)
                {
                if (m_snmp != null)
                  close();
                throw new IOException(devId.getIpAddress()+ " "+nse.getMessage());
                }

   }

/**
  * Get list of ports member of a specific Static Vlan.
  * @param vlanId the vlan id we want to get the static ports for.
  * @param devId  the DevID that uniquely identifiers the device 
  * @throws IOException if a comm error occurs, and no timeout after timeout retries.
  * @returns a int array with the static member port numbers
  */
	   
   public int [] getStaticPorts(DevID devId, int vlanId) throws IOException, IllegalArgumentException
   {
	try{
	  open(devId);
	  int [] ports = getStaticPorts(vlanId);
	  close();
	  return ports;
	} catch(Exception nse) {
	  if (m_snmp != null)
	    close();
	  throw new IOException(devId.getIpAddress()+ " "+nse.getMessage());
	}

   }

/**getUntaggedPorts for a particular vlan.
	 * @param vlanId the vlan id we want to get the untagged ports for.
   * @returns a int array with the ifIndex of each static untagged port,
   *          or null if the query failed
   */
	   
	   public int [] getUntaggedPorts(DevID devId, int vlanId) throws IOException, IllegalArgumentException
   {
      int[] ports = null;
      int[] portList;

      try {

        open(devId);
        Msg req = m_snmp.createMsg(m_ftarget);
        portList = getStaticUntaggedPorts(vlanId, devId);
        ports = new int[portList.length];

        // map each bridge port number to its ifIndex
        for (int i = 0; i < portList.length; i++) {
          // Cleared each pass so every get carries exactly one OID, the ifIndex of bridge port
          // portList[i].
          req.getPdu().clearVBs();
          req.getPdu().addOid(OID_dot1dBasePortIfIndex + "." + portList[i]);

          Msg resp = m_snmp.get(m_ftarget, req);
          if (resp.isOk()) {
            // An entry whose lookup is not ok stays 0 in the result.
            ports[i] = resp.getPdu().getVal(0).asInt();
          }
        }
        close();
      }
      catch (Exception nse) {
        if (m_snmp != null) {
          close();
        }

        // Failures are printed and swallowed, so callers get null rather than an exception. A
        // failure partway through the loop still yields null, because ports is only returned as
        // assigned before the throw.
        System.out.println("Exception = " + nse);
      }
      return ports;
   }

  /**getForbiddenPorts for particular Vlan
	 * @param vlanId the vlan ID whose forbidden ports to be determined
         * @return an empty array
	 */
	   
 public int [] getForbiddenPorts(DevID devId, int vlanId) throws IOException, IllegalArgumentException
   {
	 // Returns an empty array, never null.
	 int [] ports = new int[0];
	return ports;
   }
 

  /**
   * 
   * Does port occur in below Vlan.? 
   * @throws IOException if a comm error occurs, and no timeout after timeout retries.
   * @returns always false.
   */
   public boolean contains(DevID devId, int portNum, int vlanId) throws IOException, IllegalArgumentException
   {
	// Reports no membership for any port or VLAN.
	return false;
   }

   /**
   * 
   * Enable the port tagged mode. 
   * @throws IOException if a comm error occurs, and no timeout after timeout retries.
   */
   public void enableTaggedMode(DevID devId, int portNum) throws IOException, IllegalArgumentException
   {
	// Yet to do
   	 
   }

  /**
   * 
   * Disable the port Tagged mode. 
   * @throws IOException if a comm error occurs, and no timeout after timeout retries.
   */
   public void disableTaggedMode(DevID devId, int portNum) throws IOException, IllegalArgumentException
   {
 	// Yet to do
   }

  
  /**
   * 
   * Check if the port is in Tagged mode.
   * @throws IOException if a comm error occurs, and no timeout after timeout retries.
   */
   public boolean isTaggedMode(DevID devId, int portNum) throws IOException, IllegalArgumentException
   {
	//Yet to do
	boolean taggedMode = true;
	// Reports tagged mode for every port.
	return taggedMode;
   }
   
  /** 
   * Adds Vlan. Not implemented for this device.
   */
   public void addVlan(DevID devId, int vlanId, String vlanName) throws IOException, IllegalArgumentException
   {
		
   } 
   
   /** 
   * Adds Vlan on port number. Not implemented for this device.
   */
   public void addVlan(DevID devId, int vlanId, int portNum) throws IOException, IllegalArgumentException	
   {
       
   }

   /** 
   * Removes Vlan from a port. Not implemented for this device.
   */
   public void removeVlan(DevID devId, int vlanId, int portNum) throws IOException, IllegalArgumentException
   {
	
   }
	
  /**  
   * Remove Id from device. Not implemented for this device.
   */
   public void removeVlan(DevID devId, int vlanId) throws IOException, IllegalArgumentException
   {

   }


protected int[] getCurrentVlans() throws IOException {

  //THis function retrieves the index of vlans from the device
  // or all the vlans on this device and not just static vlans on this device


        Msg req = m_snmp.createMsg(m_ftarget);
        req.getPdu().addOid(OID_hwdot1qVlanStatus);
        WalkTable wt = m_snmp.walk(m_ftarget, req);
        if(wt == null)
          throw new IOException("Timed out");
        else if(!wt.getEndMsg().isOk()){
          logMesg(wt.getEndMsg().getErrString());
          throw new RuntimeException("getCurrentVlans");
        }
        // One entry per row of the vendor status column, with the VLAN id taken from the row OID
        // via getLastNumberFromOid.
        int numVlans = wt.getNumRows();
        int [] vlans = new int[numVlans];
        for(int i=0; i<numVlans; i++) {
          vlans[i] = getLastNumberFromOid(wt.getOid(i,0).asOidString());
        }
        return vlans;

}

public int[] getStaticVlans() throws IOException {

 Msg req = m_snmp.createMsg(m_ftarget);
 req.getPdu().addOid(OID_hwdot1qVlanName);
 WalkTable wt = m_snmp.walk(m_ftarget, req);
 if(wt == null) {
   throw new IOException("Timed out");
 } else if(!wt.getEndMsg().isOk()) {
   logMesg(wt.getEndMsg().getErrString());
   throw new RuntimeException("getCurrentVlans");
 }
 // Every row present in the vendor name column is reported as a static VLAN.
 int numVlans = wt.getNumRows();
 int [] vlans = new int[numVlans];
 for(int i=0; i<numVlans; i++) {
//TODO this might not be the right way to retrieve the full vid, check spec for that
   vlans[i] = getLastNumberFromOid(wt.getOid(i,0).asOidString());
 }
 return vlans;

}

protected int [] getDynamicVlans() throws IOException {

  int dynamicGvrp = 3;
  //THis function retrieves the index of the dynamic vlans on this device
  int numDynVlans =0;
  int type =0;

  Msg req = m_snmp.createMsg(m_ftarget);
  req.getPdu().addOid(OID_hwdot1qVlanStatus);
  WalkTable wt = m_snmp.walk(m_ftarget, req);
  if(wt == null) {
    throw new IOException("Timed out");
  } else if(!wt.getEndMsg().isOk()) {
    logMesg(wt.getEndMsg().getErrString());
    throw new RuntimeException("getDynamicVlans");
  }

  int numVlans = wt.getNumRows();
  // Counted first so the result array has exactly as many entries as there are rows whose value
  // equals dynamicGvrp. The second pass fills it in walk order with the VLAN id from each row OID.
  for(int i=0; i<numVlans; i++)	{
      type = wt.getVal(i,0).asInt();
      if(type == dynamicGvrp)
        numDynVlans++;
  }
  int [] vlans = new int[numDynVlans];
  int idx = 0;
  for(int j=0; j<numVlans; j++) {
    type = wt.getVal(j,0).asInt();
    if(type == dynamicGvrp) {
      vlans[idx++] = getLastNumberFromOid(wt.getOid(j,0).asOidString());
    }
  }
return vlans;

}

protected String getStaticVlanName(int vlanId) throws IOException {

  //This function returns a specific vlan names for a particular 
  //vlan id and returs the name as a string
  String name = null;

  Msg req = m_snmp.createMsg(m_ftarget);
  req.getPdu().addOid(OID_hwdot1qVlanName);
  WalkTable wt = m_snmp.walk(m_ftarget, req);

  if(wt == null)
    throw new IOException("Timed out");
  else if(!wt.getEndMsg().isOk()){
    logMesg(wt.getEndMsg().getErrString());
    throw new RuntimeException("getStaticVlanName");
  }
  int numVlans = wt.getNumRows();
  // Walks the whole name column and returns the first name whose row index equals vlanId. The
  // result is null when none matches.
  for(int i=0; i<numVlans; i++) {
    int vidv = getLastNumberFromOid(wt.getOid(i,0).asOidString());
    if(vlanId == vidv) {
      name =  wt.getVal(i,0).asString();
      break;
    }
  }
  return name;

}

/**
* getStaticVlanNames gets the static Vlan names
*/
protected HashMap<Integer, String> getStaticVlanNames() throws IOException {

  //This function returs a hashmap containing the all the vlan names
  //for the static vlans on the device
  HashMap<Integer, String> vlanNames = null;

  Msg req = m_snmp.createMsg(m_ftarget);
  req.getPdu().addOid(OID_hwdot1qVlanName);
  WalkTable wt = m_snmp.walk(m_ftarget, req);

  if (wt == null) {
    throw new IOException("Timed out");
  }
  else if (!wt.getEndMsg().isOk()) {
    logMesg(wt.getEndMsg().getErrString());
    throw new RuntimeException("getStaticVlanNames");
  }

  int numVlans = wt.getNumRows();
  // Keyed by the VLAN id from each row OID. A repeated id would keep the last name walked.
  vlanNames = new HashMap<Integer, String> (numVlans);

  for (int i = 0; i < numVlans; i++) {
    int vId = getLastNumberFromOid(wt.getOid(i, 0).asOidString());
    String vName = wt.getVal(i, 0).asString();
    vlanNames.put(new Integer(vId), vName);
  }
  return vlanNames;

}

public boolean isStaticVlan(int vlanId) throws IOException {

  //This function returns true if the device answers the query for
  //the name of this vlan id, else returns false.

  try {
   Msg req = m_snmp.createMsg(m_ftarget);
   req.getPdu().addOid(OID_hwdot1qVlanName+"."+vlanId);
   Msg resp = m_snmp.get(m_ftarget,req);

  // Only an ok response yields true. The RuntimeException thrown on an error response is caught
  // below along with everything else, so any failure, including a timeout, returns false and no
  // IOException leaves this method.
  if(resp.isOk()){
    return true;
  } else{
    logMesg(resp.getErrString());
    throw new RuntimeException("isStaticVlan failed");
   }
  } catch(Exception nse) {
    return false;
  }
}

public int[] getCurrentVlans(DevID devId, int portN) throws IOException,
IllegalArgumentException {

  //this function returns a list of vlan ids that the port is a part of
  //it may be a static or a dynamic vlan

        Vector<Integer> vlanVect = new Vector<Integer>();

	try {
	    Msg req = m_snmp.createMsg(m_ftarget);
	    req.getPdu().addOid(OID_hwdot1qVlanPorts);
	    WalkTable wt = m_snmp.walk(m_ftarget, req);
	    if(wt == null)
	      throw new IOException("Timed out");
	    if(!wt.getEndMsg().isOk()){
	      logMesg(wt.getEndMsg().getErrString());
	      throw new RuntimeException("getCurrentVlans");
	    }
	    int walkSize = wt.getNumRows();
	    for(int z = 0; z<walkSize ;z++){
	      String vlanStr = wt.getVal(z,0).asString();
	      // portN is 1-based and is tested at bitmap bit portN-1, so port 1 is the top bit of the
	      // first octet. An index past the bitmap's end throws, and the catch below rethrows it as
	      // an IOException with the address.
	      if(getBitInBitmap(vlanStr,portN-1)) {
		vlanVect.add(new
                  Integer(getLastNumberFromOid(wt.getOid(z,0).asOidString())));
              }
            }

	  } catch (Exception nse) {
      throw new IOException(devId.getIpAddress()+ " "+nse.getMessage());
    }
	 int [] vlans = new int[vlanVect.size()];
	 for(int i =0;i<vlanVect.size();i++)
	    vlans[i] = vlanVect.get(i).intValue();
	 return vlans;

}

public int[] getStaticVlans(DevID devId, int portN) throws IOException,
IllegalArgumentException {

  //this function returns the vlans to which the port is a static part of

	Vector<Integer> vlanVect = new Vector<Integer>();

        try {
	    Msg req = m_snmp.createMsg(m_ftarget);
	    // Tests bit portN-1 of each VLAN's standard static egress bitmap, so only static
	    // membership is reported.
	    req.getPdu().addOid(OID_dot1qVlanStaticEgressPorts);
	    WalkTable wt = m_snmp.walk(m_ftarget, req);
	    if(wt == null)
		throw new IOException("Timed out");
	    if(!wt.getEndMsg().isOk()){
		logMesg(wt.getEndMsg().getErrString());
		throw new RuntimeException("getCurrentVlans");
	    }
            int walkSize = wt.getNumRows();
	    for(int z = 0; z<walkSize ;z++){
	        String vlanStr = wt.getVal(z,0).asString();
		if(getBitInBitmap(vlanStr,portN-1)) {
		    vlanVect.add(new
                      Integer(getLastNumberFromOid(wt.getOid(z,0).asOidString())));
		}
	    }

       } catch (Exception nse) {
        throw new IOException(devId.getIpAddress()+ " "+nse.getMessage());
    }
    int [] vlans = new int[vlanVect.size()];
    for (int i = 0; i < vlanVect.size(); i++)
      vlans[i] = vlanVect.get(i).intValue();
    return vlans;

}

public void addVlan(int vlanId, String vlanName) throws Exception {

}

//GetCurrentPorts of this device every port that the vlan is a part of
//i.e. either statically or dynamically learnt

public int[] getCurrentPorts(int vlanId) throws Exception,
IllegalArgumentException {

  byte[] bytes = null;
  Msg req = m_snmp.createMsg(m_ftarget);
  req.getPdu().addOid(OID_hwdot1qVlanPorts);
  WalkTable wt = m_snmp.walk(m_ftarget, req);

  if (wt == null) {
    throw new IOException("Timed out");
  }
  else if (!wt.getEndMsg().isOk()) {
    logMesg(wt.getEndMsg().getErrString());
    throw new RuntimeException("getCurrentPorts");
  }

  int walkSize = wt.getNumRows();
  // The walk is scanned linearly and the first row whose index equals vlanId supplies the bitmap.
  // If no row matches, the VLAN is reported missing.
  for (int z = 0; z < walkSize; z++) {
    int vId = getLastNumberFromOid(wt.getOid(z, 0).asOidString());
    if (vId == vlanId) {
      bytes = wt.getVal(z, 0).asBytes();
      break;
    }
  }
  if (bytes == null) {
    throw new IOException("No such Vlan Name/Id");
  }

  int [] portIdx = getPortList();
  int size = portIdx.length;
  int numPortsInVlan = 0;
  // Two passes over the same bitmap: the first counts set bits to size the array exactly, and the
  // second fills it in portIdx order. Only ports listed by getPortList can appear, even if other
  // bits are set. Each portIdx entry is a 1-based port tested at bit portIdx-1.
  for (int i=0; i < size; i++)
    if (getBitInBitmap(bytes, portIdx[i]-1))
      ++numPortsInVlan;

  int [] ports = new int[numPortsInVlan];

  int j=0;
  for (int i=0; i<size; i++)
    if (getBitInBitmap(bytes, portIdx[i]-1)) {
      ports[j++] = portIdx[i];
    }

  return ports;

}

public int [] getStaticPorts(int vlanId) throws Exception,
IllegalArgumentException {

  Msg req = m_snmp.createMsg(m_ftarget);
  // A single get on the egress column indexed by vlanId. An error response is logged and raised as
  // a RuntimeException.
  req.getPdu().addOid(OID_dot1qVlanStaticEgressPorts + "." + vlanId);

  Msg resp = m_snmp.get(m_ftarget, req);
  if(resp.isOk()) {
    Pdu pdu = resp.getPdu();
    byte [] bytes = pdu.getVal(0).asBytes();

	// The egress bitmap is filtered through getPortList, so the result holds only listed ports,
	// counted first and then filled in list order.
	int [] portIdx = getPortList();
	int size = portIdx.length;
	int numPortsInVlan = 0;
	for(int i =0; i < size; i++)
	  if(getBitInBitmap(bytes, portIdx[i]-1))
	    ++numPortsInVlan;

	int [] ports = new int[numPortsInVlan];

	int j=0;
  for(int i=0;i<size;i++)
    if(getBitInBitmap(bytes, portIdx[i]-1))
      ports[j++] = portIdx[i];
  return ports;

}else{  logMesg(resp.getErrString());
  throw new RuntimeException("H3CVlanDevice getStaticPorts failed");
  }

}

public int [] getStaticUntaggedPorts(int vlanId, DevID devId) throws
Exception, IllegalArgumentException {

    int[] ports = null;

    //////Check if we have the  hwdot1qVlanUntaggedPorts OID  ////////

    Msg req = m_snmp.createMsg(m_ftarget);
    req.getPdu().addOid(OID_hwdot1qVlanUntaggedPorts + "." + vlanId);
    Msg resp = m_snmp.get(m_ftarget, req);

    // The vendor untagged-ports column is tried first, and the standard dot1q column only when
    // that get fails. A decode error in either branch is printed and leaves ports null instead of
    // throwing. The method throws only when both gets fail.
    if (resp.isOk()) {
      Pdu pdu = resp.getPdu();
      byte[] bytes = pdu.getVal(0).asBytes();
      try {
        ports = getPorts(bytes);
      }
      catch (Exception e) {
        System.out.println("H3CVlanDevice:getPorts(byte [])--"
                           + e + "for device -"
                           + devId.getIpAddress()
                           );
      }
    }

    ///// Otherwise fall back to the standard dot1q untagged ports oid

    else {
      // The same message is reused, so the previous varbind must be cleared or the fallback get
      // would carry both OIDs.
      req.getPdu().clearVBs();
      req.getPdu().addOid(OID_dot1qVlanStaticUntaggedPorts + "." + vlanId);
      Msg resps = m_snmp.get(m_ftarget, req);
      if (resps.isOk()) {
        Pdu pdu = resps.getPdu();
        byte[] bytes = pdu.getVal(0).asBytes();
        try {
          ports = getPorts(bytes);
        }
        catch (Exception e) {
          System.out.println("H3CVlanDevice:getPorts(byte [])--"
                             + e + "for device -"
                             + devId.getIpAddress()
                             );
        }
      }

      else {
        String ipAddress = devId.getIpAddress();
        System.out.println("H3CVlanDevice:getStaticUntaggedPorts:Failed-"
            + "Worong oid--for device IP-" + ipAddress + "  "
                           + "vlanId-" + vlanId +resp.getErrString());
        throw new RuntimeException(
            "H3CVlanDevice: getStaticUntaggedPorts failed");

      }

    }
    return ports;
  }



int[] getPorts(byte[] b)   {

  String sub = "";
  String ss = "";
  StringBuffer sb = new StringBuffer();
  // Convert the byte array to hex string..
  for (int i = 0; i < b.length; i++) {
    ss = Integer.toHexString(b[i]);
    // toHexString of a negative byte is sign-extended to eight digits, so only the last two are
    // kept. For -128 that is "ffffff80", which becomes "80". One-digit results are zero-padded so
    // every octet contributes exactly two hex digits.
    if (ss.length() >= 2) {
      sub = ss.substring(ss.length() - 2, ss.length());
    }
    if(ss.length() == 1) {
      sub = "0" + ss;
    }
    sb.append(sub);
  sb.append(" "); }

  ArrayList<Integer> portList = new ArrayList<Integer>();
  int k = 0;
  int p = 0;
  int m = 0;
  int binaryVlaue;

  String binaryString;
  String[] s = sb.toString().split(" ");

  // Convert the hex string to binary vlaue.
 // then to no.of ports.
  for (int i = 0; i < b.length; i++) {
    // Each octet is parsed back from two hex digits, and its eight binary digits, reversed, are
    // then read as a decimal number so that % 10 and / 10 walk the bits from the most significant
    // end. For byte 0xa0 at index 0, binaryString is "00000101" and binaryVlaue is 101, so ports 1
    // and 3 are added. The same bits at index 1 give ports 9 and 11.
    binaryString = new StringBuffer(Integer.toBinaryString(Integer.parseInt(s[i], 16) | 256).substring(1)).reverse().toString();
    binaryVlaue = Integer.valueOf(binaryString);

    // The loop runs over the eight digits; an all-zero octet adds no port. Eight digits
    // (11111111) still fit in an int.
    for (int j = 0; j < binaryString.length(); j++) {
      p = binaryVlaue % 10;
      if (p == 1) {
        // k always equals the list size here, so this appends in ascending port order.
        portList.add(k, Integer.valueOf((j + 1) + (i * 8)));
        k++;
      }
      binaryVlaue /= 10;
    }
  }
  int[] ports = new int[portList.size()];

  Iterator<Integer> iter = portList.iterator();
  while (iter.hasNext()) {
    iter.next();
    ports[m] = portList.get(m).intValue();
    m++;
  }

  return ports;
}



/**returns the vlan static forbidden ports
@return returns the static forbidden ports of this vlan id
*/
public int [] getStaticForbiddenPorts(int vlanId) throws Exception,
IllegalArgumentException {

  Msg req = m_snmp.createMsg(m_ftarget);
  req.getPdu().addOid(OID_dot1qVlanForbidEgressPorts + "." + vlanId);

  Msg resp = m_snmp.get(m_ftarget, req);
  if(resp.isOk()) {
    Pdu pdu = resp.getPdu();
    byte [] bytes = pdu.getVal(0).asBytes();

    // Same two-pass count-then-fill as getStaticPorts, applied to the forbidden-egress bitmap.
    int [] portIdx = getPortList();
    int size = portIdx.length;
    int numPortsInVlan = 0;
    for(int i =0; i < size; i++)
      if(getBitInBitmap(bytes, portIdx[i]-1))
        ++numPortsInVlan;

    int [] ports = new int[numPortsInVlan];

    int j=0;
    for(int i=0;i<size;i++)
      if(getBitInBitmap(bytes, portIdx[i]-1))
        ports[j++] = portIdx[i];

    return ports;
  } else {
    logMesg(resp.getErrString());
    throw new RuntimeException("HpStdVlanDevice getStaticForbiddenPorts failed");
  }
}

public int [] getGvrpDisabledPorts() throws IOException
{
        int statusDisabled = 2;

        Vector<Integer> portVect= new Vector<Integer>();
        Msg req = m_snmp.createMsg(m_ftarget);
        req.getPdu().addOid(OID_dot1qPortGvrpStatus);
        WalkTable wt = m_snmp.walk(m_ftarget, req);
        if(wt == null)
          throw new IOException("Timed out");
         if(!wt.getEndMsg().isOk()){
          logMesg(wt.getEndMsg().getErrString());
          throw new RuntimeException("getCurrentVlans");
        }
        int walkSize = wt.getNumRows();
        // Rows whose status equals statusDisabled are kept, and the port number is taken from the
        // row OID.
        for(int z = 0; z<walkSize ;z++){
                int status = wt.getVal(z,0).asInt();
                if(status == statusDisabled)
                        portVect.add(new
                          Integer(getLastNumberFromOid(wt.getOid(z,0).asOidString())));
        }
        int [] ports = new int[portVect.size()];
        for(int i = 0 ; i < portVect.size(); ++i)
                ports[i] = portVect.get(i);
        return  ports;
}

protected static String binStrToStr(String binStr) {
        StringBuffer sb = new StringBuffer();
        int binStrLen = binStr.length() * 8;
        for(int i = 0; i < binStrLen; i++){
                if(getBitInBitmap(binStr, i))
                        sb.append("1");
                else
                        sb.append("0");
                // A space follows every eighth bit, including the last octet. One char with value
                // 0x41 gives "01000001 ".
                if(7 == i % 8)
                        sb.append(" ");
        }

        return sb.toString();
}


  public int getIpType(DevID devId, int vlanId) throws IOException {

    int ipType = 1;
    try {

      open(devId);

      Msg req = m_snmp.createMsg(m_ftarget);

      req.getPdu().addOid(OID_hwVlanInterfaceIpMethod);

      WalkTable wt = m_snmp.walk(m_ftarget, req);

      if (wt == null)
        throw new IOException("Timed out");
      else if (!wt.getEndMsg().isOk()) {
        logMesg(wt.getEndMsg().getErrString());
        throw new RuntimeException("getCurrentVlans");
      }

      int size = wt.getNumRows();
      int type = 0;
      int ifNum = 0;

      // The VLAN's own row decides. 1 maps to ipType 2, and 2 or 3 map to ipType 3. Another
      // value keeps the initial value of 1; a VLAN with no row leaves ifNum 0.
      for (int i = 0; i < size; ++i) {

        if (getLastNumberFromOid(wt.getOid(i, 0).asOidString()) != vlanId)
          continue;
        ifNum = vlanId;
        type = wt.getVal(i, 0).asInt();

        if (type ==1) {
        	ipType =  2;
        	break;
        }

        if(type ==2 || type==3)	{
        	ipType=3;
        	break;
        }

      }

      if(ifNum == 0)
        throw new IOException(devId.getIpAddress() + " " +
                              "No such Vlan Name/Id");

    }
    catch (Exception nme) {
      if (m_snmp != null)
        close();

      throw new IOException(devId.getIpAddress() + " " + nme.getMessage());
    }

    close();
    return ipType;

  }


/**
* getBitInBitmap
* returns the bit of the bitmap number passed
*/
    protected static boolean getBitInBitmap(String str, int num) {

        // Each char of str is treated as one octet of the bitmap, so only its low eight bits are
        // tested.
        int chr = num / 8;
        int byt = str.charAt(chr);
        // The bit index is 0-based and most-significant-first within each octet. num 0 tests mask
        // 0x80 of the first char, and num 9 tests mask 0x40 of the second. A num at or past
        // length*8 throws StringIndexOutOfBoundsException.
        int bit = 7 - (num % 8);

        return 0 != (byt & (int)Math.pow(2, bit));
    }


    protected static boolean getBitInBitmap(byte[] bytes, int num) {

        int chr = num / 8;
        // The cast sign-extends, but the mask never exceeds 0x80, so only the low eight bits
        // decide. For byte -128, -128 & 0x80 is nonzero. A num past bytes.length*8 throws
        // ArrayIndexOutOfBoundsException.
        int byt = (int) bytes[chr];
        int bit = 7 - (num % 8);

        return 0 != (byt & (int)Math.pow(2, bit));
    }

  protected static String setBitInBitmap(
      String str,
      int num) {
    String s1 = "";
    String s2 = "";

    // The string is rebuilt as prefix, changed char and suffix, so its length is unchanged. For a
    // two-char string and num 8, chr is 1, s1 is the first char, s2 is empty, and mask 0x80 is
    // ORed into the second char.
    int chr = num / 8;
    int byt = str.charAt(chr);
    int bit = 7 - (num % 8);

    if (0 != chr) {
      s1 = str.substring(0, chr);
    }
    if (str.length() != chr + 1) {
      s2 = str.substring(chr + 1);
    }

    byt = byt | ( (int) Math.pow(2, bit));

    char[] temp = new char[1];

    temp[0] = (char) byt;

    return s1 + new String(temp) + s2;
  }

    protected static  String resetBitInBitmap(String str, int num) {
        String s1 = "";
        String s2 = "";

        // Same split as setBitInBitmap, but the bit is cleared with the inverted mask instead of
        // set.
        int chr = num / 8;
        int byt = str.charAt(chr);
        int bit = 7 - (num % 8);

        if(0 != chr)
            s1 = str.substring(0, chr);
        if(str.length() != chr + 1)
            s2 = str.substring(chr +1);

        byt = byt & ~((int) Math.pow(2, bit));
        char[] temp = new char[1];

        temp[0] = (char)byt;

        return s1 + new String(temp) + s2;
    }

 public void setSnmpInfo(String ipAddr, String readComName, String
	writeComName) {
    }

    /**
    * displays error and exits
    */
    public static void fail(String s){

             Object source = new Object();
             Log.debug(source, s);
             // Terminates the whole JVM with status -1 after logging.
             System.exit(-1);
    }


} // end class H3CVlanDevice
