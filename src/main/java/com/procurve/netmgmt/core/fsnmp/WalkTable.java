package com.procurve.netmgmt.core.fsnmp;

import org.snmp4j.smi.VariableBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a walk: row i holds the i-th instance reached in each column, the columns in the
 * order of the request's OIDs. The end message tells how the walk ended.
 */
public class WalkTable
{
    private List<VariableBinding[]> m_rows = new ArrayList<>();
    private Msg m_endMsg;

    void addRow(VariableBinding[] row)
    {
        m_rows.add(row);
    }

    void setEndMsg(Msg endMsg)
    {
        m_endMsg = endMsg;
    }

    public Msg getEndMsg()
    {
        return m_endMsg;
    }

    public int getNumRows()
    {
        return m_rows.size();
    }

    public int getNumMsgs()
    {
        return m_rows.size();
    }

    public AsnObj getVal(int row, int col)
    {
        return new AsnObj(m_rows.get(row)[col].getVariable());
    }

    public AsnObj getOid(int row, int col)
    {
        return new AsnObj(m_rows.get(row)[col].getOid());
    }

    public String toStringColRow()
    {
        StringBuilder sb = new StringBuilder();
        for (VariableBinding[] row : m_rows)
        {
            for (VariableBinding vb : row)
                sb.append(vb).append("  ");
            sb.append('\n');
        }
        return sb.toString();
    }
}
