/*
 * Shows a full-screen, non-cancelable login dialog over the host Activity that collects an account
 * and password, prefills them from pending change values or the last saved login, and can submit
 * on its own at first launch. A successful login stores the returned user through
 * GarmeVikLocalUser, hands the response data to GarmeVikPlatform, then routes to phone binding,
 * real-name verification or the game-side login callback based on flags in the response. The guest
 * and one-tap phone paths run the same routing, but only after a dialog showing the issued account
 * is closed. A popup under the account row lists saved accounts for picking or deleting. The
 * register, security and find-password buttons open other screens and dismiss this one.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zendalia.quickpass.sdk.QuickPassClient;
import com.zendalia.quickpass.sdk.QuickPassListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GarmeVikActivityLogin extends Dialog {
	/**
	 * Set from the constructor's context, so that context must be an Activity or the cast throws
	 * ClassCastException. It serves for resource lookups, runOnUiThread and as the owner of every
	 * screen opened from here.
	 */
	Activity sInstance;
	private EditText jd_editTextAccount,jd_editTextPwd;
	/**
	 * Created on the first opening of the account list and reused after that; it stays null until
	 * then, so every dismiss check tests for null first.
	 */
	private PopupWindow pop;
	private DropdownAdapter adapter;
	private PercentRelativeLayout rl;
	private ImageButton imbRegister,imbSecurity,imbGuest;
	private ImageView btnAnnouncement;

	private GarmeVikAutoScaleTextView tvRegister,tvSecurity,tvGuest;

	private boolean accFocus;
	private boolean pwdFocus;

	private View imageView3;
    /**
     * Replaced by each getData call, including the emptiness check made before the popup opens.
     * The delete callback removes from whatever list this holds at that moment and then hands that
     * list back to the adapter.
     */
    private List<AccountInfo> listAccount;
    
    ImageView btnCleanAcc,btnCleanPwd;
    TextView textViewForgetPwd;
    private CheckBox checkBox;

	public GarmeVikActivityLogin(Context context) {
		// The theme is looked up by name at runtime, so a style with this name must exist in the
		// app's resources.
		super(context, GarmeVikRESFinder.getId(context, "style", "garmevik_ui_doalog"));
		sInstance = (Activity) context;
	}

	//fast click time
	private static final int FAST_CLICK_DELAY_TIME = 1000;
	private long guestLastClick = 0;
	private long securityLastClick = 0;
	private long registerLastClick = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(GarmeVikRESFinder.getId(sInstance, "layout", "garmevik_dialog_login"));
		// Filling the screen makes rl_login the tap target for every touch outside the inputs.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.setCancelable(false);// 防止返回键退出

		imageView3 = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_imageView3"));
		imageView3.setFocusableInTouchMode(true);

		jd_editTextAccount = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_editTextAccount"));
		jd_editTextPwd = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_editTextPwd"));
		// The password starts masked; the checkbox below switches it between masked and plain.
		jd_editTextPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		jd_editTextPwd.setFilters(new InputFilter[] { filter });
		
		rl = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "rl_login"));
		// A tap on the background closes the account popup and drops focus from both fields; the
		// focus listeners then hide both clear buttons.
		rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(pop != null && pop.isShowing()){
					pop.dismiss();
				}
				jd_editTextAccount.clearFocus();
				jd_editTextPwd.clearFocus();
				
			}
		});
		
		btnCleanAcc = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_clean_acc"));
		// Both clear buttons start hidden, and the text and focus listeners below show one only
		// while its field holds text.
		btnCleanAcc.setVisibility(View.INVISIBLE);
		btnCleanAcc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				jd_editTextAccount.setText("");
			}
		});
		btnCleanPwd = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_clean_pwd"));
		btnCleanPwd.setVisibility(View.INVISIBLE);
		btnCleanPwd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				jd_editTextPwd.setText("");
			}
		});
		
		btnAnnouncement = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_login_announcement"));
		btnAnnouncement.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The announcement screen opens only when at least one announcement is loaded;
				// otherwise a toast says there are none.
				if(GarmeVikSDKBean.announcements != null && GarmeVikSDKBean.announcements.length > 0)
					GarmeVikShowUi.showAnnouncementUI(sInstance, false, false);
				else GarmeVikPlatformHelper.showToast(sInstance, "暂无公告!");
			}
		});
		
		imbRegister = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_login_register"));
		imbSecurity = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_login_security"));
		imbGuest = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_login_tourist"));

		tvRegister = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_tv_register"));
		tvSecurity = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_tv_security"));
		tvGuest = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_tv_tourist"));

		// The image and its label share one listener object, so a tap on either counts against the
		// same throttle timestamp.
		imbRegister.setOnClickListener(registerListener);
		tvRegister.setOnClickListener(registerListener);
		imbSecurity.setOnClickListener(securityListener);
		tvSecurity.setOnClickListener(securityListener);
		imbGuest.setOnClickListener(guestListener);
		tvGuest.setOnClickListener(guestListener);
		
		Button btnLogin = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_btnLogin"));
		btnLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				doLogin();
			}
		});

		textViewForgetPwd = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_textViewForgetPwd"));
		//扩大点击区域
		addDefaultScreenArea(textViewForgetPwd);
		textViewForgetPwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
                // 打开找回密码页面
				GarmeVikShowUi.showFindPWDUI(sInstance, jd_editTextAccount.getText().toString());
				GarmeVikActivityLogin.this.dismiss();
			}
		});
		
		
		ImageView btnListAccount = findViewById(
				GarmeVikRESFinder.getId(sInstance, "id", "garmevik_btnListAccount"));
		btnListAccount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				jd_editTextAccount.clearFocus();
				jd_editTextPwd.clearFocus();
				sInstance.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// getData re-reads the saved users on every tap, and the popup is touched
						// only if at least one entry parsed.
						if(!getData().isEmpty()){
							showAccountsChoose();
						}
					}
				});
			}
		});

		jd_editTextAccount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				if(jd_editTextAccount.length() < 1){
		    		btnCleanAcc.setVisibility(View.INVISIBLE);
		    	}else{
		    		btnCleanAcc.setVisibility(View.VISIBLE);
		    	}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				
			}

			@Override
			public void afterTextChanged(Editable edit) {

			}
		});
		jd_editTextAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				Log.d("XCC","jd_editTextAccount_hasFocus ="+hasFocus);
				if(hasFocus){
					if(pop != null && pop.isShowing()){
						pop.dismiss();
					}
					if(jd_editTextAccount.length() < 1){
						btnCleanAcc.setVisibility(View.INVISIBLE);
			    	}else{
			    		btnCleanAcc.setVisibility(View.VISIBLE);
			    	}
				}else{
					btnCleanAcc.setVisibility(View.INVISIBLE);
				}
			}
		});
		jd_editTextPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				if(jd_editTextPwd.length() < 1){
					Log.d("XCC","onTextChanged =");
		    		btnCleanPwd.setVisibility(View.INVISIBLE);
		    	}else{
		    		btnCleanPwd.setVisibility(View.VISIBLE);
		    	}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				
			}

			@Override
			public void afterTextChanged(Editable edit) {

			}
		});
		jd_editTextPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				Log.d("XCC","jd_editTextPwd_hasFocus ="+hasFocus);
				if(hasFocus){
					if(pop != null && pop.isShowing()){
						pop.dismiss();
					}
					if(jd_editTextPwd.length() < 1){
						btnCleanPwd.setVisibility(View.INVISIBLE);
			    	}else{
			    		btnCleanPwd.setVisibility(View.VISIBLE);
			    	}
				}else{
					btnCleanPwd.setVisibility(View.INVISIBLE);
				}
			}
		});
		checkBox = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_plaintext_switch"));
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.d("XCC","isChecked ="+isChecked);
				btnCleanPwd.setVisibility(View.INVISIBLE);
				if (isChecked){
					jd_editTextPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					jd_editTextPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		
		// Each field is chosen on its own, and a pending change value wins over the last saved
		// login. Example: with changeAccount set and changePassword empty, the account comes from
		// the change value and the password from sLastLoginPwd.
		if (!TextUtils.isEmpty(GarmeVikSDKBean.changeAccount)){
			jd_editTextAccount.setText(GarmeVikSDKBean.changeAccount);
			btnCleanAcc.setVisibility(View.INVISIBLE);
		}else if(GarmeVikLocalUser.sLastLoginAccount != null) {
			jd_editTextAccount.setText(GarmeVikLocalUser.sLastLoginAccount);
			btnCleanAcc.setVisibility(View.INVISIBLE);
		}
		if(!TextUtils.isEmpty(GarmeVikSDKBean.changePassword)){
			jd_editTextPwd.setText(GarmeVikSDKBean.changePassword);
			btnCleanPwd.setVisibility(View.INVISIBLE);
		}else if(GarmeVikLocalUser.sLastLoginPwd != null){
			jd_editTextPwd.setText(GarmeVikLocalUser.sLastLoginPwd);
			btnCleanPwd.setVisibility(View.INVISIBLE);
		}
		
		
		Log.d("XCC","isFirstLogin ="+GarmeVikSDKBean.isFirstLogin);
		// Auto-login needs the auto-login flag, a first-login state and a remembered account. The
		// dialog is dismissed first so it never shows. doLogin then reads the fields prefilled
		// above, which may hold the change values rather than the remembered ones. If the server
		// rejects the login, doLogin shows the dialog again.
		if (GarmeVikLocalUser.sAutoLogin && GarmeVikSDKBean.isFirstLogin && GarmeVikLocalUser.sLastLoginAccount != null) {
			dismiss();
			doLogin();
		}
	}

	//密码不能输入空格
	InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Returning null accepts the input unchanged; otherwise the spaces are stripped.
            // Example: pasting "ab c" inserts "abc", and a single typed space inserts nothing.
            return source.toString().contains(" ")? source.toString().replace(" ", "") : null;
        }
    };
	
	// 游客登录监听
		private View.OnClickListener guestListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doGuestLogin();
			}
		};
		private View.OnClickListener securityListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The timestamp is updated before the account check, so a rejected tap also starts
				// the one-second window.
				if ((System.currentTimeMillis() - securityLastClick) >= FAST_CLICK_DELAY_TIME) {
					securityLastClick = System.currentTimeMillis();
					String inputAccount = jd_editTextAccount.getText().toString();
					boolean isExist = GarmeVikLocalUser.searchLocalUserInfo(sInstance, inputAccount);
					// The security screen opens only for a non-empty account that
					// GarmeVikLocalUser reports as saved; otherwise a toast asks the user to log
					// in first.
					if (!TextUtils.isEmpty(inputAccount) && isExist) {
						GarmeVikShowUi.showSecurityUI(sInstance);
						dismiss();
					} else {
						Toast.makeText(sInstance, "该账号未登录过，请先登录!", Toast.LENGTH_SHORT).show();
					}

				}
			}
		};

		// 注册监听
	private View.OnClickListener registerListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Opens registration at most once per second and closes this dialog.
			if ((System.currentTimeMillis() - registerLastClick) >= FAST_CLICK_DELAY_TIME) {
				registerLastClick = System.currentTimeMillis();
				GarmeVikShowUi.showRegistUI(sInstance);
				dismiss();
			}
		}
	};

	/**
	 * Builds one AccountInfo per element of GarmeVikLocalUser.sLocalUsers. An element that lacks
	 * "account" or "pwd" throws JSONException and is skipped with a stack trace. A missing
	 * "last_login_time" becomes "".
	 */
	private List<AccountInfo> getData() {
		listAccount = new ArrayList<>();
		int len = GarmeVikLocalUser.sLocalUsers.length();
		for (int i = 0; i < len; i++) {
			try {
				JSONObject info = GarmeVikLocalUser.sLocalUsers.getJSONObject(i);
				String myAccount = (String) info.get("account");
				String myPwd = (String) info.get("pwd");
				String lastLoginTime = info.has("last_login_time") ? (String) info.get("last_login_time") : "";
				listAccount.add(new AccountInfo(myAccount,myPwd,lastLoginTime));

			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		return listAccount;

	}
    //重新设置弹框高度
	private void updatePopHeight(){
		// The height is always five account-field heights, whatever the number of entries.
		// Example: a 120 px field gives a 600 px popup.
		pop.setHeight(jd_editTextAccount.getHeight()*5);
	}
    //显示弹框
	protected void showAccountsChoose() {
		if (pop == null) {
			
			View view = LayoutInflater.from(sInstance).inflate(GarmeVikRESFinder.getId(sInstance, "layout", "garmevik_account_list"), null);
			ListView listView = view.findViewById(GarmeVikRESFinder.getId(sInstance, "id", "garmevik_show_acc"));
			
			adapter = new DropdownAdapter(sInstance);
			adapter.setData(getData());
			adapter.setCallback(new DropdownListCallback() {
				
				@Override
				public void chooseCallback(String address,String pwd) {
					pop.dismiss();

					jd_editTextAccount.setText(address);
					jd_editTextPwd.setText(pwd);
					btnCleanPwd.setVisibility(View.INVISIBLE);
					btnCleanAcc.setVisibility(View.INVISIBLE);
				}
				
				@Override
				public void deleteCallback(String address,int position) {
					Log.d("XCC", "position ="+position);
					listAccount.remove(position);
					
					adapter.setData(listAccount);
					adapter.notifyDataSetInvalidated();
					GarmeVikLocalUser.delLocalUser(GarmeVikPlatform.sActivity, address);
					updatePopHeight();
				}

			});
			
			listView.setDivider(new ColorDrawable(0xff888888));
			listView.setDividerHeight(1);
			listView.setAdapter(adapter);
			
			
			// The width comes from imageView3, so it must already be laid out; a tap on the list
			// button can only happen after layout. The height starts at 0 and is set just below,
			// before showing.
			pop = new PopupWindow(view, imageView3.getWidth(), 0);
			// Disabling clipping lets the popup extend past the screen edge instead of being
			// pushed back inside.
			pop.setClippingEnabled(false);

			updatePopHeight();
			pop.showAsDropDown(imageView3);

		} else {
			if (pop.isShowing()) {
				pop.dismiss();
			} else {
				pop.showAsDropDown(imageView3);
			}

		}

	}
	
	//游客登录弹出游客账号
	private void doGuestLogin() {
		Log.d("XCC","doGuestLogin");
		// The device id check comes before the throttle, so a missing id shows the permission
		// toast on every tap.
		if(GarmeVikSDKBean.uuid == null || GarmeVikSDKBean.uuid.isEmpty()){
			Log.d("XCC","isEmpty");
			GarmeVikPlatformHelper.showToast(sInstance,"无读取手机信息权限，无法一键登录，请打开此权限后重试。");
			return;
		}
		//限制快速点击
		if ((System.currentTimeMillis() - guestLastClick) >= FAST_CLICK_DELAY_TIME) {
			Log.d("XCC","游客登录登录中");
			guestLastClick = System.currentTimeMillis();
			GarmeVikHttpRequest.doPost(sInstance, "https://sdk-server.gameplatform.example/api/user/register_guest", GarmeVikHttpParams.guestRegister(),
					new GarmeVikRequestCallback() {
						@Override
						public void onSuccess(String info) {
							try {
								Log.d("XCC","游客登录");
								GarmeVikPlatformLogger.doLogger(info);
								JSONObject userInfo = new JSONObject(info);
								int code = userInfo.getInt("code");
								Log.d("XCC", "游客登录获取到的cod ="+code);
								GarmeVikPlatformLogger.doLogger("游客登录获取到的cod ="+code);
								// Code 0 means the guest account was issued; any other code shows
								// the server's "msg" as a toast.
								if (code == 0) {
									String strAccount, strPwd, loginTime, token, phone, idcardNum, idcardName, isIdcardVerify;
									loginTime = GarmeVikUtil.getStringDate();
									JSONObject visitorInfo = new JSONObject(userInfo.getString("data"));
									
									// The platform gets the user data before the fields are read.
									// A missing key later throws JSONException, which is caught at
									// the end of onSuccess and only printed. In that case nothing
									// is saved locally and no dialog appears.
									GarmeVikPlatform.getInstance().loginCallback(visitorInfo);
									strAccount = visitorInfo.getString("account");
									strPwd = visitorInfo.getString("password");
									token = visitorInfo.getString("token");
									phone = visitorInfo.getString("phone");
									// Empty ID-card number and name are stored as "0".
									if(TextUtils.isEmpty(visitorInfo.getString("idcard_num"))){
										idcardNum = "0";
									}else{
										idcardNum = visitorInfo.getString("idcard_num");
									}
									if(TextUtils.isEmpty(visitorInfo.getString("idcard_name"))){
										idcardName = "0";
									}else{
										idcardName = visitorInfo.getString("idcard_name");
									}
									isIdcardVerify = visitorInfo.getString("is_idcard"); //是否实名
									String show_idcard = visitorInfo.getString("show_idcard");
									GarmeVikSDKBean.isForceIdcard = visitorInfo.getInt("is_force_idcard");
									// This phone number is read from the platform's user info
									// after loginCallback has run, and it decides the routing
									// below.
									String phone01 =GarmeVikPlatform.getInstance().mUserInfo.getUserPhone();
									//保存信息
									GarmeVikLocalUser.writeLocalUser(GarmeVikPlatform.sActivity, strAccount, strPwd, loginTime, phone, idcardNum, idcardName, token);
									
									// The account dialog is built from the request callback, so it
									// is posted to the UI thread.
									sInstance.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											//游客登录处理
											GarmeVikDialogAcc guestDialog = new GarmeVikDialogAcc(sInstance, strAccount, strPwd, new GarmeVikDialogAcc.CloseCallback() {
												
												@Override
												public void close() {
													try{
														// A phone of at least 11 characters counts as bound,
														// so only the real-name check remains. Otherwise
														// binding comes first, then real-name verification,
														// then the game callback. Example: phone01 "" with
														// show_bindphone "1" opens the bind screen. Any
														// exception here is swallowed, so the account dialog
														// closes with no routing.
														if (phone01 != null && phone01.length() >= 11) {
														if(visitorInfo.getString("show_idcard").equals("1")){
															if("0".equals(isIdcardVerify)){
																GarmeVikShowUi.showRealVerifyUI(sInstance);
																dismiss();
															}else{
																GarmeVikPlatform.getInstance().doCpLoginCallback();
																dismiss();
															}
														}else{
															GarmeVikPlatform.getInstance().doCpLoginCallback();
															dismiss();
														}
													}else{
														if(visitorInfo.getString("show_bindphone").equals("1")) {
															doBindPhoneActivity();
														}else if(visitorInfo.getString("show_idcard").equals("1")){
															if("0".equals(isIdcardVerify)){
																GarmeVikShowUi.showRealVerifyUI(sInstance);
																dismiss();
															}else{
																dismiss();
																GarmeVikPlatform.getInstance().doCpLoginCallback();
															}
														}else{
															dismiss();
															GarmeVikPlatform.getInstance().doCpLoginCallback();
														}
													}
													}catch (Exception e){

													}
												}
											});
											guestDialog.showDialog();
										}
									});
								} else {
									String msg = userInfo.getString("msg");
									// 失败
									GarmeVikPlatformHelper.showToast(sInstance, msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onError(String errorMsg) {
							GarmeVikPlatformLogger.doLogger(errorMsg);
							GarmeVikPlatformHelper.showToast(sInstance, errorMsg);
						}
					});
		}
	}
	
	
	private void doPhoneLogin() {
		// Asks QuickPassClient for a one-tap login token. A result code of 0 goes on to the server
		// exchange; any other code falls back to guest login.
		QuickPassClient.getInstance().getLoginToken(sInstance, new QuickPassListener() {
			@Override
			public void onResult(JSONObject jsonObject) {
				try {
					int code = jsonObject.getInt("code");
					String msg = jsonObject.getString("msg");
					Log.d("XCC", "code = "+code);
					Log.d("XCC", "msg = "+msg);
					if (code == 0) {
				        String data = jsonObject.getString("data");
				        // optString yields "" when a key is missing, so the request still goes out
				        // with empty values.
				        String loginToken = new JSONObject(data).optString("login_token");
				        String authCode = new JSONObject(data).optString("auth_code");
				        String operatorType = QuickPassClient.getInstance().getOperatorType();
				        Log.d("XCC", "OperatorType = "+operatorType);
				        
						// Sends the token, auth code and carrier type to the phone-login endpoint.
						// A success response is handled the same way as guest login: store the
						// user, show the issued account, then route on close.
						GarmeVikHttpRequest.doPost(sInstance, GarmeVikPlatformConst.URL_PHONE_LOGIN, GarmeVikHttpParams.getPhoneNumber(loginToken,authCode,operatorType),
								new GarmeVikRequestCallback() {
									@Override
									public void onSuccess(String info) throws JSONException {
										try {
											GarmeVikPlatformLogger.doLogger(info);
											JSONObject userInfo = new JSONObject(info);
											int code = userInfo.getInt("code");
											GarmeVikPlatformLogger.doLogger("手机号登录请求code ="+code);
											if (code == 0) {
												String loginTime = GarmeVikUtil.getStringDate();
												JSONObject userData = new JSONObject(userInfo.getString("data"));
												
												GarmeVikPlatform.getInstance().loginCallback(userData);
												String strAccount = userData.getString("account");
												String strPwd = userData.getString("password");
												String token = userData.getString("token");
												String phone = userData.getString("phone");
												String idcardNum, idcardName;
												if(TextUtils.isEmpty(userData.getString("idcard_num"))){
													idcardNum = "0";
												}else{
													idcardNum = userData.getString("idcard_num");
												}
												if(TextUtils.isEmpty(userData.getString("idcard_name"))){
													idcardName = "0";
												}else{
													idcardName = userData.getString("idcard_name");
												}
												String isIdcardVerify = userData.getString("is_idcard"); //是否实名
												String show_idcard = userData.getString("show_idcard");
												//设置外部渠道是否强制实名
												GarmeVikSDKBean.isForceIdcard = userData.getInt("is_force_idcard");
												//获取之前手机号
												String phone01 = GarmeVikPlatform.getInstance().mUserInfo.getUserPhone();
												//保存信息
												GarmeVikLocalUser.writeLocalUser(GarmeVikPlatform.sActivity, strAccount, strPwd, loginTime, phone, idcardNum, idcardName, token);
												sInstance.runOnUiThread(new Runnable() {
													
													@Override
													public void run() {
														GarmeVikDialogAcc guestDialog = new GarmeVikDialogAcc(sInstance, strAccount,  strPwd, new GarmeVikDialogAcc.CloseCallback() {
															
															
															@Override
															public void close() {
																try{
																	// Same routing as the guest path. Only the order of
																	// dismiss and the real-name screen differs in the
																	// bound-phone branch.
																	if (phone01 != null && phone01.length() >= 11) {
																	if(userData.getString("show_idcard").equals("1")){
																		if("0".equals(isIdcardVerify)){
																			dismiss();
																			GarmeVikShowUi.showRealVerifyUI(sInstance);
																		}else{
																			GarmeVikPlatform.getInstance().doCpLoginCallback();
																			dismiss();
																		}
																	}else{
																		GarmeVikPlatform.getInstance().doCpLoginCallback();
																		dismiss();
																	}
																}else{
																	if(userData.getString("show_bindphone").equals("1")) {
																			doBindPhoneActivity();
																	}else if(userData.getString("show_idcard").equals("1")){
																		if("0".equals(isIdcardVerify)){
																			GarmeVikShowUi.showRealVerifyUI(sInstance);
																			dismiss();
																		}else{
																			dismiss();
																			GarmeVikPlatform.getInstance().doCpLoginCallback();
																		}
																	}else{
																		dismiss();
																		GarmeVikPlatform.getInstance().doCpLoginCallback();
																	}
																}
																}catch (Exception e){

																}

															}
														});
														guestDialog.showDialog();
												
													}
												});
												
											} else {
												String msg = userInfo.getString("msg");
												// 失败
												GarmeVikPlatformHelper.showToast(sInstance, msg);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									
									@Override
									public void onError(String errorMsg) {
										GarmeVikPlatformHelper.showToast(sInstance, errorMsg);
										
									}
								});
						
			        } else {
			        	//进行切换游客模式登录
			        	doGuestLogin();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}

	/**
	 * The account and password views are looked up again by id; they are the same views held in
	 * the fields. Both texts must be non-empty. Spaces never reach the password because of the
	 * input filter.
	 */
	private void doLogin() {
		EditText accEditview = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_editTextAccount"));
		String strAccount = accEditview.getText().toString();
		EditText pwdEditview = findViewById(GarmeVikRESFinder.getId(sInstance, "id", "jd_editTextPwd"));
		String strPwd = pwdEditview.getText().toString();
		if (!strAccount.isEmpty() && !strPwd.isEmpty()) {
			GarmeVikHttpRequest.doPost(sInstance, GarmeVikPlatformConst.URL_LOGIN,
					GarmeVikHttpParams.userLogin(strAccount, strPwd),
					new GarmeVikRequestCallback() {
						@Override
						public void onSuccess(String info) throws JSONException {
							GarmeVikPlatformLogger.doLogger(info);
							JSONObject userInfo = new JSONObject(info);
							int code = userInfo.getInt("code");
							if (code == 0) {
								String loginTime = GarmeVikUtil.getStringDate();
								JSONObject userData = new JSONObject(userInfo.getString("data"));

								String token = userData.getString("token");
								String phone = userData.getString("phone");
								String idcardNum,idcardName,isIdcardVerify;
								if(TextUtils.isEmpty(userData.getString("idcard_num"))){
									idcardNum = "0";
								}else{
									idcardNum = userData.getString("idcard_num");
								}
								if(TextUtils.isEmpty(userData.getString("idcard_name"))){
									idcardName = "0";
								}else{
									idcardName = userData.getString("idcard_name");
								}
								//保存信息
								GarmeVikLocalUser.writeLocalUser(GarmeVikPlatform.sActivity, strAccount, strPwd, loginTime, phone, idcardNum, idcardName, token);
								GarmeVikPlatform.getInstance().loginCallback(userData);
								isIdcardVerify = userData.getString("is_idcard"); //是否实名
								//设置外部渠道是否强制实名
								GarmeVikSDKBean.isForceIdcard = userData.getInt("is_force_idcard");
								// This uses the phone from this response. Null or shorter than 11
								// characters goes to the unbound branch; for example, "" checks
								// show_bindphone first.
								if (null != phone && phone.length() >= 11) {
									if(userData.getString("show_idcard").equals("1")){
										if("0".equals(isIdcardVerify)){
											GarmeVikShowUi.showRealVerifyUI(sInstance);
											dismiss();//关闭当前页面
										}else{
											GarmeVikPlatform.getInstance().doCpLoginCallback();
											dismiss();
										}
									}else{
										GarmeVikPlatform.getInstance().doCpLoginCallback();
										dismiss();
									}
								}else{
									if(userData.getString("show_bindphone").equals("1")) {
										doBindPhoneActivity();
									}else if(userData.getString("show_idcard").equals("1")){
										if("0".equals(isIdcardVerify)){
											dismiss();//关闭当前页面
											GarmeVikShowUi.showRealVerifyUI(sInstance);

										}else{
											dismiss();
											GarmeVikPlatform.getInstance().doCpLoginCallback();
										}
									}else{
										dismiss();
										GarmeVikPlatform.getInstance().doCpLoginCallback();
									}
								}
							} else {
								// A rejected login shows the dialog again on the UI thread. After
								// an auto-login this is the first time it becomes visible.
								GarmeVikPlatform.sActivity.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										show();
									}
								});
								String msg = userInfo.getString("msg");
								// 失败
								GarmeVikPlatformHelper.showToast(sInstance, msg);
							}
						}

						@Override
						public void onError(String errorMsg) {
							GarmeVikPlatformLogger.doLogger(errorMsg);
							GarmeVikPlatformHelper.showToast(sInstance, errorMsg);
						}
					});
		} else {
			GarmeVikPlatformHelper.showToast(sInstance, "账号或者密码不能为空!");
		}

	}
    //扩大点击区域
	private void addDefaultScreenArea(final View view) {
		View parent = (View) view.getParent();
		parent.post(new Runnable() {

			@Override
			public void run() {
				Rect bounds = new Rect();
				view.setEnabled(true);
				view.getHitRect(bounds);

				bounds.top -= 50;
				bounds.bottom += 50;
				bounds.left -= 50;
				bounds.right += 50;

				TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
				// A view's parent need not be a View, so the delegate is set only when it is one.
				// A parent holds a single TouchDelegate, so a second call for a sibling would
				// replace this one.
				if (View.class.isInstance(view.getParent())) {
					((View) view.getParent()).setTouchDelegate(touchDelegate);
				}
			}
		});
	}
	/**
	 * 跳转绑定手机页面
	 */
	private void doBindPhoneActivity() {
		// Opens the bind-phone screen and closes this dialog; the routing above takes no further
		// step after it.
		GarmeVikShowUi.showBindPhoneUI(sInstance);
		dismiss();
	}

}
