package com.evdetix.threekingdoms.zhcn.nearme.gamecenter.mi;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class Utils {

	public static void CleanLocalData(Context context)
	{
		File tempfile = context.getFilesDir();
		String rootPath = tempfile.getParent();
		File rootDir = new File(rootPath);
		File[] dirList = rootDir.listFiles();
		if (dirList == null)
			return;
		for (File dir : dirList) {
			File[] fileList = dir.listFiles();
			// plain files in the data root have no children
			if (fileList == null)
				continue;
			for (File file : fileList){
				if (!file.getPath().contains("lib")){
					Log.w("LaunchActivity", file.getPath());
					try
					{
						deleteTree(file);
					}
					catch (Exception ex)
					{
						Log.e("LaunchActivity", ex.getMessage());
						ex.printStackTrace();
					}
				}
			}
		}
	}

	// A folder is emptied first, as File.delete removes only files and empty folders.
	private static void deleteTree(File file)
	{
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				deleteTree(child);
		file.delete();
	}
}
