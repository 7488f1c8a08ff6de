package com.ixledor.gta.app.network;

import com.rennonex.network.nrgs.Nrgs;

/**
 * Gives callers the Nrgs instance used for their network requests.
 */
public interface INetworkProvider
{
	Nrgs getNrgs();
}
