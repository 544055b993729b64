// Stand-in for the Nucleus terminal SDK's user-defined data file kinds (not in the tree, not served): the callers name no kind.
package com.global.sdk.entities.enums;

public enum FileType {
}
