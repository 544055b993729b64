/*
 * Message codes with fixed int values grouped by tens (11–13, 21, 31–32); getEnumName maps a value
 * back to its constant through a map filled at class load.
 */
package com.global.sdk.entities.enums;

import java.util.HashMap;
import java.util.Map;

public enum MessageCode
{
	ACK(11),
	NAK(12),
	TO(13),
	RESPONSE(21),
	READY(31),
	BUSY(32)
	;

	private static final Map map = new HashMap();
	private final int code;

	private MessageCode(int code)
	{
		this.code = code;
	}
	
	static 
	{
	    for (MessageCode message : MessageCode.values()) 
	    {
	        map.put(message.code, message);
	    }
	}

	/**
	 * A value that is not listed, such as 14, returns null.
	 */
	public static MessageCode getEnumName(int code)
	{
	    return (MessageCode) map.get(code);
	}
	
	public int getValue()
	{
		return code;
	}
	
}
