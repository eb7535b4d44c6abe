/*
 * Adapts the BzSDK channel interface to the MuMu Api: a singleton registers a HubAction listener,
 * runs login, logout, exit, role events and payments on the main thread, and reports back through
 * BzSDK.onResult codes and the login and logout callbacks. An SDKState value tracks progress.
 * login re-runs initialisation when the state is below StateInited, and pay refuses unless the
 * state is StateLogined. The activity given to initSDK is kept for every Api call, so
 * initSDK(Activity, SDKParams) must run before login, pay or exit.
 */
package com.u8.sdk;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.bzsuper.sdk.ActivityCallbackAdapter;
import com.bzsuper.sdk.BzSDK;
import com.bzsuper.sdk.PayParams;
import com.bzsuper.sdk.SDKParams;
import com.bzsuper.sdk.SDKTools;
import com.bzsuper.sdk.UserExtraData;
import com.google.gson.Gson;
import com.netease.yofun.external.Api;
import com.netease.yofun.external.GameEventInfo;
import com.netease.yofun.external.GameEventType;
import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

import org.json.JSONObject;

public class MuMuSDK {

	/**
	 * Created lazily on the first getInstance call, without locking.
	 */
	private static MuMuSDK instance;
	private Activity context;
	private SDKState state = SDKState.StateDefault;
	private HubAction mAction;

	/**
	 * Declaration order matters because login and isLogined compare ordinals.
	 */
	enum SDKState{
		StateDefault,StateIniting,StateInited,StateLogin,StateLogined;
	}

