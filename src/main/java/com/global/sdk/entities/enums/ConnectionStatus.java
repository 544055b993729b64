/*
 * Connection states, each with a fixed int code; a static map filled once at class load turns a
 * code back into its constant.
 */
package com.global.sdk.entities.enums;

import java.util.HashMap;
import java.util.Map;

public enum ConnectionStatus
{
    DISCONNECTED(0),
    LISTENING(1),
    CONNECTED(2),
    ACK_TIMEOUT(3),
    DATA_TIMEOUT(4),
    TERMINAL_STATUS_TIMEOUT(5)
    ;
    private static final Map map = new HashMap();
    private final int code;
    
    private ConnectionStatus(int code)
    {
        this.code = code;
    }
    
    static 
    {
        for (ConnectionStatus s : ConnectionStatus.values()) 
        {
            map.put(s.code, s);
        }
    }

    /**
     * A code outside 0–5 has no entry in the map, so this returns null.
     */
    public static ConnectionStatus getEnumName(int code)
    {
        return (ConnectionStatus) map.get(code);
    }
    
    public int getValue()
    {
        return code;
    }
}
