/*
 * Declares an empty class with no fields or methods.
 */
package com.norretia.mohuan.widget;

public class WaveLayout {
}
