package com.news.services

import com.lorsavan.analytics.GoogleAnalyticsBroker

/**
 * The app's analytics service, made by the ServiceLocator.
 */
class AnalyticsBroker : GoogleAnalyticsBroker()
