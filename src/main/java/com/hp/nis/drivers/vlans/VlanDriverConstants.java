/*
 * Integer codes used by the VLAN drivers for truth values, enable state, port modes, operation
 * types and IP address assignment.
 */
package com.hp.nis.drivers.vlans;

public class VlanDriverConstants
{
	/**
	 * TRUE is 1 and FALSE is 2, as in the SNMP TruthValue convention, so 0 is neither.
	 */
	public static final int TRUE   = 1;
	public static final int FALSE  = 2;
    
	public static final int ENABLE  = 1;
	/**
	 * DISABLE is 3, not 2.
	 */
	public static final int DISABLE = 3;

	public static final int    BLOCK    = 1;
	public static final int    LEARN    = 2;

	public static final int OP_CREATE = 1;
	public static final int OP_MODIFY = 2;
	public static final int OP_MAKESTATIC = 3;    

	public static final int NOT_ASSIGNED = 0;
	public static final int STATIC_ADDRESS = 1;
	/**
	 * VlanLorenzMod.getIpType returns DHCP_ADDRESS for every VLAN interface it finds.
	 */
	public static final int DHCP_ADDRESS = 2;
}
