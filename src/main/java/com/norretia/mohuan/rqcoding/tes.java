/*
 * Declares an empty public class with no fields or methods.
 */
package com.norretia.mohuan.rqcoding;

public class tes {
}
