/*
 * Keeps an extracted copy of selected APK assets in a destination directory up to date.
 * CheckVersion reads the "version" key of the destination's version.dat; if there is none it
 * extracts, and if the given APK version is higher, or the APK file is newer than the time stored
 * in Install.dat, it deletes the directory and extracts again. Extraction walks the APK as a zip
 * and copies entries under assets/ whose relative path starts with one of strAssetFlags. It then
 * writes the APK's last-modified time to Install.dat, which later checks compare against.
 */
package com.zalrero.YYwan;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.util.EncodingUtils;

public class ResourceCopy 
{
	/**
	 * Stripped from zip entry names to get the path relative to the destination directory.
	 */
	public static final String STR_ASSETS_PREFIX = "assets/";					   
	/**
	 * An entry is extracted only if its path after assets/ begins with one of these, e.g.
	 * "fonts/a.ttf" is copied while "sound/b.ogg" is skipped.
	 */
	public static final String strAssetFlags[] = {"ani", "ini", "script", "fonts","version.dat"};
	
	/**
	 * Returns true when the APK's modification time is later than the time in Install.dat; with no
	 * Install.dat the stored time is 0, so any positive APK time gives true.
	 */
	public static boolean bCopyResWithNewInstall(String strDstPath) throws NameNotFoundException 
	{
		if( strDstPath != "")
		{						
			long lAppInstallTime = GetAppInstallTime();
			long lOldAppInstallTime = GetOldAppInstallTime(strDstPath);
	
			if( lAppInstallTime > lOldAppInstallTime )
			{								
				return true;				
			}			
			else 
			{				
				return false;
			}				
		}

		return false;
	}
	/*
		检查版本
	*/
	public static boolean CheckVersion(String strApkPath, String strDstPath, String strApkVersion)
	{	
		// Shows a loading message before the possibly long extraction; whatever happens below, the
		// method returns true.
		CrazyHordeActivity.GetInstance().showLoading(CrazyHordeActivity.GetInstance().getString(R.string.resouce_extract));
			
		Log.v("zalrero", strApkPath + ","+strDstPath);
		// A null version means version.dat is missing or could not be read, and the case is
		// handled as a first install.
		String strDstVersion = GetDstVersion(strDstPath);				
		if( strDstVersion == null )
		{
			// 直接从安装包里面拷贝
			CopyResourceFromApkToDst(strApkPath,strDstPath);
		}
		else
		{									
			Log.v("zalrero", strDstVersion + ","+strApkVersion);
			// For example APK "1.10" against destination "1.9" compares positive, so old files are
			// removed before recopying.
			if( compareVersion(strApkVersion, strDstVersion) > 0 )
			{				
				deleteDirectory(strDstPath);
				CopyResourceFromApkToDst(strApkPath,strDstPath);
			}	
			else
			{				
				try 
				{
					// With an equal or lower version, a reinstalled APK whose file time is later
					// than the stored one still triggers a full re-extraction.
					if( GetAppInstallTime()> GetOldAppInstallTime(strDstPath) )
					{			
						deleteDirectory(strDstPath);
						 CopyResourceFromApkToDst(strApkPath,strDstPath);
					}
				} 
				catch (NameNotFoundException e) 
				{					
					e.printStackTrace();
				}
			}	
		}		
		return true;
	}
		
	
	/**
	 * Takes the last-modified time, in milliseconds, of the installed APK file found through
	 * PackageManager's sourceDir; a failed package lookup throws NameNotFoundException.
	 */
	public static long GetAppInstallTime() throws NameNotFoundException 
	{
		long lInstallTime = 0;
		PackageManager pm = CrazyHordeActivity.GetInstance().getPackageManager();	
			    
	    ApplicationInfo appInfo;

	    appInfo = pm.getApplicationInfo(CrazyHordeActivity.GetInstance().getPackageName(), 0);
	    
	    String appFile = appInfo.sourceDir;
	    lInstallTime = new File(appFile).lastModified();

	    Log.i("crazyhorde", " GetAppInstallTime" + lInstallTime);
	    
		return lInstallTime;			
	}
	
	/**
	 * Writes the time as decimal text with no newline so GetOldAppInstallTime can parse it back
	 * with Long.parseLong; write errors are swallowed.
	 */
	public static void WriteAppInstallTime(String strDstPath) throws NameNotFoundException 
	{	
		try 
		{
			if( strDstPath != "")
			{						
				File file = new File( strDstPath,"Install.dat" );	
			    String sText = String.valueOf(GetAppInstallTime());
				FileOutputStream fileOutputStream = new FileOutputStream(file);									 			  
				fileOutputStream.write( sText.getBytes() );								
				fileOutputStream.close();
			}
			
		} 
		catch(IOException e) 
		{		
			
		}
	}
	
