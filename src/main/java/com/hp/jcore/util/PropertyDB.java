/*
 * Stores booleans and integers in one map under the joined string section + "/" + key, a null
 * section joining as "null"; setting a pair again replaces its value.
 */
package com.hp.jcore.util;

import java.util.HashMap;

/**
 * Named store of typed properties, keyed by section and key (a null section is allowed).
 */
public class PropertyDB
{
    private String m_name;
    private HashMap m_values = new HashMap();

    public PropertyDB(String name)
    {
        m_name = name;
    }

    public void setBoolean(String section, String key, boolean value)
    {
        m_values.put(section + "/" + key, Boolean.valueOf(value));
    }

    public void setInteger(String section, String key, int value)
    {
        m_values.put(section + "/" + key, Integer.valueOf(value));
    }

    public boolean getBoolean(String section, String key)
    {
        return Boolean.TRUE.equals(m_values.get(section + "/" + key));
    }

    public int getInteger(String section, String key)
    {
        Object value = m_values.get(section + "/" + key);
        // A pair never set reads as 0 here and as false in getBoolean.
        return value == null ? 0 : ((Integer) value).intValue();
    }
}
