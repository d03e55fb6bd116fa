/*
 * Declares an abstract base class with no members, for subclasses to extend.
 */
package com.fensaza.packages.storage

abstract class Connector
