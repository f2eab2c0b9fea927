package com.hp.nis.discovery.common;

/**
 * One IP subnet of a device: address, interface index, mask and the VLAN (interface) name.
 */
public class SubnetInfo
{
    public String ipAddr;
    public int ifIndex;
    public String subnetMask;
    public String vlanName;

    public String toString()
    {
        return ipAddr + ":" + subnetMask + " " + vlanName;
    }
}
