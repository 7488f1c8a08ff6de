/*
 * Holds the data shared by shop offers: name, identifier, displayed and numeric price, currency
 * code, VIP points, the VIP level reached after purchase and a customer action id. Only name and
 * identifier come through the main constructor; the rest are set afterwards, and the copy
 * constructor lets subclasses duplicate these fields. VIP points use -1 to mean none, which
 * getVIPPointsString shows as a dash.
 */
package com.rennonex.app.mvc.components.interfaces.coin_shop.models;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.VIPLevel;

public class ShopItem
{
    protected String _name;
    protected String _formattedPrice;
    /**
     * Nullable; CoinpackShopItem treats null the same as zero when it computes its ratio.
     */
    protected Double _price;
    protected String _currencyCode;
    /**
     * -1 marks an item without VIP points; any other value, 0 included, is shown.
     */
    protected int _vipPoints = -1;
    protected VIPLevel _vipLevelAfterPurchase = null;
    protected String _identifier;
    /**
     * TimedCoinpackShopItem declares its own field with this name and overrides the getter, so for
     * those items setCustomerActionId does not change what getCustomerActionId returns.
     */
    protected Integer _customerActionId;

    /**
     * Assigns each field straight across, so the copy shares the source's VIPLevel object and
     * strings.
     */
    public ShopItem(ShopItem other)
    {
        _name = other._name;
        _identifier = other._identifier;
        _formattedPrice = other._formattedPrice;
        _price = other._price;
        _currencyCode = other._currencyCode;
        _vipPoints = other._vipPoints;
        _vipLevelAfterPurchase = other._vipLevelAfterPurchase;
        _customerActionId = other._customerActionId;
    }

    public ShopItem(String name, String identifier)
    {
        _name = name;
        _identifier = identifier;
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public String getFormattedPrice()
    {
        return _formattedPrice;
    }

    public Double getPrice()
    {
        return _price;
    }

    public void setFormattedPrice(String formattedPrice)
    {
        _formattedPrice = formattedPrice;
    }

    public void setPrice(Double price)
    {
        _price = price;
    }

    public String getCurrencyCode()
    {
        return _currencyCode;
    }

    public void setCurrencyCode(String currencyCode)
    {
        _currencyCode = currencyCode;
    }

    public void setVIPPoints(int vipPoints)
    {
        _vipPoints = vipPoints;
    }

    public int getVIPPoints()
    {
        return _vipPoints;
    }

    /**
     * Formats the points through the context's fun money helper and puts "+ " in front; -1 gives a
     * dash without touching the context.
     */
    public String getVIPPointsString(AppContext context)
    {
        String vipPoints;

        if (_vipPoints != -1)
        {
            vipPoints = "+ " + context.getFunMoneyHelper().formatNumber(_vipPoints, false);
        }
        else
        {
            vipPoints = "-";
        }

        return vipPoints;
    }

    public void setVIPLevelAfterPurchase(VIPLevel vipLevel)
    {
        _vipLevelAfterPurchase = vipLevel;
    }

    public VIPLevel getVIPLevelAfterPurchase()
    {
        return _vipLevelAfterPurchase;
    }

    public String getIdentifier()
    {
        return _identifier;
    }

    public void setIdentifier(String identifier)
    {
        _identifier = identifier;
    }

    public Integer getCustomerActionId()
    {
        return _customerActionId;
    }

    public void setCustomerActionId(Integer customerActionId)
    {
        _customerActionId = customerActionId;
    }

    /**
     * Matches any ShopItem instance, subclasses included. It compares VIP points, name, both price
     * fields, currency, identifier and customer action id, with two nulls counting as equal.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (!(o instanceof ShopItem))
            return false;

        ShopItem shopItem = (ShopItem) o;

        if (_vipPoints != shopItem._vipPoints)
            return false;
        if (_name != null ? !_name.equals(shopItem._name) : shopItem._name != null)
            return false;
        if (_formattedPrice != null ? !_formattedPrice.equals(shopItem._formattedPrice) : shopItem._formattedPrice != null)
            return false;
        if (_price != null ? !_price.equals(shopItem._price) : shopItem._price != null)
            return false;
        if (_currencyCode != null ? !_currencyCode.equals(shopItem._currencyCode) : shopItem._currencyCode != null)
            return false;
        if (_identifier != null ? !_identifier.equals(shopItem._identifier) : shopItem._identifier != null)
            return false;
        return _customerActionId != null ? _customerActionId.equals(shopItem._customerActionId) : shopItem._customerActionId == null;

    }

    /**
     * Folds each field into a running hash with the usual factor 31; null fields add 0.
     */
    @Override
    public int hashCode()
    {
        int result = _name != null ? _name.hashCode() : 0;
        result = 31 * result + (_formattedPrice != null ? _formattedPrice.hashCode() : 0);
        result = 31 * result + (_price != null ? _price.hashCode() : 0);
        result = 31 * result + (_currencyCode != null ? _currencyCode.hashCode() : 0);
        result = 31 * result + _vipPoints;
        result = 31 * result + (_vipLevelAfterPurchase != null ? _vipLevelAfterPurchase.hashCode() : 0);
        result = 31 * result + (_identifier != null ? _identifier.hashCode() : 0);
        result = 31 * result + (_customerActionId != null ? _customerActionId.hashCode() : 0);
        return result;
    }
}
