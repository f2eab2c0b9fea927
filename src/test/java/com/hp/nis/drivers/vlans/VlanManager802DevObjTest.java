package com.hp.nis.drivers.vlans;

import static org.junit.Assert.*;

import com.hp.nis.doloader.DevID;
import com.hp.nis.vlanmgr.common.PortDetails;
import com.hp.nis.vlanmgr.common.VlanManagerErrorStatus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import standin.StandInDevice;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Vector;

public class VlanManager802DevObjTest
{
    /**
     * Q-BRIDGE static VLAN table: column 2 holds egress, 3 forbidden and 4 untagged ports, keyed
     * by VLAN id.
     */
    static final String STATIC = "1.3.6.1.2.1.17.7.1.4.3.1";
    static final String IP_CONFIG = "1.3.6.1.4.1.11.2.14.11.1.4.8.1.1";
    static final String IP_ADDR = "1.3.6.1.4.1.11.2.14.11.1.4.8.2.1";
    static final String IGMP = "1.3.6.1.4.1.11.2.14.11.5.1.7.1.15";

    StandInDevice device;
    StandInDevice other;
    DevID devId;
    VlanManager802DevObj devObj = new VlanManager802DevObj();

    @Before
    public void start() throws Exception
    {
        device = StandInDevice.start("127.0.5.1", "stubs/data/dot1q.txt");
        devId = new DevID(InetAddress.getByName("127.0.5.1"), "dot1q");
    }

    @After
    public void stop()
    {
        device.stop();
        // other is set only by the tests that need a second device.
        if (other != null)
            other.stop();
    }

    static Vector<Integer> ports(Integer... ports)
    {
        return new Vector<>(Arrays.asList(ports));
    }

    @Test
    public void getSysOidAnswersNoSuchNameOrTimesOut() throws Exception
    {
        assertEquals(0, devObj.getSysOid(devId, null).getErrorVal());
        other = StandInDevice.start("127.0.5.2", "stubs/data/qbridge.txt");    // has no sysObjectID
        // The qbridge data has no sysObjectID, and that is reported as 1 rather than as a timeout.
        assertEquals(1, devObj.getSysOid(new DevID(InetAddress.getByName("127.0.5.2"), "q"), null).getErrorVal());
        devId.setSnmpReadCommName("wrong");
        devId.setSnmpTimeout(300);
        devId.setSnmpRetry(1);
        // With a wrong community the device stays silent, and after 300 ms and one retry the
        // result is code 2.
        assertEquals(2, devObj.getSysOid(devId, null).getErrorVal());
    }

    @Test
    public void createVlanThenDeleteIt()
    {
        assertEquals(0, devObj.createVlan(100, "eng", devId, null).getErrorVal());
        assertEquals("eng", device.value(STATIC + ".1.100"));
        assertEquals("1", device.value(STATIC + ".5.100"));
        // A null name is refused with 28 before anything is created.
        assertEquals(28, devObj.createVlan(101, null, devId, null).getErrorVal());
        // Deleting clears both the name and the row status.
        assertEquals(0, devObj.deleteVlan(100, devId, null).getErrorVal());
        assertNull(device.value(STATIC + ".1.100"));
        assertNull(device.value(STATIC + ".5.100"));
    }

    @Test
    public void createExistingVlanGives27()
    {
        assertEquals(27, devObj.createVlan(10, "again", devId, null).getErrorVal());
        assertEquals("sales", device.value(STATIC + ".1.10"));
    }

    @Test
    public void setVlanNameAndGetVlanName()
    {
        assertEquals(0, devObj.setVlanName(10, "mkt", devId, null).getErrorVal());
        assertEquals("mkt", device.value(STATIC + ".1.10"));
        assertEquals(0, devObj.getVlanName(10, devId, null).getErrorVal());
        // VLAN 99 doesn't exist, so the name read fails with 38.
        assertEquals(38, devObj.getVlanName(99, devId, null).getErrorVal());
    }

    @Test
    public void taggedForbiddenAndNotUsedPortsRewriteThePortLists()
    {
        // Port 5 is bit 0x08 of octet 0; it is added next to the 0x0f in octet 2, which already
        // holds ports 21–24.
        assertEquals(0, devObj.setTaggedPorts(10, "sales", ports(5), null, devId, null).getErrorVal());
        assertEquals("08 00 0f", device.value(STATIC + ".2.10"));
        // Port 21 is 0x08 of octet 2; port 1 (0x80) was already forbidden, and untagged port 22
        // stays at 0x04.
        assertEquals(0, devObj.setForbiddenPorts(10, "sales", ports(21), null, devId, null).getErrorVal());
        assertEquals("80 00 08", device.value(STATIC + ".3.10"));
        assertEquals("00 00 04", device.value(STATIC + ".4.10"));
        // Making port 24 unused clears its 0x01 bit from egress. Egress is now 08 00 06, so port
        // 21 also left egress when it was forbidden, while the forbidden and untagged lists don't
        // change.
        assertEquals(0, devObj.setNotUsedPorts(10, "sales", ports(24), null, devId, null).getErrorVal());
        assertEquals("08 00 06", device.value(STATIC + ".2.10"));
        assertEquals("80 00 08", device.value(STATIC + ".3.10"));
        assertEquals("00 00 04", device.value(STATIC + ".4.10"));
    }

