/*
 * Declares an empty class; VWOUserContext keeps one as its gateway.
 */
package com.fensaza.models.user

class GatewayService
