/*
 * Holds document metadata, a files array, and for uploads a filename, MIME type and base64
 * content.
 */
package com.rennonex.network.nrgs.types;

public class Document
{
	public Integer 	typeId;
	public	String	typeName;
	public 	DocumentCategory documentCategory;
	
	public	String	date;
	public	String	state;
		
	public	String	files[];
	
	public String filename;
	public String mimeType;
	public String base64encodedContent;
	
	/**
	 * Leaves every field null.
	 */
	public Document()
	{		
	}
	
	/**
	 * Sets only the upload fields; typeId, category, date, state and files stay null.
	 */
	public Document(String $filename, String $base64encodedContent, String $mimeType)
	{
		filename = 				$filename;
		base64encodedContent = 	$base64encodedContent;
		mimeType = 				$mimeType;
	}
}
