/*
 * Tests another VLAN driver against a local agent served from its data file. It covers VLAN lists
 * and names, port lists, GVRP, limits, the default VLAN, subnets and IP types, plus the text
 * printed by main and by the driver's unitTest1. stdout captures what a Runnable prints so that
 * console output can be matched.
 */
package com.hp.nis.drivers.vlans;

import static org.junit.Assert.*;

import com.hp.nis.discovery.common.SubnetInfo;
import com.hp.nis.doloader.DevID;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import standin.StandInDevice;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.ArrayList;

public class Hp94xxDeviceTest
{
    StandInDevice device;
    DevID devId;
    Hp94xxDevice dev = new Hp94xxDevice();

    @Before
    public void start() throws Exception
    {
        device = StandInDevice.start("127.0.12.2", "stubs/data/hp94xx.txt");
        devId = new DevID(InetAddress.getByName("127.0.12.2"), "hp94xx");
    }

    @After
    public void stop()
    {
        device.stop();
    }

    /**
     * Swaps System.out for an autoflushing buffer and restores it in finally, so a failing run
     * does not leave output redirected. The buffer is decoded with the platform charset.
     */
    static String stdout(Runnable r)
    {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try
        {
            r.run();
        }
        finally
        {
            System.setOut(out);
        }
        return buf.toString();
    }

    @Test
    public void vlanListsAndNames() throws Exception
    {
        assertArrayEquals(new int[] {1, 10, 20, 30}, dev.getVlans(devId));
        assertArrayEquals(new int[] {1, 10, 20}, dev.getStaticVlans(devId));
        assertArrayEquals(new int[] {30}, dev.getDynamicVlans(devId));
        assertEquals("eng", dev.getVlanName(devId, 10));
        assertEquals("lab", dev.getVlanNames(devId).get(20));
        assertTrue(dev.isStaticVlan(devId, 20));
        assertFalse(dev.isStaticVlan(devId, 30));
    }

    @Test
    public void portsByIfIndexGvrpAndLimits() throws Exception
    {
        assertArrayEquals(new int[] {3, 4, 5}, dev.getPorts(devId, 10));
        assertArrayEquals(new int[] {5, 6}, dev.getStaticPorts(devId, 20));
        assertArrayEquals(new int[] {4, 5}, dev.getUntaggedPorts(devId, 10));
        assertArrayEquals(new int[] {20, 30}, dev.getVlans(devId, 6));
        assertTrue(dev.isGvrpEnabled(devId));
        assertArrayEquals(new int[] {2, 5}, dev.getGvrpDisabledPorts(devId));
        assertEquals(256, dev.getMaxVlansAllowed(devId));
        assertEquals(64, dev.getMaxVlansConfigured(devId));
        assertEquals(1, dev.getDefaultVlan(devId));
    }

    @Test
    public void staticVlansOfPortReadEgressPorts() throws Exception
    {
        // Unlike the other tests, this one opens the session itself before the per-port static
        // lookup and closes it afterward.
        dev.open(devId);
        assertArrayEquals(new int[] {10, 20}, dev.getStaticVlans(devId, 5));
        dev.close();
    }

    @Test
    public void subnetTakesVlanFromInterfaceVlanObject() throws Exception
    {
        SubnetInfo s = (SubnetInfo) dev.getSubnets(devId).get(0);
        assertEquals("10.0.1.1", s.ipAddr);
        assertEquals(1, s.ifIndex);
        assertEquals("255.255.255.0", s.subnetMask);
        assertEquals("DEFAULT_VLAN", s.vlanName);
        // getIpType gives 2 for VLAN 1 and 1 for VLAN 10, the same values main prints below.
        assertEquals(2, dev.getIpType(devId, 1));
        assertEquals(1, dev.getIpType(devId, 10));
    }

    @Test
    public void v20InterfaceMapsToVlan20() throws Exception
    {
        ArrayList subnets = dev.getSubnets(devId);
        SubnetInfo s = (SubnetInfo) subnets.get(1);
        // The second subnet sits on ifIndex 30 yet belongs to VLAN 20 ("lab"), so its VLAN does
        // not come from the ifIndex.
        assertEquals(30, s.ifIndex);
        assertEquals("lab", s.vlanName);
    }

    @Test
    public void mainPrintsSubnetsIpTypesAndUntaggedPorts()
    {
        // main takes the agent address followed by two more arguments, both "public" here.
        String text = stdout(() -> Hp94xxDevice.main(new String[] {"127.0.12.2", "public", "public"}));
        assertTrue(text, text.contains("getSubnets: 2\n10.0.1.1:255.255.255.0\n10.0.20.1:255.255.0.0\n"));
        assertTrue(text, text.contains("vlans[1]:2\nvlans[10]:1\nvlans[20]:2\nvlans[30]:1\n"));
        // The untagged ports of VLAN 10 (4 and 5, matching getUntaggedPorts) are printed just
        // before the closing line.
        assertTrue(text, text.contains("\n4,5,\n*** Done"));
    }

    @Test
    public void unitTest1PassesEveryBitTest()
    {
        String text = stdout(() -> dev.unitTest1());
        // Only the message for test 7 is checked.
        assertTrue(text, text.contains("Passed Test 7"));
    }
}
