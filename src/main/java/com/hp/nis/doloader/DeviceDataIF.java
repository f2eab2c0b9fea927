package com.hp.nis.doloader;

/**
 * Discovery data of a device, read by key (13 vendor, 15 type, 12 image revision).
 */
public interface DeviceDataIF
{
    String getString(int key);
}
