package com.hp.nis.drivers.vlans;

import static org.junit.Assert.*;

import com.hp.nis.discovery.common.SubnetInfo;
import com.hp.nis.doloader.DevID;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import standin.StandInDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;

public class HpStdVlanDeviceTest
{
    static final String ADDR = "127.0.10.1";
    /**
     * Q-BRIDGE dot1qVlanStaticTable: column 1 is the name and column 5 the row status, each
     * indexed by VLAN id.
     */
    static final String STATIC = "1.3.6.1.2.1.17.7.1.4.3.1";

    StandInDevice device;
    DevID devId;
    HpStdVlanDevice dev = new HpStdVlanDevice();

    @Before
    public void start() throws Exception
    {
        device = StandInDevice.start(ADDR, "stubs/data/qbridge.txt");
        devId = new DevID(InetAddress.getByName(ADDR), "qbridge");
    }

    @After
    public void stop()
    {
        device.stop();
    }

    /** Runs the code with System.out captured and returns what it printed. */
    static String output(Runnable code)
    {
        // The old stream is kept so the finally block can put it back even if the code throws;
        // otherwise every later test's printing would go into this buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush is on so that println output reaches the buffer before it is read.
        System.setOut(new PrintStream(buf, true));
        try
        {
            code.run();
        }
        finally
        {
            System.setOut(out);
        }
        // Decoded with the platform default charset, the same one the PrintStream encoded with.
        return buf.toString();
    }

    @Test
    public void vlanLists() throws Exception
    {
        assertArrayEquals(new int[] {1, 26, 30}, dev.getVlans(devId));
        assertTrue(dev.isStaticVlan(devId, 26));
        // VLAN 30 appears in the list but was learned rather than configured, so it isn't static.
        assertFalse(dev.isStaticVlan(devId, 30));
    }

    @Test
    public void dynamicVlanIsNotStatic() throws Exception
    {
        assertArrayEquals(new int[] {30}, dev.getDynamicVlans(devId));
        assertArrayEquals(new int[] {1, 26}, dev.getStaticVlans(devId));
    }

    @Test
    public void vlanNames() throws Exception
    {
        assertEquals("eng", dev.getVlanName(devId, 26));
        HashMap names = dev.getVlanNames(devId);
        assertEquals(2, names.size());
        assertEquals("DEFAULT_VLAN", names.get(1));
        assertEquals("eng", names.get(26));
    }

    @Test
    public void portsOfVlan() throws Exception
    {
        // ports 13 and 14 of the egress list are no bridge ports
        assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 7, 11, 12}, dev.getPorts(devId, 1));
        assertArrayEquals(new int[] {9}, dev.getUntaggedPorts(devId, 26));
        assertArrayEquals(new int[] {1, 10}, dev.getForbiddenPorts(devId, 26));
    }

    @Test
    public void ports8And9DecodeFromTheirOctets() throws Exception
    {
        // Port 8 is the last bit of the first octet and port 9 the first bit of the second, so
        // this checks decoding across an octet boundary.
        assertArrayEquals(new int[] {8, 9}, dev.getStaticPorts(devId, 26));
    }

    @Test
    public void vlansOfPort() throws Exception
    {
        assertArrayEquals(new int[] {26}, dev.getVlans(devId, 9));
        assertArrayEquals(new int[] {1}, dev.getVlans(devId, 1));
        // tagged members: port 8 of VLAN 26, port 11 of the learned VLAN 30
        assertArrayEquals(new int[] {26}, dev.getVlans(devId, 8));
        assertArrayEquals(new int[] {1, 30}, dev.getVlans(devId, 11));
        // This per-port static lookup is made inside an open/close pair on the driver, unlike the
        // calls above.
        dev.open(devId);
        assertArrayEquals(new int[] {26}, dev.getStaticVlans(devId, 8));
        dev.close();
    }

    @Test
    public void gvrp() throws Exception
    {
        assertTrue(dev.isGvrpEnabled(devId));
        assertArrayEquals(new int[] {5, 6}, dev.getGvrpDisabledPorts(devId));
    }

    @Test
    public void limitsAndPrimaryVlan() throws Exception
    {
        assertEquals(256, dev.getMaxVlansAllowed(devId));
        assertEquals(3, dev.getMaxVlansConfigured(devId));
        assertEquals(26, dev.getPrimaryVlan(devId));
        // Hp93xxStdVlanDevice reads the same data yet reports 8 configured VLANs and primary VLAN
        // 1, so it derives both values differently.
        Hp93xxStdVlanDevice hp93xx = new Hp93xxStdVlanDevice();
        assertEquals(8, hp93xx.getMaxVlansConfigured(devId));
        assertEquals(1, hp93xx.getPrimaryVlan(devId));
    }

    @Test
    public void ipTypeOfVlanInterface() throws Exception
    {
        assertEquals(2, dev.getIpType(devId, 1));
        assertEquals(3, dev.getIpType(devId, 26));
    }

    @Test
    public void subnetsSkipLoopback() throws Exception
    {
        ArrayList subnets = dev.getSubnets(devId);
        // The data also holds a loopback interface, which is skipped, leaving two subnets.
        assertEquals(2, subnets.size());
        SubnetInfo eng = (SubnetInfo) subnets.get(1);
        assertEquals("10.0.26.1", eng.ipAddr);
        assertEquals(126, eng.ifIndex);
        assertEquals("255.255.255.0", eng.subnetMask);
        assertEquals("eng", eng.vlanName);
        assertEquals("DEFAULT_VLAN", ((SubnetInfo) subnets.get(0)).vlanName);
    }

    @Test(expected = IOException.class)
    public void subnetsOfSilentDeviceTimeOut() throws Exception
    {
        devId.setSnmpReadCommName("wrong");
        devId.setSnmpTimeout(200);
        devId.setSnmpRetry(1);
        dev.getSubnets(devId);
    }

    @Test
    public void addVlanCreatesRow() throws Exception
    {
        dev.addVlan(devId, 40, "lab");
        assertEquals("lab", device.value(STATIC + ".1.40"));
        assertEquals("1", device.value(STATIC + ".5.40"));
    }

    @Test
    public void addExistingVlanThrows()
    {
        try
        {
            // VLAN 26 already exists, so the driver throws rather than writing; the message starts
            // with the device address and the name stays eng.
            dev.addVlan(devId, 26, "again");
            fail("no exception");
        }
        catch (IOException e)
        {
            assertTrue(e.getMessage().startsWith(ADDR));
        }
        assertEquals("eng", device.value(STATIC + ".1.26"));
    }

    @Test
    public void mainPrintsPortsOfVlans1And26()
    {
        // main prints the ports of VLANs 1 and 26 only, and leaves ports 13 and 14 out of VLAN 1
        // as in portsOfVlan.
        String out = output(() -> HpStdVlanDevice.main(new String[] {ADDR, "public"}));
        assertTrue(out, out.contains("*** Get all ports for vlan 1\n1,2,3,4,5,6,7,11,12,\n"
            + "*** Get all ports for vlan 26\n8,9,\n*** Done"));
    }

    @Test
    public void bitmapSelfTestPasses()
    {
        // unitTest1 is the driver's own bitmap check; the test only looks for its seventh pass
        // line in the captured output.
        String out = output(() -> dev.unitTest1());
        assertTrue(out, out.contains("Passed Test 7"));
    }
}
