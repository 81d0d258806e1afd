package com.oblenix.app.util.revise;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 *
 */
@SuppressWarnings("ALL")
public class FileUtils {

	public String getSDPATH() {
		return SDPATH;
	}
	/**
	 * This prefix goes before every name. Nothing in this class changes it, so callers pass
	 * complete paths.
	 */
	private String SDPATH = "";

	/**
	 * This has a void return type, so it is an ordinary method and not a constructor.
	 */
	public void FileUtils() {
	}

	/**
	 * 在SD卡上创建文件
	 * 
	 * @param fileName 文件名路径
	 * @return 返回创建文件
	 * @throws IOException
	 */
	public File createFile(String fileName) throws IOException {
		File file = new File(SDPATH + fileName);
		// createNewFile returns false if the file already exists; the existing file is returned
		// unchanged.
		file.createNewFile();
		return file;
	}

	/**
	 * 在sd卡上创建目录
	 * 
	 * @param dirName 目录名路径
	 * @return 创建当前目录
	 */
	public File createDir(String dirName) throws IOException {
		File dir = new File(SDPATH + dirName);
		if (!dir.exists()) {
			// mkdirs also creates any missing parent directories.
			dir.mkdirs();
		}
		return dir;
	}
	
	/**
	 * 文件是否存在
	 * @param fileName
	 * @return
	 */
	public  boolean isExist(String fileName){
		File file = new File(SDPATH+fileName);
		return file.exists();
	}

	/**
	 * 从输入流中获取数据，向SD卡写入文件
	 * 
	 * @param path
	 *            路径
	 * @param fileName
	 *            文件名
	 * @param inputstream
	 *            输入流
	 * @return 返回文件
	 */
	public File writeToSDPATHFromInput(String path, String fileName, InputStream inputstream) {
		File file = null;
		OutputStream output = null;
		try {
			// The directory is created first so opening the stream does not fail on a missing
			// parent. An existing file is overwritten.
			file = new File(createDir(path).getAbsolutePath() + "/" + fileName);
			output = new FileOutputStream(file);// 获取文件的输出流对象
			byte temp[] = new byte[1024];// 建立缓存字节大小
			int len = 0;
			while ((len = inputstream.read(temp)) != -1) {
				output.write(temp, 0, len);// 写入文件内容
			}
		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		} finally {
			try {
				if (output != null) {
					output.close();// 关闭输出流
				}
				if (inputstream != null) {
					inputstream.close();			// 关闭输入流
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}
}
