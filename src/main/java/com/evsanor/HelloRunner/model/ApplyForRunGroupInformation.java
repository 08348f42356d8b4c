package com.evsanor.HelloRunner.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The team apply for information entity class
 */
public class ApplyForRunGroupInformation implements Serializable{
    /**
     * Serializable depends on every field type being serializable too; HashMap, ArrayList and
     * String all are.
     */
    public String run_group_logo;//Team logo
    public String run_group_name;//Name of the team
    public String run_group_home;//Team base
    /**
     * Each Integer key maps to a list of time strings. Replacing the field with a plain Map
     * interface would lose the serializable declared type.
     */
    public HashMap<Integer,ArrayList<String>> about_running_time;//Regularly run time
    public String about_running_site;//The regular run place
    public String run_group_introduction;//Introduction to team
}
