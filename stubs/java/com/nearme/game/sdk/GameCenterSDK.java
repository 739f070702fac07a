package com.nearme.game.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.eclipsesource.json.JsonObject;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;

import java.util.Random;
import java.util.UUID;

/**
 * Stand-in of the OPPO game-centre SDK, which no registry here serves: the members ULOppo calls.
 * Sign-in always succeeds, with a token and ssoid made here that the user info echoes; the real
 * name is not known here. A pay answers unpaid unless a test sets another answer; the exit asks
 * the player to confirm; the leisure centre is a toast.
 */
public class GameCenterSDK {
    public static final int PAY_SUCCESS = 0;
    public static final int PAY_UNPAID = -1;
    public static final int PAY_CANCEL = 1004;

    private static GameCenterSDK instance;
    private static int payAnswer = PAY_UNPAID;

    private final String appSecret;
    private final Context context;
    private String token;
    private String ssoid;

    private GameCenterSDK(String appSecret, Context context) {
        this.appSecret = appSecret;
        this.context = context;
    }

    public static void init(String appSecret, Context context) {
        instance = new GameCenterSDK(appSecret, context);
    }

    public static GameCenterSDK getInstance() {
        return instance;
    }

    /**
     * Only a test calls it: PAY_SUCCESS pays, any other code fails with that code.
     */
    public static void setPayAnswer(int code) {
        payAnswer = code;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void doLogin(Context context, ApiCallback callback) {
        token = UUID.randomUUID().toString();
        ssoid = String.valueOf(new Random().nextInt(Integer.MAX_VALUE));
        callback.onSuccess("login success");
    }

    public void doGetTokenAndSsoid(ApiCallback callback) {
        if (token == null) {
            callback.onFailure("not logged in", -1);
            return;
        }
        callback.onSuccess(new JsonObject().add("token", token).add("ssoid", ssoid).toString());
    }

    public void doGetUserInfo(ReqUserInfoParam param, ApiCallback callback) {
        callback.onSuccess(new JsonObject().add("token", param.getToken()).add("ssoid", param.getSsoid()).toString());
    }

    public void doReportUserGameInfoData(ReportUserGameInfoParam param, ApiCallback callback) {
        callback.onSuccess("");
    }

    public void doGetVerifiedInfo(ApiCallback callback) {
        callback.onFailure("no real-name info", -1);
    }

    /**
     * Answers later on the main thread, as after the pay page.
     */
    public void doSinglePay(Activity activity, final PayInfo payInfo, final SinglePayCallback callback) {
        final int code = payAnswer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code == PAY_SUCCESS) {
                    callback.onSuccess(payInfo.getOrder());
                } else {
                    callback.onFailure("pay " + payInfo.getProductName() + " (" + payInfo.getAmount() + ") failed: " + code, code);
                }
            }
        });
    }

    public void onExit(Activity activity, final GameExitCallback callback) {
        new AlertDialog.Builder(activity).setMessage("退出游戏?").setNegativeButton("取消", null)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.exitGame();
                    }
                }).show();
    }

    public void jumpLeisureSubject() {
        Toast.makeText(context, "jumpLeisureSubject", Toast.LENGTH_SHORT).show();
    }
}
