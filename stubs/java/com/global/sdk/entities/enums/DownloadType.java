// Stand-in for the Nucleus terminal SDK's download kinds (not in the tree, not served): the callers name no kind, only the constant's name.
package com.global.sdk.entities.enums;

public enum DownloadType {
}
