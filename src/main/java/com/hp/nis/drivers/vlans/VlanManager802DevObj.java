package com.hp.nis.drivers.vlans;

/**
 * 802.1q VLAN manager device object implementation.
 * Extends the VlanManagerDevObj class as all those methods can be used as-is.
 *
 */
public class VlanManager802DevObj extends VlanManagerDevObj
{

    /**
     * Only the driver differs; all other behavior comes from VlanManagerDevObj.
     */
    public VlanManager802DevObj()
    {
        m_vlanDriver = new VlanManager802DeviceDriver();
    }
}
