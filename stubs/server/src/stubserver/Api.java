// Stand-in for the app's server, for tests and local runs (not part of the app): its endpoints. Each one is
// an address the app's request classes call (app/sync, app/valdelor/api), with the method, headers and fields
// they send, answering with the fields the app reads.
//
//   /api/2/authentication/newWithEmail                       login (any prefix before /authentication is taken)
//   /api/2/{schoolId}/{userId}/...  or  /api/2/{userId}/{schoolId}/...   everything else
//   /api/3/school/{schoolId}/user/{userId}/care-diary/...    the care diary
//   /files/...                                              media and pictures named in the answers
//   /s/{schoolUrlName}/...                                  the school's web pages the app's web views open
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Http.Reply;
import stubserver.Http.Request;
import stubserver.StubState.Session;

final class Api {
    private static final Pattern SCOPED = Pattern.compile("^/api/2/(\\d+)/(\\d+)(/.*)$");
    private static final Pattern DIARY = Pattern.compile("^/api/3/school/(\\d+)/user/(\\d+)/care-diary(/.*)?$");
    private static final Pattern CHUNK = Pattern.compile("^(.*)/media/([^/]+)/chunkGroup/([^/]+)/chunks/(\\d+)/chunk/(\\d+)$");
    private static final Pattern CREATE = Pattern.compile("^/(?:observation|page/(\\d+))/new/([^/]+)/edit/[^/]+$");
    private static final Pattern EDIT = Pattern.compile("^/page/(\\d+)/(edit|split)/([^/]+)$");
    private static final Pattern BY_ID = Pattern.compile("^/(user|child|page|notification|assessment/description)/([^/]+)$");
    private static final Pattern WEB = Pattern.compile("^/s/([^/]+)(/.*)?$");
    private static final byte[] PIXEL = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    private final StubState state;

    Api(StubState state) {
        this.state = state;
    }

    Reply handle(Request req) {
        if (req.path.endsWith("/authentication/newWithEmail")) {
            return post(req) ? login(req) : wrongMethod();
        }
        if (req.path.startsWith("/files/")) {
            return file(req);
        }
        Matcher web = WEB.matcher(req.path);
        if (web.matches()) {
            return webPage(req, web.group(1), web.group(2) == null ? "" : web.group(2));
        }
        Matcher diary = DIARY.matcher(req.path);
        if (diary.matches()) {
            int[] ids = state.schoolAndUser(Integer.parseInt(diary.group(1)), Integer.parseInt(diary.group(2)));
            return ids == null ? notFound() : careDiary(req, ids[0], ids[1], diary.group(3) == null ? "" : diary.group(3));
        }
        Matcher scoped = SCOPED.matcher(req.path);
        if (scoped.matches()) {
            int[] ids = state.schoolAndUser(Integer.parseInt(scoped.group(1)), Integer.parseInt(scoped.group(2)));
            return ids == null ? notFound() : scoped(req, ids[0], ids[1], scoped.group(3));
        }
        return notFound();
    }

    // ---- Login and sessions ----

    /** POST email, password, app_version: one Authentication per school the account belongs to. */
    private Reply login(Request req) {
        String email = req.param("email");
        String lock = "password:" + (email == null ? "" : email.trim().toLowerCase());
        if (state.locked(lock)) {
            return Reply.empty(429);
        }
        JsonObject account = state.accountByEmail(email);
        if (account == null || !account.get("password").getAsString().equals(req.param("password"))) {
            state.fail(lock);
            return Reply.error(401, 20, "The e-mail address or password is not correct.");
        }
        state.succeed(lock);
        JsonArray list = new JsonArray();
        for (JsonElement m : account.getAsJsonArray("memberships")) {
            list.add(state.authentication(m.getAsJsonArray().get(0).getAsInt(), m.getAsJsonArray().get(1).getAsInt()));
        }
        return Reply.json(200, list);
    }

