/*
 * Holds one reading theme number as a plain data carrier.
 */
package com.calrolix.akxs.read.bean;

public class ReadTheme {
    /**
     * 阅读主题
     */
    public int theme;
}
