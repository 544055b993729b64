// Stand-in for the Nucleus terminal SDK's message framing (not in the tree, not served): wraps JSON in STX LF ... LF ETX LF packets, the form NucleusSocket reads back.
package com.global.sdk.utilities;

import com.global.sdk.abstractions.IDeviceMessage;
import com.global.sdk.builders.TerminalTransactionBuilder;
import com.global.sdk.entities.enums.ControlCodes;
import com.global.sdk.substructures.DeviceMessage;
import com.global.sdk.utilities.exceptions.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class TerminalUtilities {
    /** Set by withStxValue when a raw command is already framed, so buildRequest sends it as it is. */
    private static boolean _framed;

    public static <T extends TerminalTransactionBuilder<?>> IDeviceMessage buildRequest(T builder) throws ApiException {
        _framed = false;
        String request = Serialize.parse(builder);
        return _framed ? new DeviceMessage(request.getBytes(StandardCharsets.UTF_8)) : compileRequest(request);
    }

    public static void withStxValue(String command) {
        _framed = command.indexOf(ControlCodes.STX.getByte()) >= 0;
    }

    public static IDeviceMessage compileRequest(String json) {
        MessageWriter packet = new MessageWriter();
        packet.add(ControlCodes.STX.getByte());
        packet.add(ControlCodes.LF.getByte());
        packet.add(json.getBytes(StandardCharsets.UTF_8));
        packet.add(ControlCodes.LF.getByte());
        packet.add(ControlCodes.ETX.getByte());
        packet.add(ControlCodes.LF.getByte());
        return new DeviceMessage(packet.toByteArray());
    }

    public static IDeviceMessage buildConstantMessage(String message) {
        return compileRequest("{\"message\":" + JSONObject.quote(message) + "}");
    }

    /** A failed reply in the form Deserialize reads: not successful, with the code and message. */
    public static byte[] buildErrorResponse(String errorCode, String errorMessage) {
        try {
            JSONObject data = new JSONObject()
                    .put("errorCode", errorCode)
                    .put("errorMessage", errorMessage)
                    .put("isSuccess", false);
            return compileRequest(new JSONObject().put("message", "MSG").put("data", data).toString()).getSendBuffer();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The terminal maker's password generator is not known here: no generated password, so the stored one is sent. */
    public static String getMegaPwd(String vendorId, String appName, String appVersion) {
        return null;
    }
}
