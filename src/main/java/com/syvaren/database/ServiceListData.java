/*
 * Carries one service row read by ShopSqlite: an account id, a service id, a shop id, a duration,
 * a name and a rate. Both service queries put the serviceId column, not the table's own _id, into
 * _Id, and only the list-table query sets acc_id.
 */
package com.syvaren.database;

public class ServiceListData {
	private int acc_id;
	private int _Id;
	private int ShopId;
	private int duration;
	private String sName;
	/**
	 * Filled with getDouble from the srate column, which both service tables declare as double.
	 */
	private double rate;
    public ServiceListData() {
	}
    
    public ServiceListData(int acc_id,int Id,int shopId,int duration,String name,double rate) {
    	this.acc_id=acc_id;
		this._Id=Id;
		this.ShopId=shopId;
		this.duration=duration;
		this.sName=name;
		this.rate=rate;
	}

	public int getAcc_id() {
		return acc_id;
	}

	public void setAcc_id(int acc_id) {
		this.acc_id = acc_id;
	}

	public int get_Id() {
		return _Id;
	}

	public void set_Id(int _Id) {
		this._Id = _Id;
	}

	public int getShopId() {
		return ShopId;
	}

	public void setShopId(int shopId) {
		ShopId = shopId;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getSName() {
		return sName;
	}

	public void setSName(String sName) {
		this.sName = sName;
	}

	public double getRate() {
		return rate;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}

	
}
