// Stand-in for the compass analytics SDK's user type (com.galrerel.compass.core.model.compass.UserType;
// the SDK's core isn't here): only the numeric type code its JSON serializer writes.
package com.galrerel.compass.core.model.compass

open class UserType(val type: Int)
