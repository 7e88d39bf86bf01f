/*
 * Keeps the in-memory mail list used by the mail screens and syncs it with a SharedPreferences
 * cache named mail_file. The two getMailList overloads take server mail, either a passed array or
 * one fetched with a token, drop ids listed under delete_mail_id, copy read and reward flags from
 * cached copies, append mails found only in the cache, and write the result back under mail.
 * loadData rebuilds the list with unread mails first, reading the cache when memory is empty.
 * timerGetMail repeats the token fetch every ten minutes on the calling thread's looper.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 交互性处理工具类
 */
public class MailBiz {
	private static MailBiz instance = null;
	/**
	 * Read when the singleton is first built, so Global.gameContext must already be set by then.
	 */
	SharedPreferences spf = Global.gameContext.getSharedPreferences("mail_file", Context.MODE_PRIVATE);
	public int neverReadNum = 0;		// 未读数量 
	public ArrayList<Mail> mailList = null; 	// 邮件列表  

	// 单例模式 
	public static MailBiz getInstance() {
		if (instance == null) {
			instance = new MailBiz();
		}
		return instance;
	}
	
	// 加载本地离线数据，未读邮件排在已读邮件之前
	public void loadData() {
		//  内存缓存 
		ArrayList<Mail> readList = new ArrayList<Mail>();
		ArrayList<Mail> unReadlist = new ArrayList<Mail>();
		// Memory data wins; the cache is read only when the list is null or empty.
		if (mailList == null || mailList.size() == 0) {
			// 获取本地离线未读条数
			String strData = spf.getString("mail", "");
			if (!"".equals(strData)) {
				try {
					JSONArray array = new JSONArray(strData);
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						Mail info = new Mail(obj);
						// isRead values other than 0 and 1 are grouped with the unread mails.
						if (info.isRead == 0) {
							unReadlist.add(info);
						} else if (info.isRead == 1) {
							readList.add(info);
						} else {
							unReadlist.add(info);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			for (Mail info : mailList) {
				if (info.isRead == 0) {
					unReadlist.add(info);
				} else if (info.isRead == 1) {
					readList.add(info);
				} else {
					unReadlist.add(info);
				}
			}
		}
		// Example: cached mails A read, B unread, C read become B, A, C; order within each group
		// is kept.
		mailList = new ArrayList<Mail>();
		mailList.addAll(unReadlist);
		mailList.addAll(readList);
	}
	
	// 得到要提交删除的Id数组字符串
	public String getDelIds(ArrayList<Mail> list) {
		String strData = "";
		try {
			if (list == null || list.size() == 0) {
				return strData;
			}
			JSONArray array = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				Mail info = list.get(i);
				JSONObject obj = new JSONObject();
				obj.put("id", info.id);
				array.put(obj);
			}
			strData = array.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strData;
	}
	
	// 得到未读邮件数
	public int getNeverReadMailNum() {
		// Counts only isRead 0, whereas loadData also groups other values that are not 1 as
		// unread.
		int count = 0;
		if (mailList != null && mailList.size() != 0) {
			for (Mail info : mailList) {
				if (info.isRead == 0) {
					count ++;
				}
			}
		}
		return count;
	}
	
	// 存储邮件状态（包括未读、已读、领奖状态）
	public void saveMailState() {
		Mail mailModels = new Mail();
		// Overwrites the whole cache with the current list; a null list yields an empty string,
		// which loadData then treats as no cache.
		String strData = mailModels.toJson(mailList);
		if (spf != null) {
			SharedPreferences.Editor edit = spf.edit();
			edit.putString("mail", strData);
			edit.commit();
		}
	}
	
	// 获得邮件列表  
	public void getMailList(JSONArray array) {
		try {
			// Starting from an empty list, the result holds server mails first, then mails found
			// only in the cache.
			mailList = new ArrayList<Mail>();
			ArrayList<Mail> netList = new ArrayList<Mail>();

			// Expected as a JSON array of objects with an id, the same shape getDelIds builds.
			String strData = spf.getString("delete_mail_id", "");
			ArrayList<Integer> delIdList = new ArrayList<Integer>();
			if (!"".equals(strData)) {
				try {
					JSONArray jArray = new JSONArray(strData);
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject obj = jArray.getJSONObject(i);
						delIdList.add(obj.getInt("id"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			try {
				// 获取在线数据
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						Mail mail = new Mail(obj);
						boolean isDelete = false;
						for (int id : delIdList) {
							if (mail.id == id) {
								isDelete = true;
								break;
							}
						}
						if (!isDelete) {
							netList.add(mail);
						}
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			

			// 加入在线数据
			try {
				if (netList != null && mailList != null) {
					mailList.addAll(netList);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			

			//  缓存数据
			ArrayList<Mail> readList = new ArrayList<Mail>();
			try {
				String strData2 = spf.getString("mail", "");
				if (!"".equals(strData2)) {
					JSONArray jArray = new JSONArray(strData2);
					for (int i = 0; i < jArray.length(); i++) {
						boolean isCache = true;
						JSONObject obj = jArray.getJSONObject(i);
						Mail mail = new Mail(obj);
						// netList and mailList share the same Mail objects, so copying the cached
						// flags here also updates mailList.
						for (int j = 0; j < netList.size(); j++) {
							if (mail.id == netList.get(j).id) {
								netList.get(j).isRead = mail.isRead;
								netList.get(j).isReward = mail.isReward;
								isCache = false;
							}
						}
						// Cached mails the server no longer returns are kept; read ones are also
						// noted in readList for trimming.
						if (isCache) {
							if (mail.isRead != 0) {
								readList.add(mail);
							}
							mailList.add(mail);
						}
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			
			// 数量达到10封时，移除只存在于缓存中的已读邮件
			if (mailList.size() >= 10) {
				for (Mail mail : readList) {
					mailList.remove(mail);
				}
			}

			// The merged, trimmed list becomes the new cache.
			SharedPreferences.Editor edit = spf.edit();
			Mail mailModels = new Mail();
			edit.putString("mail", mailModels.toJson(mailList));
			edit.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获得邮件列表  
	public void getMailList(String token) {
		try {
			mailList = new ArrayList<Mail>();

			ArrayList<Mail> netList = new ArrayList<Mail>();
			String strData = spf.getString("delete_mail_id", "");
			ArrayList<Integer> delIdList = new ArrayList<Integer>();
			if (!"".equals(strData)) {
				try {
					JSONArray jArray = new JSONArray(strData);
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject obj = jArray.getJSONObject(i);
						delIdList.add(obj.getInt("id"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// 获取在线数据
			try {
				PlanNet planNet = new PlanNet(Global.gameContext);
				JSONObject object = planNet.getMailList(token);
				if (object != null && object.has("status")) {
					int status = object.getInt("status");
					if (status == 1) {
						JSONArray array = object.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							Mail mail = new Mail(obj);
							boolean isDelete = false;
							for (int id : delIdList) {
								if (mail.id == id) {
									isDelete = true;
									break;
								}
							}
							if (!isDelete) {
								netList.add(mail);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 加入在线数据
			try {
				if (netList != null && mailList != null) {
					mailList.addAll(netList);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 缓存数据
			ArrayList<Mail> readList = new ArrayList<Mail>();
			try {
				String strData2 = spf.getString("mail", "");
				if (!"".equals(strData2)) {
					JSONArray jArray = new JSONArray(strData2);
					for (int i = 0; i < jArray.length(); i++) {
						boolean isCache = true;
						JSONObject obj = jArray.getJSONObject(i);
						Mail mail = new Mail(obj);
						for (int j = 0; j < netList.size(); j++) {
							if (mail.id == netList.get(j).id) {
								netList.get(j).isRead = mail.isRead;
								netList.get(j).isReward = mail.isReward;
								isCache = false;
							}
						}
						if (isCache) {
							if (mail.isRead != 0) {
								readList.add(mail);
							}
							mailList.add(mail);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mailList.size() >= 10) {
				for (Mail mail : readList) {
					mailList.remove(mail);
				}
			}
			SharedPreferences.Editor edit = spf.edit();
			Mail mailModels = new Mail();
			edit.putString("mail", mailModels.toJson(mailList));
			edit.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 邮件轮训，每10分钟拉取一次
	public void timerGetMail(final String token) {
		// The Handler binds to the calling thread's looper, so that thread must have one, and
		// getMailList then runs on it. Each call starts another independent repeating chain.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				MailBiz.getInstance().getMailList(token);
				// Reposting itself keeps the fetch repeating every 600000 ms with no stop.
				handler.postDelayed(this, 10 * 60 * 1000);
			}
		}, 10 * 60 * 1000);
	}
}
