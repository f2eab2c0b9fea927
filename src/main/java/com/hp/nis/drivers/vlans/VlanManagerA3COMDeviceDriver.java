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
 *  A3COM driver extends GenDevice class and provides actual implementation of
 *  methods defined in VlanManagerDriverInterface that are supported by
 *  A3COM devices.
 *
*/
public class VlanManagerA3COMDeviceDriver extends GenDevice implements VlanManagerDriverInterface{ 

    /**
     *  Initialize  OID
     *
     */
    public static final String OID  = ".1.3.6.1.4";

    /**
     * The OIDs are built by concatenation. For example, OID_hwdot1qVlanRowStatus expands to
     * .1.3.6.1.4.1.43.45.1.2.23.1.2.1.1.1.13, and each use appends "." plus the VLAN ID or
     * interface index.
     */
    public static final String OID_a3Com = OID + ".1.43";

    public static final String OID_lanSw = OID_a3Com + ".45.1.2.23";

    public static final String OID_hwLswVlanMngObject = OID_lanSw + ".1.2.1";

    /**
     *  Vlan Index
     *
     */
    static final String OID_hwdot1qVlanIndex = OID_hwLswVlanMngObject
       + ".1.1.1";

    /**
     *  Vlan Name
     *
     */
    static final String OID_hwdot1qVlanName = OID_hwLswVlanMngObject
       + ".1.1.2";

    /**
     *  Vlan RowStatus
     *
     */
    static final String OID_hwdot1qVlanRowStatus = OID_hwLswVlanMngObject
       + ".1.1.13";

    /**
     *  Interface Row status
     *
     */
    static final String OID_hwInterfaceRowStatus = OID_hwLswVlanMngObject
       + ".2.1.7";


    /**
     *  Vlan Interface Ip Address
     *
     */
    static final String OID_hwdot1qVlanIpAddress = OID_hwLswVlanMngObject
      + ".2.1.3";

    /**
     *  Vlan Interface Ip Address Mask
     *
     */
    static final String OID_hwdot1qVlanIpAddressMask = OID_hwLswVlanMngObject
       + ".2.1.4";

    /**
     *  Vlan Interface Admin Status
     *
     */
    static final String OID_hwVlanInterfaceAdminStatus = OID_hwLswVlanMngObject
       + ".2.1.5";

    /**
     *  Vlan Interface Ip Method
     *
     */
    static final String OID_hwVlanInterfaceIpMethod = OID_hwLswVlanMngObject
       + ".2.1.8";


    /**
    *  Interface TagList
    *
    */
    static final String OID_hwifHybridTaggedVlanListLow = OID_lanSw
       + ".1.1.3.1.2";


    /**
     * Tagged list for VLANs 2049 to 4094; the low list covers 1 to 2048, as chosen in
     * setTaggedPorts.
     */
    static final String OID_hwifHybridTaggedVlanListHigh = OID_lanSw
       + ".1.1.3.1.3";

    /**
     * Untagged list for VLANs 1 to 2048; the high list covers 2049 to 4094, as chosen in
     * setUntaggedPorts.
     */
    static final String OID_hwifHybridUnTaggedVlanListLow = OID_lanSw
       + ".1.1.3.1.4";


    static final String OID_hwifHybridUnTaggedVlanListHigh = OID_lanSw
       + ".1.1.3.1.5";
    
    /**
    * HW vlan type oid
    */
    static final String OID_hwdot1qVlanType = OID_hwLswVlanMngObject + ".1.1.4";

    /**
    * HW vlan iftype
    */
    static final String OID_hwifVLANType = OID_lanSw + ".1.1.1.1.5";

    
   /**
    * HW vlan ports oid
    */
    static final String OID_hwdot1qVlanPorts = OID_hwLswVlanMngObject + ".1.1.3"; 
 
    
    /**
    * Dot1qPortIngressFiltering oid
    */
    static final String OID_dot1qPortIngressFiltering =
            ".1.3.6.1.2.1.17.7.1.4.5.1.3";
 
    
    /**
    * dot1qport AcceptableFrame types oid
    */
    static final String OID_dot1qPortAcceptableFrameTypes =
            ".1.3.6.1.2.1.17.7.1.4.5.1.2";
    
    /**
    * dot1qport  gvrp status oid
    */
    static final String OID_dot1qPortGvrpStatus =
                ".1.3.6.1.2.1.17.7.1.4.5.1.4";
    
  /**
    * Interface name
    */
    static final String OID_ifDescr = ".1.3.6.1.2.1.2.2.1.2";

      /**
     * ifOperationalstatus
     */
    static final String OID_ifOperStatus = ".1.3.6.1.2.1.2.2.1.8";
  
  /**
   * OID to  enable/disable gvrp
  */
    static final String OID_dot1qGvrpStatus =
                ".1.3.6.1.2.1.17.7.1.1.5";
  
  
   /*
    * Possible values of RowStatus Qb - rowStatus enumerations
    */
    public static final int RS_CREATE_AND_GO = 4;
    /**
     * RowStatus destroy, used both for VLAN rows and for VLAN interface rows.
     */
    public static final int RS_DESTROY = 6;

    /**
     *  Enable gvrp
     *
    */
    public static final int ENABLE_GVRP  = 1;
    
    
    /**
     *  Disable gvrp
     *
     */
     public static final int DISABLE_GVRP = 2;
  
    /**
     * default snmp timeout
    */
    public static final int s_timeOut   = 2000;
    
    
    /**
     * number of retries for snmp sets
    */
    public static final int s_retries   = 2;
 
    /**
     * Instance defaults that init falls back to when DevID reports zero.
     */
    protected int m_timeOut             = s_timeOut;
    
    protected int m_retries             = s_retries;

    
    
     /**
     *  Initialization for snmp communities, host, timeout, retry etc.
    */
     private VlanManagerErrorStatus init(DevID devId
             ,TracerIF t) {
        
        String ipAddress = null;
        String readCommunity = devId.getSnmpReadCommunityName(); 
        String writeCommunity = devId.getSnmpWriteCommunityName(); 
        int timeOut = devId.getSnmpTimeout(); 
        int numRetries = devId.getSnmpRetry(); 

        // A zero timeout or retry count from DevID means not set, and the instance defaults (2000
        // ms, 2 retries) are used instead.
        if ( timeOut == 0)
            timeOut = m_timeOut;
        if ( numRetries == 0)
            numRetries = m_retries;    

        // The returned status always carries the device's host address, even when the open below
        // fails.
        ipAddress = devId.getAddress().getHostAddress(); 
        VlanManagerErrorStatus errorMsg = new VlanManagerErrorStatus(
                       ipAddress);

        if(devId.getSnmpReadCommunityName()!=null)
            readCommunity = devId.getSnmpReadCommunityName(); 
       if(devId.getSnmpWriteCommunityName()!=null)
             writeCommunity = devId.getSnmpWriteCommunityName();
        
        try {
            // An already open session is reused. The public methods close it before returning,
            // except getPortState after a successful read.
            if ( m_snmp == null ) {
                open(devId); 
            }
        }
        catch (Exception nme) {
            // An open failure is reported as error 3. Every caller checks for a nonzero value and
            // returns this status as is.
            errorMsg.setErrorVal(3);
            stackTrace(5,"snmp init error",nme,t);
        }
        return errorMsg;
    }


