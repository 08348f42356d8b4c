/*
 * Carries two string ids and a tag for adding a friend, with no logic.
 */
package com.evsanor.HelloRunner.model;

/**
 * 添加好友Model
 */
public class FirendVO {
    public String firendId;
    public String addfirendId;
    public String firendTag;
}
