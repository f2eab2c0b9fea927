package com.hp.nis.drivers.vlans;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import standin.StandInDevice;

public class VlanLorenzModTest
{
    static final String ADDR = "127.0.10.2";

    StandInDevice device;

    @Before
    public void start() throws Exception
    {
        device = StandInDevice.start(ADDR, "stubs/data/lorenz.txt");
    }

    @After
    public void stop()
    {
        device.stop();
    }

    @Test
    public void mainPrintsStaticVlans()
    {
        String out = HpStdVlanDeviceTest.output(() -> VlanLorenzMod.main(new String[] {ADDR, "public"}));
        assertTrue(out, out.contains("Vlan id: 1\n"));
        assertTrue(out, out.contains("Vlan name:::: DEFAULT_VLAN, ip type: 2\n"));
        assertTrue(out, out.contains("Vlan name:::: guest, ip type: 2\n"));
        // Each port list ends with a comma just before the "*** Done" marker.
        assertTrue(out, out.contains("Down:\n2,*** Done"));
        assertTrue(out, out.contains("up\n3,*** Done"));
    }
}
