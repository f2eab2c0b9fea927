/*
 * Checks a VLAN driver's reads against a local SNMP agent, which each test starts at a loopback
 * address from a data file and stops afterward. The reads covered are VLAN lists and names, ports
 * per VLAN and VLANs per port, limits, GVRP-disabled ports, IP type and subnets. The driver,
 * address and data file sit in instance fields, so a subclass can assign them in an instance
 * initializer and rerun every test against another driver.
 */
package com.hp.nis.drivers.vlans;

import static org.junit.Assert.*;

import com.hp.nis.discovery.common.SubnetInfo;
import com.hp.nis.doloader.DevID;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import standin.StandInDevice;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class A3ComVlanDeviceTest
{
    StandInDevice device;
    DevID devId;
    VlanDevice vlanDevice = new A3ComVlanDevice();
    String address = "127.0.4.2";
    String dataFile = "stubs/data/a3com.txt";

    @Before
    public void start() throws Exception
    {
        device = StandInDevice.start(address, dataFile);
        devId = new DevID(InetAddress.getByName(address), dataFile);
    }

    @After
    public void stop()
    {
        device.stop();
    }

    @Test
    public void vlanListsAndNames() throws Exception
    {
        assertArrayEquals(new int[] {1, 10, 40}, vlanDevice.getVlans(devId));
        assertArrayEquals(new int[] {1, 10}, vlanDevice.getStaticVlans(devId));
        // VLANs 1 and 10 are static (status 2), VLAN 40 learned by GVRP (status 3)
        assertArrayEquals(new int[] {40}, vlanDevice.getDynamicVlans(devId));
        assertEquals("sales", vlanDevice.getVlanName(devId, 10));
        // An unknown VLAN gives null. getVlanNames leaves out VLAN 40 even though getVlans lists
        // it.
        assertNull(vlanDevice.getVlanName(devId, 99));
        assertEquals(Map.of(1, "VLAN 0001", 10, "sales"), vlanDevice.getVlanNames(devId));
        assertTrue(vlanDevice.isStaticVlan(devId, 10));
        assertFalse(vlanDevice.isStaticVlan(devId, 99));
    }

    @Test
    public void portsOfVlanAndVlansOfPort() throws Exception
    {
        // a fresh object, no session open yet
        assertArrayEquals(new int[] {1, 2, 3}, vlanDevice.getUntaggedPorts(devId, 1));
        assertArrayEquals(new int[] {2, 4}, vlanDevice.getPorts(devId, 10));
        assertArrayEquals(new int[] {2, 4}, vlanDevice.getStaticPorts(devId, 10));
        assertArrayEquals(new int[] {1, 10}, vlanDevice.getVlans(devId, 2));
        assertArrayEquals(new int[] {10}, vlanDevice.getVlans(devId, 4));
    }

    @Test
    public void untaggedPortsFallBackToQBridge() throws Exception
    {
        assertArrayEquals(new int[] {4}, vlanDevice.getUntaggedPorts(devId, 10));
    }

    @Test
    public void limitsAndGvrp() throws Exception
    {
        assertEquals(4094, vlanDevice.getMaxVlansAllowed(devId));
        assertEquals(4094, vlanDevice.getMaxVlansConfigured(devId));
        assertArrayEquals(new int[] {1, 2, 4}, vlanDevice.getGvrpDisabledPorts(devId));
    }

    @Test
    public void ipTypeOfTheVlansOwnRowAndSubnets() throws Exception
    {
        assertEquals(2, vlanDevice.getIpType(devId, 1));
        // Each VLAN has its own IP type: 2 for VLAN 1 and 3 for VLAN 10.
        assertEquals(3, vlanDevice.getIpType(devId, 10));
        ArrayList subnets = vlanDevice.getSubnets(devId);
        assertEquals(1, subnets.size());
        SubnetInfo subnet = (SubnetInfo) subnets.get(0);
        assertEquals("10.0.1.1", subnet.ipAddr);
        assertEquals(100, subnet.ifIndex);
        assertEquals("255.255.255.0", subnet.subnetMask);
        assertEquals("Vlan-interface1", subnet.vlanName);
    }

    @Test(expected = IOException.class)
    public void ipTypeOfVlanWithoutRowThrows() throws Exception
    {
        // The expected IOException is the rule here: a VLAN with no row of its own makes getIpType
        // throw rather than return a default.
        vlanDevice.getIpType(devId, 99);
    }
}
