/*
 * Holds one public, mutable title string, null until assigned, with no accessors.
 */
package com.landevo.Bean;

public class FindBean {
    public String title;
}