    @Test
    public void setUntaggedPortsMovesPortsFromOldVlanInOneSet()
    {
        // Untagging ports 1 and 2 (0xc0 of octet 0) in VLAN 10 removes them from old VLAN 1's
        // egress and untagged lists (0xff becomes 0x3f) and from VLAN 10's forbidden list, where
        // port 1 was.
        assertEquals(0, devObj.setUntaggedPorts(10, "sales", ports(1, 2), null, devId, null, "1").getErrorVal());
        assertEquals("3f ff f0", device.value(STATIC + ".2.1"));
        assertEquals("3f ff f0", device.value(STATIC + ".4.1"));
        assertEquals("c0 00 0f", device.value(STATIC + ".2.10"));
        assertEquals("00 00 00", device.value(STATIC + ".3.10"));
        assertEquals("c0 00 0c", device.value(STATIC + ".4.10"));
        // The log holds exactly six entries for the whole move.
        assertEquals(6, device.log().size());
    }

    @Test
    public void makeVlanPrimaryWritesUnsigned32()
    {
        assertEquals(0, devObj.makeVlanPrimary(10, devId, null).getErrorVal());
        // The primary VLAN scalar reads back as the plain id 10.
        assertEquals("10", device.value("1.3.6.1.4.1.11.2.14.11.5.1.12.1.1.3.0"));
    }

    @Test
    public void modifyPortPropertiesThenReadThem()
    {
        Vector<PortDetails> details = new Vector<>();
        details.add(new PortDetails(3, 2, 1));
        details.add(new PortDetails(1, 2, -1));
        // Only the object written for port 1 is checked here; port 3's properties are read back as
        // four numbers into the given vector.
        assertEquals(0, devObj.modifyPortProperties(details, devId, null).getErrorVal());
        assertEquals("2", device.value("1.3.6.1.2.1.17.7.1.4.5.1.2.1"));
        Vector attributes = new Vector();
        assertEquals(0, devObj.getPortVlanAttributes(attributes, 3, devId, null).getErrorVal());
        assertEquals(Arrays.asList(1, 2, 1, 1), attributes);
    }

    @Test
    public void gvrpOnAndOff()
    {
        assertEquals(0, devObj.enableGvrpOnDevice(devId, null).getErrorVal());
        // Q-BRIDGE dot1qGvrpStatus: 1 is enabled and 2 disabled.
        assertEquals("1", device.value("1.3.6.1.2.1.17.7.1.1.5.0"));
        assertEquals(0, devObj.disableGvrpOnDevice(devId, null).getErrorVal());
        assertEquals("2", device.value("1.3.6.1.2.1.17.7.1.1.5.0"));
    }

    @Test
    public void vlanLimitAndRebootThenWaitForDevice()
    {
        VlanManagerErrorStatus status = devObj.modifyVlanLimitOnDevice(64, devId, null, 1);
        assertEquals(0, status.getErrorVal());
        assertFalse(status.isTimedOut());
        assertEquals("64", device.value("1.3.6.1.4.1.11.2.14.11.5.1.12.1.1.1.0"));
        assertEquals("4", device.value("1.3.6.1.4.1.11.2.14.11.1.4.1.0"));
    }

    @Test
    public void setVlanIpAddressStaticDhcpDisableAndPrimaryAddress()
    {
        // getPrimaryIPAddress returns the address and then the mask for the interface named by the
        // VLAN name.
        assertEquals(Arrays.asList("10.0.1.1", "255.255.255.0"), devObj.getPrimaryIPAddress(devId, null, "DEFAULT_VLAN"));
        // "sales" is interface 2's ifAlias
        assertEquals(0, devObj.setVlanIpAddress("10.0.10.1", "255.255.255.0", null, "10.0.10.254", "sales", 10, devId, null, 1).getErrorVal());
        // Mode 1 writes the address, mask and gateway in the interface-2 row and sets column 6 to
        // 2; below, mode 2 sets column 6 to 3 and mode 0 sets it to 1.
        assertEquals("10.0.10.1", device.value(IP_CONFIG + ".1.2"));
        assertEquals("255.255.255.0", device.value(IP_CONFIG + ".2.2"));
        assertEquals("10.0.10.254", device.value(IP_CONFIG + ".3.2"));
        assertEquals("2", device.value(IP_CONFIG + ".6.2"));
        assertEquals(Arrays.asList("10.0.10.1", "255.255.255.0"), devObj.getPrimaryIPAddress(devId, null, "sales"));
        assertEquals(0, devObj.setVlanIpAddress(null, null, null, null, "DEFAULT_VLAN", 1, devId, null, 2).getErrorVal());
        assertEquals("3", device.value(IP_CONFIG + ".6.1"));
        assertEquals(0, devObj.setVlanIpAddress(null, null, null, null, "sales", 10, devId, null, 0).getErrorVal());
        assertEquals("1", device.value(IP_CONFIG + ".6.2"));
        // An unknown VLAN name gives 12.
        assertEquals(12, devObj.setVlanIpAddress("10.9.0.1", "255.255.255.0", null, null, "nope", 9, devId, null, 1).getErrorVal());
    }

