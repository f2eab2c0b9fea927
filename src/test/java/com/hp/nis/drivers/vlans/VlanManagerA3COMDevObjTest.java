package com.hp.nis.drivers.vlans;

import static org.junit.Assert.*;

import com.hp.nis.doloader.DevID;
import com.hp.nis.vlanmgr.common.VlanManagerErrorStatus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import standin.StandInDevice;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Vector;

public class VlanManagerA3COMDevObjTest
{
    /**
     * VLAN table prefix; its suffix is the column and then the VLAN id.
     */
    String VLAN = "1.3.6.1.4.1.43.45.1.2.23.1.2.1.1.1";
    /**
     * VLAN interface table, with the same suffix layout.
     */
    String VLAN_IF = "1.3.6.1.4.1.43.45.1.2.23.1.2.1.2.1";
    /**
     * Per-port VLAN data: .1.1.5.port is set to 3 when the port turns hybrid, and .3.1.column.port
     * holds its VLAN lists.
     */
    String PORT = "1.3.6.1.4.1.43.45.1.2.23.1.1";

    StandInDevice device;
    DevID devId;
    VlanManagerDevObj devObj = new VlanManagerA3COMDevObj();
    String address = "127.0.0.2";
    String dataFile = "stubs/data/a3com.txt";

    @Before
    public void start() throws Exception
    {
        device = StandInDevice.start(address, dataFile);
        // The data file name also serves as the DevID's second argument.
        devId = new DevID(InetAddress.getByName(address), dataFile);
    }

    @After
    public void stop()
    {
        device.stop();
    }

    @Test
    public void createVlanAddsVlanAndInterfaceRows()
    {
        VlanManagerErrorStatus status = devObj.createVlan(100, "eng", devId, null);
        assertEquals(0, status.getErrorVal());
        assertEquals("eng", device.value(VLAN + ".2.100"));
        assertEquals("1", device.value(VLAN + ".13.100"));
        // Creating a VLAN also creates its interface row.
        assertEquals("1", device.value(VLAN_IF + ".7.100"));
    }

    @Test
    public void deleteVlanRemovesRowButNeverVlan1()
    {
        assertEquals(0, devObj.deleteVlan(10, devId, null).getErrorVal());
        assertNull(device.value(VLAN + ".2.10"));
        assertNull(device.value(VLAN + ".13.10"));

        // The single log entry is the delete of VLAN 10, so VLAN 1 is refused with 11 before any
        // write.
        assertEquals(11, devObj.deleteVlan(1, devId, null).getErrorVal());
        assertEquals(1, device.log().size());
        assertNotNull(device.value(VLAN + ".13.1"));
    }

    @Test
    public void wrongCommunityTimesOut()
    {
        devId.setSnmpWriteCommName("wrong");
        devId.setSnmpTimeout(200);
        devId.setSnmpRetry(1);
        // The set goes unanswered, so the status reports 2 and is marked timed out, and no row
        // appears.
        VlanManagerErrorStatus status = devObj.createVlan(100, "eng", devId, null);
        assertEquals(2, status.getErrorVal());
        assertTrue(status.isTimedOut());
        assertNull(device.value(VLAN + ".13.100"));
    }

    @Test
    public void createExistingVlanIsRefused()
    {
        VlanManagerErrorStatus status = devObj.createVlan(10, "again", devId, null);
        assertEquals(27, status.getErrorVal());
        assertEquals("sales", device.value(VLAN + ".2.10"));
    }

    @Test
    public void createRefusedOnInterfaceRowIsAFailure()
    {
        // deleteVlan leaves the interface row, so the second create is refused on its third binding
        devObj.createVlan(100, "eng", devId, null);
        // The interface row is still in place, so the next create fails on it.
        devObj.deleteVlan(100, devId, null);
        // The create fails with 1, and no VLAN row is left behind.
        assertEquals(1, devObj.createVlan(100, "eng", devId, null).getErrorVal());
        assertNull(device.value(VLAN + ".13.100"));
    }

    static Vector<Integer> ports(Integer... ports)
    {
        return new Vector<>(Arrays.asList(ports));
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
        // Making VLAN 10 primary sets its column 4 to 4.
        assertEquals("4", device.value(VLAN + ".4.10"));
    }

    @Test
    public void setTaggedPortsMakesPortHybridAndSetsVlanBit()
    {
        assertEquals(0, devObj.setTaggedPorts(10, "sales", ports(3), null, devId, null).getErrorVal());
        // Port 3 turns to 3 in the link column; VLAN 10 is offset 9, so bit 0x02 of octet 1.
        assertEquals("3", device.value(PORT + ".1.1.5.3"));
        assertEquals("00 02" + " 00".repeat(254), device.value(PORT + ".3.1.2.3"));
    }

    @Test
    public void vlan2049GoesToBit0OfHighList()
    {
        // VLAN 2049 is offset 0 of the high list: bit 0x01 of octet 0.
        assertEquals(0, devObj.setTaggedPorts(2049, "hi", ports(3), null, devId, null).getErrorVal());
        assertEquals("01 00" + " 00".repeat(254), device.value(PORT + ".3.1.3.3"));
    }

    @Test
    public void bitAlreadySetStaysSetAndOthersKept()
    {
        // port 2 already has VLAN 10 tagged
        devObj.setTaggedPorts(12, "v12", ports(2), null, devId, null);
        // VLAN 12 (offset 11, bit 0x08) joined the 0x02 in octet 1, giving 0x0a; setting VLAN 10
        // again changes nothing.
        devObj.setTaggedPorts(10, "sales", ports(2), null, devId, null);
        assertEquals("00 0a" + " 00".repeat(254), device.value(PORT + ".3.1.2.2"));
    }

