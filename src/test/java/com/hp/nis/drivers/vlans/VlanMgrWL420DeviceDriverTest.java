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

public class VlanMgrWL420DeviceDriverTest
{
    static final String ADDRESS = "127.0.9.1";

    StandInDevice device;
    DevID devId;
    VlanMgrWL420DeviceDriver driver = new VlanMgrWL420DeviceDriver();
    /**
     * Shared by the getters that take a status argument; a test that ends by checking it for 0
     * shows that none of those calls recorded an error.
     */
    VlanManagerErrorStatus status = new VlanManagerErrorStatus(ADDRESS);

    @Before
    public void start() throws Exception
    {
        device = StandInDevice.start(ADDRESS, "stubs/data/wl420.screens");
        devId = new DevID(InetAddress.getByName(ADDRESS), "wl420");
        // The dialogue accepts this account; refusedLoginReachesCallersStatus swaps in a wrong
        // password to get a refusal.
        devId.setUsername("admin");
        devId.setPassword("secret");
    }

    @After
    public void stop()
    {
        device.stop();
    }

    /** Waits up to 3 s for the stand-in to log n exits; it may log a session's last input late. */
    long exitsLogged(long n) throws InterruptedException
    {
        long count = 0;
        // The log escapes control characters, so the filter looks for a backslash and an r, not a
        // carriage return. 150 tries of 20 ms make the 3 s, and the last count is returned so a
        // failing assert shows how many exits arrived.
        for (int i = 0; i < 150 && (count = device.log().stream().filter(l -> l.endsWith("input exit\\r")).count()) < n; i++)
            Thread.sleep(20);
        return count;
    }

    @Test
    public void vlanSupportOnAndOffWithReboot()
    {
        assertEquals(0, driver.getVlanState(devId, null, status));
        assertEquals(0, driver.enableVlan(devId, null).getErrorVal());
        assertEquals(1, driver.getVlanState(devId, null, status));
        assertEquals(0, driver.disableVlan(devId, null).getErrorVal());
        assertEquals(0, driver.getVlanState(devId, null, status));
        assertEquals(0, status.getErrorVal());
        // Exactly two consumed "y" lines are expected across the enable and the disable.
        assertEquals(2, device.log().stream().filter(l -> l.endsWith("input y\\r")).count());
    }

    @Test
    public void nativeVlanIdSetAndRead()
    {
        assertEquals(0, driver.setNativeVlanId(1, 12, devId, null).getErrorVal());
        assertEquals(12, driver.getNativeVlanId(1, devId, null, status));
        assertEquals(0, status.getErrorVal());
    }

    @Test
    public void vlanDataWrittenThenRead()
    {
        VlanManagerErrorStatus result = driver.setVlanData(new Vector(Arrays.asList(1)),
            new Vector(Arrays.asList(7)), VlanMgrWL420DeviceDriver.ENABLED, -1, devId, null, null);
        assertEquals(0, result.getErrorVal());

        Vector vids = new Vector();
        Vector other = new Vector();
        result = driver.getVlanData(vids, other, devId, null);
        assertEquals(0, result.getErrorVal());
        assertEquals(Arrays.asList(7), vids);
        assertEquals(Arrays.asList(1, -1, "Static"), other);
    }

    @Test
    public void showWithoutVlanStateLineGivesMinusOneAndLogsOut() throws Exception
    {
        device.stop();
        device = StandInDevice.start(ADDRESS, "stubs/data/wl420.screens", "vlanline=no");
        assertEquals(-1, driver.getVlanState(devId, null, status));
        assertEquals(0, status.getErrorVal());
        Vector vids = new Vector();
        Vector other = new Vector();
        assertEquals(0, driver.getVlanData(vids, other, devId, null).getErrorVal());
        assertEquals(Arrays.asList(-1, -1, "Static"), other);
        assertEquals(4, exitsLogged(4));
    }

    @Test
    public void enableWithoutRebootPromptTimesOutAndLogsOut() throws Exception
    {
        device.stop();
        device = StandInDevice.start(ADDRESS, "stubs/data/wl420.screens", "reboot=no");
        VlanManagerErrorStatus result = driver.enableVlan(devId, null);
        assertEquals(2, result.getErrorVal());
        assertTrue(result.isTimedOut());
        assertEquals(2, exitsLogged(2));
        assertEquals(1, driver.getVlanState(devId, null, status));
    }

    @Test
    public void refusedLoginReachesCallersStatus()
    {
        devId.setPassword("wrong");
        assertEquals(-1, driver.getVlanState(devId, null, status));
        assertEquals(41, status.getErrorVal());
        VlanManagerErrorStatus other = new VlanManagerErrorStatus(ADDRESS);
        assertEquals(-1, driver.getNativeVlanId(1, devId, null, other));
        assertEquals(41, other.getErrorVal());
    }

    @Test
    public void nativeVlanId65IsRefusedUnsent()
    {
        assertEquals(28, driver.setNativeVlanId(1, 65, devId, null).getErrorVal());
        // An empty log means no telnet session was even opened, so the out-of-range id is refused
        // before any connection.
        assertTrue(device.log().isEmpty());
    }
}
