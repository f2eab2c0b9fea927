package com.hp.nis.drivers.vlans;

import static org.junit.Assert.*;

import com.hp.nis.doloader.DevID;
import com.hp.nis.vlanmgr.agent.VlanManagerAgentComponent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import standin.StandInDevice;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

public class VlanManagerWhiskyDevObjTest
{
    static final String ADDRESS = "127.0.6.1";
    /**
     * Static VLAN table indexed by VLAN id: column 2 holds the egress bitmap and column 4 the
     * untagged bitmap.
     */
    static final String STATIC = "1.3.6.1.2.1.17.7.1.4.3.1";
    static final String ROUTER_IF = "1.3.6.1.4.1.11.2.3.7.11.12.1.3.2.7.1.22";
    static final String RT_IP = "1.3.6.1.4.1.11.2.3.7.11.12.2.2.18.1";

    StandInDevice device;
    DevID devId;
    VlanManagerWhiskyDevObj devObj = new VlanManagerWhiskyDevObj();

    @Before
    public void start() throws Exception
    {
        device = StandInDevice.start(ADDRESS, "stubs/data/whisky.txt", "stubs/data/omega.screens");
        devId = new DevID(InetAddress.getByName(ADDRESS), "whisky");
    }

    @After
    public void stop()
    {
        device.stop();
    }

    static Vector<Integer> ports(Integer... ports)
    {
        return new Vector<>(Arrays.asList(ports));
    }

    @Test
    public void taggedAndNotUsedPortsRewriteEgressAndUntagged()
    {
        // Tagging port 17 (0x80 of the third byte) keeps it in the egress bitmap f0 and removes it
        // from the untagged one, which leaves 40, port 18.
        assertEquals(0, devObj.setTaggedPorts(10, "sales", ports(17), null, devId, null).getErrorVal());
        assertEquals("00 00 f0", device.value(STATIC + ".2.10"));
        assertEquals("00 00 40", device.value(STATIC + ".4.10"));
        // Dropping 18 (0x40) and 19 (0x20) from f0 leaves 90, and the untagged bitmap becomes
        // empty.
        assertEquals(0, devObj.setNotUsedPorts(10, "sales", ports(18, 19), null, devId, null).getErrorVal());
        assertEquals("00 00 90", device.value(STATIC + ".2.10"));
        assertEquals("00 00 00", device.value(STATIC + ".4.10"));
    }

    @Test
    public void untaggedPortsLeaveOldVlanUnlessItIsTheDefault()
    {
        // Port 21 is 0x08 of the third byte: it appears in VLAN 10's egress f8 and untagged c8,
        // and old VLAN 4 is left with no ports.
        assertEquals(0, devObj.setUntaggedPorts(10, "sales", ports(21), null, devId, null, "4").getErrorVal());
        assertEquals("00 00 00", device.value(STATIC + ".2.4"));
        assertEquals("00 00 00", device.value(STATIC + ".4.4"));
        assertEquals("00 00 f8", device.value(STATIC + ".2.10"));
        assertEquals("00 00 c8", device.value(STATIC + ".4.10"));
        // With the default VLAN 1 as the old VLAN, VLAN 1 keeps egress ff ff 00, and port 1 shows
        // as 80 in the first byte of VLAN 20's untagged bitmap.
        assertEquals(0, devObj.setUntaggedPorts(20, "lab", ports(1), null, devId, null, "1").getErrorVal());
        assertEquals("ff ff 00", device.value(STATIC + ".2.1"));
        assertEquals("80 00 04", device.value(STATIC + ".4.20"));
    }

    @Test
    public void setVlanIpAddressCreatesRouterInterfaceAndWritesUnderVVid()
    {
        // VLAN 10 has router interface 0; ifDescr "v10" is ifIndex 103
        assertEquals(0, devObj.setVlanIpAddress("10.10.0.1", "255.255.255.0", null, null, "sales", 10, devId, null, 1).getErrorVal());
        // The router interface is set to the VLAN id, and the address row is indexed by ifIndex
        // 103 and the octets, with the mask in column 3, 1 in column 4 and 4 in column 5.
        assertEquals("10", device.value(ROUTER_IF + ".10"));
        assertEquals("255.255.255.0", device.value(RT_IP + ".3.103.10.10.0.1"));
        assertEquals("1", device.value(RT_IP + ".4.103.10.10.0.1"));
        assertEquals("4", device.value(RT_IP + ".5.103.10.10.0.1"));
    }

    @Test
    public void setVlanIpAddressWritesUnderTheRouterInterfaceAndRemovesOldAddress()
    {
        // VLAN 20 has router interface 5; ifDescr "v5" is ifIndex 102
        assertEquals(0, devObj.setVlanIpAddress("10.20.1.1", "255.255.255.128", "10.20.0.1", null, "lab", 20, devId, null, 1).getErrorVal());
        assertEquals("3", device.value(RT_IP + ".5.102.10.20.0.1"));
        assertEquals("255.255.255.128", device.value(RT_IP + ".3.102.10.20.1.1"));
        assertEquals("4", device.value(RT_IP + ".5.102.10.20.1.1"));
        assertEquals("5", device.value(ROUTER_IF + ".20"));
    }

    @Test
    public void readTheVlanAddresses()
    {
        // Addresses are found by VLAN name and come back as address and mask pairs.
        assertEquals(Arrays.asList("10.4.0.1", "255.255.255.0", "10.4.1.1", "255.255.255.240"),
                devObj.getAllSecondaryIPAddress(devId, null, "vlan4"));
        assertEquals(Arrays.asList("10.20.0.1", "255.255.255.0"), devObj.getPrimaryIPAddress(devId, null, "lab"));
    }

    @Test
    public void mainPrintsTheEntriesOfVlan4() throws Exception
    {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try
        {
            // The arguments are the device address and VLAN 4.
            VlanManagerWhiskyDeviceDriver.main(new String[] {ADDRESS, "4"});
        }
        finally
        {
            System.setOut(stdout);
        }
        // Only the Err line of the printed output is checked.
        assertTrue(out.toString("ISO-8859-1").contains("Err: 4"));
    }

    @Test
    public void getSlotPortNumberMapsIfIndexToPortNumber()
    {
        Hashtable table = new Hashtable();
        // Keys 1 to 4 must get values 65 to 68, and the equality check also rules out any extra
        // entry.
        assertEquals(0, devObj.getSlotPortNumber(table, devId, null).getErrorVal());
        Hashtable<Integer, Integer> expected = new Hashtable<>();
        for (int port = 1; port <= 4; port++)
            expected.put(port, 64 + port);
        assertEquals(expected, table);
    }

    @Test
    public void vlanLimitOverTheCommandLineSavesAndReloads() throws Exception
    {
        // The limit change needs the manager login and a real tracer, while the SNMP tests here
        // pass null.
        devId.setMgrAccount("manager", "secret");
        assertEquals(0, devObj.modifyVlanLimitOnDevice(128, devId, VlanManagerAgentComponent.getDevTracerObj(), 0).getErrorVal());
        assertEquals("128", device.variable("maxvlans"));
        // Waits up to 3 s for the final y, then checks that the save and the reload were sent as
        // well.
        for (int i = 0; i < 150 && !device.log().contains("CLI " + ADDRESS + " input y\\r"); i++)
            Thread.sleep(20);
        assertTrue(device.log().containsAll(Arrays.asList("CLI " + ADDRESS + " input wr mem\\r",
                "CLI " + ADDRESS + " input reload\\r", "CLI " + ADDRESS + " input y\\r")));
    }
}
