package com.global.sdk.terminals;

import com.global.sdk.abstractions.IDeviceCommInterface;
import com.global.sdk.abstractions.IDeviceMessage;
import com.global.sdk.abstractions.ITerminalConfiguration;
import com.global.sdk.entities.enums.ConnectionStatus;
import com.global.sdk.entities.enums.ControlCodes;
import com.global.sdk.entities.enums.MessageCode;
import com.global.sdk.utilities.MessageWriter;
import com.global.sdk.utilities.TerminalUtilities;
import com.global.sdk.utilities.exceptions.ApiException;
import com.global.sdk.utilities.exceptions.ConfigurationException;
import com.global.sdk.utilities.logging.NucleusLogger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * NucleusSocket class to handle socket communication with the terminal.
 */

public class NucleusSocket implements IDeviceCommInterface {
    private ConnectionStatus _connectionStatus;

    private volatile boolean _exit;
    private final ITerminalConfiguration _configuration;
    private DataInputStream _in;
    private DataOutputStream _out;
    private byte[] _buffer;
    private Socket _socket;
    private MessageWriter _data;
    private boolean _isTransactionValid;
    private Integer _timeout;
    private volatile String _lastErrorMsg;
    private int _msgCode;
    private String _msgCallback;
    private String _response;
    private IDeviceMessage _message;

    private volatile byte[] _terminalResponse;

    /**
     * Socket Controller
     *
     * @param config Terminal Configuration
     * @throws ConfigurationException ConfigurationException
     */
    public NucleusSocket(ITerminalConfiguration config) throws ConfigurationException {
        _configuration = config;
        connect();
    }

    /**
     * Connect to the terminal.
     *
     * @throws ConfigurationException ConfigurationException
     */
    @Override
    public void connect() throws ConfigurationException {

        Integer port = null;
        if (_socket == null) {
            port = tryParse(_configuration.getPort());
            if (port == null) {
                throw new ConfigurationException("Invalid port number.");
            }
            if (_configuration.getIpAddress() == null) {
                throw new ConfigurationException("IP Address is null.");
            }

            try {
                if (NucleusEvents._onConnectionStatus != null){
                    NucleusEvents._onConnectionStatus.connectionStatus(
                            ConnectionStatus.LISTENING.getValue(),
                            ConnectionStatus.getEnumName(ConnectionStatus.LISTENING.getValue()).toString()
                    );
                }

                _socket = new Socket(_configuration.getIpAddress(), port);
                if (_socket.isConnected()) {
                    _in = new DataInputStream(_socket.getInputStream());
                    _out = new DataOutputStream(_socket.getOutputStream());
                    if (NucleusEvents._onConnectionStatus != null){
                        NucleusEvents._onConnectionStatus.connectionStatus(
                                ConnectionStatus.CONNECTED.getValue(),
                                ConnectionStatus.getEnumName(ConnectionStatus.CONNECTED.getValue()).toString()
                        );
                    }
                    _timeout = 0;
                    _socket.setSoTimeout(0);
                    _isTransactionValid = true;
                    _exit = false;
                    socketDataReceived();
                }
            } catch (Exception ex) {
                if (NucleusEvents._onConnectionStatus != null){
                    NucleusEvents._onConnectionStatus.connectionStatus(
                            ConnectionStatus.DISCONNECTED.getValue(),
                            ConnectionStatus.getEnumName(ConnectionStatus.DISCONNECTED.getValue()).toString()
                    );
                }
                throw new ConfigurationException(ex.getMessage());
            }
        }
    }

