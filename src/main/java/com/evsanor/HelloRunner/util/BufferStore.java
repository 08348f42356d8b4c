package com.evsanor.HelloRunner.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * 按路径在本地磁盘存取一组数值(每行一个)
 */
public class BufferStore {

	private String path;

	public BufferStore(String path) {
		this.path = path;
	}

	/**
	 * 读出全部数值；文件不存在时返回空列表
	 */
	public List<Double> read() {
		List<Double> list = new ArrayList<Double>();
		File file = new File(path);
		if (!file.exists()) {
			return list;
		}
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					if (line.length() > 0) {
						list.add(Double.valueOf(line));
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 把数值追加到已存的数值之后，只保留最后 max 个
	 */
	public void write(List<Double> values, int max) {
		List<Double> all = read();
		all.addAll(values);
		if (all.size() > max) {
			all = all.subList(all.size() - max, all.size());
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try {
			Writer writer = new FileWriter(file);
			try {
				for (Double value : all) {
					writer.write(String.valueOf(value));
					writer.write("\n");
				}
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
