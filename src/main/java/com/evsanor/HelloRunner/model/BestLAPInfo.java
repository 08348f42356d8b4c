package com.evsanor.HelloRunner.model;

/**
 * Personal history performance entity class
 */
public class BestLAPInfo {
    /**
     * All three values are plain Strings, so no number or time parsing happens in this class.
     */
    public String title;//name
    public String  data;//data
    public String  time;//Time
}
