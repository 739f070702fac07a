/*
 * Connects the game to the GameCenterSDK channel: it initializes and logs in at module start, runs
 * payments and the exit dialog, and reports channel settings to the shared framework. After a
 * successful login, the login callback starts three independent requests; the token request stores
 * the token and ssoid in the User holder, and only then asks for user info. Payments can arrive
 * through either of two events or a direct call. Each one is moved to the main thread and guarded
 * by a static in-progress flag shared by every instance. Exit confirmation pauses sound and
 * reports the result through a 100 ms scheduled job.
 */
package cn.norrovia.module.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.ULModuleBaseSdk;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.ULTool;
import cn.norrovia.utils.timer.schedule.Job;
import cn.norrovia.utils.timer.schedule.ScheduledManager;
import cn.norrovia.utils.timer.trigger.SimpleTrigger;
import cn.norrovia.utils.timer.trigger.Trigger;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;

import java.util.Date;
import java.util.Random;

public class ULOppo extends ULModuleBaseSdk {
    private static final String TAG = "ULOppo";
    /**
     * Static, so one pending payment blocks new ones across all instances; it is set before
     * doSinglePay and cleared in each of the three pay callbacks.
     */
    private static boolean isPaying = false;
    /**
     * Filled only by getUserTokenAndSsoid; token and ssoid stay null until that call succeeds.
     */
    private User user = new User();

    @Override
    public void onInitModule() {
        ULLog.i(TAG, "onInitModule");
        // Claims pay and exit handling at channel priority so the framework routes these calls
        // here.
        ulPriority.setPayPriority(ULModuleBaseSdk.PAY_PRIORITY_CHANNEL);
        ulPriority.setExitPriority(ULModuleBaseSdk.EXIT_PRIORITY_CHANNEL);
        // Listeners are added before the SDK init so pay events raised during start-up already
        // reach this module.
        addListener();

        // The secret comes from the merged cop and config JSON, falling back to the given default
        // when the key is absent.
        String strAppSecret = ULTool.GetJsonVal(ULTool.getMergeJsonObjectByCopAndConfig(), "s_sdk_pay_oppo_app_secret", "000000");
        GameCenterSDK.init(strAppSecret, NorroViaManager.getGameActivity());
        login(NorroViaManager.getGameActivity());
    }

    private void login(Context context) {
        //调起登录，判断用户是否登录
        GameCenterSDK.getInstance().doLogin(context, new ApiCallback() {
            @Override
            public void onSuccess(String s) {
                // The three calls below run in parallel; only getUserInfo depends on an earlier
                // result, so it is chained inside the token callback instead.
                ULLog.i(TAG,"login----onSuccess:"+s);
                getVerifiedInfo();
                onPostGameUserInfo();
                getUserTokenAndSsoid();
                // Called on both success and failure so the game activity always receives a
                // focus-gained notice once the login UI is gone.
                NorroViaManager.getGameActivity().onWindowFocusChanged(true);
            }

            @Override
            public void onFailure(String s, int i) {
                ULLog.i(TAG,"login----onFailure: msg = "+s+ "; code = "+ i);
                NorroViaManager.getGameActivity().onWindowFocusChanged(true);
            }
        });
    }

    private void getUserInfo() {
        // Reads the token and ssoid fields at call time, so it must run after getUserTokenAndSsoid
        // has stored them; otherwise both are sent as null.
        GameCenterSDK.getInstance().doGetUserInfo(new ReqUserInfoParam(user.getToken(), user.getSsoid()), new ApiCallback() {
            @Override
            public void onSuccess(String s) {
                ULLog.i(TAG,"getUserInfo----onSuccess: "+ s);
            }

            @Override
            public void onFailure(String s, int i) {
                ULLog.i(TAG,"getUserInfo----onFailure: msg = "+s+ "; code = "+i);
            }
        });
    }

    /**
     * The first call on a fresh install returns true and writes false, so every later call returns
     * false; the flag lives in its own preferences file.
     */
    private boolean checkIsFirstInstalled() {
        SharedPreferences preferences =NorroViaManager.getGameActivity().getSharedPreferences("installed_sp", Context.MODE_PRIVATE);
        boolean isFirstInstalled = preferences.getBoolean("isFirstInstalled", true);
        if (isFirstInstalled) {
            ULLog.i(TAG,"应用第一次安装");
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isFirstInstalled",false);
            editor.apply();
        } else {
            ULLog.i(TAG,"应用非第一次安装");
        }
        return isFirstInstalled;
    }

