/*
 * Abstract class over IPurchaseVerifier that adds no members of its own.
 */
package com.ixledor.gta.app.purchase;

import com.rennonex.app.purchase_common.IPurchaseVerifier;

public abstract class PurchaseVerifier implements IPurchaseVerifier {
}
