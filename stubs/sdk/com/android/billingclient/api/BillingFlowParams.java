/*
 * Stand-in for the Play Billing purchase flow parameters (see com.android.billingclient.api.BillingClient).
 */
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams
{
	private final List<ProductDetailsParams> _productDetailsParamsList;

	private BillingFlowParams(List<ProductDetailsParams> productDetailsParamsList)
	{
		_productDetailsParamsList = productDetailsParamsList;
	}

	public static Builder newBuilder()
	{
		return new Builder();
	}

	public static class Builder
	{
		private List<ProductDetailsParams> _productDetailsParamsList;

		public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList)
		{
			_productDetailsParamsList = productDetailsParamsList;
			return this;
		}

		/**
		 * Builds with no product list, unlike Play Billing, which throws.
		 */
		public BillingFlowParams build()
		{
			return new BillingFlowParams(_productDetailsParamsList);
		}
	}

	public static class ProductDetailsParams
	{
		private final ProductDetails _productDetails;

		private ProductDetailsParams(ProductDetails productDetails)
		{
			_productDetails = productDetails;
		}

		public static Builder newBuilder()
		{
			return new Builder();
		}

		public static class Builder
		{
			private ProductDetails _productDetails;

			public Builder setProductDetails(ProductDetails productDetails)
			{
				_productDetails = productDetails;
				return this;
			}

			/**
			 * Builds with no product details, unlike Play Billing, which throws.
			 */
			public ProductDetailsParams build()
			{
				return new ProductDetailsParams(_productDetails);
			}
		}
	}
}
