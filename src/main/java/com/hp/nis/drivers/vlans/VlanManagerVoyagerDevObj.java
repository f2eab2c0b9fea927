package com.hp.nis.drivers.vlans;

/**
 * <B>Description</B>: This DevObj represents Voyager VLAN Management
 * capabilities.
 *
 * <P>
 */

public class VlanManagerVoyagerDevObj extends VlanManagerDevObj {
    /**
     * Every VLAN call on this object is routed to the Voyager driver.
     */
    public VlanManagerVoyagerDevObj() {
        m_vlanDriver = new VlanManagerVoyagerDeviceDriver();
    }
}
