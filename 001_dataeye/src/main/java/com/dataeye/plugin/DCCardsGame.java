/*
 * Reports card-game rounds. play raises _DESelf_CG_PlayCards with a win flag, then sends the
 * absolute result to gain or lost. Each of these raises its own event and forwards the player,
 * coin type, amount and balance to DCCoin. Tax is recorded as a second loss under a
 * "_tax"-suffixed player id.
 */
package com.dataeye.plugin;

import com.dataeye.DCCoin;
import com.dataeye.DCEvent;
import com.dataeye.c.b;
import com.dataeye.c.r;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 【功能说明】 棋牌游戏行为统计，记录游戏玩家的消耗和产出
 * 
 */
public class DCCardsGame {

	/**
	 * @param roomid
	 * @param playerId
	 * @param coinType
	 * @param result
	 *            结果说明：正数记为玩家获得，否则记为玩家损失
	 * @param tax
	 * @param balance
	 */
	public static void play(String roomid, String playerId, String coinType, long result,
			long tax, long balance) {
		// Only a strictly positive result counts as a win; a result of 0 is flagged "0" and goes
		// through lost.
		String boo;
		if (result > 0) {
			boo = "1";
		} else {
			boo = "0";
		}
		Map<String, String> valueMap = new HashMap<String, String>();
		valueMap.put("roomId", roomid);
		valueMap.put("id", playerId);
		valueMap.put("result", boo);
		DCEvent.onEvent("_DESelf_CG_PlayCards", valueMap);
		// The absolute value is reported, so a result of -30 becomes a lost call with amount 30.
		if (result > 0) {
			DCCardsGame.gain(roomid,playerId, coinType, Math.abs(result), balance);
		} else {
			DCCardsGame.lost(roomid, playerId, coinType, Math.abs(result), balance);
		}
		
		// With tax 5 and player "p1", lost is called again for "p1_tax" with 5 and the same
		// balance; a tax of 0 or less adds nothing.
		if(tax>0){
			lost(roomid, playerId+"_tax", coinType, tax, balance);
		}

		if (b.b) {
			r.a("DCCardsGame_play");
		}
	}

	/**
	 * 
	 * 玩家损失时使用的接口
	 * 
	 * @param roomid
	 * @param playerId
	 * @param coinType
	 * @param result
	 * @param balance
	 */
	public static void lost(String roomid, String playerId, String coinType, long result,
			long balance) {
		Map<String, String> valueMap = new HashMap<String, String>();
		valueMap.put("roomId", roomid);
		valueMap.put("id", playerId);
		// The amount is sent as decimal text, e.g. 30 becomes "30".
		valueMap.put("num", result+"");
		valueMap.put("coinType", coinType);
		DCEvent.onEvent("_DESelf_CG_Lost", valueMap);
		// DCCoin receives no room id, so the room appears only in this event.
		DCCoin.lost(playerId, coinType, result, balance);
		if (b.b) {
			r.a("DCCardsGame_lost");
		}
	}

	/**
	 * 
	 * 增加数值时所使用的接口
	 * 
	 * @param roomid
	 * @param playerId
	 * @param coinType
	 * @param result
	 * @param balance
	 */
	public static void gain(String roomid, String playerId, String coinType, long result,
			long balance) {
		Map<String, String> valueMap = new HashMap<String, String>();
		valueMap.put("roomId", roomid);
		valueMap.put("id", playerId);
		valueMap.put("num", result+"");
		valueMap.put("coinType", coinType);
		DCEvent.onEvent("_DESelf_CG_Gain", valueMap);
		DCCoin.gain(playerId, coinType, result, balance);
		if (b.b) {
			r.a("DCCardsGame_gain");
		}
	}

}
