/*
 * Special agent for one channel SDK. Role events from BasePlayerActivity become
 * BzUser.submitExtraData calls tagged with a type code, and exit requests call BzUser.exit. init
 * records whether the channel supports exit, which BasePlayerActivity later reads, then reports
 * that init succeeded.
 */
package com.renvitix.sdk.agent;

import com.bzsuper.sdk.UserExtraData;
import com.bzsuper.sdk.plugin.BzUser;
import com.dallania.sdkbridge.BasePlayerActivity;
import com.dallania.sdkbridge.config.UserInfo;
import com.dallania.sdkbridge.report.BaseSpecialAgent;
import com.dallania.sdkbridge.util.LogUtil;

public class Game7723SpecialAgent extends BaseSpecialAgent {
    final String TAG = "Game7723SpecialAgent";
    UserExtraData mUserExtraData;

    /**
     * Makes a new UserExtraData on each call, since the channel reads it later on the main thread.
     * Role data is read from BasePlayerActivity.userInfo, which the caller replaces just before
     * calling.
     */
    private void submitExtraData(int dataType) {
        mUserExtraData = new UserExtraData();
        UserInfo info = BasePlayerActivity.userInfo;
        // Type codes used below: 1 for enter server, 2 for create role, 3 for enter game and 4 for
        // level up.
        mUserExtraData.setDataType(dataType);
        // The money count is fixed at 1, and both creation time and level-up time are set to the
        // current epoch seconds; e.g. 5,500 ms becomes 5.
        mUserExtraData.setMoneyNum(1);//代币数目
        mUserExtraData.setRoleCreateTime(System.currentTimeMillis() / 1000);//角色创建时间,单位是秒
        mUserExtraData.setRoleID(info.RoleId);//角色ID
        mUserExtraData.setRoleName(info.RoleName);//角色名称
        mUserExtraData.setRoleLevel(info.RoleLevel);//角色等级
        mUserExtraData.setRoleLevelUpTime(System.currentTimeMillis() / 1000);//角色等级变化时间,单位是秒
        // ServerId must be a decimal integer string: "12" gives 12, while a non-numeric or null
        // value throws NumberFormatException and nothing is submitted.
        mUserExtraData.setServerID(Integer.parseInt(info.ServerId));//所在游戏区服的id
        mUserExtraData.setServerName(info.ServerName);//所在游戏区服的名称
        LogUtil.Log(TAG, "submitExtraData, data = " + mUserExtraData.toString());
        BzUser.getInstance().submitExtraData(mUserExtraData);
    }

    @Override
    public void callCreateRole() {
        super.callCreateRole();
        LogUtil.Log(TAG, "callCreateRole");
        submitExtraData(2);

    }

    @Override
    public void callEnterGame() {
        super.callEnterGame();
        LogUtil.Log(TAG, "callEnterGame");
        submitExtraData(3);
    }

    @Override
    public void callEnterServer() {
        super.callEnterServer();
        LogUtil.Log(TAG, "callEnterServer");
        submitExtraData(1);
    }

    @Override
    public void callRoleLevelUp() {
        super.callRoleLevelUp();
        LogUtil.Log(TAG, "callRoleLevelUp");
        submitExtraData(4);
    }

    @Override
    public void callShowExitDialog() {
        super.callShowExitDialog();
        LogUtil.Log(TAG, "callShowExitDialog");
        BzUser.getInstance().exit();
    }

    @Override
    public void init(String info) {
        LogUtil.Log(TAG, "initSpecial");
        // This flag decides whether BasePlayerActivity.callCanShowExitDialog forwards to
        // callShowExitDialog, and so to BzUser.exit.
        BasePlayerActivity.canShowExitDialog =
                BzUser.getInstance().isSupport("exit");
        sendSdkInitSuccess("");
    }
}
