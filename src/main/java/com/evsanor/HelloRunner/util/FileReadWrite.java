/*
 * Reads and writes lists of Double values through a BufferStore bound to the path given at
 * construction. Write hands the list over with a fixed second argument of 100.
 */
package com.evsanor.HelloRunner.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地磁盘数据读写类
 */
public class FileReadWrite {
	/**设置本地磁盘存放路径*/
	String buffPath = "";
	/**
	 * 按存放路径读写数据
	 */
	BufferStore bufferStore;
	
	/**
	 * 带参数的初始化函数
	 * Param String buffPath：本地磁盘存放路径
	 */
	public FileReadWrite(String buffPath){
		this.buffPath = buffPath;
		bufferStore = new BufferStore(this.buffPath);
	}
	
	public void Read(){
		List<Double> ld = new ArrayList<Double>();
		ld = bufferStore.read();
		for(int i=0;i<ld.size();i++){
			Double t = ld.get(i);
		}
	}
	/**
	 * 写入数据
	 * */
	public void Write(List<Double> ld){
		bufferStore.write(ld, 100);
	}
}
