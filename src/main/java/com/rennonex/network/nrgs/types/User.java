/*
 * Holds a basic player record, which Winner extends. userId and male are wrapper types, so either
 * may be null. toString shows only the nickname.
 */
package com.rennonex.network.nrgs.types;

/**
 * Base data of the player (user).
 */
public class User {

    public Double userId;
    public String nickname;
    public String firstName;
    public String lastNameFirstLetter;
    public String nicknameMasked;
    public Boolean male;

    @Override
    public String toString() {
        return "User - nickname: " + nickname;
    }
}
