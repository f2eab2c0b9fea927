/*
 * Holds the ordered SNMP4J varbinds of a request, plus the error status and index copied from a
 * response. Callers add OIDs (with a Null value, for reads) or OID/value pairs. Snmp reads the
 * list through getVBs, and Msg fills in the error fields. getVal and getOid wrap the stored value
 * or OID in a new AsnObj.
 */
package com.procurve.netmgmt.core.fsnmp;

import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * The varbinds of a request or response, with the response's error status and index.
 */
public class Pdu
{
    private List<VariableBinding> m_vbs = new ArrayList<>();
    private int m_errStatus = 0;
    private int m_errIndex = 0;

    /** Accepts "1.3.6", ".1.3.6" and "1.3.6." alike. */
    static OID toOid(String oid)
    {
        // Only one leading dot and one trailing dot are removed, so "..1.3" still keeps a dot when
        // it reaches the OID constructor.
        String s = oid.trim();
        if (s.startsWith("."))
            s = s.substring(1);
        if (s.endsWith("."))
            s = s.substring(0, s.length() - 1);
        return new OID(s);
    }

    public void addOid(String oid)
    {
        // A read needs no value, and Snmp.send strips values from anything but a SET anyway.
        m_vbs.add(new VariableBinding(toOid(oid), new Null()));
    }

    public void addVB(String oid, AsnObj value)
    {
        m_vbs.add(new VariableBinding(toOid(oid), value.getVariable()));
    }

    public void addVB(String oid, int value)
    {
        addVB(oid, new AsnObj(value));
    }

    public void addVB(String oid, byte[] value)
    {
        addVB(oid, new AsnObj(value));
    }

    public void clearVBs()
    {
        m_vbs.clear();
    }

    public int getNumVBs()
    {
        return m_vbs.size();
    }

    public AsnObj getVal(int i)
    {
        return new AsnObj(m_vbs.get(i).getVariable());
    }

    public AsnObj getOid(int i)
    {
        return new AsnObj(m_vbs.get(i).getOid());
    }

    public Object getVB(int i)
    {
        return m_vbs.get(i);
    }

    public int getErrStatus()
    {
        return m_errStatus;
    }

    public int getErrIndex()
    {
        return m_errIndex;
    }

    List<VariableBinding> getVBs()
    {
        return m_vbs;
    }

    void setError(int errStatus, int errIndex)
    {
        m_errStatus = errStatus;
        m_errIndex = errIndex;
    }
}
