// Small stand-in for SuspensionIndexBar (com.mcxtzhang.indexlib), written from the app's calls.
package com.mcxtzhang.indexlib.suspension;

/**
 * A list item that may start a section with a header showing its tag.
 */
public interface ISuspensionInterface {
    boolean isShowSuspension();

    String getSuspensionTag();
}
