package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static backend.Store.Game;

/**
 * Part of the backend stand-in: the asset server below asset_url (/assets) and the platform
 * images (/images). It makes its files from the game catalogue: index.json, the icon hash file,
 * the icon bundles (all icons, or one icon per zip), the theme bundles, one plain HTML5 game
 * package per game, and plain one-colour PNG placeholders. Only the default icon bundles exist;
 * language and country variants answer 404, so the client falls back as it does on a live
 * server.
 */
final class AssetFiles extends Api {
    private final String _mount;

    AssetFiles(BackendStandIn server, String mount) {
        super(server);
        _mount = mount;
    }

    @Override
    Reply answer(Call call) throws IOException {
        String path = call.path;
        Matcher m;
        if (_mount.equals("/images")) {
            String name = path.endsWith("getgraphicsv2") ? call.query.get("category") + "_" + call.query.get("nrgsid") : path;
            return new Reply(200, "image/png", png(name, 320, 120));
        }
        if (path.equals("/index.json")) {
            return Reply.ok(index());
        }
        if ((m = Pattern.compile("/game_icons/(\\w+)_(sd|hd)@(png|webp)\\.(json|zip)").matcher(path)).matches()) {
            if (m.group(4).equals("json")) {
                Map<String, Object> hashes = new LinkedHashMap<>();
                for (Game game : store.games) {
                    String hash = Integer.toHexString((game.shortId + game.version).hashCode());
                    hashes.put(game.shortId, map("small", hash, "hero", hash));
                }
                return Reply.ok(hashes);
            }
            List<String> names = new ArrayList<>();
            for (Game game : store.games) {
                names.add(game.shortId + "@small");
                names.add(game.shortId + "@hero");
            }
            return zip(iconEntries(names, m.group(3)));
        }
        if ((m = Pattern.compile("/game_icons/\\w+_(sd|hd)/(.+)@(small|hero)@(png|webp)\\.zip").matcher(path)).matches()) {
            if (m.group(2).contains("@") || !isIcon(m.group(2))) {
                return Reply.notFound(call);
            }
            Map<String, byte[]> entries = iconEntries(List.of(m.group(2) + "@" + m.group(3)), m.group(4));
            if (store.iconArtBytes > 0) {
                byte[] art = new byte[store.iconArtBytes];
                new Random(m.group(2).hashCode()).nextBytes(art);
                entries.put(m.group(2) + "@" + m.group(3) + "@art.bin", art);
            }
            return zip(entries);
        }
        if ((m = Pattern.compile("/themes/(\\w+)/(.+)\\.zip").matcher(path)).matches()) {
            Map<String, byte[]> entries = new LinkedHashMap<>();
            if (m.group(2).endsWith("theme_config")) {
                entries.put("theme_config.json", GSON.toJson(map("theme", m.group(1))).getBytes(StandardCharsets.UTF_8));
            } else {
                entries.put("lobby_background.png", png("theme_" + m.group(1), 64, 64));
            }
            return zip(entries);
        }
        if ((m = Pattern.compile("/games/(\\w+?)(?:_|/)([\\d.]+)(?:/[\\d.]+\\.zip|\\.zip|/(game\\.html))").matcher(path)).matches()) {
            Game game = game(m.group(1), m.group(2));
            if (game == null) {
                return Reply.notFound(call);
            }
            byte[] page = gamePage(game).getBytes(StandardCharsets.UTF_8), data = new byte[game.dataBytes];
            new Random(game.id).nextBytes(data);
            return m.group(3) != null ? new Reply(200, "text/html; charset=utf-8", page)
                    : zip(game.dataBytes > 0 ? Map.of("game.html", page, "data.bin", data) : Map.of("game.html", page));
        }
        return Reply.notFound(call);
    }

    private Map<String, Object> index() {
        List<Object> slots = new ArrayList<>();
        for (Game game : store.games) {
            slots.add(map("ID", game.id, "Slot", game.shortId, "shortID", game.shortId, "version", game.version,
                    "iconName", game.shortId, "available", "1", "XP", "1", "ExternalMessageApi", game.externalMessageApi ? "1" : "0", "Parameter", map("skin", "default")));
        }
        return map("GenericSlotInfo", map("Parameter", map()), "Slots", slots);
    }

    /** A game's icon, or an image of a linked jackpot series that a game is tagged with ("$series$part"). */
    private boolean isIcon(String name) {
        for (Game game : store.games) {
            if (game.shortId.equals(name) || name.matches("\\$\\w+\\$\\w+") && game.tags.contains("linkedjackpot_" + name.split("\\$")[1])) {
                return true;
            }
        }
        return false;
    }

    private Game game(String shortId, String version) {
        for (Game game : store.games) {
            if (game.shortId.equals(shortId) && game.version.equals(version)) {
                return game;
            }
        }
        return null;
    }

    /** Icon images and their thumbnails, named as the app looks them up in game_icons. */
    private static Map<String, byte[]> iconEntries(List<String> names, String extension) throws IOException {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        for (String name : names) {
            byte[] image = png(name, 128, 128);
            entries.put(name + "." + extension, image);
            entries.put(name + "@thumbnail." + extension, image);
        }
        return entries;
    }

    /**
     * The game's page. It speaks the app's external message API (the index marks it so): it posts
     * GAME_INIT when loaded, and its buttons post OPEN_SHOP, OPEN_HELP and CLOSE_GAME.
     */
    private static String gamePage(Game game) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + game.name + "</title></head>"
                + "<body style=\"background:#0b3d5c;color:#fff;font-family:sans-serif\"><h1>" + game.name + "</h1>"
                + "<p>Plain game package " + game.shortId + " " + game.version + " of the backend stand-in.</p>"
                + "<button onclick=\"send('OPEN_SHOP')\">Pay in</button> <button onclick=\"send('OPEN_HELP')\">Help</button> "
                + "<button onclick=\"send('CLOSE_GAME')\">Close</button><script>function send(command) {"
                + " window.androidApp && androidApp.postMessage(JSON.stringify({Command: command})); }"
                + " send('GAME_INIT');</script></body></html>";
    }

    /** A one-colour PNG whose colour follows the name, so that different images tell apart. */
    static byte[] png(String name, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.6f, 0.8f);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Reply zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue());
                zip.closeEntry();
            }
        }
        return new Reply(200, "application/zip", bytes.toByteArray());
    }
}
