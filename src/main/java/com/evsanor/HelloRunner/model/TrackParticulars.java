package com.evsanor.HelloRunner.model;

/**
 * Single mileage achievement and real-time speed of facts
 */
public class TrackParticulars {

    /**
     * Pace values are Strings, so they must be parsed before any comparison.
     */
    public String TimeConsuming;//Average pace
    public String LactateThresholdPace;//Anaerobic threshold pace
    public String KM;//The total speed
    /**
     * Defaults to false.
     */
    public boolean IsBestPace;//Pace best
}
