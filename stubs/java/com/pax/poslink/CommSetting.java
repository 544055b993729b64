// Stand-in for PAX POSLink (not served by any registry): the connection settings of a link.
package com.pax.poslink;

public class CommSetting {
    String Type;
    String TimeOut;
    String DestIP;
    String DestPort;
    String MacAddr;
    boolean EnableProxy;

    public void setType(String type) { Type = type; }

    public void setTimeOut(String timeOut) { TimeOut = timeOut; }

    public void setDestIP(String destIP) { DestIP = destIP; }

    public void setDestPort(String destPort) { DestPort = destPort; }

    public void setMacAddr(String macAddr) { MacAddr = macAddr; }

    public void setEnableProxy(boolean enableProxy) { EnableProxy = enableProxy; }

    String describe() {
        String address = DestIP != null ? DestIP + ":" + DestPort : MacAddr;
        return Type + (address != null ? " " + address : "") + (EnableProxy ? " via proxy" : "");
    }
}
