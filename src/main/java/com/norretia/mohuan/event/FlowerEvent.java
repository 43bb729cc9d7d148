/*
 * Holds no fields or methods; an instance has nothing but its type.
 */
package com.norretia.mohuan.event;

public class FlowerEvent {

}
