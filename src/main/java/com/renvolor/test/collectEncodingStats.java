/*
 * Counts how often each codec appears in text files whose lines read "name = codec info", then
 * prints every codec with its count, highest first. Counts accumulate in one static map shared by
 * all calls. Several files fed through collectFileStats or collectDirStats therefore add up into a
 * single tally before main sorts and prints it.
 */
package com.renvolor.test;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Map.Entry;

public class collectEncodingStats {
    private static Map<String,Integer> mEncodingRefMap= new HashMap<String,Integer>(); 

    public static void main(String[] args) {
        String pDbDir = "d:\\jdoe\\Virtual Machines\\share\\data\\device\\menu.txt";
        
        try { 
            // Errors are only printed, so the report still lists whatever was counted before the
            // failure.
            collectFileStats(args.length > 0 ? args[0] : pDbDir);
        } catch (Exception e ) {
            e.printStackTrace();
        }
        List<Entry<String, Integer>> list_Data = new LinkedList<Entry<String, Integer>>(mEncodingRefMap.entrySet());
        // sort by count, descending
        Collections.sort(list_Data, new Comparator<Object>() {
            @SuppressWarnings("unchecked")
            public int compare(Object o1, Object o2) {
                // Comparing o2 to o1 gives descending counts; the sort is stable, so ties keep the
                // map's iteration order.
                return ((Comparable<Integer>) ((Map.Entry<String, Integer>) (o2))
                        .getValue()).compareTo(((Map.Entry<String, Integer>) (o1))
                        .getValue());
            }
        });
        ListIterator<Entry<String, Integer>> it = list_Data.listIterator();
        while (it.hasNext()) {
            Map.Entry<String, Integer> entry = (Map.Entry<String, Integer>)it.next();
            System.out.printf( "%s  %d\n", entry.getKey(), entry.getValue());
        }
        
        System.out.printf( "finished");
    }

    private static void collectDirStats(String dir) throws Exception {
        File dirFile = new File( dir);
        File[] files = dirFile.listFiles();
        for( int i = 0; i < files.length; i++ ) {
            if( files[i].isFile() == false ) {
                // Recurses depth-first into every entry that is not a file; only names ending in
                // .txt are read.
                collectDirStats(files[i].getPath());
            } else {
                if( files[i].getName().endsWith(".txt") )
                    collectFileStats(files[i].getPath());
            }
        }
    }
    
    public static void collectFileStats(String fileName) throws Exception {
        File file = new File( fileName);
        if( file.isFile() == false ) 
            return;
        BufferedReader brBr = new BufferedReader(new FileReader(file));
        String sLine;
        while( (sLine = brBr.readLine()) != null ) {
            if( sLine.isEmpty() ) 
                continue;
            String[] pairs = sLine.split("=");  //Format: name = codec info
            if( pairs.length < 2 )
                continue;
            // Example: "clip = h264 1080p" gives " h264 1080p", which is trimmed and split to
            // ["h264", "1080p"], counting "h264".
            String[] codecInfo = pairs[1].trim().split(" ");   // the codec comes first, separated by " "
            // A value with a single token is reported here but still counted below, using that
            // token.
            if( codecInfo.length < 2 ) {
                System.out.println( "parse error : " + file.getName());   // unexpected 
            }
            String strCodec = codecInfo[0].trim();
            // The first sighting stores 1; each later one adds one to the stored count.
            if( !mEncodingRefMap.containsKey(strCodec) ) {
                mEncodingRefMap.put(strCodec, 1);
            } else {
                int refCount = mEncodingRefMap.get(strCodec);
                mEncodingRefMap.put(strCodec, refCount + 1);
            }
        }
        brBr.close();
    }


}