    /**
     * Disconnect the socket connection
     */
    @Override
    public void disconnect() {
        try {
            if (_socket != null && !_socket.isClosed()) {
                _socket.close();
                if (_in != null) {
                    _in.close();
                }

                if (_out != null) {
                    _out.close();
                }

                // Stops the thread that the data is listening
                _exit = true;

                // Set terminal response null
                _terminalResponse = null;
                if (NucleusEvents._onConnectionStatus != null){
                    NucleusEvents._onConnectionStatus.connectionStatus(
                            ConnectionStatus.DISCONNECTED.getValue(),
                            ConnectionStatus.getEnumName(ConnectionStatus.DISCONNECTED.getValue()).toString()
                    );
                }
            }
        } catch (Exception ex) {
        } finally {
            _socket = null;
            _in = null;
            _out = null;
        }
    }

    /**
     * Send the READY message
     *
     * @throws ConfigurationException
     */
    @Override
    public void sendReady() throws ConfigurationException {
        try {
            if (_socket.isConnected()) {
                _isTransactionValid = true;
                IDeviceMessage message = TerminalUtilities.buildConstantMessage("READY");
                byte[] messageToSend = message.getSendBuffer();
                _out.write(messageToSend, 0, messageToSend.length);
                if (NucleusEvents._onMessageSent != null) {
                    NucleusEvents._onMessageSent.messageSent(message.toString());
                }
            }
        } catch (Exception ex) {
            if (NucleusEvents._onConnectionStatus != null){
                NucleusEvents._onConnectionStatus.connectionStatus(
                        ConnectionStatus.DISCONNECTED.getValue(),
                        ConnectionStatus.getEnumName(ConnectionStatus.DISCONNECTED.getValue()).toString()
                );
            }
            throw new ConfigurationException(ex.getMessage());
        }
    }

    /**
     * Send message via socket
     *
     * @param message IDeviceMessage
     * @return Byte[] buffer
     * @throws ApiException ApiException
     */
    @Override
    public byte[] send(IDeviceMessage message) throws ApiException {
        try {
            if (_socket == null || !_socket.isConnected()) {
                throw new ConfigurationException("Socket is not connected to the terminal.");
            }
            // Variable initialization
            _terminalResponse = null;
            _lastErrorMsg = null;
            _isTransactionValid = true;
            // msg timeout convert to milliseconds
            _timeout = _configuration.getTimeout() * 1000;
            _socket.setSoTimeout(_timeout);
            _connectionStatus = ConnectionStatus.getEnumName(ConnectionStatus.ACK_TIMEOUT.getValue());
            byte[] messageToSend = message.getSendBuffer();
            _out.write(messageToSend, 0, messageToSend.length);
            if (NucleusEvents._onMessageSent != null) {
                NucleusEvents._onMessageSent.messageSent(message.toString());
            }

            while (_lastErrorMsg == null) {
                Thread.sleep(100);
                byte[] terminalResponse = _terminalResponse;
                if (terminalResponse != null) {
                    return terminalResponse;
                }
            }
            throw new ApiException(_lastErrorMsg);

        } catch (Exception ex) {
            throw new ApiException(ex.getMessage());
        }
    }

