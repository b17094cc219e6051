/*
 * Empty class with no fields, so an instance carries only its type.
 */
package com.obmevia.virgo.model.event;

public class BTNotifyDataEvent {
}