    /** True when the request carries one of the user's keys (API, upload or event key). */
    private boolean keyMatches(Request req, int school, int user) {
        int[] owner = req.apiKey() == null ? null : state.keyOwners.get(req.apiKey());
        return owner != null && owner[0] == school && owner[1] == user;
    }

    private Reply withSession(Reply reply, Session session) {
        reply.headers.put("Set-Cookie", "session=" + session.token + "; Path=/");
        return reply;
    }

    /** POST with the API key: a session for the key's user, or a 401 asking for the second factor. */
    private Reply sessionNew(Request req, int school, int user) {
        if (!keyMatches(req, school, user)) {
            return Reply.empty(401);
        }
        if (state.needsTwoFactor(school, user)) {
            JsonObject problem = new JsonObject();
            problem.addProperty("type", "about:blank");
            problem.addProperty("status", 401);
            problem.addProperty("title", "Multi-factor authentication required");
            return withSession(Reply.json(401, problem), state.newSession(school, user, true));
        }
        return withSession(Reply.json(200, state.authentication(school, user)), state.newSession(school, user, false));
    }

    /** POST pin (and staff_id to switch to another member of staff) with the API key. */
    private Reply sessionWithPin(Request req, int school, int user, boolean newUser) {
        if (!keyMatches(req, school, user)) {
            return Reply.empty(401);
        }
        int target = user;
        if (newUser) {
            String staffId = req.param("staff_id");
            target = staffId != null && staffId.matches("\\d+") ? Integer.parseInt(staffId) : -1;
            if (!state.users.containsKey(target) || state.schoolOf(target) != school || !state.isStaff(target)) {
                return Reply.error(404, 404, "That member of staff was not found.");
            }
        }
        String lock = "pin:" + school + ":" + target;
        if (state.locked(lock)) {
            return Reply.empty(429);
        }
        if (!state.users.get(target).get("pin").getAsString().equals(req.param("pin"))) {
            state.fail(lock);
            return Reply.error(401, 20, "The PIN is not correct.");
        }
        state.succeed(lock);
        return withSession(Reply.json(200, state.authentication(school, target)), state.newSession(school, target, false));
    }

    /** POST authentication_code with the API key (and the cookie of the session waiting for it). */
    private Reply twoFactor(Request req, int school, int user) {
        if (!keyMatches(req, school, user)) {
            return Reply.empty(401);
        }
        JsonObject account = state.accountOf(school, user);
        String lock = "2fa:" + school + ":" + user;
        if (state.locked(lock)) {
            return Reply.empty(429);
        }
        if (account == null || !account.has("twoFactorCode")
                || !account.get("twoFactorCode").getAsString().equals(req.param("authentication_code"))) {
            state.fail(lock);
            // The 2fa endpoints answer as a problem, whose message the app reads under "title".
            JsonObject problem = new JsonObject();
            problem.addProperty("type", "about:blank");
            problem.addProperty("status", 401);
            problem.addProperty("title", "The code is not correct.");
            return Reply.json(401, problem);
        }
        state.succeed(lock);
        state.twoFactorVerified.add(school + ":" + user);
        Session session = req.sessionCookie() == null ? null : state.sessions.get(req.sessionCookie());
        if (session != null && session.schoolId == school && session.userId == user) {
            session.pending = false;
        } else {
            session = state.newSession(school, user, false);
        }
        return withSession(Reply.json(200, state.authentication(school, user)), session);
    }

    // ---- /api/2/{school}/{user}/... ----

