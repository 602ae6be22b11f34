package com.mireto.ext.res;

/**
 * Icon asset name for one component. ResHelper skips opening the asset again once type is 2.
 */
public class IconBean {
    public String name;
    public int type = 0; // 2: icon asset could not be opened
}
