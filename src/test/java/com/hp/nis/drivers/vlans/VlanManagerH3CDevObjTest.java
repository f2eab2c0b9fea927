package com.hp.nis.drivers.vlans;

import static org.junit.Assert.*;

import com.hp.nis.doloader.DevID;
import com.hp.nis.vlanmgr.common.VlanManagerErrorStatus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import standin.StandInDevice;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;

public class VlanManagerH3CDevObjTest
{
    static final String VLAN = "1.3.6.1.4.1.2011.2.23.1.2.1.1.1";
    static final String VLAN_IF = "1.3.6.1.4.1.2011.2.23.1.2.1.2.1";
    static final String PORT = "1.3.6.1.4.1.2011.2.23.1.1";

    StandInDevice device;
    DevID devId;
    VlanManagerH3CDevObj devObj = new VlanManagerH3CDevObj();

    @Before
    public void start() throws Exception
    {
        device = StandInDevice.start("127.0.4.1", "stubs/data/h3c.txt");
        devId = new DevID(InetAddress.getByName("127.0.4.1"), "h3c");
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
    public void createAndDeleteVlan()
    {
        assertEquals(0, devObj.createVlan(100, "eng", devId, null).getErrorVal());
        assertEquals("eng", device.value(VLAN + ".2.100"));
        assertEquals("1", device.value(VLAN_IF + ".7.100"));
        assertEquals(0, devObj.deleteVlan(100, devId, null).getErrorVal());
        assertNull(device.value(VLAN + ".13.100"));
        // the interface row stays, so creating VLAN 100 again is refused on the third binding
        assertEquals(1, devObj.createVlan(100, "eng", devId, null).getErrorVal());
        assertNull(device.value(VLAN + ".13.100"));
    }

    @Test
    public void setVlanNameRenamesAndGetVlanNameChecksExistence()
    {
        assertEquals(0, devObj.setVlanName(10, "mkt", devId, null).getErrorVal());
        assertEquals("mkt", device.value(VLAN + ".2.10"));
        assertEquals(0, devObj.getVlanName(10, devId, null).getErrorVal());
        assertEquals(38, devObj.getVlanName(99, devId, null).getErrorVal());
    }

    @Test
    public void makeVlanPrimarySetsType4()
    {
        assertEquals(0, devObj.makeVlanPrimary(10, devId, null).getErrorVal());
        assertEquals("4", device.value(VLAN + ".4.10"));
    }

    @Test
    public void setTaggedPortsMakesPortHybridAndSetsVlanBit()
    {
        assertEquals(0, devObj.setTaggedPorts(10, "sales", ports(3), null, devId, null).getErrorVal());
        assertEquals("3", device.value(PORT + ".1.1.5.3"));
        assertEquals("00 02" + " 00".repeat(254), device.value(PORT + ".3.1.2.3"));
    }

    @Test
    public void vlan2049GoesToBit0OfHighList()
    {
        assertEquals(0, devObj.setUntaggedPorts(2049, "hi", ports(1), null, devId, null, null).getErrorVal());
        assertEquals("01 00" + " 00".repeat(254), device.value(PORT + ".3.1.5.1"));
    }

    @Test
    public void setUntaggedPortsUsesHybridListOrVlanPortBitmap()
    {
        VlanManagerErrorStatus status = devObj.setUntaggedPorts(10, "sales", ports(1, 3), null, devId, null, null);
        assertEquals(0, status.getErrorVal());
        assertEquals("01 02" + " 00".repeat(254), device.value(PORT + ".3.1.4.1"));
        assertEquals("54 00 00 00", device.value(VLAN + ".3.10"));
    }

    @Test
    public void hybridPortAfterAFailedPortIsStillSet()
    {
        assertEquals(13, devObj.setUntaggedPorts(10, "sales", ports(99, 1), null, devId, null, null).getErrorVal());
        assertEquals("01 02" + " 00".repeat(254), device.value(PORT + ".3.1.4.1"));
    }

    @Test
    public void setVlanIpAddressStaticDhcpAndRemove()
    {
        assertEquals(0, devObj.setVlanIpAddress("10.0.10.1", "255.255.255.0", null, null, "sales", 10, devId, null, 1).getErrorVal());
        assertEquals("10.0.10.1", device.value(VLAN_IF + ".3.10"));
        assertEquals("255.255.255.0", device.value(VLAN_IF + ".4.10"));
        assertEquals("1", device.value(VLAN_IF + ".5.10"));
        assertEquals("1", device.value(VLAN_IF + ".8.10"));
        assertEquals(0, devObj.setVlanIpAddress(null, null, null, null, "sales", 10, devId, null, 2).getErrorVal());
        assertEquals("2", device.value(VLAN_IF + ".8.10"));
        assertEquals(0, devObj.setVlanIpAddress(null, null, null, null, "sales", 10, devId, null, 3).getErrorVal());
        assertNull(device.value(VLAN_IF + ".7.10"));
        assertEquals(1, device.log().stream().filter(l -> l.endsWith(VLAN_IF + ".7.10 = INTEGER 6")).count());
    }

    @Test
    public void noVlanAddressSetsInterfaceDownAndKeepsIt()
    {
        assertEquals(0, devObj.setVlanIpAddress(null, null, null, null, "sales", 10, devId, null, 0).getErrorVal());
        assertEquals("2", device.value(VLAN_IF + ".5.10"));
        assertEquals("1", device.value(VLAN_IF + ".7.10"));
    }

    @Test
    public void setVlanIpAddressOnMissingVlanWritesNothing()
    {
        assertEquals(12, devObj.setVlanIpAddress("10.0.9.1", "255.255.255.0", null, null, "x", 9, devId, null, 1).getErrorVal());
        assertTrue(device.log().isEmpty());
    }

    @Test
    public void gvrpOnAndOff()
    {
        assertEquals(0, devObj.enableGvrpOnDevice(devId, null).getErrorVal());
        assertEquals("1", device.value("1.3.6.1.2.1.17.7.1.1.5.0"));
        assertEquals(0, devObj.disableGvrpOnDevice(devId, null).getErrorVal());
        assertEquals("2", device.value("1.3.6.1.2.1.17.7.1.1.5.0"));
    }

    @Test
    public void getPortVlanAttributesAppendsIngressFrameTypesGvrp()
    {
        Vector attributes = new Vector();
        assertEquals(0, devObj.getPortVlanAttributes(attributes, 3, devId, null).getErrorVal());
        assertEquals(Arrays.asList(1, 2, 1), attributes);
    }

    @Test
    public void getPortStateOnOpenSessionGivesMinus1OnFailure()
    {
        assertEquals(2, devObj.getPortState(devId, null, 3));
        // the session stays open after a read
        assertEquals(-1, devObj.getPortState(devId, null, 99));
    }

    @Test
    public void getSysOidAnswersMissesOrTimesOut() throws Exception
    {
        assertEquals(0, devObj.getSysOid(devId, null).getErrorVal());
        Path data = Files.createTempFile("nosysoid", ".txt");
        Files.writeString(data, "1.3.6.1.2.1.1.5.0 STRING bare\n");
        StandInDevice bare = StandInDevice.start("127.0.4.9", data.toString());
        try
        {
            assertEquals(1, devObj.getSysOid(new DevID(InetAddress.getByName("127.0.4.9"), "bare"), null).getErrorVal());
        }
        finally
        {
            bare.stop();
            Files.delete(data);
        }
        devId.setSnmpReadCommName("wrong");
        devId.setSnmpTimeout(300);
        devId.setSnmpRetry(1);
        assertEquals(2, devObj.getSysOid(devId, null).getErrorVal());
    }
}
