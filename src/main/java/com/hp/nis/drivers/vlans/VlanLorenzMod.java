package com.hp.nis.drivers.vlans;

import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.DeviceDataIF;
import com.procurve.netmgmt.core.fsnmp.Msg;
import com.procurve.netmgmt.core.fsnmp.Pdu;
import com.procurve.netmgmt.core.fsnmp.WalkTable;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Vlan device driver for module based chassis devices. For example, the lorenz
 * family chassis.
 */
public class VlanLorenzMod extends HpStdVlanDevice {

    public static String NAME = "VlanLorenzMod";
    /**
     * getStaticPorts builds its request from a literal copy of this OID, so changing this constant
     * alone does not change that request.
     */
    static final String hpicfWesmWsInfraModuleVlanIncomingPort    = "1.3.6.1.4.1.11.2.3.7.11.17.11.2.3.1.1.2";
    /**
     * Walked by getStaticVlanName, getStaticVlanNames and getStaticVlans; the last OID component
     * of each row is taken as the VLAN id.
     */
    static final String hpicfWesmWsInfraModuleVlanChassisPortOrVLANName    = ".1.3.6.1.4.1.11.2.3.7.11.17.11.2.3.1.1.3";

    
    public String getAddr(DevID devId) {
        return devId.getIpAddress();
    }
   
    public boolean myDevice(DeviceDataIF dev) {
        return true;
    }

    /**
     * Check if VLAN is enabled on the specified device.
     *
     * @param     devId    The device to check.
     * @return    boolean. Always true for this device.
     *
     * @throws IOException If the device is unreachable or any other I/O error
     * 					     occured in the underlying layer.
     */
    public boolean isVlanEnabled(DevID devId) throws IOException{
        return true;
    }

    /**
     * Check if GVRP is enabled on the specified device.
     *
     * @param  devId   The device to check.
     * @return boolean. Always false for this device.
     *
     * @throws IOException If the device is unreachable or any other I/O error
     * 					     occured in the underlying layer.
     */
    public boolean isGvrpEnabled(DevID devId) throws IOException{
        return false;
    }


    /*
     * Get list of ports on which GVRP is turned off.
     *
     * @param devId  The device to check.
     * @return int[]. List of ports on which GVRP is disbled., null is returned if there are no
     * ports on which GVRP is disabled.
     *
     * @throws IOException    If the device is unreachable or any other
     * 				 						  I/O error occured in the underlying layer.
     */
    public int[] getGvrpDisabledPorts(DevID devId) throws IOException {
        return null;
    }


    /**
     * Gets the maximum number of VLANS that could be configured on this chassis device. It considers
     * only the static VLANS
     *
     * @param  devId   The device to check.
     * @return int. Returns the max number of VLANs configurable on this chassis device
     * @throws   IOException    If the device is unreachable or any other I/O error occured in the
     * 	underlying
     * 				 						 layer.
     */
    public int getMaxVlansAllowed(DevID devId) throws IOException {
        return 10;
    }

    /**
     * Gets the maximum number of VLANs that could be configured on this device.
     * Maximum number of Vlans that could be installed on this device
     *
     * @param devId The device to check.
     * @throws IOException If the device is unreachable or any other
     * 				 		I/O error occured in the underlying layer.
     */
    public int getMaxVlansConfigured(DevID devId) throws IOException {
        return 10;
    }

    /**
     * Gets the default VLAN Id for this device.
     *
     * @param devId The device to check.
     * @return int Returns the VLAN Id of the default VLAN in this switch.
     *
     * @throws IOException If the device is unreachable or any other I/O error
     * 						occured in the underlying layer.
     */
    public int getDefaultVlan(DevID devId) throws IOException {
        return 1;
    }

    /**
     * Gets the primary VLAN Id for this device.
     *
     * @param devId The device to check.
     * @return int Returns the VLAN Id of the primary VLAN in this switch.
     *
     * @throws IOException If the device is unreachable or any other I/O error
     * 						occured in the underlying layer.
     */
    public int getPrimaryVlan(DevID devId) throws IOException {
        return 1;
    }

