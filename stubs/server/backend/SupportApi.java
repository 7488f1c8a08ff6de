/*
 * Runs an HTTPS server on the loopback address with a self-signed certificate made in the
 * constructor, and sends every request to answer(), which picks a handler from the path and the
 * HTTP method and gives 404 for anything else. FAQ lookups, ask and the chat agent all rank
 * entries by counting the distinct words of three or more letters or digits that the request text
 * shares with an entry's question and tag-stripped answer. A chat keeps a queue of change maps:
 * starting the chat fills it, and each posted message adds a typing notice and an answer. Polling
 * changes returns the queue, empties it, and from then on requires the chat's token. Chats,
 * ratings and accepted mails stay in public collections that a caller can read.
 */
package backend;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Part of the backend stand-in: the support server of the iAGENT module (com.torvanor.iagent),
 * which cannot be had here. The module only speaks HTTPS, so this listens on its own port with a
 * self-signed certificate made at start (src/main/assets/iAGENTConfig.json names the port; the
 * host trusts the certificate, as a device trusts one installed on it). It answers what the
 * module calls: iHelp (/nmIQ/rest/iq/: contexts, faqs, ask, evaluate) from a small FAQ base, iCHAT
 * (/chatRest/chats: start, messages, typing, changes, stop) with an automatic agent that answers
 * from the same FAQ base, and iMail (/api/mails: multipart mail with attachments).
 */