	private MuMuSDK(){}
	public static MuMuSDK getInstance(){
		if(instance == null){
			instance = new MuMuSDK();
		}return instance;
	}
	public void initSDK(Activity activity, SDKParams params){
		context = activity;
		parseSDKParams(params);
		initSDK();
	}
	/**
	 * Sets StateIniting and posts the Api registration to the main thread, then at once reports
	 * init success (code 1) and sets StateInited, without waiting for the posted registration to
	 * run.
	 */
	public void initSDK(){
		state = SDKState.StateIniting;
		BzSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Receives every Api result. It is kept in mAction so the activity's onDestroy can
				// unregister it.
				mAction = new HubAction() {
					@Override
					public void onInit(int resultCode, String msg) {

					}
					@Override
					public void onLogin(int resultCode, String msg, UserInfo userInfo) {
						Log.e("mumusdk__","onLogin "+ resultCode+"   "+msg);
						// Code 0 is success: uid and token go to BzSDK as a JSON string with keys
						// user_id and token. Any other code reports BzSDK code 5 and returns to
						// StateInited.
						if (resultCode == 0) {
							//点击登录成功
							state = SDKState.StateLogined;
							JSONObject logininfo = new JSONObject();
							try {
								logininfo.put("user_id",userInfo.getUid());
								logininfo.put("token",userInfo.getToken());
							} catch (Exception e) {
								e.printStackTrace();
							}

							BzSDK.getInstance().onLoginResult(logininfo.toString());
						}else{
							//点击登录失败
							state = SDKState.StateInited;
							Log.e("mumusdk__","onLogin fail "+ resultCode+"   "+msg);
							BzSDK.getInstance().onResult(5, "login failed.resultCode:"+resultCode);
						}
					}
					@Override
					public void onLogout() {
						Log.e("mumusdk__"," onLogout");
						// A logout coming from the Api is reported to BzSDK both as a logout and
						// as an account switch.
						state = SDKState.StateInited;
						BzSDK.getInstance().onLogout();
						BzSDK.getInstance().onSwitchAccount();
					}

					@Override
					public void onPay(int resultCode, String msg, PayInfo payinfo) {
						Gson gson = new Gson();
						Log.e("mumusdk","pay restlu code ="+resultCode+"  msg = "+msg+ " payinfo ="+gson.toJson(payinfo)+" ");
						// Payment results map to BzSDK codes 10 for success and 11 for failure.
						if (resultCode == 0) {
							BzSDK.getInstance().onResult(10, "支付成功");
						}else {
							BzSDK.getInstance().onResult(11, "支付失败");
						}
					}


					@Override
					public void onQuit(boolean hasSystemUI) {
						// The process exits only when the Api reports it showed its own quit UI;
						// otherwise nothing happens.
						if(hasSystemUI){
							System.exit(0);
						}
					}


					@Override
					public void onIsShowingSdkUi(boolean showing) {
						
					}

					@Override
					public void onSplash() {

					}


				};
				Api.getInstance().register(mAction);
				Api.getInstance().setDebugMode(true);
			}
		});

		// Unregisters the listener when the game activity is destroyed.
		BzSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
			@Override
			public void  onDestroy() {
				super.onDestroy();
				if(mAction!=null){
					Api.getInstance().unregister(mAction);
				}
			}
		});

		
		BzSDK.getInstance().onResult(1, "init success");
		state = SDKState.StateInited;
	}
	private void parseSDKParams(SDKParams params){

	}
	public void login(){
		Log.e("mumusdk__","longin1");
		// Default or initing state triggers a fresh init; initSDK sets StateInited before
		// returning, so the login below always proceeds past this point.
		if(state.ordinal() < SDKState.StateInited.ordinal()){
			initSDK();
		}
		// With no network, reports code 0 and returns without calling the Api.
		if (!SDKTools.isNetworkAvailable(BzSDK.getInstance().getContext())) {
			BzSDK.getInstance().onResult(0, "The network now is unavailable");
			return;
		}
		BzSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				Log.e("mumusdk__","longin2");
				Api.getInstance().login(context);

			}
		});
	}
	/**
	 * Same steps as logout: Api logout, back to StateInited, then BzSDK logout and account-switch
	 * callbacks.
	 */
	public void switchLogin(){
		BzSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				Api.getInstance().logout(context);
				state = SDKState.StateInited;
				BzSDK.getInstance().onLogout();
				BzSDK.getInstance().onSwitchAccount();
			}
		});
	}
	public void logout(){
		BzSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				Api.getInstance().logout(context);
				state = SDKState.StateInited;
				BzSDK.getInstance().onLogout();
				BzSDK.getInstance().onSwitchAccount();
			}
		});
	}
	public void showUserCenter(){
	}
	public void exit(){
		BzSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				Api.getInstance().quit(context);
			}
		});

	}
	/**
	 * Type 1, or a missing role id, level or name, is only logged. Types 2, 3 and 4 map to
	 * role-create, login and level-up events, and any other type returns inside the posted
	 * runnable without uploading.
	 */
	public void submitGameData(final UserExtraData data){
		Gson gson = new Gson();
		Log.e("mumusdk__","submitGameData "+gson.toJson(data));
		try {
			if(data.getDataType() == 1 ||data.getRoleID()==null ||data.getRoleLevel()==null ||data.getRoleName() ==null){
				Log.e("mumusdk__","submitGameData2");
			}else {
				Log.e("mumusdk__","submitGameData3");


				BzSDK.getInstance().runOnMainThread(new Runnable() {
					public void run() {

						GameEventInfo gameEventInfo = null;
						GameEventType gameEventType = null;
						boolean flag = false;
						switch (data.getDataType()) {
							case 2:
								flag = true;
								gameEventType =  GameEventType.ROLE_CREATE_SUCCESS;
								break;
							case 3:
								flag = true;
								gameEventType =  GameEventType.LOGIN_SUCCESS;
								break;
							case 4:
								flag = true;
								gameEventType =  GameEventType.ROLE_UPGRADE;
								break;
						}
						if (!flag) {return;}
						long roleLevel =0;
						try {
							// A non-numeric level leaves roleLevel at 0 instead of stopping the
							// upload.
							roleLevel = Long.parseLong(data.getRoleLevel());
						} catch (Exception e) {
						}
						// The VIP level is always sent as 8, and the server id is turned into a
						// string by concatenation.
						gameEventInfo = new GameEventInfo.GameEventInfoBuilder().eventType(gameEventType)

								.roleId(data.getRoleID()).roleName(data.getRoleName()).roleLevel(roleLevel)
								.serverId(data.getServerID() + "").serverName(data.getServerName())
								.gameMoney(data.getMoneyNum()).gameVipLevel(8L).build();

						Api.getInstance().uploadGameEventInfo(context, gameEventInfo);
					}
				});
			}
		} catch (Exception e) {
		}
	}
	public void pay(final PayParams data){
		Gson gson = new Gson();
		Log.e("mumusdk","pay "+gson.toJson(data));
		if(!isLogined()){
			// Code 2 means the user is not logged in.
			BzSDK.getInstance().onResult(2, "The sdk is not logined.");
			return;
		}
		if (!SDKTools.isNetworkAvailable(BzSDK.getInstance().getContext())) {
			BzSDK.getInstance().onResult(0, "The network now is unavailable");
			return;
		}

		// Order IDs shorter than 23 characters only get a toast on the main thread, and no payment
		// starts.
		if("".equals(data.getOrderID()) || data.getOrderID().length()<23) {
			BzSDK.getInstance().runOnMainThread(new Runnable() {
				public void run() {
					Toast.makeText(context,"订单号异常,请稍候重试",Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}
		BzSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
                PayInfo payInfo = new PayInfo();
                payInfo.setGameOrderId(data.getOrderID());
                payInfo.setGoodsId(data.getProductId());
                payInfo.setGoodsName(data.getProductName());
                payInfo.setGoodsCount(data.getBuyNum());
                payInfo.setGoodsPrice(data.getPrice());
                // Order and actual price are the price times 100, e.g. 6 becomes 600, while the
                // goods price is passed unchanged.
                payInfo.setOrderPrice(data.getPrice()*100);
                payInfo.setActualPrice(data.getPrice()*100);
                payInfo.setCurrency("CNY");
                try {
					Log.d("BZSDK","Extension: "+data.getExtension());
					// The notify URL comes from the CP_CALLBACK key of the extension JSON, or is
					// empty when that key is null. If the JSON cannot be parsed, the notify URL
					// stays unset, but the payment still goes ahead with the raw extension as
					// reserved data.
					JSONObject bzextand = new JSONObject(data.getExtension());
					String callback = bzextand.isNull("CP_CALLBACK") ? "" : bzextand.getString("CP_CALLBACK");
					payInfo.setNotifyUrl(callback);
				}catch (Exception e){
					e.printStackTrace();
				}
                try{
                    payInfo.setReserved(data.getExtension());
                }catch (Exception e){

                }
                Api.getInstance().pay(context,payInfo);
			}
		});
	}
	/**
	 * True only in StateLogined; a failed login or any logout moves the state back to StateInited.
	 */
	public boolean isLogined(){
		return state.ordinal() >= SDKState.StateLogined.ordinal();
	}
}
