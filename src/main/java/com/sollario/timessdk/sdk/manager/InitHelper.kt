/*
 * Open class holding only an empty InitDelegate interface and an empty companion object.
 */
package com.sollario.timessdk.sdk.manager

open class InitHelper {

    interface InitDelegate {

    }

    companion object {

    }
}
