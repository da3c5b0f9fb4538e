package com.pridarel.game;

/**
 * Http回调接口
 * 
 */
public interface SdkHttpListener {
	/**
	 * 获取数据回调
	 * 
	 * @param result 返回数据
	 */
	public void onResponse(String result);

	/**
	 * 请求取消回调
	 */
	public void onCancelled();

}
