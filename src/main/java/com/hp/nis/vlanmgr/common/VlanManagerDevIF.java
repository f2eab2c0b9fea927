/*
 * Declares the VLAN, port, IP and IGMP operations the VLAN manager calls on a device object, each
 * given the DevID of the device and a TracerIF for its trace output. Most report through a
 * returned VlanManagerErrorStatus, which the sample loader reads with getErrorVal and isTimedOut;
 * the IGMP and port getters return ints, and a few return a Vector, a PropertyDB or a boolean. In
 * the sample loader the object is made by class name and initialized through DevObjIF before the
 * first of these calls.
 */
package com.hp.nis.vlanmgr.common;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.TracerIF;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The VLAN operations that the VLAN manager calls on a device object.
 */
public interface VlanManagerDevIF
{
    VlanManagerErrorStatus createVlan(int vlanId, String vlanName, DevID devId, TracerIF tracerObj);
    /**
     * The port lists and argument containers are raw Vectors, so the interface fixes no element
     * type.
     */
    VlanManagerErrorStatus setTaggedPorts(int vlanId, String vlanName, Vector taggedPortIdList, Vector argContainer, DevID devId, TracerIF tracerObj);
    /**
     * Unlike the other methods, this one takes an extra VLAN id as a String, oldVlanId, after the
     * tracer.
     */
    VlanManagerErrorStatus setUntaggedPorts(int vlanId, String vlanName, Vector untaggedPortIdList, Vector argContainer, DevID devId, TracerIF tracerObj, String oldVlanId);
    VlanManagerErrorStatus setNotUsedPorts(int vlanId, String vlanName, Vector notUsedPortIdList, Vector argContainer, DevID devId, TracerIF tracerObj);
    VlanManagerErrorStatus setForbiddenPorts(int vlanId, String vlanName, Vector forbiddenPortIdList, Vector argContainer, DevID devId, TracerIF tracerObj);
    /**
     * The first five arguments are all Strings in a fixed order, so swapped addresses or masks
     * still compile.
     */
    VlanManagerErrorStatus setVlanIpAddress(String vlanIpAddress, String vlanIpMask, String oldVlanIpAddress, String defGatewayIp, String vlanName, int vlanId, DevID devId, TracerIF tracerObj, int ipType);
    VlanManagerErrorStatus deleteVlan(int vlanId, DevID devId, TracerIF tracerObj);
    VlanManagerErrorStatus makeVlanPrimary(int vlanId, DevID devId, TracerIF tracerObj);
    VlanManagerErrorStatus modifyPortProperties(Vector portInfoList, DevID devId, TracerIF tracerObj);
    VlanManagerErrorStatus getPortVlanAttributes(Vector portVlanAttrib, int portId, DevID devId, TracerIF tracerObj);
    VlanManagerErrorStatus enableVlanOnDevice(DevID devId, TracerIF tracerObj);
    VlanManagerErrorStatus disableVlanOnDevice(DevID devId, TracerIF tracerObj);
    VlanManagerErrorStatus enableGvrpOnDevice(DevID devId, TracerIF tracerObj);
    VlanManagerErrorStatus disableGvrpOnDevice(DevID devId, TracerIF tracerObj);
    VlanManagerErrorStatus modifyVlanLimitOnDevice(int newLimit, DevID devId, TracerIF tracerObj, int waitForReboot);
    VlanManagerErrorStatus setVlanName(int vlanId, String vlanName, DevID devId, TracerIF tracerObj);
    VlanManagerErrorStatus getVlanName(int vlanId, DevID devId, TracerIF tracerObj);
    VlanManagerErrorStatus getSysOid(DevID devId, TracerIF tracerObj);
    VlanManagerErrorStatus untagPort(Vector portIdList, DevID devId, TracerIF tracerObj);
    VlanManagerErrorStatus tagPort(Vector portIdList, DevID devId, TracerIF tracerObj);
    VlanManagerErrorStatus getSlotPortNumber(Hashtable ifIndexPortNumTable, DevID devId, TracerIF tracerObj);
    VlanManagerErrorStatus getMaxVlanLimit(DevID devId, TracerIF tracerObj, Vector dataContainer);
    VlanManagerErrorStatus getMaxVlansConfigured(DevID devId, TracerIF tracerObj, Vector dataContainer);
    VlanManagerErrorStatus isVlanEnabledOnDevice(DevID devId, TracerIF tracerObj, Vector dataContainer);
    VlanManagerErrorStatus setIGMPPropOnVlan(int vlanId, int igmpState, int igmpQuerierState, int igmpForwardPriority, DevID devId, TracerIF tracerObj);
    VlanManagerErrorStatus setIGMPPropOnVlanPort(int vlanId, int portifIndex, int ipMcast, int forcedFastLeaveState, DevID devId, TracerIF tracerObj);
    /**
     * From here on the DevID and TracerIF come first, ahead of the VLAN id, ifIndex or name.
     */
    int getIGMPState(DevID devId, TracerIF tracerObj, int vlanId);
    int getIGMPPriority(DevID devId, TracerIF tracerObj, int vlanId);
    int getIGMPQuerier(DevID devId, TracerIF tracerObj, int vlanId);
    int getIGMPPortIpMcastState(DevID devId, TracerIF tracerObj, int vlanId, int ifIndex);
    int getIGMPPortForcedLeaveState(DevID devId, TracerIF tracerObj, int vlanId, int ifIndex);
    int getPortState(DevID devId, TracerIF tracerObj, int ifIndex);
    Vector getAllSecondaryIPAddress(DevID devId, TracerIF tracerObj, String vlanName);
    VlanManagerErrorStatus setSecondaryIpAddr(DevID devId, TracerIF tracerObj, String vlanIpAddress, String vlanIpMask, String vlanName, boolean delete);
    Vector getPrimaryIPAddress(DevID devId, TracerIF tracerObj, String vlanName);
    PropertyDB getIGMPParameters(DevID devId, TracerIF tracerObj);
    /**
     * The only method here that declares a checked exception, IOException.
     */
    boolean supportsMultinetting(DevID devId, TracerIF tracerObj) throws IOException;
    boolean isSecondaryIPSupported(DevID devId, TracerIF tracerObj);
    /**
     * Takes a VlanManagerErrorStatus as an argument instead of returning one.
     */
    Vector getAllClientVlans(DevID devId, TracerIF t, VlanManagerErrorStatus errMsg);
}
