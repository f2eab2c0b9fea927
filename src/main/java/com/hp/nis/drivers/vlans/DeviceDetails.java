/*
 * Holds the settings for discovering one device's VLANs: the device id, a timeout, a retry count
 * and a tracer. The constructor sets all four, and each has a getter and setter. The retry count
 * is stored as m_maxRetries but is read and written through getRetries and setRetries. toString
 * calls m_devId.toString(), so a null device id makes it throw NullPointerException.
 */
package com.hp.nis.drivers.vlans;

import com.hp.nis.doloader.DevID;
import com.hp.nis.doloader.TracerIF;

/**
 * This class captures the important information related to a device of which 
 * vlan details need to be discovered.
 */

public class DeviceDetails
{
	private DevID m_devId;
	private int	  m_timeOut;
	private int   m_maxRetries;
    private TracerIF m_tracerObj;

    public DeviceDetails(DevID devId , int timeOut, int retries, TracerIF tracerObj)
	{
		m_devId = devId;
		m_timeOut = timeOut;
		m_maxRetries = retries;
        m_tracerObj = tracerObj;
	}
	
	public DevID getDevID()
	{
		return m_devId;
	}

	public void setDevID(DevID devId)
	{
		m_devId = devId;
	}
		
	public int getTimeOut()
	{
		return m_timeOut;
	}

	public void setTimeOut(int timeOut)
	{
		m_timeOut = timeOut;
	}
		
	public int getRetries()
	{
		return m_maxRetries;
	}

	public void setRetries(int retries)
	{
		m_maxRetries = retries;
	}

    public TracerIF getTracerObj()
    {
        return m_tracerObj;
    }

    public void setTracerObj(TracerIF tracerObj)
    {
        m_tracerObj = tracerObj;
    }
		
	public String toString() 
	{
		return "devId = " + m_devId.toString() + "timeOut =" + m_timeOut + "maxRetries =" + m_maxRetries;
	}
}
