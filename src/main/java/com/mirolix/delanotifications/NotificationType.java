/*
 * Notification kinds; ALL_CONTACTS keys the contact observer list in ObserverRegistry.
 */
package com.mirolix.delanotifications;

public enum NotificationType {
    ALL_CONTACTS,
    SMS;
}
