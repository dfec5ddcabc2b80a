/*
 * Downloads a URL to a local path on the calling thread and reports through the given Handler. It
 * sends code 1 for each written chunk, 2 on completion and 3 on any failure. getDownloadedBytes
 * and getTotalLength let the handler compute progress, and cancel stops the copy loop without a
 * completion message.
 */
package com.privaria.yunlauncher;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class FileDownloader {
	private String savePath = "";
	private String targetPath = "";
	private int totalLength;
	private int downloadedBytes;
	private boolean cancelled;
	private InputStream input;
	private URLConnection urlConnection;
	private Context context;
	private Handler handler;
	
	/**
	 * 构造函数.初始本downaload需要的一些参数.
	 * @param context
	 * @param handler
	 * @param targetPath
	 */
	public FileDownloader(Context context,Handler handler, String targetPath) {
		savePath = targetPath;
		this.cancelled = false;
		downloadedBytes = 0;
		this.context = context;
		this.handler = handler;
		this.targetPath = savePath;
	}

	/**
	 * 获取下载包的总长度.
	 * @return
	 */
	public int getTotalLength() {
		return totalLength;
	}

	/**
	 * <p>下载的工具类. 利用传入的Handler来更新显示状态.
	 */
	
	public void download(String url) {
		downloadedBytes = 0;
		try {
			URL fileUrl = new URL(url);
			urlConnection = fileUrl.openConnection();
			input = urlConnection.getInputStream();
		} catch(Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = 3;
			handler.sendMessage(message);
			return;
		}
		// Any earlier file at the target path is deleted before writing begins.
		File file = new File(targetPath);
		if(file.exists()) {
			file.delete();
		}
		try {
			// 设置读取超时时间
			urlConnection.setReadTimeout(10000);
			totalLength = urlConnection.getContentLength();
			// An unknown content length is treated as failure, because the progress percent
			// divides by the total.
			if(totalLength == -1){
				Message message = new Message();
				message.what = 3;
				handler.sendMessage(message);
				return;
			}
			FileOutputStream fos = null;
			// 如果是内存目录，那么就将名字指定为filesDir的文件名.
			if(savePath.startsWith(context.getFilesDir().getPath())) {
				// Paths inside the app's files directory are opened by bare file name through
				// openFileOutput, so files-dir/a.apk becomes a.apk.
				String saveFilePath = savePath.substring(savePath.lastIndexOf(File.separator) + 1);
				fos = context.openFileOutput(saveFilePath, Context.MODE_WORLD_READABLE);
			} else {
				// 外置存储目录.
				String saveFileDir = savePath.substring(0, savePath.lastIndexOf(File.separator) + 1);
				String saveFileName = savePath.substring(savePath.lastIndexOf(File.separator) + 1);
				File targetFileDir = new File(saveFileDir);
				if(!targetFileDir.exists()){
					// Only the last missing directory level is created.
					targetFileDir.mkdir();
				}
				File targetFile = new File(targetFileDir, saveFileName);
				fos = new FileOutputStream(targetFile);
			}
				
			int length = -1;
			byte[] array = new byte[512];
			// Reads up to 512 bytes at a time; each chunk is added to downloadedBytes before its
			// progress message is sent.
			while (!cancelled) {
				length = input.read(array);
				if (length == -1) {
					break;
				}
				fos.write(array, 0, length);
				downloadedBytes += length;
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
			// A cancelled download still closes both streams below but sends no completion
			// message.
			if(!cancelled){
				fos.flush();
				Message message = new Message();
				message.what = 2;
				handler.sendMessage(message);
			}
			fos.close();
			input.close();
		} catch(FileNotFoundException e) {
			e.printStackTrace();
			// Stream failures are reported with the same code 3 as connection failures.
			handler.sendEmptyMessage(3);
		} catch(IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(3);
		}
	}

	public int getDownloadedBytes() {
		return downloadedBytes;
	}

	public void cancel() {
		cancelled = true;
	}

}
