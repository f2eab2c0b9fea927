package com.hp.nis.drivers.vlans;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.TracerIF;
import com.hp.nis.vlanmgr.common.VlanManagerErrorStatus;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Per-device VLAN operations. Every call names its target device and tracer, and failures come
 * back in the returned status object rather than as exceptions.
 */
public interface VlanManagerDriverInterface
{
  ///////////////////////////////////////////////////////////////////
  //methods to create and delete VLANs
  public VlanManagerErrorStatus createVlan(int vlanId,String description, DevID devId,TracerIF t);
  public VlanManagerErrorStatus deleteVlan(int vlanId, DevID devId, TracerIF t);
  //////////////////////////////////////////////////////////////////////
  //// methods to set default vlans on ports
  public VlanManagerErrorStatus makeVlanPrimary(int vlanId, DevID devId, TracerIF t);
  /**
   * Takes a list of port entries rather than a VLAN id, so one call can change several ports at
   * once.
   */
  public VlanManagerErrorStatus modifyPortProperties(Vector vPortInfo, DevID devId, TracerIF t);
  ///////////////////////////////////////////////////////////////////
  //// methods to add and remove ports from a vlan  
  public VlanManagerErrorStatus setTaggedPorts(int vlanId, String description, /* vlan id, name etc.*/
                                               Vector vlanTaggedPortsCP, /* port numbers ie CP 1 and 2 ex: 1-24,26 */
                                               Vector vlanTaggedPortsVP, /*generated ports ie max CP and VP 1,29-33,41 */
                                               DevID devId, TracerIF t);
  //////////////////////////////////////////////////////////////////////
  // methods to set ports to vlans with untagged attributes
  public VlanManagerErrorStatus setUntaggedPorts(int vlanId, String description, /* vlan id, name etc.*/
                                                 Vector vlanUntaggedPortsCP, /* port numbers ie CP 1 and 2 ex: 1-24,26 */
                                                 Vector vlanUntaggedPortsVP, /*generated ports ie max CP and VP 1,29-33,41 */
                                                 String oldVlanId,
                                                 DevID devId, TracerIF t);
  ///////////////////////////////////////////////////////////////////
  // methods to set ports  to vlans with forbidden attributes
  public VlanManagerErrorStatus setForbiddenPorts(int vlanId, String description, /* vlan id, name etc.*/
                                                  Vector vlanForbiddenPortsCP, /* port numbers ie CP 1 and 2 ex: 1-24,26 */
                                                  Vector vlanForbiddenPortsVP, /*generated ports ie max CP and VP 1,29-33,41 */
                                                  DevID devId, TracerIF t);
  ///////////////////////////////////////////////////////////////////
  //methods to set ports to vlans with not used attributes  
  public VlanManagerErrorStatus setNotUsedPorts(int vlanId, String description, /* vlan id, name etc.*/
                                                Vector vlanNotUsedPortsCP, /* port numbers ie CP 1 and 2 ex: 1-24,26 */
                                                Vector vlanNotUsedPortsVP, /*generated ports ie max CP and VP 1,29-33,41 */
                                                DevID devId, TracerIF t);
  ///////////////////////////////////////////////////////////////////
  public boolean isSecondaryIPSupported(DevID devId, TracerIF t);
  /**
   * ipType 1 sets a static address, 2 uses DHCP and 0 takes the address away.
   */
  public VlanManagerErrorStatus setVlanIpAddress(String ipaddr, String mask,
                                                 String oldVlanIpAddress, String defGatewayIp,
                                                 String vlanName, int vlanId, int ipType,
                                                 DevID devId, TracerIF t);
  /**
   * The IGMP getters return a bare int, so the result carries no separate status object.
   */
  public int getIGMPPriority(DevID devId, TracerIF t, int vlanId);
  public int getIGMPQuerier(DevID devId, TracerIF t, int vlanId);
  public int getIGMPPortForcedLeaveState(DevID devId, TracerIF t, int vlanId,
                                         int port);
  public int getIGMPPortIpMcastState(DevID devId, TracerIF t, int vlanId,
                                     int port);
  public int getPortState(DevID devId, TracerIF t, int port);
  /**
   * Returns the addresses directly with no status, so a failure can only show up in the returned
   * Vector.
   */
  public  Vector getAllSecondaryIPAddress(DevID devId, TracerIF t, String vlanName);
  public VlanManagerErrorStatus setSecondaryIpAddr(DevID devId, TracerIF t,String ipAddr, String mask, String vlanName, boolean delete);
  public Vector getPrimaryIPAddress(DevID devId, TracerIF t, String vlanName);
  public VlanManagerErrorStatus getPortVlanAttributes(Vector vPortInfo,
                                                      int portId,
                                                      DevID devId, TracerIF t);
  /////////////////////////////////////////////////////////////////
  public VlanManagerErrorStatus setVlanName(int vlanId,String vlanName, DevID devId, TracerIF t);
  public int getIGMPState(DevID devId, TracerIF t, int currentVlanId);
  public PropertyDB getIGMPParameters(DevID devId, TracerIF t) ;
  public VlanManagerErrorStatus setIGMPPropOnVlan(int vlanId,
                                             int igmpState, 
                                             int igmpQuerierState,
                                             int igmpForwardPriority,
                                             DevID devId,
                                             TracerIF t);
  public VlanManagerErrorStatus setIGMPPropOnVlanPort(int vlanId,
                                             int portifIndex, 
                                             int ipMcast,
                                             int forcedFastLeaveState,
                                             DevID devId,
                                             TracerIF t);
  /**
   * The only method here that declares a checked exception; callers must handle IOException.
   */
  public boolean supportsMultinetting(DevID devId, TracerIF t) throws IOException;
  public VlanManagerErrorStatus enableVlanOnDevice(DevID devId,TracerIF t);
  public VlanManagerErrorStatus disableVlanOnDevice(DevID devId,TracerIF t);
  /**
   * The return value is taken by the status, so the answer is written into the supplied Vector.
   */
  public VlanManagerErrorStatus isVlanEnabledOnDevice(DevID devId,TracerIF t, Vector v);  
  public VlanManagerErrorStatus enableGvrpOnDevice(DevID devId,TracerIF t);
  public VlanManagerErrorStatus disableGvrpOnDevice(DevID devId,TracerIF t);
  public VlanManagerErrorStatus modifyVlanLimitOnDevice(int newLimit,DevID devId,TracerIF t, int waitForReboot);
  /**
   * The limit comes back through the vlanLimit Vector, not the status.
   */
  public VlanManagerErrorStatus getMaxVlanLimit(DevID devId,TracerIF t,Vector vlanLimit) ;
  public VlanManagerErrorStatus getMaxVlansConfigured(DevID devId,TracerIF t,Vector dataContainer);
  public VlanManagerErrorStatus getVlanName(int vlanId, DevID devId, TracerIF t);
  public VlanManagerErrorStatus tagPort(Vector vPortInfo, DevID devId, TracerIF t);
  public VlanManagerErrorStatus untagPort(Vector vPortInfo, DevID devId, TracerIF t);
  public VlanManagerErrorStatus getSlotPortNumber(Hashtable slotMap, DevID devId, TracerIF t);  
  public VlanManagerErrorStatus getSysOid(DevID devid,TracerIF t);
  /**
   * The list is the return value, so the outcome is reported through the vstatus argument.
   */
  public Vector getAllClientVlans(DevID devId,TracerIF t, VlanManagerErrorStatus vstatus);
  
}
