/*
 * Builds a map of video bonus info keyed by the reply's top-level keys. Each key whose value is a
 * table becomes one VideoBonusInfo, and other entries are skipped.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.types.VideoBonusInfo;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class VideoBonusesGetResponse extends BasicJsonResponse {

  /**
   * The builder that creates the data packageof this object
   */
  public static final ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
    @Override
    public IResponse buildResponse(Hashtable content, Hashtable headers, int responseCode) {
      return new VideoBonusesGetResponse(content, headers, responseCode);
    }
  };

  public Map<String, VideoBonusInfo> videoBonusInfos;

  private VideoBonusesGetResponse(Hashtable content, Hashtable headers, int responseCode) {
    super(content, headers, responseCode);
    if (status.isOk()) {
      Hashtable bonuses = getContext();
      // Created only on OK status, so the map is null on failure and empty when the content holds
      // no table entries.
      videoBonusInfos = new HashMap<String, VideoBonusInfo>();
      if (bonuses != null) {
        for (String key : ((Set<String>) bonuses.keySet())) {
          // Looked up through the current context, which must be the top-level table here; that is
          // why the context is restored after each entry.
          Hashtable bonus = getHashtableIgnoreCase(key, null);
          if (bonus != null) {
            setContext(bonus);
            // Missing numbers default to zero. For example, an entry with only numVideosAvailable
            // 3 gives 0 seconds, a value of 0 and 3 videos.
            int nextVideoAvailableInSeconds = getIntIgnoreCase("nextVideoAvailableInSeconds", 0);
            long nextBonusValue = getLongIgnoreCase("nextBonusValue", 0L);
            int numVideosAvailable = getIntIgnoreCase("numVideosAvailable", 0);
            videoBonusInfos.put(key, new VideoBonusInfo(nextVideoAvailableInSeconds, nextBonusValue, numVideosAvailable));
            setContext(bonuses);
          }
        }
      }
    }
  }
}
