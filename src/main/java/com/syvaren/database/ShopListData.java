/*
 * Carries one shop row read from the local store as a mutable holder: callers fill each field
 * through its setter, and only the id and the name are read back through getters, so the address,
 * coordinates, prices, dis and url are write-only in this class.
 */
package com.syvaren.database;

/**
 * One shop row read from the local store.
 */
public class ShopListData {
	private int id;
	private String name;
	private String address;
	private double lat;
	private double lng;
	private double hPrice;
	private double lPrice;
	private double dis;
	private String url;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setHPrice(double hPrice) {
		this.hPrice = hPrice;
	}

	public void setLPrice(double lPrice) {
		this.lPrice = lPrice;
	}

	public void setDis(double dis) {
		this.dis = dis;
	}

	public void setURL(String url) {
		this.url = url;
	}
}
