/*
 * A HpStdVlanDevice variant that returns 8 for the maximum configured VLANs and 1 for the primary
 * VLAN, without any SNMP query.
 */
package com.hp.nis.drivers.vlans;

import com.hp.nis.doloader.DevID;

import java.io.IOException;

public class Hp93xxStdVlanDevice extends HpStdVlanDevice
{
    public static String NAME = "Hp93xxStdVlanDevice";

	public int getMaxVlansConfigured(DevID devId) throws IOException
	{
		return 8;
	}
	
	public int getPrimaryVlan(DevID devId) throws IOException
	{
		return 1;
	}
}
