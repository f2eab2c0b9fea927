/*
 * Reruns all of VlanManagerA3COMDevObjTest with VlanManagerH3CDevObj against h3c.txt. The instance
 * initializer swaps in the H3C OID prefixes, driver, address and data file; it runs after the
 * superclass field initializers but before @Before, so start already uses the new values. Only
 * vlan2049GoesToBit0OfHighList is replaced, and two tests are added.
 */
package com.hp.nis.drivers.vlans;

import static org.junit.Assert.*;

import com.hp.nis.doloader.DevID;
import org.junit.Test;
import standin.StandInDevice;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;

/** The same jobs as VlanManagerA3COMDevObjTest, through VlanManagerH3CDevObj against the H3C data file. */
public class VlanManagerH3CDevObjTest extends VlanManagerA3COMDevObjTest
{
    {
        VLAN = "1.3.6.1.4.1.2011.2.23.1.2.1.1.1";
        VLAN_IF = "1.3.6.1.4.1.2011.2.23.1.2.1.2.1";
        PORT = "1.3.6.1.4.1.2011.2.23.1.1";
        devObj = new VlanManagerH3CDevObj();
        address = "127.0.4.1";
        dataFile = "stubs/data/h3c.txt";
    }

    @Test
    @Override
    public void vlan2049GoesToBit0OfHighList()
    {
        // Port 1's high untagged list is column 5, and VLAN 2049 is again bit 0x01 of octet 0.
        assertEquals(0, devObj.setUntaggedPorts(2049, "hi", ports(1), null, devId, null, null).getErrorVal());
        assertEquals("01 00" + " 00".repeat(254), device.value(PORT + ".3.1.5.1"));
    }

    @Test
    public void setVlanIpAddressOnMissingVlanWritesNothing()
    {
        // A missing VLAN gives 12 and the log stays empty, so the check comes before any write.
        assertEquals(12, devObj.setVlanIpAddress("10.0.9.1", "255.255.255.0", null, null, "x", 9, devId, null, 1).getErrorVal());
        assertTrue(device.log().isEmpty());
    }

    @Test
    public void getSysOidOfDeviceWithoutItIsAFailure() throws Exception
    {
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
    }
}
