// Stand-in for the card-vault SDK's submit result (not in the tree, not served): an HTTP-like code and body; codes 1000 to 1499 are the SDK's own errors.
package com.torsadex.vgscollect.core.model.network;

public abstract class VGSResponse {
    private final int code;
    private final String body;

    protected VGSResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }

    public static class ErrorResponse extends VGSResponse {
        private final String localizeMessage;

        public ErrorResponse(int code, String localizeMessage) {
            super(code, null);
            this.localizeMessage = localizeMessage;
        }

        public String getLocalizeMessage() {
            return localizeMessage;
        }
    }
}
