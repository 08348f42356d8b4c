package com.evsanor.HelloRunner.model;

/**
 * The activity of basic information
 */
public class EvnetBasicInfomation {
}
