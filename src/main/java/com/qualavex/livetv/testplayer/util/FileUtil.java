package com.qualavex.livetv.testplayer.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class FileUtil {
	
	public static String readLastBytes(String fileFullPath, int bytesNum) {
		String fileData = null;
		File file = new File(fileFullPath);
		if(!file.exists()) return fileData;
		StringBuffer sb = new StringBuffer();
		try (RandomAccessFile randomFile = new RandomAccessFile(fileFullPath, "r")) {
			long length = randomFile.length();
			int tmp = bytesNum;
			while(tmp >= 1){
				randomFile.seek(length - tmp);
				char chByte = (char)randomFile.read();
				sb.append(chByte);
				tmp --;
			}
			fileData = sb.toString();
		}catch (IOException e) {
			e.printStackTrace();
		}
		return fileData;
	} 
	
	/**
	 * Decode binary file.
	 * @param oldFullPath Full path of file to be decode. 
	 * @param newFullPath Full path of file after decode.
	 * @param saltLength Salt length of data.
	 * @return Decode successfully or not, null stands for fail, output. 
	 * @throws IOException 
	 */
	public static String decodeFile(String oldFullPath, String newFullPath, int saltLength) throws IOException {
		File f = new File(oldFullPath);
		if(!f.exists()){
			return null;
		}
		File outFile = new File(newFullPath);
		if(!outFile.getParentFile().exists()){
			outFile.getParentFile().mkdirs();
		}
		try (InputStream ins = new FileInputStream(oldFullPath);
				OutputStream os = new FileOutputStream(newFullPath)) {
			byte[] buffer = new byte[1024];
			byte[] buffer_new = new byte[1024];
			int r = 0;
			long fileRealSize = f.length() - saltLength;
			int tmp = (int)(fileRealSize % 1024);
			int num = (int)(fileRealSize >> 10);
			if(tmp != 0) num++;
			while(r < num){
				r++;
				int read = ins.read(buffer);
				if(read <= 0) break;
				if(tmp != 0 && r == num)
					read = tmp;
				for(int i=0; i<read; i++){
					if(buffer[i] == 0)
						buffer_new[i] = (byte)0xff;
					else 
						buffer_new[i] = (byte)(buffer[i] - 1);
				}
				os.write(buffer_new, 0, read);
			}
		}
		return newFullPath;
	}
	
	/**
	 * Encode a file and append a string to the end of file.
	 * @param filePath Full path of file being encoded.
	 * @param appendData The string appended to the end of file.
	 * @throws IOException
	 */
	public static void obfuscateFile(String filePath, String appendData) throws IOException{
		File f = new File(filePath);
		String tmpFullPath = f.getPath();
		String realPath = "";
		if(!f.exists()){
			return ;
		}
		int index = tmpFullPath.lastIndexOf("/");
		realPath = tmpFullPath.substring(0, index) + "/abc";
		File newFile = new File(realPath);
		
		try (InputStream ins = new FileInputStream(filePath);
				OutputStream os = new FileOutputStream(realPath)) {
			byte[] buffer = new byte[1024];
			byte[] buffer_new = new byte[1024];
		
			while(true){
				int read = ins.read(buffer);
				if(read <= 0) break;

				for(int i=0; i<read; i++){
					if(buffer[i] == (byte)255)
						buffer_new[i] = 0x00;
					else 
						buffer_new[i] = (byte)(buffer[i] + 1);
				}
				os.write(buffer_new, 0, read);
				os.flush();
			}
		}
		f.delete();
		newFile.renameTo(new File(filePath));
		appendToFile(filePath,appendData);
	}
	
	public static void appendToFile(String filePath, String appendData) {
		try  
        {  
            RandomAccessFile randomFile = new RandomAccessFile(filePath, "rw");  
            long fileLength = randomFile.length();
            randomFile.seek(fileLength);  
            randomFile.writeBytes(appendData);  
            randomFile.close();  
        }  
        catch(IOException e)  
        {  
            e.printStackTrace();  
        }  
	}
}
