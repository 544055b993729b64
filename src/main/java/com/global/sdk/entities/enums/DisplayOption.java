/*
 * Says whether the screen stays as it is (0) or returns to idle (1) after a command is processed.
 * It also maps a value back to its constant and lists the constant names.
 */
package com.global.sdk.entities.enums;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen Display after Command is processed
 */
public enum DisplayOption {
    NoScreenChange(0),
    ReturnToIdle(1);

    private static final Map<Integer,DisplayOption> _map = new HashMap<Integer, DisplayOption>();
    private final Integer _option;

    private DisplayOption(Integer option)
    {
        _option = option;
    }

    static
    {
        for (DisplayOption v : DisplayOption.values()) 
        {
            _map.put(v._option, v);
        }
    }

    /**
     * A null or unknown option, such as 2, returns null.
     */
    public static DisplayOption getName(Integer option)
    {
        return _map.get(option);
    }

    public Integer getValue()
    {
        return _option;
    }

    public static String[] names()
    {
        // Arrays.toString gives "[NoScreenChange, ReturnToIdle]". The regex removes the first and
        // last characters (the brackets), and splitting on ", " leaves the two names.
        return Arrays.toString(DisplayOption.values()).replaceAll("^.|.$", "").split(", ");
    }
}
