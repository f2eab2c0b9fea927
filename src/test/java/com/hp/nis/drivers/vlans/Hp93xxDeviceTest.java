/*
 * Tests a VLAN driver against a local agent served from a data file, through a subclass that
 * reports whether the driver's SNMP session is still open. Besides VLAN lists, port lists, limits
 * and subnets, it checks that reads leave no session open, that commit writes two agent objects,
 * and what main prints. It also checks that a second agent, loaded with an extra older-firmware
 * file, gives the same port answers.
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

public class Hp93xxDeviceTest
{
    /**
     * Base OID of the agent objects that commit writes; the test reads its sub-objects 3.0 and
     * 15.0 afterward.
     */
    static final String AGENT = "1.3.6.1.4.1.11.2.3.7.11.12.1.2.1";

    StandInDevice device;
    DevID devId;
    Dev dev = new Dev();

    /** The driver, telling whether its SNMP session is still open. */
    static class Dev extends Hp93xxDevice
    {
        boolean isOpen()
        {
            // Reads the driver's protected session field, where null means no session is open.
            return m_snmp != null;
        }
    }

    @Before
    public void start() throws Exception
    {
        device = StandInDevice.start("127.0.12.1", "stubs/data/hp93xx.txt");
        devId = new DevID(InetAddress.getByName("127.0.12.1"), "hp93xx");
    }

    @After
    public void stop()
    {
        device.stop();
    }

    @Test
    public void vlanListsAndNamesSplitOnGvrpPrefix() throws Exception
    {
        assertArrayEquals(new int[] {1, 10, 20}, dev.getVlans(devId));
        assertArrayEquals(new int[] {1, 10}, dev.getStaticVlans(devId));
        assertArrayEquals(new int[] {20}, dev.getDynamicVlans(devId));
        assertEquals("eng", dev.getVlanNames(devId).get(10));
        // VLAN 20 is named with a GVRP_ prefix and counts as dynamic, not static.
        assertEquals("GVRP_20", dev.getVlanName(devId, 20));
        assertNull(dev.getVlanName(devId, 99));
        assertFalse(dev.isStaticVlan(devId, 20));
        assertTrue(dev.isGvrpEnabled(devId));
    }

    @Test
    public void portListMapsToIfIndexes() throws Exception
    {
        assertArrayEquals(new int[] {3, 4, 65}, dev.getPorts(devId, 10));
        assertArrayEquals(new int[] {3, 65}, dev.getUntaggedPorts(devId, 10));
        // The per-port lookup here takes a slot/port string such as "1/4", not an int.
        assertArrayEquals(new int[] {10, 20}, dev.getVlans(devId, "1/4"));
    }

    @Test
    public void gvrpVlanAndPortReadsCloseTheSession() throws Exception
    {
        assertFalse(dev.isStaticVlan(devId, 20));
        // A read on a fresh driver must not leave its session open once it has answered, and the
        // same holds after getPorts.
        assertFalse(dev.isOpen());
        dev.getPorts(devId, 10);
        assertFalse(dev.isOpen());
    }

    @Test
    public void limitsAndDefaultVlan() throws Exception
    {
        assertEquals(64, dev.getMaxVlansConfigured(devId));
        assertEquals(1, dev.getDefaultVlan(devId));
    }

    @Test
    public void subnetsOfEveryRoutedVlan() throws Exception
    {
        ArrayList subnets = dev.getSubnets(devId);
        assertEquals(2, subnets.size());
        SubnetInfo s = (SubnetInfo) subnets.get(1);
        assertEquals("10.0.10.1", s.ipAddr);
        assertEquals("255.255.0.0", s.subnetMask);
        assertEquals("eng", s.vlanName);
        assertEquals(2, dev.getIpType(devId, 10));
        assertEquals(1, dev.getIpType(devId, 20));
    }

    @Test
    public void commitSendsWriteCommunityAndWrite() throws Exception
    {
        dev.commit(devId);
        // After commit the agent holds "3" at sub-object 3.0 and the write community "public" at
        // 15.0.
        assertEquals("3", device.value(AGENT + ".3.0"));
        assertEquals("public", device.value(AGENT + ".15.0"));
    }

    @Test
    public void mainPrintsVlansPortsAndSubnets()
    {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // main prints to System.out, so its output goes to a buffer, and the real stream is
        // restored in finally even if main throws.
        System.setOut(new PrintStream(buf, true));
        try
        {
            Hp93xxDevice.main(new String[] {"127.0.12.1", "10"});
        }
        finally
        {
            System.setOut(out);
        }
        String text = buf.toString();
        assertTrue(text, text.contains("getVlans:3\n"));
        assertTrue(text, text.contains("ipType for vlan:10 is : 2\n"));
        // Each port list follows a line with the VLAN and the count, and every port is followed by
        // a comma.
        assertTrue(text, text.contains("getPorts for vlan :10,3\nPorts: [3,4,65,]\n"));
        assertTrue(text, text.contains("getUntaggedPorts for vlan :10,2\nPorts: [3,65,]\n"));
        // split with limit -1 keeps trailing empty pieces, so two "Snet:" markers always give
        // three pieces.
        assertEquals(text, 2, text.split("Snet:", -1).length - 1);
    }

    @Test
    public void olderFirmwareReadsChassisMask() throws Exception
    {
        // Runs at its own address beside the agent that @Before started, and is stopped in
        // finally.
        StandInDevice old = StandInDevice.start("127.0.12.3", "stubs/data/hp93xx.txt", "stubs/data/hp93xx-old.txt");
        try
        {
            DevID oldId = new DevID(InetAddress.getByName("127.0.12.3"), "hp93xx-old");
            assertArrayEquals(new int[] {3, 4, 65}, dev.getPorts(oldId, 10));
            assertArrayEquals(new int[] {10, 20}, dev.getVlans(oldId, "1/4"));
            // An unknown VLAN gives an empty array, not null, and the session is still closed
            // afterward.
            assertArrayEquals(new int[0], dev.getPorts(oldId, 99));
            assertFalse(dev.isOpen());
        }
        finally
        {
            old.stop();
        }
    }
}
