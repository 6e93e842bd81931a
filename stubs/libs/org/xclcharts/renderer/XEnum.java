// Small stand-in for XCL-Charts (org.xclcharts.renderer.XEnum), written from the app's calls:
// only the dot style the app uses.
package org.xclcharts.renderer;

public class XEnum {

    /** Dot drawn at each point of a line: RING is a hollow circle in the line colour. */
    public enum DotStyle {
        RING
    }
}
