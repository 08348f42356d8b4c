/*
 * Declares an empty class with no fields or methods.
 */
package com.evsanor.HelloRunner.util;

public class VersionUpdate {

}
