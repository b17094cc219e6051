package com.obmevia.virgo.model.event;

/**
 * Has no fields; receiving this type is the whole message.
 */
public class LogoutEvent {
}