    private Reply scoped(Request req, int school, int user, String rest) {
        switch (rest) {
            case "/session/new":
                return post(req) ? sessionNew(req, school, user) : wrongMethod();
            case "/session/newWithPIN":
                return post(req) ? sessionWithPin(req, school, user, false) : wrongMethod();
            case "/session/newWithNewUserAndPIN":
                return post(req) ? sessionWithPin(req, school, user, true) : wrongMethod();
            case "/2fa/process-code":
                return post(req) ? twoFactor(req, school, user) : wrongMethod();
            default:
        }
        if (rest.startsWith("/eventsMultipleUsers/")) {
            return post(req) ? events(req, school, user) : wrongMethod();
        }
        Matcher chunk = CHUNK.matcher(rest);
        if (chunk.matches() || CREATE.matcher(rest).matches() || EDIT.matcher(rest).matches()) {
            if (!post(req)) {
                return wrongMethod();
            }
            if (!keyMatches(req, school, user)) {
                return Reply.empty(401);
            }
            return chunk.matches() ? chunk(req, school, user, chunk) : upload(req, school, user, rest);
        }
        Session session = req.sessionCookie() == null ? null : state.sessions.get(req.sessionCookie());
        if (session == null || session.pending || session.schoolId != school || session.userId != user) {
            return Reply.empty(401);
        }
        Reply reply = withCookie(req, school, user, rest, session);
        // Every answer renews the cookie, since the app stores the Set-Cookie of each reply; not after logout.
        return state.sessions.containsKey(session.token) ? withSession(reply, session) : reply;
    }

    /** The endpoints that take the session cookie. */
    private Reply withCookie(Request req, int school, int user, String path, Session session) {
        switch (req.method + " " + path) {
            case "GET /currentUser":
                return json(req, state.currentUser(school, user));
            case "POST /session/delete":
                state.sessions.remove(session.token);
                return ok();
            case "GET /user/list":
                return json(req, state.userList(school, "true".equals(req.query.get("bulk")), false));
            case "GET /staff/list":
            case "GET /author/list":
                return json(req, state.userList(school, false, true));
            case "GET /messaging/latestUnseenMessageAt": {
                JsonObject out = new JsonObject();
                out.addProperty("latestUnseenMessageAt",
                        StubState.str(state.users.get(user), "latestUnseenMessageAt", "1970-01-01T00:00:00.000000Z"));
                return json(req, out);
            }
            case "GET /2fa/resend-code":
                return ok();
            case "GET /settings/passwordPolicy":
                return json(req, state.seed.getAsJsonObject("passwordPolicy").deepCopy());
            case "POST /settings/changePasswordAndUpdateAuthentication":
                return changePassword(req, school, user);
            case "POST /settings/changeEmail":
            case "POST /settings/changePinWithPin":
            case "POST /settings/changePinWithPassword":
                return changeSetting(req, school, user, path);
            case "GET /child/list":
                return json(req, state.childList(school, user, "true".equals(req.query.get("bulk")),
                        req.query.get("search"), req.query.get("children_key_person"), req.query));
            case "GET /child/filters":
                return json(req, state.seeded("childFilters"));
            case "GET /child/childrenToVerify": {
                JsonObject out = new JsonObject();
                out.add("childrenToVerify", state.childrenToVerify(user));
                return json(req, out);
            }
            case "POST /child/verify":
                return verifyChild(req, user);
            case "GET /page/list":
                return json(req, state.pageList(school, user, req.query.get("search"),
                        number(req.query.get("offset"), 0), number(req.query.get("limit"), 25),
                        req.query.get("status"), req.query.get("author")));
            case "GET /page/meta":
                return json(req, state.pageMeta());
            case "GET /page/filters":
                return json(req, state.seeded("pageFilters"));
            case "GET /notification/list":
                return json(req, state.notificationList(school, user,
                        number(req.query.get("offset"), 0), number(req.query.get("limit"), 25)));
            case "POST /notification/seen":
            case "POST /notification/clicked":
                return markNotification(req, school, user, path.endsWith("clicked"));
            case "POST /setPushNotificationToken": {
                JsonObject body = req.json().getAsJsonObject().deepCopy();
                state.pushTokens.put(school + ":" + user, body);
                return ok();
            }
            case "POST /clearPushNotificationToken":
                state.pushTokens.remove(school + ":" + user);
                return ok();
            case "GET /lockScreenMessages": {
                JsonObject out = new JsonObject();
                out.add("messages", state.seed.getAsJsonArray("lockScreenMessages").deepCopy());
                return json(req, StubState.withEtag(out));
            }
            case "GET /assessmentReflectionFlags":
                return json(req, state.tags("reflectionFlags"));
            case "GET /assessmentFrameworkTags":
                return json(req, state.tags("assessmentTags"));
            case "GET /assessmentFrameworkStyles":
                return json(req, state.assessmentStyles());
            case "POST /faultReport": {
                JsonObject report = req.json().getAsJsonObject().deepCopy();
                report.addProperty("schoolId", school);
                report.addProperty("userId", user);
                state.faultReports.add(report);
                return ok();
            }
            default:
        }
        Matcher byId = BY_ID.matcher(path);
        if (!byId.matches()) {
            return notFound();
        }
        if (!req.method.equals("GET")) {
            return wrongMethod();
        }
        String id = byId.group(2);
        switch (byId.group(1)) {
            case "user": {
                int userId = number(id, -1);
                return state.users.containsKey(userId) && state.schoolOf(userId) == school ? json(req, state.otherUser(userId)) : notFound();
            }
            case "child":
                return state.childrenVisibleTo(school, user).contains(number(id, -1)) ? json(req, state.child(number(id, -1))) : notFound();
            case "page": {
                JsonObject page = state.pages.get(number(id, -1));
                return page != null && state.pageVisible(page, school, user) ? json(req, state.page(number(id, -1), user)) : notFound();
            }
            case "notification": {
                JsonObject n = state.notifications.get(number(id, -1));
                return n != null && StubState.num(n, "userId", 0) == user ? json(req, state.notification(number(id, -1))) : notFound();
            }
            default: {
                JsonObject descriptions = state.seed.getAsJsonObject("assessmentDescriptions");
                return descriptions.has(id) ? json(req, StubState.withEtag(descriptions.getAsJsonObject(id).deepCopy())) : notFound();
            }
        }
    }

