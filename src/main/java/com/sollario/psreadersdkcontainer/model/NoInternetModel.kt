package com.sollario.psreadersdkcontainer.model

import com.sollario.readerui.component.model.NoItemsModel

/**
 * Model for the no-internet variant of the no items layout.
 */
open class NoInternetModel : NoItemsModel() {

}
