package com.ixvoto.nestforms.other.modules;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.ixvoto.nestforms.domain.utils.DateTimeUtils;
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.http.NameValuePair;
import org.w3c.dom.Document;

public class TextFunctions {

	/**
	 * Separated pairs of name and values by newline character
	 * 
	 * @param pairs
	 * @return
	 */
	public static String namePairValuesToString(List<NameValuePair> pairs) {
		// Each pair is prefixed with a newline, so a non-empty result starts with "\n" and a null
		// or empty list gives "".
		String result = "";
		
		if(pairs!=null) {
			for (int i = 0; i < pairs.size(); i++) {
				result+="\n"+pairs.get(i).getName()+":"+pairs.get(i).getValue();
			}
		}
		
		return result;
	}
	
	/**
	 * Removes from every "|" separated section everything from "{" to the end of the section
	 * 
	 * @param text
	 * @return
	 */
	public static String getRidOfOptionsFromText(String text) {
		// explode drops empty sections, so "a||b" comes back as "a|b"; "name{x}|age" becomes
		// "name|age".
		List<String> sectionList = explode(text, "|");
		String finalString = "";
		
		for (int i = 0; i < sectionList.size(); i++) {
			// Only the part before the first "{" in a section is kept, and the "|" is added back
			// between sections but not after the last one.
			if(sectionList.get(i).contains("{")) {			
				finalString+=sectionList.get(i).substring(0, sectionList.get(i).indexOf("{"))+((i < sectionList.size()-1) ? "|" : "");
			}
			else {
				finalString+=sectionList.get(i)+((i < sectionList.size()-1) ? "|" : "");
			}
		}
		
		return finalString;
	}
	
	
	/**
	 * Creates array of strings splitted by delimiter(s).
	 * 
	 * @param text
	 * @param delimiters
	 * @return
	 */
	public static ArrayList<String> explode(String text, String delimiters)
	{
		ArrayList<String> resultStrings = new ArrayList<String>();
		// A null or empty text, or null delimiters, gives an empty list rather than null.
		if( (text == null) || (delimiters == null) || (text.length() == 0) )
			return resultStrings;
		
		// StringTokenizer treats each character of delimiters as a separator and never yields
		// empty tokens, so "a||b" with "|" gives [a, b].
		StringTokenizer stringTokenizer = new StringTokenizer(text, delimiters);
    	while(stringTokenizer.hasMoreTokens())
    		resultStrings.add(stringTokenizer.nextToken());
    	return resultStrings;
	}
	
	/**
	 * Creates map of "key=value" items splitted by delimiter(s).
	 * 
	 * @param text
	 * @param delimiters
	 * @return
	 */
	public static Map<String, String> explodeWithKeys(String text, String delimiters)
	{
		Map<String, String> map = new HashMap<String, String>();
		if( (text == null) || (delimiters == null) || (text.length() == 0) )
			return map;
		
		List<String> list = new ArrayList<String>();
		StringTokenizer stringTokenizer = new StringTokenizer(text, delimiters);
    	while(stringTokenizer.hasMoreTokens()) {
    		// Each token is split on "=": "a=1;b" with ";" gives {a=1, b=""}, "a=b=c" keeps only
    		// "b" as the value, and a repeated key overwrites the earlier entry.
    		list = TextFunctions.explode(stringTokenizer.nextToken(), "=");
    		String key = (list.get(0) != null) ? list.get(0) : "";
    		String value = (list.size() > 1 && list.get(1) != null) ? list.get(1) : "";
    		map.put(key, value);
    	}
    	
    	return map;
	}
	
	
	/**
	 * Replaces apostrophes with double apostrophes
	 * 
	 * @param text
	 * @return
	 */
	public static String duplicateApostrof(String text) {
		// Null is returned unchanged; "O'Neil" becomes "O''Neil".
		if(text!=null) {
			text=text.replace("'", "''");
		}
		return text;
	}
	
	/**
	 * Converts location to format like: 48°09'45''
	 * @param location
	 * @return
	 */
	public static String getLocationInDegreesFormat(double location) {
		try {
			// Gives degrees:minutes:seconds with a locale-dependent decimal separator in the
			// seconds, e.g. 48:9:45.036 becomes 48°9'45''.
			String loc = Location.convert(location, Location.FORMAT_SECONDS);
			StringBuffer buf = new StringBuffer(loc);
			
			//replace first colon
			int start = buf.indexOf(":");
			buf.replace(start, start+1, "°");
			
			//replace second colon
			start = buf.indexOf(":", start+1);
			buf.replace(start, start+1, "'");
			
			//replace the decimal separator of seconds (, or .) with ''
			int sek = buf.indexOf(",", start+1);
			// When no separator is found, the seconds are whole and '' is appended at the end.
			if(sek<0) sek = buf.indexOf(".", sek+1);
			if(sek<0) sek = buf.indexOf("٫", sek+1); //arabic decimal separator
			if(sek<0) buf.append("''");
			else buf.replace(sek, sek+1, "''");
			
			// Cutting after the inserted '' drops the fractional seconds.
			return buf.substring(0,buf.indexOf("''")+2);
		} catch (Exception e) {
			return Double.toString(location);
		}
	}
	
