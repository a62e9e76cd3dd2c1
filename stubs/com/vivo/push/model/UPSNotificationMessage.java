// Stand-in for vivo push's UPSNotificationMessage (com.vivo.push; a vendor push service not served
// by Maven Central and not reachable here): a notification message handed to the receiver.
package com.vivo.push.model;

public class UPSNotificationMessage {
}
