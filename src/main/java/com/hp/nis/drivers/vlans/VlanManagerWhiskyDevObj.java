package com.hp.nis.drivers.vlans;

/**
 * <B>Description</B>: This DevObj represents Whisky VLAN Management
 * capabilities.
 *
 * <P>
 */

public class VlanManagerWhiskyDevObj extends VlanManager802DevObj {
    /**
     * Every VLAN call on this object is routed to the Whisky driver.
     */
    public VlanManagerWhiskyDevObj() {
        m_vlanDriver = new VlanManagerWhiskyDeviceDriver();
    }
}
