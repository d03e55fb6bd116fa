/*
 * Declares an empty interface: implementing it adds a type but no members.
 */
package com.evrerel.flagship.features.articles.recycler

interface ScalableView