    private Reply changePassword(Request req, int school, int user) {
        JsonObject account = state.accountOf(school, user);
        if (account == null || !account.get("password").getAsString().equals(req.param("password"))) {
            return Reply.error(401, 20, "The password is not correct.");
        }
        String problem = policyProblem(req.param("newPassword"));
        if (problem != null) {
            return Reply.error(400, 400, problem);
        }
        account.addProperty("password", req.param("newPassword"));
        return Reply.json(200, state.authentication(school, user));
    }

    /** Says what the new password lacks under the seeded policy, or null when it passes. */
    private String policyProblem(String password) {
        JsonObject policy = state.seed.getAsJsonObject("passwordPolicy");
        if (password == null || password.length() < StubState.num(policy, "minLength", 0)) {
            return "The new password is too short.";
        }
        if (StubState.flag(policy, "noObviousWords") && password.toLowerCase().contains("password")) {
            return "The new password is too easy to guess.";
        }
        int alternative = StubState.num(policy, "minLengthAlternativeToComplexity", 0);
        if (alternative > 0 && password.length() >= alternative) {
            return null;
        }
        if (password.chars().filter(Character::isLowerCase).count() < StubState.num(policy, "minLower", 0)
                || password.chars().filter(Character::isUpperCase).count() < StubState.num(policy, "minUpper", 0)
                || password.chars().filter(Character::isDigit).count() < StubState.num(policy, "minNumeric", 0)
                || password.chars().filter(c -> !Character.isLetterOrDigit(c)).count() < StubState.num(policy, "minSymbol", 0)) {
            return "The new password does not meet the password policy.";
        }
        return null;
    }

