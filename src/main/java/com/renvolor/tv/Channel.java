/*
 * Holds one TV channel's name, number and program schedule, and answers time queries over it. The
 * schedule is filled either from a local text file by readPrograms or through WebDataManager by
 * refresh. Both loaders end each program where the next one starts and close the last at 23:59:59
 * of its start day, so the list forms back-to-back intervals that getProgram, getProgramsAfter and
 * getPrograms scan linearly. Every scan reuses the mProgramIter field, and getAllPrograms hands
 * out the live list.
 */
package com.renvolor.tv;

import com.renvolor.data.web.WebDataManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Channel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mName;

    private Integer mNumber;

    /**
     * Programs are kept in insertion order, which both loaders make chronological; the early exit
     * in getPrograms depends on that order.
     */
    private List<Program> mProgramList = new LinkedList<Program>();

    /**
     * Reassigned at the start of every scan rather than kept between calls.
     */
    private Iterator<Program> mProgramIter;
    
    /**
     * Raw entries from the last refresh, each expected as "name@yyyy-MM-dd HH:mm".
     */
    private List<String> programInfos;

    public Channel() { 
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public Integer getNumber() {
        return mNumber;
    }
    
    public String getFormattedName()
    {
    	String ret = mName;
    	// Drops every occurrence of the fixed marker text, giving the key that refresh passes to
    	// WebDataManager.
    	if(mName.contains("高清")){
    		ret = mName.replace("高清", "");
    	}
    	return ret;
    }

    public void setNumber(Integer number) {
        mNumber = number;
    }

    public void clearPrograms() {
        mProgramList.clear();
    }

    public void addProgram(Program prog) {
        mProgramList.add(prog);
    }

    public int getProgramsCount() {
        return mProgramList.size();
    }

    public Long getMaxFinishTime() {
        // Starts at 0, so an empty schedule reports 0.
        long ret = 0;
        mProgramIter = mProgramList.iterator();
        while (mProgramIter.hasNext()) {
            Program prog = mProgramIter.next();
            if (prog.getFinishTime() > ret) {
                ret = prog.getFinishTime();
            }
        }
        return ret;
    }

    // read programs data from source file, return false only if the file cannot be opened
    public boolean readPrograms(String fileName) {
        Program prev = null;
        FileInputStream progFileHandler;
        try {
            progFileHandler = new FileInputStream(fileName);
        } catch (FileNotFoundException e) {
            System.out.printf("ERROR: Program file %s does not exist\n", fileName);
            return false;
        }
        BufferedReader br = new BufferedReader(new InputStreamReader(progFileHandler));
        String strline;
        String ProgName = "";
        int startYear, startMonth, startDay, startHour, startMin, startSec;
        boolean chanFound = false;

        try {
            while ((strline = br.readLine()) != null) {
                if (!chanFound) {
                    // The first line is always consumed as the header, and everything after
                    // "Name:" becomes the channel name.
                    int startIndex = strline.indexOf("Name:");
                    mName = strline.substring(startIndex + "Name:".length());
                    chanFound = true;
                    continue;
                }
                // Program lines read "Time:<date> <time>\tName:<title>"; lines without exactly one
                // tab or without either marker are skipped.
                String[] lineToken = strline.split("\t");
                if (lineToken.length != 2)
                    continue;
                int nameStartIndex = lineToken[0].indexOf("Time:");
                int progStartIndex = lineToken[1].indexOf("Name:");
                if (nameStartIndex == -1 || progStartIndex == -1) 
                	continue;
                ProgName = lineToken[1].substring(progStartIndex + "Name:".length());
                String[] DateTime =
                        lineToken[0].substring(nameStartIndex + "Time:".length()).split(" ");
                // The date splits on "-" into year, month and day, and each must parse to a
                // positive number.
                String[] startDate = DateTime[0].split("-");
                if (startDate.length != 3) 
                	continue;
                startYear = stringToValue(startDate[0]);
                startMonth = stringToValue(startDate[1]);
                startDay = stringToValue(startDate[2]);
                if ((startYear > 0) && (startMonth > 0) && (startDay > 0)) {
                    // The fractional seconds after the last "." are dropped; a time with no "."
                    // is used whole.
                    int dotIndex = DateTime[1].lastIndexOf(".");
                    // Example: "19:30:00.0" becomes "19:30:00", then hour 19, minute 30, second 0.
                    String timeStr = dotIndex == -1 ? DateTime[1] : DateTime[1].substring(0, dotIndex);
                    String[] startTime = timeStr.split(":");
                    if (startTime.length != 3) 
                        continue;
                    startHour = stringToValue(startTime[0]);
                    startMin = stringToValue(startTime[1]);
                    startSec = stringToValue(startTime[2]);
                    if ((startHour >= 0) && (startMin >= 0) && (startSec >= 0)) {
                        Program prog = new Program(ProgName, startYear, startMonth, startDay,
                        		startHour, startMin, startSec);
                        mProgramList.add(prog);
                        // Each new program closes the previous one, whose finish becomes this
                        // program's start.
                        if (prev != null)
                        {
                             prev.setFinishTime(startYear, startMonth, startDay, startHour, startMin, startSec);
                        }
                        prev = prog;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (prev != null) { // set a default finish time of 23:59:59 for the last program of the day for simple
            prev.setFinishTime(prev.getStartYear(), prev.getStartMonth(), prev.getStartDay(), 23, 59, 59);
        }
        
        // Returns true even when no program line was parsed or a read error was printed.
        return true;
    }
    
    public void refresh()
    {
    	 WebDataManager wdm = new WebDataManager();
    	 // The list is cleared only after the fetch returns, and only entries that parse are
    	 // re-added.
    	 programInfos = wdm.getChannelLatestPrograms(getFormattedName(), null);
    	 mProgramList.clear();

    	 Program tmp = null;
    	 for (int i =0; i< programInfos.size(); i++) {
    		 String program = programInfos.get(i);
    		 String[] info = program.split("@");
    		 if (info.length !=2) continue;
    		 String name = info[0];
    		 String[] dateTime = info[1].split(" ");
    		 if (dateTime.length !=2) continue;
    		 
    		 String[] dateParts = dateTime[0].split("-");
    		 String[] timeParts = dateTime[1].split(":");
    		 // The time has hours and minutes only and seconds are fixed at 0, so an entry
    		 // "News@<date> 19:30" starts at 19:30:00.
    		 if (dateParts.length !=3 || timeParts.length !=2) continue;
    		 
             try
             {
            	 int startYear, startMonth, startDay, startHour, startMin, startSec;
            	 startYear = Integer.parseInt(dateParts[0]);
            	 startMonth = Integer.parseInt(dateParts[1]);
            	 startDay = Integer.parseInt(dateParts[2]);
            	 startHour = Integer.parseInt(timeParts[0]);
            	 startMin = Integer.parseInt(timeParts[1]);
            	 startSec = 0;

	             Program prog = new Program(name, startYear,
	                                        startMonth, startDay,
	                                        startHour, startMin, startSec);
	             // A new program starts with zero length and is extended when the next entry
	             // arrives; the last one ends at 23:59:59 of its day, as in readPrograms.
	             prog.setFinishTime(startYear, startMonth, startDay, startHour, startMin, startSec);
	             if (tmp != null)
	             	tmp.setFinishTime(startYear, startMonth, startDay, startHour, startMin, startSec);
	             tmp = prog;
             }
             catch(Exception ex)
             {
            	 // A number that fails to parse skips the entry and leaves tmp on the previous
            	 // program, so the next good entry still closes it.
            	 continue;
             }
             
             try
             {
            	 // tmp is the program just built above, so each parsed entry is appended once.
            	 addProgram(tmp);
             }
             catch(Exception ex)
             {
             }
        }
    	 if (tmp != null) {
    		 tmp.setFinishTime(tmp.getStartYear(), tmp.getStartMonth(), tmp.getStartDay(), 23, 59, 59);
    	 }
    }

    public Program getCurrentProgram() {
        Calendar cal = Calendar.getInstance();
        Date now = cal.getTime();
        return getProgram(now);
    }

    /**
     * Returns the first program whose half-open interval [start, finish) holds t, compared on
     * t.getTime() milliseconds, or null when none does.
     */
    public Program getProgram(Date t) {
        Program ret = null;
        long valCurrTime = t.getTime();
        mProgramIter = mProgramList.iterator();
        while (mProgramIter.hasNext()) {
            Program prog = mProgramIter.next();
            if ((prog.getStartTime() <= valCurrTime) && (prog.getFinishTime() > valCurrTime)) {
                ret = prog;
                break;
            }
        }
        return ret;
    }

    public List<Program> getAllPrograms() {
        // This is the live list: changes made through it change this channel.
        return mProgramList;
    }

    public List<Program> getFuturePrograms() {
        Calendar cal = Calendar.getInstance();
        Date now = cal.getTime();
        return getProgramsAfter(now);
    }

    public List<Program> getProgramsAfter(Date t) {
        List<Program> ret = new LinkedList<Program>();
        long valCurrTime = t.getTime();
        mProgramIter = mProgramList.iterator();
        while (mProgramIter.hasNext()) {
            Program prog = mProgramIter.next();
            // Includes the program now running, since only the finish time is tested.
            if (prog.getFinishTime() > valCurrTime) {
                ret.add(prog);
            }
        }
        return ret;
    }

    public List<Program> getPrograms(Date start, Date finish) {
        List<Program> ret = new LinkedList<Program>();
        long valStart = start.getTime();
        long vallFinish = finish.getTime();
        mProgramIter = mProgramList.iterator();
        while (mProgramIter.hasNext()) {
            Program prog = mProgramIter.next();
            // Keeps programs that overlap [start, finish]: those starting by finish and ending
            // after start.
            if ((prog.getStartTime() <= vallFinish) && (prog.getFinishTime() > valStart)) {
                ret.add(prog);
            } else if (prog.getFinishTime() >= vallFinish) {
                break; // no more program will fit the request
            }

        }
        return ret;
    }

   /**
    * Reads decimal digits left to right: "207" gives ((2)·10+0)·10+7 = 207. Any other character
    * gives -1, and an empty string gives 0.
    */
   private int stringToValue(String str) { // Convert a numeric string to integer value
        int val = 0;
        int charVal;

        for (int i = 0; i < str.length(); i++) {
            val *= 10;
            charVal = charToValue(str.charAt(i));
            if ((charVal >= 0) && (charVal <= 9)) {
                val += charVal;
            } else { // has non-numeric char
                return -1;
            }
        }
        return val;
    }

    private int charToValue(char c) {
        // Only the ASCII digits 0 to 9 map to values; everything else yields -1.
        switch (c) {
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
        }
        return -1; // W/ non-numeric char
    }

}