	/**
	 * Returns 0 when Install.dat does not exist or is empty. Otherwise the file content must be a
	 * decimal long, as WriteAppInstallTime writes it.
	 */
	public static long GetOldAppInstallTime(String strDstPath) 
	{			
		long ltime = 0;
		// Appending a separator first means both "dir" and "dir/" resolve to "dir/Install.dat".
		if (!strDstPath.endsWith(File.separator)){
			strDstPath = strDstPath + File.separator;
		}
		strDstPath = strDstPath + "Install.dat";
		
		File file = new File(strDstPath);
		if (file.exists()) 
		{									
			String strTime = readFileSdcard(strDstPath);
			if( strTime != null && strTime.length() > 0)
			{								
				ltime = Long.parseLong(strTime );				
			}						
		}
		
		return ltime;		
	}	
	
	 /**
	  * Reads the file in a single read into a buffer sized by available() and decodes it as UTF-8;
	  * any exception is printed and "" is returned.
	  */
	 public static String readFileSdcard(String fileName)
	    {
	        String res = "";
	        try
	        {               
	            FileInputStream fin = new FileInputStream(fileName);
	            int length = fin.available();                    
	            byte [] buffer = new byte[length];   
	            fin.read(buffer);       
	            res = EncodingUtils.getString(buffer, "UTF-8");                                            
	            fin.close();             
	        }
	        catch(Exception e)
	        {
	            e.printStackTrace();
	        }
	        return res;
	    }
	
	/**
	 * Reads the "version" key of the destination's version.dat through Ini; returns null when the
	 * file is absent or reading throws IOException.
	 */
	public static String GetDstVersion(String strDstPath) 
	{			
		String strVersion = null;
		if (!strDstPath.endsWith(File.separator)){
			strDstPath = strDstPath + File.separator;
		}
		strDstPath = strDstPath + "version.dat";
		
		File file = new File(strDstPath);
		if (file.exists()) 
		{									
			try 
			{
				Ini ini = new Ini(strDstPath);
				strVersion = ini.getValue("version");						
			} 
			catch (IOException e) 
			{				
				
			}		
		}
			
		return strVersion;		
	}
	
	/**
	 * Reads "version" from the version.dat bundled in the app's assets, not from the path
	 * argument; returns "0" if opening or parsing throws IOException.
	 */
	public static String GetApkVersion(String strApkPath) 
	{			
		String strVersion = "0";								
		try 
		{
			InputStream is = CrazyHordeActivity.GetInstance().getAssets().open("version.dat");			
			Ini ini = new Ini(is);											
			strVersion = ini.getValue("version");				
			is.close();
		} 
		catch (IOException e) 
		{
			
		}		
		return strVersion;		
	}

	/**
	 * Compares dotted versions part by part, numbers as numbers, so "1.10" is above "1.9"; a
	 * missing part counts as 0.
	 */
	public static int compareVersion(String strVersion1, String strVersion2)
	{
		// Splits on a literal dot, since split takes a regular expression.
		String[] parts1 = strVersion1.split("\\."), parts2 = strVersion2.split("\\.");
		for (int i = 0; i < parts1.length || i < parts2.length; i++)
		{
			String s1 = i < parts1.length ? parts1[i] : "0", s2 = i < parts2.length ? parts2[i] : "0";
			// Digit-only parts are compared as BigInteger, so long numbers cannot overflow; if
			// either part has other characters both are compared as case-insensitive text.
			int n = s1.matches("\\d+") && s2.matches("\\d+") ? new BigInteger(s1).compareTo(new BigInteger(s2))
					: s1.compareToIgnoreCase(s2);
			// The first differing part decides; "1.2" and "1.2.0" compare equal because the
			// missing part is treated as "0".
			if (n != 0) return n;
		}
		return 0;
	}
	