    /**
     * Gets the name of the VLAN for the given vlan id.
     *
     * @param  devId   The device to check.
     * @param	 vlanId	 The vlan id for which we need the name.
     * @return	The name for the given vlan id, or null if the vlan id is not found.
     * @throws IOException If an error occurs while reading the device.
     */
    public String getVlanName(DevID devId, int vlanId) throws IOException {
        // Opens and closes its own connection per call; any failure, including RuntimeException
        // from the helper, becomes IOException prefixed with the device address.
        String vlanName = null;
        try {
            open(devId); // call the protected method to open snmp connection.
            vlanName = getStaticVlanName(vlanId);
            close();
            return vlanName;
        }
        catch(Exception  nse) {
            // close is attempted only when a session object exists, since open may have failed
            // before creating one.
            if(m_snmp != null)
                close();
            throw new IOException(devId.getIpAddress() + " " + nse.getMessage());
        }
    }

    /**
     * Gets the name of the VLAN for the given static vlan id.
     *
     * @param	vlanId	 The vlanId for which we need the name.
     * @return  The name of the vlan, or null if the vlan id is not found.
     */
    protected String getStaticVlanName(int vlanId) throws IOException {
        // we could just iterate over getStaticVlanNames and pick the correct one
        // but for optimization and efficiency, we do walk to the device
        String vName = "";
        Msg req = m_snmp.createMsg(m_ftarget);
        req.getPdu().addOid(hpicfWesmWsInfraModuleVlanChassisPortOrVLANName);

        WalkTable wt = m_snmp.walk(m_ftarget, req);

        if(wt == null)    	{
            System.out.println("WT is null --walk failed");
            throw new IOException("Timed out");
        }

        String errorMsg = wt.getEndMsg().getVarBindErrName();

        if(!errorMsg.equals("VARBIND_OK")) {
            System.out.println(wt.getEndMsg().getErrString());
            throw new RuntimeException("getStaticVlanNames");
        }
        int numVlans = wt.getNumRows();
        for(int i=0; i<numVlans; i++)  {
            // Example: a row OID ending in ".20" is matched against vlanId 20.
            int currVlanId = getLastNumberFromOid(wt.getOid(i,0).asOidString());
            if(vlanId == currVlanId)        {
                vName = wt.getVal(i,0).asString();
                // Ids 1 and 2100 fall back to a fixed name when the device value is null or
                // contains a comma; other ids return the device value unchanged, even if empty.
                if(vlanId == 1)                {
                    if(vName == null || vName.lastIndexOf(',') != -1) {
                        /*Fall back to "DEFAULT_VLAN" for vlan id '1'*/
                        vName = "DEFAULT_VLAN";
                    }
                }
                else if(vlanId == 2100)        {
                    if(vName == null || vName.lastIndexOf(',') != -1) {
                        /*Fall back to "VLAN2100" for vlan id '2100'*/
                        vName = "VLAN2100";
                    }
                }
               // The first matching row wins; if no row matches, null is returned, never the empty
               // initial value.
               return vName;
            }
        }
        return null;
    }

    /**
     * Gets the names of the VLAN in the given device
     * in the form of HashMap (with vlanId, vlanName)
     *
     * @param  devId   The device to check.
     * @return  The HashMap (with vlanId, vlanName) for the vlans provisioned
     * 			in the given device.
     * @throws IOException If an error occurs while reading the device.
     */
    public HashMap getVlanNames(DevID devId) throws IOException {
        HashMap vlanNames = null;
        try {
            open(devId); // call the protected method to open snmp connection.
            vlanNames = getStaticVlanNames();
            close();    
            return vlanNames;
        }
        catch(Exception  nse) {
            if(m_snmp != null)
                close();
            throw new IOException(devId.getIpAddress() + " " + nse.getMessage());
        }

    }

