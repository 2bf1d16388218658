/*
 * Runs a game SDK's client side on Android as a single shared instance: the host activity calls
 * init, then doLogin or doGuestLogin and doPay, and forwards onResume and onActivityResult. State
 * is shared through static fields here and in GarmeVikSDKBean. init records the activity, fetches
 * announcements and prefetches a phone number, and a successful prefetch sets isInitSuccess, which
 * makes doLogin choose one-tap phone login. After a server login reply, loginCallback stores the
 * user, then doCpLoginCallback marks the session logged in and, through callback2CP and
 * callbackData2CP, sets up the float view and reports the user to the stored login callback. doPay
 * works only after that point and delivers results through doCpPayCallback.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zendalia.quickpass.sdk.QuickPassClient;
import com.zendalia.quickpass.sdk.QuickPassListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GarmeVikPlatform {
	/**
	 * Set by init; the UI, HTTP and QuickPassClient calls all use it, so init must run before
	 * login, pay or resume handling.
	 */
	public static Activity sActivity;


	private SharedPreferences sharedPreferences;

	/**
	 * Replaced by a fresh load of channel.properties on each getProperty call that finds the file.
	 */
	private Properties props;

	/**
	 * Created lazily when the user center is first opened after login; doLogout drops it, so the
	 * next login builds a new one.
	 */
	private GarmeVikShowCenter showCenter;
	/**
	 * Filled from the data object of a create-order reply whose code is 0.
	 */
	GarmeVikOrderInfo mOrderInfo;

	/**
	 * Stored by doLogin or doGuestLogin; callbackData2CP invokes it once the login flow ends.
	 */
	private GarmeVikCallback mLoginCallback;
	private GarmeVikPayCallback mPayCallback;
	GarmeVikUserInfo mUserInfo;
	public boolean isShowFullWebView;

	private GarmeVikNotice garmeVikNotice;


	//标志位
	private static GarmeVikPlatform sInstance = null;
	/**
	 * Holds the stored activation flag read in firstUpPost: "0" until the first_up request
	 * succeeds, then "1".
	 */
	private String isActivation;
	/**
	 * Static, so a successful prefetch is kept across init calls and prefetchNumber does nothing
	 * afterwards.
	 */
	private static boolean isPrefetchNumber = false;
	/**
	 * Guards the one-time setup in init; later init calls still refresh sActivity and the package
	 * id.
	 */
	static boolean isInited = false;
	boolean mHaveAccount;
	boolean isFloatViewVisible;
	/**
	 * True from doCpLoginCallback until doLogout; float-view clicks and doPay check it.
	 */
	static boolean isLogined = false;

	/**
	 * Creates the single instance on first use; static code such as doPhoneLogin also reaches the
	 * instance through here.
	 */
	public static GarmeVikPlatform getInstance() {
		if (sInstance == null) {
			sInstance = new GarmeVikPlatform();
		}
		return sInstance;
	}

	public void init(Activity activity) {
		// getProperty returns null when channel.properties is absent or lacks the key, and either
		// case falls back to package id "9999".
		String package_id = getProperty("package_id");
		if (package_id == null) {
			package_id = "9999";
		}
		GarmeVikSDKBean.packageId = package_id;
		sActivity = activity;
		// Runs on the first call only: resets login state, reads any stored account, reports
		// device activation, wires the float view and requests announcements.
		if (!isInited) {
			isFloatViewVisible = true;
			isLogined = false;
			mHaveAccount = GarmeVikLocalUser.readLocalUser(activity);
			GarmeVikPlatformAnalyse.deviceActivate();
			isInited = true;

			GarmeVikFloatView.getInstance(sActivity).setListener(new GarmeVikFloatView.FloatingLayerListener() {
				@Override
				public void onShow() {

				}

				@Override
				public void onClick() {
					// Before login a click only shows a toast; after login it opens the user
					// center, creating it once, and hides the float button.
					if (!isLogined) {
						GarmeVikPlatformHelper.showToast(sActivity,"请先登录!");
					} else {
						if (showCenter != null) {
							showCenter.show();
						} else {
							showCenter = new GarmeVikShowCenter(sActivity);
							showCenter.show();
						}
						GarmeVikFloatView.getInstance(sActivity).hide();
					}
				}

				@Override
				public void onClose() {
				}


			});
			getAnnouncement();
		}


		// Runs on every init call; prefetchNumber returns early once a prefetch has succeeded.
		QuickPassClient.getInstance().init(sActivity, GarmeVikSDKBean.productId, GarmeVikSDKBean.productKey);
		prefetchNumber();
	}

	protected String getProperty(String name) {
		String file = "/META-INF/channel.properties";
		String nameVal = "";
		// Checking for the resource first means a missing file yields null instead of an
		// exception; if loading throws IOException the method returns the empty string.
		URL fileURL = getClass().getResource(file);
		if (fileURL != null) {
			try {
				props = new Properties();
				try (InputStream in = getClass().getResourceAsStream(file)) {
					props.load(in);
				}
				nameVal = props.getProperty(name);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			nameVal = null;
		}
		return nameVal;
	}

	public static void setDebug(boolean isDebugMode) {
		GarmeVikPlatformLogger.setDebug(isDebugMode);
	}



	public void doLogin(GarmeVikCallback loginCallback) {
		GarmeVikPlatformLogger.doLogger("doLogin");
		Log.i("GQ", "name = " + (sActivity == null ? null : sActivity.getClass().getSimpleName()));
		if (sActivity == null) {
			GarmeVikPlatformHelper.showToast(sActivity, "初始化未完成");
		} else {

			// A pending pre-login announcement takes priority and replaces login for now;
			// otherwise a successful number prefetch permits phone login, and the regular login UI
			// is the fallback.
			if (shouldShowAnnouncement(true, false)) {
				Log.i("XCC", "shouldShowAnnouncement");

			} else if (GarmeVikSDKBean.isInitSuccess) {
				doPhoneLogin();
			} else {
				GarmeVikShowUi.showLoginUI(sActivity);
			}
			// Stored even when only the announcement was shown, so a login completed later still
			// reports to this callback.
			mLoginCallback = loginCallback;
		}
	}

	private boolean shouldShowAnnouncement(boolean shouldShowUI, boolean shouldCallback) {
		// Shows only when announcements exist, the server enabled pre-login notices
		// (showBeforeLogin 1), none was shown yet, and the saved "night_time" is earlier than
		// getTimesnight(). With nothing saved the default 0L is below any positive threshold, so
		// it shows. Setting hasShowAnnouncement first makes repeat calls return false. doLogin
		// passes (true, false); callback2CP passes (false, true).
		boolean shouldShowAnnouncement = false;
		long the24PointTim = GarmeVikUtil.getTimesnight();
		long click24pointTime = (long) GarmeVikUtil.getParam(sActivity, "night_time", 0L);
		GarmeVikPlatformLogger.doLogger("click24pointTime =" + click24pointTime);
		GarmeVikPlatformLogger.doLogger("showBeforeLogin =" + GarmeVikSDKBean.showBeforeLogin);
		if (GarmeVikSDKBean.announcements != null && GarmeVikSDKBean.announcements.length > 0 && !GarmeVikSDKBean.hasShowAnnouncement && GarmeVikSDKBean.showBeforeLogin == 1) {
			if (click24pointTime < the24PointTim) {
				GarmeVikSDKBean.hasShowAnnouncement = true;
				shouldShowAnnouncement = true;
				GarmeVikShowUi.showAnnouncementUI(sActivity, shouldShowUI, shouldCallback);
			}
		}
		return shouldShowAnnouncement;
	}

	public void doPay(HuChipayInfo payInfo, GarmeVikPayCallback payCallback) {
		if (sActivity == null) {
			GarmeVikPlatformHelper.showToast(sActivity, "初始化未完成");
		} else {
			if (!isLogined) {
				GarmeVikPlatformHelper.showToast(sActivity, "请先登录");
			} else {
				mPayCallback = payCallback;
				// The pay callback is stored here but not invoked here; results reach it later
				// through doCpPayCallback.
				GarmeVikHttpRequest.doPost(sActivity, GarmeVikPlatformConst.URL_CREATE_ORDER, GarmeVikHttpParams.createOrder(payInfo), new GarmeVikRequestCallback() {
					@Override
					public void onSuccess(String info) throws JSONException {
							GarmeVikPlatformLogger.doLogger(info);
							JSONObject orderInfo = new JSONObject(info);
							// Missing code or msg keys throw JSONException, which onSuccess
							// declares and passes to its caller.
							int code = orderInfo.getInt("code");
							String msg = orderInfo.getString("msg");
							GarmeVikPlatformLogger.doLogger("创建订单响应的code ：" + code);
							// Code 0 stores the order and, when can_switch is 1, opens
							// switch_pay_url in GarmeVikWebView; any other code shows the server's
							// msg.
							if (code == 0) {
								JSONObject orderData = new JSONObject(orderInfo.getString("data"));
								mOrderInfo = new GarmeVikOrderInfo(orderData);
								if (orderData.getInt("can_switch") == 1) {
									String switchPayUrl = orderData.getString("switch_pay_url");
									Intent intent = new Intent(sActivity, GarmeVikWebView.class);
									Bundle bundle = new Bundle();
									bundle.putString("url", switchPayUrl);
									intent.putExtras(bundle);
									sActivity.startActivity(intent);
								}
							} else {
								Toast.makeText(sActivity, msg, Toast.LENGTH_SHORT).show();
							}
					}

					@Override
					public void onError(String errorMsg)  {
						GarmeVikPlatformHelper.showToast(sActivity, "创建订单失败 ：" + errorMsg);
					}
				});
			}
		}
	}

	void doCpPayCallback(final int code, final String info) {
		if (mPayCallback != null) {
			// Running on the UI thread lets the game callback touch views whatever thread reports
			// the result; nothing happens if doPay never got past its checks.
			sActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mPayCallback.callback(code, info);
				}

			});

		}
	}

	public void doLogout() {
		// Clears login state and drops the user center; mLoginCallback and the stored local
		// account are left as they are.
		isLogined = false;
		mUserInfo = null;
		showCenter = null;
		GarmeVikSDKBean.isHideFloatThisTime = false;
		GarmeVikSDKBean.isLogined=false;
		GarmeVikSDKBean.isFirstLogin = false;
		GarmeVikFloatView.getInstance(sActivity).hide();

	}

	public void submitRoleInfo(GarmeVikRoleInfo roleInfo) {

		// mUserInfo is null before login and after doLogout, so this call needs a logged-in user.
		GarmeVikDataHelper.getInstance().submitRoleInfo(mUserInfo.getUserId(),roleInfo.cpServerId,roleInfo.cpUid,Integer.valueOf(roleInfo.cpUserLevel),String.valueOf(roleInfo.cpVip),roleInfo.cpUserName);

	}

	void doCpLoginCallback() {
		// The notice step is taken only when the user has a notice URL: a what=1 message sent
		// after 500 ms makes handler open GarmeVikNotice, and callback2CP is not called here.
		// Otherwise callback2CP runs at once.
		isLogined=true;
		GarmeVikSDKBean.changeAccount = "";
		GarmeVikSDKBean.changePassword = "";
		Log.d("garmevik", "登录成功");
		Log.d("XCC","notice="+mUserInfo.getFloatUrl());
		if (!TextUtils.isEmpty(mUserInfo.getNoticeUrl())){
			Message msg=new Message();
			msg.what=1;
			handler.sendMessageDelayed(msg,500);
		}else{
			callback2CP();
		}


	}

    void callback2CP(){
        // A pending announcement, shown with its callback flag set, takes the place of reporting
        // here; otherwise the data goes to the game now.
        if (!shouldShowAnnouncement(false, true)) {
            callbackData2CP();
        }
    }

    void callbackData2CP(){
        // A float URL that is empty or the text "null" hides the float view; otherwise it is shown
        // and told to hide its pop. Each step is handed to runOnUiThread in turn, so float view,
        // user center and game callback run in that order.
        if (!TextUtils.isEmpty(mUserInfo.getFloatUrl()) && !mUserInfo.getFloatUrl().equals("null")) {
            Log.d("XCC", "display");
            sActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    GarmeVikFloatView.getInstance(sActivity).display();
                    GarmeVikFloatView.getInstance(sActivity).sendMsgToHidePop();


                }
            });
        } else {
            Log.d("XCC", "hide");
            sActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GarmeVikFloatView.getInstance(sActivity).hide();
                }
            });

        }
        // floatShowNow 1 opens the user center right after login.
        if (mUserInfo.getFloatShowNow() == 1) {
            sActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (showCenter != null) {
                        showCenter.show();
                    } else {
                        showCenter = new GarmeVikShowCenter(sActivity);
                        showCenter.show();
                    }
                }
            });

        }
        if (mLoginCallback != null) {
            sActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Code 0 marks success; every other value passed comes from mUserInfo.
                    mLoginCallback.callback(0, mUserInfo.getUserId(), mUserInfo.getUserToken(), mUserInfo.getUserNickName(), mUserInfo.getHeadurl(),
                            mUserInfo.getTime(), mUserInfo.getSign(), mUserInfo.getIsIdcard(), mUserInfo.getIsReg());
                }

            });

        }
    }

	void loginCallback(JSONObject uinfo) {
		// isLogined is not set here but in doCpLoginCallback, after any dialogs, so doPay stays
		// blocked until the flow finishes.
		GarmeVikSDKBean.isLogined = true;
		mHaveAccount = true;
		mUserInfo = new GarmeVikUserInfo(uinfo);
		GarmeVikDataHelper.getInstance().platformLoginSuccess(mUserInfo.getUserId());
	}

	public void onResume() {
		//重新获取一下设备信息，避免有误差
		Log.d("garmevik","onResume");
		// Device ids are read again on each resume; an empty or null IMEI falls back to the second
		// IMEI, then the MEID. device_num copies the result, which may still be empty or null.
		GarmeVikSDKBean.uuid = GarmeVikUtil.getUniquePseudoID();
		GarmeVikSDKBean.imei = GarmeVikGetImeiUtil.getImei1(sActivity);
		if (GarmeVikSDKBean.imei == null || GarmeVikSDKBean.imei.isEmpty()) {
			GarmeVikSDKBean.imei = GarmeVikGetImeiUtil.getImei2(sActivity);
		}
		if (GarmeVikSDKBean.imei == null || GarmeVikSDKBean.imei.isEmpty()) {
			GarmeVikSDKBean.imei = GarmeVikGetImeiUtil.getMeid(sActivity);
		}
		GarmeVikSDKBean.device_num = GarmeVikSDKBean.imei;
		Log.d("garmevik","uuid ="+GarmeVikSDKBean.uuid);
		Log.d("garmevik","imei ="+GarmeVikSDKBean.imei);

		// Activation is checked on each resume, so a failed first_up request is retried later.
		firstUpPost();
	}

	public void onPause() {

	}

	public void onDestory(){

	}




	private void prefetchNumber() {
		if (!isPrefetchNumber) {
			QuickPassClient.getInstance().prefetchNumber(sActivity, new QuickPassListener() {
				@Override
				public void onResult(JSONObject jsonObject) {
					try {
						int code = jsonObject.getInt("code");
						String msg = jsonObject.getString("msg");
						Log.d("XCC", "预取号结果 = " + code + ";" + msg);
						// Only code 0 enables phone login and stops further prefetches; a failure
						// leaves both flags unset, so the next init tries again.
						if (code == 0) {
							GarmeVikSDKBean.isInitSuccess = true;
							isPrefetchNumber = true;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	public static void doPhoneLogin() {

		// Gets a token from QuickPassClient and sends login_token, auth_code and the operator type
		// to URL_PHONE_LOGIN. A non-zero token code or an HTTP error falls back to the login UI; a
		// non-zero server code only shows its msg.
		QuickPassClient.getInstance().getLoginToken(sActivity, new QuickPassListener() {
			@Override
			public void onResult(JSONObject jsonObject) {
				try {
					int code = jsonObject.getInt("code");
					String msg = jsonObject.getString("msg");
					Log.d("XCC", "code = " + code);
					Log.d("XCC", "msg = " + msg);
					if (code == 0) {
						Log.d("XCC", "jsonObject received");
						String data = jsonObject.getString("data");
						// optString yields "" for missing keys, so the request is still sent
						// without them.
						final String loginToken = new JSONObject(data).optString("login_token");
						final String authCode = new JSONObject(data).optString("auth_code");
						final String operatorType = QuickPassClient.getInstance().getOperatorType();
						Log.d("XCC", "loginToken received = " + !TextUtils.isEmpty(loginToken));
						Log.d("XCC", "authCode received = " + !TextUtils.isEmpty(authCode));
						Log.d("XCC", "OperatorType = " + operatorType);
//						解析到loginToken，authCode，请发送至APP服务器端接口进行解析

						GarmeVikHttpRequest.doPost(sActivity, GarmeVikPlatformConst.URL_PHONE_LOGIN, GarmeVikHttpParams.getPhoneNumber(loginToken,authCode,operatorType), new GarmeVikRequestCallback() {
							@Override
							public void onSuccess(String info) throws JSONException {
								try {
									GarmeVikPlatformLogger.doLogger(info);
									JSONObject userInfo = new JSONObject(info);
									final int code = userInfo.getInt("code");
									GarmeVikPlatformLogger.doLogger("手机号登录请求code =" + code);
									if (code == 0) {
										JSONObject userData = new JSONObject(userInfo.getString("data"));
										// Must come before reading mUserInfo below, because it
										// builds mUserInfo from this reply.
										GarmeVikPlatform.getInstance().loginCallback(userData);
										final String strAccount = userData.getString("account");
										final String strPwd = userData.getString("password");
										final String token = userData.getString("token");
										final String phoneNumber = userData.getString("phone");
										String idCardNum;
										// An empty id card number or name is stored locally as
										// "0"; a missing key throws and ends in the catch below.
										if (TextUtils.isEmpty(userData.getString("idcard_num"))) {
											idCardNum = "0";
										}else {
											idCardNum =userData.getString("idcard_num");
										}
										String idCardName;
										if (TextUtils.isEmpty(userData.getString("idcard_name"))) {
											idCardName = "0";
										}else {
											idCardName =userData.getString("idcard_name");
										}
										userData.getString("show_idcard");
										GarmeVikSDKBean.isForceIdcard=userData.getInt("is_force_idcard");
										final String phone = GarmeVikPlatform.getInstance().mUserInfo.getUserPhone();
										final String isIdcardVerify =userData.getString("is_idcard");
										final JSONObject visitorInfo=userData;
										String loginTime = GarmeVikUtil.getStringDate();
										// Credentials are saved before the dialog, so they persist
										// whether or not login finishes.
										GarmeVikLocalUser.writeLocalUser(sActivity, strAccount, strPwd, loginTime, phoneNumber,idCardNum,idCardName,token);
										sActivity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// On close: a phone of 11 or more characters needs
												// only the id card check (verify UI when show_idcard
												// is "1" and is_idcard is "0"); without one,
												// show_bindphone "1" opens phone binding, else the
												// same id card rule applies. Every other path
												// finishes with doCpLoginCallback. An exception,
												// such as a missing flag key, ends the handler
												// without finishing login.
												GarmeVikDialogAcc guestDialog = new GarmeVikDialogAcc(sActivity, strAccount, strPwd, new GarmeVikDialogAcc.CloseCallback() {
													@Override
													public void close() {
														try {
															if (phone != null && phone.length() >= 11) {
																if (visitorInfo.getString("show_idcard").equals("1")) {
																	if (!"0".equals(isIdcardVerify)) {
																		GarmeVikPlatform.getInstance().doCpLoginCallback();
																	} else {
																		GarmeVikShowUi.showRealVerifyUI(sActivity);
																	}
																}else {
																	GarmeVikPlatform.getInstance().doCpLoginCallback();
																}

															} else if (visitorInfo.getString("show_bindphone").equals("1")){
																GarmeVikShowUi.showBindPhoneUI(sActivity);
															}else if (visitorInfo.getString("show_idcard").equals("1")){
																if ("0".equals(isIdcardVerify)) {
																	GarmeVikShowUi.showRealVerifyUI(sActivity);
																} else {
																	GarmeVikPlatform.getInstance().doCpLoginCallback();
																}
															}else {
																GarmeVikPlatform.getInstance().doCpLoginCallback();
															}
														} catch (Exception e) {
														}

													}

												});
												guestDialog.showDialog();
											}
										});
									} else {
										String msg = userInfo.getString("msg");
										GarmeVikPlatformHelper.showToast(sActivity, msg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onError(String errorMsg)  {
								GarmeVikPlatformHelper.showToast(sActivity, errorMsg);
								GarmeVikShowUi.showLoginUI(sActivity);

							}
						});
					} else {
						GarmeVikShowUi.showLoginUI(sActivity);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void firstUpPost() {
		// The first run finds no key, writes "0" and reads it back, so the first_up request is
		// sent.
		sharedPreferences = sActivity.getSharedPreferences("GarmeVik_SDK_ACTIVATION", Context.MODE_PRIVATE);
		isActivation = sharedPreferences.getString("is_activation", "nullData");
		if (isActivation == "nullData") {
			sharedPreferences.edit().putString("is_activation", "0").commit();
			isActivation = sharedPreferences.getString("is_activation", "nullData");
		}

		if (isActivation.equals("0")) { //判断本地sharedPreferences是否有安装激活数据
			// commit writes synchronously; on code 0 the "1" stored makes later calls skip the
			// request, while an error leaves "0" for a retry.
			GarmeVikHttpRequest.doPost(sActivity, "https://sdk-server.example/api/user/first_up", GarmeVikHttpParams.firstUp(), new GarmeVikRequestCallback() {
				@Override
				public void onSuccess(String info) throws JSONException {
					JSONObject jsonObject = new JSONObject(info);
					int code = jsonObject.getInt("code");
					if (code == 0) {
						sharedPreferences.edit().putString("is_activation", "1").commit();
						GarmeVikSDKBean.isActivation = "1";
					}

				}

				@Override
				public void onError(String errorMsg){

				}
			});
		} else {
			GarmeVikSDKBean.isActivation = "1";
		}
	}


	/**
	 * 游客登陆
	 */
	public void doGuestLogin(GarmeVikCallback guestLoginCallback) {
		// Device ids are refreshed as in onResume. Guest registration needs a non-empty pseudo ID,
		// and the callback is stored only when the request is sent. Success calls loginCallback
		// then doCpLoginCallback directly, with no account dialog.
		GarmeVikSDKBean.uuid = GarmeVikUtil.getUniquePseudoID();
		GarmeVikSDKBean.imei = GarmeVikGetImeiUtil.getImei1(sActivity);
		if (GarmeVikSDKBean.imei == null || GarmeVikSDKBean.imei.isEmpty()) {
			GarmeVikSDKBean.imei = GarmeVikGetImeiUtil.getImei2(sActivity);
		}
		if (GarmeVikSDKBean.imei == null || GarmeVikSDKBean.imei.isEmpty()) {
			GarmeVikSDKBean.imei = GarmeVikGetImeiUtil.getMeid(sActivity);
		}
		GarmeVikSDKBean.device_num = GarmeVikSDKBean.imei;
		if (GarmeVikSDKBean.uuid != null && !GarmeVikSDKBean.uuid.isEmpty()) {
			mLoginCallback = guestLoginCallback;
			GarmeVikHttpRequest.doPost(sActivity, "https://sdk-server.example/api/user/register_guest", GarmeVikHttpParams.guestRegister(), new GarmeVikRequestCallback() {
				@Override
				public void onSuccess(String info)  {
					try {
						GarmeVikPlatformLogger.doLogger(info);
						JSONObject userInfo = new JSONObject(info);
						int code = userInfo.getInt("code");
						GarmeVikPlatformLogger.doLogger("游客登录获取到的code =" + code);
						if (code == 0) {
							JSONObject userData = new JSONObject(userInfo.getString("data"));
							GarmeVikPlatform.getInstance().loginCallback(userData);
							GarmeVikPlatform.getInstance().doCpLoginCallback();
						} else {
							String msg = userInfo.getString("msg");
							GarmeVikPlatformHelper.showToast(sActivity, msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(String errorMsg) {
					GarmeVikPlatformLogger.doLogger(errorMsg);
					GarmeVikPlatformHelper.showToast(sActivity, errorMsg);

				}
			});
		} else {
			GarmeVikPlatformHelper.showToast(sActivity, "无读取手机信息权限，无法进行游客登录，请打开此权限后重试!");
		}
	}


	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only the file-chooser request is forwarded; showCenter exists only after the user center
		// has been opened since the last logout.
		if (requestCode == GarmeVikShowCenter.FILE_CHOOSER_REQUEST) {
			showCenter.onActivityResult(requestCode,resultCode, data);
		}
	}


	private void getAnnouncement(){
		// Code 0 replaces announcements and titles with notice_list. is_notice_on defaults to 0,
		// which turns the pre-login notice off. Any exception, including a missing msg or title,
		// is only logged and can leave the arrays partly filled.
		GarmeVikHttpRequest.doPost(sActivity, GarmeVikPlatformConst.URL_ANNOUNCEMENT, GarmeVikHttpParams.getAnnouncement(), new GarmeVikRequestCallback() {
			@Override
			public void onSuccess(String info) throws JSONException {
				try
				{
					GarmeVikPlatformLogger.doLogger(info);
					JSONObject result = new JSONObject(info);
					int code = result.getInt("code");
					GarmeVikPlatformLogger.doLogger("公告请求结果 =" + code);
					if (code == 0) {
						JSONObject data = new JSONObject(result.getString("data"));
						JSONArray contentArray = data.getJSONArray("notice_list");
						GarmeVikSDKBean.showBeforeLogin = data.optInt("is_notice_on", 0);
						GarmeVikSDKBean.kefuQQ = data.optString("kefu_qq","");
						GarmeVikPlatformLogger.doLogger("公告内容="+contentArray.toString());
						GarmeVikSDKBean.announcements = new String[contentArray.length()];
						GarmeVikSDKBean.titles = new String[contentArray.length()];
						for(int i=0; i< contentArray.length(); i++){
							GarmeVikSDKBean.announcements[i]= contentArray.getJSONObject(i).get("msg").toString();
							GarmeVikSDKBean.titles[i]= contentArray.getJSONObject(i).get("title").toString();
							GarmeVikPlatformLogger.doLogger("announcements ="+GarmeVikSDKBean.announcements[i]);
							GarmeVikPlatformLogger.doLogger("titles ="+ GarmeVikSDKBean.titles[i]);
						}


					}
				} catch(Exception e) {
					GarmeVikPlatformLogger.doLogger("Error="+ e.toString());
				}
			}

			@Override
			public void onError(String errorMsg){
			}
		});
	}

	/**
	 * A Handler built with no arguments binds to the Looper of the thread that creates the
	 * instance, so getInstance must first run on a thread that has one.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				Log.d("XCC", "handler");
				Intent intent=new Intent(sActivity, GarmeVikNotice.class);
				sActivity.startActivity(intent);
			}
		}
	};
}
