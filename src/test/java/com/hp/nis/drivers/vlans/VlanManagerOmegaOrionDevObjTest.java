package com.hp.nis.drivers.vlans;

import static org.junit.Assert.*;

import com.hp.jcore.util.PropertyDB;
import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.TracerIF;
import com.hp.nis.vlanmgr.agent.VlanManagerAgentComponent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import standin.StandInDevice;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

public class VlanManagerOmegaOrionDevObjTest
{
    static final String ADDRESS = "127.0.7.1";
    static final String DATA = "stubs/data/omega.txt";
    static final String SCREENS = "stubs/data/omega.screens";
    /**
     * VLAN table prefix: tests append a column and the VLAN id, so VLAN + ".25.100" is column 25
     * of VLAN 100's row.
     */
    static final String VLAN = "1.3.6.1.4.1.11.2.3.7.11.12.1.3.2.1.1";
    /**
     * Port table prefix: tests append a column and a port id.
     */
    static final String PORT = "1.3.6.1.4.1.11.2.3.7.11.12.1.3.3.1.1";
    /**
     * Address table prefix: tests append a column, an interface index, then the four address
     * octets.
     */
    static final String ADDR = "1.3.6.1.4.1.11.2.3.7.11.12.2.2.6.1";
    /**
     * IGMP prefix: tests append a column and ".0".
     */
    static final String IGMP = "1.3.6.1.4.1.11.2.3.7.11.12.2.6.1";

    /** The CLI parts trace without checking for a tracer, as the loader always gives one. */
    TracerIF t = VlanManagerAgentComponent.getDevTracerObj();
    StandInDevice device;
    DevID devId;
    /**
     * JUnit builds a new test instance for each test method, so each test also gets a new driver
     * object.
     */
    VlanManagerOmegaOrionDevObj devObj = new VlanManagerOmegaOrionDevObj();

    @Before
    public void start() throws Exception
    {
        device = StandInDevice.start(ADDRESS, DATA, SCREENS);
        devId = new DevID(InetAddress.getByName(ADDRESS), "omega");
        // The command-line paths log in with this account; cliLoginRefusedGives26 changes the
        // password to get a refused login.
        devId.setMgrAccount("manager", "secret");
    }

    @After
    public void stop()
    {
        device.stop();
    }

    /**
     * Restarts on the same address and data, but with only the given screens or settings, so a
     * test that still needs the screens must pass SCREENS again, as gvrpRefusedGives23 does.
     */
    void restart(String... more) throws Exception
    {
        device.stop();
        device = StandInDevice.start(ADDRESS, DATA, more);
    }

    /**
     * Port ids hold the slot in the high byte and the port in the low byte, so 259 is 0x103, slot
     * 1 port 3.
     */
    static Vector<Integer> ports(Integer... ports)
    {
        return new Vector<>(Arrays.asList(ports));
    }

    /** Waits up to 3 s for the stand-in to log the CLI input. */
    boolean typed(String input) throws InterruptedException
    {
        // The log stores a typed carriage return as the two characters backslash and r, which is
        // why the expected inputs end in \\r.
        String line = "CLI " + ADDRESS + " input " + input;
        // Polls 150 times at 20 ms because the command-line session may still be running after the
        // driver call has returned.
        for (int i = 0; i < 150 && !device.log().contains(line); i++)
            Thread.sleep(20);
        return device.log().contains(line);
    }

    @Test
    public void slotPortMapGivesPortIdOfEachIfIndex()
    {
        // getSlotPortNumber fills this table with port ids keyed by ifIndex: ifIndex 8 gives 264
        // (0x108, slot 1 port 8) and ifIndex 65 gives 513 (0x201, slot 2 port 1).
        Hashtable table = new Hashtable();
        assertEquals(0, devObj.getSlotPortNumber(table, devId, t).getErrorVal());
        assertEquals(6, table.size());
        assertEquals(264, table.get(8));
        assertEquals(513, table.get(65));
    }

    @Test
    public void createWithTaggedPortsWritesRowIndexedByVlanId()
    {
        // Column 28 takes the members as slot and port byte pairs, so 259 and 513 become 01 03 and
        // 02 01. Column 2 gets the VLAN id, column 25 the name and column 10 the value 4.
        assertEquals(0, devObj.setTaggedPorts(100, "new", ports(259, 513), ports(1), devId, t).getErrorVal());
        assertEquals("100", device.value(VLAN + ".2.100"));
        assertEquals("new", device.value(VLAN + ".25.100"));
        assertEquals("01 03 02 01", device.value(VLAN + ".28.100"));
        assertEquals("4", device.value(VLAN + ".10.100"));
    }

