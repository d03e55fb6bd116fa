/*
 * Declares an abstract listener class with no members or behavior.
 */
package com.evrerel.adsinf;

public abstract class AdStatusListener {

}
