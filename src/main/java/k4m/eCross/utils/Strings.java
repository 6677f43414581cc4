/*
 * Static string helpers: padding, concatenation into one exact-size char array, substring
 * replacement, comma-list splitting, UTF-8 conversion, stack-trace text and 8-bit output. None of
 * them check their arguments for null; a null String passed to these methods fails when its length
 * or chars are read. main is a timing harness that compares cat against chained StringBuffer
 * appends and prints sample replace and sort results.
 */
package k4m.eCross.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;

import k4m.eCross.utils.sort.QuickSort;

public final class Strings
{
	// utility static methods and constants that operates on String
	public static String pad(String val, char pc, int len){return Strings.rpad(val, pc, len);}; // alias for rpad 
	
	
	/**
	 * Pads on the left with pc up to len, or truncates to the first len characters when val is
	 * already long enough; lpad("7", '0', 3) gives "007", and lpad("12345", '0', 3) gives "123".
	 */
	public static String lpad(String val, char pc, int len){
		// left padding
		
		if(val.length()>=len) return val.substring(0, len);	// no padding is needed
		
		StringBuffer padded = new StringBuffer();
		int padding_len = len - val.length();
		for(int idx = 0; idx<padding_len; idx++){
			padded.append(pc);
		}
		padded.append(val);
		
		return padded.toString();
	};
	
	/**
	 * Same length rule as lpad, but the padding goes after val: rpad("ab", ' ', 4) gives "ab  ",
	 * and rpad("abcd", ' ', 2) gives "ab".
	 */
	public static String rpad(String val, char pc, int len){
		// right padding
		
		if(val.length()>=len) return val.substring(0, len);	// no padding is needed
		
		StringBuffer padded = new StringBuffer(val);
		int padding_len = len - val.length();
		for(int idx = 0; idx<padding_len; idx++){
			padded.append(pc);
		}
		
		return padded.toString();
	};
	
	public static String[] sort (String[] arr){
		return QuickSort.sort(arr);
	}
	
	public static boolean isEmpty(String str)
	{
	    if (str == null || str.length() == 0)
	        return true;
	    else
	        return false;
	}
	
	/**
	 * With refine false, returns the full printStackTrace text; with refine true, drops the first
	 * line, trims every other line and strips a leading "at ", so "\tat a.B.c(B.java:5)" becomes
	 * "a.B.c(B.java:5)", each line ending with line.separator.
	 */
	public static String getErrorText(Throwable t, boolean refine) {
		    ByteArrayOutputStream bos = new ByteArrayOutputStream();
		    PrintWriter pw = new PrintWriter( bos );
		    t.printStackTrace( pw );
		    pw.flush();
		    
		    // Bytes are decoded with the default charset, which matches what PrintWriter used to
		    // write them.
		    String errStr = new String(bos.toByteArray());
		    if(!refine) return errStr;
		    
			StringTokenizer tknz = new StringTokenizer(errStr, "\n");
			tknz.nextToken(); // Skip Title
			
			StringBuffer reducedStr = new StringBuffer();
			while(tknz.hasMoreTokens()){
				// trim also removes a trailing '\r', so traces with "\r\n" line ends split cleanly
				// on "\n".
				String line = tknz.nextToken().trim(); // only frame lines lose their "at "
				reducedStr.append((line.startsWith("at ") ? line.substring(3) : line)+ System.getProperty("line.separator"));
			};
			
			return reducedStr.toString();
	};
	
	/**
	 * Writes one byte per char, keeping only the low 8 bits and discarding the high byte: 'A'
	 * (0x0041) is written as 0x41, while U+0100 is written as 0x00. This is lossless only for
	 * chars up to 0xFF.
	 */
	public static void writeLow(OutputStream output, String str_val) throws IOException{
    
		int len = str_val.length();
		char [] byte_val = new char[len];
		str_val.getChars(0, len, byte_val, 0);
		
		byte [] lobyte = new byte[len];
		for(int sxi=0;sxi<len;sxi++){ // make 8bit string
			lobyte[sxi] = (byte)(byte_val[sxi] & 0x00FF);
		};
		output.write(lobyte);
	};
	
	/**
	 * Each cat overload measures every part, allocates one char array of the total length and
	 * copies the parts into place at running offsets; for "ab" and "cde" the array has 5 chars and
	 * the second copy starts at offset 2.
	 */
	public static String cat(String str1, String str2){
		
		int len1 = str1.length();
		int len2 = str2.length();
		
		char [] rawByte = new char[len1 + len2];
		
		str1.getChars(0, len1, rawByte, 0);
		str2.getChars(0, len2, rawByte, len1);
		                
		return new String(rawByte);
	};
	
	public static String cat(String str1, String str2, String str3){
		
		int len1 = str1.length();
		int len2 = str2.length();
		int len3 = str3.length();
		
		char [] rawByte = new char[len1 + len2+  len3];
		
		str1.getChars(0, len1, rawByte, 0);
		str2.getChars(0, len2, rawByte, len1);
		str3.getChars(0, len3, rawByte, len1 + len2);
		                
		return new String(rawByte);
	};

