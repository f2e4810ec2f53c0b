/*
 * Checks strings against a mobile-number pattern and a few fixed HTML tags.
 */
package cn.selmefen.lift.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegUtil {
	public static boolean isMobileNO(String mobiles){  
		  // matches() needs the whole string to fit: 11 digits starting with 13, 145, 147, 15,
		  // 176, 178 or 18.
		  Pattern p = Pattern.compile("13\\d{9}|14[57]\\d{8}|15\\d{9}|17[68]\\d{8}|18\\d{9}");  
		  Matcher m = p.matcher(mobiles);  
		  return m.matches();  
	}
	public static boolean isHtml(String content){
		if(content.contains("<br>")||content.contains("<BR>")||content.contains("<html>")||content.contains("<HTML>")
				||content.contains("<table>")||content.contains("<TABLE>")){
			return true;
		} else {
			return false;
		}
	}
}