    /**
     * Gets the names of the VLAN in the given device for all static vlans
     * in the form of HashMap (with vlanId, vlanName)
     *
     * @return  The HashMap (with vlanId, vlanName) for all the static vlans provisioned
     * 			in the given device.
     */
    protected HashMap getStaticVlanNames() throws IOException {
        Msg req = m_snmp.createMsg(m_ftarget);
        req.getPdu().addOid(hpicfWesmWsInfraModuleVlanChassisPortOrVLANName);

        WalkTable wt = m_snmp.walk(m_ftarget, req);

        if(wt == null)    	{
            System.out.println("WT is null --walk failed");
            throw new IOException("Timed out");
        }

        String errorMsg = wt.getEndMsg().getVarBindErrName();

        if(!errorMsg.equals("VARBIND_OK")) {
            System.out.println(wt.getEndMsg().getErrString());
            throw new RuntimeException("getStaticVlanNames");
        }
        int numVlans = wt.getNumRows();
        HashMap vlanNames = new HashMap(numVlans);
        for(int i=0; i<numVlans; i++)    {
            int vId = getLastNumberFromOid(wt.getOid(i,0).asOidString());
            String vName = wt.getVal(i,0).asString();
            // For id 1 an empty name also triggers the fallback, unlike getStaticVlanName.
            if(vId == 1) {
                if(vName == null || vName.lastIndexOf(',') != -1 || vName.length() == 0)  {
                    /*Fall back to "DEFAULT_VLAN" for vlan id '1'*/
                    vName = "DEFAULT_VLAN";
                }
            }
           else if(vId == 2100)   {
                vName = "VLAN2100";
            }
            else {
                // The device value is discarded for every id but 1, e.g. id 20 becomes "VLAN20";
                // getStaticVlanName can therefore return a different name for the same id.
                vName  = "VLAN" + vId;
            }
            // Duplicate ids from the walk keep only the last row's name.
            vlanNames.put(new Integer(vId), vName);
        }

        return vlanNames;
    }
	
    /**
     * Check if the specified vlan is static or dynamic.
     *
     * @param  devId   The device to check.
     * @param	 vlanId	 The vlan id for which we are finding the properties.
     * @return boolean Always false for this device.
     */
    public boolean isStaticVlan(DevID devId, int vlanId) throws IOException, IllegalArgumentException {
        return false;
    }

    /**
     * Gets the Static VLAN Ids configured in a chassis device.
     *
     * @param  devId   The device to check.
     * @return	int[] Returns the list of static VLAN Ids for the specified device.
     *             If none no static vlans are present then an empty array (not null)
     *             is returned.
     */
    public int[] getStaticVlans(DevID devId) throws IOException, IllegalArgumentException {
        // Same open, call, close pattern as getVlanName; errors surface as IOException with the
        // device address prefixed.
        try {
            open(devId);
            int[] vlans = getStaticVlans();
            close();
            return vlans;
        }
        catch(Exception  nse) {
            if(m_snmp != null)
                close();
            throw new IOException(devId.getIpAddress() + " " + nse.getMessage());
        }
    }

    /**
     * Gets the static VLAN ids configured on this device.
     *
     * @return int[]. Returns the list of static VLAN Ids for the specified device.
     *
     * @throws IOException If the device is unreachable or any other
     * 						I/O error occured in the underlying layer.
     */
    public int[] getStaticVlans() throws IOException {
        Msg req = m_snmp.createMsg(m_ftarget);
        req.getPdu().addOid(hpicfWesmWsInfraModuleVlanChassisPortOrVLANName);

        WalkTable wt = m_snmp.walk(m_ftarget, req);

        if(wt == null)    	{
            System.out.println("WT is null --walk failed");
            throw new IOException("Timed out");
        }

        String errorMsg = wt.getEndMsg().getVarBindErrName();

		if(!errorMsg.equals("VARBIND_OK")) {
            System.out.println(wt.getEndMsg().getErrString());
            throw new RuntimeException("getStaticVlans");
        }
        int numVlans = wt.getNumRows();
        int[] vlans = new int[numVlans];
        for(int i=0; i<numVlans; i++)   {
            vlans[i] = getLastNumberFromOid(wt.getOid(i,0).asOidString());
        }
        return vlans;
    }

