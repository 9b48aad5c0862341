/*
 * Joins string arrays or lists with a separator. The JoinForSQL versions also wrap each item in
 * single quotes and double any quotes inside it, so the result can be used as an SQL IN list. For
 * example, ["a", "o'b"] with ',' gives 'a','o''b'.
 */
package com.selbedor.knots;

import java.util.ArrayList;

public class StringUtils {
	//joins the items with the given separator
	public static String Join(String[] array, char joiner) {
		String temp = "";
		for (String item:array){
			temp += item + joiner;
		}
		// A separator is added after every item, including the last. Cutting at the last separator
		// removes that trailing one. Empty input gives "".
		return (temp.length() > 0 ?  temp.substring(0, temp.lastIndexOf(joiner)) : "");
	}
	
	public static String Join(ArrayList<String> array, char joiner) {
		String temp = "";
		for (String item:array){
			temp += item + joiner;
		}
		return (temp.length() > 0 ? temp.substring(0, temp.lastIndexOf(joiner)) : "");
	}
	
	public static String JoinForSQL(String[] array, char joiner) {
		String temp = "";
		for (String item:array){
			// String.valueOf turns a null item into the word null, which is then quoted like any
			// other value.
			temp += "'" + String.valueOf(item).replace("'", "''") + "'" + joiner;
		}
		return (temp.length() > 0 ? temp.substring(0, temp.lastIndexOf(joiner)) : "");
	}
	
	public static String JoinForSQL(ArrayList<String> array, char joiner) {
		String temp = "";
		for (String item:array){
			temp += "'" + String.valueOf(item).replace("'", "''") + "'" + joiner;
		}
		return (temp.length() > 0 ?  temp.substring(0, temp.lastIndexOf(joiner)) : "");
	}
}