  /**
    * Create a physical vlan at the IP specified.
    * @param vlanId Integer value specifying Identifier for vlan
    * @param vlanName String value specifying Name of vlan
    * @param devId devId containing ip address, communities of device.
    * @param tracerObj TracerIF through which trace are generated into trace files.  
    * Returns  : 
       VlanManagerErrorStatus with the error value set for the error
       occured along with the IP address
    */
  public VlanManagerErrorStatus createVlan(int vlanId,
                                          String vlanName,
                                          DevID devId,TracerIF tracerObj)
    {       
        String ipAddress  =  devId.getIpAddress();	
        VlanManagerErrorStatus errorMsg=null;
        // VLAN ID 0, an ID above 4094 or a null name gets error 28 before any SNMP traffic.
        if(vlanId == 0 || vlanName == null || vlanId > 4094){
            errorMsg = new VlanManagerErrorStatus(ipAddress);
            errorMsg.setErrorVal(28);
            return errorMsg;       
        }
        // VLAN 1 is never created here and is refused with error 27.
        if(vlanId == 1){
            errorMsg = new VlanManagerErrorStatus(ipAddress);
            errorMsg.setErrorVal(27);
            return errorMsg;       
        }
        try{
           errorMsg = init(devId,tracerObj); 
           if(errorMsg.getErrorVal()!=0){
                                        close();
                                        return errorMsg;               
           }
           Msg req = m_snmp.createMsg(m_ftarget);	
           // Binding order matters. The device's error index is the 1-based position of the
           // failing binding, and the mapping below relies on 1 being the row status and 2 being
           // the name.
           req.getPdu().addVB(OID_hwdot1qVlanRowStatus + "." + vlanId,
                   new AsnObj(RS_CREATE_AND_GO));
           req.getPdu().addVB( OID_hwdot1qVlanName+ "." + vlanId,
                   new AsnObj(vlanName));
           // The VLAN interface row is created in the same request, indexed by the VLAN ID.
           // setVlanIpAddress later addresses the interface by that same number.
           req.getPdu().addVB(OID_hwInterfaceRowStatus+ "." + vlanId,
                   new AsnObj(RS_CREATE_AND_GO));
           
           Msg resp = m_snmp.set(m_ftarget, req);

           if (!resp.isOk()) {
               trace(5,"VlanManagerA3COM:set in createVlan"
                   +" method failed",tracerObj); 
               // A device that did not answer is reported as error 2 with the timed-out flag set.
               if(didOperationTimeout(resp)) {
                   errorMsg.setTimedOut(true);
                   errorMsg.setErrorVal(2);
               } else {
                   int index = resp.getPdu().getErrIndex();
                   // Error index 1 (row status rejected) maps to 27, index 2 (name rejected)
                   // maps to 18, and any other index to 1.
                   if ( index == 1 )
                       errorMsg.setErrorVal(27);
                   else if ( index == 2 )
                       errorMsg.setErrorVal(18);
                   else
                       errorMsg.setErrorVal(1);
                   trace(5,
                       "VlanManagerA3COM: set in createVlan method failed "
                       +":errorStatus "+ resp.getPdu().getErrStatus() 
                       + " : Error Index : " + resp.getPdu().getErrIndex(),
                       tracerObj); 
               }
           }
        }
        catch (Exception nme) {
            nme.toString();
            stackTrace(5,
                    "VlanManagerA3COM: exception in createVlan method",
                    nme,tracerObj); 
            errorMsg.setErrorVal(1);
        }
        close();
        return errorMsg;
    }
    
    
     /**
     * Deletes a given VLAN from the device.
     * @param vlanId integer value specifying int id of Vlan
     * @param devId DevID containing ip address, communities of device.
     * @param tracerObj TracerIF through which trace are generated into trace files.  
     * Returns  :
       VlanManagerErrorStatus with the error value set for the error
       occured along with the IP address
     */
    public VlanManagerErrorStatus deleteVlan(int vlanId,
                                             DevID devId,TracerIF tracerObj)
    {
        trace(1,"VlanManagerA3COM: Start of deleteVlan ",tracerObj); 
        VlanManagerErrorStatus errorMsg = null;
        String ipAddress = devId.getIpAddress();
        
        try {
            if(vlanId == 0 || vlanId > 4094){
              close(); 
              errorMsg = new VlanManagerErrorStatus(
                      ipAddress);
             errorMsg.setErrorVal(28);
             return errorMsg;
             }
           // VLAN 1 cannot be deleted and is reported as error 11 without contacting the device.
           if(vlanId == 1){
                      close();
                      errorMsg = new VlanManagerErrorStatus(
                              ipAddress);
                     errorMsg.setErrorVal(11);
                     return errorMsg;
                }
                
           errorMsg = init(devId,tracerObj); 
           if(errorMsg.getErrorVal()!=0){
                                       close();
                                       return errorMsg;               
           }
             Msg req = m_snmp.createMsg(m_ftarget);      
             // Only the VLAN row is destroyed; the interface row created with it is not touched
             // here.
             req.getPdu().addVB(OID_hwdot1qVlanRowStatus +"."
                     +vlanId,
                     new AsnObj(RS_DESTROY));
             Msg resp = m_snmp.set(m_ftarget,req);
            if (!resp.isOk()) {
                    trace(5,
                        "VlanManagerA3COM: set in deleteVlan method failed",
                        tracerObj); 
                    // Every failed delete is error 11; only the timed-out flag tells a missing
                    // answer from a device error.
                    errorMsg.setErrorVal(11);
                    if(didOperationTimeout(resp)) {
                        trace(5,
                            "VlanManagerA3COM: set in deleteVlan method timed out",
                            tracerObj); 
                        errorMsg.setTimedOut(true);
                    } else {
                        trace(5,
                            "VlanManagerA3COM: set in deleteVlan method failed "
                            +":errorStatus "+ resp.getPdu().getErrStatus() 
                            + " : Error Index : " + resp.getPdu().getErrIndex(),
                            tracerObj); 
                    }
            }
        }
        catch (Exception nme) {
            stackTrace(5,"exception in deleteVlan method",nme,tracerObj); 
            errorMsg.setErrorVal(1);
        }
        
        close();
        trace(1,"VlanManagerA3COM: End of deleteVlan ",tracerObj); 
        return errorMsg;
    }/**
     *     Tells whether the message failed because the device did not
     *     respond.
     */
    private boolean didOperationTimeout(Msg message) {
 
        message.getErrString();
     
        // Only this message error code counts as "no response". Every other failure is treated as
        // an error reported by the device.
        if(message.getMsgErr() == Msg.MSG_TIMEOUT) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Configures the IP address for the vlan depending on the
     * address mode given in ipType.
     *
   @param vlanIpAddress IPaddress of the device in dotted format
   @param vlanIpMask IPmask of the vlan of the device in dotted format
   @param oldVlanIpAddress Old Ip Address of the vlan.
   @param defGatewayIp GW of the vlan
   @param vlanName String Name of the vlan
   @param vlanId Integer value specifying int id of Vlan
   @param ipType Integer value specifying IpType(Address mode) of Vlan
   @param devId devId containing ip address, communities of device.
   @param tracerObj TracerIF through which trace are generated into trace files.  
     * Returns :
     VlanManagerErrorStatus with the error value set for the error
       occured along with the IP address
    */
    public VlanManagerErrorStatus setVlanIpAddress(String vlanIpAddress,
            String vlanIpMask,String oldVlanIpAddress,
            String defGatewayIp,String vlanName, int vlanId, int ipType,
            DevID devId, TracerIF tracerObj)
    {
     trace(5,
             "VlanManagerA3COM:Start of setVlanIpAddress: vlanIpAddress = "
             + vlanIpAddress, tracerObj);
     trace(5,
             "VlanManagerA3COM:vlanIpMask = " + vlanIpMask, tracerObj);
     trace(5,
             "VlanManagerA3COM:oldVlanIpAddress = " + oldVlanIpAddress,
             tracerObj);
     trace(5,
             "VlanManagerA3COM:vlanName = "+  vlanName, tracerObj);
     trace(5,
             "VlanManagerA3COM:vlanId = " + vlanId, tracerObj);
     
     String ipAddress  =  devId.getIpAddress();	
     VlanManagerErrorStatus errorMsg=null;
     String content = "IPTYPE is :" + ipType;
     trace(8, content, tracerObj);
     
     	// For a static address (ipType 1) the address must resolve first.
     	// InetAddress.getByName(null) resolves to the loopback address, so a null address is
     	// rejected by the null check below, not by this catch.
     	if ( ipType == 1) {
     	    try{
                InetAddress.getByName(vlanIpAddress);
        	}
        	catch(UnknownHostException uhe){
                System.err.println("VlanMangerA3com:setIpAddress:UnknownHostException"+uhe);
                errorMsg=new VlanManagerErrorStatus(
                ipAddress);
                errorMsg.setErrorVal(29);
                    return errorMsg;
                }
                if(vlanIpAddress == null  ||
                        vlanIpMask == null)
                    {
                     errorMsg=new VlanManagerErrorStatus(
                     ipAddress);
                     errorMsg.setErrorVal(29);
                     return errorMsg;
                }
     	}
     
		// ipType 1 is validated before the id and name check, so error 29 is reported ahead of 28.
		if(vlanId == 0 || vlanName == null ){
          errorMsg = new VlanManagerErrorStatus(ipAddress);
          errorMsg.setErrorVal(28);
          return errorMsg;       
     }
       try{
            errorMsg = init(devId,tracerObj); 
            if(errorMsg.getErrorVal()!=0){
                                       close();
                                       return errorMsg;               
            }
            
            Msg req = m_snmp.createMsg(m_ftarget);
            // Walks the VLAN index column. ifNum ends up equal to vlanId when that VLAN exists on
            // the device, and stays 0 otherwise, which gives error 12.
            req.getPdu().addOid(OID_hwdot1qVlanIndex);
            WalkTable wt  = m_snmp.walk(m_ftarget,req);

             int nRows = wt.getNumRows();
             int ifNum = 0;
             for (int i = 0; i < nRows; i++) {
                 int rowVlanId = wt.getVal(i,0).asInt();
                 if (rowVlanId == vlanId) {
                     ifNum = rowVlanId;
                     break;
                 }
             }
             if(ifNum == 0) {
                 errorMsg.setErrorVal(12);
                 close();
                 return errorMsg;
             }
             
             Msg resp = null;
             // The same request object is reused for every set below, so its bindings must be
             // cleared before each new set of values.
             req.getPdu().clearVBs();
              //Set the hwinterfacerowstatus of the vlan ifindex to createandgo(4)
             req.getPdu().addVB(
                     OID_hwInterfaceRowStatus+"."+ifNum,
                     new AsnObj(RS_CREATE_AND_GO));
             // The VLAN interface row is created before its address, method or admin status are
             // written in the next request.
             resp = m_snmp.set(m_ftarget,req);
             
                //no address: set the interface admin status to down
                if(("0.0.0.0".equals(vlanIpAddress) && ipType == 1) || (ipType == 0)) {
                    
                   req.getPdu().clearVBs();
                   req.getPdu().addVB(
                         OID_hwVlanInterfaceAdminStatus+"."+ifNum,
                         new AsnObj(2));
                        
                } else if (ipType == 1) {
                    trace(5,"IP: "+ vlanIpAddress,tracerObj);
                    trace(5,"MASK: "+ vlanIpMask,tracerObj);
                    req.getPdu().clearVBs();
                    //setting ipaddress and Mask
                    AsnObj ipAddrObj = new AsnObj();
                    // 64 (0x40) is the SNMP IpAddress type tag, so the dotted address and mask are
                    // sent as IpAddress values rather than as strings.
                    ipAddrObj.set(AsnObj.IPADDRESS, vlanIpAddress);
                    AsnObj maskAddrObj = new AsnObj();
                    maskAddrObj.set(AsnObj.IPADDRESS, vlanIpMask);
                    // For a static address, address, mask, admin status 1 and method 1 all go in
                    // one request, so the device sees them together.
                    req.getPdu().addVB(OID_hwdot1qVlanIpAddress+"."+ifNum, ipAddrObj);
                    req.getPdu().addVB(OID_hwdot1qVlanIpAddressMask
                            +"."+ifNum, maskAddrObj);
                    req.getPdu().addVB(OID_hwVlanInterfaceAdminStatus+"."+ifNum,
                          new AsnObj(1));
                    req.getPdu().addVB(OID_hwVlanInterfaceIpMethod+"."+ifNum,
                            new AsnObj(1));
                } else if( ipType == 2 ) {
                    req.getPdu().clearVBs();
                    // ipType 2 sets method 2 and admin status 1 without sending any address.
                    req.getPdu().addVB(OID_hwVlanInterfaceIpMethod
                            +"."+ifNum,new AsnObj(2));
                    req.getPdu().addVB(OID_hwVlanInterfaceAdminStatus+"."
                            +ifNum,new AsnObj(1));
                }
                else if(ipType == 3 ){
                    // ipType 3 removes the VLAN interface row.
                    req.getPdu().clearVBs();
                    req.getPdu().addVB(OID_hwInterfaceRowStatus+"."+ifNum,
                          new AsnObj(RS_DESTROY));
                    
                }
                
                // Sends whatever the chosen branch left in the request. An ipType not handled
                // above resends only the interface row-status binding.
                resp = m_snmp.set(m_ftarget,req);
                // If no response came back, the interface is set administratively down (2) in a
                // separate request.
                if(resp == null){
                    //If ipAddress could not be assigned set ipadminstatus to 2
                    req.getPdu().clearVBs();
                    req.getPdu().addVB(OID_hwVlanInterfaceAdminStatus
                           +"."+ifNum,new AsnObj(2));
                    resp = m_snmp.set(m_ftarget,req);                 
                }
                if(!(resp.isOk())){
                    trace(5,
                            "VlanManagerA3Com:setVlanIpAddress:set in setVlanIpAddress method failed",
                            tracerObj); 
                     // After a failed set the interface row is destroyed. Error 17 is returned
                     // whatever that destroy returns, and the timeout flag below is taken from the
                     // destroy response.
                     req.getPdu().clearVBs();
                     req.getPdu().addVB( OID_hwInterfaceRowStatus+"."+ifNum,
                           new AsnObj(RS_DESTROY));
                     resp = m_snmp.set(m_ftarget,req);  
                    errorMsg.setErrorVal(17);
                    if(didOperationTimeout(resp)) {
                        errorMsg.setTimedOut(true);
                    } else {
                        trace(5,
                                "VlanManagerA3COM:setVlanIpAddress:set in setVlanIpAddress method failed "
                                +":errorStatus "+ resp.getPdu().getErrStatus()+" : Error Index : "
                                + resp.getPdu().getErrIndex(),tracerObj); 
                    }
                }else{
                    trace(5,
                            "VlanManagerA3COM:set in setVlanIpAddress method passed",
                            tracerObj);
                }    
     }catch (Exception nme) {
         System.err.println("VlanManagerA3Com:SetVlanIpAddress:Exception : " + nme);
         stackTrace(5,"exception in setNotUsedPorts method",nme,tracerObj); 
         errorMsg.setErrorVal(1);
     }
     close();
     trace(5,"End of setVlanIpAddress ",tracerObj); 
     return errorMsg;
    }


    /**
     * Sets the vlan name for a vlan on a particular device.
     *
     @param vlanName   name for the particular vlan.
     @param vlanId  integer value specifying int id of Vlan
     @param devId devId containing ip address, communities of device.
     @param tracerObj TracerIF through which trace are generated into trace files.  
     * Returns:   
     VlanManagerErrorStatus with the error value set for the error
            occured along with the IP address
     */
    public VlanManagerErrorStatus setVlanName(int vlanId,String vlanName,
            DevID devId, TracerIF tracerObj)
    {
        trace(1,"VlanManagerA3Com: setVlanName :" +vlanName,
        tracerObj);
        
        String ipAddress = devId.getIpAddress();
        VlanManagerErrorStatus errorMsg=null;
        // A null name, VLAN 0 or an ID above 4094 gets error 28 before any SNMP traffic.
        if(vlanName == null || vlanId == 0 || vlanId > 4094){
             errorMsg = new VlanManagerErrorStatus(ipAddress);
             errorMsg.setErrorVal(28);
             return errorMsg;       
        }
       
        try{
            errorMsg = init(devId,tracerObj); 
            if(errorMsg.getErrorVal()!=0){
                 close();
                 return errorMsg;               
             }
            
            Msg req = m_snmp.createMsg(m_ftarget);
            req.getPdu().addVB(OID_hwdot1qVlanName+"."+String.valueOf(vlanId)
                            ,new AsnObj(vlanName));
            Msg resp = m_snmp.set(m_ftarget,req);
           
            if(!(resp.isOk())) {
                    trace(5,
                           "VlanManagerA3Com: set in setVlanName method failed",
                             tracerObj); 
                           // Every failed rename is error 18; the timed-out flag separates a
                           // missing answer from a device error.
                           errorMsg.setErrorVal(18);
                    if ( didOperationTimeout(resp) ) {
                        trace(5,
                                "set in setVlanName method timed out",tracerObj); 
                        errorMsg.setTimedOut(true);
                    } else {
                        trace(5,
                            "VlanManagerA3Com: set in setVlanName method failed "
                            +":errorStatus "+ resp.getPdu().getErrStatus()
                         + " : Error Index : " + resp.getPdu().getErrIndex(),
                           tracerObj); 
                    }
            }
         }
         catch (Exception nme) {
              stackTrace(5,
                "VlanManagerA3Com:exception in setVlanName method",nme,tracerObj); 
                errorMsg.setErrorVal(1);
         }
         close();
         return errorMsg;
    }



  /**
    *Reads the alias of the vlan given the vlan id
    *
    @param vlanId integer value specifying int id of Vlan
    @param devId devId containing ip address, communities of device.
    @param tracerObj TracerIF through which trace are generated into trace files.  
    * Returns :
    VlanManagerErrorStatus with the error value set for the error
            occured along with the IP address
    */
    public VlanManagerErrorStatus getVlanName(int vlanId,DevID devId,
            TracerIF tracerObj)
    {
       String ipAddress  =  devId.getIpAddress();
       VlanManagerErrorStatus errorMsg=null;
       
       // VLAN 0 or an ID above 4094 gets error 28 without contacting the device.
       if(vlanId == 0 || vlanId > 4094){
            errorMsg = new VlanManagerErrorStatus(ipAddress);
            errorMsg.setErrorVal(28);
            return errorMsg;       
       }
           
       try{
            errorMsg = init(devId,tracerObj); 
            if(errorMsg.getErrorVal()!=0){
                 close();
                 return errorMsg;               
            }
         getString(OID_hwdot1qVlanName+"."+String.valueOf(vlanId));
    	} catch (Exception nme) {
           stackTrace(7,"VlanManagerA3Com: exception in getVlanName method",
                nme,tracerObj); 
           nme.toString();
           // Any exception while reading the name is reported as error 38.
           errorMsg.setErrorVal(38);
        }
        close();
        return errorMsg;
    }



    /**
     * A null tracer is allowed; the message is then dropped.
     */
    protected void trace(int severity, String content, TracerIF traceObj) {
        if(traceObj!=null)
            traceObj.trace(severity,content); 
    }
    /**
     * A null tracer is allowed; the exception is then not recorded.
     */
    protected void stackTrace( int severity, String msg, Throwable exception,TracerIF traceObj) {
        if(traceObj!=null)
            traceObj.stackTrace(severity,msg,exception);
    }
  /**
   * Disable the gvrp feature on the device
   @param devId Object which contains all details on device
   @param tracerObj TracerIF through which trace are generated into trace files.  
   * Returns :
   VlanManagerErrorStatus with the error value set for the error
            occured along with the IP address
    */
    public VlanManagerErrorStatus disableGvrpOnDevice(DevID devId,TracerIF tracerObj) {
        VlanManagerErrorStatus errorMsg = null;
        devId.getIpAddress();
        try{
            errorMsg=init(devId,tracerObj);
             if(errorMsg.getErrorVal()!=0){
                      close();
                      return errorMsg;               
             }
            Msg req  = m_snmp.createMsg(m_ftarget);
            // Global GVRP status is a scalar, addressed with instance .0. 2 disables it and 1
            // enables it.
            req.getPdu().addVB( OID_dot1qGvrpStatus+".0" ,new AsnObj(DISABLE_GVRP));
            Msg resp = m_snmp.set(m_ftarget,req);
            if(!(resp.isOk())) {
                    trace(5,
                            "VlanManagerA3Com: set in disableGvrpOnDevice "
                         +" method failed",tracerObj); 
                    
                    errorMsg.setErrorVal(24);
                    if ( didOperationTimeout(resp) ) {
                        trace(5,
                           "VlanManagerA3Com: set in disableGvrpOnDevice "
                           +" method timed out",tracerObj); 
                        errorMsg.setTimedOut(true);
                    } else {
                        trace(5,
                          "VlanManagerA3Com: set in disableGvrpOnDevice "
                          +" method failed " +":errorStatus "+ resp.getPdu().getErrStatus() 
                          + " : Error Index : " + resp.getPdu().getErrIndex(),
                            tracerObj); 
                    }
            }
            
        } catch (Exception nme) {
        
            stackTrace(5,
                "VlanManagerA3Com: exception in disableGvrpOnDevice method",
                 nme,tracerObj); 
            errorMsg.setErrorVal(1);
           }
        close();
        return errorMsg;
    }


  /**
   *
   * Disabling the VLAN feature is not supported by this driver; it just
   * returns failed status with the "method unsupported" error value.
   *
   @param devId Object which contains all details on device
   @param tracerObj TracerIF through which trace are generated into trace files.  
   * Returns :
    VlanManagerErrorStatus with the error value set along with the IP address
   */
    public VlanManagerErrorStatus disableVlanOnDevice(DevID devId,
             TracerIF tracerObj) {
        String ipAddress =  devId.getIpAddress();
        VlanManagerErrorStatus errorMsg=new VlanManagerErrorStatus(
        ipAddress);
        // Error 9 marks an operation this driver does not support; no SNMP traffic takes place.
        errorMsg.setErrorVal(9);
        String content = "VlanManagerA3Com:disableVlanOnDevice: "
            +"METHOD_UNSUPPORTED_ERROR";
        trace(7, content, tracerObj);
        return errorMsg;
    }



    /**
   * Enable the gvrp feature on the device
   *
   @param devId Object which contains all details of device
   @param tracerObj TracerIF through which trace are generated into trace files.  
   * Returns :
   VlanManagerErrorStatus with the error value set for the error
            occured along with the IP address
    */
    public VlanManagerErrorStatus enableGvrpOnDevice(DevID devId,TracerIF tracerObj) {
        VlanManagerErrorStatus errorMsg=null;
        devId.getIpAddress();
        try {	
            errorMsg = init(devId,tracerObj); 
            if(errorMsg.getErrorVal()!=0){
                  close();
                  return errorMsg;               
            }
            Msg req  = m_snmp.createMsg(m_ftarget);
            // Scalar instance .0. A failed set is error 23, against 24 for a failed disable.
            req.getPdu().addVB( OID_dot1qGvrpStatus+".0"  , new AsnObj(ENABLE_GVRP));
            Msg resp = m_snmp.set(m_ftarget,req);
            if(!(resp.isOk())) {
              trace(5,
                  "VlanManagerA3Com:set in enableGvrpOnDevice method failed",
                  tracerObj);
               errorMsg.setErrorVal(23);
               if ( didOperationTimeout(resp) ) {
                       trace(5,
                         "VlanManagerA3Com:set in enableGvrpOnDevice method timed out",
                              tracerObj);
                       errorMsg.setTimedOut(true);
               } else {
                trace(5,
                  "VlanManagerA3Com: set in enableGvrpOnDevice method failed "
                   +":errorStatus "+ resp.getPdu().getErrStatus() 
                   + " : Error Index : " + resp.getPdu().getErrIndex(),
                    tracerObj); 
              }
            }
            
		} catch (Exception nme) {
	         stackTrace(5,
	            "VlanManagerA3Com:exception in enableGvrpOnDevice method",
	            nme,tracerObj); 
	         errorMsg.setErrorVal(1);
	    }
        close();
        return errorMsg;
    }


  /**
   * Enabling the VLAN feature is not supported by this driver; it just
   * returns failed status with the "method unsupported" error value.
   *
   @param devId Object which contains all details on device
   @param tracerObj TracerIF through which trace are generated into trace files.  
   * Returns :
   VlanManagerErrorStatus with the error value set along with the IP address
   */
    public VlanManagerErrorStatus enableVlanOnDevice(DevID devId,TracerIF tracerObj) {
        String ipAddress =  devId.getIpAddress();
        VlanManagerErrorStatus errorMsg=new VlanManagerErrorStatus(
        ipAddress);
        errorMsg.setErrorVal(9);
    
        String content = "VlanManagerA3Com: enableVlanOnDevice:"
        +"METHOD_UNSUPPORTED_ERROR";
        trace(7, content, tracerObj);
    
        return errorMsg;
    }


  /**
   * Gets all client vlans. Not supported by this driver.
   *
   @param devId Object which contains all details on device
   @param t TracerIF through which trace are generated into trace files.  
   *  Returns: an empty vector
   */
    public java.util.Vector getAllClientVlans(DevID devId, TracerIF t, 
           VlanManagerErrorStatus errMsg){

        String ipAddress = devId.getAddress().getHostAddress();
        VlanManagerErrorStatus errorMsg=new VlanManagerErrorStatus(
        ipAddress); 
        errorMsg.setErrorVal(9);
        String content = "VlanManagerA3Com:getAllClientVlans "
            +":METHOD_UNSUPPORTED_ERROR";
        trace(8, content, t);
            // Always an empty vector, never null.
            return new java.util.Vector();
    }


    /**
     * Secondary IP addresses are not supported by this driver.
     
      @param devId DevID object of the device.
      @param tracerObj TracerIF through which trace are generated into trace files.  
      @param  vlanName String Name of the vlan
     *  Returns null.
    */
    public Vector getAllSecondaryIPAddress(DevID devId,TracerIF tracerObj,String vlanName) {
        // Several unsupported methods return null rather than a status, so callers must check for
        // null.
        return null;
    }


    /**
     * IGMP parameters are not supported by this driver.
     * @param devId devId containing ip address, communities of device.
     * @param tracerObj TracerIF through which trace are generated into trace files.  
     * Returns null.
     */
    public PropertyDB getIGMPParameters(DevID devId,TracerIF tracerObj) {
        return null;
    }


    /**
     * Forced leave status on port; not supported by this driver.
     *
     @param devId Object which contains all details on device
     @param tracerObj TracerIF through which trace are generated into trace files.  
     @param vlanId integer value specifying int id of Vlan
     @param ifIndex  IfIndex of port for which forced leave state is required
     * Returns 0
     */
    public int getIGMPPortForcedLeaveState(DevID devId,TracerIF tracerObj,int vlanId,
                                           int ifIndex) {
        return 0;
    }


    /**
    * Ip multicasting status on port; not supported by this driver.
    *
    @param devId Object which contains all details on device
    @param tracerObj TracerIF through which trace are generated into trace files.  
    @param vlanId integer value specifying int id of Vlan
    @param ifIndex  IfIndex of port for which igmp ip multicasting state is required
    */
    public int getIGMPPortIpMcastState(DevID devId,TracerIF tracerObj,int vlanId,
                                       int ifIndex) {
        return 0;
    }


    /**
    * Priority level used by igmp for packet flooding; not supported by this driver.
    *
    @param devId Object which contains all details on device
    @param tracerObj TracerIF through which trace are generated into trace files.  
    @param vlanId integer value specifying int id of Vlan
    */
    public int getIGMPPriority(DevID devId,TracerIF tracerObj,int vlanId) {
        return 0;
    }
    
   
    /**
    * Igmp querier state on the vlan; not supported by this driver. 
    *
    @param devId Object which contains all details on device
    @param tracerObj TracerIF through which trace are generated into trace files.  
    @param vlanId integer value specifying int id of Vlan
    */
    public int getIGMPQuerier(DevID devId,TracerIF tracerObj,int vlanId){
        return 0;
    }

    /**
    * Igmp state on the vlan; not supported by this driver.
    *
    @param devId Object which contains all details on device
    @param tracerObj TracerIF through which trace are generated into trace files.  
    @param vlanId integer value specifying int id of Vlan
    */
    public int getIGMPState(DevID devId,TracerIF tracerObj,int vlanId){
        return 0;
    }

    //End of IGMP support methods

  /**
   *
   *Maximum count of vlan's supported by the device; not supported by this driver.
   *
   @param devId Object which contains all details on device
   @param tracerObj TracerIF through which trace are generated into trace files.  
   * Returns null
   */
    public VlanManagerErrorStatus getMaxVlanLimit(DevID devId,TracerIF tracerObj,
        java.util.Vector dataContainer) {
        return null;
    }


  /**
   * Number of vlans configured on the device; not supported by this driver.
   *
   @param devId Object which contains all details on device
   @param tracerObj TracerIF through which trace are generated into trace files.  
   * Returns null
    */
    public VlanManagerErrorStatus getMaxVlansConfigured(DevID devId,TracerIF tracerObj,
               java.util.Vector dataContainer) {
           
        return null;
        
   }/**

   * Returns the current port status
   *
   @param devId Object which contains all details on device
   @param tracerObj TracerIF through which trace are generated into trace files.  
   @param ifIndex  IfIndex of the port for which state is being asked for
    Returns the state.
  returns -1 if snmp exception occurred or snmp open error occured
  */
    public int getPortState(DevID devId,TracerIF tracerObj,int ifIndex) {
            
        int portState = -1;
        String ipAddress  =  devId.getIpAddress();
        VlanManagerErrorStatus errorMsg=new VlanManagerErrorStatus(ipAddress);
        
        try {
            // The session is opened only if none is open; -1 is returned if it cannot be opened.
            if(m_snmp == null){
                 errorMsg = init(devId,tracerObj); 
                 if(errorMsg.getErrorVal()!=0){
                   close();
                   trace(1,
                       "VlanManagerA3Com:getPortState:unable to initialize snmp object",
                       tracerObj);
                   return portState;
                 }
            }
               
           String oid = OID_ifOperStatus+"." +
                    new Integer(ifIndex).toString();
            
            Msg req = m_snmp.createMsg(m_ftarget); 
            req.getPdu().addOid(oid);
            Msg resp = m_snmp.get(m_ftarget,req);
           
            // On success the session is left open; it is closed here only on failure or exception.
            if(resp.isOk())
            {
            portState= resp.getPdu().getVal(0).asInt();
            }else{
              trace(5,
                  "VlanManagerA3Com:set in getPortState  method failed",
                      tracerObj); 
              errorMsg.setErrorVal(1);
              if ( didOperationTimeout(resp) ) {
                      trace(5,
                          "VlanManagerA3Com:set in getPortState  method timed out",
                              tracerObj); 
                      errorMsg.setTimedOut(true);
               } else {
                 trace(5, "set in getPortState  method failed"
                  +" :errorStatus "+ resp.getPdu().getErrStatus() 
                   + " : Error Index : " + resp.getPdu().getErrIndex(),
                     tracerObj); 
               }
              if(m_snmp!=null){
           	   close();
              } 
            }
    	} catch (Exception nme) {
            nme.printStackTrace();
            stackTrace(5,"exception in getPortState method",nme,tracerObj);
            if(m_snmp!=null){
        	   close();
           } 
            errorMsg.setErrorVal(1);

        }
        return portState;

    }


    /*
    * Fills the vector with the following attributes at the index positions as listed
    *  0 - Ingress filter state ( 1 if enabled 2 if disabled)
    *  1 - Acceptable Frame type ( 1 if 'admitAll' 2 if 'admitOnlyVlanTagged' 
    *                               3 if 'admitOnlyUntaggedandPriority' )
    *  2 - Gvrp State ( 1 if enabled 2 if disabled)
    *
    @param portVlanAttrib Vector of the port VLAN attribute (See above)
    @param portId Interger Id of the port for which attributes are being asked for
    @param devId Object which contains all details on device
    @param tracerObj TracerIF through which trace are generated into trace files.  
    * Returns :
     VlanManagerErrorStatus with the error value set for the error
            occured along with the IP address
    */
    public VlanManagerErrorStatus getPortVlanAttributes(java.util.Vector portVlanAttrib,
           int portId, DevID devId, TracerIF tracerObj)
    {
        //Create the result vector if none was given
        if ( portVlanAttrib == null )
            portVlanAttrib = new Vector();
        
        VlanManagerErrorStatus errorMsg=null;
        devId.getIpAddress();
        try {
              errorMsg = init(devId,tracerObj); 
              if(errorMsg.getErrorVal()!=0){
                          close();
                          return errorMsg;               
              }
           // The order of the three OIDs fixes their positions in the response and in the vector.
           Msg req = m_snmp.createMsg(m_ftarget); 
           //Get Ingress
           req.getPdu().addOid(OID_dot1qPortIngressFiltering+"."+portId);
       //Get AcceptableFrames
           req.getPdu().addOid(OID_dot1qPortAcceptableFrameTypes+"."+portId);
       //Get Gvrp status
           req.getPdu().addOid(OID_dot1qPortGvrpStatus+"."+portId);

           Msg resp = m_snmp.get(m_ftarget,req);
           if (resp.isOk()) {     	
               int ingressFilter = resp.getPdu().getVal(0).asInt();
               int frameType = resp.getPdu().getVal(1).asInt();
               int gvrpStatus = resp.getPdu().getVal(2).asInt();
               // Values are appended, so they land at indexes 0 to 2 only when the given vector
               // starts empty.
               portVlanAttrib.add(new Integer(ingressFilter));
               portVlanAttrib.add(new Integer(frameType));
               portVlanAttrib.add(new Integer(gvrpStatus));
               errorMsg.setErrorVal(0);
               
            } else {
                trace(5,
                    "get in getPortVlanAttributes method failed",
                        tracerObj); 
                errorMsg.setErrorVal(1);
                if ( didOperationTimeout(resp) ) {
                    trace(5,
                        "get in getPortVlanAttributes method timed out",
                            tracerObj);
                    errorMsg.setTimedOut(true);
                } else {
                   trace(5, "get in getPortVlanAttributes method "
                       +"failed :errorStatus "+ resp.getPdu().getErrStatus() 
                        + " : Error Index : " + resp.getPdu().getErrIndex(),
                          tracerObj);
                }
            }
     } catch (Exception nme) {
          stackTrace(5,"exception in getPortVlanAttributes method",nme,tracerObj); 
          errorMsg.setErrorVal(1);
     }
    close();
    return errorMsg;
  }


  /**
    * Primary address(es) of an interface(vlan); not supported by this driver.
    * @param devId devId containing ip address, communities of device.
    * @param tracerObj TracerIF through which trace are generated into trace files.  
    * @param  vlanName come from vlan table
    * Returns an empty vector
   */
    public java.util.Vector getPrimaryIPAddress(DevID devId,
        TracerIF tracerObj,String vlanName) {
        
            String ipAddress  =  devId.getIpAddress();
            VlanManagerErrorStatus errorMsg=new VlanManagerErrorStatus(
                       ipAddress);
            errorMsg.setErrorVal(9);
            String content = "VlanManagerA3Com:getPrimaryIPAddress:"
                 +"METHOD_UNSUPPORTED_ERROR";
            trace(7, content, tracerObj);
            return new java.util.Vector(); 
    }
    
    
    /**
    * Filling the ifindex to slot/portnum table is not supported by this driver.
    *
      @param ifIndexPortNumTable hashtable containing ifindex-port Id pair as keys
      @param devId devId containing ip address, communities of device.
      @param tracerObj TracerIF through which trace are generated into trace files.  
      * Returns : VlanManagerErrorStatus with the "method unsupported" error value

    */
    public VlanManagerErrorStatus getSlotPortNumber(Hashtable ifIndexPortNumTable, 
           DevID devId,TracerIF tracerObj)
    {
        String ipAddress  =  devId.getIpAddress();
            VlanManagerErrorStatus errorMsg=new VlanManagerErrorStatus(
                       ipAddress);
             errorMsg.setErrorVal(9);
             String content = "VlanManagerA3Com:getSlotPortNumber:"
                 +"METHOD_UNSUPPORTED_ERROR";
             trace(7, content, tracerObj);
             return errorMsg; 
    }

   
  /**
   *Reads the SysOid of the device.
   *
   @param devId Object which contains all details on device
   @param tracerObj TracerIF through which trace are generated into trace files.  
   * Returns : VlanManagerErrorStatus with the error value set for the error
            occured along with the IP address
    */
    public VlanManagerErrorStatus getSysOid(DevID devId,TracerIF tracerObj) {

        devId.getIpAddress();
        VlanManagerErrorStatus errorMsg=null;
        try {
           errorMsg = init(devId,tracerObj); 
           if(errorMsg.getErrorVal()!=0){
                      close();
                      return errorMsg;               
           }
          getSysObjId(devId);
        } catch (Exception nme) {
                stackTrace(5,
                    "VlanManagerA3Com:exception in getSysOid method",
                    nme,tracerObj);
                String errorStr = nme.toString();
                
                // The error is classified from the exception text. "No such name error" gives 1, a
                // timeout or no-response text gives 2, and any other exception leaves the value
                // from init.
                if (errorStr.indexOf("No such name error") != -1 ) {
                   String content = "SysOid is not present ???";
                    trace(8,content,tracerObj);
                    errorMsg.setErrorVal(1);
                
                } else if((errorStr.indexOf("Timed out index:") > 0) 
                        ||( errorStr.indexOf("no response")>0))
                  errorMsg.setErrorVal(2);
           
    		}
            close();
            return errorMsg;
    }
    

  /**
   * Checks to see if the device driver supports the addition of secondary
   * IP addresses via the VLAN Manager. This driver does not, so it
   * returns false.
   *
    @param devId Object which contains all details on device
    @param tracerObj TracerIF through which trace are generated into trace files.  
    * Returns  : boolean value true for support and false for not support
    */
    public boolean isSecondaryIPSupported (DevID devId,TracerIF tracerObj)
    {
    	trace(1,"VlanManagerA3Com:A3Com secondary IP is not supported :",tracerObj);
    	return false;
    }

  /**
   *  Not supported by this driver; just returns failed status with
   *  the "method unsupported" error value.
   *
   @param devId Object which contains all details on device
   @param tracerObj TracerIF through which trace are generated into trace files.  
   * Returns  : VlanManagerErrorStatus with the error value set along with the IP address
    */
    public VlanManagerErrorStatus isVlanEnabledOnDevice
         (DevID devId,TracerIF tracerObj,java.util.Vector dataContainer)
    {
        String ipAddress =  devId.getIpAddress();
        VlanManagerErrorStatus errorMsg=new VlanManagerErrorStatus(
                       ipAddress);
        errorMsg.setErrorVal(9);
        String content = "VlanManagerA3Com:isVlanEnabledOnDevice:"
                             +"METHOD_UNSUPPORTED_ERROR";
        trace(7, content, tracerObj);
            return errorMsg; 
    }


  /**
   * Makes existing client vlan the primary vlan.
   * @param vlanId Integer value specifying int id of Vlan
   * @param devId devId containing ip address, communities of device.
   * @param tracerObj TracerIF through which trace are generated into trace files.  
   *
   * Returns : VlanManagerErrorStatus with the error value set for the error
            occured along with the IP address
    */
    public VlanManagerErrorStatus makeVlanPrimary(int vlanId, DevID devId,
                 TracerIF tracerObj) {
        trace(1,"VlanManagerA3Com:Start of makeVlanPrimary ",
             tracerObj); 
        VlanManagerErrorStatus errorMsg = null;
        String ipAddress = devId.getIpAddress();
       try {
       	   // Only VLAN 0 is rejected here; there is no upper bound check as in createVlan.
       	   if(vlanId == 0){
             errorMsg = new VlanManagerErrorStatus(ipAddress);
              errorMsg.setErrorVal(28);
              return errorMsg;
           }
           
           
           errorMsg = init(devId,tracerObj); 
           if(errorMsg.getErrorVal()!=0){
                      close();
                      return errorMsg;               
            }
           Msg req = m_snmp.createMsg(m_ftarget);				
          
           // 66 (0x42) is the SNMP Gauge32/Unsigned32 type tag, so the value is sent as an
           // unsigned integer rather than INTEGER.
           req.getPdu().addVB(OID_hwdot1qVlanType+"."+vlanId,
                   new AsnObj(AsnObj.GAUGE, 4L));
           trace(1,
              "makeVlanPrimary: OID_hwdot1qVlanType .1.3.6.1.4.1.43.45.1.2.23.1.2.1.1.1.4" 
                   +vlanId,tracerObj);
           Msg resp = m_snmp.set(m_ftarget,req);
        
           if(!resp.isOk()) {
              trace(5,
                 "VlanManagerA3Com:set in makeVlanPrimary method failed",
                 tracerObj); 
              // Every failed set is error 19; the timed-out flag separates a missing answer from a
              // device error.
              errorMsg.setErrorVal(19);
               if(didOperationTimeout(resp)) {
                 trace(5,
                    "VlanManagerA3Com:set in makeVlanPrimary method timed out",
                    tracerObj);
                 errorMsg.setTimedOut(true);
                }else {
                    trace(5,
                      "VlanManagerA3Com:set in makeVlanPrimary method failed "
                         +":errorStatus "+ resp.getPdu().getErrStatus() 
                         + " : Error Index : " + resp.getPdu().getErrIndex(),
                          tracerObj); 
                }
          }
        } catch (Exception nme) {
           stackTrace(5,
             "VlanManagerA3Com:exception in makeVlanPrimary method",nme,tracerObj); 
           errorMsg.setErrorVal(1);
   		}
        close();
        trace(1,"VlanManagerA3Com:End of makeVlanPrimary ",
                               tracerObj); 
        return errorMsg;

    }


    /**
     * Modifying port properties is not supported by this driver.
     *
     @param portInfoList Vector list specifying attributes of port.
     @param devId Object which contains all details on device
     @param tracerObj TracerIF through which trace are generated into trace files.  
     * Returns : VlanManagerErrorStatus with the "method unsupported" error value
   */
    public VlanManagerErrorStatus modifyPortProperties(java.util.Vector portInfoList,
        DevID devId, TracerIF tracerObj)
    {
        trace(1,
                "A3Com secondary IP is not supported :",tracerObj);
	      String ipAddress =  devId.getIpAddress();
	      VlanManagerErrorStatus errorMsg=new VlanManagerErrorStatus(
	                 ipAddress);
	      errorMsg.setErrorVal(9);
	      String content = "VlanManagerA3Com:modifyPortProperties:"
	              +"METHOD_UNSUPPORTED_ERROR";
	      trace(7, content, tracerObj);
	      return errorMsg;
    }


    /**
   * Modifying the VLAN limit is not supported by this driver.
   *
   @param newLimit int specifying new limit
   @param devId Object which contains all details on device
   @param tracerObj TracerIF through which trace are generated into trace files.  
   @param waitForReboot int value if set to 0 indicates not to wait for reboot
                 to complete and if set to 1 indicates to wait for reboot to
                 complete
   * Returns : VlanManagerErrorStatus with the "method unsupported" error value
   */
    public VlanManagerErrorStatus modifyVlanLimitOnDevice(int newLimit, DevID devId,
        TracerIF tracerObj,int waitForReboot) {
        trace(1,
            "A3Com modifyVlanLimitOnDevice is not supported :",tracerObj);
        String ipAddress =  devId.getIpAddress();
        VlanManagerErrorStatus errorMsg=new VlanManagerErrorStatus(ipAddress);
        errorMsg.setErrorVal(9);
        String content = "METHOD_UNSUPPORTED_ERROR";
        trace(7, content, tracerObj);
        return errorMsg;
    }


  /**
    *Setting forbidden ports is not supported by this driver.
    *
    @param vlanId vlan ID
    @param vlanName name of vlan
    @param forbiddenPortIdList list of forbidden ports
    @param argContainer vector that would contain appropriate values of arguments
    @param devId devId containing ip address, communities of device.
    @param tracerObj TracerIF through which trace are generated into trace files. 
    @return null
    */
    public VlanManagerErrorStatus setForbiddenPorts(int vlanId, String vlanName,
        java.util.Vector forbiddenPortIdList, Vector argContainer,
        DevID devId, TracerIF tracerObj)
    {
        trace(1,
                "VlanManagerA3Com: setForbiddenPorts:Not Supported",tracerObj);
    	
    	// Returns null rather than an error status, so callers must check for null.
    	return null;
    }

	/**
	 * IGMP Snooping configuration on a vlan; not supported by this driver.
	 
	@param vlanId integer value specifying int id of Vlan
	@param devId devId containing ip address, communities of device.
	@param tracerObj TracerIF through which trace are generated into trace files. 
    @return null
	 */
    public VlanManagerErrorStatus setIGMPPropOnVlan(int vlanId, int igmpState,
            int igmpQuerierState, int igmpForwardPriority, DevID devId,
            TracerIF tracerObj) {
        return null;
    }

    /**
    * IGMP multicasting configuration on a port; not supported by this driver. 
	 
	@param vlanId integer value specifying int id of Vlan
	@param devId devId containing ip address, communities of device.
	@param tracerObj TracerIF through which trace are generated into trace files. 
    @return null
    */
	 
    public VlanManagerErrorStatus setIGMPPropOnVlanPort(int vlanId,
	        int portifIndex, int ipMcast, int forcedFastLeaveState,
	        DevID devId, TracerIF tracerObj){
        return null;
    }

  /**
   *  Setting NOT USED ports of a vlan is not supported by this driver.
   *
   @param vlanId vlan ID
   @param vlanName name of vlan
   @param notUsedPortIdList list of not used ports
   @param argContainer vector that would contain appropriate values of arguments
   @param devId devId containing ip address, communities of device.
   @param tracerObj TracerIF through which trace are generated into trace files.  
   * Returns :  null
   */
    public VlanManagerErrorStatus setNotUsedPorts(int vlanId, String vlanName,
            Vector notUsedPortIdList, Vector argContainer, DevID devId,
            TracerIF tracerObj){
        trace(1,
                "VlanManagerA3Com: setNotUsedPorts:Not Supported",tracerObj);
	
	     return null;
    }

   
    /**
     * Secondary IP Addresses are not supported by this driver. 
     @param devId Object which contains all details on device
     @param tracerObj TracerIF through which trace are generated into trace files.  
     */
   public VlanManagerErrorStatus setSecondaryIpAddr(DevID devId, TracerIF tracerObj, String vlanIpAddress, 
                                                    String vlanIpMask, String vlanName, 
                                                    boolean delete) {
   	 trace(1,"VlanManagerA3Com:setSecondaryIpAddr:Not Supported",tracerObj);
   	 return null;
   }


  /**
  * This sets tagged ports to a vlan. Each port is first made a hybrid port.
  *
  @param vlanId vlan ID
  @param vlanName name of vlan
  @param taggedPortIdList list of ports to be tagged
  @param argContainer vector that would contain appropriate values of arguments
  @param devId devId containing ip address, communities of device.
  @param tracerObj TracerIF through which trace are generated into trace files.  
  * Returns : VlanErrorStatus Object with appropriate error value set
  */

    public VlanManagerErrorStatus setTaggedPorts(int vlanId, String vlanName,
          Vector taggedPortIdList, Vector argContainer, 
          DevID devId,TracerIF tracerObj){
     
        trace(1,"VlanManagerA3Com:setTaggedPorts:Start",tracerObj);
        
        String hwifHybridTaggedVlanList = null;
        
        // VLANs 1 to 2048 live in the low tagged list and 2049 to 4094 in the high one. Any other
        // ID leaves the OID prefix null.
        if(vlanId>=1 && vlanId<=2048)
            hwifHybridTaggedVlanList = OID_hwifHybridTaggedVlanListLow;
        else if(vlanId>=2049 && vlanId<=4094)
            hwifHybridTaggedVlanList = OID_hwifHybridTaggedVlanListHigh;
        
        trace(1,"VlanManagerA3Com:Start of setTaggedPorts ",tracerObj);
        
        VlanManagerErrorStatus errorMsg=null;
        
        try{
            errorMsg = init(devId,tracerObj); 
            if(errorMsg.getErrorVal()!=0){
                    close();
                    return errorMsg;               
            }
            Msg req = m_snmp.createMsg(m_ftarget);  
        
            // Each port is handled on its own. A failed step sets error 13 and the loop continues
            // with the next port.
            for (Object taggedPorts : taggedPortIdList)
            { 
                // The request object is shared by every get and set in the loop, so bindings must
                // be cleared before each new request.
                req.getPdu().clearVBs();       
                // The port is made a hybrid port (type 3) first; only if that succeeds is its
                // tagged list changed.
                req.getPdu().addVB(OID_hwifVLANType+"."+taggedPorts.toString(), 
                  new AsnObj(3));
                Msg hybridSetMessage= m_snmp.set(m_ftarget,req);
                if(!(hybridSetMessage.isOk())){
                    trace(5,
                     "VlanManagerA3Com:setting port as hybrid port failed",
                       tracerObj);
                    errorMsg.setErrorVal(13);
                }else{
                    req.getPdu().clearVBs();
                    // Read-modify-write: the current tagged list is read so bits of other VLANs
                    // survive, and only the bit for vlanId is added before the whole list is
                    // written back.
                    req.getPdu().addOid(hwifHybridTaggedVlanList+ "."+taggedPorts.toString());   
                    Msg getMessage = m_snmp.get(m_ftarget, req);
                    Pdu getPdu = getMessage.getPdu();
                    byte hybridPortValue[] = getPdu.getVal(0).asBytes();
                    byte[] setValue = hybridValue(vlanId,hybridPortValue);
                    req.getPdu().clearVBs();
                    req.getPdu().addVB(hwifHybridTaggedVlanList + "." +taggedPorts.toString(),setValue);  
                    Msg resp = m_snmp.set(m_ftarget,req);
                    
                    if(!(resp.isOk())){
                        trace(5,
                            "VlanManagerA3Com:set in setTaggedPorts method failed",
                              tracerObj); 
                        errorMsg.setErrorVal(13);
                        if(didOperationTimeout(resp)) {
                            trace(5,
                                "set in setTaggedPorts method timed out",tracerObj);
                            errorMsg.setTimedOut(true);
	                	  }else{
	                	   	trace(5,
	                	    "set in setTaggedPorts method failed " 
	                	    +":errorStatus "+ resp.getPdu().getErrStatus() 
	                	     + " : Error Index : " + resp.getPdu().getErrIndex(),
                	    	tracerObj);
	                	   }  
	             } 
	          }
           }
        }
	       catch (Exception nme) {
	       	  stackTrace(5,"exception in setTaggedPorts method",
	       	       nme,tracerObj); 
	          errorMsg.setErrorVal(1);
	      }
	      close();
        trace(1,"VlanManagerA3Com:End of setTaggedPorts ",
        tracerObj); 
        return errorMsg;
    }
    
    /**
     * Returns hybrid port membership string with the bit for the given vlan set
     @param vID int value of vlan.
     @param currentString  HybridPort membership.
     */
    
    public byte[] hybridValue(int vID,byte[] currentString){
        // Sets the membership bit for vID in a VLAN bitmap. Within each octet the lowest-numbered
        // VLAN takes bit 0x01 and the eighth takes 0x80. For example, vID 10 sets 0x02 in octet 1
        // and vID 16 sets 0x80 in octet 1.
        int octet = 0;
       int r = 0;
       int hAdd = 0;
       int lAdd = 0;
       // result is the caller's array itself, so the input array is changed in place as well as
       // returned.
       byte[] result = currentString;
       try{
           // Multiples of 8 belong to the previous octet: vID 16 maps to octet 1 and vID 17 maps
           // to octet 2. The high list starts again at octet 0 with vID 2049.
           if((vID % 8)!= 0){ 
            octet = (vID/8)%256;
        }else {
            octet = ((vID/8)-1)%256;
        }
        r = vID % 8;
        // hAdd goes into the high hex digit of the octet and lAdd into the low one. Remainder 0 is
        // the eighth VLAN of the octet, so it sets 8 in the high digit (0x80).
        switch(r){
            case 0: hAdd = 8;
                break;
            case 1: lAdd = 1;
                break;
            case 2: lAdd= 2;
                break;
            case 3: lAdd=4;
                break;
            case 4: lAdd= 8; 
                break;
            case 5: hAdd= 1;
                break;
            case 6: hAdd= 2;
                break;
            case 7: hAdd= 4;
                break;
        }
   
        // A byte above 0x7f is negative, and toHexString sign-extends it. For example, (byte) 0x81
        // gives "ffffff81".
        String ss = Integer.toHexString(result[octet]);
              
              String hexValofOctet = "";
              int msb = 0;
              int lsb =0;
              // Keeping only the last two digits undoes the sign extension, so "ffffff81" becomes
              // "81".
              if(ss.length()>=2){
                 
                  hexValofOctet = ss.substring(ss.length() - 2, ss.length());
              }
              // A single digit is padded, so 0x5 becomes "05" and both digits can be read by
              // position.
              if(ss.length()==1){
                  hexValofOctet = "0"+ss;
              }
              msb = Integer.valueOf(hexValofOctet.charAt(0)+"", 16);
              
              try{
                  lsb = Integer.valueOf(hexValofOctet.charAt(1)+"", 16);
              }
              catch(StringIndexOutOfBoundsException e){
                  lsb = msb;
                  msb = 0;
              }
              // The two digits are rebuilt as hex text. For example, octet 0x21 with vID 10 gives
              // msb 2 and lsb 1 | 2 = 3, so "23" becomes 0x23.
              msb=msb|hAdd;
              lsb = lsb|lAdd;
              
              String hex1 = Integer.toHexString(msb);
              String hex2 = Integer.toHexString(lsb);
              String tmp = hex1+hex2;
              // octets above 0x7f do not fit Byte.parseByte
              result[octet] = (byte) Integer.parseInt(tmp,16);
       }
       catch(Exception e){
           // Any exception, such as an octet index past the end of the array, is only printed. The
           // array is returned without the new bit.
           System.out.println("Vlan ManagerA3Com:hybridValue Exception -"+e);
       }
       return result;
    }
    
    

    /**
    * This sets untagged ports to a vlan.
    *
    @param vlanId vlan ID
    @param vlanName vlan alias/name
    @param untaggedPortIdList Vector list of port IDs
    @param argContainer vector that would contain appropriate values of arguments
    @param oldVlanId vlan previous ID
    @param devId devId containing ip address, communities of device.
    @param tracerObj TracerIF through which trace are generated into trace files. 
    * Returns :  VlanErrorStatus Object with appropriate error value set
     */
    public VlanManagerErrorStatus setUntaggedPorts(int vlanId, String vlanName,
            Vector untaggedPortIdList, Vector argContainer, String oldVlanId,
             DevID devId, TracerIF tracerObj){
        trace(1,"VlanManagerA3Com:setUntaggedPorts: Start",tracerObj);
        // Only a starting value; it is replaced by the type read from the device for each port.
        int portType=2;
        VlanManagerErrorStatus errorMsg=null;
        try{
            errorMsg = init(devId,tracerObj);
            if(errorMsg.getErrorVal()!=0){
            close();
            return errorMsg;               
           }
            Msg req = m_snmp.createMsg(m_ftarget);
            // Ports are processed one by one. A failure sets error 13 and the loop goes on, so the
            // returned status reflects a failure but not which port failed.
            for (Object untaggedport : untaggedPortIdList)
            {
               req.getPdu().clearVBs();   
               //getting porttype
               req.getPdu().addOid(OID_hwifVLANType+"."+untaggedport.toString());
               Msg respMsg = m_snmp.get(m_ftarget,req);
               
               if(!(respMsg.isOk())){
                   trace(5,
                   "VlanManagerA3Com:setUntaggedPorts failed failed to retrieve port type",
                     tracerObj);
                  errorMsg.setErrorVal(13);
                  
               }else{
                portType = respMsg.getPdu().getVal(0).asInt();
                // Type 3 is the hybrid port type, the same value setTaggedPorts writes before
                // tagging.
                if(portType == 3){
                   //Port Type is Hybrid
                
                    String hwifHybridUnTaggedVlanList = null;
                    // VLANs 1 to 2048 use the low untagged list and 2049 to 4094 the high one. Any
                    // other ID leaves the OID prefix null.
                    if(vlanId>=1 && vlanId<=2048)
                        hwifHybridUnTaggedVlanList = OID_hwifHybridUnTaggedVlanListLow;
                    else if(vlanId>=2049 && vlanId<=4094)
                        hwifHybridUnTaggedVlanList = OID_hwifHybridUnTaggedVlanListHigh;
                    trace(1,"VlanManagerA3Com:Start of setUntaggedPorts ",tracerObj);
                   req.getPdu().clearVBs();
                   req.getPdu().addOid(hwifHybridUnTaggedVlanList+ "."+untaggedport.toString());
                   // Read-modify-write: the current untagged list is read so bits of other VLANs
                   // are kept, and only the bit for vlanId is added.
                   Msg getMessage = m_snmp.get(m_ftarget, req);
                   Pdu getPdu = getMessage.getPdu();
                   byte hybridPortValue[] = getPdu.getVal(0).asBytes();
                   byte[] setValue = hybridValue(vlanId,hybridPortValue);
                   req.getPdu().clearVBs();
                   req.getPdu().addVB(hwifHybridUnTaggedVlanList + "." +untaggedport.toString(),setValue);
                   Msg resp = m_snmp.set(m_ftarget,req);
                   if(!(resp.isOk())){
                        System.out.println("VlanManagerA3Com:SET in setUnTaggedPorts(port is hybrid) methodfailed-resp PDU-"+resp.getPdu().getVB(0));
                        trace(5,
                           "VlanManagerA3Com:set in setUnTaggedPorts method failed",
                            tracerObj);
                        errorMsg.setErrorVal(13);
                        if(didOperationTimeout(resp)) {
                            trace(5,
                                "set in setTaggedPorts method timed out",tracerObj);
                                errorMsg.setTimedOut(true);
                        }else{
                          	   trace(5,
                          	    "set in setTaggedPorts method failed " 
                          	    +":errorStatus "+ resp.getPdu().getErrStatus() 
                          	      + " : Error Index : " + resp.getPdu().getErrIndex(),
                          	    tracerObj);
                       }
                    }
                }else{  // Port Type is not hybrid
                    req.getPdu().clearVBs();
                    req.getPdu().addOid(OID_ifDescr + "."+untaggedport.toString());
                    respMsg = m_snmp.get(m_ftarget, req);
                    String portDesc = respMsg.getPdu().getVal(0).asString();
                    // The port number is the text after the last '/' in ifDescr, e.g.
                    // "GigabitEthernet1/0/12" gives 12. A description with no trailing number
                    // throws NumberFormatException, which ends the method with error 1.
                    int indx  = portDesc.lastIndexOf('/');
                    String sub = portDesc.substring(indx + 1);
                    int portNumber = Integer.parseInt(sub);
                    
                    req.getPdu().clearVBs();
                    // A non-hybrid port is added through the VLAN's own port bitmap, indexed by
                    // that port number. The bitmap is read first so other ports' bits are kept,
                    // then the whole bitmap is written back.
                    req.getPdu().addOid(OID_hwdot1qVlanPorts+"."+vlanId);
                    Msg getMessage = m_snmp.get(m_ftarget, req);
                    Pdu getPdu = getMessage.getPdu();
                    byte PortValue[] = getPdu.getVal(0).asBytes();
                    byte[] setValue = unTaggedValue(portNumber,PortValue);
                    req.getPdu().clearVBs();
                    req.getPdu().addVB(OID_hwdot1qVlanPorts+"."+vlanId,setValue);
                    Msg resp = m_snmp.set(m_ftarget,req);
                    if(!(resp.isOk())){
                        System.out.println("VlanManagerA3Com:SET in setUnTaggedPorts methodfailed-resp PDU-"+resp.getPdu().getVB(0));
                        trace(5,
                            "VlanManagerA3Com:SET in setUnTaggedPorts methodfailed-resp PDU-"
                                                 +resp.getPdu().getVB(0),tracerObj);
                        errorMsg.setErrorVal(13);
                        if(didOperationTimeout(resp)) {
                            trace(5,
                                "set in setUnTaggedPorts method timed out",tracerObj);
                                errorMsg.setTimedOut(true);
		                	   }else{
                         	    trace(5,
                        	     "set in setUnTaggedPorts method failed "
                        	     +":errorStatus "+ resp.getPdu().getErrStatus() 
                        	     + " : Error Index : " + resp.getPdu().getErrIndex(),
                        	     tracerObj);
	                	    }  
	                }
                }
            }
        }
    
        }
        catch (Exception nme) {
                System.out.println("Vlan ManagerA3Com:steTaggedport Exception -"+nme);
                stackTrace(5,"exception in setTaggedPorts method",nme,tracerObj); 
                errorMsg.setErrorVal(1);
        }
        close();
        trace(1,"VlanManagerA3Com:End of setTaggedPorts ",tracerObj); 
        return errorMsg;
    }
    
    /**
     * Same encoding as hybridValue, keyed by port number instead of VLAN ID. Port 1 sets 0x01 in
     * octet 0, port 8 sets 0x80 in octet 0, and port 9 sets 0x01 in octet 1. The caller's array is
     * changed in place.
     */
    public byte[] unTaggedValue(int portIndex,byte[] currentString){
     int octet = 0;
            int r = 0;
            int hAdd = 0;
            int lAdd = 0;
            byte[] result = currentString;
            try{
                if((portIndex % 8)!= 0){ 
                 octet = portIndex/8;
             }else {
                 octet = (portIndex/8)-1;
             }
             r = portIndex % 8;
             switch(r){
                 case 0: hAdd = 8;
                     break;
                 case 1: lAdd = 1;
                     break;
                 case 2: lAdd= 2;
                     break;
                 case 3: lAdd=4;
                     break;
                 case 4: lAdd= 8; 
                     break;
                 case 5: hAdd= 1;
                     break;
                 case 6: hAdd= 2;
                     break;
                 case 7: hAdd= 4;
                     break;
             }
        
                 // A negative byte is sign-extended here, so only the last two hex digits are used
                 // below.
                 String ss = Integer.toHexString(result[octet]);
                       
                       String hexValofOctet = "";
                       int msb = 0;
                       int lsb =0;
                       if(ss.length()>=2){
                          
                           hexValofOctet = ss.substring(ss.length() - 2, ss.length());
                       }
                       if(ss.length()==1){
                           hexValofOctet = "0"+ss;
                       }
                       msb = Integer.valueOf(hexValofOctet.charAt(0)+"", 16);
                       
                       try{
                           lsb = Integer.valueOf(hexValofOctet.charAt(1)+"", 16);
                       }
                       catch(StringIndexOutOfBoundsException e){
                           lsb = msb;
                           msb = 0;
                       }
                       // Example: octet 0x00 with port 5 gives msb 0 | 1 and lsb 0, so "10"
                       // becomes 0x10.
                       msb=msb|hAdd;
                       lsb = lsb|lAdd;
                       
                       String hex1 = Integer.toHexString(msb);
                       String hex2 = Integer.toHexString(lsb);
                       String tmp = hex1+hex2;
                       
                       // octets above 0x7f do not fit Byte.parseByte
                       result[octet] = (byte) Integer.parseInt(tmp,16);
                }
                catch(Exception e){
                    // On any exception the array is returned without the new bit, and the failure
                    // is only printed.
                    System.out.println("Vlan ManagerA3Com:unTaggedValue() Exception -"+e);
            }
            
            return result;
    }
    
    
    
   
    
/**
   * Multinetting is not supported by this driver.
   *
   @param devId devId containing ip address, communities of device.
    @param tracerObj TracerIF through which trace are generated into trace files.  
    * Returns false
   */
    public boolean supportsMultinetting( DevID devId,TracerIF tracerObj)
        throws IOException {

        String ipAddress  =  devId.getIpAddress();
        trace(5,
                "VlanManagerA3Com:supportsMultinetting :"+ipAddress+"returning false",tracerObj);
        return false;
    }



    /**
   * Tagging ports is not supported by this driver.
   *
   @param taggedPortIdList Vector list of port IDs
   @param devId devId containing ip address, communities of device.
   @param tracerObj TracerIF through which trace are generated into trace files.
   */
    public VlanManagerErrorStatus tagPort(Vector taggedPortIdList, 
          DevID devId, TracerIF tracerObj){
        trace(1,
                "VlanManagerA3Com:tagPort: Not Supported ",tracerObj);
        
	    return null;
    }

    /**
    * Untagging ports is not supported by this driver.
    *
    @param untaggedPortIdList     List of ports to be untagged
    @param devId devId containing ip address, communities of device.
    @param tracerObj TracerIF through which trace are generated into trace files.
    */
    public VlanManagerErrorStatus untagPort(Vector untaggedPortIdList,
            DevID devId, TracerIF tracerObj){
        trace(1,
                "VlanManagerA3Com:untagPort: Not Supported ",tracerObj);
        
        return null;
   }

    
}