    /**
     * Thread that is listening to the terminal responses
     */
    private void socketDataReceived() {
        new Thread() {
            public void run() {
                do {
                    try {
                        validateResponsePacket();
                        _buffer = _data.toByteArray();
                        if (_buffer.length > 0) {
                            System.out.println(new String(_buffer, StandardCharsets.UTF_8));
                            // Parse message type
                            String msgType = new JSONObject(new String(_buffer, StandardCharsets.UTF_8)).optString("message");
                            if (_isTransactionValid) {
                                NucleusLogger.addLog(NucleusLogger.logBuilder()
                                        .message(new String(_buffer).replace("<STX>", "\u0002").replace("<ETX>", "\u0003").replace("<LF>", "\r\n").replace("{", "{\r\n").replace("}", "\r\n}").replace(",", ",\r\n"))
                                        .category("Comms")
                                        .tag("Response | Terminal Messages")
                                );

                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                _msgCode = 0;
                                switch (msgType) {
                                    case "ACK":
                                        // extend timeout
                                        _timeout = _configuration.getDataTimeout() * 1000;
                                        _socket.setSoTimeout(_timeout);
                                        _msgCallback = "SDK Received: ACK message";
                                        _msgCode = MessageCode.ACK.getValue();
                                        _connectionStatus = ConnectionStatus.getEnumName(ConnectionStatus.DATA_TIMEOUT.getValue());
                                        break;
                                    case "NAK":
                                        // negative acknowledge
                                        _timeout = 0;
                                        _socket.setSoTimeout(_timeout);
                                        _msgCallback = "SDK Received: NAK message";
                                        _msgCode = MessageCode.NAK.getValue();
                                        break;
                                    case "MSG":
                                        // extend timeout
                                        _timeout = _configuration.getStatusTimeout() * 1000;
                                        _socket.setSoTimeout(_timeout);
                                        _connectionStatus = ConnectionStatus.getEnumName(ConnectionStatus.TERMINAL_STATUS_TIMEOUT.getValue());
                                        byte[] msgToSend = TerminalUtilities.buildConstantMessage("ACK").getSendBuffer();
                                        _out.write(msgToSend, 0, msgToSend.length);
                                        messageReceived(_buffer);
                                        _response = new JSONObject(new String(_buffer, StandardCharsets.UTF_8)).toString().replace("\\", "");
                                        String msg = String.format(
                                                "%s\n%s",
                                                "SDK Received: DATA message",
                                                "DATA: " + TerminalUtilities.compileRequest(_response).toString()
                                        );
                                        _msgCallback = msg;
                                        _msgCode = MessageCode.RESPONSE.getValue();

                                        break;
                                    case "BC":
                                        // reapply the current timeout
                                        _socket.setSoTimeout(_timeout);
                                        String dataString = new JSONObject(new String(_buffer, StandardCharsets.UTF_8)).optString("data");
                                        String response = new JSONObject(dataString).optString("response");
                                        // Calling back the data received
                                        if (NucleusEvents._onBroadcastMessage != null) {
                                            NucleusEvents._onBroadcastMessage.broadcastReceived(
                                                    response
                                            );
                                        }
                                        break;
                                    case "BUSY":
                                        // Set message timeout to 0
                                        _timeout = 0;
                                        _socket.setSoTimeout(_timeout);
                                        _isTransactionValid = false;
                                        byte[] buffer = TerminalUtilities.buildErrorResponse(String.valueOf(MessageCode.BUSY.getValue()), "BUSY");
                                        messageReceived(buffer);
                                        _msgCallback = "Terminal Status - Busy";
                                        _msgCode = MessageCode.BUSY.getValue();
                                        break;
                                    case "READY":
                                        // Set message timeout to 0
                                        _timeout = 0;
                                        _socket.setSoTimeout(_timeout);
                                        _response = new JSONObject(new String(_buffer, StandardCharsets.UTF_8)).toString();
                                        _message = TerminalUtilities.compileRequest(_response);
                                        _msgCallback = String.format(
                                                "%s\n%s",
                                                "SDK Received: READY message",
                                                "READY: " + _message.toString()
                                        );
                                        _msgCode = MessageCode.READY.getValue();
                                        break;
                                    case "TO":
                                        // Nothing to do here, this is being used for raising the confirmation and setting up
                                        // callback.
                                        _msgCode = MessageCode.TO.getValue();
                                        _msgCallback = "SDK Received: TIMEOUT message";
                                        break;
                                    default:
                                        throw new Exception("Message field value is unknown in API Response.");
                                }
                                if (NucleusEvents._onMessageReceived != null && !msgType.equals("BC")) {
                                    // Calling back the data received
                                    NucleusEvents._onMessageReceived.messageReceived(
                                            _msgCode,
                                            _msgCallback
                                    );
                                }
                                sleep(100);
                            }
                        }
                    } catch (Exception ex) {
                        _lastErrorMsg = ex.getMessage();
                        NucleusLogger.addLog(NucleusLogger.logBuilder().message("Line 189:" + _lastErrorMsg).tag("NucleusSocket").errorCode("ErrorCode: 1"));
                    }
                } while (!_exit);
            }
        }.start();
    }

