package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Store.User;
import static backend.Store.iso;

/**
 * Part of the backend stand-in: the CRM API, /crm/v3/bonus/banners and /crm/v3/bonus/get. The
 * player is the one whose NRGS access token comes as "Authorization: Bearer"; its playerID
 * parameter must name the same player.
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
                List<Object> actions = new ArrayList<>();
                actions.add(map("action", map("type", "CoinPack"), "banner", map("category", "App Default Banner",
                        "TextLine1", "Double twists", "TextLine2", "on every coin pack today", "TextLine3", "Shop now",
                        "TextLine6", "Double twists", "TextLine7", "Every coin pack gives twice the twists today.",
                        "ActionUrl1", "open:coinshop", "BannerUrl4", images + "coinshop_popup.png", "BannerUrl5", images + "coinshop.png",
                        "BannerUrl10", images + "coinshop_mail.png", "locations", List.of("app.lobby.teaser", "app.inbox"))));
                actions.add(map("action", map("type", "InfoMail"), "banner", map("category", "App Default Banner",
                        "TextLine1", store.games.get(0).name, "TextLine3", "Play", "ActionUrl1", "launch:" + store.games.get(0).id,
                        "BannerUrl5", images + "game_" + store.games.get(0).id + ".png", "locations", List.of("app.lobby.teaser"))));
                return Reply.ok(List.of(map("campaign", campaign, "actions", actions)));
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