    @Test
    public void createExistingVlanGives27()
    {
        assertEquals(27, devObj.setUntaggedPorts(10, "eng", ports(257), ports(1), devId, t, null).getErrorVal());
        assertTrue(device.log().isEmpty());
    }

    @Test
    public void createdVlanIsFoundAgainAndOthersKeepTheirRouterInterfaces()
    {
        // A created VLAN must be visible to getVlanName, and a second create for it must fail with
        // 27 and leave its name unchanged.
        assertEquals(0, devObj.setTaggedPorts(300, "v300", ports(259), ports(1), devId, t).getErrorVal());
        assertEquals(0, devObj.getVlanName(300, devId, t).getErrorVal());
        assertEquals(27, devObj.setTaggedPorts(300, "again", ports(260), ports(1), devId, t).getErrorVal());
        assertEquals("v300", device.value(VLAN + ".25.300"));
        assertEquals(0, devObj.getVlanName(20, devId, t).getErrorVal());
        // Giving VLAN 10 an address assigns it router interface 1 in column 26, while VLAN 20
        // keeps the 2 it already had.
        assertEquals(0, devObj.setVlanIpAddress("10.0.10.1", "255.255.255.0", "0.0.0.0", null, "eng", 10,
                                                devId, t, 1).getErrorVal());
        assertEquals("1", device.value(VLAN + ".26.10"));
        assertEquals("2", device.value(VLAN + ".26.20"));
    }

    @Test
    public void addPortsOverSnmpAndOverCommandLine() throws Exception
    {
        // Untagged ports go over SNMP: 257 (1/1) is appended to VLAN 10's existing pairs 01 03 01
        // 04, and column 10 gets 5.
        assertEquals(0, devObj.setUntaggedPorts(10, "eng", ports(257), ports(2), devId, t, null).getErrorVal());
        assertEquals("01 03 01 04 01 01", device.value(VLAN + ".28.10"));
        assertEquals("5", device.value(VLAN + ".10.10"));

        // Tagged ports for VLAN 20 go over the command line instead: the driver enters the VLAN,
        // names the ports in slot/port form and saves with wr mem.
        assertEquals(0, devObj.setTaggedPorts(20, "lab", ports(259, 513), ports(3), devId, t).getErrorVal());
        assertTrue(typed("vlan 20\\r"));
        assertTrue(typed("tagged ethernet 1/3 ethernet 2/1\\r"));
        assertTrue(typed("wr mem\\r"));
        assertEquals("ethernet 1/3 ethernet 2/1", device.variable("ports"));
    }

    @Test
    public void chassisMaskFirmwareAddsPort8OfSlot1() throws Exception
    {
        // The old-firmware data makes the driver write the members to column 27 as a 32-byte mask,
        // four bytes followed by seven more groups of four, instead of column 28's byte pairs.
        restart("stubs/data/omega-old.txt");
        assertEquals(0, devObj.setTaggedPorts(10, "eng", ports(0x108), ports(2), devId, t).getErrorVal());
        assertEquals("00 00 00 8c" + " 00 00 00 00".repeat(7), device.value(VLAN + ".27.10"));
    }

    @Test
    public void removePortsRewritesPortList()
    {
        Vector deleted = new Vector();
        // Removing 260 (1/4) from VLAN 10's 01 03 01 04 leaves 01 03, and the driver puts FALSE as
        // the first element of the deleted vector.
        assertEquals(0, devObj.setNotUsedPorts(10, "eng", ports(260), deleted, devId, t).getErrorVal());
        assertEquals("01 03", device.value(VLAN + ".28.10"));
        assertEquals(Boolean.FALSE, deleted.get(0));
    }

