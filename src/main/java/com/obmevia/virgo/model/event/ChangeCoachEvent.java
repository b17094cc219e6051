/*
 * Carries one kolId int in a public field set by the constructor.
 */
package com.obmevia.virgo.model.event;

public class ChangeCoachEvent {
    public int kolId;
    public ChangeCoachEvent(int kolId) {
        this.kolId = kolId;
    }
}
