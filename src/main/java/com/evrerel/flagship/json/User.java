package com.evrerel.flagship.json;

/**
 * Author of embedded social content (e.g. a post).
 */
public class User {
}