	public static String getEventNameFromFormatString(String formatString, int mode, Context context, long userId) {
		Log.i("EVENT_NAME_FORMAT", "Event name format refresh");
		return formatString;
	}
	
	/**
	 * Implodes array to string
	 * 
	 * @param glueString separator
	 * @param array
	 * @return items joined by the separator
	 */
	public static String implode(String glueString, Object[] array)
    {
		return implode(glueString, array, null);
	}
	
	/**
	 * Implodes array to string with enclosing characters or strings.
	 * 
	 * @param glueString separator
	 * @param array
	 * @param encloser characters or strings by which will be all items enclosed
	 * @return enclosed items joined by the separator
	 */
	public static String implode(String glueString, Object[] array, String encloser)
    {
		StringBuilder builder = new StringBuilder();
		// Every item but the last gets the glue after it; only the last item is trimmed.
		// implode(",", [a, b], "'") gives 'a','b'; an empty array gives "" without an encloser and
		// the encloser twice with one.
		for (int i = 0; i < array.length-1; i++) {
			if (encloser != null) builder.append(encloser);
			builder.append(array[i].toString());
			if (encloser != null) builder.append(encloser);
			builder.append(glueString);
		}
		if (encloser != null) builder.append(encloser);
		// you don't need to add the glueString after the last substring
		if (array.length > 0) builder.append(array[array.length-1].toString().trim());
		if (encloser != null) builder.append(encloser);
		return builder.toString();
	}
	
	public static String getStringFromDocument(Document doc)
    {
        try
        {
            DOMSource domSource = new DOMSource(doc);
            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            // The XML declaration is left out and line breaks are stripped below, so the result is
            // one line; any failure is logged and returns "".
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.transform(domSource, result);
            
            String stringToReturn = writer.getBuffer().toString().replaceAll("\n|\r", "");
            
            return stringToReturn;
        }
        catch(Exception ex)
        {
        	AnalyticsEvent.logException(ex);
        }
        return "";
    }
	
	public static String convertStreamToString(InputStream is) {
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();
	    String line = null;
	    try {
	        while ((line = reader.readLine()) != null) {
	            // Every line gets '\n', so the result ends with a newline and "\r\n" endings
	            // become "\n".
	            sb.append(line).append('\n');
	        }
	    } catch (IOException e) {
	    	// On a read error the text read so far is returned; the stream is closed in every
	    	// case.
	    	AnalyticsEvent.logException(e);
	    } finally {
	        try {
	            is.close();
	        } catch (IOException e) {
	        	AnalyticsEvent.logException(e);
	        }
	    }
	    return sb.toString();
	}
	
	
	public static String convertLocationToServerString(Location location) {

        // "no_location" is the marker that getLocationFromString turns back into null.
        if(location==null) {
            return "no_location";
        }

		// The order must match getLocationFromString: accuracy and altitude are cut to whole
		// numbers and the bearing field is always 0.
		return location.getLatitude()+"|"+location.getLongitude()+"|"+(int)location.getAccuracy()+"|"+(int)location.getAltitude()+"|"+
			"0|"+location.getProvider()+"|"+ DateTimeUtils.getDateTimeStringWithTimezone(location.getTime());

	}

	//0.latitude|1.longitude|2.accuracy|3.altitude|4.bearing|5.provider|6.timestamp (time)
	public static Location getLocationFromString(String result) {
		Location location = null;
		if(TextUtils.isEmpty(result) || result.equals("no_location"))  {
			return location;
		}

		else {
			// Only latitude, longitude, accuracy and provider are restored. Fewer than six
			// non-empty fields throw IndexOutOfBoundsException, and a non-numeric field throws
			// NumberFormatException.
			ArrayList<String> data = explode(result, "|");
			location = new Location(data.get(5));
			location.setLatitude(Double.valueOf(data.get(0)));
			location.setLongitude(Double.valueOf(data.get(1)));
			location.setAccuracy(Float.valueOf(data.get(2)));
		}

		return location;
	}
}
