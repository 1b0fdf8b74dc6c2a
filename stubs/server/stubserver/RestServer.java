// Stand-in for the app's REST server, which can't be had here: a small working replacement on the
// JDK's HTTP server, state in memory, seeded from seed.json beside it. It serves every call of the
// app's Retrofit services and its image addresses. Answers are {"status": {"code", "type"}, "body"}.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class RestServer {
    /** Thrown by a handler to answer with an HTTP error code. */
    static class Failure extends RuntimeException {
        final int code;

        Failure(int code, String type) {
            super(type);
            this.code = code;
        }
    }

    static class User {
        long id;
        String name;
        String email;
        String password;
        int wants_contact;
        Long image_id;
        String created;
    }

    static class Location {
        long id;
        String name;
        String description;
        String area_size;
        Long image_id;
        Map<String, Object> availability;
        Map<String, Object> center;
        List<Object> coordinates;
        List<Object> details;
    }

    static class Information {
        long id;
        String name;
        String description;
        String created;
        Long image_id;
        long location_id;
    }

    static class Idea {
        long id;
        long user_id;
        String name;
        String description;
        long location_id;
        List<Long> categories;
        List<Long> images;
        String created;
        String date_last_changed;
    }

    static class Comment {
        long id;
        long idea_id;
        long user_id;
        String description;
        String created;
    }

    static class Vote {
        long comment_id;
        long user_id;
        int positive;
    }

    static class Like {
        long idea_id;
        long user_id;
    }

    static class Notification {
        long id;
        long user_id;
        String name;
        String created;
        Long idea_id;
        Long comment_id;
    }

    static class Seed {
        List<String> categories;
        List<Map<String, Object>> images;
        List<User> users;
        List<Location> locations;
        List<Information> information;
        List<Idea> ideas;
        List<Comment> comments;
        List<Like> likes;
    }

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final HttpServer http;
    private final Seed data;
    private final List<Vote> votes = new ArrayList<Vote>();
    private final List<Notification> notifications = new ArrayList<Notification>();
    private final Map<Long, byte[]> images = new HashMap<Long, byte[]>();
    private final Map<String, Long> sessions = new HashMap<String, Long>();
    private long lastId = 100;

    private RestServer(int port) throws IOException {
        InputStream seed = RestServer.class.getResourceAsStream("seed.json");
        data = gson.fromJson(new InputStreamReader(seed, "UTF-8"), Seed.class);
        for (Map<String, Object> image : data.images) {
            images.put(((Number) image.get("id")).longValue(), placeholder(Color.decode((String) image.get("color"))));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", exchange -> handle(exchange));
        http.start();
    }

    /** Starts a server with the seed data on this port of 127.0.0.1; 0 picks a free one. */
    public static RestServer start(int port) throws IOException {
        return new RestServer(port);
    }

    /** The address to give the app as its server setting. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        RestServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server at " + server.url());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String type = "OK";
        Object body = null;
        byte[] raw = null;
        try {
            String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
            Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
            params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")));
            boolean image = path[0].equals("image");
            String route = exchange.getRequestMethod() + " " + path[0] + (path.length > 2 && !image ? "/" + path[2] : "");
            long id = path.length > 1 && path[1].matches("\\d+") ? Long.parseLong(path[1]) : 0;
            switch (route) {
                case "GET image":
                    raw = image(id, path.length > 3 ? Integer.parseInt(path[2]) : 0, path.length > 3 ? Integer.parseInt(path[3]) : 0);
                    break;
                case "GET category":
                    List<Object> categories = new ArrayList<Object>();
                    for (int i = 0; i < data.categories.size(); i++) {
                        categories.add(map("id", i, "name", data.categories.get(i)));
                    }
                    body = categories;
                    break;
                case "GET idea":
                    body = path.length > 1 ? idea(find(data.ideas, id)) : ideas(data.ideas);
                    break;
                case "POST idea":
                    body = map("id", saveIdea(null, params));
                    code = 201;
                    break;
                case "PUT idea":
                    body = map("id", saveIdea(find(data.ideas, id), params));
                    code = 201;
                    break;
                case "POST idea/like":
                    like(find(data.ideas, id), session(params));
                    code = 201;
                    break;
                case "GET idea/comments":
                    body = comments(find(data.ideas, id), params);
                    break;
                case "POST idea/comments":
                    body = map("id", comment(find(data.ideas, id), session(params), params.get("description")));
                    code = 201;
                    break;
                case "POST comment/vote":
                    vote(find(data.comments, id), session(params), Integer.parseInt(params.get("positive")));
                    code = 201;
                    break;
                case "DELETE comment/vote":
                    unvote(find(data.comments, id), session(params));
                    break;
                case "POST image":
                    session(params);
                    long imageId = ++lastId;
                    images.put(imageId, Base64.getMimeDecoder().decode(params.get("image")));
                    body = map("id", imageId);
                    code = 201;
                    break;
                case "POST login":
                    body = login(params.get("email"), params.get("password"));
                    break;
                case "POST user":
                    body = register(params);
                    code = 201;
                    break;
                case "POST logout":
                    session(params);
                    sessions.remove(params.get("hash"));
                    break;
                case "PUT user":
                    editUser(find(data.users, session(params)), params);
                    break;
                case "GET user":
                    long userId = session(params);
                    body = path.length == 1 ? user(find(data.users, userId)) : path[1].equals("ideas")
                            ? ideas(ownIdeas(userId)) : notifications(userId);
                    break;
                case "GET location":
                    body = path.length == 1 ? locations(data.locations) : location(find(data.locations, id));
                    break;
                case "GET location/ideas":
                    body = ideas(popularIdeas(find(data.locations, id)));
                    break;
                case "GET information":
                    body = path.length == 1 ? informationList() : information(find(data.information, id));
                    break;
                default:
                    throw new Failure(404, "Not Found");
            }
            if (code == 201) {
                type = "Created";
            }
        } catch (Failure f) {
            code = f.code;
            type = f.getMessage();
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 400;
            type = "Bad Request";
        }
        if (raw == null) {
            raw = gson.toJson(map("status", map("code", code, "type", type), "body", body)).getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        } else {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        }
        exchange.sendResponseHeaders(code, raw.length);
        OutputStream out = exchange.getResponseBody();
        out.write(raw);
        out.close();
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> values = new HashMap<String, String>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date());
    }

    /** The item with this id, found through its field "id"; 404 when there is none. */
    private static <T> T find(List<T> items, long id) {
        try {
            for (T item : items) {
                if (item.getClass().getDeclaredField("id").getLong(item) == id) {
                    return item;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new Failure(404, "Not Found");
    }

    /** The user of the session the hash names; 403 for an unknown or ended one. */
    private long session(Map<String, String> params) {
        Long userId = sessions.get(params.get("hash"));
        if (userId == null) {
            throw new Failure(403, "Forbidden");
        }
        return userId;
    }

    private Map<String, Object> newSession(User user) {
        String hash = UUID.randomUUID().toString().replace("-", "");
        sessions.put(hash, user.id);
        return map("user_id", user.id, "hash", hash, "created", now());
    }

    private Map<String, Object> login(String email, String password) {
        for (User user : data.users) {
            if (user.email.equalsIgnoreCase(email) && user.password.equals(password)) {
                return newSession(user);
            }
        }
        throw new Failure(403, "Forbidden");
    }

    private void checkEmailFree(String email, User except) {
        for (User user : data.users) {
            if (user != except && user.email.equalsIgnoreCase(email)) {
                throw new Failure(409, "Conflict");
            }
        }
    }

    private Map<String, Object> register(Map<String, String> params) {
        checkEmailFree(params.get("email"), null);
        User user = new User();
        user.id = ++lastId;
        user.email = params.get("email");
        user.name = params.get("name");
        user.password = params.get("password");
        user.wants_contact = Integer.parseInt(params.get("wants_contact"));
        user.created = now();
        data.users.add(user);
        return newSession(user);
    }

    private void editUser(User user, Map<String, String> params) {
        checkEmailFree(params.get("email"), user);
        user.email = params.get("email");
        user.name = params.get("name");
        user.wants_contact = Integer.parseInt(params.get("wants_contact"));
        if (params.containsKey("password")) {
            user.password = params.get("password");
        }
    }

    private Map<String, Object> user(User user) {
        return map("id", user.id, "name", user.name, "email", user.email, "wants_contact", user.wants_contact,
                "image_id", user.image_id, "created", user.created);
    }

    /** The positions or ids in an "A[1,2]" list. */
    private static List<Long> ids(String list) {
        List<Long> ids = new ArrayList<Long>();
        for (String id : list.replace("A[", "").replace("]", "").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(Long.parseLong(id.trim()));
            }
        }
        return ids;
    }

    private long saveIdea(Idea idea, Map<String, String> params) {
        long userId = session(params);
        if (idea == null) {
            idea = new Idea();
            idea.id = ++lastId;
            idea.user_id = userId;
            idea.created = now();
            data.ideas.add(idea);
        } else if (idea.user_id != userId) {
            throw new Failure(403, "Forbidden");
        }
        idea.name = params.get("name");
        idea.description = params.get("description");
        idea.location_id = params.containsKey("location_id") ? find(data.locations, Long.parseLong(params.get("location_id"))).id : 0;
        idea.images = ids(params.get("images"));
        idea.categories = ids(params.get("categories"));
        idea.date_last_changed = now();
        return idea.id;
    }

    private void notifyOwner(Idea idea, long byUserId, String what, Long commentId) {
        if (idea.user_id != byUserId) {
            Notification n = new Notification();
            n.id = ++lastId;
            n.user_id = idea.user_id;
            n.name = find(data.users, byUserId).name + " " + what + " " + idea.name;
            n.created = now();
            n.idea_id = commentId == null ? idea.id : null;
            n.comment_id = commentId;
            notifications.add(n);
        }
    }

    private void like(Idea idea, long userId) {
        for (Like like : data.likes) {
            if (like.idea_id == idea.id && like.user_id == userId) {
                throw new Failure(409, "Conflict");
            }
        }
        Like like = new Like();
        like.idea_id = idea.id;
        like.user_id = userId;
        data.likes.add(like);
        notifyOwner(idea, userId, "vindt je idee leuk:", null);
    }

    private long comment(Idea idea, long userId, String description) {
        Comment comment = new Comment();
        comment.id = ++lastId;
        comment.idea_id = idea.id;
        comment.user_id = userId;
        comment.description = description;
        comment.created = now();
        data.comments.add(comment);
        notifyOwner(idea, userId, "heeft gereageerd op je idee", comment.id);
        return comment.id;
    }

    private Vote findVote(Comment comment, long userId) {
        for (Vote vote : votes) {
            if (vote.comment_id == comment.id && vote.user_id == userId) {
                return vote;
            }
        }
        return null;
    }

    private void vote(Comment comment, long userId, int positive) {
        if (findVote(comment, userId) != null) {
            throw new Failure(409, "Conflict");
        }
        Vote vote = new Vote();
        vote.comment_id = comment.id;
        vote.user_id = userId;
        vote.positive = positive;
        votes.add(vote);
    }

    private void unvote(Comment comment, long userId) {
        if (!votes.remove(findVote(comment, userId))) {
            throw new Failure(404, "Not Found");
        }
    }

    /** Comments in order of posting; from start on, and before end when end is above start. */
    private List<Object> comments(Idea idea, Map<String, String> params) {
        long start = params.containsKey("start") ? Long.parseLong(params.get("start")) : 0;
        long end = params.containsKey("end") ? Long.parseLong(params.get("end")) : 0;
        List<Object> list = new ArrayList<Object>();
        int position = 0;
        for (Comment comment : data.comments) {
            if (comment.idea_id == idea.id) {
                if (position >= start && (end <= start || position < end)) {
                    list.add(comment(comment));
                }
                position++;
            }
        }
        return list;
    }

    private Map<String, Object> comment(Comment comment) {
        List<Object> commentVotes = new ArrayList<Object>();
        int sum = 0;
        for (Vote vote : votes) {
            if (vote.comment_id == comment.id) {
                commentVotes.add(map("user_id", vote.user_id, "positive", vote.positive));
                sum += vote.positive == 1 ? 1 : -1;
            }
        }
        return map("id", comment.id, "idea_id", comment.idea_id, "description", comment.description,
                "user", user(find(data.users, comment.user_id)), "votes_sum", sum, "votes", commentVotes);
    }

    private List<Object> ideas(List<Idea> ideas) {
        List<Object> list = new ArrayList<Object>();
        for (Idea idea : ideas) {
            list.add(idea(idea));
        }
        return list;
    }

    private Map<String, Object> idea(Idea idea) {
        List<Object> likes = new ArrayList<Object>();
        for (Like like : data.likes) {
            if (like.idea_id == idea.id) {
                likes.add(map("user_id", like.user_id, "idea_id", like.idea_id));
            }
        }
        int comments = 0;
        for (Comment comment : data.comments) {
            comments += comment.idea_id == idea.id ? 1 : 0;
        }
        List<Object> categories = new ArrayList<Object>();
        for (Long position : idea.categories) {
            categories.add(map("id", position, "name", data.categories.get(position.intValue())));
        }
        List<Object> ideaImages = new ArrayList<Object>();
        for (Long imageId : idea.images) {
            ideaImages.add(map("id", imageId));
        }
        // An idea without a location still has a location object, with no name and no outline.
        Object location = idea.location_id == 0 ? map("coordinates", new ArrayList<Object>(), "details", new ArrayList<Object>())
                : location(find(data.locations, idea.location_id));
        return map("id", idea.id, "name", idea.name, "description", idea.description, "likes_count", likes.size(),
                "comments_count", comments, "created", idea.created, "date_last_changed", idea.date_last_changed,
                "user", user(find(data.users, idea.user_id)), "location", location, "categories", categories,
                "images", ideaImages, "likes", likes);
    }

    private List<Idea> ownIdeas(long userId) {
        List<Idea> own = new ArrayList<Idea>();
        for (Idea idea : data.ideas) {
            if (idea.user_id == userId) {
                own.add(idea);
            }
        }
        return own;
    }

    private List<Idea> popularIdeas(Location location) {
        List<Idea> found = new ArrayList<Idea>();
        for (Idea idea : data.ideas) {
            if (idea.location_id == location.id) {
                found.add(idea);
            }
        }
        Collections.sort(found, new Comparator<Idea>() {
            @Override
            public int compare(Idea a, Idea b) {
                return likesOf(b) - likesOf(a);
            }
        });
        return found;
    }

    private int likesOf(Idea idea) {
        int count = 0;
        for (Like like : data.likes) {
            count += like.idea_id == idea.id ? 1 : 0;
        }
        return count;
    }

    private int ideasAt(Location location) {
        int count = 0;
        for (Idea idea : data.ideas) {
            count += idea.location_id == location.id ? 1 : 0;
        }
        return count;
    }

    private List<Object> locations(List<Location> locations) {
        List<Object> list = new ArrayList<Object>();
        for (Location location : locations) {
            list.add(location(location));
        }
        return list;
    }

    private Map<String, Object> location(Location location) {
        return map("id", location.id, "name", location.name, "description", location.description,
                "area_size", location.area_size, "image_id", location.image_id, "ideas_count", ideasAt(location),
                "center", location.center, "coordinates", location.coordinates,
                "availability", location.availability, "details", location.details);
    }

    private List<Object> informationList() {
        List<Object> list = new ArrayList<Object>();
        for (Information information : data.information) {
            list.add(information(information));
        }
        return list;
    }

    private Map<String, Object> information(Information information) {
        return map("id", information.id, "name", information.name, "description", information.description,
                "created", information.created, "image_id", information.image_id, "likes", new ArrayList<Object>(),
                "location", location(find(data.locations, information.location_id)));
    }

    /** The user's notifications, oldest first; a comment's carries the comment and its idea id. */
    private List<Object> notifications(long userId) {
        List<Object> list = new ArrayList<Object>();
        for (Notification n : notifications) {
            if (n.user_id == userId) {
                Object comment = n.comment_id == null ? null : comment(find(data.comments, n.comment_id));
                list.add(map("id", n.id, "name", n.name, "user_id", n.user_id, "created", n.created,
                        "idea_id", n.idea_id, "comment_id", n.comment_id, "comment", comment));
            }
        }
        return list;
    }

    private static byte[] placeholder(Color color) throws IOException {
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 640, 480);
        g.dispose();
        return png(image);
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The image, scaled to width by height when both are above 0. */
    private byte[] image(long id, int width, int height) throws IOException {
        byte[] stored = images.get(id);
        if (stored == null) {
            throw new Failure(404, "Not Found");
        }
        if (width <= 0 || height <= 0) {
            return stored;
        }
        BufferedImage source = ImageIO.read(new ByteArrayInputStream(stored));
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = scaled.createGraphics();
        g.drawImage(source, 0, 0, width, height, null);
        g.dispose();
        return png(scaled);
    }
}
