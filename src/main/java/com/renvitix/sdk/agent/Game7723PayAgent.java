/*
 * Builds a BzPay request from the game's order and the player info held on BasePlayerActivity,
 * then starts the payment on the UI thread. doPay stores the order and product id in the
 * base-class fields that the account agent's onResult later reports. init reports success at once,
 * and isPayable accepts every product.
 */
package com.renvitix.sdk.agent;

import com.bzsuper.sdk.PayParams;
import com.bzsuper.sdk.plugin.BzPay;
import com.dallania.sdkbridge.BasePlayerActivity;
import com.dallania.sdkbridge.pay.BasePayAgent;
import com.dallania.sdkbridge.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Game7723PayAgent extends BasePayAgent {

    final String TAG = "Game7723PayAgent";

    public Game7723PayAgent() {
    }

    @Override
    public void doPay(String inOrder, String inProductId, String productName, String price, String extraJson) {
        LogUtil.Log(TAG, "doPay");
        currentOrder = inOrder;
        currentProductId = inProductId;
        PayParams params = new PayParams();
        params.setBuyNum(1);       //必传，购买商品数量，整型，注意：一定要>=1
        params.setCoinNum(1);      //必传，游戏币兑换R币的数量，整型
        // Integer division, so the price is taken in hundredths and truncated, e.g. "1999" gives
        // 19.
        params.setPrice(Integer.parseInt(price)/100);         //必传，支付的真实金额，整型单位元！
        params.setProductName(productName);//必传，游戏内的商品名称
        params.setProductDesc(productName);//必传，游戏内的商品描述
        params.setRoleId(BasePlayerActivity.userInfo.RoleId);            //必传，根据游戏内实际角色ID传入
        // RoleLevel must be numeric, or parseInt throws before any request is made.
        params.setRoleLevel(Integer.parseInt(BasePlayerActivity.userInfo.RoleLevel));        //必传，根据游戏内实际角色等级传入
        params.setRoleName(BasePlayerActivity.userInfo.RoleName);            //必传，根据游戏内实际角色名称传入
        params.setServerId(BasePlayerActivity.userInfo.ServerId);            //必传，根据游戏内实际服务器ID传入
        params.setServerName(BasePlayerActivity.userInfo.ServerName);        //必传，根据游戏内实际服务器名称传入
        params.setVip("1");         //必传
        String payNotifyUrl = "";
        String thirdExtension = "";
        String thirdOrderId = "";
        try {
            // productId is optional and replaces the argument. Each of the three getString calls
            // throws on a missing key, which leaves that field and every later one empty while
            // earlier ones keep their values. Invalid JSON leaves all three empty.
            JSONObject extra = new JSONObject(extraJson);
            if(extra.has("productId")){
                currentProductId = extra.getString("productId");
            }
            thirdOrderId = extra.getString("thirdOrderId");
            thirdExtension = extra.getString("thirdExtension");
            payNotifyUrl = extra.getString("notifyUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setPayNotifyUrl(payNotifyUrl);
        params.setProductId(currentProductId);
        params.setOrderID(thirdOrderId);
        params.setExtension(thirdExtension);   //非必传，支付回调通知成功的时候透传的参数
        LogUtil.Log(TAG,"params = " + params.toString());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BzPay.getInstance().pay(params);
            }
        });
    }

    public void init(String info) {
        LogUtil.Log(TAG, "initPay");
        sendSdkInitSuccess("");
    }

    @Override
    public void onUnPayable(String orderId) {
        LogUtil.Log(TAG, "onUnPayable");
    }

    @Override
    public boolean isPayable(String productId) {
        LogUtil.Log(TAG, "isPayable");
        // Every product is treated as payable.
        return true;
    }
}
