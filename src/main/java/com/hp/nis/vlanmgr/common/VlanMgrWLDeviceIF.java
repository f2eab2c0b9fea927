/*
 * Declares the calls a VLAN manager makes on a wireless access point driver: switching VLAN
 * support on and off, reading and writing the native and management VLAN ids, bulk VLAN data, and
 * the SSIDs of each radio interface with their status, text and VLAN id. Every call takes the
 * device id and a tracer. Calls that return a VlanManagerErrorStatus report their outcome through
 * it. Calls that return an int are also given a VlanManagerErrorStatus as a parameter.
 */
package com.hp.nis.vlanmgr.common;

import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.TracerIF;

import java.util.Vector;

/**
 * The VLAN and SSID operations that the VLAN manager calls on a wireless access point driver.
 */
public interface VlanMgrWLDeviceIF
{
    VlanManagerErrorStatus enableVlan(DevID p_devID, TracerIF traceObj);
    VlanManagerErrorStatus disableVlan(DevID p_devID, TracerIF traceObj);
    VlanManagerErrorStatus setNativeVlanId(int index, int vlanid, DevID p_devID, TracerIF traceObj);
    int getNativeVlanId(int index, DevID p_devID, TracerIF traceObj, VlanManagerErrorStatus errorMsg);
    int getVlanState(DevID p_devID, TracerIF traceObj, VlanManagerErrorStatus errorMsg);
    VlanManagerErrorStatus getVlanData(Vector interfaceIdValues, Vector otherData, DevID p_devID, TracerIF traceObj);
    VlanManagerErrorStatus setVlanData(Vector interfaceIdList, Vector interfaceValueList, Integer mode, Integer mgmtVlanId, DevID p_devID, TracerIF traceObj, String suffix);
    VlanManagerErrorStatus setVlanMgmtIdentifier(int mgmtVlanId, DevID p_devID, TracerIF traceObj);
    int getVlanMgmtIdentifier(DevID p_devID, TracerIF traceObj, VlanManagerErrorStatus errorMsg);
    VlanManagerErrorStatus getWLInterfaceIndexList(Vector ifIndexList, DevID p_devID, TracerIF traceObj);
    VlanManagerErrorStatus getWlSsidList(int ifIndex, Vector ssidIndexList, DevID p_devID, TracerIF traceObj);
    VlanManagerErrorStatus getWlSsidToVidList(int ifIndex, Vector vlanId, DevID p_devID, TracerIF traceObj);
    VlanManagerErrorStatus getWlSsidStatusList(int ifIndex, Vector status, DevID p_devID, TracerIF traceObj);
    /**
     * Unlike the other int readers, the status parameter comes before ifIndex here, so the
     * argument order is not the same across them.
     */
    int isMultiSSIDSupported(DevID p_devID, TracerIF traceObj, VlanManagerErrorStatus errorMsg, int ifIndex);
    VlanManagerErrorStatus setSSIDStatus(int ifIndex, int index, int status, DevID p_devID, TracerIF traceObj);
    VlanManagerErrorStatus setSSIDString(int ifIndex, int index, String ssidString, DevID p_devID, TracerIF traceObj);
    VlanManagerErrorStatus setSSIDVlanId(int ifIndex, int index, int vlanId, DevID p_devID, TracerIF traceObj);
}
