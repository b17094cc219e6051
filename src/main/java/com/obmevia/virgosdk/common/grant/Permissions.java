/*
 * Lets a caller tell an undeclared permission apart from a refused one.
 */
package com.obmevia.virgosdk.common.grant;

/**
 * Result of a permission check: granted, denied, or not declared in the manifest.
 */
public enum Permissions {
    GRANTED,
    DENIED,
    NOT_FOUND
}
