/*
 * Sends GET, SET and GETNEXT requests over one SNMP4J session, which starts listening on UDP when
 * constructed and is closed by the caller. Each call copies the varbinds of a Msg's Pdu into a
 * fresh SNMP4J PDU, sends it with the target's read or write community, and wraps the answer as a
 * Msg. walk repeats GETNEXT from the previous answer's OIDs and collects each answer as a row of a
 * WalkTable.
 */
package com.procurve.netmgmt.core.fsnmp;

import org.snmp4j.PDU;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import java.io.IOException;
import java.util.List;

/**
 * An SNMP v2c session over UDP: GET and walk with the target's read community, SET with its
 * write community. Error responses and timeouts come back in the response Msg; only a transport
 * failure throws. walk answers null on a timeout.
 */
public class Snmp
{
    private org.snmp4j.Snmp m_session;

    public Snmp() throws IOException
    {
        m_session = new org.snmp4j.Snmp(new DefaultUdpTransportMapping());
        m_session.listen();
    }

    public void close()
    {
        try
        {
            // An IOException while closing is dropped, so close never throws.
            m_session.close();
        }
        catch (IOException e)
        {
        }
    }

    public Msg createMsg(Target target)
    {
        return new Msg(new Pdu());
    }

    public Msg get(Target target, Msg req) throws IOException
    {
        return send(target, req.getPdu().getVBs(), PDU.GET, false);
    }

    public Msg set(Target target, Msg req) throws IOException
    {
        return send(target, req.getPdu().getVBs(), PDU.SET, true);
    }

    /**
     * Walks the request's columns side by side with GETNEXT until the first column leaves its
     * subtree.
     */
    public WalkTable walk(Target target, Msg req) throws IOException
    {
        List<VariableBinding> columns = req.getPdu().getVBs();
        WalkTable table = new WalkTable();
        if (columns.isEmpty())
        {
            table.setEndMsg(new Msg(new Pdu()));
            return table;
        }
        OID first = columns.get(0).getOid();
        VariableBinding[] next = columns.toArray(new VariableBinding[0]);
        while (true)
        {
            Msg resp = send(target, java.util.Arrays.asList(next), PDU.GETNEXT, false);
            if (resp.getMsgErr() == Msg.MSG_TIMEOUT)
                return null;
            List<VariableBinding> vbs = resp.getPdu().getVBs();
            // An error status or an answer of the wrong length ends the walk, and that response is
            // kept as the end message so callers can read its error.
            if (resp.getMsgErr() == Msg.MSG_ERR_STATUS || vbs.size() != next.length)
            {
                table.setEndMsg(resp);
                return table;
            }
            VariableBinding lead = vbs.get(0);
            // The walk ends with an empty end message when the first column returns an exception,
            // leaves its subtree, or returns the column OID itself. For example, walking 1.3.6
            // stops at 1.3.7. Only the first column is checked, so the other columns may run past
            // their own subtrees in the last rows.
            if (lead.isException() || !lead.getOid().startsWith(first) || lead.getOid().size() == first.size())
            {
                table.setEndMsg(new Msg(new Pdu()));
                return table;
            }
            // Each answer becomes both a stored row and the starting OIDs of the next GETNEXT.
            next = vbs.toArray(new VariableBinding[0]);
            table.addRow(next);
        }
    }

    private Msg send(Target target, List<VariableBinding> vbs, int type, boolean write) throws IOException
    {
        PDU pdu = new PDU();
        pdu.setType(type);
        for (VariableBinding vb : vbs)
            pdu.add(type == PDU.SET ? vb : new VariableBinding(vb.getOid()));
        ResponseEvent<?> event = m_session.send(pdu, target.toCommunityTarget(write));
        // A null event or response is how SNMP4J reports that nothing arrived within the target's
        // timeout and retries.
        if (event == null || event.getResponse() == null)
            return Msg.timedOut();
        return Msg.response(event.getResponse());
    }
}
