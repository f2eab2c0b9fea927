package com.procurve.netmgmt.core.fsnmp;

import org.snmp4j.CommunityTarget;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;

import java.net.InetAddress;

/**
 * An SNMP v2c agent: its address (UDP port 161), read and write communities, timeout in
 * milliseconds and retry count.
 */
public class Target
{
    private InetAddress m_address;
    private String m_readCommName;
    private String m_writeCommName;
    private int m_timeout;
    private int m_retries;

    public Target(InetAddress address, String readCommName, String writeCommName, int timeout, int retries)
    {
        m_address = address;
        m_readCommName = readCommName;
        m_writeCommName = writeCommName;
        m_timeout = timeout;
        m_retries = retries;
    }

    public String getHost()
    {
        return m_address.getHostAddress();
    }

    public String getWriteCommName()
    {
        return m_writeCommName;
    }

    /** The SNMP4J target for a read (read community) or a write (write community). */
    CommunityTarget<UdpAddress> toCommunityTarget(boolean write)
    {
        CommunityTarget<UdpAddress> target = new CommunityTarget<>(new UdpAddress(m_address, SnmpConstants.DEFAULT_COMMAND_RESPONDER_PORT),
            new OctetString(write ? m_writeCommName : m_readCommName));
        target.setVersion(SnmpConstants.version2c);
        target.setTimeout(m_timeout);
        target.setRetries(m_retries);
        return target;
    }
}
