/*
 * Declares an empty class with no members.
 */
package com.evrerel.flagship.json

class ModelHelper
