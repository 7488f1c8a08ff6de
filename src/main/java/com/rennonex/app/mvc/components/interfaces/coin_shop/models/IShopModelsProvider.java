/*
 * Supplies the shop model, the stamp card model and the shop bonus model from one source, so coin
 * shop code can fetch all three through one reference.
 */
package com.rennonex.app.mvc.components.interfaces.coin_shop.models;

import com.rennonex.app.mvc.components.coin_shop.models.ShopBonusModel;
import com.rennonex.app.mvc.components.coin_shop.models.ShopModel;
import com.rennonex.app.mvc.components.coin_shop.models.StampCardModel;

public interface IShopModelsProvider
{
    ShopModel getShopModel();
    StampCardModel getStampCardModel();
    ShopBonusModel getShopBonusModel();
}
