package com.hp.nis.drivers.vlans;

/**
 * 3Com VLAN manager device object implementation.
 * Extends the VlanManagerDevObj class as all those methods can be used as-is.
 *
 *
 */

public class VlanManagerA3COMDevObj extends VlanManagerDevObj
{

    /**
     * Only the driver differs; all other behavior comes from VlanManagerDevObj.
     */
    public VlanManagerA3COMDevObj()
    {
        m_vlanDriver = new VlanManagerA3COMDeviceDriver();
    }
}
