package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Store.User;
import static backend.Store.iso;

/**
 * Part of the backend stand-in: the CRM API, /crm/v3/bonus/banners (the store's running campaigns
 * for the player) and /crm/v3/bonus/get (a quest on two games). The player is the one whose NRGS
 * access token comes as "Authorization: Bearer"; its playerID parameter must name the same player.
 */
final class CrmApi extends Api {
    CrmApi(BackendStandIn server) {
        super(server);
    }

    @Override
    Reply answer(Call call) {
        String auth = call.header("Authorization");
        User user = store.userForAccessToken(auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null);
        if (user == null) {
            return Reply.error(401, "Unauthorized", "The session is missing or has expired.");
        }
        if (!String.valueOf(user.id).equals(call.query.get("playerID"))) {
            return Reply.error(403, "WrongPlayer", "The token belongs to another player.");
        }
        long now = store.now();
        Map<String, Object> campaign = map("id", 9001, "scheduledTime", iso(now - 86_400_000L), "endTime", iso(now + 7 * 86_400_000L));
        switch (call.method + " " + call.path) {
            case "GET /v3/bonus/banners": {
                String images = call.base() + "/images/banner/";
                List<Object> campaigns = new ArrayList<>();
                for (Store.Campaign running : store.campaigns) {
                    if (running.start <= now && now < running.end && (running.playerId == null || running.playerId == user.id)) {
                        List<Object> actions = new ArrayList<>();
                        for (Map<String, Object> action : running.actions) {
                            Map<String, Object> banner = new LinkedHashMap<>((Map<String, Object>) action.get("banner"));
                            banner.replaceAll((key, value) -> key.startsWith("BannerUrl") ? images + value : value);
                            actions.add(map("action", action.get("action"), "banner", banner));
                        }
                        campaigns.add(map("campaign", map("id", running.id, "scheduledTime", iso(running.start),
                                "endTime", iso(running.end)), "actions", actions));
                    }
                }
                return Reply.ok(campaigns);
            }
            case "GET /v3/bonus/get":
                return Reply.ok(List.of(map("campaign", map("id", 9002, "scheduledTime", campaign.get("scheduledTime"),
                        "endTime", campaign.get("endTime")), "actions", List.of(map("type", "QuestFilter",
                        "Games", List.of((double) store.games.get(1).id, (double) store.games.get(2).id))))));
            default:
                return Reply.notFound(call);
        }
    }
}
