/*
 * Abstract base that stores a device address, read and write community strings, a timeout and a
 * retry count for subclasses. The defaults are public, public, 3000 and 2. It accepts every device
 * in myDevice and reports version 1, and initialize ignores its data.
 */
package com.hp.nis.drivers.vlans;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.doloader.DevObjIF;
import com.hp.nis.doloader.DeviceDataIF;
import com.hp.nis.doloader.TracerIF;
import com.hp.nis.drivers.util.GenDevice;

public abstract class VlanMgrWLDevice extends GenDevice implements
        com.hp.nis.vlanmgr.common.VlanMgrWLDeviceIF, DevObjIF {
    public static String NAME = "VlanMgrWLDevice";
    
    String m_ipaddr = "";
    
    String m_readCommunity = "public";
    
    String m_writeCommunity = "public";
    
    int m_timeout = 3000;
    
    int m_retries = 2;
    
    TracerIF m_tracerObj;
    
    public void initialize(PropertyDB privData) {
    }
    
    public boolean myDevice(DeviceDataIF dev) {
        return true;
    }
    
    public int getVersion() {
        return 1;
    }
    
    public VlanMgrWLDevice(String ipAddr, String readComName,
            String writeComName, int timeout, int retries) {
        m_ipaddr = ipAddr;
        m_readCommunity = readComName;
        m_writeCommunity = writeComName;
        m_timeout = timeout;
        m_retries = retries;
    }
    
    /**
     * Leaves m_timeout and m_retries at their defaults of 3000 and 2.
     */
    public VlanMgrWLDevice(String ipAddr, String readComName,
            String writeComName) {
        m_ipaddr = ipAddr;
        m_readCommunity = readComName;
        m_writeCommunity = writeComName;
    }
    
    public VlanMgrWLDevice() {
    }
    
    /**
     * Only stored here; the shown members never read it.
     */
    public void setTracerObj(TracerIF tracerObj) {
        m_tracerObj = tracerObj;
    }
}
