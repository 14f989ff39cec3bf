/*
 * Parses one product's JSON into its id, type, price, title and description, and keeps the raw
 * JSON for toString.
 */
package com.velberia.sdk.pay.gp;

import org.json.JSONObject;

import lombok.Lombok;

public class SkuDetails {
	String json;
	String itemType;
	String productId;
	String skuType;
	String price;
	String title;
	String description;

	/**
	 * Defaults the item type to in-app.
	 */
	public SkuDetails(String jsonSkuDetails) {
		this(IabHelper.ITEM_TYPE_INAPP, jsonSkuDetails);
	}

	public SkuDetails(String itemType, String jsonSkuDetails) {
		try {
			this.itemType = itemType;
			json = jsonSkuDetails;
			JSONObject o = new JSONObject(json);
			// optString yields an empty string rather than null for a missing key; malformed JSON
			// instead surfaces as an unchecked rethrow of the JSONException.
			productId = o.optString("productId");
			skuType = o.optString("type");
			price = o.optString("price");
			title = o.optString("title");
			description = o.optString("description");
		} catch (Throwable e) {
			throw Lombok.sneakyThrow(e);
		}
	}

	/** 获取产品ID */
	public String getProductId() {
		return productId;
	}

	/** 获取产品类型 */
	public String getSkuType() {
		return skuType;
	}

	/** 获取价格 */
	public String getPrice() {
		return price;
	}

	/** 获取标题 */
	public String getTitle() {
		return title;
	}

	/** 获取描述 */
	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		return "SkuDetails:" + json;
	}
}