    @Test
    public void tagAndUntagPortAfterCheckingItsUntaggedVlan()
    {
        // Column 3 of the port table reads 1 after port 258 is tagged and 2 after it is untagged.
        assertEquals(0, devObj.tagPort(ports(258), devId, t).getErrorVal());
        assertEquals("1", device.value(PORT + ".3.258"));
        assertEquals(0, devObj.untagPort(ports(258), devId, t).getErrorVal());
        assertEquals("2", device.value(PORT + ".3.258"));
        // 1/3 is untagged in VLAN 10
        assertEquals(13, devObj.tagPort(ports(259), devId, t).getErrorVal());
        // The refused tag leaves the port's stored value as it was.
        assertEquals("2", device.value(PORT + ".3.259"));
        // no port list: the failure is returned, not thrown
        assertEquals(13, devObj.tagPort(null, devId, t).getErrorVal());
        assertEquals(14, devObj.untagPort(null, devId, t).getErrorVal());
        // a port the switch does not have is a failure, not success
        assertEquals(14, devObj.tagPort(ports(999), devId, t).getErrorVal());
        assertEquals(14, devObj.untagPort(ports(999), devId, t).getErrorVal());
    }

    @Test
    public void deleteVlanButNotTheDefault()
    {
        // Deleting VLAN 10 writes 3 to its column 10; the default VLAN 1 is refused with 11, and
        // no such value is ever written for it.
        assertEquals(0, devObj.deleteVlan(10, devId, t).getErrorVal());
        assertEquals("3", device.value(VLAN + ".10.10"));
        assertEquals(11, devObj.deleteVlan(1, devId, t).getErrorVal());
        assertNull(device.value(VLAN + ".10.1"));
    }

    @Test
    public void renameVlanAndCheckItExists()
    {
        // Renaming writes column 25; getVlanName gives 0 for a VLAN that exists and 12 for VLAN
        // 99, which does not.
        assertEquals(0, devObj.setVlanName(20, "test", devId, t).getErrorVal());
        assertEquals("test", device.value(VLAN + ".25.20"));
        assertEquals(0, devObj.getVlanName(20, devId, t).getErrorVal());
        assertEquals(12, devObj.getVlanName(99, devId, t).getErrorVal());
    }

    @Test
    public void vlanIpAddressGetsRouterInterfaceOrReplacesOldAddress()
    {
        // VLAN 10 gets router interface 1, and its address row is indexed by 65537 (65536 + 1) and
        // the address octets, with the mask in column 3 and 4 in column 5.
        assertEquals(0, devObj.setVlanIpAddress("10.0.10.1", "255.255.255.0", "0.0.0.0", null, "eng", 10,
                                                devId, t, 1).getErrorVal());
        assertEquals("1", device.value(VLAN + ".26.10"));
        assertEquals("4", device.value(ADDR + ".5.65537.10.0.10.1"));
        assertEquals("255.255.255.0", device.value(ADDR + ".3.65537.10.0.10.1"));

        assertEquals(0, devObj.setVlanIpAddress("192.168.21.1", "255.255.255.0", "192.168.20.1", null, "lab", 20,
                                                devId, t, 1).getErrorVal());
        assertEquals("3", device.value(ADDR + ".5.65538.192.168.20.1"));
        assertEquals("4", device.value(ADDR + ".5.65538.192.168.21.1"));

        // no old address given: the new one is added to the interface
        assertEquals(0, devObj.setVlanIpAddress("192.168.22.1", "255.255.255.0", null, null, "lab", 20,
                                                devId, t, 1).getErrorVal());
        assertEquals("4", device.value(ADDR + ".5.65538.192.168.22.1"));
    }

    @Test
    public void gvrpOnAndOffOverCommandLine() throws Exception
    {
        assertEquals(0, devObj.enableGvrpOnDevice(devId, t).getErrorVal());
        assertEquals("on", device.variable("gvrp"));
        assertTrue(typed("enable all\\r"));
        assertTrue(typed("wr mem\\r"));
        assertEquals(0, devObj.disableGvrpOnDevice(devId, t).getErrorVal());
        assertEquals("off", device.variable("gvrp"));
    }

    @Test
    public void gvrpRefusedGives23() throws Exception
    {
        restart(SCREENS, "stp=mstp");
        assertEquals(23, devObj.enableGvrpOnDevice(devId, t).getErrorVal());
        restart(SCREENS, "stp=off");
        assertEquals(23, devObj.enableGvrpOnDevice(devId, t).getErrorVal());
        assertEquals("off", device.variable("gvrp"));
    }

