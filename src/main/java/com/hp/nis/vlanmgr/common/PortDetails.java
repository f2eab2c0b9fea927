/*
 * Carries one port's id, acceptable frame type and GVRP status, set once in the constructor with
 * no setters; printAll writes all three to standard output.
 */
package com.hp.nis.vlanmgr.common;

/**
 * VLAN properties of one port to apply: -1 leaves a property unchanged.
 */
public class PortDetails
{
    private int m_portId;
    private int m_acceptableFrameType;
    private int m_gvrpStatus;

    /**
     * Values are kept unchecked, whatever int is given.
     */
    public PortDetails(int portId, int acceptableFrameType, int gvrpStatus)
    {
        m_portId = portId;
        m_acceptableFrameType = acceptableFrameType;
        m_gvrpStatus = gvrpStatus;
    }

    public int getPortId() { return m_portId; }
    public int getAcceptableFrameType() { return m_acceptableFrameType; }
    public int getGvrpStatus() { return m_gvrpStatus; }

    public void printAll()
    {
        System.out.println("PortDetails: port " + m_portId + " acceptableFrameType "
            + m_acceptableFrameType + " gvrpStatus " + m_gvrpStatus);
    }
}
