package com.evsanor.HelloRunner.model;

/**
 *前端手机注册实体
 */
public class ViewPhoneRegisterModel {
    public String nickName; //nickname
    public String gender;   //gender
    public String birthday; //birthday
    public String cellPhoneNumber; //Mobile phone no
    /**
     * Both the password and its confirmation are kept; nothing here compares them.
     */
    public String password; //password
    public String confirmPassword; //To confirm the password
    /**
     * Both the cropped and the original image are held as Strings.
     */
    public String cuttingHead;// Crop head
    public String theOriginalImage;//The original image

}