    @Test
    public void secondaryAddressesAddDeleteAndSupport() throws Exception
    {
        // The false flag adds: the new row is keyed by interface 2 and then the address itself,
        // with value 1.
        assertEquals(0, devObj.setSecondaryIpAddr(devId, null, "10.0.11.1", "255.255.255.0", "sales", false).getErrorVal());
        assertEquals("1", device.value(IP_ADDR + ".3.2.10.0.11.1"));
        assertEquals(Arrays.asList("10.0.11.1", "255.255.255.0"), devObj.getAllSecondaryIPAddress(devId, null, "sales"));
        // The true flag deletes, and no mask is needed for that.
        assertEquals(0, devObj.setSecondaryIpAddr(devId, null, "10.0.2.1", null, "DEFAULT_VLAN", true).getErrorVal());
        assertNull(device.value(IP_ADDR + ".2.1.10.0.2.1"));
        // An unknown name gives 55 here, not the 12 that setVlanIpAddress returns.
        assertEquals(55, devObj.setSecondaryIpAddr(devId, null, "10.9.0.1", "255.255.255.0", "nope", false).getErrorVal());
        assertTrue(devObj.supportsMultinetting(devId, null));
        assertTrue(devObj.isSecondaryIPSupported(devId, null));
    }

    @Test
    public void secondaryAddressesOfInterface1()
    {
        // For interface 1 the list holds the primary address as its first pair.
        assertEquals(Arrays.asList("10.0.1.1", "255.255.255.0", "10.0.2.1", "255.255.255.128"),
                devObj.getAllSecondaryIPAddress(devId, null, "DEFAULT_VLAN"));
    }

    @Test
    public void igmpOfVlanAndPort()
    {
        assertEquals(0, devObj.setIGMPPropOnVlan(10, 2, -1, 2, devId, null).getErrorVal());
        assertEquals(0, devObj.setIGMPPropOnVlanPort(10, 11, 3, -1, devId, null).getErrorVal());
        assertEquals(2, devObj.getIGMPState(devId, null, 10));
        assertEquals(1, devObj.getIGMPQuerier(devId, null, 10));
        assertEquals(2, devObj.getIGMPPriority(devId, null, 10));
        assertEquals(3, devObj.getIGMPPortIpMcastState(devId, null, 10, 11));
        assertEquals(2, devObj.getIGMPPortForcedLeaveState(devId, null, 10, 11));
        // A VLAN missing from the data reads as -1 instead of failing.
        assertEquals(-1, devObj.getIGMPState(devId, null, 99));
    }

    @Test
    public void getPortStateReadsIfOperStatus()
    {
        // Ports 11 and 12 read ifOperStatus 1 and 2; a port missing from the data gives -1.
        assertEquals(1, devObj.getPortState(devId, null, 11));
        assertEquals(2, devObj.getPortState(devId, null, 12));
        assertEquals(-1, devObj.getPortState(devId, null, 99));
    }

    DevID accessController(String... settings) throws Exception
    {
        // As in HpOldVlanDeviceTest.start, the screens file goes first and the settings after it;
        // the login is set here so that a test can swap in a wrong password later.
        String[] more = new String[settings.length + 1];
        more[0] = "stubs/data/alphinity.screens";
        System.arraycopy(settings, 0, more, 1, settings.length);
        other = StandInDevice.start("127.0.5.3", "stubs/data/dot1q.txt", more);
        DevID controller = new DevID(InetAddress.getByName("127.0.5.3"), "controller");
        controller.setUsername("admin");
        controller.setPassword("secret");
        return controller;
    }

    @Test
    public void getAllClientVlansReadsTheTableAfter8021Q() throws Exception
    {
        DevID controller = accessController();
        assertEquals(Arrays.asList(20, 30), devObj.getAllClientVlans(controller, null, null));
        // The log shows the command typed at the controller's CLI.
        assertTrue(other.log().contains("CLI 127.0.5.3 input show access-controller vlans \\r"));
    }

    @Test
    public void getAllClientVlansOnInvalidInputOrRefusedLoginIsEmpty() throws Exception
    {
        // With controller=no the screens answer with invalid input; both that and the refused
        // login give an empty list rather than an error.
        DevID controller = accessController("controller=no");
        assertEquals(0, devObj.getAllClientVlans(controller, null, null).size());
        controller.setPassword("wrong");
        assertEquals(0, devObj.getAllClientVlans(controller, null, null).size());
    }
}