    private Integer tryParse(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void validateResponsePacket() throws Exception {
        try {
            List<Byte> bytes = new ArrayList<>();
            _data = new MessageWriter();
            byte stx = ControlCodes.STX.getByte();
            byte etx = ControlCodes.ETX.getByte();
            byte lf = ControlCodes.LF.getByte();

            /*
            * Responses come in as a stream, so a single read may not hold the
            * whole response. Bytes are read until ETX and the byte following it,
            * so that the full response packet is collected before it is checked.
            */
            byte b;
            do {
                b = _in.readByte();
                bytes.add(b);
                if (b == etx) {
                    bytes.add(_in.readByte());
                }
            } while (b != etx);

            int arrLength = bytes.size();
            byte[] responsePacket = new byte[arrLength];
            for (int i = 0; i < arrLength; i++) {
                responsePacket[i] = bytes.get(i);
            }
            String data = new String(responsePacket, StandardCharsets.UTF_8);
            for (int i = 0; i < responsePacket.length; i++) {
                if (i < 2) {
                    if (responsePacket[i] != stx || responsePacket[i+1] != lf) {
                        throw new Exception("The bytes of the start response packet is not the expected bytes.");
                    }
                    i++;
                } else {
                    byte value = responsePacket[i];
                    // end of the response
                    if (value == etx) {
                        byte previous = responsePacket[i-1];
                        i++;
                        if ((responsePacket[i] & previous) != lf) {
                            throw new Exception("The bytes of the end response packet is not the expected bytes.");
                        }
                        return;
                    }

                    // ignore the line feeds
                    if (value != lf) {
                        // message response bytes
                        _data.add(value);
                    }
                }
            }

        } catch (SocketTimeoutException ex) {
            // Set message timeout to 0
            _timeout = 0;
            _socket.setSoTimeout(_timeout);
            _isTransactionValid = false;
            byte[] buffer = TerminalUtilities.buildErrorResponse(String.valueOf(_connectionStatus.getValue()), "Read time out");
            if (NucleusEvents._onConnectionStatus != null){
                NucleusEvents._onConnectionStatus.connectionStatus(
                        _connectionStatus.getValue(),
                        ConnectionStatus.getEnumName(_connectionStatus.getValue()).toString()
                );
            }
            // just checking if data response timeout doesn't give the masked response payload
            if (_terminalResponse == null) {
                messageReceived(buffer);
            }
            NucleusLogger.addLog(NucleusLogger.logBuilder().message("Line 321:" + ex.getMessage()).tag("NucleusSocket").errorCode("ErrorCode: 1"));
        } catch (IOException ex) {
            if (ex.getMessage() != null) {
                _lastErrorMsg = ex.getMessage();
            } else {
                _lastErrorMsg = ex.getClass().getCanonicalName() + " occured";
            }
            NucleusLogger.addLog(NucleusLogger.logBuilder().message(_lastErrorMsg).tag("NucleusSocket").errorCode("ErrorCode: 1"));
            disconnect();
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                _lastErrorMsg = ex.getMessage();
            } else {
                _lastErrorMsg = ex.getClass().getCanonicalName() + " occured";
            }
            NucleusLogger.addLog(NucleusLogger.logBuilder().message("Line 311:" + _lastErrorMsg).tag("NucleusSocket").errorCode("ErrorCode: 1"));
        }
    }

    private void messageReceived(byte[] data) {
        // clean up the response by removing all the control codes.
        MessageWriter cleanData = new MessageWriter();
        byte stx = ControlCodes.STX.getByte();
        byte etx = ControlCodes.ETX.getByte();
        byte lf = ControlCodes.LF.getByte();
        for (byte b : data) {
            if (b != stx && b != etx && b != lf) {
                // message response bytes
                cleanData.add(b);
            }
        }
        // Set response
        _terminalResponse = cleanData.toByteArray();
    }
}
