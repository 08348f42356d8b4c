package com.evsanor.HelloRunner.model;

/**
 *Student personal data entity class
 */
public class PersonalDataInfo {
    /**
     * Every field is a String, including birth date and the combined height/weight.
     */
    public String nickname;//nickname
    public String date_of_birth;//The date of birth
    public String running_range;//Were running range
    public String present_address;//The present address
    public String hobby;//interest
    public String the_running_types;//Good at type of run
    public String my_mark;//Self-assessment of
    /**
     * Height in CM and weight in KG share this one String.
     */
    public String height_weight;//Height(CM) Weight(KG)

}
