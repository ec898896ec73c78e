/*
 * An ArrayAdapter of strings that also works as a SectionIndexer over the sections "#" and A to Z.
 * getItem unwraps entries of the form "x/name/brandFlag" to their middle part.
 * getPositionForSection searches a copy of the list taken at construction, falling back to earlier
 * sections, while getSectionForPosition always answers 0.
 */
package com.renvolor.widget.indexlistview;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import com.renvolor.util.StringMatcher;

import java.util.ArrayList;
import java.util.List;

public class ContentAdapter extends ArrayAdapter<String> implements SectionIndexer{
	private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ"; 
	private List<String> objects = new ArrayList<String>();
	private String brandInPinYin;
	public ContentAdapter(Context context, int textViewResourceId,
			List<String> objects) {
		super(context, textViewResourceId, objects);
		// Section lookup reads this copy made at construction, while getItem and getCount read the
		// adapter's own list.
		this.objects.addAll(objects);
	}

	@Override  
	public String getItem(int position) {  
		// "x/Nike/brandFlag" gives "Nike"; any entry containing "/" must have at least three
		// slash-separated parts.
		brandInPinYin = super.getItem(position);
		if(brandInPinYin.contains("/")) {
			if(brandInPinYin.split("/")[2].equals("brandFlag"))
				return brandInPinYin.split("/")[1];
		}
		return brandInPinYin;
	}
	
	
	public int getPositionForSection(int section) {  
        // Section 3 ("C") with no C entries falls back to B, then A, then any entry starting with
        // a digit, and returns 0 if nothing matches; every entry must be non-empty.
        for (int i = section;i >= 0 ; i--) {  
            for (int j = 0; j < getCount(); j++) {  
                if (i == 0) {  
                    // For numeric section  
                    for (int k = 0; k <= 9; k++) {  
                        if (StringMatcher.match(String.valueOf(objects.get(j).charAt(0)), String.valueOf(k)))  
                            return j;  
                    }  
                } else {  
                    if (StringMatcher.match(String.valueOf(objects.get(j).charAt(0)),  
                    String.valueOf(mSections.charAt(i))))  
                        return j;  
                }  
            }  
        }  
        return 0;  
    }

	@Override  
    public Object[] getSections() {  
        // 27 one-character strings: "#" followed by "A" to "Z".
        String[] sections = new String[mSections.length()];  
        for (int i = 0; i < mSections.length(); i++)  
            sections[i] = String.valueOf(mSections.charAt(i));  
        return sections;  
    }



	@Override
	public int getSectionForPosition(int arg0) {
		// Every position is reported as section 0.
		return 0;
	}

}
