/*
 * Declares an empty utility class with no fields or methods.
 */
package com.velrizo.video.ytwo.util;

public class ThisUtils {

}
