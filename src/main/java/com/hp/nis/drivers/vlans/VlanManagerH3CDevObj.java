/*
 * Device object whose VLAN operations go through an H3C device driver.
 */
package com.hp.nis.drivers.vlans;

public class VlanManagerH3CDevObj extends VlanManagerDevObj
{
  public VlanManagerH3CDevObj()
  {
    m_vlanDriver = new VlanManagerH3CDeviceDriver();
  }
}
