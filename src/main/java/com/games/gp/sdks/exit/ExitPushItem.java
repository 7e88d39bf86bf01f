package com.games.gp.sdks.exit;

import org.json.JSONObject;

/**
 * 推送项类
 *
 */
public class ExitPushItem {

	/**
	 * 成员
	 */
	public int id; //id
	public String imgUrl; //图片地址
	public String linkUrl; //GP链接
	
	/**
	 * 解析
	 * @param jsonData
	 * @return
	 */
	public static ExitPushItem Parse(int id,JSONObject jsonData) {
		
		//创建对象
		ExitPushItem ret = new ExitPushItem();
		
		//进入解析
		try {
			
			//解析公共变量
			ret.id = id;
			ret.imgUrl = jsonData.optString("img_url","");
			// linkUrl is read from the "pack_name" key. Missing keys in either field give an empty
			// string rather than null.
			ret.linkUrl = jsonData.optString("pack_name","");

		}catch(Exception e) {
		}

		//返回数据
		return ret;
		
	}
	
	
}
