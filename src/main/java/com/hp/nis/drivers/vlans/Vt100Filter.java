package com.hp.nis.drivers.vlans;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

/**
 * Reads the text of a terminal session, dropping VT100 escape sequences and telnet negotiation
 * bytes, until one of the awaited patterns shows.
 */
public class Vt100Filter
{
    private static final int POLL_MS = 20;
    private static final int ESC = 0x1b;
    private static final int IAC = 255;
    private static final int SB = 250;
    private static final int SE = 240;

    // where the last byte left the filter: plain text, or inside a sequence to drop
    private static final int TEXT = 0;
    private static final int ESCAPE = 1;
    private static final int CSI = 2;
    private static final int CHARSET = 3;
    private static final int COMMAND = 4;
    private static final int OPTION = 5;
    private static final int SUBOPTION = 6;
    private static final int SUBOPTION_IAC = 7;

    private int m_state = TEXT;

    public Vt100Filter()
    {
    }

    /**
     * Returns the text read by this call as soon as one of terms is found in it, having also taken
     * what had already arrived; null when nothing matched within timeoutMs, a wait that each
     * arrival of data stretches to at least timeout2Ms from then, or when there is no stream. The
     * prompt is not used.
     */
    public String filterStream(InputStream in, int timeoutMs, Pattern[] terms, String prompt, int timeout2Ms)
    {
        if (in == null)
            return null;
        StringBuilder text = new StringBuilder();
        byte[] buffer = new byte[4096];
        long deadline = System.currentTimeMillis() + timeoutMs;
        try
        {
            while (System.currentTimeMillis() < deadline)
            {
                int available = in.available();
                if (available <= 0)
                {
                    Thread.sleep(POLL_MS);
                    continue;
                }
                int n = in.read(buffer, 0, Math.min(available, buffer.length));
                for (int i = 0; i < n; i++)
                    filter(buffer[i] & 0xFF, text);
                deadline = Math.max(deadline, System.currentTimeMillis() + timeout2Ms);
                for (int i = 0; i < terms.length; i++)
                {
                    if (terms[i].matcher(text).find())
                        return text.toString();
                }
            }
        }
        catch (IOException e)
        {
            return null;
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
            return null;
        }
        return null;
    }

    private void filter(int b, StringBuilder text)
    {
        switch (m_state)
        {
            case ESCAPE:
                // ESC [ starts a control sequence, ESC ( and ESC ) choose a character set
                m_state = b == '[' ? CSI : (b == '(' || b == ')') ? CHARSET : TEXT;
                break;
            case CSI:
                if (b >= 0x40 && b <= 0x7E)
                    m_state = TEXT;
                break;
            case CHARSET:
                m_state = TEXT;
                break;
            case COMMAND:
                if (b == IAC)
                {
                    text.append((char) b);
                    m_state = TEXT;
                }
                else
                    m_state = b == SB ? SUBOPTION : b >= 251 ? OPTION : TEXT;
                break;
            case OPTION:
                m_state = TEXT;
                break;
            case SUBOPTION:
                if (b == IAC)
                    m_state = SUBOPTION_IAC;
                break;
            case SUBOPTION_IAC:
                m_state = b == SE ? TEXT : SUBOPTION;
                break;
            default:
                if (b == ESC)
                    m_state = ESCAPE;
                else if (b == IAC)
                    m_state = COMMAND;
                else if (b != 0)
                    text.append((char) b);
                break;
        }
    }
}
