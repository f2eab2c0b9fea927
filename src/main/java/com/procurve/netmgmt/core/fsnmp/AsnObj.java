/*
 * Wraps one SNMP4J Variable so callers can build a value from Java types and read it back as an
 * int, long, text, IP address, raw bytes or OID parts. Constructors and both set methods replace
 * the wrapped Variable. Each reader checks its runtime class to pick a conversion. Pdu and
 * WalkTable hand out fresh instances over a varbind's value or OID through the package-private
 * constructor.
 */
package com.procurve.netmgmt.core.fsnmp;

import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * One ASN.1 value of a varbind (or the OID of a cell), over an SNMP4J Variable.
 */
public class AsnObj
{
    /**
     * GAUGE is checked by both set methods and by the (byte, long) constructor, while IPADDRESS is
     * checked only by set(byte, String); any other byte takes the default branch.
     */
    public static final byte IPADDRESS = 64;
    public static final byte GAUGE = 66;

    private Variable m_var;

    public AsnObj()
    {
        m_var = new Null();
    }

    public AsnObj(int value)
    {
        m_var = new Integer32(value);
    }

    public AsnObj(String value)
    {
        m_var = new OctetString(value.getBytes(StandardCharsets.ISO_8859_1));
    }

    public AsnObj(byte[] value)
    {
        m_var = new OctetString(value);
    }

    public AsnObj(byte type, long value)
    {
        // Any type but GAUGE truncates value to a signed 32-bit Integer32, while (GAUGE,
        // 4294967295L) keeps the full unsigned value.
        m_var = type == GAUGE ? new Gauge32(value) : new Integer32((int) value);
    }

    AsnObj(Variable var)
    {
        m_var = var;
    }

    Variable getVariable()
    {
        return m_var;
    }

    /** Type 64 takes a dotted IP address, 66 a Gauge32 in decimal; any other an OCTET STRING. */
    public void set(byte type, String value)
    {
        if (type == IPADDRESS)
            m_var = new IpAddress(value);
        else if (type == GAUGE)
            m_var = new Gauge32(Long.parseLong(value.trim()));
        else
            m_var = new OctetString(value.getBytes(StandardCharsets.ISO_8859_1));
    }

    public void set(byte type, int value)
    {
        m_var = type == GAUGE ? new Gauge32(value & 0xffffffffL) : new Integer32(value);
    }

    public int asInt()
    {
        // Narrows asLong, so a Gauge32 above 2147483647 wraps round, e.g. 4294967295 comes back as
        // -1.
        return (int) asLong();
    }

    public long asLong()
    {
        // Integer32 gives its signed value, and UnsignedInteger32 (Gauge32 included) its unsigned
        // one; every other type is left to Variable.toLong.
        if (m_var instanceof Integer32)
            return ((Integer32) m_var).getValue();
        if (m_var instanceof UnsignedInteger32)
            return ((UnsignedInteger32) m_var).getValue();
        return m_var.toLong();
    }

    /** OCTET STRING: one char per byte; OID: dotted with a leading dot; others their text. */
    public String asString()
    {
        if (m_var instanceof OctetString)
            return new String(((OctetString) m_var).getValue(), StandardCharsets.ISO_8859_1);
        if (m_var instanceof OID)
            return asOidString();
        return m_var.toString();
    }

    public String asIpString()
    {
        if (m_var instanceof IpAddress)
            return ((IpAddress) m_var).getInetAddress().getHostAddress();
        byte[] b = asBytes();
        return (b[0] & 0xff) + "." + (b[1] & 0xff) + "." + (b[2] & 0xff) + "." + (b[3] & 0xff);
    }

    public String asOidString()
    {
        return "." + (m_var instanceof OID ? ((OID) m_var).toDottedString() : m_var.toString());
    }

    public byte[] asBytes()
    {
        if (m_var instanceof OctetString)
            return ((OctetString) m_var).getValue();
        if (m_var instanceof IpAddress)
            return ((IpAddress) m_var).getInetAddress().getAddress();
        return asString().getBytes(StandardCharsets.ISO_8859_1);
    }

    public String stringValue()
    {
        if (m_var instanceof OctetString && !((OctetString) m_var).isPrintable())
            return ((OctetString) m_var).toHexString();
        return m_var instanceof OID ? asOidString() : asString();
    }

    /** The sub-identifiers of an OID, each a Long. */
    public ArrayList asOidList()
    {
        ArrayList list = new ArrayList();
        // SNMP4J keeps sub-identifiers in a signed int array, so the mask restores the unsigned
        // value (4294967295 rather than -1). The cast throws ClassCastException when the value is
        // not an OID.
        for (int subId : ((OID) m_var).getValue())
            list.add(Long.valueOf(subId & 0xffffffffL));
        return list;
    }

    public String toString()
    {
        return stringValue();
    }
}
