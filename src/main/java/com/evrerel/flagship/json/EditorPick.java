/*
 * Empty Serializable class with no fields or methods.
 */
package com.evrerel.flagship.json;

import java.io.Serializable;

public class EditorPick implements Serializable {
}
