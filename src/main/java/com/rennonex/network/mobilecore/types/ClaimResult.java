/*
 * Three outcomes of a claim: error, already claimed, or success.
 */
package com.rennonex.network.mobilecore.types;

public enum ClaimResult {
    ERROR,
    ALREADY_CLAIMED,
    SUCCESS
}