	/*
		Copywith 只拷贝assets下的资源
	*/	
	private static boolean CopyResourceFromApkToDst(String strApkPath, String strDstPath) 
	{			
		// Any IOException is printed and the method still returns true, leaving whatever was
		// already copied in place.
		try
		{			
			// One 32 KB buffer is reused for every entry copied.
			int nBufferLen = 32768;			
			byte[] readBuffer = new byte[nBufferLen];
			String strEntryName = null;
			Log.v("zalrero", " CopyResourceFromApkToDst strApkPath="+ strApkPath + " strDstPath=" + strDstPath );		
			ZipFile zipFile = new ZipFile(strApkPath);		
			Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
			
			while(zipEntries.hasMoreElements()) 
			{						
				ZipEntry zipEntry = zipEntries.nextElement();
				strEntryName = zipEntry.getName();
				Log.v("zalrero", " strEntryName1="+ strEntryName );
				if( strEntryName.startsWith(STR_ASSETS_PREFIX) )
				{							
					// startsWith was checked above, so indexOf is 0; "assets/ini/a.ini" becomes
					// "ini/a.ini".
					strEntryName = strEntryName.substring(strEntryName.indexOf(STR_ASSETS_PREFIX) + STR_ASSETS_PREFIX.length() );
					//获得了相对路径
					boolean bNeedExtract = false;
					for(String s:strAssetFlags)
					{
						if ( strEntryName.startsWith( s ) )
						{
							bNeedExtract = true;
							break;
						}
					}
					
					if( !bNeedExtract ){							
						continue;
					}
										
					Log.v("zalrero", " strEntryName2="+ strEntryName );
					strEntryName.trim();
					if(zipEntry.isDirectory())
					{						
						// Directory entries end in a slash, which is dropped, e.g. "script/"
						// becomes the destination path plus "/script".
						String strDir = strDstPath + File.separator + strEntryName.substring(0,strEntryName.length() - 1);											
						strDir.trim();
						File file = new File(strDir);
						if (!file.exists()) {							
							file.mkdirs();
						}
					}
					else
					{										
						String strOutFile = strDstPath + File.separator + strEntryName;
						strOutFile.trim();
						// Keeps the parent directory including its separator and creates it first,
						// because a file entry can come before its directory entry or have none.
						String strOutPath = strOutFile.substring(0, strOutFile.lastIndexOf( File.separator ) + 1);
						strOutPath.trim();
						File outputFile = new File(strOutPath);
						Log.v("zalrero", " strOutPath=" + strOutPath);
						if (!outputFile.exists()) 
						{		
							outputFile.mkdirs();
						}
						File outputFile1 = new File(strOutFile);
						if (!outputFile1.exists()) 
						{		
							outputFile1.createNewFile();
						}
												
						InputStream zipInputStream = zipFile.getInputStream(zipEntry);				
						FileOutputStream fos = new FileOutputStream(outputFile1);
									
						int nCount = 0;
						while ( true ) 
						{
							// Copies in chunks until read returns -1 at the end of the entry.
							nCount = zipInputStream.read(readBuffer, 0, nBufferLen);
							if ( nCount == -1 ) 
							{
								break;
							}
							fos.write(readBuffer,0, nCount);
						}
						
						fos.flush();
						fos.close();												
					}						
				}
			}
								
			// Install.dat is written only after every entry was copied; an IOException earlier
			// skips it, so the stored time stays as it was.
			zipFile.close();			
			try {
				WriteAppInstallTime(strDstPath);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}						
			return true;
		}
		catch(IOException e)
		{
			System.out.println("exception:" + e);
			e.printStackTrace();			
		}		
		return true;
	}	

	public static boolean deleteDirectory(String dir) 
	{
		// A directory named "user" is kept at every level of the recursion and reported as
		// deleted, so its contents survive.
		if( new File(dir).getName().equals("user") ) return true;

		Log.v("zalrero", "deleteDir=%s" + dir);
		
		boolean isdeleted = false;
		if (!dir.endsWith(File.separator)){
			dir = dir + File.separator;
		}
		File directory = new File(dir);
		if (directory.exists() && directory.isDirectory()) 
		{
			isdeleted = true;			
			// Files are deleted and subdirectories handled recursively; the loop stops at the
			// first failure and the method returns false.
			for (File file : directory.listFiles()){
				if (file.isFile()) {
					Log.v("zalrero", "delete " + directory.getName() +" " + file.getName());
					isdeleted = file.delete();
					if (!isdeleted) break;
				} else {
					isdeleted = deleteDirectory(file.getAbsolutePath());
					if (!isdeleted) break;
				}
			}
			if (!isdeleted) return false;
			// A directory with the name CrazyHordeActivity.MY_FILE_NAME is emptied but not
			// removed.
			if (directory.getName().equals(CrazyHordeActivity.MY_FILE_NAME)) return true;
			return directory.delete();
		}
		// A missing path or a plain file gives false.
		return false;
	}
}
