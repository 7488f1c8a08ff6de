/*
 * Data holder for a notification with rank, race id, and a nullable amount and user id.
 */
package com.rennonex.network.mobilecore.types;

public class UserNotification {
    public int rank;
    public Integer amount;
    public Integer userId;
    public int raceId;
}
