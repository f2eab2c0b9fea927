package com.procurve.netmgmt.core.fsnmp;

import org.snmp4j.smi.VariableBinding;

/**
 * An SNMP request or response: its Pdu and, on a response, how it went. getMsgErr() is 0 when
 * fine, 4 on a timeout, 8 when a varbind holds an exception, 2 when the agent answered with an
 * error status.
 */
public class Msg
{
    public static final int MSG_OK = 0;
    public static final int MSG_ERR_STATUS = 2;
    public static final int MSG_TIMEOUT = 4;
    public static final int MSG_VARBIND_ERR = 8;

    private Pdu m_pdu;
    private int m_msgErr = MSG_OK;
    private int m_varBindErr = 0;
    private int m_varBindErrIndex = 0;

    Msg(Pdu pdu)
    {
        m_pdu = pdu;
    }

    /** A response to a request that got no answer. */
    static Msg timedOut()
    {
        Msg msg = new Msg(new Pdu());
        msg.m_msgErr = MSG_TIMEOUT;
        return msg;
    }

    /** A response built from what the agent answered. */
    static Msg response(org.snmp4j.PDU answer)
    {
        Pdu pdu = new Pdu();
        pdu.getVBs().addAll(answer.getVariableBindings());
        pdu.setError(answer.getErrorStatus(), answer.getErrorIndex());
        Msg msg = new Msg(pdu);
        if (answer.getErrorStatus() != 0)
            msg.m_msgErr = MSG_ERR_STATUS;
        else
        {
            for (int i = 0; i < pdu.getVBs().size() && msg.m_msgErr == MSG_OK; i++)
            {
                VariableBinding vb = pdu.getVBs().get(i);
                if (vb.isException())
                {
                    msg.m_msgErr = MSG_VARBIND_ERR;
                    msg.m_varBindErr = (byte) vb.getSyntax();
                    msg.m_varBindErrIndex = i + 1;
                }
            }
        }
        return msg;
    }

    public Pdu getPdu()
    {
        return m_pdu;
    }

    public boolean isOk()
    {
        return m_msgErr == MSG_OK;
    }

    public int getMsgErr()
    {
        return m_msgErr;
    }

    /** The varbind exception's tag as a signed byte: -128 noSuchObject, -127 noSuchInstance. */
    public int getVarBindErr()
    {
        return m_varBindErr;
    }

    public String getVarBindErrName()
    {
        switch (m_varBindErr)
        {
            case -128: return "NO_SUCH_OBJECT";
            case -127: return "NO_SUCH_INSTANCE";
            case -126: return "END_OF_MIB_VIEW";
            default:   return "VARBIND_OK";
        }
    }

    public String getErrString()
    {
        switch (m_msgErr)
        {
            case MSG_OK:
                return "OK";
            case MSG_TIMEOUT:
                return "Timed out index: 0, no response from the agent";
            case MSG_VARBIND_ERR:
                return "No such name error index " + m_varBindErrIndex;
            default:
                if (m_pdu.getErrStatus() == org.snmp4j.PDU.noSuchName)
                    return "No such name error index " + m_pdu.getErrIndex();
                if (m_pdu.getErrStatus() == org.snmp4j.PDU.badValue)
                    return "Bad Value error index " + m_pdu.getErrIndex();
                return org.snmp4j.PDU.toErrorStatusText(m_pdu.getErrStatus())
                    + " error index: " + m_pdu.getErrIndex();
        }
    }

    public void clearSeqItems()
    {
        m_pdu.clearVBs();
    }

    public int getNumSeqItems()
    {
        return m_pdu.getNumVBs();
    }
}
