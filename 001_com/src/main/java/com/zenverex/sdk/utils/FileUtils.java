/*
 * Collects file helpers for an Android app: deleting, moving, copying and sizing files and
 * directory trees, MD5 hashing, storage space queries, sampled bitmap decoding and zip extraction.
 * Extraction first works out the uncompressed total. That total is passed in, summed from the
 * archive's entries, or counted by getZipContentSize, and the two progress variants compare it
 * with getAvailableSpace. Each entry is then streamed to disk after checkInsideDir confirms it
 * stays under the target directory, and progress is reported through ProgressCallback. The zip
 * methods are instance methods because they read the shared running flag, directly or through
 * getZipContentSize. Deleting and moving recurse through deleteDirectory, deleteFile and moveFile.
 */
package com.zenverex.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class FileUtils {
	private static final String TAG = "FileUtils";
	//路径不存在
	public static final String FILE_NOT_EXIST = "FILE_NOT_EXIST";
	//空间不足
	public static final String INSUFFICIENT_STORAGE = "INSUFFICIENT_STORAGE";
	
	public static final long DEFAULT_TIMEOUT = 4 * 1000;

	/**
	 * Uppercase digits, indexed by a 4-bit value from 0 to 15.
	 */
	private static final char[] HEX_DIGITS = {
		'0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
	};
	
	/**
	 * Cancellation flag read by getZipContentSize, unzipStreamWithProgress and
	 * unzipZipFileWithProgress before each entry and each read, so setting it to false stops them
	 * at the next check, and the progress variants then skip onComplete.
	 */
	public boolean running = true;

	/**
	 * Renders each byte as two uppercase hex digits followed by a space, and trim drops the last
	 * space, so {0x0A, (byte) 0xFF} becomes "0A FF". Masking with 0xF0 before the unsigned shift
	 * keeps negative bytes in the 0 to 15 index range, and an empty array gives "".
	 */
	public static String bytesToHex(byte[] bytes) {
		StringBuilder hex = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			hex.append(HEX_DIGITS[(bytes[i] & 0xF0) >>> 4]);
			hex.append(HEX_DIGITS[bytes[i] & 0x0F]);
			hex.append(" ");
		}
		return hex.toString().trim();
	}

	/**
	 * 删除指定的文件
	 *
	 * @param filePath String 文件路径
	 * @return boolean 成功删除返回true，遭遇异常返回fals
	 */
	public static boolean deleteFile(String filePath) {
		// The result is false for a directory, a missing path or an exception, and true once the
		// path was an existing file.
		boolean flag = false;
		try {
			File file = new File(filePath);
			// 路径为文件且不为空则进行删除
			if (file.isFile() && file.exists()) {
				file.delete();
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * 获取文件的MD5值
	 *
	 * @param file 要获取的文件对象
	 * @return String 文件的MD5值
	 */
	public static String getFileMd5(File file) {
		// Hashes the file in 1 KB chunks, and any failure, including a missing file, returns null
		// instead of throwing. The hex form comes from bytesToHex (uppercase with spaces between
		// bytes), unlike Md5Util's lowercase unspaced form, so the two results cannot be compared
		// as strings directly.
		FileInputStream fis = null;
		try {
			byte[] buffer = new byte[1024];
			int len = 0;//记录读取的字节长度
			fis = new FileInputStream(file);
			MessageDigest md = MessageDigest.getInstance("MD5");
			while ((len = fis.read(buffer)) > 0) {
				md.update(buffer, 0, len);
			}
			return bytesToHex(md.digest());
		} catch (Exception e) {
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 移动(剪切)指定的文件
	 *
	 * @param srcFileName String 源文件绝对路径
	 * @param dstFileName String 目标文件所在目录
	 * @return boolean 剪切成功返回true，遭遇异常返回false
	 */
	public static boolean moveFile(String srcFileName, String dstFileName) {
		// dstFileName names a directory, created with its parents if missing, and the file keeps
		// its own name inside it, so moving /a/x.zip to /b gives /b/x.zip. The result is that of
		// renameTo, and a missing source or a directory gives false.
		File file = new File(srcFileName);
		// 路径为文件且存在则进行移动
		if (file.exists() && file.isFile()) {
			// 判断目标目录是否存在
			File newDirectory = new File(dstFileName);
			if (!newDirectory.exists()) {
				// 创建目标文件夹
				newDirectory.mkdirs();
			}
			XiLog.info(TAG, "The Lujing : " + dstFileName + File.separator + file.getName());
			return file.renameTo(new File(dstFileName + File.separator + file.getName()));
		} else {
			return false;
		}
	}

	/**
	 * 获取文件的MD5值
	 *
	 * @param path 要获取的文件路径
	 * @return String 文件的MD5值
	 */
	public static String getFileMd5(String path) {
		// A null or empty path gives null without touching the file system.
		if (path != null && !"".equals(path)) {
			return getFileMd5(new File(path));
		} else {
			return null;
		}
	}

	/**
	 * 获取指定的压缩ZIP文件中内容压缩前的总大小
	 *
	 * @param zipFile 指定的压缩ZIP文件
	 * @return long 压缩ZIP文件中内容压缩前的总大小
	 * @throws IOException 操作异常
	 */
	private long getZipContentSize(File zipFile) throws IOException {
		//判断ZIP文件存不存在，不存在则抛出异常
		if (!zipFile.exists()) {
			throw new IOException(FILE_NOT_EXIST);
		}
		// The timestamps only feed the log lines that follow and do not affect the count.
		long startTime = System.currentTimeMillis();
		XiLog.info(TAG, "The first time : " + startTime);
		//创建输入流
		FileInputStream fis = new FileInputStream(zipFile);
		ZipInputStream zis = new ZipInputStream(fis);
		long endTime1 = System.currentTimeMillis();
		XiLog.info(TAG, "The second time : " + endTime1);
		XiLog.info(TAG, "The 1 time : " + (endTime1 - startTime));
		// Example: entries whose headers give 100 and 200 bytes, plus one of unknown size that
		// reads 50 bytes, total 350.
		long countSize = 0L;
		ZipEntry ze = null;
		// Sizes come from the local entry headers. An entry whose size is unknown gives -1, so its
		// data is read through and counted instead.
		while (running && (ze = zis.getNextEntry()) != null) {
			XiLog.info(TAG, "EntryName : " + ze.getName());
			long entrySize = ze.getSize();
			if (entrySize < 0) {
				entrySize = 0;
				byte[] countBuf = new byte[8192];
				int n;
				while (running && (n = zis.read(countBuf)) != -1) {
					entrySize += n;
				}
			}
			countSize += entrySize;
		}
		long endTime2 = System.currentTimeMillis();
		XiLog.info(TAG, "The third time : " + endTime2);
		XiLog.info(TAG, "The 2 time : " + (endTime2 - endTime1));
		zis.close();
		fis.close();
		XiLog.info(TAG, "The ZipFile Content Size is " + countSize);
		// If running was cleared, this is only the total of the entries counted so far.
		return countSize;
	}

	/**
	 * 删除指定的目录下的所有除了指定的目录名的目录或文件
	 *
	 * @param dirPath String 目录路径
	 * @param excludeName 排除的文件目录名
	 * @return boolean 是否删除成功
	 */
	public static boolean deleteDirectoryExcept(String dirPath, String excludeName) {
		// Only the immediate subdirectories of dirPath are compared with excludeName, as a suffix
		// of their absolute path, so "cache" also keeps a directory named "mycache". A kept
		// directory is left untouched, while every plain file at this level is deleted whatever
		// its name.
		if (!dirPath.endsWith(File.separator)) {
			// 路径末尾不是分隔符，则添加分隔符
			dirPath = dirPath + File.separator;
		}
		// 创建文件或者目录对象
		File dirFile = new File(dirPath);
		// 不存在或者不是目录
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		boolean flag = true;
		// Records that a subdirectory was spared, since dirFile then still has content and is not
		// deleted.
		boolean kept = false;
		// 获取当前目录下的文件列表
		File[] files = dirFile.listFiles();
		// 无法获取文件列表
		if (files == null) {
			return false;
		}
		// 删除当前目录下的所有文件或者目录
		for (int i = 0; i < files.length; i++) {
			//判断是否为文件
			if (files[i].isFile()) {
				// 删除文件
				flag = deleteFile(files[i].getAbsolutePath());
				// The first failed deletion stops the loop, so later entries stay in place and the
				// method returns false.
				if (!flag) {
					break;
				}
			} else {
				if (!files[i].getAbsolutePath().endsWith(excludeName)) {
					// 递归删除子目录
					flag = deleteDirectory(files[i].getAbsolutePath());
				} else {
					kept = true;
				}
				if (!flag) { //停止删除操作
					break;
				}
			}
		}
		//删除子目录中的所有文件退出
		if (!flag) {
			return false;
		}
		//删除当前目录（保留了排除目录时不删除当前目录）
		if (kept || dirFile.delete()) {
			// With an excluded directory present, the call reports true and dirPath itself
			// remains.
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 解压文件
	 *
	 * @param zipPath String 要解压缩的文件
	 * @param descDir String 要把文件解压到哪里
	 * @param onUnzipProgressListener onUnzipProgressListener 进度回调
	 */
	public void unzip(String zipPath, String descDir, ProgressCallback onUnzipProgressListener) throws Exception {
		// Opens the archive twice: this stream extracts, while getZipContentSize reads its own
		// stream to get the total passed to each progress call. A missing file already makes this
		// FileInputStream throw before the count.
		ZipInputStream Zin = new ZipInputStream(new FileInputStream(zipPath));
		File file = new File(zipPath);
		long total_size = getZipContentSize(file);
		long UnZipSize = 0l;
		ZipEntry entry = null;
		while ((entry = Zin.getNextEntry()) != null) {
			String fileName = entry.getName();
			if (entry.isDirectory()) {
				//执行创建目录
				fileName = fileName.substring(0, fileName.length() - 1);
				File longDirF = new File(descDir + File.separator + fileName);
				checkInsideDir(new File(descDir + File.separator), longDirF, entry.getName());
				longDirF.mkdirs();
				continue;
			}
			// File entries do not create their parent directories here, so the parent must already
			// exist or have been made by an earlier directory entry.
			File unzipFile = new File(descDir + File.separator + fileName);
			checkInsideDir(new File(descDir + File.separator), unzipFile, fileName);
			unzipFile.createNewFile();
			FileOutputStream fOut = new FileOutputStream(unzipFile);
			int readedBytes = 0;
			byte buffer[] = new byte[1024];
			while ((readedBytes = Zin.read(buffer)) != -1) {
				UnZipSize += readedBytes;
				fOut.write(buffer, 0, readedBytes);
				fOut.flush();
				// Progress is reported after every 1 KB chunk with an empty id, and UnZipSize
				// counts the bytes written across all entries.
				onUnzipProgressListener.onProgress(total_size, UnZipSize, "");
			}
			fOut.close();
		}
		Zin.close();
	}

	//确认解压目标位于目标目录之内
	private static void checkInsideDir(File baseDir, File target, String entryName) throws IOException {
		// getCanonicalPath resolves ".." and symbolic links, so an entry like "../x" under base
		// /sd/games ends at /sd/x and fails the prefix test.
		String base = baseDir.getCanonicalPath();
		// The trailing separator keeps a sibling such as /sd/games2 from passing as inside
		// /sd/games.
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		String path = target.getCanonicalPath();
		// The second test accepts a target that is the base directory itself, whose canonical path
		// lacks the trailing separator.
		if (!path.startsWith(base) && !(path + File.separator).equals(base)) {
			throw new IOException("Zip entry outside target directory: " + entryName);
		}
	}

	//获取指定路径所在分区的可用空间
	@SuppressLint("NewApi")
	private static long getAvailableSpace(File path)
	{
		// Below API 9 the space is read from a StatFs on the parent directory. getFreeSpace
		// returns 0 when the path does not exist, so the nearest existing ancestor is used.
		path = path.getAbsoluteFile();
		while (!path.exists() && path.getParentFile() != null) {
			path = path.getParentFile();
		}
		if (Build.VERSION.SDK_INT < 9)
		{
			StatFs stat = new StatFs(path.getParent());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// Free blocks times block size in bytes, so 1000 blocks of 4096 bytes give 4,096,000.
			return availableBlocks * blockSize;
		}
		return path.getFreeSpace();
	}

	/**
	 * 移动指定的目录到指定的目标目录
	 *
	 * @param sourcePath String 源目录
	 * @param targetPath String 目标目录路径
	 * @return boolean 删除成功返回true，否则返回false
	 */
	public static boolean moveDirectory(String sourcePath, String targetPath) {
		// Moves each plain file with moveFile and, for each subdirectory, recurses into the same
		// relative path under targetPath, then deletes the source. The moveFile results are not
		// checked; the value returned is that of the final delete, which fails while anything is
		// left in the source directory.
		File file = new File(sourcePath);
		// 判断目录是否存在
		if (!file.exists() || !file.isDirectory()) {
			// 不存在返回 false
			return false;
		}
		// 判断目标目录是否存在
		File targetFile = new File(targetPath);
		if (!targetFile.exists()) {
			// 如果目标目录不存在，则创建
			targetFile.mkdirs();
		}
		// 获取当前目录下的所有子文件或子目录并依次移动/复制
		File[] files = file.listFiles();
		for (File subFile : files) {
			if (subFile.isFile()) {
				// 移动文件
				moveFile(subFile.getAbsolutePath(), targetFile.getAbsolutePath());
			} else if (subFile.isDirectory()) {
				// 递归移动子目录
				moveDirectory(subFile.getAbsolutePath(), targetFile.getAbsolutePath() + File.separator + subFile.getName());
			}
		}
		// 删除源目录
		return file.delete();
	}

	/**
	 * Recursively sums the sizes of all files below file, each taken from getFileSize(File). file
	 * must be a readable directory, since listFiles is iterated directly.
	 */
	public static long getFolderSize(File file) {
		long size = 0;
		File[] fileList = file.listFiles();
		for (int i = 0; i < fileList.length; i++) {
			// 如果下面还有文件
			if (fileList[i].isDirectory()) {
				size = size + getFolderSize(fileList[i]);
			}
			else {
				size = size + getFileSize(fileList[i]);
			}
		}
		return size;
	}
	
	/**
	 * 获取指定文件的大小
	 *
	 * @param filePath String 文件路径
	 * @return long 指定文件的大小
	 */
	public static long getFileSize(String filePath) {
		// A null or empty path gives 0.
		if (filePath != null && !"".equals(filePath)) {
			return getFileSize(new File(filePath));
		} else {
			return 0l;
		}
	}
	
	/**
	 * 获取当前设备的总存储大小
	 *
	 * @param context Context 上下文
	 * @return String 当前设备的总存储大小
	 */
	public static String getTotalStorageSize(Context context){
		// Measures the partition holding the data directory as total blocks times block size, then
		// formats the result as a readable size string for the given context.
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		String totalMemory = 
				android.text.format.Formatter.formatFileSize(context, totalBlocks * blockSize);
		return totalMemory;
	}
	
	/**
	 * 以流的方式解压ZIP文件并回调进度
	 *
	 * @param targetPath 目标路径
	 * @param zipPath 压缩包路径
	 * @param name 游戏名
	 * @param length 文件大小
	 * @param onUnzipProgressListener 进度回调
	 * @throws MemoryshortageException 内存不足异常
	 */
	public void unzipStreamWithProgress(String targetPath, 
			String zipPath, String name, Long length,
			ProgressCallback onUnzipProgressListener) throws IOException, MemoryshortageException {
		long countSize = 0;
		long writeSize = 0;
		XiLog.info(TAG, "ZipPath : " + zipPath);
		XiLog.info(TAG, "TargetPath : " + targetPath);
		
		// A length greater than 1 is taken as the uncompressed total, while 0 or 1 makes the
		// method count the archive with getZipContentSize. length is unboxed here, so it must not
		// be null.
		if (length > 1) {
			countSize = length;
		}
		else{
			countSize = getZipContentSize(new File(zipPath));
		}
		// A total of zero is reported as an IOException; this happens with an archive that has no
		// content or a count stopped by running before any entry. Otherwise the total must fit in
		// the free space of the target's partition.
		if (countSize <= 0) {
			throw new IOException("文件不存在");
		}
		else {
			if (getAvailableSpace(new File(targetPath)) < countSize) {
				throw new MemoryshortageException();
			}
		}
		FileInputStream fileInputStream = new FileInputStream(zipPath);
		BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
		ZipInputStream zipInputStream = new ZipInputStream(bufferedInputStream);
		byte[] buf = new byte[8192];
		
		int size = 0;
		Long startTime = System.currentTimeMillis();
		ZipEntry ze;
		// writeSize grows across all entries, so progress is relative to the whole archive.
		while (running && (ze = zipInputStream.getNextEntry()) != null) {
			XiLog.info(TAG, "Current ZipFile Content Name :" + ze.getName());
			if (!ze.isDirectory()) {
				String szName = "";
				szName = targetPath + File.separator + ze.getName();
				// The entry name is used as the zip stream decoded it.
				File newFile = new File(szName);
				// The base path is built from the same target path so the prefix check compares
				// strings built the same way.
				String baseName = targetPath + File.separator;
				checkInsideDir(new File(baseName), newFile, ze.getName());
				// Parent directories are created per file, so archives without directory entries
				// still extract; an existing file is overwritten by the stream below.
				if (!newFile.exists()) {
					File parentFile = newFile.getParentFile();
					if (!parentFile.exists()) {
					parentFile.mkdirs();
					}
					newFile.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(newFile);
				while (running && (size = zipInputStream.read(buf)) != -1) {
					writeSize = writeSize + size;
					fos.write(buf, 0, size);
					// Progress is sent at most once per six seconds, so a short extraction may
					// report only onComplete.
					if ((Long.valueOf(System.currentTimeMillis()) - startTime) > 6 * 1000) {
						startTime = System.currentTimeMillis();
						onUnzipProgressListener.onProgress(countSize, writeSize, name);
					}
				}
				// closeEntry moves the stream past whatever part of the entry was left unread when
				// running was cleared mid-file.
				zipInputStream.closeEntry();
				fos.close();
			}
		}
		// onComplete is sent only when the run was not cancelled.
		if (running) {
			onUnzipProgressListener.onComplete(countSize, name);
		}
		zipInputStream.close();
		fileInputStream.close();
	}

	/**
	 * 删除指定的文件或者目录
	 *
	 * @return boolean 成功删除返回true，遭遇异常返回false
	 * @param path 文件或目录路径
	 */
	public static boolean deleteFileOrDirectory(String path) {
		// A missing path gives false; otherwise the work goes to deleteFile or the recursive
		// deleteDirectory.
		File file = new File(path);
		// 判断文件或目录的存在性
		if (!file.exists()) {
			return false;
		} else {
			// 判断是否为文件
			if (file.isFile()) {
				// 为文件时调用删除文件方法
				return deleteFile(path);
			} else {
				// 为目录时调用删除目录方法
				return deleteDirectory(path);
			}
		}
	}

	/**
	 * 使用ZipFile解压并回调进度
	 *
	 * @param targetPath 目标路径
	 * @param zipPath 压缩包路径
	 * @param name 游戏名
	 * @param onUnzipProgressListener 进度回调
	 * @throws IOException
	 */
	public void unzipZipFileWithProgress(String targetPath, 
			String zipPath, String name,
			ProgressCallback onUnzipProgressListener) throws IOException, MemoryshortageException {
		// ZipFile reads the archive's central directory, so this first pass sums each entry's
		// uncompressed size without reading any entry data. An entry whose size is unknown adds
		// -1.
		ZipFile zipFile = new ZipFile(zipPath);
		Enumeration<?> entryEnum = zipFile.entries();
		long countSize = 0;
		long writeSize = 0;
		
		 while (entryEnum.hasMoreElements()) {
		 ZipEntry zipEntry = (ZipEntry) entryEnum.nextElement();
		 countSize += zipEntry.getSize();
		 XiLog.error("unzip", "TestCurName:"+zipEntry.getName()+" : size:"+zipEntry.getSize()+"/"+zipEntry.getCompressedSize());
		 }
		    if (countSize <= 0) {
		        throw new IOException("文件不存在");
		    }
		    else{
		        if (getAvailableSpace(new File(targetPath)) < countSize) {
		            throw new MemoryshortageException();
		        }
		    }
		
		// entries() is called again for a fresh enumeration, since the first one was used up by
		// the sum.
		entryEnum = zipFile.entries();
		byte[] buf = new byte[8192];
		// 读取zip文件内容
		long startTime = System.currentTimeMillis();
		while (running && entryEnum.hasMoreElements()) {
			ZipEntry ze = (ZipEntry) entryEnum.nextElement();
			if (!ze.isDirectory()) {
				// 每个条目先计1，读到末尾时加上的-1与之抵消
				writeSize += 1;
				InputStream in = zipFile.getInputStream(ze);

				 File outFile=new File(targetPath,ze.getName());
				 // new File(targetPath, "") serves as the base directory for the inside check.
				 checkInsideDir(new File(targetPath, ""), outFile, ze.getName());
				    if (!outFile.getParentFile().exists()){
				        outFile.getParentFile().mkdirs();
				    }
				    BufferedOutputStream out=new BufferedOutputStream(new FileOutputStream(outFile));
				int size = 0;
				while (running) {
					size = in.read(buf);
					// Example: a 10 byte entry adds 1, then 10, then -1 from the end-of-stream
					// read, a net 10.
					writeSize = writeSize + size;
					if (size == -1) {
						break;
					}
					out.write(buf, 0, size);
					// Same six-second throttle as unzipStreamWithProgress.
					if ((Long.valueOf(System.currentTimeMillis()) - startTime) > 6 * 1000) {
						startTime = System.currentTimeMillis();
						onUnzipProgressListener.onProgress(countSize, writeSize, name);
					}
				}
				out.close();
				in.close();
			}
		}
		if (running) {
			onUnzipProgressListener.onComplete(countSize, name);
		}
		zipFile.close();
	}

	/**
	 * onProgress receives the total, the bytes written so far and the caller's id (empty from
	 * unzip). onComplete is called only by the two progress variants, and only while running is
	 * still set.
	 */
	public interface ProgressCallback {
		public void onProgress(Long maxprogess, Long progress, String gid) ;
		public void onComplete(Long maxprogess, String gid);
	}
	
	public interface MessageCallback2 {
		public void onMessage(String message);
	}
	
	/**
	 * An inner class, so creating one needs a FileUtils instance; the progress extraction methods
	 * throw it when free space is below the uncompressed total.
	 */
	public class MemoryshortageException extends Exception {
		@Override
		public String getMessage() {
			return "内存不足";
		}
	}
	
    /**
     * Copies in 5 KB chunks, creating or overwriting the destination. The buffered streams are
     * flushed and closed before the raw ones.
     */
    public static void copyFile(String originPath,String destinationPath)
            throws IOException {
    	
        File file = new File(originPath);
        FileInputStream inputStream = new FileInputStream(file);
        BufferedInputStream bufferedInputStream = new BufferedInputStream(
                inputStream);
        FileOutputStream outputStream = new FileOutputStream(destinationPath);
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
                outputStream);

        byte[] buffer = new byte[5 * 1024];
        int length;
        while ((length = bufferedInputStream.read(buffer)) != -1) {
            bufferedOutputStream.write(buffer, 0, length);
        }
        bufferedOutputStream.flush();
        bufferedInputStream.close();
        bufferedOutputStream.close();
        outputStream.close();
        inputStream.close();
    }
    
    /**
     * Writes the whole stream to destinationPath and also closes the caller's stream, so the
     * caller must not use it afterwards.
     */
    public static void saveStreamToFile(InputStream is,String destinationPath)
            throws IOException {

        File dstFile = new File(destinationPath);
        BufferedInputStream bufferedInputStream = new BufferedInputStream(
                is);
        FileOutputStream outputStream = new FileOutputStream(dstFile);
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
                outputStream);
        int length;
        byte[] buffer = new byte[5 * 1024];

        while ((length = bufferedInputStream.read(buffer)) != -1) {
            bufferedOutputStream.write(buffer, 0, length);
        }
        bufferedOutputStream.flush();
        bufferedInputStream.close();
        bufferedOutputStream.close();
        outputStream.close();
        is.close();
    }

    /**
     * 删除指定的目录及其中的所有内容
     *
     * @param dirPath String 目录路径
     * @return boolean 删除成功返回true，遭遇异常返回false
     */
    public static boolean deleteDirectory(String dirPath) {
        if (!dirPath.endsWith(File.separator)) { // 路径末尾不是分隔符，则添加分隔符
            dirPath = dirPath + File.separator;
        }
        // 创建文件或者目录对象
        File dirFile = new File(dirPath);
        // 不存在或者不是目录
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        // Deletion is depth first: each file and subdirectory goes before this directory. The
        // first failure stops the walk and returns false, with the rest left in place.
        boolean flag = true;
        // 获取当前目录下的文件列表
        File[] files = dirFile.listFiles();
        // 删除当前目录下的所有文件或者目录
        for (int i = 0; i < files.length; i++) {
            //判断是否为文件
            if (files[i].isFile()) {
                // 删除文件
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            } else {
                // 递归删除子目录
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        //删除子目录中的所有文件退出
        if (!flag) {
            return false;
        }
        //删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取指定对象文件的大小，只限制非目录文件
     *
     * @param file File 文件对象，一般是在传入参数时，直接new一个文件对象
     * @return long 指定对象文件的大小
     */
    public static long getFileSize(File file) {
        // The size is the available() count of a fresh stream. A missing file is created empty and
        // reported as 0, and any exception or error also gives 0.
        try {
            long size = 0L;
            if (file.exists()) {
                FileInputStream fis = null;
                fis = new FileInputStream(file);
                size = fis.available();
                fis.close();
            } else {
                file.createNewFile();
            }
            return size;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return 0L;
    }

    /**
     * A read-only mount has a different state value, so it gives false.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Multiplies the free blocks of the data partition by the block size, formatted the same way
     * as getTotalStorageSize.
     */
    public static String getAvailableStorageSize(Context context) {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        String availableMemory =
            android.text.format.Formatter.formatFileSize(context, availableBlocks * blockSize);
        return availableMemory;
    }
    
    //图片显示用
    public static Bitmap decodeSampledBitmap(String fullfilepath, int WIDTH,int HEIGHT) {
    	// Returns null for a null or empty path, a missing file or a decoding exception.
    	if (fullfilepath == null || "".equals(fullfilepath)) {
    		return null;
    	}
        if (!new File(fullfilepath).exists()) {
            return null;
        }
        else {
            try {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode only fills outWidth and outHeight without allocating pixels,
                // which calculateInSampleSize needs before the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(fullfilepath, options);
                options.inSampleSize = calculateInSampleSize(options, WIDTH, HEIGHT);
                options.inJustDecodeBounds = false;
                return BitmapFactory.decodeFile(fullfilepath, options);
            } catch (Exception e) {
                XiLog.info("liushen", "Exception" + e.getMessage() + e.toString());
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Raises the divisor by one until the width, and then the height, fit the request in integer
     * division; the height loop continues from the width result. Example: 1000x800 with a 300x300
     * request: 1000/3 is 333, above 300, and 1000/4 is 250, so 4; 800/4 is 200, so 4 stays.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        while (width / inSampleSize > reqWidth) {
            inSampleSize++;
        }
        while (height / inSampleSize > reqHeight) {
            inSampleSize++;
        }
        return inSampleSize;
    }
}
