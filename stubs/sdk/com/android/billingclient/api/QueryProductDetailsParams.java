/*
 * Stand-in for the Play Billing product details query (see com.android.billingclient.api.BillingClient).
 */
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsParams
{
	private final List<Product> _productList;

	private QueryProductDetailsParams(List<Product> productList)
	{
		_productList = productList;
	}

	public static Builder newBuilder()
	{
		return new Builder();
	}

	public static class Builder
	{
		private List<Product> _productList;

		public Builder setProductList(List<Product> productList)
		{
			// Any list is taken, even null or empty; Play Billing throws.
			_productList = productList;
			return this;
		}

		public QueryProductDetailsParams build()
		{
			return new QueryProductDetailsParams(_productList);
		}
	}

	public static class Product
	{
		private final String _productId;
		private final String _productType;

		private Product(String productId, String productType)
		{
			_productId = productId;
			_productType = productType;
		}

		public static Builder newBuilder()
		{
			return new Builder();
		}

		public static class Builder
		{
			private String _productId;
			private String _productType;

			public Builder setProductId(String productId)
			{
				_productId = productId;
				return this;
			}

			public Builder setProductType(String productType)
			{
				_productType = productType;
				return this;
			}

			public Product build()
			{
				// No id or type still builds; Play Billing throws.
				return new Product(_productId, _productType);
			}
		}
	}
}
