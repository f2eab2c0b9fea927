/*
 * Device object whose VLAN operations go through an Omega Orion driver.
 */
package com.hp.nis.drivers.vlans;

public class VlanManagerOmegaOrionDevObj extends VlanManagerDevObj
{
   public VlanManagerOmegaOrionDevObj()
   {
     m_vlanDriver = new VlanManagerOmegaOrionDeviceDriver();
   }
}