    /**
     * Gets the dynamic VLAN Ids configured in a chassis device.
     *
     * @param  devId   The device to check.
     * @return	int[] Always an empty array for this device.
     */
    public int[] getDynamicVlans(DevID devId) throws IOException, IllegalArgumentException {
        int[] vlans = new int[0];
        return vlans;
    }

    /* Gets Vlan Ip Type for the specified Vlan Id on a lorenz device.
     *
     * @param devId   The device to check.
     * @param vlanId  The vlan id; its interface "vlan<id>" must exist on the device.
     * @throws IOException If the device is unreachable, the vlan interface is not found
     * 				 or any other I/O Error occured on the layer undnerlying this vlan driver.
     * @return int always returns VlanDriverConstants.DHCP_ADDRESS once the vlan interface is found.
     */
    public int getIpType(DevID devId, int vlanId) throws IOException
    {
        int ipType = -1;
        String vlanName = "vlan";
        Integer vid = new Integer(vlanId);
        vlanName = vlanName.concat(vid.toString());
        if(vlanName == null) {
            throw new IOException(devId.getIpAddress() + " " +
                    "Vlan Name is null");
        }

        /* Need to resolve the vlanName to ifindex before trying to use it */
        try {
            open(devId);

            int ifNum = 0;

            Msg req = m_snmp.createMsg(m_ftarget);
            req.getPdu().addOid(OID_ifDescr);

            WalkTable wt = m_snmp.walk(m_ftarget, req);

            if(wt == null)    	{
                throw new IOException("Timed out");
            }

            if(!wt.getEndMsg().isOk()) 	{
                System.out.println(wt.getEndMsg().getErrString());
                throw new RuntimeException("getCurrentVlans");
            }

		    // The ifIndex is taken from the row OID, e.g. ".1.3.6.1.2.1.2.2.1.2.35" gives 35; the
		    // first exact match ends the search.
		    int size = wt.getNumRows();
		if(size != 0)
		{
			 for(int i=0; i < size; i++)
            		{
				if(!wt.getVal(i,0).asString().equals(vlanName)){
					continue;
				}
                		String temp = wt.getOid(i,0).asOidString();
                		ifNum = temp.lastIndexOf(".");
                		ifNum = ifNum + 1;
                		temp = temp.substring(ifNum);
                		ifNum = Integer.parseInt(temp);
               		 	System.out.println("The if index of this vlan is " + ifNum);
                    	break;
            		 }
		}
            // ifIndex 0 doubles as "not found", so no match throws and the catch below closes and
            // rewraps it.
            if(ifNum == 0)
                throw new IOException(devId.getIpAddress() + " " +
                        "No such Vlan Name/Id");
        }
        catch(Exception nme) {
            if(m_snmp != null)
                close();
            throw new IOException(devId.getIpAddress() + " " + nme.getMessage());
        }
        // The found ifIndex only proves the interface exists; the result does not depend on it.
        ipType = VlanDriverConstants.DHCP_ADDRESS; // always reported as DHCP
        // Reached only on success; failure paths close inside the catch.
        close();

        return ipType;
    }

  
    /**
     * Gets the list of member ports in the given vlan id.
     *
     * @param	 devId	 The device to check.
     * @param   vlanId   The VLAN Id to be checked.
     *
     * @return  Always an empty array for this device.
     */
    public int[] getPorts(DevID devId, int vlanId) throws IOException, IllegalArgumentException {
        int[] ports = new int[0];
        return ports;
    }

