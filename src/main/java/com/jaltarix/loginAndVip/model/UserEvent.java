/*
 * Empty marker posted on EventBus after a successful login; it carries no data.
 */
package com.jaltarix.loginAndVip.model;

public class UserEvent {
}
