/*
 * Holds three public static, non-final strings that any class can read or reassign.
 */
package com.calleRix.accelerometercalibrationtool;

public class DataIklan {

    public static  String APP_ID = "xxxx";
    public static String BANNER = "xxxx";
    public static  String INTERSIAL = "xxxx";
}
