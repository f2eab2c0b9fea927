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

public class VlanMgrWL520DeviceDriverTest
{
    static final String VLAN = "1.3.6.1.4.1.11898.2.1.30";
    /**
     * Cells of this table are read back with a row index made of the two numbers the SSID setters
     * were given: setSSIDStatus(1, 3, ...) lands under ".4.1.3".
     */
    static final String SSID = "1.3.6.1.4.1.11898.2.1.2.1.3.1";

    StandInDevice device;
    DevID devId;
    VlanMgrWL520DeviceDriver driver = new VlanMgrWL520DeviceDriver();
    VlanManagerErrorStatus status = new VlanManagerErrorStatus("127.0.9.2");

    @Before
    public void start() throws Exception
    {
        device = StandInDevice.start("127.0.9.2", "stubs/data/wl520.txt");
        devId = new DevID(InetAddress.getByName("127.0.9.2"), "wl520");
    }

    @After
    public void stop()
    {
        device.stop();
    }

    @Test
    public void vlanStateNativeAndManagementIds()
    {
        assertEquals(0, driver.enableVlan(devId, null).getErrorVal());
        assertEquals(1, driver.getVlanState(devId, null, status));
        assertEquals(0, driver.disableVlan(devId, null).getErrorVal());
        // Unlike the WL420 driver, a disabled state reads back here as 2, not 0.
        assertEquals(2, driver.getVlanState(devId, null, status));

        assertEquals(0, driver.setNativeVlanId(2, 40, devId, null).getErrorVal());
        assertEquals(40, driver.getNativeVlanId(2, devId, null, status));
        assertEquals(0, driver.setVlanMgmtIdentifier(5, devId, null).getErrorVal());
        assertEquals(5, driver.getVlanMgmtIdentifier(devId, null, status));
        // This one status served all the getters above, so 0 here means none of them recorded an
        // error.
        assertEquals(0, status.getErrorVal());
    }

    @Test
    public void vlanDataReadAndWrittenWithReboot()
    {
        Vector vids = new Vector();
        Vector other = new Vector();
        assertEquals(0, driver.getVlanData(vids, other, devId, null).getErrorVal());
        assertEquals(Arrays.asList(1, 1), vids);
        assertEquals(Arrays.asList(2, 1), other);

        VlanManagerErrorStatus result = driver.setVlanData(new Vector(Arrays.asList(1, 2)),
            new Vector(Arrays.asList(10, 20)), 1, 7, devId, null, "wl520");
        assertEquals(0, result.getErrorVal());
        assertEquals(5, device.log().size());
        assertTrue(device.log().get(4).contains("1.3.6.1.4.1.11898.2.1.1.4.0 = INTEGER 2"));
        // The scalars hold the state argument 1 and the argument 7, and the second vid, 20, is
        // stored under the index .2.2.
        assertEquals("1", device.value(VLAN + ".1.0"));
        assertEquals("7", device.value(VLAN + ".2.0"));
        assertEquals("20", device.value(VLAN + ".3.1.2.2"));
    }

    @Test
    public void interfacesAndSsids()
    {
        Vector ifs = new Vector();
        assertEquals(0, driver.getWLInterfaceIndexList(ifs, devId, null).getErrorVal());
        assertEquals(Arrays.asList(1, 2), ifs);
        assertEquals(1, driver.isMultiSSIDSupported(devId, null, status, 1));
        assertEquals(0, driver.isMultiSSIDSupported(devId, null, status, 2));

        Vector ssids = new Vector();
        Vector vids = new Vector();
        Vector states = new Vector();
        assertEquals(0, driver.getWlSsidList(1, ssids, devId, null).getErrorVal());
        assertEquals(0, driver.getWlSsidToVidList(1, vids, devId, null).getErrorVal());
        assertEquals(0, driver.getWlSsidStatusList(1, states, devId, null).getErrorVal());
        assertEquals(Arrays.asList("staff", "guest", "lab"), ssids);
        assertEquals(Arrays.asList(10, 20, 30), vids);
        // The three lists line up by position: SSID lab carries VLAN 30 and status 2, and the
        // setters below then change that same SSID.
        assertEquals(Arrays.asList(1, 1, 2), states);

        assertEquals(0, driver.setSSIDStatus(1, 3, 1, devId, null).getErrorVal());
        assertEquals(0, driver.setSSIDString(1, 3, "lab2", devId, null).getErrorVal());
        assertEquals(0, driver.setSSIDVlanId(1, 3, 33, devId, null).getErrorVal());
        // Each setter changed only its own column in the row 1.3: status in column 4, the string
        // in 2, the VLAN id in 3.
        assertEquals("1", device.value(SSID + ".4.1.3"));
        assertEquals("lab2", device.value(SSID + ".2.1.3"));
        assertEquals("33", device.value(SSID + ".3.1.3"));
    }
}
