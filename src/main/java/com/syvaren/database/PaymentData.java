/*
 * Carries one booking through the confirm, checkout and outcome screens, and is Serializable so it
 * can travel in an intent. Setters fill it step by step. getPaymentGateway renders the checkout
 * options and getBookingJSON renders the booking request body, each from the same fields.
 */
package com.syvaren.database;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One booking being paid for: what the confirm screen shows, the checkout options and the booking
 * sent to the server once paid.
 */
public class PaymentData implements Serializable {
	private String name;
	private String shop_Name;
	private String address;
	private int storeId;
	private String bookDate;
	/**
	 * Boxed, so it can be null. getPaymentGateway unboxes it in amount * 100, so it must be set
	 * before that call.
	 */
	private Double amount;
	private double discount;
	private String service;
	/**
	 * Sent under the "service_ids" key of the booking body.
	 */
	private String service_id;
	private int duration;
	/**
	 * Set once checkout has returned a payment id. It is sent as "payment_id".
	 */
	private String razorpay_id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShop_Name() {
		return shop_Name;
	}

	public void setShop_Name(String shop_Name) {
		this.shop_Name = shop_Name;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public String getBookDate() {
		return bookDate;
	}

	public void setBookDate(String bookDate) {
		this.bookDate = bookDate;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setRazorpay_id(String razorpay_id) {
		this.razorpay_id = razorpay_id;
	}

	/**
	 * The checkout's options: the amount goes in paise, the customer's name is prefilled.
	 */
	public JSONObject getPaymentGateway() {
		JSONObject options = new JSONObject();
		try {
			options.put("name", shop_Name);
			options.put("description", service);
			options.put("currency", "INR");
			// The amount is converted to paise with rounding, so 249.99 gives 24999.0 before
			// Math.round and is sent as the long 24999. Rounding absorbs floating-point results
			// such as 24998.999….
			options.put("amount", Math.round(amount * 100));
			options.put("prefill", new JSONObject().put("name", name));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return options;
	}

	/**
	 * The body of the booking request: {"booking": {...}}.
	 */
	public JSONObject getBookingJSON() {
		JSONObject booking = new JSONObject();
		try {
			booking.put("store_id", storeId);
			booking.put("service_ids", service_id);
			booking.put("services", service);
			booking.put("date", bookDate);
			booking.put("duration", duration);
			// org.json's put with a null value removes the key. So a null amount, name, address,
			// payment id or any other null field is left out of the body rather than sent as null.
			booking.put("amount", amount);
			booking.put("discount", discount);
			booking.put("payment_id", razorpay_id);
			booking.put("name", name);
			booking.put("shop_name", shop_Name);
			booking.put("address", address);
			return new JSONObject().put("booking", booking);
		} catch (JSONException e) {
			// The checked JSONException is rethrown unchecked, so callers need no try block. It is
			// thrown, for example, when amount or discount is NaN or infinite, which JSONObject
			// rejects.
			throw new IllegalStateException(e);
		}
	}
}
