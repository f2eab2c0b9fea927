/*
 * Converts between prefix lengths and dotted masks and pulls a dotted address off the end of an
 * OID. The mask table is built once when the class loads and is shared by all instances, which
 * hold no state.
 */
package com.hp.nis.drivers.vlans;

import com.hp.nis.doloader.DevID;

import java.io.IOException;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Address and mask helpers of the Tokra driver. It reads no VLANs itself: the VlanDeviceIF
 * methods answer nothing.
 */
public class VlanTokDevice extends VlanDevice
{
    /** Dotted masks by prefix length minus one: s_sMask[23] is "255.255.255.0". */
    static String[] s_sMask = new String[32];

    static
    {
        for (int i = 0; i < 32; i++)
        {
            // The long shift can carry ones above bit 31, which the AND clears so the top octet,
            // mask >> 24, stays within 0 to 255.
            long mask = (0xFFFFFFFFL << (31 - i)) & 0xFFFFFFFFL;
            s_sMask[i] = (mask >> 24) + "." + ((mask >> 16) & 0xFF) + "." + ((mask >> 8) & 0xFF) + "." + (mask & 0xFF);
        }
    }

    public VlanTokDevice()
    {
    }

    /**
     * The prefix length of a dotted mask, e.g. 24 for "255.255.255.0".
     */
    public int getSubNetMaskbyCID(String dottedMask)
    {
        int bits = 0;
        StringTokenizer token = new StringTokenizer(dottedMask, ".");
        while (token.hasMoreTokens())
        {
            bits += Integer.bitCount(Integer.parseInt(token.nextToken()) & 0xFF);
        }
        return bits;
    }

    /**
     * The address a.b.c.d that ends an ipAddressTable instance OID, its last four parts.
     */
    public String getTokenData(String oid, String delim)
    {
        String[] parts = oid.split(Pattern.quote(delim));
        int n = parts.length;
        return parts[n - 4] + delim + parts[n - 3] + delim + parts[n - 2] + delim + parts[n - 1];
    }

    // VlanDeviceIF: nothing read or changed
    public String getAddr(DevID devId) { return devId.getIpAddress(); }
    /**
     * Each stub below answers without contacting the device: null here, and elsewhere empty arrays
     * and maps, false, 0, or no action.
     */
    public String getVlanName(DevID devId, int vlanId) throws IOException { return null; }
    public HashMap getVlanNames(DevID devId) throws IOException { return new HashMap(); }
    public int getIpType(DevID devId, int vlanId) throws IOException { return 0; }
    public boolean isVlanEnabled(DevID devId) throws IOException { return false; }
    public boolean isGvrpEnabled(DevID devId) throws IOException { return false; }
    public int[] getGvrpDisabledPorts(DevID devId) throws IOException { return new int[0]; }
    public int getMaxVlansAllowed(DevID devId) throws IOException { return 0; }
    public int getMaxVlansConfigured(DevID devId) throws IOException { return 0; }
    /**
     * Default and primary VLAN both report 1 while getVlans reports none.
     */
    public int getDefaultVlan(DevID devId) throws IOException { return 1; }
    public int getPrimaryVlan(DevID devId) throws IOException { return 1; }
    public int[] getVlans(DevID devId) throws IOException { return new int[0]; }
    public int[] getVlans(DevID devId, int portNum) throws IOException { return new int[0]; }
    public boolean contains(DevID devId, int portNum, int vlanId) throws IOException { return false; }
    public boolean isStaticVlan(DevID devId, int vlanId) throws IOException { return false; }
    public int[] getStaticVlans(DevID devId) throws IOException { return new int[0]; }
    public int[] getDynamicVlans(DevID devId) throws IOException { return new int[0]; }
    public int[] getPorts(DevID devId, int vlanId) throws IOException { return new int[0]; }
    public int[] getStaticPorts(DevID devId, int vlanId) throws IOException { return new int[0]; }
    public int[] getUntaggedPorts(DevID devId, int vlanId) throws IOException { return new int[0]; }
    public int[] getForbiddenPorts(DevID devId, int vlanId) throws IOException { return new int[0]; }
    public void enableTaggedMode(DevID devId, int portNum) throws IOException { }
    public void disableTaggedMode(DevID devId, int portNum) throws IOException { }
    public boolean isTaggedMode(DevID devId, int portNum) throws IOException { return false; }
    public void addVlan(DevID devId, int vlanId, String vlanName) throws IOException { }
    public void addVlan(DevID devId, int vlanId, int portNum) throws IOException { }
    public void removeVlan(DevID devId, int vlanId, int portNum) throws IOException { }
    public void removeVlan(DevID devId, int vlanId) throws IOException { }
}
