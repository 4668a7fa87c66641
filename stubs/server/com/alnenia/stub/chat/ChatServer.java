/*
 * Runs an in-memory chat server on loopback: an acceptor thread hands each connection to its own
 * daemon Session thread, which reads whole stanzas with a pull parser and restarts the stream
 * after STARTTLS and again after SASL success, each time advertising the next stage's features
 * (TLS, then PLAIN, then bind and session). Stanzas are accepted only in order: auth after TLS,
 * IQs after auth, and messages and presence after bind. Messages, friend changes and queries go to
 * synchronized server methods that share the message list, friend maps, held messages and session
 * map. A message is sent at once to an available session; otherwise it is held with a delay stamp
 * and flushed on that user's next available presence.
 */
package com.alnenia.stub.chat;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Stand-in for the app's XMPP chat server, for tests on loopback. It speaks what the app speaks:
 * STARTTLS (certificate for the chat domain in stubs/server/chat-tls.p12), SASL PLAIN with
 * the user id and the MD5 password, bind, session, roster and ping; the friendship IQs contact,
 * online-status and friend, the archive IQs history and unread; chat messages routed with the
 * messageid / sender_nick / sender_headimg extras, kept for history and held for an offline user
 * until it is online again, then delivered with a delay stamp; block and delete notices.
 * A second login of the same user ends the first session with a conflict stream error.
 */
public class ChatServer implements Closeable {
    public static final String DOMAIN = "im.chatserver.example";
    public static final String MESSAGE_DOMAIN = "im.messaging.example";
    public static final String KEYSTORE = "stubs/server/chat-tls.p12";
    public static final String KEYSTORE_PASSWORD = "stand-in";

    private static final String FRIENDSHIP = "urn:xmpp:friendship";
    private static final String ARCHIVE = "urn:xmpp:archive";
    private static final String PROPERTY = "urn:xmpp:property";

    private final ChatUsers users;
    private final SSLContext tls;
    private ServerSocket serverSocket;

    // All state below is guarded by this server's lock.
    private final List<Stored> messages = new ArrayList<>();
    private final Map<String, Map<String, Friend>> friends = new HashMap<>();
    private final Map<String, List<String>> offline = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Long> lastOffline = new HashMap<>();
    private long nextMessageId = 1;

    public ChatServer(ChatUsers users) throws Exception {
        this.users = users;
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
        tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
    }

