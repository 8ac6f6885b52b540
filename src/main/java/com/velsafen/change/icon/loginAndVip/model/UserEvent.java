package com.velsafen.change.icon.loginAndVip.model;

/**
 * Posted on EventBus when the logged-in user changes (log in, update, log out).
 */
public class UserEvent {
}
