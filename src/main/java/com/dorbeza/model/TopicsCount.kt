/*
 * Observable holder for data binding with no members of its own.
 */
package com.dorbeza.model

import androidx.databinding.BaseObservable

class TopicsCount : BaseObservable()
