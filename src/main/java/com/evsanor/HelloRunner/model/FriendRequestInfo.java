package com.evsanor.HelloRunner.model;

/**
 * The newly added friend information entity class
 */

public class FriendRequestInfo {
    public String friends;//Friend's tag
    /**
     * The string form uses Agree or Refuse; the two booleans below carry the same decision
     * separately.
     */
    public String isAgree;//Whether to agree, agree to use Agree, refused to use Refuse for their
    public  String nickName;//Nick name
    public String headImg;//Head portrait
    /**
     * Nothing in this class keeps agree and refuse from both being true.
     */
    public boolean agree;//Whether to agree
    public boolean refuse;//Whether to reject
}
