package com.evsanor.HelloRunner.model;

/**
 * Leaderboard entity class
 */
public class RankingInfo {
    /**
     * When isCoach is true, the coach tag is displayed.
     */
    public boolean isCoach;//Cause dynamically judge is coach to determine whether to display coach tags
    public String headImg;//Head portrait
    public float kilometres;//Kilometers
    public String address;//Address
    public int grade;//Grade
    public String nickName;//Nick name
    public String gender;//Gender
    /**
     * number is the rank position and defaults to 0.
     */
    public int number;//Rankings

}
