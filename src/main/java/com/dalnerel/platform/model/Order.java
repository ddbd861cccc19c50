/*
 * Serializable recharge order that carries amount, game, server, payment method, order and
 * transaction numbers, and pass-through data. Each of its two constructors fills a different
 * subset of fields. The setters can fill or change the rest later. The pass-through value is
 * stored raw and URL-encoded only when read.
 */
package com.dalnerel.platform.model;

import java.io.Serializable;
import java.net.URLEncoder;

public class Order implements Serializable {


    private String TransNum;

    public String getTransNum() {
        return TransNum;
    }

    public Long getMoney() {
        return Money;
    }

    public Long getGameId() {
        return GameId;
    }

    /**
     * The server id is a primitive long, so it reads 0 when unset, while Money and GameId read
     * null.
     */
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
        // The value is encoded on every read and stored unchanged, so "a b" comes back as "a+b";
        // the single-argument encode uses the platform default charset.
        return URLEncoder.encode(Ext);
    }


    /*
    *  充值金额
    */
    private Long Money;
    /*
    *  游戏id
    */
    private Long GameId;
    /*
    *  支付方式
    */
    private int MentId;
    /*
    *  订单号
    */
    private String OrderId;
    /*
     *  服务器id
     */
    private long ServerId;
    /*
    *  透传参数
    */
    private String Ext;

    public void setTransNum(String transNum) {
        TransNum = transNum;
    }

    public void setOrderID(String orderId) {
        OrderId = orderId;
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

    /*
    * 充值接口1
    */
    public Order(String order, Long money, String transNum,Long gameId,long serverId,String ext) {
        // This constructor does not set MentId, so it stays 0.
        this.TransNum = transNum;
        this.OrderId = order;
        this.Money = money;
        this.GameId = gameId;
        this.ServerId=serverId;
        this.Ext = ext;
    }

    /*
    * 充值接口2
    */

    public Order(String order, Long money,int ment, String ext) {
         // This constructor does not set TransNum or GameId, so they stay null, and ServerId stays
         // 0.
         this.Ext = ext;
        this.OrderId = order;
        this.Money = money;
        this.MentId=ment;
    }


}
