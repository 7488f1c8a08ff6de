/*
 * File system access for listing and testing paths and for creating, reading, deleting and
 * unzipping entries in a default folder. The boolean methods report their result as true or false,
 * and unzip can throw IOException.
 */
package com.rennonex.app.util;

import java.io.IOException;

public interface IFileSystem
{

	public abstract String[] listDir(String dirName);

	public abstract boolean isDir(String fileName);

	public abstract boolean isFile(String fileName);
	
	public abstract boolean createFileInDefaultFolder(String fileName, String content);
	
	public abstract boolean createEmptyFileInDefaultFolder(String fileName);
	
	public abstract boolean fileExistsInDefaultFolder(String fileName);

	public abstract boolean deleteFileFromDefaultFolder(String fileName);
	
	public abstract boolean deleteFolderFromDefaultFolder(String folderName);
			
	public abstract String readStringfromFileInDefaultFolder(String fileName);
	
	public abstract boolean unzipInDefaultFolder(String zipFileName, String targetFolderName) throws IOException;
	
	public abstract long getFolderSize(String dirName);
}
