package com.hp.nis.drivers.vlans;

/** The same jobs as A3ComVlanDeviceTest, through H3CVlanDevice against the H3C data file. */
public class H3CVlanDeviceTest extends A3ComVlanDeviceTest
{
    {
        vlanDevice = new H3CVlanDevice();
        address = "127.0.4.3";
        dataFile = "stubs/data/h3c.txt";
    }
}
