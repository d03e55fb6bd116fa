/*
 * Empty class whose only member is a companion object with no body.
 */
package com.evrerel.flagship.features.viewModel

class TrendingNewsHelper {
    companion object
}
