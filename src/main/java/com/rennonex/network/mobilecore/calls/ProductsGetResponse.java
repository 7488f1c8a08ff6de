/*
 * Parses a product list reply into Product objects. When the status is ok, it iterates the
 * "__content__" list, selects each table entry as the context, reads its fields and adds a Product
 * while the status remains ok.
 */
package com.rennonex.network.mobilecore.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.mobilecore.types.Product;

import java.util.Hashtable;
import java.util.Vector;

public class ProductsGetResponse extends BasicResponse {
	
	public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
		@Override
		public IResponse buildResponse(Hashtable content, Hashtable headers, int responseCode) {
			return new ProductsGetResponse(content, headers, responseCode);
		}
	};

	public Vector<Product> products;

	public ProductsGetResponse(Hashtable content, Hashtable headers, int statusCode) {
		super(content, headers, statusCode);
		
		// products is created only on success, so it stays null after a failed call.
		if (status.isOk()) {
			products = new Vector<Product>();
	        // The reply is a bare JSON list, which MobileCoreCallContext wraps under
	        // "__content__".
	        Vector data = this.getVector("__content__");
	        if(data != null) {
	            for (Object object : data) {
	                if (object instanceof Hashtable) {
	                	Hashtable productDictionary = (Hashtable) object;

	        			setContext(productDictionary);
	        			final String productName = getStringIgnoreCase("Name");
	        			// A missing "ID" yields -1 rather than 0.
	        			final int productId = getIntIgnoreCase("ID", -1);
	        			final String nrgsIdentifier = getStringIgnoreCase("NRGSIdentifier",null);
	        			final String platform = getStringIgnoreCase("PlatForm");
	        			final String badge = getStringIgnoreCase("Badge", null);
	        			final Double credits = getDoubleIgnoreCase("Credits");
	        			final Boolean isCoinPack = getBoolean("IsCoinPack", null);
	        			// The status is re-checked per entry, so an entry is only added while the
	        			// status still reports ok.
	        			if(status.isOk()) {
	        				final Product product = new Product(productId, productName, nrgsIdentifier, platform, badge, credits, isCoinPack);
	        				products.add(product);
	        			}
	                }
	            }			
			}
	    }
	}
}
