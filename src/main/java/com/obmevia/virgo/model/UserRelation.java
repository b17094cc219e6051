/*
 * Four follow-relation states between two users, from NON to FRIENDS.
 */
package com.obmevia.virgo.model;

/**
 * 关注关系
 */
public enum UserRelation {
    NON, FOLLOWING, FOLLOWER, FRIENDS
}
