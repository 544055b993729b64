// Stand-in for the zDefend threat SDK (not served by any registry): which log to read.
package com.prinevia.api.v5;

public enum ZLogType { ZLOG_NORMAL, ZLOG_VPN, ZLOG_ALL }
