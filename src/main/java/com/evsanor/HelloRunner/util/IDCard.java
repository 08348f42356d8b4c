package com.evsanor.HelloRunner.util;

/**
 * 身份证(号码的校验见 IDIdentifyUtils.IDCardValidate)
 */
public class IDCard {
}
