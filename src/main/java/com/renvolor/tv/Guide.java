/*
 * Builds a program guide in three stages that hand data over through files under outputDir.
 * collectChannels downloads a channel index page and extracts channel URLs and names into
 * channelUrls.txt. collectPrograms fetches each channel's menu and writes one "Time:\tName:" file
 * per channel into a folder named by mProgramUpdateTime, and buildGuide parses those files into
 * Channel objects. The stages must run in that order, and the folder name set in the constructor
 * links the last two. getProgram and findChannel then query the built channel list.
 */
package com.renvolor.tv;

import com.renvolor.util.FileMaker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class Guide {

	private String mTime;

	private String mProgramUpdateTime;

	private List<Channel> mChannelList = new LinkedList<Channel>();
	
	private static String outputDir = "d:\\remote\\data\\ProgramList";
	private static String webAddress = "http://live.tv.sohu.com/weekMenu/";
	private static String webType = ".html";
	

	public Guide() {
        Calendar cal = Calendar.getInstance();
        int month = cal.get(Calendar.MONTH) + 1;
	    // Calendar.MONTH is zero-based, hence the +1; parts are not zero-padded, so month 3 day 5
	    // yields the suffix "_3_5".
	    mProgramUpdateTime = cal.get(Calendar.YEAR) + "_" + month + "_" + cal.get(Calendar.DAY_OF_MONTH);
	}

	public String getTime() {
		return mTime;
	}

	public void setTime(String time) {
		mTime = time;
	}

	public String getProgramUpdateTime() {
		return mProgramUpdateTime;
	}

	public void setProgramUpdateTime(String programUpdateTime) {
		mProgramUpdateTime = programUpdateTime;
	}
	
	public void collectChannels(){
		URL url;
	     try {
	    	 // Downloads the index page and copies it character by character into channelInfo.txt,
	    	 // overwriting any earlier copy.
	    	 url = new URL(Guide.webAddress+"16"+Guide.webType);
			 HttpURLConnection urlConnection=(HttpURLConnection)url.openConnection();
			 if(urlConnection.getResponseCode()==200){
				 System.err.println("Success");
				 InputStream inStream = urlConnection.getInputStream();
				 InputStreamReader inSreamReader = new InputStreamReader(inStream, "UTF-8");
				 BufferedReader bufferedReader = new BufferedReader(inSreamReader);
				 File ChannelInfo = new File(Guide.outputDir+"\\channelInfo.txt");
				 if (!ChannelInfo.exists())
					 ChannelInfo.createNewFile();
				 FileWriter fw = new FileWriter(ChannelInfo);
				 
				 while(true){
					 int i;
	                 i=bufferedReader.read();
	                 if(i==-1){
	                       break;
	                 }
	                 fw.write(i);
				 }
				 bufferedReader.close();
				 fw.close();
			 }else{
	                System.err.println("Failure");
	         }
	         } catch (Exception e1) {
	 			e1.printStackTrace();
	         }
	     try {
	    	 // Runs even when the download failed, parsing whatever channelInfo.txt already holds.
	    	 getChannelUrls();	    	 
	     } catch (Exception e) {
				e.printStackTrace();
	      }	 
    }
	
	private static void getChannelUrls() throws Exception{
		String str;
		FileInputStream inStream = new FileInputStream(Guide.outputDir+"\\channelInfo.txt");
		InputStreamReader inSreamReader = new InputStreamReader(inStream);
		BufferedReader channelInfGetter = new BufferedReader(inSreamReader);
		FileOutputStream writeStream = new FileOutputStream(Guide.outputDir+"\\channelUrls.txt");
		OutputStreamWriter outSreamWriter = new OutputStreamWriter(writeStream);
		// Only the first line containing "tvId" is used; the break below ends the loop after it.
		while((str=channelInfGetter.readLine())!=null){
			if(str.indexOf("tvId")==-1) continue; 
			// The line is split on commas into JSON-like fields. A tvId field yields a Url piece,
			// otherwise an areaId field yields AreaId, and a name field ends the record with CRLF,
			// giving lines "Url:...\tAreaId:...\tName:...".
			String[] strArry = str.split(",");
			for(int i =0;i<strArry.length;i++){
				String tmp = strArry[i];
				int indexofURL = tmp.indexOf("tvId");
				int indexofNum = tmp.indexOf("areaId");
				int indexofName = tmp.indexOf("name");
				if(indexofURL!=-1)
					outSreamWriter.write("Url:"+Guide.webAddress+tmp.substring(indexofURL+"tvId\":".length())+Guide.webType+"\t");
				else if(indexofNum!=-1)
					outSreamWriter.write("AreaId:"+tmp.substring(indexofNum+"areaId\":".length())+"\t");
				if(indexofName!=-1)
					outSreamWriter.write("Name:"+tmp.substring(indexofName+"name\":\"".length()).split("\"")[0]+"\r\n");				
			}
			break;
		}
		channelInfGetter.close();
		outSreamWriter.close();
	}
	
	public void collectPrograms() throws Exception{
		List<String> programList = new ArrayList<String>();
		FileInputStream inStream = new FileInputStream(Guide.outputDir+"\\channelUrls.txt");
		InputStreamReader inSreamReader = new InputStreamReader(inStream);
		BufferedReader urlsGetter = new BufferedReader(inSreamReader);
		String curStamp_time = null;
		String curProgram_name = null;
		// These flags, together with the current time and name, persist across lines and channels,
		// pairing each time with the next name seen.
		boolean progAdded = false;
		boolean nameAdded = false;
		while(true){
			String str = urlsGetter.readLine();
			if(str==null) break;
			String[] strArry = str.split("\t");
			int indexofUrl = strArry[0].indexOf("Url:");
			// The name is taken from the last tab-separated field.
			int indexofName = strArry[strArry.length-1].indexOf("Name:");
			if((indexofUrl!=-1) && (indexofName!=-1)){
			    String CUrl = strArry[0].substring(indexofUrl+"Url:".length());
			    String CName = strArry[strArry.length-1].substring(indexofName+"Name:".length());
			    // Skips names that carry path separators, so each file lands directly in the dated
			    // folder.
			    if (!new File(CName).getName().equals(CName))
			        continue;
			    FileMaker.createFile(new File(Guide.outputDir+"\\"+mProgramUpdateTime+"\\"+CName+".txt"));
			    FileOutputStream writeStream = new FileOutputStream(Guide.outputDir+"\\"+mProgramUpdateTime+"\\"+CName+".txt");
			    OutputStreamWriter outSreamWriter = new OutputStreamWriter(writeStream);		
				URL url = new URL(CUrl);
				HttpURLConnection urlConnection=(HttpURLConnection)url.openConnection();
				if(urlConnection.getResponseCode()==200){
				 InputStream inStream_p = urlConnection.getInputStream();
				 InputStreamReader inSreamReader_p = new InputStreamReader(inStream_p, "UTF-8");
				 BufferedReader programListGetter = new BufferedReader(inSreamReader_p);
				 String inStr = "";
				 while((inStr = programListGetter.readLine())!=null){
					 if(inStr.indexOf("time")==-1) continue;
					 String tmp[] = inStr.split(",");
					 for(int i =0;i<tmp.length;i++){
						 String tmpStr = tmp[i];
						 int indexofTime = tmpStr.indexOf("time");
						 int indexofProgram = tmpStr.indexOf("name");
						 if(indexofTime!=-1){
							 // Takes the value after time":" with every double quote removed; a
							 // name value below also drops closing braces.
							 curStamp_time=tmpStr.substring(indexofTime+"time\":\"".length()).replace("\"","");
							 outSreamWriter.write("Time:"+curStamp_time+"\t");
							 progAdded = true;
						 }
						 if(indexofProgram!=-1){
							 curProgram_name=tmpStr.substring(indexofProgram+"name\":\"".length()).replace("\"","").replace("}","");
							 outSreamWriter.write("Name:"+curProgram_name+"\r\n");
							 nameAdded = true;
						 }
						 // A record is counted once both a time and a name have been seen;
						 // programList only feeds the final count.
						 if(progAdded&&nameAdded){
							 programList.add(CName+","+curStamp_time+","+curProgram_name);
							 progAdded = false;
							 nameAdded = false;
						 }
					 }
				 }
				 programListGetter.close();
				}
				// The output file is created even when the page request fails, leaving it empty.
				outSreamWriter.close();
			}
		 }
		urlsGetter.close();
		System.out.println("Done!"+programList.size());
	}
	
	public void buildGuide() {
		// Reads the folder for the date fixed at construction, not for the current date.
		String channel_folder = Guide.outputDir + "\\" + mProgramUpdateTime;
	    File dirFile = new File(channel_folder);
	        File[] files = dirFile.listFiles();
	        if (files == null)
	            return;
	        for( int i = 0; i < files.length; i++ ) {
	            if( files[i].isFile() == false )
	                continue;
	            if( files[i].getName().endsWith(".txt") == false )
	                continue;
	            // Each .txt file becomes a Channel; calling buildGuide again appends duplicates.
	            Channel chan = new Channel();
	            chan.readPrograms(channel_folder + "\\" + files[i].getName());
	            mChannelList.add(chan);
	        }
	}
    
	/**
	 * One entry per channel in list order, with null where nothing airs at t.
	 */
	public List<Program> getProgram(Date t){
		List<Program> ret = new LinkedList<Program>();
		for(Channel chan : mChannelList){
			ret.add(chan.getProgram(t));
		}
		return ret;
	}
	
	public Channel findChannel(String name){
		Channel rtn = null;
		for(Channel ch : mChannelList){
			// The match is case-insensitive, the first match wins, and null means no channel has
			// that name.
			if(ch.getName().equalsIgnoreCase(name))
			{
				rtn = ch;
				break;
			}
		}
		return rtn;
	}
}
