/*
 * Maps dotted extensions such as ".mp4" to MIME types. The lookup is case-sensitive, so callers
 * lowercase names first.
 */
package com.dranelio.util2;

import java.util.HashMap;
import java.util.Map;

public class MimeTypeRegistry {
	
	private Map  mimeTypes = null;
	
	public MimeTypeRegistry (){		
		 if( mimeTypes == null ){
			 mimeTypes = new HashMap();
		 }
	}
	
	/**
	 * Derives the key with FileUtil.getExtension, so "clip.mp4" is looked up as ".mp4".
	 */
	public String getMimeType( final String name ){				
		final String extension = FileUtil.getExtension(name);
		return (String)mimeTypes.get(extension);
	}
	
	public void addMimeType( String extension, String mimetype ){		
		mimeTypes.put(extension, mimetype);
	}


}