    private boolean checkIsVerified() {
        SharedPreferences preferences = NorroViaManager.getGameActivity().getSharedPreferences("verified_sp", Context.MODE_PRIVATE);
        // Defaults to false when the key was never written by changeVerifiedStatus.
        return preferences.getBoolean("isVerified",false);
    }

    private void changeVerifiedStatus(boolean isOrNotVerified) {
        SharedPreferences preferences = NorroViaManager.getGameActivity().getSharedPreferences("verified_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // apply() writes asynchronously, but later reads through the same preferences object
        // already see the new value.
        editor.putBoolean("isVerified", isOrNotVerified);
        editor.apply();
    }

    private void getUserTokenAndSsoid() {
        GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                ULLog.i(TAG,"getUserTokenAndSsoid----onSuccess:"+ result);
                // Missing token or ssoid keys become empty strings rather than null.
                JsonObject object = JsonObject.readFrom(result);
                String token = ULTool.GetJsonVal(object, "token", "");
                String ssoid = ULTool.GetJsonVal(object, "ssoid", "");
                user.setToken(token);
                user.setSsoid(ssoid);
                //调取获取用户信息接口，务必在doGetTokenAndSsoid接口回调成功之后调用
                getUserInfo();
            }

            @Override
            public void onFailure(String s, int i) {
                ULLog.i(TAG,"getUserTokenAndSsoid----onFailure: msg = " + s + "; code = " + i);
            }
        });
    }

    private void onPostGameUserInfo() {
          /*
            roleId:        游戏内部角色ID
            roleName:      游戏角色名称
            roleLevel:     游戏角色等级
            serverId:      游戏服务器ID
            serverName:    游戏服务器名称
            vipLevel:      玩家VIP等级
            partyName:     玩家帮派名称
         */
        GameCenterSDK.getInstance().doReportUserGameInfoData(new ReportUserGameInfoParam("default", "default", 0, "default", "default", "default", null), new ApiCallback() {
            @Override
            public void onSuccess(String s) {
                ULLog.i(TAG,"onPostGameUserInfo----onSuccess");
            }

            @Override
            public void onFailure(String s, int i) {
                ULLog.i(TAG,"onPostGameUserInfo----onFailure: msg = "+s+"; code = "+i);
            }
        });
    }

    private void getVerifiedInfo() {
        GameCenterSDK.getInstance().doGetVerifiedInfo(new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                try {
                    // The success text is parsed as an integer age; non-numeric text is caught and
                    // only its stack trace is printed.
                    ULLog.i(TAG,"getVerifiedInfo----age:"+Integer.parseInt(resultMsg));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                ULLog.i(TAG,"getVerifiedInfo----onFailure: msg = "+resultMsg+"; code = "+resultCode);
            }
        });

    }

    @Override
    public void onDisposeModule() {
        ULLog.e(TAG,"onDisposeModule");
    }

    /**
     * 处理渠道命令
     *
     * @param jsonString msgJson格式：{"cmd":"命令", "arg":"命令参数" }
     * @return 始终返回null
     */
    @Override
    public String onJsonAPI(String jsonString) {
        // Only the "cmd" field is read; "arg" is ignored by the one supported command.
        JsonObject msgJson = JsonObject.readFrom(jsonString);
        String cmdString = msgJson.get("cmd").asString();
        // Unknown commands do nothing; every path returns null.
        switch (cmdString) {
            case "/c/jumpLeisureSubject":
                GameCenterSDK.getInstance().jumpLeisureSubject();
                break;
        }
        return null;
    }

    /***************************
     * 功能调用
     **************************/
    /**
     * 接口返回数据：收集与渠道有关得数据
     *
     * @param dataJson 数据缓存Json，如果修改dataJson，之后得Json都将是修改后的
     * @return 始终返回null，结果写入dataJson
     */
    @Override
    public JsonObject onResultChannelInfo(JsonObject dataJson) {
        // Tells callers the channel SDK shows its own exit dialog, which matches onExitGame
        // delegating to GameCenterSDK.onExit.
        dataJson.set("isThirdExit", true);//true:渠道自己有退出框;false：渠道没有退出框，需要获取退出对话框数据
        //获取支付信息，合并本渠道的支付信息
        JsonObject jsonObj = ULTool.GetJsonValObject(dataJson, "payInfo", null);
        if (jsonObj != null) {//如果dataJson已经有支付信息，进行合并
            // When dataJson already holds payInfo, the channel's pay table is merged into it;
            // otherwise the channel table is set as-is, and only if it exists.
            jsonObj = ULTool.mergeJson(jsonObj, getPayInfoObj(getChannelPayInfoObjKey()), false);
            dataJson.set("payInfo", jsonObj);
        } else {
            if (getPayInfoObj(getChannelPayInfoObjKey()) != null)
                dataJson.set("payInfo", getPayInfoObj(getChannelPayInfoObjKey()));
        }
        // Any configured value other than "0" enables it, for example "1" gives true, while a
        // missing key falls back to "0" and gives false.
        dataJson.set("isJumpLeisureEnabled", "0".equals(ULTool.getCopOrConfigString("i_sdk_oppo_leisure_enabled","0")) ? false : true);//游戏休闲中心开启开关，默认关
        // Callers get their result through the mutated dataJson, not the return value.
        return null;
    }

    /**
     * 接口跳转：调用渠道的充值接口
     *
     * @param parms 支付数据json：{"payId":"使用的计费点Id", "isStopDispatch":"是否中断结果分发"}
     */
    @Override
    public void onOpenPay(final JsonValue parms) {
        ULLog.i("thrChannel", "pay!!");
        // Everything, including the busy check, runs on the main looper, so the flag is read and
        // set on one thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {//handler切回UI主线程
            @Override
            public void run() {
                // Each pay keeps its own parameters: a second pay while this one runs must not change this one's result.
                final JsonObject payParams = parms.asObject();
                boolean isStopDispatch = ULTool.GetJsonValBoolean(payParams, "isStopDispatch", false);
                // A second request while one is open is answered right away with payCancel and a
                // toast, using the second request's own parameters.
                if (isPaying) {
                    Toast.makeText(NorroViaManager.getGameActivity(), "已有支付请求进行中", Toast.LENGTH_SHORT).show();
                    payResult(payState.payCancel, payParams, isStopDispatch);
                } else {
                    isPaying = true;
                    String payId = payParams.get("payId").asString();
                    JsonObject jsonObject = getPayInfoObj(getChannelPayInfoObjKey());
                    // The payId selects an entry in the channel pay table named by
                    // getChannelPayInfoObjKey; its price and proName feed the order.
                    jsonObject = ULTool.GetJsonValObject(jsonObject, payId, null);
                    String price = ULTool.GetJsonVal(jsonObject, "price", "0");
                    String proName = ULTool.GetJsonVal(jsonObject, "proName", "");

                    // The order id is the numeric sum of the current millis and a random 0 to 999,
                    // then turned into text; for example 5000 ms plus 42 gives "5042". The price
                    // string is parsed as a whole number.
                    PayInfo payInfo = new PayInfo(System.currentTimeMillis() + new Random().nextInt(1000) + "", "extinfo", Integer.parseInt(price));
                    payInfo.setProductDesc("商品描述");
                    payInfo.setProductName(proName);
                    payInfo.setCallbackUrl("http://gamecenter.wanyol.com:8080/gamecenter/callback_test_url");
                    payInfo.setShowCpSmsChannel(false);//不展示CP自添加的联通支付计费点
                    payInfo.setUseCachedChannel(true);//OPPO SDK是否使用账单中的支付方式默认支付
                    /*
                        单笔支付接口
                     */
                    GameCenterSDK.getInstance().doSinglePay(NorroViaManager.getGameActivity(), payInfo, new SinglePayCallback() {
                        @Override
                        public void onSuccess(String s) {
                            isPaying = false;
                            payResult(payState.paySuccess, payParams, isStopDispatch);
                            Toast.makeText(NorroViaManager.getGameActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(String s, int code) {
                            isPaying = false;
                            // Code 1004 is treated as a user cancel and reported as payCancel; any
                            // other code reports payFailed and also dispatches
                            // eventOpenOppoPayCallBack carrying the failure message.
                            if (1004 != code) {

                                payResult(payState.payFailed, payParams, isStopDispatch);
                                ULEventDispatcher.getInstance().dispatchEventWith("eventOpenOppoPayCallBack", s);
                            } else {
                                //取消
                                payResult(payState.payCancel, payParams, isStopDispatch);
                            }
                        }
                        // Only clears the busy flag; no payResult is sent on this path.
                        public void onCallCarrierPay(PayInfo payInfo, boolean isShowCpUnipayChannel) {
                            isPaying = false;
                        }
                    });
                }
            }
        });

    }

    /**
     * 接口跳转：调用渠道的退出游戏接口
     *          用户确认退出后，使用回调exitGameResult返回结果
     *
     * @param parms 暂时不用解析
     */
    @Override
    public void onExitGame(final JsonValue parms) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {//handler切回UI主线程
            @Override
            public void run() {
                /*
                    退出接口
                 */
                GameCenterSDK.getInstance().onExit(NorroViaManager.getGameActivity(), new GameExitCallback() {
                    @Override
                    public void exitGame() {
                        //用户确认退出
                        JsonObject arg = new JsonObject(); //参数
                        // Sound is paused before the delayed result so it stops even while the
                        // exit result is still pending.
                        NorroViaManager.JsonRpcCall("/c/pauseSound", arg);

                        delayExit(parms);
                    }
                });
            }
        });
    }

    private void delayExit(final JsonValue parms) {
        //延迟100ms后返回退出结果
        ScheduledManager.getInstance().cancel("delayExit1");
        // Fires 100 ms after now; for example, scheduled at 5000 ms it runs at about 5100 ms.
        SimpleTrigger trigger = new SimpleTrigger("delayExit1", new Date(System.currentTimeMillis() + 100), new Job() {
            @Override
            public void execute(Trigger trigger) {
                exitGameResult(exitState.exitConfirm, parms);
                // The job removes its own trigger by name once the result has been sent.
                ScheduledManager.getInstance().cancel(trigger.getName());
            }
        });
        ScheduledManager.getInstance().schedule(trigger);
    }

    /***************************
     * 状态判断，必须重写改变
     **************************/
    /**
     * 优先加载级别
     */
    @Override
    public sortLoopLevel getSortLevel() {
        System.out.println("ULOppo getSortLevel");
        // Places this module in the third load group of the framework's ordering.
        return sortLoopLevel.levelThird;
    }

    /**
     * 获取渠道下单的对象关键字，如果多处渠道共用下单，关键字请写在子类继承中
     */
    @Override
    public String getChannelPayInfoObjKey() {
        // The same key is used by onResultChannelInfo to publish the pay table and by onOpenPay to
        // look up a payId's price and name.
        return "o_sdk_pay_oppo_pay_info";
    }

    /**
     * Inner class holding the session token and ssoid between the token request and the user-info
     * request.
     */
    class User {
        public User() {

        }

        public User(String token, String ssoid) {
            this.token = token;
            this.ssoid = ssoid;
        }

        private String token;
        private String ssoid;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getSsoid() {
            return ssoid;
        }

        public void setSsoid(String ssoid) {
            this.ssoid = ssoid;
        }

    }

    /***************************
     * 回调接口实现
     **************************/
    /**
     * 支付返回结果，此渠道不处理
     *
     * @param state       返回结果状态
     */
    @Override
    public void onPayResult(payState state) {

    }

    /**
     * 退出返回结果，此渠道不处理
     *
     * @param state 返回结果状态
     */
    @Override
    public void onExitGameResult(exitState state) {

    }


    @Override
    public String onJsonRpcCall(String jsonString) {
        return null;
    }

    /**
     * 接口跳转：调用渠道的更多游戏接口
     *          此渠道没有更多游戏接口
     * @param parms 暂时不用解析
     */
    @Override
    public void onOpenMoreGame(JsonValue parms) {

    }

    private void addListener() {
        // Both pay events call stopImmediatePropagation before paying, so later listeners for the
        // same event are not called; the event data must be a JsonValue holding payId.
        ULEventDispatcher.getInstance().addEventListener("eventShowChannelPay", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                event.stopImmediatePropagation();
                onOpenPay((JsonValue) event.data);
            }
        });
        ULEventDispatcher.getInstance().addEventListener("eventOpenOppoPay", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                event.stopImmediatePropagation();
                onOpenPay((JsonValue) event.data);
            }
        });
        // Registers a listener for this event whose callback body is empty.
        ULEventDispatcher.getInstance().addEventListener("eventHasThirdExit", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
            }
        });
    }
}
