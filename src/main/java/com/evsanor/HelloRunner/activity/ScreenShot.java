/*
 * Declares an empty public class with no fields or methods.
 */
package com.evsanor.HelloRunner.activity;

public class ScreenShot {}
