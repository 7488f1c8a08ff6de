/*
 * Holds a map from VIPLevel to VIPLevelInfo, which addVIPLevelInfos fills or merges into and which
 * is read by level or by point total.
 */
package com.ixledor.gta.app.models;

import com.ixledor.gta.app.VIPLevel;
import com.ixledor.gta.app.VIPLevelInfo;
import com.rennonex.app.mvc.model.IoHandler;
import com.rennonex.app.mvc.model.Model;

import java.util.Map;

public class VIPLevelInfoModel extends Model {
	public static final String MODEL_KEY = "VIPLevelInfo";
	public static String VIP_LEVEL_INFOS = "VIPLevelInfoMap"; //type: Map<VIPLevel, VIPLevelInfo>

	public VIPLevelInfoModel(IoHandler ioHandler) {
		super(MODEL_KEY, ioHandler);
		add(VIP_LEVEL_INFOS, Map.class);
	}

	public void addVIPLevelInfos(Map<VIPLevel, VIPLevelInfo> vipLevelInfos) {
		Map<VIPLevel, VIPLevelInfo> vipLevelInfoMap = getVIPLevelInfos();
		if(vipLevelInfoMap == null) {
			beginTransaction().set(VIP_LEVEL_INFOS, vipLevelInfos).commit();
		} else {
			// The stored map is changed in place: incoming entries replace ones with the same
			// level, then the map is set again so the change is committed.
			vipLevelInfoMap.putAll(vipLevelInfos);
			beginTransaction().set(VIP_LEVEL_INFOS, vipLevelInfoMap).commit();
		}
	}

	@SuppressWarnings("unchecked")
	public Map<VIPLevel, VIPLevelInfo> getVIPLevelInfos() {
		return (Map<VIPLevel, VIPLevelInfo>) get(VIP_LEVEL_INFOS);
	}

	public VIPLevelInfo getVIPLevelInfo(VIPLevel vipLevel) {
		if(vipLevel != null) {
			Map<VIPLevel, VIPLevelInfo> vipLevelInfoMap = getVIPLevelInfos();
			if(vipLevelInfoMap != null) {
				return vipLevelInfoMap.get(vipLevel);
			}
		}
		return null;
	}

	public VIPLevel getVIPLevelForPoints(int points) {
		Map<VIPLevel, VIPLevelInfo> vipLevels = getVIPLevelInfos();
		VIPLevel bestLevel = VIPLevel.NONE;

		// Keeps the greatest level whose minimum points are at most the given points, so levels
		// needing 0 and 500 with 300 points give the 0 level. Requires a stored map, and returns
		// NONE when no level qualifies.
		for(VIPLevel level : vipLevels.keySet()) {
			if(vipLevels.get(level).getMinPoints() <= points) {
				if(level.greaterThan(bestLevel)) {
					bestLevel = level;
				}
			}
		}

		return bestLevel;
	}
}
