/*
 * Holds one fault report: client type, name, telephone, account, fault code and a staff name. Each
 * is a public field with a plain getter and setter, so callers may use either.
 */
package com.dalnerel;

public class Trouble {
	
	public String clientType;
	public String clientName;	//姓名
	public String telephone;
	public String clientAccount;
	public String faultCode;
	
	public String sStaffName;
	
	
	public String getClientType() {
		return clientType;
	}
	public void setClientType(String clientType) {
		this.clientType = clientType;
	}
	public String getClientName() {
		return clientName;
	}
	public void setClientName(String clientName) {
		this.clientName = clientName;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getClientAccount() {
		return clientAccount;
	}
	public void setClientAccount(String clientAccount) {
		this.clientAccount = clientAccount;
	}
	public String getFaultCode() {
		return faultCode;
	}
	public void setFaultCode(String faultCode) {
		this.faultCode = faultCode;
	}
	

	public String getsStaffName() {
		return sStaffName;
	}
	public void setsStaffName(String sStaffName) {
		this.sStaffName = sStaffName;
	}
	
	/**
	 * Lists the account and staff name first, then the other fields. A null field is printed as
	 * the text null by string concatenation.
	 */
	@Override
	public String toString() {
		return "Trouble [ clientAccount=" + clientAccount + ",  sStaffName="
				+ sStaffName + ",clientName=" + clientName + ", clientType="
				+ clientType + ", faultCode=" + faultCode + ", telephone="
				+ telephone + "]";
	}

}
