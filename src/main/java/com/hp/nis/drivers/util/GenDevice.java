package com.hp.nis.drivers.util;

import com.hp.nis.doloader.DevID;
import com.procurve.netmgmt.core.fsnmp.Msg;
import com.procurve.netmgmt.core.fsnmp.Snmp;
import com.procurve.netmgmt.core.fsnmp.Target;

import java.io.IOException;

/**
 * Base of the SNMP device drivers: holds the session (m_snmp) and the agent (m_ftarget) that
 * open() makes from a DevID, and close() ends.
 */
public class GenDevice
{
    public static final String OID_sysObjectID = ".1.3.6.1.2.1.1.2.0";

    protected Snmp m_snmp = null;
    protected Target m_ftarget = null;
    protected boolean m_opened = false;

    public GenDevice()
    {
    }

    /** Opens a session to the DevID's agent; a timeout or retry count of 0 means 2000 ms, 2. */
    public void open(DevID devId) throws IOException
    {
        close();
        int timeout = devId.getSnmpTimeout() == 0 ? 2000 : devId.getSnmpTimeout();
        int retries = devId.getSnmpRetry() == 0 ? 2 : devId.getSnmpRetry();
        m_ftarget = new Target(devId.getAddress(), devId.getSnmpReadCommunityName(),
            devId.getSnmpWriteCommunityName(), timeout, retries);
        m_snmp = new Snmp();
        m_opened = true;
    }

    public void close()
    {
        if (m_snmp != null)
            m_snmp.close();
        m_snmp = null;
        m_opened = false;
    }

    public void setOpened(boolean opened)
    {
        m_opened = opened;
    }

    /** GETs one object on the open session; throws IOException when it cannot be read. */
    public String getString(String oid) throws IOException
    {
        Msg req = m_snmp.createMsg(m_ftarget);
        req.getPdu().addOid(oid);
        Msg resp = m_snmp.get(m_ftarget, req);
        if (!resp.isOk())
            throw new IOException(resp.getErrString());
        return resp.getPdu().getVal(0).asString();
    }

    /** Reads sysObjectID.0, opening a session first when none is open. */
    public String getSysObjId(DevID devId) throws IOException
    {
        if (m_snmp == null)
            open(devId);
        return getString(OID_sysObjectID);
    }
}
