package com.velmeren.isskit.Helpers.Sockets;

/**
 * Text protocol of a socket channel: a message is sent as its text followed by an end-of-message
 * line, and a channel may send heart beat lines in between to keep the connection alive.
 */
public abstract class CommunicationProtocol {
    private static final String END_OF_MESSAGE = "<END_OF_MESSAGE>";
    private static final String HEART_BEAT = "<HEART_BEAT>";

    public interface Message {
        /**
         * Called right before the message is written, to complete its content.
         */
        void onSend() throws Exception;

        /**
         * Called once the message has been read and parsed.
         */
        void onReceive() throws Exception;
    }

    /**
     * @param rawMessage the text of one message, without the end-of-message line
     */
    public abstract Message messageFromString(String rawMessage) throws Exception;

    public String getEndOfMessageString() {
        return END_OF_MESSAGE;
    }

    public String getHeartBeatString() {
        return HEART_BEAT;
    }

    public boolean isEndOfMessage(String line) {
        return getEndOfMessageString().equals(line);
    }

    public boolean isHeartBeat(String line) {
        return getHeartBeatString().equals(line);
    }
}
