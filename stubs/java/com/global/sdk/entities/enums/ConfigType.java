// Stand-in for the Nucleus terminal SDK's configuration-file kinds (not in the tree, not served): the callers name no kind, only its numeric value.
package com.global.sdk.entities.enums;

public enum ConfigType {
    ;

    private final Integer _value;

    ConfigType(Integer value) {
        _value = value;
    }

    public Integer getValue() {
        return _value;
    }
}