    @Test
    public void vlanLimitIsSavedAndSwitchReloaded() throws Exception
    {
        // Raising the limit to 128 saves it and reloads the switch, answering y to the reload
        // question.
        assertEquals(0, devObj.modifyVlanLimitOnDevice(128, devId, t, 0).getErrorVal());
        assertEquals("128", device.variable("maxvlans"));
        assertTrue(typed("reload\\r"));
        assertTrue(typed("y\\r"));
    }

    @Test
    public void vlanLimitBelowConfiguredGives25() throws Exception
    {
        // 10 is below the 64 currently set, so the driver returns 25 and never sends wr mem.
        assertEquals(25, devObj.modifyVlanLimitOnDevice(10, devId, t, 0).getErrorVal());
        assertEquals("64", device.variable("maxvlans"));
        assertFalse(device.log().contains("CLI " + ADDRESS + " input wr mem\\r"));
    }

    @Test
    public void cliLoginRefusedGives26() throws Exception
    {
        devId.setMgrAccount("manager", "wrong");
        assertEquals(26, devObj.enableGvrpOnDevice(devId, t).getErrorVal());
        assertTrue(typed("wrong\\r"));
        assertEquals("off", device.variable("gvrp"));
    }

    @Test
    public void igmpMulticastRoutingOverCliAndTimersOverSnmp() throws Exception
    {
        assertEquals(0, devObj.setIGMPPropOnVlan(1, 1, 100, -1, devId, t).getErrorVal());
        assertEquals("on", device.variable("multicast"));
        assertEquals("100", device.value(IGMP + ".1.0"));
        assertEquals("260", device.value(IGMP + ".2.0"));

        assertEquals(1, devObj.getIGMPState(devId, t, 1));
        assertEquals(2, devObj.getIGMPQuerier(devId, t, 1));
        PropertyDB pdb = devObj.getIGMPParameters(devId, t);
        assertTrue(pdb.getBoolean(null, "igmpstate"));
        assertEquals(100, pdb.getInteger(null, "igmpqueryinterval"));
        assertEquals(260, pdb.getInteger(null, "igmpmembershiptime"));

        // the next call, for a device that does not answer, is not sent to this one
        DevID silent = new DevID(InetAddress.getByName("127.0.24.1"), "silent");
        // A 200 ms timeout with one retry keeps the unanswered request short; getSysOid reports
        // the silence as 2.
        silent.setSnmpTimeout(200);
        silent.setSnmpRetry(1);
        assertEquals(2, devObj.getSysOid(silent, t).getErrorVal());
    }

    @Test
    public void portStateAndReachability()
    {
        // Port 3 reads state 2, and the sysObjectID request is answered with status 0.
        assertEquals(2, devObj.getPortState(devId, t, 3));
        assertEquals(0, devObj.getSysOid(devId, t).getErrorVal());
    }

    /** A stand-in on its own address set to SSH management, and a DevID in SSH mode. */
    void startSsh() throws Exception
    {
        device.stop();
        device = StandInDevice.start("127.0.14.1", DATA, SCREENS, "ssh");
        devId = new DevID(InetAddress.getByName("127.0.14.1"), "omega");
        devId.setMgrAccount("manager", "secret");
        // This flag makes the driver use SSH for the command-line steps.
        devId.setManagementCliModeSSH(true);
    }

    @Test
    public void vlanLimitOverSsh() throws Exception
    {
        startSsh();
        assertEquals(0, devObj.modifyVlanLimitOnDevice(128, devId, t, 0).getErrorVal());
        assertEquals("128", device.variable("maxvlans"));
        // This line is checked at once, without typed(), because typed() builds a line that starts
        // with CLI.
        assertTrue(device.log().contains("SSH 127.0.14.1 input system-max vlan 128\\r"));
        // sent once the SSH@ prompt came back after exit
        assertTrue(device.log().contains("SSH 127.0.14.1 input reload\\r"));
    }

    @Test
    public void sshRefusesWrongPasswordAndNoCommandIsSent() throws Exception
    {
        startSsh();
        devId.setMgrAccount("manager", "wrong");
        // A refused SSH password gives 26, as a refused command-line login does.
        assertEquals(26, devObj.enableGvrpOnDevice(devId, t).getErrorVal());
        assertTrue(device.log().contains("SSH 127.0.14.1 password refused for manager"));
        // contains on log() needs a whole line, but toString() lets this check match the phrase
        // anywhere in the log.
        assertFalse(device.log().toString().contains("session opened"));
    }
}
