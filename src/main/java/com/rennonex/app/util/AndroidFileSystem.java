/*
 * Implements IFileSystem over the external storage root: relative paths are resolved against
 * Storage.getExternalStorageRoot(), while deletes, stream opening and file lookup go through
 * Storage and unzipping through NativeUnZipper. A null path gives false, null or 0 instead of an
 * exception. Writes create missing parent folders first, so callers can pass nested paths
 * directly.
 */
package com.rennonex.app.util;

import com.rennonex.app.android.native_downloader.base.NativeUnZipper;
import com.rennonex.app.core.android.shared.Storage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class AndroidFileSystem implements IFileSystem {
    @Override
    public boolean fileExistsInDefaultFolder(String pathAndFile) {
        if (pathAndFile != null) {
            // The path is taken relative to the storage root, not the working directory.
            File file = new File(Storage.getExternalStorageRoot(), pathAndFile);
            return file.exists();
        }
        return false;
    }

    @Override
    public boolean deleteFileFromDefaultFolder(String pathAndFile) {
        if (pathAndFile != null) {
            return Storage.deleteFile(pathAndFile);
        }
        return false;
    }

    @Override
    public boolean deleteFolderFromDefaultFolder(String folder) {
        if (folder != null) {
            return Storage.deleteFolderRecursively(folder);
        }
        return false;
    }

    @Override
    public boolean createEmptyFileInDefaultFolder(String pathAndFile) {
        if (pathAndFile == null || pathAndFile.length() == 0) {
            return false;
        }
        // Only File.separator marks folders; for "a/b/c.txt" pos is 3, so "a/b" is created with
        // mkdirs when missing. A path with no separator goes straight to the root.
        int pos = pathAndFile.lastIndexOf(File.separator);
        if (pos != -1) {
            String folder = pathAndFile.substring(0, pos);
            if (!fileExistsInDefaultFolder(folder)) {
                File file = new File(Storage.getExternalStorageRoot(), folder);
                file.mkdirs();
            }
        }
        File file = new File(Storage.getExternalStorageRoot(), pathAndFile);
        try {
            // createNewFile returns false for an existing file, but that result is ignored, so an
            // existing file is left untouched and still reported as true.
            file.createNewFile();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean createFileInDefaultFolder(String pathAndFile, String content) {
        if (pathAndFile == null || pathAndFile.length() == 0) {
            return false;
        }
        int pos = pathAndFile.lastIndexOf(File.separator);
        if (pos != -1) {
            String folder = pathAndFile.substring(0, pos);
            if (!fileExistsInDefaultFolder(folder)) {
                File file = new File(Storage.getExternalStorageRoot(), folder);
                file.mkdirs();
            }
        }
        File file = new File(Storage.getExternalStorageRoot(), pathAndFile);
        try {
            // As in createEmptyFileInDefaultFolder, an existing file passes this step; the write
            // below then replaces its content from the start.
            file.createNewFile();
        } catch (IOException e) {
            return false;
        }
        if (content != null) {
            try {
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    // getBytes uses the platform default charset. If writing fails, false is
                    // returned but the file created above stays on disk.
                    fos.write(content.getBytes());
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String readStringfromFileInDefaultFolder(String pathAndFile) {
        if (pathAndFile != null) {
            File file = Storage.getFile(pathAndFile);
            // Lines are appended without their line breaks, so a file holding "a\nb" reads back as
            // "ab". Closing the reader also closes the underlying stream.
            if (fileExistsInDefaultFolder(pathAndFile)) {
                StringBuffer sb = new StringBuffer("");
                try {
                    FileInputStream is = new FileInputStream(file);
                    InputStreamReader isr = new InputStreamReader(is);
                    try {
                        BufferedReader br = new BufferedReader(isr);
                        String read = br.readLine();
                        while (read != null) {
                            sb.append(read);
                            read = br.readLine();
                        }
                    } finally {
                        isr.close();
                    }
                } catch (Exception e) {
                    return null;
                }
                return sb.toString();
            }
        }
        return null;
    }

    @Override
    public boolean unzipInDefaultFolder(String file, String folder) throws IOException {
        // The target is the storage root, or root/folder when a folder is given.
        String absolutePath = Storage.getExternalStorageRoot().getPath();
        if (folder != null) {
            absolutePath += File.separator + folder;
        }
        // An IOException from opening or unpacking propagates to the caller.
        boolean result = NativeUnZipper.unzip(Storage.openStream(file), absolutePath);
        // The archive is removed after extraction whatever the unzip result was.
        if (fileExistsInDefaultFolder(file)) {
            deleteFileFromDefaultFolder(file);
        }
        return result;
    }

    @Override
    public boolean isFile(String pathAndFile) {
        if (pathAndFile != null) {
            File file = new File(Storage.getExternalStorageRoot(), pathAndFile);
            return file.isFile();
        }
        return false;
    }

    @Override
    public boolean isDir(String folder) {
        if (folder != null) {
            File file = new File(Storage.getExternalStorageRoot(), folder);
            return file.isDirectory();
        }
        return false;
    }

    @Override
    public String[] listDir(String folder) {
        // A null folder lists the root, a folder equal to the root path (ignoring case) is used as
        // is, and anything else is appended to the root.
        String defaultPath = Storage.getExternalStorageRoot().getPath();
        if (folder == null) {
            folder = defaultPath;
        }
        else if (!defaultPath.equalsIgnoreCase(folder)) {
            folder = defaultPath + File.separator + folder;
        }
        File file = new File(folder);
        File[] files = file.listFiles();
        // listFiles gives null when the path is not a readable directory, and that null is passed
        // on. Entries are returned as full paths, not bare names.
        if (files == null) {
            return null;
        }
        String[] subfiles = new String[files.length];
        for (int i = 0; i < files.length; ++i) {
            subfiles[i] = files[i].getPath();
        }
        return subfiles;
    }

    /**
     * Sums file lengths recursively; a plain file gives its own length, and a missing path gives 0
     * because File.length returns 0 for it.
     */
    @Override
    public long getFolderSize(String folder) {
        long size = 0;
        if (folder != null) {
            File file = new File(Storage.getExternalStorageRoot(), folder);
            if (file.isDirectory()) {
                for (File f : file.listFiles()) {
                    size += getFolderSize(f);
                }
            }
            else {
                size = file.length();
            }
            return size;
        }
        return size;
    }

    /**
     * Same recursion as the public overload, but works on File objects already resolved against
     * the root.
     */
    private long getFolderSize(File file) {
        long size = 0;
        if (file != null) {
            if (file.isDirectory()) {
                for (File f : file.listFiles()) {
                    size += getFolderSize(f);
                }
            }
            else {
                size = file.length();
            }
            return size;
        }
        return size;
    }
}
