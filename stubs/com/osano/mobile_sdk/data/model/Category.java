// Stand-in for the Osano consent SDK's consent categories (vendor SDK, not served): the four
// categories the e-edition's consent code names.
package com.osano.mobile_sdk.data.model;

public enum Category {
    Essential,
    Marketing,
    Personalization,
    Analytics
}
