/*
 * Holds one row of lock-screen settings (unlock type, hint and its direction, and the colour, size
 * and position of the time and date), filled field by field from the lock config cursor in
 * ResHelper.initLockConfig.
 */
package com.mireto.ext.res;

import java.io.Serializable;

public class LockConfigBean implements Serializable {
    
    private static final long serialVersionUID = 1L;
    /**
     * These constants cover the values 1 to 6. lockType receives the raw integer from the lockType
     * column, and no range check is made.
     */
    public static final int DEFAULT_LOCK_TYPE = 0x01;
    public static final int CIRCLE_LOCK_TYPE = 0x02;
    public static final int FLY_LOCK_TYPE = 0x03;
    public static final int COLOR_LOCK_TYPE = 0x04;
    public static final int CLOSE_LOCK_TYPE = 0x05;
    public static final int LINK_LOCK_TYPE = 0x06;
    public String pkgName; // 主题包名 
    public String hint; // 提示语
    public int direct; // 提示语的方向
    public int lockType; // 解锁方式  
    
    public String timeColor; // 时间颜色 
    public int timeSz; // 时间字体
    public int timeX; // 时间位置
    public int timeY; // 时间位置
    
    public String dateColor; // 日期颜色 
    public int dateSz;  // 日期字体
    public int dateX; // 日期位置
    public int dateY; // 日期位置
}
