/*
 * Reads a mimetypes XML document with a pull parser and fills a new MimeTypeRegistry. A "type" tag
 * adds an extension-to-mimetype entry. A "dir" tag adds its mimetype as the key and defaultfolder
 * as the value in the same map. The root tag and every other tag are passed over.
 */
package com.dranelio.util2;

import android.content.res.XmlResourceParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MimeTypeParser {
	/**
	 * Set only by parse(XmlResourceParser). Calling parse() before that dereferences null.
	 */
	private XmlPullParser parser; 
	private MimeTypeRegistry mimeTypes;

	private void addDefaultFolder() {
		Logger.info("MimeTypeParser","addDefaultFolderStart");
		String folder = parser.getAttributeValue(null, "defaultfolder");
		final String mimeType = parser.getAttributeValue(null, "mimetype");
		mimeTypes.addMimeType(mimeType, folder);
	}
	
	private void addExtensionType(){
		String extension = parser.getAttributeValue(null, "extension");
		String mimetype = parser.getAttributeValue(null, "mimetype");
		mimeTypes.addMimeType(extension, mimetype);
	}
	
	/**
	 * Builds a new registry on each call and reads events from the parser's current position
	 * through END_DOCUMENT.
	 */
	public MimeTypeRegistry parse() throws IOException, XmlPullParserException {

		mimeTypes = new MimeTypeRegistry();		
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			switch (event) {
			case XmlPullParser.START_TAG:
				
				if( name.equals("MimeTypes") ) 
				{
					
				}else if (name.equals("type")) 
				{
					addExtensionType();					
				} else if( name.equals( "dir" ) ) 
				{
					addDefaultFolder();					
				}
				break;
			case XmlPullParser.END_TAG:
				if (name.equals("MimeTypes")) {
				}					
				
				break;
			}
			event = parser.next();
		}

		return mimeTypes;
	}
	
	/**
	 * Entry point: stores the parser and then runs the event loop.
	 */
	public MimeTypeRegistry parse( XmlResourceParser parser ) throws IOException, XmlPullParserException {
		this.parser = parser; 
		return this.parse();
	
	}
}
