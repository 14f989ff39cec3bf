/*
 * Declares the game analytics SDK's entry points: lifecycle (init, destroy, version, ping), role
 * and account sessions, payments, virtual currency, items, missions, custom events, function
 * codes, and game and UI stage hooks.
 */
package com.fenredor.data.client.whalesdk;

import android.content.Context;

public interface IWhaleSDK {

	public void init(Context context);

	/**
	 * Overload that also takes the app id, which wins over the settings file's, and the app key.
	 */
	public void init(Context context, String appId, String appKey);

	public void destroy();

	public String getVersion();

	public void ping(String option);

	/**
	 * 角色操作
	 */
	public void onRoleLogin(RoleInfo roleInfo);

	public void onRoleLogout();

	/**
	 * Heartbeat calls this on each due beat and sends nothing while it returns null, so a role
	 * must be logged in before heartbeats go out.
	 */
	public RoleInfo getRole();

	public void onRoleLevelUp(String level);

	/**
	 * 设备操作
	 */
	public void onDeviceConnect();

	/**
	 * 账户操作
	 */
	public void onAccountLogin(String accountId);

	public void onAccountLogout();

	public String getAccountId();

	public String getAuthToken();

	/**
	 * 交易
	 */
	public void onPayFinish(PayInfo pay);

	/**
	 * 虚拟币
	 */
	public void onVirtualCurrencyGain(VirtualCurrencyGainInfo gain);

	public void onVirtualCurrencyConsume(VirtualCurrencyConsumeInfo consume);

	/**
	 * Takes the currency details plus a transaction id, unlike onVirtualCurrencyGain, which takes
	 * a gain record with channel fields.
	 */
	public void onVirtualCurrencyGainForPurchased(VirtualCurrencyInfo vc, String transactionId);

	/**
	 * 商品
	 */
	public void onItemConsume(ItemConsumeInfo consume);

	public void onItemGain(ItemGainInfo gain);

	/**
	 * 任务
	 */
	public void onMissionBegin(MissionInfo mission);

	public void onMissionFail(MissionInfo mission);

	public void onMissionSuccess(MissionInfo mission);

	/**
	 * 通用事件 一些用户自己定义的事件，如游戏启动，升级， 以及那些与角色、账户、 商品、任务、交易的行为无关的操作行为都可以用事件来记录。
	 */
	public void onEvent(String category, String event);

	/**
	 * Overload taking a full EventInfo instead of a category and event name pair.
	 */
	public void onEvent(EventInfo event);

	/**
	 * 使用/attribute/private命令
	 */
	public void onPrivateFunCodeUse(FunCodeInfo funCode);

	/**
	 * 使用/attribute/public命令
	 */
	public void onPublicFunCodeUse(FunCodeInfo funCode);

	/**
	 * 进入新手引导
	 */
	public void onNewUserMission();

	/**
	 * 开始加载资源
	 */
	public void onGameLoadResource();

	/**
	 * 开始加载配置表
	 */
	public void onGameLoadConfig();

	/**
	 * 切换到前台押放
	 */
	public void onResume();

	/**
	 * 切换推到后台暂停
	 */
	public void onPause();

	/**
	 * 关闭公告界面
	 */
	public void onCloseAnnouncement();

	/**
	 * 打开公告界面
	 */
	public void onOpenAnnouncement();
}
