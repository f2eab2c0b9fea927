package com.hp.nis.drivers.vlans;

import static org.junit.Assert.*;

import com.hp.nis.doloader.DevID;
import org.junit.After;
import org.junit.Test;
import standin.StandInDevice;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;

public class VlanManagerVoyagerCliTest
{
    static final String ADDRESS = "127.0.3.1";
    static final String SCREENS = "stubs/data/voyager.screens";

    StandInDevice device;

    @After
    public void stop()
    {
        device.stop();
    }

    /** Waits up to 3 s for the stand-in to log the line. */
    boolean logged(String line) throws InterruptedException
    {
        // Polls up to 150 times at 20 ms because the session may still be running after the call
        // returns.
        for (int i = 0; i < 150 && !device.log().contains(line); i++)
            Thread.sleep(20);
        return device.log().contains(line);
    }

    @Test
    public void mainTurnsVlanSupportOnAndConfirmsReboot() throws Exception
    {
        // VLAN support starts off, so main has a change to make.
        device = StandInDevice.start(ADDRESS, SCREENS, "vlans=No");
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The printed screens are captured, and System.out is restored in finally.
        System.setOut(new PrintStream(out, true));
        try
        {
            VlanManagerVoyagerCli.main(new String[] {ADDRESS});
        }
        finally
        {
            System.setOut(stdout);
        }
        String printed = out.toString("ISO-8859-1");
        assertTrue(printed.contains("Enable VLANs [No] : No"));
        // The output holds this text with no break after the 8, as the assertion requires.
        assertTrue(printed.contains("Total Number of VLANs: 8Actions"));
        assertTrue(printed.contains("Select whether to activate support"));
        assertTrue(printed.contains("Status and Counters"));
        assertTrue(printed.contains("Continue Reboot of system"));
        assertTrue(logged("CLI " + ADDRESS + " input YES\\r"));
        assertEquals("Yes", device.variable("vlans"));
    }

    @Test
    public void wrongPasswordGives26AndClosesSession() throws Exception
    {
        device = StandInDevice.start(ADDRESS, SCREENS, "password=secret");
        DevID devId = new DevID(InetAddress.getByName(ADDRESS), "menu");
        devId.setPassword("wrong");
        assertEquals(26, new VlanManagerVoyagerCli(devId, null).loginToDevice().getErrorVal());
        assertTrue(device.log().contains("CLI " + ADDRESS + " input wrong\\r"));
        assertTrue(logged("CLI " + ADDRESS + " session closed"));
    }
}