	public static String cat(String str1, String str2, String str3, String str4){
		
		int len1 = str1.length();
		int len2 = str2.length();
		int len3 = str3.length();
		int len4 = str4.length();
		
		char [] rawByte = new char[len1 + len2+  len3+ len4];
		
		str1.getChars(0, len1, rawByte, 0);
		str2.getChars(0, len2, rawByte, len1);
		str3.getChars(0, len3, rawByte, len1 + len2);
		str4.getChars(0, len4, rawByte, len1 + len2 + len3);
		                
		return new String(rawByte);
	};

	public static String cat(String str1, String str2, String str3, String str4, String str5){
		
		int len1 = str1.length();
		int len2 = str2.length();
		int len3 = str3.length();
		int len4 = str4.length();
		int len5 = str5.length();
		
		char [] rawByte = new char[len1 + len2+  len3+ len4+ len5];
		
		str1.getChars(0, len1, rawByte, 0);
		str2.getChars(0, len2, rawByte, len1);
		str3.getChars(0, len3, rawByte, len1 + len2);
		str4.getChars(0, len4, rawByte, len1 + len2 + len3);
		str5.getChars(0, len5, rawByte, len1 + len2 + len3 + len4);
		                
		return new String(rawByte);
	};

	public static String cat(String str1, String str2, String str3, String str4, String str5, String str6){
		
		int len1 = str1.length();
		int len2 = str2.length();
		int len3 = str3.length();
		int len4 = str4.length();
		int len5 = str5.length();
		int len6 = str6.length();
		
		char [] rawByte = new char[len1 + len2+  len3+ len4+ len5+ len6];
		
		str1.getChars(0, len1, rawByte, 0);
		str2.getChars(0, len2, rawByte, len1);
		str3.getChars(0, len3, rawByte, len1 + len2);
		str4.getChars(0, len4, rawByte, len1 + len2 + len3);
		str5.getChars(0, len5, rawByte, len1 + len2 + len3 + len4);
		str6.getChars(0, len6, rawByte, len1 + len2 + len3 + len4 + len5);
		                
		return new String(rawByte);
	};

	public static String cat(String str1, String str2, String str3, String str4, String str5, String str6, String str7){
		
		int len1 = str1.length();
		int len2 = str2.length();
		int len3 = str3.length();
		int len4 = str4.length();
		int len5 = str5.length();
		int len6 = str6.length();
		int len7 = str7.length();
		
		char [] rawByte = new char[len1 + len2+  len3+ len4+ len5+ len6 + len7];
		
		str1.getChars(0, len1, rawByte, 0);
		str2.getChars(0, len2, rawByte, len1);
		str3.getChars(0, len3, rawByte, len1 + len2);
		str4.getChars(0, len4, rawByte, len1 + len2 + len3);
		str5.getChars(0, len5, rawByte, len1 + len2 + len3 + len4);
		str6.getChars(0, len6, rawByte, len1 + len2 + len3 + len4 + len5);
		str7.getChars(0, len7, rawByte, len1 + len2 + len3 + len4 + len5 + len6);
		                
		return new String(rawByte);
	};


    
	/**
	 * Replaces non-overlapping matches from left to right, restarting the search after each match:
	 * "xxx xxxxxx xxxxx" with "xxx" becomes "123 123123 123xx".
	 */
	public static String replace(String str, String oldStr, String newStr){
		
		int begIdx = 0;
		int searchfrom = 0;
		int totLen = str.length();
		int oldStrLen = oldStr.length();
		StringBuffer result = new StringBuffer(totLen);
		
		while(true){
			searchfrom = str.indexOf(oldStr, searchfrom);
			if(searchfrom<0) {
				// Once no further match is found, the unmatched tail after the last replacement is
				// appended.
				result.append(str.substring(begIdx));
				break;
			}
			
			// The text between matches is copied only when it is non-empty, which covers adjacent
			// matches.
			if(searchfrom - begIdx>0) result.append(str.substring(begIdx, searchfrom));
			result.append(newStr);
			
			// Moving past the whole match keeps the result free of overlapping replacements.
			begIdx = searchfrom + oldStrLen;
			searchfrom = begIdx;
		}
		
		return result.toString();
	};

	/**
	 * Splits on commas and trims each piece; null or empty input returns null, not an empty array.
	 * StringTokenizer skips empty fields, so "a,,b" gives ["a", "b"], but "a, ,b" gives ["a", "",
	 * "b"] because the blank token is trimmed only after tokenizing.
	 */
	public static String [] getCSL(String multi_value){
		
		String [] array;
		if((multi_value==null)||(multi_value.length()==0)) return null;

		List temp = new List();
		StringTokenizer tk = new StringTokenizer(multi_value, ",");
		
		String str;
		while(tk.hasMoreTokens()){
			str = tk.nextToken().trim();
			temp.addElement(str);
		};
		
		array = new String[temp.size()];
		temp.copyInto(array);
		
		return array;
	};

