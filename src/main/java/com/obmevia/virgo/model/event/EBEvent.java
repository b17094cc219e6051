/*
 * Abstract base with no members, which WXLoginEvent extends.
 */
package com.obmevia.virgo.model.event;

public abstract class EBEvent {
}
