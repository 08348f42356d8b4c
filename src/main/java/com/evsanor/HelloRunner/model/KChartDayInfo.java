package com.evsanor.HelloRunner.model;

/**
 *The upper 9 Chart date entity class
 */
public class KChartDayInfo {
    /**
     * day is an int; the totals are floats except duration, which is a String.
     */
    public int day;
    public float KilometerCount;
    public float CalorieCount;
    public String DurationCount;
    public int runNum;
}
