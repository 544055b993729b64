// Stand-in for the secure PIN display's error codes (not in the tree, not served): the screen states the secure touch view reports.
package app.eldavo;

enum TeeError {
    TEE_ERROR_WINDOW_OBSCURED(1),
    TEE_ERROR_WINDOW_PARTIALLY_OBSCURED(2),
    TEE_ERROR_FLAG_SECURE_DISABLED(3),
    TEE_ERROR_DEVELOPER_MODE_ENABLED(4),
    TEE_ERROR_SCREENSHOT_CAPABILITY_ENABLED(5),
    TEE_ERROR_ACCESSIBILITY_ENABLED(6);

    private final int value;

    TeeError(int value) {
        this.value = value;
    }

    int getValue() {
        return value;
    }
}
