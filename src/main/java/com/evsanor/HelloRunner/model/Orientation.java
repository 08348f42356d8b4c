package com.evsanor.HelloRunner.model;

/**
 * Personnel related location entity class
 */
public class Orientation {
    /** location ID*/
    public String ID;
    /** Latitude */
    public double Latitude;
    /** longitude */
    public double Longitude;
    /** Image address */
    public String Headurl;

    /** reserve */
    public String Reserve1;
    /** reserve */
    public String Reserve2;
    /** reserve */
    public String Reserve3;
}
