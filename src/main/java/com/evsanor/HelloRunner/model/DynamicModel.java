package com.evsanor.HelloRunner.model;

import java.io.Serializable;
import java.util.List;

/**
 * Team dynamic entity class
 */
public class DynamicModel implements Serializable{

    /**
     * The address list may be null or empty when a post has no photos.
     */
    public String nickName;//Of dynamic publisher

    public List<String> addressList;//Dynamic photo path address

}