    @Test
    public void createdVlan300TakesAddressAccessPortAndHybridPort()
    {
        assertEquals(0, devObj.createVlan(300, "v300", devId, null).getErrorVal());
        assertEquals(0, devObj.setVlanIpAddress("10.0.30.1", "255.255.255.0", null, null, "v300", 300, devId, null, 1).getErrorVal());
        assertEquals("10.0.30.1", device.value(VLAN_IF + ".3.300"));
        // Port 3 is an access port, so untagging writes the VLAN's own 4-octet port bitmap, with
        // port n at bit 1 << ((n-1)%8): 0x04 for port 3.
        assertEquals(0, devObj.setUntaggedPorts(300, "v300", ports(3), null, devId, null, null).getErrorVal());
        assertEquals("04 00 00 00", device.value(VLAN + ".3.300"));
        // VLAN 300 is bit 0x08 of octet 37 of port 2's tagged low list, VLAN 3000 0x80 of octet 118 of the high one
        assertEquals(0, devObj.setTaggedPorts(300, "v300", ports(2), null, devId, null).getErrorVal());
        assertEquals(0, devObj.setTaggedPorts(3000, "v3000", ports(2), null, devId, null).getErrorVal());
        assertEquals("00 02" + " 00".repeat(35) + " 08" + " 00".repeat(218), device.value(PORT + ".3.1.2.2"));
        assertEquals(" 00".repeat(118).substring(1) + " 80" + " 00".repeat(137), device.value(PORT + ".3.1.3.2"));
    }

    @Test
    public void setUntaggedPortsUsesHybridListOrVlanPortBitmap()
    {
        // Port 1 is hybrid, so VLAN 10 goes into its low untagged list next to VLAN 1 ("01 02");
        // port 3 goes into VLAN 10's bitmap as 0x04, beside the 0x50 of ports 5 and 7.
        VlanManagerErrorStatus status = devObj.setUntaggedPorts(10, "sales", ports(1, 3), null, devId, null, null);
        assertEquals(0, status.getErrorVal());
        assertEquals("01 02" + " 00".repeat(254), device.value(PORT + ".3.1.4.1"));
        assertEquals("54 00 00 00", device.value(VLAN + ".3.10"));
    }

    @Test
    public void hybridPortAfterAFailedPortIsStillSet()
    {
        // Port 99 fails with 13, but the loop carries on and port 1 is still written.
        assertEquals(13, devObj.setUntaggedPorts(10, "sales", ports(99, 1), null, devId, null, null).getErrorVal());
        assertEquals("01 02" + " 00".repeat(254), device.value(PORT + ".3.1.4.1"));
    }

    @Test
    public void setVlanIpAddressStaticDhcpRemoveAndMissing()
    {
        // Mode 1 writes the address, the mask, 1 in column 5 and 1 in column 8; mode 2 sets column
        // 8 to 2, and mode 3 removes the interface row.
        assertEquals(0, devObj.setVlanIpAddress("10.0.10.1", "255.255.255.0", null, null, "sales", 10, devId, null, 1).getErrorVal());
        assertEquals("10.0.10.1", device.value(VLAN_IF + ".3.10"));
        assertEquals("255.255.255.0", device.value(VLAN_IF + ".4.10"));
        assertEquals("1", device.value(VLAN_IF + ".5.10"));
        assertEquals("1", device.value(VLAN_IF + ".8.10"));
        assertEquals(0, devObj.setVlanIpAddress(null, null, null, null, "sales", 10, devId, null, 2).getErrorVal());
        assertEquals("2", device.value(VLAN_IF + ".8.10"));
        assertEquals(0, devObj.setVlanIpAddress(null, null, null, null, "sales", 10, devId, null, 3).getErrorVal());
        assertNull(device.value(VLAN_IF + ".7.10"));
        // The removal is done by exactly one write of 6 to column 7.
        assertEquals(1, device.log().stream().filter(l -> l.endsWith(VLAN_IF + ".7.10 = INTEGER 6")).count());
        assertEquals(12, devObj.setVlanIpAddress("10.0.9.1", "255.255.255.0", null, null, "x", 9, devId, null, 1).getErrorVal());
    }

    @Test
    public void noVlanAddressSetsInterfaceDownAndKeepsIt()
    {
        // Mode 0 sets column 5 to 2 and leaves the row in place.
        assertEquals(0, devObj.setVlanIpAddress(null, null, null, null, "sales", 10, devId, null, 0).getErrorVal());
        assertEquals("2", device.value(VLAN_IF + ".5.10"));
        assertEquals("1", device.value(VLAN_IF + ".7.10"));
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
        // Three values come back here, against four from the 802.1Q driver.
        assertEquals(Arrays.asList(1, 2, 1), attributes);
    }

    @Test
    public void getPortStateReadsIfOperStatus()
    {
        // Port 3 reads 2; a port missing from the data gives -1.
        assertEquals(2, devObj.getPortState(devId, null, 3));
        assertEquals(-1, devObj.getPortState(devId, null, 99));
    }

    @Test
    public void getSysOidAnswersOrTimesOut()
    {
        assertEquals(0, devObj.getSysOid(devId, null).getErrorVal());
        devId.setSnmpReadCommName("wrong");
        devId.setSnmpTimeout(300);
        devId.setSnmpRetry(1);
        assertEquals(2, devObj.getSysOid(devId, null).getErrorVal());
    }
}
