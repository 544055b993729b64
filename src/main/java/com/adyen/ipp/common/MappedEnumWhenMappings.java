/*
 * Builds a switch table sized to MappedEnum's constant count, setting slot 0 to case number 1.
 */
package com.adyen.ipp.common;

public abstract class MappedEnumWhenMappings {
    public static int[] switchMapping;

    static {
        int[] mapping = new int[MappedEnum.values().length];
        try {
            MappedEnumCompanion companion = MappedEnum.Companion;
            // If reading MappedEnum.Companion throws NoSuchFieldError, the error is ignored and
            // slot 0 stays 0.
            mapping[0] = 1;
        } catch (NoSuchFieldError ignored) {}
        switchMapping = mapping;
    }
}
