/*
 * Adds no members; all behavior comes from Fallible<BaseAPIException>.
 */
package com.quadator.connatixplayersdk.external

interface PauseListener : Fallible<BaseAPIException>
