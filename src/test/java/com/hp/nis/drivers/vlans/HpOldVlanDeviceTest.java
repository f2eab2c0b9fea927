package com.hp.nis.drivers.vlans;

import static org.junit.Assert.*;

import com.hp.nis.discovery.common.SubnetInfo;
import com.hp.nis.doloader.DevID;
import org.junit.After;
import org.junit.Test;
import standin.StandInDevice;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;

public class HpOldVlanDeviceTest
{
    /** Each test takes its own address: a stopped stand-in's telnet port may still be held a moment. */
    static int s_host;
    static final String VLAN = "1.3.6.1.4.1.11.2.14.11.5.1.3.1.1.4.1";
    static final String MEMBER = "1.3.6.1.4.1.11.2.14.11.5.1.3.1.1.8.1.1";

    String addr = "127.0.11." + ++s_host;
    StandInDevice device;
    DevID devId;
    HpOldVlanDevice dev = new HpOldVlanDevice();

    void start(String... settings) throws Exception
    {
        // The screens file must come first among the extra arguments, with the caller's settings
        // after it, so a larger array is built and the settings are copied in from slot 1.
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

    @Test
    public void menusGiveVlanSupportAndLimits() throws Exception
    {
        start();
        assertTrue(dev.isVlanEnabled(devId));
        assertEquals(30, dev.getMaxVlansAllowed(devId));
        assertEquals(8, dev.getMaxVlansConfigured(devId));
    }

    @Test
    public void menusWithVlansOffGiveFalse() throws Exception
    {
        start("vlans=No");
        assertFalse(dev.isVlanEnabled(devId));
    }

    @Test
    public void vlanListsAndNames() throws Exception
    {
        start();
        // getVlans lists VLANs in table-index order (1, 2, 4), not by id, which is why 15 comes
        // before 2.
        assertArrayEquals(new int[] {1, 15, 2}, dev.getVlans(devId));
        assertArrayEquals(new int[] {1, 15, 2}, dev.getStaticVlans(devId));
        assertEquals("eng", dev.getVlanName(devId, 15));
        HashMap names = dev.getVlanNames(devId);
        assertEquals(3, names.size());
        assertEquals("lab", names.get(2));
        assertTrue(dev.isStaticVlan(devId, 15));
    }

    @Test
    public void portsOfVlansAndVlansOfPort() throws Exception
    {
        start();
        assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6}, dev.getPorts(devId, 1));
        assertArrayEquals(new int[] {1, 7, 8}, dev.getStaticPorts(devId, 15));
        assertArrayEquals(new int[] {7, 8}, dev.getUntaggedPorts(devId, 15));
        assertTrue(dev.contains(devId, 1, 15));
        assertFalse(dev.contains(devId, 9, 15));
        assertTrue(dev.isTaggedMode(devId, 1));
        assertFalse(dev.isTaggedMode(devId, 9));
        assertArrayEquals(new int[] {1, 15, 2}, dev.getVlans(devId, 1));
    }

    @Test
    public void addVlanTakesFreeIndexAndAddTaggedPortCreatesMissingVlan() throws Exception
    {
        start();
        // No row holds index 3, so the new VLAN takes it: the name goes in column 2, the id in
        // column 5, and "1" in columns 4 and 7.
        dev.addVlan(devId, 23, "vlan-23");
        assertEquals("vlan-23", device.value(VLAN + ".2.3"));
        assertEquals("1", device.value(VLAN + ".4.3"));
        assertEquals("23", device.value(VLAN + ".5.3"));
        assertEquals("1", device.value(VLAN + ".7.3"));

        // VLAN 30 doesn't exist, so adding port 5 to it first creates it with the default name
        // VLAN-30 at the next free index, 5 (index 3 now holds 23 and index 4 holds VLAN 2), then
        // marks port 5 in the member table, keyed by index and then port.
        dev.addVlan(devId, 30, 5);
        assertEquals("VLAN-30", device.value(VLAN + ".2.5"));
        assertEquals("30", device.value(VLAN + ".5.5"));
        assertEquals("1", device.value(MEMBER + ".5.5"));
        // VLAN 15 sits at index 2, so port 9 is marked under MEMBER .2.9.
        dev.addVlan(devId, 15, 9);
        assertEquals("1", device.value(MEMBER + ".2.9"));
    }

    @Test
    public void removePortsThenEmptyVlan() throws Exception
    {
        start();
        for (int port : new int[] {1, 9, 10})
            dev.removeVlan(devId, 2, port);
        // After the removals, port 9's entry under index 4 (VLAN 2) reads 3.
        assertEquals("3", device.value(MEMBER + ".4.9"));
        // With no ports left, removeVlan drops the whole row at index 4.
        dev.removeVlan(devId, 2);
        assertNull(device.value(VLAN + ".5.4"));
        assertNull(device.value(VLAN + ".2.4"));
    }

    @Test
    public void vlanCreatedThenDeletedLeavesGetVlans() throws Exception
    {
        start();
        dev.addVlan(devId, 40, "v40");
        // The new VLAN fills free index 3, so in index order it lands between 15 (index 2) and 2
        // (index 4).
        assertArrayEquals(new int[] {1, 15, 40, 2}, dev.getVlans(devId));
        dev.removeVlan(devId, 40);
        assertArrayEquals(new int[] {1, 15, 2}, dev.getVlans(devId));
    }

    @Test
    public void removingVlanWithMemberLeavesIt() throws Exception
    {
        start();
        // VLAN 15 still has member ports, so removeVlan writes nothing: the log stays empty and
        // index 2 keeps id 15.
        dev.removeVlan(devId, 15);
        assertEquals("15", device.value(VLAN + ".5.2"));
        assertTrue(device.log().isEmpty());
    }

    @Test
    public void ipTypeAndSubnets() throws Exception
    {
        start();
        assertEquals(2, dev.getIpType(devId, 15));
        assertEquals(3, dev.getIpType(devId, 2));
        ArrayList subnets = dev.getSubnets(devId);
        assertEquals(3, subnets.size());
        // The third subnet belongs to the eng VLAN, on interface 18.
        SubnetInfo eng = (SubnetInfo) subnets.get(2);
        assertEquals("10.0.16.1 18 255.255.255.0 eng", eng.ipAddr + " " + eng.ifIndex + " " + eng.subnetMask + " " + eng.vlanName);
    }

    @Test
    public void mainReadsAllThenAddsVlan23WithPort9() throws Exception
    {
        start();
        // After reading everything, main adds VLAN 23 with port 9, and that member entry lands at
        // the free index 3.
        String out = HpStdVlanDeviceTest.output(() -> HpOldVlanDevice.main(new String[] {addr, "public", ""}));
        assertTrue(out, out.contains("Subnet info: 10.0.15.1,18,255.255.255.0,eng\n"));
        assertTrue(out, out.contains("Vlan id: 2,lab, isStatic: true, ip type: 3\n"));
        assertTrue(out, out.contains("1,2,3,4,5,6,\n*** Get all untagged ports for vlan 2\n9,10,\n"));
        assertTrue(out, out.contains("is port 1 in vlan 15? true\nis port 9 in vlan 15? false\n"));
        assertTrue(out, out.contains("is port 1 tagged mode? true\nis port 9 tagged mode? false\n"));
        assertTrue(out, out.contains("Vid: 23, Name: vlan-23\nDone!!!"));
        assertEquals("1", device.value(MEMBER + ".3.9"));
    }
}
