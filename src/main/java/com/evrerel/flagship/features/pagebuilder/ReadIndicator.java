/*
 * Package-private marker interface that declares no methods.
 */
package com.evrerel.flagship.features.pagebuilder;

interface ReadIndicator {
}
