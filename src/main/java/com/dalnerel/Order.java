/*
 * Holds an order's id, amount, TransNum, game and server ids, a MentId and Ext text, and
 * implements Serializable. The six-argument constructor leaves MentId at 0. The four-argument one
 * leaves TransNum and GameId null and ServerId at 0. getExt returns Ext form-URL-encoded rather
 * than as stored.
 */
package com.dalnerel;

import java.io.Serializable;
import java.net.URLEncoder;

public class Order implements Serializable {
	
	private String OrderId;
	private Long Money;
	private String Ext;
	private String TransNum;
	private Long GameId;
	private long ServerId;
	private int MentId;
	
	public Order(String order,Long money,String transNum,Long gameId,long serverId,String ext){
		this.TransNum=transNum;
		this.OrderId = order;
		this.Money = money;
		this.GameId=gameId;
		this.ServerId=serverId;
		this.Ext=ext;


	}
	public Order(String order,Long money,int ment,String ext){
		this.Ext=ext;
		this.OrderId = order;
		this.Money = money;
		this.MentId=ment;
	}
	
	public String getTransNum() {
		return TransNum;
	}
	public Long getMoney() {
		return Money;
	}
	public Long getGameId() {
		return GameId;
	}
	public long getServerId() {
		return ServerId;
	}
	public String getOrderID() {
		return OrderId;
	}
	public int getMentId() {
		return MentId;
	}
	public String getExt() {
		// The one-argument URLEncoder.encode turns spaces into + and uses the platform default
		// charset. setExt stores the raw text, so encoding happens on every read.
		return URLEncoder.encode(Ext);
	}
	public void setTransNum(String transNum) {
		TransNum = transNum;
	}
	
	public void setOrderID(String orderID) {
		OrderId = orderID;
	}
	
	public void setMoney(Long money) {
		Money = money;
	}
	
	public void setGameId(Long gameId) {
		GameId = gameId;
	}
	public void setServerId(long serverId) {
		ServerId = serverId;
	}
	public void setMentId(int mentId) {
		MentId = mentId;
	}
	public void setExt(String ext) {
		Ext = ext;
	}
	
	
}
