/*
 * A Volley error subtype that adds no state or behavior.
 */
package com.evrerel.flagship.features.articles;

import com.android.volley.VolleyError;

public class Article415Error extends VolleyError {
}
