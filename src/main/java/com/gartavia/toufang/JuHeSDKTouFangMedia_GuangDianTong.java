/*
 * Sends app start, registration, role login and purchase events to the GDTAction conversion
 * library, with the juhe server deciding for each event whether it is sent. Settings come from
 * juhe_config.xml: ad_gid is read by initTouFangSDKInApplication, and the action set id and secret
 * key by initTouFangSDK. A null, empty, "null" or "0" set id makes every method from
 * initTouFangSDK through pay, except onDestroy, return at once. When ad_gid is "-1", events go
 * straight to GDTAction. Otherwise each event builds a signed query, waits on a background thread
 * for the server's verdict, and calls GDTAction only on the "report" branch. The caller is told
 * through FilterCallBack, with 0 for report and 1 for not, and outside the "-1" path
 * GDTAction.init runs lazily at the first reported event.
 */
package com.gartavia.toufang;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.qq.gdt.action.GDTAction;
import com.gartavia.callback.JHCommonCb;
import com.gartavia.callback.JuHeWebResult;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeSHA256;
import com.gartavia.utils.JuHeUserInfo;
import com.gartavia.utils.JuHeUtils;
import com.gartavia.utils.JuHeWebAction;
import com.gartavia.utils.JuHeXmlTools;

import org.json.JSONException;
import org.json.JSONObject;

// 广点通投放对接类
public class JuHeSDKTouFangMedia_GuangDianTong implements IMedia {

	/**
	 * Boxed flag that stays null until initTouFangSDK passes its set-id guard, then false until
	 * GDTAction.init and START_APP have run; the onFail branches of register, roleLogin and pay
	 * unbox it to decide whether to initialise first, so initTouFangSDK must run before them.
	 */
	private Boolean	gdt_isInited;
	/**
	 * Read from JuHe_AD_GID. The value "-1" selects direct reporting; initTouFangSDK, register,
	 * roleLogin and pay call equals on it, so it must be set before any of them.
	 */
	private String ad_gid;//游戏编号gid
	/**
	 * Read from JuHe_GDT_SetId and passed to GDTAction.init; its value also acts as the on/off
	 * switch tested at the top of each method.
	 */
	private String gdt_actionSetId;
	private String gdt_secretKey;
	/**
	 * Set by roleLogin and copied into pay's query string; before any roleLogin it is concatenated
	 * as the text "null".
	 */
	private String server_id;
	private String role_id;
	
	@Override
	public void initTouFangSDKInApplication(Context context) {
		Log.d("toufang", "GuangDianTong initTouFangSDKInApplication");
		// Only ad_gid is read here; no callback is invoked and GDTAction is not touched.
		ad_gid = JuHeXmlTools.readXmlMsg(context, "juhe_config.xml", "JuHe_AD_GID");
		Log.d("toufang", "gdt ad_gid = "+ad_gid);
	}

