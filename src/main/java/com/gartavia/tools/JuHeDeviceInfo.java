/*
 * Declares an empty class with no fields or methods.
 */
package com.gartavia.tools;

public class JuHeDeviceInfo {
}
