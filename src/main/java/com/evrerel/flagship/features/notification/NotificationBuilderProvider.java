package com.evrerel.flagship.features.notification;

/**
 * Declares no members, so implementing it imposes no contract.
 */
public interface NotificationBuilderProvider {

}
