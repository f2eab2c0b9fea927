package com.hp.nis.drivers.vlans;

import static org.junit.Assert.*;

import com.hp.nis.doloader.DevID;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import standin.StandInDevice;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.Arrays;

public class VlanManagerTokraDevObjTest
{
    static final String ADDRESS = "127.0.6.2";
    static final String IF_ENABLE = "1.3.6.1.2.1.4.28.1.3";
    static final String DHCP = "1.3.6.1.4.1.11.2.14.11.1.10.1.2.1.1.1";
    /**
     * Tests append a column, an ifIndex, the address type 1 and length 4, then the four octets, as
     * in ADDR + ".3.4106.1.4.10.0.10.5".
     */
    static final String ADDR = "1.3.6.1.4.1.11.2.14.11.1.10.1.1.1.1";

    StandInDevice device;
    DevID devId;
    VlanManagerTokraDevObj devObj = new VlanManagerTokraDevObj();

    @Before
    public void start() throws Exception
    {
        device = StandInDevice.start(ADDRESS, "stubs/data/tokra.txt");
        devId = new DevID(InetAddress.getByName(ADDRESS), "tokra");
    }

    @After
    public void stop()
    {
        device.stop();
    }

    @Test
    public void setVlanIpAddressStaticDhcpDisableAndPrimaryAddress()
    {
        // The primary address comes back as the address followed by its mask.
        assertEquals(Arrays.asList("10.0.1.1", "255.255.255.0"), devObj.getPrimaryIPAddress(devId, null, "DEFAULT_VLAN"));
        // "sales" is interface 4106's ifAlias
        assertEquals(0, devObj.setVlanIpAddress("10.0.10.5", "255.255.255.0", null, null, "sales", 10, devId, null, 1).getErrorVal());
        assertEquals("1", device.value(IF_ENABLE + ".4106"));
        assertEquals("2", device.value(DHCP + ".4106"));
        assertEquals("24", device.value(ADDR + ".3.4106.1.4.10.0.10.5"));
        assertEquals("1", device.value(ADDR + ".5.4106.1.4.10.0.10.5"));
        // Mode 2 sets the DHCP column to 1, and mode 0 then writes 2 to the enable column; neither
        // call is given an address.
        assertEquals(0, devObj.setVlanIpAddress(null, null, null, null, "sales", 10, devId, null, 2).getErrorVal());
        assertEquals("1", device.value(DHCP + ".4106"));
        assertEquals(0, devObj.setVlanIpAddress(null, null, null, null, "sales", 10, devId, null, 0).getErrorVal());
        assertEquals("2", device.value(IF_ENABLE + ".4106"));
        // A name that matches no interface alias gives 12.
        assertEquals(12, devObj.setVlanIpAddress("10.9.0.1", "255.255.255.0", null, null, "nope", 9, devId, null, 1).getErrorVal());
    }

    @Test
    public void secondaryAddressesMapPrefixLengths24And28ToMasksAndBack()
    {
        // Secondary addresses are read as address and mask pairs, and prefix length 28 is turned
        // back into 255.255.255.240.
        assertEquals(Arrays.asList("10.0.1.1", "255.255.255.0", "10.0.2.1", "255.255.255.240"),
                devObj.getAllSecondaryIPAddress(devId, null, "DEFAULT_VLAN"));
        assertEquals(0, devObj.setSecondaryIpAddr(devId, null, "10.0.10.17", "255.255.255.240", "sales", false).getErrorVal());
        assertEquals("28", device.value(ADDR + ".3.4106.1.4.10.0.10.17"));
        assertEquals("1", device.value(ADDR + ".5.4106.1.4.10.0.10.17"));
        // true removes the address, so no mask is needed, and both of its columns under ifIndex
        // 4097 are gone afterwards.
        assertEquals(0, devObj.setSecondaryIpAddr(devId, null, "10.0.2.1", null, "DEFAULT_VLAN", true).getErrorVal());
        assertNull(device.value(ADDR + ".3.4097.1.4.10.0.2.1"));
        assertNull(device.value(ADDR + ".5.4097.1.4.10.0.2.1"));
    }

    @Test
    public void mainCreatesVlanAndGivesItAStaticAddress() throws Exception
    {
        // System.out is swapped for a buffer so the printed results can be checked, and it is
        // restored in finally even if main throws.
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try
        {
            // The arguments are the device address, VLAN id 30 and the name voice.
            VlanManagerTokraDeviceDriver.main(new String[] {ADDRESS, "30", "voice"});
        }
        finally
        {
            System.setOut(stdout);
        }
        // ISO-8859-1 maps each printed byte to one character, so the checks never fail on
        // decoding.
        String printed = out.toString("ISO-8859-1");
        assertTrue(printed.contains("getErrorVal = 0"));
        assertTrue(printed.contains("getDevIpAddr = " + ADDRESS));
        assertEquals("voice", device.value("1.3.6.1.2.1.17.7.1.4.3.1.1.30"));
        assertEquals("28", device.value(ADDR + ".3.4126.1.4.172.16.100.19"));
        assertEquals("1", device.value(IF_ENABLE + ".4126"));
    }
}
