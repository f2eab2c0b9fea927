/*
 * Device object whose VLAN operations go through a Tokra device driver.
 */
package com.hp.nis.drivers.vlans;

public class VlanManagerTokraDevObj extends VlanManagerDevObj
{
   public VlanManagerTokraDevObj()
   {
     m_vlanDriver = new VlanManagerTokraDeviceDriver();
   }
}
