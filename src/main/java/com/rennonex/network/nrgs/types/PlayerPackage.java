/*
 * Describes one rounds package: the games it covers, rounds left out of the total, expiry, stake
 * money type and state.
 */
package com.rennonex.network.nrgs.types;

import java.util.List;

public class PlayerPackage {
    public Integer id;
    public List<Integer> gameIds;
    public Integer roundsLeft;
    public Integer roundsTotal;
    public String expirationDate;
    public StakeMoneyType stakeMoneyType;
    public PlayerPackageState state;
}
