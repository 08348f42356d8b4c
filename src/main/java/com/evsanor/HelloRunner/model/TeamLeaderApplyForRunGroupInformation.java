package com.evsanor.HelloRunner.model;

/**
 * The entity class requires team leader apply for information
 */
public class TeamLeaderApplyForRunGroupInformation {
    /**
     * Each ID card side is stored as a String reference.
     */
    public String real_name;//Real name
    public String id_card_both_front;//ID card on the front
    public String id_card_both_behind;//ID card on the back
    public String connect_phone_number;//Contact phone number
    /**
     * All values are Strings with no format checks in this class.
     */
    public String email;//e-mail address
}
