/*
 * Stand-in for the FairBid SDK's impression data (com.fyber.fairbid.ads.ImpressionData), an ad
 * service type: handed to RewardedListener; the app reads nothing from it.
 */
package com.fyber.fairbid.ads;

public interface ImpressionData
{
}
