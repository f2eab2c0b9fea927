/*
 * Carries the result of one VLAN manager operation on a device, with the device address fixed when
 * the object is built and every other field set and read back through plain accessors. The
 * defaults mean success: error value 0, not timed out, and -1 in both failed-port fields until a
 * port is set.
 */
package com.hp.nis.vlanmgr.common;

import java.util.Vector;

/**
 * Outcome of one VLAN manager call on a device: the error value (0 = success), whether the
 * device timed out, and the port that failed.
 */
public class VlanManagerErrorStatus
{
    private String m_devIpAddr;
    private int m_errorVal = 0;
    private boolean m_timedOut = false;
    private int m_failedPortId = -1;
    private int m_failedPortIndex = -1;
    private int m_undoResult = 0;
    /**
     * Null until a caller sets it, and the getter returns the very Vector reference that was
     * stored.
     */
    private Vector m_wirelessInterfaceOtherData = null;

    public VlanManagerErrorStatus(String devIpAddr)
    {
        m_devIpAddr = devIpAddr;
    }

    public String getDevIpAddr() { return m_devIpAddr; }
    public int getErrorVal() { return m_errorVal; }
    public void setErrorVal(int errorVal) { m_errorVal = errorVal; }
    public boolean isTimedOut() { return m_timedOut; }
    public void setTimedOut(boolean timedOut) { m_timedOut = timedOut; }
    public int getFailedPortId() { return m_failedPortId; }
    public void setFailedPortId(int portId) { m_failedPortId = portId; }
    public int getFailedPortIndex() { return m_failedPortIndex; }
    public void setFailedPortIndex(int portIndex) { m_failedPortIndex = portIndex; }
    public int getUndoResult() { return m_undoResult; }
    public Vector getWirelessInterfaceOtherData() { return m_wirelessInterfaceOtherData; }
    public void setWirelessInterfaceOtherData(Vector data) { m_wirelessInterfaceOtherData = data; }
}
