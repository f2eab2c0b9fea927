/*
 * Declares VLAN operations on a device described by DeviceDetails. They cover enabling or
 * disabling VLANs and reading the VLAN state, and setting or reading a port's native VLAN and the
 * management VLAN id.
 */
package com.hp.nis.drivers.vlans;

import com.hp.nis.vlanmgr.common.VlanManagerErrorStatus;

/**
 * Interface to support getting Vlan details from Whisky/Voyager devices.
 * 
 */

public interface VlanMgrWLDeviceIF {
    public VlanManagerErrorStatus enableVlan(DeviceDetails deviceDetailsobj);
    
    public VlanManagerErrorStatus disableVlan(DeviceDetails deviceDetailsobj);
    
    /**
     * Getters return their value as an int and take a VlanManagerErrorStatus as an extra argument;
     * setters return a VlanManagerErrorStatus instead.
     */
    public int getVlanState(DeviceDetails deviceDetailsobj,
            VlanManagerErrorStatus errorCode);
    
    public VlanManagerErrorStatus setNativeVlanId(int nativeVlanId, int portNum,
            DeviceDetails deviceDetailsobj);
    
    public int getNativeVlanId(int portNum, DeviceDetails deviceDetailsobj,
            VlanManagerErrorStatus errorCode);
    
    public VlanManagerErrorStatus setVlanMgmtIdentifier(int mgmtVlanId,
            DeviceDetails deviceDetailsobj);
    
    public int getVlanMgmtIdentifier(DeviceDetails deviceDetailsobj,
            VlanManagerErrorStatus errorCode);
    
}
