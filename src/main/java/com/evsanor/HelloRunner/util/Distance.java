/*
 * Declares an empty Distance class with no fields or methods.
 */
package com.evsanor.HelloRunner.util;

public class Distance {
}
