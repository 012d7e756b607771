/*
 * Reports install, registration, role and payment events for a game to the AppLog SDK, with a
 * server check deciding whether each one is reported. initTouFangSDKInApplication must run first
 * to read ad_gid. initTouFangSDK then reads jrtt_aid; if that value is unusable, every later
 * method returns early. When ad_gid is "-1", events go straight to AppLog. Otherwise each event
 * builds a query string of device and account fields, Base64-encodes and signs it, and
 * adStatusCheck_V2 asks the server whether to report. Only a "report" answer makes the code pass 0
 * to FilterCallBack, start AppLog lazily and send the event; payments go through two further
 * server lookups.
 */
package com.gartavia.toufang;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.gartavia.callback.JHCommonCb;
import com.gartavia.callback.JuHeWebResult;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeSHA256;
import com.gartavia.utils.JuHeUserInfo;
import com.gartavia.utils.JuHeUtils;
import com.gartavia.utils.JuHeWebAction;
import com.gartavia.utils.JuHeXmlTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JuHeSDKTouFangMedia_JinRiTouTiao implements IMedia {

	/**
	 * Read once from juhe_config.xml by initTouFangSDKInApplication. The value "-1" selects direct
	 * mode, which skips every server check. Other methods call equals on it, so it must be set
	 * before them or they throw NullPointerException.
	 */
	private String ad_gid;
	/**
	 * The AppLog app id. Each method treats null, "", "null" or "0" as "not configured" and
	 * returns before doing any work.
	 */
	private String jrtt_aid;
	/**
	 * Set by roleLogin and sent in the later pay query. If pay runs before any roleLogin, string
	 * concatenation writes the literal text "null" into the payload.
	 */
	private String role_id;
	private String server_id;
	/**
	 * Set to false only after jrtt_aid passes the check, so any method that gets past that check
	 * sees a non-null value. It becomes true right after AppLog.init on whichever path initialises
	 * first, and the other paths read it so that AppLog is not initialised again.
	 */
	private Boolean jrtt_isInited;

	@Override
	public void initTouFangSDKInApplication(Context context) {
		Log.d("toufang", "toutiao initTouFangSDKInApplication");
		// Only ad_gid is read here. jrtt_aid is read later, in initTouFangSDK.
		ad_gid= JuHeXmlTools.readXmlMsg(context, "juhe_config.xml", "JuHe_AD_GID");
		Log.d("toufang", "toutiao ad_gid = "+ad_gid);
	}
	
	
	@Override
	public void initTouFangSDK(Context context, final FilterCallBack filterCallBack) {
		Log.d("toufang", "toutiao initTouFangSDK");
		jrtt_aid = JuHeXmlTools.readXmlMsg(context, "juhe_config.xml", "JuHe_JRTT_AID");
		// An unusable app id leaves jrtt_isInited null and never calls filterCallBack. Every later
		// method returns at the same check, so they never unbox the null.
		if(jrtt_aid==null||jrtt_aid.equals("")||jrtt_aid.equals("null")||jrtt_aid.equals("0")) {
			return;
		}

		jrtt_isInited = false;
		// The caller must pass an Activity; any other Context fails this cast with
		// ClassCastException.
		final Activity activity = (Activity) context;
		
		//进行初始化
		if (ad_gid.equals("-1")) {
			// Direct mode answers 0 ("report") at once and initialises AppLog synchronously, with
			// no server round trip.
			filterCallBack.filterResult(0);

			// The same InitConfig setup is repeated on every path that initialises AppLog, so a
			// change here must be copied to each copy.
			final InitConfig config = new InitConfig(jrtt_aid, "default");
			config.setUriConfig(0);
			config.setAbEnable(true);
			config.setAutoTrackEnabled(true);
			config.setLogEnable(true); // SDK日志开关，可选，默认不开启
			config.setAutoStart(true);
			config.setEnablePlay(true);
			//自己处理日志输出
			config.setLogger(new ILogger() {
				@Override
				public void log(String msg, Throwable throwable) {
					Log.d("jrtt: ", msg);
				}
			});
			// Called before AppLog.init on every path, so the setting is in place when the SDK
			// starts.
			AppLog.setEncryptAndCompress(true);

			AppLog.init(activity, config);
			Log.d("toufang", "start jrtt init 1");
			jrtt_isInited = true;
			return;
		}
		
		// Only a device that JuHeUtils.IsInstalled reports as not installed contacts the server.
		// If it reports true, filterCallBack is never called and jrtt_isInited stays false, so
		// role and level events are skipped until register, roleLogin or a payment upload
		// initialises AppLog.
		if(!JuHeUtils.IsInstalled(activity)){
			
			// idfa and idfv both carry getImei; the server receives the same value under both
			// keys.
			String data = "do=active&is_crack=0&" + "gid=" + JuHeUtils.getAdGid(activity) + "&" + "net_isp=" + JuHeUtils.getNetIsp(activity) + "&"
					+ "os_ver=" + android.os.Build.VERSION.RELEASE + "&" + "netconn_type=" + JuHeUtils.getNetworkStatus(activity) + "&"
					+ "machine_version=" + android.os.Build.MODEL + "&" + "mac=" + JuHeUtils.getMacAddr(activity) + "&" + "idfa=" + JuHeUtils.getImei(activity)
					+ "&" + "idfv=" + JuHeUtils.getImei(activity) + "&os=android&" + "adid=" + JuHeUtils.getAdId(activity) + "&" + "oaid=" + JuHeUtils.getOaid();
			
			Log.d("toufang", "doNewAdInstall, data = "+data);
			
            // Base64.DEFAULT inserts line breaks into long output, and the signature below is
            // taken over that exact encoded text. The server must therefore see the same bytes,
            // newlines included, for the check to pass.
            data=Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
            // The request body is "data=" + B + "&sign=" + SHA256(B + secret), where B is the
            // Base64 text. The secret is never sent itself; it only feeds the hash.
            String sign = "data="+data+
                    "&sign="+JuHeSHA256.shaEncrypt(data+JuHeConstants.SJJH_NEW_AD_API_SECRET);

            // The callbacks fire on whatever thread the web action delivers its result on, not on
            // the calling thread.
            adStatusCheck_V2(sign, new JHCommonCb() {
                @Override
                public void onSuccess(String result) {
                    //激活过了
                	Log.d("toufang", "toutiao jrtt init not report");
                	// A code of 1 from the server means "already counted", so 1 is passed on and
                	// AppLog is left uninitialised.
                	filterCallBack.filterResult(1);
                }

                @Override
                public void onFail(String result) {
                    //没有激活过的话进行激活上传
                	Log.d("toufang", "toutiao jrtt init report");
                	// Any other code, or an unparsable reply, passes 0 and starts AppLog from
                	// inside the callback.
                	filterCallBack.filterResult(0);
                	
    				final InitConfig config = new InitConfig(jrtt_aid, "default");
    				config.setUriConfig(0);
    				config.setAbEnable(true);
    				config.setAutoTrackEnabled(true);
    				config.setLogEnable(true); // SDK日志开关，可选，默认不开启
    				config.setAutoStart(true);
    				config.setEnablePlay(true);
    				//自己处理日志输出
    				config.setLogger(new ILogger() {
    					@Override
    					public void log(String msg, Throwable throwable) {
    						Log.d("jrtt: ", msg);
    					}
    				});
    				AppLog.setEncryptAndCompress(true);

    				AppLog.init(activity, config);
    				Log.d("toufang", "start jrtt init 1");
    				jrtt_isInited = true;                	
                }
            });
		}
	}

	@Override
	public void register(Context context, String userID, final FilterCallBack filterCallBack) {
		Log.d("toufang", "toutiao register, userid = "+userID);
		if(jrtt_aid==null||jrtt_aid.equals("")||jrtt_aid.equals("null")||jrtt_aid.equals("0")) {
			return;
		}
		final Activity activity = (Activity) context;
		
		// Direct mode reports registration immediately. AppLog was already initialised on the
		// direct path in initTouFangSDK.
		if (ad_gid.equals("-1")) {
			filterCallBack.filterResult(0);
			GameReportHelper.onEventRegister("jh", true);
			return;
		}
		
        // server_id is fixed at 0 here because no role exists yet at registration; roleLogin and
        // pay send real values.
        String data = "do=reg&is_crack=0&" + "gid=" + JuHeUtils.getAdGid(activity) + "&" + "user_name=" + userID + "&" + "server_id=0&" + "net_isp=" + JuHeUtils.getNetIsp(activity) + "&"
				+ "os_ver=" + android.os.Build.VERSION.RELEASE + "&" + "netconn_type=" + JuHeUtils.getNetworkStatus(activity) + "&"
				+ "machine_version=" + android.os.Build.MODEL + "&" + "mac=" + JuHeUtils.getMacAddr(activity) + "&" + "idfa=" + JuHeUtils.getImei(activity)
				+ "&" + "idfv=" + JuHeUtils.getImei(activity) + "&os=android&" + "adid=" + JuHeUtils.getAdId(activity) + "&" + "platform=juhe" + "&oaid=" + JuHeUtils.getOaid();

		Log.d("toufang", "doNewAdRegister, data = "+data);
        data=Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
        String sign = "data="+data+
                "&sign="+ JuHeSHA256.shaEncrypt(data+ JuHeConstants.SJJH_NEW_AD_API_SECRET);

        adStatusCheck_V2(sign, new JHCommonCb() {
            @Override
            public void onSuccess(String result) {
                //激活过了
            	Log.d("toufang", "toutiao register not report");
            	filterCallBack.filterResult(1);
            	
            }

            @Override
            public void onFail(String result) {
                //没有激活过的话进行激活上传
            	Log.d("toufang", "toutiao register report");
            	filterCallBack.filterResult(0);
            	
            	//jrtt 重新检测初始化
    			if(!jrtt_isInited) {

        			Log.d("toufang", "toutiao jrtt init at register");
    				final InitConfig config = new InitConfig(jrtt_aid, "default");
    				config.setUriConfig(0);
    				config.setAbEnable(true);
    				config.setAutoTrackEnabled(true);
    				config.setLogEnable(true); // SDK日志开关，可选，默认不开启
    				config.setAutoStart(true);
    				config.setEnablePlay(true);
    				//自己处理日志输出
    				config.setLogger(new ILogger() {
    					@Override
    					public void log(String msg, Throwable throwable) {
    						Log.d("jrtt: ", msg);
    					}
    				});
    				AppLog.setEncryptAndCompress(true);

    				AppLog.init(activity, config);
    				Log.d("toufang", "start jrtt init  at register 1");
    				jrtt_isInited = true;
    				// new Handler() binds to the Looper of the thread running this callback, so
    				// that thread must have one or the constructor throws.
    				Handler handler = new Handler();
    			    // On this path only, the event is posted 3000 ms after AppLog.init instead of
    			    // being sent straight away. When AppLog is already running, the event goes out
    			    // immediately.
    			    handler.postDelayed(new Runnable() {
    			        public void run() {
    		  			  GameReportHelper.onEventRegister("jh", true);
    			        }
    			    }, 3000);
    			}else {
    				GameReportHelper.onEventRegister("jh", true);
    			}
            }
            
            
        });
		
	}

	@Override
	public void login(Context context, String userID) {
		Log.d("toufang", "toutiao login, userid = "+userID);
		if(jrtt_aid==null||jrtt_aid.equals("")||jrtt_aid.equals("null")||jrtt_aid.equals("0")) {
			return;
		}
		
	}

	@Override
	public void roleCreate(Context context, String accountID, String roleID, String roleName, String serverID, String serverName, String roleLevel) {
		Log.d("toufang", "toutiao roleCreate, "+accountID+", "+roleID+", "+roleName+", "+serverID+", "+serverName+", "+roleLevel);
		if(jrtt_aid==null||jrtt_aid.equals("")||jrtt_aid.equals("null")||jrtt_aid.equals("0")) {
			return;
		}

		// Unlike login and register, no server check and no lazy init happen here. The event is
		// simply dropped when AppLog is not running.
		if(jrtt_isInited) {
			GameReportHelper.onEventCreateGameRole("jh");
		}
	}

	@Override
	public void roleLogin(Context context, final String accountID, String roleID, String roleName, String serverID, String serverName, String roleLevel, final FilterCallBack filterCallBack) {
		Log.d("toufang", "toutiao roleLogin, "+accountID+", "+roleID+", "+roleName+", "+serverID+", "+serverName+", "+roleLevel);
		if(jrtt_aid==null||jrtt_aid.equals("")||jrtt_aid.equals("null")||jrtt_aid.equals("0")) {
			return;
		}
		
		// Stored before the direct-mode branch, so pay can use them in both modes.
		server_id = serverID;
		role_id = roleID;
		final Activity activity = (Activity) context;
		
		// Direct mode answers 0 and reports the login with no server query.
		if (ad_gid.equals("-1")) {
			filterCallBack.filterResult(0);
			GameReportHelper.onEventLogin("jh", true);
			return;
		}
		
		// Same layout as the register payload, but with do=login and the real serverID and roleID.
		String data = "do=login&is_crack=0&" + "gid=" + JuHeUtils.getAdGid(activity) + "&" + "user_name=" + accountID + "&" + "server_id=" + serverID + "&" + "role_id=" + roleID + "&" + "net_isp=" + JuHeUtils.getNetIsp(activity)
				+ "&" + "os_ver=" + android.os.Build.VERSION.RELEASE + "&" + "netconn_type=" + JuHeUtils.getNetworkStatus(activity) + "&"
				+ "machine_version=" + android.os.Build.MODEL + "&" + "mac=" + JuHeUtils.getMacAddr(activity) + "&" + "idfa=" + JuHeUtils.getImei(activity)
				+ "&" + "idfv=" + JuHeUtils.getImei(activity) + "&os=android&" + "adid=" + JuHeUtils.getAdId(activity) + "&" + "platform=juhe" + "&oaid=" + JuHeUtils.getOaid();

		Log.d("toufang", "doNewAdRoleLogin, data = "+data);
        data=Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
        
        String sign = "data="+data+
                "&sign="+ JuHeSHA256.shaEncrypt(data+ JuHeConstants.SJJH_NEW_AD_API_SECRET);
        adStatusCheck_V2(sign, new JHCommonCb() {
            @Override
            public void onSuccess(String result) {
                //激活过了
            	Log.d("toufang", "toutiao login  not report");
            	filterCallBack.filterResult(1);
            	
            }

            @Override
            public void onFail(String result) {
            	//需要进行上传
            	Log.d("toufang", "toutiao login report");
            	filterCallBack.filterResult(0);
            	
    			// Same lazy init as in register. Whichever of register, login or the payment
    			// upload runs first performs the init, and the others then see jrtt_isInited true.
    			if(!jrtt_isInited) {
    				Log.d("toufang", "toutiao jrtt init at login");
    				final InitConfig config = new InitConfig(jrtt_aid, "default");
    				config.setUriConfig(0);
    				config.setAbEnable(true);
    				config.setAutoTrackEnabled(true);
    				config.setLogEnable(true); // SDK日志开关，可选，默认不开启
    				config.setAutoStart(true);
    				config.setEnablePlay(true);
    				//自己处理日志输出
    				config.setLogger(new ILogger() {
    					@Override
    					public void log(String msg, Throwable throwable) {
    						Log.d("jrtt: ", msg);
    					}
    				});
    				AppLog.setEncryptAndCompress(true);

    				AppLog.init(activity, config);
    				Log.d("toufang", "start jrtt init  at login 1");
    				jrtt_isInited = true;
    				Handler handler = new Handler();
    			    handler.postDelayed(new Runnable() {
    			        public void run() {
    		  			  GameReportHelper.onEventLogin("jh", true);
    			        }
    			    }, 3000);
    			}else {
    				GameReportHelper.onEventLogin("jh", true);
    			}
            	
            }
        });
		
	}

	@Override
	public void roleLevelup(Context context, String accountID, String roleID, String roleName, String serverID, String serverName, String roleLevel) {
		Log.d("toufang", "toutiao roleLevelup, "+accountID+", "+roleID+", "+roleName+", "+serverID+", "+serverName+", "+roleLevel);
		if(jrtt_aid==null||jrtt_aid.equals("")||jrtt_aid.equals("null")||jrtt_aid.equals("0")) {
			return;
		}

		// Level events are sent only when AppLog is running and roleLevel parses as an int. For
		// example, "12" sends 12, while "12a" is caught and logged and nothing is sent.
		if(jrtt_isInited) {
			try {
				GameReportHelper.onEventUpdateLevel(Integer.parseInt(roleLevel));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unlike the other methods, pay never calls a FilterCallBack.
	 */
	@Override
	public void pay(Context context, final String accountID, final String productName, final String productID, final String productPrice, final String paySerial) {
		Log.d("toufang", "toutiao pay, "+accountID+", "+productName+", "+productID+", "+productPrice+", "+paySerial);
		if(jrtt_aid==null||jrtt_aid.equals("")||jrtt_aid.equals("null")||jrtt_aid.equals("0")) {
			return;
		}

		final Activity activity = (Activity) context;
		
		// Direct mode reports the price at once. productPrice is used both as the text fields and,
		// parsed as an int, as the two numeric fields. A price of "6" sends "6" three times and 6
		// twice. A non-integer price such as "6.00" is caught and nothing is reported.
		if (ad_gid.equals("-1")) {
			//jrtt 支付上报
			 Log.d("toufang", "adgid -   -1");
			 try {
				 GameReportHelper.onEventPurchase(productPrice, productPrice, productPrice,Integer.parseInt(productPrice), "39", "RMB", true, Integer.parseInt(productPrice));
			 } catch (NumberFormatException e) {
				 e.printStackTrace();
			 }
			return;
		}
		
		// server_id and role_id come from the last roleLogin rather than from this method's
		// arguments.
		String data = "do=pay&is_crack=0&" + "gid=" + JuHeUtils.getAdGid(activity) + "&" + "user_name=" + accountID + "&" + "server_id=" + server_id + "&" + "role_id=" + role_id + "&" + "net_isp=" + JuHeUtils.getNetIsp(activity)
				+ "&" + "os_ver=" + android.os.Build.VERSION.RELEASE + "&" + "netconn_type=" + JuHeUtils.getNetworkStatus(activity) + "&"
				+ "machine_version=" + android.os.Build.MODEL + "&" + "mac=" + JuHeUtils.getMacAddr(activity) + "&" + "idfa=" + JuHeUtils.getImei(activity)
				+ "&" + "idfv=" + JuHeUtils.getImei(activity) + "&os=android&" + "adid=" + JuHeUtils.getAdId(activity) + "&" + "platform=juhe" + "&oaid=" + JuHeUtils.getOaid() + "&order_id=" + paySerial;

		Log.d("toufang", "pay, check_new data = "+data);
        data=Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
        String sign = "data="+data+
                "&sign="+ JuHeSHA256.shaEncrypt(data+ JuHeConstants.SJJH_NEW_AD_API_SECRET);

        // Three stages in a chain: this check must say "report", then adPayStatusCheck must also
        // say "report", and only then does ttGetPayUploadData run.
        adStatusCheck_V2(sign, new JHCommonCb() {
            @Override
            public void onSuccess(String result) {
            	Log.d("toufang", "toutiao pay check_new  not report");
            }

            @Override
            public void onFail(String result) {
            	Log.d("toufang", "toutiao pay check_new report");
            	// adPayStatusCheck maps server codes the opposite way from adStatusCheck_V2, so
            	// here onFail is the branch that goes on to upload.
            	adPayStatusCheck(activity, productName, productID, productPrice, paySerial, new JHCommonCb() {
                    @Override
                    public void onSuccess(String result) {
                    	Log.d("toufang", "toutiao pay check_pay_method not report");
                    }

                    @Override
                    public void onFail(String result) {
                    	Log.d("toufang", "toutiao pay check_pay_method report");
                    	
                    	//jrtt--支付回调
                    	ttGetPayUploadData(activity, productPrice,paySerial);
                    	
                    }
                });
            }
        });
		
	}

	@Override
	public void onPause(Context context) {
		Log.d("toufang", "toutiao onPause");
		if(jrtt_aid==null||jrtt_aid.equals("")||jrtt_aid.equals("null")||jrtt_aid.equals("0")) {
			return;
		}
		
	}

	@Override
	public void onResume(Context context) {
		Log.d("toufang", "toutiao onResume");
		if(jrtt_aid==null||jrtt_aid.equals("")||jrtt_aid.equals("null")||jrtt_aid.equals("0")) {
			return;
		}
		
	}

	@Override
	public void onDestroy(Context context) {
		// Does no configuration check and no cleanup; it only logs.
		Log.d("toufang", "toutiao onDestroy");

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.d("toufang", "toutiao onRequestPermissionsResult");
		if(jrtt_aid==null||jrtt_aid.equals("")||jrtt_aid.equals("null")||jrtt_aid.equals("0")) {
			return;
		}
		
	}
	
////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * 查询该设备是否激活过该游戏 V2
	 * @param cb
	 */
	public void adStatusCheck_V2(final String  adParams, final JHCommonCb cb) {
		Thread aDThread = new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					// An interrupt only cuts the 3000 ms wait short; the request is still sent.
					Thread.currentThread().sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				JuHeWebAction.getInstance().doJuHeCheckAdStatus_V2(adParams, new JuHeWebResult() {

					@Override
					public void result(String successResult) {
						if (successResult == null) {
							return;
						}

						Log.d("kxd", "doJuHeCheckAdStatus + " + successResult);
						try {
							JSONObject jsonObject = new JSONObject(successResult);
							int code = jsonObject.optInt("code");
							//激活了走成功,没激活走失败
							if(code==1){
								cb.onSuccess("not report");
							}else{
								cb.onFail("report");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A reply that is not JSON is treated as "report", the same as a non-1
							// code.
							cb.onFail("report");

						}
					}

				});
			}
		});
		aDThread.start();
	}
	
	
    /**
     * 查询支付交易记录
     */
    public void adPayStatusCheck(final Activity activity, final String productName, final String productID, final String productPrice, final String paySerial, final JHCommonCb cb) {
        Thread aDThread = new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    Thread.currentThread().sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                String data = "gid=" + JuHeUtils.getAdGid(activity) + "&" + "user_name=" + JuHeUserInfo.getInstance().getJuhe_userid() + "&" + "server_id=0&" + "net_isp=" + JuHeUtils.getNetIsp(activity) + "&"
                        + "os_ver=" + android.os.Build.VERSION.RELEASE + "&" + "netconn_type=" + JuHeUtils.getNetworkStatus(activity) + "&"
                        + "machine_version=" + android.os.Build.MODEL + "&" + "mac=" + JuHeUtils.getMacAddr(activity) + "&" + "idfa=" + JuHeUtils.getImei(activity)
                        + "&" + "idfv=" + JuHeUtils.getImei(activity) + "&os=android&" + "adid=" + JuHeUtils.getAdId(activity) + "&" + "platform=juhe" + "&oaid=" + JuHeUtils.getOaid() + "&order_id=" + paySerial;
                Log.d("toufang", "check_pay_method, data = "+data);
                JuHeWebAction.getInstance().doJuHeCheckAdPayStatus(data, new JuHeWebResult() {

                    @Override
                    public void result(String successResult) {
                        if (successResult == null) {
                            return;
                        }

                        Log.d("kxd", "doJuHeCheckAdStatus + " + successResult);
                        try {
                            JSONObject jsonObject = new JSONObject(successResult);
                            // optString returns "" when "code" is missing, and
                            // Integer.parseInt("") throws NumberFormatException. Only
                            // JSONException is caught below, so "code" must hold an integer
                            // string.
                            int code = Integer.parseInt(jsonObject.optString("code"));

                            if(code==1){
                                cb.onFail("report");
                            }else{
                                cb.onSuccess("not report");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            cb.onFail("report");
                            
                        }
                    }

                });
            }
        });
        aDThread.start();
    }
    
    //今日头条支付回调
    public void ttGetPayUploadData(final Activity activity, final String pPrice,final String orderID) {

		String data = "gid=" + JuHeUtils.getAdGid(activity) + "&user_name=" + JuHeUserInfo.getInstance().getJuhe_userid() + "&order_id=" + orderID + "&amount=" + pPrice ;
		Log.d("toufang", "check_pay_method, data = " + data);
		
		// The server base URL is taken from JuHeConstants with "filter_pay" appended.
		final String adUrl = JuHeConstants.SJJH_NEW_AD_SERVER_URL + "filter_pay";
		Log.d("toufang", "ttGetPayUploadData ad url = " + adUrl);
		JuHeWebAction.getInstance().doPostAction(adUrl, data, new JuHeWebResult() {

			@Override
			public void result(String successResult) {
				if (successResult == null) {
					//没有找到直接用SDK传递过来的
					GameReportHelper.onEventPurchase(pPrice, pPrice, pPrice,Integer.parseInt(pPrice), "39", "RMB", true, Integer.parseInt(pPrice));
					return;
				}
				
				Log.d("kxd", "ttGetPayUploadData + " + successResult);
				try {
					JSONObject jsonObject = new JSONObject(successResult);
					int status = Integer.parseInt(jsonObject.optString("status"));
					if (status == 1) {

						// optJSONArray returns null when "data" is missing or not an array, so
						// status 1 must come with a "data" array.
						final JSONArray array = jsonObject.optJSONArray("data");
						//jrtt 重新检测初始化
						if(!jrtt_isInited) {
		        			Log.d("toufang", "toutiao jrtt init at tt pay ");
		        			
		    				final InitConfig config = new InitConfig(jrtt_aid, "default");
		    				config.setUriConfig(0);
		    				config.setAbEnable(true);
		    				config.setAutoTrackEnabled(true);
		    				config.setLogEnable(true); // SDK日志开关，可选，默认不开启
		    				config.setAutoStart(true);
		    				config.setEnablePlay(true);
		    				//自己处理日志输出
		    				config.setLogger(new ILogger() {
		    					@Override
		    					public void log(String msg, Throwable throwable) {
		    						Log.d("jrtt: ", msg);
		    					}
		    				});
		    				AppLog.setEncryptAndCompress(true);

		    				AppLog.init(activity, config);
		    				jrtt_isInited = true;
		    				Handler handler = new Handler();
		    			    // The array is declared final above so that this delayed Runnable can
		    			    // still read it 3000 ms later.
		    			    handler.postDelayed(new Runnable() {
		    			        public void run() {
		    		   			     for(int i=0;i<array.length();i++) {
		    		  				  Log.d("toufang", "start jrtt init  at tt pay 1, " + array.optString(i));
		    		  				  GameReportHelper.onEventPurchase(array.optString(i), array.optString(i), array.optString(i),Integer.parseInt(array.optString(i)), "39", "RMB", true, Integer.parseInt(array.optString(i)));
		    		   			     }
		    			        }
		    			    }, 3000);
		    			}else {
		    			    // AppLog is already running, so each returned amount is reported
		    			    // immediately.
		    			    for(int i=0;i<array.length();i++) {
				  				Log.d("toufang", "start jrtt init  at tt pay 2, " + array.optString(i));
				  				GameReportHelper.onEventPurchase(array.optString(i), array.optString(i), array.optString(i),Integer.parseInt(array.optString(i)), "39", "RMB", true, Integer.parseInt(array.optString(i)));
		    			    }	
		    			}
					}else {
						//没有找到直接用SDK传递过来的
						GameReportHelper.onEventPurchase(pPrice, pPrice, pPrice,Integer.parseInt(pPrice), "39", "RMB", true, Integer.parseInt(pPrice));
					}
				} catch (JSONException e) {
					// The JSON failure path reports the amount that pay was called with, just as
					// the null and non-1 status paths do.
					e.printStackTrace();
					//回复无法解析, 直接用SDK传递过来的
					GameReportHelper.onEventPurchase(pPrice, pPrice, pPrice,Integer.parseInt(pPrice), "39", "RMB", true, Integer.parseInt(pPrice));
				}
			}
		});

    }

}
