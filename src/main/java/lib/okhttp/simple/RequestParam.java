package lib.okhttp.simple;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 请求参数包装类
 */
public class RequestParam{
	/**
	 * 请求参数的集合
	 */
	private ArrayList<ParamKV> params = new ArrayList<>();

	/**
	 * 往集合中添加String对象的参数，value为null时忽略
	 * @param key 参数名称
	 * @param value 参数值
	 */
	public void addParam(String key,String value){
		// Null string values are dropped entirely, so no "key=null" pair is ever stored; the order
		// of the other pairs is kept.
		if(value == null){
			return;
		}
		params.add(new ParamKV(key,value));
	}
	
	/**
	 * 往集合中添加文件类型的对象参数
	 * @param key 参数名称
	 * @param file 参数值
	 */
	public void addFile(String key,File file){
		// Files are stored without a null check; a null file is kept as is.
		params.add(new ParamKV(key,file));
	}
	
	/**
	 * 获取全部参数
	 */
	public ArrayList<ParamKV> getParams() {
		return params;
	}

	/**
	 * 将全部参数以queryString的格式拼接成字符串
	 */
	public String toQueryString(){
		return appendQueryString("");
	}
	
	/**
	 * 将全部参数以queryString的格式拼接在一个字符串后面，并返回该字符串
	 * @param urlStr 前缀字符串，为null时按空串处理
	 */
	public String appendQueryString(String urlStr){
		ArrayList<RequestParam.ParamKV> params = getParams();
		String url = urlStr == null ? "":urlStr;
		// Keys are joined as is and values are URL-encoded as UTF-8. For a prefix "u?" and pairs a=1, b=2 the
		// result is "u?a=1&b=2". An empty list returns the prefix unchanged.
		for(int i=0;i<params.size();i++){
			RequestParam.ParamKV _kv = params.get(i);
			if(i == 0){
				url += _kv.getKey() + "=" + encodeValue(_kv.getValue());
			}else{
				url += "&" + _kv.getKey() + "=" + encodeValue(_kv.getValue());
			}
		}
		return url;
	}

	private static String encodeValue(String value){
		if(value == null){
			return null;
		}
		try{
			return URLEncoder.encode(value,"UTF-8");
		}catch(UnsupportedEncodingException e){
			return value;
		}
	}
	
	/**
	 * 请求参数，将参数类型分为FILE/STRING两种，ParamKV对象记录这两种参数类型
	 */
	public static class ParamKV implements Serializable{
		/**
		 * These tag values are compared in buildPostRequest to choose between a text part and a
		 * file part.
		 */
		public static final int FILE = 0;
		public static final int STRING = 1;
		
		private String key;
		private String value;
		private File file;
		/**
		 * Defaults to STRING, so the no-arg constructor yields a string parameter until setTag
		 * changes it.
		 */
		private int tag = STRING;
		
		public ParamKV(){}
		public ParamKV(String key,File file){
			this.tag = FILE;
			setKey(key);
			setFile(file);
		}
		public ParamKV(String key,String value){
			this.tag = STRING;
			setKey(key);
			setValue(value);
		}
		
		public File getFile() {
			return file;
		}
		public void setFile(File file) {
			this.file = file;
		}
		
		public int getTag() {
			return tag;
		}

		public void setTag(int tag) {
			this.tag = tag;
		}

		public String getKey() {
			return key;
		}
		public void setKey(String key) {
			this.key = key;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
	}
}