	@Override
	public void initTouFangSDK(final Context context, final FilterCallBack filterCallBack) {
		Log.d("toufang", "GuangDianTong initTouFangSDK");
		// Both values are re-read on every call, so a later call replaces what an earlier one
		// stored.
		this.gdt_actionSetId = JuHeXmlTools.readXmlMsg(context, "juhe_config.xml", "JuHe_GDT_SetId");
		this.gdt_secretKey= JuHeXmlTools.readXmlMsg(context, "juhe_config.xml", "JuHe_GDT_SecretKey");

		// With the guard hit, filterCallBack is never called and gdt_isInited stays null.
		if (this.gdt_actionSetId == null
				|| this.gdt_actionSetId.equals("")
				|| this.gdt_actionSetId.equals("null")
				|| this.gdt_actionSetId.equals("0") ) {
			return;
		}else{
			// Reset before either branch so the lazy-init checks in register, roleLogin and pay
			// see false rather than null.
			gdt_isInited = false;

			// The cast needs context to be an Activity; any other Context throws
			// ClassCastException here.
			final Activity activity = (Activity) context;
			if (ad_gid.equals("-1")) {
				Log.d("toufang", "gdt init report 1");
				// The caller is told "report" before GDTAction.init runs, so it must not assume
				// the library is ready when the callback fires.
				filterCallBack.filterResult(0);
				GDTAction.init(context,gdt_actionSetId, gdt_secretKey);
				// 激活广点通
				JSONObject param = new JSONObject();
				try {
					param.put("audience_type",1);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				GDTAction.logAction("START_APP", param);
				// Once true, later reported events are logged at once instead of initialising
				// first.
				gdt_isInited = true;
			}else{
				// Only when IsInstalled is false is activation checked; otherwise nothing is
				// reported, no callback fires, and GDTAction.init waits for the first reported
				// event.
				if (!JuHeUtils.IsInstalled(activity)) {
					// Both idfa and idfv carry the getImei value; is_crack is fixed at 0.
					String data="do=active&is_crack=0&gid="
							+JuHeUtils.getAdGid(activity)+"&net_isp="+JuHeUtils.getNetIsp(activity)+"&os_ver="+Build.VERSION.RELEASE
							+"&netconn_type="+JuHeUtils.getNetworkStatus(activity)
							+"&machine_version="+ Build.MODEL
							+"&mac="+JuHeUtils.getMacAddr(activity)
							+"&idfa="+JuHeUtils.getImei(activity)
							+"&idfv="+JuHeUtils.getImei(activity)
							+"&os=android"
							+"&adid="+JuHeUtils.getAdId(activity)
							+"&oaid="+JuHeUtils.getOaid();
					Log.d("toufang", "doNewAdInstall, data = "+data);
					// Base64.DEFAULT breaks lines and ends the text with a newline, and the
					// signature below covers that exact text, so changing the flag changes the
					// sign.
					String base64url = Base64.encodeToString(data.getBytes(),Base64.DEFAULT);
					// The sign is shaEncrypt of the base64 text followed by the secret; the body
					// sent is "data=<base64>&sign=<sign>".
					String sha = JuHeSHA256.shaEncrypt(base64url + JuHeConstants.SJJH_NEW_AD_API_SECRET);
					adStatusCheck_V2("data="+base64url+"&sign="+sha, new JHCommonCb() {
						@Override
						public void onSuccess(String s) {
							Log.d("toufang", "gdt init not report");
							// Server code 1 means not reported: the caller gets 1 and GDTAction
							// stays uninitialised.
							filterCallBack.filterResult(1);
						}
						@Override
						public void onFail(String s) {
							Log.d("toufang", "gdt init report2");
							filterCallBack.filterResult(0);
							// Reached for any code other than 1 and for an unparseable response,
							// so both count as "report".
							GDTAction.init(context,gdt_actionSetId, gdt_secretKey);
							// 激活广点通
							JSONObject param = new JSONObject();
							try {
								param.put("audience_type",1);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							GDTAction.logAction("START_APP", param);
							gdt_isInited = true;
						}
					});

				}

			}

		}

	}
	
	@Override
	public void onPause(Context context) {
		Log.d("toufang", "GuangDianTong onPause");
		if (this.gdt_actionSetId == null
				|| this.gdt_actionSetId.equals("")
				|| this.gdt_actionSetId.equals("null")
				|| this.gdt_actionSetId.equals("0")) {
			return;
		}else{
		}
	}

	@Override
	public void onResume(Context context) {
		Log.d("toufang", "GuangDianTong onResume");
		if (this.gdt_actionSetId == null
				|| this.gdt_actionSetId.equals("")
				|| this.gdt_actionSetId.equals("null")
				|| this.gdt_actionSetId.equals("0") ) {
			return;
		}else{
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.d("toufang", "GuangDianTong onRequestPermissionsResult");
		if (this.gdt_actionSetId == null
				|| this.gdt_actionSetId.equals("")
				|| this.gdt_actionSetId.equals("null")
				|| this.gdt_actionSetId.equals("0") ) {
			return;
		}else{
		}
	}

	@Override
	public void onDestroy(Context context) {
		
	}

	@Override
	public void register(final Context context, final String userid, final FilterCallBack filterCallBack) {
		Log.d("toufang", "GuangDianTong register, "+ "userid = " + userid);
		if (this.gdt_actionSetId == null
				|| this.gdt_actionSetId.equals("")
				|| this.gdt_actionSetId.equals("null")
				|| this.gdt_actionSetId.equals("0")) {
			return;
		}else{
			final Activity activity = (Activity) context;
			if (ad_gid.equals("-1")) {
				Log.d("toufang", "gdt register report 1 ");
				// The "-1" path logs REGISTER without looking at gdt_isInited, relying on the "-1"
				// branch of initTouFangSDK having already called GDTAction.init.
				filterCallBack.filterResult(0);
				JSONObject param = new JSONObject();
				try {
					param.put("userid",userid);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				GDTAction.logAction("REGISTER", param);
			}else{
				// Unlike roleLogin, server_id is sent as a fixed 0 and no role_id is included.
				String data="do=reg&is_crack=0&gid="
						+JuHeUtils.getAdGid(activity)
						+"&user_name="+userid
						+"&server_id=0"
						+"&net_isp="+JuHeUtils.getNetIsp(activity)+"&os_ver="+Build.VERSION.RELEASE
						+"&netconn_type="+JuHeUtils.getNetworkStatus(activity)
						+"&machine_version="+Build.MODEL
						+"&mac="+JuHeUtils.getMacAddr(activity)
						+"&idfa="+JuHeUtils.getImei(activity)
						+"&idfv="+JuHeUtils.getImei(activity)
						+"&os=android"
						+"&adid="+JuHeUtils.getAdId(activity)
						+"&platform="+"juhe"
						+"&oaid="+JuHeUtils.getOaid();
				Log.d("toufang", "doNewAdRegister, data = "+data);
				String base64url = Base64.encodeToString(data.getBytes(),Base64.DEFAULT);
				String sha = JuHeSHA256.shaEncrypt(base64url + JuHeConstants.SJJH_NEW_AD_API_SECRET);
				adStatusCheck_V2("data="+base64url+"&sign="+sha, new JHCommonCb() {
					@Override
					public void onSuccess(String s) {
						Log.d("toufang", "gdt register not report");
						filterCallBack.filterResult(1);
					}
					@Override
					public void onFail(String s) {
						Log.d("toufang", "gdt register report2");
						filterCallBack.filterResult(0);
						// First reported event of this run: initialise, log START_APP, then send
						// REGISTER 3000 ms later so it follows the start event.
						if (!gdt_isInited) {
							Log.d("toufang", "gdt init at register");
							GDTAction.init(context,gdt_actionSetId, gdt_secretKey);
							// 激活广点通
							JSONObject param = new JSONObject();
							try {
								param.put("audience_type",1);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							GDTAction.logAction("START_APP", param);
							Log.d("toufang", "start gdt init  at register 1");
							gdt_isInited = true;
							// new Handler() binds to the looper of the thread running this
							// callback, so that thread must have one or the constructor throws.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									JSONObject param = new JSONObject();
									try {
										param.put("userid",userid);
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
									GDTAction.logAction("REGISTER", param);
								}
							}, 3000);
						}else{
							JSONObject param = new JSONObject();
							try {
								param.put("userid",userid);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							GDTAction.logAction("REGISTER", param);
						}
					}
				});


			}	

		}

	}

	@Override
	public void login(final Context context, String userid) {
		// login only logs and applies the set-id guard; nothing is sent to the server or to
		// GDTAction.
		Log.d("toufang", "GuangDianTong login, "+ "userid = " + userid);
		if (this.gdt_actionSetId == null
				|| this.gdt_actionSetId.equals("")
				|| this.gdt_actionSetId.equals("null")
				|| this.gdt_actionSetId.equals("0")) {
			return;
		}else{
		}

	}

	@Override
	public void roleCreate(Context context, String userName, String roleId, String roleName,
			String serverId, String severName, String roleLevel) {
		// roleCreate is logged only; it sends nothing.
		Log.d("toufang", "GuangDianTong roleCreate, " + userName + ", " + roleId + ", " + roleName + ", " + serverId + ", " + severName + ", "+ roleLevel);
		if (this.gdt_actionSetId == null
				|| this.gdt_actionSetId.equals("")
				|| this.gdt_actionSetId.equals("null")
				|| this.gdt_actionSetId.equals("0")) {
			return;
		}else{
		}
	}

	@Override
	public void roleLogin(final Context context, String userName, String roleId, String roleName,
			String serverId, String severName, String roleLevel, final FilterCallBack filterCallBack) {
		Log.d("toufang", "GuangDianTong roleLogin, " + userName + ", " + roleId + ", " + roleName + ", " + serverId + ", " + severName + ", "+ roleLevel);
		if (this.gdt_actionSetId == null
				|| this.gdt_actionSetId.equals("")
				|| this.gdt_actionSetId.equals("null")
				|| this.gdt_actionSetId.equals("0")) {
			return;
		}else{
			// Stored before the ad_gid branch; pay later reads them for its query string.
			this.server_id = serverId;
			this.role_id = roleId;
			final Activity activity = (Activity) context;
			if (ad_gid.equals("-1")) {
				Log.d("toufang", "gdt login report 1");
				filterCallBack.filterResult(0);
				// On login only the user id is attached with setUserUniqueId; no logAction event
				// is sent.
				GDTAction.setUserUniqueId(userName);
			}else{
				String data="do=login&is_crack=0&gid="
						+JuHeUtils.getAdGid(activity)
						+"&user_name="+userName
						+"&server_id="+serverId+"&role_id="+roleId
						+"&net_isp="+JuHeUtils.getNetIsp(activity)+"&os_ver="+Build.VERSION.RELEASE
						+"&netconn_type="+JuHeUtils.getNetworkStatus(activity)
						+"&machine_version="+Build.MODEL
						+"&mac="+JuHeUtils.getMacAddr(activity)
						+"&idfa="+JuHeUtils.getImei(activity)
						+"&idfv="+JuHeUtils.getImei(activity)
						+"&os=android"
						+"&adid="+JuHeUtils.getAdId(activity)
						+"&platform="+"juhe"
						+"&oaid="+JuHeUtils.getOaid();
				Log.d("toufang", "doNewAdRoleLogin, data = "+data);
				String base64url = Base64.encodeToString(data.getBytes(),Base64.DEFAULT);
				String sha = JuHeSHA256.shaEncrypt(base64url + JuHeConstants.SJJH_NEW_AD_API_SECRET);
				adStatusCheck_V2("data="+base64url+"&sign="+sha, new JHCommonCb() {
					@Override
					public void onSuccess(String s) {
						Log.d("toufang", "gdt login  not report");
						filterCallBack.filterResult(1);
					}
					@Override
					public void onFail(String s) {
						Log.d("toufang", "gdt login report 2");
						filterCallBack.filterResult(0);
						if (!gdt_isInited) {
							Log.d("toufang", "gdt init at login");
							GDTAction.init(context,gdt_actionSetId, gdt_secretKey);
							// 激活广点通
							JSONObject param = new JSONObject();
							try {
								param.put("audience_type",1);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							GDTAction.logAction("START_APP", param);
							Log.d("toufang", "start gdt init  at login 1");
							gdt_isInited = true;
							// The delay puts setUserUniqueId after the init and START_APP just
							// issued.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									GDTAction.setUserUniqueId(userName);
								}
							}, 3000);
						}else {
							GDTAction.setUserUniqueId(userName);
						}
					}
				});
			}
		}
	}

	@Override
	public void roleLevelup(Context context, String userName, String roleId, String roleName, String serverId, String severName,
			String roleLevel) {
		// roleLevelup is logged only; it sends nothing.
		Log.d("toufang", "GuangDianTong roleLevelup, " + userName + ", " + roleId + ", " + roleName + ", " + serverId + ", " + severName + ", " + roleLevel );
		if (this.gdt_actionSetId == null
				|| this.gdt_actionSetId.equals("")
				|| this.gdt_actionSetId.equals("null")
				|| this.gdt_actionSetId.equals("0") ) {
			return;
		}else{
		
		}

	}

	/**
	 * pay takes no FilterCallBack, so its check results are only written to the log.
	 */
	@Override
	public void pay(final Context context, final String userName, final String productName, final String productId, final String price, final String cpTradeNo) {
		Log.d("toufang", "GuangDianTong pay, " + userName + ", " + productName + ", " + productId + ", " + price + ", " +  cpTradeNo);
		Log.d("toufang", "gdt_actionSetId = "+this.gdt_actionSetId);
		if (this.gdt_actionSetId == null
				|| this.gdt_actionSetId.equals("")
				|| this.gdt_actionSetId.equals("null")
				|| this.gdt_actionSetId.equals("0")) {
			return;
		}else{

			final Activity activity = (Activity) context;
			if (ad_gid.equals("-1")) {
				Log.d("toufang", "gdt pay report");
				JSONObject param = new JSONObject();
				try {
					// price gets the literal text "00" appended, so a price of "6" is sent as
					// "600"; price and value carry the same string.
					param.put("price",price+"00");
					param.put("value",price+"00");
					param.put("ordernum",cpTradeNo);
					param.put("userid",userName);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				GDTAction.logAction("PURCHASE", param);	
				}else{
					// Unlike the other queries, this one adds order_id and the server_id and
					// role_id saved by the last roleLogin.
					String data="do=pay&is_crack=0&gid="
							+JuHeUtils.getAdGid(activity)
							+"&user_name="+userName
							+"&server_id="+server_id+"&role_id="+role_id
							+"&net_isp="+JuHeUtils.getNetIsp(activity)+"&os_ver="+Build.VERSION.RELEASE
							+"&netconn_type="+JuHeUtils.getNetworkStatus(activity)
							+"&machine_version="+Build.MODEL
							+"&mac="+JuHeUtils.getMacAddr(activity)
							+"&idfa="+JuHeUtils.getImei(activity)
							+"&idfv="+JuHeUtils.getImei(activity)
							+"&os=android"
							+"&adid="+JuHeUtils.getAdId(activity)
							+"&platform="+"juhe"
							+"&oaid="+JuHeUtils.getOaid() + "&order_id=" + cpTradeNo;
					Log.d("toufang", "pay, check_new data = "+data);
				String base64url = Base64.encodeToString(data.getBytes(),Base64.DEFAULT);
				String sha = JuHeSHA256.shaEncrypt(base64url + JuHeConstants.SJJH_NEW_AD_API_SECRET);
				adStatusCheck_V2("data="+base64url+"&sign="+sha, new JHCommonCb() {
					@Override
					public void onSuccess(String s) {
						Log.d("toufang", "gdt pay check_new  not report");
					}
					@Override
					public void onFail(String s) {
						Log.d("toufang", "gdt pay check_new report");
						// The purchase goes through two server checks in turn; the second runs
						// only when the first says report.
						adPayStatusCheck(activity, productName, productId, price, cpTradeNo, new JHCommonCb() {
							@Override
							public void onSuccess(String s) {
								Log.d("toufang", "gdt pay check_pay_method not report");
							}
							@Override
							public void onFail(String s) {
								Log.d("toufang", "gdt pay check_pay_method report");
								// Same lazy-init pattern as register: initialise and START_APP,
								// then log PURCHASE 3000 ms later; if already initialised, log it
								// at once.
								if (!gdt_isInited) {
									Log.d("toufang", "start gdt init at pay");
									GDTAction.init(context,gdt_actionSetId, gdt_secretKey);
									// 激活广点通
									JSONObject param = new JSONObject();
									try {
										param.put("audience_type",1);
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
									GDTAction.logAction("START_APP", param);
									Log.d("toufang", "start gdt init  at pay 1");
									gdt_isInited = true;
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											JSONObject param = new JSONObject();
											try {
												param.put("price",price+"00");
												param.put("value",price+"00");
												param.put("ordernum",cpTradeNo);
												param.put("userid",userName);
											} catch (JSONException e1) {
												e1.printStackTrace();
											}
											GDTAction.logAction("PURCHASE", param);
										}
									}, 3000);
								}else{
									JSONObject param = new JSONObject();
									try {
										param.put("price",price+"00");
										param.put("value",price+"00");
										param.put("ordernum",cpTradeNo);
										param.put("userid",userName);
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
									GDTAction.logAction("PURCHASE", param);
								}
							}
						});
					}
				});


			}

		}

	}

	/*
	 * 向广告服务器查询该设备/角色的上报状态，code为1时不上报
	 */
	public void adStatusCheck_V2(final String adParams, final JHCommonCb cb) {
		// Each call starts its own thread, so several events can be checked in parallel and their
		// callbacks arrive in any order.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// 等待3秒后再查询
				try {
					// An interrupt only cuts the wait short; the query is still sent.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// result is invoked on whatever thread JuHeWebAction chooses, not necessarily the
				// main thread.
				JuHeWebAction.getInstance().doJuHeCheckAdStatus_V2(adParams, new JuHeWebResult() {
					@Override
					public void result(final String response) {
						// With no response neither callback runs, so the caller's FilterCallBack
						// never hears back and nothing is reported.
						if (response == null) {
							return;
						}
						Log.d("kxd", "doJuHeCheckAdStatus + " + response);
						try {
							JSONObject json = new JSONObject(response);
							// optInt gives 0 when code is missing or not a number, so only a code
							// of exactly 1 suppresses reporting.
							if (json.optInt("code") == 1) {
								cb.onSuccess("not report");
							}else{
								cb.onFail("report");
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							cb.onFail("report");
						}
					}
				});
			}

		});
		t.start();
	}

	/**
	 * The query is sent as plain text, without the base64 encoding and sign used by
	 * adStatusCheck_V2; user_name comes from JuHeUserInfo, not from pay's userName, and server_id
	 * is fixed at 0.
	 */
	public void adPayStatusCheck(final Activity activity, final String productName, final String productId, final String price, final String order_id, final JHCommonCb cb) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// 等待3秒后再查询
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Built after the sleep, inside the worker thread, so the device values are read
				// then rather than when pay was called.
				String data="gid="
						+JuHeUtils.getAdGid(activity)
						+"&user_name="+JuHeUserInfo.getInstance().getJuhe_userid()
						+"&server_id=0"
						+"&net_isp="+JuHeUtils.getNetIsp(activity)+"&os_ver="+Build.VERSION.RELEASE
						+"&netconn_type="+JuHeUtils.getNetworkStatus(activity)
						+"&machine_version="+Build.MODEL
						+"&mac="+JuHeUtils.getMacAddr(activity)
						+"&idfa="+JuHeUtils.getImei(activity)
						+"&idfv="+JuHeUtils.getImei(activity)
						+"&os=android"
						+"&adid="+JuHeUtils.getAdId(activity)
						+"&platform="+"juhe"
						+"&oaid="+JuHeUtils.getOaid() + "&order_id=" + order_id;
				Log.d("kxd", "onJrttEventPurchase, data = "+data);
				JuHeWebAction.getInstance().doJuHeCheckAdPayStatus(data, new JuHeWebResult() {
					@Override
					public void result(final String response) {
						if (response == null) {
							return;
						}
						Log.d("kxd", "doJuHeCheckAdStatus + " + response);
						try {
							JSONObject json = new JSONObject(response);
							// The code arrives as a string and is converted with Integer.parseInt;
							// "1" becomes 1.
							int code = Integer.parseInt(json.optString("code"));
							// The mapping runs opposite to adStatusCheck_V2: here code 1 calls
							// onFail, which pay treats as the report branch, and any other code
							// suppresses the purchase event.
							if (code == 1) {
								cb.onFail("report");
							}else{
								cb.onSuccess("not report");
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							// A response that is not valid JSON is treated as report, as in
							// adStatusCheck_V2.
							cb.onFail("report");
						}
					}
				});
			}

		});
		t.start();
	}
	
}