    /** changeEmail (newEmail, password), changePinWithPin (newPin, pin), changePinWithPassword (newPin, password). */
    private Reply changeSetting(Request req, int school, int user, String path) {
        JsonObject account = state.accountOf(school, user);
        JsonObject stored = state.users.get(user);
        boolean withPin = path.endsWith("WithPin");
        boolean rightSecret = withPin ? stored.get("pin").getAsString().equals(req.param("pin"))
                : account != null && account.get("password").getAsString().equals(req.param("password"));
        if (!rightSecret) {
            return Reply.error(401, 20, withPin ? "The PIN is not correct." : "The password is not correct.");
        }
        if (path.endsWith("changeEmail")) {
            String email = req.param("newEmail");
            if (email == null || !email.contains("@") || (state.accountByEmail(email) != null && state.accountByEmail(email) != account)) {
                return Reply.error(400, 400, "That e-mail address cannot be used.");
            }
            account.addProperty("email", email.trim());
        } else {
            String pin = req.param("newPin");
            if (pin == null || !pin.matches("\\d{4}")) {
                return Reply.error(400, 400, "A PIN has four digits.");
            }
            stored.addProperty("pin", pin);
        }
        return ok();
    }

    /** POST {"childId", "day", "month", "notRecognised"}: a relative confirms a child's birthday. */
    private Reply verifyChild(Request req, int user) {
        JsonObject body = req.json().getAsJsonObject();
        int childId = StubState.num(body, "childId", -1);
        JsonArray pending = StubState.array(state.users.get(user), "childrenToVerify");
        JsonObject item = null;
        for (JsonElement e : pending) {
            if (StubState.num(e.getAsJsonObject(), "childId", 0) == childId) {
                item = e.getAsJsonObject();
            }
        }
        if (item == null) {
            return Reply.error(404, 404, "There is no child to verify with that id.");
        }
        boolean success;
        if (StubState.flag(body, "notRecognised")) {
            pending.remove(item);
            StubState.removeValue(StubState.array(state.users.get(user), "children"), body.get("childId"));
            success = true;
        } else {
            String[] birth = state.children.get(childId).get("dateOfBirth").getAsString().split("-");
            success = StubState.num(body, "day", -1) == Integer.parseInt(birth[2])
                    && StubState.num(body, "month", -1) == Integer.parseInt(birth[1]);
            if (success) {
                pending.remove(item);
            } else {
                item.addProperty("remainingAttempts", Math.max(0, item.get("remainingAttempts").getAsInt() - 1));
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("success", success);
        return Reply.json(200, out);
    }

    private Reply markNotification(Request req, int school, int user, boolean clicked) {
        JsonObject n = state.notifications.get(StubState.num(req.json().getAsJsonObject(), "id", -1));
        if (n == null || StubState.num(n, "userId", 0) != user || StubState.num(n, "schoolId", 0) != school) {
            return notFound();
        }
        n.addProperty("seen", true);
        if (clicked) {
            n.addProperty("clicked", true);
        }
        return Reply.json(200, state.notification(StubState.id(n)));
    }

    // ---- Uploads: observations, edits, splits, media chunks, events ----

    /** observation/new/{uuid}/edit/{s}, page/{linkTo}/new/{uuid}/edit/{s}, page/{id}/edit/{uuid}, page/{id}/split/{uuid}. */
    private Reply upload(Request req, int school, int user, String rest) {
        JsonObject body;
        try {
            body = req.json().getAsJsonObject();
        } catch (RuntimeException e) {
            return Reply.error(400, 400, "The body is not a JSON object.");
        }
        JsonObject page;
        Matcher create = CREATE.matcher(rest);
        if (create.matches()) {
            Integer linkTo = create.group(1) == null ? null : Integer.parseInt(create.group(1));
            page = state.createPage(school, user, create.group(2), body, linkTo);
        } else {
            Matcher edit = EDIT.matcher(rest);
            edit.matches();
            JsonObject stored = state.pages.get(Integer.parseInt(edit.group(1)));
            if (stored == null || !state.pageVisible(stored, school, user) || !state.isStaff(user) && edit.group(2).equals("split")) {
                return notFound();
            }
            if (edit.group(2).equals("edit")) {
                state.editPage(stored, user, body);
                page = stored;
            } else {
                page = state.splitPage(stored, edit.group(3), body);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", "ok");
        out.addProperty("id", StubState.id(page));
        out.addProperty("uuid", StubState.str(page, "uuid", ""));
        return Reply.json(200, out);
    }

    /** {target}/media/{name}/chunkGroup/{group}/chunks/{count}/chunk/{index}, multipart with the file in "uploadedfile". */
    private Reply chunk(Request req, int school, int user, Matcher chunk) {
        String target = chunk.group(1);
        Matcher create = CREATE.matcher(target);
        Matcher edit = EDIT.matcher(target);
        JsonObject page = create.matches() ? state.pageByUuidInternal(create.group(2))
                : edit.matches() ? state.pages.get(Integer.parseInt(edit.group(1))) : null;
        if (page == null || !state.pageVisible(page, school, user)) {
            return notFound();
        }
        Http.Part file = null;
        for (Http.Part part : req.parts()) {
            if ("uploadedfile".equals(part.name)) {
                file = part;
            }
        }
        String problem = state.addChunk(page, chunk.group(2), chunk.group(3),
                Integer.parseInt(chunk.group(4)), Integer.parseInt(chunk.group(5)), file);
        return problem != null ? Reply.error(400, 400, problem) : Reply.text(200, "{\"status\":\"ok\"}");
    }

    /** POST {"events": [...]} with the event key. The app keeps its events queued unless the body is empty. */
    private Reply events(Request req, int school, int user) {
        if (!keyMatches(req, school, user)) {
            return Reply.empty(401);
        }
        for (JsonElement e : StubState.array(req.json().getAsJsonObject(), "events")) {
            JsonObject event = e.getAsJsonObject().deepCopy();
            event.addProperty("schoolId", school);
            event.addProperty("userId", user);
            state.events.add(event);
        }
        return new Reply(200, new byte[0], "application/json; charset=utf-8");
    }

    // ---- /api/3/school/{school}/user/{user}/care-diary/... ----

    private Reply careDiary(Request req, int school, int user, String rest) {
        if (rest.equals("/access-tokens")) {
            return post(req) ? accessTokens(req, school, user) : wrongMethod();
        }
        StubState.DiaryToken token = req.apiKey() == null ? null : state.diaryTokens.get(req.apiKey());
        boolean write = rest.equals("/operations");
        if (token == null || token.write != write || token.schoolId != school || token.userId != user
                || token.expires < System.currentTimeMillis()) {
            return Reply.empty(401);
        }
        if (write) {
            return post(req) ? Reply.json(200, state.runOperations(school, user, StubState.array(req.json().getAsJsonObject(), "operations")))
                    : wrongMethod();
        }
        if (!req.method.equals("GET")) {
            return wrongMethod();
        }
        if (rest.equals("/configuration")) {
            return Reply.json(200, state.seed.getAsJsonObject("careDiary").getAsJsonObject("configuration").deepCopy());
        }
        if (rest.equals("/quick-fills")) {
            return Reply.json(200, state.seed.getAsJsonObject("careDiary").getAsJsonObject("quickFills").deepCopy());
        }
        if (rest.equals("/outstanding-accidents")) {
            return Reply.json(200, state.outstandingAccidents(school, user));
        }
        if (rest.matches("/days/\\d{4}-\\d{2}-\\d{2}")) {
            return Reply.json(200, state.day(school, user, rest.substring("/days/".length())));
        }
        return notFound();
    }

    /** POST {"readValdeLor": bool, "writeValdeLor": bool} with the session cookie: read and write tokens. */
    private Reply accessTokens(Request req, int school, int user) {
        Session session = req.sessionCookie() == null ? null : state.sessions.get(req.sessionCookie());
        if (session == null || session.pending || session.schoolId != school || session.userId != user) {
            return Reply.empty(401);
        }
        JsonObject asked = req.json().getAsJsonObject();
        JsonObject out = new JsonObject();
        for (String kind : new String[]{"readValdeLor", "writeValdeLor"}) {
            if (!asked.has(kind) || StubState.flag(asked, kind)) {
                String token = (kind.startsWith("read") ? "read-" : "write-") + java.util.UUID.randomUUID().toString().replace("-", "");
                state.diaryTokens.put(token, new StubState.DiaryToken(school, user, kind.startsWith("write"),
                        System.currentTimeMillis() + StubState.DIARY_TOKEN_SECONDS * 1000L));
                JsonObject grant = new JsonObject();
                grant.addProperty("token", token);
                grant.addProperty("expiresIn", StubState.DIARY_TOKEN_SECONDS);
                out.add(kind, grant);
            }
        }
        return withSession(Reply.json(200, out), session);
    }

    // ---- Files named in the answers ----

    /** /files/media/{id}/{name} gives an uploaded item's bytes; every other picture is a 1x1 PNG. */
    private Reply file(Request req) {
        String[] parts = req.path.split("/");
        if (parts.length >= 4 && parts[2].equals("media")) {
            int id = number(parts[3], -1);
            byte[] bytes = state.mediaBytes.get(id);
            if (bytes != null) {
                return new Reply(200, bytes, StubState.str(state.media.get(id), "contentType", "application/octet-stream"));
            }
        }
        return new Reply(200, PIXEL, "image/png");
    }

    // ---- The school's web pages (messaging, register, observations), opened with the session cookie ----

    /** An HTML page for a signed-in member of the school; without the school's session cookie, a sign-in page. */
    private Reply webPage(Request req, String urlName, String rest) {
        Integer school = null;
        for (JsonObject s : state.schools.values()) {
            if (urlName.equals(StubState.str(s, "urlName", ""))) {
                school = StubState.id(s);
            }
        }
        if (school == null) {
            return html(404, "Not found", "There is no such school.");
        }
        Session session = req.sessionCookie() == null ? null : state.sessions.get(req.sessionCookie());
        if (session == null || session.pending || session.schoolId != school) {
            return html(401, "Sign in", "Sign in to see this page.");
        }
        JsonObject user = state.currentUser(school, session.userId);
        String name = StubState.str(state.schools.get(school), "name", urlName);
        if (rest.startsWith("/messaging")) {
            return StubState.flag(user, "messagingEnabled") ? html(200, "Messaging", "Messages at " + name + ".")
                    : html(403, "Messaging", "Messaging is not available to you.");
        }
        if (rest.equals("/management/booking/registers/online")) {
            return StubState.flag(user, "registerEnabled") ? html(200, "Register", "Today's register at " + name + ".")
                    : html(403, "Register", "The register is not available to you.");
        }
        Matcher page = Pattern.compile("^/(?:observation|activity|memo|reflection)/(\\d+)$").matcher(rest);
        if (page.matches()) {
            JsonObject stored = state.pages.get(Integer.parseInt(page.group(1)));
            return stored != null && state.pageVisible(stored, school, session.userId)
                    ? html(200, StubState.str(stored, "title", ""), StubState.str(stored, "note", ""))
                    : html(404, "Not found", "There is no such page.");
        }
        return rest.isEmpty() || rest.startsWith("/news/") ? html(200, name, "News from " + name + ".")
                : html(404, "Not found", "There is no such page.");
    }

    private static Reply html(int status, String title, String text) {
        String body = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1><p>" + escape(text) + "</p></body></html>";
        return new Reply(status, body.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- Helpers ----

    /** 200 with the object, or 304 without a body when If-None-Match names the object's etag. */
    private static Reply json(Request req, JsonObject body) {
        String tag = req.ifNoneMatch();
        if (tag != null && !tag.isEmpty() && body.has("etag") && tag.equals(body.get("etag").getAsString())) {
            return Reply.empty(304);
        }
        return Reply.json(200, body);
    }

    private static Reply ok() {
        JsonObject out = new JsonObject();
        out.addProperty("status", "ok");
        return Reply.json(200, out);
    }

    private static Reply notFound() {
        return Reply.error(404, 404, "Not found.");
    }

    private static Reply wrongMethod() {
        return Reply.error(405, 405, "Method not allowed.");
    }

    private static boolean post(Request req) {
        return req.method.equals("POST");
    }

    private static int number(String text, int otherwise) {
        try {
            return text == null ? otherwise : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
