/*
 * Holds the process-wide SDK singleton and the shared login, line and payment flow that channel
 * subclasses extend. createInstance or init reads config.properties through NKConfig, builds the
 * implementation class named there by reflection and stores it in mInstance; until that succeeds,
 * getInstance hands out an NKFakeSDK placeholder. init then wires the activities, device data,
 * data center and remote platform API into that instance and calls its sdkInit. Login state is
 * split between fields (isLogged, lineID) and NKDataCenter keys such as uuid and token. pay checks
 * that state, creates an order on a worker thread and then hands off to the subclass's sdkPay.
 */
package com.miririx;

import android.app.Activity;
import android.content.Intent;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.miririx.nano.PayProto;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class NKBaseSDK {
	/**
	 * Activity used for dialogs such as the pay alert; init sets it to the game activity,
	 * setCurrentActivity changes it and restoreGameActivity resets it.
	 */
	public Activity mCurActivity;
	private ExecutorService mSingleThreadPool;

	/**
	 * Set from init's argument; subclasses report init, login, pay and quit results through it.
	 */
	public NKListener listener;
    protected Activity mGameActivity;

	/**
	 * Null until getInstance or a successful config load; the NKFakeSDK that getInstance installs
	 * counts as not loaded in isSDKInit, so a later init still loads the real class.
	 */
	private static NKBaseSDK mInstance = null;

	private String gameID;
	protected String gameName;
	boolean isLandscape;
	protected String lineID = "";
	protected String lineName;

	public boolean isLogged = false;
	public NKPayInfo payInfo;

	/**
	 * Activity last passed to createInstance.
	 */
	static Activity mInstanceActivity;


	String tencentLoginType="unknown";

	// 标记login是否已被调用，logout时清除
	boolean loginCalled = false;


	/**
	 * Set by login and, unlike loginCalled, never cleared by logout.
	 */
	boolean loginEverCalled= false;


	/**
	 * Guards init so the setup block and sdkInit run only on the first init call made on this
	 * object.
	 */
	protected boolean isSDKInited=false;

	/**
	 * Loads the configured implementation only when no instance exists; if getInstance already
	 * installed NKFakeSDK, this only records the activity.
	 */
	public static void createInstance(Activity activity){
		mInstanceActivity=activity;
		if (null==mInstance) {
			initSDKFromConfig(activity);
		}
	}

	/**
	 * Never returns null, because it falls back to NKFakeSDK.
	 */
	public static NKBaseSDK getInstance() {
		if (mInstance == null) {
			mInstance = new NKFakeSDK();
		}
		return mInstance;
	}

	private static void initSDKFromConfig(Activity activity)
	{
		NKConfig.getInstance().init(activity,"config.properties");        //进行初始化分渠道的渠道编号和渠道号

		NKLog.MiriRix.d("init start");
		NKBaseSDK tempInstance = null;

		String className = NKConfig.getInstance().getImplSDKClassName();

		// The class must declare a no-argument constructor, which may be private because
		// setAccessible is called, and must extend NKBaseSDK; otherwise tempInstance stays null.
		try {
			Constructor<?> ct=Class.forName(className).getDeclaredConstructor();
			ct.setAccessible(true);
			Object object=ct.newInstance();
			if (object instanceof NKBaseSDK) {
				tempInstance=(NKBaseSDK)object;
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {

			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		// A failed load leaves the current mInstance, possibly NKFakeSDK, in place, and the error
		// is logged only when nothing was installed at all.
		if (null!=tempInstance) {
			mInstance=tempInstance;
		}
		if (null==mInstance) {
			NKLog.MiriRix.e("init end,class not found,name:%s",className);
		}
	}

	/**
	 * Makes the role's server the current line and stores the role fields in NKDataCenter;
	 * subclasses call this before reporting to their channel.
	 */
	public void createRole(String roleID, String roleName, String roleLevel, String serverID, String serverName, String guildName, long createTime) {
		NKLog.MiriRix.d("createRole: " + mInstance.getClass().getSimpleName());
		this.lineID = serverID;
		this.lineName = serverName;

		NKDataCenter.getInstance().putData("roleID", roleID);
		NKDataCenter.getInstance().putData("roleName", roleName);
		NKDataCenter.getInstance().putData("roleLevel", roleLevel);
		NKDataCenter.getInstance().putData("guildName", guildName);
		NKDataCenter.getInstance().putData("roleCreateTime", createTime);
	}

	public void enterGame() {
		NKLog.MiriRix.d("enter game: " + mInstance.getClass().getSimpleName());
	}

	public String getGameID() {
		return gameID;
	}

	public String getLineID() {
		return lineID;
	}

	public abstract int getPlatformID();


	public abstract String getVersion();


	public abstract boolean hasQuitPanel() ;

	// 添加有无用户中心接口
	public abstract  boolean hasUserCenter() ;

	/**
	 * Final, so every channel follows the same order: load the implementation if needed, set the
	 * activities, start the device, data-center and remote API helpers, copy the game settings,
	 * and only then call sdkInit, which can rely on mGameActivity and listener being set. Fields
	 * are written on mInstance, which after loading may be a different object from the one init
	 * was called on.
	 */
	public final void init(Activity activity, String gameID, String gameName,
						   boolean isLandscape, NKListener listener) {
		if (!isSDKInit()) {
			initSDKFromConfig(activity);
		}

		if (!isSDKInited) {
			NKLog.MiriRix.d("init end,class:%s",mInstance.getClass().getSimpleName());
			mInstance.mCurActivity=activity;
			mInstance.mGameActivity=activity;
			NKDeviceUtil.getInstance().init(mInstance.mGameActivity);
			NKDataCenter.getInstance().init(mInstance.mGameActivity);
			NKPlatformRemoteAPI.getInstance().init();

			mInstance.gameID = gameID;
			mInstance.gameName = gameName;
			mInstance.isLandscape = isLandscape;
			mInstance.listener = listener;

			mInstance.sdkInit();
		}
		// Set even when the block was skipped, so later init calls on this object skip the setup.
		isSDKInited=true;
	}

	/**
	 * False while nothing or only the NKFakeSDK placeholder is installed.
	 */
	public boolean isSDKInit() {
		if (null==mInstance || mInstance instanceof NKFakeSDK) {
            return false;
        }
        return true;
	}


	/**
	 * 判断是否已经登录
	 *
	 * @return true 表示已经登录，false - 没有登录或者已经注销
	 */
	public boolean isUserLogged() {
		// All three must hold: a uuid stored after the server-side login, a non-empty line from
		// login, selectLine or a role call, and isLogged; logout clears isLogged, so this returns
		// false afterwards.
		if (NKDataCenter.getInstance().getStringData("uuid").isEmpty()||lineID.isEmpty()||!isLogged) {
			return false;
		}
		return true;
	}

	/**
	 * 向角色相关接口转到平台的login接口
	 *
	 * @param lineID    登陆线路ID
	 * @param lineName 登陆线路名称
	 */
	public void login(String lineID, String lineName) {
		// Only records the line and sets the flags; subclasses start the real channel login after
		// calling super.
		loginEverCalled = true;
		NKLog.MiriRix.d("login: " + mInstance.getClass().getSimpleName());
        this.lineID = lineID;
        this.lineName = lineName;
        loginCalled = true;
    }

    /**
     * 向角色相关接口转到平台的logout接口，清除本地登录信息
     */
    public void logout() {
        NKLog.MiriRix.d("logout: " + mInstance.getClass().getSimpleName());
        // Deletes the stored credential keys as well as clearing the flags below, so pay treats
        // the user as logged out.
        NKDataCenter.getInstance().delData("uuid");
        NKDataCenter.getInstance().delData("autoCode");
        NKDataCenter.getInstance().delData("token");
		NKDataCenter.getInstance().delData("phone");
		NKDataCenter.getInstance().delData("account");
		NKDataCenter.getInstance().delData("loginType");
        isLogged = false;
        loginCalled = false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        NKLog.MiriRix.d("onActivityResult: " + mInstance.getClass().getSimpleName());
    }

	public void onCreate() {
		NKLog.MiriRix.d("onCreate: " + mInstance.getClass().getSimpleName());
	}

	public void onDestroy() {
		NKLog.MiriRix.d("onDestroy: " + mInstance.getClass().getSimpleName());
	}

	public void onNewIntent(Intent intent) {
		NKLog.MiriRix.d("onNewIntent: " + mInstance.getClass().getSimpleName());
	}

	public void onPause() {
		NKLog.MiriRix.d("onPause: " + mInstance.getClass().getSimpleName());
	}

	public void onRestart() {
		NKLog.MiriRix.d("onRestart: " + mInstance.getClass().getSimpleName());
	}

	public void onResume() {
		NKLog.MiriRix.d("onResume: " + mInstance.getClass().getSimpleName());
	}

	public void onStart() {
		NKLog.MiriRix.d("onStart: " + mInstance.getClass().getSimpleName());
	}

	public void onStop() {
		NKLog.MiriRix.d("onStop: " + mInstance.getClass().getSimpleName());
	}

	public void pay(NKPayInfo payInfo) {
		NKLog.MiriRix.d("pay: " + mInstance.getClass().getSimpleName());
		// 支付逻辑 先下单、后执行sdkPay()
		if (!isUserLogged()) {
			// Without a login, shows an alert on the current activity and returns before payInfo
			// is touched.
			NKUtil.showAlertDialog(mCurActivity,"错误", "必须登录才能支付");
			return;
		}
		// 生成订单

		this.payInfo = payInfo;

		// uuid and account were stored at login and identify the buyer in the order request.
		String uuid = NKDataCenter.getInstance().getStringData("uuid");
		String userName = NKDataCenter.getInstance().getStringData("account");
		NKLog.MiriRix.d("pay:" + uuid + "userName"+userName);

		String platCode;
		// Platform ID 1 maps to the IAPPPAY code; any other ID sends Other.
		if(getPlatformID() == 1)
		{
			platCode = "IAPPPAY";
		} else {
			platCode = "Other";
		}
		// Each call builds a new factory, so the single worker is named nksdk-pool-0.
		ThreadFactory namedThreadFactory = new ThreadFactoryBuilder().setNameFormat("nksdk-pool-%d").build();

		// Order creation runs on its own single worker thread, so this call returns to the caller
		// straight away. The pool takes no more work, so its thread ends once the order is made.
		ThreadPoolExecutor payExecutor = new ThreadPoolExecutor(1, 1,
				0L, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>(), namedThreadFactory);
		payExecutor.execute(new Runnable() {
			public void run() {
				// The reply callback fills the same payInfo object that the field now holds with
				// the server's order ID, prepay ID, timestamp and sign before sdkPay reads them; a
				// null reply ends the payment without calling sdkPay or the listener.
				NKPayRemoteAPI.createOrder(mGameActivity, uuid, userName, platCode,payInfo, new NKPayRemoteAPI.CreateOrderCallback() {
					@Override
					public void createOrderReply(PayProto.OrderReply orderReply)
					{
						if (orderReply != null) {
							payInfo.setOrderID(orderReply.orderID);
							NKLog.MiriRix.e("orderReply.orderID:" + orderReply.orderID);
							payInfo.setPrepayid(orderReply.preOrderID);
							payInfo.setTime(orderReply.timestamp);
							payInfo.setSign(orderReply.sign);
							sdkPay();
						}
					}
				});
			}
		});
		payExecutor.shutdown();

	}

	/**
	 * Called only after an order reply has filled payInfo; implementations read payInfo to start
	 * the channel payment.
	 */
	public abstract void sdkPay();

	public void quit() {
		NKLog.MiriRix.d("quit: " + mInstance.getClass().getSimpleName());
	}

	/**
	 * 恢复游戏的activity
	 */
	public void restoreGameActivity() {
        // Undoes setCurrentActivity so dialogs go back to the game activity.
        mCurActivity = mGameActivity;
	}

	/**
	 * Same bookkeeping as createRole: the server becomes the current line and the role fields in
	 * NKDataCenter are overwritten.
	 */
	public void roleLevelup(String roleID, String roleName, String roleLevel,
							String serverID, String serverName, String guildName, long createTime) {
		NKLog.MiriRix.d("roleLevelup: " + mInstance.getClass().getSimpleName());
		this.lineID = serverID;
		this.lineName = serverName;

		NKDataCenter.getInstance().putData("roleID", roleID);
		NKDataCenter.getInstance().putData("roleName", roleName);
		NKDataCenter.getInstance().putData("roleLevel", roleLevel);
		NKDataCenter.getInstance().putData("guildName", guildName);
		NKDataCenter.getInstance().putData("roleCreateTime", createTime);
	}

	/**
	 * Final entry point that always passes isReconnection as false to the overridable
	 * eight-argument form.
	 */
	public final void roleLoggedIn(String roleID, String roleName, String roleLevel,
								   String serverID, String serverName, String guildName, long createTime) {
        NKLog.MiriRix.d("roleLoggedIn: " + mInstance.getClass().getSimpleName());
		roleLoggedIn(roleID, roleName, roleLevel, serverID, serverName, guildName, createTime, false);
	}

	/**
	 * isReconnection is not read here; subclasses receive it through this overload.
	 */
	public void roleLoggedIn(String roleID, String roleName, String roleLevel,
							 String serverID, String serverName, String guildName, long createTime, boolean isReconnection) {
		this.lineID = serverID;
		this.lineName = serverName;

		NKDataCenter.getInstance().putData("roleID", roleID);
		NKDataCenter.getInstance().putData("roleName", roleName);
		NKDataCenter.getInstance().putData("roleLevel", roleLevel);
		NKDataCenter.getInstance().putData("guildName", guildName);
		NKDataCenter.getInstance().putData("roleCreateTime", createTime);
	}
	public abstract void sdkInit();

	/**
	 * Changes the line that isUserLogged checks without touching the login flags or credentials.
	 */
	public void selectLine(String lineID, String lineName) {
		NKLog.MiriRix.d("select line: " + mInstance.getClass().getSimpleName());
		this.lineID = lineID;
		this.lineName = lineName;
	}

	public void setCurrentActivity(Activity activity) {
		this.mCurActivity = activity;

	}

	public void setTencentLoginType(String type){
		this.tencentLoginType=type;
	}

	/**
	 * 额外信息提交 由游戏传过来
	 */
	public void submitCustomInfo(String key, String value) {
        NKLog.MiriRix.d("submitCustomInfo -- " + key + ":" + value);
    }

	/**
	 * Order matters: logout clears the credentials and loginCalled first, then login sets the new
	 * line and, in subclasses, starts a fresh channel login.
	 */
	public void switchAccount(String serverID, String serverName) {
		logout();
		login(serverID, serverName);
	}

	public void userCenter() {
		NKLog.MiriRix.d("User Center");
	}
}