    /** Listens on 127.0.0.1:port until close(). */
    public void start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Session session = new Session(serverSocket.accept());
                    Thread thread = new Thread(session::run, "chat-session");
                    thread.setDaemon(true);
                    thread.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "chat-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
        List<Session> open;
        synchronized (this) {
            open = new ArrayList<>(sessions.values());
        }
        for (Session session : open) {
            session.close();
        }
    }

    // ---- chat state ----

    private static final class Stored {
        long id;
        String from;
        String to;
        String body;
        String type;
        String voice;
        String width;
        String height;
        long time;
        boolean read;
    }

    private static final class Friend {
        long since = System.currentTimeMillis();
        int status;
    }

    private Friend friend(String owner, String other) {
        return friends.computeIfAbsent(owner, k -> new HashMap<>()).computeIfAbsent(other, k -> new Friend());
    }

    private synchronized void onChat(Session from, Node msg) {
        String to = localpart(msg.attrs.get("to"));
        if (to == null || msg.child("body") == null || users.blocked(to, from.uid)) {
            return;
        }
        Node ext = msg.child("ext-info");
        Stored stored = new Stored();
        stored.id = nextMessageId++;
        stored.from = from.uid;
        stored.to = to;
        stored.body = msg.childText("body");
        stored.type = ext == null || ext.childText("msg_type") == null ? "1" : ext.childText("msg_type");
        if (ext != null) {
            stored.voice = ext.childText("voice");
            stored.width = ext.childText("width");
            stored.height = ext.childText("height");
        }
        // Strictly later than the last stored one, as a real server's stored times are: paging cursors compare them.
        long last = messages.isEmpty() ? 0 : messages.get(messages.size() - 1).time;
        stored.time = Math.max(System.currentTimeMillis(), last + 1);
        messages.add(stored);
        friend(from.uid, to);
        // Same rule as the app: no unlock child, or unlock 1, unlocks the chat for the receiver.
        String unlock = ext == null ? "0" : ext.childText("unlock");
        if (unlock == null || "1".equals(unlock)) {
            friend(to, from.uid).status = 1;
        } else {
            friend(to, from.uid);
        }

        StringBuilder out = new StringBuilder("<message");
        attr(out, "from", from.uid + "@" + MESSAGE_DOMAIN);
        attr(out, "to", to + "@" + DOMAIN);
        attr(out, "type", "chat");
        attr(out, "id", msg.attrs.get("id"));
        out.append('>');
        for (Node child : msg.children) {
            child.write(out, "jabber:client");
        }
        property(out, "messageid", String.valueOf(stored.id));
        property(out, "sender_nick", users.nickname(from.uid));
        property(out, "sender_headimg", users.headimg(from.uid));
        deliver(to, out);
    }

    private synchronized void onFriend(Session from, Node friend) {
        String other = friend.childText("user2");
        if (other == null) {
            return;
        }
        Map<String, Friend> mine = friends.get(from.uid);
        if (mine != null) {
            mine.remove(other);
        }
        String action = friend.attrs.get("action");
        if ("1".equals(friend.attrs.get("notify")) && ("block".equals(action) || "delete".equals(action))) {
            StringBuilder out = new StringBuilder("<message");
            attr(out, "from", from.uid + "@" + MESSAGE_DOMAIN);
            attr(out, "to", other + "@" + DOMAIN);
            attr(out, "type", "normal");
            out.append("><").append(action).append(" xmlns='").append(FRIENDSHIP).append("'/>");
            deliver(other, out);
        }
    }

    /** Sends the open message (closing it) to the user's session, or holds it with a delay stamp. */
    private void deliver(String uid, StringBuilder message) {
        Session session = sessions.get(uid);
        if (session != null && session.available) {
            session.send(message + "</message>");
        } else {
            message.append("<delay xmlns='urn:xmpp:delay'");
            attr(message, "from", DOMAIN);
            attr(message, "stamp", format("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", System.currentTimeMillis()));
            offline.computeIfAbsent(uid, k -> new ArrayList<>()).add(message + "/></message>");
        }
    }

    private synchronized void onAvailable(Session session) {
        session.available = true;
        List<String> held = offline.remove(session.uid);
        if (held != null) {
            for (String message : held) {
                session.send(message);
            }
        }
    }

    private synchronized String contacts(String owner, Node query) {
        long timepoint = number(query.attrs.get("timepoint"), Long.MAX_VALUE);
        int num = (int) number(query.attrs.get("num"), 15);
        List<Map.Entry<String, Friend>> list = new ArrayList<>(friends.getOrDefault(owner, new HashMap<>()).entrySet());
        Map<String, Stored> last = new HashMap<>();
        Map<String, Long> time = new HashMap<>();
        for (Map.Entry<String, Friend> entry : list) {
            Stored stored = lastBetween(owner, entry.getKey());
            last.put(entry.getKey(), stored);
            time.put(entry.getKey(), stored == null ? entry.getValue().since : stored.time);
        }
        list.removeIf(e -> time.get(e.getKey()) >= timepoint);
        list.sort((a, b) -> Long.compare(time.get(b.getKey()), time.get(a.getKey())));
        StringBuilder out = new StringBuilder("<contact xmlns='" + FRIENDSHIP + "'>");
        for (Map.Entry<String, Friend> entry : list.subList(0, Math.min(num, list.size()))) {
            String uid = entry.getKey();
            Stored stored = last.get(uid);
            out.append("<friend>");
            element(out, "uid", uid);
            element(out, "nickname", users.nickname(uid));
            element(out, "headimg", users.headimg(uid));
            element(out, "vip", String.valueOf(users.isVip(uid)));
            if (stored != null) {
                element(out, "body", stored.body);
                element(out, "type", stored.type);
                element(out, "sender", stored.from);
            }
            element(out, "time", String.valueOf(time.get(uid)));
            element(out, "date", format("yyyy-MM-dd HH:mm:ss", entry.getValue().since, TimeZone.getDefault()));
            element(out, "status", String.valueOf(entry.getValue().status));
            out.append("</friend>");
        }
        return out.append("</contact>").toString();
    }

    private Stored lastBetween(String a, String b) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            Stored m = messages.get(i);
            if (m.from.equals(a) && m.to.equals(b) || m.from.equals(b) && m.to.equals(a)) {
                return m;
            }
        }
        return null;
    }

    private synchronized String history(String owner, Node query) {
        String with = query.attrs.get("with");
        int count = (int) number(query.attrs.get("count"), 50);
        long before = Long.MAX_VALUE;
        String timepoint = query.attrs.get("timepoint");
        if (timepoint != null) {
            try {
                before = gmt("yyyy-MM-dd HH:mm:ss").parse(timepoint).getTime() / 1000;
            } catch (ParseException e) {
                before = Long.MAX_VALUE;
            }
        }
        StringBuilder out = new StringBuilder("<history xmlns='" + ARCHIVE + "'");
        attr(out, "with", with);
        out.append('>');
        for (int i = messages.size() - 1; i >= 0 && count > 0; i--) {
            Stored m = messages.get(i);
            boolean between = m.from.equals(owner) && m.to.equals(with) || m.from.equals(with) && m.to.equals(owner);
            // Strictly older than the timepoint (whole seconds), newest first.
            if (between && m.time / 1000 < before) {
                out.append("<message>");
                element(out, "id", String.valueOf(m.id));
                element(out, "sender", m.from);
                element(out, "body", m.body);
                element(out, "type", m.type);
                element(out, "voice", m.voice);
                element(out, "width", m.width);
                element(out, "height", m.height);
                element(out, "time", format("yyyy-MM-dd HH:mm:ss", m.time));
                out.append("</message>");
                count--;
            }
        }
        return out.append("</history>").toString();
    }

    private synchronized void markRead(String owner, Node unread) {
        String sender = unread.attrs.get("sender");
        long upTo = number(unread.attrs.get("messageid"), Long.MAX_VALUE);
        for (Stored m : messages) {
            if (m.to.equals(owner) && m.from.equals(sender) && m.id <= upTo) {
                m.read = true;
            }
        }
    }

    private synchronized String onlineStatus(Node query) {
        StringBuilder out = new StringBuilder("<online-status xmlns='" + FRIENDSHIP + "'>");
        for (Node user : query.children) {
            String uid = user.text.toString();
            out.append("<user>");
            element(out, "id", uid);
            element(out, "online", sessions.containsKey(uid) ? "1" : "0");
            element(out, "time", String.valueOf(lastOffline.getOrDefault(uid, 0L)));
            out.append("</user>");
        }
        return out.append("</online-status>").toString();
    }

    /** Binds the session; an earlier session of the same user ends with a conflict error. */
    private synchronized void bind(Session session) {
        Session earlier = sessions.put(session.uid, session);
        if (earlier != null) {
            earlier.send("<stream:error><conflict xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error></stream:stream>");
            earlier.close();
        }
    }

    private synchronized void unbind(Session session) {
        if (session.uid != null && sessions.get(session.uid) == session) {
            sessions.remove(session.uid);
            lastOffline.put(session.uid, System.currentTimeMillis());
        }
    }

    // ---- one client connection ----

    private final class Session {
        private Socket socket;
        private Writer writer;
        private boolean secure;
        String uid;
        String jid;
        volatile boolean available;

        Session(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                Reader reader = open(socket);
                XmlPullParser parser = openStream(reader);
                while (true) {
                    int event = parser.next();
                    if (event == XmlPullParser.END_TAG || event == XmlPullParser.END_DOCUMENT) {
                        send("</stream:stream>");
                        break;
                    }
                    if (event != XmlPullParser.START_TAG) {
                        continue;
                    }
                    Node element = Node.read(parser);
                    if ("starttls".equals(element.name) && !secure) {
                        send("<proceed xmlns='urn:ietf:params:xml:ns:xmpp-tls'/>");
                        SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(socket, socket.getInetAddress().getHostAddress(), socket.getPort(), true);
                        ssl.setUseClientMode(false);
                        ssl.startHandshake();
                        secure = true;
                        reader = open(ssl);
                        parser = openStream(reader);
                    } else if ("auth".equals(element.name) && secure && uid == null) {
                        String[] plain = new String(Base64.getDecoder().decode(element.text.toString().trim()),
                                StandardCharsets.UTF_8).split("\0", -1);
                        if (plain.length == 3 && users.checkPassword(plain[1], plain[2])) {
                            uid = plain[1];
                            send("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
                            parser = openStream(reader);
                        } else {
                            send("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
                        }
                    } else if ("iq".equals(element.name) && uid != null) {
                        onIq(element);
                    } else if ("message".equals(element.name) && jid != null && "chat".equals(element.attrs.get("type"))) {
                        onChat(this, element);
                    } else if ("presence".equals(element.name) && jid != null) {
                        String type = element.attrs.get("type");
                        if (type == null || "available".equals(type)) {
                            onAvailable(this);
                        } else if ("unavailable".equals(type)) {
                            available = false;
                        }
                    }
                }
            } catch (IOException | XmlPullParserException e) {
                // the client went away
            } finally {
                close();
            }
        }

        private void onIq(Node iq) {
            String type = iq.attrs.get("type");
            Node query = iq.children.isEmpty() ? null : iq.children.get(0);
            if (!"get".equals(type) && !"set".equals(type)) {
                return;
            }
            String name = query == null ? "" : query.name + " " + query.ns;
            String answer = "";
            switch (name) {
                case "bind urn:ietf:params:xml:ns:xmpp-bind":
                    jid = uid + "@" + DOMAIN + "/" + (query.childText("resource") == null ? "android" : query.childText("resource"));
                    bind(this);
                    StringBuilder bound = new StringBuilder("<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'>");
                    element(bound, "jid", jid);
                    answer = bound.append("</bind>").toString();
                    break;
                case "session urn:ietf:params:xml:ns:xmpp-session":
                case "ping urn:xmpp:ping":
                    break;
                case "query jabber:iq:roster":
                    answer = "<query xmlns='jabber:iq:roster'/>";
                    break;
                case "contact " + FRIENDSHIP:
                    answer = contacts(uid, query);
                    break;
                case "online-status " + FRIENDSHIP:
                    answer = onlineStatus(query);
                    break;
                case "friend " + FRIENDSHIP:
                    onFriend(this, query);
                    break;
                case "history " + ARCHIVE:
                    answer = history(uid, query);
                    break;
                case "unread " + ARCHIVE:
                    markRead(uid, query);
                    break;
                default:
                    reply(iq, "error", "<error type='cancel'><service-unavailable xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error>");
                    return;
            }
            reply(iq, "result", answer);
        }

        private void reply(Node iq, String type, String content) {
            StringBuilder out = new StringBuilder("<iq");
            attr(out, "type", type);
            attr(out, "id", iq.attrs.get("id"));
            attr(out, "from", DOMAIN);
            attr(out, "to", jid);
            send(out.append('>').append(content).append("</iq>").toString());
        }

        private Reader open(Socket socket) throws IOException {
            this.socket = socket;
            writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
            return new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
        }

        /** Reads the client's stream header and answers with ours and the features of this stage. */
        private XmlPullParser openStream(Reader reader) throws IOException, XmlPullParserException {
            XmlPullParser parser = new MXParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(reader);
            while (parser.next() != XmlPullParser.START_TAG) {
                // skip the XML declaration
            }
            String features;
            if (!secure) {
                features = "<starttls xmlns='urn:ietf:params:xml:ns:xmpp-tls'><required/></starttls>";
            } else if (uid == null) {
                features = "<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms>";
            } else {
                features = "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/>"
                        + "<session xmlns='urn:ietf:params:xml:ns:xmpp-session'><optional/></session>";
            }
            send("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'"
                    + " from='" + DOMAIN + "' id='" + UUID.randomUUID() + "' version='1.0' xml:lang='en'>"
                    + "<stream:features>" + features + "</stream:features>");
            return parser;
        }

        void send(String xml) {
            synchronized (this) {
                try {
                    writer.write(xml);
                    writer.flush();
                } catch (IOException e) {
                    // The reading thread sees the closed socket and ends the session.
                    closeSocket();
                }
            }
        }

        void close() {
            unbind(this);
            closeSocket();
        }

        private void closeSocket() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    // ---- XML ----

    /** An element read whole from the stream. */
    private static final class Node {
        final String name;
        final String ns;
        final Map<String, String> attrs = new LinkedHashMap<>();
        final List<Node> children = new ArrayList<>();
        final StringBuilder text = new StringBuilder();

        private Node(String name, String ns) {
            this.name = name;
            this.ns = ns;
        }

        static Node read(XmlPullParser parser) throws IOException, XmlPullParserException {
            Node node = new Node(parser.getName(), parser.getNamespace());
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                if (parser.getAttributeNamespace(i).isEmpty()) {
                    node.attrs.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                }
            }
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.START_TAG) {
                    node.children.add(read(parser));
                } else if (event == XmlPullParser.TEXT) {
                    node.text.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    return node;
                }
            }
        }

        Node child(String name) {
            for (Node child : children) {
                if (child.name.equals(name)) {
                    return child;
                }
            }
            return null;
        }

        String childText(String name) {
            Node child = child(name);
            return child == null ? null : child.text.toString();
        }

        void write(StringBuilder out, String parentNs) {
            out.append('<').append(name);
            if (!ns.equals(parentNs)) {
                attr(out, "xmlns", ns);
            }
            attrs.forEach((key, value) -> attr(out, key, value));
            out.append('>');
            escape(out, text.toString());
            for (Node child : children) {
                child.write(out, ns);
            }
            out.append("</").append(name).append('>');
        }
    }

    private static void attr(StringBuilder out, String name, String value) {
        if (value != null) {
            out.append(' ').append(name).append("='");
            escape(out, value);
            out.append('\'');
        }
    }

    /** Leaves out an empty element: the app's parsers read one as null. */
    private static void element(StringBuilder out, String name, String text) {
        if (text != null && !text.isEmpty()) {
            out.append('<').append(name).append('>');
            escape(out, text);
            out.append("</").append(name).append('>');
        }
    }

    private static void property(StringBuilder out, String name, String text) {
        if (text != null && !text.isEmpty()) {
            out.append('<').append(name).append(" xmlns='").append(PROPERTY).append("'>");
            escape(out, text);
            out.append("</").append(name).append('>');
        }
    }

    private static void escape(StringBuilder out, String s) {
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '\'': out.append("&apos;"); break;
                case '"': out.append("&quot;"); break;
                default: out.append(c);
            }
        }
    }

    /** The user id of an address on this server (either domain), else null. */
    private static String localpart(String jid) {
        int at = jid == null ? -1 : jid.indexOf('@');
        if (at <= 0) {
            return null;
        }
        String domain = jid.substring(at + 1).split("/")[0];
        return DOMAIN.equals(domain) || MESSAGE_DOMAIN.equals(domain) ? jid.substring(0, at) : null;
    }

    private static long number(String s, long otherwise) {
        try {
            return s == null ? otherwise : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static SimpleDateFormat gmt(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    private static String format(String pattern, long time) {
        return gmt(pattern).format(new Date(time));
    }

    private static String format(String pattern, long time, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(zone);
        return format.format(new Date(time));
    }
}
