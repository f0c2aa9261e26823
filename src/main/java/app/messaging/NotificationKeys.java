/*
 * Shared string keys for link, app-link and action-type entries, and for the value entries paired
 * with the links.
 */
package app.messaging;

public class NotificationKeys {

    public static String linkKey = "link";
    public static String appLinkKey = "applink";
    public static String actionTypeKey = "actiontype";

    public static String linkValueKey = "linkValue";
    public static String appLinkValueKey = "applinkValue";
}