public final class SupportApi extends Api {
    private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}]{3,}");

    private final HttpsServer _https;
    /** The self-signed certificate (for 127.0.0.1 and localhost), for the host to trust. */
    public final HeldCertificate certificate;
    private final Context _root = context("faq", "Help",
            context("account", "Account & login"),
            context("coins", "Coins & shop"),
            context("games", "Games"));
    private final List<Faq> _faqs = Arrays.asList(
            new Faq("1", "account", "How do I create an account?",
                    "Open the settings and tap <b>Register</b>. Choose a user name, a password and your email address."),
            new Faq("2", "account", "I forgot my password. What can I do?",
                    "On the login screen tap <b>Login trouble</b>, then <b>Forgot password</b>, and enter your user name and email address. You get an email with a link to set a new password."),
            new Faq("3", "coins", "How do I get more coins?",
                    "Collect the time bonus in the lobby, spin the daily bonus wheel or buy a coin pack in the shop."),
            new Faq("4", "coins", "My purchase did not arrive.",
                    "Coins are credited as soon as the store confirms the purchase. Restart the app to resume a pending purchase; if the coins are still missing, write to us with the contact form."),
            new Faq("5", "games", "A game does not load.",
                    "Check your internet connection and free storage: a game is downloaded the first time you open it."));
    /** The chats by id, the answers' ratings and the mails sent, for a test to look at. */
    public final Map<String, Chat> chats = new HashMap<>();
    public final List<Map<String, Object>> evaluations = new ArrayList<>();
    public final List<Map<String, Object>> mails = new ArrayList<>();

    /** Starts the HTTPS listener on 127.0.0.1 (port 0: a free port). */
    SupportApi(BackendStandIn server, InetAddress loopback, int port) throws IOException {
        super(server);
        certificate = new HeldCertificate.Builder().commonName("support stand-in")
                .addSubjectAlternativeName(loopback.getHostAddress()).addSubjectAlternativeName("localhost").build();
        HandshakeCertificates certificates = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
        _https = HttpsServer.create(new InetSocketAddress(loopback, port), 0);
        _https.setHttpsConfigurator(new HttpsConfigurator(certificates.sslContext()));
        _https.setExecutor(Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "support-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        _https.createContext("/", this);
        _https.start();
    }

    public String baseUrl() {
        return "https://127.0.0.1:" + _https.getAddress().getPort();
    }

    void stop() {
        _https.stop(0);
    }

    @Override
    Reply answer(Call call) {
        String path = "/" + call.path;
        String[] part = path.split("/");
        boolean post = "POST".equals(call.method);
        if (path.startsWith("/nmIQ/rest/iq/")) {
            String method = path.substring("/nmIQ/rest/iq/".length());
            if (!post && method.startsWith("contexts/")) {
                return contexts(call, method.substring("contexts/".length()));
            } else if (!post && method.equals("faqs")) {
                return faqs(call);
            } else if (post && (method.equals("ask") || method.equals("ask/"))) {
                return ask(call);
            } else if (post && method.equals("evaluate")) {
                return evaluate(call);
            }
        } else if (path.equals("/api/mails") && post) {
            return mail(call);
        } else if (path.equals("/chatRest/chats") && post) {
            return startChat(call);
        } else if (path.startsWith("/chatRest/chats/") && part.length >= 5) {
            Chat chat = chats.get(part[3]);
            if (chat == null) {
                return Reply.notFound(call);
            }
            if (!chat.accepts(call.header("X-torvanor-iAGENT-chat-token"))) {
                return Reply.error(401, "Unauthorized", "wrong chat token");
            }
            String method = path.substring(("/chatRest/chats/" + part[3] + "/").length());
            if (!post && method.equals("changes")) {
                return chat.takeChanges();
            } else if (post && method.equals("messages")) {
                return message(call, chat);
            } else if (post && (method.equals("typing/start") || method.equals("typing/stop"))) {
                chat.customerTyping = method.equals("typing/start");
                return Reply.ok(map());
            } else if (post && method.equals("stop")) {
                chat.stop();
                return Reply.ok(map());
            }
        }
        return Reply.notFound(call);
    }

    /** contexts/{contextName}: that node's subtree; an empty name gives the root. */
    private Reply contexts(Call call, String name) {
        Context context = name.isEmpty() ? _root : _root.find(name);
        return context == null ? Reply.notFound(call) : Reply.ok(context.json());
    }

    /** faqs?order&limit&context&search: the FAQs of a context and/or those a search finds, best match first. */
    private Reply faqs(Call call) {
        String context = call.query.getOrDefault("context", "");
        String search = call.query.getOrDefault("search", "");
        if (!context.isEmpty() && _root.find(context) == null) {
            return Reply.error(404, "NotFound", "no context " + context);
        }
        List<Faq> found = new ArrayList<>();
        for (Faq faq : _faqs) {
            if ((context.isEmpty() || _root.find(context).contains(faq.context)) && (search.isEmpty() || faq.score(search) > 0)) {
                found.add(faq);
            }
        }
        found.sort((a, b) -> Integer.compare(b.score(search), a.score(search)));
        String limit = call.query.getOrDefault("limit", "");
        if (limit.matches("\\d+") && Integer.parseInt(limit) < found.size()) {
            found = found.subList(0, Integer.parseInt(limit));
        }
        List<Object> result = new ArrayList<>();
        for (Faq faq : found) {
            result.add(faq.json());
        }
        return Reply.ok(result);
    }

    /** ask: the answer of the best-matching FAQ, its question and the other matching questions. */
    private Reply ask(Call call) {
        String text = call.str("text");
        if (text == null || text.trim().isEmpty()) {
            return Reply.error(400, "BadRequest", "text missing");
        }
        Faq best = best(text);
        List<String> others = new ArrayList<>();
        for (Faq faq : _faqs) {
            if (faq != best && faq.score(text) > 0) {
                others.add(faq.question);
            }
        }
        return Reply.ok(map("emotion", best == null ? "neutral" : "happy",
                "response", best == null ? noAnswer(text) : best.answer,
                "standardQuestion", best == null ? "" : best.question,
                "faqs", others));
    }

    /** evaluate: a rating from 0 to 10 of an answer. */
    private Reply evaluate(Call call) {
        String evaluation = call.str("evaluation");
        if (evaluation == null || !evaluation.matches("\\d+") || Integer.parseInt(evaluation) > 10) {
            return Reply.error(400, "BadRequest", "evaluation must be 0..10");
        }
        evaluations.add(map("questionNumber", call.str("questionNumber"), "evaluation", Integer.parseInt(evaluation),
                "type", call.str("type"), "comment", call.str("comment")));
        return Reply.ok(map());
    }

    /** mails?apiKey: a multipart mail (from, cc, subject, bodyText or bodyHtml, files). */
    private Reply mail(Call call) {
        if (call.query.getOrDefault("apiKey", "").isEmpty()) {
            return Reply.error(401, "Unauthorized", "apiKey missing");
        }
        String type = call.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return Reply.error(400, "BadRequest", "multipart/form-data expected");
        }
        Map<String, Object> mail = new HashMap<>();
        List<String> files = new ArrayList<>();
        for (String part : call.body.split(Pattern.quote("--" + type.substring(at + "boundary=".length())))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
            if (split < 0 || !name.find() || name.start() > split) {
                continue;
            }
            String value = part.substring(split + 4).replaceFirst("\r\n$", "");
            if (name.group(3) != null) {
                files.add(name.group(3) + " (" + value.length() + " bytes)");
            } else {
                mail.put(name.group(1), value);
            }
        }
        mail.put("files", files);
        String from = (String) mail.get("from");
        if (from == null || !from.contains("@") || !(mail.containsKey("bodyText") || mail.containsKey("bodyHtml"))) {
            return Reply.error(400, "BadRequest", "from and a body are needed");
        }
        mails.add(mail);
        return Reply.json(201, map("id", mails.size()));
    }

    /** chats: a new chat of the given category; the agent joins at once. */
    private Reply startChat(Call call) {
        String category = call.str("category");
        if (category == null || category.isEmpty()) {
            return Reply.error(400, "BadRequest", "category missing");
        }
        Chat chat = new Chat(Integer.toString(chats.size() + 1), UUID.randomUUID().toString());
        chats.put(chat.id, chat);
        chat.changes.add(map("type", "ChatChangeInitAck"));
        chat.changes.add(map("type", "ChatChangeInitChatId", "chatId", chat.id, "token", chat.token));
        chat.changes.add(chatstep(0, "Support", "Support joined"));
        return Reply.ok(map("chatId", chat.id, "token", chat.token));
    }

    /** chats/{id}/messages: the agent types, then answers from the FAQ base. */
    private Reply message(Call call, Chat chat) {
        String message = call.str("message");
        if (chat.stopped || message == null) {
            return Reply.error(chat.stopped ? 409 : 400, "BadRequest", chat.stopped ? "chat stopped" : "message missing");
        }
        Faq best = best(message);
        chat.changes.add(map("type", "ChatChangeMetainformation", "message", GSON.toJson(map("typing", true, "nickname", "Support"))));
        chat.changes.add(chatstep(1, "Support", best == null ? noAnswer(message) : best.answer));
        return Reply.ok(map("reqid", call.str("reqid")));
    }

    private static Map<String, Object> chatstep(int chatstepType, String nickname, String message) {
        return map("type", "ChatChangeChatstep", "chatstepType", chatstepType, "origin", "agent", "nickname", nickname,
                "message", message, "timestamp", Long.toString(System.currentTimeMillis()));
    }

    private Faq best(String text) {
        Faq best = null;
        for (Faq faq : _faqs) {
            if (faq.score(text) > 0 && (best == null || faq.score(text) > best.score(text))) {
                best = faq;
            }
        }
        return best;
    }

    private static String noAnswer(String text) {
        return "Sorry, I have no answer to \"" + text + "\". Please describe your question in the contact form.";
    }

    private static Set<String> words(String text) {
        Set<String> words = new LinkedHashSet<>();
        Matcher matcher = WORD.matcher(text.toLowerCase(Locale.ROOT));
        while (matcher.find()) {
            words.add(matcher.group());
        }
        return words;
    }

    private static Context context(String name, String displayName, Context... subContexts) {
        return new Context(name, displayName, Arrays.asList(subContexts));
    }

    private static final class Context {
        final String name, displayName;
        final List<Context> subContexts;

        Context(String name, String displayName, List<Context> subContexts) {
            this.name = name;
            this.displayName = displayName;
            this.subContexts = subContexts;
        }

        Context find(String contextName) {
            if (name.equals(contextName)) {
                return this;
            }
            for (Context sub : subContexts) {
                Context found = sub.find(contextName);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }

        boolean contains(String contextName) {
            return find(contextName) != null;
        }

        Map<String, Object> json() {
            List<Object> subs = new ArrayList<>();
            for (Context sub : subContexts) {
                subs.add(sub.json());
            }
            return map("contextname", name, "displayname", displayName, "subcontexts", subs);
        }
    }

    private static final class Faq {
        final String id, context, question, answer;

        Faq(String id, String context, String question, String answer) {
            this.id = id;
            this.context = context;
            this.question = question;
            this.answer = answer;
        }

        /** How many words of the text occur in the question or the answer. */
        int score(String text) {
            Set<String> own = words(question + " " + answer.replaceAll("<[^>]*>", " "));
            int score = 0;
            for (String word : words(text)) {
                score += own.contains(word) ? 1 : 0;
            }
            return score;
        }

        Map<String, Object> json() {
            return map("id", id, "name", "faq" + id, "question", question, "context", context, "priority", id,
                    "answers", Arrays.asList(answer));
        }
    }

    public static final class Chat {
        final String id, token;
        final List<Object> changes = new ArrayList<>();
        boolean tokenSent;
        public boolean stopped, customerTyping;

        Chat(String id, String token) {
            this.id = id;
            this.token = token;
        }

        /** The token is needed once the client has got it with the ChatChangeInitChatId change. */
        boolean accepts(String token) {
            return !tokenSent || this.token.equals(token);
        }

        Reply takeChanges() {
            tokenSent = true;
            Reply reply = Reply.ok(map("changes", new ArrayList<>(changes)));
            changes.clear();
            return reply;
        }

        void stop() {
            stopped = true;
            changes.add(map("type", "ChatChangeStop"));
        }
    }
}
