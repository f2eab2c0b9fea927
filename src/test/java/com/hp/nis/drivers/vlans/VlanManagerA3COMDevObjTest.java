package com.hp.nis.drivers.vlans;

import static org.junit.Assert.*;

import com.hp.nis.doloader.DevID;
import com.hp.nis.vlanmgr.common.VlanManagerErrorStatus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import standin.StandInDevice;

import java.net.InetAddress;

public class VlanManagerA3COMDevObjTest
{
    static final String VLAN = "1.3.6.1.4.1.43.45.1.2.23.1.2.1.1.1";
    static final String VLAN_IF = "1.3.6.1.4.1.43.45.1.2.23.1.2.1.2.1";

    StandInDevice device;
    DevID devId;
    VlanManagerA3COMDevObj devObj = new VlanManagerA3COMDevObj();

    @Before
    public void start() throws Exception
    {
        device = StandInDevice.start("127.0.0.2", "stubs/data/a3com.txt");
        devId = new DevID(InetAddress.getByName("127.0.0.2"), "a3com");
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
        assertEquals("1", device.value(VLAN_IF + ".7.100"));
    }

    @Test
    public void deleteVlanRemovesRowButNeverVlan1()
    {
        assertEquals(0, devObj.deleteVlan(10, devId, null).getErrorVal());
        assertNull(device.value(VLAN + ".2.10"));
        assertNull(device.value(VLAN + ".13.10"));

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
}
