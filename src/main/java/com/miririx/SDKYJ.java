/*
 * Channel implementation that forwards the base SDK's lifecycle, login, role and payment calls to
 * SFOnlineHelper. sdkInit starts the helper and, on success, registers a login listener that
 * trades the channel user ID and token for a platform uuid and token through NKPlatformRemoteAPI,
 * stores them and reports through listener. Role events are sent as JSON with fixed zone, balance
 * and VIP values and a role ID made numeric by YJUtil.letterToNum. Payment starts in the base pay,
 * which creates the order and then calls sdkPay here to open the channel payment with the order ID
 * attached.
 */
package com.miririx;

import com.miririx.nano.PlatformProto;
import com.snowfish.cn.ganga.helper.SFOnlineExitListener;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineInitListener;
import com.snowfish.cn.ganga.helper.SFOnlineLoginListener;
import com.snowfish.cn.ganga.helper.SFOnlinePayResultListener;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKYJ extends NKBaseSDK {

    /**
     * False until the first onPause and reset at the end of sdkInit, which itself makes the first
     * helper onResume call; onResume forwards to the helper only while this is true.
     */
    private boolean isOnPause = false;
    private boolean isInit = false ;

    /**
     * Reports the new role under the createrole event, always sending level 1 and zone 1 whatever
     * roleLevel holds.
     */
    @Override
    public void createRole(String roleID, String roleName, String roleLevel, String serverID, String serverName, String guildName, long createTime) {
        super.createRole(roleID, roleName, roleLevel, serverID, serverName, guildName, createTime);

        // The role ID goes through letterToNum, so a1 becomes 11.
        JSONObject data = new JSONObject();
        try {
            data.put("roleId", YJUtil.letterToNum(roleID));//该用户的角色id，由字母转id，因为通讯model才能实现严格数字
            data.put("roleName", roleName);
            data.put("roleLevel", "1");
            data.put("zoneId", "1");
            data.put("zoneName", serverName);
            data.put("balance", "0");
            data.put("vip", "1");
            // A null or empty guild name is replaced by the fixed no-guild label.
            data.put("partyName", guildName == null || "".equals(guildName) ? "无帮派" : guildName);
            data.put("roleCTime", createTime);
            // Current time, converted from milliseconds to seconds.
            data.put("roleLevelMTime", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The event name tells the helper which role event the JSON describes.
        SFOnlineHelper.setData(mGameActivity, "createrole", data.toString());



    }

    @Override
    public int getPlatformID() {
        // Read from config on every call; a non-numeric value makes parseInt throw
        // NumberFormatException, which also reaches the base pay, since it calls this to choose
        // the platform code.
        return Integer.parseInt(NKConfig.getInstance().getConfigValue("PlatformID"));
    }

    @Override
    public String getVersion() {
        return "V2.7";
    }

    @Override
    public boolean hasQuitPanel() {
        // True tells callers that the channel shows its own exit prompt, which quit handles.
        return true;
    }

    @Override
    public boolean hasUserCenter() {
        return false;
    }




    @Override
    public void login(String lineID, String lineName) {
        super.login(lineID, lineName);

        // Starts the channel login; the result arrives in the login listener that sdkInit
        // registered, not here.
        SFOnlineHelper.login(mGameActivity, "Login");

    }

    @Override
    public void logout() {
        super.logout();

        // The channel reports its logout through that same listener's onLogout.
        SFOnlineHelper.logout(mGameActivity, "LoginOut");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isOnPause) {
            SFOnlineHelper.onResume(mGameActivity);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks that a pause happened, so the next onResume is forwarded to the helper.
        SFOnlineHelper.onPause(mGameActivity);
        isOnPause = true;
    }

    @Override
    public void onStop() {
        super.onStop();

        SFOnlineHelper.onStop(mGameActivity);
    }

    @Override
    public void onRestart() {
        super.onRestart();

        SFOnlineHelper.onRestart(mGameActivity);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SFOnlineHelper.onDestroy(mGameActivity);
    }

    @Override
    public void sdkPay() {
        // Amount and product name come from payInfo, and extra and the server order ID are joined
        // with | so both travel in one field. The callback URL is a fixed base with the config's
        // CallBack value appended.
        SFOnlineHelper.pay(mGameActivity, payInfo.getAmount(), payInfo.getProductName(),
                1, payInfo.getExtra() + "|" + payInfo.getOrderID(),
                "http://pay.game-platform.example/callback/"+NKConfig.getInstance().getConfigValue("CallBack"),new SFOnlinePayResultListener() {
                    @Override
                    public void onFailed(String message) {
                        NKLog.MiriRix.d("onFailed:  " + message);
                        // Failure reports -1 and success reports 0, each with an empty JSON
                        // object; the channel order number is only logged.
                        listener.onPay(-1,new JSONObject());
                    }

                    @Override
                    public void onOderNo(String orderNo) {
                        NKLog.MiriRix.d("onOderNo:  " + orderNo);
                    }

                    @Override
                    public void onSuccess(String message) {
                        NKLog.MiriRix.d("onSuccess:  " + message);
                        listener.onPay(0,new JSONObject());
                    }

                });
    }




	@Override
	public void quit() {
        super.quit();

		// Exit goes through the helper, and listener.onQuit fires only when the channel confirms
		// the exit with state true.
		SFOnlineHelper.exit(mGameActivity, new SFOnlineExitListener() {
            @Override
            public void onNoExiterProvide() {
            }

            @Override
            public void onSDKExit(boolean state) {
                if(state){
                    //如果管道提供确认弹窗，确认后，必须在该回调中退出游戏
                    listener.onQuit(0,new JSONObject());
                }
            }
        });
	}

	/**
	 * Unlike createRole, this sends the real roleLevel, under the levelup event.
	 */
	@Override
	public void roleLevelup(String roleID, String roleName, String roleLevel, String serverID, String serverName, String guildName, long createTime) {
        super.roleLevelup(roleID, roleName, roleLevel, serverID, serverName, guildName, createTime);

        JSONObject data = new JSONObject();
        try {
            data.put("roleId", YJUtil.letterToNum(roleID));//该用户的角色id，由字母转id，因为通讯model才能实现严格数字
            data.put("roleName", roleName);
            data.put("roleLevel", roleLevel);
            data.put("zoneId", "1");
            data.put("zoneName", serverName);
            data.put("balance", "0");
            data.put("vip", "1");
            data.put("partyName", guildName == null || "".equals(guildName) ? "无帮派" : guildName);
            data.put("roleCTime", createTime);
            data.put("roleLevelMTime", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SFOnlineHelper.setData(mGameActivity, "levelup", data.toString());


    }

	@Override
	public void roleLoggedIn(String roleID, String roleName, String roleLevel,
			String serverID, String serverName, String guildName, long createTime,boolean isReconnection) {
        super.roleLoggedIn(roleID, roleName, roleLevel, serverID, serverName, guildName, createTime, isReconnection);

        // Passes the role to the helper directly, with zone ID 1, before the enterServer JSON
        // report below.
        SFOnlineHelper.setRoleData( mGameActivity,  roleID,  roleName,  roleLevel,  "1",  serverName);

        JSONObject data = new JSONObject();
        try {
            data.put("roleId", YJUtil.letterToNum(roleID));
            data.put("roleName", roleName);
            data.put("roleLevel", roleLevel);
            data.put("zoneId", "1");	//游戏区服
            data.put("zoneName",serverName);	//游戏区服名称
            data.put("balance", "0");	//余额
            data.put("vip", "1");//vip等级；如不分vip值，传默认值1
            data.put("partyName", guildName == null || "".equals(guildName) ? "无帮派" : guildName);//工会组织；如不分工会，传默认值“无帮派”

            data.put("roleCTime", createTime);//创建角色时间【10位时间戳】
            data.put("roleLevelMTime", System.currentTimeMillis()/1000);//等级变化时间【10位时间戳】
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SFOnlineHelper.setData(mGameActivity, "enterServer", data.toString());

	}

    /**
     * Called from the base init after mGameActivity and listener are set. The helper's state is
     * matched case-insensitively: success reports onInit 0 and registers the login listener, fail
     * reports -1, and any other state is ignored.
     */
    @Override
    public void sdkInit() {
        SFOnlineHelper.onCreate(mGameActivity, new SFOnlineInitListener() {
            @Override
            public void onResponse(String state, String message) {
                if (state.equalsIgnoreCase("success")) {
                    //初始化成功 不要紧接着调用login
                    listener.onInit(0,new JSONObject());

                    SFOnlineHelper.setLoginListener(mGameActivity, new SFOnlineLoginListener() {
                        @Override
                        public void onLoginFailed(String message, Object extra) {
                            // A channel login failure reports -1 with empty JSON.
                            getInstance().listener.onLogin(-1,new JSONObject());
                        }

                        @Override
                        public void onLoginSuccess(SFOnlineUser user, Object extra) {
                            // Cleared once the channel login has succeeded, before the server
                            // exchange.
                            loginCalled = false;
                            // The channel user ID and token, and the product code and channel ID,
                            // are each joined with @ into the two strings that the platform server
                            // converts into its own login.
                            NKPlatformRemoteAPI.getInstance().loginConvert(
                                    mGameActivity, user.getChannelUserId()+"@"+user.getToken(),
                                    user.getProductCode()+"@"+user.getChannelId(),
                                    new NKPlatformRemoteAPI.LoginConvertCallback() {
                                        @Override
                                        public void loginConvert(PlatformProto.LoginReply loginReply) {
                                            // A null reply means the server could not be reached;
                                            // only an alert is shown and listener is not called.
                                            if (loginReply == null) {
                                                NKUtil.showAlertDialog(mGameActivity, "错误", "连接服务器失败，请检查网络后重试！");
                                            } else {
                                                if (loginReply.result) {
                                                    // Storing the token and uuid and setting isLogged
                                                    // makes isUserLogged true once a line is set.
                                                    NKDataCenter.getInstance().putData("token", loginReply.token);
                                                    NKDataCenter.getInstance().putData("uuid", loginReply.uUID);
                                                    getInstance().isLogged = true;

                                                    // The UserID in the reply's extra JSON is reported
                                                    // apart from the platform uuid; if extra does not
                                                    // parse, it stays empty and the login still
                                                    // succeeds.
                                                    String uuid="";
                                                    try {
                                                        JSONObject jsonObject=new JSONObject(loginReply.extra);
                                                        uuid = jsonObject.getString("UserID");
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                    JSONObject jMsg = new JSONObject();
                                                    try {
                                                        jMsg.put("result", 0);
                                                        jMsg.put("uuid",NKDataCenter.getInstance().getStringData("uuid"));
                                                        jMsg.put("token",NKDataCenter.getInstance().getStringData("token"));

                                                        JSONObject jEx = new JSONObject();
                                                        jEx.put("uuid",uuid);
                                                        jMsg.put("extra",jEx);

                                                        getInstance().listener.onLogin(0,jMsg);

                                                    } catch (JSONException e) {
                                                        // If building the message fails, -1 is reported with
                                                        // whatever jMsg holds so far; the stored credentials
                                                        // and isLogged stay set.
                                                        NKLog.MiriRix.e(e);
                                                        getInstance().listener.onLogin(-1,jMsg);
                                                        return;
                                                    }
                                                } else {
                                                    // A reply with result false reports -1 and stores
                                                    // nothing.
                                                    getInstance().listener.onLogin(-1,new JSONObject());
                                                }
                                            }
                                        }
                                    });
                        }

                        @Override
                        public void onLogout(Object extra) {
                            // The channel's logout is reported as 0 with empty JSON; the stored
                            // credentials are cleared only by logout.
                            listener.onLogout(0,new JSONObject());
                        }
                    });

                } else if (state.equalsIgnoreCase("fail")) {
                    //初始化失败
                    listener.onInit(-1,new JSONObject());
                }
            }

        });

        // 初始化之前已强制调用onResume方法，第一次初始化进来在此处调用并重置标识
        SFOnlineHelper.onResume(mGameActivity);
        isOnPause = false;
    }
}
