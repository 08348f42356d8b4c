package com.evsanor.HelloRunner.model;

/**
 *My friends list info
 */
public class MyFriendInfo {
    /**
     * sortLetters holds the a-z grouping key used for ordering this list.
     */
    public boolean isCoach;//Whether to coach
    public String sortLetters;//Letters according to a-z sort (a symbol processing)
    public String headImg;//Head portrait
    public String nickName;//Nick
    public String gender;//Gender
    /**
     * grade is an int that defaults to 0.
     */
    public int grade;//Grade

}
