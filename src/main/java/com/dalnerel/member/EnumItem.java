package com.dalnerel.member;

/**
 * One entry of a code list: its id, parent item id ("-1" for a top entry), order and text.
 */
public class EnumItem {

	/**
	 * All four are text, OrderNum included; compared as text, "10" comes before "9".
	 */
	private String EnumId, ItemId, OrderNum, Content;

	public String getEnumId() {
		return EnumId;
	}

	public void setEnumId(String enumId) {
		EnumId = enumId;
	}

	public String getItemId() {
		return ItemId;
	}

	public void setItemId(String itemId) {
		ItemId = itemId;
	}

	public String getOrderNum() {
		return OrderNum;
	}

	public void setOrderNum(String orderNum) {
		OrderNum = orderNum;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}
}
