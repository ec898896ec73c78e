/*
 * Command-line tool that rewrites dp literals in layout XML files as dimension resource
 * references. main takes the directory from the first argument or from a built-in path. processXml
 * writes each .xml file's lines, some of them rewritten, into tmp.lmx in the working directory,
 * then copies that file back over the original. createFile and copyFile handle the temporary file;
 * stringToValue and charToValue parse a signed decimal string.
 */
package com.renvolor.test;

import android.annotation.SuppressLint;

import com.renvolor.util.FileMaker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ProcessXml {
	static String prc_db_path = "D:\\remote\\workspace\\control_dev\\res\\layout\\";
	
	/**
	 * Deleting first matters because processXml opens the file in append mode. Failures are
	 * printed, not thrown.
	 */
	public static void createFile(String filePath) throws IOException {
		try {
			File file = new File(filePath);
			if (file.exists())
				file.delete();
			FileMaker.createFile(file);
		} catch (Exception e) {
			System.out.println("Error create file : " + filePath);
		}
	}
	
	public static void copyFile(String oldPath, String newPath) {
		try {
			File exist = new File(oldPath);
			// A missing source returns silently and leaves the destination untouched.
			if (!exist.exists())
				return;
			int byteread = 0;
			// oldPath是源文件
			InputStream inStream = new FileInputStream(oldPath);
			// newPath是复制文件生成的新文件
			FileOutputStream fs = new FileOutputStream(newPath);
			byte[] buffer = new byte[1444];
			// read returns how many bytes it filled, and only that many are written. A final
			// partial chunk is therefore copied exactly.
			while ((byteread = inStream.read(buffer)) != -1) {
				fs.write(buffer, 0, byteread);
			}
			fs.close();
			inStream.close();			
		} catch (Exception e) {
			System.out.println("exception");
			e.printStackTrace();
		}
	}
	
	// Rewrites attribute values like "12dp" into "@dimen/dp_12" in every XML file of the directory
	@SuppressLint("Assert")
	public static void processXml(String dirPath) throws IOException
	{
		boolean replaced = false;
		File dir = new File(dirPath);
		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++)
		{
			if (files[i].isFile() && files[i].getName().endsWith(".xml"))
			{
				System.out.println("Now processing XML file : " + files[i].getAbsolutePath());
				// Recreated for each XML file so lines from the previous file do not stay in front
				// of the appended output.
				createFile("tmp.lmx");
				File outputFile = new File("tmp.lmx");
				FileWriter fw = new FileWriter("tmp.lmx", true);
			    try
				{
				    BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(files[i])));
				    String line = null;
				    while ((line = reader.readLine()) != null)
				    {
				    	replaced = false;
				    	// Only lines containing dp followed by a quote are candidates; all other
				    	// lines are written back unchanged.
				    	int err_i = line.indexOf("dp\"");
				    	if (err_i != -1) 
				    	{
				    		System.out.println(line);
				    		// Only the first attribute on the line is rewritten: tokens[1] is all
				    		// the text after the first '=', and its value ends at the next quote.
				    		String[] tokens = line.split("=", 2);
				    		String value = tokens[1];
				    		int offset1 = value.indexOf('"');
				    		int offset2 = value.indexOf('"', offset1 + 1);
				    		if (offset2 > offset1)
				    		{
				    			String tmpValue = value.substring(offset1 + 1, offset2);
				    			int tmpOffset = tmpValue.indexOf("dp");
				    			// The first "dp" must sit at the end of the quoted value. For
				    			// android:layout_width="12dp", tokens[0] is the attribute name and
				    			// value is "12dp" with its quotes, so offset1 is 0 and offset2 is
				    			// 5. tmpValue becomes 12, and the line is written as
				    			// android:layout_width="@dimen/dp_12".
				    			if (tmpOffset != -1 && tmpOffset == tmpValue.length() - 2)
				    			{
				    				tmpValue = tmpValue.substring(0, tmpValue.length() - 2);
				    				System.out.println(tmpValue);
				    				fw.write(tokens[0] + "=" + value.substring(0, offset1 + 1) + "@dimen/dp_" + tmpValue + value.substring(offset2, value.length()) + '\n');
				    				replaced = true;
				    			}
				    		}
				    	}
				    	if (replaced == false)
				    		fw.write(line + '\n');
				    }	
				    if (fw != null)	
				    	fw.close();
				    reader.close();					
					// Runs after the writer is closed, so everything written reaches tmp.lmx
					// before it replaces the original.
					copyFile("tmp.lmx", files[i].getAbsolutePath());
				}
				catch (Exception e) 
				{
					System.out.println("Error : in the ProcessXml proc");
					e.printStackTrace();
				}
				
			}
		}
	}

	/**
	 * A leading + is skipped and a leading - sets the sign; any other non-digit returns -1. For
	 * example, "-42" gives -42, "4a" gives -1 and "-" alone gives 0.
	 */
	private static int stringToValue(String errorCodeString) {
		
		int code = 0;
		int sign = 1;
		for (int i = 0; i < errorCodeString.length(); i++)
		{
			if (i == 0 && errorCodeString.charAt(i) == '+')
				continue;
			if (i == 0 && errorCodeString.charAt(i) == '-')
				sign = -1;
			else
			{
				int digit = charToValue(errorCodeString.charAt(i));
				if (digit >= 0 && digit <= 9)
					code = code * 10 + digit;
				else
					return -1;
			}
		}
		
		return sign * code;
	}
	
	public static void main(String[] arg) throws IOException
	{		
		System.out.println("---------- Begin transfer PRC_DB into BP_DB ----------");
		
		// One directory, with no recursion into subfolders.
		processXml(arg.length > 0 ? arg[0] : prc_db_path);
		
		System.out.println("---------- End transfer PRC_DB into BP_DB ----------");
	}
	
	/**
	 * Maps the characters '0' to '9' to their digit values and anything else to -1, which
	 * stringToValue treats as a parse failure.
	 */
	private static int charToValue(char ch) {
		switch (ch) {
		case '0':
			return 0;
		case '1':
			return 1;
		case '2':
			return 2;
		case '3':
			return 3;
		case '4':
			return 4;
		case '5':
			return 5;
		case '6':
			return 6;
		case '7':
			return 7;
		case '8':
			return 8;
		case '9':
			return 9;
		default:
			return -1;
		}
	}

}
