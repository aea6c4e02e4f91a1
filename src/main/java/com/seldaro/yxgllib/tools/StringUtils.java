package com.seldaro.yxgllib.tools;

import android.content.Context;
import android.text.TextUtils;

import com.seldaro.dq_library_union.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	public static final String DATE_FORMAT_YMDHM = "yyyy-MM-dd HH:mm";

	public static boolean isNummber(String str) {
		boolean flag = false;
		if (!TextUtils.isEmpty(str)) {
			try {
				Integer.parseInt(str);
				flag = true;
			} catch (NumberFormatException nfe) {
				flag = false;
			}
		}
		return flag;
	}


	/**
	 * Drops anything after the first dot, then drops a leading "00" or "0" hour field when there
	 * are three or more fields. For example, "00:03:25.5" becomes "00:03:25" and then "03:25",
	 * while "01:03:25" is kept; empty input yields "00:00".
	 */
	public static String formatDurtion(String durtion) {
		if (TextUtils.isEmpty(durtion)) {
			durtion = "00:00";
		} else {
			int index = durtion.indexOf(".");
			if (index > 0) {
				durtion = durtion.substring(0, index);
			}
			String[] split = durtion.split(":");
			if (split != null && split.length > 2 && "00".endsWith(split[0])) {
				durtion = durtion.substring(split[0].length() + 1);
			}
		}
		return durtion;
	}

	public static String getUserSignature(Context context, final String signature) {
		return TextUtils.isEmpty(signature) ? context.getString(R.string.sign_tv) : urlDecode(signature);
	}

	/**
	 * Decodes %XX escapes as UTF-8 and turns '+' into a space, so "a%20b+c" becomes "a b c"; input
	 * that URLDecoder rejects is returned unchanged.
	 */
	public static String urlDecode(String str) {
		if (str == null) {
			return "";
		}
		try {
			String decode = URLDecoder.decode(str, "UTF-8");
			return decode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}



	public static String getAtAndNickByContent(String content, String atName) {
		return "@" + (TextUtils.isEmpty(atName) ? "" : atName) + ":" + (TextUtils.isEmpty(content) ? "" : content);
	}

	/**
	 * Needs at least 7 characters, or substring throws; for example, "13812345678" becomes
	 * "138****5678".
	 */
	public static String getFormatPhone(String phone) {
		// mask the four digits after the first three
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}
	public static int calcTextSize(CharSequence text) {
		int length = text.length();
		Pattern p = Pattern.compile("[^\\x00-\\xff]");
		Matcher m = p.matcher(text);
		while (m.find()) {
			length++;
		}
		return length;
	}

	/**
	 * Values up to Integer.MAX_VALUE are treated as seconds and scaled to milliseconds. Elapsed
	 * time under one minute, future times included, gives the just-now text. Under one hour it
	 * gives minutes with the leading zero removed, so 5 minutes gives "05" and then "5". After
	 * that it gives today's time, this year's month, day and time, or the full date through
	 * DateUtil.formatDate.
	 */
	public static String getDateString(long timestamp) {
		long var = timestamp;
		if (var <= Integer.MAX_VALUE) {
			var *= 1000;
		}
		String result = "";
		long currentTimestamp = System.currentTimeMillis();
		long subTime = currentTimestamp - var;
		if (subTime < 60 * 1000l) {
			result = "刚刚";
		} else {
			if (subTime < 60 * 60 * 1000l) {
				SimpleDateFormat format = new SimpleDateFormat("mm分钟前");
				String format1 = format.format(subTime);
				if (format1.startsWith("0") ) {
					format1 = format1.substring(1);
				}
				result = format1;
			} else if(isToday( var,currentTimestamp)){
				SimpleDateFormat format = new SimpleDateFormat("今天HH:mm");
				result = format.format(var);
			} else if(isThisYear(var,currentTimestamp)) {
				SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
				result = format.format(var);
			}else{
			result= DateUtil.formatDate(var, "yyyy-MM-dd HH:mm");
			}
		}
		return result;
	}

	public static boolean isThisYear(long secondTime1,long secondTime2){
		Calendar pre = Calendar.getInstance();
		Date predate = new Date(secondTime1);
		pre.setTime(predate);

		Calendar cal = Calendar.getInstance();
		Date cal2Date = new Date(secondTime2);
		cal.setTime(cal2Date);

		return cal.get(Calendar.YEAR)== pre.get(Calendar.YEAR);
	}


	public static boolean isToday(long secondTime1,long secondTime2){
		Calendar pre = Calendar.getInstance();
		Date predate = new Date(secondTime1);
		pre.setTime(predate);

		Calendar cal = Calendar.getInstance();
		Date cal2Date = new Date(secondTime2);
        cal.setTime(cal2Date);

		return cal.get(Calendar.YEAR)== pre.get(Calendar.YEAR)
				&& cal.get(Calendar.DAY_OF_YEAR)== pre.get(Calendar.DAY_OF_YEAR);
	}

	
	/**
	 * Below 10000 the fraction is cut, so 9876.5 gives "9876". From 10000 up to 100000000 the
	 * value in units of 10000 is rounded to one place and given the resource suffix, so 12345
	 * gives "1.2" plus the suffix. Larger values use a fixed resource, and the last branch is
	 * reached only for NaN.
	 */
	public static String getShortString (Context ctx, double number ){
		String retString ;
		String tenthousand = ctx.getResources().getString(R.string.number_10000);
		if( number < 10000 ){
			retString = keepDecimalAfterPoint(String.valueOf(number), 0);
		}
		else if( number >= 10000 && number  < 100000 ){
			retString = roundDouble(number/10000, 1)+tenthousand;
		}
		else if( number >= 100000 && number < 100000000 ){
			retString = roundDouble(number/10000, 1)+tenthousand;;
		}
		else if( number >= 100000000 ){
			retString = ctx.getString(R.string.more_than_100000000) ;
		}
		else{
			retString = String.valueOf(roundDouble(number, 1));
		}
		
		return retString;
	}

	
	
	/**
	 * Rounds half up: 1.26 at precision 1 gives floor(12.6 + 0.5) / 10 = 1.3, and -1.25 gives -1.2
	 * because ties move toward positive infinity.
	 */
	public static Double roundDouble(double val, int precision) {
		Double ret = null;
		try {
			double factor = Math.pow(10, precision);
			ret = Math.floor(val * factor + 0.5) / factor;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static int toInt(String s) {
		int res = 0;
		if (!TextUtils.isEmpty(s)) {
			try {
				res = Integer.parseInt(s);
			} catch (Exception e) {

			}
		}
		return res;
	}
	
	public static long toLong(String s) {
		long res = 0;
		if (!TextUtils.isEmpty(s)) {
			try {
				res = Long.parseLong(s);
			} catch (Exception e) {

			}
		}
		return res;
	}

	/**
	 * With a dot, the text is truncated to one decimal before parsing, so "3.78" gives 3.7, and
	 * "27.05" gives 27.0 because a zero first decimal drops all decimals. Without a dot the text
	 * goes through toInt, so "1e3" gives 0.
	 */
	public static double toDouble(String d) {
		double res = 0;
		if (!TextUtils.isEmpty(d)) {

			if (d.contains(".")) {
				// 保留后一位
				d = keepDecimalAfterPoint(d, 1);
				try {
					res = Double.parseDouble(d);
				} catch (Exception e) {
				}

			} else {
				res = toInt(d);
			}

		}
		return res;
	}

	/**
	 * 保留小数点后keep位
	 */
	private static String keepDecimalAfterPoint(String num, int keep) {
		// Cuts at the last dot and never rounds: keep 0 removes the fraction, and keep 1 turns
		// "3.78" into "3.7"; text with too few decimals, such as "3." with keep 1, is returned
		// unchanged.
		String res = num;
		if (TextUtils.isEmpty(res)) {
			// 默认为0
			res = "0";
		} else {
			try {

				if (res.contains(".")) {
					int indexLast = res.lastIndexOf(".");
					if (keep == 0) {
						// 去除小数点

						res = res.substring(0, indexLast);

					} else if (indexLast + keep < res.length()) {
						// 不取余数/结束位为0 如 27.0 为27
						if (keep == 1 && res.charAt(indexLast + 1) == '0') {
							res = res.substring(0, indexLast);
						} else {

							// 截取
							res = res.substring(0, indexLast + keep + 1);
						}

					}
				}
			} catch (Exception e) {
			}
		}
		return res;
	}

	/**
	 * Every line gets a trailing "\n", so "\r\n" becomes "\n"; on IOException the text read so far
	 * is returned, and the stream is left open for the caller.
	 */
	public static String getString(InputStream in) {
		InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(in, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader reader = new BufferedReader(inputStreamReader);
		StringBuffer sb = new StringBuffer("");
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();

	}

	public static boolean isEmpty(String str) {
		if(str==null || str.length()<=0) {
			return true;
		}else {
			return false;
		}
	}
	
	public static String splitDecimalToInt(String s) {
		return s.contains(".") ? s.split("\\.")[0] : s;
	}

	/**
	 * Each field is padded to at least two digits, so 3725 gives "01:02:05"; hours are not capped,
	 * so 360000 gives "100:00:00".
	 */
	public static String formatTime(int duration) {
		String strHour = duration / 3600 + "";
		String strMinute = duration % 3600 / 60 + "";
		String strSecond = duration % 3600 % 60 + "";
		if (strHour.length() < 2) {
			strHour = "0" + strHour;
		}
		if (strMinute.length() < 2) {
			strMinute = "0" + strMinute;
		}
		if (strSecond.length() < 2) {
			strSecond = "0" + strSecond;
		}
		String strRsult = "";
		strRsult += strHour + ":";
		strRsult += strMinute + ":";
		strRsult += strSecond;
		return strRsult;
	}
}
