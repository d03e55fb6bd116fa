/*
 * Declares an empty abstract base class, so subclasses inherit only the type and no members.
 */
package com.sollario.timessdk.sdk.manager.consent

abstract class ConsentProviderBase {
}
