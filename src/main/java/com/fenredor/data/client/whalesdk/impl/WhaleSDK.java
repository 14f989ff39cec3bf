/*
 * Implements the reporting SDK as a lazily created singleton that turns game lifecycle calls into
 * JSON messages for a message sender. These calls include account and role login, pause and
 * resume, missions, payments, currency and item changes, redeem codes and custom events. Init
 * wires the config, environment, heartbeat and sender in that order and only then sets the inited
 * flag. Messages built here go through send, which logs and drops them until init has succeeded.
 * The current account, token and role are shared state, and role login starts the heartbeat while
 * role logout stops it.
 */
package com.fenredor.data.client.whalesdk.impl;

import android.content.Context;
import android.text.TextUtils;

import com.fenredor.data.client.message.IMessageSender;
import com.fenredor.data.client.utils.Logger;
import com.fenredor.data.client.whalesdk.EventInfo;
import com.fenredor.data.client.whalesdk.FunCodeInfo;
import com.fenredor.data.client.whalesdk.IAutoReporter;
import com.fenredor.data.client.whalesdk.IMessageSenderBuilder;
import com.fenredor.data.client.whalesdk.IWhaleSDK;
import com.fenredor.data.client.whalesdk.ItemConsumeInfo;
import com.fenredor.data.client.whalesdk.ItemGainInfo;
import com.fenredor.data.client.whalesdk.MissionInfo;
import com.fenredor.data.client.whalesdk.PayInfo;
import com.fenredor.data.client.whalesdk.RoleInfo;
import com.fenredor.data.client.whalesdk.VirtualCurrencyConsumeInfo;
import com.fenredor.data.client.whalesdk.VirtualCurrencyGainInfo;
import com.fenredor.data.client.whalesdk.VirtualCurrencyInfo;
import com.fenredor.data.client.whalesdk.impl.enviroment.WhaleSDKEnviroment;
import com.fenredor.data.client.whalesdk.impl.messagesender.DefaultMessageSenderBuilder;
import com.fenredor.data.client.whalesdk.impl.ping.PingResultInfo;
import com.fenredor.data.client.whalesdk.impl.ping.PingTask;
import com.fenredor.data.client.whalesdk.impl.utils.JSONUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WhaleSDK implements IWhaleSDK{

	private Context context = null;
	private Heartbeat heartbeat = null; // 用于发送心跳的类
	/**
	 * Set only after every init step returns without an exception, and cleared by destroy; send,
	 * onResume and onPause all check it through checkInited.
	 */
	private boolean inited = false; 
	private static final Logger logger = new Logger(WhaleSDK.class.getName());
	/**
	 * Created on the first instance() call and returned on every later one; the constructor is
	 * protected, so other callers reach the object through instance().
	 */
	private static WhaleSDK dataSDK = null;
	private IAutoReporter autoReporter = null; // 自动上报类
	private IMessageSenderBuilder messageSenderBuilder = null; // 用于负责与服务器进行通信的对象的构造者
	/**
	 * Built by messageSenderBuilder in initMessageSender and null until then, which is why send
	 * checks inited before using it.
	 */
	private IMessageSender messageSender = null;
	private String accountId = null; // 帐号
	private String authToken = null; // 该条登录信息对应的accessToken
	private RoleInfo role = null; // 此次登录对应的角色
	private static final String VERSION = "0.2.0";
	/**
	 * Mission timers keyed by mission id; an entry lives from onMissionBegin until the matching
	 * success or failure report removes it, and it is read and written without locking.
	 */
	private Map<String, WhaleSDKTimmer> missionTimerMap = new HashMap<>();

	public static WhaleSDK instance() {
		if (dataSDK == null) {
			dataSDK = new WhaleSDK();
		}
		return dataSDK;
	}

	protected WhaleSDK() {

	}

	@Override
	public synchronized void init(Context context) {
		// Both init overloads are synchronized, so concurrent init calls run one after another and
		// only the first one that succeeds does the setup.
		init(context, null, null);
	}

	@Override
	public synchronized void init(Context context, String appId, String appKey) {
		// A call after a successful init does nothing; if an earlier init threw, inited stayed
		// false and the whole sequence runs again.
		if (inited) {
			return;
		}
		try {
			this.context = context;
			// Order matters: config first, then environment, then the sender, whose heartbeat
			// needs this instance; if any step throws, inited stays false.
			this.initConfig(context, appId, appKey);
			this.initEnviroment(context);
			this.initMessageSender(context);
			this.initAutoReporter(context);
			inited = true;
		} catch (Exception e) {
			logger.e("error in WhaleSDK.init()", e);
		}
		// Runs outside the try, so it is attempted whether or not setup succeeded; autoReport
		// skips a null reporter and logs its own errors.
		this.autoReport();
	}
	
	private void autoReport(){
		if (autoReporter != null) {
			try {
				autoReporter.report();
			} catch (Exception e) {
				logger.e("error in WhaleSDK.autoReport()", e);
			}		
		}
	}

	private void initMessageSender(Context context) {
		// Heartbeat and sender depend on each other: the heartbeat is created first so the builder
		// can receive it, then the built sender is handed back to the heartbeat.
		heartbeat = new Heartbeat(this); 
		messageSenderBuilder = new DefaultMessageSenderBuilder(context,
				heartbeat, this);
		this.messageSender = messageSenderBuilder.build();
		heartbeat.setMessageSender(messageSender);
	}

	private void initEnviroment(Context context) {
		WhaleSDKEnviroment.init(context);
	}

	private void initAutoReporter(Context context) {
	}

	private void initConfig(Context context, String appId, String appKey) {
		WhaleSDKConfig.loadFromConfig(context, appId, appKey);
	}

	@Override
	public void onDeviceConnect() {
		try {
			// One call produces two messages: a device.connect message and a custom event for the
			// same occurrence.
			send(JSONUtil.buildJSONObject("msgType",
					"device.connect"));
			this.onEvent("whalesdk.device.connect", "设备连接服务器");
		} catch (Exception e) {
			logger.e("error in WhaleSDK.onDeviceConnect()", e);
		}
	}

	private void send(JSONObject o) {
		if (!this.checkInited()) {
			return;
		}
		// The sender receives the serialized string form of the object.
		messageSender.send(o.toString());
	}

	private boolean checkInited() {
		if (!inited) {
			logger.e("XGData has not been init. please call the method init(Context context)");
		}
		return inited;
	}

	// 用户登录的调用
	@Override
	public void onAccountLogin(String accountID) {
		// A null id is ignored without logging, so any previous account stays logged in.
		if (accountID == null) {
			return;
		}
		try {
			// Logging in while an account is already set first logs the role out (stopping the
			// heartbeat) and clears the old account and token, but sends no logout message.
			if (this.accountId != null) {
				this.onAccountLogout();
			}
			this.accountId = accountID;
			// Each login gets a fresh random UUID as its session id; it is sent as onlineSessionId
			// and returned by getAuthToken until logout.
			authToken = UUID.randomUUID().toString();
			send(JSONUtil.buildJSONObject("msgType",
					"account.login", "onlineSessionId",
					authToken, "loginFlag", "login"));
			this.onEvent("whalesdk.account.login", "渠道账号登录");
		} catch (Exception e) {
			logger.e("error in WhaleSDK.onAccountLogin()", e);
		}
	}

	// 用户退出的调用
	@Override
	public void onAccountLogout() {
		//请在'切换账号/切换角色/退游戏时上报'
		this.onRoleLogout();
		// Account state is only cleared locally; no message is sent to the server for an account
		// logout.
		this.role = null;
		this.accountId = null;
		this.authToken = null;
	}

	@Override
	public RoleInfo getRole() {
		return this.role;
	}
	
	@Override
	public void onRoleLogin(RoleInfo role) {
		//请在'选择角色进入游戏时上报'
		try{
			// Only one role at a time: a second onRoleLogin while a role is set is ignored with a
			// warning, so onRoleLogout must come first to switch roles.
			if(this.role != null){
				logger.w("Role["+role.getRoleId()+"] has logined");
				return;
			}
			this.role = role;
			// The heartbeat runs only while a role is logged in; onRoleLogout is what stops it.
			this.heartbeat.start();
			send(JSONUtil.buildJSONObject("msgType",
					"role.login", "roleInfo", role,
					"loginFlag", "login"));
			this.onEvent("whalesdk.role.login", "角色登录");
		}catch(Exception e){
			logger.e("error in WhaleSDK.onRoleLogin()", e);
		}
	}

	@Override
	public void onRoleLogout() {
		try{
	    	//请在'切换角色/退游戏时上报'
			if(this.role == null){
				return;
			}
			// Stops the heartbeat before clearing the role; nothing is sent to the server for a
			// role logout.
			this.heartbeat.stop();
			this.role = null;
		}catch(Exception e){
			logger.e("error in WhaleSDK.onRoleLogout()", e);
		}
	}
	
	@Override
	public void onResume() {
		// 请在游戏'重新开始/恢复游戏'时上报
		try{
			if (!this.checkInited()) {
				return;
			}
			heartbeat.resumeBeating();
			// Every open mission timer is resumed along with the heartbeat, so mission timers
			// follow the same pause and resume cycle.
			for(Map.Entry<String, WhaleSDKTimmer> entry: missionTimerMap.entrySet()){
				entry.getValue().resume();
			}
		}catch(Exception e){
			logger.e("error in WhaleSDK.onResume()", e);
		}
	}

	@Override
	public void onPause() {
		try{
			if (!this.checkInited()) {
				return;
			}
			// 请在游戏'暂停/停止'时上报
			heartbeat.pauseBeating();
			// Every open mission timer is paused together with the heartbeat.
			for(Map.Entry<String, WhaleSDKTimmer> entry: missionTimerMap.entrySet()){
				entry.getValue().pause();
			}
		}catch(Exception e){
			logger.e("error in WhaleSDK.onPause()", e);
		}
	}


	// 用户级别升级时调用
	@Override
	public void onRoleLevelUp(String level) {
		//请在'升级/降级时上报'
		try{
			// A logged-in role is required because the new level is stored on that role object
			// before the whole role is sent.
			if (this.role == null) {
				logger.e("Error when roleLevelUp role is null.");
				return;
			}
			// Changes the RoleInfo object passed to onRoleLogin, so getRole afterwards reflects
			// the new level.
			role.setRoleLevel(level);
			send(JSONUtil.buildJSONObject("msgType",
					"role.level", "roleInfo", role));
		}catch(Exception e){
			logger.e("error in WhaleSDK.onRoleLevelUp()", e);
		}
	}

	// 用户充值时调用
	@Override
	public void onPayFinish(PayInfo payInfo) {
		//请在'付费充值成功时上报'
		if (payInfo == null) {
			return;
		}
		try {
			// The channel id comes from the WhaleSDKConfig loaded during init.
			send(JSONUtil.buildJSONObject("msgType",
					"role.recharge", "roleInfo", role,
					"rechargeChannel", WhaleSDKConfig.getChannelId(),
					"payInfo", payInfo));
		} catch (Exception e) {
			logger.e("error in WhaleSDK.onPayFinish()", e);
		}

	}

	@Override
	public void onMissionBegin(MissionInfo mi) {
		//请在'进入/开始副本时上报'
		try{
			if (mi == null || TextUtils.isEmpty(mi.getMissionId())) {
				return;
			}
			// A second begin for an id that is already running reuses the same timer and calls
			// begin on it again instead of creating a new one.
			if(!missionTimerMap.containsKey(mi.getMissionId())){
				missionTimerMap.put(mi.getMissionId(), new WhaleSDKTimmer());
			}
			missionTimerMap.get(mi.getMissionId()).begin();
			// The enter message carries no duration; missionDuration is sent only when the mission
			// ends.
			send(JSONUtil.buildJSONObject("msgType",
					"role.mission", "roleInfo", this.getRole(),
					"missionId", mi.getMissionId(), "missionName",
					mi.getMissionName(), "missionFlag", "enter", "doMissionTimes",
					mi.getDoMissionTimes(),"roleCurrentPower", mi.getRoleCurrentPower()));
		}catch(Exception e){
			logger.e("error in WhaleSDK.onMissionBegin()", e);
		}
		
	}

	@Override
	public void onMissionSuccess(MissionInfo mi) {
		// 请在'副本成功时上报'
		try{
			onMissionEndEvent("success", mi);
		}catch(Exception e){
			logger.e("error in WhaleSDK.onMissionSuccess()", e);
		}
		
	}

	@Override
	public void onMissionFail(MissionInfo mi) {
		// 请在'副本失败时上报'
		try{
			onMissionEndEvent("failed", mi);
		}catch(Exception e){
			logger.e("error in WhaleSDK.onMissionFail()", e);
		}
	}
	
	private void onMissionEndEvent(String flag, MissionInfo mi) throws JSONException {
		// Stays 0 when no timer exists for this id, for example when an end is reported without a
		// begin or after the timer was already removed.
		int elapsedTimeSec = 0; // 耗时
		if (mi == null || TextUtils.isEmpty(mi.getMissionId())) {
			return;
		}
		if(missionTimerMap.containsKey(mi.getMissionId())){
			WhaleSDKTimmer timer = missionTimerMap.get(mi.getMissionId());
			long elapsedTime = timer.end();
			// The elapsed value is treated as milliseconds and truncated to whole seconds, so 2500
			// gives a missionDuration of 2.
			elapsedTimeSec = (int)(elapsedTime/1000);
		}
		send(JSONUtil.buildJSONObject("msgType",
				"role.mission", "roleInfo", this.getRole(),
				"missionId", mi.getMissionId(), "missionName",
				mi.getMissionName(), "missionFlag", flag, "missionDuration",
				elapsedTimeSec, "doMissionTimes", mi.getDoMissionTimes(), "roleCurrentPower", mi.getRoleCurrentPower()));
		// Removing the timer after sending means the next onMissionBegin for this id starts with a
		// fresh timer.
		this.missionTimerMap.remove(mi.getMissionId());
		
	}

	@Override
	public void onEvent(EventInfo eventInfo) {
		
		// 请在自定义消息发生时上报
		if (eventInfo == null) {
			return;
		}
		try {
			// roleInfo is whatever role is current; eventVal and eventBody stay unset for events
			// built by the two-argument onEvent.
			send(JSONUtil.buildJSONObject("msgType",
					"custom.event", "roleInfo", this
							.getRole(), "eventId", eventInfo.getEventId(),
					"eventDesc", eventInfo.getEventDesc(), "eventVal",
					eventInfo.getEventVal(), "eventBody",
					eventInfo.getEventBody()));
		} catch (Exception e) {
			logger.e("error in WhaleSDK.onEvent(EventInfo eventInfo)", e);
		}

	}

	@Override
	public void onEvent(String eventId, String eventDesc) {
		// Wraps the id and description in an EventInfo; onEvent(EventInfo) catches send errors
		// itself, and the internal login and lifecycle events are reported through this path.
		EventInfo ei = new EventInfo();
		ei.setEventId(eventId);
		ei.setEventDesc(eventDesc);
		this.onEvent(ei);
	}


	@Override
	public String getAccountId() {
		return accountId;
	}

	@Override
	public String getAuthToken() {
		return authToken;
	}

	@Override
	public void ping(String host) {
		try {
			// Hands messageSender straight to the task instead of going through send, so no inited
			// check is made before the ping task is executed.
			PingResultInfo result = new PingResultInfo(host);
			PingTask task = new PingTask(result, messageSender);
			task.execute();
		} catch (Exception e) {
			logger.e("error in WhaleSDK.ping()", e);
		}
	}

	@Override
	public void onVirtualCurrencyGain(VirtualCurrencyGainInfo info) {
		// 仅用于游戏内部产出的游戏币上报
		if (info == null) {
			return;
		}
		try {
			// Game-produced currency is sent as virtualcurrency.reward, with the amount under the
			// key gold.
			send(JSONUtil.buildJSONObject("msgType",
					"virtualcurrency.reward", "roleInfo",
					this.getRole(), "gold", info.getAmount(),
					"virtualCurrencyType", info.getVirtualCurrencyType(),
					"virtualCurrencyTotal", info.getVirtualCurrencyTotal(),
					"gainChannel", info.getGainChannel(), "gainChannelType",
					info.getGainChannelType(), "ext", info.getExt()));
		} catch (Exception e) {
			logger.e("error in WhaleSDK.onVirtualCurrencyGain()", e);
		}
	}

	@Override
	public void onVirtualCurrencyGainForPurchased(VirtualCurrencyInfo info,
			String gameTradeNo) {
		if (info == null) {
			return;
		}
		try {
			// Purchased currency uses virtualcurrency.purchase and adds gameTradeNo exactly as
			// passed in.
			send(JSONUtil.buildJSONObject("msgType",
					"virtualcurrency.purchase",
					"roleInfo", this.getRole(), "gold", info.getAmount(),
					"virtualCurrencyType", info.getVirtualCurrencyType(),
					"virtualCurrencyTotal", info.getVirtualCurrencyTotal(),
					"gameTradeNo", gameTradeNo , "ext", info.getExt()));
		} catch (Exception e) {
			logger.e("error in WhaleSDK.onVirtualCurrencyGainForPurchased()",
					e);
		}
	}

	@Override
	public void onVirtualCurrencyConsume(VirtualCurrencyConsumeInfo info) {
		if (info == null) {
			return;
		}
		try {
			send(JSONUtil.buildJSONObject("msgType",
					"virtualcurrency.consume", "roleInfo",
					this.getRole(), "gold", info.getAmount(),
					"virtualCurrencyType", info.getVirtualCurrencyType(),
					"virtualCurrencyTotal", info.getVirtualCurrencyTotal(),
					"itemName", info.getItemName(), "itemNum",
					info.getItmeNum(), "itemType", info.getItemType(), "ext",
					info.getExt()));
		} catch (Exception e) {
			logger.e("error in WhaleSDK.onVirtualCurrencyConsume()", e);
		}
	}

	@Override
	public void onItemGain(ItemGainInfo info) {
		if (info == null) {
			return;
		}
		try {
			// Gains and consumptions share the msgType item.change and are told apart by the sign
			// of amount.
			send(JSONUtil.buildJSONObject("msgType",
					"item.change", "roleInfo",
					this.getRole(), "amount", info.getAmount(), "itemName",
					info.getItemName(), "itemType", info.getItemType(),
					"itemTotal", info.getItemTotal(), "gainChannel",
					info.getGainChannel(), "gainChannelType",
					info.getGainChannelType(), "ext", info.getExt()));
		} catch (Exception e) {
			logger.e("error in WhaleSDK.onItemGain()", e);
		}
	}

	@Override
	public void onItemConsume(ItemConsumeInfo info) {
		if (info == null) {
			return;
		}
		try {
			// The amount value in the consume api must be negative.
			if (info.getAmount() > 0) {//消耗道具金额，负值
				info.setAmount(-info.getAmount());
			}
			send(JSONUtil.buildJSONObject("msgType",
					"item.change", "roleInfo",
					this.getRole(), "amount", info.getAmount(), "itemName",
					info.getItemName(), "itemType", info.getItemType(),
					"itemTotal", info.getItemTotal(), "gainChannel",
					info.getConsumeChannel(), "gainChannelType",
					info.getConsumeChannelType(), "ext", info.getExt()));
		} catch (Exception e) {
			logger.e("error in WhaleSDK.onItemConsume()", e);
		}
	}

	@Override
	public void onGameLoadResource() {
		//请在'资源加载时上报'
		this.onEvent("whalesdk.gameresource.load", "游戏加载资源");
	}

	@Override
	public void onGameLoadConfig() {
		//请在'配置加载时上报'
		this.onEvent("whalesdk.gameconfig.load", "游戏加载配置");
	}

	@Override
	public void onOpenAnnouncement() {
		//请在'打开公告时上报'
		this.onEvent("whalesdk.announcement.open", "游戏打开公告");
	}

	@Override
	public void onCloseAnnouncement() {
		//请在'关闭公告时上报'
		this.onEvent("whalesdk.announcement.close", "游戏关闭公告");
	}

	@Override
	public void onNewUserMission() {
		//请在'新手任务结束时上报'
		this.onEvent("whalesdk.newusermission.finish", "新手任务结束");
	}

	@Override
	public void onPrivateFunCodeUse(FunCodeInfo info) {
		try {
			// The private and public variants both end up in onFunCodeUse and differ only in the
			// funCodeScope value.
			onFunCodeUse(info, "private");
		} catch (Exception e) {
			logger.e("error in WhaleSDK.onPrivateFunCodeUse()", e);
		}
	}
	
	@Override
	public void onPublicFunCodeUse(FunCodeInfo info) {
		try {
			onFunCodeUse(info, "public");
		} catch (Exception e) {
			logger.e("error in WhaleSDK.onPublicFunCodeUse()", e);
		}
	}

	private void onFunCodeUse(FunCodeInfo info, String funCodeScope) throws JSONException {
		//请在'使用类型兑换码时上报'
		if (info == null) {
			return;
		}
		send(JSONUtil.buildJSONObject("msgType",
				"funcode.use", "roleInfo", this.getRole(),
				"funCode", info.getCode(), "funCodeDesc", info.getCodeDesc(),
				"funCodeType", info.getCodeType(), "funCodeBatchId",
				info.getBatchId(), "funCodeScope", funCodeScope, "ext",
				info.getExt()));
	}

	@Override
	public void destroy() {
		try {
			// inited is cleared before the builder is destroyed, so later sends are dropped and a
			// later init call runs the full setup again.
			if (inited) {
				inited = false;
				messageSenderBuilder.destroy();
			}
		} catch (Exception e) {
			logger.e("error in WhaleSDK.destroy()", e);
		}

	}

	@Override
	public String getVersion() {
		// Returns the fixed VERSION constant.
		return VERSION;
	}

}
