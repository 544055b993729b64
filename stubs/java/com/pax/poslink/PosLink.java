// Stand-in for PAX POSLink (not served by any registry): a link that sends its request over TCP to the terminal at the
// CommSetting's DestIP:DestPort (the terminal stand-in terminaldevice.PaxTerminal) in a plain line format of this
// stand-in pair: "KIND name=value&..." (URL-encoded; KIND is PAYMENT, MANAGE, BATCH or REPORT; int fields go as the
// names their Parse* methods know), answered by one line "name=value&..." that fills the matching response. Other
// connection types reach no terminal: their transactions end in a connect error.
package com.pax.poslink;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class PosLink {
    private static final int CONNECT_TIMEOUT_MS = 5000;

    public PaymentRequest PaymentRequest;
    public PaymentResponse PaymentResponse;
    public ManageRequest ManageRequest;
    public ManageResponse ManageResponse;
    public BatchRequest BatchRequest;
    public BatchResponse BatchResponse;
    public ReportRequest ReportRequest;
    public ReportResponse ReportResponse;
    public String appDataFolder;

    private CommSetting mCommSetting;
    private volatile Socket mSocket;

    public PosLink(Context context) {
    }

    public void SetCommSetting(CommSetting commSetting) {
        mCommSetting = commSetting;
    }

    /** Sends the request that is set and fills its response; OK once the terminal has answered. */
    public ProcessTransResult ProcessTrans() {
        String target = mCommSetting == null ? "no connection settings" : mCommSetting.describe();
        if (mCommSetting == null || !"TCP".equals(mCommSetting.Type) || mCommSetting.DestIP == null) {
            return new ProcessTransResult(ProcessTransResult.ProcessTransResultCode.ERROR, "CONNECT ERROR (" + target + ")");
        }
        String kind = PaymentRequest != null ? "PAYMENT" : ManageRequest != null ? "MANAGE" : BatchRequest != null ? "BATCH" : "REPORT";
        Object request = PaymentRequest != null ? PaymentRequest : ManageRequest != null ? ManageRequest : BatchRequest != null ? BatchRequest : ReportRequest;
        if (request == null) {
            return new ProcessTransResult(ProcessTransResult.ProcessTransResultCode.ERROR, "NO REQUEST");
        }
        try (Socket socket = new Socket()) {
            mSocket = socket;
            socket.connect(new InetSocketAddress(mCommSetting.DestIP, Integer.parseInt(mCommSetting.DestPort)), CONNECT_TIMEOUT_MS);
            int timeout = mCommSetting.TimeOut == null ? 0 : Integer.parseInt(mCommSetting.TimeOut);
            socket.setSoTimeout(Math.max(timeout, 0));
            OutputStream out = socket.getOutputStream();
            out.write((kind + " " + encode(request) + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            String answer = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
            if (answer == null) {
                return new ProcessTransResult(ProcessTransResult.ProcessTransResultCode.ERROR, "RECV ACK ERROR (" + target + ")");
            }
            if (PaymentRequest != null) {
                PaymentResponse = decode(answer, new PaymentResponse());
            } else if (ManageRequest != null) {
                ManageResponse = decode(answer, new ManageResponse());
            } else if (BatchRequest != null) {
                BatchResponse = decode(answer, new BatchResponse());
            } else {
                ReportResponse = decode(answer, new ReportResponse());
            }
            return new ProcessTransResult(ProcessTransResult.ProcessTransResultCode.OK, "OK");
        } catch (SocketTimeoutException e) {
            return new ProcessTransResult(ProcessTransResult.ProcessTransResultCode.TimeOut, "TIMEOUT (" + target + ")");
        } catch (IOException | RuntimeException e) {
            return new ProcessTransResult(ProcessTransResult.ProcessTransResultCode.ERROR, "CONNECT ERROR (" + target + "): " + e.getMessage());
        } finally {
            mSocket = null;
        }
    }

    /** Drops the connection of a transaction in progress; its ProcessTrans then ends in an error. */
    public void CancelTrans() {
        Socket socket = mSocket;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String encode(Object request) {
        StringBuilder line = new StringBuilder();
        for (Field field : request.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object value = field.get(request);
                String text = field.getType() == int.class
                        ? TransCodes.name(request.getClass(), field.getName(), (Integer) value) : (String) value;
                if (text == null || text.isEmpty()) {
                    continue;
                }
                line.append(line.length() > 0 ? "&" : "").append(field.getName()).append('=')
                        .append(URLEncoder.encode(text, StandardCharsets.UTF_8));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return line.toString();
    }

    /** Sets the response's fields named in the answer; names the response does not hold are left out. */
    private static <T> T decode(String answer, T response) {
        for (String pair : answer.split("&")) {
            int equals = pair.indexOf('=');
            if (equals <= 0) {
                continue;
            }
            try {
                Field field = response.getClass().getField(pair.substring(0, equals));
                field.set(response, URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            } catch (NoSuchFieldException | IllegalAccessException ignored) {
            }
        }
        return response;
    }
}