    /**
     * Gets the list of statically configured member ports in the given vlan.
     *
     * @param	 devId	 The device to check.
     * @param	vlanId  The vlan Id for which we have to fetch the properties.
     * @return  The array of statically configured port numbers, which are members
     * 			of the given vlan.
     * @throws IOException If the device is unreachable or any other I/O error
     * 						occured in the underlying layer.
     */
    public int[] getStaticPorts(DevID devId, int vlanId) throws IOException, IllegalArgumentException {
        try {
            open(devId);
            // Errors from the helper, including its RuntimeException, are rewrapped as IOException
            // with the device address.
            int[] ports = getStaticPorts(vlanId);
            close();
            return ports;
        }
        catch(Exception  nse) {
            if(m_snmp != null) {
                close();
			}
            throw new IOException(devId.getIpAddress() + " " + nse.getMessage());
        }
    }

    /**
     * Get the static ports configured for the given vlan id.
     * An "uplink" vlan maps to port 3, a "dnlink" vlan to port 2.
     */
    public int[] getStaticPorts(int vlanId) throws Exception, IllegalArgumentException {
               Msg req = m_snmp.createMsg(m_ftarget);
               req.getPdu().addOid("1.3.6.1.4.1.11.2.3.7.11.17.11.2.3.1.1.2" +"." + vlanId) ;
           
               Msg resp = m_snmp.get(m_ftarget, req);

               if(resp.isOk()) {
                   Pdu pdu = resp.getPdu();
                   String bitstr = (pdu.getVal(0)).asString();
                   System.out.println("uplink OR dnlink  :::" +bitstr+" is tagged to vlanid "+vlanId);
                   // Always one entry: 3 for "uplink", 2 for "dnlink", and 0 for any other value,
                   // compared case-sensitively.
                   int[] portIdx = new int[1];		/* Return an array with just one entry */
                   System.out.println("Size - getStaticPorts  :::" + portIdx.length);
                    if(bitstr.equals("uplink")){
                        portIdx[0] = 3;
                        System.out.println("up");
                     }
                     if(bitstr.equals("dnlink")){
                        portIdx[0] = 2;
                        System.out.println("Down:");
                     }


				   return portIdx;
               }
           // Reached only when the get fails; the error is traced at level 4 before throwing.
           logMesg(resp.getErrString());
           throw new RuntimeException("VlanLorenzMod: getStaticPorts failed");
         }

    /**
     * Gets the list of untagged member ports in the given vlan.
     *
     * @param	 devId	 The device to check.
     * @param	vlanId   The vlan id for which we need this information.
     *
     * @return  Always an empty array for this device.
     */
    public int[] getUntaggedPorts(DevID devId, int vlanId) throws IOException, IllegalArgumentException {
        int[] ports = new int[0];
        return ports;
    }

    /**
     * Gets the list of forbidden member ports in the given vlan.
     *
     * @param	 devId	 The device to check.
     * @param	vlanId   The vlan id for which we need the forbidden ports.
     *
     * @return  Always an empty array for this device.
     */
    public int[] getForbiddenPorts(DevID devId, int vlanId) throws IOException, IllegalArgumentException {
        int[] ports = new int[0];
        return ports;
    }

    /**
     * Enable the tagged mode of operation on the given port.
     * Does nothing on this device.
     *
     * @param	  devId	 The device to check.
     * @param     portNum  The port on which we have to work on.
     */
    public void enableTaggedMode(DevID devId, int portNum) throws IOException, IllegalArgumentException {
        // Do nothing
    }

    /**
     * Disable the tagged mode of operation on the given port.
     * Does nothing on this device.
     *
     * @param	  devId	 The device to check.
     * @param     portNum  The port on which we have to work on.
     */

    public void disableTaggedMode(DevID devId, int portNum) throws IOException, IllegalArgumentException {
    }