	public static byte[] getBytesUTF8(String str)
	{
		try {
			// "UTF8" is the Java charset alias for UTF-8; an unsupported-encoding failure makes
			// the method return null instead of throwing, and getStringUTF8 below does the same.
			return str.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	public static String getStringUTF8(byte[] bytes)
	{
		try {
			return new String(bytes, "UTF8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	
	/**
	 * Six fixed sample strings: main prints cat results built from them, and uses them in place of
	 * args when fewer than six arguments are given.
	 */
	final static String [] PARTS = new String[]{"홍","길","동","B", "2", "B"};
	
	/**
	 * Unsorted sample input for the sort timing at the end of main.
	 */
	final static String[] DAYS = new String [] {
			"월",
			"토",
			"일",
			"목",
			"금",
			"수",
			"화",
	};
	
	
	public static void main(String [] args){
		
		// Test Tool
		
		// six values are used below
		if(args.length<6) args = PARTS;

		int num = 100000;

		
		// These samples always use PARTS, whatever args were given.
		String ex_1 = Strings.cat(PARTS[0], PARTS[1]);
		String ex_2 = Strings.cat(PARTS[0], PARTS[1], PARTS[2]);
		String ex_3 = Strings.cat(PARTS[0], PARTS[1], PARTS[2], PARTS[3]);
		String ex_4 = Strings.cat(PARTS[0], PARTS[1], PARTS[2], PARTS[3], PARTS[4]);
		String ex_5 = Strings.cat(PARTS[0], PARTS[1], PARTS[2], PARTS[3], PARTS[4], PARTS[5]);
		
		System.out.println(ex_1 );
		System.out.println(ex_2 );
		System.out.println(ex_3 );
		System.out.println(ex_4 );
		System.out.println(ex_5 );
		
		long beg_time, elapsed_ms1, base_ops;
		// test 1 : String Buffer
		beg_time = System.currentTimeMillis();		
		String v1 = args[0]; String v2 = args[1]; String v3 = args[2]; String v4 = args[3]; String v5 = args[4]; String v6 = args[5];
		for(int step = 0 ; step<num ; step++){
			new StringBuffer().append(v1).append(v2).toString();
			new StringBuffer().append(v1).append(v2).append(v3).toString();
			new StringBuffer().append(v1).append(v2).append(v3).append(v4).toString();
			new StringBuffer().append(v1).append(v2).append(v3).append(v4).append(v5).toString();
			new StringBuffer().append(v1).append(v2).append(v3).append(v4).append(v5).append(v6).toString();
		};
		
		elapsed_ms1 = System.currentTimeMillis()-beg_time;
		// Adding 1 to the elapsed time avoids dividing by zero on a fast run; 100000 iterations in
		// 499 ms give 100000 * 1000 / 500 = 200000 ops/s. Each "op" is one iteration of five
		// concatenations.
		base_ops = num * 1000/(elapsed_ms1+1);
		System.out.println("test 1) "+ elapsed_ms1 +" = " + base_ops+  " ops/s");
		
		
		// test 2 : CatString
		beg_time = System.currentTimeMillis();		
		for(int step = 0 ; step<num ; step++){
			Strings.cat(v1, v2);
			Strings.cat(v1, v2, v3);
			Strings.cat(v1, v2, v3, v4);
			Strings.cat(v1, v2, v3, v4, v5);
			Strings.cat(v1, v2, v3, v4, v5, v6);
		};
		
		elapsed_ms1 = (System.currentTimeMillis()-beg_time);
		long cat_ops = num * 1000/(elapsed_ms1+1);
		System.out.println("test 2) "+ elapsed_ms1 +" = " + cat_ops+  " ops/s");
		
		// This is cat's throughput as a percentage of the StringBuffer throughput, so 150 means
		// cat completed 1.5 times as many iterations; a value under 100 means it was slower,
		// despite the printed wording.
		long diff = (cat_ops * 100 / base_ops);
		System.out.println(diff + "% faster");
		
		
		String str1 = "홍길동 B2B";
		System.out.println(Strings.replace(str1,"홍길동", "niceguy"));

		str1 = "홍길동 홍나이스 홍가이";	
		System.out.println(Strings.replace(str1,"홍", "빡"));
		
		str1 = "xxx xxxxxx xxxxx";	
		System.out.println(Strings.replace(str1,"xxx", "123"));
		
		long time = System.currentTimeMillis();

		String[] res = sort(DAYS);
		long endtime = System.currentTimeMillis();
		System.out.println("sort time:" +( endtime - time)+" ms");

		for (int i = 0; i < res.length; i++)
			System.out.println(res[i]); //결과 출력
		
	};

}
