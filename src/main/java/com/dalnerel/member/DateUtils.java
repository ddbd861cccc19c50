/*
 * Date string helpers: the current date or a given date as zero-padded year-month-day, and a date
 * shifted back by a number of days.
 */
package com.dalnerel.member;

import java.util.Calendar;

public class DateUtils
{
	public static String getDate()
	{
		Calendar cal = Calendar.getInstance();
		String ty = String.valueOf(cal.get(Calendar.YEAR));
		// Calendar months start at 0, hence the +1. One-digit values get a leading zero, so month
		// index 2 and day 5 give -03-05.
		String tm = String.valueOf(cal.get(Calendar.MONTH) + 1);
		if (tm.length() < 2)
		{
			tm = "0" + tm;
		}
		String td = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
		if (td.length() < 2)
		{
			td = "0" + td;
		}
		String th = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
		if (th.length() < 2)
		{
			th = "0" + th;
		}
		String tmin = String.valueOf(cal.get(Calendar.MINUTE));
		if (tmin.length() < 2)
		{
			tmin = "0" + tmin;
		}
		String ts = String.valueOf(cal.get(Calendar.SECOND));
		if (ts.length() < 2)
		{
			ts = "0" + ts;
		}
		String date = new StringBuilder(ty).append("-").append(tm)
				.append("-").append(td)
				.toString();
		return date;
	}

	/**
	 * month is zero-based like Calendar: getUpdateDate(y, 0, 5) gives y-01-05.
	 */
	public static String getUpdateDate(int year, int month, int day)
	{

		String ty = String.valueOf(year);
		String tm = String.valueOf( month+1);
		if (tm.length() < 2)
		{
			tm = "0" + tm;
		}
		String td = String.valueOf( day);
		if (td.length() < 2)
		{
			td = "0" + td;
		}
		String date = new StringBuilder(ty).append("-").append(tm)
				.append("-").append(td)
				.toString();
		return date;
}
	public  static  String  getStartTime(String startTime,int size){
		int endday ;
		int year ;
		int month ;
		int day;
		int day_month ;//存储 某月的天数
		// Expects y-m-d text with three numeric parts; parseInt throws on anything else. The
		// result has no zero padding.
		String[] tempStrings = startTime.split("-");
		String tempyear=tempStrings[0];
		String tempmonth=tempStrings[1];
		String tempday=tempStrings[2];
		year=Integer.parseInt(tempyear);
		month=Integer.parseInt(tempmonth);
		day=Integer.parseInt(tempday);
		// A result of 0 or less borrows from the previous month; for example 2024-3-1 with size 1
		// gives 2024-2-29, and 2023-3-1 gives 2023-2-28.
		if ((day-size)>0) {
			endday=day-size;
		}else {
			--month;
			if (month==2) {
				day_month=(year%4==0&&year%100!=0)||year%400==0 ? 29 : 28;
			}else if(month==4||month==6||month==9||month==11){
				day_month=30;
			}else {
				day_month=31;
			// Borrowing from January reaches month 0, which becomes December of the year before:
			// y-1-1 with size 1 gives (y-1)-12-31.
			if (month==0) {
				--year;
				month+=12;
				 
			}
			}
			// Only one month is borrowed, so size must be less than day plus that month's length.
			endday=(day-size)+day_month;
		}
		
		String endtime=year+"-"+month+"-"+endday;
		System.out.println(endtime);
		return endtime;
		
		
		
	}  

}
