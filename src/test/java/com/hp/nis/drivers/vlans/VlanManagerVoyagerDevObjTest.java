package com.hp.nis.drivers.vlans;

import static org.junit.Assert.*;

import com.hp.nis.doloader.DevID;
import com.hp.nis.vlanmgr.common.VlanManagerErrorStatus;
import org.junit.After;
import org.junit.Test;
import standin.StandInDevice;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Vector;

public class VlanManagerVoyagerDevObjTest
{
    /** Each test takes its own address: a stopped stand-in's telnet port may still be held a moment. */
    static int s_host;
    /**
     * VLAN table: tests append a column and the row index, so VLAN + ".5.3" holds the VLAN id
     * stored in row 3.
     */
    static final String VLAN = "1.3.6.1.4.1.11.2.14.11.5.1.3.1.1.4.1";
    /**
     * Membership table: tests append a column, the VLAN's row index and the port, so ".2.9" is
     * port 9 in row 2, VLAN 15's row.
     */
    static final String MEMBER = "1.3.6.1.4.1.11.2.14.11.5.1.3.1.1.8.1.1";
    /**
     * Tests append a column and an index: lab's settings are stored at 19 and eng's at 18.
     */
    static final String IPCONF = "1.3.6.1.4.1.11.2.14.11.1.4.8.1.1";

    String addr = "127.0.8." + ++s_host;
    StandInDevice device;
    DevID devId;
    VlanManagerVoyagerDevObj devObj = new VlanManagerVoyagerDevObj();

