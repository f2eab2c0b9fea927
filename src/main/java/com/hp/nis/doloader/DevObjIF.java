package com.hp.nis.doloader;

import com.hp.jcore.util.PropertyDB;

/**
 * What the device-object loader calls on every device object it creates by class name.
 */
public interface DevObjIF
{
    void initialize(PropertyDB privData);

    boolean myDevice(DeviceDataIF dev);

    int getVersion();
}