    /**
     * Determines the tagged mode of operation on the given port.
     *
     * @param	  devId	 The device to check.
     * @param     portNum  The port on which we have to work on.
     *
     * @return boolean Always true for this device.
     */
    public boolean isTaggedMode(DevID devId, int portNum) throws IOException, IllegalArgumentException {
        return true;
    }

    /** create a new static vlan
     * Adds a vlan on the given device. Does nothing on this device.
     *
     * @param	  devId	 The device to check.
     * @param vlanId  The Id of the vlan
     * @param vlanName  The name of the Vlan
     */
    public void addVlan(DevID devId, int vlanId, String vlanName) throws IOException, IllegalArgumentException {
    }

    /** Adds this port in the vlan. Does nothing on this device.
     *
     * @param	  devId	 The device to check.
     * @param vlanId The vlan Id to which the port has to be added.
     * @param portNum The port number.
     */
    public void addVlan(DevID devId, int vlanId, int portNum) throws IOException, IllegalArgumentException {
    }


    /** Removes this port from the vlan. Does nothing on this device.
     * @param	  devId	 The device to check.
     * @param vlanId The vlan Id from which the port has to be removed.
     * @param portNum The port number.
     */
    public void removeVlan(DevID devId, int vlanId, int portNum) throws IOException, IllegalArgumentException {

    }

    /** Removes this vlan. Does nothing on this device.
     *
     * @param	  devId	 The device to check.
     * @param vlanId The vlan Id to be removed.
     */
    public void removeVlan(DevID devId, int vlanId) throws IOException, IllegalArgumentException {
    }

    /**
     * Overrides VlanDevice.getNumPorts() with a fixed port count.
     */
    protected int getNumPorts() throws Exception
    {
     return 2;
    }

    ////////////TEST CASES ///////////////
    public void unitTest3(DevID devId) {
        try {
            System.out.println("get all vlan names");
            HashMap vlanNames = getVlanNames(devId);
            Iterator iter = vlanNames.entrySet().iterator();

            while (iter.hasNext()) {
                Map.Entry mapEnt = (Map.Entry) iter.next();
                int vId = ((Integer) mapEnt.getKey()).intValue();
                String vName = (String) mapEnt.getValue();
                System.out.println("Vid: " + vId + ", Name: " + vName);
            }
			System.out.println("*** Done");
    } catch (Exception ex) {
        ex.printStackTrace();
    }
}
    /**
     * Each driver call below opens and closes its own connection, so one VLAN costs three separate
     * sessions.
     */
    public void unitTest4(DevID devId)
		{
        try {

		System.out.println("");
			int[] statVlans = getStaticVlans(devId);
      	  for(int i=0; i<statVlans.length; i++) {
      		System.out.println("");
		System.out.println("Vlan id: " + statVlans[i]);
				System.out.println("Vlan name:::: " + getVlanName(devId, statVlans[i])
                            + ", ip type: "
                            + getIpType(devId, statVlans[i] ) );
                System.out.println("*** Get all static ports for vlan " + statVlans[i]);
                int[] statPorts = getStaticPorts(devId, statVlans[i] );
                for(int j=0; j<statPorts.length; j++) {
                    System.out.print( statPorts[j] + ",");
                }
                System.out.println("*** Done");
                System.out.println("");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    ///// MAIN
    public static void main(String[] args) {
        String ipAddr = "192.168.100.27";
        String commStr = "public";
        // Both arguments must be given to override the defaults; a single argument is ignored.
        if(args.length >= 2) {
            ipAddr = args[0];
            commStr = args[1];
            }

        try {
            VlanLorenzMod dev = new VlanLorenzMod();
            // Runs the driver directly with no tracer set, so logMesg output is discarded and only
            // standard out shows progress.
            DevID id = new DevID(InetAddress.getByName(ipAddr), "802.1q");
           dev.unitTest4(id);
		} catch (Exception ex) {
			System.out.println("Failed: " + ex.getMessage());
			ex.printStackTrace();
        }
	}
}