    void start(String... settings) throws Exception
    {
        // The screens file goes first, followed by the caller's settings such as vlans=No.
        String[] more = new String[settings.length + 1];
        more[0] = "stubs/data/voyager.screens";
        System.arraycopy(settings, 0, more, 1, settings.length);
        device = StandInDevice.start(addr, "stubs/data/voyager.txt", more);
        devId = new DevID(InetAddress.getByName(addr), "menu");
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

    /** Waits up to 3 s for the stand-in to log the line. */
    boolean logged(String line) throws InterruptedException
    {
        for (int i = 0; i < 150 && !device.log().contains(line); i++)
            Thread.sleep(20);
        return device.log().contains(line);
    }

    @Test
    public void getSysOidAnswers() throws Exception
    {
        start();
        assertEquals(0, devObj.getSysOid(devId, null).getErrorVal());
    }

    @Test
    public void getSysOidWithoutSysObjectIdGives1() throws Exception
    {
        // the screens alone: an empty SNMP store
        device = StandInDevice.start(addr, "stubs/data/voyager.screens");
        devId = new DevID(InetAddress.getByName(addr), "menu");
        // With no sysObjectID in the store the driver reports 1.
        assertEquals(1, devObj.getSysOid(devId, null).getErrorVal());
    }

    @Test
    public void createVlanTakesGapThenIndexAfterHighestAndDeleteVlanDestroysRow() throws Exception
    {
        start();
        // VLAN 30 takes row 3, a free row in the data; VLAN 31 then goes to row 5, after the
        // highest row, with 1 in column 4.
        assertEquals(0, devObj.createVlan(30, "v30", devId, null).getErrorVal());
        assertEquals("30", device.value(VLAN + ".5.3"));
        assertEquals("v30", device.value(VLAN + ".2.3"));
        assertEquals(0, devObj.createVlan(31, "v31", devId, null).getErrorVal());
        assertEquals("31", device.value(VLAN + ".5.5"));
        assertEquals("1", device.value(VLAN + ".4.5"));

        // Deleting VLAN 30 removes its row entirely; the default VLAN 1 is refused with 11.
        assertEquals(0, devObj.deleteVlan(30, devId, null).getErrorVal());
        assertNull(device.value(VLAN + ".5.3"));
        assertEquals(11, devObj.deleteVlan(1, devId, null).getErrorVal());
    }

    @Test
    public void createVlanReusesIndexOfDeletedVlan() throws Exception
    {
        start();
        // VLAN 15 sits in row 2, so once it is deleted VLAN 40 takes row 2, the lowest free row,
        // and row 3 stays empty.
        assertEquals(0, devObj.deleteVlan(15, devId, null).getErrorVal());
        assertEquals(0, devObj.createVlan(40, "v40", devId, null).getErrorVal());
        assertEquals("40", device.value(VLAN + ".5.2"));
        assertNull(device.value(VLAN + ".5.3"));
    }

    @Test
    public void setVlanNameRenamesAndGetVlanNameChecksExistence() throws Exception
    {
        start();
        // The new name goes into row 2's name column; getVlanName gives 12 for a VLAN that has no
        // row.
        assertEquals(0, devObj.setVlanName(15, "dev", devId, null).getErrorVal());
        assertEquals("dev", device.value(VLAN + ".2.2"));
        assertEquals(0, devObj.getVlanName(15, devId, null).getErrorVal());
        assertEquals(12, devObj.getVlanName(99, devId, null).getErrorVal());
    }

    @Test
    public void renameOfMissingVlanGives12() throws Exception
    {
        start();
        // A rename of a VLAN with no row fails with 12, and nothing is logged.
        assertEquals(12, devObj.setVlanName(99, "x", devId, null).getErrorVal());
        assertTrue(device.log().isEmpty());
    }

    @Test
    public void portMembership() throws Exception
    {
        start();
        // Tagging writes 1 for port 9 in VLAN 15's row 2.
        assertEquals(0, devObj.setTaggedPorts(15, "eng", ports(9), null, devId, null).getErrorVal());
        assertEquals("1", device.value(MEMBER + ".2.9"));
        // Untagging port 5 writes 2 in row 2 and, because old VLAN "1" is named, 3 for port 5 in
        // row 1.
        assertEquals(0, devObj.setUntaggedPorts(15, "eng", ports(5), null, devId, null, "1").getErrorVal());
        assertEquals("2", device.value(MEMBER + ".2.5"));
        assertEquals("3", device.value(MEMBER + ".1.5"));
        // A port that is not used gets 3.
        assertEquals(0, devObj.setNotUsedPorts(15, "eng", ports(7), null, devId, null).getErrorVal());
        assertEquals("3", device.value(MEMBER + ".2.7"));
    }

    @Test
    public void untagSetThatTimesOutGives14WithThePort() throws Exception
    {
        start();
        // the device answers reads but not the writes (about 20 s: 5 s, 3 retries)
        devId.setSnmpWriteCommName("wrong");
        VlanManagerErrorStatus status = devObj.setUntaggedPorts(15, "eng", ports(5), null, devId, null, null);
        // The status names the port whose write failed and flags the timeout.
        assertEquals(14, status.getErrorVal());
        assertEquals(5, status.getFailedPortId());
        assertTrue(status.isTimedOut());
    }

    @Test
    public void vlanIpAddressStaticDhcpNoneAndPrimaryRead() throws Exception
    {
        start();
        assertEquals(0, devObj.setVlanIpAddress("10.0.2.1", "255.255.255.0", null, "10.0.2.254", "lab", 2,
                devId, null, 1).getErrorVal());
        assertEquals("10.0.2.254", device.value(IPCONF + ".3.19"));
        assertEquals("2", device.value(IPCONF + ".6.19"));
        assertEquals(Arrays.asList("10.0.2.1", "255.255.255.0"), devObj.getPrimaryIPAddress(devId, null, "lab"));

        assertEquals(0, devObj.setVlanIpAddress(null, null, null, null, "eng", 15, devId, null, 2).getErrorVal());
        assertEquals("3", device.value(IPCONF + ".6.18"));
        assertEquals(0, devObj.setVlanIpAddress("0.0.0.0", null, null, null, "eng", 15, devId, null, 0).getErrorVal());
        assertEquals("1", device.value(IPCONF + ".6.18"));
    }

    @Test
    public void secondaryAddressesReadAddAndDelete() throws Exception
    {
        start();
        assertEquals(Arrays.asList("10.0.16.1", "255.255.255.0"), devObj.getAllSecondaryIPAddress(devId, null, "eng"));
        assertEquals(0, devObj.setSecondaryIpAddr(devId, null, "10.0.17.1", "255.255.0.0", "eng", false).getErrorVal());
        assertEquals(0, devObj.setSecondaryIpAddr(devId, null, "10.0.16.1", null, "eng", true).getErrorVal());
        assertEquals(Arrays.asList("10.0.17.1", "255.255.0.0"), devObj.getAllSecondaryIPAddress(devId, null, "eng"));
    }

    @Test
    public void igmpOnVlanAndPort() throws Exception
    {
        start();
        // VLAN 2 gets IGMP on with 3 as the fourth argument, which getIGMPPriority returns; the
        // querier reads 2.
        assertEquals(0, devObj.setIGMPPropOnVlan(2, 1, -1, 3, devId, null).getErrorVal());
        assertEquals(1, devObj.getIGMPState(devId, null, 2));
        assertEquals(3, devObj.getIGMPPriority(devId, null, 2));
        assertEquals(2, devObj.getIGMPQuerier(devId, null, 2));

        // Port 7 of VLAN 15 gets IP multicast state 2, and its forced-leave state also reads 2.
        assertEquals(0, devObj.setIGMPPropOnVlanPort(15, 7, 2, -1, devId, null).getErrorVal());
        assertEquals(2, devObj.getIGMPPortIpMcastState(devId, null, 15, 7));
        assertEquals(2, devObj.getIGMPPortForcedLeaveState(devId, null, 15, 7));
    }

    @Test
    public void getPortStateReadsIfOperStatus() throws Exception
    {
        start();
        // ifOperStatus reads 1 for port 1 and 2 for port 9.
        assertEquals(1, devObj.getPortState(devId, null, 1));
        assertEquals(2, devObj.getPortState(devId, null, 9));
    }

    @Test
    public void vlanSupportReadOffAndOnWithReboot() throws Exception
    {
        start();
        Vector enabled = new Vector();
        // The answer comes back in the vector, not in the status.
        assertEquals(0, devObj.isVlanEnabledOnDevice(devId, null, enabled).getErrorVal());
        assertEquals(Arrays.asList(true), enabled);

        // Turning support off types 0 in the menu session, and turning it back on types YES.
        assertEquals(0, devObj.disableVlanOnDevice(devId, null).getErrorVal());
        assertEquals("No", device.variable("vlans"));
        assertTrue(logged("CLI " + addr + " input 0"));

        assertEquals(0, devObj.enableVlanOnDevice(devId, null).getErrorVal());
        assertEquals("Yes", device.variable("vlans"));
        assertTrue(logged("CLI " + addr + " input YES\\r"));
    }

    @Test
    public void disablingWhenOffConfirmsNoReboot() throws Exception
    {
        start("vlans=No");
        assertEquals(0, devObj.disableVlanOnDevice(devId, null).getErrorVal());
        // With support already off, the session closes without 0 being typed.
        assertTrue(logged("CLI " + addr + " session closed"));
        assertFalse(device.log().contains("CLI " + addr + " input 0"));
    }

    @Test
    public void vlanLimitReadAndChange() throws Exception
    {
        start();
        Vector configured = new Vector();
        Vector limit = new Vector();
        // The readings come back in the vectors: 8 VLANs configured, out of a limit of 30.
        assertEquals(0, devObj.getMaxVlansConfigured(devId, null, configured).getErrorVal());
        assertEquals(0, devObj.getMaxVlanLimit(devId, null, limit).getErrorVal());
        assertEquals(Arrays.asList(8, 30), Arrays.asList(configured.get(0), limit.get(0)));

        // 12 is within the limit of 30, and the change is confirmed with Y.
        assertEquals(0, devObj.modifyVlanLimitOnDevice(12, devId, null, 0).getErrorVal());
        assertEquals("12", device.variable("maxvlans"));
        assertTrue(logged("CLI " + addr + " input Y\\r"));
    }

    @Test
    public void refusedVlanLimitGives25() throws Exception
    {
        start();
        // 40 is above the limit of 30 and -1 is below zero; both give 25 and leave 8 in place.
        assertEquals(25, devObj.modifyVlanLimitOnDevice(40, devId, null, 0).getErrorVal());
        assertEquals(25, devObj.modifyVlanLimitOnDevice(-1, devId, null, 0).getErrorVal());
        assertEquals("8", device.variable("maxvlans"));
    }
}
