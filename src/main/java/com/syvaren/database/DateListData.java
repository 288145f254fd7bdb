/*
 * Holds one row from the dates table: a shop id, a date, a time and a status string kept in SSlot.
 * ShopSqlite fills only the fields each query selects, so the rest stay null or 0.
 */
package com.syvaren.database;

public class DateListData {
	private int ShopId;
	private String SDate;
	private String STime;
	private String SSlot;
	public DateListData() {
	}
	public DateListData(int id,String SDate,String STime,String SSlot) {
		this.ShopId=id;
		this.SDate=SDate;
		this.STime=STime;
		this.SSlot=SSlot;
	}
	public int getShopId() {
		return ShopId;
	}
	public void setShopId(int id) {
		this.ShopId = id;
	}
	public String getSDate() {
		return SDate;
	}
	public void setSDate(String SDate) {
		this.SDate = SDate;
	}
	public String getSTime() {
		return STime;
	}
	public void setSTime(String STime) {
		this.STime = STime;
	}
	public String getSSlot() {
		return SSlot;
	}
	public void setSSlot(String SSlot) {
		this.SSlot = SSlot;
	}

}
